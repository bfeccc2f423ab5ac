package com.zenmera.instamflibrary.analytics;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends screen states to Adobe Analytics and keeps the name of the page shown before, which each
 * state reports as its previous page.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    /** The page last reported; screens read it into their state and then overwrite it. */
    public String previousPageName = "";

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void trackState(String state, Map<String, Object> contextData) {
        Analytics.trackState(state, contextData);
    }

    /** Context data sent with a lifecycle call: the page shown before. */
    public Map<String, Object> getLifecycleData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("previous_pageName", previousPageName);
        return data;
    }

    /** Context data that ties a lifecycle call to the user id the app gave Adobe. */
    public Map<String, Object> getTrackingId() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("tracking_id", Config.getUserIdentifier());
        return data;
    }
}
