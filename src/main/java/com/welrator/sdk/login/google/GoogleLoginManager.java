/*
 * Runs Google sign-in for the SDK and turns the result into server calls. openLoginScreen opens
 * the sign-in screen with request code 1001, and onActivityResult passes results with that code to
 * handleSignInResult, which stores the account and a UserInfo built from it. Login, registration
 * and binding all send that account's ID token and profile, so they need a completed sign-in
 * first. In bind mode the result is only announced to listener; otherwise login is requested at
 * once.
 */
package com.welrator.sdk.login.google;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welrator.sdk.R;
import com.welrator.sdk.account.google.GoogleBindRequest;
import com.welrator.sdk.account.google.GoogleLoginRequest;
import com.welrator.sdk.account.google.GooglePlayRequest;
import com.welrator.sdk.account.google.GoogleRegRequest;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.AppConfigUtil;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.login.LoginHandler;
import com.welrator.sdk.login.LoginSession;
import com.welrator.sdk.login.UserInfo;

/**
 * Google登录注册类
 */
public class GoogleLoginManager extends LoginHandler {
    /**
     * Built in handleSignInResult; birthday is never assigned here, so registration and binding
     * send whatever UserInfo leaves in that field.
     */
    private UserInfo userInfo;
    /**
     * Holds the signed-in account; login, registration and binding read its ID token, so it must
     * be non-null when they run.
     */
    private GoogleSignInAccount account;

    public GoogleLoginManager(Activity context) {
        super(context);
    }

    /**
     * 接管流程
     */
    @Override
    public void openLoginScreen() {
        SdkLog.logInfo("GoogleLoginManager", "thirdPartyLogin");
        // The configured client id is used to ask for an ID token, which the server requests send;
        // Google's account only carries that token when it was requested here.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppConfigUtil.getGoogleClientId(activity))
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 1001 must match the check in onActivityResult, or the sign-in result is never handled.
        activity.startActivityForResult(signInIntent, 1001);
    }

    /**
     * 登出
     */
    @Override
    public void onDestroy() {
        SdkLog.logInfo("GoogleLoginManager", "thirdPartyLogout");
        // A client without the ID token option is enough for signOut; completion is only logged,
        // and this method returns before sign-out finishes.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
        googleSignInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SdkLog.logDebug("GoogleLoginManager", "logoutGoogleSdk onComplete");
                    }
                });
    }

    public void requestLogin() {
        SdkLog.logInfo("GoogleLoginManager", "login");
        GoogleLoginRequest googleLoginRequest = new GoogleLoginRequest(activity);
        // Sends the Google user id together with the ID token; results go to listener.
        googleLoginRequest.loginGoogle(userInfo.getUserId(), account.getIdToken(), listener);
    }

    @Override
    public void onResume() {
        SdkLog.logInfo("GoogleLoginManager", "reg");
        GoogleRegRequest regRequest = new GoogleRegRequest(activity);
        // Registers with the cached profile and ID token; results go to listener.
        regRequest.registerGoogle(userInfo.userId, account.getIdToken(), userInfo.email, userInfo.birthday, userInfo.username, listener);
    }

    @Override
    public void play() {
        SdkLog.logInfo("GoogleLoginManager", "play");
        // Stored id and sign default to empty strings when absent.
        String google_id = (String) SharedPrefsUtil.get(activity, "google_id", "");
        String google_sign = (String) SharedPrefsUtil.get(activity, "google_sign", "");
        GooglePlayRequest googlePlayRequest = new GooglePlayRequest(activity);
        googlePlayRequest.verifyGooglePlay(google_id, google_sign, listener);
    }

    @Override
    public void bind() {
        SdkLog.logInfo("GoogleLoginManager", "bind");
        // Without a profile or a bind listener, nothing is sent and no callback fires.
        if (userInfo != null && bindListener != null) {
            GoogleBindRequest googleBindRequest = new GoogleBindRequest(activity);
            googleBindRequest.bindGoogle(LoginSession.getInstance().getSession().getSessionId(), userInfo.userId, account.getIdToken(), userInfo.email, userInfo.birthday, userInfo.username, LoginSession.getInstance().getSession().getSessionKey(), bindListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkLog.logDebug("GoogleLoginManager", "onActivityResult");
        // Only the sign-in request code is handled; other results are ignored.
        if (requestCode == 1001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * 处理googlesdk返回实体类
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which skips to
            // the catch below.
            account = completedTask.getResult(ApiException.class);
            // Created before the null check, so even a null account leaves userInfo non-null.
            userInfo = new UserInfo();
            if (account != null) {
                userInfo.userId = account.getId();
                userInfo.email = account.getEmail();
                userInfo.username = account.getDisplayName();
                // In bind mode the server login is skipped: listener gets a GOOGLE ContentItem,
                // and bind() sends the profile with bindListener.
                if (bindListener != null) {
                    ContentItem contentItem = new ContentItem(LoginType.GOOGLE);
                    listener.onSuccess(contentItem);
                } else {
                    requestLogin();
                }
            } else {
                listener.onFailure(StatusCode.DATA_ERROR, activity.getString(R.string.data_error));
            }
        } catch (ApiException e) {
            SdkLog.logError("GoogleLoginManager", "Google SignIn API Exception : " + e.getStatusCode());
            // Signs out before reporting, and the localized error text has the Google status code
            // added to its end.
            onDestroy();
            listener.onFailure(StatusCode.GOOGLE_SIGN_IN_API_EXCEPTION, activity.getString(R.string.google_sign_in_error) + e.getStatusCode());
        }
    }
}
