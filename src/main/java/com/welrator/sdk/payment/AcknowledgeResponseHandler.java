/*
 * Receives the billing library's acknowledge result for one purchase and advances the purchase
 * pass held by the AcknowledgeCallback it was built with.
 */
package com.welrator.sdk.payment;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.welrator.sdk.core.util.SdkLog;

class AcknowledgeResponseHandler implements AcknowledgePurchaseResponseListener {
    final AcknowledgeCallback acknowledgeCallback;

    AcknowledgeResponseHandler(AcknowledgeCallback acknowledgeCallback) {
        this.acknowledgeCallback = acknowledgeCallback;
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // A non-OK result is only logged. The pass continues either way, so one failed
        // acknowledgement does not stop later purchases from being handled.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            SdkLog.logError("PaymentManager", "onConsumeResponse : billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK");
        }
        // Reads the processor's list and index through the callback. When i + 1 reaches the list
        // size, the pass ends with the order callback's onSuccess.
        acknowledgeCallback.processor.paymentManager.processPurchases(acknowledgeCallback.processor.type, acknowledgeCallback.processor.callback, acknowledgeCallback.processor.purchases, acknowledgeCallback.processor.i + 1);
    }
}
