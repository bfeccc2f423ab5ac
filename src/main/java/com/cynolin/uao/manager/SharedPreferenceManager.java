package com.cynolin.uao.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The module's own preferences, kept apart from the host app's.
 */
public final class SharedPreferenceManager {
    private static final String FILE = "uao_preferences";
    private static final String KEY_LANGUAGE = "language";
    private static final String DEFAULT_LANGUAGE = "en";
    private static SharedPreferenceManager instance;
    private final SharedPreferences preferences;

    private SharedPreferenceManager(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceManager(context);
        }
        return instance;
    }

    /** Stores the defaults the first time the module runs. */
    public void init() {
        if (!preferences.contains(KEY_LANGUAGE)) {
            preferences.edit().putString(KEY_LANGUAGE, DEFAULT_LANGUAGE).apply();
        }
    }

    /** The language the screens are shown in. */
    public String getLanguage() {
        return preferences.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE);
    }
}
