package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCustChooseProductsBinding;
import com.cynolin.uao.viewmodel.CustProductViewModel;

/**
 * The products chosen for the account. A step that returns OK closes this screen with OK too.
 */
public class CustChooseProductsActivity extends CommonActivity {
    private ActivityCustChooseProductsBinding binding;
    private CustProductViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_choose_products);
        showBack();
        showTitle(getString(R.string.lang_choose_products));
        viewModel = ViewModelProviders.of(this).get(CustProductViewModel.class);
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
