/*
 * Holds the IFSC search form as observable fields for the screen to bind to. It does no lookup
 * itself: onSubmit and onClose only raise flags for an observer to act on.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.model.Bank;
import com.cynolin.uao.model.BankBranch;
import com.cynolin.uao.mvvm.CommonViewModel;

/**
 * Finding an IFSC by bank and branch: the text typed in each field, the choices made, their
 * errors, and the IFSC found.
 */
public class SelectIFSCViewModel extends CommonViewModel {
    public final MutableLiveData<String> ifscBank = new MutableLiveData<>();
    public final MutableLiveData<String> ifscBranch = new MutableLiveData<>();
    public final MutableLiveData<String> bankError = new MutableLiveData<>();
    public final MutableLiveData<String> branchError = new MutableLiveData<>();
    public final MutableLiveData<String> ifscCode = new MutableLiveData<>();
    public final MutableLiveData<String> ifscCodeNBank = new MutableLiveData<>();
    /**
     * Starts false, so the found IFSC stays hidden until something sets it.
     */
    public final MutableLiveData<Boolean> ifsc_visible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> close = new MutableLiveData<>(false);
    /**
     * The picked bank and branch objects, kept beside the typed text above.
     */
    public Bank selectedBank;
    public BankBranch selectedBankBranch;

    public void onSubmit() {
        // A quick second tap is dropped, so submit fires once.
        if (isMultiClick()) return;
        submit.setValue(true);
    }

    public void onClose() {
        close.setValue(true);
    }
}
