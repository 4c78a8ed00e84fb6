/*
 * Shows a loading indicator in the standard or phoenix layout, depending on the configured style.
 * It cannot be closed by touching outside it or by pressing back, so the code that shows it must
 * also dismiss it.
 */
package com.welrator.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;

import com.welrator.sdk.R;
import com.welrator.sdk.core.util.AppConfigUtil;

/**
 * Loading視窗
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // 未設定(0)時使用版型 1, 版型 2 為 phoenix
        int screenLayout = AppConfigUtil.getStyle(getContext());
        // A style of 0 is treated as 1, and every value except 2 uses dialog_loading.
        screenLayout = screenLayout == 0 ? 1 : screenLayout;
        switch (screenLayout) {
            case 1:
            default:
                setContentView(R.layout.dialog_loading);
                break;
            case 2:
                setContentView(R.layout.dialog_loading_phoenix);
                break;
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

}
