/*
 * Shows a modify screen for an existing SIP or flexi order and returns RESULT_OK when the hosted
 * fragment reports completion through OrderListener. onCreate sets up the toolbar, reads the
 * transaction type and report model from the intent, and adds the matching fragment. After a
 * recreate, the framework rebuilds the fragment as a new object without the setter call, so
 * onCreate instead reattaches this activity as its listener. Back pops first and then sets the
 * title for whichever fragment is now showing.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.modifyOrder;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;

import app.codec.AppConfig;
import feedback.SensorHelper;
import app.mf.form.TransactionType;
import app.callbacks.OrderListener;
import app.sip2.FlexiInvestOrderModifyFragment;
import app.sip2.SipOrderModifyFragment;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

public class MFModifyOrderActivity extends BaseActivity implements OrderListener {

    /**
     * Holds the same object as orderData; the cast in getData is what links the two.
     */
    private MFReportModel modifyOrderData;
    FrameLayout fragmentContainer;
    /**
     * Defaults to -1 when the extra is missing. Any value other than SIP's, including -1, takes
     * the flexi branch.
     */
    int transactionType;
    MFSIPorFlexiSummeryReportModel orderData;


    private void showModifyFragment() {
        if (transactionType == TransactionType.SIP.getValue()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            SipOrderModifyFragment fragment = new SipOrderModifyFragment();
            // The listener is set before commit so that the fragment can report completion back to
            // this activity.
            fragment.setPortfolioListener(this);
            Bundle args = new Bundle();
            // The SIP fragment reads the model under the key orderData, while the flexi fragment
            // below reads the same object under the key flexi.
            args.putParcelable("orderData", orderData);
            fragment.setArguments(args);
            // The tag is the class name, which is also the key onBackPressed uses to look up the
            // page title.
            fragmentTransaction.add(ResourceIds.fragmentContainer, fragment, SipOrderModifyFragment.class.getName());
            fragmentTransaction.commit();
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            FlexiInvestOrderModifyFragment fragment = new FlexiInvestOrderModifyFragment();
            fragment.setOrderListener(this);
            Bundle args = new Bundle();
            args.putParcelable("flexi", orderData);
            fragment.setArguments(args);
            fragmentTransaction.add(ResourceIds.fragmentContainer, fragment, FlexiInvestOrderModifyFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    private void getData() {
        try {
            transactionType = getIntent().getIntExtra("transactionType", -1);
            // If the intent has no extras, or the parcelable is not an
            // MFSIPorFlexiSummeryReportModel, the exception is caught and logged. orderData then
            // stays null and the fragment receives a null model.
            modifyOrderData = getIntent().getExtras().getParcelable("modifyOrderData");
            orderData = (MFSIPorFlexiSummeryReportModel) modifyOrderData;

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(MFModifyOrderActivity.this).logException("getData", "Error", e, "MFModifyOrderActivity");
        }

    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, so the lookup below finds the fragment that is showing
        // after the pop.
        super.onBackPressed();
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(ResourceIds.fragmentContainer);
        if (fragment != null) {
            // pageProperties maps fragment class names to titles. A fragment with no entry passes
            // null to setTitle.
            setTitle(pageProperties.get(fragment.getClass().getName()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_mfmodify_order);
        setupToolbar2(ResourceIds.app_bar);
        getData();
        // On first creation the fragment is added; on recreation the restored one only gets its
        // listener back.
        if (savedInstanceState == null) {
            showModifyFragment();
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (restored instanceof SipOrderModifyFragment) {
                ((SipOrderModifyFragment) restored).setPortfolioListener(this);
            } else if (restored instanceof FlexiInvestOrderModifyFragment) {
                ((FlexiInvestOrderModifyFragment) restored).setOrderListener(this);
            }
        }
        // Looked up after the transaction is committed; commit runs asynchronously, so the
        // fragment may not be attached yet.
        fragmentContainer = findViewById(ResourceIds.fragmentContainer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected  void onResume() {
        super.onResume();
        SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    @Override
    public void onOrderComplete() {
        // The result carries an empty intent, so the caller only learns that the modification
        // completed.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
