/*
 * Drives Google Play Billing for the SDK: buying in-app items and subscriptions, querying product
 * details and stored purchases, checking subscription support, and finishing purchases left
 * unconsumed or unacknowledged. Every public entry point first calls disconnect and builds a fresh
 * BillingClient into the inherited billingClient field, then connects and continues in a callback.
 * A later call therefore replaces the client that an unfinished flow reads from the same field.
 * Purchase recovery walks the list one index at a time: processPurchases creates a
 * PurchaseProcessor per purchase, and its consume or acknowledge callbacks call processPurchases
 * again with the next index until the list is exhausted.
 */
package com.welrator.sdk.payment;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.callback.AcknowledgeOrderCallback;
import com.welrator.sdk.help.callback.BillingCallback;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.QueryPurchasesCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 處理google billing對接的類
 */
public class PaymentManager extends BasePaymentManager {

    /**
     * Only stores the activity. No billing client exists until one of the methods below builds it.
     */
    public PaymentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds a client whose purchase listener only logs updates, for flows that query or finish
     * purchases rather than start a new one.
     */
    private void startConnection(final BillingCallback billingCallback) {
        disconnect();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        SdkLog.logDebug("PaymentManager", "onPurchasesUpdated : " + responseCodeToString(billingResult.getResponseCode()));
                        if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                SdkLog.logDebug("PaymentManager", "purchase.getSku() : " + purchase.getSku());
                            }
                        }
                    }
                })
                .build();
        connectClient(billingCallback);
    }

    /**
     * Starts an in-app purchase. It stores the type on paymentInfo, builds a client whose listener
     * comes from createPurchasesListener(paymentInfo), and then connects. InAppPurchaseCallback
     * then queries the product and launches the flow.
     */
    public void launchInAppPurchase(final PaymentInfo paymentInfo, final PaymentCallback paymentCallback) {
        final String type = BillingClient.SkuType.INAPP;
        paymentInfo.setType(type);
        disconnect();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(createPurchasesListener(paymentInfo))
                .build();
        // Must be set before connecting, because InAppPurchaseCallback and InAppSkuDetailsCallback
        // report failures through this field.
        this.paymentCallback = paymentCallback;
        BillingCallback billingCallback = new InAppPurchaseCallback(this, paymentInfo, type);

        connectClient(billingCallback);
    }

    /**
     * Same sequence as launchInAppPurchase, with the SUBS type and SubsPurchaseCallback.
     */
    public void launchSubsPurchase(final PaymentInfo paymentInfo, final PaymentCallback paymentCallback) {
        final String type = BillingClient.SkuType.SUBS;
        paymentInfo.setType(type);
        disconnect();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(createPurchasesListener(paymentInfo))
                .build();
        this.paymentCallback = paymentCallback;
        BillingCallback billingCallback = new SubsPurchaseCallback(this, paymentInfo, type);
        connectClient(billingCallback);
    }

    public interface SubscriptionSupportCallback {
        /**
         * @param isSupport 是否支援
         */
        void onResult(boolean isSupport);
    }

    /**
     * Opens a fresh connection and then queries details for skuList. A connection failure goes
     * straight to callback.onFailure with no query.
     */
    public void connectAndQuerySkuDetails(final List<String> skuList, final String type, final QuerySkuDetailsCallback callback) {
        startConnection(new BillingCallback() {
            @Override
            public void onSuccess() {
                querySkuDetails(skuList, type, callback);
            }

            @Override
            public void onFailure(ErrorObject error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * 處理購買紀錄
     */
    public void processPurchases(final String type, final AcknowledgeOrderCallback callback, final List<Purchase> purchases, final int i) {
        // Ends the recursion. With a purchases list of size 2, calls run with i = 0 and i = 1, and
        // then i = 2 reports onSuccess with the whole list. Any index past the end also lands
        // here.
        if (i >= purchases.size()) {
            callback.onSuccess(purchases);
            return;
        }

        final Purchase purchase = purchases.get(i);
        // The processor keeps the list and the index so that the consume and acknowledge callbacks
        // can resume at i + 1.
        QuerySkuDetailsCallback querySkuDetailsCallback = new PurchaseProcessor(this, callback, purchase, type, purchases, i);

        List<String> skuList = new ArrayList<>();
        skuList.add(purchase.getSku());
        // Each purchase opens its own connection, so the client is rebuilt once per purchase.
        connectAndQuerySkuDetails(skuList, type, querySkuDetailsCallback);
    }

    /**
     * 查詢購買紀錄
     */
    public void queryPurchases(final String type, final QueryPurchasesCallback callback) {
        startConnection(new BillingCallback() {
            @Override
            public void onSuccess() {
                // Runs synchronously on the connected client. The result is passed on without
                // checking its response code.
                Purchase.PurchasesResult result = billingClient.queryPurchases(type);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(ErrorObject error) {
                callback.onFailure(error);
            }
        });
    }

    /**
     * 進行訂單補單作業
     */
    public void acknowledgeOrder(final String type, final AcknowledgeOrderCallback callback) {
        SdkLog.logDebug("PaymentManager", "acknowledgeOrder");
        // Queries stored purchases of the given type first, then processes them starting at index
        // 0.
        QueryPurchasesCallback queryPurchasesCallback = new QueryPurchasesCallback() {
            @Override
            public void onSuccess(final Purchase.PurchasesResult result) {

                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // The error code is built from the billing response code and
                    // StatusCode.GOOGLE_BILLING_ERROR, with the localized google_billing_error
                    // text.
                    callback.onFailure(new ErrorObject(result.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                    return;
                }
                List<Purchase> purchases = result.getPurchasesList();
                // Nothing to finish, so the order callback succeeds at once and receives the list
                // as returned, which may be null.
                if (purchases == null || purchases.size() == 0) {
                    callback.onSuccess(purchases);
                    return;
                }

                processPurchases(type, callback, purchases, 0);
            }

            @Override
            public void onFailure(ErrorObject error) {
                SdkLog.logError("PaymentManager", "onFailure : " + error.getCode() + " " + error.getMessage());
                callback.onFailure(error);
            }
        };
        queryPurchases(type, queryPurchasesCallback);
    }

    /**
     * Builds its own logging-only client, as startConnection does, then checks the SUBSCRIPTIONS
     * feature once connected.
     */
    public void checkSubscriptionSupport(final SubscriptionSupportCallback callback) {
        disconnect();
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                        SdkLog.logInfo("PaymentManager", "onPurchasesUpdated : " + responseCodeToString(billingResult.getResponseCode()));
                    }
                })
                .build();

        BillingCallback billingCallback = new BillingCallback() {
            @Override
            public void onSuccess() {
                BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
                int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    SdkLog.logError("PaymentManager", "isSubscriptionsSupported() got an error response: "+ responseCode);
                }
                // True only for an OK response. Any other code is logged and reported as false.
                callback.onResult(responseCode == BillingClient.BillingResponseCode.OK);
            }

            @Override
            public void onFailure(ErrorObject error) {
                // A failed connection is treated as no support.
                callback.onResult(false);
            }
        };
        connectClient(billingCallback);
    }

}
