package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityUaoAddressBinding;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;

/**
 * The address proof of the applicant. A step that returns OK closes this screen with OK too.
 */
public class UAOAddressActivity extends CommonActivity {
    private ActivityUaoAddressBinding binding;
    private UAOAddressViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_address);
        showBack();
        showTitle(getString(R.string.lang_address_details));
        viewModel = ViewModelProviders.of(this).get(UAOAddressViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }
}
