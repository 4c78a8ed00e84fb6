/*
 * Asks the server whether a user id has bindings and delivers the parsed UserBindCheckData to a
 * UserBindCheckCallback, which takes a code and a message directly instead of an ErrorObject. The
 * callback is supplied with each call and stored in a field, so both overridden result methods
 * need checkUserBind to have run on this instance. Transport failures pass through
 * initErrorMessage before they reach it.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.core.util.SdkLog;

public class UserBindCheckRequest extends BaseRequest {
    private UserBindCheckCallback bindCallback;

    public UserBindCheckRequest(Activity activity) {
        super(activity);
    }

    public void checkUserBind(String userId, UserBindCheckCallback callback) {
        this.bindCallback = callback;
        mRequestPackage.setUrl("/app/v2/user_bind_check");
        setBaseParam();
        // uid is set after setBaseParam, and String.valueOf sends a null id as the text null.
        mRequestPackage.setParam("uid", String.valueOf(userId));
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object object) {
        // The base class's success handling runs before the body is parsed.
        super.onSuccess(object);
        String jsonString = (String) object;
        Gson gson = new Gson();
        UserBindCheckData bindCheckData = gson.fromJson(jsonString, UserBindCheckData.class);
        if (bindCheckData != null) {
            if (bindCheckData.getSucc() == StatusCode.SUCCESS) {
                bindCallback.onSuccess(bindCheckData);
            } else {
                bindCallback.onFailure(bindCheckData.getSucc(), bindCheckData.getErrorMsg());
            }
        } else {
            // A body that Gson parses to null, such as an empty string, is reported as DATA_ERROR.
            bindCallback.onFailure(StatusCode.DATA_ERROR, getString("data_error"));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError("onFailure", errorObject.getMessage());
        super.onFailure(errorObject);
        // The converted code and message are passed to the callback as two separate arguments.
        ErrorObject errorMessageObject = initErrorMessage(errorObject);
        bindCallback.onFailure(errorMessageObject.getCode(), errorMessageObject.getMessage());
    }
}
