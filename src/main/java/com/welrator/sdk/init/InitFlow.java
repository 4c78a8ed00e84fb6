/*
 * Runs the SDK start-up checks as a chain of network requests: SDK version, maintenance,
 * announcement, game version, terms of service and then privacy policy. Each step's success
 * callback starts the next step, and each failure dismisses the loading dialog and passes the
 * error to the caller's callback. Three fields are shared across the steps: loadingDialog is
 * reused while it stays shown, sdkInfo from the first reply feeds the game version check, and
 * policyInfo keeps the terms reply until the privacy step. The chain ends with the privacy
 * PolicyInfo on success, or with an ErrorObject for a failed request, maintenance, refused
 * policies or an exception.
 */
package com.welrator.sdk.init;

import android.app.Activity;
import android.view.View;

import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.constant.PolicyType;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.CountryHelper;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.core.util.SharedPrefsUtil;
import com.welrator.sdk.net.request.AnnounceRequest;
import com.welrator.sdk.net.request.GameVersionRequest;
import com.welrator.sdk.net.request.MaintenanceRequest;
import com.welrator.sdk.net.request.PoliciesRequest;
import com.welrator.sdk.net.request.SdkVersionRequest;
import com.welrator.sdk.response.AnnounceInfo;
import com.welrator.sdk.response.GameInfo;
import com.welrator.sdk.response.MaintenanceInfo;
import com.welrator.sdk.response.PolicyInfo;
import com.welrator.sdk.response.SdkInfo;
import com.welrator.sdk.ui.dialog.LoadingDialog;
import com.welrator.sdk.ui.dialog.MaintainDialog;
import com.welrator.sdk.ui.dialog.PolicyDialog;

/**
 * 初始流程
 */
public class InitFlow {

    /**
     * Used to build every dialog and request, to check isFinishing, and as the context for
     * SharedPrefsUtil when policy keys are saved.
     */
    private final Activity activity;
    /**
     * The caller's callback, which receives the outcome of the whole chain rather than of any
     * single request.
     */
    private final ApiCallback callback;
    /**
     * Kept so checkGameVersion can start the chain again from requestSdkInfo when the game stage
     * is 3.
     */
    private final String sdkVersion;
    /**
     * Language and country tag sent with the maintenance, announcement and policy requests.
     */
    private final String locale;
    /**
     * Shared by all steps; a step builds a new one only when the current one is not showing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Set by the SDK version reply and passed to the game version check, both on the first pass
     * and after a restart.
     */
    private SdkInfo sdkInfo;
    /**
     * Terms of service reply. It is needed in the privacy step, which decides on and builds the
     * policy dialog from both replies.
     */
    private PolicyInfo policyInfo;
    /**
     * The flow starts here: requestSdkInfo runs before the constructor returns, and results arrive
     * later through the request callbacks.
     */
    public InitFlow(Activity activity, String sdkVersion, ApiCallback callback) {
        // Runs before getLocale, so the locale tag below is read after the language setup.
        CountryHelper.initLanguage(activity);
        this.activity = activity;
        // Joins the locale's language and country with a hyphen, for example language "en" and
        // country "US" give "en-US".
        this.locale = CountryHelper.getLocale(activity).getLanguage() + "-" + CountryHelper.getLocale(activity).getCountry();
        SdkLog.logDebug("Initial", locale);

        this.callback = callback;
        this.sdkVersion = sdkVersion;
        // 呼叫 requestSdkInfo 開始初始
        requestSdkInfo(sdkVersion);
    }

    /**
     * 取得sdk動態訊息
     */
    private void requestSdkInfo(String sdkVersion) {
        // Logs the step name, not the version value.
        SdkLog.logDebug("Initial", "sdkVersion");
        // A loading dialog is created when none is showing, and shown only while the activity is
        // still live. Later steps reuse it and replace it only once it has been dismissed.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(activity);
            if (!activity.isFinishing()) {
                loadingDialog.show();
            }
        }

