/*
 * Keeps the clear icon of one OtpVerificationActivity in step with its OTP field. Only
 * onTextChanged does anything; the before and after callbacks are left empty.
 */
package com.zenmera.androidsharemobile.Activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** Shows the clear icon only while the OTP field holds text. */
class OtpTextWatcher implements TextWatcher {
    private final OtpVerificationActivity activity;

    OtpTextWatcher(OtpVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // GONE rather than INVISIBLE, so the hidden icon takes no space; for example, deleting the
        // last digit leaves length 0 and hides it.
        activity.clearImage.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
