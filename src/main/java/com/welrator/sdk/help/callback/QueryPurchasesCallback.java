/*
 * Callback that delivers a Billing Library Purchase.PurchasesResult on success, or an ErrorObject
 * on failure.
 */
package com.welrator.sdk.help.callback;

import com.android.billingclient.api.Purchase;
import com.welrator.sdk.core.help.data.ErrorObject;

public interface QueryPurchasesCallback {
    void onSuccess(Purchase.PurchasesResult purchasesResult);
    void onFailure(ErrorObject error);
}
