package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import app.order2.OrderSide;
import broadcast.LocalBroadcastHelper;
import trading.TradeRecord;

/**
 * The scrip search screen: one page per segment search (all exchanges, NSE/BSE equity,
 * derivatives, commodity, currency). The footer, the drawer, the home tiles and the market watch open it; "tabToOpen"
 * names the segment (EQUITY 0, DERIVATIVES 1, MUTUAL FUNDS 2, CURRENCY 3, COMMODITY 4) and
 * "MARKETWATCH" the watch list a pick is added to. In a picking mode a chosen scrip goes back to
 * the opener under "ISCRIP_OBJECT". A page's strike opener hands its contract here, and the strikes
 * of that contract are shown over the pages.
 */
public class ScripSearchActivity extends BaseActivity implements ScripSearchHelper.ScripListener {

    public static final int PAGE_ALL = 0;
    public static final int PAGE_EQUITY = 1;
    public static final int PAGE_DERIVATIVES = 2;
    public static final int PAGE_COMMODITY = 3;
    public static final int PAGE_CURRENCY = 4;

    /** The derivative page opens on NIFTY instead of an empty list. */
    public static boolean selectDefaultIndex = true;
    /** The currency page opens on USDINR instead of an empty list. */
    public static boolean showUsdDefault = true;

    private static ScripSearchFragment activeFragment;
    private static QuoteSearchEquityFragment equityFragment;
    private static DerivativeSearchFragment derivativeFragment;
    private static QuoteSearchCurrencyFragment currencyFragment;

    public ViewPager viewPager;
    public boolean currencyTab;
    public boolean isPickerMode;
    public boolean selectionMode;
    public boolean isScripSelectionMode;
    public boolean vallaTia;
    public boolean loadMarketWatch;
    public String marketWatchName;

    public static void setActiveFragment(ScripSearchFragment fragment) {
        activeFragment = fragment;
    }

    public static void registerEquityFragment(QuoteSearchEquityFragment fragment) {
        equityFragment = fragment;
    }

    public static void setDerivativeFragment(DerivativeSearchFragment fragment) {
        derivativeFragment = fragment;
    }

