/*
 * Fast login reply, mapped by Gson, with the same fast id, uid, uid token and sign fields as
 * FastLoginInfo, plus result_game. This class has no getter for result_game.
 */
package com.welrator.sdk.response.fast;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

/**
 * 快速登入回传数据
 */
public class FastGameInfo extends BaseResponse {

    @SerializedName("fast_id")
    private String fast_id;

    @SerializedName("uid")
    private String uid;

    @SerializedName("uid_token")
    private String uid_token;

    @SerializedName("sign")
    private String sign;

    /**
     * Parsed into the object but not exposed by any method of this class.
     */
    @SerializedName("result_game")
    private String result_game;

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
