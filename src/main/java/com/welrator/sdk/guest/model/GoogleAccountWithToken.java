package com.welrator.sdk.guest.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

/**
 * Same keys as GoogleAccount plus uid_token. It extends BaseResponse directly, so it is not a
 * GoogleAccount.
 */
public class GoogleAccountWithToken extends BaseResponse {

    @SerializedName("gl_id")
    private String glId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("uid_token")
    private String uidToken;

    @SerializedName("sign")
    private String sign;

    public String getGlId() { return glId; }
    public String getUid() { return uid; }
    public String getUidToken() { return uidToken; }
    public String getSign() { return sign; }
}
