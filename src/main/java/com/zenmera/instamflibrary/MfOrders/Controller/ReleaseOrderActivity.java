/*
 * Opens the release-order confirmation for the holding passed in the intent. onCreate reads the
 * MFReportModel, shows its scheme name and picks a route: demat holdings and holdings without a
 * folio number go straight to OrderConfirmationFragment with empty contact details, while the rest
 * first look up a stored id through loadOrderNumber and fetch contact details with
 * NomineeInfoTask. AppConfig's configuration is reapplied on create, on resume and on every
 * configuration change.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.mf.form.HoldingForm;
import app.mf.redeem.ReleaseOrderResponse;
import app.nominee2.NomineeInfoTask;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.Iterator;

public class ReleaseOrderActivity extends BaseActivity {
    MFReportModel reportModel;
    String folioNumber;
    String orderNumber;
    TextView transactionTypeView;

    // Looks up the stored folio matching the current folio number and keeps its id
    private void loadOrderNumber() {
        // Resets to "0" first, so with no stored folios or no case-insensitive match
        // NomineeInfoTask receives "0"; the first match wins.
        this.orderNumber = "0";
        if (!TextUtils.isEmpty(this.folioNumber) && !this.folioNumber.equalsIgnoreCase("0")) {
            SharedPrefs prefs = SharedPrefs.getInstance(this);
            ArrayList<MFFolioOrderModel> folioDetailModels = prefs.getFolioDetails();
            if (folioDetailModels != null && folioDetailModels.size() > 0) {
                Iterator<MFFolioOrderModel> it = folioDetailModels.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MFFolioOrderModel folioDetail = it.next();
                    if (folioDetail.getFolioNo().equalsIgnoreCase(this.folioNumber)) {
                        this.orderNumber = folioDetail.getSchemeId();
                        break;
                    }
                }
            }
        }
    }

    private void showReleaseFragment(String folioMobNo, String folioEmailId) {
        Bundle args = new Bundle();
        // The fragment gets isReleaseOrder set to true, the report model and the two contact
        // strings; the demat and no-folio routes pass empty strings for the contacts.
        args.putBoolean("isReleaseOrder", true);
        args.putParcelable("mFReportModel", this.reportModel);
        args.putString("folioMobNo", folioMobNo);
        args.putString("folioEmailId", folioEmailId);
        OrderConfirmationFragment confirmationFragment = new OrderConfirmationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        confirmationFragment.setArguments(args);
        transaction.replace(ResourceIds.mainContainer, confirmationFragment);
        // commitAllowingStateLoss lets this run from the asynchronous nominee callback even after
        // the activity's state has been saved, where commit() would throw; the transaction may
        // then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig config = AppConfig.getInstance();
        // Passes a copy of newConfig, so whatever applyConfiguration does to it leaves the
        // framework's object untouched.
        config.applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig config = AppConfig.getInstance();
        config.applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(LayoutRes.activity_release_order);
        setupToolbar2(ResourceIds.app_bar);
        setTitle("RELEASE ORDER");
        // The intent must carry reportModel: it is dereferenced right away for the scheme name
        // with no null check.
        this.reportModel = (MFReportModel) getIntent().getParcelableExtra("reportModel");
        this.transactionTypeView = (TextView) findViewById(ResourceIds.tvTransactionType);
        TextView schemeNameTV = (TextView) findViewById(ResourceIds.schemeNameTV);
        schemeNameTV.setText(this.reportModel.schemeName);
        // Demat holdings skip the folio lookup and the network call entirely.
        if (this.reportModel.holdingMode == HoldingForm.DEMAT) {
            showReleaseFragment("", "");
            return;
        }
        if (TextUtils.isEmpty(this.reportModel.folioNo)) {
            // An empty folio number is normalised to "0", which the next check treats as no folio.
            this.folioNumber = "0";
        } else {
            this.folioNumber = this.reportModel.folioNo;
        }
        if (!this.folioNumber.equalsIgnoreCase("0")) {
            loadOrderNumber();
            // The progress indicator shown here is hidden in both NomineeInfoTask callbacks, so
            // each path must keep its hideProgress call.
            AppConfig.getInstance().showProgress(this, false);
            new NomineeInfoTask(this, this.folioNumber, this.orderNumber, new NomineeInfoTask.NomineeCallback() {

                @Override
                public void onError() {
                    AppConfig config = AppConfig.getInstance();
                    config.hideProgress();
                    Toast.makeText(ReleaseOrderActivity.this, "Something went wrong. Please try again later", Toast.LENGTH_SHORT).show();
                    // On failure the activity closes instead of showing the fragment without
                    // contacts.
                    ReleaseOrderActivity.this.finish();
                }

                @Override
                public void onNomineeLoaded(String folioMobNo, String folioEmailId, String nominee2Name, ReleaseOrderResponse info) {
                    AppConfig config = AppConfig.getInstance();
                    config.hideProgress();
                    // Uses mobileNo and emailId from the ReleaseOrderResponse, not the folioMobNo
                    // and folioEmailId callback arguments.
                    ReleaseOrderActivity.this.showReleaseFragment(info.mobileNo, info.emailId);
                }
            }).start();
            return;
        }
        showReleaseFragment("", "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static screenActive flag when this screen is destroyed.
        AppConfig.screenActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig config = AppConfig.getInstance();
        config.applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
