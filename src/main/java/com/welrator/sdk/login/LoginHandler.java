package com.welrator.sdk.login;

import android.app.Activity;
import android.content.Intent;

import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.net.callback.StatusCallback;

/**
 * all LoginHandler is extends here, a template for use
 */
public abstract class LoginHandler {

  /**
   * Fixed at construction; every request a subclass makes uses this activity.
   */
  protected final Activity activity;

  public LoginHandler(Activity activity) {
    this.activity = activity;
  }

  /**
   * login with the saved account data
   */
  public abstract void play();

  /**
   * bind an account to the current session
   */
  public abstract void bind();

  /**
   * open the login screen
   */
  public abstract void openLoginScreen();

  /**
   * login result callback
   *
   * @param requestCode     login rq id
   * @param responseCode    response id
   * @param responseIntent  result data
   */
  public abstract void onActivityResult(int requestCode, int responseCode, Intent responseIntent);

  /**
   * callback, according activity onResume
   */
  public abstract void onResume();

  /**
   * callback, according activity onDestroy
   */
  public abstract void onDestroy();

  /**
   * Receives login and play results. bindListener is kept apart; the email handler treats a
   * non-null bindListener as bind mode instead of login.
   */
  protected StatusCallback listener;
  protected DataCallback bindListener;

  /**
   * external can set callback object
   *
   * @param listener callback
   */
  public void setListener(StatusCallback listener) {
    this.listener = listener;
  }

  /**
   * Package-private, so only classes in the login package can switch a handler into bind mode.
   */
  void setBindListener(DataCallback bindListener) {
    this.bindListener = bindListener;
  }

}
