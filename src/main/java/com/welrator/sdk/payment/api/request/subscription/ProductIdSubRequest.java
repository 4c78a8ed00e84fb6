/*
 * Fetches the list of subscription product ids for the current game and OS. requestProductIdSub
 * sends only os_sys and game, and onSuccess turns the reply into a ProductListResponse, passing it
 * on when the status is SUCCESS and an ErrorObject otherwise; there is no onFailure override.
 */
package com.welrator.sdk.payment.api.request.subscription;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.BaseResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;
import com.welrator.sdk.response.model.ProductListResponse;

public class ProductIdSubRequest extends BaseRequest {

    /**
     * Log tag used only when parsing or callback handling throws.
     */
    private String tag = "ProductIdSub";

    public ProductIdSubRequest(Activity activity) {
        super(activity);
    }

    public void requestProductIdSub(ApiCallback apiCallback) {
        mApiCallback = apiCallback;

        mRequestPackage.setUrl("/app/v2/productid_sub");
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("game", String.valueOf(mGame));

        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

        String s = (String) response;
        Gson gson = new Gson();

        // The try covers parsing and both callback calls, so any exception, including one thrown
        // inside the caller's onSuccess, is logged and reported as DATA_ERROR; in that case the
        // callback sees onSuccess followed by onFailure.
        try {
            BaseResponse result = gson.fromJson(s, ProductListResponse.class);

            if (result != null) {
                if (result.getSucc() == StatusCode.SUCCESS) {
                    mApiCallback.onSuccess(result);
                } else {
                    mApiCallback.onFailure(new ErrorObject(result.getSucc(), result.getErrorMsg()));
                }
            } else {
                mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(tag, e.getMessage());
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }
}
