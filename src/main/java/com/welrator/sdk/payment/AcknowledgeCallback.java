/*
 * Runs the subscription step for one purchase in the pass that finishes stored purchases. When the
 * callback handed to acknowledgeItem reports success, it records a subscribe event and sends an
 * acknowledge request through the manager's current billing client, and AcknowledgeResponseHandler
 * continues the pass. On failure the pass moves on to the next purchase index.
 */
package com.welrator.sdk.payment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.PurchaseTracker;
import com.welrator.sdk.core.util.SdkLog;

class AcknowledgeCallback implements ApiCallback {

    final PurchaseProcessor processor;
    /**
     * Null when no queried SkuDetails matched the purchase's sku, and tracking is then skipped.
     */
    final SkuDetails details;

    AcknowledgeCallback(PurchaseProcessor processor, SkuDetails details) {
        this.processor = processor;
        this.details = details;
    }

    @Override
    public void onSuccess(Object data) {
        SdkLog.logInfo("PaymentManager", "consumeAsync");

        if (details != null) {
            PurchaseTracker.logSubscribe(processor.paymentManager.activity, details.getPrice(), details.getPriceCurrencyCode());
        }

        if (processor.purchase.isAcknowledged()) {
            return;
        }

        SdkLog.logInfo("PaymentManager", "acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(processor.purchase.getPurchaseToken())
                        .build();
        AcknowledgePurchaseResponseListener listener = new AcknowledgeResponseHandler(this);
        processor.paymentManager.billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    @Override
    public void onFailure(ErrorObject error) {
        // Skips this purchase and resumes the pass at index i + 1.
        processor.paymentManager.processPurchases(processor.type, processor.callback, processor.purchases, processor.i + 1);
    }

}
