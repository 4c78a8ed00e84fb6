/*
 * Result listener that receives either a ContentItem, or a failure code with a message.
 */
package com.welrator.sdk.net.callback;

import com.welrator.sdk.init.ContentItem;

/**
 * 資料接口回調
 */
public interface DataCallback {
    void onSuccess(ContentItem dataItem);
    void onFailure(int code, String message);
}
