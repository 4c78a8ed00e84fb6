/*
 * Holds six integer constants, numbered 101 through 106, giving each API kind its own distinct
 * value; this class never reads them itself.
 */
package com.welrator.sdk.core.connection.base;

public class ApiType {

    public static final int sdkVersion = 101;
    public static final int gameVersion = 102;
    public static final int sdkAnnounceCheck = 103;
    public static final int sdkPoliciesCheck = 104;
    public static final int sdkPrivacyPolicyCheck = 105;
    public static final int sdkMaintainCheck = 106;

}
