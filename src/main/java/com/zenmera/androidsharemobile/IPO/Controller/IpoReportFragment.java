/*
 * Shows the user's IPO applications in one of two layouts and lets the user cancel or modify an
 * application or check its pending status. One layout is a card list in a RecyclerView; the other
 * is a table with a fixed name column beside horizontally scrolling data. fetchReport checks the
 * network and calls loadReport, which validates the session and starts an IpoReportTask. Its
 * results arrive in onReportsLoaded, which reverses them and passes them to all three adapters.
 * The two table columns stay vertically aligned through the shared touchOwner and scrollSource
 * fields, and the header and data scroll views mirror each other horizontally. The chosen layout
 * is saved under the "IPOType" key and restored before each visible load.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.codec.TooltipCallback;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.ipo.IpoDetails;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import cydelix.ViewType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Fragment that is its own listener for refresh, clicks, touches, list scrolls, horizontal
 * scrolls, tooltips, card actions and both network tasks, so all of that state lives in the fields
 * below.
 */
public class IpoReportFragment extends Fragment implements
        FetchIpoAsyncTask.IpoFetchListener, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        MarketWatchFragment.CardActionListener, IpoReportTask.ReportCallback, SyncHorizontalScrollView.OnScrollHorizontalListener,
        AbsListView.OnScrollListener, View.OnTouchListener, IpoRequestTask.ResponseListener, TooltipCallback {

    private ListView ipoListView;
    private SwipeRefreshLayout swipeRefresh;
    private View rootView;
    private LinearLayout changeViewLayout;
    private TextView changeViewText;
    private ViewType viewType;
    private RecyclerView cardRecyclerView;
    private LinearLayout headerLayout;
    /**
     * The header row and the data rows each sit in a SyncHorizontalScrollView; onScrolled copies
     * the offset of whichever one moved onto the other.
     */
    private SyncHorizontalScrollView headerScrollView, dataScrollView;
    private LinearLayout noDataLayout;
    private ListView ipoNameList;
    private RelativeLayout dataListLayout;
    private IpoReportAdapter cardAdapter;
    private IpoReportAdapter2 listAdapter;
    private IpoNameAdapter ipoNameAdapter;
    private TooltipPopup tooltipPopup;
    private boolean tooltipShowing;
    /**
     * touchOwner is the list whose current gesture is being copied to the other list, and it is
     * null between gestures; scrollSource is the list whose onScroll events reposition the name
     * column.
     */
    private View scrollSource, touchOwner;
    private ProgressDialog progressDialog;
    /**
     * Set once the fragment has loaded through setUserVisibleHint; onResume loads only while it is
     * false, so that load is not repeated on later resumes.
     */
    private boolean hasLoaded;
    private ReportCallback reportCallback;

    /**
     * Recomputed on every item click and passed to the modify dialog.
     */
    boolean highValue = false;


    /**
     * Starts empty so the adapters built in onCreateView have a list; onReportsLoaded replaces
     * this reference, so the card and list adapters only see new data through setItems and
     * setReports, while IpoNameAdapter reads this field directly.
     */
    private ArrayList<IpoReport> ipoReports = new ArrayList<>();

    /**
     * Must run after rootView is inflated, because every lookup goes through it; it also registers
     * this fragment for pull-to-refresh, both horizontal scroll views and the layout toggle.
     */
    private void bindViews() {
        ipoListView = rootView.findViewById(R.id.listViewIpos);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        changeViewLayout = rootView.findViewById(R.id.ll_change_view);
        changeViewText = rootView.findViewById(R.id.tv_changeView);
        cardRecyclerView = rootView.findViewById(R.id.rvCardView);
        headerLayout = rootView.findViewById(R.id.llHeader);
        headerScrollView = rootView.findViewById(R.id.headerSV);
        dataScrollView = rootView.findViewById(R.id.dataSV);
        noDataLayout = rootView.findViewById(R.id.llNoData);
        ipoNameList = rootView.findViewById(R.id.lvIpoName);
        dataListLayout = rootView.findViewById(R.id.rlDataList);
        headerScrollView.setOnScrollHorizontalView(this);
        dataScrollView.setOnScrollHorizontalView(this);
        changeViewLayout.setOnClickListener(this);
    }

    /**
     * Refreshes the card adapter, hides every table view (header, both scroll views, both lists)
     * and scrolls the cards back to the first item before saving the choice.
     */
    private void showCardView() {
        cardAdapter.notifyDataSetChanged();
        viewType = ViewType.CARDVIEW;
        headerLayout.setVisibility(View.GONE);
        ipoListView.setVisibility(View.GONE);
        headerScrollView.setVisibility(View.GONE);
        dataScrollView.setVisibility(View.GONE);
        dataListLayout.setVisibility(View.GONE);
        ipoNameList.setVisibility(View.GONE);
        cardRecyclerView.setVisibility(View.VISIBLE);
        cardRecyclerView.scrollToPosition(0);
        SharedPrefs.getInstance(getActivity())
                .saveCardViewType(viewType, "IPOType");
    }

    /**
     * Mirror of showCardView for the table layout; the name list and data list are shown together,
     * because the table depends on both being visible.
     */
    private void showListView() {
        listAdapter.notifyDataSetChanged();
        viewType = ViewType.LISTVIEW;
        headerLayout.setVisibility(View.VISIBLE);
        cardRecyclerView.setVisibility(View.GONE);
        ipoListView.setVisibility(View.VISIBLE);
        headerScrollView.setVisibility(View.VISIBLE);
        dataScrollView.setVisibility(View.VISIBLE);
        dataListLayout.setVisibility(View.VISIBLE);
        ipoNameList.setVisibility(View.VISIBLE);
        SharedPrefs.getInstance(getActivity())
                .saveCardViewType(viewType, "IPOType");
    }

    private void stopRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Builds a new indeterminate dialog on each call and keeps it in progressDialog for
     * dismissProgressDialog; it is cancelable, so the user can close it with back. Any exception
     * while building or showing it is logged instead of thrown.
     */
    private void showProgressDialog() {
        try {
            progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Does nothing when no dialog has been created yet or it is already closed.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The request is built only after session validation succeeds, so the progress dialog never
     * appears when validation fails.
     */
    private void loadReport(final boolean showProgress) {

        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {

                if (showProgress) {
                    showProgressDialog();
                }
                // The network is checked again here because validation runs asynchronously and the
                // connection may have dropped since fetchReport checked it.
                boolean isConnected = NetworkUtils.isNetworkConnected(getActivity());

                if (isConnected) {
                    // The request code is the IPO report feed bit written as a decimal string;
                    // "digit" carries its character count, e.g. 3 for a three-digit value.
                    String reqCode = String.valueOf(FeedBit.getBitValue(FeedBit.IPO_REPORT));
                    int countReqDigits = reqCode.length();
                    int category = 1;
                    String panNo = MFProfile.getInstance().clientPan;

                    // LinkedHashMap keeps the parameters in insertion order, so the task receives
                    // req, digit, category and panNo in that sequence.
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    params.put("req", ByteConverter.parseBinary(reqCode));
                    params.put("digit", countReqDigits);
                    params.put("category", category);
                    params.put("panNo", panNo);

                    // Runs on the thread pool so it does not queue behind other AsyncTasks;
                    // results come back through this fragment's callback methods.
                    IpoReportTask iposTask = new IpoReportTask(getActivity(), params);
                    iposTask.setCallback(IpoReportFragment.this);
                    iposTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    dismissProgressDialog();
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure() {
                if (swipeRefresh != null){
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                }

                if (reportCallback != null) {
                    reportCallback.onLoadFailed();
                }
            }
        });


    }
    /**
     * Shows the view saved under "IPOType" (cards when none is saved) and sets the toggle's tag and
     * icon to match; onClick reads that tag to decide which view comes next.
     */
    public void restoreViewType() {
        viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("IPOType");
        if (viewType == ViewType.LISTVIEW) {
            showListView();
            changeViewLayout.setTag(getString(R.string.str_viewTag_list));
            changeViewText.setTag(getString(R.string.str_viewTag_list));
            changeViewText.setBackgroundResource(R.drawable.ic_view_card);
        } else {
            showCardView();
            changeViewLayout.setTag(getString(R.string.str_viewTag_card));
            changeViewText.setTag(getString(R.string.str_viewTag_card));
            changeViewText.setBackgroundResource(R.drawable.ic_view_list);
        }
    }


        /**
         * Passed to the modify dialog; onItemClicked treats isCancel true as a request to cancel
         * the application and false as a request to modify it.
         */
        public interface ConfirmationCallback {
            void onConfirmed(boolean isCancel);
        }

        /**
         * Lets a host react when session validation fails; onFailure in loadReport is the only
         * caller.
         */
        public interface ReportCallback {

        void onLoadFailed();
    }

    public void setReportCallback(ReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    /**
     * IPO lists are not used on this screen, so this callback is ignored.
     */
    @Override
    public void onIposLoaded(ArrayList<IpoDetails> ipoDetails) {

    }

    /**
     * Reverses the list in place, so the caller's list is changed as well and rows appear in the
     * reverse of the order the task delivered.
     */
    @Override
    public void onReportsLoaded(ArrayList<IpoReport> ipoReports) {

        Collections.reverse(ipoReports);
        this.ipoReports = ipoReports;
        LogHelper.logInfo("IPO REPORT ",String.valueOf(ipoReports.size()));

        // An empty result shows the no-data layout; the adapters are still updated below so old
        // rows disappear.
        if (this.ipoReports.size() == 0){
            noDataLayout.setVisibility(View.VISIBLE);
        }else{
            noDataLayout.setVisibility(View.GONE);
        }
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        dismissProgressDialog();
        // The card and list adapters receive the new list; the name adapter reads ipoReports
        // itself and only needs a redraw.
        listAdapter.setReports(ipoReports);
        cardAdapter.setItems(ipoReports);
        ipoNameAdapter.notifyDataSetChanged();
    }

    /**
     * Both expiry codes show the same session-expired dialog; any other code only stops the
     * refresh spinner, and the progress dialog stays open.
     */
    @Override
    public void onFetchError(String errorCode) {
        stopRefreshing();
        if (errorCode.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorCode.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        }
    }

    /**
     * Expects "code|message". "0|Pending" toasts "Pending"; "0|a|b" splits into three parts and
     * toasts the generic message; a first part other than "0", e.g. "1|done", reloads the report
     * with a progress dialog. An empty reply or one without a pipe only closes the dialog.
     */
    @Override
    public void onSuccess(String s) {
        LogHelper.logInfo("IPO ORDER", s);
        dismissProgressDialog();
        if (!TextUtils.isEmpty(s) && s.contains("|")) {
            String[] respArray = s.split("\\|");
            if (respArray[0].equalsIgnoreCase("0")) {
                if (respArray.length == 2)
                    Toast.makeText(getActivity(), respArray[1], Toast.LENGTH_LONG).show();
                else {
                    Toast.makeText(getActivity(), "There is some technical issue,kindly try after some time.", Toast.LENGTH_LONG).show();
                }
            } else {
                loadReport(true);
            }
        }
    }

    /**
     * Remembers the open popup so the back-key handlers in onCreateView can close it.
     */
    @Override
    public void onTooltipToggle(TooltipPopup activePopup, boolean isShowing) {
        this.tooltipPopup = activePopup;
        this.tooltipShowing = isShowing;
    }

    /**
     * Works out the application value to decide whether the dialog treats it as high value, then
     * opens the modify/cancel dialog for that row.
     */
    @Override
    public void onItemClicked(final int position) {
        highValue = false;
        IpoReport report = ipoReports.get(position);
        // price is kept in paise
        long price = report.getPriceInPaise();
        // Integer division drops the paise, e.g. 123456 paise gives 1234; with quantity 200 the
        // value is 246800.
        long mod = price / 100L;
        long quantity = report.getQuantity();
        long difference = quantity * mod;
        // The long is turned into a float and rounded to two decimals, so 246800 becomes
        // 246800.00.
        Float diff = Float.parseFloat(String.valueOf(difference));
        String priceDecimal = String.format(Locale.US, "%.2f", diff);
        Float mediumPrice = Float.parseFloat(priceDecimal);
        String category = report.getCategoryName();

        // Only HNI and Shareholder categories can be high value, and only strictly above 200000;
        // 246800 qualifies, exactly 200000 does not.
        if ((category.equalsIgnoreCase("HNI") || category.equalsIgnoreCase("Shareholder")) && mediumPrice > 200000) {
            highValue = true;
        }

        new TradeDialogs(getActivity()).showIpoModifyDialog(getActivity(), highValue, position, ipoReports, new ConfirmationCallback() {
            @Override
            public void onConfirmed(boolean isCancel) {
                // The cancel path packs the report fields into a HashMap for
                // IpoConfirmationActivity; price and value use whole rupees from the same integer
                // division as above.
                if (isCancel){
                    if (AppConfig.getInstance().isAccountActive()){
                        Intent intent = new Intent(getActivity(), IpoConfirmationActivity.class);
                        IpoReport report = ipoReports.get(position);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("companyName", report.getCompanyName());
                        map.put("ipoId", report.getIpoId());
                        map.put("appNo", report.getApplicationNo());
                        map.put("bidId", report.getBidId());
                        map.put("category", report.getCategory());
                        map.put("categoryName", report.getCategoryName());
                        map.put("depository", report.getStatus());
                        map.put("quantity", report.getQuantity());
                        map.put("price", (report.getPriceInPaise() / 100L));
                        map.put("value", report.getQuantity() * (report.getPriceInPaise() / 100L));
                        map.put("upiId", report.getUpiId());

                        map.put("isCancel", true);
                        map.put("isModify", false);
                        // With status 0, a 16-character account number is split into two groups of
                        // eight, e.g. "1234567812345678" becomes "12345678 12345678"; other
                        // lengths pass through unchanged. Any other status puts the DP id and a
                        // space in front of the number.
                        if (report.getStatus() == 0){
                            if (String.valueOf(report.getDematAccountNo()).length() == 16){
                                String firstGroup = String.valueOf(report.getDematAccountNo()).substring(0, 8);
                                String secondGroup = String.valueOf(report.getDematAccountNo()).substring(8);
                                map.put("dmatAccNo", firstGroup + " " + secondGroup);
                            } else {
                                map.put("dmatAccNo", report.getDematAccountNo());
                            }
                        } else {
                            map.put("dmatAccNo", report.getDpId() + " " + report.getDematAccountNo());
                        }
                        intent.putExtra("map", map);
                        getActivity().startActivity(intent);

                    }else {
                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                    }
                } else {
                    // The modify path hands the whole report to the application form as a
                    // Parcelable, so IpoReport must implement Parcelable or the cast throws.
                    if (AppConfig.getInstance().isAccountActive()){
                        IpoReport selectedIpo = ipoReports.get(position);

                        Intent intent = new Intent(getActivity(), IpoApplicationFormActivity.class);

                        intent.putExtra("isModify", true);
                        intent.putExtra("category", selectedIpo.getCategory());
                        intent.putExtra("categoryName",selectedIpo.getCategoryName());
                        intent.putExtra("categoryMaxAmount", "" + (selectedIpo.getCategoryMaxAmount()));
                        intent.putExtra("reportData", (Parcelable) ipoReports.get(position));

                        getActivity().startActivity(intent);

                    } else {
                        if (getActivity() != null) {
                            new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the pending status of the application at this position; the reply arrives in
     * onSuccess or onError through the IpoRequestTask listener.
     */
    @Override
    public void onScrolledTo(int position) {
        showProgressDialog();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // IDs pass through String.valueOf and then Long.parseLong, so they must be numeric text,
        // and a non-numeric customerId throws here.
        params.put("ipoId", Long.parseLong(String.valueOf(ipoReports.get(position).getIpoId())));
        params.put("reqCode", (short) 6034);
        params.put("scripName", ipoReports.get(position).getCompanyName());
        params.put("appNo", Long.parseLong(String.valueOf(ipoReports.get(position).getApplicationNo())));
        params.put("PAN no", ipoReports.get(position).getLogoUrl());
        params.put("custId", Long.parseLong(UserSession.getInstance().customerId));
        params.put("updateUser", UserSession.getInstance().loginId);
        IpoRequestTask asyncTask = new IpoRequestTask(getActivity(),
                params, "https://mobile.broker.example/service/order/getIPOPendingStatus");
        asyncTask.setListener(IpoReportFragment.this);
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * The toggle's tag holds the layout on screen: a tag equal to "card" switches to the table,
     * and any other tag switches to cards. The icon then shows the layout the next tap will
     * choose.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_change_view) {
            if (v.getTag().equals("card")) {
                viewType = ViewType.LISTVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_list));
                changeViewText.setTag(getString(R.string.str_viewTag_list));
                changeViewText.setBackgroundResource(R.drawable.ic_view_card);
            } else {
                viewType = ViewType.CARDVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_card));
                changeViewText.setTag(getString(R.string.str_viewTag_card));
                changeViewText.setBackgroundResource(R.drawable.ic_view_list);
            }
            if (viewType == ViewType.CARDVIEW) {
                showCardView();
            } else if (viewType == ViewType.LISTVIEW) {
                showListView();
            }
            SharedPrefs.getInstance(getContext())
                    .saveCardViewType(viewType, "IPOType");
        }
    }

    /**
     * bindViews must come first because the adapters and listeners use the bound views, and
     * restoreViewType must come after the adapters because the show methods call
     * notifyDataSetChanged on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ipo_report, container, false);
        bindViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Both adapters start on the same ipoReports list; the card adapter sends item actions and
        // tooltip toggles back to this fragment.
        cardAdapter = new IpoReportAdapter(getActivity(), ipoReports);
        cardAdapter.setActionListener(this);
        cardAdapter.setPopupListener(this);
        // Removing the item animator means cards redraw without change animations when new data
        // arrives.
        cardRecyclerView.setItemAnimator(null);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setAdapter(cardAdapter);

        listAdapter = new IpoReportAdapter2(getActivity(), ipoReports);
        listAdapter.setClickListener(this);
        listAdapter.setActionListener(this);
        ipoListView.setAdapter(listAdapter);
        ipoListView.setOnScrollListener(this);
        ipoListView.setOnTouchListener(this);

        ipoNameAdapter = new IpoNameAdapter();
        ipoNameList.setAdapter(ipoNameAdapter);

        restoreViewType();

        setListTouchHandler();

        // The same back-key handler sits on the root and on the data list because either may hold
        // focus. The list requests focus last, so it usually receives the key first.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first closes an open tooltip and consumes the key; otherwise it returns
                // false so normal back handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (tooltipShowing && tooltipPopup != null) {
                        tooltipPopup.dismiss();
                        tooltipShowing = false;
                        return true;
                    }
                }

                return false;
            }
        });
        ipoListView.setFocusableInTouchMode(true);
        ipoListView.requestFocus();
        ipoListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (tooltipShowing && tooltipPopup != null) {
                        tooltipPopup.dismiss();
                        tooltipShowing = false;
                        return true;
                    }
                }

                return false;
            }
        });
        return rootView;
    }

    // Forwards touches on the name column to the data list so both scroll together
    private void setListTouchHandler() {

        SwipeListener listTouchHandler = new SwipeListener(getActivity()) {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // The first view touched owns the gesture until ACTION_UP or ACTION_CANCEL;
                // touches from any other view in the meantime are not forwarded.
                if (touchOwner == null) {
                    touchOwner = view;
                }

                if (view == touchOwner) {
                    ipoListView.dispatchTouchEvent(motionEvent);

                    // When the gesture ends, the touched view becomes scrollSource and ownership
                    // is released for the next gesture.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        scrollSource = view;
                        touchOwner = null;
                    }
                }

                // Returning false lets the name list handle the touch itself as well as forwarding
                // it.
                return false;
            }

        };

        ipoNameList.setOnTouchListener(listTouchHandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner when the view is torn down so it does not stay active on a later view.
        stopRefreshing();
    }

    /**
     * The error code itself is shown as the toast text.
     */
    @Override
    public void onError(String errorCode) {
        AppConfig.getInstance().showToast(getActivity(), errorCode, Toast.LENGTH_LONG);
        dismissProgressDialog();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closing the dialog and spinner on pause keeps them from staying open over another
        // screen; failures are only logged.
        try {
            dismissProgressDialog();
            stopRefreshing();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    @Override
    public void onRefresh() {
        // No progress dialog here, because the pull-to-refresh spinner already shows that a load
        // is running.
        fetchReport(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide resume counter goes up on every resume, whether or not a load
        // follows.
        MyApplication.appState.resumeCount++;
        // Loads only if the fragment is visible and setUserVisibleHint has not already loaded it.
        if (getUserVisibleHint() && !hasLoaded) {
            restoreViewType();
            fetchReport(true);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Only the list recorded as scrollSource drives syncing, so the name list moving in
        // response does not feed back into this method.
        if (absListView == scrollSource && absListView.getChildAt(0) != null) {
            // Pull-to-refresh is decided by ViewUtils2 only while the first row is at the top, and
            // it is disabled mid-list so a downward drag does not trigger a reload.
            if (firstVisibleItem == 0) {
                ViewUtils2.updateSwipeRefresh(absListView, swipeRefresh);
            } else {
                swipeRefresh.setEnabled(false);
            }
            // Puts the same first row at the same pixel offset in the name column, e.g. row 5 at
            // -12px puts name row 5 at -12px.
            ipoNameList.setSelectionFromTop(firstVisibleItem, absListView.getChildAt(0).getTop());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Touch handler for the data list.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Unlike the name-column handler, this one claims scrollSource at the start of the
        // gesture, so onScroll syncs the name column during the drag.
        if (touchOwner == null) {
            touchOwner = view;
            scrollSource = view;
        }
        // Mirror touches of the data list on the name column
        if (view == touchOwner) {
            ipoNameList.dispatchTouchEvent(motionEvent);

            if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                scrollSource = view;
                touchOwner = null;
            }
        }

        return false;
    }

    /**
     * Before onCreateView, rootView is null and nothing loads; onResume then handles the first
     * load. Once the view exists, each time the fragment becomes visible the layout is restored
     * and the report reloads.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && rootView != null) {
            hasLoaded = true;
            restoreViewType();
            fetchReport(true);
        }
    }

    /**
     * Copies the offset of whichever scroll view moved onto the other, keeping column headers over
     * their data.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == headerScrollView) {
            dataScrollView.scrollTo(x, y);
        } else if (scrollView == dataScrollView) {
            headerScrollView.scrollTo(x, y);
        }
    }

    /**
     * Checks the network before session validation, so no validation starts while offline;
     * loadReport checks again afterwards.
     */
    public void fetchReport(boolean showProgress) {
        LogHelper.logInfo("reportAPI", "IN");
        boolean isConnected = NetworkUtils.isNetworkConnected(getActivity());
        if (isConnected) {
            loadReport(showProgress);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }

    }

    /**
     * Adapter for the fixed name column; it reads ipoReports directly, so after onReportsLoaded it
     * needs only notifyDataSetChanged.
     */
    private class IpoNameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return ipoReports.size();
        }

        @Override
        public Object getItem(int i) {
            return ipoReports.get(i);
        }

        /**
         * Reuses the row view and its NameHolder when possible, then colours rows by theme and
         * parity, e.g. row 0 is offWhite2 and row 1 whiteColor when currentTheme is 0.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            NameHolder nameHolder = null;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.layout_ipo_name, viewGroup, false);
                nameHolder = new NameHolder();
                nameHolder.nameText = view.findViewById(R.id.tvIPOName);
                view.setTag(nameHolder);
            } else {
                nameHolder = (NameHolder) view.getTag();
            }
            IpoReport report = ipoReports.get(i);
            nameHolder.nameText.setText(report.getCompanyName());
            if (ThemeManager.currentTheme == 0) {
                if ((i % 2) == 0) {
                    view.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.offWhite2, null));
                } else {
                    view.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.whiteColor, null));
                }
            } else {
                if ((i % 2) == 0) {
                    view.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.black, null));
                } else {
                    view.setBackgroundColor(ResourcesCompat.getColor(getActivity().getResources(), R.color.black3, null));
                }
            }
            return view;
        }

        /**
         * Rows have no stable id, so the position serves as the id.
         */
        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Holds the name view so recycled rows skip findViewById.
         */
        private class NameHolder {
            AutoScrollableTextView nameText;
        }
    }
}
