/*
 * Fetches per-user SDK configuration and hands the parsed TrackConfig to a callback supplied with
 * each fetch. A SUCCESS reply forwards the TrackConfig itself. A server error code, a null parse
 * or a transport failure each becomes an ErrorObject for the same callback.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.TrackConfig;

public class UserConfigRequest extends BaseRequest {

    /**
     * Set by fetchUserConfig and read by both result methods, so fetchUserConfig must run first on
     * this instance.
     */
    private ApiCallback callback;

    public UserConfigRequest(Activity activity) {
        super(activity);
    }

    public void fetchUserConfig(String uid, ApiCallback callback) {
        this.callback = callback;
        mRequestPackage.setUrl("/app/v2/sdk_user_config");
        mRequestPackage.setParam("uid", uid);
        setBaseParam();
        // sdk_version here is a fixed literal, not the value checked by SdkVersionRequest, and it
        // is added after setBaseParam.
        mRequestPackage.setParam("sdk_version", "1.4.3");
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
        String jsonString = (String) object;
        Gson gson = new Gson();
        TrackConfig response = gson.fromJson(jsonString, TrackConfig.class);
        if (response != null) {
            if (response.getSucc() == StatusCode.SUCCESS) {
                callback.onSuccess(response);
            } else {
                callback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            callback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("onFailure", errorObject.getMessage());
        super.onFailure(errorObject);
        // initErrorMessage converts the transport error, and its code and message are copied into
        // a new ErrorObject.
        ErrorObject errorMessageObject = initErrorMessage(errorObject);
        callback.onFailure(new ErrorObject(errorMessageObject.getCode(), errorMessageObject.getMessage()));
    }
}
