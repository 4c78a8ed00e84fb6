/*
 * Signs in to an email account without a password by posting email_id, the base parameters and a
 * sign to email_play. playLogin stores the callback and starts the asynchronous call. onSuccess
 * parses the reply as EmailLoginInfo, the type EmailLoginRequest also uses. Results and transport
 * errors reach the stored callback the same way as in that class.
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
 * Signs in with an email_id and sign instead of a password. It reports through
 * StatusCallback.onSuccess() like EmailLoginRequest.
 */
public class EmailPlayRequest extends BaseRequest {

    /**
     * Assigned in playLogin before executeAsync and read by both callbacks, so it must be non-null
     * when a reply arrives.
     */
    private StatusCallback listener;

    public EmailPlayRequest(Activity context) {
        super(context);
    }

    public void playLogin(String emailId, String sign, StatusCallback callback) {
        listener = callback;
        mRequestPackage.setUrl("/app/v2/email_play");
        mRequestPackage.setParam("email_id", emailId);
        setBaseParam();
        // sign is added after setBaseParam, as in EmailBindRequest and FastLoginRequest. Neither
        // emailId nor sign is wrapped in String.valueOf, so a null value reaches setParam
        // unchanged.
        mRequestPackage.setParam("sign", sign);

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        EmailLoginInfo emailLoginInfo = gson.fromJson(str, EmailLoginInfo.class);
        if (emailLoginInfo != null) {
            if (emailLoginInfo.getSucc() == StatusCode.SUCCESS) {
                // The ContentItem carries the email_id and sign from this reply, not the ones
                // passed in.
                // login type 2: email account
                ContentItem contentItem = new ContentItem(emailLoginInfo.getUid(),
                        emailLoginInfo.getUidToken(), LoginType.EMAIL, emailLoginInfo.getEmailId(), emailLoginInfo.getSign());
                listener.onSuccess(contentItem);
            } else {
                // Any other succ value is forwarded as the error code with the server's errorMsg.
                listener.onFailure(emailLoginInfo.getSucc(), emailLoginInfo.getErrorMsg());
            }
        } else {
            // Gson returned null, as for an empty body. This is reported as DATA_ERROR with the
            // localized data_error text.
            listener.onFailure(StatusCode.DATA_ERROR, getString("data_error"));
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() + " " + error.getMessage());
        // The raw transport error is logged and forwarded unchanged.
        listener.onFailure(error.getCode(), error.getMessage());
    }

}
