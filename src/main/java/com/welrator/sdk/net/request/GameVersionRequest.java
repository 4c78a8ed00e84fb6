/*
 * Checks the client version against the server and acts on the returned stage. Two static fields,
 * a mode flag and gameData, hold results for the whole process and are exposed through static
 * accessors. checkGameVersion keeps the SdkInfo it is given, because stage 3 needs its stage
 * domain to repoint both this request package and the shared static RequestPackage base URL.
 * Stages 1 and 3 succeed. Stage 2 fails with UPDATE_VERSION and opens a store page, and any other
 * stage is a data error.
 */
package com.welrator.sdk.net.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrator.sdk.core.connection.base.ApiType;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.GameInfo;
import com.welrator.sdk.response.SdkInfo;

public class GameVersionRequest extends BaseRequest {
    /**
     * This field is static, so once stage 3 sets it, it stays true for every later instance; this
     * class never sets it back to false.
     */
    private static boolean reviewMode = false;

    public static boolean getReviewMode() {
        return reviewMode;
    }

    public static void setReviewMode(boolean value) {
        reviewMode = value;
    }

    /**
     * Starts as an empty string and is replaced with response.getGameData() on stage 1 or 3.
     */
    private static String gameData = "";

    public static String getGameData() {
        return gameData;
    }

    public static void setGameData(String data) {
        gameData = data;
    }

    private SdkInfo versionInfo;

    public GameVersionRequest(Activity activity, ApiCallback callback) {
        super(activity, callback);
    }

    /**
     * versionInfo must be non-null by the time a stage-3 reply arrives, because that branch reads
     * its stage domain.
     */
    public void checkGameVersion(SdkInfo info) {
        this.versionInfo = info;
        mRequestPackage.setUrl("/app/v2/game_version");
        setBaseParam();
        mRequestPackage.setParam("client_version", mClientVersion);
        mRequestPackage.setApiCallback(this);
        executeAsync();
    }

    @Override
    public void onSuccess(Object object) {String jsonString = (String) object;
        Gson gson = new Gson();
        GameInfo response = gson.fromJson(jsonString, GameInfo.class);
        if (response != null) {
            response.setResponseCode(ApiType.gameVersion);
            if (response.getSucc() == StatusCode.SUCCESS) {
                switch (response.getStage()) {
                    case 1:
                        gameData = response.getGameData();
                        mApiCallback.onSuccess(response);
                        break;
                    case 3:
                        // 告知遊戲需要顯示審查環境
                        setReviewMode(true);
                        gameData = response.getGameData();
                        mRequestPackage.setBaseUrl("https://" + versionInfo.getSdkStageDomain());
                        RequestPackage.setSsBaseUrl("https://" + versionInfo.getSdkStageDomain());

                        SdkLog.logInfo("GameVersion", "告知遊戲需要提示送審環境");
                        mApiCallback.onSuccess(response);
                        break;
                    case 2:
                        // 跳視窗需要更新 直接導到 Play store 利用 game_url
                        SdkLog.logInfo("GameVersion", "跳視窗需要更新 直接導到 Play store 利用 game_url");
                        // The failure is reported before the store page is opened, so the callback
                        // runs even if starting the activity throws.
                        mApiCallback.onFailure(new ErrorObject(StatusCode.UPDATE_VERSION, getString("please_update_the_version")));
                        // An empty or null game_url falls back to the Play Store details page
                        // built from this app's own package name.
                        if (TextUtils.isEmpty(response.getGameUrl())) {
                            response.setGameUrl("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
                        }
                        // Any exception from startActivity, such as having no app that handles the
                        // URI, is printed and logged, and then swallowed.
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getGameUrl())));
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkLog.logError("GameVersion", e.getMessage());
                        }
                        break;
                    // An unknown stage gives DATA_ERROR, while a succ other than SUCCESS passes
                    // along the server's own code.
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
}
