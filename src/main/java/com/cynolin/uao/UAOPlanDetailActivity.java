/*
 * Shows the details of a product plan passed in as JSON: its price (a "free" label when the amount
 * is zero), its name, and its brokerages in a vertical list. onCreate binds UAOPlanDetailViewModel
 * and parses the extra with Gson. Only then does it attach the cancel button and the LiveData
 * observers for messages, the progress dialog and finishing.
 */
package com.cynolin.uao;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.adapter.ProductPlanAdapter;
import com.cynolin.uao.databinding.ActivityUaoplanDetailBinding;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.viewmodel.UAOPlanDetailViewModel;
import com.google.gson.Gson;

public class UAOPlanDetailActivity extends CommonActivity {
    /**
     * Extra key whose value is a Gson-serialised Product.
     */
    public static String PRODUCT_JSON = "product_json";
    ActivityUaoplanDetailBinding binding;
    UAOPlanDetailViewModel viewModel;

    private void setupLiveDataComponents() {
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                showMsg(s);
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    allowFinish();
                }
            }
        });

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Unlike finishActivity, submit finishes on any emitted value, true or false.
                allowFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uaoplan_detail);
        viewModel = ViewModelProviders.of(this).get(UAOPlanDetailViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        setupToolbar();
        showBack();

        setTitle("");

        Bundle extras = getIntent().getExtras();
        // Without this extra nothing is filled in, and neither the observers nor the cancel
        // listener are attached.
        if (extras != null && extras.containsKey(PRODUCT_JSON)) {
            String json = getIntent().getExtras().getString(PRODUCT_JSON);
            Gson gson = new Gson();
            Product product = gson.fromJson(json, Product.class);
            // A null amount leaves viewModel.amount unchanged. The free check uses intValue, so
            // only the whole-number part is compared with zero.
            if (product.getAmount() != null) {
                if (product.getAmount().intValue() == 0) {
                    viewModel.amount = getResources().getString(R.string.lang_free);
                } else {
                    // Otherwise the amount is shown as String.valueOf of the amount object, so 499
                    // becomes "499".
                    viewModel.amount = String.valueOf(product.getAmount());
                }
            }


            viewModel.selectedPlanName = product.getName();
            // Each brokerage of the product becomes one row of the vertical list.
            ProductPlanAdapter productPlanAdapter = new ProductPlanAdapter(this, product.getBrokerages());
            binding.productBrokerage.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.productBrokerage.setAdapter(productPlanAdapter);
            binding.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    allowFinish();
                }
            });
            setupLiveDataComponents();
        }
    }
}
