/*
 * Runs one ad flow per showAd call, choosing between a full-screen video ad and a reward video ad
 * from the config array, the ad type and install-time checks, and reports the outcome through
 * AdFlowCallback. The reward path schedules a 15 s timeout. From then on the timedOut,
 * rewardCached, rewardEarned, callback and pendingCallback fields decide which SDK event reports
 * the result, so the caller is notified once per flow. After an ad is shown, awaitAdActivity arms
 * a 10 s window. The lifecycle hook installed by register watches activity resumes in that window;
 * when a resumed activity's class matches an ad SDK prefix, a skip button may be added to it, at
 * once or after a delay. Clicking that button finishes the ad activity and, for a cached reward
 * ad, completes the reward flow early. All shared state lives in the single instance and is
 * touched from SDK callbacks, lifecycle callbacks and mainHandler tasks.
 */
package com.prilabex.mybrowser.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.AdClickCounter;
import com.tormetra.publiccode.util.AppConfig;
import com.tormetra.publiccode.util.Analytics;
import com.tormetra.publiccode.util.ConfigUtils;
import com.lanvanor.hidefilelibrary.account.ExpireTimeReader;

import java.util.Arrays;
import java.util.List;

/**
 * Process-wide singleton obtained through getInstance. register must be called with the
 * Application before the skip-button hook can react to ad activities.
 */
public class AdManager {

    /**
     * isSuccess is true when the caller may continue. On the reward path it carries rewardEarned.
     * showSkipButton is false on every early-exit and fallback path in this class.
     */
    public interface AdFlowCallback {
        void onFlowResult(boolean isSuccess, boolean showSkipButton);
    }


    /**
     * Delay before onTimeout fires for a reward load that has neither cached nor failed.
     */
    private static final long AD_TIMEOUT_MS = 15000L;
    /**
     * Length of the window, counted from awaitAdActivity, in which a resumed ad activity can still
     * be hooked.
     */
    private static final long AD_MAX_WAIT_MS = 10000L;

    /**
     * Armed by awaitAdActivity and cleared once an ad activity is hooked, or by resetAwaitState
     * once the deadline has passed.
     */
    private boolean awaitingAdActivity = false;
    private long awaitDeadline = 0L;
    /**
     * Copy of the awaitAdActivity argument, read when deciding skipPending.
     */
    private boolean requestSkipOverlay = false;
    private long skipDelayMs = 0L;
    /**
     * Set when a hooked activity should get a skip button and consumed by attachSkipIfPending, so
     * the button is attached at most once per hook.
     */
    private boolean skipPending = false;
    private static AdManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity skipActivity;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Standard mode adds a skip button immediately; otherwise the full-screen path waits 10 s and
     * only a narrow case gets a button.
     */
    boolean isStandard = true;
    String logTag = "adutilstest";
    private FullScreenAdLoader fullScreenLoader;
    private String[] configArr;
    int adType = 1;
    /**
     * Package prefixes of ad SDK activity classes. Only activities whose class name starts with
     * one of these can be hooked or get a skip button.
     */
    private final List<String> hookPrefixes = Arrays.asList(
            "com.baidu.mobads.sdk.api.",
            "com.qq.e.ads.",
            "com.bytedance.sdk.openadsdk."
    );
    /**
     * Set only when a reward ad has cached and is being shown. completeRewardFlow does nothing
     * without it, so skipping a full-screen ad only finishes the activity.
     */
    boolean rewardCached;
    boolean rewardEarned;
    AdFlowCallback callback;
    /**
     * Holds the callback that was already notified by a skip. Its presence makes the later
     * onAdClose or onSkippedVideo reset state without a second notification.
     */
    AdFlowCallback pendingCallback;
    /**
     * Once the timeout has fired, every reward listener event returns early so the fallback result
     * is not followed by another one.
     */
    boolean timedOut;
    /**
     * The same list object as hookPrefixes, used by isAdActivity.
     */
    private final List<String> hookPrefixList = hookPrefixes;
    /**
     * 跳过按钮对象。
     */
    private View skipButton;
    private boolean registered;
    private Runnable hideSkipTask;
    /**
     * 超时任务。
     */
    private Runnable timeoutTask;

