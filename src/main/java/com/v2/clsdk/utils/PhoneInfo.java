/*
 * Gathers phone facts for the SDK: a MAC address reduced to lowercase text without colons and
 * cached in a static field, a display model name, and a JSON string of Build fields.
 */
package com.v2.clsdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfo {
    /**
     * Stays null until a non-empty address is read, so getMac retries the lookup on each call
     * until one succeeds.
     */
    private static String mac;

    public static String getMac(Context context) {
        if (!TextUtils.isEmpty(mac)) {
            return mac;
        }
        String macStr = InstallationUtils.getMacAddress(context);
        if (!TextUtils.isEmpty(macStr)) {
            mac = macStr.replace(":", "");
            mac = mac.toLowerCase();
        }
        return mac;
    }

    public static String getModelName() {
        String ro = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive: a MANUFACTURER of "samsung" with a MODEL of
        // "SM-G960F" gives "Samsung SM-G960F".
        return  model.startsWith(ro) ?
                capitalizeWords(model) :
                capitalizeWords(ro) + " " + model;
    }

    private static String capitalizeWords(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] result = s.toCharArray();
        boolean setUpper = true;
        s = "";
        // Uppercases the first letter after each whitespace run and leaves the rest unchanged, so
        // "3d view" becomes "3D View".
        for (int i = 0; i < result.length; i++) {
            if (setUpper && Character.isLetter(result[i])) {
                s = s + Character.toUpperCase(result[i]);
                setUpper = false;
            } else {
                if (Character.isWhitespace(result[i])) {
                    setUpper = true;
                }
                s = s + result[i];
            }
        }
        return s;
    }

    public static String getBuildInfoJson() {
        JSONObject info = new JSONObject();
        try {
            info.putOpt("Board", Build.BOARD);
            info.putOpt("Brand", Build.BRAND);
            info.putOpt("Product", Build.PRODUCT);
            info.putOpt("Hardware", Build.HARDWARE);
            info.putOpt("Manufacturer", Build.MANUFACTURER);
            info.putOpt("Release", Build.VERSION.RELEASE);
            info.putOpt("SDK", Build.VERSION.SDK_INT);
            info.putOpt("CPUABI", Build.CPU_ABI);
            // When a put throws, the catch returns the fields added before it.
            info.put("CPUABI2", Build.CPU_ABI2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
