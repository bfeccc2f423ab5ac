package com.cynolin.uao.analytics;

import android.os.Bundle;

import com.cynolin.uao.DIY;

/**
 * One analytics event of the account-opening screens: its name and dimensions, handed to the host
 * app's AnalyticsTracker by send().
 */
public class GA4Logger {
    private String logEventName;
    private String screenName;
    private String interactionType;
    private String userType;

    public void setLogEventName(String logEventName) {
        this.logEventName = logEventName;
    }

    public String getLogEventName() {
        return logEventName;
    }

    public void setScreeName(String screenName) {
        this.screenName = screenName;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    private Bundle getDimensions() {
        Bundle dimensions = new Bundle();
        dimensions.putString("screen_name", screenName);
        if (interactionType != null) {
            dimensions.putString("interaction_type", interactionType);
        }
        if (userType != null) {
            dimensions.putString("user_type_hit", userType);
        }
        return dimensions;
    }

    /** Hands the event to the host app; nothing is sent when the module runs without one. */
    public void send() {
        DIY diy = DIY.getInstance();
        if (diy != null && diy.getAnalyticsTracker() != null && logEventName != null) {
            diy.getAnalyticsTracker().sendAnalyticTrackerEvent(logEventName, getDimensions());
        }
    }
}
