/*
 * Opens a subscription purchase on the server for a product, carrying the game server, character
 * and price details, and hands back the server's UserId reply. requestSubRequest sets
 * mApiCallback, writes every argument and the device and game fields into the request package, and
 * sends it asynchronously with this object as callback. onSuccess checks the reply's status; with
 * no onFailure override here, transport failures go to the inherited BaseRequest handler.
 */
package com.welrator.sdk.payment.api.request.subscription;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.response.model.UserId;

public class PaymentSubRequestRequest extends BaseRequest {

    public PaymentSubRequestRequest(Activity activity) {
        super(activity);
    }

    public void requestSubRequest(String product_id, String parameter, String uid, int sid, String currency_code,
                                  double currency_price, String sid_name, String char_id, String char_name, int char_level,
                                  int char_vip, float char_money, float char_gold, ApiCallback apiCallback) {

        mApiCallback = apiCallback;

        mRequestPackage.setUrl("/app/v2/payment_sub_request");

        mRequestPackage.setParam("product_id", product_id);
        mRequestPackage.setParam("parameter", parameter);

        // The uid is taken from the caller here, unlike the order request, which reads it from the
        // login session.
        mRequestPackage.setParam("uid", uid);
        mRequestPackage.setParam("sid", String.valueOf(sid));

        mRequestPackage.setParam("currency_code", currency_code);
        // Numbers use Java's default string form: a currency_price of 4.99 becomes "4.99", and a
        // char_money of 1000f becomes "1000.0" because it is a float.
        mRequestPackage.setParam("currency_price", String.valueOf(currency_price));
        mRequestPackage.setParam("sid_name", sid_name);
        mRequestPackage.setParam("char_id", char_id);
        mRequestPackage.setParam("char_name", char_name);
        mRequestPackage.setParam("char_level", String.valueOf(char_level));
        mRequestPackage.setParam("char_vip", String.valueOf(char_vip));
        mRequestPackage.setParam("char_money", String.valueOf(char_money));
        mRequestPackage.setParam("char_gold", String.valueOf(char_gold));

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
    public void onSuccess(Object response) {
        super.onSuccess(response);

        String s = (String) response;
        Gson gson = new Gson();

        // Parsed straight to UserId with no try-catch, so a body that is not JSON makes fromJson
        // throw out of this method; an empty body gives null and ends in DATA_ERROR.
        BaseResponse result = gson.fromJson(s, UserId.class);
        if (result != null) {
            // Only StatusCode.SUCCESS counts as success; any other succ value is passed on as the
            // error code together with the server's message.
            if (result.getSucc() == StatusCode.SUCCESS) {
                mApiCallback.onSuccess(result);
            } else {
                mApiCallback.onFailure(new ErrorObject(result.getSucc(), result.getErrorMsg()));
            }
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }
}
