/*
 * Hosts SelectAddressViewModel behind a toolbar titled from lang_select_address_doc. This activity
 * only relays the view model's navigation, message, progress and finish events, and it closes
 * itself when the REQUEST_AADHAAR result comes back as RESULT_OK.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivitySelectAddressTypeBinding;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.viewmodel.SelectAddressViewModel;

public class SelectAddressActivity extends CommonActivity {

    ActivitySelectAddressTypeBinding binding;
    SelectAddressViewModel viewModel;

    /**
     * Observers follow the activity lifecycle. A finishActivity value of false leaves the screen
     * open, and a null progress value would fail on unboxing.
     */
    private void setupLiveDataComponents() {
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String arg) {
                showMsg(arg);
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean arg) {
                if (arg)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });
        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean navigator) {
                if (navigator)
                    allowFinish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code REQUEST_AADHAAR with RESULT_OK also finishes this screen, so the flow returns past
        // it.
        if (requestCode == SelectAddressViewModel.REQUEST_AADHAAR) {
            if (resultCode == RESULT_OK) {
                allowFinish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before setupToolbar and showBack run, and the view model is created
        // before it is bound and observed.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_select_address_type);
        setupToolbar();
        showTitle(getString(R.string.lang_select_address_doc));
        showBack();
        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // survives configuration changes instead of being recreated.
        viewModel = ViewModelProviders.of(this).get(SelectAddressViewModel.class);
        binding.setItem(viewModel);
        setupLiveDataComponents();
    }
}
