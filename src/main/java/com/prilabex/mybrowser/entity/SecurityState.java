/*
 * Four connection security states a tab can hold: not secure, secure, mixed, and bad certificate.
 */
package com.prilabex.mybrowser.entity;

public enum SecurityState {
    /**
     * 不安全连接状态码
     */
    SECURITY_STATE_NOT_SECURE,

    /**
     * 安全连接状态码
     */
    SECURITY_STATE_SECURE,

    /**
     * 混合方式无效状态码
     */
    SECURITY_STATE_MIXED,

    /**
     * 不安全证书状态码
     */
    SECURITY_STATE_BAD_CERTIFICATE
}
