/*
 * Callback that delivers a list of ProductData on success, or an ErrorObject on failure.
 */
package com.welrator.sdk.help.callback;

import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.help.ProductData;

import java.util.List;

public interface ProductIdCallback {
    void onSuccess(List<ProductData> productList);
    void onFailure(ErrorObject error);
}
