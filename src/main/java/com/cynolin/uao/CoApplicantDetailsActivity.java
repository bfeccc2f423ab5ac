/*
 * Binds CoApplicantViewModel to the layout, first handing it the party and applicant IDs from the
 * intent when they are present. A network success closes the screen; an error removes the progress
 * dialog and shows the message. An OK result from a screen started here closes it too.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.databinding.ActivityCoApplicantDetailsBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.viewmodel.CoApplicantViewModel;

/**
 * The details of one co-applicant. A step that returns OK closes this screen with OK too.
 */
public class CoApplicantDetailsActivity extends CommonActivity implements INetworkListener {
    /**
     * Int extra; when absent, the view model's ID is left untouched rather than set to 0.
     */
    public static final String EXTRA_APPLICANT_ID = "extra_applicant_id";
    /**
     * Int extra; read only when present, so a missing value never overwrites the view model's
     * party ID with the default 0.
     */
    public static final String EXTRA_PARTY_ID = "extra_party_id";

    private ActivityCoApplicantDetailsBinding binding;
    private CoApplicantViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_co_applicant_details);
        showBack();
        showTitle(getString(R.string.lang_coapplicant_details));
        viewModel = ViewModelProviders.of(this).get(CoApplicantViewModel.class);
        // The listener is set before the IDs so that whatever the view model does next can already
        // report back.
        viewModel.setNetworkListener(this);
        // The party and applicant the documents step registered, for the details to complete.
        if (getIntent().hasExtra(EXTRA_PARTY_ID)) viewModel.setPartyID(getIntent().getIntExtra(EXTRA_PARTY_ID, 0));
        // The hasExtra check is what keeps 0 out; getIntExtra alone would return 0 for a missing
        // key.
        if (getIntent().hasExtra(EXTRA_APPLICANT_ID)) viewModel.setID(getIntent().getIntExtra(EXTRA_APPLICANT_ID, 0));
        binding.setItem(viewModel);
        // Needed for LiveData bound in the layout to update the views.
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; only RESULT_OK matters.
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
