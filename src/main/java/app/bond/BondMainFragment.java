/*
 * Hosts the bond screen: two tabs, Dashboard and Reports, above a content area whose child
 * fragment is replaced each time a tab is selected or reselected. onCreateView inflates the layout
 * and calls setupTabs, which adds the tabs, attaches the listener and asks selectTab to pick tab 0
 * after a 100 ms delay. The first content therefore loads through the same listener path as a tap.
 * Each tab change loads a new BondDashboardFragment, whose ipoType argument tells it which tab it
 * serves, and records an analytics event named after the tab.
 */
package app.bond;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import container.TabHostFragment;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;

public class BondMainFragment extends Fragment {
    /**
     * Null until setupTabs runs from onCreateView; selectTab does nothing while it is null.
     */
    public CustomTabLayout tabLayout;
    private View rootView;
    TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Any exception from tracking is logged and swallowed, so a tracking failure does not stop
     * navigation.
     */
    private void openScreen(String tabName) {
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getOfsData(tabName));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Replaces whatever sits in frameContent with the given fragment. A failing commit, such as
     * one made after the state is saved, is logged instead of thrown.
     */
    private void showChildFragment(Fragment fragment) {
        try {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.frameContent, fragment);
            transaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void setupTabs(final int tabToSelect) {
        this.tabLayout = (CustomTabLayout) this.rootView.findViewById(R.id.ipoTabs);
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Dashboard"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("Reports"));
        ArrayList titles = new ArrayList();
        titles.add("Dashboard");
        titles.add("Reports");
        // The mode is scrollable during setup and then fixed with fill gravity, so the two tabs
        // end up sharing the full width.
        this.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        this.tabLayout.setup(titles, false);
        this.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        this.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            // A fresh fragment is built on every call, so reselecting a tab reloads it. ipoType is
            // 0 when tab.getPosition() returns 0, and 1 for any other value.
            private void handleTab(TabLayout.Tab tab) {
                Fragment bondDashboardFragment = new BondDashboardFragment();
                Bundle bundle = new Bundle();
                if (tab.getPosition() == 0) {
                    bundle.putByte("ipoType", (byte) 0);
                } else {
                    bundle.putByte("ipoType", (byte) 1);
                }
                bondDashboardFragment.setArguments(bundle);
                BondMainFragment.this.showChildFragment(bondDashboardFragment);
                BondMainFragment.this.openScreen(tab.getText().toString());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleTab(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        };
        this.tabSelectedListener = listener;
        this.tabLayout.addOnTabSelectedListener(listener);
        // Selection is requested after the listener is attached, so it reaches handleTab.
        // Reselecting also calls handleTab, so content loads even if tab 0 was already marked
        // selected when it was added.
        selectTab(tabToSelect);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so that onCreateOptionsMenu below gets called.
        setHasOptionsMenu(true);
        AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
        AppConfig.getInstance().setSelectedTab(-1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first drops items placed by other fragments, so only the market-status menu
        // shows.
        menu.clear();
        menuInflater.inflate(R.menu.menu_market_status, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ThemeManager.applyTheme(getActivity());
        View inflate = layoutInflater.inflate(R.layout.fragment_ofs_main, viewGroup, false);
        this.rootView = inflate;
        setupTabs(0);
        // The title is set to BOND only when the parent is TabHostFragment and its
        // getCurrentPosition() is 2. The screenTitles entry below is recorded in every case and
        // needs the host activity to be a BaseActivity.
        if (getParentFragment() != null && (getParentFragment() instanceof TabHostFragment)) {
            TabHostFragment ipoMainFragment = (TabHostFragment) getParentFragment();
            if (ipoMainFragment.getCurrentPosition() == 2) {
                getActivity().setTitle("BOND");
            }
        }
        ((BaseActivity) getActivity()).pageProperties.put(BondMainFragment.class.getName(), "BOND");
        AppConfig.getInstance().selectMoreItem(getActivity(), 5, true, false, false);
        try {
            // The Dashboard event is logged only when the parent's view pager shows item 1. Any
            // error here is logged rather than breaking view creation.
            if (getParentFragment() != null && (getParentFragment() instanceof TabHostFragment) && ((TabHostFragment) getParentFragment()).viewPager.getCurrentItem() == 1) {
                openScreen("Dashboard");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * tabIndex must be 0 or 1, because getTabAt returns null for any other index and the delayed
     * run would then fail. The selection runs 100 ms later on the UI thread.
     */
    public void selectTab(final int tabIndex) {
        View view = this.tabLayout;
        if (view != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BondMainFragment.this.tabLayout.getTabAt(tabIndex).select();
                }
            }, 100);
        }
    }
}
