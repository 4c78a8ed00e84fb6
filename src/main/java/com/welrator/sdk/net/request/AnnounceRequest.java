/*
 * Asks the server whether an SDK announcement applies for a language, and forwards the parsed
 * AnnounceInfo to the ApiCallback given at construction. checkAnnouncement fills the inherited
 * request package and starts the async call. The base class then hands the raw JSON string to
 * onSuccess, which parses it and decides between success and failure.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.ApiType;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.AnnounceInfo;

public class AnnounceRequest extends BaseRequest {

    public AnnounceRequest(Activity activity, ApiCallback callback) {
        super(activity, callback);
    }

    /**
     * This object is registered as the package callback before executeAsync, so the raw reply is
     * routed through onSuccess below.
     */
    public void checkAnnouncement(String lang) {
        mRequestPackage.setUrl("/app/v2/sdk_announce_check");
        mRequestPackage.setParam("lang", lang);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync();
    }

    @Override
    public void onSuccess(Object object) {String jsonString = (String) object;
        Gson gson = new Gson();
        // Gson returns null for an empty body, and that case falls through to the data_error
        // branch at the end.
        AnnounceInfo response = gson.fromJson(jsonString, AnnounceInfo.class);
        if (response != null) {
            response.setResponseCode(ApiType.sdkAnnounceCheck);
            if (response.getSucc() == StatusCode.SUCCESS) {
                // show values 0 and 1 both succeed and pass the same tagged response. Any other
                // value, such as 5, is reported as a failure even though succ was SUCCESS, reusing
                // that code and the server's error message.
                switch (response.getShow()) {
                    case 0:
                        SdkLog.logDebug("SdkAnnounceCheck", "不顯示公告");
                        mApiCallback.onSuccess(response);
                        break;
                    case 1:
                        // 顯示公告
                        SdkLog.logDebug("SdkAnnounceCheck", "顯示公告");
                        mApiCallback.onSuccess(response);
                        break;
                    default:
                        mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
                        break;
                }
            }else {
                mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        }else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }
}
