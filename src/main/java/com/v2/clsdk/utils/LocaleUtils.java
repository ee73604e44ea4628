/*
 * Maps the device's default locale onto one of eight supported codes. When a prefix is requested,
 * the code is prefixed with "0" or "1" depending on whether the relay server URL contains "cn".
 * The three arrays are parallel: an index found in localeCodes selects the same entry in both
 * prefixed arrays, so they must stay in the same order.
 */
package com.v2.clsdk.utils;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.ServerConfig;

import java.util.Locale;

public class LocaleUtils {
    private static final String[] localeCodes = {
            "en_US",
            "zh_CN",
            "zh_TW",
            "de_DE",
            "it_IT",
            "ja_JP",
            "fr_FR",
            "es_ES"
    };

    private static final String[] localeCodesPrefix0 = {
            "0en_US",
            "0zh_CN",
            "0zh_TW",
            "0de_DE",
            "0it_IT",
            "0ja_JP",
            "0fr_FR",
            "0es_ES"
    };

    private static final String[] localeCodesPrefix1 = {
            "1en_US",
            "1zh_CN",
            "1zh_TW",
            "1de_DE",
            "1it_IT",
            "1ja_JP",
            "1fr_FR",
            "1es_ES"
    };

    public static String getLocale(){
        return getLocale(false);
    }

    public static String getLocale(boolean prefix) {
        try {
            // Matching is by substring on lowercased strings, and the first code containing both
            // country and language wins. For example, language "zh" with country "TW" gives
            // "zh_TW". "de" with "DE", requested with a prefix while the URL lacks "cn", gives
            // "1de_DE".
            String country = Locale.getDefault().getCountry().toLowerCase();
            String language = Locale.getDefault().getLanguage().toLowerCase();
            for (int i = 0; i < localeCodes.length; ++i){
                if (localeCodes[i].toLowerCase().contains(country) && localeCodes[i].toLowerCase().contains(language)){
                    if (prefix) {
                        if (isChinaRegion()) {
                            return localeCodesPrefix0[i];
                        } else {
                            return localeCodesPrefix1[i];
                        }
                    } else {
                        return localeCodes[i];
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and falls through to the default below.
            ClLogger.logWarnWithException("LocaleUtils", e, "LocaleUtils getLocale");
        }
        //return default locale
        if (prefix) {
            if (isChinaRegion()) {
                return localeCodesPrefix0[0];
            } else {
                return localeCodesPrefix1[0];
            }
        } else {
            return localeCodes[0];
        }
    }

    private static boolean isChinaRegion() {
        // Any URL containing "cn" anywhere, ignoring case, counts as the China region.
        String serverUrl = ServerConfig.getRelayServerUrl().toLowerCase();
        if (serverUrl.contains("cn")) {
            return true;
        } else {
            return false;
        }
    }
}
