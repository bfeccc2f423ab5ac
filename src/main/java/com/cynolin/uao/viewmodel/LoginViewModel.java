package com.cynolin.uao.viewmodel;

import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.BR;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.Utils;

/**
 * The sign-in screen of the account-opening flow: a mobile number, enabled for login once it is a
 * valid ten-digit Indian number.
 */
public class LoginViewModel extends CommonViewModel {
    public final MutableLiveData<String> mobileNoError = new MutableLiveData<>();
    public final ObservableBoolean isValid = new ObservableBoolean(false);
    /** True until the screen-view event of this visit was sent. */
    public final ObservableBoolean screenViewEvent = new ObservableBoolean(true);
    public int primaryColor;
    private String mobile = "";

    @Bindable
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile == null ? "" : mobile.trim();
        isValid.set(Utils.isValid10DigitMobile(this.mobile));
        if (isValid.get()) {
            mobileNoError.setValue(null);
        }
        notifyPropertyChanged(BR.mobile);
    }

    @Override
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("login");
        logger.setLogEventName("screen_view");
        return logger;
    }
}
