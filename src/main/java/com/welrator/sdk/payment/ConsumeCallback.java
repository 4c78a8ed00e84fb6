/*
 * Runs the in-app step for one purchase in the pass that finishes stored purchases. When the
 * callback handed to consumeItem reports success, it records a purchase event and asks the
 * manager's current billing client to consume the purchase token, and ConsumeResponseHandler
 * continues the pass. On failure the pass moves on to the next purchase.
 */
package com.welrator.sdk.payment;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.PurchaseTracker;
import com.welrator.sdk.core.util.SdkLog;

class ConsumeCallback implements ApiCallback {

    final PurchaseProcessor processor;
    /**
     * Null when no queried SkuDetails matched. Tracking is then skipped, but the consume still
     * runs.
     */
    final SkuDetails details;

    ConsumeCallback(PurchaseProcessor processor, SkuDetails details) {
        this.processor = processor;
        this.details = details;
    }

    @Override
    public void onSuccess(Object data) {
        SdkLog.logInfo("PaymentManager", "consumeAsync");

        if (details != null) {
            PurchaseTracker.logPurchase(processor.paymentManager.activity, details.getPrice(), details.getPriceCurrencyCode());
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(processor.purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseHandler(this);
        processor.paymentManager.billingClient.consumeAsync(consumeParams, listener);
    }

    @Override
    public void onFailure(ErrorObject error) {
        processor.paymentManager.processPurchases(processor.type, processor.callback, processor.purchases, processor.i + 1);
    }
}
