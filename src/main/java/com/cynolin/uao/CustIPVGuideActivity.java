/*
 * Binds CustIPVGuideViewModel to the layout with this activity as lifecycle owner, so the guide's
 * LiveData updates the views. The screen closes when a screen it started returns OK.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCustIpvGuideBinding;
import com.cynolin.uao.viewmodel.CustIPVGuideViewModel;

/**
 * Explains the in-person verification before it is recorded. A step that returns OK closes this screen with OK too.
 */
public class CustIPVGuideActivity extends CommonActivity {
    private ActivityCustIpvGuideBinding binding;
    private CustIPVGuideViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_ipv_guide);
        showBack();
        showTitle(getString(R.string.lang_ipv_title));
        // The same view model is returned after configuration changes.
        viewModel = ViewModelProviders.of(this).get(CustIPVGuideViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        // Called only after the binding has its item and lifecycle owner.
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only the result code is checked, not the request code.
            allowFinish();
        }
    }
}
