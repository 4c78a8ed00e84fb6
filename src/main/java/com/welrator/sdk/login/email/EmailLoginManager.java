/*
 * Drives email login and email binding for one activity. openLoginScreen starts EmailLoginActivity
 * with request code 1001, in bind mode when a bind listener is set and in login mode otherwise.
 * onActivityResult then takes the returned credentials into the email and password fields and
 * calls bind or signIn. play skips the screen and logs in with an id and secret read from shared
 * preferences. Login results go to listener and bind results to bindListener.
 */
package com.welrator.sdk.login.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.account.email.EmailBindRequest;
import com.welrator.sdk.account.email.EmailLoginRequest;
import com.welrator.sdk.account.email.EmailPlayRequest;
import com.welrator.sdk.login.LoginHandler;
import com.welrator.sdk.login.LoginSession;

/**
 * email login handler
 */
public class EmailLoginManager extends LoginHandler {

  public EmailLoginManager(Activity activity) {
    super(activity);
  }

  /**
   * Only onActivityResult sets these, and signIn and bind read them, so calling either before a
   * result arrives passes null credentials.
   */
  private String email;
  private String password;

  public void signIn() {
    SdkLog.logInfo("EmailLoginManager", "login");
    new EmailLoginRequest(activity).loginEmail(email, password, listener);
  }

  @Override
  public void play() {
    SdkLog.logInfo("EmailLoginManager", "play");
    String userId = (String) SharedPrefsUtil.get(activity,"email_id", "");
    String secret = (String) SharedPrefsUtil.get(activity,"email_sign", "");
    new EmailPlayRequest(activity).playLogin(userId, secret, listener);
  }

  @Override
  public void openLoginScreen() {
    Intent intent = new Intent(activity, EmailLoginActivity.class);
    Bundle bundle = new Bundle();
    // type 2 opens the screen in bind mode, type 1 in login mode
    if (null != bindListener) {
      bundle.putInt("type", 2);
    } else {
      bundle.putInt("type", 1);
    }
    intent.putExtras(bundle);
    activity.startActivityForResult(intent, 1001);
  }

  @Override
  public void bind() {
    SdkLog.logDebug("EmailLoginManager", "bind");
    // Binding reports only to bindListener, so without one the call does nothing.
    if (null == bindListener) {
      return;
    }
    // The current LoginSession supplies the session id and key that are sent along with the
    // credentials.
    new EmailBindRequest(activity).bindEmail(
        LoginSession.getInstance().getSession().getSessionId(),
        email,
        password,
        LoginSession.getInstance().getSession().getSessionKey(),
        bindListener);
  }

  @Override
  public void onActivityResult(int requestCode, int responseCode, Intent responseIntent) {
    // Results with another request code, a null intent or no extras are ignored.
    if (requestCode == 1001 && null != responseIntent &&
        null != responseIntent.getExtras()) {
      // A refused bind comes back as BindData without credentials; its code goes to the bind
      // listener.
      BindData refusal = (BindData) responseIntent.getExtras().getSerializable(SdkData.BIND_DATA);
      if (null != refusal && null != bindListener) {
        bindListener.onFailure(refusal.getSucc(), refusal.getErrorMsg());
        return;
      }
      email = responseIntent.getExtras().getString("email");
      password = responseIntent.getExtras().getString("password");
      if(null != bindListener) {
        bind();
      } else {
        signIn();
      }
    }
  }

  @Override
  public void onResume(){}

  @Override
  public void onDestroy(){}

}
