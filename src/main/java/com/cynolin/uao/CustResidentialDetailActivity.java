package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCustResidentialDetailBinding;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.viewmodel.CustResidentialDetailViewModel;

/**
 * The permanent and present addresses of the applicant. A step that returns OK closes this screen with OK too.
 */
public class CustResidentialDetailActivity extends CommonActivity {
    private ActivityCustResidentialDetailBinding binding;
    private CustResidentialDetailViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_residential_detail);
        showBack();
        showTitle(getString(R.string.lang_residential_details));
        viewModel = ViewModelProviders.of(this).get(CustResidentialDetailViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        if (viewModel.getPermanentAddress() == null) {
            viewModel.setPermanentAddress(new ResidentModel());
            viewModel.setPresentAddress(new ResidentModel());
            // The personal details step hands on the address read from the Aadhaar card: the permanent address starts
            // from it, and its pincode looks up city and state.
            viewModel.getPermanentAddress().setFlatNumber(getIntent().getStringExtra("adhar_address"));
            viewModel.getPermanentAddress().setPincode(getIntent().getStringExtra("Postalcode"));
        }
        // The submit button only signals; the addresses are posted here, and a saved pair opens identification.
        viewModel.submit.observe(this, submit -> {
            if (Boolean.TRUE.equals(submit)) {
                viewModel.submit.setValue(false);
                viewModel.addAddresses();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }
}
