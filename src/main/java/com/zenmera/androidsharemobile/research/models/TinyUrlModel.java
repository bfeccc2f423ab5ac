/*
 * Maps a JSON response whose TINYURL object holds a URL array, in which each element carries its
 * own URL and Seq strings. UrlKey and ShortenedUrls are inner classes that Gson fills through
 * these annotations.
 */
package com.zenmera.androidsharemobile.research.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TinyUrlModel {

    @Expose
    @SerializedName("TINYURL")
    public UrlKey tinyUrl;

    public class UrlKey {
        @Expose
        @SerializedName("URL")
        public List<ShortenedUrls> shortenedUrls = new ArrayList<>();
    }

    public class ShortenedUrls {
        @Expose
        @SerializedName("URL")
        public String url;

        @Expose
        @SerializedName("Seq")
        public String seq;
    }
}
