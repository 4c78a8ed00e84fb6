package com.welrator.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.net.request.GameVersionRequest;
import com.welrator.sdk.net.request.SdkVersionRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import sdkserver.SdkServer;

/**
 * The game's side for the tests: a fresh server stand-in, the SDK initialized and pointed at it, and a game
 * activity that receives the SDK's results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Application app;
    protected GameActivity game;

    /** The game's screen: it keeps the last result the SDK hands back. */
    public static class GameActivity extends Activity {
        public int requestCode = -1;
        public Intent result;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.result = data;
        }
    }

    @Before
    public void startSdk() throws Exception {
        server = new SdkServer(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        app = RuntimeEnvironment.getApplication();
        WelraTorSdk.initialize(app);
        RequestPackage.setSsBaseUrl("https://" + server.getDomain());
        // Process-wide flags that earlier tests may have set.
        SdkVersionRequest.setDebugMode(false);
        GameVersionRequest.setReviewMode(false);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The guest login, as a game runs it: login, the guest button, the result back to the game. */
    protected LoginData guestLogin() {
        WelraTorSdk.login(game, 7);
        ShadowActivity.IntentForResult started = nextStarted(game);
        Activity login = open(started.intent);
        login.findViewById(R.id.tvFastLogin).performClick();
        waitFor("guest login", login::isFinishing);
        deliver(game, started, login);
        return SdkData.getLoginDataFromIntent(game.result);
    }

    /** Lets the paused main looper (and its clock) run until done holds, for at most 10 s. */
    protected static void waitFor(String what, BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            ok = done.getAsBoolean();
        }
        if (!ok) {
            throw new AssertionError("no " + what + " within 10 s");
        }
    }

    /** The next activity that from has started for a result (waits for it). */
    protected static ShadowActivity.IntentForResult nextStarted(Activity from) {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor("started activity", () -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** Builds the screen the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished screen's result back to the activity that started it. */
    protected static void deliver(Activity to, ShadowActivity.IntentForResult started, Activity finished) {
        shadowOf(to).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The dialog on screen now, or null. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Waits for a dialog holding the view with that id, and taps the view. */
    protected static Dialog tapInDialog(int viewId) {
        waitFor("dialog with " + viewId, () -> shownDialog() != null && shownDialog().findViewById(viewId) != null);
        Dialog dialog = shownDialog();
        View view = dialog.findViewById(viewId);
        view.performClick();
        return dialog;
    }
}