    private AdManager() {
    }

    /**
     * Reports the reward result early when the user skips. The current callback moves into
     * pendingCallback and resetAdState(false) keeps it, so the SDK close or skip events that
     * follow see it and do not notify again.
     */
    private void completeRewardFlow() {
        if (!rewardCached) {
            return;
        }
        cancelTimeout();
        pendingCallback = callback;
        notifyCallback(pendingCallback, rewardEarned, rewardEarned);
        resetAdState(false);
    }

    /**
     * Fallback for a failed or timed-out reward flow: starts a full-screen ad, reports success
     * without a skip button, and clears the callbacks.
     */
    final void onAdLoadFailed(Activity activity, AdFlowCallback callback, String reason) {
        loadFullScreenAd(activity);
        notifyCallback(callback, true, false);
        resetAdState(true);
    }

    /**
     * Removes the overlay before finishing the activity. The finally block makes sure the reward
     * result is still reported if finish throws.
     */
    private void skipAd(Activity activity) {
        if (activity == null) {
            return;
        }
        removeSkipButton(activity);
        try {
            activity.finish();
        } catch (Exception ignored) {
        } finally {
            completeRewardFlow();
        }
    }

    private boolean isAdActivity(String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }
        for (String prefix : hookPrefixList) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private void onSkipButtonClick(Activity activity, View view) {
        skipAd(activity);
    }

    /**
     * Runs from mainHandler after skipDelayMs. The button is attached only if the ad activity is
     * still alive.
     */
    private void onSkipDelayElapsed(Activity activity) {
        if (!activity.isFinishing()) {
            attachSkipIfPending(activity);
        }
        hideSkipTask = null;
    }

    /**
     * Fires 15 s after scheduleTimeout. The context is cast to Activity, so the flow must have
     * been started from an Activity.
     */
    private void onTimeout(Context context, AdFlowCallback callback) {
        timedOut = true;
        onAdLoadFailed((Activity) context, callback, "timeout");
    }

