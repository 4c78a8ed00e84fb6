/*
 * Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer attribution SDK), the members PurchaseTracker calls.
 * It sends nothing: it keeps what it is told in its public fields (the settings, the dev key it was
 * initialised with, whether it was started, and each logged event with its values, in order) so a run
 * can see what was tracked, e.g. AppsFlyerLib.getInstance().events.get(0).name.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    public static class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public volatile boolean debugLog;
    public volatile boolean collectIMEI;
    public volatile boolean collectAndroidID;
    public volatile String devKey;
    public volatile AppsFlyerConversionListener conversionListener;
    public volatile boolean started;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public void setCollectIMEI(boolean collectIMEI) {
        this.collectIMEI = collectIMEI;
    }

    public void setCollectAndroidID(boolean collectAndroidID) {
        this.collectAndroidID = collectAndroidID;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, new HashMap<String, Object>(eventValues)));
    }
}
