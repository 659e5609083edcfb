// Stand-in for the Pangle (bytedance) mediation price facts of one ad source (read only into log text).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationAdEcpmInfo {
    String getSdkName();

    String getCustomSdkName();

    String getSlotId();

    String getEcpm();

    int getReqBiddingType();

    String getErrorMsg();

    String getRequestId();

    String getRitType();

    String getAbTestId();

    String getScenarioId();

    String getSegmentId();

    String getChannel();

    String getSubChannel();

    String getCustomData();
}
