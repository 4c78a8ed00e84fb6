/*
 * Static entry point of the SDK: initialize sets up language, logging, the request base address,
 * crash handling and purchase tracking. The other methods store settings, open login and bind
 * screens, or run billing work through a new PaymentManager for each call. Product listing chains
 * two asynchronous steps. A server request returns product ids, then Play Billing is queried for
 * them and the details are attached to the matching ProductData before the caller's callback runs.
 * Purchases share one static isPaying flag so only one pay or paySub flow runs at a time.
 */
package com.welrator.sdk.help;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.api.request.payment.ProductIdRequest;
import com.welrator.sdk.payment.api.request.subscription.ProductIdSubRequest;
import com.welrator.sdk.response.model.ProductListResponse;
import com.welrator.sdk.log.LogManager;
import com.welrator.sdk.net.request.GameVersionRequest;
import com.welrator.sdk.net.request.SdkVersionRequest;
import com.welrator.sdk.net.request.UserBindCheckRequest;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.core.util.AppConfigUtil;
import com.welrator.sdk.core.util.CountryHelper;
import com.welrator.sdk.core.util.PurchaseTracker;
import com.welrator.sdk.core.util.CrashUtil;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.callback.AcknowledgeOrderCallback;
import com.welrator.sdk.help.callback.PaymentCallback;
import com.welrator.sdk.help.callback.ProductIdCallback;
import com.welrator.sdk.help.callback.QueryPurchasesCallback;
import com.welrator.sdk.help.callback.QuerySkuDetailsCallback;
import com.welrator.sdk.help.payment.PaymentInfo;
import com.welrator.sdk.help.payment.PurchaseInfo;
import com.welrator.sdk.login.BindActivity;
import com.welrator.sdk.login.LoginManager;
import com.welrator.sdk.payment.PaymentManager;

import java.util.ArrayList;
import java.util.List;

public class WelraTorSdk {
    /**
     * Set once a purchase flow is launched and reset by the wrapping callback after the caller
     * hears the outcome; shared by pay and paySub, so an in-app purchase also blocks a
     * subscription and the other way round.
     */
    private static boolean isPaying = false;

    public static boolean initialize(Application app) {

        CountryHelper.initLanguage(app);

        // The logging flags are set before logDeviceInfo runs, so its debug-level line is
        // suppressed and its info lines carry the [info] tag prefix.
        SdkLog.setDebugLog(false);

        SdkLog.setTagEnabled(true);
        SdkLog.logDeviceInfo(app);

        LogManager.setApplication(app);
        LogManager.deleteExpiredLogs();

        RequestPackage.setSsBaseUrl("https://sdk-api.example");

        CrashUtil.getInstance().init(app);

        // The boolean result is whatever PurchaseTracker.init returns; the earlier steps report
        // nothing.
        return PurchaseTracker.init(app);
    }

    /*
     * SDK Settings API
     * --------------------------------------------------------------------------------
     */

    public static void setStyle(Context ctx, int uiType) {
        // Debug level, so this line prints only if SdkLog debug output is switched on after
        // initialize turned it off.
        SdkLog.logDebug("setStyle", "uiType : " + uiType);
        AppConfigUtil.saveStyle(ctx, uiType);
    }

    public static void setVersion(Context ctx, String gameVersion, String clientVersion) {
        SdkLog.logDebug("setVersion", gameVersion + " , " + clientVersion);
        AppConfigUtil.saveVersions(ctx, gameVersion, clientVersion);
    }

    public static void setGoogleClientId(Context ctx, String clientId) {
        SdkLog.logDebug("setGoogleClientId", clientId);
        AppConfigUtil.saveGoogleClientId(ctx, clientId);
    }

    public static void setLanguage(Context activity, int lang) {
        SdkLog.logDebug("setLanguage", String.valueOf(lang));
        CountryHelper.saveLanguage(activity, lang);
    }

    public static void login(Activity activity, int requestCode) {
        LoginManager loginManager = new LoginManager();
        loginManager.login(activity, requestCode);
    }

    public static void logout(Activity activity) {
        LoginManager.logout(activity);
    }

