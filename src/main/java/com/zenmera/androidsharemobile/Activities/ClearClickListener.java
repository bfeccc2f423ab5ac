package com.zenmera.androidsharemobile.Activities;

import android.view.View;

/** The clear icon: empties the OTP field and keeps the focus on it. */
class ClearClickListener implements View.OnClickListener {
    private final OtpVerificationActivity activity;

    ClearClickListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.otpField.setText("");
        activity.otpField.requestFocus();
    }
}
