/*
 * Sends a Facebook account bind request and turns the server's JSON reply into a callback result.
 * bind stores the callback and fills the inherited request package with the URL and parameters. It
 * then starts an asynchronous call with this object as the API callback, so the reply arrives in
 * onSuccess or onFailure. A success status yields a ContentItem; every other outcome ends in
 * callback.onFailure.
 */
package com.welrator.sdk.facebook.request;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.net.callback.DataCallback;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.model.FbAccount;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

/**
 * Facebook绑定请求
 *
 */

public class FacebookBindRequest extends BaseRequest {
	private DataCallback callback;

	public FacebookBindRequest(Activity context) {
		super(context);
	}
	
	/**
	 * 绑定接口
	 *
	 * @param fastId fast_id
	 * @param facebookId Facebook帐号ID
	 * @param email 邮箱地址
	 * @param birthday 生日
	 * @param username 用户名
	 * @param fastSign 快速验证码
	 * @param callback 回调
	 */
	public void bind(String fastId, String facebookId, String email, String birthday, String username, String fastSign, DataCallback callback) {
		// The callback is kept in a field because the reply arrives later. A second bind on the
		// same instance replaces it.
		this.callback = callback;
		mRequestPackage.setUrl("/app/v2/fb_bind");
		// String.valueOf turns a null argument into the text "null" rather than dropping the
		// parameter.
		mRequestPackage.setParam("fast_id", String.valueOf(fastId));
		mRequestPackage.setParam("facebook_id", String.valueOf(facebookId));//FB帐号ID

		// facebook_token is sent only when the Facebook SDK holds a current token with non-empty
		// text. Otherwise it is omitted.
		if (AccessToken.getCurrentAccessToken() != null &&
				!TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken()))
			mRequestPackage.setParam("facebook_token", AccessToken.getCurrentAccessToken().getToken());//FB认证token
		mRequestPackage.setParam("email", String.valueOf(email));//邮箱地址
		mRequestPackage.setParam("birthday", String.valueOf(birthday));//生日
		mRequestPackage.setParam("username", String.valueOf(username));//用户名
		setBaseParam();
		mRequestPackage.setParam("fast_sign", String.valueOf(fastSign));
		mRequestPackage.setApiCallback(this);
		executeAsync(true);
	}

	@Override
	public void onSuccess(Object data) {
		super.onSuccess(data);
		// The raw reply is cast to String and mapped onto FbAccount by Gson.
		String json = (String) data;
		FbAccount account = new Gson().fromJson(json, FbAccount.class);
		// Gson returns null for empty input. That case is reported as DATA_ERROR with the
		// localized data_error text.
		if (account != null) {
			switch (account.getSucc()) {
				case StatusCode.SUCCESS:
					// The bind reply carries no token, so an empty string fills the second slot.
					ContentItem item = new ContentItem(account.getUid(), "", LoginType.FACEBOOK, account.getFbId(), account.getSign());
					// 绑定成功
					callback.onSuccess(item);
					break;
				default:
					// Any non-success status is passed on with the server's own code and message.
					callback.onFailure(account.getSucc(), account.getErrorMsg());
					break;
			}
		} else
			callback.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
	}

	@Override
	public void onFailure(ErrorObject error) {
		// initErrorMessage turns the transport error into the code and message handed to the
		// callback.
		ErrorObject object = initErrorMessage(error);
		callback.onFailure(object.getCode(), object.getMessage());
	}

}
