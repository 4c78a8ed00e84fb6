/*
 * Callback that mirrors the Billing Library SKU details response by passing its BillingResult and
 * SkuDetails list through, with a separate onFailure that carries an ErrorObject.
 */
package com.welrator.sdk.help.callback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.welrator.sdk.core.help.data.ErrorObject;

import java.util.List;

public interface QuerySkuDetailsCallback {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    void onFailure(ErrorObject error);
}
