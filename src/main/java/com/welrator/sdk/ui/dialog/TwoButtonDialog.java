/*
 * Shows a title and a message with a cancel button and an OK button, both labelled with text from
 * the caller. Either button dismisses the dialog and then calls its listener if one was supplied.
 * The two constructors differ only in whether a cancel listener is given; without one, cancel just
 * closes the dialog. The layout follows the configured style, where 2 selects the phoenix variant.
 */
package com.welrator.sdk.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;

/**
 * 兩個按鈕的對話框, 第一個按鈕代表 : 不, 另一個按鈕代表 : 好。 點選之後對話框就會消失。
 */
public class TwoButtonDialog extends BaseDialog {

    private String title;
    private String message;
    private final String cancelText;
    private final String okText;
    /**
     * Stays null when the constructor without a cancel listener is used, so the cancel button then
     * only dismisses.
     */
    private View.OnClickListener cancelListener;
    private View.OnClickListener okListener;

    /**
     * Omits the cancel listener; every other argument is stored just as in the second constructor.
     */
    public TwoButtonDialog(@NonNull Activity activity, String title, String message, String cancelText, String okText, View.OnClickListener okListener) {
        super(activity);

        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        this.okListener = okListener;
    }

    public TwoButtonDialog(@NonNull Activity activity, String title, String message, String cancelText, String okText, View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super(activity);

        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        this.cancelListener = cancelListener;
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 未設定(0)時使用版型 1, 版型 2 為 phoenix
        int screenLayout = AppConfigUtil.getStyle(getContext());
        // A style of 0 is treated as 1, and every value except 2 uses dialog_two_buttons.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_two_buttons);
                break;
            case 2:
                setContentView(R.layout.dialog_two_buttons_phoenix);
                break;
        }

        TextView tvTitle = findViewById(getId("tvTitle"));
        // The title and message are set as given, with no check for empty values.
        tvTitle.setText(title);

        TextView tvMessage = findViewById(getId("tvMessage"));
        tvMessage.setText(message);

        TextView tvLeft = findViewById(getId("tvCancel"));
        // The view with the id tvCancel gets the cancel text and the cancel handler.
        tvLeft.setText(cancelText);
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is requested first, and then the optional cancel listener receives the
                // clicked view.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        });

        // The view with the id tvOK gets the OK text and the OK handler.
        TextView tvRight = findViewById(getId("tvOK"));
        tvRight.setText(okText);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss is requested first, and then the optional OK listener receives the
                // clicked view.
                dismiss();
                if (okListener != null) {
                    okListener.onClick(view);
                }
            }
        });
    }

}