    public static void bind(Activity activity) {
        // Opens BindActivity with an empty bundle, no type extra and no result requested, unlike
        // the private overload below.
        Intent intent = new Intent(activity, BindActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * requestCode is returned in the calling activity's onActivityResult. A negative value means
     * no result is delivered.
     */
    private static void bind(Activity activity, int type, int requestCode) {
        Intent intent = new Intent(activity, BindActivity.class);
        Bundle bundle = new Bundle();
        // type holds the LoginType constant chosen by bindFacebook, bindGoogle or bindEmail.
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void bindFacebook(Activity activity, int requestCode) {
        bind(activity, LoginType.FACEBOOK, requestCode);
    }

    public static void bindGoogle(Activity activity, int requestCode) {
        bind(activity, LoginType.GOOGLE, requestCode);
    }

    public static void bindEmail(Activity activity, int requestCode) {
        bind(activity, LoginType.EMAIL, requestCode);
    }

    public static void userBindCheck(final Activity activity, String userId, final UserBindCheckCallback userBindCheckCallback) {
        UserBindCheckRequest checkRequest = new UserBindCheckRequest(activity);
        checkRequest.checkUserBind(userId, new UserBindCheckCallback() {
            @Override
            public void onSuccess(UserBindCheckData response) {
                // The caller's callback may be null; the result is then dropped.
                if(userBindCheckCallback != null)
                    userBindCheckCallback.onSuccess(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if(userBindCheckCallback != null)
                    userBindCheckCallback.onFailure(errorCode, errorMessage);
            }
        });
    }

    public static void getProductIdList(Activity activity, ProductIdCallback productIdCallback) {
        new ProductIdRequest(activity).requestProductId(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The cast expects ProductIdRequest to deliver a ProductListResponse; any other
                // type throws ClassCastException here.
                final ProductListResponse productIdResponse = (ProductListResponse)response;
                List<String> skuList = new ArrayList<>();

                // Collects the product ids in server order, e.g. products A, B and C give [A, B,
                // C] for the billing query.
                for (int i=0; i<productIdResponse.getProducts().size(); i++){
                    skuList.add(productIdResponse.getProducts().get(i).getProductId());
                }
                // INAPP queries one-time products; getProductIdSubList runs the same chain with
                // SUBS.
                querySkuDetails(activity, skuList, BillingClient.SkuType.INAPP, new QuerySkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        List<ProductData>productData=productIdResponse.getProducts();
                        // The nested scan attaches each returned SkuDetails to every product with
                        // the same id. Example: server products A and B, billing returns only B,
                        // so B gets details, A keeps null, and both go to onSuccess.
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            for (int j=0;j<productData.size();j++){
                                if(skuDetailsList.get(i).getSku().equals(productData.get(j).getProductId())){
                                    productData.get(j).setSkuDetails(skuDetailsList.get(i));
                                }
                            }
                        }
                        // The list handed back is the server's, in its order and length, not the
                        // billing result.
                        productIdCallback.onSuccess(productIdResponse.getProducts());
                    }

                    @Override
                    public void onFailure(ErrorObject error) {
                        productIdCallback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(ErrorObject error) {
                // A failed server request ends the chain; billing is never queried.
                productIdCallback.onFailure(error);
            }
        });
    }

    public static void getProductIdSubList(Activity activity, ProductIdCallback productIdCallback) {
        new ProductIdSubRequest(activity).requestProductIdSub(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                final ProductListResponse productIdResponse = (ProductListResponse)response;
                List<String> skuList = new ArrayList<>();

                for (int i=0; i<productIdResponse.getProducts().size(); i++){
                    skuList.add(productIdResponse.getProducts().get(i).getProductId());
                }
                // Same flow as getProductIdList but for subscription products, so details come
                // from the SUBS query.
                querySkuDetails(activity, skuList, BillingClient.SkuType.SUBS, new QuerySkuDetailsCallback() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        List<ProductData>productData=productIdResponse.getProducts();
                        for (int i = 0; i < skuDetailsList.size(); i++) {
                            for (int j=0;j<productData.size();j++){
                                if(skuDetailsList.get(i).getSku().equals(productData.get(j).getProductId())){
                                    productData.get(j).setSkuDetails(skuDetailsList.get(i));
                                }
                            }
                        }
                        productIdCallback.onSuccess(productIdResponse.getProducts());
                    }

                    @Override
                    public void onFailure(ErrorObject error) {
                        productIdCallback.onFailure(error);
                    }
                });
            }

            @Override
            public void onFailure(ErrorObject error) {
                productIdCallback.onFailure(error);
            }
        });
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, PaymentCallback paymentCallback) {
        // A call made while another purchase is running is only logged; its paymentCallback is
        // never called.
        if(!isPaying){
            PaymentCallback myPaymentCallback = new PaymentCallback() {
                @Override
                public void onSuccess(PurchaseInfo purchaseInfo) {
                    paymentCallback.onSuccess(purchaseInfo);
                    // The flag is cleared after forwarding, so a new purchase started from inside
                    // the caller's onSuccess or onFailure is still refused.
                    isPaying = false;
                }

                @Override
                public void onFailure(ErrorObject error) {
                    paymentCallback.onFailure(error);
                    isPaying = false;
                }
            };
            // Each purchase uses a new PaymentManager for this activity; myPaymentCallback wraps
            // the caller's callback so it can reset isPaying.
            PaymentManager paymentManager = new PaymentManager(activity);
            paymentManager.launchInAppPurchase(paymentInfo, myPaymentCallback);
            isPaying = true;
        }else {
            SdkLog.logError("pay", "isPaying");
        }
    }

    public static void paySub(Activity activity, PaymentInfo paymentInfo, PaymentCallback paymentCallback) {
        // Same guard and flag as pay, so a subscription cannot start while an in-app purchase is
        // in progress.
        if(!isPaying){
            PaymentCallback myPaymentCallback = new PaymentCallback() {
                @Override
                public void onSuccess(PurchaseInfo purchaseInfo) {
                    paymentCallback.onSuccess(purchaseInfo);
                    isPaying = false;
                }

                @Override
                public void onFailure(ErrorObject error) {
                    paymentCallback.onFailure(error);
                    isPaying = false;
                }
            };
            PaymentManager paymentManager = new PaymentManager(activity);
            paymentManager.launchSubsPurchase(paymentInfo, myPaymentCallback);
            isPaying = true;
        }else {
            SdkLog.logError("pay", "isPaying");
        }
    }

    private static void querySkuDetails(Activity activity, List<String> skuList, @BillingClient.SkuType String itemType, QuerySkuDetailsCallback querySkuDetailsCallback) {
        QuerySkuDetailsCallback myQuerySkuDetailsCallback = new QuerySkuDetailsCallback() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                querySkuDetailsCallback.onSkuDetailsResponse(billingResult, skuDetailsList);
            }

            @Override
            public void onFailure(ErrorObject error) {
                querySkuDetailsCallback.onFailure(error);
            }
        };
        PaymentManager paymentManager = new PaymentManager(activity);
        // A new PaymentManager runs the query, and the wrapper passes both outcomes unchanged to
        // querySkuDetailsCallback.
        paymentManager.connectAndQuerySkuDetails(skuList, itemType, myQuerySkuDetailsCallback);
    }

    /**
     * itemType selects in-app or subscription purchases through the BillingClient.SkuType
     * constants.
     */
    public static void queryPurchases(Activity activity, @BillingClient.SkuType String itemType, final QueryPurchasesCallback queryPurchasesCallback) {
        PaymentManager paymentManager = new PaymentManager(activity);
        paymentManager.queryPurchases(itemType, queryPurchasesCallback);
    }

    /**
     * Unlike queryPurchases, itemType here is a plain String without the SkuType annotation.
     */
    public static void acknowledgeOrder(Activity activity, String itemType, final AcknowledgeOrderCallback callback) {
        PaymentManager paymentManager = new PaymentManager(activity);
        paymentManager.acknowledgeOrder(itemType, callback);
    }

    public static void isSubscriptionsSupported(Activity activity, final PaymentManager.SubscriptionSupportCallback callback) {
        PaymentManager paymentManager = new PaymentManager(activity);
        paymentManager.checkSubscriptionSupport(callback);
    }

    public static boolean isSandBoxMode() {
        // True when SdkVersionRequest.getDebugMode() or GameVersionRequest.getReviewMode() returns
        // true.
        return (SdkVersionRequest.getDebugMode() || GameVersionRequest.getReviewMode());
    }

    public static String getGameData() {
        return GameVersionRequest.getGameData();
    }

    public static String getSDKVersion() {
        // A fixed string held in this class, not read from build settings.
        return "1.4.3";
    }
}
