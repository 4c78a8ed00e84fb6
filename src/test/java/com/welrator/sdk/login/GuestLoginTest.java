package com.welrator.sdk.login;

import static org.junit.Assert.assertEquals;

import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.core.help.data.LoginData;

import org.junit.Test;

import java.util.List;

/** A new device's guest login registers an account and hands it to the game. */
public class GuestLoginTest extends SdkTestBase {
    @Test
    public void guestLoginRegistersThenReturnsLoginData() {
        LoginData data = guestLogin();
        assertEquals(List.of("fast_reg", "sdk_user_config"), server.calls.subList(server.calls.size() - 2, server.calls.size()));
        assertEquals(1, data.getSucc());
        assertEquals(1, data.getLoginType());
        assertEquals(server.accounts.get(data.getUid()).token, data.getUidToken());
    }
}
