/*
 * Standalone registration screen. When both the email and password fields are filled in, a press
 * on its button sends them to EmailRegisterRequest, and otherwise the press is ignored without
 * feedback.
 */
package com.welrator.sdk.login.email;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrator.sdk.R;
import com.welrator.sdk.account.email.EmailRegisterRequest;
import com.welrator.sdk.ui.base.BaseActivity;

/**
 * ui layout for email register operations
 */
public class EmailRegActivity extends BaseActivity {

  private EditText emailField;
  private EditText passwordField;
  private Button registerButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_email_reg);
    emailField = findViewById(R.id.etEmail);
    passwordField = findViewById(R.id.etPassword);

    registerButton = findViewById(R.id.btReg);
    registerButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        if (TextUtils.isEmpty(emailField.getText().toString())) {
          return;
        }
        if (TextUtils.isEmpty(passwordField.getText().toString())) {
          return;
        }

        // The activity itself is the request's context, and the screen stays open after sending,
        // so any feedback on the outcome comes from outside this class.
        new EmailRegisterRequest(EmailRegActivity.this).registerEmail(emailField.getText().toString(), passwordField.getText().toString());
      }
    });

  }
}
