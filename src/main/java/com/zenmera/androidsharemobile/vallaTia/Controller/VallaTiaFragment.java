/*
 * Shows the hosting VallaTiaActivity's list of VallaTiaModel orders in a RecyclerView. Each row
 * lets the user change side, quantity and price, and the screen validates all rows before
 * switching the activity to its confirm screen. The fragment's orders field points at the
 * activity's orderList, so edits, removals, the margin request and the adapter all work on that
 * one shared list. For the visible rows, buildFeedTokens builds a token string, and the feedPoller
 * runnable requests live prices once a second through FeedFetchTask. onFeedLoaded writes those
 * prices into the models and straight into the cached row views, while edits schedule a delayed
 * SmartMarginTask that fills the two margin labels.
 */
package com.zenmera.androidsharemobile.vallaTia.Controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.LoadingMode;
import app.util.ViewUtils2;
import app.util.DropdownAdapter;
import app.util.DecimalTextWatcher;
import app.util.ErrorReporter;
import app.util.ThemeManager;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.vallatia.SmartExecHelper;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.codec.ByteReader;
import app.codec.TripleHolder;
import app.order2.OrderSide;
import app.order2.OrderField;
import app.order2.OrderType;
import app.order2.Validity;
import app.enums.ExchangeSegment;
import app.feed2.FeedFetchTask;
import app.orderconfirm.BrokerageEstimator;
import feedback.FeedbackUiState;
import app.mf.order.OrderScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Handles its own button taps through onClick and receives FeedFetchTask results through
 * onFeedLoaded and onFeedFailed.
 */
