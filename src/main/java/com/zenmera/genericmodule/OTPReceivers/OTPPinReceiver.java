/*
 * Receives SMS Retriever broadcasts and passes either a one-time code or a timeout to the listener
 * given through setListener. On a successful retrieval it reads the message from the intent
 * extras, cuts it down to the code and calls onOtpReceived; on a timeout it calls onTimeout. The
 * callbacks are skipped while no listener is set. Any exception inside onReceive is logged and
 * swallowed, so that broadcast ends with no callback.
 */
package com.zenmera.genericmodule.OTPReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.util.ExceptionLogger;
import app.util.LogHelper;

public class OTPPinReceiver extends BroadcastReceiver {

    private final String logTag = this.getClass().getSimpleName();
    private OtpListener listener = null;

    public OTPPinReceiver() {

        LogHelper.logInfo(logTag,"IN OTP Pin Receiver constructor");
    }
    public void setListener(OtpListener listener){
        this.listener=listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String message = null;
            LogHelper.logInfo("abc","sms msg : ");
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                BaseBundle extras = intent.getExtras();
                Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                // Status codes other than SUCCESS and TIMEOUT match no case and are ignored.
                switch (status.getStatusCode()) {
                    case CommonStatusCodes.SUCCESS:
                        // Get SMS message contents
                        message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        LogHelper.logError("abc", "message received : " + (message != null));
                        // For "<#> 123456 is your code", removing the marker and trimming gives
                        // "123456 is your code", and its first six characters give "123456". If
                        // fewer than six characters are left, substring throws and the catch block
                        // logs the exception. Without the marker, "Your code is 4821" becomes
                        // "4821".
                        if (message != null) {
                            // the code follows the "<#>" prefix, else keep only the digits
                            if (message.contains("<#>"))
                                message = message.replace("<#>", "").trim().substring(0, 6);
                            else
                                message = message.replaceAll("[^\\d]", "").trim();

                             if(listener!=null){
                                 listener.onOtpReceived(message);
                             }

                        }
                        break;
                    case CommonStatusCodes.TIMEOUT:
                        LogHelper.logInfo(logTag, "SMS TIMEOUT");
                        if (listener != null) {
                            listener.onTimeout();
                        }
                        break;
                }
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
        }
    }
    public interface OtpListener{
        public void onOtpReceived(String otp);
        public void onTimeout();
    }
}
