/*
 * Sends the SDK version to the server, applies any debug-log settings carried in the reply, and
 * then acts on the stage. Stage 1 points this request package and the static RequestPackage base
 * URL at the returned SDK domain, then succeeds. Stage 3 sets the static debug flag, moves both
 * URLs to the stage domain and repeats the same check there. Stage 2 reports SDK_VERSION_ERROR.
 * The version is kept in a field so the repeat can resend it, and the callback hears only the
 * final round's outcome.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.ApiType;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.SdkInfo;

public class SdkVersionRequest extends BaseRequest {

    private String sdkVersion;

    /**
     * This field is static and this class only ever sets it to true, so after any stage-3 reply it
     * stays true for the process.
     */
    private static boolean debugMode = false;

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static void setDebugMode(boolean value) {
        debugMode = value;
    }

    public SdkVersionRequest(Activity activity, ApiCallback callback) {
        super(activity, callback);
    }

    /**
     * When called from the stage-3 branch, this reuses the same mRequestPackage, whose base URL by
     * then points at the stage domain.
     */
    public void checkSdkVersion(String versionName) {
        this.sdkVersion = versionName;
        mRequestPackage.setUrl("/app/v2/sdk_version");
        mRequestPackage.setParam("sdk_version", versionName);
        setBaseParam();
        mRequestPackage.setApiCallback(this);
        executeAsync();
    }

    @Override
    public void onSuccess(Object object) {String jsonString = (String) object;
        Gson gson = new Gson();
        SdkInfo response = gson.fromJson(jsonString, SdkInfo.class);
        if (response != null) {
            response.setResponseCode(ApiType.sdkVersion);
            if (response.getSucc() == StatusCode.SUCCESS) {
                // Runs before the stage switch, so the logging setting takes effect even when the
                // stage then leads to a failure.
                applyDebugSettings(response);
                SdkLog.logInfo("SdkVersion", "getStage : " + response.getStage());
                switch (response.getStage()) {
                    case 1:
                        mRequestPackage.setBaseUrl("https://" + response.getSdkDomain());
                        RequestPackage.setSsBaseUrl("https://" + response.getSdkDomain());
                        mApiCallback.onSuccess(response);
                        break;
                    case 3:
                        // Switch to the stage domain and check the version again there
                        setDebugMode(true);
                        mRequestPackage.setBaseUrl("https://" + response.getSdkStageDomain());
                        RequestPackage.setSsBaseUrl("https://" + response.getSdkStageDomain());
                        checkSdkVersion(sdkVersion);
                        break;
                    case 2:
                        // An outdated SDK is reported with its own status code and the localized
                        // sdk_version_error text.
                        mApiCallback.onFailure(new ErrorObject(StatusCode.SDK_VERSION_ERROR, getString("sdk_version_error")));
                        break;
                    default:
                        mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
                        break;
                }
            } else {
                mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
            }
        } else {
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, getString("data_error")));
        }
    }

    /**
     * Order of precedence: if debug logging is already on, it stays on and the reply is ignored.
     * Otherwise, an empty or null sdk_data turns logging off. A non-empty sdk_data is parsed as
     * DebugConfig JSON, and its debug flag decides.
     */
    private void applyDebugSettings(SdkInfo response) {
        if (response == null) {
            return;
        } else if (SdkLog.getDebugLog()) {
            SdkLog.setDebugLog(true);
            return;
        } else if (TextUtils.isEmpty(response.getSdkData())) {
            SdkLog.setDebugLog(false);
        } else {
            Gson gson = new Gson();
            SdkInfo.DebugConfig debugConfig = gson.fromJson(response.getSdkData(), SdkInfo.DebugConfig.class);
            SdkLog.setDebugLog(debugConfig.isDebug());
            // With debug on, the whole reply is written to the log as JSON.
            if (debugConfig.isDebug()) {
                mRequestPackage.getUrl();
                mRequestPackage.getEncodedParams();
                SdkLog.logDebug("setDebugMode", "SdkVersionResponse : \n" + gson.toJson(response));
            }
            // The send-error flag is only logged; nothing else in this class acts on it.
            if (debugConfig.isSendSdkError()) {
                SdkLog.logDebug("isSendSDKError", "isSendSDKError");
            }
        }
    }
}
