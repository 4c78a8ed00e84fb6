/*
 * Asks the server to start a password reset for an email by posting it with a timestamp and ip to
 * email_forget. There is no caller callback. The outcome of the asynchronous call is shown only as
 * a toast on mContext: the success text, the server's code and message, or the transport error.
 */
package com.welrator.sdk.account.email;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

public class EmailForgetRequest extends BaseRequest {

    public EmailForgetRequest(Activity context) {
        super(context);
    }

    public void forgetPassword(String email) {
        mRequestPackage.setUrl("/app/v2/email_forget");
        mRequestPackage.setParam("email", email);
        // Only timestamp and ip are set here, not the setBaseParam set used by the other email
        // requests.
        mRequestPackage.setParam("timestamp", String.valueOf(mTimestamp));
        mRequestPackage.setParam("ip", String.valueOf(mIp));

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(str, BaseResponse.class);
        // A null parse result, such as from an empty body, shows no toast at all.
        if (baseResponse != null) {
            if (baseResponse.getSucc() == StatusCode.SUCCESS) {
                Toast.makeText(mContext, "SUCCESS", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, baseResponse.getSucc() + " : "
                        + baseResponse.getErrorMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() + " " + error.getMessage());
        // Transport failures are logged and then shown as a short toast of code and message.
        Toast.makeText(mContext, error.getCode() + " " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
