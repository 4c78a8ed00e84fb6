/*
 * Changes an email account's password. It posts the email, the new and old password and the base
 * parameters to email_passwd_update. The caller gets no callback; the result of the asynchronous
 * call is only shown as a toast on mContext.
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

public class EmailPasswordUpdateRequest extends BaseRequest {

    public EmailPasswordUpdateRequest(Activity context) {
        super(context);
    }

    public void updatePassword(String email, String new_passwd, String old_passwd) {
        mRequestPackage.setUrl("/app/v2/email_passwd_update");
        mRequestPackage.setParam("email", email);
        // new_passwd and old_passwd are sent as given; nothing here checks or compares them.
        mRequestPackage.setParam("new_passwd", new_passwd);
        mRequestPackage.setParam("old_passwd", old_passwd);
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
        // A null parse result, as for an empty body, shows nothing. Any succ other than SUCCESS
        // shows the code and the server's errorMsg.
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
        // Transport failures are logged and shown as a short toast of code and message.
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() + " " + error.getMessage());
        Toast.makeText(mContext, error.getCode() + " " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
