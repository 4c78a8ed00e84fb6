/*
 * Performs one blocking HTTP exchange for a RequestPackage and turns the outcome into a
 * DataResponse, which LongRunningTask hands back to TaskRunner off the main thread. GET requests
 * carry the encoded parameters in the query string, POST requests write them as the body, and both
 * send language and client headers. Only status 200 yields success with the body text; other
 * statuses, and exceptions raised while connecting or reading, become an ErrorObject with an empty
 * message for BaseRequest to fill in.
 */
package com.welrator.sdk.core.connection.base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.welrator.sdk.core.help.data.ErrorObject;
import com.welrator.sdk.core.help.data.StatusCode;
import com.welrator.sdk.core.util.SdkLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

public class HttpManager {
    private static final String tag = "HttpManager";

    /**
     * Milliseconds, applied separately to connecting and to waiting for data.
     */
    private static final int TIME_OUT = 5000;

    // Performs the request synchronously; failures are reported through the response's error object
    static DataResponse getData(RequestPackage rP) {
        DataResponse result = new DataResponse();

        String url = rP.getUrl();
        String method = rP.getMethod();

        if (method.equals("GET")) {
            // For example, path "/x" with params a=1 and b=2 becomes "/x?a=1&b=2" after the base
            // URL; with no params the URL simply ends in "?".
            url = url + "?" + rP.getEncodedParams();
            SdkLog.logDebug(tag, "URL:\n" + url);
        }

        BufferedReader bufferedReader = null;
        try {
            URL urlx = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) urlx.openConnection();

            httpURLConnection.setReadTimeout(TIME_OUT);
            httpURLConnection.setConnectTimeout(TIME_OUT);
            httpURLConnection.setRequestMethod(method);

            Locale xLang = Locale.getDefault();
            // A default locale of en and US gives "en-US"; a locale with no country gives "en-".
            String xLangKey = xLang.getLanguage() + "-" +xLang.getCountry();
            httpURLConnection.setRequestProperty("X-LANG", xLangKey);
            httpURLConnection.setRequestProperty("X-SDK", "production");
            httpURLConnection.setRequestProperty("X-Client", "s-sdk");

            try {
                // connect is called before the body is written; the parameters are already
                // URL-encoded, so the writer's default charset only ever sees ASCII.
                if (method.equals("POST")) {
                    httpURLConnection.setDoInput(true);
                    httpURLConnection.setDoOutput(true);
                    httpURLConnection.setUseCaches(false);

                    String encodedParams = rP.getEncodedParams();
                    SdkLog.logDebug(tag, "URL:\n" + url + "?" + encodedParams);

                    httpURLConnection.connect();
                    OutputStream outputStream = httpURLConnection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream);
                    writer.write(encodedParams);
                    writer.flush();
                }

                StringBuilder sb = new StringBuilder();
                // Only 200 counts as success; every other status, including other 2xx codes, ends
                // in an error branch whose code is the raw HTTP status.
                switch (httpURLConnection.getResponseCode()) {
                    case HttpURLConnection.HTTP_OK: {
                        bufferedReader = new BufferedReader(
                                new InputStreamReader(httpURLConnection.getInputStream()));

                        String line = "";
                        while ((line = bufferedReader.readLine()) != null) {
                            // readLine strips line endings and each line gets "\n" back, so CRLF
                            // becomes LF and a body without a final newline gains one.
                            sb.append(line + "\n");
                        }
                        // Set only after the whole body is read; a read failure jumps to the catch
                        // below and leaves it false.
                        result.isSuccess = true;
                        result.response = sb.toString();

                        SdkLog.logDebug(tag, "response : \n" + toPrettyFormat(result.response));
                    }
                    break;
                    case HttpURLConnection.HTTP_GATEWAY_TIMEOUT: {
                        SdkLog.logError(tag, httpURLConnection.getResponseCode() + " : 連線網址逾時!");
                        result.errorObject = new ErrorObject(httpURLConnection.getResponseCode(), "");
                    }
                    break;
                    case HttpURLConnection.HTTP_INTERNAL_ERROR: {
                        SdkLog.logError(tag, httpURLConnection.getResponseCode() + " : 連線網址錯誤或不存在!");
                        result.errorObject = new ErrorObject(httpURLConnection.getResponseCode(), "");
                    }
                    break;
                    case HttpURLConnection.HTTP_NOT_FOUND: {
                        SdkLog.logError(tag, httpURLConnection.getResponseCode() + " : 連線網址不存在!");
                        result.errorObject = new ErrorObject(httpURLConnection.getResponseCode(), "");
                    }
                    break;
                    case HttpURLConnection.HTTP_FORBIDDEN: {
                        SdkLog.logError(tag, httpURLConnection.getResponseCode() + " : 連線網址禁止!");
                        result.errorObject = new ErrorObject(httpURLConnection.getResponseCode(), "");
                    }
                    break;
                    default: {
                        SdkLog.logError(tag, httpURLConnection.getResponseCode() + " : 未知的問題!");
                        result.errorObject = new ErrorObject(httpURLConnection.getResponseCode(), "");
                    }
                    break;
                }
            } finally {
                // Runs whether the status handling finished or threw, before the outer catch sees
                // any exception.
                httpURLConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
            int code = StatusCode.SYSTEM_ERROR;
            // SocketTimeoutException is itself an IOException, so it must be tested first; a
            // malformed URL is also an IOException and ends as INTERNET_CONNECTION_FAILED, while
            // any other exception stays SYSTEM_ERROR.
            if (e instanceof SocketTimeoutException) {
                code = StatusCode.INTERNET_CONNECTION_TIMEOUT;
            } else if (e instanceof IOException) {
                code = StatusCode.INTERNET_CONNECTION_FAILED;
            }
            result.errorObject = new ErrorObject(code, "");
            SdkLog.logError(tag, "Exception : " + code + " : " + e.getMessage());

        } finally {
            // Only the 200 branch opens the reader, so it is null on every other path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    SdkLog.logError(tag, "Exception : " + e.getMessage());
                }
            }
        }

        return result;
    }

    /**
     * On a 200, getData sets isSuccess and response; on the other paths it sets errorObject
     * instead and response stays null.
     */
    public static class DataResponse {
        boolean isSuccess = false;
        String response;
        ErrorObject errorObject;

        public boolean isSuccess() {
            return isSuccess;
        }

        public String getResponse() {
            return response;
        }

        public ErrorObject getErrorObject() {
            return errorObject;
        }
    }

    /**
     * Used only for logging the body: re-indents it as JSON and, if that fails, logs the error and
     * returns the text unchanged.
     */
    private static String toPrettyFormat(String jsonString)
    {
        try {
            JsonElement json = JsonParser.parseString(jsonString);

            Gson gBuilder = new GsonBuilder().setPrettyPrinting().create();
            return gBuilder.toJson(json);
        } catch (Exception e) {
            SdkLog.logError(tag, e.getMessage());
            return jsonString;
        }

    }
}
