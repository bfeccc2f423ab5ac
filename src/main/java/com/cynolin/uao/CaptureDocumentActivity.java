package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCaptureDocumentBinding;
import com.cynolin.uao.fragment.ChooseImageDialog;
import com.cynolin.uao.interfaces.IImageEditingListener;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.perms.ERequestImage;
import com.cynolin.uao.perms.IRequestResourceListener;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Captures a document of the upload step (identity, address, income proof, photo or signature), page by page. The camera or gallery gives the image (the signature pad a drawn
 * signature, the face-capture SDK a checked selfie), the view model uploads it and reads it, and
 * the screen closes with OK once the server accepted it.
 */
public class CaptureDocumentActivity extends CommonActivity implements INetworkListener {
    public static final String EXTRA_IDENTIFICATION_TYPE = "extra_identification_type";
    public static final String EXTRA_SECTION_ID = "extra_section_id";
    public static final String EXTRA_PICKER_TYPE = "picker_type";
    /** The upload step's picker code for "draw_icon": the signature is drawn instead of photographed. */
    public static final int PICKER_DRAW_SIGNATURE = 304;
    private static final int REQUEST_DRAW_SIGNATURE = 175;
    private static final int REQUEST_SELFIE = 176;

    private ActivityCaptureDocumentBinding binding;
    private CaptureDocumentViewModel viewModel;

