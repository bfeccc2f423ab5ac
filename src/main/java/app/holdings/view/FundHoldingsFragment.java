/*
 * Fragment that shows a fund's top holdings or top sectors in one list. It switches between them
 * with either a tab strip or two plain text tabs, chosen by AppConfig.showTabLayout. onResult
 * stores both lists from the map it receives. Each tab change flips the showHoldings/showSectors
 * pair, restyles the tabs and header, then calls refreshList. refreshList first runs
 * updateEmptyState to choose between the list and the empty-message view, then binds a new adapter
 * for the chosen list. The fragment also turns the host activity's swipe-to-refresh on or off
 * depending on whether the list is scrolled to its very top.
 */
package app.holdings.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.FundDetails.Controller.FundDetailsHomeActivity;

import app.codec.AppConfig;
import app.holdings.items.HoldingItem;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.risk.ResultCallback;
import app.util.ErrorReporter;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundHoldingsFragment extends Fragment implements ResultCallback {

    private AppCompatActivity activity;
    /**
     * Every tab handler sets both flags together, so after any of them runs exactly one is true;
     * holdings is the starting view.
     */
    private boolean showHoldings = true, showSectors = false;
    private CustomTextView holdingsTabView, sectorsTabView;
    private ListView listView;
    private TextView emptyListView, holdingHeaderView;
    /**
     * Null until onResult runs; updateEmptyState treats null the same as an empty list.
     */
    private List<HoldingItem> companyHoldings = null;
    private List<HoldingItem> sectorHoldings = null;
    private View rootView = null;
    private final String TAG = FundHoldingsFragment.class.getSimpleName();
    private CustomTabLayout tabLayout;
    private boolean listVisible = true;
    /**
     * Replaced by a new instance on every refresh instead of being updated in place.
     */
    private HoldingsListAdapter adapter;

    @Override
    public void onResult(Object holding) {
        // Unchecked cast: the result must be a HashMap whose values are HoldingItem lists. A
        // missing key yields null, which makes that tab show the empty message.
        HashMap<String, List<HoldingItem>> data = (HashMap<String, List<HoldingItem>>) holding;
        companyHoldings = data.get("COMPANY_HOLDINGS");
        sectorHoldings = data.get("SECTOR_HOLDINGS");
        // If the view has not been created yet, refreshList does nothing and the stored lists wait
        // for a later refreshList call.
        refreshList();
    }

    private void setupTabListeners() {
        try {
            // Must match the branch in initViews that decides which tab widget is visible, so the
            // listeners go on the widget the user can actually see.
            if (AppConfig.getInstance().showTabLayout) {
                tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Positions follow the order the tabs were added in initViews, 0 for
                        // holdings and 1 for sectors; any other position leaves the flags
                        // unchanged and only refreshes.
                        switch (tab.getPosition()) {
                            case 0:
                                showHoldings = true;
                                showSectors = false;
                                // The selected tab gets the orange colour and font style 1, and
                                // the other tab gets the theme text colour and style 0.
                                holdingsTabView.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
                                sectorsTabView.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
                                holdingsTabView.setTextViewFont(getActivity(), 1);
                                sectorsTabView.setTextViewFont(getActivity(), 0);
                                holdingHeaderView.setText(activity.getResources().getString(ResourceIds2.txtNameOfHolding));
                                break;
                            case 1:
                                showSectors = true;
                                showHoldings = false;
                                sectorsTabView.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
                                holdingsTabView.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
                                holdingsTabView.setTextViewFont(getActivity(), 0);
                                sectorsTabView.setTextViewFont(getActivity(), 1);
                                holdingHeaderView.setText(activity.getResources().getString(ResourceIds2.txtNameOfSector));
                                break;
                        }
                        refreshList();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else {
                // Same state changes as tab positions 0 and 1, bound to plain clicks when no tab
                // strip is shown.
                holdingsTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHoldings = true;
                        showSectors = false;
                        holdingsTabView.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
                        sectorsTabView.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
                        holdingsTabView.setTextViewFont(getActivity(), 1);
                        sectorsTabView.setTextViewFont(getActivity(), 0);
                        holdingHeaderView.setText(activity.getResources().getString(ResourceIds2.txtNameOfHolding));
                        refreshList();
                    }
                });
                sectorsTabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSectors = true;
                        showHoldings = false;
                        sectorsTabView.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
                        holdingsTabView.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.appTextStyle));
                        holdingsTabView.setTextViewFont(getActivity(), 0);
                        sectorsTabView.setTextViewFont(getActivity(), 1);
                        holdingHeaderView.setText(activity.getResources().getString(ResourceIds2.txtNameOfSector));
                        refreshList();
                    }
                });
            }

            // Pull-to-refresh on the host activity is enabled only while the list shows its first
            // row fully at the top, so a downward swipe in the middle of the list scrolls it
            // instead of refreshing.
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The cast requires the host to be FundDetailsHomeActivity. Example: with the
                    // first row scrolled up by 20 px its top is -20, so refresh stays off even
                    // though firstVisibleItem is 0.
                    if ((firstVisibleItem == 0) && isListAtTop())
                        ((FundDetailsHomeActivity) getActivity()).swipeRefreshLayout.setEnabled(true);
                    else
                        ((FundDetailsHomeActivity) getActivity()).swipeRefreshLayout.setEnabled(false);
                }

                private boolean isListAtTop() {
                    // A list with no child views counts as being at the top.
                    return listView.getChildCount() == 0 || listView.getChildAt(0).getTop() == 0;
                }
            });

        } catch (Exception ex) {
            // Any failure while wiring the listeners is logged, and the listeners after the
            // failing step stay unset.
            ErrorReporter reporter = new ErrorReporter(activity);
            reporter.logException("handleClickEvents()", "Error", ex, "FundsHoldingsFragment");
        }
    }

    private void initViews() {
        ArrayList<String> tabTitles = new ArrayList<>();
        // The titles are added in this order, which fixes the tab positions read in onTabSelected.
        tabTitles.add(activity.getString(ResourceIds2.txtTopTenHoldings));
        tabTitles.add(activity.getString(ResourceIds2.txtTopTenSectors));
        LinearLayout holdingWithoutTubeLayout = (LinearLayout) rootView.findViewById(ResourceIds.holdingsWithoutTube);
        holdingsTabView = (CustomTextView) rootView.findViewById(ResourceIds.txtTopHoldings);
        sectorsTabView = (CustomTextView) rootView.findViewById(ResourceIds.txtTopSectors);
        listView = (ListView) rootView.findViewById(ResourceIds.listView_Fund_Holdings);
        emptyListView = (TextView) rootView.findViewById(ResourceIds.emptyList);
        holdingHeaderView = (TextView) rootView.findViewById(ResourceIds.name_of_holding_header);
        tabLayout = (CustomTabLayout) rootView.findViewById(ResourceIds.holdingsWithTube);

        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        tabLayout.setup(tabTitles, false);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        if (AppConfig.getInstance().showTabLayout) {
            holdingWithoutTubeLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            holdingWithoutTubeLayout.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }

        // The empty message stays hidden until updateEmptyState finds the chosen list empty.
        emptyListView.setVisibility(View.GONE);
    }

    private void refreshList() {
        // Guards against calls from onResult that arrive before onCreateView has inflated the
        // views.
        if (rootView != null) {
            updateEmptyState();
            // listVisible is set only when the list for the chosen tab is non-empty.
            if (listVisible) {
                if (showHoldings) {
                    // The adapter keeps a reference to the list itself, not a copy.
                    adapter = new HoldingsListAdapter(companyHoldings);
                } else if (showSectors) {
                    adapter = new HoldingsListAdapter(sectorHoldings);
                }
                if (listView != null && adapter != null) {
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Four branches cover each flag with an empty or non-empty list, and both null and size zero
     * count as empty. Example: on the sectors tab with 3 items the third branch runs, sets
     * listVisible true and shows the list. If neither flag is set, nothing changes.
     */
    private void updateEmptyState() {
        if (showHoldings && (companyHoldings == null || companyHoldings.size() <= 0)) {
            if (emptyListView != null) {
                listVisible = false;
                emptyListView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        } else if (showHoldings && companyHoldings != null && companyHoldings.size() > 0) {
            if (listView != null) {
                listVisible = true;
                listView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);
            }
        } else if (showSectors && sectorHoldings != null && sectorHoldings.size() > 0) {
            if (listView != null) {
                listVisible = true;
                listView.setVisibility(View.VISIBLE);
                emptyListView.setVisibility(View.GONE);
            }
        } else if (showSectors && (sectorHoldings == null || sectorHoldings.size() <= 0)) {
            if (emptyListView != null) {
                listVisible = false;
                listView.setVisibility(View.GONE);
                emptyListView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity. This field supplies colours, strings and the
        // adapter's inflater, so it has to be set before onCreateView runs.
        this.activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_funds_holdings, container, false);
        // initViews must run before setupTabListeners, which uses the views it looks up.
        initViews();
        setupTabListeners();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, a click on the holdings tab switches back to the holdings
        // list and refreshes it; the null check skips this before the views exist. In tab-strip
        // mode this class attaches no click listener to that view.
        if (isVisibleToUser && holdingsTabView != null)
            holdingsTabView.performClick();
    }

    /**
     * Binds each HoldingItem's name and net asset text into a row, with alternating row
     * backgrounds.
     */
    private class HoldingsListAdapter extends BaseAdapter {

        List<HoldingItem> items = new ArrayList<>();
        private final LayoutInflater inflater;

        public HoldingsListAdapter(List<HoldingItem> items) {
            this.items = items;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The list passed to the constructor must be non-null, since size() is called on it
            // here.
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            try {
                ViewHolder holder = null;

                // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs
                // only when a row is first inflated.
                if (view == null) {
                    view = inflater.inflate(LayoutRes.single_holdings, viewGroup, false);
                    holder = new ViewHolder();
                    holder.nameView = (TextView) view.findViewById(ResourceIds.holdingsName);
                    holder.netAssetView = (TextView) view.findViewById(ResourceIds.netAsset);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                // The background is set on every call because recycled rows keep their old colour.
                // Theme 0 alternates offWhite2 and whiteColor, and any other theme alternates
                // black and black3; even positions take the first colour. Example: position 3 in
                // theme 0 is odd, so it gets whiteColor.
                if (ThemeManager.currentTheme == 0) {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.offWhite2));
                    } else {
                        view.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.whiteColor));
                    }
                } else {
                    if (position % 2 == 0) {
                        view.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black));
                    } else {
                        view.setBackgroundColor(ContextCompat.getColor(activity, ColorResources.black3));
                    }
                }

                holder.nameView.setText(items.get(position).getName());
                holder.netAssetView.setText(items.get(position).getNetAsset());
            } catch (Exception ex) {
                // Errors are logged and the row is returned as far as it got, which is null if
                // inflation itself failed.
                ErrorReporter reporter = new ErrorReporter(activity);
                reporter.logException("HoldingsListAdapter - getView()", "Error", ex, "FundsHoldingsFragment");
            }
            return view;
        }

        private class ViewHolder {
            TextView nameView, netAssetView;
        }
    }
}
