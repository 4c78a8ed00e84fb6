/*
 * Stand-in for com.appsflyer.AppsFlyerConversionListener (AppsFlyer attribution SDK): told of the app's
 * attribution. The stand-in service has no attribution to give, so it keeps the listener uncalled.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
