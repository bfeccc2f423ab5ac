/*
 * Loads the application's bank details through the view model, then shows the bank information and
 * one row per stage still missing data. Observers copy the view model's values into the views. The
 * progress observer closes the dialog once loading ends with nothing to show.
 */
package com.cynolin.uao.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.LayoutStageValidationBinding;
import com.cynolin.uao.model.StageValidation;
import com.cynolin.uao.viewmodel.StageValidationViewModel;

/**
 * After a stage was saved: the bank account on the application and what the server still finds
 * missing, stage by stage. It closes by itself when nothing is missing.
 */
public class StageValidationDialog extends DialogFragment {
    private LayoutStageValidationBinding binding;

    public static StageValidationDialog newInstance() {
        return new StageValidationDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = LayoutStageValidationBinding.inflate(inflater, container, false);
        // Scoped to this dialog, so each opening loads afresh.
        StageValidationViewModel viewModel = ViewModelProviders.of(this).get(StageValidationViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        binding.buttonOk.setOnClickListener(v -> dismiss());
        viewModel.isBankDetailsVisibile.observe(this, visible ->
                binding.textBankDetails.setVisibility(Boolean.TRUE.equals(visible) ? View.VISIBLE : View.GONE));
        viewModel.bankDetailsInfo.observe(this, binding.textBankDetails::setText);
        viewModel.showStageValidationView.observe(this, show -> {
            // Ignores a false or missing value and a missing list.
            if (!Boolean.TRUE.equals(show) || viewModel.stageValidationList == null) {
                return;
            }
            // The rows are cleared first, so a repeated true rebuilds the list instead of
            // appending duplicates.
            binding.layoutValidations.removeAllViews();
            for (StageValidation validation : viewModel.stageValidationList) {
                TextView line = new TextView(requireContext());
                // Each row reads "stage: message", e.g. stage Bank with message X gives "Bank: X".
                line.setText(validation.getStageName() + ": " + validation.getValidationMessage());
                binding.layoutValidations.addView(line);
            }
        });
        // Checked after the answer's callback ends: the flags it sets come after the progress flag,
        // and the bank answer starts the validations' load.
        viewModel.showProgress.observe(this, loading -> binding.getRoot().post(() -> {
            // Closes only when progress is explicitly false; while its value is still null, the
            // dialog stays open. For example, progress false with both flags unset dismisses the
            // dialog.
            if (Boolean.FALSE.equals(viewModel.showProgress.getValue()) && !Boolean.TRUE.equals(viewModel.showStageValidationView.getValue())
                    && !Boolean.TRUE.equals(viewModel.isBankDetailsVisibile.getValue())) {
                binding.layoutValidations.removeAllViews();
                dismiss();
            }
        }));
        // The load starts after every observer is attached, so its first changes are seen.
        viewModel.getBankDetails();
        return binding.getRoot();
    }
}
