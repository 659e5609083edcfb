/*
 * Pair of a string key and value, written through setters, with the value read back through
 * getValue.
 */
package com.prilabex.mybrowser.entity;

public class KeyValue {

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String key;
    private String value;

    public String getValue() {
        return value;
    }
}
