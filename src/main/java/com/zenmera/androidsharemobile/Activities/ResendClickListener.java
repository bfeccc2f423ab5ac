package com.zenmera.androidsharemobile.Activities;

import android.view.View;

import com.zenmera.androidsharemobile.Login.Controller.ResendOtpTask;

import app.dialog.TradeDialogs;
import app.util.NetworkUtils;

/**
 * The resend button: asks for a new OTP for the same number and starts the auto-fetch timer
 * again. Offline it only shows the no-network alert.
 */
class ResendClickListener implements View.OnClickListener {
    private final OtpVerificationActivity activity;

    ResendClickListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected(activity)) {
            TradeDialogs.showNoNetworkAlert(activity);
            return;
        }
        activity.showProgressDialog4();
        new ResendOtpTask(activity, activity).execute(activity.mobileNo, activity.countryCode);
        if (!activity.timerActive)
            activity.startTimer();
    }
}
