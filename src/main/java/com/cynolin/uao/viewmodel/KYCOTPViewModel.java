/*
 * Drives a six-box OTP entry and its two server calls. Each digit setter stores its box, notifies
 * the binding of that property and recomputes isValid from the joined digits. sendOTP asks the STS
 * endpoint to generate a code for userName by SMS, and onVerifyClick posts the joined code with a
 * purpose chosen by customerOTP. isResend gates the resend button: it is set true once a send
 * attempt ends (offline, failure or response) and cleared when onResendClick starts a new send.
 * setUserName and setCustomerOTP must be called before sending or verifying, since both URLs read
 * them.
 */
package com.cynolin.uao.viewmodel;

import android.content.Context;
import android.net.Uri;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import okhttp3.Call;

/**
 * The six-digit OTP that a customer or a KYC officer enters to confirm a verification: it sends
 * the OTP to the user's mobile, checks the digits typed and reports otpVerified.
 */
public class KYCOTPViewModel extends CommonViewModel {
    /**
     * True only when the six boxes together hold exactly six decimal digits; onVerifyClick does
     * nothing while it is false.
     */
    public final ObservableBoolean isValid = new ObservableBoolean(false);
    /**
     * Starts false, so resend stays disabled until the first send attempt finishes; onResendClick
     * clears it again before sending.
     */
    public final ObservableBoolean isResend = new ObservableBoolean(false);
    /**
     * Posted true from the verify callback and never set false here, so observers only ever see
     * acceptance.
     */
    public final MutableLiveData<Boolean> otpVerified = new MutableLiveData<>();

    private final Context context;
    /**
     * Each box holds what was typed into it; all start empty, so getOtp gives an empty string
     * before any input.
     */
    private String otpOne = "", otpTwo = "", otpThree = "", otpFour = "", otpFive = "", otpSix = "";
    private String title;
    private String declaration;
    /**
     * Sent URL-encoded as the username query parameter of both calls; null is stored as empty.
     */
    private String userName = "";
    /**
     * Chooses the purpose parameter of the verify call: CustomerVerification when true,
     * OfficerVerification when false.
     */
    private boolean customerOTP;

    public KYCOTPViewModel(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        notifyChange();
    }

    public String getDeclaration() {
        return declaration;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
        notifyChange();
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public void setCustomerOTP(boolean customerOTP) {
        this.customerOTP = customerOTP;
    }

    @Bindable
    public String getOtpOne() {
        return otpOne;
    }

    public void setOtpOne(String otpOne) {
        this.otpOne = otpOne;
        digitChanged(BR.otpOne);
    }

    @Bindable
    public String getOtpTwo() {
        return otpTwo;
    }

    public void setOtpTwo(String otpTwo) {
        this.otpTwo = otpTwo;
        digitChanged(BR.otpTwo);
    }

    @Bindable
    public String getOtpThree() {
        return otpThree;
    }

    public void setOtpThree(String otpThree) {
        this.otpThree = otpThree;
        digitChanged(BR.otpThree);
    }

    @Bindable
    public String getOtpFour() {
        return otpFour;
    }

    public void setOtpFour(String otpFour) {
        this.otpFour = otpFour;
        digitChanged(BR.otpFour);
    }

    @Bindable
    public String getOtpFive() {
        return otpFive;
    }

    public void setOtpFive(String otpFive) {
        this.otpFive = otpFive;
        digitChanged(BR.otpFive);
    }

    @Bindable
    public String getOtpSix() {
        return otpSix;
    }

    public void setOtpSix(String otpSix) {
        this.otpSix = otpSix;
        digitChanged(BR.otpSix);
    }

    /** The digits typed so far, in order. */
    public String getOtp() {
        // Null boxes count as empty and each box is trimmed, so boxes '1', '2', null, '4', '5', '
        // 6' give '12456'.
        return nz(otpOne) + nz(otpTwo) + nz(otpThree) + nz(otpFour) + nz(otpFive) + nz(otpSix);
    }

    private static String nz(String s) {
        return s == null ? "" : s.trim();
    }

    private void digitChanged(int fieldId) {
        notifyPropertyChanged(fieldId);
        // Whole-string match: '123456' enables verify, while '12345' or '12a456' do not; boxes
        // '12', '3', '4', '5', '6', '' also join to six digits and count as valid.
        isValid.set(getOtp().matches("\\d{6}"));
    }

    /** Sends a new OTP to the user's mobile. */
    public void sendOTP() {
        // When offline no request is made, and resend is re-enabled so the user can try again once
        // connected.
        if (!InternetUtils.getInstance(context).available()) {
            isResend.set(true);
            snackBarMessage.setValue(context.getString(R.string.lang_alert_offline));
            return;
        }
        showProgress.setValue(true);
        // channel=Sms asks for delivery by text message; the request body is empty and all data
        // travels in the query string.
        String url = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?username=" + Uri.encode(userName) + "&channel=Sms";
        NetworkRepository.getInstance(context).post(url, "", new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // postValue, unlike setValue, may be called from any thread, which suits a
                // callback whose thread is chosen by NetworkRepository.
                showProgress.postValue(false);
                isResend.set(true);
                snackBarMessage.postValue(context.getString(R.string.uao_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.postValue(false);
                // A response of any content counts as sent; only resend is re-enabled, with no
                // message shown.
                isResend.set(true);
            }
        });
    }

    public void onResendClick() {
        // Both the multi-click check and the isResend gate must pass; clearing isResend first
        // keeps a second tap from starting a parallel send before this one ends.
        if (isMultiClick() || !isResend.get()) return;
        isResend.set(false);
        sendOTP();
    }

    /** Checks the six digits with the server; otpVerified turns true when it accepts them. */
    public void onVerifyClick() {
        // The six-digit rule applied in digitChanged is the only input check made before the call.
        if (isMultiClick() || !isValid.get()) return;
        if (!InternetUtils.getInstance(context).available()) {
            snackBarMessage.setValue(context.getString(R.string.lang_alert_offline));
            return;
        }
        showProgress.setValue(true);
        // The code is appended without encoding; once isValid holds, it contains only digits.
        String url = DIYConfig.STS_END_POINT_API + "User/VerifyOTP?username=" + Uri.encode(userName) + "&code=" + getOtp()
                + "&purpose=" + (customerOTP ? "CustomerVerification" : "OfficerVerification");
        NetworkRepository.getInstance(context).post(url, "", new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.postValue(false);
                // A failure shows the OTP error string rather than a server error and leaves
                // otpVerified unchanged.
                snackBarMessage.postValue(context.getString(R.string.lang_alert_otp_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.postValue(false);
                // Reaching onResponse is taken as acceptance; the response body is not read.
                otpVerified.postValue(true);
            }
        });
    }
}
