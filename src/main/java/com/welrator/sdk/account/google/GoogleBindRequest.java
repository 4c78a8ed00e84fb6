/*
 * Links a Google identity to an existing fast account by posting to /app/v2/google_bind, then
 * turns the reply into a ContentItem for the caller's DataCallback. bindGoogle stores the
 * callback, fills mRequestPackage, registers this object as the API callback and starts the async
 * call. The reply comes back through onSuccess or onFailure, which both forward to the stored
 * listener, so bindGoogle must run before either of them.
 */
package com.welrator.sdk.account.google;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.guest.model.GoogleAccount;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

public class GoogleBindRequest extends BaseRequest {
    private DataCallback listener;

    public GoogleBindRequest(Activity activity) {
        super(activity);
    }

    public void bindGoogle(String fastId, String googleId, String googleToken, String email, String birth, String username,
                           String fastSign, DataCallback listener){
        this.listener = listener;
        mRequestPackage.setUrl("/app/v2/google_bind");
        // String.valueOf turns a null argument into the text "null", so fast_id, google_id, email,
        // birthday, username and fast_sign reach setParam even when the caller passes null;
        // google_token alone is left out when null or empty.
        mRequestPackage.setParam("fast_id", String.valueOf(fastId));
        mRequestPackage.setParam("google_id", String.valueOf(googleId));
        if (!TextUtils.isEmpty(googleToken))
            mRequestPackage.setParam("google_token", googleToken);
        mRequestPackage.setParam("email", String.valueOf(email));
        mRequestPackage.setParam("birthday", String.valueOf(birth));
        mRequestPackage.setParam("username", String.valueOf(username));
        setBaseParam();
        mRequestPackage.setParam("fast_sign", String.valueOf(fastSign));
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        // Gson returns null for a null or empty body, and that case goes to the DATA_ERROR branch
        // below.
        GoogleAccount accountInfo = new Gson().fromJson((String) json, GoogleAccount.class);
        if (accountInfo != null) {
            if (accountInfo.getSucc() == StatusCode.SUCCESS) {

                // The second argument is left empty here, whereas the login, Play and registration
                // requests pass getUidToken() from their replies.
                ContentItem contentItem = new ContentItem(
                        accountInfo.getUid(),
                        "",
                        LoginType.GOOGLE,
                        accountInfo.getGlId(),
                        accountInfo.getSign());
                listener.onSuccess(contentItem);

            } else {
                // A parsed reply with any code other than SUCCESS is passed on with the server's
                // own code and message.
                listener.onFailure(accountInfo.getSucc() , accountInfo.getErrorMsg());
            }
        } else {
            listener.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        super.onFailure(errorObject);
        // Reports the inherited mErrorObject rather than the errorObject argument, after
        // super.onFailure has run.
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }
}
