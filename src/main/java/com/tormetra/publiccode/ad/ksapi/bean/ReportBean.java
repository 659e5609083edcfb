/*
 * Mutable holder for the values of one ad report: string URLs plus pr and prType, int fields
 * adtype, ecpm, ifr and action, float touch and size values, and long playback figures. Each field
 * has a plain getter and setter with no checks or conversion. A fresh object therefore returns
 * null for every string and zero for every number, so callers must set each field they need before
 * the object is read.
 */
package com.tormetra.publiccode.ad.ksapi.bean;

public class ReportBean {
    /**
     * All five strings stay null until their setters run; nothing here substitutes an empty value.
     */
    private String clickUrl,showUrl,convUrl,pr,prType;
    /**
     * Ints default to 0, so an object whose action was never set reads the same as one set to
     * action 0.
     */
    private int adtype,ecpm,ifr,action;
    /**
     * downX/downY and upX/upY hold the two ends of a touch and use float, the same type as the x
     * and y values the views' touch listeners receive; width and height are floats as well.
     */
    private float downX,downY,upX,upY,width,height;
    /**
     * playedRate is a long, so any fraction a caller computes must be rounded or scaled before
     * setPlayedRate accepts it.
     */
    private long playedDuration,playedRate;

    public int getAction() {
        return action;
    }

    public int getAdtype() {
        return adtype;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getConvUrl() {
        return convUrl;
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public int getEcpm() {
        return ecpm;
    }

    public float getHeight() {
        return height;
    }

    public int getIfr() {
        return ifr;
    }

    public long getPlayedDuration() {
        return playedDuration;
    }

    public long getPlayedRate() {
        return playedRate;
    }

    public String getPr() {
        return pr;
    }

    public String getPrType() {
        return prType;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public float getUpX() {
        return upX;
    }

    public float getUpY() {
        return upY;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Setters store the argument unchanged, with no range check, so any int, negative included, is
     * kept as given.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setConvUrl(String convUrl) {
        this.convUrl = convUrl;
    }

    public void setDownX(float downX) {
        this.downX = downX;
    }

    public void setDownY(float downY) {
        this.downY = downY;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setIfr(int ifr) {
        this.ifr = ifr;
    }

    public void setPlayedDuration(long playedDuration) {
        this.playedDuration = playedDuration;
    }

    public void setPlayedRate(long playedRate) {
        this.playedRate = playedRate;
    }

    public void setPr(String pr) {
        this.pr = pr;
    }

    public void setPrType(String prType) {
        this.prType = prType;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }

    public void setUpX(float upX) {
        this.upX = upX;
    }

    public void setUpY(float upY) {
        this.upY = upY;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
