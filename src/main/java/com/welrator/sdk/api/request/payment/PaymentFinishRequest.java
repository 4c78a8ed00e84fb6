/*
 * Tells /app/v2/payment_finish that the payment with a given sequence id is done, and returns the
 * ProductId reply to the caller's ApiCallback. finishPayment stores the callback in the inherited
 * mApiCallback. It builds the request from sequence_id plus device and game fields that it lists
 * itself, without calling setBaseParam.
 */
package com.welrator.sdk.api.request.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.model.ProductId;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

public class PaymentFinishRequest extends BaseRequest {

    public PaymentFinishRequest(Activity activity) {
        super(activity);
    }

    public void finishPayment(String sequenceId, ApiCallback callback){
        mApiCallback = callback;
        mRequestPackage.setUrl("/app/v2/payment_finish");
        mRequestPackage.setParam("sequence_id", sequenceId);
        // Each inherited field goes through String.valueOf, so a null one becomes the text "null"
        // rather than being dropped.
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("system_number", String.valueOf(mSystemNumber));
        mRequestPackage.setParam("device_id", String.valueOf(mDeviceId));
        mRequestPackage.setParam("game", String.valueOf(mGame));
        mRequestPackage.setParam("game_version", String.valueOf(mGameVersion));
        mRequestPackage.setParam("timestamp", String.valueOf(mTimestamp));
        mRequestPackage.setParam("ip", String.valueOf(mIp));
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        ProductId response = new Gson().fromJson((String) json, ProductId.class);

        if (response != null) {
            // Only SUCCESS forwards the parsed ProductId; any other code is wrapped in a new
            // ErrorObject with the server's message.
            if (response.getSucc() == StatusCode.SUCCESS) {
                mApiCallback.onSuccess(response);
            } else {
                mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        // Does not call super.onFailure. Instead it closes mLoadingDialog if it is showing, stores
        // the initErrorMessage result in mErrorObject and passes that object on, and it skips the
        // callback when finishPayment never set one.
        SdkLog.logError("PaymentFinish", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
        }
        mErrorObject = initErrorMessage(errorObject);
        if (mApiCallback != null) {
            mApiCallback.onFailure(mErrorObject);
        }
    }
}
