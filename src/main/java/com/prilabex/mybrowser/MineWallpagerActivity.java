/*
 * Fills the day, night and shared wallpaper slots from the stored values through show, which
 * either loads the saved image or marks the slot as not set.
 */
package com.prilabex.mybrowser;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilabex.mybrowser.utils.PrefUtils;

/**
 * "My" wallpapers: the ones set for day, night and both (stored by ChoseWallpagerActivity as
 * "<lightTheme>,viax<url>").
 */
public class MineWallpagerActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_title_tv)).setText("我的壁纸");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
        show(PrefUtils.getDayWallpaperUrl(this), R.id.mine_day_image, R.id.mine_day_state);
        show(PrefUtils.getNightWallpaperUrl(this), R.id.mine_night_image, R.id.mine_night_state);
        show(PrefUtils.getNoDifferenceWallpaperUrl(this), R.id.mine_all_image, R.id.mine_all_state);
    }

    private void show(String saved, int imageId, int stateId) {
        ImageView image = findViewById(imageId);
        // A value without the ",viax" separator counts as not set, the same as an empty one; the
        // slot's image is then hidden and its state label reads as not set.
        if (TextUtils.isEmpty(saved) || !saved.contains(",viax")) {
            ((TextView) findViewById(stateId)).setText("未设置");
            image.setVisibility(View.GONE);
        } else {
            // Part 1 after the separator is the image address; e.g. "true,viax" followed by an
            // address splits into the theme flag and that address.
            Glide.with(this).load(saved.split(",viax")[1]).into(image);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_wallpager;
    }
}
