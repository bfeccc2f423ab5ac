package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.content.BroadcastReceiver;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.codec.SwipeListener;
import app.enums.ExchangeSegment;
import app.feed.MarketWatchUpdateListener;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripGroup;
import java.util.ArrayList;
import java.util.HashMap;

public class MarketWatchFragment extends Fragment implements
    SyncHorizontalScrollView.OnScrollHorizontalListener , MarketWatchFetchTask.FetchListener,
    OrderSortTask.SortListener, MainActivity.BackHandler ,  View.OnClickListener , app.sort2.SortListener,
    WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {

    private byte marketWatchType;
    private byte highLowSortOrder;
    private byte sortColumn;
    private byte changeSortFlag;
    private byte lastSortOrder;
    private byte openCloseSortOrder;
    private byte priceMode;
    private TextView titleView;
    private TextView sensexLtpText, sensexChangeText, sensexPerChangeText;
    private ImageView refreshIcon;
    private LinearLayout bottomBar;
    private TextView headerLabel13;
    static LinearLayout headerContainer;
    private ImageView niftyChangeIcon, headerIcon;
    private CustomTextView derivativeLabel;
    private TextView emptyTitle;
    private TextView emptyMessage;
    private LinearLayout addToWidgetLayout, columnLayout5;
    private SyncHorizontalScrollView headerScrollView;
    private LinearLayout addScripButtonLayout;
    private LinearLayout bigTradePanel;
    private LinearLayout secondaryLayout;
    private TextView viewToggleLabel;
    private TextView changeViewText;
    private LinearLayout addScripLayout;
    private LinearLayout cardViewLayout;
    private LinearLayout changeViewLayout;
    private FrameLayout filterDrawerFrame;
    private DropdownAdapter dataHelper;
    private TextView emptyStateView;
    private ListPopupWindow popupWindow;
    private SyncHorizontalScrollView bodyScroll;
    private LinearLayout headerLayout;
    private TextView niftyChangeText, niftyPerChangeText;
    private TextView headerLabel12;
    private TextView headerLabel11;
    private TextView headerLabel10;
    private TextView headerLabel1, headerLabel2, headerLabel3, headerLabel4, headerLabel5, headerLabel6, headerLabel7, headerLabel8, headerLabel9;
    public LinearLayout columnContainer;
    private LinearLayout footerLayout;
    private int currentPosition, downColor, flatColor, orangeColor,nseColor;
    private Drawable  arrowDrawableNormal, arrowDrawableActive, arrowDrawableOther;
    private TextView headerTitle;
    public HashMap<String,ArrayList<MarketWatchHeaderModel>> marketWatchHeaders=new HashMap<>();
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    /**
     * -1 means no exchange type has been recorded yet. The other -1 fields below start in the same
     * unset state.
     */
    private short lastExchangeType = -1;
    public boolean isRefreshing;
    public boolean headersLoaded;
    public boolean dataLoaded2;
    private int sortColumn2 = -1;
    private int feedIndex = -1;
    private int anchorIndex = -1;
    private int lastSortOrder2 = -1;
    public boolean isBigTradeMode;
    public boolean isCardLongPressed = false;
    /**
     * Index into exchangeScrips, read by the analytics calls on swipe and expand.
     */
    int selectedIndex2 = 0;
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripGroup> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public MarketWatchCardAdapter cardAdapter = null;
    private BroadcastReceiver defaultViewReceiver;
    private CustomSwipeRefresh swipeRefresh;
    private ListView feedDataListView;
    private ListView fixedListView;
    private GridView gridView;
    public RecyclerView recyclerView;
    AppCompatActivity activity;
    private View rootView;
    ViewType viewType;
    private View rootView2;


    /**
     * rootView must already be inflated and the fragment attached, because every lookup and colour
     * below reads it and getActivity(). This fragment handles all header, button and scroll
     * callbacks itself.
     */
    void initViews() {
        headerLabel1 = rootView.findViewById(R.id.ltpHeader);
        headerLabel2 = rootView.findViewById(R.id.changeHeader);
        headerLabel3 = rootView.findViewById(R.id.bidPriceHeader);
        headerLabel4 = rootView.findViewById(R.id.askPriceHeader);
        headerLabel5 = rootView.findViewById(R.id.qtyTurnOverHeader);
        headerLabel6 = rootView.findViewById(R.id.highLowHeader);
        headerLabel7 = rootView.findViewById(R.id.openCloseHeader);
        headerLabel8 = rootView.findViewById(R.id.yrHighLowHeader);
        headerLabel10 = rootView.findViewById(R.id.minLotQuantityHeader);
        headerLabel9 = rootView.findViewById(R.id.priceQuotationHeader);
        headerLabel11 = rootView.findViewById(R.id.upperLowerCircuitHeader);
        headerLabel13 = rootView.findViewById(R.id.exchangeHeader);
        headerLabel12 = rootView.findViewById(R.id.companyHeader);
        filterDrawerFrame = rootView.findViewById(R.id.sortFragmentContainerMW);
        emptyTitle = rootView.findViewById(R.id.tv_sort);
        footerLayout = rootView.findViewById(R.id.lLayout);
        headerContainer = rootView.findViewById(R.id.headerList);
        headerLayout = rootView.findViewById(R.id.scripListHEadingLayout);
        emptyStateView = rootView.findViewById(R.id.scripListHeading);

        swipeRefresh = rootView.findViewById(R.id.pull_to_refresh_layout);
        fixedListView = rootView.findViewById(R.id.scripNameListView);
        feedDataListView = rootView.findViewById(R.id.feedDataListView);
        gridView = rootView.findViewById(R.id.gridview);
        recyclerView = rootView.findViewById(R.id.mwCardView);

        headerScrollView = rootView.findViewById(R.id.header);
        bodyScroll = rootView.findViewById(R.id.dataSV);
        headerTitle = rootView.findViewById(R.id.spinnerMarketWatchTypes);

        viewToggleLabel = rootView.findViewById(R.id.tv_viewType);

        changeViewText = rootView.findViewById(R.id.tv_changeView);
        changeViewLayout = rootView.findViewById(R.id.ll_change_view);
        cardViewLayout = rootView.findViewById(R.id.llSort);
        addScripLayout = rootView.findViewById(R.id.ll_add_scrip);
        bigTradePanel = rootView.findViewById(R.id.ll_ezyOptionSetting);
        addToWidgetLayout = rootView.findViewById(R.id.ll_add_to_widget);
        emptyMessage = rootView.findViewById(R.id.txt_no_record_found);
        columnLayout5 = rootView.findViewById(R.id.llNoDataFound);
        CustomTextView btnAlert = rootView.findViewById(R.id.btnAddScrip);
        CustomTextView btnAlert2 = rootView.findViewById(R.id.btnImpScrip);
        addScripButtonLayout = rootView.findViewById(R.id.llAddScripBtn);

        titleView = rootView.findViewById(R.id.tvNiftyLtp);
        niftyChangeText = rootView.findViewById(R.id.tvNiftyChange);
        niftyPerChangeText = rootView.findViewById(R.id.tvNiftyPerChange);
        sensexLtpText = rootView.findViewById(R.id.tvSensexLtp);
        sensexChangeText = rootView.findViewById(R.id.tvSensexChange);
        sensexPerChangeText = rootView.findViewById(R.id.tvSensexPerChange);
        niftyChangeIcon = rootView.findViewById(R.id.ivNiftyChange);
        headerIcon = rootView.findViewById(R.id.ivSensexChange);
        refreshIcon = rootView.findViewById(R.id.ivEdit);
        bottomBar = rootView.findViewById(R.id.llIndices);
        // Theme value 0 gets the offWhite2 background, and any other value gets black3.
        if (ThemeManager.currentTheme == 0) {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.offWhite2));
        } else {
            bottomBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.black3));
        }

        headerLabel1.setOnClickListener(this);
        headerLabel2.setOnClickListener(this);
        headerLabel6.setOnClickListener(this);
        headerLabel7.setOnClickListener(this);
        headerLabel8.setOnClickListener(this);
        headerScrollView.setOnScrollHorizontalView(this);
        emptyStateView.setOnClickListener(this);
        bodyScroll.setOnScrollHorizontalView(this);
        changeViewText.setOnClickListener(this);
        changeViewLayout.setOnClickListener(this);
        headerLabel13.setOnClickListener(this);
        cardViewLayout.setOnClickListener(this);
        addScripLayout.setOnClickListener(this);
        bigTradePanel.setOnClickListener(this);
        addToWidgetLayout.setOnClickListener(this);
        btnAlert.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        btnAlert2.setOnClickListener(this);


        // Swipe analytics read exchangeScrips at selectedIndex2 and viewType, so both must be set
        // before the body can be swiped.
        bodyScroll.setOnTouchListener(new SwipeListener(getActivity()) {

            @Override
            public void onSwipeRight() {
                InhouseAnalytics.getInstance().trackIfEnabled(
                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Scroll", "Swipe Left to Right",
                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                );
            }

            @Override
            public void onSwipeLeft() {
                InhouseAnalytics.getInstance().trackIfEnabled(
                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Scroll", "Swipe Right to Left",
                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                );
            }
        });


        // The three sort icon states, 0, 1 and 2, are fetched once here and reused for header sort
        // arrows.
        arrowDrawableNormal = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0));
        arrowDrawableActive = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1));
        arrowDrawableOther = ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2));
        // currentPosition holds the red colour, not a position. It is passed as the first colour
        // argument to applyChangeColor, with downColor holding the feed-green attribute colour.
        currentPosition = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.red);
        downColor = AppHelper2.getInstance().getAttrColor(getActivity(), R.attr.feedGreenStyle);
        flatColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray1);
        orangeColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5);
        nseColor = ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blk_ex_nse_color);


        derivativeLabel = rootView.findViewById(R.id.txtEzyWatchlistSpinner);
        ShapeBuilder shapeBuilder = new ShapeBuilder(getContext());
        // The border on the derivative label is applied only while the fragment has an activity.
        if (getActivity() != null) {
            int borderColor = AppHelper2.getInstance().getAttrColor(getActivity(), R.attr.popUpDividerStyle);
            shapeBuilder.setStrokeColor(borderColor).setStrokeWidth(2);
            shapeBuilder.apply(derivativeLabel);
        }
    }

    @Override
    public void onFilterChanged(String exchange, String sortOrderString, String secondSortOrderString, boolean resetPreviousState, HashMap<String, ArrayList<String>> selectedFilters2) {

    }


    /**
     * Callbacks from the card list. onItemClicked gets the tapped card's adapter position, and
     * onScrolledTo gets the index of the row just toggled.
     */
    public interface CardActionListener
    {
        void onItemClicked(int pos);

        void onScrolledTo(int position);
    }

    /**
     * Binds directly over the fragment's scrips list, so changes to that list show after the next
     * notify call.
     */
    class MarketWatchCardAdapter
            extends RecyclerView.Adapter<MarketWatchCardAdapter.CardViewHolder> {

        CardActionListener actionListener;

        public void setCardActionListener(CardActionListener actionListener2)
        {
            this.actionListener = actionListener2;
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType2) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.mw_card_view_row, parent, false);
            return new CardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {

            // The row is read by the holder's adapter position, while the research-icon and NF lot
            // lookups below use the bind position argument.
            QuoteHolder quoteHolder = scrips.get(holder.getAdapterPosition());
            //get data from model and set here
            MarketData quote = quoteHolder.quote;

            // Any scrip whose price data is not CASH is cast to DerivativesScripInfo, so every
            // non-cash scrip in the list must be one, or the bind throws ClassCastException.
            if (quoteHolder.scrip.getPriceData() == ExchangeSegment.CASH) {
                holder.symbolText.setText(quoteHolder.scrip.getScripCode());
                holder.optionPriceText.setText("");
            } else {
                holder.symbolText.setText(((DerivativesScripInfo) quoteHolder.scrip).getSymbolWithDate());
                holder.optionPriceText.setText(((DerivativesScripInfo) quoteHolder.scrip).getOptionLabelTrimmed());
            }
            // If formatChange gives "1.25" and formatChangePercent gives "0.50", the text reads "₹
            // 1.25(0.50)".
            holder.changeText.setText("\u20B9 "+(quote.formatChange()+"(" +quote.formatChangePercent()+")"));

            holder.ltpText.setText("\u20B9 "+quote.formatLastPrice());
            holder.timeText.setText(AppHelper2.getInstance().formatDateTime(quote.getTimestamp(),"dd MMM HH:mm:ss"));


            // Column names and contents differ: the bid pair shows open price with last trade
            // time, and the ask pair shows high price with last trade quantity.
            holder.bidPriceText.setText(quote.formatOpenPrice());
            holder.bidQtyText.setText(" (" + quote.formatLastTradeTime() + ")");
            holder.askPriceText.setText(quote.formatHighPrice());
            holder.askQtyText.setText(" (" + quote.formatLastTradeQty() + ")");
            holder.openCloseText.setText(quote.formatLowPrice());
            holder.closeText.setText(" / " + quote.formatPreviousClose());
            holder.highLowText.setText(quote.formatUpperLimit() + " / "
                    + quote.formatLowerLimit());
            holder.companyText.setText(((QuoteHolder) quoteHolder).scrip.getDisplayName(getActivity()));

            // Time visibility follows the stored preference, and each bind writes the same value
            // back.
            if(SharedPrefs.getInstance(getActivity()).isShowTimeEnabled())
            { holder.timeText.setVisibility(View.VISIBLE);
                SharedPrefs.getInstance(getActivity()).setShowTimeEnabled(true);
            }
            else {
                SharedPrefs.getInstance(getActivity()).setShowTimeEnabled(false);
                holder.timeText.setVisibility(View.GONE);
            }

            // Only a positive mode shows the research icon. Mode 1 tints it bnp_green, any other
            // positive mode tints it gray1, and zero or negative hides it.
            if(scrips.get(position).mode>0)
            {
                if(scrips.get(position).mode==1)
                {
                    holder.researchIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.bnp_green));
                }
                else {
                    holder.researchIcon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.gray1));
                }
                holder.researchIcon.setVisibility(View.VISIBLE);
            }
            else {
                holder.researchIcon.setVisibility(View.GONE);
            }
            boolean isRowSelected = ((QuoteHolder) quoteHolder).selected;

            // This runs after the plain LTP text above and sets the same view again through
            // setPriceWithBlink, using the quote's rangeValue, lastPrice and precision.
            AppHelper2.getInstance().setPriceWithBlink(activity, "\u20B9 "+quote.formatLastPrice(), ((QuoteHolder) quoteHolder).quote.rangeValue,
                    ((QuoteHolder) quoteHolder).quote.lastPrice, ((QuoteHolder) quoteHolder).quote.getPrecision(), holder.ltpText, true);
            // The change text is coloured by comparing last price with previous close, using the
            // red, feed-green and gray colours set up in initViews.
            AppConfig.getInstance().applyChangeColor(holder.changeText, quote.getPreviousClose(), quote.getLastPrice(), currentPosition, downColor, flatColor);

            // Only the selected row shows the second detail row. Collapsed rows keep just the
            // first.
            if (isRowSelected) {
                holder.firstRowLayout.setVisibility(View.VISIBLE);
                holder.secondRowLayout.setVisibility(View.VISIBLE);

                holder.qtyTurnOverText.setText(quoteHolder.quote.formatVolumeTraded() + " / "
                        + quoteHolder.quote.formatTradeValue());
                holder.week52HighText.setText(quoteHolder.quote.formatBestBid());
                holder.week52LowText.setText(quoteHolder.quote.formatBestAsk());
                // Exchanges not listed here leave both quotation and lot texts unchanged. NF sets
                // only the lot text.
                switch (quoteHolder.scrip.getExchange())
                {
                    case BC:
                    case NC:
                        holder.priceQuotationText.setText("N/A");
                        holder.minLotQuantityText.setText("N/A");
                        break;
                    case NF:
                        // An instrumentId of 0 is shown as "N/A" rather than a zero lot.
                        int qty = ((DerivativesScripInfo) scrips.get(position).scrip).instrumentId;
                        if(qty ==0)
                            holder.minLotQuantityText.setText("N/A");
                        else
                            holder.minLotQuantityText.setText(String.valueOf(qty));
                        break;
                    case NX:
                    case MX:
                        DerivativesScripInfo derivativesScripInfo =  (DerivativesScripInfo) quoteHolder.scrip;
                        // price quotation label
                        int lotSize = derivativesScripInfo.getLotSize();
                        String expLabel = derivativesScripInfo.getExpiryLabel();
                        // A zero lot size or an empty expiry label gives "N/A". Otherwise both are
                        // joined with a space, e.g. 75 and "ABC" give "75 ABC".
                        if(lotSize ==0 || TextUtils.isEmpty(expLabel))
                            holder.priceQuotationText.setText("N/A");
                        else
                            holder.priceQuotationText.setText(lotSize+" "+expLabel);
                        // min lot qty label
                        int seq = derivativesScripInfo.getSequenceNumber();
                        String underlingSymbolName = derivativesScripInfo.getUnderlyingSymbol();
                        // Same rule for the lot text: a zero sequence number or an empty
                        // underlying symbol gives "N/A".
                        if(seq ==0 || TextUtils.isEmpty(underlingSymbolName))
                            holder.minLotQuantityText.setText("N/A");
                        else
                            holder.minLotQuantityText.setText(seq+" "+underlingSymbolName);
                        break;
                }

                // This column shows strike price and best ask quantity, whatever its name says.
                holder.upperLowerCircuitText.setText((quoteHolder.quote.formatStrikePrice() + " / " +quoteHolder.quote.getBestAskQty()));
                // icon shown while the row is expanded
                holder.moreIcon.setImageResource(2131231538);

                // Each expanded value is coloured against its own reference: low against previous
                // close, open against minPrice, high against maxPrice.
                AppConfig.getInstance().applyChangeColor(holder.openCloseText, quote.getPreviousClose(), quote.getLowPrice(), currentPosition, downColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.bidPriceText, quote.minPrice, quote.getOpenPrice(), currentPosition, downColor, flatColor);
                AppConfig.getInstance().applyChangeColor(holder.askPriceText, quote.maxPrice, quote.getHighPrice(), currentPosition, downColor, flatColor);
            } else {
                holder.firstRowLayout.setVisibility(View.VISIBLE);
                holder.secondRowLayout.setVisibility(View.GONE);
                // icon shown while the row is collapsed
                holder.moreIcon.setImageResource(2131231260);
            }

            // Accordion toggle: every other row is deselected and the tapped row flips, so at most
            // one row is ever expanded. Tapping the open row collapses it.
            holder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // Stays 0 if the holder's adapter position matches no index, so the listener
                    // is then told to scroll to the top.
                    int selectedItem = 0;

                    for (int i = 0; i< scrips.size(); i++)
                    {
                        if(i != holder.getAdapterPosition())
                            scrips.get(i).selected = false;
                        else {
                            scrips.get(i).selected = !scrips.get(i).selected;
                            // Analytics needs exchangeScrips to hold an entry at selectedIndex2.
                            // Any failure is logged so the toggle still completes.
                            try {
                                InhouseAnalytics.getInstance().trackIfEnabled(
                                        getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("Expand", String.valueOf(scrips.get(i).selected),
                                                exchangeScrips.get(selectedIndex2).getSymbol(), viewType.getValue())
                                );
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                            selectedItem = i;
                        }
                    }
                    // All rows are rebound because the previously expanded row may have just
                    // collapsed.
                    notifyDataSetChanged();
                    // actionListener must be set through setCardActionListener before any card is
                    // tapped, or this call throws.
                    actionListener.onScrolledTo(selectedItem);
                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view2) {
                    // Reports the holder's current adapter position, not the position it was first
                    // bound at.
                    actionListener.onItemClicked(holder.getAdapterPosition());
                }
            });
        }

        /**
         * The count always matches scrips, the same list the bind reads from.
         */
        @Override
        public int getItemCount() {
            return scrips.size();
        }

        public class CardViewHolder
                extends RecyclerView.ViewHolder {

            private final TextView symbolText, changeText, closeText;
            private final TextView bidPriceText, askPriceText, openCloseText, highLowText, qtyTurnOverText;
            private final TextView week52HighText, week52LowText, priceQuotationText, minLotQuantityText,
            upperLowerCircuitText, companyText;
            private final TextView bidQtyText, askQtyText, timeText, optionPriceText;
            private CustomTextView ltpText;
            private ImageView moreIcon, researchIcon;
            private LinearLayout firstRowLayout, secondRowLayout;
            private CardView cardView;

            CardViewHolder(View view) {
                super(view);
                symbolText = view.findViewById(R.id.txtMwCardSymbol);
                timeText = view.findViewById(R.id.txtMwCardtime);
                ltpText = view.findViewById(R.id.txtMwCardLTP);
                changeText = view.findViewById(R.id.txtMwCardChange);
                optionPriceText = view.findViewById(R.id.txtMwCardOptPrice);

                firstRowLayout = view.findViewById(R.id.ll1);
                secondRowLayout = view.findViewById(R.id.ll2);
                moreIcon = view.findViewById(R.id.imv_more);

                bidPriceText = view.findViewById(R.id.bidPriceColumn);
                askPriceText = view.findViewById(R.id.askPriceColumn);
                openCloseText = view.findViewById(R.id.openCloseColumn);
                highLowText = view.findViewById(R.id.highLowColumn);
                qtyTurnOverText = view.findViewById(R.id.qtyTurnOverColumn);

                week52HighText = view.findViewById(R.id.week52HighColumn);
                week52LowText = view.findViewById(R.id.week52LowColumn);
                priceQuotationText = view.findViewById(R.id.priceQuotationColumn);
                minLotQuantityText = view.findViewById(R.id.minLotQuantityColumn);
                upperLowerCircuitText = view.findViewById(R.id.upperLowerCktColumn);

                companyText = view.findViewById(R.id.txtMWCardCompany);
                bidQtyText = view.findViewById(R.id.bidQtyColumn);
                askQtyText = view.findViewById(R.id.askQtyColumn);
                closeText = view.findViewById(R.id.closeColumn);
                cardView = view.findViewById(R.id.mwCardMain);
                researchIcon = view.findViewById(R.id.imgSKResearch);

                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v2) {
                        // show menu
                        LogHelper.logInfo("abc", "layout poisi " + getLayoutPosition());
                        // Only the first long press opens the menu. Later presses do nothing until
                        // isCardLongPressed is cleared.
                        if(!isCardLongPressed) {

                            isCardLongPressed = true;
                            // The bounds check skips the menu when the layout position is past the
                            // end of the list.
                            if (scrips.size() > getLayoutPosition())
                                showScripMenu(scrips.get(getLayoutPosition()));

                        }
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }
    }

}
