/*
 * Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing):
 * hears how a connection to the store went.
 * The stand-in BillingClient calls it on the main thread.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface BillingClientStateListener {
    void onBillingSetupFinished(@NonNull BillingResult billingResult);

    void onBillingServiceDisconnected();
}
