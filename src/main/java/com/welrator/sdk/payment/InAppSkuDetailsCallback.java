/*
 * Picks the entry whose sku equals the requested product id from the SkuDetails returned for an
 * in-app request, and launches the billing flow with it. When no entry matches, it reports a
 * no-item error to the payment callback.
 */
package com.welrator.sdk.payment;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;

import java.util.List;

class InAppSkuDetailsCallback implements QuerySkuDetailsCallback {

    final InAppPurchaseCallback purchaseCallback;

    InAppSkuDetailsCallback(InAppPurchaseCallback purchaseCallback) {
        this.purchaseCallback = purchaseCallback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // The billingResult is not checked, so if a failed query returns an empty list, the result
        // is the no-item branch below.
        boolean found = false;
        for (SkuDetails details : skuDetailsList) {
            String productId = details.getSku();
            if (purchaseCallback.paymentInfo.getProductId().equals(productId)) {
                purchaseCallback.paymentManager.launchBillingFlow(details, purchaseCallback.paymentInfo);
                found = true;
                // Only the first match launches a flow, so duplicate entries for the same sku
                // start one purchase.
                break;
            }
        }
        if (!found) {
            SdkLog.logError("PaymentManager", "查無此商品");
            // Uses StatusCode.GOOGLE_BILLING_NO_ITEM with the localized google_billing_error text.
            purchaseCallback.paymentManager.paymentCallback.onFailure(
                    new ErrorObject(StatusCode.GOOGLE_BILLING_NO_ITEM,
                            purchaseCallback.paymentManager.activity.getString(R.string.google_billing_error))
            );
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        purchaseCallback.paymentManager.paymentCallback.onFailure(error);
    }
}
