package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * The in-person-verification guide: its proceed button asks the screen to start the recording.
 */
public class CustIPVGuideViewModel extends CommonViewModel {
    public final MutableLiveData<Boolean> proceed = new MutableLiveData<>();

    public void onProceedClick() {
        if (isMultiClick()) return;
        proceed.setValue(true);
    }
}
