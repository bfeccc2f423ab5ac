package com.zenmera.androidsharemobile.Activities;

import java.util.TimerTask;

/**
 * Auto-fetch window of the OTP: the first run (500 ms) only marks the start; the next one, a
 * period later, ends the wait and stopTimer asks for the OTP to be typed in.
 */
class ResendTimerTask extends TimerTask {
    private final OtpVerificationActivity activity;
    private int runs = 0;

    ResendTimerTask(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (++runs > 1 && activity.fetchRunning)
            activity.handler.post(activity::stopTimer);
    }
}
