/*
 * Keeps the last login in SharedPreferences: login_type and uid, plus a session id and session key
 * stored under keys prefixed with the provider. BaseLoginActivity and BindActivity write it after
 * a login or bind. LoginActivity reads login_type to offer auto-login and clears it when the user
 * changes account, and refreshLogin reads it to rebuild a handler.
 */
package com.welrator.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.facebook.FacebookLoginManager;
import com.welrator.sdk.login.google.GoogleLoginManager;

/**
 * login data management
 *
 */

class LoginDataManager {

    static int getLoginType(Activity activity) {
        // Returns -1 when nothing is saved, which callers treat as no earlier login.
        return (int) SharedPrefsUtil.get(activity, "login_type", -1);
    }

    static void saveLoginData(Context context, ContentItem contentItem) {
        SdkLog.logDebug("LoginDataManager", "saveData");
        // getLoginType and auto-login read login_type.
        SharedPrefsUtil.put(context, "login_type", contentItem.getLoginType());
        SharedPrefsUtil.put(context, "uid", contentItem.getUid());
        // 登入 type: 1 快速登入, 2 email, 3 Facebook, 4 Google
        switch (contentItem.getLoginType()) {
            case LoginType.FAST:
                SharedPrefsUtil.put(context, "fast_id", contentItem.getSessionId());
                SharedPrefsUtil.put(context, "fast_sign", contentItem.getSessionKey());
                break;
            case LoginType.EMAIL:
                SharedPrefsUtil.put(context, "email_id", contentItem.getSessionId());
                SharedPrefsUtil.put(context, "email_sign", contentItem.getSessionKey());
                break;
            case LoginType.FACEBOOK:
                SharedPrefsUtil.put(context, "fb_id", contentItem.getSessionId());
                SharedPrefsUtil.put(context, "fb_sign", contentItem.getSessionKey());
                break;
            case LoginType.GOOGLE:
                SharedPrefsUtil.put(context, "google_id", contentItem.getSessionId());
                SharedPrefsUtil.put(context, "google_sign", contentItem.getSessionKey());
                break;
            default:
                SdkLog.logError("LoginDataManager", "SaveData 異常");
                break;
        }
    }

    static void clearLoginData(Activity activity) {
        // Does nothing when no type is saved. Quick-login credentials are not removed, so after an
        // account change the next quick login reuses that account. Both provider managers are torn
        // down, and login_type is removed last, so getLoginType then returns -1.
        int loginType = getLoginType(activity);
        if (loginType == -1) {
            SdkLog.logError("LoginDataManager", "loginType == -1");
            return;
        }
        switch (loginType) {
            case LoginType.FAST:
                break;
            case LoginType.EMAIL:
                SharedPrefsUtil.remove(activity, "email_id");
                SharedPrefsUtil.remove(activity, "email_sign");
                break;
            case LoginType.FACEBOOK:
                SharedPrefsUtil.remove(activity, "fb_sign");
                SharedPrefsUtil.remove(activity, "fb_id");
                break;
            case LoginType.GOOGLE:
                SharedPrefsUtil.remove(activity, "google_id");
                SharedPrefsUtil.remove(activity, "google_sign");
                break;
            default:
                SdkLog.logError("LoginDataManager", "loginType : " + loginType);
                break;
        }
        FacebookLoginManager facebookLoginManager = new FacebookLoginManager(activity);
        facebookLoginManager.onDestroy();
        GoogleLoginManager googleLoginManager = new GoogleLoginManager(activity);
        googleLoginManager.onDestroy();
        SharedPrefsUtil.remove(activity, "login_type");
    }
}
