/*
 * Four string fields that can only be read through getters. No code in the class assigns them, so
 * each getter returns null until the field is written by other means.
 */
package com.prilabex.mybrowser.entity;

public class OptionItem {
    private String label;
    private String value;
    private String group;
    private String key;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }
}
