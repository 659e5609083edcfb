/*
 * Requests a full-screen video ad from the SDK for a given code id and hands every load event to
 * the listener given at construction. The slot is muted with bid notification enabled. If no ad
 * loader can be created, it posts the package name and device id as a multipart request to the
 * configured server on a background thread instead. logEcpmInfo walks the mediation cache list of
 * a loaded ad and builds one text entry per item.
 */
package com.prilabex.mybrowser.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.tormetra.publiccode.net.http.request.HttpRequestSender;
import com.tormetra.publiccode.util.CommonUtils;
import com.prilabex.mybrowser.config.ServerConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One instance is created per load by AdManager, which calls requestAd once.
 */
public class FullScreenAdLoader {
    private Activity activity;
    private String codeId;
    private TTAdNative.FullScreenVideoAdListener adListener;

    public FullScreenAdLoader(Activity activity, TTAdNative.FullScreenVideoAdListener listener) {
        this.activity = activity;
        this.adListener = listener;
    }

    /**
     * Runs off the main thread and sends two text/plain parts. Any exception is printed and
     * swallowed.
     */
    private void postDeviceInfo() {
        try {
            String packageName = activity.getPackageName();
            String deviceId = CommonUtils.getDeviceId(activity);
            Map<String, RequestBody> params = new HashMap<>();
            MediaType mediaType = MediaType.parse("text/plain");

            params.put("packagename", RequestBody.create(mediaType, packageName));
            params.put("deviceid", RequestBody.create(mediaType, deviceId));


            String url = ServerConfig.getInstance().getServerUrl() + "/AppSettings.ashx?type=5960";

            HttpRequestSender.postMultipart(activity, url, params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Muted slot at volume 0.7, orientation 1, with bid notification enabled.
     */
    private void loadAdSlot(String codeId) {
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setMuted(true)
                .setVolume(0.7f)
                .setBidNotify(true)
                .build();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(1)
                .setMediationAdSlot(mediationAdSlot)
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        // Creation is retried once. If both attempts return null, the ad is not requested and
        // device info is posted instead.
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        if (mTTAdNative == null) {
            new Thread(() -> {
                postDeviceInfo();
            }).start();
        } else {
            mTTAdNative.loadFullScreenVideoAd(adSlot, adListener);
        }
    }

    public void requestAd(String codeId) {
        this.codeId = codeId;
        loadAdSlot(codeId);
    }

    /**
     * A null ad is ignored. The listener in AdManager wraps this call in a Throwable catch.
     */
    public void logEcpmInfo(TTFullScreenVideoAd ad) {
        if (ad == null) {
            return;
        }
        // The getMediationManager result is used without a null check.
        List<MediationAdEcpmInfo> allInfo = ad.getMediationManager().getCacheList();
        for (int i = 0; i < allInfo.size(); i++) {
            MediationAdEcpmInfo info = allInfo.get(i);
            String log = "EcpmInfo: \nSdkName: " + info.getSdkName() +
                    ",\nCustomSdkName: " + info.getCustomSdkName() +
                    ",\nSlotId: " + info.getSlotId() +
                    ",\nEcpm: " + info.getEcpm() +
                    ",\nReqBiddingType: " + info.getReqBiddingType() +
                    ",\nErrorMsg: " + info.getErrorMsg() +
                    ",\nRequestId: " + info.getRequestId() +
                    ",\nRitType: " + info.getRitType() +
                    ",\nAbTestId: " + info.getAbTestId() +
                    ",\nScenarioId: " + info.getScenarioId() +
                    ",\nSegmentId: " + info.getSegmentId() +
                    ",\nChannel: " + info.getChannel() +
                    ",\nSubChannel: " + info.getSubChannel() +
                    ",\ncustomData: " + info.getCustomData();
        }
    }
}
