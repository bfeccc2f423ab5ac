/*
 * Runs a currency derivatives search screen: a free-text scrip search with suggestions, two
 * preset-symbol radio buttons, an exchange and option-type selector delivered through
 * onByteSelected, an expiry-date strip, a year picker and a list of contracts or strikes with live
 * prices. Every selection writes symbol, scripToken, optionType, expiryDate or selectedYear, then
 * calls reloadData, which runs resetPrices, scrollToStrike, setupExpiryList, loadScrips,
 * loadSpotPrice and buildFeedRequest in that order. buildFeedRequest turns the loaded tokens into
 * feedRequest and starts searchRunnable, which reposts itself on handler and calls requestSearch
 * while the static SearchTask.isSearching flag is clear. Quotes come back in onResults and are
 * routed by token into the spot text, the future text or rows of arrStrikes. Taps on rows, strikes
 * or recent searches end in openScripDetails, which branches on activity and application flags.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller.CreateAlertActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.NetworkUtils;
import app.util.FeedBit;
import app.util.ErrorReporter;

import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.master2.ScripRepository;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.enums.ExchangeSegment;
import app.termsdialog.DecimalInputFilter;
import feedback.FeedbackUiState;
import analytics.InhouseAnalytics;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import market.RateRecord;
import search.recent.FutureQuickListAdapter;
import search.recent.RecentSearchAdapter;
import settings.StreamSettings;
import trading.ScripQuote;
import trading.OrderInfo;
import trading.TradeRecord;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * As the TextWatcher and focus listener of the search field it opens the recent-search popup while
 * fewer than two characters are typed; as SearchCallback it receives polled quotes; as
 * ByteSelectionListener it receives exchange and option-type choices.
 */
