/*
 * Tests the email account screens against the test server: logging in from LoginActivity,
 * registering, and the forgotten, changed and reset password flows. Most steps type into EditText
 * fields and tap a button, and toastAfter reads the toast that answers the tap. Registration comes
 * first where a login needs an existing account, and account looks up the server's record by email
 * so the tests can check what the server stored. Failures are checked by the text of a toast or of
 * the failure dialog.
 */
package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.login.email.EmailLoginActivity;
import com.welrator.sdk.login.email.EmailRegActivity;
import com.welrator.sdk.login.email.PasswordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** Email login, email registration, forgotten / changed password. */
public class EmailLoginTest extends LoginTestBase {
    /**
     * Each test registers this pair before using it, because the server starts without the
     * account.
     */
    private static final String EMAIL = "player@example.com", PASSWORD = "secret1";

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the view and returns the text of the toast that answers the tap. */
    private static String toastAfter(View view) {
        // The count is taken before the tap, so the wait ends on this tap's toast even when its
        // text matches an earlier one.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor("toast", () -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private SdkServer.Account account(String email) {
        // Returns the first account whose email matches, or null if none does.
        return server.accounts.values().stream().filter(a -> email.equals(a.email)).findFirst().orElse(null);
    }

    @Test
    public void emailLoginReturnsTheAccountsLoginData() {
        WelraTorSdk.login(game, 7);
        IntentForResult started = nextStarted(game);
        LoginActivity login = open(started.intent);
        login.findViewById(R.id.tvEmailLogin).performClick();
        IntentForResult screen = nextStarted(login);
        EmailLoginActivity email = open(screen.intent);
        type(email, R.id.etEmail, EMAIL);
        type(email, R.id.etPassword, PASSWORD);
        // Registering first puts the account on the server; its toast text is not checked here.
        toastAfter(email.findViewById(R.id.btReg));
        email.findViewById(R.id.btLogin).performClick();
        // The email screen's result goes back to the login screen, which then finishes and carries
        // the login on to the game.
        deliver(login, screen, email);
        waitFor("finish", login::isFinishing);
        deliver(game, started, login);

        LoginData data = SdkData.getLoginDataFromIntent(game.result);
        assertEquals(1, data.getSucc());
        assertEquals(2, data.getLoginType());
        assertEquals(account(EMAIL).uid, data.getUid());
        assertEquals(account(EMAIL).token, data.getUidToken());
        // email_login comes just before the last call on the server.
        assertEquals("email_login", server.calls.get(server.calls.size() - 2));
    }

    @Test
    public void emptyFieldDoesNothingAndWrongPasswordShowsTheServersError() {
        WelraTorSdk.login(game, 7);
        LoginActivity login = open(nextStarted(game).intent);
        login.findViewById(R.id.tvEmailLogin).performClick();
        IntentForResult screen = nextStarted(login);
        EmailLoginActivity email = open(screen.intent);
        type(email, R.id.etPassword, PASSWORD);
        // With the email field empty the tap sends nothing and the screen stays open; the next tap
        // checks the same with an empty password.
        email.findViewById(R.id.btLogin).performClick();
        assertFalse(email.isFinishing());
        type(email, R.id.etEmail, EMAIL);
        type(email, R.id.etPassword, "");
        email.findViewById(R.id.btLogin).performClick();
        assertFalse(email.isFinishing());

        type(email, R.id.etPassword, PASSWORD);
        // The account is registered only after the empty-field taps, so the one email_login
        // counted below is the wrong-password attempt.
        toastAfter(email.findViewById(R.id.btReg));
        type(email, R.id.etPassword, "not-" + PASSWORD);
        email.findViewById(R.id.btLogin).performClick();
        deliver(login, screen, email);
        waitFor("failure dialog", () -> shownDialog() != null && shownDialog().findViewById(R.id.tvClose) != null);
        // The dialog shows the server's code and message joined by a space.
        assertEquals("10003 wrong password", ((TextView) shownDialog().findViewById(R.id.tvMessage)).getText().toString());
        tapInDialog(R.id.tvClose);
        // Closing the failure dialog keeps the login screen open for another try.
        assertFalse(login.isFinishing());
        assertEquals(1, server.calls.stream().filter("email_login"::equals).count());
    }

    @Test
    public void registrationToastsSuccessOrTheServersError() {
        // The email screen is opened directly, without the login flow, since registration needs no
        // game result.
        EmailLoginActivity screen = open(new Intent(app, EmailLoginActivity.class));
        type(screen, R.id.etEmail, EMAIL);
        type(screen, R.id.etPassword, PASSWORD);
        assertEquals("註冊成功!", toastAfter(screen.findViewById(R.id.btReg)));
        assertEquals(PASSWORD, account(EMAIL).passwd);

        EmailRegActivity reg = open(new Intent(app, EmailRegActivity.class));
        type(reg, R.id.etEmail, EMAIL);
        type(reg, R.id.etPassword, "other1");
        // A failed registration puts the server's code and message after the failure text.
        assertEquals("註冊失敗!10004 email already registered", toastAfter(reg.findViewById(R.id.btReg)));
        type(reg, R.id.etEmail, "second@example.com");
        assertEquals("註冊成功!", toastAfter(reg.findViewById(R.id.btReg)));
        assertEquals("other1", account("second@example.com").passwd);
    }

    @Test
    public void forgottenChangedAndResetPasswordsToastTheServersAnswer() {
        EmailLoginActivity screen = open(new Intent(app, EmailLoginActivity.class));
        type(screen, R.id.etEmail, EMAIL);
        type(screen, R.id.etPassword, PASSWORD);
        toastAfter(screen.findViewById(R.id.btReg));
        SdkServer.Account account = account(EMAIL);
        // A forgotten-password request makes the server keep a reset key for this email, which the
        // reset step below uses.
        assertEquals("SUCCESS", toastAfter(screen.findViewById(R.id.tvEmailForget)));
        String key = server.resetKeys.get(EMAIL);

        screen.findViewById(R.id.tvEmailPasswordUpdate).performClick();
        PasswordActivity update = open(shadowOf(screen).getNextStartedActivity());
        type(update, R.id.etEmail, EMAIL);
        type(update, R.id.etOldPassword, "not-" + PASSWORD);
        type(update, R.id.etNewPassword, "secret2");
        // The password screen writes code and message with " : " between them, unlike the login
        // dialog.
        assertEquals("10003 : wrong password", toastAfter(update.findViewById(R.id.btUpdatePassword)));
        type(update, R.id.etOldPassword, PASSWORD);
        assertEquals("SUCCESS", toastAfter(update.findViewById(R.id.btUpdatePassword)));
        assertEquals("secret2", account.passwd);

        screen.findViewById(R.id.tvEmailResetPwd).performClick();
        // The reset screen is another PasswordActivity, filled with the stored reset key.
        PasswordActivity reset = open(shadowOf(screen).getNextStartedActivity());
        type(reset, R.id.etEmail, EMAIL);
        // The old-password field gets the new password as well for the reset.
        type(reset, R.id.etOldPassword, "secret3");
        type(reset, R.id.etNewPassword, "secret3");
        type(reset, R.id.etResetKey, key);
        assertEquals("SUCCESS", toastAfter(reset.findViewById(R.id.btUpdatePassword)));
        assertEquals("secret3", account.passwd);
        // A successful reset removes the key from the server.
        assertNull(server.resetKeys.get(EMAIL));
    }
}
