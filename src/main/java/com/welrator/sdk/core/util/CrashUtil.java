/*
 * Process-wide handler for uncaught exceptions, kept as one eagerly created instance. init
 * installs it as the default handler and stores the previous one. On a crash it logs the exception
 * and collects app and device details, then hands the crash to the previous handler or kills the
 * process itself. init must run before any crash for the context to be available.
 */
package com.welrator.sdk.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class CrashUtil implements Thread.UncaughtExceptionHandler {
    //系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler defaultHandler;

    //用来存储设备信息和异常信息
    private Map<String, String> crashInfo = new HashMap<>();

    //CrashUtil实例
    private static CrashUtil instance = new CrashUtil();

    /**
     * Used by collectDeviceInfo during a crash; it is set by init.
     */
    private Context context;

    private CrashUtil() {
    }

    /**
     * 获取CrashUtil实例
     */
    public static synchronized CrashUtil getInstance() {
        // The field is filled at class load, so this normally returns the existing instance.
        if (instance == null)
            instance = new CrashUtil();
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        //获取系统默认的UncaughtException处理器 (再次初始化时不取自身, 以免循环调用)
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // When init runs again, the handler captured the first time is kept.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        //设置CrashUtil为系统默认的UncaughtException处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        this.context = context;
    }

    /**
     * UncaughtException 处理函数
     *
     * @param thread 出现未捕获异常的线程
     * @param ex     未捕获的异常
     */
    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        //先记录异常, 系统默认的未捕获异常处理器不为空时再交给它处理
        handleException(ex);
        if (defaultHandler != null) {
            //系统处理异常
            defaultHandler.uncaughtException(thread, ex);
        } else {
            //否则由自身结束该进程
            android.os.Process.killProcess(android.os.Process.myPid());
            // Exit status 1 runs only if killProcess has not already ended the process.
            System.exit(1);
        }
    }

    /**
     * 自行处理异常
     *
     * @param ex 未捕获的异常
     */
    private boolean handleException(Throwable ex) {
        // A null throwable yields false with nothing logged; any other yields true.
        if (ex == null) {
            return false;
        }
        //获取设备信息
        collectDeviceInfo(context);
        // Writes the stack trace to standard error, and the message, if any, is then logged
        // separately.
        ex.printStackTrace();

        String msg = ex.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            SdkLog.logError("CrashUtil", msg);
        }

        return true;
    }

    /**
     * 收集设备信息
     */
    private void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null" so the map always gets a
                // string value.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                crashInfo.put("versionName", versionName);
                crashInfo.put("versionCode", versionCode);

                crashInfo.put("Android Device", android.os.Build.MODEL);
                crashInfo.put("Android Version", android.os.Build.VERSION.RELEASE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SdkLog.logError("CrashUtil", " an error occured when collect package info " + e);
        }

        // Reads every declared field of android.os.Build through reflection with get(null); a
        // field that is not static, or whose value is null, throws, and that one field is logged
        // while the loop continues.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                crashInfo.put(field.getName(), field.get(null).toString());
                SdkLog.logInfo("CrashUtil", field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                SdkLog.logError("CrashUtil", " an error occured when collect crash info " + e);
            }
        }
    }
}
