package com.prilabex.mybrowser.webViewVideo;

/**
 * One playback speed on offer; bgId 1 marks the speed in use.
 */
public class WebVideoDoubleSpeed {
    private Float aFloat;
    private int bgId;

    public Float getaFloat() {
        return aFloat;
    }

    public void setaFloat(Float aFloat) {
        this.aFloat = aFloat;
    }

    public void setBgId(int bgId) {
        this.bgId = bgId;
    }
}
