package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import com.cynolin.uao.databinding.ActivityBankSearchBinding;

/**
 * Finds the bank branch of an account. A step that returns OK closes this screen with OK too.
 */
public class BankSearchActivity extends CommonActivity {
    private ActivityBankSearchBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bank_search);
        showBack();
        showTitle(getString(R.string.lang_search_bank));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }
}
