/*
 * Drives the guest-binding flows end to end against the test server: the bind screen opened by
 * WelraTorSdk.bind, the direct bindFacebook, bindGoogle and bindEmail calls, and userBindCheck.
 * Each test first makes a guest login, then opens the screens the SDK starts and answers them as
 * the provider's screen would, using the base class's open, nextStarted and deliver helpers.
 * bindEmail and finishBind carry a bind through the bind screen, the email screen and back to the
 * game, where the BindData is read from the game's result. The assertions read the server's
 * account records, the shared login session and the saved preferences.
 */
package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.welrator.sdk.R;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.email.EmailLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sdkserver.SdkServer;

/** Binding a guest account (bind screen and direct binds) and checking a user's binding. */
public class BindTest extends LoginTestBase {
    @Test
    public void bindScreenBindsGuestToGoogle() {
        // The uid from the guest login is the key into server.accounts later in the test.
        String uid = guestLogin().getUid();
        WelraTorSdk.bind(game);
        BindActivity bind = open(shadowOf(game).getNextStartedActivity());
        assertEquals(uid, text(bind, R.id.tvUid));
        // The labels are filled only after the user_bind_check answer, so the test waits for that
        // call before reading them.
        waitFor("bind check", () -> server.calls.contains("user_bind_check"));
        assertEquals(bind.getString(R.string.unbound), text(bind, R.id.tvGoogleBind));

        bind.findViewById(R.id.rltGoogle).performClick();
        // Tapping the Google row first shows a confirmation dialog, and OK moves on to the Google
        // sign-in screen that the next line answers.
        tapInDialog(R.id.tvOK);
        shadowOf(bind).receiveResult(nextStarted(bind).intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-555").putExtra(GoogleSignIn.EXTRA_EMAIL, "cy@example.com"));
        waitFor("bind toast", () -> bind.getString(R.string.binding_success).equals(ShadowToast.getTextOfLatestToast()));
        SdkServer.Account account = server.accounts.get(uid);
        assertEquals("g-555", account.googleId);
        assertEquals(1, account.type);
        assertEquals(bind.getString(R.string.bind), text(bind, R.id.tvGoogleBind));
        // Binding also switches the shared session to the Google login type, 4, which is what
        // refuses the Facebook tap below.
        assertEquals(4, LoginSession.getInstance().getSession().getLoginType());
        // The session is now Google's: Facebook can no longer be bound from the screen.
        bind.findViewById(R.id.rltFacebook).performClick();
        assertNull(shownDialog());
        // Opened again, the screen marks Google as bound from user_bind_check.
        WelraTorSdk.bind(game);
        BindActivity again = open(shadowOf(game).getNextStartedActivity());
        // A disabled Google row shows the reopened screen has read the binding from the server.
        waitFor("bound Google", () -> !again.findViewById(R.id.tvGoogleBind).isEnabled());
        assertEquals(bind.getString(R.string.can_not_bind), text(again, R.id.tvFacebookBind));
    }

    /** bindFacebook returns BindData; the session becomes Facebook's and is saved, so a further bind gets 801. */
    @Test
    public void bindFacebookReturnsBindDataThenRefusesNonGuest() {
        String uid = guestLogin().getUid();
        WelraTorSdk.bindFacebook(game, 9);
        // The game's started intent is kept so that the bind screen's result can be delivered back
        // to it under the same request.
        ShadowActivity.IntentForResult started = nextStarted(game);
        BindActivity bind = open(started.intent);
        shadowOf(bind).receiveResult(nextStarted(bind).intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ID, "fb-31").putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "fbtok"));
        BindData data = finishBind(started, bind);
        assertEquals(1, data.getSucc());
        assertEquals(3, data.getType());
        SdkServer.Account account = server.accounts.get(uid);
        assertEquals("fb-31", account.facebookId);
        assertEquals(uid, LoginSession.getInstance().getSession().getUid());
        // The Facebook login type, 3, and the account's Facebook id are saved, so the bind
        // outlives this session.
        assertEquals(3, SharedPrefsUtil.get(app, "login_type", -1));
        assertEquals(account.ids[3], SharedPrefsUtil.get(app, "fb_id", ""));

