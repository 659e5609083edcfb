// Stand-in for the app's patched ExoPlayer: a provider of the folder where played video is cached.
package com.google.android.exoplayer2.util;

public interface m {
    String getPath();
}
