package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The signature pad's buttons: close, submit the drawing, or erase it. The screen does the work.
 */
public class SignatureDrawViewModel extends CommonViewModel {
    public final MutableLiveData<Boolean> submitDrawSignature = new MutableLiveData<>();
    public final MutableLiveData<Boolean> eraseDrawSignature = new MutableLiveData<>();

    public void finish() {
        finishActivity.setValue(true);
    }

    public void submitSignature() {
        if (isMultiClick()) return;
        submitDrawSignature.setValue(true);
    }

    public void eraseDrawSignature() {
        eraseDrawSignature.setValue(true);
    }
}
