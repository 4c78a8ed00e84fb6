package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;

import com.welrator.sdk.R;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.help.WelraTorSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class GuestLoginTest extends SdkTestBase {
    @Test
    public void guestLoginRegistersThenReturnsLoginData() {
        WelraTorSdk.login(game, 7);
        ShadowActivity.IntentForResult started = nextStarted(game);
        LoginActivity login = open(started.intent);
        login.findViewById(R.id.tvFastLogin).performClick();
        waitFor("finish", login::isFinishing);
        deliver(game, started, login);
        LoginData data = SdkData.getLoginDataFromIntent(game.result);
        assertEquals(1, data.getSucc());
        assertEquals(1, data.getLoginType());
        assertEquals("100001", data.getUid());
    }
}
