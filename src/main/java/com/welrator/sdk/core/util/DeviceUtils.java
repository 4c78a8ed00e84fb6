/*
 * Gives the device a stable identifier and describes its hardware. getDeviceId prefers a cached
 * id, then the Android ID, then a random UUID, and writes the result back to SharedPrefsUtil so
 * later calls return the same value.
 */
package com.welrator.sdk.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    public static String TAG = "DeviceUtils";
    //获取did
    public static String getDeviceId(Context context) {
        String deviceId = (String) SharedPrefsUtil.get(context,"device_id","");
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidId(context);
            SdkLog.logDebug(TAG,"getAndroidId :" + deviceId);
        }
        if(TextUtils.isEmpty(deviceId)) {
            deviceId = generateUuid();
            SdkLog.logDebug(TAG,"getUUID :" + deviceId);
        }

        //缓存did
        SharedPrefsUtil.put(context,"device_id",deviceId);
        return deviceId;
    }
    //设备厂商与型号
    public static String getDeviceInfo(Context context) {
        // Manufacturer and model joined by a space, for example "maker m1".
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    //生成device_id
    private static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Settings.Secure can return null, which getDeviceId treats like "" through TextUtils.isEmpty.
     */
    private static String getAndroidId(Context context) {
        String deviceCode = "";
        try {
            ContentResolver cr = context.getContentResolver();
            deviceCode = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(TAG,"getAndroidId :" + e.toString());
        }
        return deviceCode;
    }
}
