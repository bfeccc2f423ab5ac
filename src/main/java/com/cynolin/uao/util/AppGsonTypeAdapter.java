package com.cynolin.uao.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson the module reads scanned and server data with (lenient about nulls and HTML).
 */
public final class AppGsonTypeAdapter {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private AppGsonTypeAdapter() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