        // The success data is cast to SdkInfo. Any other type would throw a ClassCastException in
        // this callback.
        new SdkVersionRequest(activity, new ApiCallback() {

            @Override
            public void onSuccess(Object data) {
                // Stored in the field, so checkGameVersion(sdkInfo) in the announcement step sees
                // this reply.
                sdkInfo = (SdkInfo) data;
                // The loading dialog stays shown, so checkMaintenance reuses it.
                checkMaintenance();
            }

            @Override
            public void onFailure(ErrorObject error) {
                // Every failure handler in this class follows the same order: dismiss the dialog,
                // log code and message, then forward the same ErrorObject.
                loadingDialog.dismiss();
                SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                callback.onFailure(error);
            }
        }).checkSdkVersion(sdkVersion);

    }

    /**
     * loadingDialog is never null here, because requestSdkInfo always assigns it before any later
     * step can run.
     */
    private void checkMaintenance() {
        SdkLog.logDebug("Initial", "sdkMaintainCheck");
        // A new dialog is needed after a notice dialog has dismissed the old one, for example when
        // a status 1 notice is clicked through to checkAnnouncement.
        if (!loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }

        new MaintenanceRequest(activity, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                MaintenanceInfo info = (MaintenanceInfo) data;
                // Status 0 continues at once. Status 1 shows the notice and continues when it is
                // clicked. Status 2 shows the notice and ends the flow with MAINTENANCE when it is
                // clicked.
                switch (info.getStatus()) {
                    case 0:
                        checkAnnouncement();
                        break;
                    case 1: {
                        // Dismissed before the notice opens, so the next step must build a fresh
                        // loading dialog.
                        loadingDialog.dismiss();
                        MaintainDialog dialog = new MaintainDialog(activity, info.getTitle(), info.getContent(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkAnnouncement();
                            }
                        });
                        dialog.show();
                        break;
                    }
                    case 2:
                        loadingDialog.dismiss();
                        // 维护中
                        MaintainDialog dialog = new MaintainDialog(activity, info.getTitle(), info.getContent(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Status 2 never reaches the later steps; the click reports
                                // MAINTENANCE with an empty message.
                                callback.onFailure(new ErrorObject(StatusCode.MAINTENANCE, ""));
                            }
                        });
                        dialog.show();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailure(ErrorObject error) {
                loadingDialog.dismiss();
                SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                callback.onFailure(error);
            }
        }).checkMaintenance(locale);
    }

    private void checkAnnouncement() {

        SdkLog.logDebug("Initial", "sdkAnnounceCheck");
        if (!loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
        new AnnounceRequest(activity, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                AnnounceInfo info = (AnnounceInfo) data;
                // Show 0 goes straight to the game version check. Show 1 first shows the
                // announcement in a MaintainDialog and continues only when it is clicked.
                switch (info.getShow()) {
                    case 0:
                        // Passes the field from the SDK version reply; the parameter of
                        // checkGameVersion has the same name.
                        checkGameVersion(sdkInfo);
                        break;
                    case 1: {
                        loadingDialog.dismiss();
                        MaintainDialog dialog = new MaintainDialog(activity, info.getTitle(), info.getContent(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                checkGameVersion(sdkInfo);
                            }
                        });
                        dialog.show();
                        break;
                    }

                    default:
                        break;
                }
            }

            @Override
            public void onFailure(ErrorObject error) {
                loadingDialog.dismiss();
                SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                callback.onFailure(error);
            }
        }).checkAnnouncement(locale);
    }

    /**
     * The parameter shadows the sdkInfo field; the request below uses the parameter.
     */
    private void checkGameVersion(SdkInfo sdkInfo) {

        SdkLog.logDebug("Initial", "gameVersion");
        if (!loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
        new GameVersionRequest(activity, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                GameInfo gameInfo = (GameInfo) data;
                // Stage 3 runs the whole chain again from the SDK version request. The loading
                // dialog is still showing, so requestSdkInfo keeps using it.
                if (gameInfo.getStage() == 3) {
                    requestSdkInfo(sdkVersion);
                } else {
                    checkPolicies();
                }
            }

            @Override
            public void onFailure(ErrorObject error) {
                loadingDialog.dismiss();
                SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                callback.onFailure(error);
            }
        }).checkGameVersion(sdkInfo);
    }

    /**
     * 取得政策: 隱私權
     */
    private void checkPolicies() {
        SdkLog.logDebug("Initial", "sdkPoliciesCheck");
        if (!loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
        }
        new PoliciesRequest(activity, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                PolicyInfo policyInfo = (PolicyInfo) data;
                // Only a TERMS_OF_SERVICE reply is stored and leads on to the privacy step.
                if (policyInfo.getType().equals(PolicyType.TERMS_OF_SERVICE)) {
                        InitFlow.this.policyInfo = policyInfo;
                        checkPrivacyPolicy();
                }
            }

            @Override
            public void onFailure(ErrorObject error) {
                loadingDialog.dismiss();
                SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                callback.onFailure(error);
            }
        }).checkPolicies(PolicyType.TERMS_OF_SERVICE, locale);
    }

    /**
     * 取得隱私權政策: 隱私權
     */
    private void checkPrivacyPolicy() {

        SdkLog.logDebug("Initial", "sdkPrivacyPolicyCheck");
        // Exceptions thrown while this method builds the dialog and the request are logged and
        // turned into UNKNOWN_ERROR for the caller.
        try {
            if (!loadingDialog.isShowing()) {
                loadingDialog = new LoadingDialog(activity);
                loadingDialog.show();
            }
            new PoliciesRequest(activity, new ApiCallback() {
                @Override
                public void onSuccess(Object data) {
                    // Dismissed first in this handler, because both branches below end the loading
                    // phase.
                    loadingDialog.dismiss();
                    PolicyInfo policyInfo = (PolicyInfo) data;
                    // The dialog shows when the reply is the privacy policy and either policy has
                    // isChange 1. For example, terms 0 and privacy 1 shows it, while 0 and 0 skips
                    // it. A reply of another type also takes the else branch.
                    if (policyInfo.getType().equals(PolicyType.PRIVACY_POLICY) && (policyInfo.getIsChange() == 1 || InitFlow.this.policyInfo.getIsChange() == 1)) {
                        // The terms title and content come first, then the privacy ones. The first
                        // listener handles refusal and the second handles agreement.
                        new PolicyDialog(activity, InitFlow.this.policyInfo.getTitle(), InitFlow.this.policyInfo.getContent(), policyInfo.getTitle(), policyInfo.getContent(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkLog.logInfo("Initial", "sdkPoliciesCheck 不同意");
                                // Refusal ends the flow with POLICIES_DISAGREE, and no keys are
                                // stored.
                                callback.onFailure(new ErrorObject(StatusCode.POLICIES_DISAGREE, ""));

                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SdkLog.logInfo("Initial", "sdkPoliciesCheck 同意");
                                // On agreement, the terms key is saved under policies_key_1 and
                                // the privacy key under policies_key_2, before success is
                                // reported.
                                SharedPrefsUtil.put(activity, "policies_key_1", InitFlow.this.policyInfo.getKey());
                                SharedPrefsUtil.put(activity, "policies_key_2", policyInfo.getKey());
                                callback.onSuccess(policyInfo);
                            }
                        }).show();
                    } else {
                        // No change flagged, so success is reported without storing any policy
                        // keys.
                        callback.onSuccess(policyInfo);
                    }
                }

                @Override
                public void onFailure(ErrorObject error) {
                    loadingDialog.dismiss();
                    SdkLog.logError("Initial", "onFailure : " + error.getCode() +" " + error.getMessage());
                    callback.onFailure(error);
                }
            }).checkPolicies(PolicyType.PRIVACY_POLICY, locale);
        } catch (Exception e) {
            SdkLog.logError("Initial", e.getMessage());
            callback.onFailure(new ErrorObject(StatusCode.UNKNOWN_ERROR, ""));
        }
    }

}
