/*
 * Takes the document type from the intent, defaulting to PAN, and gives the view model the type,
 * itself as network listener and the binding. The view model's capture, cancel and submit events
 * drive the screen. Capture opens the camera or gallery, whose result reaches resourceListener and
 * becomes the view model's file. Cancel clears the file. Submit uploads the file if there is one.
 * A network success closes the screen; an error removes the progress dialog and shows the message.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustIdentificationBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.perms.ERequestImage;
import com.cynolin.uao.perms.IRequestResourceListener;
import com.cynolin.uao.viewmodel.CustIdentificationViewModel;

import java.io.File;

/**
 * Captures one identity document (PAN, Aadhaar, passport, cheque, photo or signature). The camera or gallery gives the image, the view model uploads it and reads it, and
 * the screen closes with OK once the server accepted it.
 */
public class CustIdentificationActivity extends CommonActivity implements INetworkListener {
    /**
     * The value must be the exact name of an EIdentification constant; EIdentification.valueOf
     * throws IllegalArgumentException for any other string.
     */
    public static final String EXTRA_IDENTIFICATION_TYPE = "extra_identification_type";

    private ActivityCustIdentificationBinding binding;
    private CustIdentificationViewModel viewModel;

    /**
     * The view model's file is the one state this listener reads and writes; isResourceAttached is
     * true exactly while that file is set.
     */
    private final IRequestResourceListener resourceListener = new IRequestResourceListener() {
        @Override
        public void onResourceFound(Bitmap bitmap, File file, String path) {
            viewModel.setFile(file);
            // Capture stays enabled after a photo, so the user can take another one, which
            // replaces the file.
            viewModel.captureEnabled.setValue(true);
        }

        @Override
        public void onResourceError(String message) {
            showMsg(message);
        }

        @Override
        public void onResourceRemoveRequest() {
            // Removing the attachment clears the file, so a later submit shows the capture-first
            // message.
            viewModel.setFile(null);
        }

        @Override
        public boolean isResourceAttached() {
            return viewModel.getFile() != null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_identification);
        showBack();
        viewModel = ViewModelProviders.of(this).get(CustIdentificationViewModel.class);
        String type = getIntent().getStringExtra(EXTRA_IDENTIFICATION_TYPE);
        // A missing extra falls back to PAN, so a bare intent still opens a valid screen.
        if (type == null) {
            type = EIdentification.Pan.toString();
        }
        viewModel.setType(type);
        viewModel.setTypeEnum(EIdentification.valueOf(type));
        viewModel.setNetworkListener(this);
        // The title comes from the view model after setType, so it matches the chosen document.
        showTitle(viewModel.getIType());
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        // Events other than camera or gallery are ignored here.
        viewModel.capturePhoto.observe(this, state -> {
            if (state == CustIdentificationViewModel.UIState.captureFromCamera) {
                requestPhoto(ERequestImage.Camera, resourceListener);
            } else if (state == CustIdentificationViewModel.UIState.captureFromGalary) {
                requestPhoto(ERequestImage.Gallery, resourceListener);
            }
        });
        // Clears only the file; the captured image is not otherwise reset here.
        viewModel.cancelPhoto.observe(this, state -> viewModel.setFile(null));
        viewModel.submitPhoto.observe(this, state -> {
            // With no file, nothing is sent and the user is asked to capture first.
            if (viewModel.getFile() == null) {
                showMsg(getString(R.string.lang_capture_document_first));
            } else {
                // The upload's result comes back through onNetworkSuccess or onNetworkError below.
                viewModel.submitCall();
            }
        });
    }

    @Override
    public void onNetworkSuccess(Object data) {
        // The dialog is dismissed before allowFinish so it is not left showing while the screen
        // closes.
        dismissProgressDialog();
        allowFinish();
    }

    @Override
    public void onNetworkError(String message, Object data) {
        dismissProgressDialog();
        showMsg(message);
    }
}
