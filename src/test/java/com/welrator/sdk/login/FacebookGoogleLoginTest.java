/*
 * Runs Facebook and Google login through LoginActivity, answering the provider's sign-in screen
 * with an intent as that provider's app would. providerLogin opens the login screen, taps the
 * provider's button, answers the started screen, and delivers the login screen's result to the
 * game to read the LoginData. The first login of an unknown provider id goes through a login call
 * and then a registration call; after logout the same answer logs into the same account with no
 * new registration. Failed or cancelled sign-ins are read from the failure dialog, and the screen
 * stays open.
 */
package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

import sdkserver.SdkServer;

/** Facebook and Google login through LoginActivity, answered the way the provider's app would. */
public class FacebookGoogleLoginTest extends LoginTestBase {
    /**
     * Set by openLogin and read by providerLogin, so that the login screen's result goes back
     * under the game's request.
     */
    private ShadowActivity.IntentForResult started;
    @Test
    public void facebookLoginRegistersUnknownAccountThenLogsItIn() {
        Intent answer = new Intent().putExtra(LoginManager.EXTRA_ID, "fb-4242").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok")
                .putExtra(LoginManager.EXTRA_EMAIL, "ann@example.com").putExtra(LoginManager.EXTRA_BIRTHDAY, "07/21/1990");
        LoginData first = providerLogin(R.id.tvFacebookLogin, answer);
        // An unknown Facebook id is first tried with fb_login and only then registered with
        // fb_reg.
        assertTrue(server.calls.indexOf("fb_reg") > server.calls.indexOf("fb_login"));
        SdkServer.Account account = server.accounts.get(first.getUid());
        assertEquals("fb-4242", account.facebookId);
        assertEquals("ann@example.com", account.email);
        assertEquals(3, first.getLoginType());

        WelraTorSdk.logout(game);
        // The same answer after logout finds the account already registered.
        LoginData second = providerLogin(R.id.tvFacebookLogin, answer);
        assertEquals(first.getUid(), second.getUid());
        assertEquals(account.token, second.getUidToken());
        assertEquals(3, second.getLoginType());
        // Two logins but one registration: the second login reuses the account.
        assertEquals(2, Collections.frequency(server.calls, "fb_login"));
        assertEquals(1, Collections.frequency(server.calls, "fb_reg"));
    }

    @Test
    public void googleLoginRegistersUnknownAccountThenLogsItIn() {
        Intent answer = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-777").putExtra(GoogleSignIn.EXTRA_EMAIL, "bo@example.com")
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "gtok");
        LoginData first = providerLogin(R.id.tvGoogleLogin, answer);
        assertTrue(server.calls.indexOf("google_reg") > server.calls.indexOf("google_login"));
        SdkServer.Account account = server.accounts.get(first.getUid());
        assertEquals("g-777", account.googleId);
        assertEquals("bo@example.com", account.email);
        assertEquals(4, first.getLoginType());

        WelraTorSdk.logout(game);
        LoginData second = providerLogin(R.id.tvGoogleLogin, answer);
        assertEquals(first.getUid(), second.getUid());
        assertEquals(account.token, second.getUidToken());
        assertEquals(4, second.getLoginType());
        assertEquals(2, Collections.frequency(server.calls, "google_login"));
        assertEquals(1, Collections.frequency(server.calls, "google_reg"));
    }

    /** Cancel (701), Facebook error (702), Google sign-in error (700): the code in the failure dialog, screen kept. */
    @Test
    public void cancelledOrFailedSignInShowsItsCodeAndLetsTheUserRetry() {
        LoginActivity login = openLogin();
        signIn(login, R.id.tvFacebookLogin, Activity.RESULT_CANCELED, null);
        // A cancelled Facebook screen gives code 701; only the start of the message is checked.
        assertTrue(closeFailure().startsWith("701 "));
        signIn(login, R.id.tvFacebookLogin, Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "network down"));
        assertEquals("702 network down", closeFailure());
        // The Google status code from the answer is expected at the end of the 700 message.
        signIn(login, R.id.tvGoogleLogin, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 12500));
        String google = closeFailure();
        assertTrue(google, google.startsWith("700 ") && google.endsWith("12500"));

        assertFalse(login.isFinishing());
        // No Facebook token is left set after the failed attempts.
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(server.calls.contains("fb_login") || server.calls.contains("google_login"));
    }

    private LoginActivity openLogin() {
        WelraTorSdk.login(game, 7);
        started = nextStarted(game);
        return open(started.intent);
    }

    /** Taps the provider's button and answers its sign-in screen. */
    private static void signIn(LoginActivity login, int button, int resultCode, Intent answer) {
        login.findViewById(button).performClick();
        // Answers the screen the tap started, with the given result code and intent.
        shadowOf(login).receiveResult(nextStarted(login).intent, resultCode, answer);
    }

    private LoginData providerLogin(int button, Intent answer) {
        LoginActivity login = openLogin();
        signIn(login, button, Activity.RESULT_OK, answer);
        // The login screen finishes once the server has accepted the login.
        waitFor("finish", login::isFinishing);
        deliver(game, started, login);
        LoginData data = SdkData.getLoginDataFromIntent(game.result);
        assertEquals(1, data.getSucc());
        return data;
    }

    /** The failure dialog's message, after tapping its close button. */
    private static String closeFailure() {
        // tapInDialog gives back the dialog, so its message is read after the close tap.
        return ((TextView) tapInDialog(R.id.tvClose).findViewById(R.id.tvMessage)).getText().toString();
    }
}
