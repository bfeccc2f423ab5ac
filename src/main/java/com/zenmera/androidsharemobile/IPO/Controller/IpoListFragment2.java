/*
 * Shows one category of IPOs, picked by the "ipoFlag" argument, and lets the user start an
 * application for a row. The rows appear either as a two-pane table or as a card list: the table
 * has a fixed name column beside a horizontally scrollable data area. onCreateView binds the
 * views, builds three adapters over the shared ipoList and calls loadData. loadData shows a
 * progress dialog and starts a FetchIpoAsyncTask, whose callbacks onIposLoaded and onFetchError
 * stop the spinners and fill or clear the screen. The view mode is saved under "IPOType" and
 * restored on each resume. Touches and horizontal scrolls are mirrored between the paired views so
 * rows and columns stay aligned.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.codec.SwipeListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.ipo.IpoDetails;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.UserSession;
import cydelix.ViewType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class IpoListFragment2 extends Fragment implements FetchIpoAsyncTask.IpoFetchListener,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        MarketWatchFragment.CardActionListener,
        SyncHorizontalScrollView.OnScrollHorizontalListener{
    /**
     * Category sent to the fetch task and to all three adapters; it stays 0 when no arguments are
     * given, and 0 is also the only value that shows the pre-apply headers.
     */
    private int ipoFlag;
    private View rootView;
    private ListView ipoListView;
    private ListView scripNameListView;
    private IpoDataAdapter listAdapter;
    private IpoNameAdapter scripAdapter;
    private IpoCardAdapter cardAdapter;
    /**
     * List view that owns the current gesture. It is set on the first touch and cleared on
     * ACTION_UP or ACTION_CANCEL, so events forwarded into the other list fail the owner test
     * there and are not sent back.
     */
    private View touchedView;
    /**
     * Starts empty and is given to every adapter at creation; onIposLoaded later points it at the
     * sorted result, which onItemClicked indexes by position.
     */
    private ArrayList<IpoDetails> ipoList = new ArrayList<>();
    private LinearLayout noDataLayout;
    private SyncHorizontalScrollView dataScrollView, headerScrollView;
    private LinearLayout headerLayout, changeViewLayout;
    private TextView preApplyDateView, preApplyRemarkView, changeViewButton;
    private ViewType viewType;
    private final Boolean defaultFalse = false;

    private ProgressDialog progressDialog;

    private final Boolean initialFlag = defaultFalse;
    private CustomSwipeRefresh swipeRefresh;

    /**
     * Latest fetch. onPause cancels it only while it is RUNNING, and onResume refetches only when
     * it was cancelled.
     */
    private FetchIpoAsyncTask currentTask;
    private RecyclerView cardRecyclerView;

    /**
     * Builds a new cancelable, indeterminate dialog on every call, using the app's progress style
     * and drawable and sized to its content; any failure is logged and no dialog appears.
     */
    private void showProgressDialog() {
        try{
            progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));

            Window window = progressDialog.getWindow();

            if(window != null){
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            progressDialog.show();
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Dismisses only while the fragment is attached and the dialog is showing, so callbacks that
     * arrive late after detach do nothing.
     */
    private void hideProgressDialog() {
        if (getActivity() != null && isAdded()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs the fetch on the thread-pool executor rather than the serial default, and results
     * return to this fragment as its IpoFetchListener. Without a network it shows an alert and
     * ends any pull-to-refresh spinner instead.
     */
    private void loadIpos(){
        if(NetworkUtils.isNetworkConnected(getActivity())){
            currentTask = new FetchIpoAsyncTask(getActivity(), ipoFlag);
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            currentTask.setListener(this);
        }else{
            TradeDialogs.showNoNetworkAlert(getActivity());
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    private void setTouchListeners() {

        // To override touch event of the listView to scroll smoothly
        scripNameListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchedView == null) {
                    touchedView = v;
                }
                // Only the list that began the gesture forwards it; the copy the other list
                // receives fails this test there, so there is no endless ping-pong between the
                // two.
                if (v == touchedView) {
                    ipoListView.dispatchTouchEvent(event);
                    // This condition will remove view when you finished clicking or touching anywhere on screen or listview item
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchedView = null;
                    }
                }
                // Returning false lets each list still handle the event itself, so its own
                // scrolling and item clicks keep working.
                return false;
            }

        });
        // To override touch event of the listView to scroll smoothly
        ipoListView.setOnTouchListener(new SwipeListener(getActivity()) {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (touchedView == null) {
                    touchedView = v;
                }
                if (v == touchedView) {
                    // Same forwarding as above, in the other direction.
                    scripNameListView.dispatchTouchEvent(event);
                    // This condition will remove view when you finished clicking or touching anywhere on screen or listview item
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        touchedView = null;
                    }
                }
                return false;
            }

        });
    }

    /**
     * Runs on every resume and shows the view saved under "IPOType" (cards when none is saved),
     * with the toggle tags and background set to match.
     */
    private void restoreViewType() {
        viewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("IPOType");
        if (viewType == ViewType.LISTVIEW) {
            showListView();
            // Both tags record the mode now shown; onClick reads the layout's tag to choose which
            // mode to switch to.
            changeViewLayout.setTag(getString(R.string.str_viewTag_list));
            changeViewButton.setTag(getString(R.string.str_viewTag_list));
            changeViewButton.setBackgroundResource(2131231529);
        } else {
            showCardView();
            changeViewLayout.setTag(getString(R.string.str_viewTag_card));
            changeViewButton.setTag(getString(R.string.str_viewTag_card));
            changeViewButton.setBackgroundResource(2131231528);
        }
    }

    /**
     * Must run before anything uses the views or swipeRefresh. It makes this fragment the refresh,
     * click and horizontal-scroll listener, so both scroll views report to onScrolled.
     */
    private void bindViews() {
        ipoListView = (ListView) rootView.findViewById(R.id.listViewIpos);
        scripNameListView = (ListView) rootView.findViewById(R.id.listViewScripName);
        dataScrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.hsvData);
        headerScrollView = (SyncHorizontalScrollView) rootView.findViewById(R.id.hsvHeaders);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        changeViewLayout = (LinearLayout) rootView.findViewById(R.id.ll_change_view);
        changeViewButton = (TextView) rootView.findViewById(R.id.tv_changeView);
        cardRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvCardView);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.llHeader);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.llNoData);
        preApplyDateView = (TextView) rootView.findViewById(R.id.tvHeaderPreApplyDate);
        preApplyRemarkView = (TextView) rootView.findViewById(R.id.tvHeaderPreApplyRemark);
        changeViewLayout.setOnClickListener(this);
        setTouchListeners();
        dataScrollView.setOnScrollHorizontalView(this);
        headerScrollView.setOnScrollHorizontalView(this);
    }

    /**
     * Needs cardAdapter, so it can only run after onCreateView has built it. The table header and
     * both list panes are hidden, the cards go back to the top, and CARDVIEW is saved.
     */
    private void showCardView() {
        cardAdapter.notifyDataSetChanged();
        viewType = ViewType.CARDVIEW;
        cardRecyclerView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.GONE);
        ipoListView.setVisibility(View.GONE);
        scripNameListView.setVisibility(View.GONE);
        cardRecyclerView.scrollToPosition(0);
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "IPOType");
    }

    /**
     * Relies on listAdapter and scripAdapter, which onCreateView creates only when the fragment
     * has arguments.
     */
    private void showListView() {
        listAdapter.notifyDataSetChanged();
        scripAdapter.notifyDataSetChanged();
        viewType = ViewType.LISTVIEW;
        headerLayout.setVisibility(View.VISIBLE);
        cardRecyclerView.setVisibility(View.GONE);
        ipoListView.setVisibility(View.VISIBLE);
        scripNameListView.setVisibility(View.VISIBLE);
        SharedPrefs.getInstance(getActivity()).saveCardViewType(viewType, "IPOType");
    }

    /**
     * Guarded by attachment so that late fetch callbacks and onDestroyView can call it at any
     * time.
     */
    private void stopRefreshing(){
        if (getActivity() != null && isAdded()) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }
    @Override
    public void onFetchError(String errorCode) {
        stopRefreshing();
        hideProgressDialog();
        if (listAdapter != null && listAdapter.getCount() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        if (errorCode.equals("session_expired")) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showSessionExpired(getActivity());
        } else if (errorCode.equals("aes_expired")) {
            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
            tradeDialogs.showSessionExpired(getActivity());
        }
    }


    /**
     * Called from the adapters with a row position into ipoList. The form opens only when every
     * check passes in turn: nriFlag is "N", the PAN passes its letter test and the account is
     * active. Each failing check gives its own message, such as the retail-only toast or the
     * dormant-KYC dialog.
     */
    @Override
    public void onItemClicked(final int position) {
        //check nri flag
        if (!TextUtils.isEmpty(UserSession.getInstance().nriFlag) && "N".equalsIgnoreCase(UserSession.getInstance().nriFlag)) {
            //check pan, the 4th digit, if p or h then only apply
            String panNumber = MFProfile.getInstance().clientPan.toUpperCase(Locale.US);
            if (!TextUtils.isEmpty(panNumber)) {// mandatory
                if (panNumber.charAt(3) == 'P' || panNumber.charAt(3) == 'H') {
                    if (AppConfig.getInstance().isAccountActive()) {
                        // Session and two-factor validation run before the form; it opens only in
                        // onSuccess2 and only if an activity is still attached, while onFailure
                        // does nothing.
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), IpoApplicationFormActivity.class);
                                    // The chosen IpoDetails is passed as a Serializable extra
                                    // under "ipoData".
                                    intent.putExtra("ipoData", (Serializable) ipoList.get(position));
                                    startActivity(intent);
                                }
                            }
                            @Override
                            public void onFailure() {
                            }
                        });
                    } else if (getActivity() != null) {
                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                    }
                } else {
                    Toast.makeText(getActivity(), "UPI based IPO is only available for Retail Category", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), getString(R.string.str_pan_empty), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.nri_not_allowed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignored once the fragment is detached. A null list changes nothing, and an empty one shows
     * the no-data layout but keeps the old adapter items. Otherwise the rows are sorted by company
     * name ignoring case, so "beta" comes before "Gamma", and handed to the adapters.
     */
    @Override
    public void onIposLoaded(ArrayList<IpoDetails> objDataList) {
        try {
            if (getActivity() != null && isAdded()) {
                stopRefreshing();
                hideProgressDialog();
                if (objDataList != null) {
                    if(objDataList.size() <= 0){
                        noDataLayout.setVisibility(View.VISIBLE);
                    }else{
                        noDataLayout.setVisibility(View.GONE);
                        Collections.sort(objDataList, new Comparator<IpoDetails>() {
                            @Override
                            public int compare(IpoDetails ipoTrade, IpoDetails ipoTrade2) {
                                return ipoTrade.getCompanyName().compareToIgnoreCase(ipoTrade2.getCompanyName());
                            }
                        });
                        // The list adapters are null when the fragment had no arguments, while the
                        // card adapter is always built in onCreateView.
                        if (listAdapter != null && scripAdapter != null) {
                            listAdapter.setItems(objDataList);
                            listAdapter.notifyDataSetChanged();
                            scripAdapter.setItems(objDataList);
                        }
                        cardAdapter.setItems(objDataList);
                        cardAdapter.notifyDataSetChanged();
                        // Keeps ipoList in the same sorted order the adapters received, so a
                        // clicked position maps to the row shown.
                        ipoList = objDataList;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Any failure while applying the results is logged locally and also sent through
            // ErrorReporter.
            new ErrorReporter(getActivity()).logException("IpoDataAdapter", "Error", e, "IpoListFragment");
        }

    }
    @Override
    public void onClick(View view) {
        // The layout's tag decides the switch: a tag equal to "card" switches to the list, and any
        // other tag, including null, switches to cards. Tags and the button background change
        // before the matching show method runs.
        if (view.getId() == R.id.ll_change_view) {
            if ((view.getTag() != null) && (view.getTag().equals("card"))) {
                viewType = ViewType.LISTVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_list));
                changeViewButton.setTag(getString(R.string.str_viewTag_list));
                changeViewButton.setBackgroundResource(2131231529);
            } else {
                viewType = ViewType.CARDVIEW;
                changeViewLayout.setTag(getString(R.string.str_viewTag_card));
                changeViewButton.setTag(getString(R.string.str_viewTag_card));
                changeViewButton.setBackgroundResource(2131231528);
            }

            //To change Visibility of Views according to change view button in header
            if (viewType == ViewType.CARDVIEW) {
                showCardView();
            } else {
                if (viewType == ViewType.LISTVIEW) {
                    showListView();
                }
            }

            SharedPrefs.getInstance(getContext()).saveCardViewType(viewType, "IPOType");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: bindViews must run before the adapters are attached, and the
        // adapters must exist before loadData, because results are delivered through them.
        rootView = inflater.inflate(R.layout.fragment_current_ipo, container, false);

        bindViews();
        //Bundle arguments are not null
        if (this.getArguments() != null) {
            ipoFlag = this.getArguments().getInt("ipoFlag", 0);
            listAdapter = new IpoDataAdapter(getActivity(), ipoList, ipoFlag);
            listAdapter.setListener(this);
            ipoListView.setAdapter(listAdapter);
            scripAdapter = new IpoNameAdapter(getActivity(), ipoList, ipoFlag);
            scripAdapter.setClickListener(this);
            scripNameListView.setAdapter(scripAdapter);
        }

        // The pre-apply date and remark headers appear only for category 0.
        if (ipoFlag == 0) {
            preApplyDateView.setVisibility(View.VISIBLE);
            preApplyRemarkView.setVisibility(View.VISIBLE);
        } else {
            preApplyDateView.setVisibility(View.GONE);
            preApplyRemarkView.setVisibility(View.GONE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        cardAdapter = new IpoCardAdapter(requireActivity(), ipoList, ipoFlag);
        cardAdapter.setListener(this);

        cardRecyclerView.setItemAnimator(null);
        cardRecyclerView.setLayoutManager(layoutManager);
        cardRecyclerView.setAdapter(cardAdapter);

        loadData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears a pull-to-refresh spinner that may still be showing as the view goes away.
        stopRefreshing();
    }

    /**
     * Cancels a fetch still running so a late result isn't applied while the screen is away.
     * onResume starts a cancelled fetch again.
     */
    @Override
    public void onPause() {
        super.onPause();
        try{
            hideProgressDialog();
            stopRefreshing();
            // A task that has already finished is left uncancelled, so onResume does not refetch
            // after it.
            if((currentTask != null) && (currentTask.getStatus() == AsyncTask.Status.RUNNING)){
                currentTask.cancel(true);
            }

        }catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onRefresh() {
        if(NetworkUtils.isNetworkConnected(getActivity())){
            loadIpos();
        }else{
            TradeDialogs.showNoNetworkAlert(getActivity());
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApplication.appState.resumeCount++;
        restoreViewType();
        // A fetch cancelled by onPause is started again without the progress dialog, because it
        // calls loadIpos and not loadData.
        if (currentTask != null && currentTask.isCancelled()) {
            loadIpos();
        }
    }

    /**
     * Required by the listener interface; the actual syncing happens in onScrolled.
     */
    @Override
    public void onScrolledTo(int x) {

    }

    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == headerScrollView) {
            dataScrollView.scrollTo(x, y);
        } else if (scrollView == dataScrollView) {
            headerScrollView.scrollTo(x, y);
        }
    }
    
    /**
     * First load, called from onCreateView: the modal progress dialog is shown before loadIpos,
     * which checks the network again.
     */
    public void loadData() {
        if(NetworkUtils.isNetworkConnected(getActivity())){
            showProgressDialog();
            loadIpos();
        }else{
            TradeDialogs.showNoNetworkAlert(getActivity());
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        }
    }
}
