/*
 * Serializable option for one reading speed, made of a display string, its int speed and the pick
 * flag, which can be toggled after construction.
 */
package com.prilabex.mybrowser.entity;

import java.io.Serializable;

public class ReadSpeedBean implements Serializable {

    private String speedstr;
    private boolean pick;
    private int speed;

    /**
     * The three values are not cross-checked, so speedstr need not match speed; callers must keep
     * the two consistent.
     */
    public ReadSpeedBean(String speedstr, boolean pick, int speed) {
        this.speedstr = speedstr;
        this.pick = pick;
        this.speed = speed;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSpeedstr() {
        return speedstr;
    }

    public boolean isPick() {
        return pick;
    }

    public void setPick(boolean pick) {
        this.pick = pick;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setSpeedstr(String speedstr) {
        this.speedstr = speedstr;
    }
}
