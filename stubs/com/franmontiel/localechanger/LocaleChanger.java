package com.franmontiel.localechanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the LocaleChanger library's {@code com.franmontiel.localechanger.LocaleChanger}
 * (com.franmontiel:LocaleChanger), which Maven Central does not serve here.
 * Only the members the app calls: it keeps the locale the app chose (persisted, so that it
 * survives a restart), applies it to the application's configuration and wraps base contexts
 * with it.
 */
public final class LocaleChanger {
    /** Preference file and key that keep the chosen locale */
    private static final String PREFS_NAME = "LocaleChanger";
    private static final String KEY_LOCALE = "locale";

    private static Context appContext;
    private static List<Locale> supportedLocales;

    private LocaleChanger() {
    }

    /**
     * Initializes with the locales the app supports and applies the current locale to the
     * application. Call it from Application.onCreate.
     */
    public static void initialize(Context context, List<Locale> supportedLocales) {
        appContext = context.getApplicationContext();
        LocaleChanger.supportedLocales = supportedLocales;
        applyToApplication();
    }

    /**
     * Keeps the given locale as the app's locale and applies it to the application.
     * Activities already shown keep their locale until they are created again.
     */
    public static void setLocale(Locale locale) {
        prefs().edit().putString(KEY_LOCALE, locale.toLanguageTag()).apply();
        applyToApplication();
    }

    /**
     * Applies the locale again after the system changed the configuration.
     * Call it from Application.onConfigurationChanged.
     */
    public static void onConfigurationChanged() {
        applyToApplication();
    }

    /**
     * Returns the given base context with the app's locale applied to its configuration.
     */
    public static Context configureBaseContext(Context context) {
        Locale locale = getLocale();
        if (locale == null) {
            return context;
        }
        // Only the locale is overridden, so the other fields still follow the base context.
        Configuration config = new Configuration();
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /**
     * The chosen locale; before any choice, the supported locale that matches the system
     * language, else the first supported one.
     */
    private static Locale getLocale() {
        if (appContext == null) {
            return null;
        }
        String tag = prefs().getString(KEY_LOCALE, null);
        if (tag != null) {
            return Locale.forLanguageTag(tag);
        }
        Locale system = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
        for (Locale locale : supportedLocales) {
            if (locale.getLanguage().equals(system.getLanguage())) {
                return locale;
            }
        }
        return supportedLocales.isEmpty() ? null : supportedLocales.get(0);
    }

    private static void applyToApplication() {
        Locale locale = getLocale();
        if (locale == null) {
            return;
        }
        Locale.setDefault(locale);
        Resources res = appContext.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
