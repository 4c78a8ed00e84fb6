/*
 * Tests auto-login with the saved account, the change-account dialog, logout, and which saved keys
 * each clear removes. signIn logs in on the login screen with a given login type, answering the
 * email screen or the provider's screen as needed, and result delivers the login screen's result
 * to the game. Opening the login screen again with a saved account shows a dialog that counts down
 * for three seconds and then logs in with that account's play call. The last tests check saved
 * preferences through SharedPrefsUtil and LoginDataManager after logout and clearLoginData.
 */
package com.welrator.sdk.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.email.EmailLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Auto-login with the saved account, log out, and the saved-login rules under them. */
public class SavedLoginTest extends LoginTestBase {
    /**
     * Set by openLogin so result can deliver the login screen's result under the game's request.
     */
    private IntentForResult started;

    private LoginActivity openLogin() {
        WelraTorSdk.login(game, 7);
        started = nextStarted(game);
        return open(started.intent);
    }

    private LoginData result(LoginActivity login) {
        waitFor("login result", login::isFinishing);
        deliver(game, started, login);
        return SdkData.getLoginDataFromIntent(game.result);
    }

    /** Signs in on the login screen with that login type, answering as the user / the provider's screen would. */
    private LoginData signIn(LoginActivity login, int type) {
        // Indexed by login type, 1 to 4; slot 0 is never used.
        int[] buttons = {0, R.id.tvFastLogin, R.id.tvEmailLogin, R.id.tvFacebookLogin, R.id.tvGoogleLogin};
        login.findViewById(buttons[type]).performClick();
        // Email registers the address first, so the login that follows finds the account.
        if (type == 2) {
            IntentForResult screen = nextStarted(login);
            EmailLoginActivity email = open(screen.intent);
            ((EditText) email.findViewById(R.id.etEmail)).setText("saved@example.com");
            ((EditText) email.findViewById(R.id.etPassword)).setText("secret1");
            int toasts = ShadowToast.shownToastCount();
            email.findViewById(R.id.btReg).performClick();
            waitFor("registration", () -> ShadowToast.shownToastCount() > toasts);
            email.findViewById(R.id.btLogin).performClick();
            deliver(login, screen, email);
        } else if (type > 2) {
            // The provider types are answered with only an id, Facebook for type 3 and Google for
            // type 4.
            Intent answer = type == 3 ? new Intent().putExtra(LoginManager.EXTRA_ID, "fb-77")
                    : new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-77");
            shadowOf(login).receiveResult(nextStarted(login).intent, Activity.RESULT_OK, answer);
        }
        return result(login);
    }

    @Test
    public void savedAccountOfEachTypeLogsInAgainWhenTheCountdownEnds() {
        String[] play = {"", "fast_login", "email_play", "fb_play", "google_play"};
        for (int type = 1; type <= 4; type++) {
            LoginActivity login = openLogin();
            // From the second round on, the previous round's account is saved, so its dialog must
            // be left through change account before signing in.
            if (type > 1) {
                tapInDialog(R.id.tvChangeAccount);
            }
            String uid = signIn(login, type).getUid();

            LoginActivity again = openLogin();
            int from = server.calls.size();
            assertNotNull(shownDialog().findViewById(R.id.tvChangeAccount));
            // Letting three seconds pass ends the countdown, and the saved account logs in without
            // any tap.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            LoginData data = result(again);
            // The saved account logs in with its type's play call, for example fb_play for type 3,
            // followed only by sdk_user_config.
            assertEquals(List.of(play[type], "sdk_user_config"), server.calls.subList(from, server.calls.size()));
            assertEquals(type, data.getLoginType());
            assertEquals(uid, data.getUid());
            assertEquals(server.accounts.get(uid).token, data.getUidToken());
        }
    }

