/*
 * Gson TypeToken subclass that holds the full generic type ArrayList<IndexData>, so Gson
 * deserialises each element as IndexData and not as a generic map.
 */
package com.zenmera.androidsharemobile.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.Indices.Model.IndexData;

import java.util.ArrayList;

class SharedPrefs$19 extends TypeToken<ArrayList<IndexData>> {
}
