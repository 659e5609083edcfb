/*
 * Runs one-time process setup guarded by the static AppConfig.initialized flag, so a second launch
 * in the same process goes straight on. Setup counts the launch, picks a root directory from the
 * storage permission, derives the download, media and temp paths from it, then initializes the
 * databases and the SDK. In every case it then starts BrowserActivity, forwarding the "url" extra
 * only when present, and finishes so this screen is not left in the back stack.
 */
package com.prilabex.mybrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.tormetra.publiccode.data.PublicDbHelper;
import com.tormetra.publiccode.data.PublicDbManager;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.BnCodeManager;
import com.tormetra.publiccode.util.ClipboardUtils;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tormetra.publiccode.util.SdkInitializer;
import com.lanvanor.hidefilelibrary.AppInitializer;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.prilabex.mybrowser.config.ServerConfig;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;

import appkit.lib.core.config.DownloadConfig;
import appkit.lib.core.db.DownloadDbHelper;
import appkit.lib.core.db.DownloadDbProvider;

import java.io.File;

/**
 * The launcher: counts the launch, sets up the storage paths and databases that BrowserActivity
 * checks through AppConfig.initialized, then starts it with the "url" it was handed.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppConfig.initialized) {
            ServerConfig.getInstance().incrementLaunchCount();
            PrefUtils.setRunNumNight(this, PrefUtils.getNightRunNum(this) + 1);
            boolean hasStoragePermission = BrowserUtils.hasStoragePermissionOrManager(this, PermissionUtils.STORAGE_PERMISSIONS);
            PrefUtils.setManualStoragePermission(this, hasStoragePermission);
            // Without storage permission, the app-specific external files directory is used. With
            // it, the root is either the public Downloads directory or the storage root, as
            // CommonUtils.useDownloadsDir decides.
            if (!hasStoragePermission) {
                AppConfig.rootDir = getExternalFilesDir("") + File.separator;
            } else if (CommonUtils.useDownloadsDir(this)) {
                AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
            }
            AppConfig.packageName = getPackageName();
            DownloadConfig.rootPath = AppConfig.rootDir;
            // basePath and sdCardRoot both equal rootDir from here on.
            BrowserApplication.basePath = AppConfig.sdCardRoot = AppConfig.rootDir;
            AppConfig.tempImagePath = AppConfig.rootDir + "temp.png";
            AppConfig.downloadDir = AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            // Position 3 selects basePath and any other value selects sdCardRoot; both are rootDir
            // at this point, so the result is rootDir, then appFolder, then a separator.
            AppConfig.downloadPath = (PrefUtils.getDownloadPosition(this) == 3 ? BrowserApplication.basePath : AppConfig.sdCardRoot) + AppConfig.appFolder + File.separator;
            AppConfig.fileDir = AppConfig.downloadDir;
            ClipboardUtils.appDataDir = AppConfig.downloadDir;

            // Each helper's prepare is called before its instance is built and passed to the
            // matching manager's init.
            UserManager.prepare(this);
            DatabaseHelper.init(new UserManager(this));
            AppInitializer.init(this);
            DatabaseManager.init(com.lanvanor.hidefilelibrary.database.DatabaseHelper.getInstance(this));
            BnCodeManager.prepare(this);
            BnCodeDatabaseManager.init(new BnCodeManager(this));
            DownloadDbHelper.prepare(this);
            DownloadDbProvider.init(new DownloadDbHelper(this));
            PublicDbManager.init(PublicDbHelper.create(this, true));
            SdkInitializer.init(this);
            // Set only after every step has finished, so a setup that throws part way leaves the
            // flag false.
            AppConfig.initialized = true;
        }
        Intent intent = new Intent(this, BrowserActivity.class);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
        finish();
    }
}
