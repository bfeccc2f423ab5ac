/*
 * Holds the state for the statement camera screen. The capture and submit clicks become LiveData
 * signals, and imageList collects captured image paths. showLastImage passes that whole list to
 * the preview screen.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.ShowStatementPicActivity;
import com.cynolin.uao.StatementCameraActivity;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;

import java.util.ArrayList;

public class CustStatementCameraViewModel extends CommonViewModel {

    public MutableLiveData<Boolean> capture = new MutableLiveData<>();
    /**
     * Starts as true from the constructor, so the screen's controls begin enabled.
     */
    public final ObservableBoolean isEnable = new ObservableBoolean();
    public ArrayList<String> imageList = new ArrayList<>();



    public CustStatementCameraViewModel() {
        isEnable.set(true);
    }

    public void capture(View view) {
        capture.setValue(true);
    }

    public void showLastImage(View view) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(StatementCameraActivity.captureList, imageList);
        // The full list is passed under the camera screen's capture-list key, with 177 as the
        // request code.
        navigationUtils.setValue(new Navigator(ShowStatementPicActivity.class,bundle, 177));
    }

    public void submit(View view) {
        submit.setValue(true);
    }


}
