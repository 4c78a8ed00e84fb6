/*
 * Handles one stored purchase during the pass started by PaymentManager.processPurchases. Once
 * SkuDetails for that purchase's sku arrive, an in-app purchase goes to consumeItem with a
 * ConsumeCallback, and an unacknowledged subscription goes to acknowledgeItem with an
 * AcknowledgeCallback. An acknowledged subscription or a failed details query moves straight to
 * the next index.
 */
package com.welrator.sdk.payment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.callback.AcknowledgeOrderCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;

import java.util.List;

class PurchaseProcessor implements QuerySkuDetailsCallback {

        final PaymentManager paymentManager;
        final AcknowledgeOrderCallback callback;
        final Purchase purchase;
        final String type;
        final List<Purchase> purchases;
        /**
         * Position of this purchase in purchases. The next purchase is started with i + 1.
         */
        final int i;

        PurchaseProcessor(PaymentManager paymentManager, AcknowledgeOrderCallback callback, Purchase purchase, String type, List<Purchase> purchases, int i) {
            this.paymentManager = paymentManager;
            this.callback = callback;
            this.purchase = purchase;
            this.type = type;
            this.purchases = purchases;
            this.i = i;
        }

        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

            // A non-OK query ends the whole pass through callback.onFailure instead of moving on
            // to the next purchase.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFailure(new ErrorObject());
                return;
            }

            // price receives the matched entry's original JSON. With no match it stays empty and
            // skuDetails stays null, so the later callbacks skip tracking.
            String price = "";
            SkuDetails skuDetails = null;
            // The loop index is named i1 so that the field i keeps the purchase position.
            for (int i1 = 0; i1 < skuDetailsList.size(); i1++) {
                if (skuDetailsList.get(i1).getSku().equals(purchase.getSku())) {
                    skuDetails = skuDetailsList.get(i1);
                    price = skuDetails.getOriginalJson();
                    break;
                }
            }

            if (type.equals(BillingClient.SkuType.INAPP)) {
                ApiCallback billingCallback = new ConsumeCallback(this, skuDetails);
                // purchases.get(i) is the same purchase held in the field, because
                // processPurchases built this processor from that element.
                paymentManager.consumeItem(billingCallback, purchases.get(i), price);
            } else {
                SdkLog.logInfo("PaymentManager", "訂閱補單!");
                // Already acknowledged, so the acknowledge call is skipped and the pass continues
                // with the next purchase.
                if (purchase.isAcknowledged()) {
                    paymentManager.processPurchases(type, callback, purchases, i + 1);
                } else {
                    ApiCallback billingCallback = new AcknowledgeCallback(this, skuDetails);
                    paymentManager.acknowledgeItem(billingCallback, purchases.get(i), price);
                }
            }
        }

        @Override
        public void onFailure(ErrorObject error) {
            paymentManager.processPurchases(type, callback, purchases, i + 1);
        }
    }
