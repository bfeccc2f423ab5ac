/* Stand-in for Firebase Performance Monitoring's entry point (com.google.firebase:firebase-perf),
 * which no registry serves: it hands out local traces (see metrics.Trace) and keeps the
 * collection switch; nothing is uploaded. */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static final FirebasePerformance instance = new FirebasePerformance();
    private boolean enabled = true;

    public static FirebasePerformance getInstance() {
        return instance;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }

    public boolean isPerformanceCollectionEnabled() {
        return enabled;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        enabled = enable;
    }
}
