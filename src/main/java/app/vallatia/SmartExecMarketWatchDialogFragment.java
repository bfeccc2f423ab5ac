/*
 * Shows a dialog listing derivative scrips with live quotes and a Buy or Sell toggle per row, then
 * turns the chosen rows into normal orders for an execution screen. showDialog packs the
 * arguments, onCreate builds rows from them, and onCreateView creates the handler, views, adapter
 * and the first set of quote keys. onResume locks portrait and starts a repeating runnable, which
 * fetches quotes for the keys of the visible rows; onFeedLoaded writes the results into rows and
 * redraws. When scrolling settles, the visible range and keys are rebuilt and polling restarts.
 * Continue checks the network and the session, builds orders from selectedRows in insertion order
 * and checks their count against the same limit the toggles use.
 */
package app.vallatia;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.feed2.FeedFetchTask;
import app.mf.order.OrderDraft;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.trading.ServiceUrls;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;

import app.service.AppHelper2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class SmartExecMarketWatchDialogFragment extends DialogFragment implements View.OnClickListener, FeedFetchTask.FeedListener {
    private LinearLayout continueButton;
    private ImageView backArrow;
    private RecyclerView recyclerView;
    private CustomTextView continueButtonText;
    /**
     * One OrderDraft per derivative scrip, in argument order; adapter positions index straight
     * into this list, and nothing in this class adds to it after populateRows.
     */
    private ArrayList<OrderDraft> rows = new ArrayList<>();
    /**
     * Keyed by the row's scrip.getQuantity() value. A side switch removes the key and puts it
     * back, which moves the row to the end of the iteration order used by submitSelectedOrders.
     * Rows that share a key overwrite each other's entry.
     */
    private LinkedHashMap<Integer, OrderDraft> selectedRows = new LinkedHashMap<>();
    private LinearLayoutManager layoutManager;
    private MarketWatchAdapter adapter;
    private Handler handler;
    /**
     * True until the first completed layout, so the jump to the preselected row happens once and
     * later layouts leave the user's scroll position alone.
     */
    private boolean needsScroll = true;
    private int selectedIndex;
    /**
     * Resolved once in initViews and stored into draft.index by onFeedLoaded, so the adapter can
     * use them without a Context lookup.
     */
    private int redColor, greenColor, whiteSmokeColor, blackColor;
    /**
     * Half-open range of adapter positions, first inclusive and second exclusive, whose quotes are
     * polled.
     */
    private Pair<Integer, Integer> visibleRange;
    /**
     * Comma-joined quote keys appended to the feed URL. The empty string means there is nothing to
     * poll, and the runnable then skips fetching.
     */
    private String scripKeys;

    // Polls quotes for the visible rows once a second
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A tick fetches only when there are keys and the shared static flag is true, and it
            // clears the flag first. A tick that cannot fetch sets the flag back to true so a
            // later tick can.
            if (!TextUtils.isEmpty(scripKeys) && FeedFetchTask.finished) {
                FeedFetchTask.finished = false;
                loadQuotes();
            } else {
                FeedFetchTask.finished = true;
            }
            // Rescheduling keeps the loop going. stopRefresh removes the pending post, and a null
            // handler ends the chain after this run.
            if (handler != null) {
                handler.postDelayed(refreshRunnable, 1000L);
            }
        }
    };

    /**
     * The scrips and the code of the row to preselect go into the arguments rather than fields, so
     * onCreate can rebuild rows when the fragment is recreated.
     */
    public static void showDialog(FragmentActivity activity,
                             ArrayList<IScrip> scrips,
                             int scripCode) {

        SmartExecMarketWatchDialogFragment dialog =
                new SmartExecMarketWatchDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("script_list", scrips);
        bundle.putInt("scrip_code", scripCode);
        dialog.setArguments(bundle);

        dialog.show(activity.getSupportFragmentManager(), "SmartExecMarketWatch");
    }

    // Uses DialogTheme in portrait orientation, else the standard dialog theme
    @Override
    public int getTheme() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return R.style.DialogTheme;
        } else {
            return super.getTheme();
        }
    }

    /**
     * Both views get this listener in initViews. submitSelectedOrders detaches it from
     * continueButton while a submission is pending.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llContinueButton) {
            submitSelectedOrders();
        } else if (id == R.id.ivBackArrow) {
            dismiss();
        }
    }

    /**
     * Does nothing without rows or a selection. Disabling the button and removing its listener
     * blocks double taps while the network and session checks run. Each path that does not dismiss
     * restores enabled state, clickability and listener together.
     */
    private void submitSelectedOrders() {
        if (rows == null || rows.isEmpty() || selectedRows.size() <= 0) return;
        // Disable button immediately
        continueButton.setEnabled(false);
        continueButton.setClickable(false);
        continueButton.setOnClickListener(null);

        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            TradeDialogs.showNoNetworkAlert(getActivity());
            continueButton.setEnabled(true);
            continueButton.setClickable(true);
            continueButton.setOnClickListener(this);
            return;
        }
        // Orders are built only inside onSuccess2; onFailure just hands the button back to the
        // user.
        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
            @Override
            public void onSuccess2() {
                ArrayList<VallaTiaModel> executionList = new ArrayList<>();
                // orderType 1 becomes a buy and any other nonzero value a sell. Rows with type 0
                // are skipped, though deselecting normally removes them from the map already.
                for (Integer key : selectedRows.keySet()) {
                    OrderDraft row = selectedRows.get(key);
                    if (row.orderType == 0) continue;
                    if (row.orderType == 1) {
                        addOrderToList(executionList, OrderSide.BUY, row.price, row.scrip);
                    } else {
                        addOrderToList(executionList, OrderSide.SELL, row.price, row.scrip);
                    }
                }
                // The toggles allow a new selection only while the size is below themeIndex, so
                // the list normally passes this check. If it is too large, a toast is shown and
                // the button is re-enabled instead of opening the execution screen.
                if (executionList.size() <= AppHelper2.getInstance().themeIndex) {
                    new SmartExecHelper().openExecutionScreen(getActivity(), executionList);
                    SmartExecHelper.trackEvent(getActivity(), "SE_watchlist_Continue_click");
                    dismiss();
                } else {
                    new SmartExecHelper().showOrderLimitToast(getActivity());
                    continueButton.setEnabled(true);
                    continueButton.setClickable(true);
                    continueButton.setOnClickListener(SmartExecMarketWatchDialogFragment.this);
                }
            }

            @Override
            public void onFailure() {
                continueButton.setEnabled(true);
                continueButton.setClickable(true);
                continueButton.setOnClickListener(SmartExecMarketWatchDialogFragment.this);
            }
        });
    }

    /**
     * Called only from the refresh runnable. It returns quietly when the fragment is detached.
     * Exceptions are logged, not thrown, so the handler loop keeps rescheduling.
     */
    private void loadQuotes() {
        try {
            if (!isAdded()) {
                return;
            }
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                TradeDialogs.showNoNetworkAlert(getActivity());
                return;
            }
            String feedIndexKeyBit = FeedBit.getBitValue(FeedBit.DPSR_REPORT_LTP);
            long feedIndexKey = ByteReader.parseBinary(feedIndexKeyBit);
            int feedIndexBitLength = feedIndexKeyBit.length();
            // URL shape: live feed base, then the parsed bit value, "/", the bit string's length,
            // "/", and the comma-joined scripKeys.
            String urlString = ServiceUrls.getLiveFeedUrl() + feedIndexKey + "/" + feedIndexBitLength + "/";
            if (rows.size() > 0) {
                String url = urlString + scripKeys;
                // A new task is made for each fetch, and this fragment is its listener, so results
                // arrive in onFeedLoaded or onFeedFailed.
                FeedFetchTask feedFetchTask = new FeedFetchTask(getActivity());
                feedFetchTask.setListener(this);
                feedFetchTask.fetch(url);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds one Normal order with NEW action, NORMAL product and GFD validity at the row's last
     * polled price, and wraps it for the execution list.
     */
    private void addOrderToList(ArrayList<VallaTiaModel> executionList, OrderSide side, Float price, IScrip scrip) {
        AbstractOrder order = OrderFactory.getInstance().createOrder(getActivity(), null, OrderType.Normal);
        OrderDetail detail = OrderFactory.getInstance().createDetail(scrip, OrderType.Normal, OrderAction.NEW, side
                , ProductType.NORMAL, Validity.GFD);
        // Currency-segment scrips get quantity 1. Others get the market lot, and the cast to
        // DerivativesScripInfo holds because populateRows keeps only that type.
        detail.filledQuantity = scrip.getPriceData() == ExchangeSegment.CURRENCY ? 1L : ((DerivativesScripInfo) scrip).getMarketLotCount(getActivity(), true);
        ((NormalOrder) order).loadDetail(detail.filledQuantity, 0L, (double) price, 0.0,
                0L, null, detail);
        VallaTiaModel orderModel = new VallaTiaModel(order, getActivity());
        executionList.add(orderModel);
    }

    /**
     * Only DerivativesScripInfo entries become rows, which the casts in the adapter rely on.
     * selectedIndex is the matching row's index in rows, and it stays 0 if no token matches
     * scripCode. If several match, the last one wins.
     */
    private void populateRows(ArrayList<IScrip> scripList, int scripCode) {
        for (int i = 0; i < scripList.size(); i++) {
            IScrip scrip = scripList.get(i);
            if (scrip instanceof DerivativesScripInfo) {
                DerivativesScripInfo currentScrip = (DerivativesScripInfo) scrip;
                boolean select = currentScrip.token == scripCode;
                if (select) {
                    // rows.size() before the add is the index the new row gets. Example: for
                    // scrips [derivative, other, matching derivative], the other one is skipped,
                    // so the match gets index 1.
                    selectedIndex = rows.size();
                }
                rows.add(new OrderDraft(scrip, select));
            }
        }
    }

    /**
     * Collects one key per non-null scrip in visibleRange, clamping the end to rows.size().
     * Example: range (0, 9) with 4 rows reads indices 0 to 3. Each key is the exchange value
     * followed by the getQuantity() value, and the LinkedHashSet drops duplicates while keeping
     * row order.
     */
    private void updateScripKeys() {
        try {
            // Reset before the work, so any exception in the body, such as a range starting at -1
            // before layout, leaves the keys empty and polling idle until the next range update.
            scripKeys = "";
            if (rows.size() > 0) {
                LinkedHashSet<String> hashSet = new LinkedHashSet<>();
                int endPosition = visibleRange.second > rows.size() ? rows.size() : visibleRange.second;
                for (int index = visibleRange.first; index < endPosition; index++) {
                    IScrip scrip = rows.get(index).scrip;
                    if (scrip != null)
                        hashSet.add("" + scrip.getExchange().getValue() + scrip.getQuantity());
                }
                scripKeys = TextUtils.join(",", hashSet);
                LogHelper.logError("abc", scripKeys);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getCmp", "Error", e,
                    "VallaTiaMarketWatchDialogFragment");
        }
    }

    private void initViews(View rootView) {
        // Initialize Colors
        redColor = ContextCompat.getColor(getContext(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(getContext(), R.attr.feedGreenStyle);
        blackColor = ContextCompat.getColor(getContext(), R.color.blackRussian);
        whiteSmokeColor = ContextCompat.getColor(getContext(), R.color.whiteSmoke);

        recyclerView = rootView.findViewById(R.id.rvSmartExecMarketWatch);
        // onLayoutCompleted runs after every layout pass, but needsScroll limits its body to the
        // first pass.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            private void refreshAfterLayout() {
                refreshVisibleRange();
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                if (needsScroll) {
                    // Aims two rows past the preselected one when that stays inside the list.
                    // Example: index 5 of 20 rows scrolls to 7, while index 8 of 10 stays at 8.
                    // The change to selectedIndex is permanent.
                    if (selectedIndex + 2 < rows.size()) selectedIndex += 2;
                    recyclerView.scrollToPosition(selectedIndex);
                    needsScroll = false;
                    // The scroll changes which rows are on screen, so after 100 ms the range and
                    // keys are recomputed and polling restarts.
                    new Handler().postDelayed(this::refreshAfterLayout, 100);
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        backArrow = rootView.findViewById(R.id.ivBackArrow);
        continueButton = rootView.findViewById(R.id.llContinueButton);
        continueButtonText = rootView.findViewById(R.id.tvContinueButton);
        // Set default button state
        updateContinueButton();

        continueButton.setOnClickListener(this);
        backArrow.setOnClickListener(this);
    }

    /**
     * Only the move to the idle state refreshes. Dragging and settling states are ignored, so a
     * fling causes one key rebuild and one restart.
     */
    private void setupAdapter() {
        adapter = new MarketWatchAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshVisibleRange();
                }
            }
        });
    }

    /**
     * Called after each change to selectedRows. Example: count 0 gives an empty suffix and a gray
     * background; count 3 gives "S" and orange.
     */
    private void updateContinueButton() {
        int count = selectedRows.size();
        String text = getString(R.string.smart_exec_op_placeholder, count, (count <= 1 ? "" : "S"));
        continueButtonText.setBackgroundColor(ContextCompat.getColor(getContext(), count == 0 ? R.color.gray1 : R.color.orange));
        continueButtonText.setText(text);
    }

    /**
     * Adding 1 to the last visible position makes the range half-open. Example: rows 2 to 7
     * visible gives (2, 8).
     */
    private void refreshVisibleRange() {
        int start = layoutManager.findFirstVisibleItemPosition();
        int end = layoutManager.findLastVisibleItemPosition() + 1;
        visibleRange = new Pair<>(start, end);
        updateScripKeys();
        startRefresh();
    }

    /**
     * Stopping first removes any queued tick, so one chain runs at a time. Setting the flag true
     * lets the synchronous run below fetch at once if keys exist, and that run schedules the
     * following ticks.
     */
    public void startRefresh() {
        stopRefresh();
        FeedFetchTask.finished = true;
        if (refreshRunnable != null) refreshRunnable.run();
    }

    /**
     * Removes the queued tick and clears the flag. The caught exception is only logged.
     */
    public void stopRefresh() {
        try {
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
                LogHelper.logError("abc", "...............Stopped..............");
            }
            FeedFetchTask.finished = false; // reset
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rows come from the arguments set in showDialog. populateRows appends to rows rather than
        // replacing them.
        ArrayList<IScrip> scripList = getArguments().getParcelableArrayList("script_list");
        int scripCode = getArguments().getInt("scrip_code");

        populateRows(scripList, scripCode);
    }

    // Dialog uses the theme chosen in getTheme()
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_smart_execution_market_watch, container, false);
        // The handler must exist before startRefresh, which onResume calls. refreshRunnable
        // reposts only while it is non-null.
        handler = new Handler();
        initViews(rootView);
        setupAdapter();
        // No layout has run yet, so positions 0 to 8 are assumed visible. updateScripKeys clamps
        // this to the real row count.
        visibleRange = new Pair<>(0, 9);
        updateScripKeys();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops while paused and the orientation lock from onResume is released. Polling
        // restarts in onResume.
        stopRefresh();
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait is requested while the dialog is in front, which also makes getTheme pick
        // DialogTheme. onPause releases it.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        startRefresh();
    }

    /**
     * Each feed entry updates every row whose getQuantity() equals the entry's getOrderStatus(),
     * so rows that share that value all change.
     */
    @Override
    public void onFeedLoaded(List<FeedOrder> orderList) {
        try {
            for (FeedOrder order : orderList) {
                for (OrderDraft draft : rows) {
                    if (order.getOrderStatus() == draft.scrip.getQuantity()) {
                        // Order matters: quantity keeps the previous price before price is
                        // overwritten. The adapter passes folioNo, quantity and price to
                        // setPriceChangeColor.
                        draft.folioNo = order.formatLastPrice();
                        draft.quantity = draft.price;
                        draft.price = order.getLastPrice();
                        draft.remarks = order.formatChange() + "(" + order.formatChangePercent() + ")";
                        // With "N/A" the remarks are already set, but index keeps its earlier
                        // color.
                        if (Objects.equals(order.formatChange(), "N/A")) continue;
                        // Any other non-numeric text throws here. The catch ends the loop for the
                        // remaining entries, but the adapter is still notified because that call
                        // is outside the try.
                        double change = Double.parseDouble(order.formatChange());
                        if (change < 0) {
                            draft.index = redColor;
                        } else if (change > 0) {
                            draft.index = greenColor;
                        } else {
                            // A zero change uses the neutral text color of the theme: black for
                            // theme 0, white smoke otherwise.
                            if (ThemeManager.currentTheme == 0) {
                                draft.index = blackColor;
                            } else {
                                draft.index = whiteSmokeColor;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Left empty: on failure, rows keep their last values until a later tick succeeds.
     */
    @Override
    public void onFeedFailed() {
    }

    /**
     * Reads and writes rows and selectedRows of the enclosing fragment directly, so selection
     * state survives view recycling.
     */
    private class MarketWatchAdapter extends RecyclerView.Adapter<MarketWatchAdapter.MarketWatchViewHolder> {

        Context context;

        public MarketWatchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            if (rows == null) {
                return 0;
            }
            return rows.size();
        }

        @Override
        public void onBindViewHolder(MarketWatchViewHolder holder, int position) {
            final OrderDraft model = rows.get(position);
            // The cast holds because populateRows keeps only DerivativesScripInfo entries.
            final DerivativesScripInfo scrip = (DerivativesScripInfo) model.scrip;

            holder.nameText.setText(scrip.getScripCode());
            holder.dateText.setText(SmartExecHelper.getScripLabel(scrip));
            holder.marketPriceText.setText(String.valueOf(model.price));
            holder.priceChangeText.setText(model.remarks);

            // selected marks the row last tapped, which starts as the row matching scripCode, and
            // gives it a themed highlight background.
            if (model.selected) {
                holder.cardLayout.setBackgroundColor(ThemeManager.currentTheme == 0 ? ContextCompat.getColor(context, R.color.lightPink2) : ContextCompat.getColor(context, R.color.ebonyClay));
            } else
                holder.cardLayout.setBackgroundColor(ThemeManager.currentTheme == 0 ? ContextCompat.getColor(context, R.color.whiteColor) : ContextCompat.getColor(context, com.cynolin.uao.R.color.black));

            // Colors the market price against the previous value
            AppHelper2.getInstance().setPriceChangeColor(holder.itemView.getContext(), model.folioNo, model.quantity, model.price, model.scrip.getExchange().getValue(), holder.marketPriceText, false);

            // A value of -1 leaves the change text's color as it is.
            if (model.index != -1) {
                holder.priceChangeText.setTextColor(model.index);
            }

            // Holders are recycled, so both buttons are restyled on every bind from orderType: 1
            // is Buy, 2 is Sell, and 0 resets both.
            if (rows.get(position).orderType == 1) {
                highlightBuy(holder);
                resetButtonStyle(holder.sellLayout, holder.sellText);
            } else if (rows.get(position).orderType == 2) {
                highlightSell(holder);
                resetButtonStyle(holder.buyLayout, holder.buyText);
            } else {
                resetButtonStyle(holder.buyLayout, holder.buyText);
                resetButtonStyle(holder.sellLayout, holder.sellText);
            }

            // A non-empty error blocks the toggle; "FALSE" blocks it without a toast
            holder.buyLayout.setOnClickListener(view -> {
                // position is captured at bind time. This stays valid because rows is never
                // reordered after populateRows.
                String error = AppHelper2.getInstance().getTradableError(getActivity(), rows.get(position).scrip.getExchange().getValue(),
                        rows.get(position).scrip.getScripCode());
                if (!TextUtils.isEmpty(error)) {
                    if (!error.equals("FALSE")) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Tapping Buy on a row that already buys deselects it and drops its key from
                // selectedRows.
                if (rows.get(position).orderType == 1) {
                    rows.get(position).orderType = 0;
                    resetButtonStyle(holder.buyLayout, holder.buyText); // Reset Buy
                    selectedRows.remove(rows.get(position).scrip.getQuantity());
                    updateContinueButton();
                } else {
                    // A new selection needs room under themeIndex. Switching an already chosen row
                    // from Sell to Buy is always allowed, because its old entry is removed first
                    // and the count stays the same. Example with a limit of 12: with 12 chosen,
                    // Buy on an unchosen row only shows the toast.
                    if (selectedRows.size() < AppHelper2.getInstance().themeIndex || rows.get(position).orderType != 0) {
                        if (rows.get(position).orderType != 0) {
                            resetButtonStyle(holder.sellLayout, holder.sellText); // Reset Sell
                            selectedRows.remove(rows.get(position).scrip.getQuantity());
                            updateContinueButton();
                        }
                        rows.get(position).orderType = 1;
                        highlightBuy(holder); // Highlight Buy
                        selectedRows.put(rows.get(position).scrip.getQuantity(), rows.get(position));
                        updateContinueButton();
                    } else {
                        Toast.makeText(getContext(), "You can't add more than 12 orders at time of Execution", Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after every tap that gets past the tradable check, including one refused by
                // the limit.
                markCurrent(position);
            });

            holder.sellLayout.setOnClickListener(view -> {
                String error = AppHelper2.getInstance().getTradableError(getActivity(), rows.get(position).scrip.getExchange().getValue(),
                        rows.get(position).scrip.getScripCode());
                if (!TextUtils.isEmpty(error)) {
                    if (!error.equals("FALSE")) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                // Mirrors the Buy listener with orderType 2: tapping Sell again deselects, and
                // switching from Buy removes the old entry before adding.
                if (rows.get(position).orderType == 2) {
                    rows.get(position).orderType = 0;
                    resetButtonStyle(holder.sellLayout, holder.sellText);
                    selectedRows.remove(rows.get(position).scrip.getQuantity());
                    updateContinueButton();
                } else {
                    if (selectedRows.size() < AppHelper2.getInstance().themeIndex || rows.get(position).orderType != 0) {
                        if (rows.get(position).orderType != 0) {
                            resetButtonStyle(holder.buyLayout, holder.buyText);
                            selectedRows.remove(rows.get(position).scrip.getQuantity());
                            updateContinueButton();
                        }
                        rows.get(position).orderType = 2;
                        highlightSell(holder);
                        selectedRows.put(rows.get(position).scrip.getQuantity(), rows.get(position));
                        updateContinueButton();
                    } else {
                        Toast.makeText(getContext(), "You can't add more than 12 orders at time of Execution", Toast.LENGTH_LONG).show();
                    }
                }
                markCurrent(position);
            });
        }

        /**
         * Both themes use the same circular drawable and differ only in text color.
         */
        private void resetButtonStyle(LinearLayout layout, CustomTextView textView) {
            if (ThemeManager.currentTheme == 0) {
                layout.setBackgroundResource(R.drawable.circular_layout);
                textView.setTextColor(ContextCompat.getColor(context, R.color.blackRussian));
            } else {
                layout.setBackgroundResource(R.drawable.circular_layout);
                textView.setTextColor(ContextCompat.getColor(context, R.color.whiteSmoke));
            }
        }

        private void highlightBuy(MarketWatchViewHolder holder) {
            holder.buyLayout.setBackgroundResource(R.drawable.circular_green_layout);
            holder.buyText.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));
        }

        private void highlightSell(MarketWatchViewHolder holder) {
            holder.sellLayout.setBackgroundResource(R.drawable.circular_red_layout);
            holder.sellText.setTextColor(ContextCompat.getColor(context, R.color.whiteColor));
        }

        /**
         * Clears the first row flagged selected, then flags the tapped row, notifying both
         * positions. If the tapped row was that row, it is cleared and set again. With no flagged
         * row, only the tapped one is set.
         */
        private void markCurrent(int position) {
            for (int i = 0; i < rows.size(); i++) {
                OrderDraft executionModel = rows.get(i);
                if (executionModel.selected) {
                    executionModel.selected = false;
                    notifyItemChanged(i);
                    rows.get(position).selected = true;
                    notifyItemChanged(position);
                    return;
                }
            }
            rows.get(position).selected = true;
            notifyItemChanged(position);
        }

        @Override
        public MarketWatchViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_smart_execution_market_watch_adapter, viewGroup, false);
            return new MarketWatchViewHolder(itemView);
        }

        /**
         * Looks up each view of a row once, so binding does not repeat findViewById calls.
         */
        public class MarketWatchViewHolder extends RecyclerView.ViewHolder {

            LinearLayout cardLayout, buyLayout, sellLayout;
            CustomTextView nameText, dateText, marketPriceText, priceChangeText, buyText, sellText;

            public MarketWatchViewHolder(View itemView) {
                super(itemView);
                cardLayout = itemView.findViewById(R.id.llMarketWatchCard);
                buyLayout = itemView.findViewById(R.id.llMarketWatchBuy);
                sellLayout = itemView.findViewById(R.id.llMarketWatchSell);
                buyText = itemView.findViewById(R.id.tvMarketWatchBuy);
                nameText = itemView.findViewById(R.id.tvMarketWatchName);
                dateText = itemView.findViewById(R.id.tvMarketWatchDate);
                marketPriceText = itemView.findViewById(R.id.tvMarketWatchMktPrice);
                priceChangeText = itemView.findViewById(R.id.tvMarketWatchPriceChange);
                sellText = itemView.findViewById(R.id.tvMarketWatchSell);
            }
        }
    }
}
