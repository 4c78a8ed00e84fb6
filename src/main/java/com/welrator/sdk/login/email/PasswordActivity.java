/*
 * One screen serves two password operations, chosen by the boolean "isReset" in its launch extras:
 * updating a known password, or resetting one with a reset key. onCreate shows or hides the key
 * field and relabels the two password fields and the button for the mode. onClick requires the
 * email and both password fields and sends the request for that mode.
 */
package com.welrator.sdk.login.email;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrator.sdk.R;
import com.welrator.sdk.account.email.EmailPasswordUpdateRequest;
import com.welrator.sdk.account.email.EmailResetRequest;
import com.welrator.sdk.ui.base.BaseActivity;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

  private EditText emailField;
  private EditText oldPasswordField;
  private EditText newPasswordField;
  private EditText resetKeyField;
  private boolean isReset;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password);

    if (null != getIntent().getExtras()) {
      // Missing extras or a missing key leave isReset false, so the screen defaults to update
      // mode.
      isReset = getIntent().getExtras().getBoolean("isReset", false);
    }

    emailField = findViewById(R.id.etEmail);
    oldPasswordField = findViewById(R.id.etOldPassword);
    newPasswordField = findViewById(R.id.etNewPassword);
    resetKeyField = findViewById(R.id.etResetKey);
    Button button = findViewById(R.id.btUpdatePassword);
    button.setOnClickListener(this);

    // Both modes reuse the same two password fields and change only their hints, so the mode
    // decides what each field's text means when it is sent.
    if (!isReset) {
      resetKeyField.setVisibility(View.GONE);
      oldPasswordField.setHint("舊密碼");
      newPasswordField.setHint("新密碼");
      button.setText("更新密碼");
    } else {
      resetKeyField.setVisibility(View.VISIBLE);
      oldPasswordField.setHint("新密碼");
      newPasswordField.setHint("確認密碼");
      button.setText("重設密碼");
    }
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btUpdatePassword) {
      String email = emailField.getText().toString();
      String oldPassword = oldPasswordField.getText().toString();
      String newPassword = newPasswordField.getText().toString();

      if (TextUtils.isEmpty(email)) {
        return;
      }
      if (TextUtils.isEmpty(oldPassword)) {
        return;
      }
      if (TextUtils.isEmpty(newPassword)) {
        return;
      }

      // The request is chosen by the mode. In reset mode an empty key is sent as it is, and the
      // server's answer tells the user.
      String resetKey = resetKeyField.getText().toString();

      if (!isReset) {
        // updatePassword takes the new password before the old one, which is why the order here is
        // the reverse of the fields.
        new EmailPasswordUpdateRequest(getCurrentActivity()).updatePassword(
            email,
            newPassword,
            oldPassword);
      } else {
        new EmailResetRequest(getCurrentActivity()).resetPassword(email, oldPassword, newPassword, resetKey);
      }


    }
  }
}
