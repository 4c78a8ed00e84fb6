package com.welrator.sdk.core.connection.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    /**
     * One pool for all runners. Each request still gets a thread of its own, and a thread left idle
     * for a minute ends.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            executeTask(callable, callback);
        });
    }

    private void executeTask(Callable callable, Callback callback) {
        try {
            Object result = callable.call();
            // The result is delivered back on the main thread
            handler.post(() -> {
                deliverResult(callback, result);
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A call that throws is delivered as a null result, so the caller still gets an answer
            handler.post(() -> {
                deliverResult(callback, null);
            });
        }
    }

    /**
     * Always called on the main looper.
     */
    private static void deliverResult(Callback callback, Object result) {
        callback.onComplete(result);
    }
}
