/*
 * Fast login reply, mapped by Gson, with the fast id, uid, uid token and sign fields, each exposed
 * through a getter. It declares the same fields as FastGameInfo except result_game.
 */
package com.welrator.sdk.response.fast;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

/**
 * 快速登入回传数据
 */
public class FastLoginInfo extends BaseResponse {

    @SerializedName("fast_id")
    private String fast_id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("uid_token")
    private String uid_token;

    @SerializedName("sign")
    private String sign;

    public String getFastId() {
        return fast_id;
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
