/*
 * Sets up the nominee screen by binding the view model, routing the two checkboxes to its flags,
 * showing the selected nominee in the form and listing the saved nominees, then asking the view
 * model to fetch them. Both the form and the list follow the view model's live data.
 */
package com.cynolin.uao;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.adapter.NomineeListAdapter;

import com.cynolin.uao.databinding.ActivityUaoNomineeBinding;
import com.cynolin.uao.viewmodel.UAONomineeViewModel;

/**
 * The nominees of the application: the ones saved, and a form to add or edit one.
 */
public class UAONomineeActivity extends CommonActivity {
    public static final String EXTRA_OPTED_FOR_NOMINATION = "OptedForNomination";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUaoNomineeBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_nominee);
        showBack();
        showTitle(getString(R.string.lang_nominee_details));
        UAONomineeViewModel viewModel = ViewModelProviders.of(this).get(UAONomineeViewModel.class);
        binding.setItem(viewModel);
        // Seeded from the current selection so that a recreated screen, which keeps the same view
        // model, shows the nominee already picked; the observer below keeps it current afterwards.
        binding.setNomineeitem(viewModel.selectedNominee.getValue() == null ? null : viewModel.selectedNominee.getValue().getNominee());
        // One listener serves both checkboxes and tells them apart by the button that fired.
        binding.setEvent((button, checked) -> {
            if (button == binding.checkboxAsAddress) {
                viewModel.isCheckSameAddress.setValue(checked);
            } else if (button == binding.chkboxSameAsNominee) {
                viewModel.isCheckSameNominee.setValue(checked);
            }
        });
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        viewModel.selectedNominee.observe(this, detail -> binding.setNomineeitem(detail == null ? null : detail.getNominee()));
        viewModel.nomineeDOB.observe(this, viewModel::onNomineeDobChanged);
        // The adapter copies the list it is given, so each new value of nominees must be pushed in
        // through setNomineeDetailListList, as the observer below does.
        NomineeListAdapter saved = new NomineeListAdapter(viewModel.nominees.getValue());
        binding.nomineeRecylerview.setLayoutManager(new LinearLayoutManager(this));
        binding.nomineeRecylerview.setAdapter(saved);
        viewModel.nominees.observe(this, saved::setNomineeDetailListList);
        // Called after the observers are in place, so the fetched list reaches the adapter.
        viewModel.fetchNominees();
    }
}
