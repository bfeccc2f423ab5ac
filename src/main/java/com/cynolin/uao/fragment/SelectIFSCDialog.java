/*
 * Lets the user pick a bank and then one of its branches from two auto-complete fields, then shows
 * the branch's IFSC code and a combined bank-and-branch label. Picking a bank rebuilds the branch
 * adapter for that bank's id and clears any earlier branch, and emptying either field hides the
 * code. When the view model's submit flag turns true, isValid runs, and if it passes the chosen
 * branch goes to the target fragment through IBankBranchSelect and the dialog closes. The close
 * flag closes the dialog without sending a result.
 */
package com.cynolin.uao.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.cynolin.uao.CommonActivity;
import com.cynolin.uao.R;
import com.cynolin.uao.adapter.BankAdapter;
import com.cynolin.uao.adapter.BankBranchAdapter;
import com.cynolin.uao.databinding.FragmentSelectIfscBinding;
import com.cynolin.uao.model.BankBranch;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.SelectIFSCViewModel;

import java.util.Objects;

/**
 * <p>
 * This Class is used to Show SELECT IFSC in dialog fragment
 */
public class SelectIFSCDialog extends DialogFragment {
    private FragmentSelectIfscBinding binding;
    private SelectIFSCViewModel viewModel;

    /**
     * This copy, not the view model's, is what submit sends to the callback; it is null until a
     * branch is picked after the latest bank choice.
     */
    private BankBranch selectedBankBranch;

    /**
     * The target fragment must implement this to receive the chosen branch once the form passes
     * validation.
     */
    public interface IBankBranchSelect {
        void onBranchSelected(BankBranch selectedBranch);
    }

    public static SelectIFSCDialog newInstance() {
        return new SelectIFSCDialog();
    }

    private void setBankAdapter() {

        final BankAdapter adapter = new BankAdapter(getActivity(),
                android.R.layout.simple_dropdown_item_1line);
        binding.bankIfsc.setAdapter(adapter);
        binding.bankIfsc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                viewModel.selectedBank = adapter.getItem(position);
                // A new adapter replaces the old branch list, and the previously chosen branch is
                // cleared.
                selectedBankBranch = null;
                viewModel.selectedBankBranch = null;
                viewModel.ifscBranch.setValue("");
                viewModel.ifsc_visible.setValue(false);
                viewModel.ifscCodeNBank.setValue(null);
                // The branch adapter is keyed by the bank's numeric id as text; for example, id 12
                // becomes "12".
                setBankBranchAdapter(Integer
                        .toString(adapter.getItem(position).getID()));
                // Picking a bank clears any bank error that isValid set earlier.
                viewModel.bankError.setValue("");
            }
        });

    }

    private void setBankBranchAdapter(String bankId) {
        final BankBranchAdapter adapter = new BankBranchAdapter(
                getActivity(), android.R.layout.simple_dropdown_item_1line,
                bankId);
        binding.ifscBranch.setAdapter(adapter);
        binding.ifscBranch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                selectedBankBranch = adapter.getItem(position);
                viewModel.selectedBankBranch = adapter.getItem(position);
                viewModel.ifscCode.setValue(adapter.getItem(position).getIFSCCode());
                viewModel.ifsc_visible.setValue(true);
                // Joins the current bank and branch texts with a comma; for example, "Bank A" and
                // "Branch B" give "Bank A, Branch B", and a null value shows as "null".
                viewModel.ifscCodeNBank.setValue(viewModel.ifscBank.getValue() + ", " + viewModel.ifscBranch.getValue());
                viewModel.branchError.setValue("");
                FragmentActivity activity = getActivity();
                // Throws if the dialog has lost its activity; the host must be a CommonActivity
                // for the keypad to hide.
                Objects.requireNonNull(activity);
                ((CommonActivity) activity).hideKeypad();
            }
        });


    }

    /**
     * Runs all three checks rather than stopping at the first failure, so every missing field
     * shows its error at once, and returns true only if none fails.
     */
    public boolean isValid() {
        boolean valid = true;

        if (viewModel.ifscBank.getValue() == null || viewModel.ifscBank.getValue().trim().isEmpty()) {
            viewModel.bankError.setValue(getResources().getString(R.string.lang_select_bank_ifsc));
            valid = false;
        }
        if (viewModel.ifscBranch.getValue() == null || viewModel.ifscBranch.getValue().trim().isEmpty()) {
            viewModel.branchError.setValue(getResources().getString(R.string.lang_select_ifsc));
            valid = false;
        }

        // The combined label is set only when a branch is picked, and it goes back to null when a
        // new bank is picked or either field is emptied, so each of those cases fails here.
        if (viewModel.ifscCodeNBank.getValue() == null || viewModel.ifscBank.getValue().trim().isEmpty()) {
            viewModel.branchError.setValue(getResources().getString(R.string.lang_select_ifsc));
            valid = false;
        }
        return valid;
    }

    private void setupLiveDataComponents() {
        viewModel.submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    if (isValid()) {
                        // The target fragment must implement IBankBranchSelect, or the cast
                        // throws; with no target set, nothing is sent and the dialog stays open.
                        SelectIFSCDialog.IBankBranchSelect callback = (SelectIFSCDialog.IBankBranchSelect) getTargetFragment();
                        if (callback != null) {
                            callback.onBranchSelected(selectedBankBranch);
                            if (getDialog() != null)
                                getDialog().dismiss();
                        }
                    }
                    // Resets the flag, valid or not, so the same true value is not handled again
                    // if the observer is attached again.
                    viewModel.submit.setValue(false);
                }
            }
        });
        viewModel.close.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_select_ifsc, container, false);
        // Made directly instead of through a provider, so its state belongs to this view and
        // starts fresh each time onCreateView runs.
        viewModel = new SelectIFSCViewModel();
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        // The observers use viewModel, so it must be assigned before this call.
        setupLiveDataComponents();

        setBankAdapter();

        binding.ifscBranch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Emptying the branch field hides the code and clears the combined label, so
                // isValid fails until a branch is picked again.
                if (Utils.isEmpty(s.toString())) {
                    viewModel.ifsc_visible.setValue(false);
                    viewModel.ifscCodeNBank.setValue(null);
                }
            }
        });

        binding.bankIfsc.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Emptying the bank field resets the same way, but the chosen branch itself is
                // kept until a new bank is picked.
                if (Utils.isEmpty(s.toString())) {
                    viewModel.ifsc_visible.setValue(false);
                    viewModel.ifscCodeNBank.setValue(null);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, so the window is resized
        // only when a dialog exists.
        if (getDialog() != null)
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
