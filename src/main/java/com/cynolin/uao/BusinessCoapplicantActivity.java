/*
 * Binds BusinessCoapplicantViewModel to the layout and reacts to its network results. A success
 * closes the screen; an error removes the progress dialog and shows the message. A screen started
 * from here that returns OK also closes this one.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityBusinessCoapplicantBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.viewmodel.BusinessCoapplicantViewModel;

/**
 * The joint-account holders of the application. A step that returns OK closes this screen with OK too.
 */
public class BusinessCoapplicantActivity extends CommonActivity implements INetworkListener {
    private ActivityBusinessCoapplicantBinding binding;
    private BusinessCoapplicantViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_business_coapplicant);
        showBack();
        showTitle(getString(R.string.lang_joint_accounts));
        // ViewModelProviders returns the same view model after a configuration change, so the
        // listener is set again on every create to point at the current activity.
        viewModel = ViewModelProviders.of(this).get(BusinessCoapplicantViewModel.class);
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        // Without a lifecycle owner, LiveData bound in the layout would not update the views.
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts; only the result code decides.
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }

    @Override
    public void onNetworkSuccess(Object data) {
        allowFinish();
    }

    @Override
    public void onNetworkError(String message, Object data) {
        // The progress dialog is dismissed here and the screen stays open so the user can correct
        // the input and retry.
        dismissProgressDialog();
        showMsg(message);
    }
}
