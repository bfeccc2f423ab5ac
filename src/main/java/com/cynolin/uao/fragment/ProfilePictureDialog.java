/*
 * Shows instructions for taking a profile photo and a capture button that closes the dialog and
 * opens CaptureDocumentActivity for the profile identification type. Each time the view is
 * created, a setting named EnableBelrabex chooses between two sets of instructions. Closing the
 * dialog, by the cancel icon or by capturing, is passed on to the host activity when it implements
 * OnDismissListener.
 */
package com.cynolin.uao.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.cynolin.uao.CaptureDocumentActivity;
import com.cynolin.uao.R;
import com.cynolin.uao.databinding.FragmentProfilepictureDialogBinding;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.SettingType;

/**
 * <p>
 * This class is used to capture profile pic.
 */
public class ProfilePictureDialog extends DialogFragment {

    private FragmentProfilepictureDialogBinding binding;
    private static final int REQ_ATTACH_PAN = 221;
    /**
     * onCreateView overwrites this field, so its initial false holds only until the view is
     * created.
     */
    public boolean isBelrabexEnabled = false;

    public static ProfilePictureDialog newInstance() {
        return new ProfilePictureDialog();
    }

    private void captureIPV() {
        Intent i = new Intent(getActivity(), CaptureDocumentActivity.class);
        i.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Profile.toString());
        // Started without a request code, so no result comes back to this dialog's
        // onActivityResult.
        startActivity(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profilepicture_dialog, container, false);

        binding.cancelIcon.setOnClickListener(view -> dismiss());

        // Boolean.valueOf gives true only for the text "true" in any letter case, so "TRUE" turns
        // the new layout on, while "yes" or null keep the old instructions.
        isBelrabexEnabled = Boolean.valueOf(SettingType.Others.getValueByName("EnableBelrabex"));
        if (isBelrabexEnabled) {
            binding.linerNewContent.setVisibility(View.VISIBLE);
            binding.linerOldInstruction.setVisibility(View.GONE);
            binding.relativeButtonContent.setBackgroundColor(getContext().getResources().getColor(R.color.white_trans));
        } else {
            // In this branch the old instructions keep whatever visibility the layout gives them.
            binding.linerNewContent.setVisibility(View.GONE);
        }

        // The dialog is asked to close before the capture screen is started.
        binding.captureButton.setOnClickListener(view -> {
            dismiss();
            captureIPV();
        });

        return binding.getRoot();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
