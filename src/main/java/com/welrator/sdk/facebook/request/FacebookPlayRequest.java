/*
 * Sends a Facebook play request built from a stored id and sign, then maps the JSON reply onto a
 * StatusCallback. play sets the URL, fb_id, the base parameters and fb_sign, then runs the call
 * asynchronously with this object receiving the reply. Unlike login and bind, it sends no token
 * from the Facebook SDK. A success status yields a ContentItem carrying the uid token; all else
 * goes to onFailure.
 */
package com.welrator.sdk.facebook.request;

import android.app.Activity;

import com.google.gson.Gson;
import com.welrator.sdk.R;
import com.welrator.sdk.net.callback.StatusCallback;
import com.welrator.sdk.init.ContentItem;
import com.welrator.sdk.login.model.FbPlayAccount;
import com.welrator.sdk.core.connection.base.BaseRequest;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.LoginType;
import com.welrator.sdk.core.help.data.StatusCode;

/**
 * Facebook游戏登录请求
 *
 */

public class FacebookPlayRequest extends BaseRequest {
	private StatusCallback callback;

	public FacebookPlayRequest(Activity context) {
		super(context);
	}

	/**
	 * 登录接口(游戏登录)
	 *
	 * @param fb_id 平台ID
	 * @param fb_sign 平台验证
	 * @param callback 回调
	 */
	public void play(String fb_id, String fb_sign, StatusCallback callback) {
		// The callback is held for the later reply, and reusing the instance replaces it.
		this.callback = callback;
		mRequestPackage.setUrl("/app/v2/fb_play");
		mRequestPackage.setParam("fb_id", fb_id);
		setBaseParam();
		// fb_sign is set after setBaseParam, matching the order the bind request uses for
		// fast_sign.
		mRequestPackage.setParam("fb_sign", fb_sign);
		mRequestPackage.setApiCallback(this);
		executeAsync(true);
	}

	@Override
	public void onSuccess(Object data) {
		super.onSuccess(data);
		String json = (String) data;
		// A null from Gson means an empty reply and is reported as DATA_ERROR.
		FbPlayAccount account = new Gson().fromJson(json, FbPlayAccount.class);
		if (account != null) {
			switch (account.getSucc()) {
				case StatusCode.SUCCESS:
					ContentItem item = new ContentItem(account.getUid(), account.getUidToken(), LoginType.FACEBOOK, account.getFbId(), account.getSign());
					callback.onSuccess(item);
					break;
				default:
					// Non-success statuses pass through the server's code and message.
					callback.onFailure(account.getSucc(), account.getErrorMsg());
					break;
			}
		} else
			callback.onFailure(StatusCode.DATA_ERROR, mContext.getString(R.string.data_error));
	}

	@Override
	public void onFailure(ErrorObject error) {
		// Transport errors are normalized by initErrorMessage first.
		ErrorObject object = initErrorMessage(error);
		callback.onFailure(object.getCode(), object.getMessage());
	}

}
