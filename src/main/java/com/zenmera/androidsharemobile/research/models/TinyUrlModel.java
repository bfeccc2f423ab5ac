package com.zenmera.androidsharemobile.research.models;

import ad.a_2;
import ad.c_2;

import java.util.ArrayList;
import java.util.List;

public class TinyUrlModel {

    @a_2
    @c_2("TINYURL")
    public UrlKey tinyUrl;

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing TinyUrlModel.
     */
    public class UrlKey {
        @a_2
        @c_2("URL")
        public List<ShortenedUrls> shortenedUrls = new ArrayList<>();
    }

    public class ShortenedUrls {
        @a_2
        @c_2("URL")
        public String url;

        @a_2
        @c_2("Seq")
        public String seq;
    }
}
