/*
 * Runs the part of login shared by the login screens. Subclasses supply a layout and a login type,
 * and a LoginHandler built by LoginHandlerFactory runs the provider flow and reports back through
 * this activity's StatusCallback methods. On success the uid is used to fetch a TrackConfig, and
 * its trackLog level decides whether matching local log entries are uploaded one at a time before
 * a success toast appears. Tapping that toast stores the session in LoginSession and
 * SharedPreferences and finishes with a LoginData result. A failure shows a dialog, and what that
 * dialog does depends on loginMode.
 */
package com.welrator.sdk.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welrator.sdk.R;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.help.data.LoginData;
import com.welrator.sdk.core.help.data.SdkData;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.ui.base.BaseActivity;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.ui.dialog.LoadingDialog;
import com.welrator.sdk.ui.dialog.MessageDialog;
import com.welrator.sdk.ui.dialog.ToastDialog;
import com.welrator.sdk.log.LogEntry;
import com.welrator.sdk.log.LogManager;
import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.net.request.ErrorReportRequest;
import com.welrator.sdk.net.request.UserConfigRequest;
import com.welrator.sdk.response.TrackConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class BaseLoginActivity extends BaseActivity implements StatusCallback {
    /**
     * Result that finishWithLoginResult hands back to the caller. It is replaced with uid, token
     * and type on success, or with a code and message on failure.
     */
    protected LoginData loginData;
    /**
     * Handler for the most recent login. Each start method replaces it, and it is null until one
     * of them or refreshLogin runs.
     */
    protected LoginHandler loginHandler;
    /**
     * Current screen mode, compared against defaultMode, emailMode and bindMode. showFailure uses
     * it to decide whether an error ends the activity.
     */
    protected int loginMode = 1;

    /**
     * 原始畫面的 type
     */
    protected int defaultMode = 1;
    /**
     * LoginActivity.autoLogin switches to this mode, so a failed auto-login finishes with the
     * error.
     */
    protected int emailMode = 2;
    /**
     * BindActivity sets this mode, so a failure in the base dialog also finishes the activity with
     * the error.
     */
    protected int bindMode = 3;
    /**
     * Blocks a second login while one runs. startLogin and LoginActivity.onClick set it; onSuccess
     * or dismissing the failure dialog clears it.
     */
    protected boolean loginInProgress = false;
    /**
     * Shown only while log entries upload. uploadLogEntry dismisses it after the last entry.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty LoginData, so a result object exists before any login completes.
        loginData = new LoginData();
    }

    /**
     * 設置當前所需登入模式
     */
    protected void setLoginMode(int mode) {
        SdkLog.logInfo("BaseLoginActivity", "setLoginMode : " + mode);
        loginMode = mode;
        // Only the default mode inflates the subclass layout here; in other modes the subclass
        // decides what to show.
        if (mode == defaultMode) {
            setContentView(getLayoutId());
        }
    }

    /**
     * 根據指定 type 開啟登入畫面
     */
    public void startLogin(int type) {
        // The flag is set before the handler opens its screen. Because this activity is registered
        // as listener, the result arrives in onSuccess or onFailure.
        loginInProgress = true;
        createLoginHandler(type);
        loginHandler.setListener(this);
        loginHandler.openLoginScreen();
    }

    /**
     * Works like startLogin but also registers a bind listener, through which BindActivity
     * receives the bound account.
     */
    public void startLoginWithCallback(int type, DataCallback callback) {
        createLoginHandler(type);
        loginHandler.setListener(this);
        loginHandler.setBindListener(callback);
        loginHandler.openLoginScreen();
    }

    /**
     * 尚未建立登入處理器時, 依已儲存的登入 type 建立
     */
    public void refreshLogin() {
        if (loginHandler == null) {
            createLoginHandler(LoginDataManager.getLoginType(getCurrentActivity()));
        }
        // BindActivity calls this from its onSuccess, so bind() runs on the handler that the bind
        // flow started.
        loginHandler.bind();
    }

    /**
     * 根據指定 type 進行登入
     */
    public void loginWithMode(int type) {
        // Calls play() instead of openLoginScreen(). LoginActivity.autoLogin uses it for a stored
        // email, Facebook or Google login.
        createLoginHandler(type);
        loginHandler.setListener(this);
        loginHandler.play();
    }

    private void createLoginHandler(int type) {
        // Each start method calls this first, so loginHandler refers to the handler for the most
        // recent type.
        loginHandler = LoginHandlerFactory.createHandler(getCurrentActivity(), type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results from provider sign-in activities to the current handler before the
        // framework handles them. A null handler means no login has started.
        if (loginHandler != null) {
            loginHandler.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    void saveLoginResult(ContentItem contentItem) {
        // Persists the login through LoginDataManager. BindActivity also calls this directly after
        // a bind.
        LoginDataManager.saveLoginData(getCurrentActivity(), contentItem);
    }

    /**
     * Returns loginData serialized under SdkData.LOGIN_DATA with RESULT_OK on both the success and
     * the failure paths, so callers must set loginData first.
     */
    void finishWithLoginResult() {
        SdkLog.logDebug("BaseLoginActivity", "setResult");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SdkData.LOGIN_DATA, loginData);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onSuccess(final ContentItem contentItem) {
        loginInProgress = false;
        // Uid, session id and session key are saved by LoginDataManager as uid, id and sign. Any
        // empty value fails with 997.
        if (TextUtils.isEmpty(contentItem.getUid()) || TextUtils.isEmpty(contentItem.getSessionId()) || TextUtils.isEmpty(contentItem.getSessionKey())) {
            SdkLog.logError("BaseLoginActivity", "LoginResult 資料不足");
            onFailure(StatusCode.DATA_ERROR, getString(R.string.data_error));
        } else {
            // With complete data, the user's tracking config decides whether local logs are
            // uploaded before the success toast.
            UserConfigRequest userConfigRequest = new UserConfigRequest(getCurrentActivity());
            userConfigRequest.fetchUserConfig(contentItem.getUid(), new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    TrackConfig trackConfig = (TrackConfig) data;
                    SdkLog.logDebug("BaseLoginActivity", "客戶端把 LOG 訊息發送到 sdk_error : " + trackConfig.getTrackLog());
                    // trackLog 1, 2 and 3 upload progressively wider log levels. An empty server
                    // where-clause falls back to a level filter; for example, 2 gives "level = 'e'
                    // OR level = 'i'". Any other value goes straight to the success toast.
                    switch (trackConfig.getTrackLog()) {
                        case 1:
                            if (TextUtils.isEmpty(trackConfig.getWhereClause())) {
                                trackConfig.setWhereClause("level = 'e'");
                            }
                            uploadLogs(contentItem, trackConfig.getWhereClause());
                            break;
                        case 2:
                            if (TextUtils.isEmpty(trackConfig.getWhereClause())) {
                                trackConfig.setWhereClause("level = 'e' OR level = 'i'");
                            }
                            uploadLogs(contentItem, trackConfig.getWhereClause());
                            break;
                        case 3:
                            if (TextUtils.isEmpty(trackConfig.getWhereClause())) {
                                trackConfig.setWhereClause("level = 'e' OR level = 'i' OR level = 'd'");
                            }
                            uploadLogs(contentItem, trackConfig.getWhereClause());
                            break;
                        default:
                            showSignInSuccess(contentItem);
                            break;
                    }
                }

                @Override
                public void onFailure(ErrorObject error) {
                    SdkLog.logError("BaseLoginActivity", "onFailure : " + error.getCode() + " " + error.getMessage());
                    // A failed config fetch does not block sign-in; it skips the upload and shows
                    // the success toast.
                    showSignInSuccess(contentItem);
                }
            });
        }
    }

    /**
     * Queries the local log store with the where-clause, and an empty result skips uploading.
     * Otherwise a loading dialog is shown and remote logging stays disabled until uploadLogEntry
     * reaches the end of the list.
     */
    private void uploadLogs(final ContentItem contentItem, final String whereClause) {
        final List<LogEntry> logs = LogManager.queryLogs(whereClause);
        if (logs.size() > 0) {
            loadingDialog = new LoadingDialog(getCurrentActivity());
            loadingDialog.show();
            SdkLog.setRemoteLogEnabled(false);
            uploadLogEntry(contentItem, logs, 0);
        } else {
            showSignInSuccess(contentItem);
        }
    }

    /**
     * Sends entries one after another: each request's callback starts the next index, and an index
     * equal to the list size ends the chain. With three logs, indices 0, 1 and 2 are sent; then
     * index 3 re-enables remote logging, dismisses the dialog and shows the success toast. A
     * failed entry is logged and skipped, so one error does not stop the chain.
     */
    private void uploadLogEntry(final ContentItem contentItem, final List<LogEntry> logs, final int index) {
        if (index == logs.size()) {
            SdkLog.setRemoteLogEnabled(true);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            showSignInSuccess(contentItem);
        } else {
            final LogEntry entry = logs.get(index);
            // The message is the creation time formatted in the default locale, followed by class
            // name, method name and message concatenated together.
            final String msg = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(entry.createTime))
                    + " " + entry.className + entry.methodName + entry.message;
            ErrorReportRequest errorReportRequest = new ErrorReportRequest(getCurrentActivity());
            // The index is sent with the report and numbers this upload's entries from 0.
            errorReportRequest.reportError(contentItem.getUid(), index, entry.level, msg, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    uploadLogEntry(contentItem, logs, index + 1);
                    // Only entries that were reported successfully are removed from the store,
                    // keyed by creation time; failed entries stay in it.
                    LogManager.deleteLogAt(entry.createTime);
                }

                @Override
                public void onFailure(ErrorObject error) {
                    SdkLog.logError("BaseLoginActivity", error.getCode() + " " + error.getMessage());
                    uploadLogEntry(contentItem, logs, index + 1);
                }
            });
        }
    }

    /**
     * Nothing is stored until the user taps the toast. Only then is the session set, the login
     * persisted, loginData built from uid, uid token and login type, and the activity finished.
     */
    private void showSignInSuccess(final ContentItem contentItem) {
        ToastDialog successDialog = new ToastDialog(getCurrentActivity(), getString(R.string.sign_in_successfully), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginSession.getInstance().setSession(contentItem);
                saveLoginResult(contentItem);
                loginData = new LoginData(contentItem.getUid(), contentItem.getUidToken(), contentItem.getLoginType());
                finishWithLoginResult();
            }
        });
        successDialog.show();
    }

    /**
     * Layout that setLoginMode inflates when the mode is defaultMode.
     */
    protected abstract int getLayoutId();

    /**
     * Tapping the dialog clears loginInProgress and destroys the handler. In defaultMode nothing
     * else happens, so the login screen stays open for another try. In email or bind mode, the
     * code and message are returned as LoginData and the activity finishes.
     */
    private void showFailure(final int code, final String errorMessage) {
        MessageDialog messageDialog = new MessageDialog(getCurrentActivity(), getString(R.string.fail),
                code + " " + errorMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginInProgress = false;
                if (loginHandler != null) {
                    loginHandler.onDestroy();
                }
                if (loginMode == defaultMode) {

                } else if (loginMode == emailMode || loginMode == bindMode) {
                    loginData = new LoginData(code, errorMessage);
                    finishWithLoginResult();
                }
            }
        });
        messageDialog.show();
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        SdkLog.logError("BaseLoginActivity", "onFailure : " + errorMessage);
        showFailure(code, errorMessage);
    }

    @Override
    public void onStatusChanged(int statusCode, int progress, String msg) {
        loginHandler.onResume();
    }


}
