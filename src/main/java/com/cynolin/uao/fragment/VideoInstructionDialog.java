/*
 * Shows what the in-person-verification video must contain. Its button opens IPVOTPDialog and
 * closes this dialog.
 */
package com.cynolin.uao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynolin.uao.databinding.FragmentVideoInstructionDialogBinding;

/**
 * What the in-person-verification video must show; its button goes on to the OTP the video records (IPVOTPDialog).
 */
public class VideoInstructionDialog extends DialogFragment {

    public static VideoInstructionDialog newInstance() {
        return new VideoInstructionDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentVideoInstructionDialogBinding binding = FragmentVideoInstructionDialogBinding.inflate(inflater, container, false);
        binding.buttonOk.setOnClickListener(v -> {
            // Shown through the parent fragment manager before this dialog is dismissed, so the
            // next dialog does not depend on this one staying open.
            IPVOTPDialog.newInstance().show(getParentFragmentManager(), "IPVOTPDialog");
            dismiss();
        });
        return binding.getRoot();
    }
}
