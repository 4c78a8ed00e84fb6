/*
 * Asks the server about a policy document of a given type, sending the key stored locally for that
 * type. The type decides both the key and the response tag: the privacy policy reads
 * policies_key_2 and is tagged sdkPrivacyPolicyCheck. Every other type reads policies_key_1 and
 * keeps sdkPoliciesCheck. Any SUCCESS reply is forwarded unchanged.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.ApiType;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.constant.PolicyType;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.response.PolicyInfo;

public class PoliciesRequest extends BaseRequest {
    /**
     * This is an instance field because checkPolicies sets it and onSuccess reads it. It is never
     * reset, so reusing an instance after a privacy check keeps the privacy tag.
     */
    int responseCode = ApiType.sdkPoliciesCheck;

    public PoliciesRequest(Activity activity, ApiCallback callback) {
        super(activity, callback);
    }

    public void checkPolicies(String type, String lang) {
        // The stored value is cast to int, with 0 as the default, so a first run with nothing
        // saved sends policies_key 0.
        int policiesKey = (int) SharedPrefsUtil.get(mContext, "policies_key_1", 0);
        // type must be non-null, because equals is called on it.
        if (type.equals(PolicyType.PRIVACY_POLICY)) {
            policiesKey = (int) SharedPrefsUtil.get(mContext, "policies_key_2", 0);
            responseCode = ApiType.sdkPrivacyPolicyCheck;
        }

        mRequestPackage.setUrl("/app/v2/sdk_policies_check");
        mRequestPackage.setParam("policies_type", type);
        mRequestPackage.setParam("policies_key", String.valueOf(policiesKey));
        mRequestPackage.setParam("lang", lang);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync();
    }

    @Override
    public void onSuccess(Object object) {String jsonString = (String) object;
        Gson gson = new Gson();
        PolicyInfo response = gson.fromJson(jsonString, PolicyInfo.class);
        if (response != null) {
            response.setResponseCode(responseCode);
            if (response.getSucc() == StatusCode.SUCCESS) {
                mApiCallback.onSuccess(response);
            }else {
                mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }

        }else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }
}
