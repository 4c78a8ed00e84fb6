/*
 * Reply for an email account login, mapped by Gson, with the email id, uid, uid token and sign
 * fields, each exposed through a getter. The result and register reply classes inherit it.
 */
package com.welrator.sdk.response.email;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

/**
 * 帳號登入回传数据
 */
public class EmailLoginInfo extends BaseResponse {

    @SerializedName("email_id")
    private String email_id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("uid_token")
    private String uid_token;

    /**
     * Returned as received; this class does not check it.
     */
    @SerializedName("sign")
    private String sign;

    public String getEmailId() {
        return email_id;
    }

    public String getUid() {
        return uid;
    }

    public String getUidToken() {
        return uid_token;
    }

    public String getSign() {
        return sign;
    }
}
