package com.prilabex.mybrowser.entity;

/**
 * Three request kinds, taken by their names as they stand; each constant carries only its name and
 * ordinal.
 */
public enum  WechatEnum {
    GETACCESS_TOKEN,
    GETOPNID,
    GETUNIONID

}
