/*
 * Hosts a BookmarkHistoryScreen for bookmarks or history and returns the string the screen picks
 * to the calling activity. If app config is not initialized, onCreate routes through
 * SplashActivity; otherwise it builds the screen from the "position" and "type" extras. The
 * screen's listener hands a result back under the "result" key with result code 90. For request
 * code 5000, once storage permission is held, onActivityResult sets the storage paths, opens the
 * databases in order, marks storage as ready and clears the screen's adapter.
 */
package com.prilabex.mybrowser;

import appkit.lib.core.config.DownloadConfig;
import appkit.lib.core.db.DownloadDbProvider;
import appkit.lib.core.db.DownloadDbHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prilabex.mybrowser.R;
import com.tormetra.publiccode.data.PublicDbHelper;
import com.tormetra.publiccode.data.PublicDbManager;
import com.tormetra.publiccode.noveltranscode.db.BnCodeDatabaseManager;
import com.tormetra.publiccode.noveltranscode.db.BnCodeManager;
import com.tormetra.publiccode.util.ClipboardUtils;
import com.tormetra.publiccode.util.CommonUtils;
import com.tormetra.publiccode.util.PermissionUtils;
import com.tormetra.publiccode.util.SdkInitializer;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.prilabex.mybrowser.db.DatabaseHelper;
import com.prilabex.mybrowser.db.UserManager;
import com.prilabex.mybrowser.utils.AppConfig;
import com.prilabex.mybrowser.utils.BrowserUtils;
import com.prilabex.mybrowser.utils.PrefUtils;
import com.prilabex.mybrowser.view.BookmarkHistoryScreen;

import java.io.File;

public class BookmarkHistoryActivity extends RootActivity {

    private FrameLayout container;
    private BookmarkHistoryScreen historyScreen;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 5000 runs the storage setup; any other code goes to the superclass.
        if (requestCode == 5000) {
            String resultText = "onActivityResult：" + requestCode;
            //检查是否成功授予权限
            if (!BrowserUtils.hasStoragePermissionOrManager(BookmarkHistoryActivity.this, PermissionUtils.STORAGE_PERMISSIONS)) {
                return;
            }
            BrowserUtils.loadAllDataFromDatabases(this);
            PrefUtils.setManualStoragePermission(this, true);
            //获取手机外部存储的目录
            boolean ready = CommonUtils.useDownloadsDir(BookmarkHistoryActivity.this);
            if (ready) {
                DownloadConfig.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
                AppConfig.rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            } else {
                DownloadConfig.rootPath = Environment.getExternalStorageDirectory() + File.separator;
                AppConfig.rootDir = Environment.getExternalStorageDirectory() + File.separator;
            }
            AppConfig.packageName = getPackageName();
            // The chained assignments give several config fields the same path string, all built
            // from rootDir.
            AppConfig.sdCardRoot = BrowserApplication.basePath = AppConfig.rootDir;
            AppConfig.downloadDir = AppConfig.downloadPath = AppConfig.mediaRootPath = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            AppConfig.fileDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;
            ClipboardUtils.appDataDir = AppConfig.rootDir + AppConfig.appFolder + File.separator;

            BrowserUtils.configureStorageCallback(BookmarkHistoryActivity.this);

            //先初始化业务数据库
            UserManager.prepare(this);

            // The database helpers are opened only after their prepare calls, business database
            // first.
            DatabaseHelper.init(new com.prilabex.mybrowser.db.UserManager(this));
            //再初始化隐藏文件数据库
            DatabaseManager.init(com.lanvanor.hidefilelibrary.database.DatabaseHelper.getInstance(this));
            //初始化转码数据库
            BnCodeManager.prepare(this);
            BnCodeDatabaseManager.init(new BnCodeManager(this));
            //初始化下载数据表
            DownloadDbHelper.prepare(this);
            DownloadDbProvider.init(new DownloadDbHelper(this));
            PublicDbManager.init(PublicDbHelper.create(this, true));

            // Runs after every database is opened.
            SdkInitializer.init(this);

            // Runs only after every database above is opened.
            BrowserUtils.mergeLegacyData(this);

            // The storage flag is set only after all setup succeeds, and only then is the screen's
            // adapter cleared.
            BrowserApplication.storageInitialized = true;
            historyScreen.clearAdapter();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without initialized config, the app restarts through SplashActivity and this screen
        // closes without building its view.
        if(!AppConfig.initialized) {
            Intent startAppIntent = new Intent(BookmarkHistoryActivity.this, SplashActivity.class);
            CommonUtils.startActivitySafely(this, startAppIntent);
            finish();
            return;
        }

        Intent intent = getIntent();
        // The "type" extra is a boolean. When true, the history title is shown; otherwise the
        // favorites title is shown.
        int type = intent.getIntExtra("position", 0);
        boolean isChoose = intent.getBooleanExtra("type", false);

        historyScreen = new BookmarkHistoryScreen(this, new ResultListener() {
            @Override
            public void onResult(String result) {
                //返回结果并结束当前Activity
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                intent.putExtras(bundle);
                // Result code 90 with the "result" key is what the caller receives before this
                // screen closes.
                BookmarkHistoryActivity.this.setResult(90, intent);
                finish();
            }
        }, type, isChoose);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = findViewById(R.id.container);
        container.addView(historyScreen, frameLayoutParams);

        //绑定返回视图
        RelativeLayout backLayout = findViewById(R.id.backLay);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出当前页面
                finish();
            }
        });
        //绑定标题
        TextView title = findViewById(R.id.title_title_tv);
        title.setVisibility(View.VISIBLE);

        if (isChoose) {
            title.setText(getString(R.string.addfavorite_history) + "");
        } else {
            title.setText(getString(R.string.addfavorite_favorite) + "");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bookmark_history;
    }

    /**
     * Callback through which the screen hands its chosen string back to this activity.
     */
    public interface ResultListener {
        void onResult(String result);
    }
}
