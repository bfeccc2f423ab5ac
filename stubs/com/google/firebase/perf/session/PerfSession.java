/* Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf), which no
 * registry serves: a performance session, known by its id. */
package com.google.firebase.perf.session;

public class PerfSession {
    private final String sessionId;

    public PerfSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public String sessionId() {
        return sessionId;
    }
}
