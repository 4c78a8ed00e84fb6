/*
 * Creates a fast (guest) account. fastRegister joins OS_SYS, game, system number, device id, game
 * version, timestamp and ip into one string and has JNITool compute a key from it. It then posts
 * that key with the base parameters and device country to fast_reg. The reply is parsed as
 * FastGameInfo and reaches the stored callback as a LoginType.FAST ContentItem or as an error code
 * and message.
 */
package com.welrator.sdk.account.fast;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.response.fast.FastGameInfo;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.CountryHelper;
import com.welrator.sdk.core.util.JNITool;

/**
 * Creates a fast (guest) account from device data. It returns the account as a login type 1
 * ContentItem through StatusCallback.onSuccess().
 */
public class FastRegisterRequest extends BaseRequest {

    /**
     * Assigned in fastRegister before executeAsync and read by both callbacks, so it must be
     * non-null when a reply arrives.
     */
    private StatusCallback listener;

    public FastRegisterRequest(Activity context) {
        super(context);
    }

    public void fastRegister(StatusCallback callback) {
        listener = callback;
        // String.valueOf(OS_SYS) makes the whole expression a string concatenation from its first
        // operand. The field order matters, since any change alters the input given to getRK.
        String str = String.valueOf(OS_SYS) + mGame + mSystemNumber + mDeviceId + mGameVersion + mTimestamp + mIp;
        String key = JNITool.getInstance().getRK(str);

        mRequestPackage.setUrl("/app/v2/fast_reg");
        setBaseParam();
        // A null key is sent as the text "null".
        mRequestPackage.setParam("key", String.valueOf(key));
        mRequestPackage.setParam("country", CountryHelper.getCountry());

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        FastGameInfo fastGameInfo = gson.fromJson(str, FastGameInfo.class);
        if (fastGameInfo != null) {
            if (fastGameInfo.getSucc() == StatusCode.SUCCESS) {
                // login type 1: fast (guest) account
                ContentItem contentItem = new ContentItem(fastGameInfo.getUid(),
                        fastGameInfo.getUidToken(), LoginType.FAST, fastGameInfo.getFastId(), fastGameInfo.getSign());
                listener.onSuccess(contentItem);
            } else {
                // Any other succ value is forwarded as the error code with the server's errorMsg.
                listener.onFailure(fastGameInfo.getSucc(), fastGameInfo.getErrorMsg());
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
        // Reads mErrorObject only after super.onFailure(error), the same order FastLoginRequest
        // relies on.
        listener.onFailure(mErrorObject.getCode(), mErrorObject.getMessage());
    }

}
