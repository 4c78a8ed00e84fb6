/*
 * Reports a subscription purchase as dropped to the server and relays the result to the caller's
 * ApiCallback. requestDropOrder stores the callback, fills the request package with the billing
 * fields and the base parameters, registers this object as the package callback and sends
 * asynchronously. The reply comes back through onSuccess or onFailure, which pass on either the
 * parsed BaseResponse or an ErrorObject.
 */
package com.welrator.sdk.payment.api.request.subscription;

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
     * Kept in this class's own field and set on each requestDropOrder call, before the send
     * starts; onSuccess and onFailure call it without a null check.
     */
    private ApiCallback apiCallback;

    public DropOrderRequest(Activity activity) {
        super(activity);
    }

    public void requestDropOrder(String purchaseToken,String product_id,String iab_order_id,
                                 String iab_signature,String iab_pay_method, String iab_details,ApiCallback callback) {

        this.apiCallback = callback;

        mRequestPackage.setUrl("/app/v2/payment_sub_android_drop_order");

        mRequestPackage.setParam("purchaseToken", purchaseToken);
        mRequestPackage.setParam("product_id", product_id);
        // String.valueOf writes a null order id or signature as the text "null", while the other
        // fields are passed as given.
        mRequestPackage.setParam("iab_order_id", String.valueOf(iab_order_id));
        mRequestPackage.setParam("iab_signature", String.valueOf(iab_signature));
        mRequestPackage.setParam("iab_pay_method", iab_pay_method);
        mRequestPackage.setParam("iab_details", iab_details);
        // Base parameters come from setBaseParam here, whereas the other subscription requests
        // write os_sys, device and game fields one by one.
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

        // The body must arrive as a String; it is read only as a BaseResponse, so only the status
        // and message are used.
        String s = (String) response;
        Gson gson = new Gson();

        BaseResponse result = gson.fromJson(s, BaseResponse.class);

        // Gson returns null for an empty body, which ends in DATA_ERROR; a body that is not JSON
        // makes fromJson throw instead.
        if (result != null) {
            if (result.getSucc() == StatusCode.SUCCESS) {
                apiCallback.onSuccess(result);
            } else {
                apiCallback.onFailure(new ErrorObject(result.getSucc(), result.getErrorMsg()));
            }
        } else {
            apiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("onFailure", errorObject.getMessage());

        super.onFailure(errorObject);

        // The code and message passed on come from what initErrorMessage returns, not from the
        // incoming object.
        errorObject = initErrorMessage(errorObject);

        apiCallback.onFailure(new ErrorObject(errorObject.getCode(), errorObject.getMessage()));
    }
}
