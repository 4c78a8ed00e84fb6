/*
 * Holds what HttpManager needs for one request: a path joined to a base URL, the HTTP method,
 * ordered parameters, and the ApiCallback that BaseRequest reports the result to. The two base
 * URLs are static and shared by all instances.
 */
package com.welrator.sdk.core.connection.base;

import com.welrator.sdk.core.help.callback.ApiCallback;
import com.welrator.sdk.core.util.SdkLog;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestPackage {
    private static String tag = "RequestPackage";
    /**
     * Static, so setBaseUrl on any instance changes the URL that every package builds.
     */
    private static String BASE_URL = "";
    /**
     * Stored by setSsBaseUrl; BaseRequest copies it into BASE_URL at construction, so it must be
     * set before requests are created.
     */
    private static String SS_BASE_URL = "";

    private String url;
    private String method = "POST";
    /**
     * Insertion order is kept, so parameters are encoded in the order setParam added them; setting
     * an existing key again replaces its value but keeps its place.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private ApiCallback apiCallback;

    private String getBaseUrl() {
        return BASE_URL;
    }

    public void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }

    public String getSsBaseUrl() {
        return SS_BASE_URL;
    }

    public static void setSsBaseUrl(String ssBaseUrl) {
        SS_BASE_URL = ssBaseUrl;
    }

    public String getUrl() {
        SdkLog.logDebug(tag, "getUrl() " + BASE_URL + url);
        // Plain concatenation with no separator: base "A/" and path "login" give "A/login", so one
        // of the two must supply the slash.
        return getBaseUrl() + url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        // The given map is used as it is, so its own iteration order decides the encoded order.
        this.params = params;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    public String getEncodedParams() {
        StringBuilder sb = new StringBuilder();
        String logS = "";
        try {
            for (String key : params.keySet()) {
                // Keys are sent as given and only values are encoded, as UTF-8 with spaces as "+":
                // a="x y" and b="1" give "a=x+y&b=1". A null value throws inside the loop, and the
                // catch then leaves whatever was built so far.
                String value = URLEncoder.encode(params.get(key), "UTF-8");
                logS += key + " : " + value + "\n";
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SdkLog.logDebug(tag, "getEncodedParams :\n" + logS);

        return sb.toString();
    }

    public ApiCallback getApiCallback() {
        return apiCallback;
    }

    public void setApiCallback(ApiCallback apiCallback) {
        this.apiCallback = apiCallback;
    }
}
