/*
 * Builds the derivative net position report. onCreateView sets up the card list and calls
 * loadPositions, which sends an OrderRecord describing report 9043 for the logged-in user through
 * a ReportTask, with this fragment as the callback. Rows arrive in onList, which replaces the
 * positions list and refreshes the adapter; onResult only shows the empty view when nothing is
 * held. A tapped card opens a menu built by menuFor, and the chosen entry goes to a
 * PositionActionListener that holds this fragment. The positions list is shared by the callbacks
 * and the adapter.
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

import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;
import java.util.Locale;

import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.feed2.ReportTask;
import app.model.DerivativeTrade;
import app.model.OrderRecord;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.UserSession;
import settings.StreamSettings;

/**
 * The derivative net position / turnover report ("Net Position / Turnover" on the derivatives tab).
 * It requests report 9043 from appReport, lists the positions as cards and opens the row menu
 * (PositionActionListener) on a tap: quote, chart, watchlists, square off and add to position.
 */
public class DerivativeTurnOverReportFragment extends Fragment implements ReportTask.ReportCallback<DerivativeTrade>, ActionListener {

    /**
     * Replaced only in onList. The adapter reads it by position, so every change must be followed
     * by notifyDataSetChanged.
     */
    private final ArrayList<DerivativeTrade> positions = new ArrayList<>();
    private ToggleListener toggleListener;
    private PositionAdapter adapter;
    private View noRecordLayout;

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_turn_over_reports, container, false);
        noRecordLayout = view.findViewById(R.id.noRecordFoundCardViewLayout);
        // The plain list view of this layout is hidden, so rows appear only as cards in
        // rvCardView.
        view.findViewById(R.id.llListView).setVisibility(View.GONE);
        RecyclerView recyclerView = view.findViewById(R.id.rvCardView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new PositionAdapter();
        recyclerView.setAdapter(adapter);
        // The request goes out as soon as the view exists. The adapter is set before this because
        // onList notifies it.
        loadPositions();
        return view;
    }

    private void loadPositions() {
        try {
            // With no connection an alert is shown and nothing is requested, so the list keeps
            // whatever it already held.
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                TradeDialogs.showNoNetworkAlert(getActivity());
                return;
            }
            OrderRecord record = new OrderRecord();
            // The report is requested for the logged-in user: loginId goes in symbol, and the
            // numeric customer id goes in sequence unless it is "N/A". A non-numeric id throws
            // here, the catch below only logs it, and no request is sent.
            record.symbol = UserSession.getInstance().loginId;
            if (!UserSession.getInstance().customerId.equals("N/A"))
                record.sequence = Long.parseLong(UserSession.getInstance().customerId);
            record.segment = 9043;
            // The feed bit string is sent twice: parsed into timestamp, and as its length in
            // status.
            String bit = FeedBit.getBitValue(FeedBit.DE_CU_TURN_OVER);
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
    public void onList(ArrayList<DerivativeTrade> responses) {
        // The reply can arrive after the fragment has left its activity; it is then dropped rather
        // than touching views.
        if (!isAdded()) return;
        positions.clear();
        // A null reply counts as an empty one and shows the no-record view.
        if (responses != null) positions.addAll(responses);
        noRecordLayout.setVisibility(positions.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onObject(DerivativeTrade response) {
    }

    @Override
    public void onResult(String message) {
        // The message itself is not shown. Rows already on screen stay, and the empty view appears
        // only when there are none.
        if (isAdded() && positions.isEmpty()) noRecordLayout.setVisibility(View.VISIBLE);
    }

    /** Square off is offered only for an open (non-zero) net position. */
    ArrayList<StreamSettings> menuFor(DerivativeTrade trade) {
        ArrayList<StreamSettings> items = new ArrayList<>();
        items.add(item("Detail Quote"));
        items.add(item(getString(R.string.dialog_list_chart)));
        items.add(item(getString(R.string.dialog_list_market_watch)));
        items.add(item(getString(R.string.dialog_list_new_market_watch)));
        // The menu's length depends on the position. For lotQty -50 it has six entries with Square
        // off fifth; for lotQty 0 it has five, with Add to Position fifth.
        if (trade.lotQty != 0) items.add(item(getString(R.string.squareoff)));
        items.add(item("Add to Position"));
        return items;
    }

    private static StreamSettings item(String label) {
        StreamSettings s = new StreamSettings();
        s.setLabel(label);
        return s;
    }

    private void onPositionClicked(DerivativeTrade trade) {
        // A position without a scrip gets only an alert and no menu.
        if (trade.scrip == null) {
            new TradeDialogs(getActivity()).showAlertDialog(getActivity(), "Alert", getString(R.string.bond_scrip_not_tradable), "Ok", false);
            return;
        }
        TradeDialogs dialogs = new TradeDialogs(getActivity());
        dialogs.showTradeActionList(menuFor(trade), trade.symbol, trade.scrip, (byte) -1, (byte) -2, true, false);
        // The listener gets this fragment, the scrip, the trade and the net quantity narrowed to
        // int.
        dialogs.setItemSelectListener(new PositionActionListener(this, trade.scrip, trade, (int) trade.lotQty));
    }

    /** A new order on the side of the net position (SELL for a short one) for its size. */
    static OrderDetail addToPositionDetail(DerivativeTrade trade) {
        OrderDetail detail = new OrderDetail(trade.scrip, OrderType.Normal, OrderAction.NEW, OrderSide.BUY,
                ProductType.NORMAL, Validity.GFD, OrderStatus.NewOrder);
        // The detail is built as BUY and then turned to the net position's side. For example,
        // lotQty -75 gives SELL with filledQuantity 75, and lotQty 120 gives BUY with 120.
        detail.orderType = trade.lotQty < 0 ? OrderSide.SELL : OrderSide.BUY;
        detail.filledQuantity = Math.abs(trade.lotQty);
        return detail;
    }

    void placeAddToPositionOrder(DerivativeTrade trade) {
        // Inactive accounts get the dormant KYC dialog instead of the order screen, and only while
        // the fragment still has an activity.
        if (AppConfig.getInstance().isAccountActive()) {
            Intent intent = new Intent(getActivity(), OrderMainActivity.class);
            intent.putExtra("OrderDetail", addToPositionDetail(trade));
            startActivity(intent);
        } else if (getActivity() != null) {
            new DialogBoxes(getActivity()).showDormantKyc(getActivity());
        }
    }

    @Override
    public void onViewTypeChanged() {
        // Only rebinds the cards, which look the same for every view type.
        adapter.notifyDataSetChanged();
    }

    /**
     * The remaining toolbar actions do nothing in this report.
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

    private class PositionAdapter extends RecyclerView.Adapter<PositionAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView name, exchange, netQty, price, mtm;

            Holder(View v) {
                super(v);
                name = v.findViewById(R.id.tvScripName);
                exchange = v.findViewById(R.id.tvExchange);
                netQty = v.findViewById(R.id.tvNetQty);
                price = v.findViewById(R.id.tvMktPrice);
                mtm = v.findViewById(R.id.tvTotalMtm);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_de_cu_turnover_cardview, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final DerivativeTrade trade = positions.get(position);
            holder.name.setText(trade.symbol);
            holder.exchange.setText(trade.series);
            holder.netQty.setText(String.valueOf(trade.lotQty));
            // Price and MTM use two decimals with US digits, so a pnl of -1234.5 shows as
            // "-1234.50". The net quantity keeps its sign.
            holder.price.setText(String.format(Locale.US, "%.2f", trade.lastRate));
            holder.mtm.setText(String.format(Locale.US, "%.2f", trade.pnl));
            holder.itemView.setOnClickListener(v -> onPositionClicked(trade));
        }

        @Override
        public int getItemCount() {
            return positions.size();
        }
    }
}