    private void loadFullScreenAd(Context context) {
        try {
            // The listener belongs to this load only. The cached callback shows the ad, attaches
            // interaction reporting, and then arms the activity hook.
            fullScreenLoader = new FullScreenAdLoader((Activity) context, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    try {
                        // Logging eCPM data must not stop the flow, so any Throwable is caught
                        // here.
                        fullScreenLoader.logEcpmInfo(ad);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                /**
                 * 视频缓存完成后展示广告
                 */
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    try {
                        // The ad is shown before its interaction listener is set.
                        ad.showFullScreenVideoAd((Activity) context);
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                try {
                                    MediationBaseManager manager = ad.getMediationManager();
                                    if (manager != null && manager.getShowEcpm() != null) {
                                        String log = logTag + "插全屏展示：" + manager.getShowEcpm().getEcpm();
                                    }
                                } catch (Throwable t) {
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                try {
                                    if (AppConfig.isClickReportEnabled(context)) {
                                        // When click reporting is enabled, a click adds 5 to the
                                        // click counter and sends a request to the configured
                                        // click URL, tagged with the ad type.
                                        AdClickCounter.add(context, 5);
                                        HttpRequestSender.sendRequest(context, ConfigUtils.getApiUrl(context, "click") + "&adplatform=gromore&adtype=插全屏" + adType);
                                    }
                                } catch (Throwable t) {

                                }
                            }

                            @Override
                            public void onAdClose() {
                            }

                            @Override
                            public void onVideoComplete() {
                            }

                            @Override
                            public void onSkippedVideo() {
                            }
                        });

                        boolean showSkipButton;
                        // A standard full-screen ad gets a skip button unless config element 13
                        // exists and differs from "1". For example, with 14 elements and element
                        // 13 equal to "0" there is no button; an array of 12 still gets one.
                        showSkipButton = isStandard && (configArr == null || configArr.length < 14 || configArr[13].equals("1"));
                        // 标准插全 awaitDelay=0；标准外插全 awaitDelay=10000
                        awaitAdActivity(showSkipButton, isStandard ? 0L : 10000L);

                    } catch (Throwable e) {
                    }
                }
            });

            String codeId;
            // A standard home-page ad (adType 1) uses config element 8; every other case uses
            // element 12. Each falls back to a string resource when the array is too short.
            if (adType == 1 && isStandard) {
                if (configArr != null && configArr.length >= 9) {
                    codeId = configArr[8];
                } else {
                    codeId = context.getString(2131820884);
                }
            } else {
                if (configArr != null && configArr.length >= 13) {
                    codeId = configArr[12];
                } else {
                    codeId = context.getString(2131820883);
                }
            }
            fullScreenLoader.requestAd(codeId);
        } catch (Throwable e) {
        }
    }

    /**
     * Starts a reward video load. The callback is stored so the SDK listeners can report to it
     * later.
     */
    private void loadRewardAd(Activity activity, AdFlowCallback callback) {
        try {
            this.callback = callback;
            pendingCallback = null;
            // Clears flags left over from an earlier flow so that completeRewardFlow and onAdClose
            // do not act on stale values.
            rewardCached = false;
            rewardEarned = false;
            String codeId = activity.getString(2131820886);
            TTAdNative ttan = TTAdSdk.getAdManager().createAdNative(activity);
            // Scheduled before the load, so a load that never calls back still ends in onTimeout
            // after 15 s.
            scheduleTimeout(activity, callback);
            ttan.loadRewardVideoAd(buildAdSlot(codeId), new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // After a timeout the fallback has already run, so a late error is ignored.
                    if (timedOut) {
                        return;
                    }
                    cancelTimeout();
                    // On error, the code and message are joined into the reason and the flow falls
                    // back to a full-screen ad.
                    onAdLoadFailed(activity, callback, message + "_" + code);
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

                }

                @Override
                public void onRewardVideoCached() {

                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    // If the video caches after the timeout it is not shown, because the caller
                    // has already been told the flow succeeded.
                    if (timedOut) {
                        return;
                    }
                    cancelTimeout();
                    try {
                        // Set before showing, so a skip click on the overlay can report through
                        // completeRewardFlow.
                        rewardCached = true;
                        ad.showRewardVideoAd(activity);
                        // 设置广告交互监听回调
                        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                try {
                                    MediationBaseManager mediation = ad.getMediationManager();
                                    if (mediation != null && mediation.getShowEcpm() != null) {
                                        MediationAdEcpmInfo showInfo = mediation.getShowEcpm();
                                        String log = "激励视频show--ecpm：" + showInfo.getEcpm()
                                                + "--sdkName：" + showInfo.getSdkName()
                                                + "--slotId：" + showInfo.getSlotId();
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                try {
                                    if (AppConfig.isClickReportEnabled(activity)) {
                                        AdClickCounter.add(activity, 5);
                                        HttpRequestSender.sendRequest(activity, ConfigUtils.getApiUrl(activity, "click") + "&adplatform=gromore&adtype=激励视频" + adType);
                                    }
                                } catch (Throwable t) {

                                }
                            }

                            @Override
                            public void onAdClose() {
                                if (timedOut) {
                                    return;
                                }
                                // Non-null only after a skip click has already notified the
                                // caller; in that case the close only clears state.
                                if (pendingCallback != null) {
                                    resetAdState(true);
                                    return;
                                }
                                // Normal close: success follows whether the reward arrived, and
                                // the skip flag is true.
                                notifyCallback(AdManager.this.callback, rewardEarned, true);
                                Analytics.logEvent(activity, "video_click", rewardEarned ? "rewardYes" : "rewardNo");
                                resetAdState(true);
                            }

                            @Override
                            public void onVideoComplete() {

                            }

                            @Override
                            public void onVideoError() {
                                if (timedOut) {
                                    return;
                                }
                                cancelTimeout();
                                // A playback error is reported as failure with showSkipButton
                                // true.
                                notifyCallback(AdManager.this.callback, false, true);
                                resetAdState(true);
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount,
                                                       String rewardName, int errorCode, String errorMsg) {
                            }

                            @Override
                            public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle bundle) {
                                if (timedOut) {
                                    return;
                                }
                                // Marks the reward as earned on every arrival event; isRewardValid
                                // and rewardType are not checked.
                                rewardEarned = true;
                            }

                            @Override
                            public void onSkippedVideo() {
                                if (timedOut) {
                                    return;
                                }
                                cancelTimeout();
                                // Same double-notification guard as in onAdClose.
                                if (pendingCallback != null) {
                                    resetAdState(true);
                                    return;
                                }
                                notifyCallback(AdManager.this.callback, rewardEarned, true);
                                Analytics.logEvent(activity, "video_click", rewardEarned ? "rewardYes" : "rewardNo");
                                resetAdState(true);
                            }
                        });
                        // 激励视频：标准模式下请求跳过按钮，awaitDelay=0
                        awaitAdActivity(isStandard, 0L);

                    } catch (Throwable e) {
                        // If showing or attaching the listener throws, the flow falls back to a
                        // full-screen ad.
                        onAdLoadFailed(activity, callback, "showRewardVideoAd_error: " + e.getMessage());
                        resetAdState(true);
                    }
                }
            });

        } catch (Throwable e) {
            onAdLoadFailed(activity, callback, "loadRewardAd_error: " + e.getMessage());
            resetAdState(true);
        }
    }

    /**
     * Arms the one-shot hook for the next ad activity that resumes. A negative delay is clamped to
     * 0, which attaches the button without posting a task.
     */
    final void awaitAdActivity(boolean requestSkipOverlay, long delayMs) {
        awaitingAdActivity = true;
        // Uses elapsedRealtime, so changes to the wall clock do not move the 10 s deadline.
        awaitDeadline = SystemClock.elapsedRealtime() + AD_MAX_WAIT_MS;
        this.requestSkipOverlay = requestSkipOverlay;
        skipDelayMs = Math.max(0L, delayMs);
    }

    /**
     * Clearing skipPending first makes repeated resumes of the same activity attach only one
     * button.
     */
    private void attachSkipIfPending(Activity activity) {
        if (!skipPending) {
            return;
        }
        skipPending = false;
        attachSkipButton(activity);
    }

    /**
     * With a non-null activity, the button is removed only when that activity owns it. A null
     * argument removes it unconditionally.
     */
    private void removeSkipButton(Activity activity) {
        if (skipButton == null) {
            return;
        }
        if (activity != null && activity != skipActivity) {
            return;
        }
        // The button's parent is looked up at removal time; if it has already been detached, only
        // the references are cleared.
        ViewGroup parent = (ViewGroup) skipButton.getParent();
        if (parent != null) {
            parent.removeView(skipButton);
        }
        skipButton = null;
        skipActivity = null;
    }

    /**
     * Drops a pending delayed attach as well, so a button cannot appear after the hook has been
     * abandoned.
     */
    private void resetAwaitState() {
        awaitingAdActivity = false;
        skipPending = false;
        requestSkipOverlay = false;
        skipDelayMs = 0L;
        if (hideSkipTask != null) {
            mainHandler.removeCallbacks(hideSkipTask);
            hideSkipTask = null;
        }
    }

    /**
     * false is passed only by completeRewardFlow, to keep pendingCallback as the
     * double-notification guard. Every other caller clears it. The timeout is always cancelled.
     */
    final void resetAdState(boolean clearPending) {
        rewardCached = false;
        rewardEarned = false;
        callback = null;
        if (clearPending) {
            pendingCallback = null;
        }
        cancelTimeout();
    }

    /**
     * Called on resume of a hooked activity. It returns early unless shouldHookActivity set
     * skipPending.
     */
    private void scheduleSkipDelay(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!skipPending) {
            return;
        }
        if (skipDelayMs <= 0L) {
            attachSkipIfPending(activity);
            return;
        }
        // The lambda captures this activity; onSkipDelayElapsed checks isFinishing before
        // attaching.
        hideSkipTask = () -> onSkipDelayElapsed(activity);
        mainHandler.postDelayed(hideSkipTask, skipDelayMs);
    }

    /**
     * Decides on each resume whether this activity is the awaited ad screen, and sets skipPending
     * as a side effect.
     */
    private boolean shouldHookActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (!awaitingAdActivity) {
            return false;
        }
        String className = activity.getClass().getName();
        String log = "Awaiting ad activity resumed: " + className;
        // Once the 10 s window has passed, all await state is dropped and nothing more is hooked
        // until the next awaitAdActivity call.
        if (SystemClock.elapsedRealtime() > awaitDeadline) {
            resetAwaitState();
            return false;
        }
        for (String prefix : hookPrefixes) {
            if (className.startsWith(prefix)) {
                // The window closes on the first matching activity, so later ad activities are not
                // hooked.
                awaitingAdActivity = false;
                // 请求了跳过按钮，或百度非首页插全时，挂载跳过按钮
                boolean isBaiduSdk;
                boolean isInterstitial;
                boolean isNonHomePage;
                isBaiduSdk = className.startsWith("com.baidu.mobads.sdk.api.");
                isInterstitial = !requestSkipOverlay;
                isNonHomePage = adType != 1;
                // Example: a non-standard full-screen ad on a page other than the home page
                // (adType 2) has requestSkipOverlay false; if its activity class starts with the
                // first prefix, skipPending becomes true and the button appears after the 10 s
                // delay. The same ad on the home page (adType 1) gets no button.
                skipPending = (requestSkipOverlay || (isBaiduSdk && isInterstitial && isNonHomePage))
                        && isAdActivity(className);
                log = "Hooking ad activity: " + className + ", willAttachSkip=" + skipPending + ", isBaidu=" + isBaiduSdk + ", isInterstitial=" + isInterstitial + ", isNonHomePage=" + isNonHomePage;
                return true;
            }
        }
        log = "shouldHookActivity false: class=" + className;
        return false;
    }

    /**
     * Any earlier timeout is cancelled first, so only one timeout task is ever queued, and
     * timedOut is reset for the new flow.
     */
    private void scheduleTimeout(Context context, AdFlowCallback callback) {
        cancelTimeout();
        timedOut = false;
        timeoutTask = () -> onTimeout(context, callback);
        mainHandler.postDelayed(timeoutTask, AD_TIMEOUT_MS);
    }

    /**
     * Adds the skip pill to the activity's content FrameLayout. It returns without adding anything
     * if the window or content view is missing or the class is not an ad activity.
     */
    private void attachSkipButton(Activity activity) {
        if (activity == null) {
            return;
        }
        String className = activity.getClass().getName();
        if (!isAdActivity(className)) {
            return;
        }
        FrameLayout container = null;
        if (activity.getWindow() != null) {
            // findViewById infers FrameLayout from the assignment; a content view of another type
            // would fail the cast here.
            container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (container == null) {
            return;
        }
        // Removes any button still attached to another activity, so at most one overlay exists at
        // a time.
        removeSkipButton(null);
        TextView button = new TextView(activity);
        button.setText("跳过");
        button.setTextColor(Color.parseColor("#EEEEEE"));
        button.setTextSize(12);
        button.setTypeface(Typeface.DEFAULT);
        // For example, at density 3.0 the 10 dp horizontal padding becomes (int)(30 + 0.5) = 30
        // px.
        int hPad = dp2px(activity, 10);
        int vPad = dp2px(activity, 5);
        button.setPadding(hPad, vPad, hPad, vPad);
        GradientDrawable background = new GradientDrawable();
        // 40% opaque black pill
        background.setColor(Color.parseColor("#66000000"));
        background.setCornerRadius(dp2px(activity, 18));
        background.setStroke(dp2px(activity, 1), Color.parseColor("#33FFFFFF"));
        button.setBackground(background);
        button.setOnClickListener(view -> onSkipButtonClick(activity, view));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Placed at the bottom-end corner, 55 dp above the bottom edge.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        int margin = dp2px(activity, 10);
        params.setMargins(margin, dp2px(activity, 15f), margin, dp2px(activity, 55f));
        try {
            container.addView(button, params);
            skipButton = button;
            skipActivity = activity;
        } catch (Throwable t) {
        }
    }

    /**
     * Reward slot with sound on and orientation 1, wrapped in a mediation slot.
     */
    private AdSlot buildAdSlot(String codeId) {
        MediationAdSlot mediationSlot = new MediationAdSlot.Builder()
                .setMuted(false)
                .build();
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(mediationSlot)
                .build();
    }

    final void cancelTimeout() {
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Converts dp to px, rounding half up. Without a context or readable metrics, the dp value is
     * returned unscaled.
     */
    private int dp2px(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        float density;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Throwable t) {
            return (int) dp;
        }
        return (int) (dp * density + 0.5f);
    }

    /**
     * Lazily creates the singleton with double-checked locking on the class object.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Installs the lifecycle hook once per instance. Later calls, or a null application, do
     * nothing.
     */
    public void register(Application application) {
        if (application == null || registered) {
            return;
        }
        // Only resume and destroy do work: resume may hook an ad activity, and destroying the
        // button's owner clears the overlay and the await state.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks = new ActivityLifecycleAdapter() {

            @Override
            public void onActivityResumed(Activity activity) {
                if (shouldHookActivity(activity)) {
                    scheduleSkipDelay(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == skipActivity) {
                    removeSkipButton(activity);
                    resetAwaitState();
                }
            }
        });

        registered = true;
    }

    /**
     * 判断冷却时间
     */
    public boolean isInCooldown(Context context) {
        // 2 h × 60 min × 60 s × 1000 ms = 7,200,000 ms after install time.
        long spacingMs = 2 * 60 * 60 * 1000L;
        return AppConfig.getInstallTime(context) + spacingMs > System.currentTimeMillis();
    }

    /**
     * Entry point for one ad flow. The context is cast to Activity on the reward path and on every
     * fallback, so callers pass an Activity.
     */
    public void showAd(Context context, int adTypeValue, AdFlowCallback callback) {
        try {
            ExpireTimeReader expireTimeReader = new ExpireTimeReader(context);
            // While the stored expiry time is still in the future, the caller gets success and no
            // ad is loaded.
            if (expireTimeReader.getExpireTime() >= System.currentTimeMillis()) {
                notifyCallback(callback, true, false);
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Runs before getSplashCount is read below and before the config array is refreshed.
        AppConfig.incrementSplashCount(context);
        configArr = AppConfig.getSplashConfig(context);
        String additionalConfig = "";
        if (configArr != null && configArr.length > 4) {
            additionalConfig = configArr[4];
        }
        adType = adTypeValue;
        if (adType == 1) {
            if (AppConfig.isBlack(context)) {
                notifyCallback(callback, true, false);
                return;
            } else {
                boolean inCooldown = isInCooldown(context);
                long count = AppConfig.getSplashCount(context);
                // Example: outside the cooldown with a count of 5, isStandard is false; within two
                // hours of install, or with a count of 3 or less, it is true.
                isStandard = inCooldown || count <= 3;
                if ("5".equals(additionalConfig) && isStandard) {
                    notifyCallback(callback, true, false);
                    return;
                }
            }
        } else {
            isStandard = false;
        }

        int rewardVideoConfig;
        try {
            rewardVideoConfig = 0;
            if (configArr != null && configArr.length >= 12) {
                rewardVideoConfig = Integer.parseInt(configArr[11]);
            }
        } catch (Exception e) {
            rewardVideoConfig = 0;
        }
        // Config element 11 chooses the ad: 0 gives full-screen, 2 gives reward, and anything else
        // depends on the page. For example, with element 11 equal to "1", adType 1 and element 4
        // equal to "3", the last branch loads a reward ad. A missing or unparsable value counts as
        // 0.
        if (rewardVideoConfig == 0) {//插屏
            loadFullScreenAd(context);
            // On the full-screen path the caller is told success right away, without waiting for
            // the ad to load or close.
            notifyCallback(callback, true, false);
        } else if (rewardVideoConfig == 2) {//激励
            loadRewardAd((Activity) context, callback);
        } else if (adTypeValue <= 1 && !"3".equals(additionalConfig)) {//插屏
            loadFullScreenAd(context);
            notifyCallback(callback, true, false);
        } else {//激励
            loadRewardAd((Activity) context, callback);
        }
    }

    /**
     * Null-safe, so early-exit paths can pass whatever callback they were given.
     */
    public void notifyCallback(AdFlowCallback callback, boolean isSuccess, boolean showSkipButton) {
        if (callback != null) {
            callback.onFlowResult(isSuccess, showSkipButton);
        }
    }

    /**
     * Supplies empty bodies for the callbacks this class ignores, leaving resume, pause and
     * destroy to the anonymous subclass in register.
     */
    private static abstract class ActivityLifecycleAdapter
            implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

    }
}
