/*
 * Base for API requests: the constructor gathers device and app details and prepares a POST
 * RequestPackage pointed at the shared SS base URL, setBaseParam copies those details into the
 * parameters, and an executeAsync variant sends the package through TaskRunner on a pool thread.
 * The result comes back on the UI thread through dispatchResponse or dispatchResponseWithJsonCheck
 * and goes to whatever ApiCallback the RequestPackage holds, so that callback and the URL path
 * must be set before executing. This class's own onSuccess and onFailure close the loading dialog,
 * and onFailure fills in a readable message before forwarding to mApiCallback.
 */
package com.welrator.sdk.core.connection.base;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.welrator.sdk.ui.dialog.LoadingDialog;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.AppConfigUtil;
import com.welrator.sdk.core.util.DeviceUtils;
import com.welrator.sdk.core.util.ResourceLookup;
import com.welrator.sdk.core.util.SdkLog;

public class BaseRequest implements ApiCallback {
    private static final String tag = "BaseRequest";

    protected Activity mContext;
    protected LoadingDialog mLoadingDialog;

    protected int OS_SYS = 2;
    protected String mSystemNumber = "";
    protected String mDeviceId = "";
    protected String mGame = "";
    protected String mGameVersion = "";
    /**
     * Seconds since the epoch, captured once in init, so a request object used later still sends
     * its construction time.
     */
    protected long mTimestamp = 0;
    protected String mIp = "";
    protected String mClientVersion = "";

    /**
     * Each BaseRequest owns one package; its callback, not mApiCallback, is what the dispatch
     * methods report to.
     */
    protected RequestPackage mRequestPackage;

    protected ApiCallback mApiCallback;
    protected ErrorObject mErrorObject;

    protected boolean isShowLoading; // 是否有讀取框

    protected BaseRequest(Activity context) {
        init(context);
    }

    protected BaseRequest(Activity context, ApiCallback apiCallback) {
        init(context);
        mApiCallback = apiCallback;
    }

    private void init(Activity context) {
        mContext = context;

        mGame = AppConfigUtil.getGameName(mContext);
        mSystemNumber = Build.VERSION.RELEASE;
        mDeviceId = DeviceUtils.getDeviceId(mContext);
        mGameVersion = AppConfigUtil.getGameVersion(mContext);
        // Integer division drops the milliseconds, e.g. 12345 ms becomes 12.
        mTimestamp = System.currentTimeMillis()/1000;
        mIp = AppConfigUtil.getLocalIp();
        mClientVersion = AppConfigUtil.getClientVersion(mContext);

        mRequestPackage = new RequestPackage();
        mRequestPackage.setMethod("POST");
        // setBaseUrl writes a static field, so this points every RequestPackage, not just this
        // one, at the SS base URL; RequestPackage.setSsBaseUrl must have run before construction
        // for its value to be picked up here.
        mRequestPackage.setBaseUrl(mRequestPackage.getSsBaseUrl());
    }

    /**
     * String.valueOf on a null field yields the text "null", so a missing detail is sent as that
     * word rather than left out; parameters are encoded in the order they are set here.
     */
    protected void setBaseParam() {
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("system_number", String.valueOf(mSystemNumber));
        mRequestPackage.setParam("device_id", String.valueOf(mDeviceId));
        mRequestPackage.setParam("game", String.valueOf(mGame));
        mRequestPackage.setParam("game_version", String.valueOf(mGameVersion));
        mRequestPackage.setParam("timestamp", String.valueOf(mTimestamp));
        mRequestPackage.setParam("ip", String.valueOf(mIp));
    }

    /**
     * TaskRunner already posts its result to the main looper; dispatchResponse then uses
     * runOnUiThread, which runs at once when already on the UI thread.
     */
    protected void executeAsync() {
        new TaskRunner().executeAsync(new LongRunningTask(mRequestPackage),
                (data) -> {
                    dispatchResponse(data);
                });
    }

