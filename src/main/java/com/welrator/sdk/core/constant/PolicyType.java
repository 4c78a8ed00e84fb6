package com.welrator.sdk.core.constant;

/**
 * 用于Policy
 */
public class PolicyType {
    /**
     * 服务条款
     */
    public static final String TERMS_OF_SERVICE = "1";
    /**
     * 隐私协议
     */
    public static final String PRIVACY_POLICY = "2";
}
