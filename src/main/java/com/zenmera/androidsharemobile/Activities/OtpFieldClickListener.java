/*
 * A click listener tied to one OtpVerificationActivity; it reaches into that activity's otpField
 * directly, so the field must exist before any click.
 */
package com.zenmera.androidsharemobile.Activities;

import android.view.View;

/** Tapping the OTP field clears its error. */
class OtpFieldClickListener implements View.OnClickListener {
    private final OtpVerificationActivity activity;

    OtpFieldClickListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing null removes both the error message and its icon.
        activity.otpField.setError(null);
    }
}
