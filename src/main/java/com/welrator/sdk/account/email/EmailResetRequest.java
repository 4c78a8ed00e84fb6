/*
 * Finishes a password reset by posting the email, the new password twice and the reset_key with
 * the base parameters to email_reset. Results of the asynchronous call are shown only as a toast
 * on mContext; there is no caller callback.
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

public class EmailResetRequest extends BaseRequest {

    public EmailResetRequest(Activity context) {
        super(context);
    }

    public void resetPassword(String email, String new_passwd, String confirm_passwd, String reset_key) {
        mRequestPackage.setUrl("/app/v2/email_reset");
        mRequestPackage.setParam("email", email);
        mRequestPackage.setParam("new_passwd", new_passwd);
        // Both passwords are sent as given; nothing here checks that they match.
        mRequestPackage.setParam("confirm_passwd", confirm_passwd);
        mRequestPackage.setParam("reset_key", reset_key);
        setBaseParam();

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        BaseResponse baseResponse = gson.fromJson(str, BaseResponse.class);
        // A null parse result, as for an empty body, shows nothing.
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
        // Transport errors are only logged here. Unlike the other toast-based requests, no toast
        // is shown.
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() +" " + error.getMessage());
    }

}
