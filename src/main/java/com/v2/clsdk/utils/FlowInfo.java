/*
 * Builds two descriptive strings about the device and app and keeps them in static fields.
 * flowInfo is a semicolon-separated key=value list passed to the Update library; userAgent is the
 * other. init must be called with a Context before either field is read, since both are null until
 * then. buildFlowInfo gathers the terminal ID, network type, terminal type, model and SDK level,
 * app version, locale and package name. Each value comes from a helper here or from PhoneInfo and
 * LocaleUtils.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.v2.clsdk.ClLogger;

public class FlowInfo {
    public static String userAgent;
    public static String flowInfo;

    /**
     * Calling init again rebuilds both strings, so a network change is only reflected after
     * another init.
     */
    public static void init(Context context, String appName){
        flowInfo = buildFlowInfo(context);
        userAgent = buildUserAgent(context, appName);
    }

    public static String buildFlowInfo(Context context) {
        StringBuilder flowinfo = new StringBuilder();
        flowinfo.append(String.format("%s=%s;", "tId", PhoneInfo.getMac(context)));
        flowinfo.append(String.format("%s=%s;", "nt", getNetworkType(context)));
        flowinfo.append(String.format("%s=%s;", "tt", getTerminalType(context)));
        flowinfo.append(String.format("%s=%s;", "tm", getDeviceModelAndSdk()));
        flowinfo.append(String.format("%s=%s;", "v", getAppVersion(context)));
        flowinfo.append(String.format("%s=%s;", "la", LocaleUtils.getLocale()));
        flowinfo.append(String.format("%s=%s;", "bp", getPackageName(context)));
        // The last pair has an empty value and no trailing semicolon, so the string always ends
        // with "snn=".
        flowinfo.append(String.format("%s=%s", "snn", ""));
        ClLogger.logDebug("FLOWINFO", flowinfo.toString());
        return flowinfo.toString();
    }

    /**
     * Returns a fixed version string without consulting the context. The same value appears in
     * both flowInfo and userAgent.
     */
    public static String getAppVersion(Context context) {
        return "2.4.0.35";
    }

    /**
     * Reads the package name back through PackageManager. If the lookup fails, it prints the stack
     * trace and returns an empty string.
     */
    public static String getPackageName(Context context) {
        String packName;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packName = "";
        }
        return packName;
    }

    private static String buildUserAgent(Context context, String appName) {
        return String.format("%s/%s (%s;%s;%s)",
                "Android_SDK",
                getAppVersion(context),
                PhoneInfo.getModelName(),
                Build.VERSION.SDK_INT,
                appName);
    }

    private static String getDeviceModelAndSdk() {
        return Build.MODEL + " " + Build.VERSION.SDK_INT;
    }

    private static String getTerminalType(Context context) {
        return "1";
    }

    /**
     * Checks Wi-Fi, then Ethernet, then mobile, and reports the first connected one, so a device
     * with both Wi-Fi and mobile up reports "1". The codes are "1" for Wi-Fi and "9" for Ethernet.
     * Mobile gets "2", "3" or "4" by subtype, and "9" is also returned when nothing is connected.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String networkType;
        if (null != network && network.isConnected()) {
            networkType = "1";
        } else {
            network = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (null != network && network.isConnected()) {
                networkType = "9";
            } else {
                network = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (null != network && network.isConnected()) {
                    // The subtype decides the mobile code; any subtype not listed falls to "9".
                    switch (network.getSubtype()) {
                        //2G
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_GSM:
                            networkType = "2";
                            break;
                        // 3G
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            networkType = "3";
                            break;
                        // 4G
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        // Raw subtype values 18 and 19 are grouped with LTE.
                        case 18:
                        case 19:
                            networkType = "4";
                            break;
                        default:
                            networkType = "9";
                            break;
                    }
                } else {
                    networkType = "9";
                }
            }
        }
        return networkType;
    }
}
