/*
 * Error carrier pairing a numeric StatusCode with a message. Callers can read the raw message or
 * ask for a localized text, which is looked up from string resources by code when no message was
 * given. The looked-up text is stored back into the object, so later calls to getMessage() return
 * it.
 */
package com.welrator.sdk.core.help.data;

import android.app.Activity;
import android.text.TextUtils;

import com.welrator.sdk.core.util.ResourceLookup;

public class ErrorObject {
    private String message;
    private int code;

    /**
     * A bare error is UNKNOWN_ERROR with an empty message, so getMessage(Activity) resolves it
     * through the default branch to the "unknown_error" string.
     */
    public ErrorObject() {
        this.code = StatusCode.UNKNOWN_ERROR;
        this.message = "";
    }

    public ErrorObject(int code, String message) {
        this.code = code;
        this.message = message;

    }

    /**
     * A non-empty message always wins; otherwise the code picks a resource name, and codes with no
     * case of their own (for example 801 or 999) get "unknown_error". The chosen text overwrites
     * the field, so this call changes later results of getMessage().
     */
    public String getMessage(Activity activity) {
        if (!TextUtils.isEmpty(message))
            return message;

        switch (getCode()) {
            case StatusCode.INTERNET_CONNECTION_FAILED:
                message = ResourceLookup.getString(activity, "string", "internet_connection_failed");
                break;
            case StatusCode.INTERNET_CONNECTION_TIMEOUT:
                message = ResourceLookup.getString(activity, "string", "internet_connection_timeout");
                break;
            case StatusCode.DATA_ERROR:
                message = ResourceLookup.getString(activity, "string", "data_error");
                break;
            case StatusCode.SERVER_ERROR:
                message = ResourceLookup.getString(activity, "string", "server_error");
                break;
            case StatusCode.SYSTEM_ERROR:
                message = ResourceLookup.getString(activity, "string", "system_error_please_try_again_later");
                break;
            case StatusCode.POLICIES_DISAGREE:
                message = ResourceLookup.getString(activity, "string", "policies_disagree");
                break;
            case StatusCode.MAINTENANCE:
                message = ResourceLookup.getString(activity, "string", "in_maintenance");
                break;
            default:
                if (TextUtils.isEmpty(message))
                    message = ResourceLookup.getString(activity, "string", "unknown_error");
                break;
        }
        return message;
    }

    /**
     * Returns only what is stored, which stays empty for a bare error until getMessage(Activity)
     * has filled it in.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
