/*
 * Builds the equity order book. onCreateView sets up the cards and pull-to-refresh and calls
 * loadOrders, which sends an OrderRecord describing report 901 for the logged-in user through a
 * ReportTask, with this fragment as the callback. onList replaces the orders list, refreshes the
 * adapter and then tells the review callback; onResult stops the spinner and shows the empty view
 * when nothing is listed. A tapped card gets a menu from menuFor, and the chosen entry goes to an
 * OrderMenuListener holding this fragment. The open methods and repeatOrder turn an order into an
 * OrderDetail through toDetail, then open the order screen or an OrderDetailFragment.
 */
package app.reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.Locale;

import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.feed2.ReportTask;
import app.model.EquityOrder;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderStatus;
import app.order2.Validity;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.UserSession;
import review.ReviewCallback;
import settings.StreamSettings;

/**
 * The equity order book of the reports screen ("Order Book" on the equity tab). It requests report
 * 901 from appReport, lists the orders as cards and opens the row menu (OrderMenuListener) on a
 * tap: modify, cancel, details, repeat and square off at market.
 */
public class EquityOrderBookFragment extends Fragment implements ReportTask.ReportCallback<EquityOrder>, ActionListener {

    /**
     * Shared by onList and the adapter, and replaced whole on every reply.
     */
    private final ArrayList<EquityOrder> orders = new ArrayList<>();
    private ToggleListener toggleListener;
    /**
     * Told after each successful reply, once the list is on screen.
     */
    private ReviewCallback reviewCallback;
    private OrderAdapter adapter;
    private View noRecordLayout;
    private SwipeRefreshLayout refreshLayout;

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setReviewCallback(ReviewCallback callback) {
        this.reviewCallback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_order_book, container, false);
        noRecordLayout = view.findViewById(R.id.noRecordFoundLayout);
        view.findViewById(R.id.llListView).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.rvCardView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.pull_to_refresh_layout);
        // Each pull calls loadOrders again. The spinner is stopped by the no-network path, by
        // onList or by onResult.
        refreshLayout.setOnRefreshListener(this::loadOrders);
        // The toggle listener is told only if setToggleListener was called before the view was
        // created.
        if (toggleListener != null) toggleListener.onEnabledChanged(true);
        loadOrders();
        return view;
    }

    private void loadOrders() {
        try {
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                // With no connection no reply will come, so the spinner is stopped here.
                refreshLayout.setRefreshing(false);
                TradeDialogs.showNoNetworkAlert(getActivity());
                return;
            }
            OrderRecord record = new OrderRecord();
            // loginId goes in symbol, and the numeric customer id goes in sequence unless it is
            // "N/A". A non-numeric id throws, is only logged, and no request is sent.
            record.symbol = UserSession.getInstance().loginId;
            if (!UserSession.getInstance().customerId.equals("N/A"))
                record.sequence = Long.parseLong(UserSession.getInstance().customerId);
            record.segment = 901;
            // Unlike the derivative report, this request also names the exchange in flags and the
            // segment "EQUITY" in tradingSymbol.
            record.flags = (short) Exchanges.NC.getValue();
            record.tradingSymbol = "EQUITY";
            String bit = FeedBit.getBitValue(FeedBit.EQ_ORDER_BOOK_REPORT);
            record.timestamp = ByteConverter.parseBinary(bit);
            record.status = bit.length();
            ReportTask task = new ReportTask(getActivity(), record);
            task.setCallback(this);
            task.start3("https://mobile.example/service/report/appReport");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onList(ArrayList<EquityOrder> responses) {
        // A reply that arrives after the fragment is detached is dropped.
        if (!isAdded()) return;
        refreshLayout.setRefreshing(false);
        orders.clear();
        if (responses != null) orders.addAll(responses);
        noRecordLayout.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Called even when the reply was empty.
        if (reviewCallback != null) reviewCallback.onComplete();
    }

    @Override
    public void onObject(EquityOrder response) {
    }

    @Override
    public void onResult(String message) {
        if (!isAdded()) return;
        refreshLayout.setRefreshing(false);
        // If a new request fails, rows from an earlier load stay; the empty view shows only when
        // none are held.
        if (orders.isEmpty()) noRecordLayout.setVisibility(View.VISIBLE);
    }

    /** Open orders get Modify, Cancel and Square off at MKT; every order gets Details and Repeat. */
    static ArrayList<StreamSettings> menuFor(EquityOrder order) {
        ArrayList<StreamSettings> items = new ArrayList<>();
        // An order counts as open in four states. A Pending order with repeat on gets Modify,
        // Cancel, Order Details, Repeat Order and Square off at MKT; an executed order with repeat
        // off gets Order Details alone.
        boolean open = order.status == OrderStatus.Pending || order.status == OrderStatus.PartlyExecuted
                || order.status == OrderStatus.Triggered || order.status == OrderStatus.AfterHour;
        if (open) {
            items.add(item("Modify", R.drawable.ic_modify));
            items.add(item("Cancel", R.drawable.ic_cancel_order));
        }
        items.add(item("Order Details", R.drawable.ic_menu_details));
        if (AppConfig.repeatOrderEnabled) items.add(item("Repeat Order", R.drawable.ic_repeat_order));
        if (open) items.add(item("Square off at MKT", R.drawable.ic_square_off));
        return items;
    }

    private static StreamSettings item(String label, int icon) {
        StreamSettings s = new StreamSettings();
        s.setLabel(label);
        // The icon resource is carried in the item's start index.
        s.setStartIndex(icon);
        return s;
    }

    private void onOrderClicked(EquityOrder order) {
        // An order with no scrip gets an alert and no menu.
        if (order.scrip == null) {
            new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", getString(R.string.bond_scrip_not_tradable), "Ok", false);
            return;
        }
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showTradeActionList(menuFor(order), order.scrip.getSymbol(), order.scrip, (byte) -1, (byte) -2, true, false);
        // The listener gets the scrip's exchange value and quantity, the order's symbol and the
        // order itself.
        dialogs.setItemSelectListener(new OrderMenuListener(this, order.scrip.getExchange().getValue(),
                order.scrip.getQuantity(), order.symbol, order));
    }

    /**
     * The order as the order screens read it: pendingQuantity is the executed part, which they take
     * off the order's quantity for a modify or cancel, and averagePrice is the order's price.
     */
    static OrderDetail toDetail(EquityOrder order, OrderAction action) {
        Validity validity;
        try {
            // A validity text that names no Validity constant falls back to GFD.
            validity = Validity.valueOf(order.validity);
        } catch (IllegalArgumentException e) {
            validity = Validity.GFD;
        }
        OrderDetail detail = new OrderDetail(order.scrip, order.trigger, action, order.side, order.orderType5, validity, order.status);
        // For example, an order of 100 with 40 executed gives quantity 100, filledQuantity 100 and
        // pendingQuantity 40.
        detail.quantity = order.orderQty;
        detail.filledQuantity = order.orderQty;
        detail.pendingQuantity = order.qty;
        detail.orderPrice = order.price5;
        detail.averagePrice = order.price5;
        detail.marketPrice = order.marketPrice;
        // The exchange order number is passed on as text.
        detail.exchangeOrderId = String.valueOf(order.exchangeOrderId);
        detail.clientOrderId = order.orderId4;
        detail.symbol = order.symbol;
        detail.series = order.series;
        detail.orderTimestamp = order.orderTime;
        return detail;
    }

    private boolean tradeAllowed() {
        // Returns false only after showing the dormant KYC dialog, so callers just stop.
        if (AppConfig.getInstance().isAccountActive()) return true;
        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
        return false;
    }

    private void openOrderScreen(OrderDetail detail, boolean repeat) {
        Intent intent = new Intent(getActivity(), OrderMainActivity.class);
        intent.putExtra("OrderDetail", detail);
        // The repeat extra is added only for a repeat and is never set to false.
        if (repeat) intent.putExtra("isRepeatOrder", true);
        startActivity(intent);
    }

    void openModifyOrder(EquityOrder order) {
        if (tradeAllowed()) openOrderScreen(toDetail(order, OrderAction.MODIFY), false);
    }

    /** Square off at market: the modify screen with the pending quantity at market price (0). */
    void openModifyFragment(EquityOrder order) {
        if (!tradeAllowed()) return;
        OrderDetail detail = toDetail(order, OrderAction.MODIFY);
        detail.averagePrice = 0f;
        openOrderScreen(detail, false);
    }

    void openCancelOrder(EquityOrder order) {
        if (!tradeAllowed()) return;
        Bundle bundle = new Bundle();
        // Cancel and details both open OrderDetailFragment. Only the action in the detail tells
        // them apart: CANCEL here, None below.
        bundle.putParcelable("OrderDetail", toDetail(order, OrderAction.CANCEL));
        showFragment(new OrderDetailFragment(), bundle);
    }

    void openOrderDetail(EquityOrder order) {
        if (!tradeAllowed()) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("OrderDetail", toDetail(order, OrderAction.None));
        showFragment(new OrderDetailFragment(), bundle);
    }

    void repeatOrder(EquityOrder order) {
        // The flag is checked again here as well as in menuFor. This path does not go through
        // tradeAllowed.
        if (!AppConfig.repeatOrderEnabled) return;
        OrderDetail detail = toDetail(order, OrderAction.NEW);
        // A new day order for the full original size; for example, orderQty -30 gives quantity 30.
        detail.quantity = Math.abs(order.orderQty);
        detail.priceType = Validity.GFD;
        openOrderScreen(detail, true);
    }

    private void showFragment(Fragment fragment, Bundle args) {
        try {
            fragment.setArguments(args);
            // The fragment is added over the list rather than replacing it, and goes on the back
            // stack under its class name, so back returns here. commitAllowingStateLoss keeps the
            // commit from throwing after state is saved, and any failure, such as a missing
            // activity, is only logged.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment)
                    .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onViewTypeChanged() {
        // Only rebinds the cards.
        adapter.notifyDataSetChanged();
    }

    /**
     * The remaining toolbar actions do nothing in this book.
     */
    @Override
    public void onCancelAllClicked() {
    }

    @Override
    public void onSquareOffClicked() {
    }

    @Override
    public void onSortClicked() {
    }

    @Override
    public void onFilterClicked() {
    }

    @Override
    public void onReportDropdownOpened() {
    }

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView name, side, qty, price, status;

            Holder(View v) {
                super(v);
                name = v.findViewById(R.id.tvScripName);
                side = v.findViewById(R.id.tvBuySellValue);
                qty = v.findViewById(R.id.tvOrdQntExecQnt);
                price = v.findViewById(R.id.tvOrdPriceExePrice);
                status = v.findViewById(R.id.tvStatusValue);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_orderbook_cardview, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final EquityOrder order = orders.get(position);
            holder.name.setText(order.symbol);
            // A null side shows as empty text.
            holder.side.setText(order.side == null ? "" : order.side.toString());
            // Quantity shows as order quantity over executed quantity, e.g. "100 / 40". Price
            // shows as order price over trade price, e.g. "250.00 / 249.50".
            holder.qty.setText(order.orderQty + " / " + order.qty);
            holder.price.setText(String.format(Locale.US, "%.2f / %.2f", order.price5, order.tradePrice));
            holder.status.setText(order.statusText);
            holder.itemView.setOnClickListener(v -> onOrderClicked(order));
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }
    }
}
