/*
 * Offers camera, gallery or PDF as the source of a document. Each choice starts
 * CaptureDocumentActivity for a result, passing the document kind, section id and picker type. The
 * result comes back under requestCode to the parent fragment, else the target fragment, else the
 * activity. The fields are set only by the four-argument constructor and are not kept in
 * arguments, so a dialog recreated through the empty constructor has a null type, and any choice
 * then just dismisses it.
 */
package com.cynolin.uao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cynolin.uao.CaptureDocumentActivity;
import com.cynolin.uao.databinding.FragmentChooseImageDialogBinding;
import com.cynolin.uao.model.EIdentification;

import java.util.HashMap;

/**
 * Where a document comes from: the camera, the gallery or a PDF file. The choice opens the
 * capture screen with that picker type (301, 302, 303) for the document kind.
 */
public class ChooseImageDialog extends DialogFragment {
    /**
     * These values travel as EXTRA_PICKER_TYPE; the request code the result returns under is the
     * separate requestCode field.
     */
    public static final int PICK_CAMERA = 301;
    public static final int PICK_GALLERY = 302;
    public static final int PICK_PDF = 303;

    private int requestCode;
    private EIdentification type;
    private int sectionId;
    private HashMap<String, String> attributes;

    public ChooseImageDialog() {
    }

    public ChooseImageDialog(int requestCode, EIdentification type, int sectionId, HashMap<String, String> attributes) {
        this.requestCode = requestCode;
        this.type = type;
        this.sectionId = sectionId;
        this.attributes = attributes;
    }

    /**
     * Leaves attributes null, so no document_attributes extra is added.
     */
    public static ChooseImageDialog newInstance(int requestCode, EIdentification type, int sectionId) {
        return new ChooseImageDialog(requestCode, type, sectionId, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentChooseImageDialogBinding binding = FragmentChooseImageDialogBinding.inflate(inflater, container, false);
        binding.layoutCamera.setOnClickListener(v -> open(PICK_CAMERA));
        binding.layoutGallery.setOnClickListener(v -> open(PICK_GALLERY));
        binding.layoutPdf.setOnClickListener(v -> open(PICK_PDF));
        binding.textCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }

    private void open(int pickerType) {
        // Without a document kind there is nothing to capture, so the dialog closes without
        // starting anything.
        if (type == null) {
            dismiss();
            return;
        }
        Intent capture = new Intent(requireContext(), CaptureDocumentActivity.class);
        capture.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, type.toString());
        capture.putExtra(CaptureDocumentActivity.EXTRA_SECTION_ID, sectionId);
        capture.putExtra(CaptureDocumentActivity.EXTRA_PICKER_TYPE, pickerType);
        // A null or empty map adds no extra, so the capture screen sees no document_attributes key
        // at all.
        if (attributes != null && !attributes.isEmpty()) {
            capture.putExtra("document_attributes", attributes);
        }
        // A parent fragment wins over a target fragment, so the result reaches the
        // onActivityResult of whichever fragment is chosen.
        Fragment parent = getParentFragment() != null ? getParentFragment() : getTargetFragment();
        if (parent != null) {
            parent.startActivityForResult(capture, requestCode);
        } else {
            requireActivity().startActivityForResult(capture, requestCode);
        }
        // Dismissed right after the launch; the result goes to the launching fragment or activity,
        // not to this dialog.
        dismiss();
    }
}
