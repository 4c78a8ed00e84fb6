package com.welrator.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnenia.eternal.screenshot.Screenshot;
import com.unity3d.player.UnityPlayer;
import com.welrator.sdk.R;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import sdkserver.SdkServer;

/**
 * The example game: it does the game's part and no more. Android is Robolectric, the SDK server is the
 * stand-in in stubs/server. Run: mvn -q test -Dtest=ExampleGame -Dsurefire.failIfNoSpecifiedTests=false
 * (add -Dexample.maintenance=2 to put the server in maintenance: the login then ends with 802).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    static final int LOGIN_REQUEST = 1001;

    /** The game's own screen: it receives the SDK's login result. */
    public static class GameActivity extends Activity {
        LoginData loginData;

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == LOGIN_REQUEST) {
                loginData = SdkData.getLoginDataFromIntent(data);
                System.out.println("[game] LoginData: succ=" + loginData.getSucc() + " uid=" + loginData.getUid()
                        + " uidToken=" + loginData.getUidToken() + " loginType=" + loginData.getLoginType()
                        + " errorMsg=" + loginData.getErrorMsg());
            }
        }
    }

    @Test
    public void play() throws Exception {
        SdkServer server = new SdkServer(0);
        server.maintainStatus = Integer.getInteger("example.maintenance", 0);
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
        System.out.println("[game] SDK server stand-in at https://" + server.getDomain());

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[game] initialize: " + WelraTorSdk.initialize(app));
        RequestPackage.setSsBaseUrl("https://" + server.getDomain());

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        WelraTorSdk.login(game, LOGIN_REQUEST);

        // The SDK checks with its server, then opens its login screen (with the error, if a check failed).
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor("the login screen", () -> {
            next[0] = shadowOf(game).getNextStartedActivityForResult();
            if (next[0] != null && next[0].requestCode != LOGIN_REQUEST) {
                System.out.println("[game] Android opens " + next[0].intent); // e.g. the store page for an update
            }
            return next[0] != null && next[0].requestCode == LOGIN_REQUEST;
        });
        ShadowActivity.IntentForResult started = next[0];
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(screen, started.intent).setup().get();
        if (started.intent.getExtras() == null) {
            System.out.println("[game] player taps the guest login (fast login)");
            login.findViewById(R.id.tvFastLogin).performClick();
        }
        waitFor("the login result", login::isFinishing);
        shadowOf(game).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        if (game.loginData == null || game.loginData.getSucc() != 1) {
            server.stop();
            return;
        }

        // The engine asks the Unity helper to copy a picture into the gallery.
        File picture = new File(app.getCacheDir(), "screenshot.png");
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        Screenshot.CopyFile(app, picture.getPath(), "example_screenshot.png", "GameCamera", "OnScreenshotSaved", false);
        waitFor("the engine's message", () -> !UnityPlayer.messages.isEmpty());
        String[] message = UnityPlayer.messages.get(0);
        System.out.println("[game] UnityPlayer received: " + message[0] + "." + message[1] + "(\"" + message[2] + "\")");
        server.stop();
    }

    /**
     * Lets the paused main looper run (and its clock move, for the SDK's timed dialogs) until done holds; on the
     * way the player taps the dialog shown: a notice's close button or the consent dialog's agree button.
     */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null || !dialog.isShowing() ? null
                    : dialog.findViewById(R.id.tvClose) != null ? dialog.findViewById(R.id.tvClose) : dialog.findViewById(R.id.tvOK);
            if (button != null) {
                TextView text = dialog.findViewById(R.id.tvMessage);
                System.out.println("[game] player taps the dialog: " + (text == null ? "" : text.getText()));
                button.performClick();
            }
            ok = done.getAsBoolean();
        }
        if (!ok) throw new AssertionError("no " + what + " within 10 s");
    }
}
