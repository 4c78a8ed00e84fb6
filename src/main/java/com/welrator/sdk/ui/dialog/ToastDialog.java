/*
 * Imitates a toast by showing a message in the toast_message layout. After about one second it
 * dismisses itself if it is still showing, then calls the listener with a null view. Unlike the
 * other dialogs, it does not read the configured style.
 */
package com.welrator.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 模疑Toast, 用來顯示文字訊息
 */
public class ToastDialog extends BaseDialog {

    private final String message;
    /**
     * Called unconditionally when the timer finishes, so it has to be non-null.
     */
    private final View.OnClickListener listener;

    public ToastDialog(Context context, String message, View.OnClickListener listener) {
        super(context);
        this.message = message;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(getLayout("toast_message"));

        TextView tvMessage = findViewById(getId("tvMessage"));
        // The message view is filled and shown only for a non-null, non-empty message.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            tvMessage.setVisibility(View.VISIBLE);
        }

        // The interval equals the total of 1000 ms, so all the work happens in onFinish and onTick
        // does nothing.
        new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The dialog may already have been closed; the listener is still called either
                // way, with null as its view.
                if (isShowing()) {
                    dismiss();
                }
                listener.onClick(null);
            }
        }.start();
    }

}
