/*
 * Tells the server that the subscription under a sequence id is finished, and passes the reply to
 * the caller. requestSubFinish sets the inherited mApiCallback and writes the sequence id plus the
 * device and game fields itself, then sends asynchronously with this object as the package
 * callback. onSuccess reads the body as a ProductId and checks its status; onFailure closes the
 * loading dialog and forwards a prepared error.
 */
package com.welrator.sdk.payment.api.request.subscription;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.model.ProductId;

public class PaymentSubFinishRequest extends BaseRequest {

    public PaymentSubFinishRequest(Activity activity) {
        super(activity);
    }

    public void requestSubFinish(String sequence_id, ApiCallback apiCallback) {
        mApiCallback = apiCallback;

        mRequestPackage.setUrl("/app/v2/payment_sub_finish");
        mRequestPackage.setParam("sequence_id", sequence_id);

        // These come from BaseRequest fields as they stand at this call; String.valueOf writes a
        // null one as "null".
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
    public void onSuccess(Object response) {
        super.onSuccess(response);

        String s = (String) response;
        Gson gson = new Gson();

        // The result is typed as BaseResponse for the status check, but the object handed to
        // onSuccess is the ProductId that Gson built, so callers can cast it back.
        BaseResponse result = gson.fromJson(s, ProductId.class);
        if (result != null) {
            if (result.getSucc() == StatusCode.SUCCESS) {
                mApiCallback.onSuccess(result);
            } else {
                mApiCallback.onFailure(new ErrorObject(result.getSucc(), result.getErrorMsg()));
            }
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("PaymentSubFinish", "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());

        // Unlike DropOrderRequest this does not call super.onFailure; the dialog is closed here
        // and the prepared error is kept in mErrorObject before being forwarded.
        if (this.mLoadingDialog != null && this.mLoadingDialog.isShowing()) {
            this.mLoadingDialog.dismiss();
        }

        mErrorObject = initErrorMessage(errorObject);

        // The null check lets a failure arrive even when no callback was set, whereas onSuccess
        // calls mApiCallback without one.
        if (this.mApiCallback != null) {
            this.mApiCallback.onFailure(mErrorObject);
        }
    }
}
