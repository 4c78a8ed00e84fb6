/*
 * Shows a maintenance notice with a title and message from the caller, plus a close button.
 * Tapping close dismisses the dialog and then passes the tapped view to the optional close
 * listener. The layout follows the configured style. View ids are looked up by name through
 * ResourceLookup after the layout is set, so the chosen layout has to contain tvTitle, tvMessage
 * and tvClose.
 */
package com.welrator.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;
import com.welrator.sdk.core.util.ResourceLookup;

/**
 * 更新維護提供的視窗
 */
public class MaintainDialog extends BaseDialog {

    private String title;
    private String message;
    private View.OnClickListener closeListener;

    public MaintainDialog(Context context, String title, String message, View.OnClickListener closeListener) {
        super(context);

        this.title = title;
        this.message = message;
        this.closeListener = closeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 未設定(0)時使用版型 1, 版型 2 為 phoenix
        int screenLayout = AppConfigUtil.getStyle(getContext());
        // A style of 0 is treated as 1, and every value except 2 uses dialog_maintain.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_maintain);
                break;
            case 2:
                setContentView(R.layout.dialog_maintain_phoenix);
                break;
        }

        TextView tvTitle = findViewById(ResourceLookup.getResourceId("id", "tvTitle"));
        tvTitle.setText(title);
        TextView tvMessage = findViewById(ResourceLookup.getResourceId("id", "tvMessage"));
        tvMessage.setText(message);
        // Lets a long message scroll inside its own TextView instead of growing the dialog.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(ResourceLookup.getResourceId("id", "tvClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested first, so the listener runs after the dialog has been asked
                // to close.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

}
