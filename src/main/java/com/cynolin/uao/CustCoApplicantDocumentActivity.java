/*
 * Binds CustCoapplicantDocumentViewModel to the layout and sets it to the lifecycle owner so its
 * LiveData updates the views. The screen closes when any screen it started returns OK.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCustCoApplicantDocumentBinding;
import com.cynolin.uao.viewmodel.CustCoapplicantDocumentViewModel;

/**
 * The identity documents of a co-applicant. A step that returns OK closes this screen with OK too.
 */
public class CustCoApplicantDocumentActivity extends CommonActivity {
    private ActivityCustCoApplicantDocumentBinding binding;
    private CustCoapplicantDocumentViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_co_applicant_document);
        showBack();
        showTitle(getString(R.string.lang_coapplicant_documents));
        // The same instance survives configuration changes for this activity.
        viewModel = ViewModelProviders.of(this).get(CustCoapplicantDocumentViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        // observeCommon is given the view model only after the binding is set up.
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is ignored; an OK from any started screen closes this one.
        if (resultCode == RESULT_OK) {
            allowFinish();
        }
    }
}
