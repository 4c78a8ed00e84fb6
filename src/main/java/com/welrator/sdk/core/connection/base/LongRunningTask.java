/*
 * Wraps one RequestPackage as a Callable so TaskRunner can run HttpManager.getData on a pool
 * thread and return its DataResponse.
 */
package com.welrator.sdk.core.connection.base;

import java.util.concurrent.Callable;

public class LongRunningTask implements Callable<HttpManager.DataResponse> {
    private final RequestPackage mRequestPackage;

    public LongRunningTask(RequestPackage requestPackage) {
        mRequestPackage = requestPackage;
    }

    @Override
    public HttpManager.DataResponse call() {
        return HttpManager.getData(mRequestPackage);
    }
}
