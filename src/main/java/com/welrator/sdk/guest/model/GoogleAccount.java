/*
 * Gson-mapped response model that adds the gl_id, uid and sign keys to BaseResponse. It has no
 * setters, so its values come only from deserialization.
 */
package com.welrator.sdk.guest.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

public class GoogleAccount extends BaseResponse {

    @SerializedName("gl_id")
    private String glId;

    @SerializedName("uid")
    private String uid;

    @SerializedName("sign")
    private String sign;

    public String getGlId() { return glId; }
    public String getUid() { return uid; }
    public String getSign() { return sign; }
}