    private final IRequestResourceListener resourceListener = new IRequestResourceListener() {
        @Override
        public void onResourceFound(Bitmap bitmap, File file, String path) {
            viewModel.setFile(file);
            viewModel.captureEnabled.setValue(true);
            viewModel.showCamera.setValue(false);
            binding.ivPancard.setImageBitmap(bitmap);
        }

        @Override
        public void onResourceError(String message) {
            showMsg(message);
        }

        @Override
        public void onResourceRemoveRequest() {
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
        binding = DataBindingUtil.setContentView(this, R.layout.activity_capture_document);
        showBack();
        viewModel = ViewModelProviders.of(this).get(CaptureDocumentViewModel.class);
        String type = getIntent().getStringExtra(EXTRA_IDENTIFICATION_TYPE);
        if (type == null) {
            type = EIdentification.Pan.toString();
        }
        viewModel.setType(type);
        viewModel.setTypeEnum(EIdentification.valueOf(type));
        viewModel.setSectionId(getIntent().getIntExtra(EXTRA_SECTION_ID, 0));
        viewModel.state = getIntent().getIntExtra(EXTRA_PICKER_TYPE, -1);
        // The income proof's segments as the upload step sends them (name -> "true"/"false") go with its pages.
        HashMap<String, String> attributes = (HashMap<String, String>) getIntent().getSerializableExtra("document_attributes");
        if (attributes != null) viewModel.documentAttributes = viewModel.getDocumentsAttributes(attributes);
        viewModel.setNetworkListener(this);
        showTitle(documentTitle(viewModel.getTypeEnum()));
        // Until a photo is taken the camera's Capture control shows; the photo then shows with Retake and Submit.
        viewModel.showCamera.setValue(true);
        viewModel.captureEnabled.setValue(true);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        viewModel.capturePhoto.observe(this, state -> {
            if (state == CaptureDocumentViewModel.UIState.captureFromCamera && takesSelfie()) {
                captureWith(BelraBexSelfiCaptureActivity.class, REQUEST_SELFIE);
            } else if (state == CaptureDocumentViewModel.UIState.captureFromCamera) {
                requestPhoto(ERequestImage.Camera, resourceListener);
            } else if (state == CaptureDocumentViewModel.UIState.captureFromGallery) {
                requestPhoto(ERequestImage.Gallery, resourceListener);
            }
        });
        openStepPicker();
        // A two-sided document's front taken, the screen asks for its back ("Attach Passport back image") in its title and an
        // alert, whose OK opens the step's picker again; the back's Submit uploads both.
        viewModel.showDailog.observe(this, prompt -> {
            binding.ivPancard.setImageDrawable(null);
            viewModel.titleBefore.setValue(prompt);
            viewModel.showCamera.setValue(true);
            alert("", prompt, getString(android.R.string.ok), new UIDialogListener() {
                @Override
                public void onSuccess(DialogInterface dialog) {
                    dialog.dismiss();
                    openStepPicker();
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        });
        viewModel.cancelPhoto.observe(this, state -> {
            viewModel.setFile(null);
            viewModel.showCamera.setValue(true);
        });
        viewModel.submitPhoto.observe(this, state -> {
            if (viewModel.getFile() == null) {
                showMsg(getString(R.string.lang_capture_document_first));
            } else {
                viewModel.submitCall();
            }
        });
    }

    /** Opens the picker the step chose: the signature pad, the selfie capture, the camera or the gallery. */
    private void openStepPicker() {
        if (viewModel.state == PICKER_DRAW_SIGNATURE) {
            captureWith(SignatureDrawActivity.class, REQUEST_DRAW_SIGNATURE);
        } else if (viewModel.state == ChooseImageDialog.PICK_CAMERA && takesSelfie()) {
            captureWith(BelraBexSelfiCaptureActivity.class, REQUEST_SELFIE);
        } else if (viewModel.state == ChooseImageDialog.PICK_CAMERA || viewModel.state == ChooseImageDialog.PICK_GALLERY) {
            // The picker the step chose (camera icon or upload) opens at once.
            requestPhoto(viewModel.state == ChooseImageDialog.PICK_CAMERA ? ERequestImage.Camera : ERequestImage.Gallery, true, resourceListener);
        }
    }

    /**
     * The document's name on the bar, in the words the upload tab's buttons and its address step's picker use for it
     * ("Upload PAN card", "Driving Licence"; the income proofs all by the tab's "Income proof"), as uao_capture_titles holds them.
     */
    private String documentTitle(EIdentification document) {
        if (document.isIncomeProofIdentification()) return getString(R.string.uao_incprf);
        int at = Arrays.asList(getResources().getStringArray(R.array.uao_capture_documents)).indexOf(document.name());
        return at < 0 ? viewModel.getIType() : getResources().getStringArray(R.array.uao_capture_titles)[at];
    }

    /** The camera takes the profile picture as a checked selfie where the liveness check (setting EnableBelrabex) is on. */
    private boolean takesSelfie() {
        return viewModel.isBelrabexEnabled && viewModel.getTypeEnum() == EIdentification.Profile;
    }

    /**
     * Opens the signature pad, or with the liveness check on (setting EnableBelrabex) the selfie capture for the profile
     * picture; the drawn signature or the selfie comes back as the file to upload, the selfie with its liveness attributes.
     */
    private void captureWith(Class<?> screen, int requestCode) {
        DIYGlobals.imageEditingListener = new IImageEditingListener() {
            @Override
            public void onEditingDone(Bitmap bitmap) {
            }

            @Override
            public void onEditingCancelled() {
            }
        };
        startActivityForResult(new Intent(this, screen), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_DRAW_SIGNATURE || requestCode == REQUEST_SELFIE) && resultCode == RESULT_OK && data != null) {
            HashMap<String, String> liveness = (HashMap<String, String>) data.getSerializableExtra("document_attributes");
            if (liveness != null) viewModel.documentAttributes = viewModel.getDocumentsAttributes(liveness);
            resourceListener.onResourceFound(BitmapFactory.decodeFile(data.getStringExtra("file")), new File(data.getStringExtra("file")), data.getStringExtra("file"));
        }
    }

    @Override
    public void onNetworkSuccess(Object data) {
        dismissProgressDialog();
        allowFinish();
    }

    @Override
    public void onNetworkError(String message, Object data) {
        dismissProgressDialog();
        showMsg(message);
    }
}