    /**
     * The package's callback must be set before executing, since every branch below calls it
     * without a check.
     */
    private void dispatchResponse(HttpManager.DataResponse data) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result means the task threw: 994, as HttpManager gives for an unexpected
                // exception.
                if (data == null) {
                    mRequestPackage.getApiCallback().onFailure(new ErrorObject(StatusCode.SYSTEM_ERROR, ""));
                } else if (data.isSuccess()) {
                    // A 200 reply counts as success only if Gson can parse it; otherwise it is
                    // reported as DATA_ERROR with the localized data_error text, so onSuccess
                    // never receives a body the parser rejected.
                    if (isJSONValid(data.getResponse())) {
                        mRequestPackage.getApiCallback().onSuccess(data.getResponse());
                    } else {
                        ErrorObject errorObject = new ErrorObject(StatusCode.DATA_ERROR, getString("data_error"));
                        mRequestPackage.getApiCallback().onFailure(errorObject);
                    }

                } else {
                    // Whenever isSuccess is false HttpManager has set an error object; its code
                    // may be a raw HTTP status such as 404 rather than a StatusCode constant.
                    mRequestPackage.getApiCallback().onFailure(data.getErrorObject());
                }
            }
        });
    }

    /**
     * The dialog is closed only in this class's onSuccess or onFailure, so the package's callback
     * has to lead to them or the dialog stays up.
     */
    protected void executeAsync(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
        if (isShowLoading) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.show();
        }

        executeAsync();
    }

    /**
     * The isJSONValid parameter shares its name with the static method; Java keeps methods and
     * variables apart, so the call below still reaches the parser when the flag is true.
     */
    protected void executeAsync(boolean isShowLoading, boolean isJSONValid) {
        this.isShowLoading = isShowLoading;
        if (isShowLoading) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.show();
        }

        new TaskRunner().executeAsync(new LongRunningTask(mRequestPackage),
                (data) -> {
                    dispatchResponseWithJsonCheck(isJSONValid, data);
                });
    }

    private void dispatchResponseWithJsonCheck(boolean isJSONValid, HttpManager.DataResponse data) {

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (data == null) {
                    mRequestPackage.getApiCallback().onFailure(new ErrorObject(StatusCode.SYSTEM_ERROR, ""));
                } else if (data.isSuccess()) {
                    if (!isJSONValid) {
                        // JSON validation disabled: pass the raw response through
                        mRequestPackage.getApiCallback().onSuccess(data.getResponse());
                    } else {
                        if (isJSONValid(data.getResponse())) {
                            mRequestPackage.getApiCallback().onSuccess(data.getResponse());
                        } else {
                            ErrorObject errorObject = new ErrorObject(StatusCode.DATA_ERROR, getString("data_error"));
                            mRequestPackage.getApiCallback().onFailure(errorObject);
                        }
                    }
                } else {
                    mRequestPackage.getApiCallback().onFailure(data.getErrorObject());
                }
            }
        });
    }

    @Override
    public void onSuccess(Object o) {
        SdkLog.logDebug(tag, "onSuccess");

        // 成功的話 進行 dismiss
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onFailure(ErrorObject errorObject) {
        SdkLog.logError(tag, "onFailure : " + errorObject.getCode() + " " + errorObject.getMessage());

        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        mErrorObject = initErrorMessage(errorObject);
        if (mApiCallback != null) {
            mApiCallback.onFailure(mErrorObject);
        }

    }

    /**
     * Resolves a string resource by name through ResourceLookup; every localized error text here
     * comes from it.
     */
    public String getString(String name) {
        return ResourceLookup.getString(mContext, "string", name);
    }

    // Fills in a localized message for known error codes when none is set
    protected ErrorObject initErrorMessage(ErrorObject errorObject) {
        // A message already set wins, so only empty ones, as HttpManager always produces, are
        // replaced; the same instance is changed and returned.
        if (!TextUtils.isEmpty(errorObject.getMessage())) {
            return errorObject;
        }

        switch (errorObject.getCode()) {
            case StatusCode.INTERNET_CONNECTION_FAILED:
                errorObject.setMessage(getString("internet_connection_failed"));
                break;
            case StatusCode.INTERNET_CONNECTION_TIMEOUT:
                errorObject.setMessage(getString("internet_connection_timeout"));
                break;
            case StatusCode.MAINTENANCE:
                errorObject.setMessage(getString("in_maintenance"));
                break;
            case StatusCode.DATA_ERROR:
                errorObject.setMessage(getString("data_error"));
                break;
            case StatusCode.SERVER_ERROR:
                errorObject.setMessage(getString("server_error"));
                break;
            case StatusCode.SYSTEM_ERROR:
                errorObject.setMessage(getString("system_error_please_try_again_later"));
                break;
            case StatusCode.POLICIES_DISAGREE:
                errorObject.setMessage(getString("policies_disagree"));
                break;
            case StatusCode.UNKNOWN_ERROR:
            // Any code not listed above, including raw HTTP statuses that match no StatusCode
            // constant, gets the unknown_error text.
            default:
                if (TextUtils.isEmpty(errorObject.getMessage())) {
                    errorObject.setMessage(getString("unknown_error"));
                }
                break;
        }

        return errorObject;
    }

    /**
     * Returns false only when Gson throws JsonSyntaxException while parsing into a generic Object;
     * the parsed value itself is discarded.
     */
    private static boolean isJSONValid(String jsonString) {
        try {
            Gson gson = new Gson();
            gson.fromJson(jsonString, Object.class);
            return true;
        } catch(JsonSyntaxException ex) {
            return false;
        }
    }
}
