/*
 * Lists the strike prices for one derivative symbol, segment and expiry in a grid and streams the
 * last traded price of the chosen strike. onCreateView reads the order record from the arguments,
 * loads the strikes and attaches the grid adapter. onActivityCreated then works out which cell is
 * the starting strike and which is selected. Choosing a strike rebuilds the feed key and restarts
 * a handler-driven poll, whose replies arrive in onResults. The poll starts a fetch only while the
 * static SearchTask.isSearching flag is clear. A tap adds a market-watch entry, hands the scrip
 * back to the hosting activity, or opens trade actions, depending on the current mode.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import quote2.MarketData;
import settings.StreamSettings;
import trading.TradeRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StrikePriceFragment extends Fragment implements SearchTask.SearchCallback {

    /**
     * Index of the highlighted cell. It stays -1 until a strike matches in onActivityCreated or a
     * cell is tapped. onPause and onResume read -1 as "nothing chosen".
     */
    private int selectedPosition = -1;
    /**
     * Index of the strike whose token came in the arguments. The adapter draws this cell's text in
     * orange.
     */
    private int initialPosition = -1;

    private int blackRussianColor;
    private int orangeColor;
    private int whiteSmokeColor;

    private int aluminumColor;
    private int greyColor;

    private int exchangeId;
    /**
     * Token whose price is shown. onResults drops any reply row that carries a different token.
     */
    private int selectedToken;
    /**
     * Token taken from the order record. It finds the starting cell, and it is also the selection
     * when no strike price was passed.
     */
    private int initialToken;

    private long expiryTime;
    private short segment;
    /**
     * Strike from the arguments. 0 means "select by token". Any other value is matched against
     * each strike's premium.
     */
    private float strikePrice;

    private StrikeAdapter strikeAdapter;
    private float previousLtp;
    private float currentLtp;

    TextView symbolView;
    TextView expiryView;
    TextView ltpView;
    TextView changeView;
    GridView strikeGrid;

    Handler handler;
    /**
     * Stays empty until buildFeedKey runs. While it is empty, the poll skips fetching but keeps
     * rescheduling itself.
     */
    private String feedKey = "";

    /**
     * Starts empty so that the adapter count and the loops in onActivityCreated still work when
     * the arguments carry no order.
     */
    private List<DerivativesScripInfo> strikes = new ArrayList<>(0);

    /**
     * Clears the in-flight flag so the next tick can fetch straight away, blanks the price views,
     * then rebuilds the key for the current selectedToken and restarts the poll.
     */
    private void resetFeed() {
        SearchTask.isSearching = false;
        resetLtpViews();
        buildFeedKey();
    }

    private void buildFeedKey() {
        String feedBit;
        // The feed bit string depends on whether the app-wide helper currently reports the network
        // as available.
        if (AppHelper2.getInstance().isNetworkAvailable)
            feedBit = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
        else
            feedBit = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);

        long binary = ByteConverter.parseBinary(feedBit);
        int length = feedBit.length();

        // exchangeId and selectedToken are joined with no separator, so exchange 2 and token 35001
        // end the key with "/235001".
        feedKey = ServiceUrls.getLiveFeedUrl() + binary + "/" + length + "/" + exchangeId + selectedToken;
        // startRefresh runs the first tick at once, so a new key is fetched without waiting a
        // second.
        startRefresh();
    }

    private void initViews(View rootView) {

        greyColor = ContextCompat.getColor(getActivity(), R.color.greyChateau) ;
        aluminumColor = ContextCompat.getColor(getActivity(), R.color.aluminium) ;
        blackRussianColor = ContextCompat.getColor(getActivity(), R.color.blackRussian) ;
        orangeColor = ContextCompat.getColor(getActivity(), R.color.orange);
        whiteSmokeColor = ContextCompat.getColor(getActivity(), R.color.whiteSmoke2);

        symbolView = rootView.findViewById(R.id.textViewSymbol);
        expiryView = rootView.findViewById(R.id.textViewExpiryDate);
        ltpView = rootView.findViewById(R.id.textViewLtp);
        changeView = rootView.findViewById(R.id.textViewChange);

        strikeGrid = rootView.findViewById(R.id.gridViewStrikes);
        strikeGrid.setFastScrollEnabled(false);
        strikeGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Checked before anything changes, so an offline tap leaves the selection
                        // and the feed untouched.
                        if (!NetworkUtils.isNetworkConnected(getActivity())) {
                            TradeDialogs.showNoNetworkAlert(getActivity());
                            return;
                        }

                        // The adapter shows this same list in the same order, so the grid position
                        // indexes it directly.
                        DerivativesScripInfo strikePriceInfo = strikes.get(position) ;

                        // In market-watch mode a tap only creates the entry. The highlighted cell
                        // and the streamed price stay as they were.
                        if (ScripRepository.getInstance().marketWatchMode) {
                            // getQuantity() is the value this screen treats as the scrip token
                            // throughout.
                            ScripSearchHelper.createMarketWatch(getActivity(), exchangeId, strikePriceInfo.getQuantity(),
                                    new ScripSearchHelper.ActionCallback() {
                                        @Override
                                        public void onDone() {
                                        }
                                    });
                        } else {
                            // The highlight and the feed switch before the mode branch, so both
                            // the selection path and the trade path show the tapped strike's
                            // price.
                            strikeAdapter.selectPosition(position);
                            expiryView.setText(extractExpiryText(strikePriceInfo.buildFullName()));
                            selectedToken = strikePriceInfo.getQuantity();

                            // Must run after selectedToken is set, because the feed key embeds it.
                            resetFeed();
                            TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                            // Copies are made final so the dialog and session callbacks below can
                            // capture them.
                            final int token = strikePriceInfo.getQuantity();
                            final String symbol = strikePriceInfo.buildFullName();
                            final short exchangeId1 = (short) exchangeId;

                            // In selection mode the chosen scrip is handed back to the activity instead of opening trade actions
                            if (((ScripSearchActivity) getActivity()).isScripSelectionMode) {
                                // Trading is allowed only when the segment is enabled; otherwise
                                // the activation dialog opens. On success, the scrip is looked up,
                                // passed to the activity and this fragment is popped. On failure
                                // nothing happens.
                                if (AppHelper2.getInstance().isSegmentEnabled(exchangeId1))
                                    AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,
                                            0, true, new AppHelper2.SessionCallback() {
                                                @Override
                                                public void onSuccess2() {
                                                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(getContext(), exchangeId1, token);
                                                    ((ScripSearchActivity) getActivity()).onScripSelected(scrip);
                                                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                                                }

                                                @Override
                                                public void onFailure() {
                                                }
                                            });
                                else
                                    new TradeDialogs(getActivity()).showSegmentActivationDialog(getActivity(), ExchangeSegment.FNO);
                            } else {
                                // Only the first space becomes a line break, so "ABC 28MAR 100CE"
                                // is shown as "ABC" above "28MAR 100CE".
                                tradeDialogs.showTradeActionList(new ArrayList<>(), symbol.replaceFirst(Pattern.quote(" "), "\n"), strikePriceInfo,
                                        (byte) -1, (byte) -2, true, true);

                                tradeDialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                                    @Override
                                    public void onItemSelected(ArrayList<StreamSettings> orderSegments, int position) {
                                        // strikePrice, segment and expiryTime here are the fields
                                        // read from the arguments. They are not taken from the
                                        // tapped strike.
                                        ScripSearchHelper.handleOptionClick(getActivity(), orderSegments, position, token,
                                                exchangeId1, (byte) -1, (byte) -2,
                                                strikePrice, segment, symbol, expiryTime, (byte) 3,
                                                "", strikePriceInfo, "DERIVATIVES", new ScripSearchHelper.ActionCallback() {
                                                    @Override
                                                    public void onDone() {
                                                    }
                                                });
                                    }
                                });
                            }

                        }
                    }
                });
    }

    public void fetchStrikeLtp() {
        // A SearchTask is created per fetch and reports back to this fragment through onResults.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            SearchTask asyncTaskSpotRates = new SearchTask(getActivity(), this);
            asyncTaskSpotRates.search(feedKey);

        } else {
            // Clears the in-flight flag when offline, so a later tick can try again instead of
            // waiting on a request that was never sent.
            SearchTask.isSearching = false;
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Drops everything up to the first space. "ABC 28MAR 100CE" becomes "28MAR 100CE", and a name
     * with no space is returned trimmed and whole.
     */
    public String extractExpiryText(String originalString) {
        originalString = originalString.trim();
        if (originalString.contains(" "))
            originalString = originalString.substring(originalString.indexOf(" "));
        return originalString.trim();
    }

    public void  resetLtpViews() {
        ltpView.setText("N/A");
        changeView.setText("N/A" + " (" + "N/A" + ")");
        // Both prices go to 0, so the first reply for a new strike is coloured against 0 rather
        // than against the previous strike's price.
        previousLtp = 0;
        currentLtp = 0;
        AppConfig.getInstance().applyChangeColor(getActivity(), ltpView, previousLtp, currentLtp);
        ScripSearchHelper.setChangeColor(getActivity(), changeView, null, 0, 0);
    }


    // Polls the LTP feed every second, rechecking every 100 ms while a request is still running
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the key check, so with an empty key the next ticks only wait
            // in 100 ms steps until something clears the flag.
            if (!SearchTask.isSearching) {
                SearchTask.isSearching = true;
                if (!feedKey.equals(""))
                    fetchStrikeLtp();
                handler.postDelayed(this, 1000);
            } else
                handler.postDelayed(this, 100);
        }
    };

    public void startRefresh() {
        // Pending ticks are removed before the direct run, so repeated calls keep a single chain
        // of the runnable queued. The first tick runs on the calling thread.
        stopRefresh();
        refreshRunnable.run();
    }

    public void stopRefresh() {
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onResults(List<MarketData> arrayListLtp) {
        try {
            // A reply can arrive after the fragment is detached, and the views and activity must
            // not be touched then.
            if (!isAdded())
                return;
            if (arrayListLtp.size() > 0)
                if (selectedToken == arrayListLtp.get(0).getToken()) {
                    // Keeps the old price so the price colour can reflect the move, for example 0
                    // then 102.5 on the first reply after a reset.
                    previousLtp = currentLtp;
                    currentLtp = arrayListLtp.get(0).getLastPrice();

                    ltpView.setText(arrayListLtp.get(0).formatLastPrice());
                    changeView.setText(arrayListLtp.get(0).formatChange() + " (" + arrayListLtp.get(0).formatChangePercent() + ")");

                    if (getActivity() != null) {
                        AppConfig.getInstance().applyChangeColor(getActivity(), ltpView, previousLtp, currentLtp);
                        ScripSearchHelper.setChangeColor(getActivity(), changeView, null, arrayListLtp.get(0).getPreviousClose(), currentLtp);
                    }

                }
        } catch (Exception ex) {
            // Any failure while applying a reply is logged and reported, and polling continues.
            ExceptionLogger.logException(ex);
            new ErrorReporter(getContext()).logException("asyncTaskCompleteLtpFeed()", "Error", ex, "StrikePriceFragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already replaced strikes by now, so this runs against the loaded list.
        int count = strikes.size();
        // With no strike price, the cell whose token matches the argument token becomes both the
        // starting and the selected cell, and the search stops at the first match.
        if (strikePrice == 0) {
            for (int i = 0; i < count; i++) {
                if (initialToken == strikes.get(i).getQuantity()) {
                    selectedPosition = i;
                    initialPosition = i;
                    selectedToken = strikes.get(i).getQuantity();
                    expiryView.setText(extractExpiryText(strikes.get(i).buildFullName()));
                    break;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                // This is an exact float comparison with no break, so if several premiums equal
                // strikePrice, the last one becomes the selection. The starting cell is still
                // found by token in the same pass.
                if (strikePrice == strikes.get(i).getPremium()) {
                    selectedPosition = i;
                    selectedToken = strikes.get(i).getQuantity();
                    expiryView.setText(extractExpiryText(strikes.get(i).buildFullName()));
                }
                if (initialToken == strikes.get(i).getQuantity())
                    initialPosition = i;
            }
        }

        strikeGrid.setSelection(selectedPosition);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created here, before onCreateView and onResume need it, on the thread
        // that runs onCreate.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_strike_price_selector, container, false);
        initViews(rootView);
        Bundle bundle = getArguments();
        try {
            // If getArguments() returns null, the exception is logged and the view is returned
            // without an adapter.
            if (bundle.containsKey("order")) {
                TradeRecord trade = (TradeRecord) bundle.getSerializable("order");

                // The search screens fill the record as: segment the exchange, lotSize the token,
                // remark the symbol, lastTradeTime the expiry, flags the option type, ratio the
                // strike.
                exchangeId = trade.segment;
                initialToken = trade.lotSize;
                String symbol = trade.remark;
                expiryTime = trade.lastTradeTime;
                segment = trade.flags;
                strikePrice = trade.ratio;

                symbolView.setText(symbol);

                // The strikes are loaded from the repository for this exchange, symbol, segment
                // and expiry.
                strikes = ScripRepository.getInstance().getStrikePrices2(getActivity(), exchangeId, symbol, segment, expiryTime) ;

                strikeAdapter = new StrikeAdapter();
                strikeGrid.setAdapter(strikeAdapter);

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the poll so the handler does not keep posting ticks after the fragment is gone.
        stopRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The poll is stopped only when a strike is selected, which is the same case in which
        // onResume restarts it.
        if (selectedPosition != -1)
            stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set and the feed rebuilt only when the fragment shown in frame_container is
        // this class.
        String tag = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass().getName();
        if (tag.equals(StrikePriceFragment.class.getName())) {
            getActivity().setTitle(getString(R.string.select_strike_price_activity));
            resetFeed();
        }
        // resetFeed may already have started the poll. startRefresh removes pending ticks first,
        // so this call does not add a second chain.
        if (selectedPosition != -1 && selectedToken != 0)
            startRefresh();

    }

    public class StrikeAdapter extends BaseAdapter {

        /**
         * The row's GradientDrawable is recoloured in place and returned. Theme 0 uses light
         * fills, and other themes use dark fills. The focused state only changes the fill, plus
         * the stroke on dark themes.
         */
        public Drawable styleBackground(View view, boolean focus) {

            GradientDrawable ltpDrawable = (GradientDrawable) view.getBackground();

            if (ThemeManager.currentTheme == 0) {
                if (focus) {
                    ltpDrawable.setColor(whiteSmokeColor);
                    ltpDrawable.setStroke(1, greyColor);
                } else {
                    ltpDrawable.setColor(Color.WHITE);
                    ltpDrawable.setStroke(1, greyColor);
                }
            } else {
                if (focus) {
                    ltpDrawable.setColor(blackRussianColor);
                    ltpDrawable.setStroke(1, blackRussianColor);
                } else {
                    ltpDrawable.setColor(Color.BLACK);
                    ltpDrawable.setStroke(1, greyColor);
                }
            }
            return ltpDrawable;
        }

        /**
         * The new index is stored in the fragment's selectedPosition, which getView compares
         * against, and the grid is redrawn.
         */
        public void selectPosition(int passedPos) {
            selectedPosition = passedPos;
            notifyDataSetChanged();
        }

        public int getCount() {
            return strikes.size();
        }

        public Object getItem(int i) {
            return strikes.get(i);
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * A cell view is inflated once and then reused through its holder. The background and font
         * are reset on every bind, so a recycled cell never keeps another cell's highlight.
         */
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {

            StrikeViewHolder strikeViewHolder ;

            if(convertView == null)
            {
                strikeViewHolder = new StrikeViewHolder() ;
                convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.strike_grid_items, viewGroup, false) ;

                strikeViewHolder.priceText = (CustomTextView) convertView.findViewById(R.id.txtStrikePrice) ;

                convertView.setTag(strikeViewHolder);

            }else
                strikeViewHolder = (StrikeViewHolder)convertView.getTag() ;

            strikeViewHolder.priceText.setText(strikes.get(position).getFormattedStrike());

                // The first block sets the background, font and text colour from the selection
                // state.
                if (selectedPosition == position) {

                    if (ThemeManager.currentTheme == 0)
                        strikeViewHolder.priceText.setTextColor(aluminumColor);
                    else
                        strikeViewHolder.priceText.setTextColor(Color.WHITE);

                    convertView.setBackground(styleBackground(convertView, true));

                    strikeViewHolder.priceText.setTextViewFont(getActivity(), 1);

                } else {
                    strikeViewHolder.priceText.setTextViewFont(getActivity(), 0);


                    strikeViewHolder.priceText.setTextColor(aluminumColor);
                    convertView.setBackground(styleBackground(convertView, false));
                }

                // The second block gives priority to the starting strike. Its text turns orange,
                // but it keeps the background and font set above, so a selected starting cell
                // looks focused with orange text.
                if (initialPosition == position) {
                    strikeViewHolder.priceText.setTextColor(orangeColor);
                } else if (selectedPosition == position) {

                    if (ThemeManager.currentTheme == 0)
                        strikeViewHolder.priceText.setTextColor(aluminumColor);
                    else
                        strikeViewHolder.priceText.setTextColor(Color.WHITE);

                    convertView.setBackground(styleBackground(convertView, true));

                    strikeViewHolder.priceText.setTextViewFont(getActivity(), 1);

                } else {

                    strikeViewHolder.priceText.setTextViewFont(getActivity(), 0);

                    strikeViewHolder.priceText.setTextColor(aluminumColor);
                    convertView.setBackground(styleBackground(convertView, false));
                }

            return convertView ;
        }

        public class StrikeViewHolder{

            CustomTextView priceText;

        }
    }
}
