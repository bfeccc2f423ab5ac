/* Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
 * registry serves: a named trace times the span from start to stop and logs it with its
 * attributes; nothing is uploaded. */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Trace {
    private final String name;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (startTime >= 0) {
            Log.i("Trace", name + " took " + (SystemClock.elapsedRealtime() - startTime) + " ms " + attributes);
            startTime = -1;
        }
    }
}
