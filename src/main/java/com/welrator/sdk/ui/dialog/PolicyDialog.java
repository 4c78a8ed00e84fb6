/*
 * Shows two optional sections, terms of service and policies, each with a title and a scrollable
 * message, above not-agree and agree buttons. A section is hidden only when both its title and its
 * message are null or empty. Either button dismisses the dialog first and then forwards the tapped
 * view to its listener, if one is set. The layout follows the configured style: 2 selects the
 * phoenix variant and every other value selects the default one. All views are looked up with
 * getId after setContentView.
 */
package com.welrator.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;

/**
 * 使用者須同意的條款及政策的視窗
 */
public class PolicyDialog extends BaseDialog {

    private String termsOfServiceTitle;
    private String termsOfServiceMessage;
    private String policiesTitle;
    private String policiesMessage;
    /**
     * Either listener may be null; each click handler checks before calling.
     */
    private View.OnClickListener notAgreeListener;
    private final View.OnClickListener agreeListener;

    public PolicyDialog(Context context, String termsOfServiceTitle, String termsOfServiceMessage, String policiesTitle, String policiesMessage, View.OnClickListener notAgreeListener, View.OnClickListener agreeListener) {
        super(context);
        this.termsOfServiceTitle = termsOfServiceTitle;
        this.termsOfServiceMessage = termsOfServiceMessage;
        this.policiesTitle = policiesTitle;
        this.policiesMessage = policiesMessage;
        this.notAgreeListener = notAgreeListener;
        this.agreeListener = agreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 未設定(0)時使用版型 1, 版型 2 為 phoenix
        int screenLayout = AppConfigUtil.getStyle(getContext());
        // A style of 0 is treated as 1, and every value except 2 uses dialog_policies.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_policies);
                break;
            case 2:
                setContentView(R.layout.dialog_policies_phoenix);
                break;
        }

        RelativeLayout rltTermsOfServiceView = findViewById(getId("rltTermsOfServiceView"));
        RelativeLayout rltPoliciesView = findViewById(getId("rltPoliciesView"));
        // For example, a title of "Terms" with a null message keeps the section visible;
        // rltTermsOfServiceView becomes GONE only when both values are empty, and that also hides
        // the text views inside it.
        if (TextUtils.isEmpty(termsOfServiceMessage) && TextUtils.isEmpty(termsOfServiceTitle)) {
            rltTermsOfServiceView.setVisibility(View.GONE);
        }
        // Follows the same rule for the policies section, which is hidden only when both its title
        // and its message are empty.
        if (TextUtils.isEmpty(policiesMessage) && TextUtils.isEmpty(policiesTitle)) {
            rltPoliciesView.setVisibility(View.GONE);
        }

        TextView tvTermsOfServiceTitle = findViewById(getId("tvTermsOfServiceTitle"));
        TextView tvTermsOfServiceMessage = findViewById(getId("tvTermsOfServiceMessage"));
        TextView tvPoliciesTitle = findViewById(getId("tvPoliciesTitle"));
        TextView tvPoliciesMessage = findViewById(getId("tvPoliciesMessage"));
        // The agree button is the view with the id tvOK.
        TextView tvAgree = findViewById(getId("tvOK"));

        // The texts are set whether or not their section is hidden.
        tvTermsOfServiceTitle.setText(termsOfServiceTitle);
        tvTermsOfServiceMessage.setText(termsOfServiceMessage);
        tvPoliciesTitle.setText(policiesTitle);
        tvPoliciesMessage.setText(policiesMessage);

        // Each message scrolls on its own, so long terms do not push the buttons off the dialog.
        tvTermsOfServiceMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvPoliciesMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(getId("tvNotAgree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the not-agree listener is called.
                dismiss();
                if (notAgreeListener != null) {
                    notAgreeListener.onClick(v);
                }
            }
        });

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before the agree listener is called.
                dismiss();
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            }
        });
    }

}
