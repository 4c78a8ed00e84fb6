/*
 * Gson-mapped response model that adds the fb_id, uid and sign keys to BaseResponse. It has no
 * setters, so values come only from deserialization and stay null for absent keys.
 */
package com.welrator.sdk.login.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

public class FbAccount extends BaseResponse {

    @SerializedName("fb_id")
    private String fbId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("sign")
    private String sign;

    public String getFbId() { return fbId; }
    public String getUid() { return uid; }
    public String getSign() { return sign; }
}
