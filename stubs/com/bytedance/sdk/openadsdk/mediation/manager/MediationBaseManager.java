// Stand-in for the Pangle (bytedance) mediation facts of a loaded ad (the stand-in loader never makes an ad).
package com.bytedance.sdk.openadsdk.mediation.manager;

import java.util.List;

public interface MediationBaseManager {
    MediationAdEcpmInfo getShowEcpm();

    List<MediationAdEcpmInfo> getCacheList();
}