    public static void refreshSearchFragment(QuoteSearchCurrencyFragment fragment) {
        currencyFragment = fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (handedToMfSearch(getIntent())) return;
        setContentView(R.layout.activity_scrip_search);
        setTitle(getString(R.string.scrip_search_title));
        viewPager = findViewById(R.id.viewPager);
        TabLayout tabs = findViewById(R.id.tabLayout);
        readModes(getIntent());
        viewPager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));
        viewPager.setOffscreenPageLimit(4);
        tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetPage(position);
                showSwitches(position);
            }
        });
        for (int id : new int[]{R.id.switchNse, R.id.switchBse, R.id.switchFuture, R.id.switchCall, R.id.switchPut}) {
            findViewById(id).setOnClickListener(v -> onSwitch(Byte.parseByte((String) v.getTag())));
        }
        viewPager.setCurrentItem(pageFor(getIntent()));
        showSwitches(viewPager.getCurrentItem());
        // The opening page's selection comes before the pages exist: it starts fresh once they are laid out.
        viewPager.post(() -> resetPage(viewPager.getCurrentItem()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScripSearchHelper.setListener(this);
    }

    /** The strike grid of the contract a page's strike opener was pressed for, under "order". */
    @Override
    public void onScripSelected(TradeRecord order) {
        Bundle args = new Bundle();
        args.putSerializable("order", order);
        StrikePriceFragment fragment = new StrikePriceFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).addToBackStack(null).commit();
    }

    /** The strike grid sets its own title; Back from it shows the search's again. */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTitle(getString(R.string.scrip_search_title));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (handedToMfSearch(intent)) return;
        readModes(intent);
        int page = pageFor(intent);
        if (viewPager.getCurrentItem() == page) {
            resetPage(page);
        } else {
            viewPager.setCurrentItem(page);
        }
    }

    private void readModes(Intent intent) {
        isPickerMode = intent.getBooleanExtra("isPickerMode", false);
        selectionMode = intent.getBooleanExtra("selectionMode", isPickerMode);
        isScripSelectionMode = intent.getBooleanExtra("isScripSelectionMode", isPickerMode);
        // Smart execution's "add contract" opens this screen with smartExecOrderPending set.
        vallaTia = intent.getBooleanExtra("vallaTia", MyApplication.getInstance().smartExecOrderPending);
        currencyTab = intent.getBooleanExtra("currencyTab", false);
        marketWatchName = intent.getStringExtra("MARKETWATCH");
        loadMarketWatch = marketWatchName != null;
    }

    /** The mutual-fund tab (2) is the MF scheme search, a screen of its own: this one hands over to it. */
    private boolean handedToMfSearch(Intent intent) {
        if (intent.getIntExtra("tabToOpen", -1) != 2) return false;
        startActivity(new Intent(this, CydeLixActivity.class));
        finish();
        return true;
    }

    /** The page of the segment in "tabToOpen"; no segment opens the all-scrips search. */
    private static int pageFor(Intent intent) {
        switch (intent.getIntExtra("tabToOpen", -1)) {
            case 0: return PAGE_EQUITY;
            case 1: return PAGE_DERIVATIVES;
            case 3: return PAGE_CURRENCY;
            case 4: return PAGE_COMMODITY;
            default: return PAGE_ALL;
        }
    }

    /** A page shown again starts a fresh search and registers itself as the live one. */
    private void resetPage(int position) {
        switch (position) {
            case PAGE_EQUITY:
                if (equityFragment != null) equityFragment.onContextReset(this);
                break;
            case PAGE_DERIVATIVES:
                if (derivativeFragment != null) derivativeFragment.resetForExchange(this);
                // The page loads only its underlying's rows; the NSE code its switch is reset to (showSwitches) asks for their prices.
                if (derivativeFragment != null && derivativeFragment.getActivity() == this) derivativeFragment.onByteSelected((byte) 1);
                break;
            case PAGE_CURRENCY:
                if (currencyFragment != null) currencyFragment.refreshFromActivity();
                break;
            case PAGE_COMMODITY:
                if (activeFragment != null) activeFragment.resetSearch(this);
                break;
            default:
                break;
        }
    }

    /** The switches a page has: exchange on equity, derivatives and currency; contract type on derivatives, currency and commodity. A page shown again starts on NSE. */
    private void showSwitches(int page) {
        RadioGroup exchangeSwitch = findViewById(R.id.exchangeSwitch);
        exchangeSwitch.setVisibility(page == PAGE_EQUITY || page == PAGE_DERIVATIVES || page == PAGE_CURRENCY ? View.VISIBLE : View.GONE);
        exchangeSwitch.check(R.id.switchNse);
        findViewById(R.id.contractSwitch).setVisibility(page == PAGE_DERIVATIVES || page == PAGE_CURRENCY || page == PAGE_COMMODITY ? View.VISIBLE : View.GONE);
    }

    /** A switch's code (1 NSE, 2 BSE, 3 call, 4 put, 6 future) goes to the page shown. */
    private void onSwitch(byte code) {
        switch (viewPager.getCurrentItem()) {
            case PAGE_EQUITY: if (equityFragment != null) equityFragment.onByteSelected(code); break;
            case PAGE_DERIVATIVES: if (derivativeFragment != null) derivativeFragment.onByteSelected(code); break;
            case PAGE_CURRENCY: if (currencyFragment != null) currencyFragment.onByteSelected(code); break;
            case PAGE_COMMODITY: if (activeFragment != null) activeFragment.onByteSelected(code); break;
            default: break;
        }
    }

    /** Hands the picked scrip back to the opener. */
    public void onScripSelected(IScrip scrip) {
        Intent data = new Intent();
        data.putExtra("ISCRIP_OBJECT", scrip);
        setResult(RESULT_OK, data);
        finish();
    }

    /** A smart execution pick opens the order window, which hands its order back as 1002. */
    public void selectScrip(IScrip scrip) {
        Intent intent = new Intent(this, OrderMainActivity.class);
        intent.putExtra("Iscrip", scrip);
        intent.putExtra("isFromVallaTia", true);
        intent.putExtra("BuySellType", OrderSide.BUY.toString());
        startActivityForResult(intent, 1002);
        MyApplication.getInstance().smartExecOrderPending = false;
    }

    /** The order window's 1002 goes to VallaTiaActivity as SMART_EXEC_SEARCH, which adds the row. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == 1002 && data != null) {
            LocalBroadcastHelper.getInstance(this).sendBroadcast(new Intent("SMART_EXEC_SEARCH").putExtras(data));
            finish();
        }
    }

    private class SearchPagerAdapter extends FragmentPagerAdapter {

        SearchPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_EQUITY: {
                    QuoteSearchEquityFragment fragment = new QuoteSearchEquityFragment(false);
                    equityFragment = fragment;
                    return fragment;
                }
                case PAGE_DERIVATIVES: {
                    DerivativeSearchFragment fragment = new DerivativeSearchFragment();
                    derivativeFragment = fragment;
                    return fragment;
                }
                case PAGE_CURRENCY: {
                    QuoteSearchCurrencyFragment fragment = new QuoteSearchCurrencyFragment();
                    currencyFragment = fragment;
                    return fragment;
                }
                case PAGE_COMMODITY: {
                    ScripSearchFragment fragment = new ScripSearchFragment();
                    activeFragment = fragment;
                    return fragment;
                }
                default:
                    return new QuoteSearchEquityFragment(true);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getStringArray(R.array.scrip_search_tabs)[position];
        }
    }
}
