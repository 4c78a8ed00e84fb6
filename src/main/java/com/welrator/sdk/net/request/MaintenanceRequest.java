/*
 * Asks the server for the maintenance status in a given language and passes the parsed
 * MaintenanceInfo to the ApiCallback given at construction. Statuses 0, 1 and 2 all reach
 * onSuccess with the same object tagged sdkMaintainCheck. This class does not halt anything
 * itself; the status stays on the response for the callback to read. Any other status, a server
 * error or an unparsable body becomes an onFailure with an ErrorObject.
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
import com.welrator.sdk.response.MaintenanceInfo;

public class MaintenanceRequest extends BaseRequest {

    public MaintenanceRequest(Activity activity, ApiCallback callback) {
        super(activity, callback);
    }

    /**
     * Each call adds to this instance's mRequestPackage and registers this object, so the reply
     * lands in onSuccess below.
     */
    public void checkMaintenance(String lang) {
        mRequestPackage.setUrl("/app/v2/sdk_maintain_check");
        mRequestPackage.setParam("lang", lang);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync();
    }

    @Override
    public void onSuccess(Object object) {String jsonString = (String) object;
        Gson gson = new Gson();
        MaintenanceInfo response = gson.fromJson(jsonString, MaintenanceInfo.class);
        // A null parse, as for an empty body, reports DATA_ERROR with the localized data_error
        // text.
        if (response != null) {
            // The tag is set before any branch, so every onSuccess path below hands over an object
            // that already carries it.
            response.setResponseCode(ApiType.sdkMaintainCheck);
            if (response.getSucc() == StatusCode.SUCCESS) {
                // The status is logged before the switch, so unknown values also show up in the
                // log.
                SdkLog.logInfo("SdkMaintainCheck", "getMaintainStatus : " + response.getStatus());
                switch (response.getStatus()) {
                    case 0:
                        SdkLog.logInfo("SdkMaintainCheck", "沒有維護公告");
                        mApiCallback.onSuccess(response);
                        break;
                    case 2:
                        // 顯示維護公告，中止後續動作
                        SdkLog.logInfo("SdkMaintainCheck", "顯示維護公告，中止後續動作");
                        mApiCallback.onSuccess(response);
                        break;
                    case 1:
                        // 顯示維護公告，但是可以進行後續
                        SdkLog.logInfo("SdkMaintainCheck", "顯示維護公告，但是可以進行後續");
                        mApiCallback.onSuccess(response);
                        break;
                    // An unknown status, for example 4, fails with the server's succ code (here
                    // equal to SUCCESS) and its error message.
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
