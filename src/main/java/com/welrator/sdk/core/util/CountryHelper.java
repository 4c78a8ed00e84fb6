/*
 * Persists and applies the SDK language. saveLanguage stores a Language code and then calls
 * initLanguage, which maps the saved code to a Locale and pushes it into the context's Resources
 * configuration. getLocale reads back the primary locale, and getCountry reports the JVM default
 * locale's country.
 */
package com.welrator.sdk.core.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.welrator.sdk.core.constant.Language;

import java.util.Locale;

/**
 * Extends Language so that its protected codes such as JAPANESE can be used in the switch below.
 */
public class CountryHelper extends Language {

        /**
         * Returns the country of the JVM default locale, not the SDK-selected one; this can be ""
         * when the locale has no region.
         */
        public static String getCountry() {
            Locale locale = Locale.getDefault();
            SdkLog.logDebug("getLocaleCountry", locale.getLanguage() + "-" + locale.getCountry());
            return locale.getCountry();
        }

        /**
         * Gives -1 when no language has been saved yet.
         */
        private static int getSavedLanguage(Context context) {
            return (int) SharedPrefsUtil.get(context, "Language", -1);
        }

        /**
         * From API 24 the configuration holds a locale list, and its first entry is returned;
         * older releases expose a single locale.
         */
        public static Locale getLocale(Context context) {
            Configuration config = context.getResources().getConfiguration();
            Locale locale;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                locale = config.getLocales().get(0);
            } else{
                locale = config.locale;
            }
            return locale;
        }

        /**
         * Saving applies the language at once, so strings resolved afterwards through this context
         * use the new locale.
         */
        public static void saveLanguage(Context context, int language) {
            SharedPrefsUtil.put(context, "Language", language);
            initLanguage(context);
        }

        public static void initLanguage(Context context) {
            int language = getSavedLanguage(context);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale locale;
            // For example, a saved 2 selects Locale.ENGLISH, and a saved 8 builds vi-VN.
            switch (language) {
                case TRADITIONAL_CHINESE:
                    locale = Locale.TRADITIONAL_CHINESE;
                    break;
                case ENGLISH:
                    locale = Locale.ENGLISH;
                    break;
                case SIMPLIFIED_CHINESE:
                    locale = Locale.SIMPLIFIED_CHINESE;
                    break;
                case JAPANESE:
                    locale = Locale.JAPANESE;
                    break;
                case KOREAN:
                    locale = Locale.KOREAN;
                    break;
                case THAI:
                    locale = new Locale("th", "TH");
                    break;
                case HINDI:
                    locale = new Locale("hi", "IN");
                    break;
                case VN:
                    locale = new Locale("vi", "VN");
                    break;
                // Reached for DEFAULT (0), for -1 when nothing is saved and for any unknown code,
                // so the device default locale is used.
                default:
                    locale = Locale.getDefault();
                    break;
            }
            configuration.setLocale(locale);
            SdkLog.logInfo("LanguageUtil", "initLanguage : " + language + " ; Locale : " + getLocale(context));
            // Only the Resources of the context passed in are updated, so each context that needs
            // the language must go through initLanguage.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
}
