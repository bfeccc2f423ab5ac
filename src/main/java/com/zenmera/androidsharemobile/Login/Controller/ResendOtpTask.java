package com.zenmera.androidsharemobile.Login.Controller;

import android.app.Activity;

/**
 * Asks for the registration OTP again: OtpRequestTask's request, marked as a resend. Parameters are the mobile
 * number and the country code. The listener gets "success" or the server's message, or onResendFailed(true)
 * when no usable reply came.
 */
public class ResendOtpTask extends OtpRequestTask {

    public interface ResendListener {
        void onResendResult(String errorMessage);

        void onResendFailed(boolean responseFailed);
    }

    public ResendOtpTask(Activity activity, ResendListener listener) {
        super(activity, new OtpRequestListener() {
            @Override
            public void onOtpRequestResult(String result) {
                listener.onResendResult(result);
            }

            @Override
            public void onOtpGenerateFail(boolean fail) {
                listener.onResendFailed(fail);
            }
        }, true);
    }
}
