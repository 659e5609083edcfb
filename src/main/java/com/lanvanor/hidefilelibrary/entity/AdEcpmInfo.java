/*
 * Serializable holder of four string values: an ad network platform name, an ad network rit id, a
 * request id and a preEcpm value. It has a no-arg constructor, a four-argument constructor, plain
 * getters and setters, and a toString that prints each value quoted.
 */
package com.lanvanor.hidefilelibrary.entity;

import java.io.Serializable;

public class AdEcpmInfo implements Serializable {
    private String adNetworkPlatformName;
    private String adNetworkRitId;
    private String requestId;
    /**
     * Only the no-arg constructor keeps this "0.0D" default; the four-argument constructor
     * overwrites it, even with null.
     */
    private String preEcpm = "0.0D";

    public AdEcpmInfo() {
    }

    public String getAdNetworkPlatformName() {
        return this.adNetworkPlatformName;
    }

    public String getAdNetworkRitId() {
        return this.adNetworkRitId;
    }

    public String getPreEcpm() {
        return this.preEcpm;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setAdNetworkPlatformName(String str) {
        this.adNetworkPlatformName = str;
    }

    public void setAdNetworkRitId(String str) {
        this.adNetworkRitId = str;
    }

    public void setPreEcpm(String str) {
        this.preEcpm = str;
    }

    public void setRequestId(String str) {
        this.requestId = str;
    }

    public String toString() {
        // Null fields print as the text null inside the quotes, for example
        // adNetworkPlatformName='null'.
        return "adNetworkPlatformName='" + this.adNetworkPlatformName + "', adNetworkRitId='" + this.adNetworkRitId + "', requestId='" + this.requestId + "', preEcpm='" + this.preEcpm + '\'' + '}';
    }

    /**
     * Arguments are assigned by position: str is the platform name, str2 the rit id, str3 the
     * request id and str4 the preEcpm value.
     */
    public AdEcpmInfo(String str, String str2, String str3, String str4) {
        this.adNetworkPlatformName = str;
        this.adNetworkRitId = str2;
        this.requestId = str3;
        this.preEcpm = str4;
    }
}
