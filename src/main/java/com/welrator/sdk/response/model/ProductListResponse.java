/*
 * Gson model whose data array becomes a list of ProductData. The list stays null when the data key
 * is missing.
 */
package com.welrator.sdk.response.model;

import com.google.gson.annotations.SerializedName;
import com.welrator.sdk.help.ProductData;
import com.welrator.sdk.response.BaseResponse;

import java.util.List;

public class ProductListResponse extends BaseResponse {

    @SerializedName("data")
    private List<ProductData> products;

    public List<ProductData> getProducts() { return products; }
}
