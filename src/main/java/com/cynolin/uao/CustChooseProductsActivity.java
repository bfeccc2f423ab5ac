/*
 * Asks the view model for products, then shows the first non-empty answer in a ProductAdapter and
 * keeps it as products. When the view model's submit flag turns true, the chosen mappings are
 * built from that list, checked for at least one entry and for the ticked consent box, and posted.
 * A successful post closes the screen. A failed post or status shows a message and leaves the
 * screen open.
 */
package com.cynolin.uao;

import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.cynolin.uao.adapter.ProductAdapter;
import com.cynolin.uao.databinding.ActivityCustChooseProductsBinding;
import com.cynolin.uao.fragment.BrokerageFragment;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationProduct;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.model.ProductBrokerageExpand;
import com.cynolin.uao.viewmodel.CustProductViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import okhttp3.Call;

/**
 * The products chosen for the account, listed from the server's products as plan rows to pick
 * from. Submitting, with the consent ticked, saves the chosen ones on the application (as the
 * brokerage step does) and closes this screen with OK.
 */
public class CustChooseProductsActivity extends CommonActivity implements INetworkListener {
    private ActivityCustChooseProductsBinding binding;
    private CustProductViewModel viewModel;
    /**
     * Stays null until fetchProducts answers with at least one product; saveProducts treats null
     * as nothing chosen.
     */
    private List<Product> products;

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
        binding.recyclerCommon.setLayoutManager(new LinearLayoutManager(this));
        viewModel.setNetworkListener(this);
        // The flag is reset to false before saving because LiveData redelivers its last value to a
        // new observer, for example after rotation; leaving it true would post the products again.
        viewModel.submit.observe(this, submit -> {
            if (Boolean.TRUE.equals(submit)) {
                viewModel.submit.setValue(false);
                saveProducts();
            }
        });
        // The answer arrives through onNetworkSuccess or onNetworkError, since this activity is
        // the view model's network listener.
        viewModel.fetchProducts();
    }

    /** Saves the chosen products' mappings, built as the brokerage step builds them. */
    private void saveProducts() {
        // Before the list arrives there is nothing to choose from, so an empty list is used and
        // the select-product message follows.
        List<ApplicationProduct> mappings = products == null ? new ArrayList<>() : BrokerageFragment.selectedMappings(products);
        if (mappings.isEmpty()) {
            showMsg(getString(R.string.lang_select_product));
            return;
        }
        // The product check comes first, so with nothing chosen the user sees the select-product
        // message even if consent is unticked.
        if (!binding.checkConsent.isChecked()) {
            showMsg(getString(R.string.lang_accept_terms));
            return;
        }
        // Each callback below dismisses this dialog, whatever the outcome.
        showProgressDialog();
        viewModel.postProducts(mappings, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                dismissProgressDialog();
                showMsg(response.getErrorMsg());
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    allowFinish();
                } else {
                    // A non-success status is shown by number; for example, status 409 displays
                    // "Failed 409".
                    showMsg(String.format(Locale.ENGLISH, "Failed %d", response.getStatusCode()));
                }
            }
        });
    }

    @Override
    public void onNetworkSuccess(Object data) {
        // data must be a NetworkResponse whose response is a ProductBrokerageExpand; any other
        // type throws ClassCastException here.
        List<Product> answer = ((ProductBrokerageExpand) ((NetworkResponse) data).getResponse()).getProductBrokerages();
        // As on the brokerage step, an answer without products leaves the list as it was.
        if (answer != null && !answer.isEmpty()) {
            products = answer;
            // A new adapter is built for every non-empty answer, replacing the rows and any
            // choices made in the old ones.
            binding.recyclerCommon.setAdapter(new ProductAdapter(products, this));
        }
    }

    @Override
    public void onNetworkError(String message, Object data) {
        // Only the message is shown; products and the list keep their previous state.
        showMsg(message);
    }
}
