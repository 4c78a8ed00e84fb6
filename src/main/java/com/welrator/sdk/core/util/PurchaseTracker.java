/*
 * Starts AppsFlyer attribution tracking and logs revenue events. init reads the dev key from
 * manifest meta-data, registers a listener that only logs attribution results, then initializes
 * and starts the SDK. The log methods send events through the AppsFlyerLib singleton, so they rely
 * on init having succeeded.
 */
package com.welrator.sdk.core.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class PurchaseTracker {

    /**
     * Returns false, with AppsFlyer neither initialized nor started, when the manifest has no dev
     * key; otherwise returns true after init and start.
     */
    public static boolean init(final Application application) {
        final String tag = "AppsFlyerUtil";

        SdkLog.logDebug(tag, "init");

        // debug log off
        AppsFlyerLib.getInstance().setDebugLog(false);

        // collect deviceId
        AppsFlyerLib.getInstance().setCollectIMEI(true);
        AppsFlyerLib.getInstance().setCollectAndroidID(true);

        // Every callback only writes to the SDK log; no attribution data is stored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Builds one log entry with a line per attribute, such as
                // "attribute:\nmedia_source = x\n".
                String s = "attribute:\n";
                for (String attrName : conversionData.keySet()) {
                    s = s + attrName + " = " + conversionData.get(attrName) + "\n";
                }
                SdkLog.logDebug(tag, s);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                SdkLog.logError(tag, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    SdkLog.logDebug(tag, "attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                SdkLog.logError(tag, "error onAttributionFailure : " + errorMessage);
            }
        };

        String devKey = AppConfigUtil.getAfDevKey(application);
        if (TextUtils.isEmpty(devKey)) {
            SdkLog.logError(tag, "af dev key is empty.");
            return false;
        }
        // init registers the key and listener, and start must follow it to begin tracking.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, application);
        AppsFlyerLib.getInstance().start(application);

        return true;
    }

    /**
     * 订阅埋点
     */
    public static void logSubscribe(Context context, String af_revenue, String af_currency) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", af_revenue);//销售额
        eventValue.put("af_currency", af_currency);//货币
        eventValue.put("af_quantity", 1); // 数量
        String eventName = "af_subscribe";

        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);

        SdkLog.logInfo("AppsFlyerUtil", "AFInAppEventType.SUBSCRIBE : " + af_revenue + " ; " + af_currency + " ; 1");
    }

    /**
     * 付费埋点
     */
    public static void logPurchase(Context context, String af_revenue, String af_currency) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", af_revenue);//销售额
        eventValue.put("af_currency", af_currency);//货币
        eventValue.put("af_quantity", 1); // 数量
        String eventName = "af_purchase";

        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);

        SdkLog.logInfo("AppsFlyerUtil", "AFInAppEventType.PURCHASE : " + af_revenue + " ; " + af_currency + " ; 1");
    }
}
