package com.welrator.sdk.core.connection.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskRunner {
    /**
     * One thread per runner. BaseRequest creates a new runner for each call, so each request gets
     * its own thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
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
            // Only a successful call is delivered back on the main thread
            handler.post(() -> {
                deliverResult(callback, result);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always called on the main looper.
     */
    private static void deliverResult(Callback callback, Object result) {
        callback.onComplete(result);
    }
}
