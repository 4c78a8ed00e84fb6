/*
 * Reacts to the billing connection set up by launchInAppPurchase. On success it queries SkuDetails
 * for the single product id in paymentInfo and lets InAppSkuDetailsCallback start the purchase. On
 * failure it reports the error to the manager's paymentCallback.
 */
package com.welrator.sdk.payment;

import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.callback.BillingCallback;
import com.welrator.sdk.help.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

class InAppPurchaseCallback implements BillingCallback {

    final PaymentManager paymentManager;
    final PaymentInfo paymentInfo;
    /**
     * The INAPP sku type, passed unchanged to querySkuDetails.
     */
    final String type;

    InAppPurchaseCallback(PaymentManager paymentManager, PaymentInfo paymentInfo, String type) {
        this.paymentManager = paymentManager;
        this.paymentInfo = paymentInfo;
        this.type = type;
    }

    @Override
    public void onSuccess() {
        List<String> skuList = new ArrayList<>();
        skuList.add(paymentInfo.getProductId());
        paymentManager.querySkuDetails(skuList, type, new InAppSkuDetailsCallback(this));
    }

    @Override
    public void onFailure(ErrorObject error) {
        paymentManager.paymentCallback.onFailure(error);
    }

}
