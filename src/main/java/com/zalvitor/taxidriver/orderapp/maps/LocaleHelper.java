/*
 * Switches the app's language: a code is lowercased, stored in default shared preferences, made
 * the JVM default locale and written into a Configuration, and the caller gets back a Context
 * whose resources use it. applySavedLocale replays the stored choice. getCurrentLanguage reads the
 * language from a context's resource configuration, not from preferences.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;

import java.util.Locale;

public class LocaleHelper {

    public static String getSavedLanguage(Context context, final String defLang) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(SELECTED_LANGUAGE, defLang);
    }

    public static Context applySavedLocale(Context context) {

        // This fallback is the JVM default, which updateResources overwrites, so after one call it
        // already follows the last applied language.
        final String defLang = Locale.getDefault().getLanguage();
        String lang = getSavedLanguage(context, defLang);
        return setLocale(context, lang);
    }

    public static Context setLocale(Context context, String language) {
        // Lowercasing keeps stored and applied codes identical, e.g. "EN" is saved and applied as
        // "en"; saving precedes the resource update.
        language = language.toLowerCase();
        saveLanguage(context, language);
        return updateResources(context, language);
    }

    private static Context updateResources(Context context, String language) {
        final Locale locale = new Locale(language);
        Locale.setDefault(locale);

        final Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
            config.setLocale(locale);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }

        // Only up to N are the existing resources updated in place; later versions rely solely on
        // the configuration context created below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            res.updateConfiguration(config, res.getDisplayMetrics());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Callers must use the returned context; below JELLY_BEAN_MR1 it only wraps the
            // in-place-updated resources.
            context = context.createConfigurationContext(config);
        } else {
            context = new ContextWrapper(context);
        }

        return context;
    }

    private static final String SELECTED_LANGUAGE = "Locale.Helper.Selected.Language";

    public static String getCurrentLanguage(Context context) {
        final Configuration config = context.getResources().getConfiguration();
        final Locale locale = getLocale(config);
        return locale.getLanguage();
    }


    private static void saveLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(SELECTED_LANGUAGE, language)
                .apply();
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Locale getLocale(Configuration config) {
        // On N and above the first entry of the locale list is taken as the primary language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }
}
