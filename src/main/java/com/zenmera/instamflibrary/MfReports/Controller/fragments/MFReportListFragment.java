/*
 * Shows a customer's mutual fund reports in a card layout or a two-pane list layout: orders, SIP
 * and flexi-invest summaries, SIPs without an active mandate, dividends and auto-invest mandates.
 * It also loads account statement and capital gain pages into a WebView. Each report is fetched by
 * a ReportTask whose result comes back to onDataLoaded or onNoData. allReports keeps that result,
 * and filteredReports is derived from it by the filter panel (filterParents) and by the status
 * dropdown (filterOptions with statusIndex). The flags reloadFromServer, reloadPending and
 * filterApplied tell the result handlers whether to reset, keep or reapply the filters, so they
 * must be set before a fetch starts. Row actions such as modify, cancel, payment status refresh
 * and mandate cancel start requests whose success paths reload the current report.
 */
package com.zenmera.instamflibrary.MfReports.Controller.fragments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.FundDetails.Controller.FundDetailsHomeActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderRequestTask;
import com.zenmera.instamflibrary.MfOrders.Controller.modifyOrder.MFModifyOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.MfReports.Controller.listeners.OnAdapterEventListener;
import com.zenmera.instamflibrary.MfReports.Model.MFAutoPayMandateModel;
import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterChildModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportFilterParentModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.reportfilter.MFReportAdapter;
import app.reportfilter.ReportAdapter;
import app.reportfilter.ReportListAdapter;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import appguide.AppGuideManager;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.TooltipCallback;
import app.codec.TripleHolder;
import crypto.Encryptor;
import cydelix.ViewType;
import feedback.FeedbackUiState;
import filter.ItemHelper;
import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.actions.OrderActionListener;
import app.mf.mandate.MandateFetchTask;
import app.master.SchemeMasterManager;
import app.order.OrderPlacer;
import mf.requests.MandateCancelTask;
import mf.requests.ReportTask;
import mf.requests.WebTokenTask;
import app.resources2.AnimRes;
import app.resources2.AttrResources;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.master2.ScripRepository;
import app.master2.SectionListener;
import app.dialogs.LineDividerDecoration;
import app.dialogs.DialogBoxes;
import app.util.DropdownAdapter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for report results, filter panel callbacks, adapter row actions,
 * order placement results, pull-to-refresh and tooltip toggles. It passes itself to each task,
 * adapter and child fragment that needs a callback, so all of these results arrive back in this
 * class.
 */
public class MFReportListFragment extends Fragment implements ReportTask.ReportListener, SyncHorizontalScrollView.OnHorizontalScrollListener, ReportFilterFragment.ReportFilterListener, OrderActionListener, OrderCallback, SwipeRefreshLayout.OnRefreshListener, TooltipCallback {

    /**
     * setupCardAdapter builds this adapter only while it is null. showListView and a successful
     * modify result null it, so the next card setup creates a new adapter instead of updating the
     * old one.
     */
    private MFReportAdapter cardAdapter;
    /**
     * listAdapter and listDetailAdapter feed the two list-mode RecyclerViews (listRecycler and
     * reportListRecycler). showCardView nulls both of them, so a later switch back to list view
     * rebuilds them with the current reportType.
     */
    private ReportListAdapter listAdapter;
    private ReportAdapter listDetailAdapter;
    /**
     * Read from SharedPrefs under REPORT_LIST_CARD_VIEWTYPE in onCreateView and written back
     * whenever the toggle is tapped. Most display paths show the card area for Auto-Invest Mandate
     * whatever this value holds.
     */
    private ViewType viewType;
    /**
     * Dropdown entries left after initReportTypeSpinner drops positions 5 to 7 or only 5. A popup
     * click position indexes this list directly.
     */
    private List<String> reportTypes;
    /**
     * Status dropdown entries rebuilt by initStatusSpinner from the statuses in allReports. When
     * there is more than one status, the list is sorted and "All" is placed at position 0.
     */
    private List<String> filterOptions;
    /**
     * allReports holds the last server result. filteredReports is what the adapters show. After
     * onDataLoaded, and after an "All" status choice without panel filters, both fields refer to
     * the same list object.
     */
    private ArrayList<MFReportModel> filteredReports, allReports;
    private DropdownAdapter reportTypeAdapter, statusAdapter;
    private RecyclerView cardRecycler, listRecycler, reportListRecycler;
    private ListPopupWindow reportTypePopup, statusPopup;
    private FrameLayout filterContainer;
    private LinearLayout orderHeader, sipFlexiHeader, dividendHeader, sipWithoutMandateHeader, menuLayout;
    private RelativeLayout cardContainer, listContainer, reportDetailView, listViewLayout, headerMenuView;
    private ImageView filterIcon, viewToggleIcon;
    private ReportFilterFragment filterFragment;
    private CustomSwipeRefresh cardRefresh, listRefresh, webRefresh;
    private Context context;
    private SyncHorizontalScrollView headerScroller, contentScroller;
    private CustomTextView reportTypeSpinner, statusSpinner;
    private CustomTextView noRecordListView, noRecordCardView, noteView, datePicker;
    private ScrollView noRecordCardLayout, noRecordListLayout;
    private WebView webView;
    private FontTextView firstPurchaseTitle;
    private int refreshScrollPosition;
    /**
     * Position of the selected status in filterOptions. It is reset to 0 whenever the options no
     * longer contain the previous choice. It is stored as a byte, and every write casts to byte.
     */
    private byte statusIndex;
    /**
     * reportType picks the fetch call, the filter layout, the headers and the web pages; its
     * default applies when no arguments are given. orderNumber does not hold an order number:
     * openReportDetail stores the scheme name in it, and that name becomes the title of the order
     * result dialog.
     */
    private String reportType = "Order Report", dateFrom = "", dateTo = "", orderNumber = "";
    /**
     * URL of the hamburger child titled "Capital Gain", found in initReportTypeSpinner.
     * loadWebReport posts the token to it. It stays null when no such child exists.
     */
    public String capitalGainUrl;
    /**
     * fromDashboard triggers a one-time status preselect. reloadFromServer marks a fetch started
     * by a date change in the filter panel. filterApplied means filterParents must be reapplied
     * with every status change. reloadPending marks a refresh that keeps the current filters.
     * onDataLoaded reads reloadFromServer and reloadPending and then clears both of them.
     */
    private boolean fromDashboard, reloadFromServer, filterApplied, reloadPending;
    private Bundle arguments;
    /**
     * Set from the isGARNEVELExpiry argument. When it is true, initStatusSpinner preselects and
     * applies the "Expired" status whenever no other status is already selected.
     */
    private boolean sipExpiryMode = false;
    private final ItemHelper filterHelper = new ItemHelper();
    private TooltipPopup tooltipPopup;
    /**
     * headerVisible is flipped by the scroll listener. tooltipShowing and tooltipPopup let the
     * back key close an open tooltip before anything else handles it.
     */
    private boolean headerVisible = true, tooltipShowing;
    /**
     * Running total of vertical scroll in the direction that would flip headerVisible. It is
     * compared against SCROLL_THRESHOLD (20 px) and reset to 0 on each flip.
     */
    private int scrollAccumulator = 0;
    private final int SCROLL_THRESHOLD = 20;
    /**
     * Filter panel groups returned by ReportFilterFragment. For order reports the index order is
     * status, mode, manual toggle, order types, holding, channel and payment status. For SIP-type
     * reports it is scheme, scheme type, status and mode. Null means no panel filter has been set.
     */
    private ArrayList<MFReportFilterParentModel> filterParents;
    /**
     * Values captured by the WebView download listener and consumed later by downloadFile. They
     * are kept in fields so a download can still run once a permission result arrives.
     */
    private String downloadUrl;
    public String downloadFileName, userAgent, mimeType;


