/*
 * Binds an email and password to an existing fast account. It posts fast_id, email, passwd, the
 * base parameters and a sign to email_bind. bindEmail stores the callback and starts the
 * asynchronous call. The BaseRequest machinery later calls onSuccess or onFailure on this object,
 * and both report to that stored callback. A successful reply is turned into a ContentItem tagged
 * LoginType.EMAIL.
 */
package com.welrator.sdk.account.email;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.response.email.EmailLoginResult;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

public class EmailBindRequest extends BaseRequest {

    /**
     * Set by bindEmail and read by both callbacks, so bindEmail must run before any reply arrives.
     * A later bindEmail on the same object replaces it.
     */
    private DataCallback listener;

    public EmailBindRequest(Activity context) {
        super(context);
    }

    public void bindEmail(String fastId, String email, String passwd, String sign, DataCallback callback) {
        listener = callback;
        mRequestPackage.setUrl("/app/v2/email_bind");
        // String.valueOf turns a null fastId, email or passwd into the text "null" rather than
        // passing null on.
        mRequestPackage.setParam("fast_id", String.valueOf(fastId));
        mRequestPackage.setParam("email", String.valueOf(email));
        mRequestPackage.setParam("passwd", String.valueOf(passwd));
        setBaseParam();
        mRequestPackage.setParam("sign", sign);

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        EmailLoginResult emailLoginResult = gson.fromJson(str, EmailLoginResult.class);
        if (emailLoginResult != null) {
            // Any other succ value is forwarded as the error code together with the server's
            // errorMsg.
            if (emailLoginResult.getSucc() == StatusCode.SUCCESS) {
                // login type 2: email account
                ContentItem contentItem = new ContentItem(emailLoginResult.getUid(),
                        emailLoginResult.getUidToken(), LoginType.EMAIL, emailLoginResult.getEmailId(), emailLoginResult.getSign());
                listener.onSuccess(contentItem);
            } else {
                listener.onFailure(emailLoginResult.getSucc(), emailLoginResult.getErrorMsg());
            }
        } else {
            // Null here means Gson found nothing to parse, as with an empty body. It is reported
            // as DATA_ERROR with the localized data_error text.
            listener.onFailure(StatusCode.DATA_ERROR, getString("data_error"));
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        // The error first goes through initErrorMessage, and the code and message of the object it
        // returns are what the callback receives.
        ErrorObject errorObject = initErrorMessage(error);
        listener.onFailure(errorObject.getCode(), errorObject.getMessage());
    }
}
