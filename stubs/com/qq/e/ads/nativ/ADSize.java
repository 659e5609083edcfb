// Stand-in for the GDT (Tencent ads) ad view size; AUTO_HEIGHT lets the ad choose its height.
package com.qq.e.ads.nativ;

public final class ADSize {
    public static final int AUTO_HEIGHT = -2;
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
