/*
 * Five bare constants with no fields or methods; their ordinals follow declaration order.
 */
package com.prilabex.mybrowser.entity;

public enum TitleEnum {
    INDEX,
    INPUTURL,
    WEBSITE,
    SEARCH,
    HOME
}
