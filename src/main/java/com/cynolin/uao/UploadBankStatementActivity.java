/*
 * Offers one tappable area that opens CustBankStatementActivity for a result under request code
 * 115. A RESULT_OK for that code calls allowFinish() and tells the shared
 * DIYGlobals.updateListener to refresh its UI. showAlertDialog builds a confirmation dialog whose
 * button opens BankSearchActivity under the same code 115. Both screens therefore report back
 * through the one onActivityResult check.
 */
package com.cynolin.uao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.databinding.ActivityUploadBankStatementBinding;
import com.cynolin.uao.databinding.LayoutAlertRegistrationDoneBinding;

public class UploadBankStatementActivity extends CommonActivity implements View.OnClickListener {

    ActivityUploadBankStatementBinding binding;
    /**
     * Set to this in onCreate and used as the Context for the launch intents.
     */
    Context mContext;

    private void setListener() {
        binding.layoutUploadBankStatement.setOnClickListener(this);
    }

    private void showAlertDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        // Back presses and outside taps can't dismiss the dialog, so its button is the only way
        // out.
        builder.setCancelable(false);
        LayoutAlertRegistrationDoneBinding bindingAlert = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_registration_done, null, false);
        builder.setView(bindingAlert.getRoot());
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its texts and image are set. The binding holds the same
        // inflated views, so the updates still appear.
        dialog.show();

        bindingAlert.textViewTitle.setText(getResources().getString(R.string.lang_account_safe_title));
        bindingAlert.textViewSubTitle.setText(getResources().getString(R.string.lang_account_safe_desc));
        bindingAlert.buttonStart.setText(getResources().getString(R.string.lang_ok));
        bindingAlert.imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));

        // Converts 186 by 122 dp to pixels using the display density. At density 2.0 this gives
        // 372 by 244 px, and the int cast drops any fraction.
        int imgWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 186, getResources().getDisplayMetrics());
        int imgHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 122, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = bindingAlert.imageview.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        bindingAlert.imageview.setLayoutParams(params);

        bindingAlert.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent i = new Intent(mContext, BankSearchActivity.class);
                // Uses the same request code as the upload path, so one onActivityResult branch
                // handles results from both screens.
                startActivityForResult(i, 115);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, is ignored and this screen
        // stays open.
        if (requestCode == 115 &&
                resultCode == Activity.RESULT_OK) {
            allowFinish();
            DIYGlobals.updateListener.updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by view identity, so this listener reacts only to the upload layout.
        if (v == binding.layoutUploadBankStatement) {
            Intent i = new Intent(mContext, CustBankStatementActivity.class);
            startActivityForResult(i, 115);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_upload_bank_statement);
        mContext = this;
        setupToolbar();
        showTitle("");
        showBack();
        setListener();

    }
}
