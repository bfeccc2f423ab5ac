/*
 * An OK listener that closes the dialog and then moves from the OTP screen to MainActivity, which
 * becomes the root of a new task.
 */
package com.zenmera.androidsharemobile.Activities;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.TradeDialogs;

/** OK on the registration message: the registered user enters the main screen. */
class SuccessDismissListener implements TradeDialogs.OkListener {
    private final OtpVerificationActivity activity;

    SuccessDismissListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk(Dialog dialog) {
        dialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK works only together with NEW_TASK; the pair drops every activity already in
        // the task, so Back from the main screen cannot return there.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
