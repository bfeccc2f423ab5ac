package com.zenmera.instamflibrary.MfOrders.Controller;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;

import app.codec.AppConfig;
import app.mf.redeem.MFRedeemOrderFragment;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.torraro.TorraRoOrderFragment;
import app.util.ErrorReporter;
import app.util.ThemeManager;

/**
 * Hosts the orders on a scheme already held: "orderType" 2 opens the redeem holdings list, 3 the
 * switch-out holdings list. The scheme comes as the "Scheme Details" extra and reaches the list
 * as "Selected Scheme". Each later step (details, switch-in search, confirmation) is shown with
 * showFragment and left with back, all in orderFragmentContainer, where the switch-in search looks
 * for itself.
 */
public class MFAdditionalOrderActivity extends BaseActivity {

    static final int REDEEM = 2;
    static final int SWITCH = 3;

    /**
     * Set by the fund details screen when a switch-in scheme was picked there; the switch-in
     * search then opens its details as soon as it resumes, and clears the flag.
     */
    public boolean initialized = false;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_one_click_sip_order);
        setMarketStatusVisible(false);
        setupToolbar2(ResourceIds.app_bar);

        int orderType = getIntent().getIntExtra("orderType", REDEEM);
        Fragment list = createList(orderType);
        if (list == null) {
            new ErrorReporter(this).logHandledError("", "Mandatory", "orderType " + orderType, getClass().getSimpleName());
            finish();
            return;
        }
        title = orderType == SWITCH ? "SWITCH" : "REDEEM";
        setTitle(title);
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putParcelable("Selected Scheme", getIntent().getParcelableExtra("Scheme Details"));
            list.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(ResourceIds.orderFragmentContainer, list).commit();
        }
    }

    /** The first screen for an order type, null for a type this screen does not take. */
    static Fragment createList(int orderType) {
        if (orderType == REDEEM) {
            return new MFRedeemOrderFragment();
        } else if (orderType == SWITCH) {
            return new TorraRoOrderFragment();
        }
        return null;
    }

    /** Shows the next step of the order over the current one. */
    public void showFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(ResourceIds.orderFragmentContainer, fragment);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            if (fm.getBackStackEntryCount() == 1) {
                setTitle(title);
            }
        } else {
            finish();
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
