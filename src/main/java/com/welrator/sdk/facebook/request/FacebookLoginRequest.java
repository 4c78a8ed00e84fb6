/*
 * Sends a Facebook login request and maps the JSON reply onto a StatusCallback. login stores the
 * callback, sets the URL, the Facebook id, the optional SDK token and the base parameters, then
 * runs the call asynchronously with this object receiving the reply. Unlike the other requests,
 * one server status is routed to onStatusChanged instead of to onFailure.
 */
package com.welrator.sdk.facebook.request;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.model.FbAccountWithToken;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

/**
 * Facebook登录请求
 *
 */

public class FacebookLoginRequest extends BaseRequest {
	private StatusCallback callback;

	public FacebookLoginRequest(Activity context) {
		super(context);
	}

	/**
	 * 登录接口
	 *
	 * @param facebookId Facebook帐号ID
	 * @param callback 回调
	 */
	public void login(String facebookId, StatusCallback callback) {
		// The callback is held for the asynchronous reply. Reusing the instance replaces it.
		this.callback = callback;
		mRequestPackage.setUrl("/app/v2/fb_login");
		// facebook_id is passed as given, without the String.valueOf wrapping the bind and
		// register requests use.
		mRequestPackage.setParam("facebook_id", facebookId);
		// The token is added only when a current Facebook token with non-empty text exists.
		if (AccessToken.getCurrentAccessToken() != null &&
				!TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()))
			mRequestPackage.setParam("facebook_token", AccessToken.getCurrentAccessToken().getToken());//FB认证token
		setBaseParam();
		mRequestPackage.setApiCallback(this);
		executeAsync(true);
	}

	@Override
	public void onSuccess(Object data) {
		super.onSuccess(data);
		String json = (String) data;
		// A null from Gson, e.g. for an empty body, falls through to DATA_ERROR.
		FbAccountWithToken account = new Gson().fromJson(json, FbAccountWithToken.class);
		if (account != null) {
			switch (account.getSucc()) {
				case StatusCode.SUCCESS:
					// On success the item includes the uid token from the reply.
					ContentItem item = new ContentItem(account.getUid(), account.getUidToken(), LoginType.FACEBOOK, account.getFbId(), account.getSign());
					callback.onSuccess(item);
					break;
				// Status 50101 is not a failure: it goes to onStatusChanged with 3 plus the
				// server's code and message.
				case 50101:
					callback.onStatusChanged(3, account.getSucc(), account.getErrorMsg());
					break;
				default:
					callback.onFailure(account.getSucc(), account.getErrorMsg());
					break;
			}
		} else
			callback.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
	}

	@Override
	public void onFailure(ErrorObject error) {
		// Transport errors are normalized by initErrorMessage before reaching the callback.
		ErrorObject object = initErrorMessage(error);
		callback.onFailure(object.getCode(), object.getMessage());
	}

}
