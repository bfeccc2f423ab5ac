/*
 * Holds the state of the OTP sign-in screen and turns its taps into LiveData events, making no
 * network calls itself. onVerifyClick raises the inherited submit, onResendClick raises sendOTP
 * and onBackClick raises backPressed, each left for the screen to act on; navigateDashboard is
 * declared for the screen as well. The token code, user name, user JSON and registration flag are
 * set from outside, and the registration flag also picks the analytics screen name.
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The OTP sign-in step: the code typed, the user it was sent to, and the screen's requests
 * (verify through submit, resend through sendOTP, back, go to the dashboard).
 */
public class OTPViewModel extends CommonViewModel {
    /**
     * Starts true and is not changed here, so verify is not gated on the code's format.
     */
    public final ObservableBoolean isValid = new ObservableBoolean(true);
    public final ObservableBoolean isResend = new ObservableBoolean(false);
    /** True until the screen-view event of this visit was sent. */
    public final ObservableBoolean screenViewEvent = new ObservableBoolean(true);
    public final MutableLiveData<Boolean> sendOTP = new MutableLiveData<>();
    public final MutableLiveData<Boolean> backPressed = new MutableLiveData<>();
    public final MutableLiveData<Boolean> navigateDashboard = new MutableLiveData<>();

    private String tokenCode = "";
    private String userName = "";
    private String userJson = "";
    private boolean registration;

    public String getTokenCode() {
        return tokenCode;
    }

    public void setTokenCode(String tokenCode) {
        // Null becomes empty and the code is trimmed, so getTokenCode never returns null.
        this.tokenCode = tokenCode == null ? "" : tokenCode.trim();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName == null ? "" : userName;
    }

    public void setUserJson(String userJson) {
        // Stored as given, null included, without the null handling of the other setters.
        this.userJson = userJson;
    }

    public void setRegistration(boolean registration) {
        this.registration = registration;
    }

    public boolean isRegistration() {
        return registration;
    }

    public void onVerifyClick() {
        if (isMultiClick()) return;
        submit.setValue(true);
    }

    public void onResendClick() {
        if (isMultiClick()) return;
        sendOTP.setValue(true);
    }

    /**
     * No multi-click check here, unlike verify and resend, so every back tap raises backPressed.
     */
    public void onBackClick() {
        backPressed.setValue(true);
    }

    @Override
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        // true gives registration_otp and false gives login_otp; no event name is set on this
        // logger.
        logger.setScreeName(registration ? "registration_otp" : "login_otp");
        return logger;
    }
}
