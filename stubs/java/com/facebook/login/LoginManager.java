/*
 * Stand-in for com.facebook.login.LoginManager (Facebook SDK). The provider's sign-in screen is the
 * outside part: logInWithReadPermissions starts it for a result with an Intent of action ACTION_LOGIN
 * (extra EXTRA_PERMISSIONS: the asked permissions) and request code LOGIN_REQUEST_CODE, and its answer
 * comes back as that activity result, which the CallbackManager given to registerCallback turns into:
 * - an EXTRA_ERROR extra (the error text): onError(FacebookException with that text);
 * - else RESULT_CANCELED (or any result other than RESULT_OK): onCancel();
 * - else RESULT_OK with EXTRA_ID: onSuccess(LoginResult) with an AccessToken of EXTRA_ACCESS_TOKEN that
 *   becomes AccessToken.getCurrentAccessToken() until logOut(), and that carries the user's fields
 *   EXTRA_ID, EXTRA_NAME, EXTRA_EMAIL, EXTRA_BIRTHDAY (MM/DD/YYYY) for GraphRequest.newMeRequest;
 * - RESULT_OK without EXTRA_ID: onError.
 * A run supplies the answer the way the provider's app would, for example
 *   new Intent().putExtra(LoginManager.EXTRA_ID, "1001").putExtra(LoginManager.EXTRA_EMAIL, "a@b.c")
 * as the result (RESULT_OK) of the started ACTION_LOGIN intent.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_BIRTHDAY = "birthday";

    private static final String[] USER_FIELDS = {EXTRA_ID, EXTRA_NAME, EXTRA_EMAIL, EXTRA_BIRTHDAY};
    private static final LoginManager instance = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(EXTRA_ID) == null) {
                    callback.onError(new FacebookException("The sign-in result carried no user."));
                } else {
                    Bundle user = new Bundle();
                    for (String field : USER_FIELDS) {
                        if (data.getStringExtra(field) != null) {
                            user.putString(field, data.getStringExtra(field));
                        }
                    }
                    AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), user);
                    AccessToken.setCurrentAccessToken(accessToken);
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
