/*
 * Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing): hears
 * the answer to a consume request, with the token asked for.
 * The stand-in BillingClient calls it on the main thread.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface ConsumeResponseListener {
    void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken);
}
