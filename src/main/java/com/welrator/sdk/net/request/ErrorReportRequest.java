/*
 * Sends an SDK error report (uid, error id, message and extra data) and relays the outcome to a
 * callback supplied with each call rather than at construction. reportError stores that callback
 * in a field, and both overridden result methods read that field, so reportError must have run on
 * this instance first.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.PlainResponse;

public class ErrorReportRequest extends BaseRequest {
    private ApiCallback errorCallback;

    public ErrorReportRequest(Activity activity) {
        super(activity);
    }

    public void reportError(String uid, long errorId, String msg, String errData, ApiCallback callback) {
        this.errorCallback = callback;
        mRequestPackage.setUrl("/app/v2/sdk_error");
        // String.valueOf sends a null uid as the text null.
        mRequestPackage.setParam("uid", String.valueOf(uid));
        mRequestPackage.setParam("sid", "1");
        mRequestPackage.setParam("error_id", String.valueOf(errorId));
        mRequestPackage.setParam("msg", msg);
        mRequestPackage.setParam("data", errData);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        // Passes false to executeAsync, while UserBindCheckRequest and UserConfigRequest pass
        // true.
        executeAsync(false);
    }

    @Override
    public void onSuccess(Object object) {
        // The base class's success handling runs first, and then the body is parsed as a
        // PlainResponse.
        super.onSuccess(object);
        String jsonString = (String) object;
        Gson gson = new Gson();
        PlainResponse response = gson.fromJson(jsonString, PlainResponse.class);
        if (response != null) {
            if (response.getSucc() == StatusCode.SUCCESS) {
                errorCallback.onSuccess(response);
            } else {
                errorCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            errorCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("onFailure", errorObject.getMessage());
        super.onFailure(errorObject);
        // initErrorMessage converts the transport error, and its code and message are copied into
        // a fresh ErrorObject for the stored callback.
        ErrorObject errorMessageObject = initErrorMessage(errorObject);
        errorCallback.onFailure(new ErrorObject(errorMessageObject.getCode(), errorMessageObject.getMessage()));
    }
}
