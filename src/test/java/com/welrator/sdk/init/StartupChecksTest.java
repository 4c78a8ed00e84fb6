/*
 * Runs WelraTorSdk.login against the HTTPS server from SdkTestBase with its reply fields set per
 * case. It follows the start-up checks through the dialogs they show and the LoginActivity they
 * start, down to the LoginData that reaches the game. server.calls records the endpoints hit, so
 * their order is asserted too. Several checks leave process-wide state behind: debug mode, review
 * mode, game data, the debug log and the base URL. resetProcessFlags and SdkTestBase reset these
 * between tests.
 */
package com.welrator.sdk.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.connection.base.RequestPackage;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.help.LogDialog;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;
import com.welrator.sdk.login.LoginActivity;
import com.welrator.sdk.net.request.GameVersionRequest;
import com.welrator.sdk.net.request.SdkVersionRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** Start-up checks (InitFlow) with their branches, sandbox mode, game data and version, and the log viewer. */
public class StartupChecksTest extends SdkTestBase {

    /**
     * Static flags outlive a test, so they are set back after each one.
     */
    @After
    public void resetProcessFlags() {
        SdkVersionRequest.setDebugMode(false);
        GameVersionRequest.setReviewMode(false);
        GameVersionRequest.setGameData("");
        SdkLog.setDebugLog(false);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The LoginActivity opened after a failed start: it shows the error, and its close returns it. */
    private LoginData errorReturned(ShadowActivity.IntentForResult started) {
        LoginActivity login = open(started.intent);
        Dialog shown = tapInDialog(R.id.tvClose);
        waitFor("finish", login::isFinishing);
        deliver(game, started, login);
        LoginData data = SdkData.getLoginDataFromIntent(game.result);
        assertEquals(data.getSucc() + " " + data.getErrorMsg(), text(shown, R.id.tvMessage));
        return data;
    }

    @Test
    public void noticesThenConsentThenLoginScreen() {
        // Maintenance 1 and announcement 1 each show a notice with a close button; non-zero terms
        // and privacy keys lead to a consent dialog.
        server.maintainStatus = 1;
        server.announceShow = 1;
        server.termsKey = 2;
        server.privacyKey = 3;
        server.gameData = "{\"world\":7}";
        WelraTorSdk.login(game, 3);
        assertEquals(server.maintainContent, text(tapInDialog(R.id.tvClose), R.id.tvMessage));
        assertEquals(server.announceContent, text(tapInDialog(R.id.tvClose), R.id.tvMessage));
        Dialog policies = tapInDialog(R.id.tvOK);
        assertEquals(server.termsContent, text(policies, R.id.tvTermsOfServiceMessage));
        assertEquals(server.privacyContent, text(policies, R.id.tvPoliciesMessage));
        Intent started = nextStarted(game).intent;
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // No extras: the login screen starts without an error to show.
        assertNull(started.getExtras());
        // One policies check per key, after the game version check.
        assertEquals(List.of("sdk_version", "sdk_maintain_check", "sdk_announce_check", "game_version",
                "sdk_policies_check", "sdk_policies_check"), server.calls);
        // Accepting stores each key under its own preference.
        assertEquals(2, SharedPrefsUtil.get(app, "policies_key_1", 0));
        assertEquals(3, SharedPrefsUtil.get(app, "policies_key_2", 0));
        // Sandbox mode, game data and version after a stage 1 start
        assertFalse(WelraTorSdk.isSandBoxMode());
        assertEquals(server.gameData, WelraTorSdk.getGameData());
        assertEquals("1.4.3", WelraTorSdk.getSDKVersion());
    }

    @Test
    public void failedChecksReturnTheirCodesThroughLoginActivity() {
        // Maintenance status 2 still shows the notice, then ends in 802.
        server.maintainStatus = 2;
        WelraTorSdk.login(game, 3);
        tapInDialog(R.id.tvClose);
        LoginData data = errorReturned(nextStarted(game));
        assertEquals(802, data.getSucc());
        assertEquals(app.getString(R.string.in_maintenance), data.getErrorMsg());

        server.maintainStatus = 0;
        // Refusing consent ends in 805, and the terms key is not stored (still 0).
        server.termsKey = 1;
        WelraTorSdk.login(game, 3);
        tapInDialog(R.id.tvNotAgree);
        assertEquals(805, errorReturned(nextStarted(game)).getSucc());
        assertEquals(0, SharedPrefsUtil.get(app, "policies_key_1", 0));

        // SDK stage 2 ends in 806 with the SDK-version error text.
        server.sdkStage = 2;
        WelraTorSdk.login(game, 3);
        data = errorReturned(nextStarted(game));
        assertEquals(806, data.getSucc());
        assertEquals(app.getString(R.string.sdk_version_error), data.getErrorMsg());

        server.sdkStage = 1;
        // Game stage 2 starts two activities, the login screen and a view intent for the store
        // URL, in either order; the view intent has no component.
        server.gameStage = 2;
        server.gameUrl = "https://store.example/game";
        WelraTorSdk.login(game, 3);
        ShadowActivity.IntentForResult one = nextStarted(game), two = nextStarted(game);
        ShadowActivity.IntentForResult login = one.intent.getComponent() != null ? one : two;
        Intent store = (login == one ? two : one).intent;
        assertEquals(803, errorReturned(login).getSucc());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(server.gameUrl, store.getDataString());

        // Game stage 0 ends in 997 with the data-error text.
        server.gameStage = 0;
        WelraTorSdk.login(game, 3);
        data = errorReturned(nextStarted(game));
        assertEquals(997, data.getSucc());
        assertEquals(app.getString(R.string.data_error), data.getErrorMsg());
    }

    @Test
    public void stageThreeRepliesMoveToTheStageDomain() {
        // SDK stage 3 turns on debug mode and sandbox mode, and moves the base URL to the stage
        // domain.
        server.sdkStage = 3;
        WelraTorSdk.login(game, 3);
        nextStarted(game);
        assertTrue(SdkVersionRequest.getDebugMode());
        assertTrue(WelraTorSdk.isSandBoxMode());
        assertEquals("https://" + server.getStageDomain(), new RequestPackage().getSsBaseUrl());

        // Set back by hand, so the second half starts from the main domain in normal mode.
        SdkVersionRequest.setDebugMode(false);
        RequestPackage.setSsBaseUrl("https://" + server.getDomain());
        server.sdkStage = 1;
        server.gameStage = 3;
        server.gameData = "{\"review\":1}";
        server.calls.clear();
        WelraTorSdk.login(game, 3);
        assertNull(nextStarted(game).intent.getExtras());
        assertTrue(GameVersionRequest.getReviewMode());
        assertTrue(WelraTorSdk.isSandBoxMode());
        assertEquals(server.gameData, WelraTorSdk.getGameData());
        assertEquals("https://" + server.getStageDomain(), new RequestPackage().getSsBaseUrl());
        // sdk_version appears twice in the calls for a game stage 3 start.
        assertEquals(2, server.calls.stream().filter("sdk_version"::equals).count());
    }

    @Test
    public void debugSdkDataOpensLogViewerAfterElevenTaps() {
        // is_debug in the SDK data is what lets the taps on the title open the log viewer.
        server.sdkData = "{\"is_debug\":true,\"is_send_sdk_error\":false}";
        WelraTorSdk.login(game, 3);
        LoginActivity login = open(nextStarted(game).intent);
        TextView title = login.findViewById(R.id.tvLogin);
        // Eleven taps on the title, then a long press, open the viewer.
        for (int i = 0; i < 11; i++) {
            title.performClick();
        }
        // Rows read before the long press; the viewer must show every one of them.
        List<LogEntry> rows = LogManager.queryLogs(null);
        title.performLongClick();
        Dialog dialog = shownDialog();
        assertTrue(dialog instanceof LogDialog);
        String shown = text(dialog, R.id.tvMessage);
        assertTrue(rows.size() > 5);
        for (LogEntry row : rows) {
            // Each row appears as class name, method name and message run together.
            assertTrue(row.message, shown.contains(row.className + row.methodName + row.message));
        }
    }
}
