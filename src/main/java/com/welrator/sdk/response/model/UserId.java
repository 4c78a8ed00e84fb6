/*
 * Gson model that reads the id key over BaseResponse and exposes it through getId.
 */
package com.welrator.sdk.response.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.response.BaseResponse;

public class UserId extends BaseResponse {

  @SerializedName("id")
  private String id;

  public String getId() {
    return id;
  }

}