    /**
     * The same listener is attached to both list-mode RecyclerViews. It mirrors each scroll into
     * the other list and tracks scroll direction for headerVisible.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Sync scrolling between the two RecyclerViews
            if (listRecycler != recyclerView) {
                syncScroll(listRecycler, dx, dy);
            } else {
                syncScroll(reportListRecycler, dx, dy);
            }

            // The check runs before the new dy is added, so a flip happens on the call after the
            // total passes 20. For example, dy of 8 three times gives 24, and the fourth call
            // hides the header and resets the total to 0.
            if (scrollAccumulator > SCROLL_THRESHOLD && headerVisible) {
                headerVisible = false;
                scrollAccumulator = 0; // reset
            } else if (scrollAccumulator < -SCROLL_THRESHOLD && !headerVisible) {
                headerVisible = true;
                scrollAccumulator = 0; // reset
            }

            // Accumulate scroll distance in the current direction
            if (headerVisible && dy > 0 || !headerVisible && dy < 0) {
                scrollAccumulator += dy;
            }
        }
    };

    /**
     * Rebuilds filteredReports from allReports for SIP Summary, Flexi - Invest Summary and SIP
     * Without Active Mandate, using panel groups 0 (scheme), 1 (scheme type) and 3 (mode). Status
     * (group 2) is applied afterwards by the callers. In each group only the first checked child
     * counts. Any exception is logged, and filteredReports is left at whatever step it had
     * reached.
     */
    private void filterSipOrFlexi() {
        ArrayList<MFReportModel> items = new ArrayList<>();
        // Every pass starts again from the full list, so earlier status or panel filtering never
        // builds up across calls.
        filteredReports = allReports;

        try {
            // Clears the single flagged card before the list changes, so a card that gets filtered
            // out does not stay marked as selected.
            clearCardSelection();

            // A null or empty filterParents (for example right after resetFilters) leaves
            // filteredReports equal to allReports.
            if (this.filterParents != null && this.filterParents.size() > 0) {

                // Scheme
                ArrayList<MFReportFilterChildModel> scheme = this.filterParents.get(0).children;
                // Scheme group: a checked "All" keeps everything. Any other checked child keeps
                // only rows whose schemeId equals the child's value, ignoring case. The loop stops
                // at the first checked child.
                for (int index = 0, count = scheme.size(); index < count; index++) {
                    if (scheme.get(index).checked) {
                        if (scheme.get(index).name.equalsIgnoreCase("All")) {
                            filteredReports = allReports;
                        } else {
                            final String schemeId = scheme.get(index).value;
                            AppConfig.FilterPredicate<MFReportModel> predicate = null;
                            // Rows of this report are GarneVelWithoutActiveMandateReportModel,
                            // while the other two SIP-type reports use
                            // MFSIPorFlexiSummeryReportModel. The cast has to match reportType, or
                            // apply throws a ClassCastException that ends up in the catch below.
                            if (reportType.equals("SIP Without Active Mandate")) {
                                predicate = new AppConfig.FilterPredicate<MFReportModel>() {
                                    @Override
                                    public boolean apply(MFReportModel item) {

                                        GarneVelWithoutActiveMandateReportModel sipWithoutActiveMandateReportModel = (GarneVelWithoutActiveMandateReportModel) item;
                                        return sipWithoutActiveMandateReportModel.schemeId.equalsIgnoreCase(schemeId);
                                    }
                                };
                            } else {
                                predicate =
                                        new AppConfig.FilterPredicate<MFReportModel>() {
                                            @Override
                                            public boolean apply(MFReportModel sipAndFlexiModel) {
                                                return ((MFSIPorFlexiSummeryReportModel) sipAndFlexiModel).schemeId.equalsIgnoreCase(schemeId);
                                            }
                                        };
                            }
                            // AppConfig.filter returns a list that is assigned back, so each group
                            // narrows the result of the previous one.
                            filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        }
                        break;
                    }
                }

                // Scheme Type
                ArrayList<MFReportFilterChildModel> schemeTypes = this.filterParents.get(1).children;
                // Scheme type group: the first checked child's name is compared with each row's
                // category, ignoring case. There is no "All" shortcut here, so a child named "All"
                // only keeps rows whose category is literally "All".
                for (int index = 0, count = schemeTypes.size(); index < count; index++) {
                    final String shemeName = schemeTypes.get(index).name;
                    if (schemeTypes.get(index).checked) {
                        AppConfig.FilterPredicate<MFReportModel> predicate  =new AppConfig.FilterPredicate<MFReportModel>() {
                            @Override
                            public boolean apply(MFReportModel sipAndFlexiModel) {
                                return sipAndFlexiModel.category.equalsIgnoreCase(shemeName);
                            }
                        };
                        filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        break;
                    }
                }

                //Mode
                ArrayList<MFReportFilterChildModel> modes = this.filterParents.get(3).children;
                // Mode group: "Self" maps to SELF, and any other checked name except "All" maps to
                // ORO. The mapped value is compared with the row's neoFlag, ignoring case.
                for (int index = 0, count = modes.size(); index < count; index++) {
                    if (modes.get(index).checked) {
                        String mode = modes.get(index).name;
                        if (!mode.equalsIgnoreCase("All")) {
                            final String modeName = mode.equalsIgnoreCase("Self") ? "SELF" : "ORO";
                            AppConfig.FilterPredicate<MFReportModel> predicate = null;
                            if (reportType.equals("SIP Without Active Mandate")) {
                                predicate = new AppConfig.FilterPredicate<MFReportModel>() {
                                    @Override
                                    public boolean apply(MFReportModel sipAndFlexiModel) {
                                        return ((GarneVelWithoutActiveMandateReportModel) sipAndFlexiModel).neoFlag.equalsIgnoreCase(modeName);
                                    }
                                };
                            } else {
                                predicate = new AppConfig.FilterPredicate<MFReportModel>() {
                                    @Override
                                    public boolean apply(MFReportModel sipAndFlexiModel) {
                                        return ((MFSIPorFlexiSummeryReportModel) sipAndFlexiModel).neoFlag.equalsIgnoreCase(modeName);
                                    }
                                };
                            }

                            filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("calculateFilterDataWithoutStatusForSiporFlexi", "Error", e, "MFReportListFragment");
        }
    }

    /**
     * Switches between the report list and the empty-state views. In list view (not for
     * Auto-Invest Mandate) the list container is used; otherwise the card container is used. The
     * empty branch only picks a message when filteredReports is null or empty.
     */
    private void updateEmptyState(boolean isEmpty) {
        if (isEmpty) {
            if ((this.viewType == ViewType.LISTVIEW) && (!this.reportType.equals("Auto-Invest Mandate"))) {
                listContainer.setVisibility(View.GONE);
                if ((this.filteredReports == null) || (this.filteredReports.size() == 0)) {
                    // Reports exist but the filters removed them all, so only the short "no
                    // record" text is shown, not the layout with the market watch button.
                    if ((this.allReports != null) && (this.allReports.size() != 0)) {
                        noRecordListLayout.setVisibility(View.GONE);
                        noRecordListView.setVisibility(View.VISIBLE);
                    } else if (this.reportType.equals("Order Report")) {
                        noRecordListLayout.setVisibility(View.VISIBLE);
                        noRecordListView.setVisibility(View.GONE);
                    } else {
                        noRecordListLayout.setVisibility(View.GONE);
                        noRecordListView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                cardContainer.setVisibility(View.GONE);

                if ((this.filteredReports == null) || (this.filteredReports.size() == 0)) {
                    if ((this.allReports != null) && (this.allReports.size() != 0)) {
                        noRecordCardLayout.setVisibility(View.GONE);
                        noRecordCardView.setVisibility(View.VISIBLE);
                    } else if (this.reportType.equals("Order Report")) {
                        noRecordCardLayout.setVisibility(View.VISIBLE);
                        noRecordCardView.setVisibility(View.GONE);
                    } else {
                        noRecordCardLayout.setVisibility(View.GONE);
                        noRecordCardView.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Non-empty case: in list view (not Auto-Invest Mandate) the list container is shown,
            // otherwise the card container, and both no-record views of that mode are hidden.
            if ((this.viewType != ViewType.CARDVIEW) && (!this.reportType.equals("Auto-Invest Mandate"))) {
                this.listContainer.setVisibility(View.VISIBLE);
                this.noRecordListLayout.setVisibility(View.GONE);
                this.noRecordListView.setVisibility(View.GONE);
            } else {
                this.cardContainer.setVisibility(View.VISIBLE);
                this.noRecordCardLayout.setVisibility(View.GONE);
                this.noRecordCardView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the fetch for the current reportType. The result arrives asynchronously in
     * onDataLoaded or onNoData, where the reloadPending and reloadFromServer flags set before this
     * call are read. Account Statement and Capital Gain are not handled here; loadWebReport loads
     * them.
     */
    private void reloadCurrentReport() {
        switch (reportType) {
            case "Flexi - Invest Summary": {
                // SIP Summary and Flexi - Invest Summary share fetchSipOrFlexiReport and differ
                // only in the pType code (502 or 503) and the FeedBit value passed to it.
                fetchSipOrFlexiReport((short) 503, FeedBit.MF_FLEXI_INVEST_SUMMERYREPORT);
                break;
            }
            case "Dividend Report": {
                this.fetchDividendReport(this.dateFrom, this.dateTo);
                break;
            }
            case "Auto-Invest Mandate": {
                this.fetchAutoInvestMandates();
                break;
            }
            case "Order Report": {
                this.fetchOrderReport(this.dateFrom, this.dateTo);
                break;
            }
            case "SIP Without Active Mandate": {
                this.fetchSipWithoutMandate((short) 507);
                break;
            }
            case "SIP Summary": {
                this.fetchSipOrFlexiReport((short) 502, FeedBit.MF_SIP_SUMMERYREPORT);
                break;
            }
            default:
                break;
        }

        // The analytics event is logged for every reload, including pull-to-refresh and reloads
        // after a successful action, not just when the report type is first opened.
        this.logReportView(this.reportType);
    }

    /**
     * Shows the modify and cancel sheet for a report row. onModify opens fund details for SOP
     * rows, and otherwise needs a completed KYC before the modify screen opens. Without KYC both
     * actions show the dormant KYC dialog.
     */
    private void showReportActions(final MFReportModel model, boolean pendingOrder, String paymentRetryText) {
        DialogBoxes dialog = new DialogBoxes(getActivity());
        dialog.showReportSip(getActivity(), model, pendingOrder, paymentRetryText, new DialogBoxes.ReportListener() {
            @Override
            public void onModify(Dialog dialog) {
                dialog.dismiss();
                try {
                    // SOP rows are not modified in place: they open FundDetailsHomeActivity with
                    // the row's schemeId under the extra "schemeid".
                    if (model.investmentType == TransactionType.SOP) {
                        Intent intent = new Intent(getContext(), FundDetailsHomeActivity.class);
                        intent.putExtra("schemeid", model.schemeId);
                        getContext().startActivity(intent);
                    } else {
                        if (AppConfig.getInstance().isKycCompleted()) {
                            openModifyOrder(model);
                        } else {
                            if (getActivity() != null) {
                                DialogBoxes dialogs = new DialogBoxes(getActivity());
                                dialogs.showDormantKyc(getActivity());
                            }
                        }
                    }

                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }

            @Override
            public void onReportCancel(Dialog dialog) {
                dialog.dismiss();
                // Fresh and additional purchases go straight to the cancel submission in
                // openReportDetail. Every other investment type first asks for a Yes/No
                // confirmation through confirmCancelOrder.
                if (AppConfig.getInstance().isKycCompleted()) {
                    if (model.investmentType == TransactionType.FRESH_PURCHASE || model.investmentType == TransactionType.ADDITIONAL_PURCHASE) {
                        openReportDetail(model, "");
                    } else {
                        confirmCancelOrder(model);
                    }
                } else {
                    if (getActivity() != null) {
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.showDormantKyc(getActivity());
                    }
                }

            }
        });
    }


    /**
     * Requests the customer's auto-invest mandates with task code 2004, and the result comes back
     * through this fragment as ReportListener. customerId must be numeric text, otherwise
     * Long.parseLong throws out of this method.
     */
    private void fetchAutoInvestMandates() {
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
        ReportTask task = new ReportTask(getActivity(), 2004, request);
        task.setListener(this);
        task.startRequest();
    }


    private void showAlert(String message) {
        DialogBoxes dialog = new DialogBoxes(getActivity());
        dialog.showSimpleAlert(getActivity(), "Alert", message, "OK", false, false);
    }

    /**
     * Cancels a mandate with sourceFlag 0. The progress dialog is shown first and stays up through
     * the reload that follows a success. With no network only an alert is shown. Exceptions are
     * logged and nothing else happens.
     */
    private void cancelAutoInvestMandate(String bseMandateId, String bseMandateRefNo) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);

                MandateCancelTask task = new MandateCancelTask(context, bseMandateId, bseMandateRefNo, new MandateCancelTask.MandateCancelListener() {
                    @Override
                    public void onSuccess(String message) {
                        // Success shows the message and reloads the mandates; failure shows an error.
                        AppConfig.getInstance().hideProgress();
                        showAlert(message);
                        // reloadPending makes onDataLoaded keep the current status filter instead
                        // of resetting it when the reloaded mandate list arrives.
                        reloadPending = true;
                        fetchAutoInvestMandates();
                    }

                    @Override
                    public void onFailed() {
                        AppConfig.getInstance().hideProgress();
                        showAlert(ErrorCode.ERR_CODE_UNKNOWN.getErrDescription());
                    }
                });
                task.executeRequest();
            } else {
                DialogBoxes dialog = new DialogBoxes(context);
                dialog.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.noNetworkMessage), "OK", false, false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * Yes/No confirmation before cancelling an order from the action sheet. Only "Yes" continues
     * to openReportDetail, which submits the cancel with an empty order number.
     */
    private void confirmCancelOrder(final MFReportModel model) {
        DialogBoxes dialog = new DialogBoxes(getActivity());
        dialog.setButtonListener(new DialogBoxes.ButtonListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                openReportDetail(model, "");
            }
        });
        dialog.showTwoButtonAlert(getActivity(), model.schemeName, "Are you sure want to cancel this order?", "No", "Yes", false);
    }


    /**
     * Cancels a mandate from any source other than 0 by sending task 2005 with the mandate's
     * requestId as achId and the Android channel value. The response goes to the ReportListener
     * callbacks of this fragment. Only a NumberFormatException from parsing the customer id is
     * caught here.
     */
    private void cancelEnachMandate(MFAutoPayMandateModel autoModel) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);

                LinkedHashMap<String, Object> request = new LinkedHashMap<>();
                request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
                request.put("achId", autoModel.requestId);
                request.put("channel", (short) MobileAppType.MOBILE_AND.toValue());

                ReportTask task = new ReportTask(context, 2005, request);
                task.setListener(this);
                task.startRequest();
            } else {
                DialogBoxes dialog = new DialogBoxes(getActivity());
                dialog.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.noNetworkMessage), "OK", false, false);
            }

        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Binds every view reference and click handler. onCreateView runs it before the spinners and
     * adapters are built, because those read the fields set here. initWebView also runs from here,
     * and it may start loading a web report right away.
     */
    private void initViews(View view) {
        this.filterContainer = (FrameLayout) view.findViewById(ResourceIds.fragment_filter_container);
        this.listContainer = (RelativeLayout) view.findViewById(ResourceIds.rlListviewRecycleViews);
        this.noRecordListView = (CustomTextView) view.findViewById(ResourceIds.txtNoRecordFoundListView);
        this.noRecordCardView = (CustomTextView) view.findViewById(ResourceIds.txtNoRecordFoundCardView);
        this.noRecordCardLayout = (ScrollView) view.findViewById(ResourceIds.noRecordFoundLayoutCardView);
        this.noRecordListLayout = (ScrollView) view.findViewById(ResourceIds.noRecordFoundLayoutListView);
        // Both no-record layouts include the same market watch button and message views, so the
        // same ids are looked up once under each layout. A failure here is logged and the
        // remaining bindings still run.
        try {
            TextView txtMarketWatch = (TextView) noRecordCardLayout.findViewById(ResourceIds.btnMarketWatch);
            TextView tvNoRecord = (TextView) noRecordCardLayout.findViewById(ResourceIds.tvNoRecordFound);

            tvNoRecord.setText(getActivity().getString(ResourceIds2.mf_report_no_data));

            txtMarketWatch.setOnClickListener(v -> onNoRecordsCardClick(v));

            txtMarketWatch = (TextView) noRecordListLayout.findViewById(ResourceIds.btnMarketWatch);
            tvNoRecord = (TextView) noRecordListLayout.findViewById(ResourceIds.tvNoRecordFound);

            tvNoRecord.setText(getActivity().getString(ResourceIds2.mf_report_no_data));

            txtMarketWatch.setOnClickListener(v -> onNoRecordsListClick(v));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        this.reportDetailView = (RelativeLayout) view.findViewById(ResourceIds.rlReportDetailView);
        this.headerMenuView = (RelativeLayout) view.findViewById(ResourceIds.rlHeaderMenuView);
        this.cardContainer = (RelativeLayout) view.findViewById(ResourceIds.rlRvCardView);
        this.cardRecycler = (RecyclerView) view.findViewById(ResourceIds.rv_reports_cardview);
        this.listViewLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_reports_listview);
        this.initWebView(view);
        this.listRecycler = (RecyclerView) view.findViewById(ResourceIds.recycler_view1);
        this.reportListRecycler = (RecyclerView) view.findViewById(ResourceIds.recycler_view2);
        this.firstPurchaseTitle = (FontTextView) view.findViewById(ResourceIds.tvFirstPurchaseTitle);
        this.headerScroller = (SyncHorizontalScrollView) view.findViewById(ResourceIds.HHeaderScroller);
        this.headerScroller.setOnScrollHorizontalView(this);
        this.contentScroller = (SyncHorizontalScrollView) view.findViewById(ResourceIds.HContentScroller);
        this.contentScroller.setOnScrollHorizontalView(this);
        this.listRefresh = (CustomSwipeRefresh) view.findViewById(ResourceIds.pull_to_refresh_layout_listView);
        this.listRefresh.setOnRefreshListener(this);
        this.cardRefresh = (CustomSwipeRefresh) view.findViewById(ResourceIds.pull_to_refresh_layout_cardView);
        this.cardRefresh.setOnRefreshListener(this);
        this.reportTypeSpinner = (CustomTextView) view.findViewById(ResourceIds.spinnerReportType);
        // Opening the report type popup first dismisses any showing app guide. It also registers
        // the popup with FeedbackUiState, which receives the open popup.
        this.reportTypeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAppGuide();
                FeedbackUiState.getInstance().setListPopup(MFReportListFragment.this.reportTypePopup);
                MFReportListFragment.this.reportTypePopup.show();
            }
        });

        this.statusSpinner = (CustomTextView) view.findViewById(ResourceIds.spinnerStatus);
        this.statusSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MFReportListFragment.this.statusPopup != null) {
                        FeedbackUiState.getInstance().setListPopup(MFReportListFragment.this.statusPopup);
                        MFReportListFragment.this.statusPopup.show();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

            }
        });
        this.orderHeader = (LinearLayout) view.findViewById(ResourceIds.orderReportHeader);
        this.sipFlexiHeader = (LinearLayout) view.findViewById(ResourceIds.sipOrFlexiInvestReportHeader);
        this.dividendHeader = (LinearLayout) view.findViewById(ResourceIds.dividendReportHeader);
        this.sipWithoutMandateHeader = (LinearLayout) view.findViewById(ResourceIds.sipWithoutActiveMandateReportHeader);
        this.viewToggleIcon = (ImageView) view.findViewById(ResourceIds.iv_card_to_list);
        ((LinearLayout) view.findViewById(ResourceIds.ll_SwitchToCardView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view toggle swaps viewType and rebuilds the adapter for the new mode from
                // the current filteredReports. It records the switch as cv_to_lv or lv_to_cv, then
                // saves the new mode so the next onCreateView opens in it.
                if (MFReportListFragment.this.viewType == ViewType.CARDVIEW) {
                    MFReportListFragment.this.viewType = ViewType.LISTVIEW;
                    MFReportListFragment.this.showListView();
                    MFReportListFragment.this.setupListAdapter();

                    MFReportListFragment.this.trackReportAction("cv_to_lv");
                } else {
                    MFReportListFragment.this.viewType = ViewType.CARDVIEW;
                    MFReportListFragment.this.showCardView();
                    MFReportListFragment.this.setupCardAdapter();
                    MFReportListFragment.this.trackReportAction("lv_to_cv");
                }

                // filteredReports must be non-null here; onCreateView creates it before any click
                // can happen.
                MFReportListFragment.this.updateEmptyState(MFReportListFragment.this.filteredReports.size() <= 0);
                SharedPrefs.getInstance(MFReportListFragment.this.getActivity()).saveCardViewType(MFReportListFragment.this.viewType, "REPORT_LIST_CARD_VIEWTYPE");
            }
        });
        datePicker = (CustomTextView) view.findViewById(ResourceIds.tv_datePicker);
        this.filterIcon = (ImageView) view.findViewById(ResourceIds.iv_filterby);
        this.menuLayout = (LinearLayout) view.findViewById(ResourceIds.llMenu);
        this.noteView = (CustomTextView) view.findViewById(ResourceIds.tvNote);
        ((LinearLayout) view.findViewById(ResourceIds.ll_filterby)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MFReportListFragment.this.refreshFilterOptions();
                MFReportListFragment.this.showFilterFragment();
            }
        });
    }

    private void onNoRecordsCardClick(View view) {
        openHomeTab();
    }

    private void onNoRecordsListClick(View view) {
        openHomeTab();
    }

    /**
     * Sends a local broadcast with action footer_item_click and tab_position 1, so a receiver
     * elsewhere can switch the footer tab. Failures are only logged.
     */
    private void openHomeTab() {
        try {
            Intent intent = new Intent();
            intent.putExtra("tab_position", 1);
            intent.setAction("footer_item_click");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Runs the download at once with the url, mime type, user agent and file name captured by the
     * WebView download listener.
     */
    protected void downloadFileOnPermit() {

        this.downloadFile();
    }

    @Override
    public void onSuccessMessage(String message) {
        AppConfig.getInstance().hideProgress();
        showMandateRetryDialog();
    }

    /**
     * When the mandate failed alert is dismissed, retryMandateFetch runs, which fetches the
     * mandate status again and then reloads the mandate list on success.
     */
    private void showMandateRetryDialog() {
        DialogBoxes dialog = new DialogBoxes(getActivity());
        dialog.setCancelListener(new DialogBoxes.CancelListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                retryMandateFetch();
            }
        });
        dialog.showMandateFailedAlert(false);
    }

    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView syncHorizontalScrollView, int x, int y, int oldX, int oldY) {
        // Keeps the column header and the list body at the same horizontal offset. Whichever
        // scroller moved, the other is scrolled to the same x and y.
        if (this.contentScroller == syncHorizontalScrollView) {
            this.headerScroller.scrollTo(x, y);
        } else if (this.headerScroller == syncHorizontalScrollView) {
            this.contentScroller.scrollTo(x, y);
        }
    }

    @Override
    public void onNoData() {
        AppConfig.getInstance().hideProgress();
        this.updateEmptyState(true);
        if (this.reportType.equals("Auto-Invest Mandate")) {
            this.headerMenuView.setVisibility(View.GONE);
        }
        this.noteView.setVisibility(View.GONE);

        if ((this.getActivity() != null) && (!AppGuideManager.getInstance().isGuideShown(this.getActivity(), "reportsDetail1")) && !AppConfig.getInstance().advancedMode) {
            this.showAppGuide();
        }
        // After onDataLoaded both fields may refer to the same list, so clearing it twice is
        // harmless. initStatusSpinner then finds no reports and rebuilds the options as ["All"]
        // with statusIndex 0.
        this.allReports.clear();
        this.filteredReports.clear();
        this.initStatusSpinner();
        this.refreshFilterOptions();
        // Column headers are only set in list mode, because card view has no header row.
        // Auto-Invest Mandate never uses the list header.
        if ((this.viewType == ViewType.LISTVIEW) && !this.reportType.equals("Auto-Invest Mandate")) {
            this.updateHeaderVisibility();
        }
        this.refreshListVisibility();
        this.reloadPending = false;
        this.reloadFromServer = false;
        this.cardRefresh.setRefreshing(false);
        this.listRefresh.setRefreshing(false);
    }

    @Override
    public void onOrderResult(String responseJson, String responseOrderNumber, String error, IOrder orderType) {
        AppConfig.getInstance().hideProgress();
        if (this.isAdded() && this.getActivity() != null) {
            String message = "";
            DialogBoxes dialog = new DialogBoxes(this.getActivity());
            try {
                JSONObject response = new JSONObject(responseJson);
                String data = response.optString("data");
                // Later keys override earlier ones: errormsg wins over cancelmsg, and cancelmsg
                // wins over modifymsg. An empty cancelmsg becomes a default success sentence,
                // while other empty values fall back to the unknown error text in the dialog.
                JSONObject orderStateZip = new JSONObject(data);
                if (orderStateZip.has("modifymsg")) {
                    message = orderStateZip.optString("modifymsg");
                }
                if (orderStateZip.has("cancelmsg")) {
                    message = orderStateZip.optString("cancelmsg");
                    if (message.isEmpty()) {
                        message = "Cancel order has been placed successfully.";
                    }
                }
                if (orderStateZip.has("errormsg")) {
                    message = orderStateZip.optString("errormsg");
                }

                LogHelper.logError("cancel order", responseJson);

                // The reload runs only after the user closes the dialog, with reloadPending set so
                // the current status and panel filters are reapplied to the fresh data.
                dialog.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        AppConfig.getInstance().showProgress(getActivity(), true);
                        reloadPending = true;
                        reloadCurrentReport();
                    }
                });
                dialog.showSimpleAlert(getActivity(), orderNumber, !TextUtils.isEmpty(message) ? message : ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false, false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Left empty: form validation results from the order engine are not used by this screen.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {
    }

    /**
     * Rebuilds filteredReports from allReports for the Order Report using panel groups 1 to 6.
     * Group 0 (status) is handled by the callers. The mode and holding groups use only the first
     * checked child. The order type, channel and payment status groups keep the union of every
     * checked child. Exceptions are logged and leave the list at the last finished step.
     */
    private void filterOrderReport() {
        ArrayList<MFReportModel> items = new ArrayList<>();
        filteredReports = allReports;

        try {
            clearCardSelection();

            if (this.filterParents != null && this.filterParents.size() > 0) {

                // Mode
                ArrayList<MFReportFilterChildModel> orderType = this.filterParents.get(1).children;
                // Mode group: "Self" maps to SELf and any other name except "All" maps to ORO. The
                // value is compared with transactionMode ignoring case, so the odd casing still
                // matches SELF. Rows with a null transactionMode are dropped.
                for (int index = 0, count = orderType.size(); index < count; index++) {
                    if (orderType.get(index).checked) {
                        String orderTypeName = orderType.get(index).name;
                        if (!orderTypeName.equalsIgnoreCase("All")) {
                            final String fOrderType = orderTypeName.equalsIgnoreCase("Self") ? "SELf" : "ORO";
                            AppConfig.FilterPredicate<MFReportModel> predicate =
                                    new AppConfig.FilterPredicate<MFReportModel>() {
                                        @Override
                                        public boolean apply(MFReportModel reportModel) {
                                            String orderMode = ((MFOrderReportModel) reportModel).transactionMode;
                                            return orderMode != null && (orderMode.equalsIgnoreCase(fOrderType));
                                        }
                                    };

                            filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        }
                        break;
                    }
                }

                // manualOrder
                if (this.filterParents.get(2).isSelected) {

                    // The manual groups (3 to 6) only apply when group 2 is selected. In the order
                    // type group, a report is collected for each checked child whose name equals
                    // its transactionType3.
                    ArrayList<MFReportFilterChildModel> manualOrderTypes = this.filterParents.get(3).children;
                    int manualOrderTypeCnt = manualOrderTypes.size();
                    boolean isSelected = false;
                    ArrayList<MFReportModel> mflist = new ArrayList<>();
                    for (int index = 0; index < manualOrderTypeCnt; index++) {
                        if (manualOrderTypes.get(index).checked) {
                            isSelected = true;
                            final String manualType = manualOrderTypes.get(index).name;
                            int reportCount = filteredReports.size();
                            for (int reportIndex = 0; reportIndex < reportCount; reportIndex++) {
                                MFOrderReportModel orderReportModel = (MFOrderReportModel) filteredReports.get(reportIndex);
                                if (orderReportModel.transactionType3.equalsIgnoreCase(manualType)) {
                                    mflist.add(orderReportModel);
                                }
                            }
                        }
                    }

                    // When no child in this group is checked, mflist stays empty and is ignored,
                    // so an unchecked group leaves the list unchanged instead of emptying it.
                    if (isSelected) {
                        filteredReports = mflist;
                    }


                    //Holding
                    ArrayList<MFReportFilterChildModel> manualHoldingTypes = this.filterParents.get(4).children;
                    // Holding group: only the first checked child counts, and "All" keeps
                    // everything. For example, a checked NON-DEMAT keeps rows whose holdingMode2
                    // is RTA.
                    int manualHoldingTypeCnt = manualHoldingTypes.size();
                    for (int index = 0; index < manualHoldingTypeCnt; index++) {
                        if (manualHoldingTypes.get(index).checked) {
                            String manualHoldingType = manualHoldingTypes.get(index).name;

                            // The NON-DEMAT label matches the holdingMode2 value RTA in the data.
                            if (manualHoldingType.equalsIgnoreCase("NON-DEMAT")) {
                                manualHoldingType = "RTA";
                            }

                            if (!manualHoldingType.equalsIgnoreCase("All")) {
                                final String manualHoldingTypeStr = manualHoldingType;
                                AppConfig.FilterPredicate<MFReportModel> predicate =
                                        new AppConfig.FilterPredicate<MFReportModel>() {
                                            @Override
                                            public boolean apply(MFReportModel reportModel) {
                                                return ((MFOrderReportModel) reportModel).holdingMode2.equalsIgnoreCase(manualHoldingTypeStr);
                                            }
                                        };

                                filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                            }
                            break;
                        }
                    }

                    //Channel

                    manualOrderTypes = this.filterParents.get(5).children;
                    // Channel group: the child's value, not its name, is compared with each
                    // report's exchange name. With one child or none the whole group is skipped.
                    manualOrderTypeCnt = manualOrderTypes.size();
                    mflist = new ArrayList<>();
                    if (manualOrderTypeCnt > 1) {
                        // Child 0 is never matched. Reports matching each selected child from
                        // position 1 on are gathered, and that result replaces filteredReports
                        // when at least one of those children is selected.
                        isSelected = false;
                        for (int index = 1; index < manualOrderTypeCnt; index++) {
                            if (manualOrderTypes.get(index).checked) {
                                isSelected = true;
                                final String manualType = manualOrderTypes.get(index).value;

                                int reportCount = filteredReports.size();
                                for (int reportIndex = 0; reportIndex < reportCount; reportIndex++) {
                                    MFOrderReportModel orderReportModel = (MFOrderReportModel) filteredReports.get(reportIndex);
                                    if (orderReportModel.getExchangeName().equalsIgnoreCase(manualType)) {
                                        mflist.add(orderReportModel);
                                    }
                                }
                            }
                        }

                        if (isSelected) {
                            filteredReports = mflist;
                        }

                    }

                    //PaymentStatus


                    manualOrderTypes = this.filterParents.get(6).children;
                    manualOrderTypeCnt = manualOrderTypes.size();
                    isSelected = false;
                    mflist = new ArrayList<>();
                    // Payment status group: each checked child's name is compared with the
                    // report's paymentStatus. If nothing is checked, filteredReports is kept as it
                    // is.
                    for (int index = 0; index < manualOrderTypeCnt; index++) {
                        if (manualOrderTypes.get(index).checked) {
                            isSelected = true;
                            final String manualType = manualOrderTypes.get(index).name;
                            int reportCount = filteredReports.size();
                            for (int reportIndex = 0; reportIndex < reportCount; reportIndex++) {
                                MFOrderReportModel orderReportModel = (MFOrderReportModel) filteredReports.get(reportIndex);
                                if (orderReportModel.paymentStatus.equalsIgnoreCase(manualType)) {
                                    mflist.add(orderReportModel);
                                }
                            }
                        }
                    }

                    if (isSelected) {
                        filteredReports = mflist;
                    }


                }


            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("calculateFilterDataWithoutStatusForOrderReport", "Error", e, "MFReportListFragment");
        }
    }

    /**
     * Order Report filter panel result. The dates and groups are stored first. When reload is true
     * a new fetch starts, and onDataLoaded reapplies the filters because reloadFromServer stays
     * set until then. Otherwise the stored groups are applied locally. Either way the panel is
     * removed and the back stack entry added by showFilterFragment is popped.
     */
    @Override
    public void onApplyOrderFilter(boolean reload, String dateFrom, String dateTo, ArrayList<MFReportFilterParentModel> filters, boolean isReset) {

        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        reloadFromServer = reload;

        // isReset picks the gray icon (reset) or the orange one (filters in use). The date label
        // is refreshed from the new dateFrom and dateTo.
        this.updateFilterIcon(isReset);
        this.updateDateLabel();
        filterApplied = true;

        filterParents = filters;
        if (reloadFromServer) {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                fetchOrderReport(dateFrom, dateTo);
            } else {
                showAlert(getString(ResourceIds2.noNetworkMessage));
            }
        } else {
            applyOrderReportFilters();
            refreshListVisibility();
        }

        this.closeFilterFragmentAndPop();
        this.getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Dividend filter panel result. Only dates can change, so nothing is filtered locally. A fetch
     * runs only when reloadingFromServer is true, and the date label is also refreshed only then.
     */
    @Override
    public void onApplyDividendFilter(boolean reloadingFromServer, String from, String to, boolean isReset) {

        filterApplied = true;
        updateFilterIcon(isReset);

        this.dateFrom = from;
        this.dateTo = to;
        reloadFromServer = reloadingFromServer;

        if (reloadFromServer) {
            updateDateLabel();

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                this.fetchDividendReport(from, to);
            } else {
                showAlert(getString(ResourceIds2.noNetworkMessage));
            }
        }

        closeFilterFragmentAndPop();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Panel dismissed without applying anything. The panel is removed but the back stack is not
     * popped here, unlike the apply callbacks.
     */
    @Override
    public void onDismiss() {
        closeFilterFragmentAndPop();
    }

    /**
     * Recomputes the panel filters, then applies the status group (group 0) and syncs the status
     * dropdown to it. The loop has no break, so each checked child narrows the list in turn and
     * the dropdown shows the last checked one. The caller refreshes the views afterwards.
     */
    private void applyOrderReportFilters() {
        filterOrderReport();
        try {
            if (this.filterParents != null && this.filterParents.size() > 0) {
                ArrayList<MFReportFilterChildModel> statuses = this.filterParents.get(0).children;
                int count = statuses.size();
                for (int index = 0; index < count; index++) {
                    MFReportFilterChildModel status = statuses.get(index);
                    if (status.checked) {
                        statusSpinner.setText(status.name);
                        statusAdapter.setSelectedPosition(index);
                        statusIndex = (byte) index;
                        if (!status.name.equalsIgnoreCase("All")) {
                            final String statusName = status.name;
                            AppConfig.FilterPredicate<MFReportModel> predicate =
                                    new AppConfig.FilterPredicate<MFReportModel>() {
                                        @Override
                                        public boolean apply(MFReportModel reportModel) {
                                            return reportModel.status.equalsIgnoreCase(statusName);
                                        }
                                    };
                            filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("applyOrderReportFilters", "Error", e, "MFReportListFragment");
        }
    }

    /**
     * SIP-type version of applyOrderReportFilters. The status group is group 2, only the first
     * checked status is applied, and the views are refreshed here as well.
     */
    private void applySipFlexiFilter() {
        filterSipOrFlexi();
        try {
            if (this.filterParents != null && this.filterParents.size() > 0) {
                ArrayList<MFReportFilterChildModel> statuses = this.filterParents.get(2).children;
                int count = statuses.size();
                for (int index = 0; index < count; index++) {
                    MFReportFilterChildModel status = statuses.get(index);
                    if (status.checked) {
                        statusSpinner.setText(status.name);
                        statusAdapter.setSelectedPosition(index);
                        statusIndex = (byte) index;
                        if (!status.name.equalsIgnoreCase("All")) {
                            final String statusName = status.name;
                            AppConfig.FilterPredicate<MFReportModel> predicate =
                                    new AppConfig.FilterPredicate<MFReportModel>() {
                                        @Override
                                        public boolean apply(MFReportModel reportModel) {
                                            return reportModel.status.equalsIgnoreCase(statusName);
                                        }
                                    };
                            filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
                        }
                        break;
                    }
                }
            }
            refreshListVisibility();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("applySiporFlexiFilter", "Error", e, "MFReportListFragment");
        }
    }

    /**
     * SIP-type filter panel result. Other report types ignore the groups and only close the panel.
     * The refreshing argument is passed on as the reset flag for the filter icon.
     */
    @Override
    public void onApplySipFilter(ArrayList<MFReportFilterParentModel> filters, boolean refreshing) {

        if (this.reportType.equals("SIP Summary") || this.reportType.equals("Flexi - Invest Summary") || this.reportType.equals("SIP Without Active Mandate")) {
            this.filterParents = filters;
            this.filterApplied = true;
            this.updateFilterIcon(refreshing);

            applySipFlexiFilter();

        }

        closeFilterFragmentAndPop();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Success path of every report fetch. It stores the list, switches to the layout for the
     * current mode, rebuilds the status options and decides how filters carry over: reapply panel
     * filters after a date reload (Order Report only), reset them on a fresh load, or reapply the
     * current status after a refresh. It ends by clearing both reload flags.
     */
    @Override
    public void onDataLoaded(final ArrayList<MFReportModel> reports) {
        AppConfig.getInstance().hideProgress();
        if ((getActivity() != null) && (!AppGuideManager.getInstance().isGuideShown(getActivity(), "reportsDetail1")) && (!AppConfig.getInstance().advancedMode)) {
            showAppGuide();
        }

        // Both fields take the same list object, so the unfiltered view needs no copy. Later
        // filter steps assign a new list to filteredReports.
        allReports = reports;
        filteredReports = reports;

        if ((this.viewType != ViewType.CARDVIEW) && !this.reportType.equals("Auto-Invest Mandate")) {
            this.cardRefresh.setVisibility(View.GONE);
            this.listViewLayout.setVisibility(View.VISIBLE);
        } else {
            this.cardRefresh.setVisibility(View.VISIBLE);
            this.listViewLayout.setVisibility(View.GONE);
        }

        if ((reports != null) && (reports.size() != 0)) {
            this.updateEmptyState(false);
            if (this.reportType.equals("Auto-Invest Mandate")) {
                this.headerMenuView.setVisibility(View.VISIBLE);
                this.noteView.setVisibility(View.VISIBLE);
            } else {
                this.noteView.setVisibility(View.GONE);
            }

            // Dividend and mandate reports have no status dropdown, so their options are not
            // rebuilt. Their previous filterOptions are left as they were.
            if (!this.reportType.equals("Dividend Report") && !this.reportType.equals("Auto-Invest Mandate")) {
                this.initStatusSpinner();
                this.refreshFilterOptions();
            }

            // A panel date change already holds the panel groups. Only the Order Report reapplies
            // them; a SIP-type date reload keeps the full list.
            if (this.reloadFromServer) {
                if (this.reportType.equals("Order Report")) {
                    this.applyOrderReportFilters();
                }
            } else if (!this.reloadPending) {
                this.resetFilters();
            } else {
                this.applyStatusFilter();
            }

            // Runs once, when opened from the dashboard for an Order Report. The status position
            // from the report_status argument is selected, and fromDashboard is cleared so later
            // reloads do not select it again.
            if ((this.fromDashboard) && (this.reportType.equals("Order Report"))) {
                this.selectStatus(this.arguments.getByte("report_status"));
                this.fromDashboard = false;
            }

            this.refreshListVisibility();
            if ((this.viewType == ViewType.LISTVIEW) && !this.reportType.equals("Auto-Invest Mandate")) {
                this.updateHeaderVisibility();
            }
        } else {
            this.updateEmptyState(true);
            if (this.reportType.equals("Auto-Invest Mandate")) {
                this.headerMenuView.setVisibility(View.GONE);
            }

            this.noteView.setVisibility(View.GONE);
        }

        this.reloadPending = false;
        this.reloadFromServer = false;
    }

    /**
     * Mandate action chosen on a card; the result depends on sourceFlag and status.
     */
    @Override
    public void onMandateAction(final MFAutoPayMandateModel autoModel) {
        try {

            // sourceFlag 0 mandates can only be cancelled, and only when Approved. Other
            // sources offer re-registration when REJECTED and cancellation when ACTIVE. Any other
            // status does nothing.
            if (autoModel.sourceFlag == 0) {
                if (autoModel.status.equalsIgnoreCase("Approved")) {
                    String message = context.getString(ResourceIds2.bseMandateCancelMessage);
                    DialogBoxes dialog = new DialogBoxes(context);
                    dialog.setButtonListener(new DialogBoxes.ButtonListener() {
                        @Override
                        public void onNegative(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onPositive(Dialog dialog) {
                            dialog.dismiss();
                            // Both ids are passed as text, mandateId first and requestId second.
                            cancelAutoInvestMandate(String.valueOf(autoModel.mandateId), String.valueOf(autoModel.requestId));
                        }
                    });
                    dialog.showTwoButtonAlert(getActivity(), "Cancel Auto-Invest Mandate", message, "No", "Yes", true);
                }
            } else {
                if (autoModel.status.equalsIgnoreCase("REJECTED")) {
                    // Mask all but the last four digits of the account number
                    StringBuilder obfuscatedAccNumber = new StringBuilder(autoModel.accountNumber);
                    // Each character except the last four becomes '*'. For example 1234567890
                    // (length 10) becomes ******7890. A number of four characters or fewer gives a
                    // negative or zero length, so it is shown unmasked.
                    int length = obfuscatedAccNumber.length() - 4;
                    for (int i = 0; i < length; i++) {
                        obfuscatedAccNumber.setCharAt(i, '*');
                    }
                    DialogBoxes dialog = new DialogBoxes(context);
                    dialog.showSimpleAlert(getActivity(), "Reset Auto-Invest Mandate", context.getString(ResourceIds2.enachRejectedReason, obfuscatedAccNumber, autoModel.reason), "REGISTER NOW", true, false);
                    dialog.setCancelListener(new DialogBoxes.CancelListener() {
                        @Override
                        public void onDismissed(Dialog dialog) {
                            // Closing the rejection alert opens the mandate registration web flow.
                            // The status it reports is only logged, and then the mandate list is
                            // fetched again.
                            OrderNomineeHelper.openAutoInvestMandate(context, "dashboard", "", new MFWebViewActivity.StatusListener() {
                                @Override
                                public void onStatusReceived(String status) {
                                    LogHelper.logError("enach","status - "+status);
                                    retryMandateFetch();
                                }
                            });
                        }
                    });
                } else {
                    if (autoModel.status.equalsIgnoreCase("ACTIVE")) {
                        String enachMessage = context.getString(ResourceIds2.enachCancelMessage);
                        // When SIPs depend on the mandate (sipCount above 0), the second cancel
                        // message text is used instead of the default one.
                        if (autoModel.sipCount > 0) {
                            enachMessage = context.getString(ResourceIds2.enachCancelMessage2);
                        }
                        DialogBoxes dialog = new DialogBoxes(context);
                        dialog.setButtonListener(new DialogBoxes.ButtonListener() {
                            @Override
                            public void onNegative(Dialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(Dialog dialog) {
                                dialog.dismiss();
                                cancelEnachMandate(autoModel);
                            }
                        });
                        dialog.showTwoButtonAlert(getActivity(), "Cancel Auto-Invest Mandate", enachMessage, "No", "Yes", true);

                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Sends a mutual_funds screen event with the report name as its label, with spaces replaced by
     * underscores. For example "Order Report" becomes Order_Report, and the action is cv_to_lv or
     * lv_to_cv.
     */
    private void trackReportAction(String action) {
        try {
            String reportName = reportType.replaceAll(" ", "_");

            FirebaseTracker.getInstance(getActivity()).logScreenEvent(new FirebaseTracker.Event("mutual_funds",
                    reportName,
                    action));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Maps each report type to its analytics event name. Account Statement and Capital Gain are
     * logged separately in loadWebReport, and unknown names log nothing. Only an
     * IllegalStateException is caught.
     */
    private void logReportView(String report) {
        try {
            switch (report) {
                case "Flexi - Invest Summary":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_flexisip_report", null);
                    break;
                case "Dividend Report":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_dividend_report", null);
                    break;
                case "Auto-Invest Mandate":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_auto_invest_mandate_report", null);
                    break;
                case "Order Report":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_order_report", null);
                    break;
                case "SIP Without Active Mandate":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_sip_without_active_mandate", null);
                    break;
                case "SIP Summary":
                    FirebaseTracker.getInstance(context).logEventWithParams("mf_sip_report", null);
                    break;
                default:
                    break;
            }
        } catch (IllegalStateException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Fetches the mandate state again and, on success, reloads the mandate list. The progress
     * dialog stays up until that list arrives, and only a failure hides it here. Without a network
     * only an alert is shown.
     */
    private void retryMandateFetch() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                MandateFetchTask task = new MandateFetchTask(getActivity());
                task.setCallback(new MandateFetchTask.MandateCallback() {
                    @Override
                    public void onSuccess() {
                        fetchAutoInvestMandates();
                    }

                    @Override
                    public void onFailure() {
                        AppConfig.getInstance().hideProgress();
                    }
                });
                task.startFetch();
            } else {
                DialogBoxes dialog = new DialogBoxes(getActivity());
                dialog.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.noNetworkMessage), "OK", false, false);
            }
        } catch (NumberFormatException ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Row action callback. When downloadRequested is true it runs the SIP cancel flow: either an
     * informational alert, when the SHOW_SIP_CANCEL_WEBVIEW_POPUP flag returns 1, or the cancel
     * reasons dialog. When it is false it opens the modify and cancel action sheet.
     */
    @Override
    public void onDownloadRequested(MFReportModel data, boolean pendingOrder, String actionText, boolean downloadRequested, String orderNumber) {
        if (downloadRequested) {
            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 1) {
                DialogBoxes dialog = new DialogBoxes(getActivity());
                dialog.showSimpleAlert(getActivity(), "Alert", getString(ResourceIds2.sipCancelWebviewMessage), "OKAY", true, true);
            } else {
                DialogBoxes dialog = new DialogBoxes(getActivity());
                // The text returned by the cancel reasons dialog is passed on as
                // confirmFilteredCancel's orderNumber argument, and from there into the SIP cancel
                // order.
                dialog.showSipCancelReasons(data.schemeName, orderNumber, true, btnText -> confirmFilteredCancel(data, btnText));
            }
        } else {
            showReportActions(data, pendingOrder, actionText);
        }
    }

    /**
     * Opens the modify screen with request code 100, which onActivityResult matches. Only SIP
     * Summary rows go in as SIP; every other report type is sent as SOP.
     */
    private void openModifyOrder(MFReportModel data) {

        if (this.reportType.equals("SIP Summary")) {
            Intent intent = new Intent(getActivity(), MFModifyOrderActivity.class);
            intent.putExtra("modifyOrderData", data);
            intent.putExtra("transactionType", TransactionType.SIP.getValue());
            startActivityForResult(intent, 100);
        } else {
            Intent intent = new Intent(getActivity(), MFModifyOrderActivity.class);
            intent.putExtra("modifyOrderData", data);
            intent.putExtra("transactionType", TransactionType.SOP.getValue());
            startActivityForResult(intent, 100);
        }

    }

    /**
     * Same Yes/No confirmation as confirmCancelOrder, but it carries the order number from the
     * cancel reasons dialog into openReportDetail.
     */
    private void confirmFilteredCancel(final MFReportModel report, final String orderNumber) {

        DialogBoxes dialog = new DialogBoxes(getActivity());
        dialog.setButtonListener(new DialogBoxes.ButtonListener() {
            @Override
            public void onNegative(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onPositive(Dialog dialog) {
                dialog.dismiss();
                openReportDetail(report, orderNumber);
            }
        });
        dialog.showTwoButtonAlert(getActivity(), report.schemeName, "Are you sure want to cancel this order?", "No", "Yes", false);
    }


    /**
     * Submits a cancel or modify order for a report row through OrderPlacer, with this fragment as
     * callback, so the result arrives in onOrderResult. The model class and reportType pick one of
     * three forms, which differ in timestamp, order reference, SIP flag and order number. The
     * progress dialog stays shown until that callback runs.
     */
    private void openReportDetail(MFReportModel model, final String orderNumber) {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The scheme name is stored here so onOrderResult can use it as its dialog title.
                this.orderNumber = model.schemeName;
                AppConfig.getInstance().showProgress(getActivity(), true);

                if (model instanceof MFOrderReportModel && reportType.equalsIgnoreCase("Order Report")) {

                    MFOrderReportModel data = (MFOrderReportModel) model;
                    OrderHolderInfo order = new OrderHolderInfo().fromReport(getActivity(), data);

                    // Order Report rows pass a zero timestamp, the row's orderReference and an
                    // empty order number. The scheme details are looked up by the scheme id held
                    // in the built order.
                    new OrderPlacer(getActivity(), (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), order.getScheme().getScheme().getSchemeId()), order, 0L,
                            data.orderReference, false, "").submitOrder(this);

                } else if (model instanceof MFSIPorFlexiSummeryReportModel && reportType.equalsIgnoreCase("SIP Summary")) {

                    MFSIPorFlexiSummeryReportModel data = (MFSIPorFlexiSummeryReportModel) model;

                    OrderHolderInfo order = new OrderHolderInfo().fromReport(getActivity(), data);

                    new OrderPlacer(getActivity(), (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), order.getScheme().getScheme().getSchemeId()), order, data.timestamp,
                            "", false, orderNumber).submitOrder(this);
                } else if (model instanceof GarneVelWithoutActiveMandateReportModel || reportType.equals("SIP Without Active Mandate")) {
                    // This branch is taken when either the model class matches or reportType is
                    // SIP Without Active Mandate, and the cast requires the model to really be a
                    // GarneVelWithoutActiveMandateReportModel. It passes true for the boolean
                    // argument, where the other two forms pass false.
                    GarneVelWithoutActiveMandateReportModel data = (GarneVelWithoutActiveMandateReportModel) model;

                    OrderHolderInfo order = new OrderHolderInfo().fromReport(getActivity(), data);

                    new OrderPlacer(getActivity(), (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), order.getScheme().getScheme().getSchemeId()), order, 0L,
                            "", true, orderNumber).submitOrder(this);
                }
            } else {
                showAlert(getString(ResourceIds2.noNetworkMessage));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Adapter tooltip callback. The fragment remembers which popup is open, so the back key
     * handlers can dismiss it before the back press goes any further.
     */
    @Override
    public void onTooltipToggle(TooltipPopup popup, boolean isShow) {
        tooltipPopup = popup;
        tooltipShowing = isShow;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the modify screen. On RESULT_OK the card adapter is dropped so it is
        // rebuilt, and the report reloads with the current filters kept.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                cardAdapter = null;
                AppConfig.getInstance().showProgress(getActivity(), true);
                reloadPending = true;
                reloadCurrentReport();
            }
        }
    }

    /**
     * The context is kept for the many calls that need one, including task constructors and the
     * casts to BaseActivity and AppCompatActivity in onCreateView.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The configuration passes through AppConfig.applyConfiguration as a new copy on each change,
     * as onCreateView and onResume also do.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(getActivity(), new Configuration(newConfig));
    }

    /**
     * Builds the screen in a fixed order: arguments, saved view mode, empty report lists, view
     * binding, spinners, adapters, popup listener, then the first fetch. Any exception is logged
     * and null is returned in place of a view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            Configuration config = new Configuration(this.getResources().getConfiguration());
            AppConfig.getInstance().applyConfiguration(getActivity(), config);

            View rootView = inflater.inflate(LayoutRes.mf_fragment_report_list, container, false);
            // Arguments must be read before initViews, because initWebView checks reportType and
            // may start a web report load straight away.
            this.arguments = this.getArguments();
            if (this.arguments != null) {
                this.fromDashboard = this.arguments.getBoolean("from_dashboard", false);
                this.reportType = this.arguments.getString("report_type", "Order Report");
                if (arguments.containsKey("isGARNEVELExpiry")) {
                    sipExpiryMode = this.arguments.getBoolean("isGARNEVELExpiry", false);
                }
            }

            // The view mode is read before the lists and adapters are set up, because the
            // card-or-list choice below depends on it.
            viewType = SharedPrefs.getInstance(context).getViewTypeWithDefault("REPORT_LIST_CARD_VIEWTYPE");

            // The lists are created before initReportTypeSpinner, whose initStatusSpinner call
            // reads allReports.
            this.allReports = new ArrayList<>();
            this.filteredReports = new ArrayList<>();

            this.initViews(rootView);
            this.initReportTypeSpinner();

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            cardRecycler.setLayoutManager(layoutManager);
            cardRecycler.setItemAnimator(new DefaultItemAnimator());
            // In list mode, Auto-Invest Mandate still shows the card area and builds no adapter
            // here; the card adapter is built later by refreshListVisibility.
            if (this.viewType == ViewType.CARDVIEW) {
                showCardView();
                this.setupCardAdapter();
            } else {
                if (reportType.equals("Auto-Invest Mandate")) {
                    this.cardRefresh.setVisibility(View.VISIBLE);
                    this.listViewLayout.setVisibility(View.GONE);
                } else {
                    showListView();
                    this.setupListAdapter();
                }
            }
            layoutManager = new LinearLayoutManager(context);
            listRecycler.setLayoutManager(layoutManager);
            listRecycler.setItemAnimator(new DefaultItemAnimator());
            layoutManager = new LinearLayoutManager(context);
            reportListRecycler.setLayoutManager(layoutManager);
            reportListRecycler.setItemAnimator(new DefaultItemAnimator());

            // One shared listener on both list panes keeps their vertical positions in step.
            listRecycler.addOnScrollListener(scrollListener);
            reportListRecycler.addOnScrollListener(scrollListener);

            reportTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    reportTypePopup.dismiss();
                    // Choosing the type that is already selected only closes the popup, so there
                    // is no reload.
                    if (reportType.equals(reportTypes.get(position))) {
                        return;
                    }
                    // The type is also stored in AppConfig.mutualFundReportType, which the MF report tab reopens with.
                    reportType = AppConfig.mutualFundReportType = reportTypes.get(position);
                    reportTypeAdapter.setSelectedPosition(position);

                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("MUTUAL FUNDS", reportTypes.get(position)));

                    // Online, a normal report resets its filters and reloads, while Account
                    // Statement and Capital Gain load their web page instead. Offline, the data,
                    // status options and filters are cleared so no rows from the old type remain,
                    // and then an alert is shown.
                    if (NetworkUtils.isNetworkConnected(context)) {
                        updateReportTypeVisibility(reportType);
                        if (!reportType.equals("Account Statement") && !reportType.equals("Capital Gain")) {
                            AppConfig.getInstance().showProgress((AppCompatActivity) context, true);
                            resetFilters();
                            reloadCurrentReport();
                        } else {
                            loadWebReport();
                        }
                    } else {
                        if (allReports != null) {
                            allReports.clear();
                        }
                        if (filteredReports != null) {
                            filteredReports.clear();
                        }

                        if (filterOptions != null) {
                            filterOptions.clear();
                        } else {
                            filterOptions = new ArrayList<>();
                        }

                        statusIndex = 0;
                        initStatusSpinner();
                        resetFilters();
                        refreshListVisibility();
                        showAlert(getString(ResourceIds2.noNetworkMessage));
                    }

                    updateFilterVisibility(reportType);
                    reportTypeSpinner.setText(reportTypes.get(position));
                }
            });

            // Date picker, menu and status spinner visibility are set for the initial report type
            // before the first fetch.
            updateFilterVisibility(this.reportType);
            if (NetworkUtils.isNetworkConnected(context)) {
                AppConfig.getInstance().showProgress((AppCompatActivity) context, true);
                reloadCurrentReport();
            } else {
                showAlert(getString(ResourceIds2.noNetworkMessage));
            }

            ((BaseActivity) context).setTitle("Reports");
            ((BaseActivity) context).pageProperties.put(MFReportListFragment.class.getName(), "Reports");

            // The presence of the report_highlight key, not its value, triggers openModule with
            // code 3 in non-advanced mode. setDashboardArguments always puts this key.
            if (!AppConfig.getInstance().advancedMode && arguments != null && arguments.containsKey("report_highlight")) {
                Intent intent = new Intent();
                AppConfig.getInstance().openModule(getActivity(), intent, 3, true, true);
            }

            // The root view takes focus so its key listener sees the back key and can close an
            // open tooltip first. Returning true consumes the back press.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && tooltipShowing && tooltipPopup != null) {
                        tooltipPopup.dismiss();
                        tooltipShowing = false;
                        return true;
                    }
                    return false;
                }
            });

            return rootView;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return null;
    }

    /**
     * Pull-to-refresh from either the card or the list layout. Both indicators stop at once, and
     * the progress dialog takes over. reloadPending keeps the current filters for the reloaded
     * data.
     */
    @Override
    public void onRefresh() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            this.reloadPending = true;
            this.cardRefresh.setRefreshing(false);
            this.listRefresh.setRefreshing(false);
            AppConfig.getInstance().showProgress(getActivity(), true);
            this.reloadCurrentReport();
        } else {
            this.cardRefresh.setRefreshing(false);
            this.listRefresh.setRefreshing(false);
            this.showAlert(this.getString(ResourceIds2.noNetworkMessage));
        }
    }

    /**
     * For permission request 100, a grant runs the pending download with the fields saved by the
     * WebView listener. A denial or an empty result shows a toast and hides the progress dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    Toast.makeText(getActivity(), "Permission is required to download file.", Toast.LENGTH_SHORT).show();
                    AppConfig.getInstance().hideProgress();
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears AppConfig.resumePending and applies a copy of the current configuration each time
        // the fragment resumes.
        AppConfig.getInstance().resumePending = false;

        AppConfig.getInstance().applyConfiguration(getActivity(), new Configuration(getResources().getConfiguration()));
    }

    /**
     * Builds the report type dropdown. Entries are dropped depending on advanced mode and on
     * whether a "Capital Gain" hamburger child exists; capitalGainUrl is taken from that child.
     * The popup width is fitted to the widest entry. The status dropdown is also built here.
     * Failures are logged and reported with the name initializeLPWReport.
     */
    private void initReportTypeSpinner() {

        try {
            this.reportTypePopup = new ListPopupWindow(getActivity());
            final String[] arrReportType = this.getResources().getStringArray(AttrResources.reportType);
            final boolean[] isCG = {false};
            this.reportTypes = new ArrayList<>(Arrays.asList(arrReportType));

            // The first child titled "Capital Gain", ignoring case, supplies the URL, and the loop
            // stops there.
            for (SectionListener activatedSections : (ArrayList<SectionListener>) ScripRepository.getInstance().getHamburgerChildren(getActivity(), 0)) {
                if (activatedSections.getTitle().equalsIgnoreCase("Capital Gain")) {
                    capitalGainUrl = activatedSections.getUrl();
                    isCG[0] = true;
                    break;
                }
            }

            // Positions are removed from the highest down, so each removal does not shift the ones
            // still to be removed. Non-advanced mode drops positions 7, 6 and 5. Advanced mode
            // without the hamburger entry drops only position 5.
            if (!AppConfig.getInstance().advancedMode) {
                this.reportTypes.remove(7);
                this.reportTypes.remove(6);
                this.reportTypes.remove(5);
            } else if (!isCG[0]) {
                this.reportTypes.remove(5);
            }

            this.reportTypeAdapter = new DropdownAdapter(getActivity(), reportTypes);
            this.reportTypePopup.setAdapter(reportTypeAdapter);
            this.reportTypeAdapter.setSelectedPosition(this.reportTypes.indexOf(reportType));
            this.reportTypePopup.setAnchorView(this.reportTypeSpinner);
            this.reportTypePopup.setModal(true);
            // The popup gets the measured width of its widest row, so no entry is cut off.
            int maxWidth = this.measureMaxWidth(this.reportTypeAdapter);
            this.reportTypePopup.setContentWidth(maxWidth);
            this.reportTypeSpinner.setText(this.reportType);
            this.initStatusSpinner();

            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("MUTUAL FUNDS", reportType));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("initializeLPWReport", "Error", ex, "MFReportListFragment");
        }
    }

    /**
     * Rebuilds the status dropdown from allReports and keeps the previous choice when it still
     * exists. For example, a selection of "Expired" with new statuses Active, Cancelled and
     * Expired gives [All, Active, Cancelled, Expired] with statusIndex 3. With no reports the only
     * option is "All".
     */
    private void initStatusSpinner() {
        this.statusPopup = new ListPopupWindow(this.context);

        byte schemeIndex = 0;
        String selectedScheme = "";

        // The old selection is read by position before the options are replaced. An index past the
        // end clears it, which gives statusIndex 0 and no selection to carry over.
        if ((this.allReports != null) && (this.allReports.size() > 0)) {
            if ((this.filterOptions != null) && (this.filterOptions.size() > 0)) {
                if (this.filterOptions.size() > this.statusIndex) {
                    selectedScheme = this.filterOptions.get(this.statusIndex);
                } else {
                    this.statusIndex = 0;
                    selectedScheme = "";
                }

                filterOptions = new ArrayList<>(filterHelper.collectStatuses(this.allReports));
                if (!filterOptions.contains(selectedScheme)) {
                    this.statusIndex = 0;
                }
            } else {
                filterOptions = new ArrayList<>(filterHelper.collectStatuses(this.allReports));
            }


            // Only two or more statuses get sorting and an "All" entry. A single status stays
            // alone at position 0. A missing previous choice (indexOf returns -1) falls back to 0.
            if (filterOptions.size() > 1) {
                Collections.sort(this.filterOptions);

                this.filterOptions.add(0, "All");
                this.statusIndex = (byte) Math.max(0, this.filterOptions.indexOf(selectedScheme));
            } else {
                this.statusIndex = 0;
            }
        } else {
            this.statusIndex = 0;
            this.filterOptions = new ArrayList<>();
            this.filterOptions.add("All");
        }


        this.statusAdapter = new DropdownAdapter(this.context, this.filterOptions);
        this.statusPopup.setAdapter(this.statusAdapter);
        this.statusPopup.setAnchorView(this.statusSpinner);
        this.statusPopup.setWidth(-2);
        this.statusPopup.setModal(true);
        // At position 0 nothing is filtered, except in expiry mode. In expiry mode "Expired" is
        // selected when present, otherwise position 0, and the choice is applied. A positive
        // statusIndex reapplies that carried-over status to the data.
        if ((this.filterOptions.size() > 0) && (this.statusIndex <= 0)) {
            if (sipExpiryMode) {
                // positionOf returning -1 leaves schemeIndex at 0, so an absent "Expired" selects
                // the first option instead.
                byte expiredIndex = (byte) this.statusAdapter.positionOf("Expired");
                if (expiredIndex != -1) {
                    schemeIndex = expiredIndex;
                }
                this.statusAdapter.setSelectedPosition(schemeIndex);
                this.statusSpinner.setText(this.filterOptions.get(schemeIndex));
                applyStatusValue(this.filterOptions.get(schemeIndex));
                refreshListVisibility();
            } else {
                this.statusAdapter.setSelectedPosition(0);
                this.statusSpinner.setText(this.filterOptions.get(0));
            }

            this.statusIndex = schemeIndex;
        } else {
            this.statusAdapter.setSelectedPosition(this.statusIndex);

            String status = this.filterOptions.get(this.statusIndex);
            this.statusSpinner.setText(status);
            applyStatusValue(status);
            refreshListVisibility();
        }
        this.statusPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectStatus(position);
            }
        });
    }

    /**
     * Measures every row with UNSPECIFIED specs and returns the largest width. One FrameLayout
     * parent is shared, and a row view is reused until the adapter's view type changes, so only
     * one view of each type is inflated.
     */
    private int measureMaxWidth(DropdownAdapter adapter) {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        FrameLayout parent = null;
        View itemView = null;
        int maxWidth = 0;
        int viewType = 0;
        for (int position = 0; position < count; position++) {
            int itemViewType = adapter.getItemViewType(position);
            if (itemViewType != viewType) {
                itemView = null;
                viewType = itemViewType;
            }
            if (parent == null) {
                parent = new FrameLayout(getActivity());
            }
            itemView = adapter.getView(position, itemView, parent);
            if (itemView != null) {
                itemView.measure(widthMeasureSpec, heightMeasureSpec);
                int measuredWidth = itemView.getMeasuredWidth();
                if (measuredWidth > maxWidth) {
                    maxWidth = measuredWidth;
                }
            }
        }
        return maxWidth;
    }

    /**
     * Clears the panel filters, dates and status position, and turns the filter icon gray.
     * updateDateLabel then shows the default range, because both dates are now empty.
     */
    private void resetFilters() {
        this.statusIndex = 0;
        this.filterApplied = false;
        this.reloadFromServer = false;
        this.filterParents = null;
        this.dateFrom = "";
        this.dateTo = "";
        this.filterIcon.setBackgroundResource(DrawableIds.filter_gray_icon);
        this.updateDateLabel();
    }

    /**
     * Shows the one column header matching reportType. Flexi - Invest Summary also shows the
     * first-purchase column title, and any other type, including Dividend Report, uses the
     * dividend header.
     */
    private void updateHeaderVisibility() {
        switch (this.reportType) {
            case "Flexi - Invest Summary":
            case "SIP Summary":
                this.sipFlexiHeader.setVisibility(View.VISIBLE);
                this.sipWithoutMandateHeader.setVisibility(View.GONE);
                this.orderHeader.setVisibility(View.GONE);
                this.dividendHeader.setVisibility(View.GONE);
                if (this.reportType.equals("Flexi - Invest Summary")) {
                    this.firstPurchaseTitle.setVisibility(View.VISIBLE);
                } else {
                    this.firstPurchaseTitle.setVisibility(View.GONE);
                }
                break;
            case "Order Report":
                this.orderHeader.setVisibility(View.VISIBLE);
                this.sipFlexiHeader.setVisibility(View.GONE);
                this.sipWithoutMandateHeader.setVisibility(View.GONE);
                this.dividendHeader.setVisibility(View.GONE);
                break;
            case "SIP Without Active Mandate":
                this.dividendHeader.setVisibility(View.GONE);
                this.orderHeader.setVisibility(View.GONE);
                this.sipFlexiHeader.setVisibility(View.GONE);
                this.sipWithoutMandateHeader.setVisibility(View.VISIBLE);
                break;
            default:
                this.dividendHeader.setVisibility(View.VISIBLE);
                this.orderHeader.setVisibility(View.GONE);
                this.sipFlexiHeader.setVisibility(View.GONE);
                this.sipWithoutMandateHeader.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Creates the list-mode adapters on first use and afterwards only swaps in filteredReports.
     * The detail adapter also gets the report type, action and dialog listeners, and event
     * callbacks for refresh and payment status checks.
     */
    private void setupListAdapter() {
        if (this.listAdapter == null) {
            if (getActivity() != null) {
                this.listAdapter = new ReportListAdapter(getActivity(), this.filteredReports);
                listAdapter.setActionListener(this);
                // The divider decoration is added only when none exists yet, so rebuilding the
                // adapter after a mode switch does not stack dividers.
                if (this.listRecycler.getItemDecorationCount() == 0) {
                    this.listRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
                }
                this.listRecycler.setAdapter(listAdapter);
            }

        } else {
            this.listAdapter.setItems(this.filteredReports);
        }

        if (this.listDetailAdapter == null) {
            this.listDetailAdapter = new ReportAdapter(getActivity(), this.filteredReports);
            listDetailAdapter.setReportType(reportType);
            listDetailAdapter.setActionListener(this);
            listDetailAdapter.setDialogListener(this);
            listDetailAdapter.setEventListener(new OnAdapterEventListener() {
                @Override
                public void onRefreshRequested() {
                    reloadCurrentReport();
                }

                @Override
                public void onItemSelected(int position) {
                }

                // The row position is remembered, so the reload after the payment status check
                // does not jump back to the top (see refreshListVisibility).
                @Override
                public void onPaymentStatusRefreshed(String orderNumber, int position) {
                    refreshScrollPosition = position;
                    refreshPaymentStatus(orderNumber);
                }
            });
            if (this.reportListRecycler.getItemDecorationCount() == 0) {
                this.reportListRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));
            }
            this.reportListRecycler.setAdapter(this.listDetailAdapter);
            // This back key handler closes an open tooltip while the list has focus, like the one
            // on the root view.
            reportListRecycler.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && tooltipShowing && tooltipPopup != null) {
                        tooltipPopup.dismiss();
                        tooltipShowing = false;
                        return true;
                    }
                    return false;
                }
            });
        } else {
            this.listDetailAdapter.setItems(this.filteredReports);
            this.listDetailAdapter.setReportType(this.reportType);
            this.listDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the rows or the empty state, pushes filteredReports into the adapter for the current
     * mode and scrolls to the top. A remembered payment-refresh position skips the vertical scroll
     * once, and it is reset to 0 at the end, so only the next refresh keeps its place.
     */
    private void refreshListVisibility() {
        updateEmptyState(this.filteredReports.size() <= 0);
        if ((this.viewType != ViewType.CARDVIEW) && !this.reportType.equals("Auto-Invest Mandate")) {
            this.setupListAdapter();
            if (this.refreshScrollPosition == 0) {
                this.reportListRecycler.scrollToPosition(0);
                this.listRecycler.scrollToPosition(0);
            }
            // Both horizontal scrollers return to the first column
            // together.
            this.headerScroller.fullScroll(View.FOCUS_LEFT);
            this.contentScroller.fullScroll(View.FOCUS_LEFT);
        } else {
            this.setupCardAdapter();
            if (this.refreshScrollPosition == 0) {
                this.cardRecycler.scrollToPosition(0);
            }
        }
        this.refreshScrollPosition = 0;
    }

    /**
     * Dividend and Order reports show the date picker and its label. Auto-Invest Mandate hides the
     * menu with INVISIBLE, which keeps its space. The status spinner is hidden for Dividend,
     * Account Statement, Auto-Invest Mandate and Capital Gain.
     */
    private void updateFilterVisibility(String report) {
        switch (report) {
            case "Dividend Report":
            case "Order Report":
                datePicker.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
                updateDateLabel();
                break;
            case "Auto-Invest Mandate":
                datePicker.setVisibility(View.GONE);
                menuLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                datePicker.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
        }

        if (report.equals("Dividend Report") || report.equals("Account Statement") || report.equals("Auto-Invest Mandate") || report.equals("Capital Gain")) {
            statusSpinner.setVisibility(View.GONE);
        } else {
            statusSpinner.setVisibility(View.VISIBLE);
        }

        updateReportTypeVisibility(report);
    }

    /**
     * Switches the layouts to list mode and drops the card adapter. The matching column header is
     * shown right away.
     */
    private void showListView() {
        this.cardRefresh.setVisibility(View.GONE);
        this.listViewLayout.setVisibility(View.VISIBLE);
        this.viewType = ViewType.LISTVIEW;
        this.viewToggleIcon.setImageResource(DrawableIds.ic_to_newgridview);
        this.cardAdapter = null;

        this.updateHeaderVisibility();
    }

    /**
     * Account Statement and Capital Gain show only the WebView area and hide the report header and
     * detail views. Every other type shows the opposite set.
     */
    private void updateReportTypeVisibility(String reportType) {
        if (!reportType.equals("Account Statement") && !reportType.equals("Capital Gain")) {
            this.headerMenuView.setVisibility(View.VISIBLE);
            this.reportDetailView.setVisibility(View.VISIBLE);
            this.webRefresh.setVisibility(View.GONE);
        } else {
            this.headerMenuView.setVisibility(View.GONE);
            this.reportDetailView.setVisibility(View.GONE);
            this.webRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the card adapter on first use with listeners for refresh, item focus and payment
     * status. Afterwards only the report type and data are updated on the existing adapter.
     */
    private void setupCardAdapter() {

        if (cardAdapter == null) {
            this.cardAdapter = new MFReportAdapter(getActivity(), filteredReports);

            this.cardAdapter.setActionListener(this);
            this.cardAdapter.setEventListener(new OnAdapterEventListener() {
                        @Override
                        public void onRefreshRequested() {
                            reloadCurrentReport();
                        }

                        @Override
                        public void onItemSelected(int position) {
                            cardRecycler.scrollToPosition(position);
                        }

                        @Override
                        public void onPaymentStatusRefreshed(String orderNumber, int position) {
                            refreshScrollPosition = position;
                            refreshPaymentStatus(orderNumber);
                        }
                    }
            );

            cardAdapter.setReportType(reportType);
            cardAdapter.setPopupListener(this);
            this.cardRecycler.setAdapter(this.cardAdapter);

        } else {
            this.cardAdapter.setReportType(reportType);
            this.cardAdapter.updateData(this.filteredReports);
        }
    }

    /**
     * Switches the layouts to card mode and drops both list adapters, so they are rebuilt with the
     * current report type on the next list switch.
     */
    private void showCardView() {
        this.cardRefresh.setVisibility(View.VISIBLE);
        this.listViewLayout.setVisibility(View.GONE);
        this.viewType = ViewType.CARDVIEW;
        this.viewToggleIcon.setImageResource(DrawableIds.ic_to_cardview);
        this.listAdapter = null;
        this.listDetailAdapter = null;
    }

    /**
     * Sets up the WebView used for Account Statement and Capital Gain. Its pull-to-refresh reloads
     * the page with a new token, and page load finish hides the progress dialog. File downloads go
     * through downloadFileOnPermit. The back key steps through page history before leaving.
     */
    private void initWebView(View root) {
        this.webRefresh = (CustomSwipeRefresh) root.findViewById(ResourceIds.pullToRefreshWebView);
        this.webRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webRefresh.setRefreshing(false);
                loadWebReport();
            }
        });
        this.webView = (WebView) root.findViewById(ResourceIds.webView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient());
        // The cache is cleared with true, which also removes disk files, so each session loads
        // fresh pages.
        this.webView.clearCache(true);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isAdded()) {
                    AppConfig.getInstance().hideProgress();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }
        });
        // The tag in AppConfig.downloadModule follows reportType. The download details are stored
        // in fields so downloadFile, or the later permission result, can use them.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (reportType.equals("Account Statement")) {
                    AppConfig.downloadModule = "Account_statement";
                } else {
                    AppConfig.downloadModule = "capitalgain";
                }
                downloadUrl = url;
                mimeType = mimetype;
                MFReportListFragment.this.userAgent = userAgent;
                downloadFileName = contentDisposition;
                downloadFileOnPermit();
            }
        });
        // On key down, back goes one page back while the WebView has history. Otherwise it
        // forwards to the activity's onBackPressed. Both cases consume the key.
        this.webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            } else {
                                getActivity().onBackPressed();
                                return true;
                            }
                    }
                }

                return false;
            }
        });

        // When the fragment opens straight on a web report, the page load starts here, during view
        // binding.
        if (this.reportType.equals("Account Statement") || this.reportType.equals("Capital Gain")) {
            this.loadWebReport();
        }
    }

    /**
     * Enqueues the captured download with DownloadManager, including the WebView's cookies and
     * user agent. The target is the first external media directory when one exists, otherwise the
     * public Downloads folder, and the chosen path and name are saved in AppConfig. The progress
     * dialog is hidden in every case.
     */
    private void downloadFile() {
        try {

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setMimeType(mimeType);
            // Pass the WebView session cookies on to the download
            String cookies = CookieManager.getInstance().getCookie(downloadUrl);
            request.addRequestHeader("cookie", cookies);
            request.addRequestHeader("User-Agent", userAgent);
            request.setDescription("Downloading file...");
            // The file name is guessed from the url, the Content-Disposition value and the mime
            // type. It is used both as the notification title and as the saved file name.
            request.setTitle(URLUtil.guessFileName(downloadUrl, downloadFileName, mimeType));
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

            String fileName = URLUtil.guessFileName(downloadUrl, downloadFileName, mimeType);
            AppConfig.getInstance().downloadFileName = fileName;

            if (getActivity() != null) {
                File[] folders = getActivity().getExternalMediaDirs();
                if (folders.length > 0) {
                    request.setDestinationUri(Uri.fromFile(new File(folders[0].getPath() + "/" + fileName)));
                    AppConfig.getInstance().downloadFilePath = folders[0].getPath() + "/" + fileName;
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
                    AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
                }
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/" + fileName);
                AppConfig.getInstance().downloadFilePath = Environment.DIRECTORY_DOWNLOADS + "/" + fileName;
            }

            if (getActivity() != null) {
                DownloadManager dManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                if (dManager != null) {
                    try {
                        dManager.enqueue(request);
                    } catch (SecurityException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        // This runs after the try block, so the progress dialog closes even when building or
        // enqueuing the request failed.
        AppConfig.getInstance().hideProgress();
    }

    /**
     * Loading a web report first gets a web token and then posts it to the page. The boolean tells
     * the token task whether the request is for Capital Gain. Offline, a no-network alert is shown
     * and nothing is loaded.
     */
    private void loadWebReport() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // The token callback reads reportType again when it fires, so the page loaded is the
            // one for the type selected at that moment.
            WebTokenTask task = new WebTokenTask(getActivity(), reportType.equals("Capital Gain"), new WebTokenTask.WebTokenListener() {
                @Override
                public void onTokenReceived(String token) {
                    if (reportType.equals("Account Statement")) {
                        postWebToken(token, "Account_statement", "https://support.broker.example/services");

                        FirebaseTracker.getInstance(context).logEventWithParams("mf_account_statement", null);
                    } else {
                        postWebToken(token, "capitalgain", capitalGainUrl);

                        FirebaseTracker.getInstance(context).logEventWithParams("mf_capital_gain", null);
                    }
                }

                @Override
                public void onTokenFailed() {
                    AppConfig.getInstance().hideProgress();
                }
            });
            // The progress dialog is shown before the token request and hidden by onPageFinished
            // or onTokenFailed.
            AppConfig.getInstance().showProgress(getActivity(), true);
            task.executeWithUrl("https://api.broker.example/mobile/service/customer/webToken");
        } else {
            DialogBoxes.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Posts the login form to the page: the encrypted customer id as u, channel android, the token
     * and the module name. The history is cleared first, so the back key leaves the screen instead
     * of returning to an earlier report's page.
     */
    private void postWebToken(String token, String type, String url) {
        try {
            this.webView.clearHistory();
            Encryptor encryptor = new Encryptor(AppConfig.encryptionKey);
            String postWebUrl = "u=" + encryptor.encrypt(UserSession.getInstance().customerId) + "&channel=android&token=" + token + "&module=" + type;
            this.webView.postUrl(url, postWebUrl.getBytes());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * When filters are in use, the status group in filterParents is replaced with one rebuilt from
     * allReports that keeps the dropdown's current status. The group is index 0 for orders and
     * index 2 for SIP-type reports. filterOptions must hold statusIndex.
     */
    private void refreshFilterOptions() {
        if (filterApplied) {
            if (this.reportType.equals("Order Report")) {
                if (filterParents != null && filterParents.size() != 0) {
                    String selectedStatus = filterOptions.get(this.statusIndex);
                    filterParents.remove(0);
                    this.filterParents.add(0, filterHelper.buildStatusFilter(selectedStatus, allReports));
                }
            } else if (this.reportType.equals("SIP Summary") || this.reportType.equals("Flexi - Invest Summary") || this.reportType.equals("SIP Without Active Mandate")) {
                if (this.filterParents != null && this.filterParents.size() != 0) {
                    String selectedStatus = filterOptions.get(this.statusIndex);
                    this.filterParents.remove(2);
                    this.filterParents.add(2, filterHelper.buildStatusFilter(selectedStatus, allReports));
                }
            }
        }
    }

    /**
     * Opens the filter panel for the current type, giving it the data, the selected status, the
     * stored groups and the dates. Any type other than Order or SIP-type gets the dates-only
     * dividend panel. The panel is added over frame_container with a back stack entry, which the
     * apply callbacks later pop.
     */
    private void showFilterFragment() {
        this.filterFragment = new ReportFilterFragment();
        if (this.reportType.equals("Order Report")) {
            this.filterFragment.newOrderInstance(allReports, filterOptions.get(statusIndex), filterParents, dateFrom, dateTo);
        } else if (this.reportType.equals("SIP Summary") || this.reportType.equals("Flexi - Invest Summary") || this.reportType.equals("SIP Without Active Mandate")) {
            this.filterFragment.newInstance(this.reportType, allReports, filterOptions.get(statusIndex), this.filterParents);
        } else {
            this.filterFragment.newDividendInstance(this.dateFrom, this.dateTo);
        }

        this.filterFragment.setListener(this);
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left);
        transaction.add(ResourceIds.frame_container, this.filterFragment);
        transaction.addToBackStack(filterFragment.getClass().getName());
        // The filter container behind the panel is dimmed with translucent black.
        // closeFilterFragmentAndPop sets it back to transparent.
        this.filterContainer.setBackgroundColor(Color.parseColor("#bb000000"));
        transaction.commit();
    }

    private void hideAppGuide() {
        if (getActivity() != null) {
            AppGuideManager.getInstance().dismissGuide(getActivity());
        }
    }

    /**
     * The report guide, keyed reportsDetail1, is shown only when this fragment is the one found in
     * frame_container. positionGuideTooltip places its tooltip once the guide view is ready.
     */
    private void showAppGuide() {
        if (getActivity() != null
                && getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) instanceof MFReportListFragment) {
            AppGuideManager.getInstance().showGuide(getActivity(), "reportsDetail1", reportTypeSpinner,
                    HighlightShape.ROUNDED_RECTANGLE, true, false, null, LayoutRes.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View view) {
                            positionGuideTooltip(view);
                        }
                    });
        }
    }

    // Places the guide tooltip right below the report type spinner
    private void positionGuideTooltip(View view) {
        RelativeLayout tooltipLayout = (RelativeLayout) view.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] location = new int[2];
        reportTypeSpinner.getLocationInWindow(location);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The tooltip's top margin is the spinner's window y plus its height, with 20 dp side
        // margins. The arrow is an 18 by 12 dp view 30 dp from the left, and the title sits below
        // the arrow.
        params.topMargin = location[1] + reportTypeSpinner.getHeight();
        params.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltipLayout.setLayoutParams(params);
        TextView arrowUp = (TextView) view.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18),
                ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 30);
        arrowUp.setLayoutParams(arrowParams);
        TextView title = (TextView) view.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleParams.addRule(RelativeLayout.BELOW, arrowUp.getId());
        title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        title.setText(getString(ResourceIds2.report_detail1_msg));
        title.setLayoutParams(titleParams);
    }

    /**
     * Despite the name, this returns a yyyyMMdd number, not milliseconds. Text in dd/MM/yyyy form
     * splits into day, month and year, which are joined year first and parsed as a long. The input
     * must contain at least two slashes, or parts[2] throws.
     */
    private long parseDateToMillis(String dateStr) {
        String[] parts = dateStr.split("/");
        return Long.valueOf(parts[2] + parts[1] + parts[0]);
    }

    /**
     * The listener is detached while the other list is moved, so the mirrored scroll does not call
     * back into the listener and bounce between the two lists.
     */
    private void syncScroll(RecyclerView recyclerView, int dx, int dy) {
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.scrollBy(dx, dy);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Handles a status choice from the dropdown or the dashboard. Picking the current position
     * only closes the popup, and a position past the end of the options is ignored. Otherwise the
     * selection is applied and the list redrawn.
     */
    private void selectStatus(int index) {
        try {
            statusPopup.dismiss();

            if (statusIndex == index) {
                return;
            }

            if (filterOptions.size() > index) {
                statusIndex = (byte) index;
                String status = filterOptions.get(index);
                statusSpinner.setText(status);
                statusAdapter.setSelectedPosition(index);
                clearCardSelection();
                applyStatusValue(status);
                refreshListVisibility();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * With panel filters in use, they are recomputed from allReports and the status is applied on
     * top. Without them, the status alone filters allReports, and "All" points filteredReports
     * back at allReports itself.
     */
    private void applyStatusValue(final String status) {
        if (filterApplied) {
            if (reportType.equals("Order Report")) {
                filterOrderReport();
            } else if (reportType.equals("SIP Summary") || reportType.equals("Flexi - Invest Summary") || reportType.equals("SIP Without Active Mandate")) {
                filterSipOrFlexi();
            }
            if (!status.equalsIgnoreCase("All")) {
                AppConfig.FilterPredicate<MFReportModel> predicate =
                        new AppConfig.FilterPredicate<MFReportModel>() {
                            @Override
                            public boolean apply(MFReportModel reportModel) {
                                return reportModel.status.equalsIgnoreCase(status);
                            }
                        };
                filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
            }
        } else if (status.equalsIgnoreCase("All")) {
            filteredReports = allReports;
        } else {
            AppConfig.FilterPredicate<MFReportModel> predicate =
                    new AppConfig.FilterPredicate<MFReportModel>() {
                        @Override
                        public boolean apply(MFReportModel reportModel) {
                            return reportModel.status.equalsIgnoreCase(status);
                        }
                    };
            filteredReports = AppConfig.getInstance().filter(allReports, predicate);
        }
    }

    /**
     * Removes the filter panel with the reverse animation and clears the dim. It does nothing when
     * this fragment is detached or no panel was opened.
     */
    private void closeFilterFragmentAndPop() {
        if (this.isAdded() && this.filterFragment != null) {
            FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AnimRes.from_left, AnimRes.to_right);
            transaction.remove(this.filterFragment);
            this.filterContainer.setBackgroundColor(Color.parseColor("#00000000"));
            transaction.commit();
        }
    }

    /**
     * Asks the server to refresh one order's payment status, by customer id and exchange order
     * number. On success the report reloads with filters kept and the progress dialog stays up
     * until then. A failure only hides the progress dialog.
     */
    private void refreshPaymentStatus(String orderNumber) {
        try {
            if (NetworkUtils.isNetworkConnected(context)) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                String bseOrderNumber = orderNumber;

                LinkedHashMap<String, Object> request = new LinkedHashMap<>();
                request.put("s2kId", MFProfile.getInstance().s2kCustomerId);
                request.put("bseExchangeNo", bseOrderNumber);

                new OrderRequestTask(context, "https://api.broker.example/mutualfund/service/mfOrder/paymentStatus", 2007, request, new OrderRequestTask.OrderRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogHelper.logError("mfi", "ASYNC_TASK_MFI_PAYMENT_STATUS");

                        reloadPending = true;
                        reloadCurrentReport();
                    }

                    @Override
                    public void onFailure(boolean isRequestFailedOnly) {
                        AppConfig.getInstance().hideProgress();
                    }
                }).execute();
            } else {
                DialogBoxes dialog = new DialogBoxes(context);
                dialog.showSimpleAlert(getActivity(), "Alert", context.getString(ResourceIds2.noNetworkMessage), "OK", false, false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * In card view, clears the first flagged report it finds and redraws the cards. In list view
     * nothing changes.
     */
    private void clearCardSelection() {
        if (this.viewType == ViewType.CARDVIEW) {
            if (this.filteredReports != null) {
                for (int i = 0; i < filteredReports.size(); i++) {
                    if (this.filteredReports.get(i).flag) {
                        this.filteredReports.get(i).flag = false;
                        break;
                    }
                }
            }
            if (this.cardAdapter != null)
                this.cardAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Common request for the SIP and flexi summaries with task 2002. The FeedBit value's decimal
     * digits are read as a binary number for req, and digits is the count of those digits. For
     * example "101" gives req 5 and digits 3.
     */
    private void fetchSipOrFlexiReport(short pTypeCode, FeedBit feedBit) {

        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        String bits = String.valueOf(FeedBit.getBitValue(feedBit));
        long hex = ByteConverter.parseBinary(bits);
        int bCounts = bits.length();
        request.put("req", hex);
        request.put("digits", bCounts);
        request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
        request.put("pType", pTypeCode);
        request.put("compressionType", (short) 0);

        ReportTask task = new ReportTask(getActivity(), 2002, request);
        task.setListener(this);
        task.startRequest();

    }

    /**
     * SIP Without Active Mandate request with task 2008. It sends zero for both DateFrom and
     * DateTo, since this report takes no date range.
     */
    private void fetchSipWithoutMandate(short pTypeCode) {
        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        String bits = String.valueOf(FeedBit.getBitValue(FeedBit.MF_SIP_WITHOUT_ACT_MANDATE_REPORT));
        long hex = ByteConverter.parseBinary(bits);
        int bCounts = bits.length();
        request.put("req", hex);
        request.put("digits", bCounts);
        request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
        request.put("pType", pTypeCode);
        Long noDate = 0L;
        request.put("DateFrom", noDate);
        request.put("DateTo", noDate);
        request.put("compressionType", (short) 0);

        ReportTask task = new ReportTask(getActivity(), 2008, request);
        task.setListener(this);
        task.startRequest();
    }

    /**
     * Order Report request with pType 501 and task 2001. Dates are sent as yyyyMMdd numbers,
     * either the defaults or the user's dd/MM/yyyy values converted. Both dates must be set
     * together, because an empty one reaching parseDateToMillis throws.
     */
    private void fetchOrderReport(String dateFrom, String dateTo) {
        long fromDate;
        long toDate;
        if (dateFrom.isEmpty() && dateTo.isEmpty()) {
            fromDate = this.defaultFromDate();
            toDate = this.defaultToDate();
        } else {
            fromDate = this.parseDateToMillis(dateFrom);
            toDate = this.parseDateToMillis(dateTo);
        }

        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        String bits = String.valueOf(FeedBit.getBitValue(FeedBit.MF_ORDER_REPORT));
        long hex = ByteConverter.parseBinary(bits);
        int bCounts = bits.length();
        request.put("req", hex);
        request.put("digits", bCounts);
        request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
        request.put("pType", (short) 501);
        request.put("DateFrom", fromDate);
        request.put("DateTo", toDate);
        request.put("compressionType", (short) 0);

        ReportTask task = new ReportTask(getActivity(), 2001, request);
        task.setListener(this);
        task.startRequest();
    }

    /**
     * Dividend Report request with pType 506 and task 2003. Dates are handled the same way as for
     * the Order Report, but the default range starts one year back instead of nine days back.
     */
    private void fetchDividendReport(String dateFrom, String DateTo) {
        long fromDate;
        long toDate;
        if (dateFrom.isEmpty() && DateTo.isEmpty()) {
            fromDate = this.defaultFromDate();
            toDate = this.defaultToDate();
        } else {
            fromDate = this.parseDateToMillis(dateFrom);
            toDate = this.parseDateToMillis(DateTo);
        }

        LinkedHashMap<String, Object> request = new LinkedHashMap<>();
        String bits = String.valueOf(FeedBit.getBitValue(FeedBit.MF_DIVIDEND_REPORT));
        long hex = ByteConverter.parseBinary(bits);
        int bCounts = bits.length();
        request.put("req", hex);
        request.put("digits", bCounts);
        request.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
        request.put("pType", (short) 506);
        request.put("DateFrom", fromDate);
        request.put("DateTo", toDate);
        request.put("compressionType", (short) 0);

        ReportTask task = new ReportTask(getActivity(), 2003, request);
        task.setListener(this);
        task.startRequest();
    }

    /**
     * Must be called before the fragment is added. isGARNEVELExpiry makes initStatusSpinner preselect
     * "Expired".
     */
    public void setSipExpiryArguments(String reportType, boolean isGARNEVELExpiry) {
        // onCreateView reads these same keys. from_dashboard is left out, so no dashboard status
        // preselect happens.
        Bundle arguments = new Bundle();
        arguments.putString("report_type", reportType);
        arguments.putBoolean("isGARNEVELExpiry", isGARNEVELExpiry);
        this.setArguments(arguments);
    }

    /**
     * Refresh path used by onDataLoaded when reloadPending is set. The panel filters are
     * recomputed from the new data, and the status held at statusIndex is applied on top. Report
     * types without a status filter are left untouched.
     */
    private void applyStatusFilter() {

        if (reportType.equals("Order Report")) {
            filterOrderReport();
            final String selectedStatus = this.filterOptions.get(statusIndex);
            if (!selectedStatus.equalsIgnoreCase("All")) {
                AppConfig.FilterPredicate<MFReportModel> predicate =
                        new AppConfig.FilterPredicate<MFReportModel>() {
                            @Override
                            public boolean apply(MFReportModel reportModel) {
                                return reportModel.status.equalsIgnoreCase(selectedStatus);
                            }
                        };

                filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
            }
        } else if (reportType.equals("SIP Summary") || reportType.equals("Flexi - Invest Summary") || this.reportType.equals("SIP Without Active Mandate")) {
            filterSipOrFlexi();

            final String selectedStatus = this.filterOptions.get(statusIndex);
            if (!selectedStatus.equalsIgnoreCase("All")) {
                AppConfig.FilterPredicate<MFReportModel> predicate =
                        new AppConfig.FilterPredicate<MFReportModel>() {
                            @Override
                            public boolean apply(MFReportModel reportModel) {
                                return reportModel.status.equalsIgnoreCase(selectedStatus);
                            }
                        };

                filteredReports = AppConfig.getInstance().filter(filteredReports, predicate);
            }

        }
    }

    /**
     * Gray means no filters or a reset, and orange means filters are in use. The icon is set as a
     * background resource.
     */
    private void updateFilterIcon(boolean isReset) {
        if (isReset) {
            filterIcon.setBackgroundResource(DrawableIds.filter_gray_icon);
        } else {
            filterIcon.setBackgroundResource(DrawableIds.filter_orange_icon);
        }
    }

    /**
     * Shows the active date range as "dd MMM yyyy - dd MMM yyyy", but only for the Order and
     * Dividend reports. Empty dates show the default range.
     */
    private void updateDateLabel() {
        if (this.reportType.equals("Order Report") || this.reportType.equals("Dividend Report")) {
            String orderText;
            if (dateFrom.isEmpty() && dateTo.isEmpty()) {
                String fromDate = String.valueOf(this.defaultFromDate());
                String toDate = String.valueOf(this.defaultToDate());
                orderText = AppConfig.getInstance().convertDateFormat(fromDate, "yyyyMMdd", "dd MMM yyyy") + " - " + AppConfig.getInstance().convertDateFormat(toDate, "yyyyMMdd", "dd MMM yyyy");
            } else {
                orderText = AppConfig.getInstance().convertDateFormat(dateFrom, "dd/MM/yyyy", "dd MMM yyyy") + " - " + AppConfig.getInstance().convertDateFormat(dateTo, "dd/MM/yyyy", "dd MMM yyyy");
            }
            datePicker.setText(orderText);
        }
    }

    /**
     * Today's date from AppConfig.serverTime (milliseconds), passed in seconds to formatEpoch and
     * returned as a yyyyMMdd number.
     */
    private long defaultToDate() {
        Date newDate = new Date(AppConfig.getInstance().serverTime);
        long toDate = newDate.getTime() / 1000L;

        return Long.valueOf(AppConfig.getInstance().formatEpoch(toDate, "yyyyMMdd"));
    }

    /**
     * Start of the default range, formatted the same way as defaultToDate. The Order Report goes
     * back nine days, where the lenient Calendar rolls a day of 3 minus 9 into the previous month;
     * other reports go back one year.
     */
    private long defaultFromDate() {
        Date fromTime = new Date(AppConfig.getInstance().serverTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(fromTime);

        if (reportType.equals("Order Report")) {
            cal.set(Calendar.DATE, cal.get(Calendar.DAY_OF_MONTH) - 9);
        } else {
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
        }
        long fromDate = cal.getTimeInMillis() / 1000L;

        return Long.valueOf(AppConfig.getInstance().formatEpoch(fromDate, "yyyyMMdd"));
    }

    /**
     * Arguments for opening from the dashboard. onCreateView reads report_type and from_dashboard.
     * onDataLoaded selects report_status as a status position for the Order Report. The
     * report_highlight key is always put, so its presence triggers openModule in non-advanced mode
     * whatever the boolean value.
     */
    public void setDashboardArguments(String report, byte subReport, boolean highlight) {
        Bundle b = new Bundle();
        b.putBoolean("from_dashboard", true);
        b.putString("report_type", report);
        b.putByte("report_status", subReport);
        b.putBoolean("report_highlight", highlight);
        this.setArguments(b);
    }
}
