/*
 * Shows bonds on one of two pages, chosen by the fragment's byte argument: page 0 loads open bond
 * issues, and page 1 loads the user's bond orders after a two-factor session check. Results come
 * back through onOfsListLoaded. It stores them in dashboardBonds or reportBonds, builds a status
 * filter for the orders, and calls refreshAdapters. That feeds either a RecyclerView card layout
 * or a table made of a name column beside a data list. The table's lists and header scroll views
 * mirror each other's touches and offsets. pageType, viewMode and filteredReports are shared by
 * every adapter and handler, so they must be set before adapters are refreshed.
 */
package app.bond;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.zenmera.androidsharemobile.BOND.controller.BondOrderFormActivity;
import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.OFS.controller.OfsOrderManager;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.order2.OrderStatus;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.ViewUtils2;
import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the listener for load results, order actions, report row actions and horizontal scrolls,
 * so all of those callbacks run here against the same fields.
 */
public class BondDashboardFragment extends Fragment
        implements OfsOrderManager.OfsCallback, OfsOrderManager.OfsActionListener, BondReportAdapter.OnBondActionListener, SyncHorizontalScrollView.OnScrollHorizontalListener {

    private RecyclerView recyclerView;
    private BondAdapter bondAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Open bonds for page 0. Each load replaces the list rather than adding to it, and
     * BondAdapter, the name adapter and the dashboard list adapter all read it by position.
     */
    private ArrayList<BondModel> dashboardBonds = new ArrayList<>(0);
    /**
     * All orders from the last report load, reversed in place; filterReports derives
     * filteredReports from it.
     */
    private ArrayList<BondReportModel> reportBonds = new ArrayList<>(0);
    /**
     * Starts at -1 until the arguments or a load set it; 0 is the dashboard page and 1 the report
     * page. Any value other than 0 takes the report branch in refreshAdapters and BondAdapter.
     */
    private byte pageType = -1;
    /**
     * Rebuilt on each non-empty report load and null before the first one.
     */
    private ListPopupWindow filterPopup;
    /**
     * The reports matching the chosen status. For "All" it is the same list object as reportBonds,
     * not a copy, and row actions index into it by position.
     */
    private ArrayList<BondReportModel> filteredReports = new ArrayList<>(0);
    private CustomTextView filterText;
    private LinearLayout filterLayout;
    private CustomTextView noRecordText;
    /**
     * Index into the filter popup values, where 0 is always "All"; looked up again from
     * selectedFilterLabel on each reload.
     */
    private int selectedFilter = 0;
    /**
     * Label of the chosen filter entry. It is kept across report reloads, and its position is
     * looked up again so the same choice is applied; null or a label no longer listed gives "All".
     */
    private String selectedFilterLabel;
    private View rootView;
    private LinearLayout viewToggleLayout;
    private TextView viewToggleButton;
    /**
     * CARDVIEW or LISTVIEW. It is read from SharedPrefs under the key OFSType and written back
     * whenever the layout switches.
     */
    private ViewType viewMode;
    private RelativeLayout dashboardHeader, reportHeader;
    /**
     * dashboardListView and reportListView are the data tables of the two pages, and scripListView
     * is the name column shown beside whichever one is visible.
     */
    private ListView dashboardListView, reportListView, scripListView;
    private BondDashboardAdapter cardAdapter;
    private BondReportAdapter reportAdapter;
    private IpoNameAdapter scripAdapter;
    /**
     * elapsedRealtime of the last accepted Apply tap. It is shared by every card row and used to
     * drop taps within one second.
     */
    private long lastClickTime = 0L;
    /**
     * The list whose current gesture is being forwarded to the others. It is null between
     * gestures, so the next list touched claims it.
     */
    private View touchSource;
    /**
     * The list touched last. Only its scroll callbacks copy positions to the name column, which
     * keeps the mirrored lists from feeding scrolls back to it.
     */
    private View touchOwner;
    private SyncHorizontalScrollView headerScroll, dashboardHeaderScroll, dataScroll;

    /**
     * Sets filteredReports for a filter position and label, then redraws. Position 0 keeps every
     * report. Any other position keeps the reports whose orderStatus equals the label ignoring
     * case, so the label Pending also matches pending.
     */
    private void filterReports(final int pos, final String filterText1) {
        if (pos == 0) {
            filteredReports = reportBonds;
        } else {
            AppConfig.FilterPredicate<BondReportModel> filterPredicate = new AppConfig.FilterPredicate<BondReportModel>() {
                @Override
                public boolean apply(BondReportModel data) {
                    return data.orderStatus.equalsIgnoreCase(filterText1);
                }
            };
            filteredReports = AppHelper2.getInstance().filter(reportBonds, filterPredicate);
        }
        refreshAdapters();
    }

    /**
     * Opens the order form for dashboardBonds at position. Only users whose nriFlag is "N", in any
     * case, pass the first check; everyone else gets a toast. A logged-in user must then pass the
     * two-factor session check before the form starts, and a user who is not logged in sees the
     * dormant KYC dialog instead.
     */
    private void openOrderForm(final int position) {
        if (!TextUtils.isEmpty(UserSession.getInstance().nriFlag) && "N".equalsIgnoreCase(UserSession.getInstance().nriFlag)) {
            if (AppConfig.getInstance().isLoggedIn()) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        Intent intent = new Intent(getActivity(), BondOrderFormActivity.class);
                        // The chosen BondModel travels as the Parcelable extra bondData. The
                        // position is read only when the session check succeeds, so it must still
                        // index dashboardBonds at that moment.
                        intent.putExtra("bondData", (Parcelable) dashboardBonds.get(position));
                        // Uses request code 100; onActivityResult chooses the tab from the result
                        // code and ignores this request code.
                        startActivityForResult(intent, 100);
                    }

                    // A failed session check leaves the dashboard unchanged.
                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                if (getActivity() != null) {
                    DialogBoxes mZenmeraDialogs = new DialogBoxes(getActivity());
                    mZenmeraDialogs.showDormantKyc(getActivity());
                }
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.nri_not_allowed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows a confirmation sheet for cancelling one order. The sheet's arguments carry the order
     * under bondData and isCancel set to true, and this fragment is its listener. A user who is
     * not logged in sees the dormant KYC dialog instead.
     */
    final void cancelBond(BondReportModel bondData) {
        if (AppConfig.getInstance().isLoggedIn()) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("bondData", bondData);
            bundle.putBoolean("isCancel", true);
            BondConfirmationSheet confirmationSheet = new BondConfirmationSheet();
            confirmationSheet.setArguments(bundle);
            confirmationSheet.setListener(this);
            // The sheet is shown only while the fragment is attached to an activity with a
            // fragment manager.
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                confirmationSheet.show(getActivity().getSupportFragmentManager(), confirmationSheet.getTag());
            }
        } else {
            if (getActivity() != null) {
                DialogBoxes mZenmeraDialogs = new DialogBoxes(getActivity());
                mZenmeraDialogs.showDormantKyc(getActivity());
            }
        }
    }

    /**
     * Switches to the report page and requests orders once the two-factor session check passes;
     * the result arrives later in onOfsListLoaded. If the check fails, the parent BondMainFragment
     * is moved to tab 0.
     */
    private void loadNewBonds() {
        // Set before the asynchronous check, so any redraw in between already takes the report
        // branch.
        pageType = 1;
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                BondDataLoader.getInstance().fetchBondReport(getActivity(), BondDashboardFragment.this);
            }

            @Override
            public void onFailure() {
                if (getParentFragment() != null) {
                    ((BondMainFragment) getParentFragment()).selectTab(0);
                }
            }
        });
    }

    // Mirrors touches and vertical scroll positions between the name column and the data lists.
    private void setupScrollSync() {

        // The name column forwards every event of its gesture to both data lists, because only one
        // of them is visible at a time. On up or cancel it becomes touchOwner and frees
        // touchSource for the next gesture.
        scripListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = view;
                }
                if (view == touchSource) {
                    reportListView.dispatchTouchEvent(event);
                    dashboardListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchOwner = view;
                        touchSource = null;
                    }
                }
                // Returning false lets the list still handle the touch itself, so forwarding is
                // added on top of normal scrolling rather than replacing it.
                return false;
            }

        });

        // A report list touch claims the gesture only when no other list holds it. It becomes
        // touchOwner at once, so its own scroll callbacks drive the mirroring while the finger
        // moves, and it forwards the events to the name column.
        reportListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = view;
                    touchOwner = view;
                }
                if (view == touchSource) {
                    scripListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchOwner = view;
                        touchSource = null;
                    }
                }
                return false;
            }

        });

        // Copies the report list's scroll to the name column using the first visible row and that
        // row's pixel offset, so both stay aligned even part way through a row. For example, row 5
        // scrolled 12 pixels up gives setSelectionFromTop(5, -12). Pull-to-refresh goes through
        // updateSwipeRefresh only at row 0 and is turned off for any lower row.
        reportListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the list that owns the touch copies its position. getChildAt(0) is null
                // while the list has no rows, so an empty list copies nothing.
                if (absListView == touchOwner && absListView.getChildAt(0) != null) {
                    if (firstVisibleItem == 0) {
                        ViewUtils2.updateSwipeRefresh(absListView, refreshLayout);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                    scripListView.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop());
                }
            }
        });

        // Same gesture forwarding as the report list, for the dashboard table.
        dashboardListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (touchSource == null) {
                    touchSource = view;
                    touchOwner = view;
                }
                if (view == touchSource) {
                    scripListView.dispatchTouchEvent(event);
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchOwner = view;
                        touchSource = null;
                    }
                }
                return false;
            }

        });

        // Same position mirroring and refresh gating as the report list, for the dashboard table.
        dashboardListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (absListView == touchOwner && absListView.getChildAt(0) != null) {
                    if (firstVisibleItem == 0) {
                        ViewUtils2.updateSwipeRefresh(absListView, refreshLayout);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                    scripListView.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop());
                }
            }
        });

    }

    /**
     * Looks up every view from rootView, registers this fragment for the horizontal scrolls of all
     * three scroll views, and wires the layout toggle. It must run after rootView is inflated and
     * before any method that uses these fields.
     */
    private void bindViews() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.pullToRefresh);
        filterText = rootView.findViewById(R.id.tvFilter);
        filterLayout = rootView.findViewById(R.id.llFilter);
        noRecordText = rootView.findViewById(R.id.tvNoRecordFound);

        viewToggleLayout = rootView.findViewById(R.id.ll_change_view);
        viewToggleButton = rootView.findViewById(R.id.tv_changeView);
        dashboardHeader = rootView.findViewById(R.id.rlHearderDashBoard);
        reportHeader = rootView.findViewById(R.id.rlHearderReports);
        dashboardListView = rootView.findViewById(R.id.listViewOfsDashBoard);
        scripListView = rootView.findViewById(R.id.listViewReportScripName);
        reportListView = rootView.findViewById(R.id.listViewReportData);

        headerScroll = rootView.findViewById(R.id.headerSV);
        dashboardHeaderScroll = rootView.findViewById(R.id.headerSVDashboard);
        dataScroll = rootView.findViewById(R.id.dataSV);

        headerScroll.setOnScrollHorizontalView(this);
        dashboardHeaderScroll.setOnScrollHorizontalView(this);
        dataScroll.setOnScrollHorizontalView(this);

        // Flips the layout using the clicked view's tag: the tag "card" switches to list, and any
        // other tag switches to card. getTag must not be null here; restoreViewMode sets the tag
        // before the view is shown.
        viewToggleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getTag().equals("card")) {
                    viewMode = ViewType.LISTVIEW;
                    viewToggleLayout.setTag(getString(R.string.str_viewTag_list));
                    viewToggleButton.setTag(getString(R.string.str_viewTag_list));
                    viewToggleButton.setBackgroundResource(2131231529);
                } else {
                    viewMode = ViewType.CARDVIEW;
                    viewToggleLayout.setTag(getString(R.string.str_viewTag_card));
                    viewToggleButton.setTag(getString(R.string.str_viewTag_card));
                    viewToggleButton.setBackgroundResource(2131231528);
                }
                if (viewMode == ViewType.CARDVIEW) {
                    showCardView();
                } else if (viewMode == ViewType.LISTVIEW) {
                    showListView();
                }
                // The choice is saved under OFSType; showCardView and showListView save it again.
                SharedPrefs.getInstance(getContext()).saveCardViewType(viewMode, "OFSType");
            }
        });
    }

    /**
     * Reads the saved layout, defaulting to card when none is stored, and sets the toggle's tags
     * and icon to match so the first click flips to the other layout. It only sets viewMode;
     * onCreateView shows the layout afterwards.
     */
    private void restoreViewMode() {
        viewMode = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("OFSType");
        if (viewMode == null) {
            viewMode = ViewType.CARDVIEW;
        }
        if (viewMode == ViewType.LISTVIEW) {
            viewToggleLayout.setTag(getString(R.string.str_viewTag_list));
            viewToggleButton.setTag(getString(R.string.str_viewTag_list));
            viewToggleButton.setBackgroundResource(2131231529);
        } else {
            viewToggleLayout.setTag(getString(R.string.str_viewTag_card));
            viewToggleButton.setTag(getString(R.string.str_viewTag_card));
            viewToggleButton.setBackgroundResource(2131231528);
        }
    }

    /**
     * Points the adapters for the current layout at the current data. In card mode one BondAdapter
     * serves both pages, switched by setMode(pageType). In list mode scripAdapter is shared by
     * both pages: it gets dashboardBonds on page 0 or filteredReports otherwise, beside the
     * matching data list. Each adapter is created on first use and later given the new list
     * through setItems, because each load replaces dashboardBonds and filteredReports with new
     * objects.
     */
    private void refreshAdapters() {
        if (viewMode == ViewType.CARDVIEW) {
            if (bondAdapter == null) {
                bondAdapter = new BondAdapter();
                bondAdapter.setMode(pageType);
                recyclerView.setAdapter(bondAdapter);
            } else {
                bondAdapter.setMode(pageType);
                bondAdapter.notifyDataSetChanged();
            }
        } else {
            if (pageType == 0) {
                if (scripAdapter == null) {
                    scripAdapter = new IpoNameAdapter(getActivity(), dashboardBonds);
                    scripListView.setAdapter(scripAdapter);

                } else {
                    scripAdapter.setItems(dashboardBonds);
                    scripAdapter.notifyDataSetChanged();
                }
                if (cardAdapter == null) {
                    cardAdapter = new BondDashboardAdapter(getActivity(), dashboardBonds);
                    dashboardListView.setAdapter(cardAdapter);
                    // The dashboard list adapter gets this fragment as its listener.
                    cardAdapter.setListener(this);

                } else {
                    cardAdapter.setItems(dashboardBonds);
                    cardAdapter.notifyDataSetChanged();
                }
            } else {
                if (scripAdapter == null) {
                    scripAdapter = new IpoNameAdapter(getActivity(), filteredReports);
                    scripListView.setAdapter(scripAdapter);
                } else {
                    scripAdapter.setItems(filteredReports);
                    scripAdapter.notifyDataSetChanged();
                }
                if (reportAdapter == null) {
                    reportAdapter = new BondReportAdapter(getActivity(), filteredReports);
                    reportAdapter.setListener(this);
                    reportListView.setAdapter(reportAdapter);
                } else {
                    reportAdapter.setItems(filteredReports);
                    reportAdapter.notifyDataSetChanged();
                }
            }

        }

    }

    /**
     * Builds the status filter popup from the distinct orderStatus values of the loaded reports,
     * inserts "All" first, re-applies the previous choice and wires taps. A new popup and adapter
     * are made on each report load. For example, the statuses Pending, Pending, Executed give
     * "All" plus two entries, in whatever order the set yields them.
     */
    private void setupFilter(ArrayList<BondReportModel> bondReports) {
        final List<String> filterValues = new ArrayList<>();
        // A HashSet drops duplicates, but the order of the remaining entries is not defined. It
        // can change between loads, so the selection is looked up again by its label.
        Set<String> set = new HashSet<>();
        for (int i = 0; i < bondReports.size(); i++) {
            set.add(bondReports.get(i).orderStatus);
        }
        filterValues.addAll(set);
        filterValues.add(0, "All");
        final DropdownAdapter adapter = new DropdownAdapter(getActivity(), filterValues);
        filterPopup = new ListPopupWindow(getActivity());
        filterPopup.setAdapter(adapter);
        filterPopup.setAnchorView(filterText);
        filterPopup.setModal(true);
        // Re-applies the last chosen entry, so a reload keeps the filter the user picked.
        selectedFilter = Math.max(0, filterValues.indexOf(selectedFilterLabel));
        // At this point indexOf has returned -1 for a null or vanished label, and Math.max has
        // turned that into 0, which is "All". A stored label found at index 2 gives 2, and a label
        // no longer present gives 0.
        filterPopup.setSelection(selectedFilter);
        filterText.setText(filterValues.get(selectedFilter));
        adapter.setSelectedPosition(selectedFilter);
        // Applying the filter here also redraws the adapters; onOfsListLoaded redraws again after
        // this returns.
        filterReports(selectedFilter, filterValues.get(selectedFilter));
        // A tap filters the list, marks the row, updates the label and stores both the index and
        // the label, so the next report load restores the same choice.
        filterPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                filterReports(position, filterValues.get(position));
                adapter.setSelectedPosition(position);
                filterText.setText(filterValues.get(position));
                selectedFilter = position;
                selectedFilterLabel = filterValues.get(position);
                recyclerView.scrollToPosition(dashboardBonds.size());
            }
        });
    }

    /**
     * Shows the no-record text on true and removes it from the layout on false.
     */
    private void setEmptyVisible(boolean shouldShow) {
        if (shouldShow) {
            noRecordText.setVisibility(View.VISIBLE);
        } else {
            noRecordText.setVisibility(View.GONE);
        }
    }

    /**
     * Ends the pull-to-refresh spinner only if it is running.
     */
    private void stopRefreshing() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Selects a parent tab from the form's result code alone. Code 100 selects tab 1 and 200
     * selects tab 0. Any other code, such as a cancelled form, returns to the tab of the current
     * page: 0 for the dashboard, 1 otherwise. Any exception, such as a parent that is not
     * BondMainFragment or a null tab, is logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try{
            if (resultCode == 100) {
                if (getParentFragment() != null) {
                    ((BondMainFragment) getParentFragment()).tabLayout.getTabAt(1).select();
                }
            } else if (resultCode == 200) {
                if (getParentFragment() != null) {
                    ((BondMainFragment) getParentFragment()).tabLayout.getTabAt(0).select();
                }
            } else {
                if (pageType == 0) {
                    if (getParentFragment() != null) {
                        ((BondMainFragment) getParentFragment()).tabLayout.getTabAt(0).select();
                    }
                } else {
                    if (getParentFragment() != null) {
                        ((BondMainFragment) getParentFragment()).tabLayout.getTabAt(1).select();
                    }
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Saves card mode, makes sure BondAdapter is attached, and shows only the RecyclerView
     * scrolled to the top, hiding the table headers and lists.
     */
    private void showCardView() {
        viewMode = ViewType.CARDVIEW;
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewMode, "OFSType");
        if (bondAdapter != null) {
            bondAdapter.notifyDataSetChanged();
        } else {
            // viewMode is already CARDVIEW at this point, so refreshAdapters creates the card
            // adapter.
            refreshAdapters();
        }
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.scrollToPosition(0);
        dashboardHeader.setVisibility(View.GONE);
        dashboardListView.setVisibility(View.GONE);
        reportHeader.setVisibility(View.GONE);
        scripListView.setVisibility(View.GONE);
        reportListView.setVisibility(View.GONE);
    }

    /**
     * Saves list mode and shows the table for the current page: page 0 shows the dashboard header
     * and lists, and page 1 the report header and lists, with the RecyclerView hidden. Any other
     * pageType, such as -1 before arguments are read, saves the mode but changes no visibility.
     */
    private void showListView() {
        viewMode = ViewType.LISTVIEW;
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewMode, "OFSType");
        if (pageType == 0) {
            if (scripAdapter != null) {
                scripAdapter.setItems(dashboardBonds);
                scripAdapter.notifyDataSetChanged();
            } else {
                // refreshAdapters creates every missing list adapter for this page, so the next
                // check then finds cardAdapter set.
                refreshAdapters();
            }
            if (cardAdapter != null) {
                cardAdapter.notifyDataSetChanged();
            } else {
                refreshAdapters();
            }
            dashboardHeader.setVisibility(View.VISIBLE);
            scripListView.setVisibility(View.VISIBLE);
            dashboardListView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            reportHeader.setVisibility(View.GONE);
            reportListView.setVisibility(View.GONE);
        } else if (pageType == 1) {
            if (scripAdapter != null) {
                scripAdapter.setItems(filteredReports);
                scripAdapter.notifyDataSetChanged();
            } else {
                refreshAdapters();
            }
            if (reportAdapter != null) {
                reportAdapter.setItems(filteredReports);
                reportAdapter.notifyDataSetChanged();
            } else {
                refreshAdapters();
            }
            dashboardListView.setVisibility(View.GONE);
            dashboardHeader.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            reportHeader.setVisibility(View.VISIBLE);
            scripListView.setVisibility(View.VISIBLE);
            reportListView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Receives a loaded list, with type 0 for open bonds and type 1 for orders. It returns early
     * when the fragment is detached, because the views and activity are needed. A null or empty
     * list clears that page's data and shows the no-record text, and for type 1 also hides the
     * filter bar. Any other type only stops the spinner.
     */
    @Override
    public void onOfsListLoaded(ArrayList list, int type) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        stopRefreshing();
        boolean shouldShow = false;
        switch (type) {
            case 0: {
                try {
                    //For dashboard
                    ArrayList<BondModel> ofsDashboardModels = list;
                    if (ofsDashboardModels != null && ofsDashboardModels.size() > 0) {
                        if (dashboardBonds != null && dashboardBonds.size() > 0) {
                            dashboardBonds.clear();
                        }
                        dashboardBonds = ofsDashboardModels;
                    } else {
                        dashboardBonds = new ArrayList<>(0);
                        shouldShow = true;
                    }
                    refreshAdapters();
                    setEmptyVisible(shouldShow);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            }
            case 1: {
                try {
                    //For report
                    ArrayList<BondReportModel> bondReports = list;
                    if (bondReports != null && bondReports.size() > 0) {
                        // reportBonds and filteredReports point at the same list, which is
                        // reversed in place, so rows appear in the opposite order to the loaded
                        // list. setupFilter then replaces filteredReports with the filtered view.
                        reportBonds = bondReports;
                        filteredReports = bondReports;
                        Collections.reverse(reportBonds);
                        setupFilter(reportBonds);
                        shouldShow = false;

                    } else {
                        reportBonds = new ArrayList<>(0);
                        filteredReports = new ArrayList<>(0);
                        shouldShow = true;
                    }
                    if (shouldShow) {
                        filterLayout.setVisibility(View.GONE);
                    } else {
                        filterLayout.setVisibility(View.VISIBLE);
                    }
                    refreshAdapters();
                    setEmptyVisible(shouldShow);

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            }
        }
    }

    /**
     * Handles a pipe-separated result such as "0|text". When the first field is 0, the second
     * field is toasted, or a fixed message when the split does not give exactly two parts. For
     * example, "0|" splits to one part, since trailing empty strings are dropped. Any message
     * containing a pipe reloads the report whatever its status, and a message without a pipe is
     * ignored.
     */
    @Override
    public void onPlaceOrderResult(String msg) {
        if (!TextUtils.isEmpty(msg) && msg.contains("|")) {
            String[] arr = msg.split("\\|");
            if (arr[0].equalsIgnoreCase("0")) {
                if (arr.length == 2) {
                    Toast.makeText(getActivity(), arr[1], Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();
                }
            }
            BondDataLoader.getInstance().fetchBondReport(getActivity(), this);
        }
    }

    /**
     * Loads the open-bond page. It sets pageType to 0, hides the filter bar, which belongs to the
     * report page, and requests the list with this fragment as callback. It uses filterLayout, so
     * it must run after bindViews.
     */
    public void loadDashboardBonds() {
        pageType = 0;
        filterLayout.setVisibility(View.GONE);
        BondDataLoader.getInstance().fetchCurrentBonds(getActivity(), this);
    }

    /**
     * Moves the parent to tab 0 when dashboard is true and to tab 1 otherwise. A parent that is
     * not BondMainFragment throws a ClassCastException, which is caught and logged.
     */
    @Override
    public void onOrderAction(boolean dashboard) {
        try {
            if (dashboard) {
                if (getParentFragment() != null) {
                    ((BondMainFragment) getParentFragment()).selectTab(0);
                }
            } else {
                if (getParentFragment() != null) {
                    ((BondMainFragment) getParentFragment()).selectTab(1);
                }
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A click from the dashboard list adapter opens the order form for that position; unlike the
     * card Apply button, no one-second guard applies here.
     */
    @Override
    public void onItemClick(int position) {
        openOrderForm(position);
    }

    /**
     * Inflates the layout and builds the page in a fixed order: views are bound, the page's data
     * load starts, the saved layout is restored, adapters are attached, and finally the matching
     * layout is shown. The loads are asynchronous, so their results arrive later through
     * onOfsListLoaded. Without arguments pageType keeps its current value, which is -1 on a new
     * instance.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bond, container, false);
        // A recreated view has a new RecyclerView and new ListViews, so the old adapters must not
        // be reused. Clearing them makes refreshAdapters attach fresh ones.
        bondAdapter = null;
        scripAdapter = null;
        cardAdapter = null;
        reportAdapter = null;
        bindViews();
        if (getArguments() != null) {
            // The page comes from the byte argument ipoType. A missing key reads as 0 and gives
            // the dashboard, and values other than 0 and 1 start no load.
            pageType = getArguments().getByte("ipoType");
            if (pageType == 0) {
                loadDashboardBonds();
            } else if (pageType == 1) {
                loadNewBonds();
            }
        }
        // restoreViewMode must run before refreshAdapters, which chooses card or list adapters
        // from viewMode.
        restoreViewMode();
        refreshAdapters();
        setupScrollSync();
        if (viewMode == ViewType.CARDVIEW) {
            showCardView();
        } else if (viewMode == ViewType.LISTVIEW) {
            showListView();
        }
        return rootView;
    }

    /**
     * Stops the spinner and toasts a non-empty error, but only while the fragment is attached; the
     * data already on screen stays.
     */
    @Override
    public void onError(String error) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        stopRefreshing();
        if(!TextUtils.isEmpty(error)){
            AppHelper2.getInstance().showToast(getActivity(),error,Toast.LENGTH_SHORT);
        }
    }

    /**
     * Gives the RecyclerView its layout manager and animator and wires the refresh and filter
     * taps. It runs after onCreateView, so an adapter may already be attached; the RecyclerView
     * lays out rows once the layout manager is set.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than when the reload finishes. pageType picks
                // the reload: 1 reloads orders behind the session check, and any other value
                // reloads open bonds.
                stopRefreshing();
                if (pageType == 1) {
                    loadNewBonds();
                } else {
                    loadDashboardBonds();
                }
            }
        });

        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // filterPopup exists only after a non-empty report load, so taps before that do
                // nothing.
                if (filterPopup != null) {
                    filterPopup.show();
                }
            }
        });

    }

    /**
     * Asks for confirmation before cancelling the order at position in filteredReports; YES opens
     * the cancel sheet through cancelBond. The position is read again on YES, so it must still
     * index filteredReports then. A user who is not logged in sees the dormant KYC dialog instead.
     */
    @Override
    public void onActionRequested(final int position, String action) {
        if (AppConfig.getInstance().isLoggedIn()) {
            final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showTwoButtonAlert(getActivity(), "",
                    "Are you sure, you want to cancel your " + filteredReports.get(position).bondName + " Bond Order?", "NO",
                    "YES", true);
            tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                @Override
                public void onNo(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onYes(Dialog dialog) {
                    dialog.dismiss();
                    cancelBond(filteredReports.get(position));
                }
            });
        } else {
            if (getActivity() != null) {
                DialogBoxes mZenmeraDialogs = new DialogBoxes(getActivity());
                mZenmeraDialogs.showDormantKyc(getActivity());
            }
        }
    }

    /**
     * Keeps the horizontal offset of the headers and the data area equal: a scroll of either
     * header moves the data area, and a scroll of the data area moves both headers.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView synchronizedHorizontalScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (synchronizedHorizontalScrollView == headerScroll || synchronizedHorizontalScrollView == dashboardHeaderScroll) {
            dataScroll.scrollTo(scrollX, scrollY);
        } else if (synchronizedHorizontalScrollView == dataScroll) {
            headerScroll.scrollTo(scrollX, scrollY);
            dashboardHeaderScroll.scrollTo(scrollX, scrollY);
        }
    }

    /**
     * Card adapter for both pages. mode is copied from pageType: 0 shows dashboardBonds rows in
     * the dashboard layout, and any other value shows filteredReports rows in the report layout.
     * It reads the fragment's lists directly, so notifyDataSetChanged after a list is replaced is
     * enough.
     */
    class BondAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private byte mode;

        private BondAdapter() {
        }

        void setMode(byte mode) {
            this.mode = mode;
        }

        @Override
        public int getItemCount() {
            int size = 0;
            if (mode == 0) {
                size = dashboardBonds.size();
            } else {
                size = filteredReports.size();
            }
            return size;
        }

        @Override
        public int getItemViewType(int position) {
            // Every row returns the mode as its view type, so after setMode and a notify the
            // RecyclerView creates holders of the new kind instead of reusing the old ones.
            return mode;
        }

        //Creating a view for the required position.
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is the mode: 0 gives the dashboard row, and any other value gives the
            // report row.
            if (viewType == 0) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bond_dashboard, parent, false);
                return new DashboardViewHolder(v);
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bond_report, parent, false);
                return new ReportViewHolder(v);
            }
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            try {

                //Based on mode creating views for dashboard or report.
                if (mode == 0) {

                    final BondModel dashboardModel = dashboardBonds.get(position);
                    DashboardViewHolder dashBoardHolder = (DashboardViewHolder) viewHolder;

                    try {
                        dashBoardHolder.companyName.setText(dashboardModel.bondName);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    dashBoardHolder.startDate.setText(AppHelper2.getInstance().formatDate(dashboardModel.startDate, "dd/MM/yyyy | HH:mm:ss"));
                    dashBoardHolder.endDate.setText(AppHelper2.getInstance().formatDate(dashboardModel.endDate, "dd/MM/yyyy | HH:mm:ss"));

                    // 30 dp converted to pixels, used as the corner radii of the Apply button
                    // outline.
                    int radius = AppHelper2.getInstance().dpToPx(getActivity(), 30);
                    new ShapeBuilder(getActivity())
                            .setStrokeColorRes(R.color.bnp_green)
                            .setStrokeWidth(2)
                            .setCornerRadii(new float[]{radius, radius, radius, radius})
                            .apply(dashBoardHolder.applyButton);

                    dashBoardHolder.applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Taps within 1000 ms of the last accepted one are dropped, so a
                            // double tap opens only one form. For example, a tap at 5400 ms after
                            // an accepted tap at 5000 ms is ignored.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            openOrderForm(position);
                        }
                    });


                } else if (mode == 1) {
                    final BondReportModel model = filteredReports.get(position);
                    ReportViewHolder reportViewHolder = (ReportViewHolder) viewHolder;
                    reportViewHolder.companyName.setText(model.bondName);
                    reportViewHolder.orderId.setText(String.valueOf(model.orderId));
                    reportViewHolder.orderDateTime.setText(AppHelper2.getInstance().formatDate(model.orderDate, "dd/MM/yyyy | HH:mm:ss"));
                    // Prices and values are stored in hundredths and shown to two decimals, so
                    // 10050 is shown as 100.50.
                    reportViewHolder.maxPrice.setText(ViewUtils2.formatDouble(model.maxPrice / 100.0, 2));
                    reportViewHolder.maxValue.setText(ViewUtils2.formatDouble(model.maxValue / 100.0, 2));
                    reportViewHolder.maxQty.setText(String.valueOf(model.maxQty));
                    reportViewHolder.orderStatus.setText(String.valueOf(model.orderStatus));
                    // This button cancels the model captured when the row was bound, not an entry
                    // looked up by position later.
                    reportViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                            tradeDialogs.showTwoButtonAlert(getActivity(), "",
                                    "Are you sure, you want to cancel your " + model.bondName + " Bond Order?", "NO",
                                    "YES", true);
                            tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                                @Override
                                public void onNo(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onYes(Dialog dialog) {
                                    dialog.dismiss();
                                    cancelBond(model);
                                }
                            });
                        }
                    });

                    // Only orders whose status equals the text of OrderStatus.Pending, ignoring
                    // case, show the cancel button.
                    if (model.orderStatus.equalsIgnoreCase(OrderStatus.Pending.toString())) {
                        reportViewHolder.deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        reportViewHolder.deleteButton.setVisibility(View.GONE);
                    }

                }
            }catch (Exception e){
                // A bind failure, such as a holder of the wrong kind, is logged and may leave the
                // row partly filled.
                ExceptionLogger.logException(e);
            }

        }

        /**
         * Holds the dashboard row's name, start and end dates, and Apply button.
         */
        private class DashboardViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            private CustomTextView companyName, startDate, endDate, applyButton;

            DashboardViewHolder(View view) {
                super(view);
                rowView = view;
                companyName = view.findViewById(R.id.tvCompanyName);
                startDate = rowView.findViewById(R.id.tvStartDate);
                endDate = rowView.findViewById(R.id.tvEndDate);
                applyButton = rowView.findViewById(R.id.btnApply);
            }
        }

        /**
         * Holds the report row's order fields and the cancel button.
         */
        private class ReportViewHolder extends RecyclerView.ViewHolder {
            View rowView;
            private CustomTextView companyName, orderId, orderDateTime, maxQty, maxPrice, maxValue, orderStatus;

            private ImageButton deleteButton;

            public ReportViewHolder(View view) {
                super(view);
                rowView = view;
                companyName = view.findViewById(R.id.tvCompanyName);
                deleteButton = rowView.findViewById(R.id.ibDelete);
                orderId = rowView.findViewById(R.id.tvOrderId);
                orderDateTime = rowView.findViewById(R.id.tvOrderDateTime);
                maxQty = rowView.findViewById(R.id.tvMaxQty);
                maxPrice = rowView.findViewById(R.id.tvMaxPrice);
                maxValue = rowView.findViewById(R.id.tvMaxVal);
                orderStatus = rowView.findViewById(R.id.tvOrderStatus);
            }
        }
    }

}
