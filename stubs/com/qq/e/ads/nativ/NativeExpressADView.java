// Stand-in for the GDT (Tencent ads) feed ad view (the stand-in loader never makes one).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NativeExpressADView extends FrameLayout {
    protected NativeExpressADView(Context context) {
        super(context);
    }

    public abstract void render();

    public abstract void destroy();
}
