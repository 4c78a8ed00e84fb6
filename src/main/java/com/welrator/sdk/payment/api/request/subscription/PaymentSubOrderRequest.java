/*
 * Reports a completed in-app subscription purchase to the server under a sequence id, with the
 * billing order id, signature, pay method and details, and returns the server's coupon data.
 * requestSubOrder logs the billing fields, reads the uid from the current login session, fills the
 * request package with those plus the device and game fields, and sends it through
 * executeAsync(true, false) with this object as callback. onSuccess parses the body as a CouponId;
 * onFailure closes the loading dialog and forwards a prepared error.
 */
package com.welrator.sdk.payment.api.request.subscription;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrator.sdk.R;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.login.LoginSession;
import com.welrator.sdk.response.model.CouponId;

public class PaymentSubOrderRequest extends BaseRequest {

    public PaymentSubOrderRequest(Activity activity) {
        super(activity);
    }

    public void requestSubOrder(String sequence_id, int sid, String iab_order_id, String iab_signature,
                                String iab_pay_method, String iab_details, ApiCallback apiCallback) {
        mApiCallback = apiCallback;

        SdkLog.logDebug("PaymentSubAndroidOrder", "sequenceId : " + sequence_id);
        SdkLog.logDebug("PaymentSubAndroidOrder", "iabOrderId : " + iab_order_id);
        SdkLog.logDebug("PaymentSubAndroidOrder", "iabSignature : " + iab_signature);
        SdkLog.logDebug("PaymentSubAndroidOrder", "iabPayMethod : " + iab_pay_method);
        SdkLog.logDebug("PaymentSubAndroidOrder", "iabDetails : " + iab_details);

        // The uid comes from the LoginSession singleton at call time rather than from the caller,
        // so getSession() must return a session here or this line throws.
        String uid = LoginSession.getInstance().getSession().getUid();

        mRequestPackage.setUrl("/app/v2/payment_sub_android_order");
        mRequestPackage.setParam("sequence_id", sequence_id);
        mRequestPackage.setParam("uid", uid);
        mRequestPackage.setParam("sid", String.valueOf(sid));
        // iab_order_id and iab_signature go through String.valueOf, so null becomes "null";
        // iab_pay_method and iab_details are passed as given.
        mRequestPackage.setParam("iab_order_id", String.valueOf(iab_order_id));
        mRequestPackage.setParam("iab_signature", String.valueOf(iab_signature));
        mRequestPackage.setParam("iab_pay_method", iab_pay_method);
        mRequestPackage.setParam("iab_details", iab_details);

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
    public void onSuccess(Object response) {
        super.onSuccess(response);

        String s = (String) response;
        Gson gson = new Gson();

        CouponId result = null;
        // Gson reports malformed text as JsonSyntaxException; catching it keeps result null
        // instead of letting the exception leave onSuccess.
        try {
            result = gson.fromJson(s, CouponId.class);
        } catch (JsonSyntaxException e) {
            SdkLog.logError("PaymentSubAndroidOrder", e.getMessage());
        }
        // succ is not checked here. Any non-null CouponId goes to onSuccess, and an empty body or
        // one that is not JSON fails with 997.
        if (result != null) {
            mApiCallback.onSuccess(result);
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("PaymentSubAndroidOrder", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());

        // Same teardown as the finish request: close a showing loading dialog, store the prepared
        // error in mErrorObject, and forward it only if a callback exists; super.onFailure is not
        // called.
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }

        mErrorObject = initErrorMessage(errorObject);

        if (this.mApiCallback != null) {
            this.mApiCallback.onFailure(mErrorObject);
        }
    }
}
