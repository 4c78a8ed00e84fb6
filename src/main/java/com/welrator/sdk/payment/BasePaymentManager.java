/*
 * Drives a store purchase as a chain of asynchronous callbacks: connectClient must report success
 * before querySkuDetails or launchBillingFlow use billingClient; launchBillingFlow gets an order
 * id from the server before opening the store flow; the listener from createPurchasesListener then
 * reports the purchase, consumes or acknowledges it, and finishes it on the server. The three
 * fields are shared by every step and none is assigned in this class, so a subclass must set them
 * first. Within a purchase, each failure ends at paymentCallback.onFailure and success ends at
 * onSuccess with a PurchaseInfo.
 */
package com.welrator.sdk.payment;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.welrator.sdk.R;
import com.welrator.sdk.api.request.payment.DropOrderRequest;
import com.welrator.sdk.api.request.payment.PaymentFinishRequest;
import com.welrator.sdk.api.request.payment.PaymentOrderRequest;
import com.welrator.sdk.api.request.payment.PaymentRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.callback.BillingCallback;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;
import com.welrator.sdk.payment.api.request.subscription.PaymentSubFinishRequest;
import com.welrator.sdk.payment.api.request.subscription.PaymentSubOrderRequest;
import com.welrator.sdk.payment.api.request.subscription.PaymentSubRequestRequest;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.response.model.UserId;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing client's connection and the steps of a purchase shared by PaymentManager and its
 * callbacks. Store response codes are reported as 600 + the code with the google_billing_error
 * string.
 */
public class BasePaymentManager {

    /**
     * Used for string resources, for building the server requests and as the host of the store's
     * purchase screen.
     */
    protected Activity activity;
    /**
     * Only disconnect checks this for null; every other method dereferences it directly.
     */
    protected BillingClient billingClient;
    /**
     * Receives the single outcome of launchBillingFlow and of the purchases listener; the
     * connection and detail queries report to their own callbacks instead.
     */
    protected PaymentCallback paymentCallback;

