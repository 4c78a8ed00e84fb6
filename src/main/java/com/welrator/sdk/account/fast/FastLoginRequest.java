/*
 * Signs in to an existing fast (guest) account by posting fast_id, the base parameters and sign to
 * fast_login. fastLogin stores the callback and starts the asynchronous call. On success the
 * reply, parsed as FastLoginInfo, becomes a ContentItem tagged LoginType.FAST. Rejections, empty
 * replies and transport errors all go to the callback's onFailure.
 */
package com.welrator.sdk.account.fast;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.response.fast.FastLoginInfo;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

/**
 * 快速置入Request
 */
public class FastLoginRequest extends BaseRequest {

    /**
     * Set in fastLogin before executeAsync and read by both callbacks, so it must be non-null when
     * a reply arrives.
     */
    private StatusCallback listener;

    public FastLoginRequest(Activity context) {
        super(context);
    }

    public void fastLogin(String fastId, String sign, StatusCallback callback) {
        listener = callback;
        mRequestPackage.setUrl("/app/v2/fast_login");
        mRequestPackage.setParam("fast_id", fastId);
        setBaseParam();
        // A null sign is sent as the text "null" because of String.valueOf, while fastId is passed
        // as is.
        mRequestPackage.setParam("sign", String.valueOf(sign));

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        FastLoginInfo fastLoginInfo = gson.fromJson(str, FastLoginInfo.class);
        if (fastLoginInfo != null) {
            if (fastLoginInfo.getSucc() == StatusCode.SUCCESS) {
                // The fastId and sign from this reply, not the ones sent, go into the ContentItem.
                // login type 1: fast (guest) account
                ContentItem contentItem = new ContentItem(fastLoginInfo.getUid(),
                        fastLoginInfo.getUidToken(), LoginType.FAST, fastLoginInfo.getFastId(), fastLoginInfo.getSign());
                listener.onSuccess(contentItem);
            } else {
                listener.onFailure(fastLoginInfo.getSucc(), fastLoginInfo.getErrorMsg());
            }
        } else {
            // Gson returned null, as for an empty body. This is reported as DATA_ERROR with the
            // localized data_error text.
            listener.onFailure(StatusCode.DATA_ERROR, getString("data_error"));
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        super.onFailure(error);
        // mErrorObject is read after super.onFailure(error) runs, so that call must stay first.
        // The raw error object is not forwarded directly.
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }

}
