package com.tormetra.publiccode.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a picture (web address or file path) into an image view, in the background.
 */
public class ImageLoader {
    public static void loadImage(Context context, String path, ImageView view) {
        Glide.with(context).load(path).into(view);
    }
}
