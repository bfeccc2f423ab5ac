/*
 * Holds the state and click events for the screen that starts e-signing. Each click handler only
 * posts true to a LiveData event that the observing view acts on. Most handlers first drop
 * repeated taps through the inherited isMultiClick. The many observable fields (location, PDF
 * availability, KRA value, email verification, checkbox state) are read and written through data
 * binding; this class computes none of them. Regular e-sign is gated on the terms and MITC
 * checkboxes together.
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.model.Document;
import com.cynolin.uao.mvvm.CommonViewModel;

@SuppressWarnings({"deprecation", "ALL"})
public class StartESignViewModel extends CommonViewModel {

    public String signatureType, signatureTimeDate;
    public final MutableLiveData<Boolean> isUpdateUi = new MutableLiveData<>();
    public final MutableLiveData<Boolean> manualSign = new MutableLiveData<>();
    public final MutableLiveData<Boolean> proceedESign = new MutableLiveData<>();
    public final MutableLiveData<Boolean> proceedKYCESign = new MutableLiveData<>();
    public final MutableLiveData<Boolean> proceedAgentESign = new MutableLiveData<>();
    public final MutableLiveData<Boolean> previewPDF = new MutableLiveData<>();
    public final MutableLiveData<Boolean> previewTariffSheet = new MutableLiveData<>();
    public Document applicationPdf;
    public final MutableLiveData<Boolean> isPDFAvailable = new MutableLiveData<>(false);
    // Both coordinates start at 0.0, and nothing in this class updates them.
    public final MutableLiveData<Double> latitude = new MutableLiveData<>(0D);
    public final MutableLiveData<Double> longitude = new MutableLiveData<>(0D);
    public ObservableField<Integer> kraValue = new ObservableField<>(0);
    public ObservableBoolean enableManualSign = new ObservableBoolean();
    public ObservableBoolean isValidProof = new ObservableBoolean(false);
    public ObservableBoolean isDigiOkycProofValid = new ObservableBoolean(false);
    public ObservableBoolean isAllowedKRA = new ObservableBoolean(false);
    public ObservableBoolean enableView = new ObservableBoolean();
    public ObservableBoolean showPdfViewer = new ObservableBoolean();
    public ObservableBoolean enableAgentESign = new ObservableBoolean();

    public ObservableBoolean isVisibleVerifyEmail = new ObservableBoolean();
    public ObservableBoolean isEmailVerified = new ObservableBoolean();
    public boolean enablePDFView = false;
    public MutableLiveData<Boolean> IsemailVerify = new MutableLiveData<>();
    public final MutableLiveData<Boolean> showStageValidationView = new MutableLiveData<>(false);
    public final ObservableBoolean enableEsignStatus = new ObservableBoolean(false);
    public final ObservableBoolean canSubmit = new ObservableBoolean(false);
    // Terms starts checked and MITC unchecked, so with the defaults onProceedESignClick does
    // nothing until the MITC box is ticked.
    public final ObservableBoolean isTermsChecked = new ObservableBoolean(true);
    public final ObservableBoolean isMITCChecked = new ObservableBoolean(false);
    public final MutableLiveData<Boolean> showStageValidationAlert = new MutableLiveData<>(false);



    // Posts the email verification request and ignores rapid repeated taps.
    public void Verify() {
        if (isMultiClick()){
            return;
        }
        IsemailVerify.setValue(true);
    }

    // Unlike the proceed handlers, this, onShowPDF and showTariffSheet have no multi-click guard,
    // so every tap posts the event again.
    public void onManualSignClick() {
        manualSign.setValue(true);
    }


    public void onProceedAgentESignClick() {
        if(isMultiClick()){
            return;
        }
        proceedAgentESign.setValue(true);
    }

    public void onProceedESignClick() {
        if(isMultiClick()){
            return;
        }
        // If either box is unchecked the tap is dropped silently, with no event or message.
        if(isTermsChecked.get() && isMITCChecked.get()) {
            proceedESign.setValue(true);
        }
    }


    public void onProceedKRAESignClick() {
        if(isMultiClick()){
            return;
        }
        proceedKYCESign.setValue(true);
    }


    public void onShowPDF() {
        previewPDF.setValue(true);
    }

    public void showTariffSheet(){
        previewTariffSheet.setValue(true);
    }

}