    @Test
    public void changeAccountDialogWaitsThreeSecondsOrGoesBackToTheLoginScreen() {
        String uid = signIn(openLogin(), 1).getUid();
        LoginActivity login = openLogin();
        int from = server.calls.size();
        Dialog dialog = shownDialog();
        // At 2.9 seconds the dialog is still up and nothing has been sent.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(dialog.isShowing());
        assertEquals(from, server.calls.size());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(dialog.isShowing());
        // The countdown text has reached "0..." when the dialog closes.
        assertEquals("0...", ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
        assertEquals(uid, result(login).getUid());

        LoginActivity other = openLogin();
        from = server.calls.size();
        // Change account drops the saved login: no call follows, no dialog shows and the login
        // screen stays open.
        tapInDialog(R.id.tvChangeAccount);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(from, server.calls.size());
        assertNull(shownDialog());
        assertFalse(other.isFinishing());
        assertEquals(-1, LoginDataManager.getLoginType(other));
        assertNotNull(other.findViewById(R.id.tvFastLogin));
    }

    @Test
    public void logoutForgetsTheSavedLoginAndEndsTheProviderSession() {
        String uid = signIn(openLogin(), 3).getUid();
        // The account's Facebook id is saved under fb_id after the login.
        assertEquals(server.accounts.get(uid).ids[3], SharedPrefsUtil.get(game, "fb_id", ""));
        assertNotNull(AccessToken.getCurrentAccessToken());

        WelraTorSdk.logout(game);
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(-1, LoginDataManager.getLoginType(game));
        // Logout clears the Facebook keys as well as the login type and the provider token.
        assertEquals("", SharedPrefsUtil.get(game, "fb_id", ""));
        assertEquals("", SharedPrefsUtil.get(game, "fb_sign", ""));
        LoginActivity next = openLogin();
        // With nothing saved, the next login screen shows no change-account dialog.
        assertNull(shownDialog());
        assertNotNull(next.findViewById(R.id.tvFastLogin));
    }

    @Test
    public void clearingKeepsTheGuestKeysAndRemovesOnlyTheSavedTypesKeys() {
        String uid = signIn(openLogin(), 1).getUid();
        String fastId = server.accounts.get(uid).ids[1], fastSign = server.accounts.get(uid).signs[1];
        WelraTorSdk.logout(game);
        // Logging out of a guest account keeps its fast_id and fast_sign.
        assertEquals(fastId, SharedPrefsUtil.get(game, "fast_id", ""));
        assertEquals(fastSign, SharedPrefsUtil.get(game, "fast_sign", ""));
        // The kept guest signs in again with fast_login, not a new fast_reg.
        LoginActivity login = openLogin();
        int from = server.calls.size();
        assertEquals(uid, signIn(login, 1).getUid());
        // The kept guest keys make the next guest sign-in a fast_login on the same uid.
        assertEquals("fast_login", server.calls.get(from));

        // Preference key names indexed by login type; slots 0 and 1 stay empty.
        String[] ids = {"", "", "email_id", "fb_id", "google_id"}, signs = {"", "", "email_sign", "fb_sign", "google_sign"};
        for (int type = 2; type <= 4; type++) {
            for (int saved = 2; saved <= 4; saved++) {
                // All of types 2 to 4 are saved, then the type under test is saved last so it is
                // the current login type.
                LoginDataManager.saveLoginData(game, new ContentItem("u", "t", saved, "id" + saved, "sign" + saved));
            }
            LoginDataManager.saveLoginData(game, new ContentItem("u", "t", type, "id" + type, "sign" + type));
            assertEquals(type, LoginDataManager.getLoginType(game));
            LoginDataManager.clearLoginData(game);
            for (int t = 2; t <= 4; t++) {
                // Only the current type's id and sign are cleared; the other types' keys keep
                // their values.
                assertEquals(t == type ? "" : "id" + t, SharedPrefsUtil.get(game, ids[t], ""));
                assertEquals(t == type ? "" : "sign" + t, SharedPrefsUtil.get(game, signs[t], ""));
            }
            assertEquals(-1, LoginDataManager.getLoginType(game));
            assertEquals(fastId, SharedPrefsUtil.get(game, "fast_id", ""));
        }
    }
}
