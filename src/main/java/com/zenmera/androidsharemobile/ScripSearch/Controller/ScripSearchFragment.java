package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.codec.AppConfig;
import app.codec.ByteConverter;

import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.trading.ServiceUrls;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import market.RateRecord;
import quote2.MarketData;
import search.recent.FutureQuickListAdapter;
import search.recent.RecentSearchAdapter;
import settings.StreamSettings;
import trading.OrderInfo;
import trading.ScripQuote;
import trading.TradeRecord;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Serves as text watcher for the symbol box, as click listener for the arrows, year, strike and
 * report views, as SearchTask callback for feed results, and as ByteSelectionListener for
 * switching between futures, calls and puts.
 */
public class ScripSearchFragment extends Fragment implements TextWatcher, View.OnClickListener, SearchTask.SearchCallback, ScripSearchHelper.ByteSelectionListener {

    /**
     * Rebuilt by setupScripList for each options list; it feeds the strike-price drop-down, not
     * the main list.
     */
    DerivativesSearchAdapter derivativesAdapter;
    /**
     * Horizontal strip of expiry dates; its adapter is dateAdapter and its arrows are handled in
     * onClick.
     */
    RecyclerView longExpiryList;
    LinearLayout strikePriceContainer;
    LinearLayout listContainer;
    RelativeLayout scTagContainer;
    RelativeLayout spotPriceContainer;
    RelativeLayout expiryListContainer;
    LinearLayout longContainer;
    private TextView futureValue;
    private TextView selectedYearLabel;
    private ImageView clearTextButton;
    private ImageView clearYearButton;
    private DelayAutoCompleteTextView eqFilterText;
    private DelayAutoCompleteTextView strikePriceText;
    private ListView quickList;
    private ScripSearchAdapter scripAdapter;
    private RecentSearchAdapter recentAdapter;
    private FutureQuickListAdapter quickListAdapter;
    /**
     * Popup of recent searches anchored under the symbol box; loadRecentSearches gives it a fresh
     * RecentSearchAdapter each time.
     */
    private ListPopupWindow dropDownPopup;
    /**
     * When true, loadExpiries takes its year from selectedYearLabel; only the year picker sets it
     * and clearYearSelection clears it.
     */
    private boolean yearFilterActive;
    /**
     * Underlying symbol the lists are built for; an empty value makes refreshExpiry do nothing,
     * and onDestroyView empties it.
     */
    private String selectedSymbol = "";
    /**
     * Both feedUrl and subscribeTokens must be non-empty before refreshTask sends a request;
     * subscribeFeed sets them together.
     */
    private String feedUrl = "";
    private String subscribeTokens = "";
    /**
     * Starts on MX; loadRecentSearches reads a different set of recent-search keys for any other
     * exchange.
     */
    private int exchange = Exchanges.MX.getValue();
    /**
     * Token of the chosen symbol, taken from a repository lookup or a recent entry; the strike
     * opener puts it in TradeRecord.lotSize.
     */
    private int selectedToken = 0;
    private int optionType = OptionType.FUT.getValue();
    /**
     * Future token whose price fills futureValue; 0 means none, and subscribeFeed then leaves it
     * out of the URL.
     */
    private int futureToken = 0;
    /**
     * firstVisible and visibleCount describe the window of list rows to subscribe; runSearch sets
     * them to 0 and at most 5, and the list's scroll listener updates them afterwards.
     */
    private int visibleCount = -1;
    private int firstVisible = -1;
    /**
     * Remembers which type onByteSelected last applied (3 futures, 4 calls, 5 puts); the starting
     * 1 matches none, so the first selection always goes through.
     */
    private byte selectedOption = 1;
    /**
     * Screen density from onCreate, used to turn dp sizes into pixels.
     */
    private float density = 1;
    /**
     * Strike picked from the drop-down or read from rateRecords by refreshRates; used to find the
     * matching list row.
     */
    private float selectedStrike = 0;
    /**
     * previousLtp and lastLtp are the last two future prices, compared to colour futureValue; a
     * lastLtp of 0 makes refreshRates skip its lookup.
     */
    private float previousLtp = 0;
    private float lastLtp = 0;
    /**
     * Selected expiry time; 0 means none chosen, and loadExpiries then takes the first date it
     * finds.
     */
    private long expiryTime = 0;
    /**
     * Gate for live updates: subscribeFeed, onPause and onResume act only while it is true, and
     * setListVisible(false) clears it.
     */
    private boolean searchActive = false;
    private boolean pendingSearch = false;
    /**
     * True while the symbol box is empty; setupSpeechButton's button then starts voice input
     * instead of clearing the box.
     */
    private boolean speechMode = true;
    /**
     * Set before a new search so the next price for futureToken runs refreshRates once with a real
     * price.
     */
    private boolean pendingDepthRefresh = false;
    /**
     * speaking and spokenText mark a pick that followed voice input; both go into the analytics
     * event of a symbol pick.
     */
    private boolean speaking;
    private String spokenText = "";
    /**
     * Maps a key of exchange digits followed by token digits to the row index in scripItems, so
     * feed results find their row.
     */
    private SparseArray<Integer> positionIndex = new SparseArray<>(0);
    /**
     * Shared with recentAdapter, so refilling it in place changes what the popup shows.
     */
    private ArrayList<OrderInfo> recentItems = new ArrayList<>(0);
    /**
     * The list shown in quickList; FutureQuickListAdapter holds this same list, so it is always
     * refilled in place and never replaced.
     */
    private ArrayList<ScripQuote> scripItems = new ArrayList<>(0);
    /**
     * expiryTimes and expiryLabels are parallel: the label at an index is the formatted date of
     * the time at that index, and DateAdapter holds expiryLabels.
     */
    ArrayList<Long> expiryTimes = new ArrayList<>(0);
    ArrayList<String> expiryLabels = new ArrayList<>(0);
    /**
     * Records returned by getAtTheMoney2; the code reads the one at index 1 as the strike to
     * highlight or to send.
     */
    List<RateRecord> rateRecords = new ArrayList<>(0);
    /**
     * Created in onCreate and used only to post and remove refreshTask.
     */
    private Handler handler;
    /**
     * Set to null in onCreateView so loadExpiries builds a new adapter for the new RecyclerView.
     */
    private DateAdapter dateAdapter = null;
    // Polls the live feed while the search screen is in front.
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // While a search request is in flight this re-checks every 100 ms, otherwise every
            // 1000 ms. This method sets SearchTask.isSearching to true; runSearch, resetSearch,
            // onDestroyView and an offline startSearch are where this class clears it.
            if (!SearchTask.isSearching) {
                if (!feedUrl.equals("") && !subscribeTokens.equals("")) {
                    // The activity's title is compared case-insensitively with "search"; while
                    // another title shows, polling keeps ticking each second without sending a
                    // request.
                    if (getActivity() == null || !((BaseActivity) getActivity()).title.equalsIgnoreCase("search")) {
                        handler.postDelayed(refreshTask, 1000L);
                        return;
                    }

                    // The flag is set before startSearch so the 100 ms branch holds back the next
                    // request until this one finishes.
                    SearchTask.isSearching = true;
                    startSearch();
                }

                handler.postDelayed(refreshTask, 1000L);
            } else {
                handler.postDelayed(refreshTask, 100L);
            }

        }
    };

    /**
     * Drops the year filter and the chosen expiry, so the next loadExpiries falls back to the
     * first listed year and selects its first date.
     */
    private void clearYearSelection() {
        clearYearButton.setVisibility(View.GONE);
        selectedYearLabel.setText("");
        if (dateAdapter != null) {
            dateAdapter.setSelectedPosition(0);
        }
        yearFilterActive = false;
        expiryTime = 0L;
    }

    /**
     * Clears the in-flight flag first so polling for the new symbol is not blocked by an old
     * request. loadExpiries must run before refreshExpiry and loadScripList, since both use the
     * expiryTime it settles. Because resetPrice has just set lastLtp to 0, the refreshRates call
     * here only clears the highlight; the real strike lookup waits for the first future price in
     * onResults.
     */
    private void runSearch() {
        SearchTask.isSearching = false;
        resetPrice();
        loadExpiries();
        // Futures need no expiry strip or strike box, so the filter area is hidden.
        if (optionType == OptionType.FUT.getValue()) {
            setFilterVisible(false);
        } else if (ScripRepository.getInstance().isOptionsAvailable2(MyApplication.getInstance().context, exchange, selectedSymbol)) {
            scripItems.clear();
            setFilterVisible(true);
            refreshExpiry();
            refreshRates();
        } else {
            if (getActivity() != null) {
                DialogBoxes alertDialogs = new DialogBoxes(getActivity());
                alertDialogs.showSingleButtonAlert("Alert", "This Stock is not Available", "OK", true);
            }
            setFilterVisible(false);
        }

        // The row window is reset to the top, five rows or fewer: with 3 rows visibleCount becomes
        // 3, so buildSubscribeTokens does not read past the end.
        loadScripList();
        firstVisible = 0;
        visibleCount = 5;
        if (visibleCount > scripItems.size()) {
            visibleCount = scripItems.size();
        }

        pendingDepthRefresh = true;
        subscribeFeed();
    }

    /**
     * Does nothing while searchActive is false. Otherwise it rebuilds the token list for the
     * visible rows and the full feed URL, then restarts polling at once.
     */
    private void subscribeFeed() {
        if (searchActive) {
            subscribeTokens = buildSubscribeTokens();
            AppHelper2.getInstance();
            String bitValue;
            // Which FeedBit entry is used depends on AppHelper2.isNetworkAvailable.
            if (AppHelper2.isNetworkAvailable) {
                bitValue = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
            } else {
                bitValue = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
            }

            // The URL path gets the value ByteConverter.parseBinary returns for the bit string,
            // then the string's length, each followed by a slash.
            long feedBits = ByteConverter.parseBinary(bitValue);
            int length = bitValue.length();
            feedUrl = ServiceUrls.getLiveFeedUrl() + feedBits + "/" + length + "/";
            // The future goes first, as exchange digits then token digits and a comma, ahead of
            // the row tokens.
            if (futureToken != 0) {
                feedUrl = feedUrl + exchange + futureToken + ",";
            }

            feedUrl = feedUrl + subscribeTokens;
            // resumeFeed cancels any queued tick before running refreshTask, so only one chain of
            // posted ticks exists.
            resumeFeed();
        }

    }

    /**
     * Looks up the future for the current symbol and expiry so the price shown belongs to that
     * expiry, then resubscribes.
     */
    private void refreshExpiry() {
        if (!selectedSymbol.equals("")) {
            futureToken = ScripRepository.getInstance().getFutureToken(getActivity(), exchange, selectedSymbol, expiryTime);
            subscribeFeed();
        }

    }

    /**
     * Builds a comma-separated list of exchange-plus-token strings for rows firstVisible to
     * firstVisible + visibleCount - 1 and refills positionIndex for them. With exchange 2 and
     * tokens 4501 and 4502 the result is "24501,24502" and the keys are 24501 and 24502. Any
     * exception, such as a window past the list end or a key too large for an int, is logged and
     * gives "", which stops refreshTask from sending requests.
     */
    private String buildSubscribeTokens() {
        positionIndex.clear();

        try {
            if (scripItems.size() == 0) {
                return "";
            }

            StringBuilder builder = new StringBuilder();

            for (int index = 0; index < visibleCount; ++index) {
                ScripQuote quote = scripItems.get(firstVisible + index);
                int token = quote.scrip.getQuantity();
                // Rows with token 0 add nothing to the URL, but the line after the loop body still
                // indexes them.
                if (index > 0 && token != 0) {
                    builder.append(",");
                }

                if (token != 0) {
                    builder.append(exchange);
                    builder.append(token);
                }

                // Remembers the row of each subscribed key so feed updates can find it.
                positionIndex.put(Integer.valueOf("" + exchange + token), firstVisible + index);
            }

            return builder.toString();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            return "";
        }
    }

    /**
     * Looks up every view, wires all listeners and adapters, and creates dropDownPopup;
     * onCreateView calls it before any method that touches these views.
     */
    private void bindViews(View view) {
        LinearLayout container = (LinearLayout) view.findViewById(R.id.layoutContainer);
        eqFilterText = (DelayAutoCompleteTextView) view.findViewById(R.id.eqFilterText);
        strikePriceText = (DelayAutoCompleteTextView) view.findViewById(R.id.edtStrikePrice);
        longExpiryList = (RecyclerView) view.findViewById(R.id.longExpiryDatesList);
        expiryListContainer = (RelativeLayout) view.findViewById(R.id.expiryListContainer);
        listContainer = (LinearLayout) view.findViewById(R.id.listContainer);
        strikePriceContainer = (LinearLayout) view.findViewById(R.id.strikePriceContainer);
        ImageView advancedSearch = (ImageView) view.findViewById(R.id.imgStrikePriceOpener);
        spotPriceContainer = (RelativeLayout) view.findViewById(R.id.spotPriceContainer);
        futureValue = (TextView) view.findViewById(R.id.txtFutureValue);
        longContainer = (LinearLayout) view.findViewById(R.id.longContainer);
        selectedYearLabel = (TextView) view.findViewById(R.id.selectedYearLabel);
        clearYearButton = (ImageView) view.findViewById(R.id.clearSelectedYear);
        ImageView btnScrollLeft = (ImageView) view.findViewById(R.id.imgLeft);
        ImageView btnScrollRight = (ImageView) view.findViewById(R.id.imgRight);
        btnScrollLeft.setOnClickListener(ScripSearchFragment.this);
        btnScrollRight.setOnClickListener(ScripSearchFragment.this);
        clearTextButton = (ImageView) view.findViewById(R.id.clearText);
        quickList = (ListView) view.findViewById(R.id.quickList);
        scTagContainer = (RelativeLayout) view.findViewById(R.id.scTagContainer);
        longContainer.setOnClickListener(this);
        clearYearButton.setOnClickListener(this);
        advancedSearch.setOnClickListener(this);


        // The order-book and turnover links appear only for trading users, and never in selection
        // mode.
        if (UserSession.getInstance().loginType== UserSession.LoginType.TRADINGUSER){
            TextView orderBook=view.findViewById(R.id.txtOrderBook) ;
            TextView turnOverReport= view.findViewById(R.id.txtTurnOverReport);
            scTagContainer.setVisibility(View.VISIBLE);
            orderBook.setOnClickListener(this);
            turnOverReport.setOnClickListener(this);

        }else {
            scTagContainer.setVisibility(View.GONE);
        }


        if (((ScripSearchActivity) getActivity()).selectionMode) {
            scTagContainer.setVisibility(View.GONE);
        }


        // A tap on the background while the box is empty drops focus and the keyboard; returning
        // false lets the touch continue as usual.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && eqFilterText.getText().toString().length() == 0) {
                    eqFilterText.clearFocus();
                    ViewUtils2.hideKeyboard(getActivity());
                }

                return false;
            }
        });
        // Matches start after two characters, the same length below which the box's touch listener
        // shows recent searches instead.
        eqFilterText.setThreshold(2);
        scripAdapter = new ScripSearchAdapter(getActivity(), exchange);
        eqFilterText.addTextChangedListener(this);
        eqFilterText.setFocusableInTouchMode(true);
        eqFilterText.setDropDownVerticalOffset(1);
        eqFilterText.setFocusable(true);
        eqFilterText.setAdapter(scripAdapter);
        scripAdapter.setCountListener(new ScripSearchAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                // Above 7 results the drop-down is capped at 110 dp, rounded to the nearest pixel:
                // at density 2.0 that is 220.5 truncated to 220.
                if (count > 7) {
                    eqFilterText.setDropDownHeight((int) ((Float.valueOf(110F) * density) + 0.5F));
                } else {
                    eqFilterText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }

            }
        });
        // With fewer than 2 characters the recent-search popup opens. Otherwise the text is
        // cleared and the trimmed text appended, which runs the text-change handling again for the
        // same query.
        eqFilterText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                eqFilterText.setFocusableInTouchMode(true);
                eqFilterText.setFocusable(true);
                eqFilterText.setCursorVisible(true);
                String trim = eqFilterText.getText().toString().trim();
                if (trim.isEmpty() || trim.length() < 2) {
                    showSuggestions();
                } else {
                    eqFilterText.getText().clear();
                    eqFilterText.append(trim);
                }

                return false;
            }
        });
        // A symbol pick resets the year filter, runs a full search and shows the list. When online
        // and the repository reports no F&O scrips for the symbol, it is treated as a plain scrip:
        // its token is looked up, saved as a recent search with expiry 0 and opened at once.
        eqFilterText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                CashScripInfo scrip = (CashScripInfo) parent.getItemAtPosition(position);
                if (quickListAdapter != null) {
                    quickListAdapter.setSelectedPosition(-1);
                }

                // The lower-cased query, the picked code, the voice flag and text and the exchange
                // name go into the analytics event.
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getScripSearchData(scripAdapter.lastQuery.toLowerCase(), scrip.getScripCode(), speaking, spokenText, Exchanges.getExchangeString(exchange, false)));
                eqFilterText.getText().clear();
                eqFilterText.getText().append(scrip.getScripCode());
                selectedSymbol = scrip.getScripCode();
                pendingSearch = true;
                searchActive = true;
                clearYearSelection();
                runSearch();
                setListVisible(true);
                ViewUtils2.hideKeyboard(getActivity());
                if (NetworkUtils.isNetworkConnected(getActivity()) && !ScripRepository.getInstance().hasFnoScrips(getActivity().getApplicationContext(), exchange, selectedSymbol)) {
                    selectedToken = ScripRepository.getInstance().getScripCode2(getActivity().getApplicationContext(), exchange, selectedSymbol);

                    saveRecent(exchange, selectedSymbol, selectedToken, 0L, scrip.getSymbol());
                    openScripDetail(selectedToken, selectedSymbol, (short) exchange, 0.0F);
                }

                // Cleared after each pick so a later typed pick is not counted as voice input.
                speaking = false;
            }
        });
        // Stops parent views from taking over touch events, so the list scrolls by itself.
        quickList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // A row tap fills the strike box with the row's strike, opens the detail for the row's
        // token, marks the row and saves it as a recent search with its own expiry.
        quickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                DerivativesScripInfo scrip = (DerivativesScripInfo) scripItems.get(position).scrip;
                strikePriceText.setText("");
                strikePriceText.setText(scrip.getFormattedStrike());
                int quantity = scrip.getQuantity();//token
                String fullName = scrip.buildFullName();
                openScripDetail(quantity, fullName, (short) exchange, scrip.getPremium());
                eqFilterText.clearFocus();
                quickList.requestFocus();
                quickListAdapter.setSelectedPosition(position);
                saveRecent(exchange, selectedSymbol, quantity, scrip.getExpiryTime(), scrip.getSymbol());
            }
        });
        // Width is 250 dp rounded: at density 3 that is 750.5, truncated to 750.
        dropDownPopup = new ListPopupWindow(getActivity());
        dropDownPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_popup_background));
        dropDownPopup.setAnchorView(eqFilterText);
        dropDownPopup.setWidth((int) ((Float.valueOf(250F) * density) + 0.5F));
        // A recent pick restores symbol, token and expiry from the stored OrderInfo, whose fields
        // saveRecent filled as symbol, quantity for token, timestamp for expiry and status for the
        // display name. expiryTime is set before runSearch, so loadExpiries keeps it if that
        // expiry is still listed.
        dropDownPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (quickListAdapter != null) {
                    quickListAdapter.setSelectedPosition(-1);
                }

                strikePriceText.setText("");
                dropDownPopup.dismiss();
                searchActive = true;
                OrderInfo recentSearch = (OrderInfo) parent.getItemAtPosition(position);
                selectedSymbol = recentSearch.getSymbol();
                selectedToken = recentSearch.getQuantity();
                expiryTime = recentSearch.getTimestamp();
                eqFilterText.getText().clear();
                eqFilterText.getText().append(selectedSymbol);
                pendingSearch = true;
                runSearch();
                setListVisible(true);
                ViewUtils2.hideKeyboard(getActivity());
                // Entries saved without a display name fall back to the symbol.
                String fullName = recentSearch.getStatus();
                if (TextUtils.isEmpty(fullName)) {
                    fullName = selectedSymbol;
                }

                try {
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        // The strike comes from the scrip looked up by token; if the lookup or
                        // cast fails, the error is logged and the entry is still saved.
                        openScripDetail(selectedToken, fullName, (short) exchange, ((DerivativesScripInfo) ScripRepository.getInstance().getScripInfo2(getActivity(), exchange, selectedToken)).getPremium());
                    }
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }

                saveRecent(exchange, selectedSymbol, recentSearch.getQuantity(), recentSearch.getTimestamp(), recentSearch.getStatus());
            }
        });
        setupSpeechButton();
        // The filter area starts visible only when the fragment is not on futures.
        if (optionType == OptionType.FUT.getValue()) {
            setFilterVisible(false);
        } else {
            setFilterVisible(true);
        }

    }

    /**
     * Re-applies the screen after onByteSelected has changed optionType. An empty symbol box turns
     * off searchActive; a symbol is kept and searched again only if the repository lists the new
     * type for it.
     */
    private void applyOptionType() {
        String selectedName = "";
        if (eqFilterText != null) {
            selectedName = eqFilterText.getText().toString().trim();
        }

        if (selectedName.equalsIgnoreCase("")) {
            searchActive = false;
        }

        // Futures have no separate future price, so futureToken is reset to 0 and the report links
        // come back for trading users outside selection mode.
        if (optionType == OptionType.FUT.getValue()) {
            futureToken = 0;

            if (UserSession.getInstance().loginType== UserSession.LoginType.TRADINGUSER){
                scTagContainer.setVisibility(View.VISIBLE);
                }else {
                scTagContainer.setVisibility(View.GONE);
            }


            if (((ScripSearchActivity) getActivity()).selectionMode) {
                scTagContainer.setVisibility(View.GONE);
            }

            setFilterVisible(false);
            if (dateAdapter != null) {
                quickListAdapter.clearMatch();
                quickListAdapter.notifyDataSetChanged();
            }

            // With a symbol, the futures list is rebuilt only when futures exist for it; with
            // none, list and filter are hidden.
            if (!TextUtils.isEmpty(selectedName)) {
                if (ScripRepository.getInstance().isFutureAvailable2(getActivity(), exchange, selectedName)) {
                    runSearch();
                }
            } else {
                setListVisible(false);
                setFilterVisible(false);
            }

            loadRecentSearches(getActivity());
        } else {

            // An active search keeps its symbol and shows the filter only if options exist for it;
            // with no active search, selectDefaultScrip picks one.
            if (searchActive) {
                if (ScripRepository.getInstance().isOptionsAvailable2(getActivity(), exchange, selectedName)) {
                    setFilterVisible(true);
                } else {
                    setFilterVisible(false);
                }
            } else {
                selectDefaultScrip();
            }

            String currentQuery = eqFilterText.getText().toString().trim();
            // The report links are hidden for options, and the strike box is emptied since strikes
            // differ per type.
            scTagContainer.setVisibility(View.GONE);

            strikePriceText.setText("");
            if (!TextUtils.isEmpty(currentQuery)) {
                runSearch();
            } else {
                setListVisible(false);
                setFilterVisible(false);
            }

            loadRecentSearches(getActivity());
        }

        // Clears any row highlight left from the previous type.
        if (quickListAdapter != null) {
            quickListAdapter.setSelectedPosition(-1);
        }

    }

    /**
     * Launches the voice intent with request code 1001, which onActivityResult checks. speaking is
     * set before the launch so the next pick is tagged as voice input; a device without a voice
     * activity gets a toast.
     */
    private void startSpeech() {
        Intent voiceIntent = ScripSearchHelper.getInstance().createSpeechIntent();

        try {
            speaking = true;
            startActivityForResult(voiceIntent, 1001);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(getActivity(), this.getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        } catch (Exception exception) {
            Toast.makeText(getActivity(), "Not Match", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Futures are every listed expiry of the symbol. Options are fetched for the current expiryTime.
     * scripItems is refilled in place because the list adapter holds this same list.
     */
    private void loadScripList() {
        List scripList;
        if (optionType == OptionType.FUT.getValue()) {
            scripList = ScripRepository.getInstance().getFutureScrips(getActivity(), exchange, selectedSymbol);
        } else {
            scripList = ScripRepository.getInstance().getOptions(getActivity(), exchange, selectedSymbol, optionType, expiryTime);
        }

        scripItems.clear();
        Iterator iterator = scripList.iterator();

        while (iterator.hasNext()) {
            IScrip scrip = (IScrip) iterator.next();
            scripItems.add(new ScripQuote(scrip));
        }

        // The list is made visible every time it is refilled; setupScripList then creates the
        // adapter on first use or notifies it.
        if (quickList != null) {
            quickList.setVisibility(View.VISIBLE);
        }

        setupScripList(scripItems);
    }

    /**
     * Used when switching to options with no symbol chosen: the MX exchange defaults to one symbol
     * and any other exchange to another. The box is made non-focusable so no keyboard appears; its
     * touch listener turns focus back on.
     */
    private void selectDefaultScrip() {
        if (exchange == Exchanges.MX.getValue()) {
            selectedSymbol = "GOLD";
        } else {
            selectedSymbol = "SYBEANIDR";
        }

        if (ScripRepository.getInstance().isOptionsAvailable2(getActivity(), exchange, selectedSymbol)) {
            eqFilterText.setText("");
            eqFilterText.append(selectedSymbol);
            eqFilterText.setFocusable(false);
            quickList.requestFocus();
            pendingSearch = true;
            searchActive = true;
            clearYearSelection();
            runSearch();
            loadRecentSearches(getActivity());
        } else {
            setListVisible(false);
            setFilterVisible(false);
        }

    }

    /**
     * Only options use expiries. With the year filter the dates come from the year in
     * selectedYearLabel; otherwise from the first year the repository returns, or year 0 when it
     * returns none.
     */
    private void loadExpiries() {
        expiryTimes.clear();
        expiryLabels.clear();
        if (optionType != OptionType.FUT.getValue()) {
            if (yearFilterActive) {
                expiryTimes.addAll(ScripRepository.getInstance().getExpiryDates(getActivity(), exchange, selectedSymbol, optionType, Integer.parseInt(selectedYearLabel.getText().toString())));
            } else {
                List maturityYears = ScripRepository.getInstance().getExpiryYears(getActivity(), exchange, selectedSymbol, optionType);
                if (maturityYears.size() == 0) {
                    expiryTimes.addAll(ScripRepository.getInstance().getExpiryDates(getActivity(), exchange, selectedSymbol, optionType, 0));
                } else {
                    expiryTimes.addAll(ScripRepository.getInstance().getExpiryDates(getContext(), exchange, selectedSymbol, optionType, ((Integer) maturityYears.get(0)).intValue()));
                }
            }

            // expiryTime becomes the first date when unset or when the old one is not listed; only
            // the second case resets the strip's highlight.
            if (expiryTimes.size() > 0) {
                if (expiryTime == 0L) {
                    expiryTime = expiryTimes.get(0).longValue();
                } else if (!expiryTimes.contains(expiryTime)) {
                    expiryTime = expiryTimes.get(0).longValue();
                    if (dateAdapter != null) {
                        dateAdapter.setSelectedPosition(0);
                    }
                }

                Iterator iterator = expiryTimes.iterator();

                while (iterator.hasNext()) {
                    long time = (Long) iterator.next();
                    // Each label is the day over the month name on a second line.
                    expiryLabels.add(AppHelper2.getInstance().formatDate(time, "dd\nMMM"));
                }

                // The strip's minimum width is 85 dp for one date, 142 dp for two and 202 dp for
                // three or more. These casts truncate without a rounding term: three dates at
                // density 2.75 give 555.5, cut to 555 px.
                if (expiryTimes.size() < 3) {
                    if (expiryTimes.size() == 2) {
                        listContainer.setMinimumWidth((int) (Float.valueOf(142F) * density));
                    } else if (expiryTimes.size() == 1) {
                        listContainer.setMinimumWidth((int) (Float.valueOf(85F) * density));
                    }
                } else {
                    listContainer.setMinimumWidth((int) (Float.valueOf(202F) * density));
                }

                // The adapter is built once per view; later calls only notify it, since it holds
                // expiryLabels itself.
                if (dateAdapter == null) {
                    dateAdapter = new DateAdapter(getActivity(), expiryLabels);
                    longExpiryList.setAdapter(dateAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    longExpiryList.setLayoutManager(linearLayoutManager);
                    // A date tap sets expiryTime from the parallel list and reruns the search for
                    // that expiry.
                    longExpiryList.addOnItemTouchListener(new DateAdapter.DateTouchListener(getActivity(), new DateAdapter.DateClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dateAdapter.setSelectedPosition(position);
                            expiryTime = expiryTimes.get(position);
                            pendingDepthRefresh = true;
                            runSearch();
                            strikePriceText.setText("");
                        }
                    }));
                } else {
                    // A new date list is shown from its start.
                    longExpiryList.scrollToPosition(0);
                    dateAdapter.notifyDataSetChanged();
                }
            } else if (dateAdapter != null) {
                dateAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Maps helper codes to types: 3 is calls, 4 puts, 6 futures. 5 is ignored entirely; any other
     * code only reloads recent searches. Picking the type already applied returns early, after the
     * recents reload.
     */
    @Override
    public void onByteSelected(byte selected) {
        if (selected != 5) {
            loadRecentSearches(getActivity());
            switch (selected) {

                case 3: {
                    if (selectedOption == 4) {
                        return;
                    }
                    optionType = OptionType.CE.getValue();
                    selectedOption = 4;
                    applyOptionType();
                    break;
                }

                case 4: {
                    if (selectedOption == 5) {
                        return;
                    }
                    optionType = OptionType.PE.getValue();
                    selectedOption = 5;
                    applyOptionType();
                    break;
                }

                case 6: {
                    if (selectedOption == 3) {
                        return;
                    }
                    optionType = OptionType.FUT.getValue();
                    selectedOption = 3;
                    applyOptionType();
                    break;
                }
            }
        }

    }

    /**
     * Feed results for one request. The guard drops results that arrive after the fragment is
     * detached. A result for futureToken updates the top price; any other result updates the row
     * positionIndex maps its key to.
     */
    @Override
    public void onResults(List<MarketData> marketData) {
        try {
            if (!this.isAdded()) {
                return;
            }

            if (marketData.size() > 0) {
                for (MarketData data : marketData) {
                    int token = data.getToken();
                    if (token == futureToken) {
                        previousLtp = lastLtp;
                        lastLtp = data.getLastPrice();
                        // Only the first future price after a search runs refreshRates, so the
                        // strike lookup uses a real price without repeating on each tick.
                        if (pendingDepthRefresh) {
                            pendingDepthRefresh = false;
                            refreshRates();
                        }

                        futureValue.setText(data.formatLastPrice());
                        AppConfig.getInstance().applyChangeColor(getActivity(), futureValue, previousLtp, lastLtp);
                        continue;
                    }

                    // The result's key joins getPrecision() and token as decimal digits, the same
                    // way buildSubscribeTokens joins exchange and token, and the row is updated
                    // only if the index is still inside scripItems.
                    if (positionIndex.get(Integer.valueOf("" + data.getPrecision() + token)) != null) {
                        int listPosition = positionIndex.get(Integer.valueOf("" + data.getPrecision() + token)).intValue();
                        if (scripItems.size() > listPosition && scripItems.size() != 0) {
                            ScripQuote rowQuote = scripItems.get(listPosition);
                            // The old changePercent and volume are copied into openInterest and
                            // turnover before being overwritten with the new last price and
                            // previous close.
                            rowQuote.openInterest = rowQuote.changePercent;
                            rowQuote.turnover = rowQuote.volume;
                            rowQuote.displayName = data.formatLastPrice();
                            rowQuote.note = data.formatChangePercent();
                            rowQuote.changePercent = data.getLastPrice();
                            rowQuote.volume = data.getPreviousClose();
                        }
                    }
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(getActivity()).logException("asyncTaskCompleteLtpFeed()", "Error", exception, "ScripSearchFragment");
        } finally {
            // Runs after success or failure so the list redraws whatever rows were changed.
            if (quickListAdapter != null) {
                quickListAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Each tick makes a new SearchTask for the current feedUrl. Without a connection the flag is
     * cleared so polling can try again, and a no-network alert is shown.
     */
    public void startSearch() {
        if (NetworkUtils.isNetworkConnected(this.getActivity())) {
            LogHelper.logError("abc", "URL:::::" + this.feedUrl);
            new SearchTask(this.getActivity(), this).search(this.feedUrl);
        } else {
            SearchTask.isSearching = false;
            TradeDialogs.showNoNetworkAlert(this.getActivity());
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Emptying the box runs onTextChanged, which puts the button back in voice mode. Polling stops
     * and searchActive is cleared, but selectedSymbol and the list are left as they are.
     */
    public void clearSearch() {
        if (eqFilterText != null) {
            eqFilterText.setText("");
        }

        cancelRefresh();
        searchActive = false;
        pendingSearch = true;
    }

    /**
     * One button does two jobs: while the box is empty it starts voice input, otherwise it clears
     * the search. onTextChanged switches its icon.
     */
    public void setupSpeechButton() {
        ScripSearchHelper.getInstance().updateStarIcon(speechMode, clearTextButton);
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechMode) {
                    startSpeech();
                } else {
                    clearSearch();
                }

            }
        });
    }

    /**
     * In selection mode, an enabled segment passes a two-factor session check and then hands the
     * scrip looked up by token to the activity; a disabled segment gets the activation dialog.
     * Otherwise, in market-watch mode the scrip is added to a market watch; if not, a trade dialog
     * opens for the row whose token matches, or for a repository lookup when the list is empty.
     */
    public void openScripDetail(final int token, final String name, final short exchangeCode, final float strike) {
        if (((ScripSearchActivity) getActivity()).selectionMode) {
            if (AppHelper2.getInstance().isSegmentEnabled(exchangeCode)) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        IScrip scrip = ScripRepository.getInstance().getScripInfo2(getContext(), exchangeCode, token);
                        ((ScripSearchActivity)getActivity()).onScripSelected(scrip);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            } else {
                new TradeDialogs(getActivity()).showSegmentActivationDialog(getActivity(), ExchangeSegment.FNO);
            }

        } else {
            if (!ScripRepository.getInstance().marketWatchMode) {
                // Linear search for the first row whose token equals token; -1 when none matches.
                int inputIndex = 0;
                while (true) {
                    if (inputIndex >= scripItems.size()) {
                        inputIndex = -1;
                        break;
                    }
                    if (scripItems.get(inputIndex).scrip.getQuantity() == token) {
                        break;
                    }
                    inputIndex++;
                }

                // A non-empty list with no matching row opens nothing.
                if (scripItems.size() <= 0 || inputIndex != -1) {
                    eqFilterText.clearFocus();
                    quickList.requestFocus();
                    TradeDialogs tradeDialog = new TradeDialogs(this.getActivity());
                    IScrip inputScrip;
                    if (scripItems.size() == 0) {
                        inputScrip = ScripRepository.getInstance().getScripInfo2(this.getActivity(), exchangeCode, token);
                    } else {
                        inputScrip = (scripItems.get(inputIndex)).scrip;
                    }

                    // Pattern.quote is needed because replaceFirst takes a regular expression;
                    // "GOLD FUT" is shown as GOLD and FUT on two lines.
                    tradeDialog.showTradeActionList(
                            new ArrayList<StreamSettings>(), name.replaceFirst(Pattern.quote(" "), "\n"),
                                inputScrip, (byte) -1, (byte) -2, true, true);
                    final IScrip finalInputScrip = inputScrip;
                    tradeDialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                        @Override
                        public void onItemSelected(ArrayList<StreamSettings> dialog, int priceType) {
                            // The chosen action is carried out with the token, strike, option
                            // type, expiry and the search log; when it is done, polling stops.
                            ScripSearchHelper.handleOptionClick(getActivity(), dialog, priceType, token,
                                    exchangeCode, (byte) -1, (byte) -2, strike,
                                        (short) optionType, name, expiryTime,
                                            (byte) 5, scripAdapter.getSearchLog().toString(), finalInputScrip, "COMMODITY",
                                                    new ScripSearchHelper.ActionCallback() {
                                                        @Override
                                                        public void onDone() {
                                                            cancelRefresh();
                                                        }
                                                    });
                        }
                    });
                }
            } else {
                ScripSearchHelper.createMarketWatch(getActivity(), exchangeCode, token, new ScripSearchHelper.ActionCallback() {
                    @Override
                    public void onDone() {
                        // After a market-watch add the box is emptied, list and filter are hidden
                        // and polling stops.
                        eqFilterText.getText().clear();
                        setListVisible(false);
                        setFilterVisible(false);
                        cancelRefresh();
                    }
                });
            }
        }


    }

    /**
     * Reloads recentItems from the stored list for this exchange and option type and puts a new
     * adapter on the popup. A null context does nothing. The MX exchange reads one set of three
     * keys; every other exchange reads the second set.
     */
    public void loadRecentSearches(Context context) {
        if (context == null) {
            return;
        }

        recentItems.clear();
        if (exchange == Exchanges.MX.getValue()) {
            if (optionType == OptionType.FUT.getValue()) {
                recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_MCX_FUT", false));
            } else if (optionType == OptionType.CE.getValue()) {
                recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_MCX_CALL", false));
            } else if (optionType == OptionType.PE.getValue()) {
                recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_MCX_PUT", false));
            }
        } else if (optionType == OptionType.FUT.getValue()) {
            recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_NCDEX_FUT", false));
        } else if (optionType == OptionType.CE.getValue()) {
            recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_NCDEX_CALL", false));
        } else if (optionType == OptionType.PE.getValue()) {
            recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context.getApplicationContext(), "COM_NCDEX_PUT", false));
        }

        recentAdapter = new RecentSearchAdapter(context, recentItems, exchange);
        dropDownPopup.setAdapter(recentAdapter);
    }

    /**
     * Resets the screen when this fragment becomes the active one. quickListAdapter is dropped so
     * setupScripList builds a new one; clearSearch leaves selectedSymbol unchanged, so the list is
     * refilled for it. Nothing happens when not attached.
     */
    public void resetSearch(Context context) {
        if (isAdded()) {
            ScripSearchActivity.setActiveFragment(this);
            loadRecentSearches(context);
            quickListAdapter = null;
            SearchTask.isSearching = false;
            clearSearch();
            loadScripList();
            setListVisible(true);
            setFilterVisible(false);
        }
    }

    /**
     * Shows "00.00" and sets both prices to 0, so the colour is applied with no change and
     * refreshRates skips its lookup until a feed price arrives.
     */
    public void resetPrice() {
        futureValue.setText("00.00");
        lastLtp = 0.0F;
        previousLtp = 0.0F;
        AppConfig.getInstance().applyChangeColor(getActivity(), futureValue, previousLtp, lastLtp);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first recognised phrase is appended to the box, not put in place of
        // its text.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // The key is the value of RecognizerIntent.EXTRA_RESULTS; the phrase is appended,
            // which runs onTextChanged and switches the button to clear mode.
            ArrayList results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            if (results != null && results.size() > 0) {
                eqFilterText.append((CharSequence) results.get(0));
                spokenText = (String) results.get(0);
                eqFilterText.requestFocus();
            }
        }

    }

    /**
     * Routes the listener views set up in bindViews: report links, strip arrows, the year clear
     * and picker, and the strike opener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtOrderBook){
            // Both report links open page 4 on the MX exchange, with different titles.
            ScripSearchHelper.openScripPage(getActivity(), 4,"Order Book", Exchanges.MX.getValue(),false,null);
        }else if (v.getId() == R.id.txtTurnOverReport){
            ScripSearchHelper.openScripPage(getActivity(), 4,"Net Position / Turnover", Exchanges.MX.getValue(),false,null);
        }
        else if (v.getId() == R.id.imgLeft) {
            LinearLayoutManager layout = (LinearLayoutManager) longExpiryList.getLayoutManager();
            if (layout == null) {
                return;
            }

            // The left arrow moves one date back: first visible 3 scrolls to 2, and 0 stays at 0.
            int first = layout.findFirstVisibleItemPosition();
            int previous = first - 1;
            if (previous >= 0) {
                layout.scrollToPosition(previous);
            } else if (first == 0) {
                layout.scrollToPosition(first);
            }
        } else if (v.getId() == R.id.imgRight) {
            LinearLayoutManager layout = (LinearLayoutManager) longExpiryList.getLayoutManager();
            if (layout == null) {
                return;
            }

            // The right arrow scrolls to one past the last visible date, as long as that is not
            // beyond the label count.
            int next = layout.findLastVisibleItemPosition() + 1;
            if (next <= expiryLabels.size()) {
                longExpiryList.smoothScrollToPosition(next);
            }
        } else if (v.getId() == R.id.clearSelectedYear) {
            // Dropping the year filter reruns the search, which goes back to the first listed
            // year's dates.
            clearYearSelection();
            runSearch();
        } else if (v.getId() == R.id.longContainer) {
            // The picker spans the first to the last year the repository lists and starts on the
            // shown year, or 0 when none is shown. A picked year resets expiryTime to 0 so
            // loadExpiries selects that year's first date; -1 means nothing was picked.
            List years = ScripRepository.getInstance().getExpiryYears(getActivity(), exchange, selectedSymbol, optionType);
            if (years.size() > 0) {
                int selectedYear = TextUtils.isEmpty(selectedYearLabel.getText().toString()) ? 0
                        : Integer.parseInt(selectedYearLabel.getText().toString());
                (new TradeDialogs(getActivity())).showYearPicker(getActivity(), (Integer) years.get(0),
                        (Integer) years.get(years.size() - 1), selectedYear, new TradeDialogs.ValuePickerListener() {
                            @Override
                            public void onValuePicked(int year) {
                                if (year != -1) {
                                    strikePriceText.setText("");
                                    dateAdapter.setSelectedPosition(0);
                                    expiryTime = 0L;
                                    quickListAdapter.setSelectedPosition(-1);
                                    yearFilterActive = true;
                                    selectedYearLabel.setText("" + year);
                                    clearYearButton.setVisibility(View.VISIBLE);
                                    strikePriceText.setText("");
                                    runSearch();
                                }

                            }
                        });
            }
        } else if (v.getId() == R.id.imgStrikePriceOpener) {
            // A typed strike must exactly equal some row's premium, or an error is shown and
            // nothing is sent. With an empty box, the rateText of rateRecords at index 1 is used,
            // or "0.00" when there are no records.
            String strikeText = strikePriceText.getText().toString().trim();
            if (!TextUtils.isEmpty(strikeText)) {
                float strike = Float.parseFloat(strikeText);
                boolean found = false;
                for (ScripQuote quote : scripItems) {
                    if (((DerivativesScripInfo) quote.scrip).getPremium() == strike) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    (new TradeDialogs(getActivity())).showAlertDialog(
                            getActivity(), "Error!!!", getActivity().getString(R.string.enter_valid_strike_price), "OK", false);
                    return;
                }
            } else {
                if (rateRecords != null && rateRecords.size() != 0) {
                    strikeText = String.valueOf((rateRecords.get(1)).rateText);
                } else {
                    strikeText = "0.00";
                }
            }

            // With no rows nothing is sent; otherwise a TradeRecord carries exchange, symbol,
            // token, type, expiry, strike and the record's precision as tick size, and polling
            // stops before the listener receives it.
            if (scripItems.size() == 0) {
                (new TradeDialogs(getActivity())).showAlertDialog(getActivity(),
                        "Error!!!", getActivity().getString(R.string.enter_valid_scrip), "OK", false);
            } else {
                TradeRecord record = new TradeRecord();
                record.segment = exchange;
                record.remark = selectedSymbol;
                record.lotSize = selectedToken;
                record.flags = (short) optionType;
                record.lastTradeTime = expiryTime;
                record.ratio = Float.parseFloat(strikeText);
                if (rateRecords != null && rateRecords.size() != 0) {
                    record.tickSize = (rateRecords.get(1)).precision;
                } else {
                    record.tickSize = 0;
                }

                if (ScripSearchHelper.listener != null) {
                    cancelRefresh();
                    ScripSearchHelper.listener.onScripSelected(record);
                }
            }
        }

    }

    /**
     * The handler is made here, on the thread that creates the fragment, so refreshTask runs on
     * that same thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        density = getResources().getDisplayMetrics().density;
        handler = new Handler();
    }

    /**
     * Inflates the layout and binds the views on each new view. Nulling dateAdapter makes
     * loadExpiries attach a fresh adapter to the new strip.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ThemeManager.applyTheme(getActivity());
        View view = inflater.inflate(R.layout.activity_scrip_search_com, container, false);
        dateAdapter = null;
        dropDownPopup = new ListPopupWindow(getActivity());
        bindViews(view);
        return view;
    }

    /**
     * Stops polling, leaves market-watch mode, closes keyboard and popup, and clears the symbol
     * and the in-flight flag, so a later view starts without a pending request.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancelRefresh();
        if (ScripRepository.getInstance().marketWatchMode) {
            ScripRepository.getInstance().marketWatchMode = false;
        }

        ViewUtils2.hideKeyboard(getActivity());
        if (dropDownPopup != null) {
            dropDownPopup.dismiss();
        }

        selectedSymbol = "";
        SearchTask.isSearching = false;
    }

    /**
     * onPause and onResume stop and restart polling only while a search is active.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (searchActive) {
            cancelRefresh();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchActive) {
            resumeFeed();
        }

    }

    /**
     * Any edit closes the recent-search popup. An empty box sets pendingSearch and voice mode, any
     * text clears both, and the button icon is updated to match.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        try {
            if (dropDownPopup != null && dropDownPopup.isShowing()) {
                dropDownPopup.dismiss();
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }

        if (eqFilterText.getText().toString().trim().length() == 0) {
            pendingSearch = true;
            speechMode = true;
        } else {
            pendingSearch = false;
            speechMode = false;
        }

        ScripSearchHelper.getInstance().updateStarIcon(speechMode, clearTextButton);
        if (eqFilterText.getText().toString().trim().length() >= 2) {
            try {
                if (dropDownPopup != null) {
                    dropDownPopup.dismiss();
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
            }
        }

    }

    /**
     * Asks the repository for records around the future price rounded to a whole number (5123.6
     * becomes 5124). With none, the highlight is cleared; with some, the strike at index 1 is
     * highlighted and scrolled to, then searchActive is turned on and the feed resubscribed.
     */
    public void refreshRates() {
        if (rateRecords != null) {
            rateRecords.clear();
        }

        if (!(lastLtp == 0.0f)) {
            rateRecords = ScripRepository.getInstance().getAtTheMoney2(getActivity(), exchange, selectedSymbol, optionType, expiryTime, Math.round(lastLtp));
        }

        if (rateRecords == null || rateRecords.size() <= 0) {
            if (quickListAdapter != null) {
                quickListAdapter.clearMatch();
            }

        } else {
            int position;
            try {
                float rate = (rateRecords.get(1)).rate;
                selectedStrike = rate;
                if (quickListAdapter != null && quickList != null) {
                    position = quickListAdapter.highlightPosition(rate);
                    // The list has no row for that strike, so the method returns before turning on
                    // the feed.
                    if (position == -1) {
                        return;
                    }

                    quickListAdapter.notifyDataSetChanged();
                    // Puts the row a little above the middle: for a 1000 px list the offset is 500
                    // - 100 = 400 px from the top.
                    quickList.smoothScrollToPositionFromTop(position, quickList.getHeight() / 2 - quickList.getHeight() / 5 / 2);
                }
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
            }

            searchActive = true;
            subscribeFeed();
        }
    }

    /**
     * Hiding the list also turns off searchActive, so subscribeFeed, onPause and onResume stop
     * managing the feed.
     */
    public void setListVisible(boolean show) {
        if (show) {
            quickList.setVisibility(View.VISIBLE);
        } else {
            searchActive = false;
            quickList.setVisibility(View.GONE);
        }

    }

    /**
     * Shows or hides the expiry strip, strike box and future-price row together.
     */
    public void setFilterVisible(boolean show) {
        if (show) {
            expiryListContainer.setVisibility(View.VISIBLE);
            strikePriceContainer.setVisibility(View.VISIBLE);
            spotPriceContainer.setVisibility(View.VISIBLE);
        } else {
            expiryListContainer.setVisibility(View.GONE);
            strikePriceContainer.setVisibility(View.GONE);
            spotPriceContainer.setVisibility(View.GONE);
        }

    }

    public void showSuggestions() {
        try {
            // Up to 3 recent entries use WRAP_CONTENT; more are shown in a popup 3 rows high
            // that scrolls.
            if (recentItems.size() <= 3) {
                dropDownPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // With a row height of 56 px the popup is 168.5, truncated to 168 px.
                dropDownPopup.setHeight((int) ((Float.valueOf(getResources().getDimension(R.dimen.search_item_height)) * 3F) + 0.5F));
            }

            dropDownPopup.show();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }

    }

    /**
     * Cancels first so a direct run does not leave a second chain of ticks queued; the first tick
     * runs right away on the calling thread.
     */
    public void resumeFeed() {
        cancelRefresh();
        refreshTask.run();
    }

    public void cancelRefresh() {
        if (handler != null && refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }

    }

    /**
     * Saves a pick into the recent list for the current exchange and option type. OrderInfo fields
     * are reused: orderId holds the exchange, symbol the underlying, status the display name,
     * quantity the token and timestamp the expiry, which the popup click reads back. With no name
     * and F&O scrips present, the name is the symbol of the scrip looked up by token. Exchanges
     * other than MX and NX are not saved.
     */
    public void saveRecent(int exchange, String symbol, int token, long timestamp, String name) {
        OrderInfo order = new OrderInfo();
        String displayName = symbol;

        try {
            order.setOrderId(exchange);
            order.setSymbol(symbol);
            if (TextUtils.isEmpty(name)) {
                if (ScripRepository.getInstance().hasFnoScrips(getActivity().getApplicationContext(), exchange, symbol)) {
                    displayName = ScripRepository.getInstance().getScripInfo2(getActivity(), exchange, token).getSymbol();
                }
            } else {
                displayName = name;
            }

            order.setStatus(displayName);
            order.setQuantity(token);
            order.setTimestamp(timestamp);
            // Creates the adapter if loadRecentSearches has not run yet, so addRecent has a
            // target.
            if (recentAdapter == null) {
                recentAdapter = new RecentSearchAdapter(getContext(), recentItems, exchange);
                if (dropDownPopup != null) {
                    dropDownPopup.setAdapter(recentAdapter);
                }
            }

            if (exchange == Exchanges.MX.getValue()) {
                if (optionType == OptionType.FUT.getValue()) {
                    recentAdapter.addRecent(order, "COM_MCX_FUT", getContext());
                } else if (optionType == OptionType.CE.getValue()) {
                    recentAdapter.addRecent(order, "COM_MCX_CALL", getContext());
                } else if (optionType == OptionType.PE.getValue()) {
                    recentAdapter.addRecent(order, "COM_MCX_PUT", getContext());
                }
            } else if (exchange == Exchanges.NX.getValue()) {
                if (optionType == OptionType.FUT.getValue()) {
                    recentAdapter.addRecent(order, "COM_NCDEX_FUT", getContext());
                } else if (optionType == OptionType.CE.getValue()) {
                    recentAdapter.addRecent(order, "COM_NCDEX_CALL", getContext());
                } else if (optionType == OptionType.PE.getValue()) {
                    recentAdapter.addRecent(order, "COM_NCDEX_PUT", getContext());
                }
            }
        } catch (Exception exception) {
            new ErrorReporter(getActivity()).logException("saveToSharedPreferance()", "Error", exception, "ScripSearchFragment");
        }
    }

    /**
     * Binds items to quickList and sets up the strike drop-down for options. The list adapter is
     * created once and notified later, since it holds the same list; on futures a refresh also
     * clears the highlight and scrolls to the top.
     */
    public void setupScripList(final ArrayList<ScripQuote> items) {
        try {
            if (quickListAdapter == null) {
                quickListAdapter = new FutureQuickListAdapter(getActivity(), items);
                if (quickList != null) {
                    quickList.setAdapter(quickListAdapter);
                }
            } else {
                if (optionType == OptionType.FUT.getValue()) {
                    quickListAdapter.clearMatch();
                    quickList.smoothScrollToPositionFromTop(0, 0);
                }

                this.quickListAdapter.notifyDataSetChanged();
            }

            // The scroll listener is replaced on each call; it records the visible window and
            // resubscribes once scrolling stops, so prices follow the rows on screen.
            quickList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    firstVisible = firstVisibleItem;
                    visibleCount = visibleItemCount;
                }

                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        subscribeFeed();
                    }

                }
            });
            if (optionType != OptionType.FUT.getValue()) {
                ArrayList derivatives = new ArrayList();
                Iterator scrips = items.iterator();

                while (scrips.hasNext()) {
                    ScripQuote quote = (ScripQuote) scrips.next();
                    derivatives.add((DerivativesScripInfo) quote.scrip);
                }

                // The strike drop-down gets its own copy of the options; above 7 matches it is
                // capped at 100 dp (150 px at density 1.5), otherwise -2, the value of
                // WRAP_CONTENT.
                derivativesAdapter = new DerivativesSearchAdapter(new ArrayList(derivatives), new DerivativesSearchAdapter.ResultCountListener() {
                    @Override
                    public void onCountChanged(int count) {
                        if (count > 7) {
                            strikePriceText.setDropDownHeight((int) ((Float.valueOf(100F) * density) + 0.5F));
                        } else {
                            strikePriceText.setDropDownHeight(-2);
                        }

                    }
                });
                // A strike pick opens the detail for that option, then marks and scrolls to the
                // first row whose strikePrice equals it, with a 10 ms scroll.
                strikePriceText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long i) {
                        DerivativesScripInfo scrip = (DerivativesScripInfo) parent.getItemAtPosition(position);
                        strikePriceText.getText().clear();
                        selectedStrike = scrip.getPremium();
                        strikePriceText.getText().append(scrip.getFormattedStrike());
                        openScripDetail(scrip.getQuantity(), scrip.buildFullName(), (short) exchange, selectedStrike);

                        for (int index = 0; index < items.size(); ++index) {
                            if (selectedStrike == (((DerivativesScripInfo) (items.get(index)).scrip)).strikePrice) {
                                quickListAdapter.setSelectedPosition(index);
                                quickList.smoothScrollToPositionFromTop(index, 0, 10);
                                break;
                            }
                        }

                    }
                });
                strikePriceText.setAdapter(derivativesAdapter);
                // Strike matches start after one character, unlike the symbol box's two.
                strikePriceText.setThreshold(1);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }

    }
}
