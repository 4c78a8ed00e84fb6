/*
 * Collects an email and password, and its launch extras set the mode: the entries go back to the
 * caller, or a bind is refused. Login mode also offers registration, a forgotten-password request
 * and the two password screens, and bind mode hides those four controls. Results go back through
 * setResult: the credentials under "email" and "password", or a BindData under SdkData.BIND_DATA.
 * EmailLoginManager.onActivityResult reads both for request code 1001.
 */
package com.welrator.sdk.login.email;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.account.email.EmailForgetRequest;
import com.welrator.sdk.account.email.EmailRegisterRequest;
import com.welrator.sdk.login.BaseLoginActivity;
import com.welrator.sdk.login.LoginSession;

/**
 * ui layout for email or email bind operations
 */
public class EmailLoginActivity extends BaseLoginActivity implements View.OnClickListener {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_email_login;
  }

  private EditText emailField;
  private EditText passwordField;

  private Button loginButton;
  private Button registerButton;
  private TextView forgetButton;
  private TextView resetPwdButton;
  private TextView updatePwdButton;
  // 1 = email login, 2 = email bind
  private int loginType = 1;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_login);

    // getInt yields 0 when the extras exist without a "type" key, and 0 is not 2, so the screen
    // then acts as in login mode.
    if (null != getIntent().getExtras()) {
      loginType = getIntent().getExtras().getInt("type");
    }

    emailField = findViewById(R.id.etEmail);
    passwordField = findViewById(R.id.etPassword);

    loginButton = findViewById(R.id.btLogin);
    registerButton = findViewById(R.id.btReg);
    forgetButton = findViewById(R.id.tvEmailForget);
    resetPwdButton = findViewById(R.id.tvEmailResetPwd);
    updatePwdButton = findViewById(R.id.tvEmailPasswordUpdate);
    loginButton.setOnClickListener(this);
    registerButton.setOnClickListener(this);
    forgetButton.setOnClickListener(this);
    resetPwdButton.setOnClickListener(this);
    updatePwdButton.setOnClickListener(this);

    // Only bind mode hides these controls, which leaves the two fields and the login button for
    // entering the credentials to bind.
    if (loginType == 2) {
      registerButton.setVisibility(View.GONE);
      forgetButton.setVisibility(View.GONE);
      resetPwdButton.setVisibility(View.GONE);
      updatePwdButton.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btLogin) {

      // An empty field ends the click silently, with no message and no result.
      if (TextUtils.isEmpty(emailField.getText().toString())) {
        return;
      }
      if (TextUtils.isEmpty(passwordField.getText().toString())) {
        return;
      }

      // Binding goes ahead only when the session login type is 1. Otherwise the screen finishes with
      // BindData code 801 and no credentials.
      if (loginType == 2 &&
          LoginSession.getInstance().getSession().getLoginType() != LoginType.FAST) {
        returnBindResult(new BindData(StatusCode.NON_GUEST_CAN_NOT_BIND, getString(R.string.non_guest_can_not_bind)));
        return;
      }

      // The credentials return to the caller with RESULT_OK and the screen closes. In bind mode
      // EmailLoginManager then binds them to the session instead of signing in.
      Intent emailIntent = new Intent();
      Bundle bundle = new Bundle();
      bundle.putString("email", emailField.getText().toString());
      bundle.putString("password", passwordField.getText().toString());
      emailIntent.putExtras(bundle);
      setResult(RESULT_OK, emailIntent);
      finish();
    } else if (view.getId() == R.id.btReg) {
      if (TextUtils.isEmpty(emailField.getText().toString())) {
        return;
      }
      if (TextUtils.isEmpty(passwordField.getText().toString())) {
        return;
      }
      // Registration runs from this screen without closing it, and the request gets this activity
      // as its context.
      new EmailRegisterRequest(this).registerEmail(emailField.getText().toString(), passwordField.getText().toString());
    } else if (view.getId() == R.id.tvEmailForget) {
      if (TextUtils.isEmpty(emailField.getText().toString())) {
        return;
      }
      // A forgotten-password request needs only the email, so the password field is not checked
      // here.
      new EmailForgetRequest(getCurrentActivity()).forgetPassword(emailField.getText().toString());
    } else if (view.getId() == R.id.tvEmailResetPwd) {
      // isReset true opens PasswordActivity in reset mode with its reset-key field shown, and the
      // next branch passes false for update mode.
      Intent intent = new Intent(this, PasswordActivity.class);
      Bundle bundle = new Bundle();
      bundle.putBoolean("isReset", true);
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (view.getId() == R.id.tvEmailPasswordUpdate) {
      Intent intent = new Intent(this, PasswordActivity.class);
      Bundle bundle = new Bundle();
      bundle.putBoolean("isReset", false);
      intent.putExtras(bundle);
      startActivity(intent);
    }
  }

  /**
   * Ends the screen with RESULT_OK and the BindData serialised in the extras. EmailLoginManager
   * looks for this key before it looks for credentials, so when a bind listener is set the refusal
   * reaches that listener and no bind is attempted.
   */
  void returnBindResult(BindData result) {
    Intent data = new Intent();
    Bundle bundle = new Bundle();
    bundle.putSerializable(SdkData.BIND_DATA, result);
    data.putExtras(bundle);
    setResult(RESULT_OK, data);
    finish();
  }
}