    /**
     * Ends the current client's connection, if there is one.
     */
    public void disconnect() {
        // Without this guard, calling disconnect before the client is created would throw.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Connects billingClient: setup OK goes to onSuccess, any other code to onFailure.
     */
    protected void connectClient(final BillingCallback billingCallback) {
        // The connection is asynchronous, so the caller must wait for billingCallback before
        // issuing any store request.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                SdkLog.logDebug("PaymentManager", "onBillingSetupFinished : " + responseCodeToString(billingResult.getResponseCode()));
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    billingCallback.onSuccess();
                } else {
                    // The store code is added to the offset, so a setup code of
                    // BILLING_UNAVAILABLE (3) reaches the caller as GOOGLE_BILLING_ERROR + 3.
                    billingCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                SdkLog.logError("PaymentManager", "onBillingServiceDisconnected");
                // The billing library can call this after a successful setup as well, so
                // billingCallback may get onFailure after it already got onSuccess; the code is a
                // fixed value, not an offset.
                billingCallback.onFailure(new ErrorObject(StatusCode.BILLING_SERVICE_DISCONNECTED, activity.getString(R.string.google_billing_error)));
            }
        });
    }

    /**
     * Hands every answer to onSkuDetailsResponse with the store's result; the list is never null.
     */
    public void querySkuDetails(List<String> skuList, String type, final QuerySkuDetailsCallback callback) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(type)
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                SdkLog.logDebug("PaymentManager", "onSkuDetailsResponse : " + responseCodeToString(billingResult.getResponseCode()));
                // A null list becomes an empty one so callers can iterate without a check, but a
                // failed query also arrives here, so callers must read billingResult's code.
                callback.onSkuDetailsResponse(billingResult, skuDetailsList != null ? skuDetailsList : new ArrayList<SkuDetails>());
            }
        });
    }

    /**
     * Opens the order on the server, keeps the reply's id as the sequence id in paymentInfo, then
     * launches the store's purchase flow for skuDetails.
     */
    protected void launchBillingFlow(final SkuDetails skuDetails, final PaymentInfo paymentInfo) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                // The cast requires the payment requests to hand a UserId to onSuccess; the id is
                // stored before the flow opens so the purchases listener can read it.
                paymentInfo.setSequenceId(((UserId) result).getId());
                BillingFlowParams params = BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
                // OK here only means the purchase screen opened; the purchase outcome arrives
                // later at the listener from createPurchasesListener, which is why no success is
                // reported here.
                BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
                SdkLog.logDebug("PaymentManager", "launchBillingFlow : " + responseCodeToString(billingResult.getResponseCode()));
                // A non-OK launch leaves the server's order open, with its id kept in paymentInfo.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    paymentCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                }
            }

            @Override
            public void onFailure(ErrorObject errorObject) {
                paymentCallback.onFailure(errorObject);
            }
        };

        // Same type test as the purchases listener, so a purchase starts and ends on matching
        // endpoints.
        if (BillingClient.SkuType.SUBS.equals(paymentInfo.getType())) {
            new PaymentSubRequestRequest(activity).requestSubRequest(paymentInfo.getProductId(), paymentInfo.getParameter(),
                    paymentInfo.getUid(), paymentInfo.getSid(), paymentInfo.getCurrencyCode(), paymentInfo.getCurrencyPrice(),
                    paymentInfo.getSidName(), paymentInfo.getCharId(), paymentInfo.getCharName(), paymentInfo.getCharLevel(),
                    paymentInfo.getCharVip(), paymentInfo.getCharMoney(), paymentInfo.getCharGold(), callback);
        } else {
            new PaymentRequest(activity).requestPayment(paymentInfo.getProductId(), paymentInfo.getParameter(),
                    paymentInfo.getUid(), paymentInfo.getSid(), paymentInfo.getCurrencyCode(), paymentInfo.getCurrencyPrice(),
                    paymentInfo.getSidName(), paymentInfo.getCharId(), paymentInfo.getCharName(), paymentInfo.getCharLevel(),
                    paymentInfo.getCharVip(), paymentInfo.getCharMoney(), paymentInfo.getCharGold(), callback);
        }
    }

    /**
     * The purchase flow's outcome: the purchase is reported to the server, consumed (INAPP) or
     * acknowledged (SUBS) with the store, finished on the server, then handed to paymentCallback.
     */
    protected PurchasesUpdatedListener createPurchasesListener(final PaymentInfo paymentInfo) {
        return new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
                SdkLog.logDebug("PaymentManager", "onPurchasesUpdated : " + responseCodeToString(billingResult.getResponseCode()));
                // An OK result with no purchases still fails, reported as GOOGLE_BILLING_ERROR + 0
                // because OK is 0.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.size() == 0) {
                    paymentCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                    return;
                }
                // Only the first purchase in the list is reported, consumed or acknowledged, and
                // finished.
                final Purchase purchase = purchases.get(0);
                final boolean isSubs = BillingClient.SkuType.SUBS.equals(paymentInfo.getType());

                // Shared by both branches: the finish request is the last server step, and its
                // success builds the PurchaseInfo from the store's purchase plus the server's
                // sequence id.
                final ApiCallback finishCallback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        paymentCallback.onSuccess(new PurchaseInfo(purchase.getSku(), purchase.getOrderId(),
                                purchase.getPurchaseToken(), paymentInfo.getSequenceId()));
                    }

                    @Override
                    public void onFailure(ErrorObject errorObject) {
                        paymentCallback.onFailure(errorObject);
                    }
                };

                ApiCallback orderCallback = new ApiCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // The order requests hand on any parsed reply, so succ is checked here.
                        BaseResponse response = (BaseResponse) result;
                        if (response.getSucc() != StatusCode.SUCCESS) {
                            paymentCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
                            return;
                        }
                        // The store step runs only after the server accepts the order, and the
                        // finish request only after the store step returns OK; a failure at any
                        // point stops the chain and leaves the later steps undone.
                        if (isSubs) {
                            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        paymentCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                                        return;
                                    }
                                    // Subscriptions are acknowledged rather than consumed, so the
                                    // store keeps them owned.
                                    new PaymentSubFinishRequest(activity).requestSubFinish(paymentInfo.getSequenceId(), finishCallback);
                                }
                            });
                        } else {
                            ConsumeParams params = ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                            billingClient.consumeAsync(params, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        paymentCallback.onFailure(new ErrorObject(billingResult.getResponseCode() + StatusCode.GOOGLE_BILLING_ERROR, activity.getString(R.string.google_billing_error)));
                                        return;
                                    }
                                    // Consuming an in-app item lets the player buy the same
                                    // product again.
                                    new PaymentFinishRequest(activity).finishPayment(paymentInfo.getSequenceId(), finishCallback);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(ErrorObject errorObject) {
                        paymentCallback.onFailure(errorObject);
                    }
                };

                // The server is told of the purchase first, with the store's order id, signature
                // and original JSON, and with the sequence id from launchBillingFlow.
                if (isSubs) {
                    new PaymentSubOrderRequest(activity).requestSubOrder(paymentInfo.getSequenceId(), paymentInfo.getSid(),
                            purchase.getOrderId(), purchase.getSignature(), "google", purchase.getOriginalJson(), orderCallback);
                } else {
                    new PaymentOrderRequest(activity).requestOrder(paymentInfo.getSequenceId(), paymentInfo.getSid(),
                            purchase.getOrderId(), purchase.getSignature(), "google", purchase.getOriginalJson(), orderCallback);
                }
            }
        };
    }

    /**
     * Repair of an owned in-app purchase: reports it to the drop-order endpoint; callback then
     * consumes it. price is the details' original JSON.
     */
    protected void consumeItem(ApiCallback callback, Purchase purchase, String price) {
        // Only the server is contacted here; any consume happens in the callback once the
        // drop-order request answers.
        new DropOrderRequest(activity).dropOrder(purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId(),
                purchase.getSignature(), "google", price, callback);
    }

    /**
     * Repair of an owned subscription: reports it to the drop-order endpoint; callback then
     * acknowledges it. price is the details' original JSON.
     */
    protected void acknowledgeItem(ApiCallback callback, Purchase purchase, String price) {
        // Fully qualified because the subscription package has its own DropOrderRequest with the
        // same simple name as the imported in-app one.
        new com.welrator.sdk.payment.api.request.subscription.DropOrderRequest(activity).requestDropOrder(purchase.getPurchaseToken(),
                purchase.getSku(), purchase.getOrderId(), purchase.getSignature(), "google", price, callback);
    }

    /**
     * The store's response code as its name, for the logs.
     */
    protected String responseCodeToString(int responseCode) {
        // Used only for log text; the numeric code is what reaches the callbacks.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "SERVICE_TIMEOUT";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "FEATURE_NOT_SUPPORTED";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "SERVICE_DISCONNECTED";
            case BillingClient.BillingResponseCode.OK:
                return "OK";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "USER_CANCELED";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "SERVICE_UNAVAILABLE";
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "BILLING_UNAVAILABLE";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "ITEM_UNAVAILABLE";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "DEVELOPER_ERROR";
            case BillingClient.BillingResponseCode.ERROR:
                return "ERROR";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "ITEM_ALREADY_OWNED";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "ITEM_NOT_OWNED";
            default:
                // Codes not listed keep their number, so a code of 99 logs as "UNKNOWN(99)".
                return "UNKNOWN(" + responseCode + ")";
        }
    }
}

