/*
 * Lists the vault's albums and carries out the album actions the list's adapter asks for. Every
 * database step goes through runTask, which runs it on the DatabaseManager's background executor,
 * reloads the whole album list into packages and posts message 1. The handler then gives the fresh
 * list to the adapter on the UI thread. The adapter receives this same handler, and its messages
 * 5, 9 and 1111 become a restore, a rename dialog or a delete. One naming dialog serves both
 * creating (null name) and renaming.
 */
package com.lanvanor.hidefilelibrary;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvanor.hidefilelibrary.adapter.EncyGroupAdapter;
import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.lanvanor.hidefilelibrary.database.ImageDao;
import com.lanvanor.hidefilelibrary.database.PackageDao;
import com.lanvanor.hidefilelibrary.dialog.NamePackageDialog;
import com.lanvanor.hidefilelibrary.entity.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo vault's albums: create, rename, restore (all photos back to the gallery) and delete.
 * Album 1 ("default") always exists.
 */
public class EncyPhotoPackageActivity extends RootActivity {
    private EncyGroupAdapter adapter;
    /**
     * Replaced by runTask's background reload and read by message 1; starts empty, so the first
     * layout shows no rows.
     */
    private List<ImageBean> packages = new ArrayList<>();
    private ImageRepository repository;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Ids travel in the Bundle: "packageId" for 5 and 9, "DeleteId" for 1111; a missing
            // key reads as 0.
            switch (msg.what) {
                case 1:
                    adapter.setData(packages);
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    int restoreId = data.getInt("packageId");
                    runTask(db -> repository.restoreGroup(restoreId, new ImageDao(db)));
                    break;
                case 9:
                    // If "packageName" is absent, getString gives null and the dialog opens in
                    // create mode instead of rename.
                    showNameDialog(data.getInt("packageId"), data.getString("packageName"));
                    break;
                case 1111:
                    int deleteId = data.getInt("DeleteId");
                    runTask(db -> repository.deleteGroup(deleteId, new ImageDao(db), new PackageDao(db)));
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_ency_photo_package;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.photo_title));
        repository = new ImageRepository(this);
        ListView listView = findViewById(R.id.package_list);
        adapter = new EncyGroupAdapter(this, packages, listView, handler, false);
        listView.setAdapter(adapter);
        // Id 0 with a null name puts the dialog in create mode; the id is then not used.
        findViewById(R.id.package_add).setOnClickListener(v -> showNameDialog(0, null));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the "default" album is recreated if it is missing and the list
        // is reloaded whenever the screen returns.
        runTask(db -> {
            PackageDao packageDao = new PackageDao(db);
            if (packageDao.findByName("default") == null) {
                packageDao.addPackage("default");
            }
        });
    }

    private void showNameDialog(int packageId, String name) {
        NamePackageDialog dialog = new NamePackageDialog(this);
        dialog.setTitle(getString(name == null ? R.string.package_create : R.string.common_change_name));
        dialog.setOriginalName(name);
        dialog.setListener(new NamePackageDialog.NamePackageListener() {
            @Override
            public void onConfirm(String newName) {
                runTask(db -> {
                    PackageDao packageDao = new PackageDao(db);
                    boolean done;
                    if (name == null) {
                        // A name already in the table leaves done false, so no duplicate album is
                        // added.
                        done = packageDao.findByName(newName) == null;
                        if (done) packageDao.addPackage(newName);
                    } else {
                        // The rename's outcome comes from the repository; false gets the same
                        // name-exists toast as a create clash.
                        done = repository.addPath(packageId, newName, packageDao);
                    }
                    if (!done) {
                        // The task runs off the UI thread, so the toast is posted to it; the list
                        // is still reloaded afterwards.
                        runOnUiThread(() -> Toast.makeText(EncyPhotoPackageActivity.this, R.string.package_name_exists, Toast.LENGTH_SHORT).show());
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /** Runs the task on the vault database off the UI thread, then reloads the albums. */
    private void runTask(DatabaseTask task) {
        DatabaseManager.getInstance(this).executeAsync(db -> {
            task.process(db);
            // The reference is swapped before message 1 is sent, so the handler reads the new
            // list.
            packages = new PackageDao(db).getPackageList(this);
            handler.sendEmptyMessage(1);
        }, true);
    }
}
