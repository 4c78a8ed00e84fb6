/*
 * Runs Facebook sign-in for the SDK and turns the result into server calls. openLoginScreen
 * registers loginCallback on a fresh CallbackManager and starts the read-permission login, and
 * onActivityResult must pass the activity result to that manager so the callback fires. On success
 * a Graph "me" request fills userInfo, which requestLogin, onResume (registration) and bind all
 * read, so they depend on that request having finished. Cancellation and errors log out through
 * onDestroy before reporting to listener.
 */
package com.welrator.sdk.login.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welrator.sdk.R;
import com.welrator.sdk.facebook.request.FacebookBindRequest;
import com.welrator.sdk.facebook.request.FacebookLoginRequest;
import com.welrator.sdk.facebook.request.FacebookPlayRequest;
import com.welrator.sdk.facebook.request.FacebookRegisterRequest;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.login.LoginHandler;
import com.welrator.sdk.login.LoginSession;
import com.welrator.sdk.login.UserInfo;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook登录注册类
 */
public class FacebookLoginManager extends LoginHandler {
    /**
     * Created in openLoginScreen and null until then, so onActivityResult passes nothing on before
     * a login has started.
     */
    private CallbackManager callbackManager;
    /**
     * Set only in the Graph callback; requestLogin, onResume and bind dereference it and throw a
     * NullPointerException if they run before a profile has arrived.
     */
    private UserInfo userInfo;

    public FacebookLoginManager(Activity context) {
        super(context);
    }

    /**
     * 接管流程
     */
    @Override
    public void openLoginScreen() {
        // Each call replaces the previous manager, so only the latest login receives the result
        // passed on from onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
        SdkLog.logInfo("FBLoginManager", "thirdPartyLogin");
        // Email and birthday read permission is asked for so that the later Graph request can
        // return those fields.
        LoginManager.getInstance().logInWithReadPermissions(activity,
                Arrays.asList("email", "user_birthday"));
    }

    /**
     * 登出
     */
    @Override
    public void onDestroy() {
        SdkLog.logInfo("FBLoginManager", "thirdPartyLogout");
        // The loginCallback failure paths call this before reporting, so the next attempt starts
        // from a logged-out Facebook state.
        LoginManager.getInstance().logOut();
    }

    /**
     * 获取数据成功，进行登录
     */
    public void requestLogin() {
        SdkLog.logInfo("FBLoginManager", "login");
        FacebookLoginRequest loginRequest = new FacebookLoginRequest(activity);
        // Sends only the Facebook user id; the server's answer goes to listener.
        loginRequest.login(userInfo.userId, listener);
    }

    /**
     * 注册
     */
    @Override
    public void onResume() {
        SdkLog.logInfo("FBLoginManager", "reg");
        FacebookRegisterRequest facebookRegisterRequest = new FacebookRegisterRequest(activity);
        // Registers with the profile gathered in the Graph callback, where birthday has already
        // been put in year-first form or left empty.
        facebookRegisterRequest.register(userInfo.userId, userInfo.email, userInfo.birthday, userInfo.username, listener);
    }

    /**
     * 使用本地保存的Facebook id和签名进入游戏
     */
    @Override
    public void play() {
        SdkLog.logInfo("FBLoginManager", "play");
        // Both values default to an empty string when nothing is stored, and they are passed on
        // unchanged.
        String facebook_id = (String) SharedPrefsUtil.get(activity, "fb_id", "");
        String facebook_sign = (String) SharedPrefsUtil.get(activity, "fb_sign", "");
        FacebookPlayRequest facebookPlayRequest = new FacebookPlayRequest(activity);
        facebookPlayRequest.play(facebook_id, facebook_sign, listener);
    }

    /**
     * facebook账号绑定
     */
    @Override
    public void bind() {
        SdkLog.logInfo("FBLoginManager", "bind");
        FacebookBindRequest facebookBindRequest = new FacebookBindRequest(activity);
        // Session id and key come from the current LoginSession, so a game session must already
        // exist; the outcome goes to bindListener, not listener.
        facebookBindRequest.bind(LoginSession.getInstance().getSession().getSessionId(), userInfo.userId, userInfo.email, userInfo.birthday, userInfo.username, LoginSession.getInstance().getSession().getSessionKey(), bindListener);
    }

    private FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // Fetches the user's profile with the granted token, so the login is reported only
            // after this asynchronous request completes.
            GraphRequest request = GraphRequest.newMeRequest(
                    loginResult.getAccessToken(),
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            try {
                                // A fresh UserInfo per callback keeps values from an earlier login
                                // out. If the Graph call failed and object is null, the
                                // dereference below throws and lands in the catch.
                                userInfo = new UserInfo();
                                userInfo.userId = object.optString("id");
                                userInfo.email = object.optString("email");    // 获取用户的电子邮件
                                userInfo.username = object.optString("name");
                                String birthday = object.optString("birthday");
                                if (TextUtils.isEmpty(birthday)) {
                                    userInfo.birthday = "";
                                } else {
                                    // Moves the year of a month/day/year birthday to the front:
                                    // 03/15/1990 becomes 03-15-1990, the last dash is at index 5,
                                    // year is 1990 and month is 03-15, giving 1990-03-15. A value
                                    // with no slash gives index -1, and substring(0, -1) throws
                                    // into the catch.
                                    birthday = birthday.replace("/", "-");
                                    int index = birthday.lastIndexOf("-");
                                    String year = birthday.substring(index + 1);
                                    String month = birthday.substring(0, index);
                                    userInfo.birthday = year + "-" + month;
                                }
                                // In bind mode the server login is skipped: listener only receives
                                // a FACEBOOK ContentItem, and bind() sends userInfo with
                                // bindListener.
                                if (bindListener != null) {
                                    ContentItem contentItem = new ContentItem(LoginType.FACEBOOK);
                                    listener.onSuccess(contentItem);
                                } else {
                                    // Outside bind mode the login request goes out only when a
                                    // listener exists to receive its result.
                                    if (listener != null) {
                                        requestLogin();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                SdkLog.logError("FBLoginManager", "Exception : " + e.getMessage());
                                // Logs out first so a half-finished login is not kept, then
                                // reports FACEBOOK_ON_ERROR with the exception message.
                                onDestroy();
                                listener.onFailure(StatusCode.FACEBOOK_ON_ERROR, e.getMessage());
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Limits the Graph response to these fields; the callback above reads only id, name,
            // email and birthday.
            parameters.putString("fields", "id,name,email,gender,birthday");
            request.setParameters(parameters);
            request.executeAsync();
        }

        @Override
        public void onCancel() {
            SdkLog.logError("FBLoginManager", "onCancel");
            onDestroy();
            // Cancellation gets its own status code and a localized message.
            listener.onFailure(StatusCode.FACEBOOK_ON_CANCEL, activity.getString(R.string.cancel_facebook_login));
        }

        @Override
        public void onError(FacebookException error) {
            SdkLog.logError("FBLoginManager", "onError : " + error.getMessage());
            onDestroy();
            listener.onFailure(StatusCode.FACEBOOK_ON_ERROR, error.getMessage());
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.logDebug("FBLoginManager", "onActivityResult");
        // Skips results that arrive before openLoginScreen has created the manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
