/*
 * Reads and stores app configuration. Game and client versions, style and the Google client id are
 * kept through SharedPrefsUtil under fixed keys and read back with defaults. Game name and dev key
 * come from the manifest's application meta-data, while app name and version come from
 * PackageManager. The class also finds a local IPv4 address and logs digests of the signing
 * certificates.
 */
package com.welrator.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.welrator.sdk.help.WelraTorSdk;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;

public class AppConfigUtil {

    /**
     * getGameVersion and getClientVersion return "" until this has been called.
     */
    public static void saveVersions(Context context, String gameVersion, String clientVersion) {
        SharedPrefsUtil.put(context, "com.welrator.sdk.GameVersion", gameVersion);
        SharedPrefsUtil.put(context, "com.welrator.sdk.ClientVersion", clientVersion);
    }

    public static void saveGoogleClientId(Context context, String clientId) {
        SharedPrefsUtil.put(context, "GoogleClientId", clientId);
    }

    public static String getGoogleClientId(Context context) {
        return (String) SharedPrefsUtil.get(context, "GoogleClientId", "");
    }

    public static void saveStyle(Context context, int style) {
        SharedPrefsUtil.put(context, "com.welrator.sdk.style", style);
    }

    public static int getStyle(Context context) {
        // Returns 0 when no style has been saved.
        return (int) SharedPrefsUtil.get(context, "com.welrator.sdk.style", 0);
    }

    /**
     * Reads a string from the manifest's application meta-data; Bundle.getString gives null for an
     * absent name, and "" is returned only when the package lookup itself fails.
     */
    public static String getMetaData(Context context, String name) {
        String value;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            value = info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            value = "";
        }
        return value;
    }

    public static String getGameName(Context context) {
        return getMetaData(context, "com.welrator.sdk.Game");
    }

    /**
     * Package-private; PurchaseTracker.init reads it and skips tracking when it is empty.
     */
    static String getAfDevKey(Context context) {
        return getMetaData(context, "com.welrator.sdk.AfDevKey");
    }

    public static String getGameVersion(Context context) {
        return (String) SharedPrefsUtil.get(context, "com.welrator.sdk.GameVersion", "");
    }

    public static String getClientVersion(Context context) {
        return (String) SharedPrefsUtil.get(context, "com.welrator.sdk.ClientVersion", "");
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Returns "" when the package cannot be found.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static String getSdkInfo() {
        return WelraTorSdk.getSDKVersion();
    }

    /**
     * Joins three values with commas, so game "G", version "1.2" and no saved client version give
     * "G,1.2,".
     */
    public static String getGameInfo(Context context) {
        return getGameName(context) + "," + getGameVersion(context) + "," + getClientVersion(context);
    }

    /**
     * Walks every network interface and returns the first non-loopback IPv4 address found; the
     * result depends on enumeration order. It returns "" when there is none or when listing the
     * interfaces fails.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (ip instanceof Inet4Address && !ip.isLoopbackAddress()) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Logs a Base64 digest of each signing certificate and never throws, because every exception
     * is caught and logged.
     */
    public static void printKeyHash(Context context) {
        PackageInfo packageStatus;
        try {
            // From API 28, signingInfo supplies the signers; older releases read the signatures
            // array, which needs the GET_SIGNATURES flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageStatus = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                for (Signature message : packageStatus.signingInfo.getApkContentsSigners()) {
                    // "SHA" in the standard JCA providers is SHA-1; Base64.DEFAULT appends a
                    // newline to each logged value.
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(message.toByteArray());
                    SdkLog.logDebug("InfoUtil", "Signature Base64 : " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
                }
            } else {
                String packageName = context.getPackageName();
                packageStatus = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                Signature[] signatures = packageStatus.signatures;
                for (Signature message : signatures) {
                    MessageDigest md;
                    md = MessageDigest.getInstance("SHA");
                    md.update(message.toByteArray());
                    SdkLog.logDebug("InfoUtil", "Signature Base64 : " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
                }
            }
        } catch (Exception e) {
            SdkLog.logError("InfoUtil", "printKeyHash Exception : " + e.getMessage());
        }
    }
}
