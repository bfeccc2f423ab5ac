/*
 * Shows offer-for-sale data in one of two modes, held in ipoType: DASHBOARD lists current offers
 * and REPORT lists the user's bids. Each mode can be drawn as RecyclerView cards through the inner
 * OfsAdapter, or as two ListViews side by side (a name column and a data column) whose vertical
 * and horizontal scrolling are kept in step. Data arrives asynchronously through onOfsListLoaded
 * and is stored in ofsModels or in reportModels/filteredReports. refreshAdapters then binds
 * whichever adapters match viewType and ipoType. Row actions open the order form or the cancel
 * sheet after login and session checks, and results from those screens switch tabs in the parent
 * OfsMainFragment.
 */
package com.zenmera.androidsharemobile.OFS.controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.master2.ScripRepository;
import app.order2.OrderStatus;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import feedback.FeedbackUiState;
import market.data.ExchangeDataTask;
import cydelix.ViewType;
import ofsfragment.OfsMainFragment;

import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.OFS.model.OFSReportModel;
import com.zenmera.androidsharemobile.OFS.model.OfsModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OfsListFragment extends Fragment implements OfsOrderManager.OfsCallback, OfsOrderManager.OfsActionListener, OfsReportAdapter.OnOrderActionListener, SyncHorizontalScrollView.OnScrollHorizontalListener {
    /**
     * These two constants are used in three places: as values of ipoType, as the mode switch in
     * onOfsListLoaded, and as the RecyclerView item view type in OfsAdapter.
     */
    private static final byte DASHBOARD = 0;
    private static final byte REPORT = 1;

    private RelativeLayout reportHeader;
    private LinearLayout viewToggleLayout;
    private TextView viewToggleText;
    private RelativeLayout dashboardHeader;
    private ListView dashboardList;
    private IpoNameAdapter scripNameAdapter;
    private OfsDashboardAdapter dashboardAdapter;
    private ListView scripNameList;
    private ListView reportDataList;
    private OfsReportAdapter reportAdapter;

    /**
     * Holds CARDVIEW or LISTVIEW. updateViewToggle resets it to CARDVIEW on every view creation,
     * and the toggle button flips it. It stays null until the first updateViewToggle, and
     * refreshAdapters treats null like LISTVIEW.
     */
    private ViewType viewType;



    /**
     * Dashboard rows. onOfsListLoaded swaps in the callback's list by reference, so the list
     * adapters must be handed the new list through setItems.
     */
    private ArrayList<OfsModel> ofsModels = new ArrayList<>(0);
    /**
     * Full report list. It is reversed in place when it loads and is the source that filterReports
     * narrows.
     */
    private ArrayList<OFSReportModel> reportModels = new ArrayList<>(0);
    /**
     * Starts at -1 and is set from the "ipoType" argument or by loadDashboard/loadReports. While
     * it is -1 it matches neither constant.
     */
    private byte ipoType = -1;
    private SyncHorizontalScrollView headerScroll;
    private SyncHorizontalScrollView dashboardHeaderScroll;
    private SyncHorizontalScrollView dataScroll;
    private View rootView;
    /**
     * The report rows actually shown. Under the "All" filter this is the same list object as
     * reportModels.
     */
    private ArrayList<OFSReportModel> filteredReports = new ArrayList<>(0);
    /**
     * Position in the filter popup's names list, where 0 is "All". It is kept across report
     * reloads so setupFilter can reapply it.
     */
    private int filterIndex = 0;
    private boolean marketOpen;
    private RecyclerView recyclerView;
    private OfsAdapter cardAdapter;
    private CustomTextView filterText;
    private LinearLayout filterLayout;
    private ListPopupWindow filterPopup;
    private CustomTextView noRecordText;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * touchSource is the ListView the finger is currently on and is cleared on ACTION_UP or
     * ACTION_CANCEL. scrollSource is the list whose onScroll positions are copied to the name
     * column.
     */
    private View touchSource;
    private View scrollSource;
    /**
     * Holds SystemClock.elapsedRealtime milliseconds for the 1000 ms apply-button debounce. It is
     * shared by every dashboard card, not kept per row.
     */
    private long lastClickTime = 0L; // Track the last click time

    /**
     * Position 0 is the "All" entry that setupFilter puts first, so it shows reportModels
     * unchanged. Any other position keeps the reports whose getErrorMessage equals the title,
     * ignoring case; for example, title "Pending" keeps a report whose message is "PENDING".
     * Either way the adapters are rebound afterwards.
     */
    private void filterReports(int position, String title) {
        if (position == 0) {
            filteredReports = reportModels;
        } else {
            AppConfig.FilterPredicate<OFSReportModel> predicate = new AppConfig.FilterPredicate<OFSReportModel>() {
                @Override
                public boolean apply(OFSReportModel report) {
                    return report.getErrorMessage().equalsIgnoreCase(title);
                }
            };
            filteredReports = AppHelper2.getInstance().filter(reportModels, predicate);
        }
        refreshAdapters();
    }


    /**
     * index points into ofsModels. The order form opens only after a chain of asynchronous checks
     * passes in this order: verifyLogin returns a market status, canPlaceOrder passes, and
     * validateSessionWithTwoFa succeeds. The form is started with request code 100, and its result
     * is handled in onActivityResult.
     */
    private void openOrderForm(final int index) {
        OfsOrderManager.getInstance().verifyLogin(getActivity(), new ExchangeDataTask.Callback() {

            @Override
            public void onResult(short marketStatus) {
                // Only status codes 1, 11 and 3 count as open. Any other code, including 0, shows
                // the "Market is closed" toast.
                marketOpen = marketStatus == 1 || marketStatus == 11 || marketStatus == 3;

                if (marketOpen) {
                    if (OfsOrderManager.getInstance().canPlaceOrder(getActivity())) {
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                if (AppConfig.getInstance().isLoggedIn()) {
                                    Intent intent = new Intent(getActivity(), OFSOrderFormActivity.class);
                                    // The model is read from ofsModels when the session check
                                    // succeeds, not at tap time, so index must still be valid
                                    // then.
                                    intent.putExtra("bidPrice", ViewUtils2.formatString(ofsModels.get(index).getCutOffPrice(), 2));
                                    intent.putExtra("ofsData", ofsModels.get(index));
                                    startActivityForResult( intent,100);
                                } else {
                                    if (getActivity() != null) new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                                }
                            }

                            @Override
                            public void onFailure() {

                            }
                        });

                    }
                } else {
                    Toast.makeText(getActivity(), "Market is closed.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure() {
                // isAdded is checked because this callback can arrive after the fragment has been
                // detached, and a toast there would have no activity.
                if (getActivity() != null && isAdded())
                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Rebuilds an OfsModel from report fields so the confirmation sheet can show the offer. The
     * field mapping matches modifyOrder (getOrderNumber as scrip code, getAmount as min qty,
     * getSharePercent as floor price, getChangePercent as cut-off price), so a change in one
     * should be made in both. The sheet receives isCancel=true, bidId from getTotalQuantity, and
     * this fragment as its action listener.
     */
    final void cancelOrder(OFSReportModel model, String exchange) {
        if (AppConfig.getInstance().isLoggedIn()) {
            // Returns silently when canPlaceOrder refuses, and no sheet is built.
            if (!OfsOrderManager.getInstance().canPlaceOrder(getActivity())) return;
            OfsModel ofsModel = new OfsModel();
            ofsModel.setMinQty(String.valueOf(model.getAmount()));
            ofsModel.setScripCode(model.getOrderNumber());
            ofsModel.setCompanyName(ScripRepository.getInstance().getScripName(getActivity(), model.getOrderNumber()));
            ofsModel.setLastModified(String.valueOf(model.getLastModified()));
            // Start and end dates both come from the same execution time, formatted as dd/MM/yyyy.
            ofsModel.setStartDate(AppHelper2.getInstance().formatDate(model.getExecutionTime(), "dd/MM/yyyy"));
            ofsModel.setEndDate(AppHelper2.getInstance().formatDate(model.getExecutionTime(), "dd/MM/yyyy"));
            ofsModel.setFloorPrice(String.valueOf(model.getSharePercent()));
            ofsModel.setCutOffPrice(String.valueOf(model.getChangePercent()));

            Bundle bundle = new Bundle();
            bundle.putLong("bidId", model.getTotalQuantity());
            bundle.putBoolean("isCancel", true);
            bundle.putBoolean("isModify", false);
            bundle.putShort("apiCat", model.getOrderType());
            // The exchange label is rebuilt from the scrip code by getExchangeLabel.
            bundle.putString("exchange", getExchangeLabel(model.getOrderNumber()));
            bundle.putString("bidPrice", ViewUtils2.formatFloat(model.getAvgPrice(), 2));
            bundle.putParcelable("ofsData", ofsModel);
            OfsConfirmationSheet sheet = new OfsConfirmationSheet();
            sheet.setActionListener(this);
            sheet.setArguments(bundle);
            // The sheet is shown only while the fragment still has an activity whose fragment
            // manager can host it.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
                sheet.show(getActivity().getSupportFragmentManager(), sheet.getTag());

        } else {
            if (getActivity() != null) new DialogBoxes(getActivity()).showDormantKyc(getActivity());
        }
    }

    /**
     * Looks up the scrip code on the NC and BC exchanges and joins the labels that resolve. If
     * both are found the result is "<NC label> | <BC label>", if one is found it is that label
     * alone, and if neither is found it is an empty string.
     */
    private String getExchangeLabel(String scripCode) {
        IScrip nseScrip = ScripRepository.getInstance().resolveScrip(getActivity(), Exchanges.NC.getValue(), scripCode);
        IScrip bseScrip = ScripRepository.getInstance().resolveScrip(getActivity(), Exchanges.BC.getValue(), scripCode);

        String exchanges = "";
        if (nseScrip != null) {
            exchanges = Exchanges.getExchangeString(nseScrip.getExchange().getValue(), false);
            if (bseScrip != null) {
                exchanges += " | " + Exchanges.getExchangeString(bseScrip.getExchange().getValue(), false);
            }
        } else if (bseScrip != null) {
            exchanges = Exchanges.getExchangeString(bseScrip.getExchange().getValue(), false);
        }

        return exchanges;
    }

    /**
     * Sets REPORT mode and shows the filter bar before the asynchronous fetch, because
     * updateEmptyView can hide the bar but never shows it again. Results come back through this
     * fragment's callbacks. If the session check fails, the parent is switched to tab 0, and that
     * cast requires the parent to be an OfsMainFragment.
     */
    private void loadReports() {
        ipoType = REPORT;
        filterLayout.setVisibility(View.VISIBLE);
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                OfsOrderManager.getInstance().fetchOfsReports(getActivity(), OfsListFragment.this);
            }

            @Override
            public void onFailure() {
                if (getParentFragment() != null){
                    ((OfsMainFragment)getParentFragment()).selectTab(0);
                }
            }
        });


    }


    /**
     * Keeps the name column vertically aligned with whichever data list is visible. The first list
     * touched becomes touchSource, and its events are forwarded to the paired list(s). Each
     * listener returns false, so the touched list still scrolls itself. Scroll listeners on the
     * data lists then copy their position to the name column.
     */
    private void setupScrollSync() {
        scripNameList.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that starts on the name column sets scrollSource only at the end of the
                // gesture, so during the drag the name column moves itself while its forwarded
                // events move the data lists.
                if (touchSource == null) {
                    touchSource = v;
                }

                if (v == touchSource) {
                    // Events are forwarded to both data lists because only one of them is visible
                    // in a given mode.
                    reportDataList.dispatchTouchEvent(event);
                    dashboardList.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollSource = v;
                        touchSource = null;
                    }
                }

                return false;
            }
        });
        reportDataList.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A data list sets scrollSource at touch-down, so its onScroll drives the name
                // column during the drag, not only after release.
                if (touchSource == null) {
                    touchSource = v;
                    scrollSource = v;
                }

                if (v == touchSource) {
                    scripNameList.dispatchTouchEvent(event);

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollSource = v;
                        touchSource = null;
                    }
                }

                return false;
            }
        });

        // Sync scroll events
        reportDataList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only scrollSource's scroll position is copied. The name column has no scroll
                // listener, so setSelectionFromTop on it does not call back into this listener.
                if (view == scrollSource) {
                    if (view.getChildAt(0) != null) {

                        // Pull-to-refresh is left to ViewUtils2.updateSwipeRefresh only when the
                        // first item is at the top. Further down it is disabled, so an upward drag
                        // mid-list scrolls the list instead of starting a refresh.
                        if (firstVisibleItem == 0) {
                            ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                        } else {
                            swipeRefresh.setEnabled(false);
                        }

                        // Copies both the first visible position and its pixel offset. For
                        // example, if item 5 is first and its top is at -12, the name column also
                        // shows item 5 shifted up by 12 px.
                        scripNameList.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }
                }
            }
        });

        // Same touch forwarding as the report list, for the dashboard data column.
        dashboardList.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = v;
                    scrollSource = v;
                }

                if (v == touchSource) {
                    scripNameList.dispatchTouchEvent(event);

                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollSource = v;
                        touchSource = null;
                    }
                }

                return false;
            }
        });
        // Same position copying as the report list, for the dashboard data column.
        dashboardList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view == scrollSource) {
                    if (view.getChildAt(0) != null) {

                        if (firstVisibleItem == 0) {
                            ViewUtils2.updateSwipeRefresh(view, swipeRefresh);
                        } else {
                            swipeRefresh.setEnabled(false);
                        }

                        scripNameList.setSelectionFromTop(firstVisibleItem, view.getChildAt(0).getTop());
                    }
                }
            }
        });

    }

    /**
     * Must run right after rootView is inflated, because every later method uses these views. It
     * also registers this fragment as the horizontal scroll listener of all three
     * SyncHorizontalScrollViews, which feeds onScrolled.
     */
    private void findViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefresh = rootView.findViewById(R.id.pullToRefresh);
        filterText = rootView.findViewById(R.id.tvFilter);
        filterLayout = rootView.findViewById(R.id.llFilter);
        noRecordText = rootView.findViewById(R.id.tvNoRecordFound);


        viewToggleLayout = rootView.findViewById(R.id.ll_change_view);
        viewToggleText = rootView.findViewById(R.id.tv_changeView);
        dashboardHeader = rootView.findViewById(R.id.rlHearderDashBoard);
        reportHeader = rootView.findViewById(R.id.rlHearderReports);
        dashboardList = rootView.findViewById(R.id.listViewOfsDashBoard);
        scripNameList = rootView.findViewById(R.id.listViewReportScripName);
        reportDataList = rootView.findViewById(R.id.listViewReportData);
        headerScroll = rootView.findViewById(R.id.headerSV);
        dashboardHeaderScroll = rootView.findViewById(R.id.headerSVDashboard);
        dataScroll = rootView.findViewById(R.id.dataSV);
        headerScroll.setOnScrollHorizontalView(this);
        dashboardHeaderScroll.setOnScrollHorizontalView(this);
        dataScroll.setOnScrollHorizontalView(this);

        // Flips between card and list mode, updates both tags and the icon, redraws, and saves the
        // choice under "OFSType". The test compares the tag with the literal "card" while the tags
        // are set from string resources, so the branch relies on str_viewTag_card holding that
        // text.
        viewToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v.getTag().equals("card")) {
                    viewType = ViewType.LISTVIEW;
                    v.setTag(getString(R.string.str_viewTag_list));
                    viewToggleText.setTag(getString(R.string.str_viewTag_list));
                    viewToggleText.setBackgroundResource(R.drawable.ic_grid_view);
                } else {
                    viewType = ViewType.CARDVIEW;
                    v.setTag(getString(R.string.str_viewTag_card));
                    viewToggleText.setTag(getString(R.string.str_viewTag_card));
                    viewToggleText.setBackgroundResource(R.drawable.ic_list_view);
                }

                if (viewType == ViewType.CARDVIEW) {
                    showCardView();
                } else if (viewType == ViewType.LISTVIEW) {
                    showListView();
                }

                SharedPrefs.getInstance(getContext()).saveCardViewType(viewType, "OFSType");

            }
        });
    }

    /**
     * Forces CARDVIEW each time the view is created and sets the toggle tags and icon to match.
     * The saved "OFSType" preference is not read here.
     */
    private void updateViewToggle() {
        viewType = ViewType.CARDVIEW;

        if (viewType == ViewType.LISTVIEW) {
            viewToggleLayout.setTag(getString(R.string.str_viewTag_list));
            viewToggleText.setTag(getString(R.string.str_viewTag_list));
            viewToggleText.setBackgroundResource(R.drawable.ic_grid_view);
        } else {
            viewToggleLayout.setTag(getString(R.string.str_viewTag_card));
            viewToggleText.setTag(getString(R.string.str_viewTag_card));
            viewToggleText.setBackgroundResource(R.drawable.ic_list_view);
        }

    }

    /**
     * Builds the same OfsModel as cancelOrder plus the page size, but goes straight to
     * OFSOrderFormActivity with isModify=true under request code 100, not through the confirmation
     * sheet. canPlaceOrder is checked before the login check here, the reverse of cancelOrder.
     */
    private void modifyOrder(OFSReportModel model) {
        if (!OfsOrderManager.getInstance().canPlaceOrder(getActivity())) return;

        OfsModel ofsModel = new OfsModel();
        ofsModel.setMinQty(String.valueOf(model.getAmount()));
        ofsModel.setScripCode(model.getOrderNumber());
        ofsModel.setCompanyName(ScripRepository.getInstance().getScripName(getActivity(), model.getOrderNumber()));
        ofsModel.setLastModified(String.valueOf(model.getLastModified()));
        ofsModel.setStartDate(AppHelper2.getInstance().formatDate(model.getExecutionTime(), "dd/MM/yyyy"));
        ofsModel.setEndDate(AppHelper2.getInstance().formatDate(model.getExecutionTime(), "dd/MM/yyyy"));
        ofsModel.setFloorPrice(String.valueOf(model.getSharePercent()));
        ofsModel.setCutOffPrice(String.valueOf(model.getChangePercent()));
        ofsModel.setPageSize(model.getPageSize());

        if (AppConfig.getInstance().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), OFSOrderFormActivity.class);
            intent.putExtra("isModify", true);
            intent.putExtra("isCancel", false);
            intent.putExtra("bidId", model.getTotalQuantity());
            intent.putExtra("apiCat", model.getOrderType());
            intent.putExtra("bidPrice", ViewUtils2.formatFloat(model.getAvgPrice(), 2));
            intent.putExtra("ofsData", ofsModel);
            startActivityForResult( intent,100);
        } else {
            if (getActivity() != null) new DialogBoxes(getActivity()).showDormantKyc(getActivity());
        }
    }

    /**
     * Creates an adapter the first time it is needed after onCreateView has nulled them, and
     * otherwise hands the current list over and notifies. In card mode a single OfsAdapter reads
     * the fragment's lists directly, with ipoType choosing which. In list mode scripNameAdapter is
     * shared by both modes and is switched between ofsModels and filteredReports through setItems.
     * Only the adapters for the current mode are touched.
     */
    private void refreshAdapters() {

        if (viewType == ViewType.CARDVIEW) {
            if (cardAdapter == null) {
                cardAdapter = new OfsAdapter();
                cardAdapter.setViewType(ipoType);
                recyclerView.setAdapter(cardAdapter);
            } else {
                cardAdapter.setViewType(ipoType);
                cardAdapter.notifyDataSetChanged();
            }
        } else {
            if (ipoType == DASHBOARD) {
                if (scripNameAdapter == null) {
                    scripNameAdapter = new IpoNameAdapter(getActivity(), ofsModels);
                    scripNameList.setAdapter(scripNameAdapter);
                } else {
                    scripNameAdapter.setItems(ofsModels);
                    scripNameAdapter.notifyDataSetChanged();
                }
                if (dashboardAdapter == null) {
                    dashboardAdapter = new OfsDashboardAdapter(getActivity(), ofsModels);
                    dashboardList.setAdapter(dashboardAdapter);
                    dashboardAdapter.setListener(this);
                } else {
                    dashboardAdapter.setItems(ofsModels);
                    dashboardAdapter.notifyDataSetChanged();
                }
            } else {
                if (scripNameAdapter == null) {
                    scripNameAdapter = new IpoNameAdapter(getActivity(), filteredReports);
                    scripNameList.setAdapter(scripNameAdapter);
                } else {
                    scripNameAdapter.setItems(filteredReports);
                    scripNameAdapter.notifyDataSetChanged();
                }
                if (reportAdapter == null) {
                    reportAdapter = new OfsReportAdapter(getActivity(), filteredReports);
                    reportAdapter.setListener(this);
                    reportDataList.setAdapter(reportAdapter);

                } else {
                    reportAdapter.updateItems(filteredReports);
                    reportAdapter.notifyDataSetChanged();
                }

            }
        }

    }


    /**
     * Builds one filter entry per distinct getErrorMessage value, with "All" at index 0. Because
     * the values pass through a HashSet, the entries after "All" have no fixed order. For example,
     * statuses Pending, Rejected and Pending give "All" followed by Pending and Rejected in set
     * order.
     */
    private void setupFilter(ArrayList<OFSReportModel> reports) {
        List<String> names = new ArrayList<>();
        Set<String> uniqueValues = new HashSet<>(); // Using a set to store unique values

        for (int i = 0; i < reports.size(); i++) {
            String errorMessage = reports.get(i).getErrorMessage();
            uniqueValues.add(errorMessage); // Add the value to the set
        }

        // Convert the set back to a list for the adapter
        names.addAll(uniqueValues);
        names.add(0, "All");

        // Create an adapter for the ListPopupWindow
        DropdownAdapter dropdown = new DropdownAdapter(getActivity(), names);

        // Initialize the ListPopupWindow
        filterPopup = new ListPopupWindow(getActivity());
        filterPopup.setAdapter(dropdown);
        filterPopup.setAnchorView(filterText);
        filterPopup.setModal(true);
        // The previously chosen index is reapplied right away, falling back to "All" when it no
        // longer exists, so the popup, label, highlight and list agree after every report reload.
        if (filterIndex >= names.size()) filterIndex = 0;
        filterPopup.setSelection(filterIndex);
        filterText.setText(names.get(filterIndex));
        dropdown.setSelectedPosition(filterIndex);
        filterReports(filterIndex, names.get(filterIndex));

        // Handle item click event
        filterPopup.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes names, so 0 maps to "All" in filterReports as expected. The
                // label, highlight and filterIndex are updated to stay in step with the list.
                if (filterPopup != null) filterPopup.dismiss();
                filterReports(position, names.get(position));
                dropdown.setSelectedPosition(position);
                filterText.setText(names.get(position));
                filterIndex = position;
                recyclerView.scrollToPosition(ofsModels.size());

            }
        });


    }


    /**
     * Hides the filter bar only for an empty report list. A non-empty result leaves it as it is,
     * and loadReports makes it visible before each fetch.
     */
    private void updateEmptyView(boolean isEmpty) {
        if (isEmpty) {
            if (ipoType == REPORT) {
                filterLayout.setVisibility(View.GONE);
            }
            noRecordText.setVisibility(View.VISIBLE);
        } else {
            noRecordText.setVisibility(View.GONE);
        }
    }

    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
    }

    /**
     * Saves the card preference, binds or notifies the card adapter, then shows only the
     * RecyclerView scrolled to the top and hides every header and ListView.
     */
    private void showCardView() {
        viewType = ViewType.CARDVIEW;
        SharedPrefs.getInstance(getActivity()).saveCardViewType(ViewType.CARDVIEW, "OFSType");

        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        } else refreshAdapters();

        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        dashboardHeader.setVisibility(View.GONE);
        dashboardList.setVisibility(View.GONE);
        reportHeader.setVisibility(View.GONE);
        scripNameList.setVisibility(View.GONE);
        reportDataList.setVisibility(View.GONE);
    }

    /**
     * Saves the list preference and shows the header and ListView pair for the current mode. When
     * ipoType is neither constant, only the preference is saved and the visibility of the views is
     * not changed.
     */
    private void showListView() {
        viewType = ViewType.LISTVIEW;
        SharedPrefs.getInstance(getActivity()).saveCardViewType(ViewType.LISTVIEW, "OFSType");

        if (ipoType == DASHBOARD) {
            if (scripNameAdapter != null) {
                scripNameAdapter.setItems(ofsModels);
                scripNameAdapter.notifyDataSetChanged();
            } else refreshAdapters();

            // refreshAdapters creates both column adapters together, so a missing name adapter
            // also fills in the data adapter before this second check.
            if (dashboardAdapter != null) {                dashboardAdapter.notifyDataSetChanged();
            } else refreshAdapters();


            dashboardHeader.setVisibility(View.VISIBLE);
            scripNameList.setVisibility(View.VISIBLE);
            dashboardList.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            reportHeader.setVisibility(View.GONE);
            reportDataList.setVisibility(View.GONE);
        } else if (ipoType == REPORT) {
            if (scripNameAdapter != null) {
                scripNameAdapter.setItems(filteredReports);
                scripNameAdapter.notifyDataSetChanged();
            } else refreshAdapters();

            if (reportAdapter != null) {
                reportAdapter.updateItems(filteredReports);
                reportAdapter.notifyDataSetChanged();
            } else refreshAdapters();

            dashboardList.setVisibility(View.GONE);
            dashboardHeader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            reportHeader.setVisibility(View.VISIBLE);
            scripNameList.setVisibility(View.VISIBLE);

            reportDataList.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives data for either mode, with viewType choosing the branch. The raw ArrayList is
     * stored as the typed list without a check. Any exception is logged and swallowed, so a bad
     * payload leaves the screen as it was.
     */
    @Override
    public void onOfsListLoaded(ArrayList ofsList, int viewType) {

        stopRefreshing();

        boolean isEmptyListView = true;

        switch (viewType) {
            case DASHBOARD:
                try {

                    if (ofsList != null && ofsList.size() > 0) {
                        isEmptyListView = false;
                        // For dashboard data, a non-empty result replaces ofsModels by reference.
                        // An empty or null result installs a fresh empty list and shows the
                        // no-record text.
                        if (ofsModels != null && ofsModels.size() > 0) {
                            ofsModels.clear();
                        }
                        ofsModels = ofsList;

                    } else ofsModels = new ArrayList<>(0);


                    refreshAdapters();
                    updateEmptyView(isEmptyListView);


                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }


                break;
            case REPORT:

                try {
                    if (ofsList != null && ofsList.size() > 0) {
                        reportModels = ofsList;
                        filteredReports = ofsList;
                        isEmptyListView = false;
                        // Reverses the callback's list in place, and since reportModels and
                        // filteredReports share it, both change; for example [A, B, C] becomes [C,
                        // B, A]. setupFilter then reapplies filterIndex, which may replace
                        // filteredReports with a subset.
                        Collections.reverse(reportModels);
                        setupFilter(reportModels);
                    } else {
                        reportModels = new ArrayList<>(0);
                        filteredReports = new ArrayList<>(0);
                    }
                    refreshAdapters();
                    updateEmptyView(isEmptyListView);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
        }

    }

    /**
     * Expects a "code|message" string. Code "0" with exactly two parts toasts the message, so
     * "0|Bid rejected" shows "Bid rejected", while "0|a|b" shows the generic text. Any result
     * containing "|" reloads the reports, and a result without "|" is ignored.
     */
    @Override
    public void onPlaceOrderResult(String result) {
        if (!TextUtils.isEmpty(result) && result.contains("|")) {
            String[] strArray = result.split("\\|");
            String displayText = strArray[0];

            if (displayText.equalsIgnoreCase("0")) {
                if (strArray.length == 2) {
                    String error = strArray[1];
                    Toast.makeText(getActivity(), String.valueOf(error), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();
                }
            }

            OfsOrderManager.getInstance().fetchOfsReports(getActivity(), this);
        }
    }


    /**
     * Public entry point that switches to DASHBOARD mode, hides the filter bar, and starts the
     * fetch of current offers.
     */
    public void loadDashboard() {

        ipoType = DASHBOARD;
        filterLayout.setVisibility(View.GONE);
        OfsOrderManager.getInstance().fetchCurrentOfs(getActivity(), this);
    }

    /**
     * showBid true selects the parent's tab 0 and false selects tab 1. A failed cast or tab call
     * is logged.
     */
    @Override
    public void onOrderAction(boolean showBid) {
        try {
            if (showBid) {
                if (getParentFragment() != null) {
                    ((OfsMainFragment) getParentFragment()).selectTab( 0);
                }
            } else {
                if (getParentFragment() != null) {
                    ((OfsMainFragment) getParentFragment()).selectTab(  1);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Called by OfsDashboardAdapter, which gets this listener in refreshAdapters. position indexes
     * ofsModels.
     */
    @Override
    public void onRowClick(int position) {
        openOrderForm(position);
    }

    /**
     * Only resultCode is inspected, not requestCode. 100 selects tab 1 and 200 selects tab 0. Any
     * other code, such as a cancelled activity, selects tab 0 in DASHBOARD mode and tab 1
     * otherwise. A missing tab or a parent of the wrong type is caught and logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == 100) {
                if (getParentFragment() != null) {
                    ((OfsMainFragment) getParentFragment()).tabLayout.getTabAt(1).select();
                }
            } else if (resultCode == 200) {
                if (getParentFragment() != null) {
                    ((OfsMainFragment) getParentFragment()).tabLayout.getTabAt(0).select();
                }
            } else {
                if (ipoType == 0) {
                    if (getParentFragment() != null) {
                        ((OfsMainFragment) getParentFragment()).tabLayout.getTabAt(0).select();
                    }
                } else {
                    if (getParentFragment() != null) {
                        ((OfsMainFragment) getParentFragment()).tabLayout.getTabAt(1).select();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The order here matters. Adapters are nulled, views are found, and then the mode's fetch
        // starts; its result arrives later through onOfsListLoaded.
        rootView = layoutInflater.inflate(R.layout.fragment_ipo_ofs, viewGroup, false);
        // The adapters are dropped with each new view so the next refresh binds fresh adapters
        // to the newly inflated RecyclerView and ListViews.
        cardAdapter = null;
        scripNameAdapter = null;
        dashboardAdapter = null;
        reportAdapter = null;
        findViews();
        // Without arguments, ipoType keeps its previous value, which is -1 on the first creation.
        // With arguments but no "ipoType" key, Bundle.getByte returns 0, which is DASHBOARD.
        if (getArguments() != null) {
            ipoType = getArguments().getByte("ipoType");
            if (ipoType == DASHBOARD) {
                loadDashboard();
            } else if (ipoType == REPORT) {
                loadReports();
            }
        }

        // updateViewToggle must run before refreshAdapters, so that viewType is set when the
        // adapters are chosen.
        updateViewToggle();
        refreshAdapters();
        setupScrollSync();
        if (viewType == ViewType.CARDVIEW) {
            showCardView();
        } else if (viewType == ViewType.LISTVIEW) {
            showListView();
        }
        return rootView;
    }


    @Override
    public void onError(String message) {
        stopRefreshing();
        if (!TextUtils.isEmpty(message)) AppHelper2.getInstance().showToast(getActivity(), message, Toast.LENGTH_SHORT);

    }

    /**
     * The RecyclerView gets its layout manager here, after onCreateView has already set the
     * adapter. Items lay out once the manager is attached.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the spinner at once and reloads the current mode. A REPORT reload also
                // repeats the session check.
                stopRefreshing();
                if (ipoType == REPORT) loadReports();
                else loadDashboard();
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup exists only after setupFilter has run for a non-empty report load, so
                // a tap before that does nothing.
                if (filterPopup != null) filterPopup.show();
            }
        });
    }

    /**
     * Called by OfsReportAdapter with a position into filteredReports. It shows a dialog offering
     * cancel or modify for that bid. The dialog width is reapplied through setDialogWidth on every
     * global layout pass, and the dialog is registered with FeedbackUiState before it is shown.
     */
    @Override
    public void onPendingClick(int position, String exchange) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ipo_modify);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Window window = dialog.getWindow();
                AppHelper2.getInstance().setDialogWidth(320, 480, window, getActivity());
            }
        });
        dialog.setCancelable(true);
        FeedbackUiState.getInstance().setDialog(dialog);
        dialog.show();

        CustomTextView tvCompanyName = dialog.findViewById(R.id.tvCompanyName);
        tvCompanyName.setText(filteredReports.get(position).extraInfo);
        TextView ivClose = dialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        CustomTextView btnCancel = dialog.findViewById(R.id.btnCancel);
        CustomTextView btnModify = dialog.findViewById(R.id.btnModify);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The report is looked up by position at click time, so it reflects
                // filteredReports as it is when the button is pressed.
                cancelOrder(filteredReports.get(position), exchange);
            }
        });

        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                modifyOrder(filteredReports.get(position));
            }
        });
    }

    /**
     * Either header scroller moves the data scroller, and the data scroller moves both headers, so
     * columns stay aligned in whichever mode is visible.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView sender, int l, int t, int oldl, int oldt) {
        if (sender == headerScroll || sender == dashboardHeaderScroll) {
            dataScroll.scrollTo(l, t);

        } else if (sender == dataScroll) {
            headerScroll.scrollTo(l, t);
            dashboardHeaderScroll.scrollTo(l, t);

        }

    }

    /**
     * An inner adapter that reads the fragment's ofsModels and filteredReports at bind time, so
     * replacing those fields plus a notify is enough to refresh it. adapterType mirrors ipoType
     * and is also returned as the item view type.
     */
    class OfsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private byte adapterType;

        private OfsAdapter() {
        }

        @Override
        public int getItemCount() {
            if (adapterType == DASHBOARD) {
                return ofsModels.size();
            }
            return filteredReports.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every item shares the adapter's single type, so switching modes makes the
            // RecyclerView create new holders of the matching class.
            return adapterType;
        }

        void setViewType(byte viewType) {
            this.adapterType = viewType;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            RecyclerView.ViewHolder viewHolder;
            // Any type other than DASHBOARD, including -1, inflates a report row.
            if (viewType == DASHBOARD) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ofs_dashboard, parent, false);
                viewHolder = new DashboardViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ofs_report, parent, false);
                viewHolder = new ReportViewHolder(view);
            }

            return viewHolder;
        }

        class ReportViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            private CustomTextView companyName;
            private ImageButton deleteButton;
            private ImageButton editButton;
            CustomTextView exchangeText;
            private CustomTextView floorPriceText, cutOffPriceText, bidQtyText, allotmentQtyText, bidPriceText, orderValueText, orderIdText, orderDateTimeText, orderStatusText;

            public ReportViewHolder(@NonNull View itemView) {
                super(itemView);
                rowView = itemView;
                companyName = itemView.findViewById(R.id.tvCompanyName);
                deleteButton = rowView.findViewById(R.id.ibDelete);
                editButton = rowView.findViewById(R.id.ibEdit);
                exchangeText = rowView.findViewById(R.id.tvExchange);
                floorPriceText = rowView.findViewById(R.id.tvFloorPrice);
                cutOffPriceText = rowView.findViewById(R.id.tvCutOffPrice);
                bidQtyText = rowView.findViewById(R.id.tvBidQty);
                allotmentQtyText = rowView.findViewById(R.id.tvAllotmentQty);
                bidPriceText = rowView.findViewById(R.id.tvBidPrice);
                orderValueText = rowView.findViewById(R.id.tvOrderValue);
                orderIdText = rowView.findViewById(R.id.tvOrderId);
                orderDateTimeText = rowView.findViewById(R.id.tvOrderDateTime);
                orderStatusText = rowView.findViewById(R.id.tvOrderStatus);
            }
        }

        /**
         * The outer try means one failing row is logged and left partly bound instead of crashing
         * the list.
         */
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

            try {
                if (adapterType == DASHBOARD) {
                    final OfsModel model = ofsModels.get(position);
                    DashboardViewHolder dashboardViewHolder = (DashboardViewHolder) holder;
                    try {
                        dashboardViewHolder.companyName.setText(model.getCompanyName());
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    dashboardViewHolder.startDateText.setText(model.getStartDate());
                    dashboardViewHolder.endDateText.setText(model.getEndDate());
                    try {
                        dashboardViewHolder.floorPriceText.setText(ViewUtils2.formatString(model.getFloorPrice(), 2));
                        dashboardViewHolder.cutOffPriceText.setText(ViewUtils2.formatString(model.getCutOffPrice(), 2));
                    } catch (NumberFormatException e) {
                        ExceptionLogger.logException(e);
                    }
                    dashboardViewHolder.minQtyText.setText(String.valueOf(model.getMinQty()));
                    dashboardViewHolder.maxQtyText.setText(String.valueOf(model.getMaxQty()));
                    // The apply button outline (30 dp corners, 2-wide green stroke) is rebuilt on
                    // every bind.
                    int rounded = AppHelper2.getInstance().dpToPx(getActivity(), 30);
                    ShapeBuilder builder = new ShapeBuilder(getActivity()).setStrokeColorRes(R.color.bnp_green).setStrokeWidth(2);
                    float[] radii = {rounded, rounded, rounded, rounded};
                    builder.setCornerRadii(radii).apply(dashboardViewHolder.applyButton);

                    dashboardViewHolder.applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is a one-second debounce shared across all cards. For example,
                            // with taps at 5000 ms, 5600 ms and 6100 ms, the second is ignored and
                            // the third opens the form.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return; // Click too soon, skip processing
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            // position is captured when the row is bound and indexes ofsModels.
                            openOrderForm(position);
                        }
                    });
                } else if (adapterType == REPORT) {
                    final OFSReportModel model = filteredReports.get(position);
                    final ReportViewHolder reportViewHolder = (ReportViewHolder) holder;

                    reportViewHolder.companyName.setText(model.extraInfo);

                    // getLastModified is shown as bid quantity, getTotalQuantity as order id, and
                    // getTradedQuantity is passed to formatDate as the order time. This mirrors
                    // how cancelOrder and modifyOrder read the same fields.
                    reportViewHolder.bidQtyText.setText(String.valueOf(model.getLastModified()));

                    reportViewHolder.allotmentQtyText.setText(model.getDisplayText());


                    reportViewHolder.orderIdText.setText(String.valueOf(model.getTotalQuantity()));
                    String processStatus = model.getErrorMessage();
                    // The status is underlined to mark it as tappable. The tooltip shows
                    // getProductType unless that value is the literal text "null".
                    reportViewHolder.orderStatusText.setText(Html.fromHtml("<u>" + processStatus + "</u>"));
                    reportViewHolder.orderStatusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!model.getProductType().equalsIgnoreCase("null"))  AppConfig.getInstance().showTooltip(getActivity(), view, model.getProductType(), 80, 1, 0, null);
                        }
                    });

                    reportViewHolder.orderDateTimeText.setText(AppHelper2.getInstance().formatDate(model.getTradedQuantity(), "dd/MM/yyyy | HH:mm:ss"));
                    try {
                        reportViewHolder.floorPriceText.setText(ViewUtils2.formatFloat(model.sharePercent, 2));
                        reportViewHolder.cutOffPriceText.setText(ViewUtils2.formatFloat(model.changePercent, 2));
                    } catch (NumberFormatException e) {
                        ExceptionLogger.logException(e);
                    }
                    try {
                        reportViewHolder.bidPriceText.setText(ViewUtils2.formatFloat(model.getAvgPrice(), 2));
                        // Order value is getAvgPrice times getLastModified, passed as a string to
                        // formatString. For example, 250.5 × 10 passes "2505.0".
                        reportViewHolder.orderValueText.setText(ViewUtils2.formatString(String.valueOf(model.getAvgPrice() * model.getLastModified()), 2));
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }

                    // Deleting asks for a yes/no confirmation first. YES then calls cancelOrder,
                    // which shows the cancel sheet as a further step.
                    reportViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                            tradeDialogs.showTwoButtonAlert(getActivity(), "", "Are you sure, you want to cancel your " + model.extraInfo + " OFS Order?", "NO", "YES", false);
                            tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                                @Override
                                public void onNo(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onYes(Dialog dialog) {
                                    dialog.dismiss();
                                    cancelOrder(model, reportViewHolder.exchangeText.getText().toString());
                                }
                            });
                        }
                    });
                    reportViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            modifyOrder(model);
                        }
                    });

                    // Edit and delete appear only when the status matches OrderStatus.Pending
                    // ignoring case and getStatusText is "N". The else branch is needed because
                    // recycled holders keep their last visibility.
                    if (model.getErrorMessage().equalsIgnoreCase(OrderStatus.Pending.toString()) && model.getStatusText().equalsIgnoreCase("N")) {
                        reportViewHolder.editButton.setVisibility(View.VISIBLE);
                        reportViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        reportViewHolder.editButton.setVisibility(View.GONE);
                        reportViewHolder.deleteButton.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

        }

        /**
         * Holds the dashboard card views that onBindViewHolder fills from an OfsModel.
         */
        private class DashboardViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            private CustomTextView companyName;
            private CustomTextView startDateText, endDateText, floorPriceText, cutOffPriceText, minQtyText, maxQtyText;
            private CustomTextView applyButton;

            DashboardViewHolder(@NonNull View itemView) {
                super(itemView);
                rowView = itemView;
                companyName = itemView.findViewById(R.id.tvCompanyName);
                startDateText = rowView.findViewById(R.id.tvStartDate);
                endDateText = rowView.findViewById(R.id.tvEndDate);
                floorPriceText = rowView.findViewById(R.id.tvFloorPrice);
                cutOffPriceText = rowView.findViewById(R.id.tvCutOffPrice);
                minQtyText = rowView.findViewById(R.id.tvMinQty);
                maxQtyText = rowView.findViewById(R.id.tvMaxQty);
                applyButton = rowView.findViewById(R.id.btnApply);
            }
        }


    }
}
