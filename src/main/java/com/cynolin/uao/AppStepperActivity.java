/*
 * Shows an application's steps and keeps them current. onCreate binds the view model and fetches
 * the steps behind a progress dialog. onNetworkSuccess builds the adapter over
 * viewModel.getSteppers() the first time and afterwards only notifies it, so later fetches must
 * update that same list. The list is fetched again after every returning screen, whatever the
 * request or result code. The view model's submit flag, once true, opens the review screen.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.adapter.AppStepperAdapter;
import com.cynolin.uao.databinding.ActivityApplicationStepperBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationPartyAddress;
import com.cynolin.uao.viewmodel.AppStepperViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

/**
 * The steps of an application in a list, each opening its own screen; the list is read again
 * whenever a step returns, and submit starts the review of the application.
 */
public class AppStepperActivity extends CommonActivity implements INetworkListener {
    public static final String EXTRA_APPLICATION_ID = "extra_application_id";
    /**
     * REQUEST_STEP and REQUEST_REVIEW lead to the same refetch, because onActivityResult checks
     * neither code.
     */
    public static final int REQUEST_STEP = 222;
    public static final int REQUEST_REVIEW = 223;

    private ActivityApplicationStepperBinding binding;
    private AppStepperViewModel viewModel;
    private AppStepperAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_application_stepper);
        showBack();
        showTitle(getString(R.string.lang_application_steps));
        // The provider keeps this view model across configuration changes, so submit can still
        // hold true when the observer is attached again.
        viewModel = ViewModelProviders.of(this).get(AppStepperViewModel.class);
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        binding.recyclerSteps.setLayoutManager(new LinearLayoutManager(this));
        binding.btnSubmit.setOnClickListener(v -> viewModel.submitApplication());
        viewModel.submit.observe(this, submit -> {
            if (Boolean.TRUE.equals(submit)) {
                // The flag is reset before the screen is started, so a re-attached observer does
                // not open the review a second time.
                viewModel.submit.setValue(false);
                startActivityForResult(new Intent(this, CustStartEsignActivity.class), REQUEST_REVIEW);
            }
        });
        // Every fetch must end in onNetworkSuccess or onNetworkError, as those are what dismiss
        // this dialog.
        showProgressDialog();
        viewModel.fetchSteps();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step also triggers a refetch.
        showProgressDialog();
        viewModel.fetchSteps();
    }

    /**
     * The personal-info step: with an address already on the application, its address screen
     * opens; without one, the personal details come first.
     */
    public void checkPersonalInfo() {
        showProgressDialog();
        viewModel.checkPersonalInfo(new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    showMsg(getString(R.string.lang_alert_server_error));
                });
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                // Only the first element is checked: a non-empty list whose head is an
                // ApplicationPartyAddress counts as an address. A null or empty response opens the
                // personal details screen.
                List<?> addresses = (List<?>) response.getResponse();
                boolean hasAddress = addresses != null && !addresses.isEmpty() && addresses.get(0) instanceof ApplicationPartyAddress;
                runOnUiThread(() -> {
                    dismissProgressDialog();
                    Class<?> next = hasAddress ? CustResidentialDetailActivity.class : CustPersonalDetailActivity.class;
                    // Opened with REQUEST_STEP, so the step list reloads when it returns.
                    startActivityForResult(new Intent(AppStepperActivity.this, next), REQUEST_STEP);
                });
            }
        });
    }

    @Override
    public void onNetworkSuccess(Object data) {
        dismissProgressDialog();
        // The adapter holds the list reference from the first success; later calls only redraw it.
        if (adapter == null) {
            adapter = new AppStepperAdapter(this, viewModel.getSteppers());
            binding.recyclerSteps.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNetworkError(String message, Object data) {
        dismissProgressDialog();
        showMsg(message);
    }
}
