/*
 * Gson TypeToken subclass that carries the generic type HashMap<String, String>, so Gson can
 * rebuild maps of that shape from JSON.
 */
package com.zenmera.androidsharemobile.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class SharedPrefs$13 extends TypeToken<HashMap<String, String>> {
}
