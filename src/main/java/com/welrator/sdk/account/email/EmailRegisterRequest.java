/*
 * Creates an email account by posting email, password, the base parameters and the device country
 * to email_reg. It takes no callback, so nothing here signs the new account in. Each outcome of
 * the asynchronous call is shown only as a short toast on mContext: a fixed success or failure
 * prefix, followed by any code and message.
 */
package com.welrator.sdk.account.email;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrator.sdk.response.email.EmailRegisterResult;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.CountryHelper;
import com.welrator.sdk.core.util.SdkLog;

public class EmailRegisterRequest extends BaseRequest{

    public EmailRegisterRequest(Activity context) {
        super(context);
    }

    public void registerEmail(String email, String passwd) {
        mRequestPackage.setUrl("/app/v2/email_reg");
        mRequestPackage.setParam("email", email);
        mRequestPackage.setParam("passwd", passwd);
        setBaseParam();
        // country comes from CountryHelper at send time, the same source FastRegisterRequest uses.
        mRequestPackage.setParam("country", CountryHelper.getCountry());

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object jsonObject) {
        super.onSuccess(jsonObject);
        String str = (String) jsonObject;
        Gson gson = new Gson();
        EmailRegisterResult emailRegisterResult = gson.fromJson(str, EmailRegisterResult.class);
        if (emailRegisterResult != null) {
            if (emailRegisterResult.getSucc() == StatusCode.SUCCESS) {
                Toast.makeText(mContext, "註冊成功!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "註冊失敗!" + emailRegisterResult.getSucc() + " " + emailRegisterResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Gson gave null here, as for an empty body. The toast then carries a fixed number in
            // its text rather than a StatusCode constant.
            Toast.makeText(mContext, "註冊失敗!997 " + getString("data_error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(ErrorObject error) {
        SdkLog.logInfo("BaseRequest", "onFailure : " + error.getCode() + " " + error.getMessage());
        // Transport errors get the same failure prefix as server rejections, so the toast alone
        // does not tell them apart.
        Toast.makeText(mContext, "註冊失敗!" + error.getCode() + " " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }

}
