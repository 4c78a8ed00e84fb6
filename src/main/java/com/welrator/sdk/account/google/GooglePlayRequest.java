/*
 * Checks a Google Play id and its signature against /app/v2/google_play and, on success, hands the
 * caller a ContentItem with LoginType.GOOGLE. verifyGooglePlay stores the StatusCallback and
 * starts the async call. The reply comes back through onSuccess or onFailure, and both of them
 * need that stored listener.
 */
package com.welrator.sdk.account.google;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.guest.model.GooglePlayAccount;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

public class GooglePlayRequest extends BaseRequest {

    private StatusCallback listener;

    public GooglePlayRequest(Activity activity) {
        super(activity);
    }

    public void verifyGooglePlay(String glId, String glSign,
                            StatusCallback listener){
        this.listener = listener;
        mRequestPackage.setUrl("/app/v2/google_play");
        mRequestPackage.setParam("gl_id", glId);
        setBaseParam();
        // Both values are passed as given, so a null gl_id or gl_sign reaches setParam as null
        // rather than as the text "null".
        mRequestPackage.setParam("gl_sign", glSign);
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        GooglePlayAccount accountInfo = new Gson().fromJson((String) json, GooglePlayAccount.class);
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
                // Unlike GoogleLoginRequest, no code leads to a status-change callback here; every
                // non-success code goes to onFailure.
                listener.onFailure(accountInfo.getSucc(), accountInfo.getErrorMsg());
            }

        } else {
            listener.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        super.onFailure(errorObject);
        // Forwards the code and message of the inherited mErrorObject after super.onFailure has
        // run.
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }
}
