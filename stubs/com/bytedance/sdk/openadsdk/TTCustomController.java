// Stand-in for the Pangle (bytedance) ad SDK's privacy controller: by default the SDK may use what it asks for.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
    public boolean alist() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }
}
