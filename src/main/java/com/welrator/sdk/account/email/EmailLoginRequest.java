/*
 * Signs in by posting email, password and the base parameters to email_login. loginEmail keeps the
 * callback and starts the asynchronous call. The reply arrives in onSuccess, where it is parsed
 * into EmailLoginInfo, or in onFailure. Either way the stored callback gets a ContentItem or an
 * error code and message.
 */
package com.welrator.sdk.account.email;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.response.email.EmailLoginInfo;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

/**
 * Signs in with email and password and hands the session to StatusCallback.onSuccess() as a login
 * type 2 ContentItem.
 */
public class EmailLoginRequest extends BaseRequest {

    /**
     * Assigned in loginEmail before executeAsync and used by both callbacks, so it must be
     * non-null when a reply arrives.
     */
    private StatusCallback listener;

    public EmailLoginRequest(Activity context) {
        super(context);
    }

    public void loginEmail(String email, String passwd, StatusCallback callback) {
        listener = callback;
        mRequestPackage.setUrl("/app/v2/email_login");
        mRequestPackage.setParam("email", email);
        mRequestPackage.setParam("passwd", passwd);
        setBaseParam();

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        // The payload must be a String; any other type fails this cast.
        String str = (String) jsonObject;
        Gson gson = new Gson();
        EmailLoginInfo emailLoginInfo = gson.fromJson(str, EmailLoginInfo.class);
        if (emailLoginInfo != null) {
            // Any other succ value is passed on as the error code together with the server's
            // errorMsg.
            if (emailLoginInfo.getSucc() == StatusCode.SUCCESS) {
                // login type 2: email account
                ContentItem contentItem = new ContentItem(emailLoginInfo.getUid(),
                        emailLoginInfo.getUidToken(), LoginType.EMAIL, emailLoginInfo.getEmailId(), emailLoginInfo.getSign());
                listener.onSuccess(contentItem);
            } else {
                listener.onFailure(emailLoginInfo.getSucc(), emailLoginInfo.getErrorMsg());
            }
        } else {
            // Reached when Gson returns null, as for an empty body. It is reported as DATA_ERROR
            // with the localized data_error text.
            listener.onFailure(StatusCode.DATA_ERROR, getString("data_error"));
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        // The raw transport error is logged and forwarded as is, without going through
        // initErrorMessage.
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() + " " + error.getMessage());
        listener.onFailure(error.getCode(), error.getMessage());
    }

}
