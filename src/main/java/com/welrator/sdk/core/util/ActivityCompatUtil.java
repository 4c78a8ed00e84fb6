package com.welrator.sdk.core.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * Android 8.0 (API 26) throws "Only fullscreen opaque activities can request orientation" when a
 * translucent or floating activity requests an orientation. The fix resets the requested
 * orientation before the activity is created.
 */
public class ActivityCompatUtil {

    public static boolean needsFix(Activity activity) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return false;
        }
        // The attributes must be listed in ascending id order: windowIsFloating, windowIsTranslucent.
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating, android.R.attr.windowIsTranslucent});
        boolean translucentOrFloating = ta.getBoolean(0, false) || ta.getBoolean(1, false);
        ta.recycle();
        return translucentOrFloating;
    }

    public static void applyFix(Activity activity) {
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            SdkLog.logError("ActivityCompatUtil", "applyFix : " + e.getMessage());
        }
    }
}
