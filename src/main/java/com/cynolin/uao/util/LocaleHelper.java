/*
 * onCreate reads the stored language code, makes it the process's default locale, and applies it
 * to the given context's resources.
 */
package com.cynolin.uao.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.cynolin.uao.manager.SharedPreferenceManager;

import java.util.Locale;

/**
 * Applies the module's chosen language to the resources the screens read.
 */
public final class LocaleHelper {
    private LocaleHelper() {
    }

    public static void onCreate(Context context) {
        Locale locale = new Locale(SharedPreferenceManager.getInstance(context).getLanguage());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copied so the live configuration changes only through updateConfiguration. Only this
        // context's resources are updated, so each context that reads strings needs this call.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
