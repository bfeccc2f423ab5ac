/*
 * Shows three return tables, performance, SIP performance and SIP for month, and switches between
 * them with either a TabLayout or a row of text tabs, chosen by AppConfig.useTabLayout.
 * onCreateView inflates the layout, finds the views, loads data and then attaches tab listeners.
 * Each tab handler sets exactly one of three selection flags and calls refreshAdapters, which
 * builds a fresh adapter over the matching list. Data comes from onResult as a map of three lists,
 * or, when nothing is cached, from rows that hold only period labels, while onHorizontalScroll
 * keeps two SyncHorizontalScrollViews at the same offset.
 */
package returns;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.CustomTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.AppConfig;
import app.risk.ResultCallback;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import model.PerformanceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReturnsFragment extends Fragment implements ResultCallback,
        SyncHorizontalScrollView.OnHorizontalScrollListener, View.OnClickListener {

  private final String TAG = ReturnsFragment.class.getSimpleName();
  private AppCompatActivity activity;
  private CustomTabLayout tabLayout;

  private CustomTextView performanceTab;
  private CustomTextView sipPerformanceTab;
  private CustomTextView sipMonthTab;

  private TextView summaryTab;
  private TextView selfInvTab;
  private TextView neoTab;

  private LinearLayout performanceHeader;

  /**
   * Backing lists for the three tabs. loadReturnsData replaces them wholesale, and they may be
   * null when the cached map lacks a key.
   */
  private List<PerformanceItem> performanceList;
  private List<PerformanceItem> sipPerformanceList;

  private View rootView;
  private ListView listViewReturns, periodsColumn, returnsData;
  /**
   * Last map handed to onResult, keyed by Performance, SIPPerformance and PerformanceForMonth.
   * When it is null or empty, loadReturnsData falls back to period-only rows.
   */
  private HashMap<String, List<PerformanceItem>> cachedReturns = null;
  private HorizontalScrollView returnsScrollView;
  private List<PerformanceItem> monthPerformanceList = null;
  private LinearLayout monthLayout;
  /**
   * Selection flags for the three tabs. Each handler sets exactly one to true, and refreshAdapters
   * checks them in the order performance, SIP, month, so only the first true flag counts.
   */
  private boolean performanceSelected = true;
  private boolean sipSelected = false;
  private boolean monthSelected = false;
  /**
   * Header and body scrollers of the month table, linked both ways through onHorizontalScroll once
   * onCreateView registers this fragment on each.
   */
  private SyncHorizontalScrollView headerScroller;
  private SyncHorizontalScrollView contentScroller;

  /**
   * Keeps adapters from getting a null list: a missing list becomes a new empty one, so getCount
   * returns 0 instead of failing.
   */
  private List<PerformanceItem> orEmpty(List<PerformanceItem> list) {
    return list != null ? list : new ArrayList<PerformanceItem>();
  }

  /**
   * Returns early until the view exists. If the selected list is null, an empty list is shown.
   */
  private void refreshAdapters() {
    // shows the list of the selected tab
    if (rootView == null) return;

    // The performance and SIP tabs share one ListView and header and differ only in their list. A
    // fresh adapter is set on every call rather than updating the old one.
    if (performanceSelected) {
      performanceHeader.setVisibility(View.VISIBLE);
      monthLayout.setVisibility(View.GONE);
      PerformanceAdapter Adapter = new PerformanceAdapter(orEmpty(performanceList));
      listViewReturns.setAdapter(Adapter);
    } else if (sipSelected) {
      performanceHeader.setVisibility(View.VISIBLE);
      monthLayout.setVisibility(View.GONE);
      PerformanceAdapter Adapter = new PerformanceAdapter(orEmpty(sipPerformanceList));
      listViewReturns.setAdapter(Adapter);
    } else if (monthSelected) {
      performanceHeader.setVisibility(View.GONE);
      monthLayout.setVisibility(View.VISIBLE);
      // Both month adapters read the same list, so row i of the period column lines up with row i
      // of the figures column.
      PerformanceMonthAdapter PMAdapter = new PerformanceMonthAdapter(orEmpty(monthPerformanceList));
      PeriodsAdapter pAdapter = new PeriodsAdapter(orEmpty(monthPerformanceList));
      periodsColumn.setAdapter(pAdapter);
      returnsData.setAdapter(PMAdapter);
      //to remove divider from bottom of the last item
      periodsColumn.setFooterDividersEnabled(false);
      returnsData.setFooterDividersEnabled(false);
      // ColorDrawable(0) is a fully transparent colour, so nothing is drawn below the last row
      // when the list is overscrolled.
      periodsColumn.setOverscrollFooter(new ColorDrawable(0));
      returnsData.setOverscrollFooter(new ColorDrawable(0));
    }
  }

  /**
   * Wires one of two tab systems, chosen by AppConfig.useTabLayout: TabLayout positions 0 to 2 in
   * one case, the three CustomTextView tabs in the other. It must run after initViews, because it
   * uses the views found there.
   */
  private void setupTabListeners() {
    try {
      if (AppConfig.getInstance().useTabLayout) {
        tabLayout.setOnTabSelectedListener((TabLayout.BaseOnTabSelectedListener) new TabLayout.OnTabSelectedListener() {

          @Override
          public void onTabSelected(TabLayout.Tab tab) {
            // Positions match the order in which initViews added the tabs. A position outside 0 to
            // 2 changes no flag but still triggers refreshAdapters.
            switch (tab.getPosition()) {
              case 0:
                performanceSelected = true;
                sipSelected = false;
                monthSelected = false;
                // The performance case scrolls returnsScrollView to its left edge and the month
                // case scrolls it to its right edge; the SIP case leaves the scroll position as it
                // is.
                returnsScrollView.fullScroll(View.FOCUS_LEFT);
                selectTab(summaryTab);
                break;
              case 1:
                performanceSelected = false;
                sipSelected = true;
                monthSelected = false;
                selectTab(selfInvTab);
                break;
              case 2:
                performanceSelected = false;
                sipSelected = false;
                monthSelected = true;

                returnsScrollView.fullScroll(View.FOCUS_RIGHT);
                selectTab(neoTab);
                break;
            }
            // Runs for every selected tab, so the list is rebuilt even when no flag changed.
            refreshAdapters();
          }

          @Override
          public void onTabUnselected(TabLayout.Tab tab) {
          }

          @Override
          public void onTabReselected(TabLayout.Tab tab) {
          }

        });
      } else {
        // Text-tab mode. Each listener sets its flag, paints its own tab orange and the others
        // gray1, passes 1 to setTextViewFont for itself and 0 for the rest, then refreshes.
        performanceTab.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            performanceSelected = true;
            sipSelected = false;
            monthSelected = false;
            performanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
            sipPerformanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            sipMonthTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            performanceTab.setTextViewFont(getActivity(), 1);
            sipPerformanceTab.setTextViewFont(getActivity(), 0);
            sipMonthTab.setTextViewFont(getActivity(), 0);
            returnsScrollView.fullScroll(View.FOCUS_LEFT);

            refreshAdapters();
          }
        });

        sipPerformanceTab.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            performanceSelected = false;
            sipSelected = true;
            monthSelected = false;
            sipPerformanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
            performanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            sipMonthTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            performanceTab.setTextViewFont(getActivity(), 0);
            sipPerformanceTab.setTextViewFont(getActivity(), 1);
            sipMonthTab.setTextViewFont(getActivity(), 0);

            refreshAdapters();
          }
        });

        sipMonthTab.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            performanceSelected = false;
            sipSelected = false;
            monthSelected = true;
            sipMonthTab.setTextColor(ContextCompat.getColor(activity, ColorResources.orange));
            sipPerformanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            performanceTab.setTextColor(ContextCompat.getColor(activity, ColorResources.gray1));
            returnsScrollView.fullScroll(View.FOCUS_RIGHT);
            performanceTab.setTextViewFont(getActivity(), 0);
            sipPerformanceTab.setTextViewFont(getActivity(), 0);
            sipMonthTab.setTextViewFont(getActivity(), 1);
            refreshAdapters();
          }

        });
      }
    } catch (Exception ex) {
      // Any exception while wiring listeners is reported and swallowed, and whichever listeners
      // were already set stay in place.
      new ErrorReporter(activity).logException(
              "handleClickEvents()", "Error", ex, "ReturnsFragment");
    }
  }

  /**
   * Looks up every view the rest of the fragment uses, so it must run right after inflation and
   * before loadReturnsData or refreshAdapters. Both tab systems are filled in, and only visibility
   * decides which one the user sees.
   */
  private void initViews() {
    ArrayList<String> returnsTabsList = new ArrayList<>();
    returnsTabsList.add(activity.getString(ResourceIds2.returns_performance));
    returnsTabsList.add(activity.getString(ResourceIds2.returns_sip_performance));
    returnsTabsList.add(activity.getString(ResourceIds2.returns_sip_for_month));

    tabLayout = rootView.findViewById(ResourceIds.headerWithTube);
    LinearLayout headerWithoutTubeLayout = rootView.findViewById(ResourceIds.HeaderWithoutTube);
    HorizontalScrollView hsv = rootView.findViewById(ResourceIds.hsv);
    performanceTab = rootView.findViewById(ResourceIds.performance);
    sipPerformanceTab = rootView.findViewById(ResourceIds.sip_performance);
    sipMonthTab = rootView.findViewById(ResourceIds.sip_month);

    LinearLayout tabsLayout = rootView.findViewById(ResourceIds.layout_returns_tabs);
    summaryTab = rootView.findViewById(ResourceIds.tv_tab_summary);
    selfInvTab = rootView.findViewById(ResourceIds.tv_tab_self_inv);
    neoTab = rootView.findViewById(ResourceIds.tv_tab_neo);
    summaryTab.setOnClickListener(this);
    selfInvTab.setOnClickListener(this);
    neoTab.setOnClickListener(this);

    summaryTab.setText(activity.getString(ResourceIds2.returns_performance));
    selfInvTab.setText(activity.getString(ResourceIds2.returns_sip_performance));
    neoTab.setText(activity.getString(ResourceIds2.returns_sip_for_month));

    // The text pills start with the first tab selected, matching the default performanceSelected
    // flag.
    selectTab(summaryTab);
    // Adds one TabLayout tab per title in the same order as the text pills, so positions 0, 1 and
    // 2 mean performance, SIP and month everywhere.
    for (int itemIndex = 0; itemIndex < returnsTabsList.size(); itemIndex++)
      tabLayout.addTab(tabLayout.newTab().setText(returnsTabsList.get(itemIndex)));

    tabLayout.setup(returnsTabsList, false);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    // When useTabLayout is set, the pill row is shown and the other header and its scroller are
    // hidden; otherwise the reverse.
    if (AppConfig.getInstance().useTabLayout) {
      headerWithoutTubeLayout.setVisibility(View.GONE);
      hsv.setVisibility(View.GONE);
      tabsLayout.setVisibility(View.VISIBLE);
    } else {
      headerWithoutTubeLayout.setVisibility(View.VISIBLE);
      hsv.setVisibility(View.VISIBLE);
      tabsLayout.setVisibility(View.GONE);
    }

    listViewReturns = rootView.findViewById(ResourceIds.listViewReturns);

    periodsColumn = rootView.findViewById(ResourceIds.periodsColumn);
    returnsData = rootView.findViewById(ResourceIds.returnsData);
    // Uses the same id as hsv above, so this field refers to the same scroller that the tab
    // handlers move left or right.
    returnsScrollView = rootView.findViewById(ResourceIds.hsv);
    returnsScrollView.fullScroll(View.FOCUS_LEFT);

    performanceHeader = rootView.findViewById(ResourceIds.return_Performance_header);
    monthLayout = rootView.findViewById(ResourceIds.layoutReturnsMonth);
    // Hidden until refreshAdapters shows it for the month tab.
    monthLayout.setVisibility(View.GONE);

    headerScroller = rootView.findViewById(ResourceIds.HHeaderScroller);
    contentScroller = rootView.findViewById(ResourceIds.HContenetScroller);
  }

  /**
   * Rebuilds the three lists, either from cachedReturns or from a default set, then refreshes the
   * current tab and clicks the performance text tab.
   */
  private void loadReturnsData() {
    try {
      performanceList = new ArrayList<>();
      sipPerformanceList = new ArrayList<>();
      monthPerformanceList = new ArrayList<>();

      // Default set: five rows whose only content is a period string, from txtPeriod_1M through
      // txtPeriod_5Y. The performance tab shows all five, and the SIP and month tabs show the last
      // three.
      if (cachedReturns == null || cachedReturns.size() == 0) {

        PerformanceItem item1 = new PerformanceItem();
        PerformanceItem item2 = new PerformanceItem();
        PerformanceItem item3 = new PerformanceItem();
        PerformanceItem item4 = new PerformanceItem();
        PerformanceItem item5 = new PerformanceItem();

        item1.setPeriod(activity.getResources().getString(ResourceIds2.txtPeriod_1M));
        item2.setPeriod(activity.getResources().getString(ResourceIds2.txtPeriod_3M));
        item3.setPeriod(activity.getResources().getString(ResourceIds2.txtPeriod_1Y));
        item4.setPeriod(activity.getResources().getString(ResourceIds2.txtPeriod_3Y));
        item5.setPeriod(activity.getResources().getString(ResourceIds2.txtPeriod_5Y));

        performanceList.add(0, item1);
        performanceList.add(1, item2);
        performanceList.add(2, item3);
        performanceList.add(3, item4);
        performanceList.add(4, item5);

        // The same item objects sit in all three lists, so any change to item3, item4 or item5
        // shows in every tab.
        sipPerformanceList.add(0, item3);
        sipPerformanceList.add(1, item4);
        sipPerformanceList.add(2, item5);

        monthPerformanceList.add(0, item3);
        monthPerformanceList.add(1, item4);
        monthPerformanceList.add(2, item5);
        refreshAdapters();
      } else {
        // A missing key yields null here, and refreshAdapters then shows an empty table for that
        // tab.
        performanceList = cachedReturns.get("Performance");
        sipPerformanceList = cachedReturns.get("SIPPerformance");
        monthPerformanceList = cachedReturns.get("PerformanceForMonth");
        refreshAdapters();
      }

      // Runs the performance text tab's click listener, which resets the selection to performance.
      // During onCreateView this happens before setupTabListeners, so no listener is attached yet.
      if (performanceTab != null)
        performanceTab.performClick();
    } catch (Exception ex) {
      new ErrorReporter(activity).logException(
              "resetReturnsData()", "Error", ex, "ReturnsFragment");
    }
  }

  /**
   * Styles the three pills by identity. The one equal to textView gets white text and the selected
   * background for its place (left, middle or right); the others get aluminium text and the
   * unselected background. Passing any other view leaves all three unselected.
   */
  public void selectTab(TextView textView) {
    for (TextView tabText : new TextView[]{summaryTab, selfInvTab, neoTab}) {
      if (tabText == textView) {
        tabText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        if (tabText == summaryTab) {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_left_selected));
        } else if (tabText == selfInvTab) {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_middle_selected));
        } else {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_right_selected));
        }
      } else {
        tabText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.aluminium));
        if (tabText == summaryTab) {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_left_unselected));
        } else if (tabText == selfInvTab) {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_middle_unselected));
        } else {
          tabText.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.tab_right_unselected));
        }
      }
    }
  }

  /**
   * Copies the new offset of whichever scroller moved onto the other one; a scroller that is
   * neither of the two is ignored.
   */
  @Override
  public void onHorizontalScroll(SyncHorizontalScrollView horizontalScrollView, int x, int y, int oldX, int oldY) {
    if (horizontalScrollView == headerScroller)
      contentScroller.scrollTo(x, y);
    else if (horizontalScrollView == contentScroller)
      headerScroller.scrollTo(x, y);
  }

  /**
   * The result is taken as the map of three lists. An empty map keeps the lists already shown, and
   * anything else replaces them through loadReturnsData.
   */
  @Override
  public void onResult(Object result) {
    cachedReturns = (HashMap<String, List<PerformanceItem>>) result;
    if (cachedReturns.size() != 0) {
      loadReturnsData();
    }
  }

  /**
   * Stores the host as an AppCompatActivity for string lookups, adapters and error reports; a host
   * of any other type throws ClassCastException here.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.activity = (AppCompatActivity) context;
  }

  /**
   * A pill click restyles the pills and selects the matching TabLayout tab. In tab-layout mode
   * that selection fires onTabSelected, which sets the flags and refreshes the list.
   */
  @Override
  public void onClick(View view) {
    if (view.getId() == ResourceIds.tv_tab_summary) {
      selectTab(summaryTab);
      tabLayout.getTabAt(0).select();
    } else if (view.getId() == ResourceIds.tv_tab_self_inv) {
      selectTab(selfInvTab);
      tabLayout.getTabAt(1).select();
    } else if (view.getId() == ResourceIds.tv_tab_neo) {
      selectTab(neoTab);
      tabLayout.getTabAt(2).select();
    }
  }

  /**
   * Order matters: views are found first, data is loaded and shown, then listeners are attached.
   * An exception at any step is reported, and rootView is returned even if setup stopped partway.
   */
  @Override
  public View onCreateView(LayoutInflater Inflater, ViewGroup Container, Bundle Bundle) {
    try {
      rootView = Inflater.inflate(LayoutRes.fragment_returns, Container, false);
      initViews();
      loadReturnsData();
      setupTabListeners();
      headerScroller.setOnScrollHorizontalView(this);
      contentScroller.setOnScrollHorizontalView(this);
    } catch (Exception e) {
      new ErrorReporter(activity).logException(
              "onCreateView()", "Error", e, "ReturnsFragment");
    }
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

  /**
   * In text-tab mode, the fragment goes back to the performance tab each time it becomes visible
   * to the user.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && !AppConfig.getInstance().useTabLayout && performanceTab != null) {
      performanceTab.performClick();
    }
  }

  /**
   * Adapter for the performance and SIP tabs, with one row per item showing period, fund value and
   * benchmark.
   */
  private class PerformanceAdapter extends BaseAdapter {
    List<PerformanceItem> items = new ArrayList<>();

    /**
     * Uses the attached activity, or falls back to the stored one when getActivity returns null.
     */
    private final Context context = getActivity() == null ? activity : getActivity();
    private final LayoutInflater inflater;

    public PerformanceAdapter(List<PerformanceItem> item) {
      items = item;
      inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    /**
     * A new row is inflated and its three labels are cached in a holder stored as the tag;
     * recycled rows reuse the cached labels.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      try {
        PerformanceHolder holder;
        if (convertView == null) {
          convertView = inflater.inflate(LayoutRes.layout_performance, parent, false);
          holder = new PerformanceHolder();
          holder.periodLabel = convertView.findViewById(ResourceIds.period);
          holder.fundLabel = convertView.findViewById(ResourceIds.fund);
          holder.benchmarkLabel = convertView.findViewById(ResourceIds.benchmark);
          convertView.setTag(holder);
        } else {
          holder = (PerformanceHolder) convertView.getTag();
        }

        // alternating row colours depend on the current theme
        if (ThemeManager.currentTheme == 0) {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.whiteColor));
          }
        } else {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
          }
        }

        holder.periodLabel.setText(items.get(position).getPeriod());
        holder.fundLabel.setText(items.get(position).getFundValue());
        holder.benchmarkLabel.setText(items.get(position).getBenchmark());
      } catch (Exception ex) {
        new ErrorReporter(activity).logException(
                "PerformanceAdapter - getView()", "Error", ex, "ReturnsFragment");
        ExceptionLogger.logException(ex);
      }
      return convertView;
    }
  }

  /**
   * Figures column of the month tab, showing per item the invested amount, the fund value in the
   * maturity label, and the benchmark.
   */
  private class PerformanceMonthAdapter extends BaseAdapter {
    private final Context context = getActivity();
    private final LayoutInflater inflater;

    private List<PerformanceItem> items;

    public PerformanceMonthAdapter(List<PerformanceItem> items) {
      this.items = items;
      inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      try {
        PerformanceMonthHolder holder;
        if (convertView == null) {
          convertView = inflater.inflate(LayoutRes.layout_sip_month, parent, false);
          holder = new PerformanceMonthHolder();
          holder.invAmountLabel = convertView.findViewById(ResourceIds.txtInvAmt);
          holder.maturityAmountLabel = convertView.findViewById(ResourceIds.txtMaturityAmt);
          holder.benchmarkLabel = convertView.findViewById(ResourceIds.txtBenchmark);
          convertView.setTag(holder);
        } else {
          holder = (PerformanceMonthHolder) convertView.getTag();
        }

        if (ThemeManager.currentTheme == 0) {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.offWhite2));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.whiteColor));
          }
        } else {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.black3));
          }
        }

        holder.invAmountLabel.setText(items.get(position).getInvestedAmount());

        holder.maturityAmountLabel.setText(items.get(position).getFundValue());

        holder.benchmarkLabel.setText(items.get(position).getBenchmark());
      } catch (Exception ex) {
        new ErrorReporter(activity).logException(
                "PerformanceMonthAdapter - getView()", "Error", ex, "ReturnsFragment");
      }
      return convertView;
    }
  }

  /**
   * Fixed period column for the month tab, with one label per item and the same row colours as the
   * figures column, so the two columns line up visually.
   */
  private class PeriodsAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<PerformanceItem> items;

    PeriodsAdapter(List<PerformanceItem> items) {
      this.items = items;
      inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      try {
        // Reuses PerformanceHolder but fills only periodLabel; the other two fields stay null for
        // these rows.
        PerformanceHolder holder;
        if (convertView == null) {
          convertView = inflater.inflate(LayoutRes.period_single_row, parent, false);
          holder = new PerformanceHolder();
          holder.periodLabel = convertView.findViewById(ResourceIds.txtPeriod);
          convertView.setTag(holder);
        } else {
          holder = (PerformanceHolder) convertView.getTag();
        }

        if (ThemeManager.currentTheme == 0) {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorResources.offWhite2));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
          }
        } else {
          if (position % 2 == 0) {
            convertView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorResources.black));
          } else {
            convertView.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorResources.black3));
          }
        }

        holder.periodLabel.setText(items.get(position).getPeriod());
      } catch (Exception ex) {
        new ErrorReporter(activity).logException(
                "PeriodsAdapter - getView()", "Error", ex, "ReturnsFragment");
      }
      return convertView;
    }
  }

  /**
   * Cached labels of a month-tab figures row, stored as that row's tag.
   */
  private class PerformanceMonthHolder {
    TextView invAmountLabel;
    TextView maturityAmountLabel;
    TextView benchmarkLabel;
  }

  private class PerformanceHolder {
    TextView periodLabel;
    TextView fundLabel;
    TextView benchmarkLabel;
  }
}
