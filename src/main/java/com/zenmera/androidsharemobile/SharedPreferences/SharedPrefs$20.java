/*
 * Gson TypeToken subclass for ArrayList<NewsItem>, so Gson can rebuild a saved news list with
 * typed elements.
 */
package com.zenmera.androidsharemobile.SharedPreferences;

import com.google.gson.reflect.TypeToken;

import app.news.NewsItem;

import java.util.ArrayList;

class SharedPrefs$20 extends TypeToken<ArrayList<NewsItem>> {
}
