/*
 * Signs in with a Google id, plus a token when one is given, by posting to /app/v2/google_login
 * and handing the result to a StatusCallback. loginGoogle stores the callback and starts the async
 * call. onSuccess parses the reply into GoogleAccountWithToken and routes it by its code to
 * onSuccess, onStatusChanged or onFailure.
 */
package com.welrator.sdk.account.google;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.guest.model.GoogleAccountWithToken;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

public class GoogleLoginRequest extends BaseRequest {

    private StatusCallback listener;

    public GoogleLoginRequest(Activity activity) {
        super(activity);
    }

    public void loginGoogle(String googleId, String googleToken,
                            StatusCallback listener){
        this.listener = listener;
        mRequestPackage.setUrl("/app/v2/google_login");
        mRequestPackage.setParam("google_id", googleId);
        // google_token is only sent when it is non-null and non-empty; google_id is passed as
        // given, without String.valueOf.
        if (!TextUtils.isEmpty(googleToken))
            mRequestPackage.setParam("google_token", googleToken);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        GoogleAccountWithToken accountInfo = new Gson().fromJson((String) json, GoogleAccountWithToken.class);
        if (accountInfo != null) {
            // Three outcomes: SUCCESS builds a ContentItem that carries the uid token. 50511 goes
            // to onStatusChanged with 4 as its first argument, followed by the server's code and
            // message. Every other code goes to onFailure.
            switch (accountInfo.getSucc()) {
                case StatusCode.SUCCESS:
                    ContentItem contentItem = new ContentItem(
                            accountInfo.getUid(),
                            accountInfo.getUidToken(),
                            LoginType.GOOGLE,
                            accountInfo.getGlId(),
                            accountInfo.getSign());

                    listener.onSuccess(contentItem);

                    break;
                case 50511:
                    listener.onStatusChanged(4, accountInfo.getSucc(), accountInfo.getErrorMsg());
                    break;
                default:
                    listener.onFailure(accountInfo.getSucc(), accountInfo.getErrorMsg());
            }

        } else {
            // A null parse result, which Gson gives for a null or empty body, is reported as
            // DATA_ERROR with the localized data_error text.
            listener.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        super.onFailure(errorObject);
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }
}
