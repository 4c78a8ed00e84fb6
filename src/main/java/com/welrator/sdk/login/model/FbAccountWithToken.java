/*
 * Gson-mapped response model that adds the fb_id, uid, uid_token and sign keys to BaseResponse. It
 * does not extend FbAccount, so code typed for FbAccount cannot take it.
 */
package com.welrator.sdk.login.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

public class FbAccountWithToken extends BaseResponse {

    @SerializedName("fb_id")
    private String fbId;

    @SerializedName("uid")
    private String uid;

    /**
     * uid_token is the only key this model has beyond the ones FbAccount maps.
     */
    @SerializedName("uid_token")
    private String uidToken;

    @SerializedName("sign")
    private String sign;

    public String getFbId() { return fbId; }
    public String getUid() { return uid; }
    public String getUidToken() { return uidToken; }
    public String getSign() { return sign; }
}
