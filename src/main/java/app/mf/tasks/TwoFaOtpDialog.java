/*
 * Shows a modal OTP dialog for either a two-factor order check or a nominee check, chosen by the
 * isNominee argument. Callers set arguments with setOtpArguments and a Listener before showing it.
 * onViewCreated reads them, binds the views and at once requests an OTP through OtpTask or
 * NomineeOtpTask. A successful send starts a 60-second countdown that keeps Resend unclickable,
 * and the verify button sends the typed OTP. Task callbacks either pass the request id to
 * Listener.onOtpVerified and dismiss, or show the error, and after the fifth counted attempt fails
 * the button turns into Place Order and Resend is removed.
 */
package app.mf.tasks;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.UserSession;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.LinkedHashMap;

public class TwoFaOtpDialog extends DialogFragment implements View.OnClickListener {
    private CustomTextView messageText;
    private CustomTextView verifyButton;
    private CustomTextView errorText;
    private CustomTextView resendText;
    private CustomTextView attemptsText;
    private EditText otpInput;
    /**
     * Copied from the arguments bundle in onViewCreated, where defaults apply for keys the caller
     * did not set.
     */
    private String smsType, schemeName, orderAmount,  mobileNo, emailId;

    /**
     * Set when the fifth counted attempt fails; from then on the verify button calls
     * Listener.onPlaceOrder instead of verifying.
     */
    private boolean maxAttemptsReached;

    /**
     * Counts two-factor verify attempts; the value 5 decides both the OTPCounter sent and the
     * lockout.
     */
    private int attemptCount = 0;

    /**
     * Holds the most recent countdown so lockout and onDestroyView can cancel it.
     */
    private CountDownTimer timer;
    private Listener listener;
    private boolean isNominee;

    /**
     * Increments before displaying, so the first attempt shows 1/5 Attempts.
     */
    private void updateAttemptsText() {
        attemptsText.setVisibility(View.VISIBLE);
        attemptCount++;
        attemptsText.setText(attemptCount + "/5 Attempts");
    }

    /**
     * Hides Resend and stops the countdown, so onFinish cannot make Resend clickable again after
     * lockout.
     */
    private void disableResend() {
        resendText.setClickable(false);
        resendText.setVisibility(View.GONE);
        if (timer != null) {
            timer.cancel();
        }
    }

    private void initView(View view) {
        verifyButton = view.findViewById(ResourceIds.btnVerifyOTP);
        errorText = view.findViewById(ResourceIds.tvError);
        resendText = view.findViewById(ResourceIds.tvResendOtp);
        attemptsText = view.findViewById(ResourceIds.tvAttempts);
        otpInput = view.findViewById(ResourceIds.etOtp);
        messageText = view.findViewById(ResourceIds.tvMessage);
        // Close goes through onCloseClicked so the listener also hears onDismissed.
        view.findViewById(ResourceIds.closePopup).setOnClickListener(v -> onCloseClicked(v));
    }

