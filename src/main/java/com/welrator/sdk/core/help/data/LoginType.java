/*
 * Integer codes naming the sign-in method, stored as LoginData.loginType.
 */
package com.welrator.sdk.core.help.data;

public class LoginType {
    public static final int FAST = 1;
    public static final int EMAIL = 2;
    public static final int FACEBOOK = 3;
    public static final int GOOGLE = 4;
    public static final int GUEST = 5;
    public static final int QQ = 6;
    public static final int WE_CHAT = 7;
    public static final int APPLE = 8;
}
