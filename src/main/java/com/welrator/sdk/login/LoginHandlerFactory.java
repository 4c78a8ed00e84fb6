/*
 * Maps a login type constant to a new handler for the given activity: EMAIL, FACEBOOK and GOOGLE
 * each get their own manager, and any other value yields null, so callers must check the result
 * before use.
 */
package com.welrator.sdk.login;

import android.app.Activity;

import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.login.email.EmailLoginManager;
import com.welrator.sdk.login.facebook.FacebookLoginManager;
import com.welrator.sdk.login.google.GoogleLoginManager;

/**
 * LoginHandler instance factory
 */
class LoginHandlerFactory {

  static LoginHandler createHandler(Activity context, int loginType) {
    switch (loginType) {
      case LoginType.EMAIL:
        return new EmailLoginManager(context);
      case LoginType.FACEBOOK:
        return new FacebookLoginManager(context);
      case LoginType.GOOGLE:
        return new GoogleLoginManager(context);
      default:
        return null;
    }
  }

}