public class VallaTiaFragment extends Fragment implements View.OnClickListener,
        FeedFetchTask.FeedListener {

    /**
     * Adapter position of the row last acted on through its plus/minus or three-dots controls, and
     * -1 until the first such tap. onRemoveClicked and onActivityResult remove or replace the
     * entry at this index in activity.orderList, so it must still point at that row when their
     * callbacks run.
     */
    public int selectedIndex = -1;

    private RecyclerView                                    recyclerView;
    private LinearLayoutManager                             layoutManager;
    private TextView                                        placeOrderButton;
    private TextView                                        requiredMarginText;
    private TextView                                        postExecMarginText;
    private SwipeRefreshLayout                              swipeRefresh;
    /**
     * Same list object as activity.orderList, reassigned after each change. The adapter, the feed
     * tokens, the feed matching and the margin request all read it.
     */
    private ArrayList<VallaTiaModel>                  orders;
    private VallaTiaAdapter                           adapter;
    private VallaTiaActivity                          activity;
    private Handler                                         handler;
    /**
     * Comma-separated feed tokens for the visible rows. While it is empty, every poller tick skips
     * the request.
     */
    private String                                          tokenList       = "";
    /**
     * True until the first feed result arrives, which triggers one extra refreshOrderList call.
     */
    private boolean                                         firstLoad       = true;
    /**
     * Set by the plus/minus buttons before the row is rebound, because onBindViewHolder's setText
     * fires the field's watcher. With the flag set, that watcher does not write the value back or
     * schedule another margin refresh. The watcher clears the flag after any one change.
     */
    private boolean                                         suppressQtyWatcher;
    private boolean                                         suppressPriceWatcher;
    /**
     * Maps adapter position to the bound row's market price and price change views, filled in
     * onBindViewHolder, so feed updates can write text without a rebind. The market price view's
     * tag holds that row's scrip.getQuantity() value.
     */
    private HashMap<Integer, Pair<TextView, TextView>>      rowViews        = new HashMap<>();
    /**
     * First and last visible adapter positions. It starts as (0, 3) in onCreateView and is
     * replaced by refreshVisibleRange.
     */
    private Pair<Integer, Integer>                          visibleRange;
    /**
     * Gate for scheduleMarginRefresh. It is false while a delayed margin refresh is pending or
     * running, and every branch of calculateMargin sets it back to true.
     */
    private boolean                                         refreshReady    = true;
    /**
     * Colours for the price change text, resolved once in onCreateView. onFeedLoaded picks one by
     * the sign of the change and, for a zero change, by ThemeManager.currentTheme.
     */
    private int negativeColor;
    private int positiveColor;
    private int blackColor;
    private int whiteColor;

    // Polls the live feed every second; a new request starts only once the previous one has finished.
    private Runnable feedPoller = new Runnable() {
        @Override
        public void run() {
            // The next tick is queued before any work is done, so the loop keeps running even when
            // this tick skips the fetch. stopFeedPolling removes it from the handler.
            if (feedPoller != null) {
                handler.postDelayed(feedPoller, 1000L);
            }
            // finished is a static flag on FeedFetchTask. Clearing it here makes later ticks skip
            // fetching until the flag is true again.
            if (FeedFetchTask.finished && !tokenList.isEmpty()) {
                FeedFetchTask.finished = false;
                fetchFeed();
            } else {
                // Also reached when the flag was false or tokenList is empty. Setting it to true
                // lets the following tick fetch.
                FeedFetchTask.finished = true;
            }
        }
    };

    /**
     * Builds the feed URL from the base live feed URL, then the value ByteReader.parseBinary
     * returns for the SMART_EXECUTION bit string, then that string's length, then the tokens. For
     * a returned value 5 and a 3-character string, the URL is base + "5/3/" + tokenList. It then
     * starts a FeedFetchTask that reports back to this fragment.
     */
    private void fetchFeed() {
        try {
            // Returns early once the fragment is detached, because getActivity() is needed for
            // both the network check and the task.
            if (!isAdded()) return;

            // With no network, an alert is shown and polling stops, so the alert does not repeat
            // every second. onResume, a scroll or a pull-to-refresh starts polling again.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                TradeDialogs.showNoNetworkAlert(getActivity());
                stopFeedPolling();
                return;
            }

            String  bits    = FeedBit.getBitValue(FeedBit.SMART_EXECUTION);
            long    dec     = ByteReader.parseBinary(bits);
            int     bitLen  = bits.length();
            String  base    = ServiceUrls.getLiveFeedUrl();
            String  url     = base + dec + "/" + bitLen + "/";

            // An empty list makes no request. The finished flag then stays false until the next
            // skipped tick sets it back to true.
            if (orders.size() > 0) {
                url += tokenList;
                FeedFetchTask task = new FeedFetchTask(getActivity());
                task.setListener(this);
                task.fetch(url);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Currency quantities must be a multiple of the lot size; the quantity is snapped down and the nearest valid sizes are reported.
    private TripleHolder<Boolean, String, OrderField> validateLotSize(VallaTiaModel item) {
        // Only currency scrips are checked, and every other segment passes straight through to the
        // success result.
        ExchangeSegment segment = item.scrip.getPriceData();
        if (segment == ExchangeSegment.CURRENCY) {
            long qty  = item.scaledQty;
            long lot  = item.lotSize;
            // Worked case: qty 2500 with lot 1000 gives rem 500, low 2000 and high 3000. scaledQty
            // becomes 2000 and the message offers 2000.0 or 3000.0, because the bounds are floats.
            float rem = qty % lot;
            if (rem != 0f) {
                float low  = qty - rem;
                float high = qty + (lot - rem);
                // A quantity below one lot rounds down to zero, so it is raised to exactly one lot
                // instead. For example, 400 with lot 1000 becomes 1000.
                if (low == 0f) {
                    item.scaledQty = (int) item.lotSize;
                    return new TripleHolder<>(false,
                            "Minimum Lot Size should be " + item.lotSize + ".",
                            OrderField.QUANTITY);
                }
                item.scaledQty = (int) low;
                return new TripleHolder<>(false,
                        "Invalid Lot Size. The Nearest Lot Sizes are " + low + " or " + high + ".",
                        OrderField.QUANTITY);
            }
        }
        // Success carries an empty message and no field.
        return new TripleHolder<>(true, "", null);
    }

    /**
     * Finds the screen's views, gives the list its layout manager and animator, and routes five
     * views to onClick. It is called after activity is assigned, which the layout hook and
     * updatePlaceOrderText both read.
     */
    private void setupViews(View root) {
        recyclerView = root.findViewById(R.id.rvSmartExecOrderList);

        // After a layout pass that follows an added order (activity.orderAdded), scrolls to the
        // last row and re-reads the visible range 100 ms later, once the scroll has had time to
        // settle. It then clears the flag, so this runs only once per addition.
        layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false) {
            private void refreshRange() {
                refreshVisibleRange();
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (activity.orderAdded) {
                    recyclerView.scrollToPosition(orders.size() - 1);
                    new Handler().postDelayed(() -> refreshRange(), 100);
                    activity.orderAdded = false;
                }
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ListPopupWindow popup = new ListPopupWindow(getActivity());
        ArrayList<String> dropdownItems = new ArrayList<>(
                Arrays.asList(getResources().getStringArray(R.array.Order_Equity_reports_drop_down))
        );
        popup.setAdapter(new DropdownAdapter(getActivity(), dropdownItems));

        View       addContractBtn = root.findViewById(R.id.llAddContract);
        CustomTextView disclaimerText = root.findViewById(R.id.tvSmartExecDisclaimer);

        placeOrderButton   = root.findViewById(R.id.tvPlaceOrder);
        View clearAllBtn   = root.findViewById(R.id.tvClearAll);
        TextView refreshMarginBtn  = root.findViewById(R.id.tvRefreshMargin);
        requiredMarginText = root.findViewById(R.id.tvSERequiredMargin);
        postExecMarginText = root.findViewById(R.id.tvSEPostExecMargin);

        swipeRefresh = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(() -> onRefresh());

        // Both link-style labels get the same blue styling from SmartExecHelper.styledText.
        CharSequence styledDisclaimer = SmartExecHelper.styledText(
                "Disclaimer",
                getResources().getColor(R.color.blueRibbon));
        disclaimerText.setText(styledDisclaimer);

        CharSequence styledRefresh = SmartExecHelper.styledText(
                "Refresh Margin",
                getResources().getColor(R.color.blueRibbon));
        refreshMarginBtn.setText(styledRefresh);

        addContractBtn.setOnClickListener(this);
        clearAllBtn.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        refreshMarginBtn.setOnClickListener(this);
        disclaimerText.setOnClickListener(this);

        // Sets the initial button label from the current list size.
        updatePlaceOrderText();
    }

    /**
     * Shows a small untitled dialog with Modify and Remove near the tapped anchor, without the dim
     * behind it. Exceptions are printed and the dialog is skipped.
     */
    private void showMoreOptions(View anchor, VallaTiaModel item) {
        try {
            int[] pos = new int[2];
            anchor.getLocationInWindow(pos);

            Dialog d = new Dialog(getActivity());
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.smart_execution_more_option_dialog);
            d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            FeedbackUiState.getInstance().setDialog(d);
            d.show();

            // Attributes are changed after show(). With top-centre gravity, lp.x and lp.y act as
            // offsets taken from the anchor's window position, y is raised by half the anchor's
            // height, and the width is fixed at 100 dp.
            Window w  = d.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            lp.x = pos[0];
            lp.y = pos[1] - anchor.getHeight() / 2;
            lp.width  = ViewUtils2.dpToPx(getResources(), 100);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            w.setAttributes(lp);
            w.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            TextView modifyBtn = d.findViewById(R.id.tvSmartExecModify);
            TextView removeBtn = d.findViewById(R.id.tvSmartExecRemove);

            // Both actions dismiss this dialog first. Remove acts on selectedIndex, which
            // onThreeDotsClicked set just before the dialog opened.
            modifyBtn.setOnClickListener(v -> onModifyClicked(d, item, v));
            removeBtn.setOnClickListener(v -> onRemoveClicked(d, v));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recalculates the margin after edits, at most once per pending request.
    private void scheduleMarginRefresh() {
        if (refreshReady) {
            refreshReady = false;
            // The 2 s delay lets quick edits share one request: three plus taps inside 2 s produce
            // a single SmartMarginTask run. refreshReady returns to true only inside
            // calculateMargin, so edits made during the delay or the request add no new ones.
            new Handler().postDelayed(() -> refreshMarginSilently(), 2000L);
        }
    }

    /**
     * Sends every order to SmartMarginTask and writes the required and post-execution values with
     * a rupee sign and two decimals through ViewUtils2.formatDouble. Each path, including no
     * network and a null or empty list, sets refreshReady back to true, so later edits can
     * schedule again.
     */
    private void calculateMargin(boolean showSpinner) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            if (orders != null && orders.size() > 0) {
                // The delayed refresh after edits passes false, so typing does not raise a
                // progress overlay. hideProgress is still called on both outcomes.
                if (showSpinner) {
                    AppHelper2.getInstance().showProgress(activity, true);
                }
                new SmartMarginTask(activity, orders, new SmartMarginTask.MarginCallback() {
                    @Override
                    public void onSuccess(double required, double post) {
                        requiredMarginText.setText("\u20b9 " + ViewUtils2.formatDouble(required, 2));
                        postExecMarginText.setText("\u20b9 " + ViewUtils2.formatDouble(post, 2));
                        AppHelper2.getInstance().hideProgress();
                        refreshReady = true;
                    }

                    @Override
                    public void onError() {
                        AppHelper2.getInstance().hideProgress();
                        refreshReady = true;
                    }
                }).execute();
            } else {
                refreshReady = true;
            }
        } else {
            refreshReady = true;
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    private void refreshMarginSilently() {
        calculateMargin(false);
    }

    /**
     * Pull-to-refresh stops its spinner at once, re-reads and rebinds the list, then rebuilds the
     * tokens before restarting polling, because the poller reads tokenList. Finally it requests
     * the margin with the progress overlay.
     */
    private void onRefresh() {
        swipeRefresh.setRefreshing(false);
        orders = activity.orderList;
        refreshOrderList();
        buildFeedTokens();
        startFeedPolling();
        calculateMargin(true);
    }

    /**
     * Dismisses the options dialog before opening the edit screen for the chosen row.
     */
    private void onModifyClicked(Dialog dialog, VallaTiaModel item, View v) {
        dialog.dismiss();
        openModifyScreen(item);
    }

    /**
     * Asks for confirmation first. On Yes, it removes the entry at selectedIndex, then either
     * shows the no-order screen or rebinds, relabels the button and recomputes the margin.
     */
    private void onRemoveClicked(Dialog dialog, View v) {
        dialog.dismiss();
        TradeDialogs d = new TradeDialogs(getActivity());
        d.showTwoButtonAlert(getActivity(), "", "Are you sure you want to remove this contract?", "No", "Yes", true);
        d.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dlg) {
                if (dlg != null) dlg.dismiss();
            }

            @Override
            public void onYes(Dialog dlg) {
                if (dlg != null) dlg.dismiss();
                // orders and activity.orderList are the same list here, so the size check below
                // already sees this removal.
                activity.orderList.remove(selectedIndex);
                if (orders.size() == 0) {
                    activity.showScreen(OrderScreen.NO_ORDER_SCREEN);
                } else {
                    orders = activity.orderList;
                    refreshOrderList();
                    updatePlaceOrderText();
                    calculateMargin(true);
                }
            }
        });
    }

    private void onAddContractClicked() {
        // When the list size equals AppHelper2's themeIndex, a limit toast replaces the add.
        // Otherwise the application-wide smartExecOrderPending flag is set and OrderTicket's
        // static callback receives event 6 with a new ticket.
        if (activity.orderList.size() == AppHelper2.getInstance().themeIndex) {
            new SmartExecHelper().showOrderLimitToast(getActivity());
        } else {
            MyApplication.getInstance().smartExecOrderPending = true;
            OrderTicket.callback.onOrderEvent((short) 6, new OrderTicket());
        }
    }

    /**
     * A confirmed Clear All empties the shared list and switches the activity to its no-order
     * screen, so no feed or margin work follows.
     */
    private void onClearAllClicked() {
        TradeDialogs d = new TradeDialogs(getActivity());
        d.showTwoButtonAlert(getActivity(), "", "Are you sure you want to Clear All ?", "No", "Yes", true);
        d.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dlg) {
                if (dlg != null) dlg.dismiss();
            }

            @Override
            public void onYes(Dialog dlg) {
                if (dlg != null) dlg.dismiss();
                activity.orderList.clear();
                activity.showScreen(OrderScreen.NO_ORDER_SCREEN);
            }
        });
    }

    /**
     * The button is disabled and its listener removed before the session check, so a second tap
     * cannot start another placement. onFailure, the no-network branch and a failed row check in
     * placeOrders each restore all three settings.
     */
    private void onPlaceOrderClicked() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            placeOrderButton.setEnabled(false);
            placeOrderButton.setClickable(false);
            placeOrderButton.setOnClickListener(null);

            AppHelper2.getInstance().validateSessionWithTwoFa(
                    LoadingMode.NONE, 2, 0, true,
                    new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            // Rows are validated only after the session check succeeds.
                            placeOrders();
                        }

                        @Override
                        public void onFailure() {
                            ViewUtils2.hideKeyboard(getActivity());
                            placeOrderButton.setEnabled(true);
                            placeOrderButton.setClickable(true);
                            placeOrderButton.setOnClickListener(VallaTiaFragment.this);
                        }
                    });
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            placeOrderButton.setEnabled(true);
            placeOrderButton.setClickable(true);
            placeOrderButton.setOnClickListener(this);
        }
    }

    private void onRefreshMarginClicked() {
        calculateMargin(true);
    }

    /**
     * Opens OrderMainActivity with the row's OrderDetail and the isFromVallaTia flag under request
     * code 1001. onActivityResult takes the edited model back when the result code is 1003, and a
     * null OrderDetail opens nothing.
     */
    private void openModifyScreen(VallaTiaModel item) {
        OrderDetail od = item.toOrderDetail();
        if (od != null) {
            Intent i = new Intent(getActivity(), OrderMainActivity.class);
            i.putExtra("OrderDetail", od);
            i.putExtra("isFromVallaTia", true);
            startActivityForResult(i, 1001);
        }
    }


    /**
     * Checks rows in list order and stops at the first failure, showing that scrip's message with
     * an Ok button. The lot check runs before the order's own validateOrder, and a failing row's
     * order.quantity is set back to orderQty. Only when every row passes does the confirm screen
     * open and the event named with the row count get tracked, e.g. SE_place_order_3 for three
     * rows.
     */
    private void placeOrders() {
        boolean valid = true;
        for (VallaTiaModel item : orders) {
            // validateLotSize can change scaledQty on a currency row even though placement then
            // stops, and the row shows that value when it is next bound.
            TripleHolder<Boolean, String, OrderField> lotCheck = validateLotSize(item);
            if (!lotCheck.getFirst()) {
                valid = false;
                item.order.quantity = item.orderQty;
                new TradeDialogs(activity).showAlertDialog(activity, item.scrip.getSymbol(), lotCheck.getSecond(), "Ok", true);
                break;
            }
            TripleHolder<Boolean, String, OrderField> orderCheck =
                    item.order.validateOrder(getActivity(), null);
            if (!orderCheck.getFirst()) {
                valid = false;
                item.order.quantity = item.orderQty;
                new TradeDialogs(activity).showAlertDialog(activity, item.scrip.getSymbol(), orderCheck.getSecond(), "Ok", true);
                break;
            }
        }
        // Tracking sits in its own try, so a failure there is logged after the screen has already
        // switched.
        if (valid) {
            activity.showScreen(OrderScreen.ORDER_CONFIRM_SCREEN);
            try {
                SmartExecHelper.trackEvent(getActivity(), "SE_place_order_" + orders.size());
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } else {
            placeOrderButton.setEnabled(true);
            placeOrderButton.setClickable(true);
            placeOrderButton.setOnClickListener(this);
        }
    }

    /**
     * The first call creates the adapter and adds the scroll listener. Later calls only notify a
     * data change and return early, so the listener is never added twice.
     */
    private void refreshOrderList() {
        if (adapter == null) {
            adapter = new VallaTiaAdapter();
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            return;
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                // When a scroll settles, the visible range is re-read and polling restarts for the
                // rows now on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleRange();
                }
            }
        });
    }

    private void updatePlaceOrderText() {
        // Two or more orders put the count into place_order_s, while one or none use the plain
        // place_order string.
        if (activity.orderList.size() > 1) {
            placeOrderButton.setText(getString(R.string.place_order_s, activity.orderList.size()));
        } else {
            placeOrderButton.setText(getString(R.string.place_order));
        }
    }

    // Builds the comma-separated exchange number + scrip tokens of the visible rows for the feed request.
    private void buildFeedTokens() {
        try {
            // Reset first, so an empty list, or an exception before the join, leaves tokenList
            // empty and the poller skips fetching.
            tokenList = "";
            if (orders.size() > 0) {
                Set<String> tokens = new HashSet<>();
                // Clamps the last index to the list end: range (0, 3) with 2 orders reads indexes
                // 0 and 1.
                int limit = visibleRange.second > orders.size() - 1
                        ? orders.size() - 1 : visibleRange.second;
                for (int i = visibleRange.first; i <= limit; i++) {
                    IScrip scrip = orders.get(i).scrip;
                    if (scrip != null) {
                        // Each token is the exchange number as an int followed directly by
                        // scrip.getQuantity(), with no separator. The HashSet drops duplicate
                        // tokens, so the joined order need not follow the row order.
                        String token  = "" + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString())
                                + scrip.getQuantity();
                        tokens.add(token);
                    }
                }
                tokenList = TextUtils.join(",", tokens);
                LogHelper.logError("abc", tokenList);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getCmp", "Error", e, "VallaTiaFragment");
        }
    }

    private void startFeedPolling() {
        try {
            // Removes any queued tick, then marks the task finished so the first tick may fetch.
            // The poller then runs at once on the calling thread, which also queues the next tick.
            stopFeedPolling();
            FeedFetchTask.finished = true;
            if (feedPoller != null) {
                feedPoller.run();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void stopFeedPolling() {
        // Besides dropping queued ticks, this sets finished to false; startFeedPolling sets it
        // back to true before it runs the poller.
        if (feedPoller != null && handler != null) {
            handler.removeCallbacks(feedPoller);
        }
        FeedFetchTask.finished = false;
    }

    private void refreshVisibleRange() {
        // Positions come from the layout manager and can be -1 (RecyclerView.NO_POSITION) when no
        // row is laid out. Tokens are rebuilt before polling restarts, because the first tick
        // reads them.
        int first   = layoutManager.findFirstVisibleItemPosition();
        int second  = layoutManager.findLastVisibleItemPosition();
        visibleRange = new Pair<>(first, second);
        buildFeedTokens();
        startFeedPolling();
    }

    @Override
    public void onFeedFailed() {
    }

    @Override
    public void onFeedLoaded(List<FeedOrder> feedOrders) {
        try {
            if (!isAdded()) return;

            for (VallaTiaModel item : orders) {
                for (FeedOrder feed : feedOrders) {
                    if (item.scrip != null && item.scrip.getQuantity() == feed.getOrderStatus()) {
                        // ltp receives the previous trailingStep before trailingStep takes the new
                        // last price, so setPriceChangeColor below gets both the old and the new
                        // value.
                        item.ltp                  = item.trailingStep;
                        item.trailingStep         = feed.getLastPrice();
                        item.displayTriggerPrice  = feed.formatLastPrice();
                        item.displayBookProfitPrice = feed.formatChange();
                        item.displayDiscloseQty   = feed.formatChangePercent();

                        // An N/A percent or change is shown as 0.00, and an N/A change leaves slot
                        // as it was. A numeric change picks red when negative and the feed green
                        // when positive. A zero change picks black when ThemeManager.currentTheme
                        // is 0, else white smoke.
                        if (Objects.equals(item.displayDiscloseQty, "N/A")) {
                            item.displayDiscloseQty = "0.00";
                        }
                        if (Objects.equals(item.displayBookProfitPrice, "N/A")) {
                            item.displayBookProfitPrice = "0.00";
                        } else {
                            // Any other non-numeric change text throws here, and the outer catch
                            // logs it and skips the rest of this update.
                            double chg = Double.parseDouble(item.displayBookProfitPrice);
                            if (chg < 0.0) {
                                item.slot = negativeColor;
                            } else if (chg > 0.0) {
                                item.slot = positiveColor;
                            } else if (ThemeManager.currentTheme == 0) {
                                item.slot = blackColor;
                            } else {
                                item.slot = whiteColor;
                            }
                        }
                    }
                }
            }

            int idx = 0;
            for (VallaTiaModel item : orders) {
                Pair<TextView, TextView> views = rowViews.get(idx);
                // rowViews is keyed by position and views are recycled, so the tag check makes
                // sure the cached view still shows this row's scrip before writing to it.
                if (views != null && item.scrip.getQuantity() == (int) views.first.getTag()) {
                    views.first.setText(item.displayTriggerPrice);
                    views.second.setText(
                            item.displayBookProfitPrice + "(" + item.displayDiscloseQty + ")");
                    // A slot of -1 leaves the change text's colour untouched.
                    if (item.slot != -1)
                        views.second.setTextColor(item.slot);

                    AppHelper2.getInstance().setPriceChangeColor(
                            activity,
                            item.displayTriggerPrice,
                            item.ltp,
                            item.trailingStep,
                            item.scrip.getExchange().getValue(),
                            views.first,
                            false);
                }
                idx++;
            }

            // The first feed result rebinds the list once. refreshOrderList then only calls
            // notifyDataSetChanged, because the adapter already exists.
            if (firstLoad) {
                refreshOrderList();
                firstLoad = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // activity must be assigned before setupViews, whose updatePlaceOrderText reads
        // activity.orderList. The colours are resolved before any feed can arrive, and polling
        // itself starts in onResume.
        View v = inflater.inflate(R.layout.fragment_smart_execution, parent, false);
        handler = new Handler();
        activity = (VallaTiaActivity) getActivity();
        activity.setTitle2("S M A R T \u00a0E X E C U T I O N");
        setupViews(v);
        negativeColor = ContextCompat.getColor(activity, R.color.red);
        positiveColor = AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle);
        blackColor = ContextCompat.getColor(activity, R.color.blackRussian);
        whiteColor = ContextCompat.getColor(activity, R.color.whiteSmoke);
        // Default range before any layout, so the first token list covers at most the first four
        // rows.
        visibleRange = new Pair<>(0, 3);
        orders = activity.orderList;
        refreshOrderList();
        buildFeedTokens();
        calculateMargin(true);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddContract:
                onAddContractClicked();
                break;
            case R.id.tvClearAll:
                onClearAllClicked();
                break;
            case R.id.tvPlaceOrder:
                onPlaceOrderClicked();
                break;
            case R.id.tvRefreshMargin:
                onRefreshMarginClicked();
                break;
            case R.id.tvSmartExecDisclaimer:
                activity.openTermsPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only while the fragment is resumed, and onPause stops it.
        startFeedPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopFeedPolling();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                && resultCode == 1003
                && data != null) {
            VallaTiaModel updated = (VallaTiaModel) data
                    .getParcelableExtra("vallaTiaObject");
            activity.orderList.remove(selectedIndex);
            activity.orderList.add(selectedIndex, updated);
            orders = activity.orderList;
            buildFeedTokens();
            refreshOrderList();
            calculateMargin(true);
        }
    }

    /**
     * Binds rows straight from the fragment's orders list, and each bind records the row's price
     * views in rowViews for feed updates.
     */
    private class VallaTiaAdapter extends RecyclerView.Adapter<VallaTiaAdapter.OrderViewHolder> {

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_smart_execution_order_adapter, parent, false);
            return new OrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            VallaTiaModel item = orders.get(position);
            // Currency prices are formatted with 4 decimal places and every other segment with 2.
            int decimals = item.scrip.getPriceData() == ExchangeSegment.CURRENCY ? 4 : 2;

            holder.scripCodeText.setText(item.scrip.getScripCode());
            holder.marketPriceText.setText("" + item.displayTriggerPrice);
            holder.priceChangeText.setText(item.displayBookProfitPrice + "(" + item.displayDiscloseQty + ")");
            // setText on priceEdit and quantityEdit fires their watchers, which store the value
            // back into the model unless a suppress flag is set.
            holder.priceEdit.setText(ViewUtils2.formatDouble(Double.parseDouble(item.orderPrice), decimals));
            holder.quantityEdit.setText(String.valueOf(item.scaledQty));
            holder.orderTypeText.setText(item.orderType.toString());
            holder.triggerPriceText.setText(String.valueOf(item.triggerPrice));
            holder.validityText.setText(String.valueOf(item.orderValidity));

            // Only MyGTD and GTD validities show the date row, formatted as dd-MMM-yyyy.
            if (item.orderValidity == Validity.MyGTD || item.orderValidity == Validity.GTD) {
                holder.validityDateLayout.setVisibility(View.VISIBLE);
                holder.validityDateText.setText(AppHelper2.getInstance().formatDate(item.orderValidityDate, "dd-MMM-yyyy"));
            } else {
                holder.validityDateLayout.setVisibility(View.GONE);
            }

            // Only bracket orders show the book profit and stop loss rows.
            if (item.orderType == OrderType.Bracket) {
                holder.bookProfitLayout.setVisibility(View.VISIBLE);
                holder.stopLossLayout.setVisibility(View.VISIBLE);
                holder.bookProfitPriceText.setText(String.valueOf(item.bookProfitPrice));
                holder.stopLossPriceText.setText(String.valueOf(item.stopLossPrice));
            } else {
                holder.bookProfitLayout.setVisibility(View.GONE);
                holder.stopLossLayout.setVisibility(View.GONE);
            }

            holder.scripLabelText.setText(SmartExecHelper.getScripLabel(item.scrip));

            // Every branch casts scrip to DerivativesScripInfo, so each bound scrip must be that
            // type. Commodity shows the description, currency shows the lot count plus the
            // contract label, and others show the lot count plus Qty.
            if (item.scrip.getPriceData() == ExchangeSegment.COMMODITY) {
                holder.lotSizeLabel.setText(getString(R.string.quantity_1_lot_25_qty,
                        ((DerivativesScripInfo) item.scrip).getDescription(activity)));
            } else if (item.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                holder.lotSizeLabel.setText(getString(R.string.quantity_1_lot_25_qty,
                        ((DerivativesScripInfo) item.scrip).getMarketLotCount(activity, true)
                                + " " + ((DerivativesScripInfo) item.scrip).getContractLabel(activity)));
            } else {
                holder.lotSizeLabel.setText(getString(R.string.quantity_1_lot_25_qty,
                        ((DerivativesScripInfo) item.scrip).getMarketLotCount(activity, true) + " Qty"));
            }

            // The tag ties the market price view to this scrip, and onFeedLoaded checks it before
            // writing feed text.
            holder.marketPriceText.setTag(item.scrip.getQuantity());
            rowViews.put(position, new Pair<>(holder.marketPriceText, holder.priceChangeText));

            if (item.buySellType == OrderSide.BUY) {
                setBuyStyle(holder);
            } else {
                setSellStyle(holder);
            }

            holder.derivativeLayout.setVisibility(item.derivative ? View.VISIBLE : View.GONE);

            // pendingFlag marks the expanded row, and onMoreLessClicked clears the first other set
            // flag before setting a new one.
            if (item.pendingFlag) {
                holder.moreDataLayout.setVisibility(View.VISIBLE);
                holder.moreLessText.setText("View Less");
                holder.moreLessIcon.setBackgroundResource(R.drawable.drop_up_arrow);
            } else {
                holder.moreDataLayout.setVisibility(View.GONE);
                holder.moreLessText.setText("View More");
                holder.moreLessIcon.setBackgroundResource(R.drawable.drop_down_arrow);
            }

            // Listeners are set again on each bind, so the lambdas capture the item and position
            // of this bind.
            holder.buyLayout.setOnClickListener(v -> onBuyClicked(item, holder, v));
            holder.sellLayout.setOnClickListener(v -> onSellClicked(item, holder, v));
            holder.calculatorButton.setOnClickListener(v -> onCalculatorClicked(item, v));
            holder.moreLessLayout.setOnClickListener(v -> onMoreLessClicked(item, position, v));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        private void onBuyClicked(VallaTiaModel item, OrderViewHolder holder, View v) {
            // A side change restyles the row at once and schedules a margin refresh, because the
            // margin request reads every row.
            item.setBuySellType(OrderSide.BUY);
            setBuyStyle(holder);
            scheduleMarginRefresh();
        }

        private void onSellClicked(VallaTiaModel item, OrderViewHolder holder, View v) {
            item.setBuySellType(OrderSide.SELL);
            setSellStyle(holder);
            scheduleMarginRefresh();
        }

        // Expands the tapped row and collapses any other expanded row.
        private void onMoreLessClicked(VallaTiaModel item, int position, View v) {
            // Opening a row clears only the first other expanded row found, which is enough while
            // only one is open at a time.
            if (!item.pendingFlag) {
                for (int i = 0, sz = orders.size(); i < sz; i++) {
                    if (orders.get(i).pendingFlag) {
                        orders.get(i).pendingFlag = false;
                        break;
                    }
                }
                item.pendingFlag = true;
            } else {
                item.pendingFlag = false;
            }
            notifyDataSetChanged();
            // Scrolls after 100 ms, giving the full rebind from notifyDataSetChanged time to lay
            // out the resized row first.
            new Handler().postDelayed(() -> scrollRecyclerTo(position), 100L);
        }

        private void onCalculatorClicked(VallaTiaModel item, View v) {
            showBrokerage(item);
        }

        private void scrollRecyclerTo(int position) {
            recyclerView.scrollToPosition(position);
        }

        // Uses the order price, falling back to a positive trigger price, else "0.00".
        private void showBrokerage(VallaTiaModel item) {
            // Worked cases: orderPrice "0" with triggerPrice 101.5 uses 101.5. An empty orderPrice
            // with a zero triggerPrice falls back to the empty price and ends as "0.00".
            String price = item.orderPrice.trim();
            if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0.0) {
                String trig = String.valueOf(item.triggerPrice).trim();
                if (TextUtils.isEmpty(trig) || Double.parseDouble(trig) <= 0.0) {
                    trig = price;
                }
                price = (TextUtils.isEmpty(trig) || Double.parseDouble(trig) == 0.0) ? "0.00" : trig;
            }

            // The estimate uses orderQty, while the row's quantity field displays scaledQty.
            String qty = String.valueOf(item.orderQty).trim();
            BrokerageEstimator.showBrokerageEstimate(
                    getActivity(),
                    price,
                    qty,
                    item.buySellType.toString(),
                    item.scrip,
                    false);
        }

        /**
         * Buy gets a green left border and sea-green text, and Sell gets a plain right border and
         * grey text. setSellStyle mirrors this with red on the Sell side.
         */
        private void setBuyStyle(OrderViewHolder holder) {
            holder.buyLayout.setBackgroundResource(R.drawable.left_curve_border_green);
            holder.buyButtonText.setTextColor(ContextCompat.getColor(activity, R.color.seaGreen));
            holder.sellLayout.setBackgroundResource(R.drawable.right_curve_border);
            holder.sellButtonText.setTextColor(ContextCompat.getColor(activity, R.color.gray1));
        }

        private void setSellStyle(OrderViewHolder holder) {
            holder.buyLayout.setBackgroundResource(R.drawable.left_curve_border);
            holder.buyButtonText.setTextColor(ContextCompat.getColor(activity, R.color.gray1));
            holder.sellLayout.setBackgroundResource(R.drawable.right_curve_border_red);
            holder.sellButtonText.setTextColor(ContextCompat.getColor(activity, R.color.red));
        }

        /**
         * Looks up every row view once. Its listeners resolve the row through getAdapterPosition
         * at tap time, so they follow the row after moves.
         */
        public class OrderViewHolder extends RecyclerView.ViewHolder {

            CustomTextView scripCodeText;
            CustomTextView marketPriceText;
            CustomTextView scripLabelText;
            CustomTextView priceChangeText;
            CustomTextView orderTypeText;
            CustomTextView triggerPriceText;
            CustomTextView validityText;
            CustomTextView bookProfitPriceText;
            CustomTextView stopLossPriceText;
            CustomTextView buyButtonText;
            CustomTextView sellButtonText;
            CustomTextView moreLessText;
            EditText quantityEdit;
            EditText priceEdit;
            CustomTextView lotSizeLabel;

            CustomTextView quantityReduceText;
            CustomTextView quantityAddText;
            CustomTextView priceReduceText;
            CustomTextView priceAddText;
            CustomTextView validityDateText;

            LinearLayout moreDataLayout;
            LinearLayout buyLayout;
            LinearLayout sellLayout;
            LinearLayout moreLessLayout;
            LinearLayout derivativeLayout;
            LinearLayout bookProfitLayout;
            LinearLayout stopLossLayout;
            LinearLayout validityDateLayout;
            LinearLayout threeDotsLayout;

            ImageView moreLessIcon;
            ImageButton calculatorButton;

            public OrderViewHolder(View item) {
                super(item);

                moreDataLayout      = item.findViewById(R.id.llSmartExecMoreData);
                buyLayout           = item.findViewById(R.id.llSmartExecBuy);
                sellLayout          = item.findViewById(R.id.llSmartExecSell);
                moreLessLayout      = item.findViewById(R.id.llSmartExecMoreLess);
                derivativeLayout    = item.findViewById(R.id.llSmartExecWeekly);
                bookProfitLayout    = item.findViewById(R.id.llSmartExecBookProfitTriggerPrice);
                stopLossLayout      = item.findViewById(R.id.llSmartExecStopLossTriggerPrice);
                validityDateLayout  = item.findViewById(R.id.llValidateDate);

                scripCodeText       = item.findViewById(R.id.tvSmartExecName);
                marketPriceText     = item.findViewById(R.id.tvMktPrice);
                scripLabelText      = item.findViewById(R.id.tvSmartExecDate);
                priceChangeText     = item.findViewById(R.id.tvPriceChange);
                orderTypeText       = item.findViewById(R.id.tvSmartExecOrderType);
                triggerPriceText    = item.findViewById(R.id.tvSmartExecTriggerPrice);
                validityText        = item.findViewById(R.id.tvSmartExecValidity);
                bookProfitPriceText = item.findViewById(R.id.tvSmartExecBookProfitTriggerPrice);
                stopLossPriceText   = item.findViewById(R.id.tvSmartExecStopLossTriggerPrice);
                buyButtonText       = item.findViewById(R.id.tvSmartExecBuy);
                sellButtonText      = item.findViewById(R.id.tvSmartExecSell);
                moreLessText        = item.findViewById(R.id.tvSmartExecMoreLess);
                quantityEdit        = item.findViewById(R.id.etQuantity);
                priceEdit           = item.findViewById(R.id.etPrice);
                lotSizeLabel        = item.findViewById(R.id.tvSmartExecLotSizeLable);

                quantityReduceText  = item.findViewById(R.id.tvSmartExecQuantityReduce);
                quantityAddText     = item.findViewById(R.id.tvSmartExecQuantityAdd);
                priceReduceText     = item.findViewById(R.id.tvSmartExecPriceReduce);
                priceAddText        = item.findViewById(R.id.tvSmartExecPriceAdd);
                validityDateText    = item.findViewById(R.id.tvValidityDate);

                threeDotsLayout     = item.findViewById(R.id.llThreeDots);
                moreLessIcon        = item.findViewById(R.id.ivSmartExecMoreLess);
                calculatorButton    = item.findViewById(R.id.ibCalculator);

                // These listeners are attached once per holder rather than on each bind, because
                // they read the position when tapped.
                threeDotsLayout.setOnClickListener(v -> onThreeDotsClicked(v));
                quantityReduceText.setOnClickListener(v -> onQuantityReduceClicked(v));
                quantityAddText.setOnClickListener(v -> onQuantityAddClicked(v));
                priceReduceText.setOnClickListener(v -> onPriceReduceClicked(v));
                priceAddText.setOnClickListener(v -> onPriceAddClicked(v));

                // Disables the copy/paste selection menu on the quantity field.
                quantityEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override public boolean onCreateActionMode(ActionMode m, Menu vv)            { return false; }
                    @Override public boolean onPrepareActionMode(ActionMode m, Menu vv)           { return false; }
                    @Override public boolean onActionItemClicked(ActionMode m, MenuItem vv)       { return false; }
                    @Override public void onDestroyActionMode(ActionMode m)                       { }
                });

                // Stores typed quantities in the model and schedules a margin refresh. Empty text
                // is ignored, so clearing the field keeps the model's previous value.
                quantityEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!suppressQtyWatcher) {
                            String val = s.toString();
                            if (!val.isEmpty()) {
                                VallaTiaModel order = orders.get(getAdapterPosition());
                                order.setOrderQty(Long.parseLong(val));
                                scheduleMarginRefresh();
                            }
                        }
                        suppressQtyWatcher = false;
                    }
                    @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) { }
                    @Override public void onTextChanged(CharSequence s, int st, int b, int c)     { }
                });

                // Added before the model watcher below, so it is notified first on each price
                // change.
                priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit, 9, 4));
                // Disables the copy/paste selection menu on the price field.
                priceEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                    @Override public boolean onCreateActionMode(ActionMode m, Menu vv)            { return false; }
                    @Override public boolean onPrepareActionMode(ActionMode m, Menu vv)           { return false; }
                    @Override public boolean onActionItemClicked(ActionMode m, MenuItem vv)       { return false; }
                    @Override public void onDestroyActionMode(ActionMode m)                       { }
                });

                priceEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!suppressPriceWatcher) {
                            String val = s.toString();
                            if (!val.isEmpty()) {
                                VallaTiaModel order = orders.get(getAdapterPosition());
                                // The typed text is formatted to the row's decimalPlaces by
                                // ViewUtils2.formatString before it is stored.
                                order.setOrderPrice(ViewUtils2.formatString(val, orders.get(getAdapterPosition()).decimalPlaces));
                                scheduleMarginRefresh();
                            }
                        }
                        suppressPriceWatcher = false;
                    }
                    @Override public void beforeTextChanged(CharSequence s, int st, int c, int a) { }
                    @Override public void onTextChanged(CharSequence s, int st, int b, int c)     { }
                });
            }

            /**
             * Changes the model through adjustOrderQty, sets the suppress flag so the rebind's
             * setText is not stored again, schedules a margin refresh and rebinds only this row. A
             * -1 position, which means the row is not currently bound, is ignored.
             */
            private void onQuantityReduceClicked(View v) {
                selectedIndex = getAdapterPosition();
                if (selectedIndex > -1) {
                    orders.get(selectedIndex).adjustOrderQty(activity, false);
                    suppressQtyWatcher = true;
                    scheduleMarginRefresh();
                    adapter.notifyItemChanged(selectedIndex);
                }
            }

            private void onQuantityAddClicked(View v) {
                selectedIndex = getAdapterPosition();
                if (selectedIndex > -1) {
                    orders.get(selectedIndex).adjustOrderQty(activity, true);
                    suppressQtyWatcher = true;
                    scheduleMarginRefresh();
                    adapter.notifyItemChanged(selectedIndex);
                }
            }

            /**
             * Same sequence as the quantity buttons, but through adjustOrderPrice and the price
             * suppress flag.
             */
            private void onPriceReduceClicked(View v) {
                selectedIndex = getAdapterPosition();
                if (selectedIndex > -1) {
                    orders.get(selectedIndex).adjustOrderPrice(activity, false);
                    suppressPriceWatcher = true;
                    scheduleMarginRefresh();
                    adapter.notifyItemChanged(selectedIndex);
                }
            }

            private void onPriceAddClicked(View v) {
                selectedIndex = getAdapterPosition();
                if (selectedIndex > -1) {
                    orders.get(selectedIndex).adjustOrderPrice(activity, true);
                    suppressPriceWatcher = true;
                    scheduleMarginRefresh();
                    adapter.notifyItemChanged(selectedIndex);
                }
            }

            private void onThreeDotsClicked(View v) {
                // Records the row in selectedIndex before the Modify/Remove dialog opens, because
                // Remove and onActivityResult act on that index.
                selectedIndex = getAdapterPosition();
                showMoreOptions(v, orders.get(selectedIndex));
            }
        }
    }
}
