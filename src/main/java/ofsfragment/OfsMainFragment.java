/*
 * Builds a two-tab screen, Dashboard and Reports, and loads a fresh OfsListFragment into
 * frameContent each time a tab is selected or reselected, with ipoType 0 or 1 in its arguments.
 * onCreateView creates the tabs, attaches the listener and then asks for tab 0 through selectTab,
 * which delays the selection by 100 ms.
 */
package ofsfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.OFS.controller.OfsListFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;

/**
 * Hosts the Dashboard and Reports tabs of the OFS screen. Each selection, or reselection, puts a
 * new OfsListFragment into frameContent with "ipoType" 0 (dashboard) or 1 (reports); the list
 * calls selectTab and tabLayout back to switch tabs after a bid.
 */
public class OfsMainFragment extends Fragment {
    public CustomTabLayout tabLayout;
    private View rootView;

    private void showTab(TabLayout.Tab tab) {
        OfsListFragment listFragment = new OfsListFragment();
        Bundle bundle = new Bundle();
        // Position 0 gives ipoType 0; any other position gives 1.
        bundle.putByte("ipoType", (byte) (tab.getPosition() == 0 ? 0 : 1));
        listFragment.setArguments(bundle);
        // A failed transaction, such as a commit after the state has been saved, is logged, and
        // the analytics event for that tab is then skipped.
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.frameContent, listFragment);
            transaction.commit();
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getOfsData(tab.getText().toString()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items put there by other fragments, so only the market status menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_market_status, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        rootView = inflater.inflate(R.layout.fragment_ofs_main, container, false);
        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.ipoTabs);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("Dashboard");
        titles.add("Reports");
        for (String title : titles) tabLayout.addTab(tabLayout.newTab().setText(title));
        tabLayout.setup(titles, false);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // TabLayout selects the first added tab on its own before this listener exists, so that
        // selection loads nothing; the later select of tab 0 arrives as a reselection, which also
        // loads the list.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                showTab(tab);
            }
        });
        // Loads the first list; without it the screen would open empty.
        selectTab(0);
        return rootView;
    }

    /** Selects the tab 100 ms later on the tab layout's queue; nothing before the view exists. */
    public void selectTab(final int index) {
        if (tabLayout != null) {
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // index must be 0 or 1, the positions of the two tabs added in onCreateView.
                    tabLayout.getTabAt(index).select();
                }
            }, 100);
        }
    }
}
