/*
 * Shows a dashboard for one market segment as a tab bar with an indices tab and a "Market Stats"
 * tab; each tab swaps a child fragment into dashboardContainer. For CURRENCY it shows no tabs and
 * puts the currency indices fragment there directly. forSegment caches one instance in a static
 * field. onCreate reads the segment and starting tab from the arguments and registers a local
 * receiver on "dashboardHomeTabs" that can switch tabs later. onCreateView builds the tabs and
 * selects the starting one. IndicesFragment children that get fresh arguments are tracked
 * statically, so resetInstances can unregister their receivers and drop the cached instance.
 */
package app.dashboard2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;

import app.util.LogHelper;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.movers.DetailedMarketMoversFragment;

import java.util.ArrayList;

public class DashboardHomeFragment extends Fragment {

    /**
     * Shared by all callers of forSegment until resetInstances sets it back to null.
     */
    private static DashboardHomeFragment instance;

    private BroadcastReceiver receiver;
    private LocalBroadcastManager broadcastManager;
    private CustomTabLayout tabLayout;
    /**
     * Static, so it outlives any single host instance; it holds only IndicesFragment children that
     * showChildFragment gave a new arguments bundle.
     */
    private static ArrayList<IndicesFragment> fragmentList = new ArrayList<>();
    String segment;
    /**
     * Tab selected when the view is built: 0 is the indices tab, 1 is Market Stats, and there are
     * only two tabs.
     */
    private int selectedTabPos = 0;
    /**
     * Last tab index received through the "dashboardHomeTabs" broadcast.
     */
    private int selectedTab = 0;

    /**
     * Reuses the cached instance only when its segment matches exactly (case-sensitive); otherwise
     * it replaces the cache. For example, cached "EQUITY" then a call for "COMMODITY" builds a new
     * instance, and a later "EQUITY" call builds another one. The segment is written to the field,
     * not to the arguments.
     */
    public static DashboardHomeFragment forSegment(String segment) {
        if (instance == null) {
            instance = new DashboardHomeFragment();
            instance.segment = segment;

        } else if (!instance.segment.equals(segment)) {
            instance = new DashboardHomeFragment();
            instance.segment = segment;
        }

        return instance;
    }

