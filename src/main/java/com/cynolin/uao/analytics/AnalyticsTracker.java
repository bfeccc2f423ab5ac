package com.cynolin.uao.analytics;

import android.os.Bundle;

/**
 * The host app's analytics hook: it logs each event of the module with its dimensions.
 */
public interface AnalyticsTracker {
    void sendAnalyticTrackerEvent(String eventName, Bundle dimensions);
}
