/*
 * Starts the SDK login flow and clears saved login data. login first runs InitFlow, and on success
 * or on failure it starts LoginActivity for a result with the caller's request id, so the caller's
 * onActivityResult hears back in both cases. On failure the error code and message travel in the
 * intent extras under the two key fields.
 */
package com.welrator.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.init.InitFlow;

public class LoginManager {

  /**
   * Extra keys under which a failed initialisation passes its error code and message to
   * LoginActivity.
   */
  public static String errorCodeKey = "ERROR_CODE";
  public static String errorMessageKey = "ERROR_MESSAGE";

  /**
   * login launch function
   *
   * @param activity  activity
   * @param requestId login rq id
   */
  public void login(Activity activity, int requestId) {
    SdkLog.logDebug("LoginManager", "login");
    new InitFlow(activity, "1.4.3", new ApiCallback() {

      @Override
      public void onSuccess(Object data) {
        startLoginActivity(activity, requestId);
      }

      @Override
      public void onFailure(ErrorObject error) {
        Intent intent = new Intent(activity, LoginActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(errorCodeKey, error.getCode());
        bundle.putString(errorMessageKey, error.getMessage(activity));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestId);
      }
    });
  }

  private void startLoginActivity(Activity activity, int requestId) {
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivityForResult(intent, requestId);
  }

  /**
   * deletes the saved login data
   *
   * @param context context
   */
  public static void logout(Activity context) {
    LoginDataManager.clearLoginData(context);
  }
}
