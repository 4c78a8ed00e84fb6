/*
 * Posts a completed store order to /app/v2/payment_android_order for the logged-in user and hands
 * the parsed CouponId, or an ErrorObject, to an ApiCallback. requestOrder logs the order fields,
 * takes the uid from the LoginSession singleton and adds the purchase and device parameters. It
 * then starts the call with executeAsync(true, false), the only request here that passes a second
 * argument. onSuccess and onFailure both use mApiCallback, which requestOrder sets first.
 */
package com.welrator.sdk.api.request.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrator.sdk.R;
import com.welrator.sdk.response.model.CouponId;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.login.LoginSession;

public class PaymentOrderRequest extends BaseRequest {

    public PaymentOrderRequest(Activity activity) {
        super(activity);
    }

    public void requestOrder(String sequenceId, int sid, String iabOrderId, String iabSignature,
                             String iabPayMethod, String iabDetails, ApiCallback callback){
        mApiCallback = callback;
        SdkLog.logDebug("PaymentAndroidOrder", "sequenceId : " + sequenceId);
        SdkLog.logDebug("PaymentAndroidOrder", "iabOrderId : " + iabOrderId);
        SdkLog.logDebug("PaymentAndroidOrder", "iabSignature : " + iabSignature);
        SdkLog.logDebug("PaymentAndroidOrder", "iabPayMethod : " + iabPayMethod);
        SdkLog.logDebug("PaymentAndroidOrder", "iabDetails : " + iabDetails);
        // The result of getSession() is dereferenced directly, so requestOrder needs an active
        // session and must be called after login.
        String uid = LoginSession.getInstance().getSession().getUid();
        mRequestPackage.setUrl("/app/v2/payment_android_order");
        mRequestPackage.setParam("sequence_id", sequenceId);
        mRequestPackage.setParam("uid", uid);
        // sid is an int, so String.valueOf gives its decimal text; for example, 42 becomes "42".
        mRequestPackage.setParam("sid", String.valueOf(sid));
        mRequestPackage.setParam("iab_order_id", String.valueOf(iabOrderId));
        mRequestPackage.setParam("iab_signature", String.valueOf(iabSignature));
        mRequestPackage.setParam("iab_pay_method", iabPayMethod);
        mRequestPackage.setParam("iab_details", iabDetails);
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("system_number", String.valueOf(mSystemNumber));
        mRequestPackage.setParam("device_id", String.valueOf(mDeviceId));
        mRequestPackage.setParam("game", String.valueOf(mGame));
        mRequestPackage.setParam("game_version", String.valueOf(mGameVersion));
        mRequestPackage.setParam("timestamp", String.valueOf(mTimestamp));
        mRequestPackage.setParam("ip", String.valueOf(mIp));
        mRequestPackage.setApiCallback(this);
        executeAsync(true, false);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        // The JSON check is skipped for this request, so a reply that is not JSON fails here with
        // 997.
        CouponId response = null;
        // A JsonSyntaxException is logged and leaves response null, so it takes the same
        // DATA_ERROR path as an empty body.
        try {
            response = new Gson().fromJson((String) json, CouponId.class);
        } catch (JsonSyntaxException e) {
            SdkLog.logError("PaymentAndroidOrder", e.getMessage());
        }

        // Unlike the other payment requests, no succ code is checked: any parsed CouponId reaches
        // onSuccess, whatever its code.
        if (response != null) {
            mApiCallback.onSuccess(response);
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("PaymentAndroidOrder", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());
        // Closes the loading dialog directly instead of calling super.onFailure. It then converts
        // the error with initErrorMessage and stores it in mErrorObject before passing it on.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        mErrorObject = initErrorMessage(errorObject);
        if (mApiCallback != null) {
            mApiCallback.onFailure(mErrorObject);
        }
    }
}
