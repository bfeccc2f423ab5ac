/*
 * Binds dashboard index rows to a RecyclerView with sticky section headers. Each row pairs the
 * DashboardIndicesModel and the MarketData at the same position, so both lists must be in the same
 * order. The model supplies the name or option contract, and the MarketData supplies price, change
 * and time. Headers are grouped by instrument key: positionKeys turns each key into a numeric
 * header id, so rows that share a key share a header. updateIndices replaces both lists, rebuilds
 * the ids and redraws everything.
 */
package app.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Dashboard.Model.DashboardIndicesModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.service.IndexIcons;
import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.ViewUtils2;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter {

    private Context context;
    private ArrayList<DashboardIndicesModel> indices;
    /**
     * Filled by copying in the constructor and in updateIndices, so later changes to the caller's
     * list are not seen until the next updateIndices call.
     */
    private List<MarketData> items;
    /**
     * Maps an instrument key to its header id as text: the last index holding that key followed by
     * the list size. For example, a key at index 1 of 3 gives "13", and if "INDIAN" sits at
     * indices 0 and 1 of 4 the later put leaves "14" for both rows.
     */
    private HashMap<String, String> positionKeys = new HashMap<>();
    private IndexIcons helper;

    /**
     * Keeps the caller's indices list itself but copies items, then builds the header ids.
     */
    public IndicesAdapter(Context context, ArrayList<DashboardIndicesModel> indices, List<MarketData> items) {
        this.context = context;
        this.indices = indices;
        this.items = new ArrayList<>();
        this.items.addAll(items);
        helper = new IndexIcons();
        for (int i = 0; i < this.indices.size(); i++)
            positionKeys.put(this.indices.get(i).getInstrumentKey(), String.valueOf(i) + String.valueOf(this.indices.size()));
    }

    /**
     * Starts empty, so getItemCount is 0 until updateIndices supplies data.
     */
    public IndicesAdapter(Context context) {
        this.context = context;
        this.indices = new ArrayList<>();
        this.items = new ArrayList<>();
        helper = new IndexIcons();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_dashboard_row, parent, false);
        return new RowViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RowViewHolder) {
            try {
                RowViewHolder rowHolder = (RowViewHolder) holder;
                // Rows are left untouched while either list is empty.
                if (indices != null && indices.size() > 0 && items.size() > 0) {
                    DashboardIndicesModel indicesModel = indices.get(position);
                    // ATM OPTIONS rows describe an option contract. For anything but futures, the
                    // name line shows the symbol and expiry date, and the second line shows the
                    // option type and strike.
                    if (indicesModel.getInstrumentKey().equals("ATM OPTIONS")) {

                        if (indicesModel.optionType.getValue() != OptionType.FUT.getValue()) {
                            rowHolder.callPutView.setVisibility(View.VISIBLE);
                            rowHolder.scripNameView.setText(indicesModel.symbol + " " + AppHelper2.getInstance().formatDate(indicesModel.expiryTime, "dd-MMM-yyyy"));
                            rowHolder.callPutView.setText(indicesModel.optionType + " " + formatValue(indicesModel.strikePrice, indicesModel.getExchange()));
                        } else {
                            // Futures hide the option line.
                            rowHolder.callPutView.setVisibility(View.GONE);
                        }
                    } else {
                        rowHolder.callPutView.setVisibility(View.GONE);
                        rowHolder.scripNameView.setText(indicesModel.displayName);
                    }
                    // Rows past the end of items get only their name, because the row count
                    // follows indices.
                    if (position < items.size()) {
                        MarketData marketData = items.get(position);
                        rowHolder.ltpView.setText(marketData.formatLastPrice());
                        // Both the price and the change are coloured by comparing the last price
                        // with the previous close.
                        ViewUtils2.setChangeColor(context, rowHolder.ltpView, marketData.getPreviousClose(), marketData.getLastPrice());
                        String change = marketData.formatChangeSigned() + " (" + marketData.formatChangePercentSigned() + ")";
                        rowHolder.changeView.setText(change);
                        ViewUtils2.setChangeColor(context, rowHolder.changeView, marketData.getPreviousClose(), marketData.getLastPrice());

                        // The three regional groups show the time text alone, and every other
                        // group appends the formatted date of the timestamp.
                        if (indicesModel.getInstrumentKey().equals("ASIAN") || indicesModel.getInstrumentKey().equals("EUROPEAN") || indicesModel.getInstrumentKey().equals("AMERICAN")) {
                            rowHolder.lastUpdatedView.setText(marketData.formatTimestamp());
                        } else {
                            rowHolder.lastUpdatedView.setText(marketData.formatTimestamp() + " " + AppHelper2.getInstance().formatDate(marketData.getTimestamp(), ""));
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * The count follows indices, not items, so items may be shorter.
     */
    @Override
    public int getItemCount() {
        return indices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_header_item, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof HeaderViewHolder) {
            try {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewholder;
                headerViewHolder.headerView.setText(indices.get(position).getInstrumentKey());
                // Registered users in the derivatives segment and the three regional groups get
                // the delayed label. The INDIAN group then replaces it with its own label, a blue
                // colour and an icon, while every other group gets the theme colour and no icon.
                if (UserSession.getInstance().loginType == UserSession.LoginType.REGUSER &&
                        AppConfig.getInstance().getSelectedSegment().equals("DERIVATIVES")) {
                    headerViewHolder.delayedFeedView.setText(R.string.time_delayed);
                }
                if (indices.get(position).getInstrumentKey().equals("ASIAN")
                        || indices.get(position).getInstrumentKey().equals("EUROPEAN")
                        || indices.get(position).getInstrumentKey().equals("AMERICAN")) {
                    headerViewHolder.delayedFeedView.setText(R.string.time_delayed);
                }
                if (indices.get(position).getInstrumentKey().equals("INDIAN")) {
                    headerViewHolder.delayedFeedView.setText(R.string.all_indian_indices);
                    headerViewHolder.delayedFeedView.setTextColor(context.getResources().getColor(R.color.dodgerBlue));
                    headerViewHolder.delayedImageView.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.delayedFeedView.setTextColor(AppHelper2.getInstance().getThemeColor(context, R.attr.fortyPercentStyle));
                    headerViewHolder.delayedImageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    @Override
    public long getHeaderId(int i) {
        // Positions outside indices return 0 instead of throwing.
        long id = 0;
        try {
            // The list size is the same suffix for every key, so different last indices always
            // give different ids.
            id = Long.parseLong(positionKeys.get(indices.get(i).getInstrumentKey()));
        } catch (IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
        }
        return id;

    }

    /**
     * A null indices list changes nothing, not even the context. Otherwise items must be non-null,
     * since addAll copies from it.
     */
    public void updateIndices(Context context, ArrayList<DashboardIndicesModel> indices, List<MarketData> items) {
        this.context = context;
        if (indices != null) {
            this.indices = indices;
            this.items.clear();
            this.items.addAll(items);
            helper = new IndexIcons();
            positionKeys.clear();
            for (int i = 0; i < this.indices.size(); i++)
                positionKeys.put(this.indices.get(i).getInstrumentKey(), String.valueOf(i) + String.valueOf(this.indices.size()));
            // Redraws every row and header after the lists and ids have changed.
            notifyDataSetChanged();
        }
    }

    /**
     * Picks the decimals by exchange: NF and BF give 2, RN and RM give 4, and any other exchange
     * uses the float's own text, for example 17500.0.
     */
    public String formatValue(float averagePrice, String exchange) {
        String value;
        if (exchange.equals(Exchanges.getExchangeName(Exchanges.NF.getValue())) || exchange.equals(Exchanges.getExchangeName(Exchanges.BF.getValue()))) {
            value = ViewUtils2.formatFloat(averagePrice, 2);
        } else if (exchange.equals(Exchanges.getExchangeName(Exchanges.RN.getValue())) || exchange.equals(Exchanges.getExchangeName(Exchanges.RM.getValue()))) {
            value = ViewUtils2.formatFloat(averagePrice, 4);
        } else {
            value = averagePrice + "";
        }
        return value;
    }

    /**
     * Holds the header title, the delayed-feed label and the icon shown only for the INDIAN group.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView headerView;
        private TextView delayedFeedView;
        private ImageView delayedImageView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.txtScripHeader);
            delayedFeedView =  itemView.findViewById(R.id.txtDelayedFeed);
            delayedImageView =  itemView.findViewById(R.id.imageview);
        }
    }

    /**
     * Holds the name, last-updated, last-price, change and option-line views of one row.
     */
    private class RowViewHolder extends RecyclerView.ViewHolder {

        private TextView scripNameView;
        private TextView lastUpdatedView;
        private TextView ltpView;
        private TextView changeView;
        private TextView callPutView;

        public RowViewHolder(View view) {
            super(view);
            scripNameView = view.findViewById(R.id.txtScripName);
            lastUpdatedView = view.findViewById(R.id.txtLastUpdated);
            ltpView = view.findViewById(R.id.txtLTPValue);
            changeView = view.findViewById(R.id.txtChangeValue);
            callPutView = view.findViewById(R.id.txtCallPut);
        }
    }
}