        WelraTorSdk.bindGoogle(game, 10);
        started = nextStarted(game);
        bind = open(started.intent);
        data = finishBind(started, bind);
        // With the session no longer a guest's, the bind screen answers 801 itself and sends no
        // google_bind call.
        assertEquals(801, data.getSucc());
        assertFalse(server.calls.contains("google_bind"));
        // The result reaches the game under the request code of the second call, 10, not the 9
        // used earlier.
        assertEquals(10, game.requestCode);
    }

    /** userBindCheck after bindEmail lists the email binding; an unknown uid gets the server's code and message. */
    @Test
    public void userBindCheckReportsBindingOrError() {
        String uid = guestLogin().getUid();
        // A no-op beforeTap gives a plain email bind, and its BindData type is 2.
        assertEquals(2, bindEmail(() -> { }).getType());
        assertEquals("dee@example.com", server.accounts.get(uid).email);

        // Slot 0 holds either the data or the failure code and slot 1 holds the message; an array
        // lets the anonymous callback write them.
        Object[] answer = new Object[2];
        UserBindCheckCallback callback = new UserBindCheckCallback() {
            @Override
            public void onSuccess(UserBindCheckData data) {
                answer[0] = data;
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                answer[0] = code;
                answer[1] = errorMsg;
            }
        };
        WelraTorSdk.userBindCheck(game, uid, callback);
        waitFor("bind check", () -> answer[0] != null);
        UserBindCheckData data = (UserBindCheckData) answer[0];
        assertEquals(1, data.getBindStatus());
        assertEquals(List.of(2), data.getBindUidName());

        // Clearing slot 0 lets the next wait see only the second answer.
        answer[0] = null;
        WelraTorSdk.userBindCheck(game, "999999", callback);
        waitFor("bind check failure", () -> answer[0] != null);
        // The failure path passes on the server's own code and message unchanged.
        assertEquals(10011, answer[0]);
        assertEquals("unknown uid 999999", answer[1]);
    }

    /** The session stops being a guest while the email bind screen is open: that screen's refusal comes back. */
    @Test
    public void emailBindRefusedOnTheEmailScreenReturns801() {
        // The session starts as a guest's, so the bind screen goes on to open the email screen.
        LoginSession.getInstance().setSession(new ContentItem(1));
        // The session is switched only after the email screen is open, so it is that screen, not
        // the bind screen, that sees a non-guest session and refuses.
        BindData data = bindEmail(() -> LoginSession.getInstance().setSession(new ContentItem(3)));
        assertEquals(801, data.getSucc());
        assertEquals(app.getString(R.string.non_guest_can_not_bind), data.getErrorMsg());
        assertFalse(server.calls.contains("email_bind"));
    }

    /** bindEmail through the bind and email screens; beforeTap runs once the email screen is open. */
    private BindData bindEmail(Runnable beforeTap) {
        // Request code 11 is passed to the game's result; the bind screen then starts the email
        // screen itself.
        WelraTorSdk.bindEmail(game, 11);
        ShadowActivity.IntentForResult started = nextStarted(game);
        BindActivity bind = open(started.intent);
        ShadowActivity.IntentForResult emailStarted = nextStarted(bind);
        EmailLoginActivity email = open(emailStarted.intent);
        beforeTap.run();
        ((EditText) email.findViewById(R.id.etEmail)).setText("dee@example.com");
        ((EditText) email.findViewById(R.id.etPassword)).setText("secret1");
        email.findViewById(R.id.btLogin).performClick();
        // The email screen's result goes back to the bind screen, which finishes once it has
        // handled it.
        deliver(bind, emailStarted, email);
        return finishBind(started, bind);
    }

    /**
     * Waits for the bind screen to finish, passes its result on to the game and reads the BindData
     * from the game's stored result intent.
     */
    private BindData finishBind(ShadowActivity.IntentForResult started, BindActivity bind) {
        waitFor("bind result", bind::isFinishing);
        deliver(game, started, bind);
        return SdkData.getBindDataFromIntent(game.result);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
