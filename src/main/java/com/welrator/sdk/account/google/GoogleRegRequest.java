/*
 * Sends a Google sign-up to /app/v2/google_reg with profile fields and the device country, then
 * maps the reply to StatusCallback outcomes. registerGoogle stores the listener, builds
 * mRequestPackage and starts the async call. onSuccess and onFailure read that listener, so
 * registerGoogle must be called first.
 */
package com.welrator.sdk.account.google;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.guest.model.GoogleRegAccount;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.CountryHelper;

/**
 * Registers a new account from a Google id and passes it on through onSuccess, the same as a
 * login.
 */
public class GoogleRegRequest extends BaseRequest {

    private StatusCallback listener;

    public GoogleRegRequest(Activity activity) {
        super(activity);
    }

    public void registerGoogle(String googleId, String googleToken, String email, String birth,
                               String username, StatusCallback listener){
        this.listener = listener;
        mRequestPackage.setUrl("/app/v2/google_reg");
        // String.valueOf passes a null google_id, email, birth or username to setParam as the text
        // "null"; google_token is the only field that is skipped when empty.
        mRequestPackage.setParam("google_id", String.valueOf(googleId));
        if (!TextUtils.isEmpty(googleToken))
            mRequestPackage.setParam("google_token", googleToken);
        mRequestPackage.setParam("email", String.valueOf(email));
        mRequestPackage.setParam("birthday", String.valueOf(birth));
        mRequestPackage.setParam("username", String.valueOf(username));
        setBaseParam();
        // country is added after the base parameters and comes from CountryHelper.getCountry, not
        // from the caller.
        mRequestPackage.setParam("country", CountryHelper.getCountry());
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        // GoogleRegAccount supplies the same uid, uid token, Google id and sign getters that the
        // login request reads.
        GoogleRegAccount accountInfo = new Gson().fromJson((String) json, GoogleRegAccount.class);
        if (accountInfo != null) {
            if (accountInfo.getSucc() == StatusCode.SUCCESS) {
                ContentItem contentItem = new ContentItem(
                        accountInfo.getUid(),
                        accountInfo.getUidToken(),
                        LoginType.GOOGLE,
                        accountInfo.getGlId(),
                        accountInfo.getSign());

                listener.onSuccess(contentItem);

            } else {
                // Any code but SUCCESS goes to onFailure; onStatusChanged is never called by this
                // class.
                listener.onFailure(accountInfo.getSucc(), accountInfo.getErrorMsg());
            }

        } else {
            listener.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        super.onFailure(errorObject);
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }
}
