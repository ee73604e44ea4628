/*
 * Picks a language code for server requests by matching the default Locale's language and country
 * against a fixed list of eight codes, in hyphenated lowercase or underscore form. Falls back to
 * US English when nothing matches or an exception occurs.
 */
package com.arcsoft.closeli.purchase;

import com.arcsoft.closeli.Logger;

import java.util.Locale;

public class LangCodeHelper {
    private static final String[] shortLangCodes = {
            "en-us", "zh-cn", "zh-tw", "de-de", "it-it", "ja-jp", "fr-fr", "es-es"
    };
    /**
     * Same order and locales as shortLangCodes; the boolean argument selects which array is
     * searched.
     */
    private static final String[] underscoreLangCodes = {
            "en_US", "zh_CN", "zh_TW", "de_DE", "it_IT", "ja_JP", "fr_FR", "es_ES"
    };
    public static String getLangCode(boolean underscore) {
        try {
            final String codes[] = underscore ? underscoreLangCodes : shortLangCodes;

            String country = Locale.getDefault().getCountry().toLowerCase();
            String lang = Locale.getDefault().getLanguage().toLowerCase();
            Logger.log("PurchaseHelper", String.format("current country: %s, language: %s", country, lang));
            for (String code : codes) {
                // Matching is by substring on the lowercased code. A default of zh_TW gives "zh"
                // and "tw", which first fits "zh-tw". An empty country matches every code, so
                // plain "zh" returns "zh-cn", the first zh entry.
                if (code.toLowerCase().contains(country) && code.toLowerCase().contains(lang)) {
                    Logger.log("PurchaseHelper", "find lang code: " + code);
                    return code;
                }
            }
        } catch (Exception e) {
            Logger.log("PurchaseHelper", "getLangCode occur unexpected error: " + e.getMessage());
            e.printStackTrace();
        }
        Logger.log("PurchaseHelper", "nonsupported lang, return default");
        return underscore ? "en_US" : "en-us";
    }
}
