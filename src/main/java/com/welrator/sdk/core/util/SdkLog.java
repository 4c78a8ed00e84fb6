/*
 * Writes SDK log lines to Logcat at error, debug or info level and, while remote logging is on,
 * also records each line through LogManager. Each public log method can prefix the message with
 * its tag. It takes a Logcat tag and a method/line prefix from the caller's stack frame, then
 * hands the text to printChunked with a LogPrinter for its level. The static flags set by the
 * setters are shared by every caller. Debug lines are dropped entirely, both locally and remotely,
 * while debugLog is false.
 */
package com.welrator.sdk.core.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welrator.sdk.log.LogManager;

public class SdkLog {
    private static boolean debugLog = false;    //設定 SDK 顯示 debug log
    /**
     * On by default, so error and info lines reach LogManager unless setRemoteLogEnabled(false) is
     * called.
     */
    private static boolean remoteLogEnabled = true;
    private static boolean tagEnabled = false;

    /**
     * Messages shorter than this go to Logcat in one call; longer ones are split into
     * 3000-character parts, this value minus 1000.
     */
    private static final int MAX_LOG_LENGTH = 4000;

    private interface LogPrinter {
        void print(String TAG, @NonNull String msg);
    }

    public static boolean getDebugLog() {
        return debugLog;
    }

    public static void setDebugLog(boolean bSDKLogDebug) {
        debugLog = bSDKLogDebug;
    }

    public static boolean getRemoteLogEnabled() {
        return remoteLogEnabled;
    }

    public static void setRemoteLogEnabled(boolean remoteLogEnabled) {
        SdkLog.remoteLogEnabled = remoteLogEnabled;
    }

    public static void setTagEnabled(boolean bTagEnabled) {
        SdkLog.tagEnabled = bTagEnabled;
    }

    public static void logDeviceInfo(Context context) {
        logInfo("info", "PackageName : " + context.getPackageName());
        // This line is debug level, so it appears only while debugLog is true; the package-name
        // and build lines are info level and always print.
        logDebug("info", "[" + AppConfigUtil.getAppName(context) + "]"
                + ",[" + Build.VERSION.RELEASE + "],[" + DeviceUtils.getDeviceInfo(context) + "],[" + AppConfigUtil.getAppVersion(context) + "]"
                + ",[" + AppConfigUtil.getSdkInfo() + "],[" + AppConfigUtil.getGameInfo(context) + "]"
        );
        logBuildInfo();
    }

    private static void logBuildInfo() {
        logInfo("info", "[" + Build.BRAND + "],[" + Build.DEVICE + "],[" + Build.CPU_ABI + "],[" + Build.DISPLAY + "],[" + Build.FINGERPRINT + "]");
    }

    private static String getCallerTag() {
        // The fixed index depends on call depth: this helper is called straight from a public log
        // method, and adding or removing a layer between them changes which frame index 4 lands
        // on.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        // Keeps only the simple class name, e.g. com.welrator.sdk.help.WelraTorSdk becomes
        // WelraTorSdk.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);

        if (tagEnabled) {
            return "[SSLog][" + callerClazzName + "]";
        } else {
            return "[SSLog][" + callerClazzName + "]";
        }
    }

    private static String getCallerLocation() {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return "[" + caller.getMethodName() + "][" + caller.getLineNumber() + "]";
    }

    public static void logError(final String strTag, final String strMessage) {
        String message = strMessage;
        // With tags on, logError("pay", "isPaying") sends "[pay] isPaying".
        if (tagEnabled) {
            message = "[" + strTag + "] " + message;
        }
        printChunked(getCallerTag(), getCallerLocation() + message, new LogPrinter() {
            @Override
            public void print(String TAG, @NonNull String msg) {
                Log.e(TAG, msg);
            }
        });
        if (getRemoteLogEnabled()) {
            // The remote entry gets the caller tag and location as separate values, while the
            // Logcat line has the location joined to the front of the message.
            LogManager.insertLog("e", getCallerTag(), getCallerLocation(), message);
        }
    }

    public static void logDebug(String strTag, String strMessage) {
        String message = strMessage;
        if (tagEnabled) {
            message = "[" + strTag + "] " + message;
        }
        // Both the Logcat output and the remote record sit inside this check, so a debug line
        // leaves no trace when debugLog is false.
        if (debugLog) {
            printChunked(getCallerTag(), getCallerLocation() + message, new LogPrinter() {
                @Override
                public void print(String TAG, @NonNull String msg) {
                    Log.d(TAG, msg);
                }
            });

            if (getRemoteLogEnabled()) {
                LogManager.insertLog("d", getCallerTag(), getCallerLocation(), message);
            }
        }
    }

    public static void logInfo(final String strTag, final String strMessage) {
        String message = strMessage;
        if (tagEnabled) {
            message = "[" + strTag + "] " + message;
        }
        printChunked(getCallerTag(), getCallerLocation() + message, new LogPrinter() {
            @Override
            public void print(String TAG, @NonNull String msg) {
                Log.i(TAG, msg);
            }
        });
        if (getRemoteLogEnabled()) {
            LogManager.insertLog("i", getCallerTag(), getCallerLocation(), message);
        }
    }

    // Logcat truncates long entries, so long messages are printed in parts
    private static void printChunked(String tag, @Nullable String msg, @NonNull LogPrinter printer) {
        if (msg == null) {
            printer.print(tag, "");
            return;
        }
        if (msg.length() < MAX_LOG_LENGTH) {
            printer.print(tag, msg);
            return;
        }
        // Example: a 7000-character message gives 7000/3000 = 2, so parts 0, 1 and 2 cover 0–3000,
        // 3000–6000 and 6000–7000, the last end clamped by the line below.
        for (int partIdx = 0; partIdx <= msg.length() / (MAX_LOG_LENGTH - 1000); partIdx++) {
            int start = partIdx * (MAX_LOG_LENGTH - 1000);
            int end = (partIdx + 1) * (MAX_LOG_LENGTH - 1000);
            end = end > msg.length() ? msg.length() : end;
            printer.print(tag, msg.substring(start, end));
        }
    }

}
