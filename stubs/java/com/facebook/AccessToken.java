/*
 * Stand-in for com.facebook.AccessToken (Facebook SDK): the token of the signed-in Facebook user.
 * LoginManager makes it from the sign-in result and makes it current; LoginManager.logOut() clears it.
 * It also keeps the user's fields the result carried, which GraphRequest.newMeRequest answers with.
 */
package com.facebook;

import android.os.Bundle;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    final Bundle user;

    public AccessToken(String token, Bundle user) {
        this.token = token;
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}
