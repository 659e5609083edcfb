// Stand-in for the GDT (Tencent ads) feed ad loader: every load answers "no ad" through onNoAD, later on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }

    private final NativeExpressADListener listener;
    private final String posId;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize size, String appId, NativeExpressADListener listener, String posId) {
        this.listener = listener;
        this.posId = posId;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    /**
     * Unlike the GDT SDK, which fetches up to count ads for onADLoaded, this stub ignores count
     * and always posts onNoAD.
     */
    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(1, "no ad for position " + posId)));
    }
}
