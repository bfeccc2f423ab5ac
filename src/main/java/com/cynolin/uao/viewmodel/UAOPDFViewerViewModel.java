/*
 * Turns taps in the PDF and photo viewer into LiveData events. cancelPic and selectPic post
 * cancelPhoto and submitPhoto. onSubmit posts the inherited submit event unless the tap is a
 * repeat. All three flags start false.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.mvvm.CommonViewModel;

@SuppressWarnings("ALL")
public class UAOPDFViewerViewModel extends CommonViewModel {
    public MutableLiveData<Boolean> isPdfViewer = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> cancelPhoto = new MutableLiveData<>(false);
    public MutableLiveData<Boolean> submitPhoto = new MutableLiveData<>(false);

    public void cancelPic(){
       cancelPhoto.setValue(true);
    }

    public void selectPic(){
        submitPhoto.setValue(true);
    }

    public UAOPDFViewerViewModel() {

    }

    public void onSubmit() {
        if (isMultiClick()){
            return;
        }
        submit.setValue(true);
    }
}