    private void startTimer() {
        resendText.setClickable(false);
        // Counts down 60000 ms in 1000 ms ticks; the division truncates, e.g. 59500 ms left shows
        // 59s. onFinish makes Resend usable again.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendText.setText("Resend OTP in " + (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                resendText.setText("Resend OTP");
                resendText.setClickable(true);
            }
        };
        timer.start();
    }

    /**
     * Nominee send: SMSType is fixed to NOMINEE and NRIFlag to 1, while the remaining fields come
     * from the session, the device and the arguments.
     */
    private void requestNomineeOtp()
    {
        try {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // CustomerId must parse as a long; otherwise the exception is logged below and no
            // request is sent.
            params.put("CustomerId", Long.parseLong(UserSession.getInstance().getCustomerId()));
            params.put("LoginId", UserSession.getInstance().loginId);
            params.put("DeviceId", AppConfig.getInstance().getDeviceId(getActivity()));
            params.put("Channel", (short) MobileAppType.MOBILE_AND.toValue());
            params.put("MobileNo", mobileNo);
            params.put("EMailId",emailId);
            params.put("NRIFlag", Short.valueOf("1"));
            params.put("SMSType", "NOMINEE");
            params.put("schemeName", schemeName);
            params.put("orderAmt", orderAmount);

            NomineeOtpTask neomineeOtpTask = new NomineeOtpTask(getActivity(), "https://mf.broker.example/dftmutualfund/service/customerinfo/v1/generateNomineeOTP", NomineeOtpTask.OtpType.GENERATE_OTP, params, new NomineeOtpTask.Callback() {
                @Override
                public void onOtpSent(String message, String requestId) {

                    // A successful send only hides progress and starts the countdown; the message
                    // and request id are not used.
                    AppConfig.getInstance().hideProgress();
                    startTimer();
                }

                @Override
                public void onOtpError(String message) {

                    AppConfig.getInstance().hideProgress();
                    // After a failed send Resend is usable at once, so the user can retry without
                    // waiting for a countdown.
                    resendText.setText("Resend OTP");
                    resendText.setClickable(true);
                }
            });
            neomineeOtpTask.execute();

        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    private void requestTwoFaOtp() {
        // Two-factor send: the progress indicator is shown first and each callback hides it.
        // NRIFlag comes from OrderNomineeHelper and SMSType from the arguments, defaulting to
        // LUMPSUM.
        AppConfig.getInstance().showProgress(getActivity(), true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // This method has no try block, so a non-numeric customer id throws out to its caller.
        params.put("CustomerId", Long.parseLong(UserSession.getInstance().customerId));
        params.put("LoginId", UserSession.getInstance().loginId);
        params.put("DeviceId", AppConfig.getInstance().getDeviceId(getActivity()));
        params.put("Channel", (short) MobileAppType.MOBILE_AND.toValue());
        params.put("MobileNo", mobileNo);
        params.put("EMailId",emailId);
        params.put("NRIFlag",  OrderNomineeHelper.getOrderEngineType());
        params.put("SMSType", smsType);
        params.put("schemeName", schemeName);
        params.put("orderAmt", orderAmount);

        OtpTask otpTask = new OtpTask(getActivity(), "https://mf.broker.example/dftmutualfund/service/mfOrder/v1/generateTwoFAOTP", OtpTask.OtpType.GENERATE_OTP, params, new OtpTask.Callback() {
            @Override
            public void onOtpSent(String message, String requestId) {
                AppConfig.getInstance().hideProgress();
                startTimer();
            }

            @Override
            public void onOtpError(String message) {
                AppConfig.getInstance().hideProgress();
                resendText.setText("Resend OTP");
                resendText.setClickable(true);
            }
        });
        otpTask.execute();
    }

    private void verifyNomineeOtp() {
        try {
            // Empty input returns without sending; non-empty text must parse as a long, or the
            // failure is only logged.
            if (otpInput.getText().toString().isEmpty()) return;

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("CustomerId", Long.parseLong(UserSession.getInstance().customerId));
            params.put("LoginId", UserSession.getInstance().loginId);
            params.put("DeviceId", AppConfig.getInstance().getDeviceId(getActivity()));
            params.put("Channel", (short) MobileAppType.MOBILE_AND.toValue());
            params.put("OTP", Long.parseLong(otpInput.getText().toString()));
            // The cast binds to attemptCount alone, so the value stored is the int 5 when five
            // attempts are counted and 0 otherwise.
            params.put("OTPCounter", (short) attemptCount == 5 ? 5 : 0);


            NomineeOtpTask neomineeOtpTask = new NomineeOtpTask(getActivity(), "https://mf.broker.example/dftmutualfund/service/customerinfo/v1/validateNomineeOTP", NomineeOtpTask.OtpType.VERIFY_OTP, params, new NomineeOtpTask.Callback() {
                @Override
                public void onOtpSent(String message, String requestId) {

                    AppConfig.getInstance().hideProgress();
                    errorText.setVisibility(View.GONE);
                    // The listener gets the request id and the OTP that was sent, read back from
                    // params as text.
                    if(listener!=null) listener.onOtpVerified(requestId, params.get("OTP").toString());
                    TwoFaOtpDialog.this.dismiss();
                }

                @Override
                public void onOtpError(String message) {
                    AppConfig.getInstance().hideProgress();
                    verifyButton.setEnabled(true);
                    verifyButton.setClickable(true);
                    errorText.setVisibility(View.VISIBLE);
                    // At five counted attempts a failure locks the dialog: the button becomes
                    // Place Order and Resend is removed. Below five, the server message is shown,
                    // or a generic one when it is empty.
                    if (attemptCount == 5) {
                        errorText.setText("You have exceeded the no of attempts, please place your order again.");
                        verifyButton.setText("Place Order");
                        maxAttemptsReached = true;
                        disableResend();
                    } else {
                        errorText.setText(TextUtils.isEmpty(message) ? "Something went wrong!" : message);
                    }
                }
            });
            neomineeOtpTask.execute();

        }catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Reached only after onClick has checked for exactly 6 characters and counted the attempt, so
     * attemptCount already includes this try.
     */
    private void verifyTwoFaOtp() {
        AppConfig.getInstance().showProgress(getActivity(), true);
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("CustomerId", Long.parseLong(UserSession.getInstance().customerId));
        params.put("LoginId", UserSession.getInstance().loginId);
        params.put("DeviceId", AppConfig.getInstance().getDeviceId(getActivity()));
        params.put("Channel", (short) MobileAppType.MOBILE_AND.toValue());
        params.put("OTP", Long.parseLong(otpInput.getText().toString()));
        params.put("OTPCounter", (short) attemptCount == 5 ? 5 : 0);

        OtpTask otpTask = new OtpTask(getActivity(), "https://mf.broker.example/dftmutualfund/service/mfOrder/v1/validateTwoFAOTP", OtpTask.OtpType.VERIFY_OTP, params, new OtpTask.Callback() {
            @Override
            public void onOtpSent(String message, String requestId) {

                AppConfig.getInstance().hideProgress();
                errorText.setVisibility(View.GONE);
                // The listener gets the request id with an empty OTP string.
                if(listener!=null) listener.onOtpVerified(requestId, "");
                TwoFaOtpDialog.this.dismiss();
            }

            @Override
            public void onOtpError(String message) {
                AppConfig.getInstance().hideProgress();
                verifyButton.setEnabled(true);
                verifyButton.setClickable(true);
                errorText.setVisibility(View.VISIBLE);
                if (attemptCount == 5) {
                    errorText.setText("You have exceeded the no of attempts, please place your order again.");
                    verifyButton.setText("Place Order");
                    maxAttemptsReached = true;
                    disableResend();
                } else {
                    errorText.setText(TextUtils.isEmpty(message) ? "Something went wrong!" : message);
                }
            }
        });
        otpTask.execute();
    }

    /**
     * Dismisses first and then notifies the listener.
     */
    private void onCloseClicked(View v) {
        dismiss();
        if (listener != null) listener.onDismissed();

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.btnVerifyOTP) {

            // After lockout the same button means Place Order: the listener is told and the dialog
            // closes without verifying.
            if (maxAttemptsReached) {
                if (listener != null) listener.onPlaceOrder();
                this.dismiss();
            } else {

                if(isNominee)
                {
                    // The nominee path sends without the 6-character check and without counting an
                    // attempt.
                    verifyNomineeOtp();
                    // The dialog stays open until the task callback reports the outcome. The
                    // outcome reaches the caller only through the listener in the task callback.
                }else{

                    // Input that is not exactly 6 characters shows the prompt and does not count
                    // an attempt.
                    if (otpInput.getText().toString().isEmpty() || otpInput.getText().length() != 6) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText("Please enter 6 digit OTP");
                    } else {
                        // The button stays disabled until onOtpError re-enables it, so only one
                        // verify request is pending at a time; success dismisses the dialog
                        // instead.
                        verifyButton.setEnabled(false);
                        verifyButton.setClickable(false);
                        errorText.setVisibility(View.INVISIBLE);
                        updateAttemptsText();
                        verifyTwoFaOtp();
                    }
                }


            }
        } else if (id == ResourceIds.tvResendOtp) {

            // Resend asks for a new OTP of the same kind as the first one.
            if(isNominee) {
                requestNomineeOtp();
            }else {
                requestTwoFaOtp();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the countdown so its ticks no longer write to a view being torn down.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.dialog_fragment_twofa_otp, container, true);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back press and outside taps cannot close the dialog; the close button, success or Place
        // Order does.
        setCancelable(false);
        // Arguments must have been set, normally through setOtpArguments; missing keys fall back
        // to these defaults, e.g. mobileNo becomes 0.
        smsType = getArguments().getString("SMSType", "LUMPSUM");
        schemeName = getArguments().getString("SchemeName", "");
        orderAmount = getArguments().getString("orderAmt", "0");

        mobileNo = getArguments().getString("mobileNo", "0");
        emailId = getArguments().getString("emailId", "0");

        isNominee = getArguments().getBoolean("isNominee", false);

        initView(view);

        messageText.setText("OTP has been sent to the registered mobile number " + mobileNo + " and emailID " + emailId +".");

        resendText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);

        int radius = AppConfig.getInstance().dpToPx(getActivity(), 10);

        // Outlines the verify button with an orange stroke of width 2 and corner radii of 10 dp
        // converted to pixels.
        new ShapeBuilder(getActivity())
                .setStrokeColorRes(ColorResources.orange)
                .setStrokeWidth(2)
                .setCornerRadii(new float[]{radius, radius, radius, radius})
                .apply(verifyButton);

        // Stays hidden until the first counted two-factor attempt makes it visible.
        attemptsText.setVisibility(View.GONE);

        // Only the nominee variant changes the title; the two-factor one keeps the layout's text.
        if(isNominee)
        {
            TextView title = view.findViewById(ResourceIds.tvTitle);
            title.setText("Nominee Authentication OTP");
        }

        if(isNominee)
        {
            // The first OTP is requested as soon as the view exists, so showing the dialog
            // triggers a send.
            requestNomineeOtp();
        }else{
            requestTwoFaOtp();
        }
    }

    /**
     * onOtpVerified follows a successful verify, onPlaceOrder follows a press on the locked-out
     * button, and onDismissed follows the close button.
     */
    public interface Listener {
        void onOtpVerified(String requestId, String otp);
        void onPlaceOrder();
        void onDismissed();
    }

    /**
     * Must run before the dialog is shown, because onViewCreated reads these keys; it replaces any
     * earlier arguments bundle.
     */
    public void setOtpArguments(boolean isNominee, String smsType, String schemeName, String orderAmount, String mobileNo, String emailId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNominee", isNominee);
        bundle.putString("SMSType", smsType);
        bundle.putString("SchemeName", schemeName);
        bundle.putString("orderAmt", orderAmount);
        bundle.putString("mobileNo", mobileNo);
        bundle.putString("emailId", emailId);
        setArguments(bundle);
    }
}
