package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import com.cynolin.uao.databinding.ActivityAddBankBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.viewmodel.AddBankViewModel;

/**
 * Adds the bank account the application trades from. A step that returns OK closes this screen with OK too.
 */
public class AddBankActivity extends CommonActivity implements INetworkListener {
    private ActivityAddBankBinding binding;
    private AddBankViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_bank);
        showBack();
        showTitle(getString(R.string.lang_bank_details));
        // The view model casts its context to this screen, so it is made here rather than by a provider.
        viewModel = new AddBankViewModel(this);
        viewModel.setNetworkListener(this);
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
