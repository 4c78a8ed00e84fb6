package com.welrator.sdk.response;

import com.google.gson.annotations.SerializedName;

/**
 * Fields shared by every response. Gson fills them by their serialized names, not through setters.
 */
public class BaseResponse {

    @SerializedName("succ")
    private int succ;

    @SerializedName("runtime")
    private double runtime;

    @SerializedName("errorMsg")
    private String errorMsg;

    // Set by the request that parsed the reply, from ApiType's codes.
    private int responseCode;

    public int getSucc() {
        return succ;
    }

    // The value is not stored.
    public void setSucc(int succ) {
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }
}
