/*
 * Lets an account signed in with quick login (LoginType.FAST) link a Google or Facebook login.
 * When started with an int "type" extra, it binds that provider at once and returns the outcome as
 * BindData. Without the extra, it shows the uid, per-provider labels and a close button, checks
 * the server bind status, and asks for confirmation before binding. In both cases binding runs
 * through startLoginWithCallback with bindCallback, which updates LoginSession and the stored
 * login data on success. The activity's own onSuccess, reached through the handler listener, only
 * calls refreshLogin.
 */
package com.welrator.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.callback.UserBindCheckCallback;
import com.welrator.sdk.core.help.data.BindData;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.help.data.UserBindCheckData;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.help.WelraTorSdk;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.ui.dialog.MessageDialog;
import com.welrator.sdk.ui.dialog.TwoButtonDialog;
import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.login.facebook.FacebookLoginManager;
import com.welrator.sdk.login.google.GoogleLoginManager;

public class BindActivity extends BaseLoginActivity implements View.OnClickListener, StatusCallback {
    /**
     * -1 means screen mode. Any other value is the provider type from the "type" extra, and
     * bindCallback then finishes with BindData.
     */
    private int bindType = -1;
    /**
     * Provider status labels, assigned in initViews. They stay null in direct mode, so only the
     * screen-mode branches use them.
     */
    private TextView googleBindText, facebookBindText;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // Bind mode makes a failure in the base dialog finish the activity with the error.
        setLoginMode(bindMode);
        if (bundle != null) {
            bindType = bundle.getInt("type", -1);
        }
        // A known type skips the screen entirely, and no layout is set on that path.
        if (bindType != -1) {
            bindWithType(bindType);
        } else {
            setContentView(R.layout.activity_bind);
            initViews();
        }
    }

    private void bindWithType(int type) {
        // bind may finish the activity at once if the session is not a quick login.
        bind(type);
    }

    private void initViews() {
        TextView uidText = findViewById(R.id.tvUid);
        RelativeLayout googleLayout = findViewById(R.id.rltGoogle);
        RelativeLayout facebookLayout = findViewById(R.id.rltFacebook);
        googleBindText = findViewById(R.id.tvGoogleBind);
        facebookBindText = findViewById(R.id.tvFacebookBind);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        Button closeButton = findViewById(R.id.btClose);
        closeButton.setOnClickListener(this);
        // The session holds the current login type. A Google or Facebook login marks its own
        // provider as bound and the other as not bindable.
        int loginType = LoginSession.getInstance().getSession().getLoginType();
        uidText.setText(LoginSession.getInstance().getSession().getUid());
        // 登入 type: 1 快速登入, 3 Facebook, 4 Google
        switch (loginType) {
            case LoginType.GOOGLE:
                googleBindText.setText(R.string.bind);
                facebookBindText.setText(R.string.can_not_bind);
                break;
            case LoginType.FACEBOOK:
                googleBindText.setText(R.string.can_not_bind);
                facebookBindText.setText(R.string.bind);
                break;
            case LoginType.FAST:
                googleBindText.setText(R.string.unbound);
                facebookBindText.setText(R.string.unbound);
                break;
        }

        // Server status can then override these labels by marking bound providers and disabling
        // them.
        checkBindStatus(LoginSession.getInstance().getSession().getUid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btClose) {
            finish();
        } else if (v.getId() == R.id.rltGoogle) {
            confirmBind(LoginType.GOOGLE);
        } else if (v.getId() == R.id.rltFacebook) {
            confirmBind(LoginType.FACEBOOK);
        }
    }

    /**
     * Taps do nothing unless the session is a quick login. In screen mode bindType is -1, so the
     * warning dialog appears and its confirm button starts the bind.
     */
    private void confirmBind(final int type) {
        int loginType = LoginSession.getInstance().getSession().getLoginType();
        if (loginType != LoginType.FAST) {
            return;
        }
        if (bindType != -1) {
            bind(type);
        } else {
            TwoButtonDialog twoButtonDialog = new TwoButtonDialog(this, getString(R.string.warning), getString(R.string.warning_bind), getString(R.string.cancel), getString(R.string.go_on), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoginWithCallback(type, bindCallback);
                }
            });
            twoButtonDialog.show();
        }
    }

    private void bind(int type) {
        // A session that is not a quick login ends at once with NON_GUEST_CAN_NOT_BIND as
        // BindData, so a direct caller still gets a result.
        int loginType = LoginSession.getInstance().getSession().getLoginType();
        if (loginType != LoginType.FAST) {
            finishWithBindData(new BindData(StatusCode.NON_GUEST_CAN_NOT_BIND, getString(R.string.non_guest_can_not_bind)));
            return;
        }
        startLoginWithCallback(type, bindCallback);
    }

    @Override
    public void onSuccess(final ContentItem contentItem) {
        refreshLogin();
    }

    private DataCallback bindCallback = new DataCallback() {
        @Override
        public void onSuccess(ContentItem contentItem) {
            SdkLog.logInfo("BindActivity", "BindCallback onSuccess : " + contentItem.getLoginType());
            // When started with a type, the result returned is the provider login type (3 or 4) as
            // BindData. Screen mode only updates the labels and shows a toast.
            if (bindType != -1) {
                saveLoginResult(contentItem);
                finishWithBindData(new BindData(StatusCode.SUCCESS, contentItem.getLoginType()));
            } else {
                // Only Facebook and Google update the labels; any other type just shows the toast.
                switch (contentItem.getLoginType()) {
                    case LoginType.FACEBOOK:
                        googleBindText.setText(R.string.can_not_bind);
                        facebookBindText.setText(R.string.bind);
                        break;
                    case LoginType.GOOGLE:
                        googleBindText.setText(R.string.bind);
                        facebookBindText.setText(R.string.can_not_bind);
                        break;
                }
                Toast.makeText(getCurrentActivity(), getString(R.string.binding_success), Toast.LENGTH_LONG).show();
            }
            // After binding, the session becomes the provider login, so it now reads login type 3
            // or 4 instead of 1.
            LoginSession.getInstance().setSession(contentItem);
            saveLoginResult(contentItem);
        }

        @Override
        public void onFailure(int code, String errorMessage) {
            SdkLog.logError("BindActivity", "BindCallback onFailure : " + code + " " + errorMessage);
            FacebookLoginManager facebookLoginManager = new FacebookLoginManager(getCurrentActivity());
            facebookLoginManager.onDestroy();
            GoogleLoginManager googleLoginManager = new GoogleLoginManager(getCurrentActivity());
            googleLoginManager.onDestroy();
            if (bindType != -1) {
                finishWithBindData(new BindData(code, errorMessage));
            } else {
                Toast.makeText(getCurrentActivity(), code + " : " + errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Follows the same pattern as finishWithLoginResult, but puts the BindData under
     * SdkData.BIND_DATA.
     */
    void finishWithBindData(BindData bindData) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SdkData.BIND_DATA, bindData);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks the server through WelraTorSdk.userBindCheck. With bind status 1, each listed
     * provider's label is set to bound and disabled; any other status is only logged. A failure
     * shows the code and message in a dialog whose click handler is empty.
     */
    private void checkBindStatus(String uid) {
        WelraTorSdk.userBindCheck(this, uid, new UserBindCheckCallback() {
            @Override
            public void onSuccess(UserBindCheckData data) {
                if (data.getBindStatus() == 1) {
                    SdkLog.logDebug("BindActivity", "帳號綁定");
                    for (int i = 0; i < data.getBindUidName().size(); i++) {
                        switch (data.getBindUidName().get(i)) {
                            case LoginType.FACEBOOK:
                                facebookBindText.setEnabled(false);
                                facebookBindText.setText(R.string.bind);

                                break;
                            case LoginType.GOOGLE:
                                googleBindText.setEnabled(false);
                                googleBindText.setText(R.string.bind);
                                break;
                        }
                    }
                } else {
                    SdkLog.logDebug("BindActivity", "帳號未綁定");
                }
            }

            @Override
            public void onFailure(int i, String s) {
                SdkLog.logDebug("BindActivity", i + " " + s);
                new MessageDialog(getCurrentActivity(), getString(R.string.fail), i + " " + s, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        });
    }


}
