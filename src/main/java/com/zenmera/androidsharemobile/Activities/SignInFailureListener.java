package com.zenmera.androidsharemobile.Activities;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;

import app.util.ExceptionLogger;

/** The SMS retriever did not start: the OTP has to be typed in, so auto-fetch stops. */
class SignInFailureListener implements OnFailureListener {
    private final OtpVerificationActivity activity;

    SignInFailureListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        ExceptionLogger.logException(e);
        activity.handler.post(activity::stopTimer);
    }
}
