/*
 * Callback for a bind-status check, delivering parsed data or an error code with its message.
 */
package com.welrator.sdk.core.help.callback;

import com.welrator.sdk.core.help.data.UserBindCheckData;

public interface UserBindCheckCallback {
    void onSuccess(UserBindCheckData data);

    void onFailure(int code,String errorMsg);
}
