/*
 * Has DataCallback's two result methods, plus onStatusChanged, which reports a state, an int
 * parameter and a call source.
 */
package com.welrator.sdk.net.callback;

import com.welrator.sdk.init.ContentItem;

/**
 * 請求狀態變化接口
 */
public interface StatusCallback {
    void onStatusChanged(int state, int parameters, String callsource);
    void onSuccess(ContentItem dataItem);
    void onFailure(int code, String message);
}
