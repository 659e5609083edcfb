/*
 * Shows the scrambled photo files of one album, passed in as the extra "PackageObject", in a grid
 * of square thumbnails. Each change (restore, delete, hiding gallery photos) is a DatabaseTask
 * given to runTask. runTask runs it on the DatabaseManager's background executor and then posts
 * the album's current paths to the handler. The handler swaps that list into photos and refreshes
 * the grid adapter on the UI thread, so photos is only replaced there. A long press opens the
 * restore/delete options, and the add button opens the gallery picker.
 */
package com.lanvanor.hidefilelibrary;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lanvanor.hidefilelibrary.database.DatabaseManager;
import com.lanvanor.hidefilelibrary.database.ImageDao;
import com.lanvanor.hidefilelibrary.entity.ImageBean;
import com.lanvanor.hidefilelibrary.thumbnail.ThumbnailDecoder;
import com.lanvanor.hidefilelibrary.util.CustomDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tormetra.publiccode.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album (extra "PackageObject"): thumbnails of the scrambled files, hiding
 * gallery photos into the album, restoring and deleting photos.
 */
public class PhotoActivity extends RootActivity {
    /**
     * Must be present in the intent: onCreate reads its name and every task reads its id.
     */
    private ImageBean album;
    private List<String> photos = new ArrayList<>();
    private ImageRepository repository;
    private BaseAdapter adapter;
    private CustomDialog optionDialog;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.photo_load_failed).cacheInMemory(true).build();

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Takes msg.obj whatever msg.what is; runTask always sends a List of paths.
            photos = (List<String>) msg.obj;
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_ency_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        album = (ImageBean) getIntent().getSerializableExtra("PackageObject");
        setTitleText(album.getFolderName());
        repository = new ImageRepository(this);
        // These are static fields of ThumbnailDecoder, so the settings stay in force for later
        // thumbnail loads anywhere in the process until changed.
        ThumbnailDecoder.useCustomDecoder = true;
        ThumbnailDecoder.mode = 0;
        GridView grid = findViewById(R.id.photo_grid);
        // 100 dp converted to pixels once and used as both width and height of every cell.
        int size = CommonUtils.dpToPx(this, 100);
        adapter = new BaseAdapter() {
            public int getCount() {
                return photos.size();
            }

            public Object getItem(int position) {
                return photos.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells can be cast back because getView only ever returns ImageViews.
                ImageView image = convertView == null ? new ImageView(PhotoActivity.this) : (ImageView) convertView;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage("file://" + photos.get(position), image, options);
                return image;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            showOptions(photos.get(position));
            // Returning true consumes the long press, so no item click follows it.
            return true;
        });
        findViewById(R.id.photo_add).setOnClickListener(v -> showPicker());
        // A null task just loads the album's current photos.
        runTask(null);
    }

    private void showOptions(String path) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setType(4);
        builder.setMode(1);
        builder.setClickListener(v -> {
            // The field is needed because the listener is built before the dialog exists; the
            // options close before either action starts.
            optionDialog.dismiss();
            if (v.getId() == R.id.relative_image_details) {
                runTask(db -> repository.restoreImage(path, new ImageDao(db)));
            } else if (v.getId() == R.id.relative_image_delect) {
                CustomDialog.Builder confirm = new CustomDialog.Builder(this);
                confirm.setType(8);
                confirm.setClickListener(y -> runTask(db -> repository.removeImage(path, new ImageDao(db))));
                confirm.create().show();
            }
        });
        optionDialog = builder.create();
        optionDialog.show();
    }

    /** Lists the gallery's photos to pick; the picked ones are moved into this album and scrambled. */
    private void showPicker() {
        List<String> all = new ArrayList<>();
        // Flattens every gallery folder into one list, in the map's iteration order, with no
        // folder boundaries.
        for (List<String> folder : repository.getImageFolders().values()) {
            all.addAll(folder);
        }
        String[] items = all.toArray(new String[0]);
        boolean[] checked = new boolean[items.length];
        new AlertDialog.Builder(this)
                .setTitle(R.string.photo_add_title)
                .setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.photo_hide, (dialog, which) -> runTask(db -> {
                    for (int i = 0; i < items.length; i++) {
                        // All checked paths are saved into this album in one background task, and
                        // the reload after it shows them together.
                        if (checked[i]) repository.saveImage(items[i], album.getId(), new ImageDao(db));
                    }
                }))
                .setNegativeButton(R.string.common_cancle, null)
                .show();
    }

    private void runTask(DatabaseTask task) {
        DatabaseManager.getInstance(this).executeAsync(db -> {
            // The task runs before the reload, so the posted list already reflects the change.
            if (task != null) task.process(db);
            handler.obtainMessage(1, new ImageDao(db).getPathsByPackage(album.getId())).sendToTarget();
        }, true);
    }
}
