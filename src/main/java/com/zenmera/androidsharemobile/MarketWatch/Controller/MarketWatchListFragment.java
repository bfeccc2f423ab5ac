/*
 * Shows the market watches for one of two tabs: tab 0 lists the EQ_DER and COMM groups under
 * section headers, and tab 1 lists CUSTOM watches, each with a count and an arrow that opens a
 * rename/delete menu. The fragment owns watchList, the combined list that the create, refresh,
 * rename and delete paths rebuild and store through SharedPrefs; MarketWatchAdapter fetches its
 * own items by tab after each change. Row taps and newly created watches go out as a local
 * footer_item_click broadcast, while arguments seen at view creation may open a
 * MarketWatchFragment directly. The sibling rename and delete classes work through this fragment's
 * package-private fields and dialogs.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import app.codec.ShapeBuilder;
import app.dialog.AppState;
import app.dialog.TradeDialogs;
import quote2.MarketData;
import quote2.ScripLimit;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import ui.DialogTracker;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.widget.WidgetUpdater;

import java.util.ArrayList;
import java.util.List;

public class MarketWatchListFragment extends Fragment implements View.OnClickListener{

    /**
     * After a refresh, create, rename or delete, this list is rebuilt with the last-viewed item at
     * index 0 and saved. The adapter keeps its own separate items list.
     */
    ArrayList<ScripLimit> watchList = new ArrayList<>();
    public ListView listView;
    MarketWatchAdapter adapter = null;
    SwipeRefreshLayout refreshLayout;
    private LinearLayout noDataLayout;
    Activity activity;
    /**
     * 0 shows the EQ_DER and COMM groups and 1 the CUSTOM group. Only the two-argument constructor
     * sets it, so a fragment made with the no-argument constructor shows tab 0.
     */
    private int selectedTab = 0;
    public FloatingActionButton createFab;
    public boolean isMenuOpen = false; // true for edit delete open
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private LocalBroadcastHelper localBroadcastManager;
    /**
     * When true, a clickedId argument whose row name matches opens that watch during view
     * creation.
     */
    private boolean shouldOpenWatch = false;
    /**
     * Only the most recently shown progress dialog is held, and dismissProgressDialog closes only
     * that one.
     */
    private ProgressDialog progressDialog;
    private OnMarketWatchSelectedListener listener;
    private BroadcastReceiver receiver;
    /**
     * Receives position 1 when the custom header link on tab 0 is tapped.
     */
    interface OnMarketWatchSelectedListener {
        void onMarketWatchSelected(int position);
    }
    /**
     * Compares against the list saved in SharedPrefs, not watchList, and ignores case. The loop
     * does not stop at a match and returns true if any symbol matches, so with stored names Gold
     * and tech, both tech and TECH return true.
     */
    final boolean isWatchExists(String name) {
        ArrayList<ScripLimit> currentWatch = new ArrayList<>();
        currentWatch = SharedPrefs.getInstance(getActivity()).getMarketWatchList();
        boolean isExists = false;
        for (int i = 0; i < currentWatch.size(); i++) {
            if (name.equalsIgnoreCase(currentWatch.get(i).getSymbol())) {
                isExists = true;
            }
        }
        return isExists;
    }
    /**
     * Errors from the guide manager are logged and swallowed, so a failed dismissal does not stop
     * the tap that called this.
     */
    private void hideAppGuide() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Does nothing unless SharedPrefs holds a widget under this exact name; otherwise it queues a
     * widget job carrying that widget's id and the action delete.
     */
    final void deleteAppWidget(String name) {
        if (SharedPrefs.getInstance(getContext()).hasWidgetNamed(name)) {
            int widgetId = SharedPrefs.getInstance(getContext()).getAppWidgetId(name);
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", widgetId);
            intent.putExtra("action", "delete");
            WidgetUpdater.getInstance().enqueueWidgetJob(getContext(), intent);
        }
    }
    /**
     * Read from SharedPrefs on every call; each rebuilt list puts this item at index 0.
     */
    final ScripLimit getLastViewedItem() {
        return SharedPrefs.getInstance(getActivity()).getLastViewedMw();
    }
    /**
     * Replaces the content of R.id.marketwatchlistlayout and pushes the change onto the back stack
     * under the fragment's class name. The back-stack listener is removed before it is added, so
     * repeated calls leave a single registration, and every back-stack change then rebuilds the
     * adapter. Footer tab 1 is selected last.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment != null && getActivity() != null) {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction().replace(R.id.marketwatchlistlayout, fragment);
            mFragmentTransaction.addToBackStack(fragment.getClass().getName());
            mFragmentTransaction.commit();
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
            AppHelper2.getInstance().selectFooterTab(getActivity(), 1, true, false);
        }
    }
    /**
     * When this fragment has arguments, the bundle gains their isEditClicked flag. It is then sent
     * under the extra fromMarketWatchList in a footer_item_click local broadcast. Nothing is sent
     * while the fragment is detached.
     */
    private void broadcastItemClick(Bundle bundle) {
        if (getActivity() != null) {
            Intent broadcastIntent = new Intent();
            if (getArguments() != null)
                bundle.putBoolean("isEditClicked", getArguments().getBoolean("isEditClicked"));
            broadcastIntent.putExtra("fromMarketWatchList", bundle);
            broadcastIntent.setAction("footer_item_click");
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(broadcastIntent);
        }
    }
    private void scrollToBottom() {
        // Posted so the selection runs after the list view has processed the data change made just
        // before this call.
        listView.post(new Runnable() {
            public void run() {
                listView.setSelection(adapter.getCount() - 1);
            }
        });
    }
    /**
     * Places the edit tooltip under the arrow of the first custom row. The child index is
     * totalCount - blankCount; for example 7 total and 3 custom gives child 4.
     * getChildAt only counts views that are laid out, so that row must be on screen.
     */
    private void showEditTooltip(View view) {
        ImageView imageView = (ImageView) listView.getChildAt(SharedPrefs.totalCount - SharedPrefs.blankCount).findViewById(R.id.arrow);
        RelativeLayout rlTooltip = view.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams rl_tooltip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] imageTloc = new int[2];
        imageView.getLocationInWindow(imageTloc);
        rl_tooltip_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The tooltip's top is the arrow's window y plus the first child's height; for example, an
        // arrow at 600 px with 150 px rows gives a top margin of 750.
        rl_tooltip_params.topMargin = imageTloc[1] + listView.getChildAt(0).getHeight();
        rl_tooltip_params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip_params.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        rlTooltip.setLayoutParams(rl_tooltip_params);
        TextView tv_arrowUp = view.findViewById(R.id.tv_arrowUp);
        RelativeLayout.LayoutParams arrowUpParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowUpParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowUpParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        arrowUpParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tv_arrowUp.setLayoutParams(arrowUpParams);
        TextView fscv_title = view.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.BELOW, tv_arrowUp.getId());
        fscv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(getString(R.string.appguide_edit_mw));
        fscv_title.setLayoutParams(layoutParams2);
    }
    /**
     * Places the tooltip above the create button, hides the up arrow and puts a down arrow below
     * the text. The top margin is the button's window y minus twice its height plus 20 dp: for a
     * button at 1500 px that is 168 px tall, with 20 dp equal to 60 px, that gives 1500 - 336 + 60
     * = 1224.
     */
    private void showCreateTooltip(View view) {
        RelativeLayout rlTooltip = view.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams rl_tooltip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] imageTloc = new int[2];
        createFab.getLocationInWindow(imageTloc);
        rl_tooltip_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl_tooltip_params.topMargin = (imageTloc[1] - (createFab.getHeight() * 2)) + ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip_params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip_params.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        rlTooltip.setLayoutParams(rl_tooltip_params);
        TextView tv_arrowUp = view.findViewById(R.id.tv_arrowUp);
        tv_arrowUp.setVisibility(View.GONE);
        TextView fscv_title = view.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        fscv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(getString(R.string.appguide_fab_create_cust_mw));
        fscv_title.setLayoutParams(layoutParams2);
        TextView tv_arrowDown = view.findViewById(R.id.tv_arrowDown);
        tv_arrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams arrowDownParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowDownParams.rightMargin = ViewUtils2.dpToPx(getResources(), 14);
        arrowDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowDownParams.addRule(RelativeLayout.BELOW, fscv_title.getId());
        tv_arrowDown.setLayoutParams(arrowDownParams);
    }
    /**
     * Centres the tooltip, up arrow and text horizontally just below the first visible row, using
     * that row's window y plus its height as the top margin.
     */
    private void showPredefinedTooltip(View view) {
        RelativeLayout rlTooltip = view.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams rl_tooltip_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] imageTloc = new int[2];
        listView.getChildAt(0).getLocationInWindow(imageTloc);
        rl_tooltip_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_tooltip_params.topMargin = imageTloc[1] + listView.getChildAt(0).getHeight();
        rl_tooltip_params.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        rl_tooltip_params.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        rlTooltip.setLayoutParams(rl_tooltip_params);
        TextView tv_arrowUp = view.findViewById(R.id.tv_arrowUp);
        RelativeLayout.LayoutParams arrowUpParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowUpParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowUpParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        arrowUpParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_arrowUp.setLayoutParams(arrowUpParams);
        TextView fscv_title = view.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.addRule(RelativeLayout.BELOW, tv_arrowUp.getId());
        fscv_title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        fscv_title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fscv_title.setText(getString(R.string.appguide_pre_defined_market_watch));
        fscv_title.setLayoutParams(layoutParams2);
    }
    /**
     * The customMW guide appears only when the fragment in R.id.frame_container is a
     * MarketWatchListFragment2. It circles the create button and lays out the tooltip once the
     * overlay view is ready.
     */
    public void showCreateAppGuide() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        if (currentFragment instanceof MarketWatchListFragment2) {
            AppGuideManager.getInstance().showGuide(
                    getActivity(), "customMW",
                    createFab,
                    HighlightShape.CIRCLE,
                    true,
                    false,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View overlayView) {
                            showCreateTooltip(overlayView);
                        }
                    });
        }
    }
    public void showPredefinedAppGuide() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        if (currentFragment instanceof MarketWatchListFragment2) {
            // Highlights the first visible row, so the list must have laid out at least one child.
            AppGuideManager.getInstance().showGuide(
                    getActivity(), "predefinedMW",
                    listView.getChildAt(0),
                    HighlightShape.ROUNDED_RECTANGLE,
                    true,
                    false,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View overlayView) {
                            showPredefinedTooltip(overlayView);
                        }
                    });
        }
    }
    public void showEditAppGuide() {
        // The arrow is looked up before the fragment check, at child index totalCount -
        // blankCount, so that child must exist even when no guide is shown.
        ImageView imageView = listView
                .getChildAt(SharedPrefs.totalCount - SharedPrefs.blankCount)
                .findViewById(R.id.arrow);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
        if (currentFragment instanceof MarketWatchListFragment2) {
            AppGuideManager.getInstance().showGuide(
                    getActivity(), "editMW",
                    imageView,
                    HighlightShape.CIRCLE,
                    true,
                    false,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View overlayView) {
                            showEditTooltip(overlayView);
                        }
                    });
        }
    }
    /**
     * Opens the rename/delete menu next to the tapped arrow; position is the arrow's window
     * location and dPosition is its row. The arrow is visible only on tab 1 rows, whose items come
     * from the CUSTOM group, so dPosition indexes the CUSTOM list fetched here for both listeners.
     */
    private void showEditDeleteDialog(int[] position, View view, int dPosition) {
        // custom dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.edit_delete_folio_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogTracker.getInstance().track(dialog);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER;
        wlp.x = position[0];
        // The window's y is the arrow's y minus half the arrow's height, and x is an offset from
        // the top-centre gravity.
        wlp.y = position[1] - (view.getHeight() / 2);
        // Integer division happens first, so a 1080 px screen gives 1080 / 5 * 3 = 648, and a 1082
        // px screen also gives 648.
        wlp.width = AppHelper2.getInstance().getScreenWidth(getActivity()) / 5 * 3; //set width
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        // Clearing the dim flag keeps the list behind the menu undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        TextView edit = (TextView) dialog.findViewById(R.id.editFolioText);
        TextView delete = (TextView) dialog.findViewById(R.id.deleteFolioText);
        edit.setText(getString(R.string.renamemw));
        delete.setText(getString(R.string.deletemw));
        // Both listeners share this list: DeleteResponseCallback removes from it and
        // RenameResponseCallback renames an entry in it.
        ArrayList<ScripLimit> scripsList = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
        edit.setOnClickListener(new RenameMarketWatchListener(this, dialog, scripsList, dPosition));
        delete.setOnClickListener(new DeleteMarketWatchListener(this, dialog, scripsList, dPosition));
    }
    /**
     * RenameDialogCallback and DeleteConfirmCallback both post to the removal endpoint, using 2 or
     * 3 as the last buildRenameParams argument.
     */
    static final String CREATE_UPDATE_MARKETWATCH_URL = "https://mobile.broker.example/watchapi/service/watchlist/createUpdateMarketWatch";
    static final String REMOVE_MARKETWATCH_URL = "https://mobile.broker.example/watchapi/service/watchlist/removeCustomMarketWatch";
    static final String RETRIEVE_MARKETWATCH_URL = "https://mobile.broker.example/watchapi/service/watchlist/retrieveGlobalMarketWatch";
    /**
     * Reloads every watch from the server: it shows a progress dialog, stops the swipe spinner and
     * posts a type 24 request, sending a loginId of "0" as a single space. On a list reply while
     * attached, the result becomes watchList with the last-viewed item put first, is stored, and a
     * new adapter is installed. Every other reply stops the spinner and closes the progress
     * dialog.
     */
    final void refreshWatches() {
        showProgressDialog("Please wait...");
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        MarketWatchPostTask marketWatchPostTask = new MarketWatchPostTask(activity, 24);
        String cusId = UserSession.getInstance().loginId.equals("0") ? " " : UserSession.getInstance().loginId;
        marketWatchPostTask.buildListParams(cusId, " ");
        marketWatchPostTask.runRequest(RETRIEVE_MARKETWATCH_URL);
        marketWatchPostTask.setListener(new MarketWatchPostTask.PostListener() {
            public void onListLoaded(ArrayList<ScripLimit> list, String cusId) {
             // A reply that arrives after the fragment is detached is ignored.
             if (isAdded()) {
                    watchList = list;
                    // The server's list itself becomes watchList, with the last-viewed item
                    // inserted at index 0.
                    watchList.add(0, getLastViewedItem());
                    SharedPrefs.getInstance(getActivity()).clearWatchList();
                    SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchList);
                    SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchList);
                    adapter = new MarketWatchAdapter();
                    listView.setAdapter(adapter);
                    adapter.reloadItems();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    dismissProgressDialog();
                }
            }

            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> stockList, List<MarketData> oldFeed, String loginId) {

            }

            // A create or rename reply to this list request only stops the spinner and closes the
            // dialog.
            public void onCreated(String oldName, short msgCode, String newName, int responseCode) {
                refreshLayout.setRefreshing(false);
                dismissProgressDialog();
            }

            // The spinner and dialog close first; only the two expiry strings lead to a dialog,
            // and only while attached.
            public void onError(String loginId) {
                refreshLayout.setRefreshing(false);
                dismissProgressDialog();
                if (getActivity() != null
                        && isAdded()) {
                    if (loginId.equals("session_expired")) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    } else if (loginId.equals("aes_expired")) {
                        new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                    }
                }
            }

            public void onRenamed(int code, short msgCode, String removedWatch) {
                refreshLayout.setRefreshing(false);
                dismissProgressDialog();
            }
        });
    }
    /**
     * Does nothing while detached or before any dialog has been created.
     */
    final void dismissProgressDialog() {
        if (!isAdded())
            return;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    final void showProgressDialog(String msg) {
        // Each call creates and shows a new dialog and replaces the held reference; the user can
        // cancel it with back.
        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(msg);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
        progressDialog.getWindow().setGravity(Gravity.CENTER);
        progressDialog.show();
    }
    /**
     * The empty-state button and the FAB both create a custom watch. The cap is whatever
     * ServiceUrls.getRefreshInterval() returns. Once blankCount reaches it, only the limit
     * toast is shown.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnCreateCustomMw || id == R.id.createNewFab) {
            // Any open app guide is dismissed before the network check.
            hideAppGuide();
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                TradeDialogs.showNoNetworkAlert(getActivity());
            } else {
                final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                if (SharedPrefs.blankCount < ServiceUrls.getRefreshInterval()) {
                    tradeDialogs.showCreateMarketWatchDialog();
                    tradeDialogs.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                        public void onRename(String name) {
                        }

                        // Only message 0 is handled; other values pass through the switch with no
                        // effect. The name is first checked against the stored list, and a
                        // duplicate shows an error without contacting the server.
                        public void onCreate(int message, String newName) {
                            if (getActivity() == null)
                                return;
                            final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                            switch (message) {
                                case 0:
                                    if (isWatchExists(newName)) {
                                        tradeDialogs.showDuplicateNameError(getActivity(), newName, false);
                                    } else {
                                        ViewUtils2.showKeyboardDelayed(getActivity());
                                        // A type 27 request carrying the new name, with zeros and
                                        // an empty string for the other arguments.
                                        final MarketWatchPostTask postTask = new MarketWatchPostTask(getActivity(), 27);
                                        postTask.buildScripListParams(newName, (short) 0, "", (short) 0);
                                        postTask.runRequest(CREATE_UPDATE_MARKETWATCH_URL);
                                        postTask.setListener(new MarketWatchPostTask.PostListener() {
                                            public void onListLoaded(ArrayList<ScripLimit> oldScripes, String marketwatchName) {

                                            }

                                            @Override
                                            public void onFeedLoaded(ArrayList<ScripLimit> stockList, List<MarketData> oldFeed, String loginId) {

                                            }

                                            public void onCreated(String oldName, short msgCode, String watchName, int responseCode) {
                                                // A reply whose msgCode equals responseCode counts
                                                // as success. 106 refreshes and shows the limit
                                                // toast, 105 refreshes and shows the duplicate-name
                                                // error, and any other code is ignored.
                                                if (msgCode == responseCode) {
                                                    // The new watch is a ScripLimit with the typed name
                                                    // and an empty series, appended to the end of the
                                                    // CUSTOM group.
                                                    ScripLimit scripLimit = new ScripLimit();
                                                    scripLimit.setSymbol(watchName);
                                                    scripLimit.setSeries("");
                                                    ArrayList<ScripLimit> customMarketwatch = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                                                    customMarketwatch.add(scripLimit);
                                                    ArrayList<ScripLimit> arrayList = new ArrayList<>();
                                                    // The combined list is EQ_DER, then the extended
                                                    // CUSTOM group, then COMM. A leading LAST VIEWED
                                                    // entry is replaced by the current last-viewed item
                                                    // before the list is stored.
                                                    arrayList = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                                                    arrayList.addAll(customMarketwatch);
                                                    arrayList.addAll(AppHelper2.getInstance().getScripsByType("COMM", getActivity()));
                                                    if (arrayList.get(0).getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                                        arrayList.remove(0);
                                                    }
                                                    arrayList.add(0, getLastViewedItem());
                                                    SharedPrefs.getInstance(getActivity()).clearWatchList();
                                                    SharedPrefs.getInstance(getActivity()).saveMarketWatchList(arrayList);
                                                    // Both shared counters go up by one. onClick
                                                    // compares blankCount against the cap, and the edit
                                                    // guide uses totalCount - blankCount as a child
                                                    // index.
                                                    SharedPrefs.totalCount++;
                                                    adapter.reloadItems();
                                                    adapter.notifyDataSetChanged();
                                                    SharedPrefs.blankCount++;
                                                    scrollToBottom();
                                                    Bundle bundle = new Bundle();
                                                    Fragment frag = new MarketWatchFragment();
                                                    // clickedId is the new watch's index in the CUSTOM
                                                    // group: with 3 existing custom watches the group
                                                    // now holds 4, so clickedId is 3.
                                                    bundle.putInt("clickedId", customMarketwatch.size() - 1);
                                                    bundle.putInt("selectedTab", selectedTab);
                                                    bundle.putString("mwName", watchName);
                                                    frag.setArguments(bundle);
                                                    broadcastItemClick(bundle);
                                                } else if (msgCode == 106) {
                                                    // Both failure codes reload the list from the server
                                                    // before telling the user.
                                                    refreshWatches();
                                                    String message = "You cannot add more than " + ServiceUrls.getRefreshInterval() +
                                                            " Custom Market Watches.";
                                                    AppHelper2.getInstance().showToast(getActivity(), message, Toast.LENGTH_SHORT);
                                                } else if (msgCode == 105) {
                                                    refreshWatches();
                                                    final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                                                    tradeDialogs.showDuplicateNameError(getActivity(), watchName, false);
                                                }
                                            }

                                            // If the activity exists but the fragment is not
                                            // attached, a generic error toast is shown. If it is
                                            // attached, the two expiry strings get the
                                            // session-expired dialog and anything else gets
                                            // nothing. Exceptions are logged, not thrown.
                                            public void onError(String loginId) {
                                                try {
                                                    if (getActivity() != null) {
                                                        if (getActivity() != null
                                                                && isAdded()) {
                                                            if (loginId.equals("session_expired")) {
                                                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                                            } else if (loginId.equals("aes_expired")) {
                                                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                                                            }
                                                        } else {
                                                            AppHelper2.getInstance().showToast(getActivity(), getActivity().getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ExceptionLogger.logException(ex);
                                                }
                                            }

                                            public void onRenamed(int code, short msgCode, String removedWatch) {

                                            }
                                        });
                                    }
                                    break;
                            }
                        }

                        public void onDelete() {
                        }
                    });
                } else {
                    String message = "You cannot add more than " + ServiceUrls.getRefreshInterval() +
                            " Custom Market Watches.";
                    AppHelper2.getInstance().showToast(getActivity(), message, Toast.LENGTH_SHORT);
                }
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // Rebuilds the adapter after back-stack changes, but only when attached and after
        // onCreateView has set the list view and an adapter exists, so changes before the first
        // load are ignored.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                if (isAdded() && listView != null && adapter != null) {
                    adapter = new MarketWatchAdapter();
                    listView.setAdapter(adapter);
                    adapter.reloadItems();
                    adapter.notifyDataSetChanged();
                }
            }
        };
        // Registered in onStart for LAST_VIEW_COUNT_RECEIVER; it does the same guarded rebuild as
        // the back-stack listener.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isAdded() && listView != null && adapter != null) {
                    adapter = new MarketWatchAdapter();
                    listView.setAdapter(adapter);
                    adapter.reloadItems();
                    adapter.notifyDataSetChanged();
                }
            }
        };
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketwatch_predefined_list, container, false);
        listView = (ListView) view.findViewById(R.id.mw_list);
        createFab = view.findViewById(R.id.createNewFab);
        createFab.setAlpha(0.8f);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        noDataLayout = view.findViewById(R.id.llNoData);
        CustomTextView btnCreateCustomMw = view.findViewById(R.id.btnCreateCustomMw);
        btnCreateCustomMw.setOnClickListener(this);
        createFab.setOnClickListener(this);

        // Tab 0 loads EQ_DER followed by COMM and hides the create button. Tab 1 loads CUSTOM and
        // shows the button, but a SKIPLOGIN session makes it invisible while keeping its space.
        switch (selectedTab) {
            case 0:
                watchList.clear();
                watchList = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                ArrayList<ScripLimit> arrayList = new ArrayList<>();
                arrayList = AppHelper2.getInstance().getScripsByType("COMM", getActivity());
                watchList.addAll(arrayList);
                createFab.setVisibility(View.GONE);
                break;
            case 1:
                watchList.clear();
                watchList = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                createFab.setVisibility(View.VISIBLE);
                if (UserSession.getInstance().loginType == UserSession.LoginType.SKIPLOGIN)
                    createFab.setVisibility(View.INVISIBLE);
                else
                    createFab.setVisibility(View.VISIBLE);
                break;
        }
        // Open market watch details if market watches get refreshed from some other channels
        Bundle bundleArgs = getArguments();
        // Without fragment arguments, the pending bundle in AppState is used instead. The bundle
        // is changed in place when selectedTab is added below.
        if (bundleArgs == null) {
            bundleArgs = AppState.getInstance().pendingArgs;
        }
        if (bundleArgs != null) {
            if (bundleArgs.containsKey("clickedId")) {
                // clickedId -5 with pendingAction 1 reports a watch deleted from another channel.
                // pendingAction is reset first so the notice runs once. The selection slot whose
                // name matches the trimmed mwName loses its index, with slot 1 checked before slot
                // 2, and the saved last watch is reset before a full refresh and an alert. With
                // any other pendingAction, -5 does nothing.
                if (bundleArgs.getInt("clickedId") == -5) {
                    if (AppState.getInstance().pendingAction == 1) {
                        AppState.getInstance().pendingAction = 0;
                        String deletedName = bundleArgs.containsKey("mwName") ?
                                bundleArgs.getString("mwName").trim() : "";
                        if (!TextUtils.isEmpty(deletedName)) {
                            if (AppState.getInstance().selectedName1.equals(deletedName)) {
                                AppState.getInstance().selectedIndex1 = -1;
                            } else if (AppState.getInstance().selectedName2.equals(deletedName)) {
                                AppState.getInstance().selectedIndex2 = -1;
                            }
                        }
                        // adapter can still be null here, because the adapter for a new view is
                        // created further down.
                        if (adapter != null) {
                            adapter.reloadItems();
                            adapter.notifyDataSetChanged();
                        }
                        SharedPrefs.getInstance(getActivity()).saveLastMarketWatch("", -1);
                        this.refreshWatches();
                        final TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                        tradeDialogs.showAlertDialog(getActivity(),
                                getActivity().getString(R.string.title_alert),
                                "Market watch is deleted from different channel",
                                getActivity().getString(R.string.btn_ok), false);
                    }
                } else if (watchList != null && watchList.size() > bundleArgs.getInt("clickedId")) {
                    // Any other clickedId opens MarketWatchFragment only when it falls inside
                    // watchList, shouldOpenWatch is set and that row's name matches mwName
                    // ignoring case. For example, clickedId 2 with mwName gold opens the watch if
                    // watchList.get(2) is GOLD.
                    if (shouldOpenWatch) {
                        if (watchList.get(bundleArgs.getInt("clickedId")).getSymbol().equalsIgnoreCase(bundleArgs.getString("mwName"))) {
                            LogHelper.logInfo("abc", "marketwatch hai present");
                            Fragment frag = new MarketWatchFragment();
                            bundleArgs.putInt("selectedTab", selectedTab);
                            frag.setArguments(bundleArgs);
                            replaceFragment(frag);
                        } else {
                            LogHelper.logInfo("abc", "marketwatch hai present nahi hai");
                        }
                    }
                }
            } else {
                // A bundle without clickedId always opens MarketWatchFragment, with selectedTab
                // added to the bundle.
                Fragment frag = new MarketWatchFragment();
                bundleArgs.putInt("selectedTab", selectedTab);
                frag.setArguments(bundleArgs);
                replaceFragment(frag);
            }
        }
        // A non-empty local list gets an adapter at once. Otherwise the watches are fetched with a
        // type 24 request and a blank customer id, and the adapter is installed only when the list
        // arrives.
        if (watchList != null && watchList.size() > 0) {
            adapter = new MarketWatchAdapter();
            listView.setAdapter(adapter);
            adapter.reloadItems();
            adapter.notifyDataSetChanged();
        } else {
            MarketWatchPostTask marketWatchPostTask = new MarketWatchPostTask(activity, 24);
            String cusId = " ";
            marketWatchPostTask.buildListParams(cusId, " ");
            marketWatchPostTask.runRequest(RETRIEVE_MARKETWATCH_URL);
            marketWatchPostTask.setListener(new MarketWatchPostTask.PostListener() {
                // Handled like a refresh reply, plus a widget opacity load; the swipe spinner and
                // progress dialog are not touched.
                public void onListLoaded(ArrayList<ScripLimit> scripLimits, String loginId) {
                    watchList = scripLimits;
                    watchList.add(0, getLastViewedItem());
                    SharedPrefs.getInstance(getActivity()).clearWatchList();
                    SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchList);
                    adapter = new MarketWatchAdapter();
                    listView.setAdapter(adapter);
                    adapter.reloadItems();
                    adapter.notifyDataSetChanged();
                    WidgetUpdater.getInstance().loadOpacity(getActivity());
                }

                public void onCreated(String oldName, short msgCode, String newName, int responseCode) {

                }

                public void onError(String loginId) {
                    if (getActivity() != null && isAdded()) {
                        if (loginId.equals("session_expired")) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else if (loginId.equals("aes_expired")) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        }
                    }
                }

                public void onRenamed(int code, short msgCode, String removedWatch) {

                }

                @Override
                public void onFeedLoaded(ArrayList<ScripLimit> stockList, List<MarketData> oldFeed, String loginId) {

                }
            });
        }
        // Pull to refresh: when offline it shows the no-network alert and stops the spinner
        // itself; when online, refreshWatches stops it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                if (!NetworkUtils.isNetworkConnected(getActivity())) {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                    refreshLayout.setRefreshing(false);
                    return;
                }
                refreshWatches();
            }
        });
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so the adapter and request tasks have an Activity even when getActivity returns
        // null.
        this.activity = activity;
    }
    @Override
    public void onDestroy() {
        // Clears watchList, closes any progress dialog, and removes the receiver and back-stack
        // listener added in onStart and replaceFragment.
        super.onDestroy();
        if (watchList != null)
            watchList.clear();
        dismissProgressDialog();
        if (activity != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
        }
        if (getActivity() != null && backStackListener != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        }
    }
    /**
     * Used when the framework re-creates the fragment. selectedTab and shouldOpenWatch are plain
     * fields, so such an instance starts on tab 0 with shouldOpenWatch false.
     */
    public MarketWatchListFragment() {
    }

    /**
     * The annotation silences the lint check that expects fragments to have only a no-argument
     * constructor.
     */
    @SuppressLint("ValidFragment")
    public MarketWatchListFragment(int selectedTab, boolean shouldOpenWatch) {
        this.selectedTab = selectedTab;
        this.shouldOpenWatch = shouldOpenWatch;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Unregistering before registering means repeated onStart calls leave one registration for
        // LAST_VIEW_COUNT_RECEIVER.
        if (activity != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            localBroadcastManager.registerReceiver(receiver, new IntentFilter("LAST_VIEW_COUNT_RECEIVER"));
        }
    }

    public void setOnMarketWatchSelectedListener(OnMarketWatchSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Lists the current tab's watches. items is fetched again by the constructor and by
     * reloadItems, apart from watchList, and mxIndex, recomputed in notifyDataSetChanged, marks
     * where the tab 0 commodity header goes.
     */
    class MarketWatchAdapter extends BaseAdapter {

        /**
         * Replaced by a new list object on every reload rather than filled in place.
         */
        ArrayList<ScripLimit> items = new ArrayList<>();
        private Context context;
        private LayoutInflater inflater;
        /**
         * Holds the position of the first MX-exchange item, where the COMMODITY header is drawn.
         * If no MX item is found it keeps its previous value, which starts at -1 (no header).
         */
        int mxIndex = -1;
        /**
         * A row whose display name equals this, ignoring case, gets the rounded new-item badge.
         */
        private String newItemName = "EZYOPTION";


        public MarketWatchAdapter() {
            switch (selectedTab) {
                case 0:
                    items.clear();
                    items = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                    ArrayList<ScripLimit> arrayList = new ArrayList<>();
                    arrayList = AppHelper2.getInstance().getScripsByType("COMM", getActivity());
                    items.addAll(arrayList);
                    break;
                case 1:
                    items.clear();
                    items = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                    break;
            }
            // Falls back to the activity saved in onAttach when the fragment is detached.
            context = getActivity() == null ? activity : getActivity();
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public void reloadItems() {
            switch (selectedTab) {
                case 0:
                    items.clear();
                    items = AppHelper2.getInstance().getScripsByType("EQ_DER", getActivity());
                    ArrayList<ScripLimit> arrayList = new ArrayList<>();
                    arrayList = AppHelper2.getInstance().getScripsByType("COMM", getActivity());
                    items.addAll(arrayList);
                    break;
                case 1:
                    items.clear();
                    items = AppHelper2.getInstance().getScripsByType("CUSTOM", getActivity());
                    break;
            }
            // The empty-state layout is shown when the tab has no items and hidden otherwise.
            if (items != null && items.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.single_item_mw_list, parent, false);
            TextView mw_name = (TextView) view.findViewById(R.id.mw_name);
            TextView txtScripCount = (TextView) view.findViewById(R.id.txtScripCount);
            ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
            RelativeLayout main = (RelativeLayout) view.findViewById(R.id.main2);
            RelativeLayout rlHeaderMain = view.findViewById(R.id.rlHeaderMain);
            LinearLayout llCustomHeader = view.findViewById(R.id.llCustomHeader);
            TextView scripHeaderHeader = view.findViewById(R.id.tvHeader);
            TextView txtNewItem = view.findViewById(R.id.txtNewItem);
            String itemName = items.get(position).getSymbol();

            // Tab 0 headers: row 1 starts the EQUITY & DERIVATIVE section and also shows the
            // custom header link, row mxIndex starts COMMODITY without the link, and every other
            // row hides the header. If mxIndex were 1, row 1 would still get the first header.
            if (selectedTab == 0) {
                if (position == 1 || position == mxIndex) {
                    String headerName = position == 1 ? "EQUITY & DERIVATIVE" : "COMMODITY";

                    if (position == 1)
                        llCustomHeader.setVisibility(View.VISIBLE);
                    else
                        llCustomHeader.setVisibility(View.GONE);

                    scripHeaderHeader.setText(headerName);
                    rlHeaderMain.setVisibility(View.VISIBLE);
                } else {
                    scripHeaderHeader.setVisibility(View.GONE);
                    rlHeaderMain.setVisibility(View.GONE);
                }
            }

            // Big trade lists get a display name per exchange
            if (items.get(position).getSymbol().equals("BIGTRADELIST")) {
                if (items.get(position).getExchangeCode() == Exchanges.getExchange("NSE"))
                    itemName = "NSE CASH-BIGTRADE";
                else if (items.get(position).getExchangeCode() == Exchanges.getExchange("NSE FNO"))
                    itemName = "NSE FO-BIGTRADE";
            }
            mw_name.setText(itemName);
            // The badge test uses the full display name, before truncation.
            if (newItemName.equalsIgnoreCase(itemName)) {
                txtNewItem.setVisibility(View.VISIBLE);
                ShapeBuilder shapeBuilder = new ShapeBuilder(context);
                shapeBuilder.setFillColorRes(R.color.bnp_green)
                        .setCornerRadii(new float[]{20f, 20f, 20f, 20f});
                shapeBuilder.apply(txtNewItem);
            } else {
                txtNewItem.setVisibility(View.GONE);
            }

            // Names longer than 25 characters show their first 25 followed by ..., so a
            // 30-character name becomes 28 characters.
            if (itemName.length() > 25) {
                mw_name.setText(itemName.substring(0, 25) + "...");
            }
            // On tab 0 only row 0 shows its count, as count/retryCount, and no row shows the
            // arrow. On tab 1 every row shows both the count and the arrow that opens the
            // rename/delete menu.
            if (selectedTab == 0) {
                if (position == 0) {
                    txtScripCount.setVisibility(View.VISIBLE);
                    txtScripCount.setText("(" + items.get(position).getCount() + "/" + AppHelper2.getInstance().retryCount + ")");
                } else {
                    txtScripCount.setVisibility(View.INVISIBLE);
                }
                arrow.setVisibility(View.INVISIBLE);
            } else {
                txtScripCount.setVisibility(View.VISIBLE);
                txtScripCount.setText("(" + items.get(position).getCount() + "/" + AppHelper2.getInstance().retryCount + ")");
                arrow.setVisibility(View.VISIBLE);
            }
            // The row click sends this untruncated display name, including any big-trade relabel,
            // as mwName.
            final String itemName1 = itemName;

            main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAppGuide();
                    Fragment frag = new MarketWatchFragment();
                    Bundle bundle = new Bundle();
                    // The row position is sent as clickedId, with the tab and a clickFromList
                    // flag, through broadcastItemClick.
                    bundle.putInt("clickedId", position);
                    bundle.putInt("selectedTab", selectedTab);
                    bundle.putBoolean("clickFromList", true);
                    bundle.putString("mwName", itemName1);
                    frag.setArguments(bundle);
                    broadcastItemClick(bundle);
                }
            });

            llCustomHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the listener given to setOnMarketWatchSelectedListener, which must be
                    // set before this header is tapped.
                    listener.onMarketWatchSelected(1);
                }
            });

            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideAppGuide();
                    // Taps are ignored while isMenuOpen is true; otherwise the arrow's window
                    // position anchors the menu.
                    if (!isMenuOpen) {
                        int[] location = new int[2];
                        view.getLocationInWindow(location);
                        showEditDeleteDialog(location, view, position);
                    }
                }
            });
            return view;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();

            // Runs after super, and only on tab 0. It finds the first item whose exchange code
            // equals Exchanges.MX.getValue(); for example, in [A, B, C, D] with C as the first
            // match, mxIndex becomes 2.
            if (selectedTab == 0) {
                for (int index = 0; index < items.size(); index++) {
                    if (items.get(index).getExchangeCode() == Exchanges.MX.getValue()) {
                        mxIndex = index;
                        break;
                    }
                }
            }

        }
    }
}
