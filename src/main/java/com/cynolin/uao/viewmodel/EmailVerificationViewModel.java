/*
 * Holds the state for the email verification dialog. The email starts from the global user email
 * when the model is created, and the entered token is kept in a plain field. Resend, submit and
 * use-different-email clicks are exposed as LiveData signals.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.mvvm.CommonViewModel;

public class EmailVerificationViewModel extends CommonViewModel {
    public String tokenCode;
    public int primaryColor;
    /**
     * Copies DIYGlobals.userEmail once at construction; later changes to the global do not reach
     * this field.
     */
    public final MutableLiveData<String> emailId = new MutableLiveData<>(DIYGlobals.userEmail);
    /**
     * Starts as false, so observers get a value right away without a dismiss being triggered.
     */
    public final MutableLiveData<Boolean> callSuccessDismiss = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> useDifferentEmailMutable = new MutableLiveData<>();
    public final MutableLiveData<Boolean> resendOTP = new MutableLiveData<>();


    public String getTokenCode() {
        return tokenCode;
    }


    public void onResendClick() {
        resendOTP.setValue(true);
    }

    public void onSubmit() {
        submit.setValue(true);
    }

    public void setTokenCode(String tokenValue) {
        this.tokenCode = tokenValue;
    }

    public void useDifferentEmail() {
        useDifferentEmailMutable.setValue(true);
    }


}