    /**
     * Does nothing when detached. Fragments are compared by class name, ignoring case. A different
     * class already in the container is popped off the back stack before the replace. The same
     * class means nothing is done, so the fragment already shown is kept.
     */
    private void showChildFragment(Fragment fragment) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.dashboardContainer);

        boolean fragmentAlreadyAdded = false;

        if (existing != null && !fragment.getClass().getName().equalsIgnoreCase(existing.getClass().getName()))
            getChildFragmentManager().popBackStackImmediate();
        else if (existing != null && fragment.getClass().getName().equalsIgnoreCase(existing.getClass().getName()))
            fragmentAlreadyAdded = true;

        if (!fragmentAlreadyAdded) {
            // Arguments are set only when absent, so a fragment that already has them keeps its
            // segment and is not added to fragmentList again.
            if (fragment.getArguments() == null) {
                Bundle bundle = new Bundle();
                bundle.putString("segment", segment);

                fragment.setArguments(bundle);
                if (fragment instanceof IndicesFragment) {
                    fragmentList.add((IndicesFragment) fragment);
                }
            }

            // The back-stack entry is what the next popBackStackImmediate removes when a different
            // child class is shown; commitAllowingStateLoss lets the commit go through even after
            // state was saved.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.dashboardContainer, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Each tracked IndicesFragment unregisters its receiver before the list is emptied; clearing
     * instance forces the next forSegment call to build a new fragment.
     */
    public static void resetInstances() {
        if (fragmentList != null) {
            for (IndicesFragment fragment : fragmentList) {
                if (fragment != null) {
                    fragment.unregisterReceiver();
                }
            }
            fragmentList.clear();
        }
        if (instance != null) {
            instance = null;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("segment")) {
                segment = bundle.getString("segment");
            }
            if (bundle.containsKey("selectedTabPos")) {
                selectedTabPos = bundle.getInt("selectedTabPos");
            }
            // Opening tab 1 needs openMktMover 0 for EQUITY, or 1 for DERIVATIVES or COMMODITY.
            // Without the key the tab falls back to any selectedTabPos that was passed, else 0.
            if (bundle.containsKey("openMktMover")) {
              if (bundle.getInt("openMktMover") == 0 && segment.equalsIgnoreCase("EQUITY")) {
                selectedTabPos = 1;
              } else if (bundle.getInt("openMktMover") == 1 && segment.equalsIgnoreCase("DERIVATIVES")) {
                selectedTabPos = 1;
              }
              else if (bundle.getInt("openMktMover") == 1 && segment.equalsIgnoreCase("COMMODITY")) {
                selectedTabPos = 1;
              }
            } else {
                selectedTabPos = bundle.getInt("selectedTabPos", 0);
            }


        }

        /*  broadcast receiver for changing tab fragment containers*/


        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The tab index is stored every time, but it is applied only once the tab bar has
                // tabs and the current tab is not 0; while the indices tab shows, the value is
                // kept but not used.
                Bundle bundle= intent.getExtras();
                if(bundle.containsKey("selectedTab"))
                    selectedTab=bundle.getInt("selectedTab");


                if(tabLayout!=null && tabLayout.getSelectedTabPosition()!=0&&tabLayout.getTabCount()>0) {
                    LogHelper.logInfo("abc","segment "+segment);
                    TabLayout.Tab tab=tabLayout.getTabAt(selectedTab);
                    if(tab!=null)
                        tab.select();

                }

            }

        };
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // view is destroyed and rebuilt.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(receiver, new IntentFilter("dashboardHomeTabs"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard_home, container, false);

        tabLayout =  rootView.findViewById(R.id.indicesTabs);

        ArrayList<String> titleList = new ArrayList<>();

        // Non-currency segments get two titles: the first depends on the segment ("Index
        // Derivatives", "Markets" or "Indices") and the second is always "Market Stats".
        if (!segment.equalsIgnoreCase("CURRENCY")) {
          if (segment.equalsIgnoreCase("DERIVATIVES"))
            titleList.add("Index Derivatives");
          else if (segment.equalsIgnoreCase("COMMODITY"))
            titleList.add("Markets");
          else
            titleList.add("Indices");

          titleList.add("Market Stats");
        } else {
          showChildFragment(IndicesFragment.getInstance("CURRENCY"));
        }

        for (final String title : titleList) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        if (titleList.size() > 0) {
            tabLayout.setup(titleList, false);

            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);


            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions follow titleList order, so 0 is the segment's indices tab and 1 is
                    // Market Stats.
                    int pos = tab.getPosition();
                    switch (pos) {
                        case 0:
                            // The cast requires the host activity to be MainActivity.
                            getActivity().setTitle("overview");
                            ((MainActivity) getActivity()).isHomeOverviewShown = false;

                            // Only the segment that AppConfig reports as first sends the
                            // "indicesSegment" broadcast before the indices child is shown.
                            if(segment.equalsIgnoreCase(AppConfig.getInstance().getFirstSegment())) {
                                    Intent segmentIntent = new Intent();
                                    segmentIntent.setAction("indicesSegment");
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(segmentIntent);

                            }
                            showChildFragment(IndicesFragment.getInstance(segment));
                            break;
                        case 1:

                            // The title comes from AppHelper2's top-gainers option only for the
                            // first segment; other segments show "overview".
                            if (segment.equalsIgnoreCase(AppConfig.getInstance().getFirstSegment())) {
                                String title = AppHelper2.getInstance().getTopGainersOption(getActivity(), segment);
                                getActivity().setTitle(title);
                            } else {
                                getActivity().setTitle("overview");
                            }
                            // A new instance is created on each selection; it receives the segment
                            // in showChildFragment, and it replaces nothing when a movers fragment
                            // is already showing.
                            showChildFragment(new DetailedMarketMoversFragment());
                            break;

                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // Reselecting tab 1 does nothing; tab 0 falls into showChildFragment's
                    // same-class check when an indices child is already shown.
                    if (tab.getPosition() == 0) {
                        showChildFragment(IndicesFragment.getInstance(segment));
                    }
                }


            });

            tabLayout.setVisibility(View.VISIBLE);

            // selectedTabPos must be 0 or 1 here, because only two tabs exist. Selecting it after
            // the listener is attached is what first puts a child in the container.
            tabLayout.getTabAt(selectedTabPos).select();
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // receiver is set in every onCreate, so this pairs with the registration there.
        if (receiver != null)
            broadcastManager.unregisterReceiver(receiver);
    }
}
