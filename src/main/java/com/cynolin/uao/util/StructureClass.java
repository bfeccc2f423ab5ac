package com.cynolin.uao.util;

import android.content.Context;

/**
 * Holds the application context for helpers that run before any screen exists.
 */
public final class StructureClass {
    private static Context context;

    private StructureClass() {
    }

    public static void defineContext(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }
}
