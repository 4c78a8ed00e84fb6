/*
 * Receives the consume result for one purchase and hands control back to
 * PaymentManager.processPurchases at the next index.
 */
package com.welrator.sdk.payment;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.welrator.sdk.core.util.SdkLog;

class ConsumeResponseHandler implements ConsumeResponseListener {
    final ConsumeCallback consumeCallback;

    ConsumeResponseHandler(ConsumeCallback consumeCallback) {
        this.consumeCallback = consumeCallback;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String outToken) {
        // A failure is only logged, and the returned token is not used. The pass advances
        // regardless, so a failed consume does not block the remaining purchases.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            SdkLog.logError("PaymentManager", "onConsumeResponse : billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK");
        }

        consumeCallback.processor.paymentManager.processPurchases(consumeCallback.processor.type, consumeCallback.processor.callback, consumeCallback.processor.purchases, consumeCallback.processor.i + 1);
    }
}
