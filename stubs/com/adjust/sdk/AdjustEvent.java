/* Stand-in for the Adjust attribution SDK (com.adjust.sdk), which no registry serves. */
package com.adjust.sdk;

public class AdjustEvent {
    public final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
