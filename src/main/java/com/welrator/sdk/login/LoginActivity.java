/*
 * Serves as the entry login screen. When launched with error extras, it only shows the error and
 * returns it as LoginData. Otherwise, if a login type is saved, it shows ChangeAccountDialog:
 * changing account clears the stored data and shows the login buttons, and a timeout logs in again
 * with the saved type. With no saved type, it shows the buttons directly. Button taps start a
 * quick login (register, or log in with the stored fast_id and fast_sign) or a provider login
 * through the base class, one login at a time.
 */
package com.welrator.sdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.util.AppConfigUtil;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.help.LogDialog;
import com.welrator.sdk.ui.dialog.ChangeAccountDialog;
import com.welrator.sdk.ui.dialog.MessageDialog;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.account.fast.FastLoginRequest;
import com.welrator.sdk.account.fast.FastRegisterRequest;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, StatusCallback {
    /**
     * Counts taps on the tvLogin view. Taps are counted only when debug logging is on.
     */
    private int clickCount = 0;
    private TextView fastLoginButton;
    private TextView emailLoginButton;
    private TextView facebookLoginButton;
    private TextView googleLoginButton;

    @Override
    protected int getLayoutId() {
        // Style 0 is treated as 1. Style 2 picks the phoenix layout, and every other value picks
        // the default layout.
        int lobbyType = AppConfigUtil.getStyle(getCurrentActivity());
        if (lobbyType == 0) {
            lobbyType = 1;
        }
        switch (lobbyType) {
            case 1:
                return R.layout.activity_login;
            case 2:
                return R.layout.activity_login_phoenix;
            default:
                return R.layout.activity_login;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Error extras from LoginManager mean this launch only reports an error, and tapping the
        // dialog returns the code and message. A missing code reads as -1 and a missing message as
        // empty.
        if (bundle != null) {
            final int errorCode = bundle.getInt(LoginManager.errorCodeKey, -1);
            final String errorMessage = bundle.getString(LoginManager.errorMessageKey, "");
            MessageDialog messageDialog = new MessageDialog(getCurrentActivity(), getString(R.string.fail), errorCode + " " + errorMessage, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginData = new LoginData(errorCode, errorMessage);
                    finishWithLoginResult();
                }
            });
            messageDialog.show();
        } else {
            // A saved login type (not -1) means an earlier login exists, so the user may switch
            // accounts before auto-login starts.
            int loginType = LoginDataManager.getLoginType(getCurrentActivity());
            if (loginType != -1) {
                showChangeAccountDialog(loginType);
            } else {
                setupLoginScreen();
            }
        }
    }

    /**
     * Chooses the layout by the same style rule as getLayoutId, then wires the buttons.
     * defaultMode keeps failures on this screen.
     */
    private void setupLoginScreen() {
        SdkLog.logDebug("LoginActivity", "login");
        setLoginMode(defaultMode);
        int lobbyType = AppConfigUtil.getStyle(getCurrentActivity());
        if (lobbyType == 0) {
            lobbyType = 1;
        }
        switch (lobbyType) {
            case 1:
                setContentView(R.layout.activity_login);
                break;
            case 2:
                setContentView(R.layout.activity_login_phoenix);
                break;
            default:
                setContentView(R.layout.activity_login);
                break;
        }
        initViews();
    }

    /**
     * Changing account clears the provider data and login_type, so later launches skip this dialog
     * until a new login is saved. On timeout, auto-login uses the type that was read when the
     * dialog opened.
     */
    private void showChangeAccountDialog(final int loginType) {
        SdkLog.logInfo("LoginActivity", "showChangeAccountDialog : " + loginType);
        ChangeAccountDialog changeAccountDialog = new ChangeAccountDialog(this, new ChangeAccountDialog.Callback() {
            @Override
            public void onChangeAccount() {
                LoginDataManager.clearLoginData(LoginActivity.this);
                setupLoginScreen();
            }

            @Override
            public void onTimeout() {
                autoLogin(LoginActivity.this, loginType);
            }
        });
        changeAccountDialog.show();
    }

    private void initViews() {
        fastLoginButton = findViewById(R.id.tvFastLogin);
        fastLoginButton.setOnClickListener(this);
        facebookLoginButton = findViewById(R.id.tvFacebookLogin);
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton = findViewById(R.id.tvGoogleLogin);
        googleLoginButton.setOnClickListener(this);
        emailLoginButton = findViewById(R.id.tvEmailLogin);
        emailLoginButton.setOnClickListener(this);

        final TextView loginButton = findViewById(R.id.tvLogin);
        if (SdkLog.getDebugLog()) {
            // 點擊超過 10 次後, 長按即可開啟 log 介面
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    SdkLog.logDebug("LoginActivity", "Click Count : " + clickCount);
                    // From the 11th tap on, a long-press listener opens LogDialog. Returning false
                    // leaves the long press unconsumed.
                    if (clickCount > 10) {
                        loginButton.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                LogDialog logDialog = new LogDialog(LoginActivity.this);
                                logDialog.show();
                                return false;
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        SdkLog.logDebug("LoginActivity", "onClick");
        int id = v.getId();
        // Only one login runs at a time. The flag is cleared in onSuccess or when the failure
        // dialog is tapped.
        if (loginInProgress) {
            Toast.makeText(this, R.string.loading, Toast.LENGTH_LONG).show();
            return;
        } else {
            loginInProgress = true;
        }
        if (id == R.id.tvFastLogin) {
            fastLogin();
        } else if (id == R.id.tvFacebookLogin) {
            AppConfigUtil.printKeyHash(this);
            startLogin(LoginType.FACEBOOK);
        } else if (id == R.id.tvGoogleLogin) {
            startLogin(LoginType.GOOGLE);
        } else if (id == R.id.tvEmailLogin) {
            startLogin(LoginType.EMAIL);
        }
    }

    /**
     * Switches to emailMode first, so a failure finishes the activity with the error instead of
     * leaving it open. Quick login reuses the stored fast credentials; email, Facebook and Google
     * go through loginWithMode; any other type does nothing.
     */
    private void autoLogin(final Activity activity, int loginType) {
        SdkLog.logInfo("LoginActivity", "autoLogin : " + loginType);
        setLoginMode(emailMode);
        switch (loginType) {
            case LoginType.FAST:
                String id = (String) SharedPrefsUtil.get(activity, "fast_id", "");
                String sign = (String) SharedPrefsUtil.get(activity, "fast_sign", "");
                FastLoginRequest fastLoginRequest = new FastLoginRequest(activity);
                fastLoginRequest.fastLogin(id, sign, this);
                break;
            case LoginType.EMAIL:
            case LoginType.FACEBOOK:
            case LoginType.GOOGLE:
                loginWithMode(loginType);
                break;
        }
    }

    private void fastLogin() {
        SdkLog.logInfo("LoginActivity", "fastLogin");
        // 獲取當前手機是否已經有快速登入的帳號
        String id = (String) SharedPrefsUtil.get(this, "fast_id", "");
        String sign = (String) SharedPrefsUtil.get(this, "fast_sign", "");
        // If either value is missing there is no reusable quick account, so a new one is
        // registered. Both requests report to this activity as StatusCallback, and saveLoginData
        // later stores the returned session as fast_id and fast_sign.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sign)) {
            // 快速註冊
            FastRegisterRequest fastRegisterRequest = new FastRegisterRequest(this);
            fastRegisterRequest.fastRegister(this);
        } else {
            // 使用快速登入
            FastLoginRequest fastLoginRequest = new FastLoginRequest(this);
            fastLoginRequest.fastLogin(id, sign, this);
        }
    }
}
