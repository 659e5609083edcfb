// Stand-in for the Pangle (bytedance) ad SDK's ad loader: every load answers "no ad" through the listener's onError,
// later on the main thread as the SDK answers.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Each load posts onError(NO_AD, ...) and never reaches the load or cached callbacks, unlike the
 * Pangle SDK, which fetches real ads and delivers them there.
 */
public class TTAdNative {
    public static final int NO_AD = 1;

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        noAd(() -> listener.onError(NO_AD, noAdMessage(slot)));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        noAd(() -> listener.onError(NO_AD, noAdMessage(slot)));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        noAd(() -> listener.onError(NO_AD, noAdMessage(slot)));
    }

    private static String noAdMessage(AdSlot slot) {
        return "no ad for code id " + slot.codeId;
    }

    private static void noAd(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
