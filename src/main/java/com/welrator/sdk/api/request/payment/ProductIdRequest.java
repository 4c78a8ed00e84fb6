/*
 * Fetches the product list for this game and OS from /app/v2/productid and hands a
 * ProductListResponse, or an ErrorObject, to the caller's ApiCallback.
 */
package com.welrator.sdk.api.request.payment;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.response.model.ProductListResponse;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

public class ProductIdRequest extends BaseRequest{

    /**
     * Log tag for the error message written when onSuccess catches an exception.
     */
    private String tag = "ProductId";

    public ProductIdRequest(Activity activity) {
        super(activity);
    }

    public void requestProductId(ApiCallback callback) {
        mApiCallback = callback;
        mRequestPackage.setUrl("/app/v2/productid");
        // Only os_sys and game are sent; there are no user, device or timestamp fields.
        mRequestPackage.setParam("os_sys", String.valueOf(OS_SYS));
        mRequestPackage.setParam("game", String.valueOf(mGame));
        mRequestPackage.setApiCallback(this);
        executeAsync(true);
    }


    @Override
    public void onSuccess(Object json) {
        super.onSuccess(json);
        String body = (String) json;
        Gson gson = new Gson();
        // Any exception in this block, such as a JsonSyntaxException from malformed text, is
        // logged and reported as DATA_ERROR, the same code used for a null parse result.
        try{
            ProductListResponse response = gson.fromJson(body, ProductListResponse.class);
            if(response != null){
                // A parsed reply whose code is not SUCCESS is passed on with the server's code and
                // message.
                if(response.getSucc() == StatusCode.SUCCESS){
                    mApiCallback.onSuccess(response);
                }else{
                    mApiCallback.onFailure(new ErrorObject(response.getSucc(), response.getErrorMsg()));
                }
            }else{
                mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
            }
        }catch (Exception ex){
            ex.printStackTrace();
            SdkLog.logError(tag, ex.getMessage());
            mApiCallback.onFailure(new ErrorObject(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error)));
        }
    }
}
