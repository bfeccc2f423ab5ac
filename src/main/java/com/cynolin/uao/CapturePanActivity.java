/*
 * Binds CapturePanViewModel to the layout and closes the screen once the view model reports a
 * network success. On a network error it removes the progress dialog and shows the message. An OK
 * result from any screen started here also closes it.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCapturePanBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.viewmodel.CapturePanViewModel;

/**
 * Takes the PAN and date of birth of the applicant. A step that returns OK closes this screen with OK too.
 */
public class CapturePanActivity extends CommonActivity implements INetworkListener {
    private ActivityCapturePanBinding binding;
    private CapturePanViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_capture_pan);
        showBack();
        showTitle(getString(R.string.lang_pan_details));
        // Survives configuration changes; the listener is reset to this activity on each create.
        viewModel = ViewModelProviders.of(this).get(CapturePanViewModel.class);
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        // Lets LiveData in the layout drive the bound views.
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; any OK result closes the screen.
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
        dismissProgressDialog();
        showMsg(message);
    }
}
