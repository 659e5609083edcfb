/*
 * Serializable record that pairs the int isdel with a long timestamp. Neither setter checks a
 * range, so any int or long is stored as given.
 */
package com.prilabex.mybrowser.entity;

import java.io.Serializable;

public class ModifyQueueArrEntity implements Serializable {

    private int  isdel;
    private long timestamp;

    public int getIsdel() {
        return isdel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
