/*
 * Stand-in for com.android.billingclient.api.SkuDetails (Google Play Billing): one product on sale,
 * read from its JSON as the store describes it: productId, type (BillingClient.SkuType), price (the
 * text shown to the user) and price_currency_code, e.g.
 *   {"productId":"gem_100","type":"inapp","price":"$0.99","price_currency_code":"USD"}
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    /** Throws IllegalArgumentException when originalJson is not a JSON object. */
    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
        try {
            this.json = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getPriceCurrencyCode() {
        return json.optString("price_currency_code");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
