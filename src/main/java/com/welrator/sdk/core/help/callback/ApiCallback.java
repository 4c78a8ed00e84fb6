/*
 * Result callback for asynchronous SDK calls, reporting either a result or an ErrorObject.
 */
package com.welrator.sdk.core.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;

public interface ApiCallback {
    void onSuccess(Object result);

    void onFailure(ErrorObject errorObject);
}
