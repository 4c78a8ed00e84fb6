/*
 * Sends a Facebook registration request and maps the JSON reply onto a StatusCallback. register
 * stores the callback and fills the request package with the Facebook id, the optional SDK token
 * and the profile fields. It adds the base parameters and a country value, then runs the call
 * asynchronously with this object receiving the reply. A success status produces a ContentItem
 * with the uid token. Every other status, a null parse or a transport error reaches onFailure.
 */
package com.welrator.sdk.facebook.request;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.model.FbRegisterAccount;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.CountryHelper;

/**
 * Facebook注册请求
 *
 */

public class FacebookRegisterRequest extends BaseRequest {
	private StatusCallback callback;

	public FacebookRegisterRequest(Activity context) {
		super(context);
	}

	/**
	 * 注册接口
	 *
	 * @param facebookId Facebook帐号ID
	 * @param email 邮箱地址
	 * @param birthday 生日
	 * @param username 用户名
	 * @param callback 回调
	 */
	public void register(String facebookId, String email, String birthday, String username, StatusCallback callback) {
		// The callback is held in a field for the asynchronous reply. A second register call on
		// the same instance replaces it.
		this.callback = callback;
		mRequestPackage.setUrl("/app/v2/fb_reg");
		// String.valueOf sends the text "null" for a null argument instead of omitting the
		// parameter.
		mRequestPackage.setParam("facebook_id", String.valueOf(facebookId));
		// facebook_token is included only when the SDK holds a current token with non-empty text.
		if (AccessToken.getCurrentAccessToken() != null &&
				!TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()))
			mRequestPackage.setParam("facebook_token", AccessToken.getCurrentAccessToken().getToken());//FB认证token
		mRequestPackage.setParam("email", String.valueOf(email));
		mRequestPackage.setParam("birthday", String.valueOf(birthday));
		mRequestPackage.setParam("username", String.valueOf(username));
		setBaseParam();
		// The country comes from CountryHelper and is set after the base parameters.
		mRequestPackage.setParam("country", CountryHelper.getCountry());
		mRequestPackage.setApiCallback(this);
		executeAsync(true);
	}

	@Override
	public void onSuccess(Object data) {
		super.onSuccess(data);
		String json = (String) data;
		// A null from Gson, e.g. for an empty body, leads to DATA_ERROR with the localized
		// data_error text.
		FbRegisterAccount account = new Gson().fromJson(json, FbRegisterAccount.class);
		if (account != null) {
			switch (account.getSucc()) {
				case StatusCode.SUCCESS:
					ContentItem item = new ContentItem(account.getUid(), account.getUidToken(), LoginType.FACEBOOK, account.getFbId(), account.getSign());
					callback.onSuccess(item);
					break;
				default:
					// The server's status code and message are passed through unchanged.
					callback.onFailure(account.getSucc(), account.getErrorMsg());
					break;
			}
		} else
			callback.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
	}

	@Override
	public void onFailure(ErrorObject error) {
		// initErrorMessage converts the transport error into the code and message given to the
		// callback.
		ErrorObject object = initErrorMessage(error);
		callback.onFailure(object.getCode(), object.getMessage());
	}

}
