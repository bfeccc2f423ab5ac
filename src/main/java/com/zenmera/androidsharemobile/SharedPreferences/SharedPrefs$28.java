/*
 * Gson TypeToken subclass for a plain String, used to read a JSON-encoded string value back
 * through Gson.
 */
package com.zenmera.androidsharemobile.SharedPreferences;

import com.google.gson.reflect.TypeToken;

class SharedPrefs$28 extends TypeToken<String> {
}
