/*
 * Serializable login result carried in an Intent extra and read back through
 * SdkData.getLoginDataFromIntent.
 */
package com.welrator.sdk.core.help.data;

import java.io.Serializable;

public class LoginData implements Serializable {
    private String uid = "";
    private String uidToken = "";
    private int loginType = -1;
    private int succ = -1;
    private String errorMsg = "";

    /**
     * Success form: succ is set to StatusCode.SUCCESS (1) and the error message is cleared.
     */
    public LoginData(String uid, String uidToken, int loginType) {
        this.uid = uid;
        this.uidToken = uidToken;
        this.loginType = loginType;
        this.succ = StatusCode.SUCCESS;
        this.errorMsg = "";
    }

    /**
     * Failure form: uid and token stay "" and loginType stays -1.
     */
    public LoginData(int succ, String errorMsg) {
        this.succ = succ;
        this.errorMsg = errorMsg;
    }

    /**
     * Leaves every default in place, so succ is -1 and matches no StatusCode value.
     */
    public LoginData() {
    }

    public String getUid() {
        return uid;
    }

    public String getUidToken() {
        return uidToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getSucc() {
        return succ;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
