package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

import java.util.ArrayList;

import app.codec.AppConfig;
import app.folio.FolioOptions;
import app.folio.FolioRecord;
import app.mf.flexi.MFFlexiInvestmentOrderFragment;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.sip.MFSipOrderFragment;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import cydelix.SchemeSearchTask;
import lumpsum.LumpsumOrderFragment;

/**
 * Hosts the purchase forms of one scheme in frame_container: the lumpsum form for FRESH_PURCHASE
 * and ADDITIONAL_PURCHASE, the flexi-invest form for SOP, the SIP form for SIP. The launching intent carries the scheme
 * as "iSchemeObject", the "orderType" value and optionally "isHolding", "isAdditionalPurchase" and
 * "additionalPurchase" (the chosen folio); the forms read the scheme as "iSchemeDetail".
 * The form fragments keep their entries here (storeOrderModel) so a form rebuilt after the
 * confirmation screen shows them again.
 */
public class MFOrderActivity extends BaseActivity {

    /** Draft of the lumpsum form; never null, so the form can rename its folio at once. */
    public FolioOptions lumpsumStore = new FolioOptions();
    /** Draft of the flexi-invest form; never null for the same reason. */
    public FolioRecord userEnteredDataSource = new FolioRecord();
    /** Set after a new or demat folio was chosen: the form then drops the folio it was given. */
    public boolean orderFlag = false;
    public MFFolioOrderModel lumpsumOrderModel;
    public MFFolioOrderModel flexiOrderModel;
    /** Funds available for the order, the launching intent's float extra "amount" (0 if absent). */
    public float amount;
    /** The scheme's risk-o-meter text, filled by loadRiskType; empty until then. */
    public String riskType = "";
    /** True when the scheme's risk is above the investor's profile, so the suitability alert shows. */
    public boolean showSuitabilityPopup = false;
    /** The order type of the confirmation screen on show, 0 while a form is on show. */
    public int currentOrderType = 0;

    private Bundle extras;
    private int orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_one_click_sip_order);
        setMarketStatusVisible(false);
        setupToolbar2(ResourceIds.app_bar);

        extras = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        orderType = extras.getInt("orderType", TransactionType.FRESH_PURCHASE.getValue());
        amount = extras.getFloat("amount", 0f);
        if (extras.containsKey("iSchemeObject")) {
            extras.putParcelable("iSchemeDetail", extras.getParcelable("iSchemeObject"));
        }
        Fragment form = createForm(orderType);
        if (form == null) {
            new ErrorReporter(this).logHandledError("", "Mandatory", "orderType " + orderType, getClass().getSimpleName());
            finish();
            return;
        }
        setTitle(titleFor(orderType, extras.getBoolean("isAdditionalPurchase", false)));
        if (savedInstanceState == null) {
            form.setArguments(extras);
            getSupportFragmentManager().beginTransaction().add(ResourceIds.frame_container, form).commit();
        }
        loadRiskType((ISchemeDetails) extras.getParcelable("iSchemeDetail"));
    }

    /** The form fragment for an order type, null for a type this screen does not take. */
    static Fragment createForm(int orderType) {
        if (orderType == TransactionType.FRESH_PURCHASE.getValue() || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue()) {
            return new LumpsumOrderFragment();
        } else if (orderType == TransactionType.SOP.getValue()) {
            return new MFFlexiInvestmentOrderFragment();
        } else if (orderType == TransactionType.SIP.getValue()) {
            return new MFSipOrderFragment();
        }
        return null;
    }

    static String titleFor(int orderType, boolean isAdditionalPurchase) {
        if (orderType == TransactionType.SOP.getValue()) {
            return "FLEXI-INVEST ORDER";
        } else if (orderType == TransactionType.SIP.getValue()) {
            return "SIP ORDER";
        }
        return isAdditionalPurchase || orderType == TransactionType.ADDITIONAL_PURCHASE.getValue() ? "ADDITIONAL PURCHASE" : "LUMPSUM ORDER";
    }

    /** Shows fragment (the confirmation screen) over the form; back returns to the form. */
    public void showOrderFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.frame_container, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /** Keeps a form's entries: FolioOptions from the lumpsum form, FolioRecord from the flexi form. */
    public void storeOrderModel(TransactionType type, Object model) {
        if (model instanceof FolioOptions) {
            lumpsumStore.copyFrom((FolioOptions) model);
        } else if (model instanceof FolioRecord) {
            userEnteredDataSource.copyFrom((FolioRecord) model);
        }
    }

    /** The confirmation screen of orderType is on show: the toolbar's back arrow leads back to the form. */
    public void updateButtonStates(int orderType) {
        currentOrderType = orderType;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            currentOrderType = 0;
            setTitle(titleFor(orderType, lumpsumStore.isActive()));
            fm.popBackStack();
        } else {
            finish();
        }
    }

    /** Asks the scheme search for the scheme's risk-o-meter; the first result's summary is the risk. */
    private void loadRiskType(ISchemeDetails scheme) {
        if (scheme == null || scheme.getScheme() == null) {
            return;
        }
        try {
            SchemeSearchTask searchTask = new SchemeSearchTask(scheme.getScheme().getSchemeCode(), this);
            searchTask.setRiskMeter(true);
            searchTask.setListener(new SchemeSearchTask.SchemeSearchListener() {
                @Override
                public void onSuccess(ArrayList<SearchResultsModel> list) {
                    if (list != null && list.size() > 0) {
                        riskType = list.get(0).getSummary();
                        ArrayList<String> risks = new ArrayList<>();
                        risks.add(riskType);
                        showSuitabilityPopup = new OrderNomineeHelper().hasHighRiskHolding(risks);
                    }
                }

                @Override
                public void onError(boolean loginProgress) {
                }
            });
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setMarketStatusVisible(true);
    }
}
