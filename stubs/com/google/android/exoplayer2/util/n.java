// Stand-in for the app's patched ExoPlayer: the registry that holds the video cache folder provider (b() = instance,
// c(provider) = register).
package com.google.android.exoplayer2.util;

public final class n {
    private static final n INSTANCE = new n();
    private m provider;

    private n() {
    }

    public static n b() {
        return INSTANCE;
    }

    public void c(m provider) {
        this.provider = provider;
    }
}
