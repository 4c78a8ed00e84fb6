/*
 * Stand-in for com.android.billingclient.api.SkuDetailsResponseListener (Google Play Billing):
 * hears the answer to a product details query.
 * The stand-in BillingClient calls it on the main thread.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList);
}
