package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import com.cynolin.uao.databinding.ActivityBankingDetailBinding;

/**
 * Shows the bank details of the application. A step that returns OK closes this screen with OK too.
 */
public class BankDetailActivity extends CommonActivity {
    private ActivityBankingDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_banking_detail);
        showBack();
        showTitle(getString(R.string.lang_bank_details));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }
}
