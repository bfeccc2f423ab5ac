/*
 * Lists the documents of one DocumentType as tappable rows. A tap starts CaptureDocumentActivity
 * with that document and the section id, then closes the dialog. newInstance stores the section id
 * and the type's enum name in the fragment arguments, so both survive recreation. onCreateView
 * reads them back and adds one TextView per document to layoutDocuments.
 */
package com.cynolin.uao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cynolin.uao.CaptureDocumentActivity;
import com.cynolin.uao.databinding.FragmentChooseDocumentTypeDialogBinding;
import com.cynolin.uao.model.EIdentification;

/**
 * Which document to give as a proof of identity, address or bank account; the choice opens its
 * capture screen.
 */
public class ChooseDocumentTypeDialog extends DialogFragment {
    private static final String ARG_SECTION = "section";
    private static final String ARG_TYPE = "type";

    public enum DocumentType {
        /**
         * Passport and VoterID appear in both Identity and Address, so the same document can be
         * offered for either proof.
         */
        Identity(EIdentification.Pan, EIdentification.Passport, EIdentification.VoterID, EIdentification.DrivingLicense, EIdentification.IdentityProof),
        Address(EIdentification.Aadhaar, EIdentification.Passport, EIdentification.ElectricityBill, EIdentification.VoterID, EIdentification.AddressProof),
        Bank(EIdentification.ChequeLeaf, EIdentification.BankStatement, EIdentification.BankProof);

        private final EIdentification[] documents;

        DocumentType(EIdentification... documents) {
            this.documents = documents;
        }
    }

    public static ChooseDocumentTypeDialog newInstance(int sectionId, DocumentType type) {
        ChooseDocumentTypeDialog dialog = new ChooseDocumentTypeDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION, sectionId);
        // The type is stored by name() and parsed back with valueOf, so renaming a constant makes
        // valueOf throw IllegalArgumentException for a stored old name.
        args.putString(ARG_TYPE, type.name());
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentChooseDocumentTypeDialogBinding binding = FragmentChooseDocumentTypeDialogBinding.inflate(inflater, container, false);
        // A missing type falls back to Identity and a missing section reads as 0; requireArguments
        // throws if the dialog was built without newInstance.
        DocumentType type = DocumentType.valueOf(requireArguments().getString(ARG_TYPE, DocumentType.Identity.name()));
        int sectionId = requireArguments().getInt(ARG_SECTION);
        for (EIdentification document : type.documents) {
            TextView option = new TextView(requireContext());
            // Padding values are raw pixels, so the rows' spacing varies with screen density.
            option.setPadding(24, 24, 24, 24);
            option.setText(document.name());
            option.setOnClickListener(v -> {
                Intent capture = new Intent(requireContext(), CaptureDocumentActivity.class);
                // The row's label uses name(), while the extra uses toString(); the two differ
                // only if EIdentification overrides toString.
                capture.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, document.toString());
                capture.putExtra(CaptureDocumentActivity.EXTRA_SECTION_ID, sectionId);
                startActivity(capture);
                // The dialog closes after the capture screen is started; no result comes back to
                // this dialog.
                dismiss();
            });
            binding.layoutDocuments.addView(option);
        }
        binding.textCancel.setOnClickListener(v -> dismiss());
        return binding.getRoot();
    }
}
