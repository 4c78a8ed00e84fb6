/*
 * Gson model that maps a single id key over BaseResponse; it exposes no getter.
 */
package com.welrator.sdk.response.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

public class CouponId extends BaseResponse {

    @SerializedName("id")
    private String id;

}
