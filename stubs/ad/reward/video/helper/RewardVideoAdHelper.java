// Stand-in for a reward-video ad helper over the Pangle (bytedance) SDK: loads a reward video for the given scene;
// when no ad comes (always, with the SDK stand-in) the user is not held back and the reward is given, as the app's
// own AdManager does on a failed load.
package ad.reward.video.helper;

import android.app.Activity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class RewardVideoAdHelper {
    public abstract static class RewardVideoAdCallback {
        public abstract void onSuccess();
    }

    private RewardVideoAdHelper() {
    }

    public static void loadRewardVideoAd(Activity context, Activity activity, int scene, RewardVideoAdCallback callback) {
        AdSlot slot = new AdSlot.Builder().setCodeId(String.valueOf(scene)).setOrientation(1).build();
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onSuccess();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                ad.showRewardVideoAd(activity);
                callback.onSuccess();
            }
        });
    }
}
