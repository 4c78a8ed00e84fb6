/*
 * Callback that delivers a PurchaseInfo when a payment succeeds, or an ErrorObject when it fails.
 */
package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.payment.PurchaseInfo;

public interface PaymentCallback {
    void onSuccess(PurchaseInfo purchaseInfo);
    void onFailure(ErrorObject error);
}
