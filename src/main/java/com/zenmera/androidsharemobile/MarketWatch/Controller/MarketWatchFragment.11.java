package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import app.util.DropdownAdapter;
import app.util.ThemeManager;
import app.codec.AppConfig;
import app.service.AppHelper2;
import app.enums.ExchangeSegment;
import app.sorting.OrderSortTask;
import sort2.SortListener;
import app.trading.WatchlistAdder;
import app.feed.MarketWatchUpdateListener;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The fragment hosts a grid adapter and two list adapters that all read the same scrips list. Row
 * position is the index into that list.
 */
public class MarketWatchFragment extends Fragment implements
        SyncHorizontalScrollView.ScrollListener, MarketWatchFetchTask.FetchListener,
        OrderSortTask.SortListener, MainActivity.BackHandler,
        View.OnClickListener, SortListener,
        WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {


    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    AppCompatActivity activity;

    /**
     * Being static, this field is shared by every instance of the fragment.
     */
    static LinearLayout headerContainer;


    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;

    public MarketWatchCardAdapter cardAdapter = null;
    private int sortColumn2 = -1;
    private byte sortColumn;
    private byte openCloseSortOrder;
    private int feedIndex = -1;
    private int anchorIndex = -1;
    private short lastExchangeType = -1;
    private int upColor, downColor, flatColor;
    private DropdownAdapter dataHelper;
    private ListPopupWindow popupWindow;
    private TextView headerLabel12;
    private LinearLayout headerLayout;

    private LinearLayout columnLayout1, columnLayout5, columnLayout6, columnLayout7,
            columnLayout8, columnLayout9, columnLayout10, columnLayout11, columnLayout13;
    private LinearLayout bottomLayout;
    public LinearLayout columnContainer;
    private byte changeSortFlag;
    private byte priceMode;
    private byte filterMode;
    private LinearLayout changeColumnLayout;
    private LinearLayout bidPriceColumnLayout;
    private LinearLayout askPriceColumnLayout;
    private LinearLayout bottomBar;
    private LinearLayout editBar;
    private LinearLayout addScripButtonLayout;
    private View rootView;
    public RecyclerView recyclerView;
    public boolean isBigTradeMode;
    private View rootView2;

    public boolean isRefreshing;
    public boolean headersLoaded;
    public boolean dataLoaded2;
    private TextView emptyStateView;
    private ImageView headerIcon;
    private TextView titleView;

    public HashMap<String,ArrayList<MarketWatchHeaderModel>> marketWatchHeaders =new HashMap<>();
    public ArrayList<MarketWatchHeaderModel> headerModels =new ArrayList<>();
    /**
     * This is the one backing list for every adapter here. Its order is the row order, and
     * getCount() of each adapter is its size.
     */
    public ArrayList<QuoteHolder> scrips =new ArrayList<>();


    /**
     * Each scrip is shown as a grid tile. Tiles are recycled through a view holder kept in the
     * view's tag, so every field must be rebound on each call.
     */
    class GridScripAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        public Context context;

        public GridScripAdapter() {
            context = getActivity();
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            // The position must be below scrips.size(). This adapter reads the list without a
            // range check.
            MarketData tick =scrips.get(position).quote;
            GridScripViewHolder holder;


            if (itemView == null) {

                itemView = inflater.inflate(R.layout.scrip_content_grid, parent, false);
                holder = new GridScripViewHolder();

                holder.symbolName = (TextView) itemView.findViewById(R.id.SymbolName);
                holder.ltpView = (TextView) itemView.findViewById(R.id.textLTP);
                holder.changeView = (TextView) itemView.findViewById(R.id.textChange);
                holder.pChangeView = (TextView) itemView.findViewById(R.id.pChange);
                holder.exchangeView = (TextView) itemView.findViewById(R.id.gridExchange);
                holder.lastTimeView = (TextView) itemView.findViewById(R.id.gridlastTime);
                itemView.setTag(holder);

            } else {
                holder = (GridScripViewHolder) itemView.getTag();
            }

            RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.mainGridLayout);

            holder.symbolName.setText(scrips.get(position).scrip.getSymbol());

            holder.exchangeView.setText(Exchanges.getExchangeString(tick.getPrecision(), false));
            // The grid tile has room only for the time of the last trade, so no date is shown.
            holder.lastTimeView.setText(AppHelper2.getInstance().formatTime(tick.getTimestamp(),"HH:mm:ss"));

            holder.exchangeView.setTextColor(AppHelper2.getInstance().getExchangeColor(tick.getPrecision(), context));


            // The tile's colours are applied before the texts are set, using the tick's range
            // value and last price.
            applyRowColors(layout, holder.symbolName, holder.ltpView, holder.changeView, holder.pChangeView, tick.rangeValue, tick.getLastPrice());

            holder.ltpView.setText(tick.formatLastPrice());

            holder.changeView.setText(tick.formatChange());
            holder.pChangeView.setText(tick.formatChangePercent());


            return itemView;
        }

        class GridScripViewHolder {

            TextView symbolName;
            TextView ltpView;
            TextView changeView;
            TextView pChangeView;
            TextView exchangeView;
            TextView lastTimeView;
        }
    }

    /**
     * Each scrip is shown as a full row of price, depth, range, circuit and contract columns. The
     * holder is kept in the view's tag so recycled rows skip the findViewById lookups.
     */
    public class ScripListAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        Context context;

        public ScripListAdapter() {

            context = MarketWatchFragment.this.activity;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            MarketData tick = scrips.get(position).quote;

            ScripListViewHolder holder;
            if (itemView == null) {

                itemView = inflater.inflate(R.layout.scrip_content, parent,  false);
                holder = new ScripListViewHolder();
                // These column views are fragment fields and are overwritten each time a new row
                // is inflated. They always refer to the columns of the most recently inflated row,
                // and recycled rows never update them.
                columnLayout1 = (LinearLayout) itemView.findViewById(R.id.ltpColumn);
                columnLayout13 = (LinearLayout) itemView.findViewById(R.id.exchangeColumn);
                changeColumnLayout = (LinearLayout) itemView.findViewById(R.id.changeColumn);
                bidPriceColumnLayout = (LinearLayout) itemView.findViewById(R.id.bidPriceColumn);
                askPriceColumnLayout = (LinearLayout) itemView.findViewById(R.id.askPriceColumn);
                columnLayout5 = (LinearLayout)itemView.findViewById(R.id.qtyTurnOverColumn);
                columnLayout6 = (LinearLayout) itemView.findViewById(R.id.highLowColumn);
                columnLayout7 = (LinearLayout) itemView.findViewById(R.id.openCloseColumn);
                columnLayout8 = (LinearLayout) itemView.findViewById(R.id.yrHighLowColumn);
                columnLayout9 = (LinearLayout) itemView.findViewById(R.id.priceQuotationColumn);
                columnLayout10 = (LinearLayout) itemView.findViewById(R.id.minLotQuantityColumn);
                columnLayout11 = (LinearLayout) itemView.findViewById(R.id.upperLowerCktColumn);
                bottomLayout=(LinearLayout)itemView.findViewById(R.id.companyColumn);
                columnContainer = (LinearLayout) itemView.findViewById(R.id.mainScripContentLayout);

                holder.ltpView = (CustomTextView) itemView.findViewById(R.id.textLTP);
                holder.exchangeView = (TextView) itemView.findViewById(R.id.textExChange);
                holder.changeView = (TextView) itemView.findViewById(R.id.textChange);
                holder.pChangeView = (TextView) itemView.findViewById(R.id.pChange);
                holder.bidPriceView = (TextView) itemView.findViewById(R.id.textBidP);
                holder.bidQtyView = (TextView) itemView.findViewById(R.id.textBidQ);
                holder.offerPriceView = (TextView) itemView.findViewById(R.id.textOffP);
                holder.offerQtyView = (TextView) itemView.findViewById(R.id.textOffQ);
                holder.qtyView = (TextView) itemView.findViewById(R.id.textQty);
                holder.turnOverView = (TextView) itemView.findViewById(R.id.textTO);
                holder.highView = (TextView) itemView.findViewById(R.id.textHigh);
                holder.lowView = (TextView) itemView.findViewById(R.id.textLow);
                holder.openView = (TextView) itemView.findViewById(R.id.textOpen);
                holder.closeView = (TextView) itemView.findViewById(R.id.textClose);
                holder.yrHighView = (TextView) itemView.findViewById(R.id.textYrHigh);
                holder.yrLowView = (TextView) itemView.findViewById(R.id.textYrLow);
                holder.lastTimeView = (TextView) itemView.findViewById(R.id.lastTime);
                holder.priceQuotationView = (FontTextView) itemView.findViewById(R.id.textPriceQuotation);
                holder.minLotQuantityView = (FontTextView) itemView.findViewById(R.id.textMinLotQuantity);
                holder.upperCktView = (FontTextView) itemView.findViewById(R.id.textUpperCkt);
                holder.lowerCktView = (FontTextView) itemView.findViewById(R.id.textLowerCkt);
                holder.companyView=(TextView) itemView.findViewById(R.id.textCompany);

                itemView.setTag(holder);
                // arrangeColumns() runs only when a row is first inflated and only once
                // dataLoaded2 is true. A recycled row keeps the arrangement it had when it was
                // inflated.
                if (dataLoaded2) {
                arrangeColumns();
                }


                } else {
                holder = (ScripListViewHolder) itemView.getTag();
            }


            // theme 0 uses the light row colours
            if (ThemeManager.currentTheme == 0) {
                // The background is set on every bind because a recycled view may come from a row
                // of the other parity. Even positions get the first colour and odd positions the
                // second.
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    itemView.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.black3));
                }
            }

                  // The preference is read on every bind, so toggling it takes effect as rows are
                  // rebound. GONE also frees the space the time would take.
                  if (SharedPrefs.getInstance(getActivity()).isLastTradeTimeEnabled()){
                    holder.lastTimeView.setVisibility(View.VISIBLE);
                    // The list row shows day and month with the time, while the grid tile shows
                    // only the time.
                    holder.lastTimeView.setText(AppHelper2.getInstance().formatTime(tick.getTimestamp(),"dd MMM HH:mm:ss"));
                }else{
                    holder.lastTimeView.setVisibility(View.GONE);
                }

                holder.ltpView.setText(tick.formatLastPrice());
                holder.exchangeView.setText(Exchanges.getExchangeString(scrips.get(position).scrip.getExchange().getValue(), true));
                // The last price colour comes from the tick's range value and last price rather
                // than from the previous close.
                AppHelper2.getInstance().setPriceChangeColor(activity,tick.formatLastPrice(),
                        tick.rangeValue,tick.getLastPrice(),tick.getPrecision(),holder.ltpView,false);
                holder.changeView.setText(tick.formatChange());
                holder.pChangeView.setText(tick.formatChangePercent());
                holder.bidPriceView.setText(tick.formatBestBid());
                holder.bidQtyView.setText(tick.formatTotalBuyQty());
                holder.offerPriceView.setText(tick.formatBestAsk());
                holder.offerQtyView.setText(tick.formatTotalSellQty());
                holder.qtyView.setText(tick.formatVolumeTraded());
                holder.turnOverView.setText(tick.formatTradeValue());
                holder.highView.setText(tick.formatHighPrice());
                holder.lowView.setText(tick.formatLowPrice());
                holder.openView.setText(tick.formatOpenPrice());
                holder.closeView.setText(tick.formatPreviousClose());
                holder.yrHighView.setText(tick.formatYearHigh());
                holder.yrLowView.setText(tick.formatYearLow());

                AppConfig.getInstance().setChangeColor(holder.openView, tick.getPreviousClose(), tick.getLowPrice(), upColor, downColor, flatColor);
                // Change and percent change use the same comparison of last price against previous
                // close, so both always get the same colour.
                AppConfig.getInstance().setChangeColor(holder.changeView, tick.getPreviousClose(), tick.getLastPrice(), upColor, downColor, flatColor);
                AppConfig.getInstance().setChangeColor(holder.pChangeView, tick.getPreviousClose(), tick.getLastPrice(), upColor, downColor, flatColor);
                AppConfig.getInstance().setChangeColor(holder.bidPriceView, tick.minPrice, tick.getOpenPrice(), upColor, downColor, flatColor);
                AppConfig.getInstance().setChangeColor(holder.offerPriceView, tick.maxPrice, tick.getHighPrice(), upColor, downColor, flatColor);
                holder.companyView.setText(scrips.get(position).scrip.getDisplayName(context));

                  // NF, MX and NX rows are cast to DerivativesScripInfo, so scrips on those
                  // exchanges must carry that type or binding throws ClassCastException.
                  switch (scrips.get(position).scrip.getExchange()) {
                    case NF:
                        int minQty = ((DerivativesScripInfo) scrips.get(position).scrip).minimumLot;
                         // A minimum lot of 0 is shown as "N/A" rather than as zero.
                         if (minQty == 0) {
                            holder.minLotQuantityView.setText("N/A");
                        } else {
                            holder.minLotQuantityView.setText(String.valueOf(minQty));
                        }
                        break;
                    case MX:
                    case NX:
                        DerivativesScripInfo info = (DerivativesScripInfo) scrips.get(position).scrip;
                        int lotSize = info.getLotSize();
                        String expiryLabel = info.getExpiryLabel();
                        // Both parts are needed. A lot size of 10 with expiry label "X" shows "10
                        // X", while a zero lot size or an empty label shows "N/A".
                        if (lotSize == 0 || TextUtils.isEmpty(expiryLabel)) {
                            holder.priceQuotationView.setText("N/A");
                        } else {
                            holder.priceQuotationView.setText(lotSize + " " + expiryLabel);
                        }

                        // A zero sequence number or an empty underlying symbol shows "N/A".
                        // Otherwise both are joined with a space.
                        int i = info.getSequenceNumber();
                        String underlyingSymbol = info.getUnderlyingSymbol();
                        if (i == 0 || TextUtils.isEmpty(underlyingSymbol)) {
                            holder.minLotQuantityView.setText("N/A");
                        } else {
                            holder.minLotQuantityView.setText(i + " " + underlyingSymbol);
                        }
                        break;
                    // Exchanges other than NF, MX and NX have neither value, so both columns show
                    // "N/A".
                    default:
                        holder.minLotQuantityView.setText("N/A");
                        holder.priceQuotationView.setText("N/A");
                        break;
                }
                holder.upperCktView.setText(tick.formatUpperLimit());
                holder.lowerCktView.setText(tick.formatLowerLimit());

            return itemView;

        }

        class ScripListViewHolder {

            CustomTextView ltpView;
            TextView changeView;
            TextView pChangeView;
            TextView bidPriceView;
            TextView bidQtyView;
            TextView offerPriceView;
            TextView offerQtyView;
            TextView qtyView;
            TextView exchangeView;
            TextView turnOverView;
            TextView highView;
            TextView lowView;
            TextView openView;
            TextView closeView;
            TextView yrHighView;
            TextView yrLowView;
            TextView lastTimeView;
            TextView priceQuotationView;
            TextView minLotQuantityView;
            TextView upperCktView;
            TextView lowerCktView;
            TextView companyView;

        }
    }

    /**
     * This adapter binds the fixed name column: symbol, expiry and option label, research marker
     * and ATM strike strip.
     */
    public class ScripListAdapter2 extends BaseAdapter {

        private boolean highlightAtm;
        private float atmStrike;
        private LayoutInflater inflater;
        private SimpleDateFormat dateFormat;

        private Context context;

        public ScripListAdapter2() {

            context = MarketWatchFragment.this.activity;
            // Locale.US keeps month abbreviations in English whatever the device language. The
            // fixed GMT+5:30 zone means every device shows the same expiry date. For example, an
            // expiry at 19:00 UTC falls at 00:30 in this zone, so the next day's date is shown.
            dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * This only stores the values. Rows pick them up the next time getView binds them.
         */
        public void setAtmHighlight(boolean highlight, float atm) {
            this.highlightAtm = highlight;
            this.atmStrike = atm;
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public Object getItem(int position) {
            return scrips.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View itemView, ViewGroup parent) {

            ScripNameViewHolder holder;
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.layout_scrip_name, parent, false);
                holder = new ScripNameViewHolder();
                holder.symbolView = (AutoScrollableTextView) itemView.findViewById(R.id.symbol);
                holder.strikePriceView = (TextView) itemView.findViewById(R.id.scripStrikePrice);
                holder.researchImage = (ImageView) itemView.findViewById(R.id.imgSKResearch);
                holder.atmView = itemView.findViewById(R.id.viewATMStrike);
                holder.rowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayout);

                itemView.setTag(holder);
            } else {
                holder = (ScripNameViewHolder) itemView.getTag();
            }


            // Rows outside the list range are returned without binding, so they keep whatever a
            // recycled view last showed.
            if(scrips.size()>0) {
                if (position < scrips.size()) {

                    MarketData tick = scrips.get(position).quote;
                    IScrip sci = scrips.get(position).scrip;



                    // Positive mode shows the research marker: green when mode is 1, gray for any
                    // other positive value. Zero or negative hides it.
                    if (scrips.get(position).mode > 0) {
                        if (scrips.get(position).mode == 1) {
                            holder.researchImage.setColorFilter(ContextCompat.getColor
                                    (getActivity(), R.color.bnp_green));
                        } else {
                            holder.researchImage.setColorFilter(ContextCompat.getColor
                                    (getActivity(), R.color.gray1));
                        }
                        holder.researchImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.researchImage.setVisibility(View.GONE);
                    }

                    // The row colour is kept in a variable so the ATM strip can blend into the row
                    // when it is not highlighted.
                    int back;
                    // theme 0 uses the light row colours
                    if (ThemeManager.currentTheme == 0) {
                        if (position % 2 == 0) {
                                back = ContextCompat.getColor(context, R.color.offWhite2);
                        } else {
                            back = ContextCompat.getColor(context, R.color.whiteColor);
                        }
                    } else {
                        if (position % 2 == 0) {
                            back = ContextCompat.getColor(context, R.color.black);
                        } else {
                            back = ContextCompat.getColor(context, R.color.black3);
                        }
                    }
                    holder.rowLayout.setBackgroundColor(back);


                    holder.symbolView.setText(sci.getScripCode());


                    // Cash scrips have no expiry or option label. The strike text is cleared
                    // because a recycled view may still hold a derivative's label.
                    if (sci.getPriceData() == ExchangeSegment.CASH) {
                        holder.strikePriceView.setText("");
                        holder.atmView.setBackgroundColor(back);

                    } else {
                        if (highlightAtm) {
                            DerivativesScripInfo nfo = (DerivativesScripInfo) sci;
                            // The strike must equal the ATM strike exactly under float comparison.
                            // Only that one row gets the orange strip.
                            if (nfo.strikePrice == atmStrike) {
                                holder.atmView.setBackgroundColor
                                        (ContextCompat.getColor
                                                (context, R.color.orange));
                            } else {
                                holder.atmView.setBackgroundColor(back);
                            }
                        } else {
                            holder.atmView.setBackgroundColor(back);
                        }

                        // getExpiryTime() is in seconds and is scaled to milliseconds. The 1000L
                        // literal makes the product a long, because 1,700,000,000 seconds times
                        // 1000 would exceed the int limit of 2,147,483,647. The label ends with a
                        // trailing space after the option label.
                        holder.strikePriceView.setText(AppConfig.getInstance().formatDate(((DerivativesScripInfo) sci)
                                .getExpiryTime() * 1000L, dateFormat) + " " + ((DerivativesScripInfo) sci).getOptionLabelTrimmed() + " ");
                    }
                }
            }


            return itemView;
        }

        class ScripNameViewHolder {

            AutoScrollableTextView symbolView;
            TextView strikePriceView;
            LinearLayout rowLayout;
            ImageView researchImage;
            View atmView;

        }
    }

}
