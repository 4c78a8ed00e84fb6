package com.welrator.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.welrator.sdk.core.util.ResourceLookup;

/**
 * Base of the SDK's dialogs: looks up view ids and layouts by name through ResourceLookup.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    protected int getId(String name) {
        return ResourceLookup.getResourceId("id", name);
    }

    protected int getLayout(String name) {
        return ResourceLookup.getResourceId("layout", name);
    }
}
