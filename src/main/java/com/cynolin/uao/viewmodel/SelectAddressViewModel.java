/*
 * Lets the screen open Aadhaar capture as a step that returns a result, tagged with
 * REQUEST_AADHAAR.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;

import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;

/**
 * The address-proof choice: Aadhaar opens its capture, whose result (request 132) closes this
 * screen.
 */
public class SelectAddressViewModel extends CommonViewModel {
    public static final int REQUEST_AADHAAR = 132;

    public void onAadharSelect() {
        // A quick second tap is dropped, so capture opens only once.
        if (isMultiClick()) return;
        Bundle bundle = new Bundle();
        bundle.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Aadhaar.toString());
        // The screen matches this request code when the capture result comes back.
        navigationUtils.setValue(new Navigator(CustIdentificationActivity.class, bundle, REQUEST_AADHAAR));
    }
}
