package com.zenmera.androidsharemobile.Activities;

import android.view.View;

/** The verify button: sends the OTP in the field. */
class VerifyClickListener implements View.OnClickListener {
    private final OtpVerificationActivity activity;

    VerifyClickListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitOtp();
    }
}
