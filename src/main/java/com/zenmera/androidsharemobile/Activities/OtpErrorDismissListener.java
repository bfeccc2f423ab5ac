package com.zenmera.androidsharemobile.Activities;

import android.app.Dialog;

import app.dialog.TradeDialogs;

/** OK on a failed verification: the alert closes and the OTP can be entered again. */
class OtpErrorDismissListener implements TradeDialogs.OkListener {
    private final OtpVerificationActivity activity;

    OtpErrorDismissListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();
        activity.otpField.setText("");
        activity.otpField.requestFocus();
    }
}