@SuppressWarnings("deprecation")
public class QuoteSearchCurrencyFragment extends Fragment implements TextWatcher,
        View.OnClickListener, SearchTask.SearchCallback, ScripSearchHelper.ByteSelectionListener, View.OnFocusChangeListener {
    /**
     * Request code for the speech recogniser; onActivityResult only reads results that carry this
     * code.
     */
    private static final int REQ_MIC = 1001;
    LinearLayout listContainer;
    RelativeLayout spotPriceContainer, expiryListContainer;
    LinearLayout strikePriceContainer, containerLayout, longContainer;
    ListPopupWindow currencyPopup;
    RecyclerView longExpiryList;
    TextView ltpValueText, noDataText, futureValueText, chooseExpiryLabel;
    TextView selectedYearLabel;
    ListView quickList;
    FutureQuickListAdapter quickListAdapter;
    DelayAutoCompleteTextView scripSearchText;
    ScripSearchAdapter suggestionAdapter;
    RadioButton searchRadio, niftyRadio, bankNiftyRadio;
    RadioGroup radioGroup;
    ImageView strikeOpenerImage, rightImage, leftImage, clearTextImage, clearYearImage;
    AutoCompleteTextView strikePriceText;
    Handler handler;
    /**
     * At-the-money records from getAtTheMoney2; the element at index 1 is read as the chosen
     * strike, both for highlighting and as the default strike price in onClick.
     */
    List<RateRecord> strikeList;
    /**
     * Each price is paired with its previous value so applyChangeColor can colour the text by the
     * direction of the last change.
     */
    float spotPrice, strikeValue, previousSpotLtp, futureLtp, previousFutureLtp;
    /**
     * firstVisible and lastVisible come from the quick list's scroll listener, and lastVisible
     * holds the visible row count rather than an index; -1 means no scroll has been reported yet.
     * strikeIndex is the highlighted row, or -1 for none.
     */
    int scripToken, futureToken, firstVisible, lastVisible, strikeIndex;
    /**
     * Holds an OptionType value and starts as FUT; it selects the repository queries, the
     * recent-search keys and the layout shown.
     */
    short optionType;
    float displayDensity;
    DerivativesSearchAdapter derivativesAdapter;


    private ArrayList<OrderInfo> popupItems;
    private   RecentSearchAdapter currencyAdapter;
    private RelativeLayout tagContainer;
    private TextView orderBookText, netPositionText, dpsrText;
    private View dummyView;
    private TextView futureLabel;

    /**
     * When true, buildFeedRequest builds a URL and polls, and onResume and onPause start and stop
     * polling; clearSearch sets it back to false.
     */
    private boolean pendingLoad = false;
    /**
     * Makes the next spot-price quote in onResults re-centre the strike list once, after which it
     * is cleared.
     */
    private boolean refreshNeeded = false;
    /**
     * Decides in onResume whether to reopen the suggestion dropdown (false) or drop focus to the
     * radio group (true).
     */
    private boolean spotSearchMode = false;
    /**
     * Set by a tap on an expiry date so that the reloadData that follows keeps the date list and
     * its selection; setupExpiryList clears it on first use.
     */
    private boolean skipExpiryReload = false;
    /**
     * Set when switching between futures and options; it makes setupExpiryList reset expiryDate to
     * the first date, and onByteSelected clears it after a reload.
     */
    private boolean wasOptionType = false;
    /**
     * True while the search field is empty; clearTextImage then starts voice search instead of
     * clearing the text.
     */
    private boolean voiceEnabled = true;
    /**
     * Records that the current query came from speech; it and spokenQuery are passed to analytics
     * when a suggestion is picked.
     */
    private boolean fromVoiceSearch = false;
    private  String spokenQuery;


    /**
     * 1 after stopPolling and 0 after startPolling; onResults discards any quote list that arrives
     * while it is 1.
     */
    byte feedPaused;
    /**
     * 0 for free-text search, 1 after the USDINR preset and 2 after the GBPINR preset; the preset
     * selectors return early when their mode is already set.
     */
    byte searchMode;
    /**
     * 0 means no year chosen; loadScrips then caps the futures list at three contracts.
     */
    int selectedYear;
    /**
     * feedKey lists exchange-prefixed tokens and feedRequest is the full polling URL;
     * searchRunnable does nothing while either is empty.
     */
    String symbol, feedKey, spotFeedKey, futureFeedKey, feedRequest;
    /**
     * 0 means no expiry chosen; loadScrips and setupExpiryList then fall back to the first date in
     * arrExpiryDateList.
     */
    long expiryDate;
    boolean yearSelected;

    Exchanges exchange = Exchanges.RN;

    /**
     * Raw expiry values that run in step with the formatted labels in dateListItems, so a tapped
     * label position indexes this list directly.
     */
    ArrayList<Long> arrExpiryDateList;
    /**
     * Rows shown by the quick list; the list is cleared and refilled in place by loadScrips, then
     * the adapter is notified, and onResults writes prices into its elements.
     */
    ArrayList<ScripQuote> arrStrikes;

    DateAdapter dateListAdapter;
    ArrayList<String> dateListItems;

    /**
     * Maps a key made by joining the exchange value and a token as decimal text to a row index in
     * arrStrikes. With exchange value 3 and token 1234 the key is 31234; onResults rebuilds the
     * key from the quote's precision and token to find the row.
     */
    SparseArray<Integer> hashStrikeTokens;


    /**
     * Polling loop posted on handler: it reschedules itself after one second when idle and after
     * 100 ms while a search is in flight, so only one request runs at a time.
     */
    Runnable searchRunnable = new Runnable() {
        public void run() {
            if (!SearchTask.isSearching) {
                // Requests only when a feed URL exists and either the activity's pager is on page
                // index 4 or its currencyTab flag is set.
                if (!feedRequest.equals("") && !feedKey.equals("")
                        && (getActivity() != null
                        && ((ScripSearchActivity) getActivity()).viewPager.getCurrentItem() == 4
                                || ((ScripSearchActivity) getActivity()).currencyTab)
                ) {
                    // While the activity title is not "search" this round is skipped, but the loop
                    // keeps running so polling resumes when the title changes back.
                    if (!(( BaseActivity) getActivity()).title.equalsIgnoreCase("search")) {
                        handler.postDelayed(searchRunnable, 1000);
                        return;
                    }
                    // Setting the flag before the request makes later ticks take the 100 ms branch
                    // until reloadData, requestSearch, onCreateView, onDestroyView or
                    // refreshFromActivity clears it.
                    SearchTask.isSearching = true;
                    requestSearch();
                }
                handler.postDelayed(searchRunnable, 1000);
            } else {
                handler.postDelayed(searchRunnable, 100);
            }
        }
    };

    /**
     * Defaults to USDINR futures with no prices, no tokens and no expiry; -1 marks that no rows
     * are visible or highlighted.
     */
    public QuoteSearchCurrencyFragment() {
        feedPaused = 0;
        spotPrice = 0;
        symbol = "USDINR";
        feedKey = feedRequest = "";
        spotFeedKey = futureFeedKey = "";
        firstVisible = lastVisible = strikeIndex = -1;
        displayDensity = 1.0f;
        searchMode = 0;
        optionType = (short) OptionType.FUT.getValue();
        expiryDate = 0L;
        arrExpiryDateList = new ArrayList<>();
        arrStrikes = new ArrayList<>();
        dateListAdapter = null;
        dateListItems = new ArrayList<>();

        hashStrikeTokens = new SparseArray<>();

        strikeList = new ArrayList<>();
        popupItems = new ArrayList<>();
        previousSpotLtp = 0.0f;
        spotPrice = 0.0f;
        previousFutureLtp = 0.0f;
        futureLtp = 0.0f;
    }

    /**
     * Zeroes both prices and their previous values before applying the change colour, so both
     * texts get the colour for no change while new quotes are awaited.
     */
    public void resetPrices() {
        ltpValueText.setText("00.0000");
        futureValueText.setText("00.0000");
        spotPrice = 0;
        previousSpotLtp = 0;
        futureLtp = 0;
        previousFutureLtp = 0;
        AppConfig.getInstance().applyChangeColor(getActivity(), ltpValueText, previousSpotLtp, spotPrice);
        AppConfig.getInstance().applyChangeColor(getActivity(), futureValueText, previousFutureLtp, futureLtp);
    }

    /**
     * Builds feedKey from the future token, the scrip token and the strike tokens, then the
     * polling URL. With exchange values of 1, futureToken 500, scripToken 600 and a token list of
     * "1700,1701", options give "1500,1600,1700,1701" and futures give "1500,1700,1701". A zero
     * token adds an empty string, since exhangeName is always empty.
     */
    private void buildFeedRequest() {
        String exhangeName = "";

        // Only a loaded selection with rows gets a URL and polling; otherwise just feedKey is
        // rebuilt and feedRequest keeps its earlier value.
        if (pendingLoad && arrStrikes.size() > 0) {
            String tokenList = buildTokenList();

            spotFeedKey = "" + Exchanges.RN.getValue() + futureToken;
            futureFeedKey = "," + exchange.getValue() + scripToken;



            // Futures leave scripToken out because their contracts are already in the token list;
            // options add it so the future price row gets quotes too.
            if (optionType == OptionType.FUT.getValue()) {
                feedKey = (futureToken != 0 ? spotFeedKey : exhangeName);
                feedKey += "," + tokenList;
            } else {
                feedKey = (futureToken != 0 ? spotFeedKey : "")
                        + (scripToken != 0 ? futureFeedKey : exhangeName);
                feedKey += "," + tokenList;
            }
            String bitFeed;
            // Which feed bit set is used depends on the isNetworkAvailable flag. The parsed number
            // and the bit string's length both go into the URL path ahead of feedKey.
            if( AppHelper2.getInstance().isNetworkAvailable) {
                bitFeed =  FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);

            }
            else {
                bitFeed =  FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
            }

            long feeds = ByteConverter.parseBinary(bitFeed);
            int size = bitFeed.length();
            feedRequest = ServiceUrls.getLiveFeedUrl() + feeds + "/" + size + "/" + feedKey;

            // Restarts polling straight away so the new URL is used on the next tick.
            startPolling();
        } else {
            spotFeedKey = Exchanges.RN.getValue() + "" + futureToken;
            feedKey = ((futureToken != 0) ? spotFeedKey : exhangeName)
                    + ((scripToken != 0) ? futureFeedKey : exhangeName);
        }
    }

    /**
     * Builds the comma-separated exchange-prefixed token list for buildFeedRequest and refills
     * hashStrikeTokens with the row index of each token. Any exception, such as an index past the
     * end of arrStrikes, is logged and gives an empty list.
     */
    private String buildTokenList() {
        hashStrikeTokens.clear();
        try {
            if (arrStrikes.size() == 0)
                return "";
            StringBuilder strippedTokens = new StringBuilder();
            // Futures subscribe every row and reset firstVisible and lastVisible to cover the
            // whole list.
            if (optionType == OptionType.FUT.getValue()) {
                firstVisible = 0;
                lastVisible = arrStrikes.size();
                for (int counter = 0; counter < lastVisible; counter++) {
                    if (counter > 0) {
                        if (arrStrikes.get(counter).scrip.getQuantity() != 0)
                            strippedTokens.append(",");
                    }
                    // Rows with a zero token are left out of the list but are still put in the
                    // map.
                    if (arrStrikes.get(counter).scrip.getQuantity() != 0)
                        strippedTokens.append(exchange.getValue()).append(arrStrikes.get(counter).scrip.getQuantity());
                    hashStrikeTokens.put(Integer.valueOf("" + exchange.getValue() + arrStrikes.get(counter).scrip.getQuantity()), counter);
                }
            } else {
                // Options subscribe only the rows the quick list last reported as visible,
                // starting at firstVisible; before any scroll report lastVisible is -1 and nothing
                // is added.
                for (int counter = 0; counter < lastVisible; counter++) {
                    int length = arrStrikes.get(firstVisible + counter).scrip.getQuantity();
                    // The future contract is skipped here because buildFeedRequest already puts it
                    // in feedKey.
                    if (length != scripToken) {
                        if (counter > 0) {
                            if (length != 0)
                                strippedTokens.append(",");
                        }
                        if (length != 0)
                            strippedTokens.append(exchange.getValue()).append(length);
                    }
                    hashStrikeTokens.put(Integer.valueOf("" + exchange.getValue() + length), firstVisible + counter);
                }
            }
            return strippedTokens.toString();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is cached to turn dp sizes into pixels for the dropdowns and popup, for example
        // 150 dp at density 2 gives (int)(300.5) = 300 px.
        displayDensity = getResources().getDisplayMetrics().density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Tokens, year and visible range are reset on every view creation because the fragment can
        // outlive its views; the handler is made here, so polling can only start after this runs.
        View rootView = inflater.inflate(R.layout.fragment_quote_search_cur_opt, container, false);
        /* variable initialization */
        yearSelected = false;
        scripToken = futureToken = selectedYear = 0;
        firstVisible = lastVisible = strikeIndex = -1;
        handler = new Handler();
        dateListAdapter = null;
        bindViews(rootView);
        SearchTask.isSearching = false;
        return rootView;
    }



    @Override
    public void onDestroyView() {
        // Polling stops with the view so the runnable never touches destroyed widgets, and the
        // shared search flag is cleared for the next screen.
        scripSearchText.setOnTouchListener(null);
        super.onDestroyView();
        stopPolling();
        ViewUtils2.hideKeyboard(getActivity());
        SearchTask.isSearching = false;
    }

    private void bindViews(View rootView) {
        containerLayout = rootView.findViewById(R.id.layoutContainer);
        noDataText = rootView.findViewById(R.id.txtNoDataFound);
        searchRadio = rootView.findViewById(R.id.radioBtnSearch);
        niftyRadio = rootView.findViewById(R.id.radioBtnNifty);
        bankNiftyRadio = rootView.findViewById(R.id.radioBtnBanknifty);
        radioGroup = rootView.findViewById(R.id.radioGroup);
        ltpValueText = rootView.findViewById(R.id.txtLtpValue);
        futureValueText = rootView.findViewById(R.id.txtFutureValue);
        scripSearchText = rootView.findViewById(R.id.eqFilterText);
        clearTextImage = rootView.findViewById(R.id.clearText);
        longExpiryList = rootView.findViewById(R.id.longExpiryDatesList);
        quickList = rootView.findViewById(R.id.quickList);
        expiryListContainer = rootView.findViewById(R.id.expiryListContainer);
        spotPriceContainer = rootView.findViewById(R.id.spotPriceContainer);
        strikePriceContainer = rootView.findViewById(R.id.strikePriceContainer);
        listContainer = rootView.findViewById(R.id.listContainer);
        tagContainer = rootView.findViewById(R.id.scTagContainer);
        orderBookText = rootView.findViewById(R.id.txtOrderBook);
        netPositionText = rootView.findViewById(R.id.txtNetPosition);
        dpsrText = rootView.findViewById(R.id.txtDPSR);
        dummyView = rootView.findViewById(R.id.dummyView);
        futureLabel=rootView.findViewById(R.id.tvFuture);
        strikeOpenerImage = rootView.findViewById(R.id.imgStrikePriceOpener);
        strikePriceText = rootView.findViewById(R.id.edtStrikePrice);
        // Limits strike input through DecimalInputFilter with the arguments 2 and 4.
        strikePriceText.setFilters(new InputFilter[]{
                new DecimalInputFilter(2, 4, strikePriceText)
        });
        leftImage = rootView.findViewById(R.id.imgLeft);
        rightImage = rootView.findViewById(R.id.imgRight);
        selectedYearLabel = rootView.findViewById(R.id.selectedYearLabel);
        clearYearImage = rootView.findViewById(R.id.clearSelectedYear);
        longContainer = rootView.findViewById(R.id.longContainer);
        longContainer.setOnClickListener(this);
        chooseExpiryLabel = rootView.findViewById(R.id.txtChosseExpiryLabel);


        searchRadio.setOnClickListener(this);
        niftyRadio.setOnClickListener(this);
        bankNiftyRadio.setOnClickListener(this);
        leftImage.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        clearYearImage.setOnClickListener(this);


        // Suggestions start at two characters, the same limit below which the recent-search popup
        // is shown instead.
        scripSearchText.setThreshold(2);


        suggestionAdapter = new ScripSearchAdapter(getContext(), exchange.getValue());

        scripSearchText.addTextChangedListener(this);
        scripSearchText.setOnFocusChangeListener(this);
        scripSearchText.setAdapter(suggestionAdapter);
        FeedbackUiState.getInstance().addAutoCompleteView(scripSearchText);
        scripSearchText.setDropDownVerticalOffset(1);

        // More than seven suggestions cap the dropdown at 150 dp; the 0.5 rounds the pixel value
        // to the nearest whole pixel.
        suggestionAdapter.setCountListener(count -> {
            if (count > 7) {
                int height = (int) (150 * displayDensity + 0.5f);
                scripSearchText.setDropDownHeight(height);
            } else {
                scripSearchText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // allow popup to open if field is empty


        scripSearchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    searchMode = 0;
                    scripSearchText.requestFocus();

                    searchRadio.setChecked(true);
                    scripSearchText.setCursorVisible(true);
                    radioGroup.clearCheck();

                    String text=scripSearchText.getText().toString().trim();
                    if (text.isEmpty() || text.length() < 2) {
                        showPopup();
                    }else
                    {
                        // The dropdown is not shown while the activity is finishing.
                        if(!getActivity().isFinishing())
                            scripSearchText.showDropDown();
                    }
                }
                return false;
            }
        });

        // A touch on the background with an empty search field moves focus to the radio group and
        // hides the keyboard; returning false passes the touch on.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (scripSearchText.getText().toString().length() == 0) {
                        scripSearchText.clearFocus();
                        radioGroup.requestFocus();
                        ViewUtils2.hideKeyboard(getActivity());
                    }
                }
                return false;
            }
        });


        // A picked suggestion becomes the current symbol and token, clears any year filter and
        // reloads the screen for it.
        scripSearchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setScripVisibility(true, true);
                if (quickListAdapter != null)
                    quickListAdapter.setSelectedPosition(-1);
                strikePriceText.setText("");
                ViewUtils2.hideKeyboard(getActivity());
                pendingLoad = true;
                IScrip scrip = (IScrip) parent.getItemAtPosition(position);

                // The query is lower-cased with Locale.US so analytics does not depend on the
                // device locale; the voice flag is cleared right after so later picks are not
                // tagged as spoken.
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                        AnalyticsEvents.getInstance().getScripSearchData(
                                suggestionAdapter.lastQuery.toLowerCase(Locale.US),
                                scrip.getScripCode(),
                                fromVoiceSearch,
                                spokenQuery,
                                Exchanges.getExchangefromShortString(exchange.toString())));

                fromVoiceSearch = false;

                // Rewriting the text fires onTextChanged, which sets spotSearchMode to false, so
                // it is set back to true only after the text change.
                scripSearchText.getText().clear();
                scripSearchText.getText().append(scrip.getScripCode());
                symbol = scrip.getScripCode();
                scripToken = scrip.getQuantity();
                refreshNeeded = true;
                spotSearchMode = true;
                clearYearSelection();
                reloadData();

                dateListAdapter.setSelectedPosition(0);
            }
        });

        // Stops the parent from taking the gesture so the list can scroll inside a scrolling
        // container.
        quickList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // Row positions match arrStrikes indices; the row is saved to recent searches under the
        // key for the current exchange and option type, then opened.
        quickList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                scripSearchText.clearFocus();
                quickList.requestFocus();
                quickListAdapter.setSelectedPosition(position);
                DerivativesScripInfo scrip = (DerivativesScripInfo) arrStrikes.get(position).scrip;
                strikePriceText.setText("");
                strikePriceText.setText(scrip.getFormattedStrike());
                int token = scrip.getQuantity();
                String fullName = scrip.buildFullName();
                short exchangeValue = (short) exchange.getValue();
                saveRecentCurrency(exchange.getValue(), symbol, token, fullName);
                openScripDetails(token, fullName, exchangeValue);
            }
        });

        strikeOpenerImage.setOnClickListener(this);


        // Recent-search popup anchored to the search field, 250 dp wide; its adapter and items
        // come from loadPopupItems.
        currencyPopup = new ListPopupWindow(getActivity());
        currencyPopup.setAnchorView(scripSearchText);
        currencyPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_popup_background));
        int width = (int) (250 * displayDensity + 0.5f); // custom width here
        currencyPopup.setWidth(width);
        // Reads OrderInfo with the same field mapping saveRecentCurrency writes: symbol as scrip
        // code, quantity as token and status as display name. Unlike a suggestion pick it keeps
        // the year filter, opens the scrip at once and saves it to recents again.
        currencyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                setScripVisibility(true, true);
                if (quickListAdapter != null)
                    quickListAdapter.setSelectedPosition(-1);
                ViewUtils2.hideKeyboard(getActivity());
                strikePriceText.setText("");
                pendingLoad = true;
                currencyPopup.dismiss();
                OrderInfo orderInfo = (OrderInfo) parent.getItemAtPosition(index);
                symbol = orderInfo.getSymbol();
                scripToken = orderInfo.getQuantity();
                scripSearchText.getText().clear();
                scripSearchText.getText().append(symbol);
                refreshNeeded = true;
                spotSearchMode = true;
                reloadData();
                dateListAdapter.setSelectedPosition(0);
                openScripDetails(orderInfo.getQuantity(), orderInfo.getStatus(), (short) exchange.getValue());
                saveRecentCurrency(exchange.getValue(), symbol, orderInfo.getQuantity(), orderInfo.getStatus());
            }
        });
        setupSpeechIcon();
        // In currency-tab mode the order book, net position and report texts are hidden.
        if(((ScripSearchActivity)getActivity()).currencyTab){
            orderBookText.setVisibility(View.GONE);
            netPositionText.setVisibility(View.GONE);
            dpsrText.setVisibility(View.GONE);
        }
    }

    /**
     * fromVoiceSearch is set before launching so a suggestion picked after recognition is logged
     * as spoken; a device without a recogniser gets a short unsupported message.
     */
    private void startVoiceSearch() {
        Intent intent = ScripSearchHelper.getInstance().createSpeechIntent();
        try {
            fromVoiceSearch = true;
            startActivityForResult(intent, REQ_MIC);
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("scrip_search_mic_icon", null);
        } catch (ActivityNotFoundException ex) {
            ExceptionLogger.logException(ex);
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            Toast.makeText(getActivity(), "Not Match", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Selects the GBPINR preset; it does nothing when that preset is already active.
     */
    private void selectGbpInr() {
        if (searchMode == 2) return;
        searchMode = 2;
        bankNiftyRadio.setChecked(true);
        setScripVisibility(true, true);
        if (quickListAdapter != null)
            quickListAdapter.setSelectedPosition(-1);
        // searchRadio is unchecked before clearSearch empties the field, so the onTextChanged that
        // follows does not open the recent popup.
        searchRadio.setChecked(false);
        scripSearchText.clearFocus();
        scripSearchText.setCursorVisible(false);
        radioGroup.requestFocus();
        // clearSearch sets pendingLoad to false and stops polling, so pendingLoad is set true
        // again below for buildFeedRequest to build a URL and poll.
        clearSearch();
        ViewUtils2.hideKeyboard(getActivity());
        symbol = "GBPINR";
        scripToken = ScripRepository.getInstance().getScripCode2(getContext(),exchange.getValue(), symbol);
        refreshNeeded = true;
        pendingLoad = true;
        strikePriceText.setText("");
        expiryDate = 0L;
        yearSelected = false;
        reloadData();
        if (dateListAdapter != null)
            dateListAdapter.setSelectedPosition(0);
    }

    /**
     * Selects the USDINR preset. The radio state is set before the early return so the button
     * shows as checked even when the mode is already 1; callers pass false when they reload
     * afterwards.
     */
    private void selectUsdInr(boolean triggerReload) {
        if (radioGroup != null) {
            radioGroup.clearCheck();
        }
        if (niftyRadio != null) {
            niftyRadio.setChecked(true);
        }
        if (searchMode == 1) return;
        searchMode = 1;
        setScripVisibility(true, true);
        if (quickListAdapter != null)
            quickListAdapter.setSelectedPosition(-1);
        searchRadio.setChecked(false);
        scripSearchText.clearFocus();
        scripSearchText.setCursorVisible(false);
        radioGroup.requestFocus();
        clearSearch();
        ViewUtils2.hideKeyboard(getActivity());
        symbol = "USDINR";
        scripToken = ScripRepository.getInstance().getScripCode2(getContext(),exchange.getValue(), symbol);
        refreshNeeded = true;
        pendingLoad = true;
        strikePriceText.setText("");
        expiryDate = 0L;
        yearSelected = false;
        if (triggerReload) {
            reloadData();
        }
        if (dateListAdapter != null)
            dateListAdapter.setSelectedPosition(0);
    }

    /**
     * Fills arrStrikes from the repository: futures for the symbol and selected year, or strike
     * prices for one expiry when an option type is active. It relies on setupExpiryList having
     * filled arrExpiryDateList, which reloadData does first.
     */
    private void loadScrips() {
        List scripList;
        if (optionType == OptionType.FUT.getValue()) {
            scripList = ScripRepository.getInstance().getDerivativeScrips(getActivity(), exchange.getValue(), symbol, 0L, optionType, -1, selectedYear, false);
        } else {
            // With no expiry chosen, options use the first listed date.
            if (arrExpiryDateList != null && expiryDate == 0 && arrExpiryDateList.size() > 0) {
                expiryDate = arrExpiryDateList.get(0);
            }
            scripList = ScripRepository.getInstance().getStrikePrices2(getActivity(), exchange.getValue(), symbol, optionType, expiryDate);
        }
        arrStrikes.clear();
        // No contracts hides the content and shows the no-data text.
        if (scripList.size() == 0) {
            setScripVisibility(false, true);
        } else {
            setScripVisibility(true, true);
            int countToLoad = scripList.size();
            // Without a chosen year only the first three futures are shown, so five contracts give
            // three rows.
            if (optionType == OptionType.FUT.getValue() && selectedYear == 0 && scripList.size() > 3) {
                countToLoad = 3;
            }
            for (int index = 0; index < countToLoad; index++) {
                IScrip scrip = (IScrip) scripList.get(index);
                ScripQuote derivative = new ScripQuote(scrip);
                arrStrikes.add(derivative);
            }
            setupStrikeList(arrStrikes);
        }
    }

    /**
     * Looks up the future token for the spot price text. For options it also sets scripToken to
     * the future contract of the chosen expiry (strike 0), which feeds the future price text; if
     * none is found the old scripToken stays.
     */
    private void loadSpotPrice() {
        if (!symbol.equals("")) {
            futureToken = ScripRepository.getInstance().getFutureToken(getContext(),exchange.getValue(), symbol, 0L);
            if (optionType != OptionType.FUT.getValue()) {
                IScrip scrip = ScripRepository.getInstance().findDerivativeScrip(getContext(),exchange.getValue(), symbol, expiryDate, (short) OptionType.FUT.getValue(), 0.0f);
                if (scrip != null) {
                    scripToken = scrip.getQuantity();
                }
            }
        } else {
            // An empty symbol clears the spot token and price.
            futureToken = 0;
            spotPrice = 0;
            ltpValueText.setText("00.0000");
        }
    }

    /**
     * Shows or hides the result panels; animate only decides whether the no-data text appears when
     * hiding.
     */
    private void setScripVisibility(boolean show, boolean animate) {
        if (show) {
            longContainer.setVisibility(View.VISIBLE);
            expiryListContainer.setVisibility(View.VISIBLE);
            spotPriceContainer.setVisibility(View.VISIBLE);
            strikePriceContainer.setVisibility(View.VISIBLE);
            quickList.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
            longContainer.setVisibility(View.GONE);
            expiryListContainer.setVisibility(View.GONE);
            spotPriceContainer.setVisibility(View.GONE);
            strikePriceContainer.setVisibility(View.GONE);
            quickList.setVisibility(View.GONE);
            if (animate) {
                noDataText.setVisibility(View.VISIBLE);
            }
        }
        // Futures always keep the expiry and year containers and hide the date strip, its label
        // and the strike entry, whether show is true or false.
        if (optionType == OptionType.FUT.getValue()) {
            expiryListContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            chooseExpiryLabel.setVisibility(View.GONE);
            strikePriceContainer.setVisibility(View.GONE);
            longContainer.setVisibility(View.VISIBLE);
        } else {
            chooseExpiryLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the year filter and the chosen expiry, so the next reload falls back to default
     * dates.
     */
    private void clearYearSelection() {
        clearYearImage.setVisibility(View.GONE);
        selectedYearLabel.setText("");
        if (dateListAdapter != null)
            dateListAdapter.setSelectedPosition(0);
        yearSelected = false;
        expiryDate = 0;
        selectedYear = 0;
    }

    /**
     * Right after resetPrices spotPrice is 0, so scrollToStrike finds no at-the-money strike and
     * only clears the highlight; the real re-centring happens when the first spot quote arrives
     * with refreshNeeded set. The date list must be built before loadScrips, and tokens before
     * buildFeedRequest.
     */
    private void reloadData() {
        resetPrices();
        SearchTask.isSearching = false;
        scrollToStrike(false);
        setupExpiryList();
        loadScrips();
        loadSpotPrice();
        buildFeedRequest();
    }

    /**
     * Offers a year between the first and last entries the repository returns for the symbol and
     * option type, starting from the year in the label or 0; -1 from the picker means no choice.
     */
    public void openYearPicker() {
        final TradeDialogs tradeDialog = new TradeDialogs(getActivity());
        ArrayList<Integer> yearList = ScripRepository.getInstance().getExpiryYears(getActivity(),exchange.getValue(), symbol, optionType);

        if (yearList.size() > 0) {
            int currentYear = TextUtils.isEmpty(selectedYearLabel.getText().toString()) ? 0 : Integer.parseInt(selectedYearLabel.getText().toString());
            tradeDialog.showYearPicker(getActivity(), yearList.get(0), yearList.get(yearList.size() - 1), currentYear, new TradeDialogs.ValuePickerListener() {
                @Override
                public void onValuePicked(int year) {
                    if (year != -1) {
                        if (dateListAdapter != null)
                            dateListAdapter.setSelectedPosition(0);
                        quickListAdapter.setSelectedPosition(-1);
                        yearSelected = true;
                        selectedYear = year;
                        selectedYearLabel.setText("" + year);
                        clearYearImage.setVisibility(View.VISIBLE);
                        strikePriceText.setText("");
                        refreshNeeded = true;
                        reloadData();
                        scrollToStrike(false);
                    }
                }
            });
        }
    }

    /**
     * Called by the activity to reset the tab to Exchanges.RN with its recent searches. Clearing
     * quickListAdapter makes setupStrikeList build a new adapter, and with showUsdDefault the
     * USDINR preset is reloaded even when it was already active.
     */
    public void refreshFromActivity() {
        if (!isAdded()) return;

        ScripSearchActivity.refreshSearchFragment(this);
        exchange = Exchanges.RN;
        loadPopupItems();
        quickListAdapter = null;
        SearchTask.isSearching = false;
        if (ScripSearchActivity.showUsdDefault) {
            selectUsdInr(false);
            reloadData();
        } else {
            radioGroup.clearCheck();
            setScripVisibility(false, true);
        }
    }


    /**
     * Only a successful speech result is used: its first match is appended to the field, stored
     * for analytics and focused so suggestions can open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_MIC
                && resultCode == Activity.RESULT_OK
                && data != null) {

            ArrayList<String> results =
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (results != null && results.size() > 0) {
                scripSearchText.append(results.get(0));
                spokenQuery=results.get(0);
                scripSearchText.requestFocus();
            }
        }
    }

    /**
     * The same image is the microphone while voiceEnabled is true and a clear button otherwise;
     * onTextChanged swaps its icon as the text changes.
     */
    public void setupSpeechIcon() {
        ScripSearchHelper.getInstance().updateStarIcon(voiceEnabled, clearTextImage);
        clearTextImage.setOnClickListener(v -> {
            if (voiceEnabled) {
                startVoiceSearch();
                searchRadio.setChecked(true);
                searchMode = 0;
                radioGroup.clearCheck();
                scripSearchText.setCursorVisible(true);
            } else {
                clearSearch();
                if (getActivity() != null) {
                    ViewUtils2.hideKeyboard(getActivity());
                    // Hiding then showing the keyboard with a delay reopens it on the cleared
                    // field.
                    ViewUtils2.showKeyboardDelayed(getActivity());

                }
            }
        });
    }

    /**
     * Opens a chosen contract by one of three paths: in currency-tab mode it hands the scrip to
     * the activity after a session check; when the repository is initialised it adds a market
     * watch entry; otherwise it serves scrip selection, alert creation or a trade action list.
     */
    public void openScripDetails(int scripToken, String displayName, short exchangeCode) {
        final int token = scripToken;
        final short exchangeValue = exchangeCode;
        final String scripName = displayName;

        if( ((ScripSearchActivity)getActivity()).currencyTab) {
            // A disabled segment shows the activation dialog instead; a failed session check does
            // nothing.
            if (AppHelper2.getInstance().isSegmentEnabled(exchangeCode)) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        IScrip scrip = ScripRepository.getInstance().getScripInfo2(getContext(),exchangeValue, token);
                        ((ScripSearchActivity)getActivity()).onScripSelected(scrip);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
            else {
                TradeDialogs _dialogs=new TradeDialogs(getActivity());
                _dialogs.showSegmentActivationDialog(getActivity(), ExchangeSegment.CURRENCY);
            }
        }
        else {
            if (ScripRepository.getInstance().isInitialized) {
                ScripSearchHelper.createMarketWatch(getActivity(), exchangeValue, token, new ScripSearchHelper.ActionCallback() {
                    @Override
                    public void onDone() {
                        // After the market watch entry is made, free-text mode clears the search
                        // and hides the results.
                        if (searchMode == 0) {
                            clearSearch();
                            stopPolling();
                            setScripVisibility(false, true);
                        }
                    }
                });
            }
            else {
                // The vallaTia flag hands the scrip back to the activity; a pending alert opens
                // alert creation for trading users and an open-account dialog for others.
                if (((ScripSearchActivity) getActivity()).vallaTia) {
                    ((ScripSearchActivity) getActivity()).selectScrip(ScripRepository.getInstance().getScripInfo2(getContext(), exchangeValue, token));
                } else if( MyApplication.getInstance().createAlertPending){
                    if(UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER){
                        IScrip alertScrip= ScripRepository.getInstance().getScripInfo2(getContext(),exchangeValue,token);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ISCRIP_OBJECT", alertScrip);
                        Intent intent = new Intent(getContext(), CreateAlertActivity.class);
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);
                        // The search screen is finished and the pending flag cleared so later
                        // picks take the normal path.
                        getActivity().finish();
                        // Update Alert
                        MyApplication.getInstance().createAlertPending = false;
                    }else {
                        DialogBoxes.showOpenAccountDialog(getActivity());
                    }
                }
                else {
                    scripSearchText.clearFocus();
                    quickList.requestFocus();
                    TradeDialogs _dialogs = new TradeDialogs(getActivity());

                    ArrayList<StreamSettings> streamSettings = new ArrayList<>();
                    int position = -1;
                    if (arrStrikes == null) {
                        return;
                    }

                    // The trade action list needs the row for the token; when the token is not
                    // among the rows nothing is shown.
                    for (int index = 0; index < arrStrikes.size(); index++) {
                        if (arrStrikes.get(index).scrip.getQuantity() == token) {
                            position = index;
                            break;
                        }
                    }
                    if (position >= 0) {
                        // Pattern.quote makes the space literal, and only the first space becomes
                        // a line break, so "A B C" is shown as "A" over "B C".
                        String scripNameDisplay = scripName.replaceFirst(Pattern.quote(" "), "\n");
                        _dialogs.showTradeActionList(streamSettings, scripNameDisplay, arrStrikes.get(position).scrip, (byte) -1, (byte) -2, true, true);
                        int finalPosition = position;
                        _dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                            @Override
                            public void onItemSelected(ArrayList<StreamSettings> streamSettings, int itemPosition) {
                                // scripToken here is the method parameter, which shadows the
                                // field; strikeValue, optionType and expiryDate are the fields as
                                // they stand when the action is picked.
                                ScripSearchHelper.handleOptionClick(getActivity(), streamSettings, itemPosition, scripToken, exchangeValue, (byte) -1,
                                        (byte) -2, strikeValue, optionType, scripName, expiryDate, (byte) 5, suggestionAdapter.getSearchLog().toString(),
                                        arrStrikes.get(finalPosition).scrip, "CURRENCY", new ScripSearchHelper.ActionCallback() {
                                            @Override
                                            public void onDone() {
                                                if (searchMode == 0) {
                                                    clearSearch();
                                                    currencyPopup.dismiss();
                                                    stopPolling();
                                                    setScripVisibility(false, false);
                                                }
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Resumes polling only when a selection is loaded. The inner timeAdded check may start polling
     * first, but startPolling is called again in any case, and since it removes queued callbacks
     * first a single loop remains.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingLoad) {
            Fragment frg = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);

            if (frg != null) {
                Fragment child = frg.getChildFragmentManager().findFragmentById(R.id.scriptFrames);
                if (child != null &&
                        child.getArguments() != null &&
                        child.getArguments().containsKey("timeAdded")) {

                    if (getArguments() != null &&
                            getArguments().containsKey("timeAdded") &&
                            getArguments().getLong("timeAdded") == child.getArguments().getLong("timeAdded")) {
                        startPolling();
                    }
                }
            }
            startPolling();
        }

        // In spot mode focus moves to the radio group so the keyboard and dropdown stay closed;
        // otherwise the suggestion dropdown is reopened.
        if (scripSearchText != null) {
            if (!spotSearchMode) {
                ScripSearchHelper.getInstance().showDropDownIfReady(getActivity(), scripSearchText);
            } else {
                scripSearchText.clearFocus();
                radioGroup.requestFocus();
            }
        }
    }

    /**
     * Reloads recent searches for one of six stored lists, picked by exchange (Exchanges.RN or any
     * other) and option type (call, put, otherwise futures); saveRecentCurrency must use the same
     * keys. The adapter is always made with the Exchanges.RN value.
     */
    public void loadPopupItems() {
        popupItems.clear();
        if (getActivity() == null) {
            return;
        }
        if (exchange == Exchanges.RN) {
            if (optionType == OptionType.CE.getValue()) {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_NSE_CALL", false));
            } else if (optionType == OptionType.PE.getValue()) {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_NSE_PUT", false));
            } else {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_NSE_FUT", false));
            }
        } else {
            if (optionType == OptionType.CE.getValue()) {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_MSEI_CALL", false));
            } else if (optionType == OptionType.PE.getValue()) {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_MSEI_PUT", false));
            } else {
                popupItems.addAll(RecentSearchAdapter.loadRecentSearches(getActivity(), "CURR_MSEI_FUT", false));
            }
        }

        // The popup can be created here if bindViews has not made it yet.
        if (currencyPopup == null) {
            currencyPopup = new ListPopupWindow(getActivity());
        }
        currencyAdapter = new RecentSearchAdapter(getActivity(), popupItems, Exchanges.RN.getValue());
        currencyPopup.setAdapter(currencyAdapter);
    }

    /**
     * Stores a recent pick in an OrderInfo: orderId holds the exchange code, symbol the scrip
     * code, status the display name, quantity the token and message the name from lookupName.
     * Nothing is stored until loadPopupItems has created currencyAdapter; errors are logged and
     * reported.
     */
    public void saveRecentCurrency(int exchangeCode, String scripCode, int token, String displayName) {
        OrderInfo order = new OrderInfo();
        try {
            order.setOrderId(exchangeCode);
            order.setSymbol(scripCode);
            order.setStatus(displayName);
            order.setQuantity(token);
            order.setMessage(ScripRepository.getInstance().lookupName(getContext(),scripCode));
            if (currencyAdapter != null) {
                if (exchange == Exchanges.RN) {
                    if (optionType == OptionType.CE.getValue()) {
                        currencyAdapter.addRecent(order, "CURR_NSE_CALL",getContext());
                    } else if (optionType == OptionType.PE.getValue()) {
                        currencyAdapter.addRecent(order, "CURR_NSE_PUT",getContext());
                    } else {
                        currencyAdapter.addRecent(order, "CURR_NSE_FUT",getContext());
                    }
                } else {
                    if (optionType == OptionType.CE.getValue()) {
                        currencyAdapter.addRecent(order, "CURR_MSEI_CALL",getContext());
                    } else if (optionType == OptionType.PE.getValue()) {
                        currencyAdapter.addRecent(order, "CURR_MSEI_PUT",getContext());
                    } else {
                        currencyAdapter.addRecent(order, "CURR_MSEI_FUT",getContext());
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter _reportError = new ErrorReporter(getContext());
            _reportError.logException("saveToSharedPreferance()", "Error", e, "QuoteSearchCurrency");
        }
    }

    /**
     * Binds the rows to the quick list and the strike dropdown. Only the first call creates the
     * list adapter, with arrStrikes as its data, so later calls just notify it of the refilled
     * rows.
     */
    public void setupStrikeList(final ArrayList<ScripQuote> scrips) {
        if (quickListAdapter == null) {
            quickListAdapter = new FutureQuickListAdapter(getActivity(), scrips);
            quickList.setAdapter(quickListAdapter);
        } else
            quickListAdapter.notifyDataSetChanged();
        // Futures lists are scrolled back to the top; option lists are placed by scrollToStrike.
        if (optionType == OptionType.FUT.getValue()) {
            quickList.smoothScrollToPositionFromTop(0, 0);
        }

        ArrayList<DerivativesScripInfo> scripInfo = new ArrayList<>();
        for (ScripQuote sq : scrips) {
            scripInfo.add((DerivativesScripInfo) sq.scrip);
        }

        // More than seven matching strikes cap the strike dropdown at 100 dp.
        derivativesAdapter = new DerivativesSearchAdapter(new ArrayList<DerivativesScripInfo>(scripInfo),
                count -> {
                    if (count > 7) {
                        int height = (int) (100 * displayDensity + 0.5f);
                        strikePriceText.setDropDownHeight(height);
                    } else {
                        strikePriceText.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                });
        // A picked strike stores its premium value as strikeValue, opens the contract, then
        // selects and scrolls to the first row whose strikePrice equals that value exactly.
        strikePriceText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DerivativesScripInfo scrip = (DerivativesScripInfo) parent.getItemAtPosition(position);
                strikePriceText.getText().clear();
                strikeValue = scrip.getPremium();
                strikePriceText.getText().append(scrip.getFormattedStrike());
                openScripDetails(scrip.getQuantity(), scrip.buildFullName(), (short) exchange.getValue());
                for (int counter = 0; counter < scrips.size(); counter++) {
                    DerivativesScripInfo object = (DerivativesScripInfo) scrips.get(counter).scrip;
                    if (strikeValue == object.strikePrice) {
                        quickListAdapter.setSelectedPosition(counter);
                        quickList.smoothScrollToPositionFromTop(counter, 0, 10);
                        break;
                    }
                }
            }
        });
        strikePriceText.setAdapter(derivativesAdapter);
        strikePriceText.setThreshold(1);
        // When scrolling stops (state 0, idle) the feed is rebuilt so options poll the rows now on
        // screen.
        quickList.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == 0)
                    buildFeedRequest();
            }

            @Override
            public void onScroll(AbsListView view, int start, int visibleCount, int totalCount) {
                firstVisible = start;
                lastVisible = visibleCount;
            }
        });
    }

    /**
     * Rebuilds the expiry strip for the symbol and option type; with skipExpiryReload set it keeps
     * the current list once and clears the flag.
     */
    public void setupExpiryList() {
        if (skipExpiryReload) {
            skipExpiryReload = false;
            return;
        }
        dateListItems.clear();
        if (dateListAdapter != null)
            dateListAdapter.notifyDataSetChanged();
        arrExpiryDateList.clear();
        // A chosen year lists that year's dates; otherwise the first year the repository returns
        // is used.
        if (yearSelected) {
            if (!selectedYearLabel.getText().equals("")) {
                arrExpiryDateList.addAll(ScripRepository.getInstance().getExpiryDates(getContext(),exchange.getValue(), symbol, optionType, Integer.parseInt(selectedYearLabel.getText().toString())));
            }
        } else {
            // get first year item
            ArrayList<Integer> years = ScripRepository.getInstance().getExpiryYears(getActivity(),exchange.getValue(), symbol, optionType);
            // With no year data all dates are fetched with year 0 and cut to the first three, so
            // [a, b, c, d] becomes [a, b, c].
            if (years.size() == 0) {
                arrExpiryDateList.addAll(ScripRepository.getInstance().getExpiryDates(getContext(),exchange.getValue(), symbol, optionType, 0));

                if (arrExpiryDateList.size() >= 3) {
                    long first = arrExpiryDateList.get(0);
                    long second = arrExpiryDateList.get(1);
                    long third = arrExpiryDateList.get(2);
                    arrExpiryDateList.clear();
                    arrExpiryDateList.add(first);
                    arrExpiryDateList.add(second);
                    arrExpiryDateList.add(third);
                }
            } else {
                arrExpiryDateList.addAll(ScripRepository.getInstance().getExpiryDates(getContext(),exchange.getValue(), symbol, optionType, years.get(0)));
            }
        }
        // updateIndex becomes 1 when expiryDate is reset to the first date; the strip is then
        // scrolled to and selects position 0.
        int updateIndex = 0;
        if (arrExpiryDateList.size() != 0) {
            for (long expiry : arrExpiryDateList) {
                String item = AppHelper2.getInstance().formatDate(expiry, "dd\nMMM");
                dateListItems.add(item);
            }
            // Futures keep a non-zero expiry; options keep it only if it is still listed and no
            // switch between futures and options just happened.
            if (optionType == OptionType.FUT.getValue()) {
                if (expiryDate != 0) {
                    updateIndex = 0;
                } else {
                    expiryDate = arrExpiryDateList.get(0);
                    updateIndex = 1;
                }
            } else if (wasOptionType) {
                expiryDate = arrExpiryDateList.get(0);
                updateIndex = 1;
            } else if (arrExpiryDateList.contains(expiryDate)) {
                updateIndex = 0;
            } else {
                expiryDate = arrExpiryDateList.get(0);
                updateIndex = 1;
            }
            // The container's minimum width follows the date count: one, two, or three and more.
            if (arrExpiryDateList.size() < 3) {

                if (arrExpiryDateList.size() == 2) {
                    listContainer.setMinimumWidth((int) getResources().getDimension(R.dimen.expirylist_2items_width));
                } else if (arrExpiryDateList.size() == 1) {
                    listContainer.setMinimumWidth((int) getResources().getDimension(R.dimen.expirylist_1items_width));
                }
            } else {

                listContainer.setMinimumWidth((int) getResources().getDimension(R.dimen.expirylist_3items_width));
            }
        }
        if (dateListAdapter == null) {
            dateListAdapter = new DateAdapter(getActivity(), dateListItems);
            longExpiryList.setAdapter(dateListAdapter);
            LinearLayoutManager horizontalLayoutManagaer = new CustomLineaerLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            longExpiryList.setLayoutManager(horizontalLayoutManagaer);

            // A tapped date becomes expiryDate and reloads with skipExpiryReload set, so the strip
            // and its selection stay as they are. The list scrolls with an offset of half its
            // height minus a tenth, for example 250 - 50 = 200 px for a height of 500.
            longExpiryList.addOnItemTouchListener(new DateAdapter.DateTouchListener(getActivity(), new DateAdapter.DateClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (quickListAdapter != null)
                        quickListAdapter.setSelectedPosition(-1);
                    dateListAdapter.setSelectedPosition(position);
                    expiryDate = arrExpiryDateList.get(position);
                    skipExpiryReload = true;
                    refreshNeeded = true;
                    reloadData();
                    scrollToStrike(false);
                    strikePriceText.setText("");
                    quickList.smoothScrollToPositionFromTop(strikeIndex, quickList.getHeight() / 2 - (quickList.getHeight() / 5 / 2), 50);
                }
            }));
        } else {
            if (updateIndex != 0) {
                dateListAdapter.setSelectedPosition(0);
                longExpiryList.scrollToPosition(0);
            }
            dateListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches clicks for the preset radios, the year controls, the strike opener, the date
     * arrows, the search radio and the report links.
     */
    @Override
    public void onClick(View view) {
        LinearLayoutManager layoutManager;
        int lastVisible;
        switch (view.getId()) {
            case R.id.radioBtnNifty:
                selectUsdInr(true);
                break;
            case R.id.radioBtnBanknifty:
                selectGbpInr();
                break;
            case R.id.clearSelectedYear:
                clearYearSelection();
                yearSelected = false;
                expiryDate = 0;
                selectedYear = 0;
                refreshNeeded = true;
                reloadData();
                scrollToStrike(false);
                break;
            // Hands the chosen strike as a TradeRecord to ScripSearchHelper.listener. A typed
            // strike must equal a row's formatted strike; an empty field takes the at-the-money
            // rate text, or "0.00" when there is none.
            case R.id.imgStrikePriceOpener:
                TradeRecord trade = new TradeRecord();
                String strike = strikePriceText.getText().toString().trim();
                boolean found = false;
                if (!TextUtils.isEmpty(strike)) {
                    for (ScripQuote qt : arrStrikes) {
                        if (((DerivativesScripInfo) qt.scrip).getFormattedStrike().equals(strike)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found && !TextUtils.isEmpty(strike)) {
                        DialogBoxes _dialogs = new DialogBoxes(getActivity());
                        _dialogs.showSimpleAlert(getActivity(), "Error!!!", getActivity().getString(R.string.enter_valid_strike_price), "OK", false, false);
                        return;
                    }
                } else {
                    if (strikeList == null || strikeList.size() == 0) {
                        strike = "0.00";
                    } else {
                        strike = String.valueOf(strikeList.get(1).rateText);
                    }
                }
                if (arrStrikes.size() == 0) {
                    DialogBoxes _dialogs = new DialogBoxes(getActivity());
                    _dialogs.showSimpleAlert(getActivity(), "Error!!!", getActivity().getString(R.string.enter_valid_scrip), "OK", false, false);
                    return;
                }

                // TradeRecord fields carry other values here: segment is the exchange, remark the
                // symbol, lotSize the token, flags the option type, lastTradeTime the expiry and
                // ratio the strike.
                trade.segment = exchange.getValue();
                trade.remark = symbol;
                trade.lotSize = scripToken;
                trade.flags = optionType;
                trade.lastTradeTime = expiryDate;
                trade.ratio = Float.parseFloat(strike);
                if (strikeList != null && strikeList.size() != 0)
                    trade.tickSize = strikeList.get(1).precision;
                else trade.tickSize = 0;

                // Polling stops before the hand-off; with no listener set nothing happens.
                if (ScripSearchHelper.listener != null) {
                    stopPolling();
                    ScripSearchHelper.listener.onScripSelected(trade);
                }
                break;
            case R.id.longContainer:
                openYearPicker();
                break;
            // Scrolls the date strip one item back from the first visible one, staying put at
            // position 0.
            case R.id.imgLeft:
                layoutManager = (LinearLayoutManager) longExpiryList.getLayoutManager();
                lastVisible = layoutManager.findFirstVisibleItemPosition();
                if (lastVisible - 1 >= 0) {
                    layoutManager.scrollToPosition(lastVisible - 1);
                } else if (lastVisible == 0)
                    layoutManager.scrollToPosition(lastVisible);
                break;
            // Smooth-scrolls to the item after the last visible one while that index is at most
            // the item count.
            case R.id.imgRight:
                layoutManager = (LinearLayoutManager) longExpiryList.getLayoutManager();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible + 1 <= dateListItems.size())
                    longExpiryList.smoothScrollToPosition(lastVisible + 1);
                break;
            // Switches to free-text search and reopens the keyboard on the field.
            case R.id.radioBtnSearch:
                searchMode = 0;
                radioGroup.clearCheck();
                scripSearchText.requestFocus();
                scripSearchText.setCursorVisible(true);
                ViewUtils2.hideKeyboard(getActivity());
                ViewUtils2.showKeyboardDelayed(getActivity());
                break;
            // Trading users open page type 3 for the order book; others get the open-account
            // dialog. These listeners are only attached in the futures branch of onByteSelected.
            case R.id.txtOrderBook:
                if(ServiceUrls.isTradingUser()) {
                    ScripSearchHelper.openScripPage(getActivity(), 3, "Order Book", exchange.getValue(), true, new ScripSearchHelper.ActionCallback() {
                        @Override
                        public void onDone() {
                            if (searchMode == 0) {
                                clearSearch();
                            }
                        }
                    });
                }else{
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            case R.id.txtNetPosition:
                if( ServiceUrls.isTradingUser()) {
                    ScripSearchHelper.openScripPage(getActivity(), 3, "Net Position / Turnover", exchange.getValue(), true, new ScripSearchHelper.ActionCallback() {
                        @Override
                        public void onDone() {
                            if (searchMode == 0) {
                                clearSearch();
                            }
                        }
                    });
                }else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;
            default:
                break;
        }
    }

    /**
     * For options, finds the at-the-money strike from the current spot price, highlights its row
     * and centres it; futures and a missing spot price only clear the highlight.
     */
    public void scrollToStrike(boolean skipSearch) {
        if (optionType != OptionType.FUT.getValue()) {
            if (strikeList != null)
                strikeList.clear();
            // The lookup needs a spot price, so it runs only after a spot quote has arrived.
            if (spotPrice != 0) {
                strikeList = ScripRepository.getInstance().getAtTheMoney2(getContext(),exchange.getValue(), symbol, optionType, expiryDate, spotPrice);
            }
            if (strikeList != null && strikeList.size() > 0) {
                try {
                    strikeValue = strikeList.get(1).rate;
                    if (spotSearchMode && skipSearch) {
                        spotSearchMode = true;
                    }
                    if (quickListAdapter != null && quickList != null) {
                        strikeIndex = -1;
                        // highlightPosition returns the matching row or -1; with no match the list
                        // is not scrolled and pendingLoad is left as it is.
                        strikeIndex = quickListAdapter.highlightPosition(strikeValue);
                        if (strikeIndex == -1) {
                            return;
                        }
                        quickListAdapter.notifyDataSetChanged();
                        quickList.smoothScrollToPositionFromTop(strikeIndex, quickList.getHeight() / 2 - (quickList.getHeight() / 5 / 2), 50);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter _reportError = new ErrorReporter(getContext());
                    _reportError.logException("setStrikePrice()", "Error", e, "QuoteSearchCurrency");
                }
                // Marks the selection as loaded so onResume and onPause manage polling.
                pendingLoad = true;
            } else {
                strikeIndex = -1;
                if (quickListAdapter != null)
                    quickListAdapter.highlightPosition((float) strikeIndex);
            }
        } else {
            strikeIndex = -1;
            if (quickListAdapter != null)
                quickListAdapter.highlightPosition((float) strikeIndex);
        }
    }

    /**
     * Shows the recent-search popup unless the activity is gone or finishing; more than three
     * items cap it at four item heights, and any exception is logged.
     */
    public void showPopup() {
        try {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (currencyPopup != null) {
                if (popupItems.size() <= 3) {
                    currencyPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    currencyPopup.setHeight((int) (getResources().getDimension(R.dimen.search_item_height) * 4 + 0.5f));
                }
                currencyPopup.show();
                // The shown popup is registered with FeedbackUiState.
                FeedbackUiState.getInstance().setListPopup(currencyPopup);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Applies polled quotes unless the fragment is detached or polling was stopped; an empty list
     * hides the results.
     */
    @Override
    public void onResults(List<MarketData> quotes) {
        try {
            if (!isAdded()) {
                return;
            }
            if (feedPaused == 1)
                return;

            if (quotes.size() > 0) {
                for (int index = 0; index < quotes.size(); index++) {
                    MarketData quote = quotes.get(index);
                    int token = quote.getToken();
                    // A quote is routed by token: futureToken fills the top spot price, and also
                    // the future price or its row when it is that contract too; scripToken fills the
                    // future price, and others are matched against hashStrikeTokens.
                    if (token == futureToken) {
                        previousSpotLtp = spotPrice;
                        spotPrice = quote.getLastPrice();
                        AppConfig.getInstance().applyChangeColor(getActivity(), ltpValueText, previousSpotLtp, spotPrice);
                        ltpValueText.setText(quote.formatLastPrice());

                        // The first spot quote after a reload re-centres the strike list, and the
                        // flag is cleared so later quotes do not move it again.
                        if (refreshNeeded) {
                            scrollToStrike(true);
                            refreshNeeded = false;
                        }
                    }
                    // The literal 6 is compared against optionType as it stands.
                    if (token == scripToken && optionType != 6) {
                        previousFutureLtp = futureLtp;
                        futureLtp = quote.getLastPrice();
                        futureValueText.setText(quote.formatLastPrice());
                        AppConfig.getInstance().applyChangeColor(getActivity(), futureValueText, previousFutureLtp, futureLtp);
                    } else if (hashStrikeTokens.get(Integer.valueOf("" + quote.getPrecision() + quote.getToken())) != null) {
                        int position = hashStrikeTokens.get(Integer.valueOf("" + quote.getPrecision() + quote.getToken())).intValue();
                        // Before writing new values each row moves its last price from
                        // changePercent to openInterest and its previous close from volume to
                        // turnover, so a row holds both its old and new prices.
                        if (arrStrikes.size() >= position && arrStrikes.size() != 0) {
                            ScripQuote derivative = arrStrikes.get(position);
                            derivative.openInterest = derivative.changePercent;
                            derivative.turnover = derivative.volume;
                            derivative.displayName = quote.formatLastPrice();
                            derivative.note = quote.formatChangePercent();
                            derivative.changePercent = quote.getLastPrice();
                            derivative.volume = quote.getPreviousClose();
                        }
                    } else {
                        if (token == scripToken) {
                            futureValueText.setText(quote.formatLastPrice());
                        }
                    }
                }
            } else {
                setScripVisibility(false, true);
            }

            // One adapter refresh after the loop repaints every updated row.
            quickListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter _reportError = new ErrorReporter(getContext());
            _reportError.logException("asyncTaskCompleteLtpFeed()", "Error", e, "QuoteSearchCurrency");
        }
    }

    /**
     * Clears any queued tick and runs one at once, which posts the next; feedPaused is cleared
     * after that tick has been run.
     */
    public void startPolling() {
        stopPolling();
        searchRunnable.run();
        feedPaused = 0;
    }

    /**
     * Removes the queued tick and sets feedPaused so quotes still in flight are ignored.
     */
    public void stopPolling() {
        handler.removeCallbacks(searchRunnable);
        feedPaused = 1;
    }

    /**
     * Polling is stopped while paused only when a selection is loaded; onResume restarts it under
     * the same condition.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (pendingLoad)
            stopPolling();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // change mic icon based on text
        if (scripSearchText.getText().toString().trim().length() == 0) {
            voiceEnabled = true;
            ScripSearchHelper.getInstance().updateStarIcon(voiceEnabled, clearTextImage);

            spotSearchMode = true;
            if (searchRadio.isChecked() && getUserVisibleHint()) {
                showPopup();
            }
        } else {
            spotSearchMode = false;
            voiceEnabled = false;
            ScripSearchHelper.getInstance().updateStarIcon(voiceEnabled, clearTextImage);
        }

        // From two characters the suggestion dropdown takes over, so the recent popup is closed.
        if (scripSearchText.getText().toString().trim().length() >= 2) {
            try {
                if (currencyPopup != null) {
                    currencyPopup.dismiss();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Without a connection the search flag is cleared so the loop keeps its one-second pace, and a
     * no-network alert is shown.
     */
    public void requestSearch() {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            new SearchTask(getContext(), this).search(feedRequest);
        } else {
            SearchTask.isSearching = false;
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    // Clear Search Mode
    public void clearSearch() {
        // Emptying the field fires onTextChanged before polling stops; pendingLoad is then false,
        // so onResume and onPause no longer touch polling.
        scripSearchText.setText("");
        stopPolling();
        pendingLoad = false;
        spotSearchMode = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Applies a selector choice: 1 sets Exchanges.RN and 2 Exchanges.RM, 3 calls, 4 puts and 6
     * futures, then reloads unless the selected year is unavailable on the new exchange.
     */
    @Override
    public void onByteSelected(byte index) {
        // With an empty field in free-text mode the USDINR preset is set first without a reload,
        // since the reload happens at the end.
        if (voiceEnabled) {
            if (searchMode == 0) {
                selectUsdInr(false);
            }
        }
        switch (index) {
            case 1:
            case 2:
                exchange = (index == 1) ? Exchanges.RN : Exchanges.RM;
                if (suggestionAdapter != null)
                    suggestionAdapter.setExchange(exchange.getValue());
                // A new exchange drops the chosen expiry so the first date of the new list is
                // used.
                expiryDate = 0;

                if (dateListAdapter != null)
                    dateListAdapter.setSelectedPosition(0);
                loadPopupItems();
                break;
            case 3:
                if (optionType == OptionType.FUT.getValue()) {
                    wasOptionType = true;
                }
                optionType = (short) OptionType.CE.getValue();
                refreshNeeded = true;
                pendingLoad = true;
                // hide tags in options
                tagContainer.setVisibility(View.GONE);
                expiryListContainer.setVisibility(View.VISIBLE);
                strikePriceContainer.setVisibility(View.VISIBLE);
                futureLabel.setVisibility(View.VISIBLE);
                futureValueText.setVisibility(View.VISIBLE);

                dummyView.setVisibility(View.VISIBLE);
                // Options hide the GBPINR preset; if it was checked, the year filter is cleared
                // and the screen moves to USDINR.
                bankNiftyRadio.setVisibility(View.GONE);
                if (bankNiftyRadio.isChecked()) {
                    clearYearSelection();
                    selectUsdInr(false);
                }
                loadPopupItems();
                break;
            case 4:
                if (optionType == OptionType.FUT.getValue()) {
                    wasOptionType = true;
                }
                optionType = (short) OptionType.PE.getValue();
                refreshNeeded = true;
                pendingLoad = true;
                tagContainer.setVisibility(View.GONE);
                expiryListContainer.setVisibility(View.VISIBLE);
                strikePriceContainer.setVisibility(View.VISIBLE);
                futureLabel.setVisibility(View.VISIBLE);
                futureValueText.setVisibility(View.VISIBLE);
                dummyView.setVisibility(View.VISIBLE);
                bankNiftyRadio.setVisibility(View.GONE);
                if (bankNiftyRadio.isChecked()) {
                    clearYearSelection();
                    selectUsdInr(false);
                }
                loadPopupItems();
                break;
            case 6:
                if (optionType == OptionType.CE.getValue() || optionType == OptionType.PE.getValue()) {
                    wasOptionType = true;
                }
                optionType = (short) OptionType.FUT.getValue();
                refreshNeeded = true;
                pendingLoad = true;
                tagContainer.setVisibility(View.VISIBLE);
                expiryListContainer.setVisibility(View.GONE);
                strikePriceContainer.setVisibility(View.GONE);
                futureLabel.setVisibility(View.GONE);
                futureValueText.setVisibility(View.GONE);
                dummyView.setVisibility(View.GONE);
                bankNiftyRadio.setVisibility(View.VISIBLE);
                // Only trading users get the report links wired and shown; the button text is
                // changed to "Turnover Report".
                if(ServiceUrls.isTradingUser()) {
                    netPositionText.setOnClickListener(this);
                    orderBookText.setOnClickListener(this);
                    netPositionText.setText("Turnover Report");
                    dpsrText.setVisibility(View.GONE);
                    tagContainer.setVisibility(View.VISIBLE);
                }else
                    tagContainer.setVisibility(View.GONE);
                loadPopupItems();
                break;
            default:
                break;
        }

        if (quickListAdapter != null) {
            quickListAdapter.setSelectedPosition(-1);
        }
        // Stays true unless a year is chosen and it is not among the new exchange's years; an
        // empty year list leaves it true. A label of Y with years [X] gives false.
        boolean isCurrencyDated = true;
        if (index == 1 || index == 2) {
            // validate selected year with exchange
            try {
                String selectedYear = selectedYearLabel.getText().toString();
                if (!selectedYear.isEmpty()) {
                    ArrayList<Integer> years = ScripRepository.getInstance().getExpiryYears(getActivity(),exchange.getValue(), symbol, optionType);

                    int yearToCompare = Integer.parseInt(selectedYear);
                    for (int item : years) {
                        if (yearToCompare == item) {
                            isCurrencyDated = true;
                            break;
                        } else {
                            isCurrencyDated = false;
                        }
                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
        strikePriceText.setText("");
        // An unavailable year hides the contract rows but keeps the year container so another year
        // can be picked, stops polling and shows a short message naming the exchange.
        if (isCurrencyDated) {
            pendingLoad = true;
            refreshNeeded = true;
            reloadData();
            wasOptionType = false;
        } else {
            String exchangeName = (index == 1 ? getString(R.string.nse_exchange_header) : getString(R.string.mcx_exchange_header));
            setScripVisibility(false, true);
            expiryListContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
            longContainer.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            stopPolling();
            Toast.makeText(getActivity(), "Long expiry option contracts are not available in " + exchangeName + " Currency", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gaining focus with fewer than two characters shows the recent-search popup.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String text=scripSearchText.getText().toString().trim();
            if (text.isEmpty() || text.length() < 2) {
                showPopup();
            }
        }
    }

}
