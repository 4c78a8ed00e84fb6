/*
 * Stand-in for com.android.billingclient.api.PurchasesUpdatedListener (Google Play Billing): hears
 * the outcome of a launched purchase flow.
 * The stand-in BillingClient calls it on the main thread.
 */
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases);
}
