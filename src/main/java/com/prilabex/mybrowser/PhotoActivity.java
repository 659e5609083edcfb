/*
 * Shows the stored images in a grid. loadImages refills the shared images list from
 * ImageStoreUtils and notifies the adapter, which reads the same list. A tap loads the file into
 * the full-size preview overlay, and a long press asks for confirmation, deletes the image, then
 * reloads. Back, or a tap on the preview, closes the overlay before the screen is left.
 */
package com.prilabex.mybrowser;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.tormetra.publiccode.bean.ImageSys;
import com.prilabex.mybrowser.utils.ImageStoreUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The pictures the browser saved (ImageStoreUtils): a tap shows one large, a long press deletes it.
 */
public class PhotoActivity extends RootActivity {

    /**
     * Backing list owned here and handed to the adapter, so it is only changed in place.
     */
    private final ArrayList<ImageSys> images = new ArrayList<>();
    private ArrayAdapter<ImageSys> adapter;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("图片");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        preview = findViewById(R.id.photo_preview);
        preview.setOnClickListener(v -> preview.setVisibility(View.GONE));
        GridView grid = findViewById(R.id.photo_grid);
        adapter = new ArrayAdapter<ImageSys>(this, R.layout.item_photo, images) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View cell, @NonNull ViewGroup parent) {
                // Reuses a recycled cell; the cell is cast to ImageView, so the root of item_photo
                // must be one.
                if (cell == null) {
                    cell = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.item_photo, parent, false);
                }
                Glide.with(PhotoActivity.this).load(new File(images.get(position).path)).into((ImageView) cell);
                return cell;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Glide.with(this).load(new File(images.get(position).path)).into(preview);
            preview.setVisibility(View.VISIBLE);
        });
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            new AlertDialog.Builder(this)
                    .setMessage("删除这张图片？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", (dialog, which) -> {
                        // The position is read when the dialog button is pressed; the list is then
                        // queried again rather than edited, so the grid matches storage.
                        ImageStoreUtils.deleteImage(images.get(position), this);
                        loadImages();
                    }).show();
            // Returning true consumes the long press so no item click follows it.
            return true;
        });
        loadImages();
    }

    private void loadImages() {
        images.clear();
        images.addAll(ImageStoreUtils.queryImages(this));
        adapter.notifyDataSetChanged();
        // The empty-state view shows only when the query returns nothing.
        findViewById(R.id.photo_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (preview.getVisibility() == View.VISIBLE) {
            preview.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo;
    }
}
