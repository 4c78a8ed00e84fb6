/*
 * Holds one product from the server's product list, with Gson mapping product_id, price and gold,
 * plus the Play Billing SkuDetails that WelraTorSdk attaches by matching product ids; it stays
 * null when nothing matches.
 */
package com.welrator.sdk.help;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

public class ProductData {
    @SerializedName("product_id")
    private String productId;

    @SerializedName("price")
    private String price;

    @SerializedName("gold")
    private String gold;

    private SkuDetails skuDetails;

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getGold() {
        return gold;
    }
}
