package com.welrator.sdk.login;

import com.facebook.AccessToken;
import com.welrator.sdk.SdkTestBase;
import com.welrator.sdk.init.ContentItem;

import org.junit.After;

/** Tests of the login screens: each puts back the process-wide login session and Facebook token it found. */
public abstract class LoginTestBase extends SdkTestBase {
    private final ContentItem sessionBefore = LoginSession.getInstance().getSession();
    private final AccessToken tokenBefore = AccessToken.getCurrentAccessToken();

    @After
    public void restoreSession() {
        LoginSession.getInstance().setSession(sessionBefore);
        AccessToken.setCurrentAccessToken(tokenBefore);
    }
}
