/*
 * Reads the serialized LoginData or BindData extras that result Intents carry under the LOGIN_DATA
 * and BIND_DATA keys.
 */
package com.welrator.sdk.core.help.data;

import android.content.Intent;

import androidx.annotation.Nullable;

public class SdkData {
    public static String LOGIN_DATA = "LoginData";
    public static String BIND_DATA = "BindData";

    /**
     * Returns null when there is no Intent or no extras; if the key holds another Serializable
     * type, the cast throws ClassCastException.
     */
    public static LoginData getLoginDataFromIntent(@Nullable Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }

        return (LoginData) data.getExtras().getSerializable(LOGIN_DATA);
    }

    public static BindData getBindDataFromIntent(@Nullable Intent data) {
        if (data == null || data.getExtras() == null) {
            return null;
        }

        return (BindData) data.getExtras().getSerializable(BIND_DATA);
    }
}
