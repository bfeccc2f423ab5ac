package com.zenmera.androidsharemobile.Activities;

import com.google.android.gms.tasks.OnSuccessListener;

import app.util.LogHelper;

/** The SMS retriever started: the OTP SMS will reach OTPPinReceiver. */
class SignInSuccessListener implements OnSuccessListener<Void> {
    private final OtpVerificationActivity activity;

    SignInSuccessListener(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Void unused) {
        LogHelper.logInfo("abc", "sms retriever started");
    }
}
