/*
 * Reports a store purchase to /app/v2/payment_android_drop_order, then passes the server's
 * BaseResponse, or an ErrorObject, to an ApiCallback held in its own field. dropOrder sets the
 * base parameters first, then the purchase token, product id and order details, and starts the
 * async call. onSuccess and onFailure read the stored callback.
 */
package com.welrator.sdk.api.request.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

public class DropOrderRequest extends BaseRequest {
    /**
     * Kept apart from the inherited mApiCallback, which this class never sets.
     */
    private ApiCallback callback;

    /**
     * Constructor of DropOrderRequest.
     *
     * @param activity
     * Activity
     */
    public DropOrderRequest(Activity activity) {
        super(activity);
    }

    public void dropOrder(String purchaseToken, String productId, String iabOrderId, String iabSignature,
                               String iabPayMethod, String iabDetails, ApiCallback callback){
        this.callback = callback;
        mRequestPackage.setUrl("/app/v2/payment_android_drop_order");
        setBaseParam();
        mRequestPackage.setParam("purchaseToken",purchaseToken);
        mRequestPackage.setParam("product_id", productId);
        // Only iab_order_id and iab_signature go through String.valueOf, so a null there becomes
        // the text "null"; the other purchase fields are passed as given.
        mRequestPackage.setParam("iab_order_id", String.valueOf(iabOrderId));
        mRequestPackage.setParam("iab_signature", String.valueOf(iabSignature));
        mRequestPackage.setParam("iab_pay_method", iabPayMethod);
        mRequestPackage.setParam("iab_details", iabDetails);
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        BaseResponse response = new Gson().fromJson((String) json, BaseResponse.class);

        if (response != null) {
            if (response.getSucc() == StatusCode.SUCCESS) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            // The fallback message is looked up by name through getString("data_error") rather
            // than through R.string.
            callback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("onFailure", errorObject.getMessage());
        super.onFailure(errorObject);
        // The argument is first logged and passed to super.onFailure, then run through
        // initErrorMessage. The result's code and message are copied into a new ErrorObject for
        // the callback.
        ErrorObject error = initErrorMessage(errorObject);
        callback.onFailure(new ErrorObject(error.getCode(), error.getMessage()));
    }
}
