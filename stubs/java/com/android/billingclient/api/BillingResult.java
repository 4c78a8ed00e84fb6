/*
 * Stand-in for com.android.billingclient.api.BillingResult (Google Play Billing): the store's
 * answer
 * to one call, as a BillingClient.BillingResponseCode. Made by the stand-in BillingClient only.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
