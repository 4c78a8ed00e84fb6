/*
 * Callback that signals billing success with no payload, or failure with an ErrorObject.
 */
package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;

public interface BillingCallback {
    void onSuccess();
    void onFailure(ErrorObject error);
}
