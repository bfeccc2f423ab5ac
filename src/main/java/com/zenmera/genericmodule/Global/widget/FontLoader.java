package com.zenmera.genericmodule.Global.widget;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the app's assets (e.g. "fonts/Roboto-Regular.ttf"), each loaded once and kept.
 * A font that cannot be read gives the default typeface.
 */
public class FontLoader {
    private static final HashMap<String, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(String assetPath, Context context) {
        Typeface tf = cache.get(assetPath);
        if (tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (RuntimeException ex) {
                tf = Typeface.DEFAULT;
            }
            cache.put(assetPath, tf);
        }
        return tf;
    }
}
