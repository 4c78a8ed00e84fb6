/*
 * Asks /app/v2/payment_request to open a payment for a product and a game character, and returns
 * the UserId reply to the caller's ApiCallback. requestPayment stores the callback in
 * mApiCallback, sets every product, character and device parameter, and starts the async call. The
 * reply is handled in onSuccess, while onFailure is the inherited one, since this class does not
 * override it.
 */
package com.welrator.sdk.api.request.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.model.UserId;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;

public class PaymentRequest extends BaseRequest {

    public PaymentRequest(Activity activity) {
        super(activity);
    }

    public void requestPayment(String productId, String parameter, String uid, int sid,
                               String currencyCode, double currencyPrice, String sidName, String charId,
                               String charName, int charLevel, int charVip, float charMoney, float charGold, ApiCallback callback){
        mApiCallback = callback;
        mRequestPackage.setUrl("/app/v2/payment_request");
        mRequestPackage.setParam("product_id", productId);
        mRequestPackage.setParam("parameter", parameter);
        mRequestPackage.setParam("uid", uid);
        mRequestPackage.setParam("sid", String.valueOf(sid));
        mRequestPackage.setParam("currency_code", currencyCode);
        // Numbers are sent in Java's own text form: a currencyPrice of 4.99 becomes "4.99", a
        // float charMoney of 100 becomes "100.0", and a charLevel of 30 becomes "30".
        mRequestPackage.setParam("currency_price", String.valueOf(currencyPrice));
        mRequestPackage.setParam("sid_name", sidName);
        mRequestPackage.setParam("char_id", charId);
        mRequestPackage.setParam("char_name", charName);
        mRequestPackage.setParam("char_level", String.valueOf(charLevel));
        mRequestPackage.setParam("char_vip", String.valueOf(charVip));
        mRequestPackage.setParam("char_money", String.valueOf(charMoney));
        mRequestPackage.setParam("char_gold", String.valueOf(charGold));
        // Device and game fields are set one by one here, not through setBaseParam, and a null
        // value becomes the text "null".
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("system_number", String.valueOf(mSystemNumber));
        mRequestPackage.setParam("device_id", String.valueOf(mDeviceId));
        mRequestPackage.setParam("game", String.valueOf(mGame));
        mRequestPackage.setParam("game_version", String.valueOf(mGameVersion));
        mRequestPackage.setParam("timestamp", String.valueOf(mTimestamp));
        mRequestPackage.setParam("ip", String.valueOf(mIp));
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        UserId response = new Gson().fromJson((String) json, UserId.class);

        if (response != null) {
            // Only a SUCCESS code forwards the parsed UserId. Any other code becomes an
            // ErrorObject carrying the server's code and message, and a null parse result becomes
            // DATA_ERROR.
            if (response.getSucc() == StatusCode.SUCCESS) {
                mApiCallback.onSuccess(response);
            } else {
                mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }
}
