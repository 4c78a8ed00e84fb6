/*
 * Tests LoginActivity's guard rules: only one login runs at a time, and a reported success that
 * lacks the uid, id or sign is turned into failure 997. The first test taps repeatedly while a
 * guest login is under way; the second feeds incomplete ContentItems straight to onSuccess. Both
 * then check the server's calls, what was saved, and that the screen can still log in.
 */
package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.init.ContentItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** LoginActivity's rules: one login at a time, and 997 for a success that lacks the account's uid, id or sign. */
public class LoginRulesTest extends LoginTestBase {
    @Test
    public void secondTapWhileALoginRunsShowsLoadingAndSendsNothing() {
        WelraTorSdk.login(game, 7);
        IntentForResult started = nextStarted(game);
        LoginActivity login = open(started.intent);
        int from = server.calls.size();
        login.findViewById(R.id.tvFastLogin).performClick();
        login.findViewById(R.id.tvFastLogin).performClick();
        login.findViewById(R.id.tvEmailLogin).performClick();
        // The two later taps each show the loading toast instead of starting anything.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        // The email tap did not open the email screen either.
        assertNull(shadowOf(login).getNextStartedActivityForResult());

        waitFor("finish", login::isFinishing);
        deliver(game, started, login);
        // Only one fast_reg went out, so the extra taps sent nothing.
        assertEquals(List.of("fast_reg", "sdk_user_config"), server.calls.subList(from, server.calls.size()));
        assertEquals(server.accounts.keySet().iterator().next(), SdkData.getLoginDataFromIntent(game.result).getUid());
    }

    @Test
    public void successWithoutUidIdOrSignFailsWith997() {
        WelraTorSdk.login(game, 7);
        LoginActivity login = open(nextStarted(game).intent);
        // Each item leaves one of uid, id or sign as an empty string.
        ContentItem[] incomplete = {new ContentItem("", "token", 1, "id", "sign"),
                new ContentItem("100001", "token", 1, "", "sign"), new ContentItem("100001", "token", 1, "id", "")};
        for (ContentItem item : incomplete) {
            // Calling onSuccess directly stands for a success answer that carries this item.
            login.onSuccess(item);
            assertEquals("997 " + app.getString(R.string.data_error),
                    ((TextView) shownDialog().findViewById(R.id.tvMessage)).getText().toString());
            tapInDialog(R.id.tvClose);
            assertFalse(login.isFinishing());
        }
        // No login type was saved from the incomplete answers.
        assertEquals(-1, LoginDataManager.getLoginType(login));
        assertFalse(server.calls.contains("sdk_user_config"));
        // The screen stays usable: the next tap logs in.
        login.findViewById(R.id.tvFastLogin).performClick();
        waitFor("finish", login::isFinishing);
        // No loading toast appears, so the failed answers did not leave a login marked as running.
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
