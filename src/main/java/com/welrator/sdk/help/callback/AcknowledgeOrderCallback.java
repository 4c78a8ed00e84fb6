/*
 * Callback pair that reports a Billing Library Purchase list on success, or an ErrorObject on
 * failure.
 */
package com.welrator.sdk.help.callback;

import com.android.billingclient.api.Purchase;
import com.welrator.sdk.core.help.data.ErrorObject;

import java.util.List;

public interface AcknowledgeOrderCallback {
    void onSuccess(List<Purchase> purchaseList);
    void onFailure(ErrorObject error);
}
