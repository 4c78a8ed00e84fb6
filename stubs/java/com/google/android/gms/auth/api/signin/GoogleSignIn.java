/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In). The provider's
 * sign-in screen is the outside part: GoogleSignInClient.getSignInIntent() is an Intent of action
 * ACTION_SIGN_IN carrying EXTRA_SERVER_CLIENT_ID (the options' requestIdToken) and EXTRA_REQUEST_EMAIL,
 * and the screen's answer comes back as that activity's result data. getSignedInAccountFromIntent reads:
 * - EXTRA_ID (with EXTRA_EMAIL, EXTRA_DISPLAY_NAME, EXTRA_ID_TOKEN): a task whose result is that account;
 * - no EXTRA_ID, or no data: a task failing with ApiException of EXTRA_STATUS_CODE, or of STATUS_CANCELED
 *   when the result carried no status (the user closed the screen).
 * A run supplies the answer the way the provider's app would, for example
 *   new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1").putExtra(GoogleSignIn.EXTRA_EMAIL, "a@b.c")
 * as the result of the started ACTION_SIGN_IN intent.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final int STATUS_CANCELED = 1;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) {
            int statusCode = data == null ? STATUS_CANCELED : data.getIntExtra(EXTRA_STATUS_CODE, STATUS_CANCELED);
            return new Task<GoogleSignInAccount>(null, new ApiException(statusCode));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_ID_TOKEN)), null);
    }
}
