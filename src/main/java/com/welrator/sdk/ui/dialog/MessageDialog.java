/*
 * Shows a message with an optional title and a close button. Tapping close dismisses the dialog
 * and then hands the tapped view to the close listener, if one was given. The layout follows the
 * configured style, and a style of 2 picks the phoenix variant. Views are found with getId after
 * the layout is set.
 */
package com.welrator.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;

/**
 * 顯示訊息的視窗
 */
public class MessageDialog extends BaseDialog {

    private String title;
    private String message;
    private View.OnClickListener closeListener;

    public MessageDialog(Context context, String title, String message, View.OnClickListener closeListener) {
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
        // A style of 0 is treated as 1, and every value except 2 uses dialog_message.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_message);
                break;
            case 2:
                setContentView(R.layout.dialog_message_phoenix);
                break;
        }

        TextView tvTitle = findViewById(getId("tvTitle"));
        // The title is set and made visible only when it is non-null and non-empty; otherwise the
        // view keeps the visibility the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        TextView tvMessage = findViewById(getId("tvMessage"));
        tvMessage.setText(message);
        // Lets long text scroll within the message view.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        findViewById(getId("tvClose")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested first, and then the listener gets the clicked view.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

}
