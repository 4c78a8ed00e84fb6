/*
 * Shows an account-change prompt with a three-second countdown. Tapping the change button
 * dismisses the dialog, stops the countdown and calls onChangeAccount. If the countdown runs out,
 * the dialog dismisses itself and calls onTimeout. The layout comes from AppConfigUtil.getStyle
 * when the dialog is created. The timer is built and started in onCreate, so the button handler
 * depends on onCreate having already run.
 */
package com.welrator.sdk.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;

/**
 * 切換帳號提示視窗, 倒數結束後自動關閉
 */
public class ChangeAccountDialog extends BaseDialog {

    /**
     * Reports how the prompt ended: onChangeAccount after the button tap, onTimeout when the
     * countdown reaches its end.
     */
    public interface Callback {
        void onChangeAccount();
        void onTimeout();
    }

    /**
     * Created in onCreate and cancelled by the button handler, so a tap does not also lead to
     * onFinish reporting a timeout.
     */
    private CountDownTimer timer;
    /**
     * May be null; every call site checks it before use.
     */
    private Callback callback;

    public ChangeAccountDialog(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 未設定(0)時使用版型 1, 版型 2 為 phoenix
        int screenLayout = AppConfigUtil.getStyle(getContext());
        // Any style other than 2 falls to the default branch, so 0, 1 and 3 all use
        // dialog_change_account.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_change_account);
                break;
            case 2:
                setContentView(R.layout.dialog_change_account_phoenix);
                break;
        }

        // Declared final because the anonymous timer reads it.
        final TextView message = findViewById(getId("tvMessage"));
        findViewById(getId("tvChangeAccount")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                timer.cancel();
                if (callback != null) {
                    callback.onChangeAccount();
                }
            }
        });

        // Runs 3000 ms in total and ticks once every 1000 ms.
        timer = new CountDownTimer(3000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so the +1 rounds the seconds up: 2995 ms left gives
                // 2+1 and shows "3...", and 1500 ms left shows "2...".
                message.setText((millisUntilFinished / 1000 + 1) + "...");
            }

            @Override
            public void onFinish() {
                message.setText("0...");
                dismiss();
                if (callback != null) {
                    callback.onTimeout();
                }
            }
        }.start();
    }

}
