/*
 * Drives a derivatives search screen. The user picks an exchange and an instrument kind through
 * onByteSelected, then picks an underlying through the index radios, the free-text autocomplete or
 * the recent-search popup. refreshAll then reloads the expiries, the contract list, the cash and
 * future tokens and the live-feed URL, in that order. A Handler-driven pollRunnable keeps issuing
 * SearchTask requests for that URL, and onResults routes each returned quote by token into the
 * spot price, the future price or a row of scripItems. Flags such as searchActive, refreshPending,
 * skipExpiryReload and optionTypeChanged carry state between these steps. Tapping a contract row,
 * a strike suggestion or a recent item leads to openScripDetails, which passes the instrument to
 * the picker, watchlist, alert or trade-action flow.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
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
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.ErrorReporter;
import app.util.ViewUtils2;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.enums.ExchangeSegment;
import app.termsdialog.DecimalInputFilter;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.trading.ServiceUrls;
import app.master2.ScripRepository;
import feedback.FeedbackUiState;
import search.recent.FutureQuickListAdapter;
import search.recent.RecentSearchAdapter;
import market.RateRecord;
import settings.StreamSettings;
import trading.ScripQuote;
import trading.OrderInfo;
import trading.TradeRecord;
import quote2.MarketData;
import analytics.InhouseAnalytics;
import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Fragment for searching and displaying derivative options (Calls/Puts) and Futures for NSE and BSE.
 * This class handles the logic for both Index and Stock derivatives, expiry date management,
 * strike price selection, and real-time live feed updates.
 */
public class DerivativeSearchFragment  extends Fragment
        implements TextWatcher, View.OnClickListener
        ,SearchTask.SearchCallback,ScripSearchHelper.ByteSelectionListener,View.OnFocusChangeListener{

    /**
     * UI Components and Views
     */
    RadioGroup segmentRadioGroup;
    /**
     * searchRadio marks free-text mode. niftyRadio and bankNiftyRadio get new labels per exchange
     * in onByteSelected, and their label text is read back as scripName, so the label is also the
     * lookup key.
     */
    RadioButton searchRadio, niftyRadio, bankNiftyRadio;
    ImageView clearTextButton, leftArrow, rightArrow, strikeOpenerButton, clearYearButton;
    /**
     * Tapping longContainer opens the year picker through onClick. The other containers are shown
     * or hidden as a group by setListsVisible.
     */
    LinearLayout layoutContainer, strikePriceContainer, listContainer, longContainer;
    RelativeLayout spotPriceContainer, expiryListContainer;
    /**
     * yearLabel holds the chosen expiry year as plain digits. loadExpiryDates and openYearPicker
     * parse it with Integer.parseInt, so it must stay empty or numeric.
     */
    TextView yearLabel, ltpValueText, futureValueText, noDataText;
    private TextView orderBookText, netPositionText, dpsrText;
    private TextView futureLabel;
    CustomTextView spotChangeText;
    ImageView upDownArrow;
    private View dummyView;
    private RelativeLayout scTagContainer;
    
    /**
     * scripSearchInput is the free-text underlying search, with a two-character threshold.
     * strikePriceInput offers strike suggestions built from the loaded contracts.
     */
    DelayAutoCompleteTextView scripSearchInput, strikePriceInput; //eqFilterText
    ListView quickList;
    RecyclerView expiryRecycler;

    /**
     * Adapters for different lists and dropdowns
     */
    FutureQuickListAdapter derivativeAdapter;
    
    /**
     * scripAutoAdapter serves the underlying autocomplete for the current exchange, and its last
     * query and search log feed analytics and the trade flow.
     */
    ScripSearchAdapter scripAutoAdapter;
    DerivativesSearchAdapter strikeAutoAdapter;
    /**
     * Stays null until loadExpiryDates first reaches its adapter setup. In futures mode that
     * method returns early, so callers check it for null or only use it in option mode.
     */
    DateAdapter expiryAdapter = null;
    RecentSearchAdapter recentAdapter;
    /**
     * Popup of recent searches anchored under the search input. It is created in bindViews and
     * refilled by loadRecentSearches.
     */
    ListPopupWindow recentPopup;


    /**
     * Data containers and state variables
     */
    ArrayList<ScripQuote> scripItems = new ArrayList<>();

    /**
     * Index-aligned with expiryTimestamps, one formatted label per timestamp. The expiry tap
     * handler reads the timestamp at the tapped adapter position.
     */
    ArrayList<String> expiryLabels = new ArrayList<>();
    ArrayList<Long> expiryTimestamps = new ArrayList<>();
    /**
     * Shared by reference with recentAdapter, so loadRecentSearches clears and refills it in place
     * before building a new adapter over it.
     */
    ArrayList<OrderInfo> recentItems = new ArrayList<>();

    /**
     * Filled by getAtTheMoney2 around the spot price. The row at index 1 supplies the default
     * strike, its text and its precision in several places.
     */
    List<RateRecord> strikeRows = new ArrayList<>();
    /**
     * Maps a combined key to a scripItems index. The key is the exchange value's digits followed
     * by the token's digits, so an exchange value of 2 with token 43 gives key 243.
     */
    SparseArray<Integer> tokenIndexMap = new SparseArray<>();
    /**
     * NF or BF. This choice picks the cash/F&O pair in updateFeedQuery, the recent-search keys and
     * the index labels.
     */
    Exchanges exchange = Exchanges.NF;

    /**
     * density comes from display metrics in onCreate and converts dp sizes to pixels.
     * selectedStrike is the strike highlighted or picked by the user.
     */
    float density = 1,selectedStrike = 0;
    /**
     * Cash-market token of the underlying, looked up in updateSpotPrice. 0 means no underlying,
     * which also drops the cash part from the feed key.
     */
    int segmentCode = 0;
    /**
     * fnoSegCode is the token of the related future. startIndex and visibleIndex are the first and
     * count of visible list rows, fed by the scroll listener. selectionIndex is the row
     * highlighted near the spot price, or -1.
     */
    int fnoSegCode = 0, startIndex = -1, visibleIndex = -1, selectionIndex = -1;
    /**
     * 0 means free-text search, 1 means the first index radio and 2 means the second. The
     * selectNifty and selectBankNifty bodies return early when their value is already set.
     */
    byte activeSegment = 0;
    /**
     * searchActive gates updateFeedQuery, onResults, onPause and onResume. clearSearchText turns
     * it off, and any selection turns it back on.
     */
    boolean yearFilterActive = false, searchActive = false;
    /**
     * Set by every reload. The first spot-price update in onResults consumes it to compute the
     * at-the-money highlight with a live spot price.
     */
    boolean refreshPending = false;
    /**
     * textCleared tells onResume whether to reopen the dropdown. skipExpiryReload makes one
     * loadExpiryDates call return untouched. optionTypeChanged forces the first expiry when
     * switching between futures and options.
     */
    boolean textCleared = false, skipExpiryReload = false, optionTypeChanged = false;
    
    /**
     * Each prev field keeps the value before the latest feed update, so applyChangeColor can
     * compare old against new.
     */
    float prevSpotPrice = 0, spotPrice = 0;
    float prevFuturePrice = 0, futurePrice = 0;
    float prevLastLtp = 0, lastLtp = 0;
    /**
     * Stored as a short and compared with OptionType values. It starts in futures mode.
     */
    short optionType = (short) OptionType.FUT.getValue();
    /**
     * feedKey is the comma-joined token list sent to the live feed. Polling does nothing while it
     * or feedQuery is empty.
     */
    String scripName = "NIFTY", feedKey = "";
    String exchangeKey = "", segmentKey = "", feedQuery = "";

    /**
     * Expiry timestamp used for option queries and the future-token lookup. 0 means none chosen,
     * and several paths replace it with the first available expiry.
     */
    long selectedExpiry = 0;

    /**
     * Created in onCreateView. It runs pollRunnable on the thread that created it.
     */
    Handler handler;

    /**
     * First speech-recognition phrase, kept for the analytics event sent when a suggestion is
     * picked.
     */
    private String speechText;

    /**
     * Scheduled runnable to poll search results from the live feed periodically.
     */
    Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // SearchTask.isSearching is a static flag shared by all SearchTask users. While a
            // request is in flight the runnable only rechecks every 100 ms and never starts
            // another.
            if (!SearchTask.isSearching) {
                // A request needs both a URL and tokens, plus either the hosting pager on page
                // index 2 or the activity in picker mode.
                if (!feedQuery.equals("") && !feedKey.equals("")
                        && ((getActivity() != null && ((ScripSearchActivity) getActivity()).viewPager.getCurrentItem() == 2)
                        || ((ScripSearchActivity) getActivity()).isPickerMode)) {
                    // While the activity title is anything other than "search", ignoring case, the
                    // tick is skipped and retried a second later.
                    if (!((BaseActivity) getActivity()).title.equalsIgnoreCase("search")) {
                        handler.postDelayed(this, 1000);
                        return;
                    } else {
                        // Raising the flag before startSearch makes later ticks wait until the
                        // request path clears it again.
                        SearchTask.isSearching = true;
                        startSearch();
                    }
                }
                // Every path reschedules the runnable exactly once, so a single call keeps one
                // chain alive until stopPolling removes it.
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Updates the real-time feed URL based on selected exchange, segment, and option type.
     */
    private void updateFeedQuery() {
        // Does nothing after clearSearchText turns searchActive off, so a cleared screen never
        // rebuilds its feed URL.
        if (searchActive) {
            int cashSeg, fAndOSeg;
            // The cash segment is paired with the matching F&O segment: BC with BF, and NC with NF
            // for every other exchange.
            if (exchange == Exchanges.BF) {
                cashSeg = Exchanges.BC.getValue();
                fAndOSeg = Exchanges.BF.getValue();
            } else {
                cashSeg = Exchanges.NC.getValue();
                fAndOSeg = Exchanges.NF.getValue();
            }
            // Both keys are plain digit concatenations. For example, a cash segment value of 1
            // with segmentCode 500 gives exchangeKey "1500", and segmentKey adds a leading comma
            // before the F&O value and fnoSegCode.
            exchangeKey = "" + cashSeg + segmentCode;
            segmentKey = "," + fAndOSeg + fnoSegCode;
            // Futures subscribe only to the cash token, because their rows carry the future
            // tokens. Options add the future token too, each part only when its code is non-zero.
            feedKey = (optionType == OptionType.FUT.getValue())
                    ? ((segmentCode != 0) ? exchangeKey : "")
                    : (((segmentCode != 0) ? exchangeKey : "") + ((fnoSegCode != 0) ? segmentKey : ""));
            // A leading comma means the cash token was 0. The whole prefix is then dropped,
            // including any future token that followed it.
            if (feedKey.trim().equals(",") || feedKey.startsWith(",")) {
                feedKey = "";
            }
            // The visible contract tokens go after the prefix. When the prefix is empty this still
            // leaves a leading comma before the list.
            feedKey = feedKey + "," + buildScripIdList();
            // The feed-bit mask depends on AppHelper2's network flag. Its string form is parsed
            // into a number, and its length is sent as the count.
            String bits = (AppHelper2.getInstance().isNetworkAvailable)
                    ? FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED)
                    : FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
            long bitInt = ByteConverter.parseBinary(bits);
            int subs = bits.length();
            // URL layout is base URL, parsed bit value, "/", bit-string length, "/", then the
            // token key.
            feedQuery = ServiceUrls.getLiveFeedUrl() + bitInt + "/" + subs + "/" + feedKey;
            // The old polling chain is removed before a new one starts, so the new URL is used
            // from the next tick.
            restartPolling();
        }
    }

    /**
     * Builds a comma-separated list of token IDs for the currently loaded scrip items.
     */
    private String buildScripIdList() {
        // The map is rebuilt from scratch on every call, so stale rows from an earlier list or
        // scroll position no longer receive quotes.
        StringBuilder idList = new StringBuilder();
        tokenIndexMap.clear();
        if (scripItems.size() == 0) {
            return "";
        }
        // Futures lists are short, so every row is subscribed. visibleIndex is widened to the full
        // size.
        if (optionType == OptionType.FUT.getValue()) {
            visibleIndex = scripItems.size();
            for (int i = 0; i < visibleIndex; i++) {
                int token = scripItems.get(i).scrip.getQuantity();
                // A comma is only added before a non-zero token at a position after the first.
                // Zero tokens add nothing to the list.
                if (i > 0 && token != 0) {
                    idList.append(",");
                }
                if (token != 0) {
                    idList.append(exchange.getValue()).append("").append(token);
                }
                // The map gets an entry even for a zero token, keyed by the exchange digits
                // followed by 0.
                tokenIndexMap.put(Integer.valueOf("" + exchange.getValue() + token), i);
            }
        } else {
            // Options subscribe only the visible window from startIndex. With visibleIndex still
            // -1 before any scroll callback, the loop adds nothing.
            for (int i = 0; i < visibleIndex; i++) {
                if (scripItems.size() > startIndex + i) {
                    int token = scripItems.get(startIndex + i).scrip.getQuantity();
                    // A row whose token equals the future token is left out of the list, since the
                    // future is already in the prefix, but it is still mapped.
                    if (token != fnoSegCode) {
                        if (i > 0 && token != 0) {
                            idList.append(",");
                        }
                        if (token != 0) {
                            idList.append(exchange.getValue()).append("").append(token);
                        }
                    }
                    tokenIndexMap.put(Integer.valueOf("" + exchange.getValue() + token), startIndex + i);
                }
            }
        }
        // Trims a leading comma left when the first rows had zero tokens. With tokens 0, 11 and 12
        // on exchange value 2, ",211,212" becomes "211,212".
        return idList.toString().startsWith(",") ? idList.substring(1) : idList.toString();
    }

    /**
     * Maps XML layout resources to Java objects and initializes UI components and listeners.
     */
    private void bindViews(View fragmentView) {
        layoutContainer = fragmentView.findViewById(R.id.layoutContainer);
        noDataText = fragmentView.findViewById(R.id.txtNoDataFound);
        searchRadio = fragmentView.findViewById(R.id.radioBtnSearch);
        niftyRadio = fragmentView.findViewById(R.id.radioBtnNifty);
        bankNiftyRadio = fragmentView.findViewById(R.id.radioBtnBanknifty);
        segmentRadioGroup = fragmentView.findViewById(R.id.radioGroup);
        ltpValueText = fragmentView.findViewById(R.id.txtLtpValue);
        futureValueText = fragmentView.findViewById(R.id.txtFutureValue);
        dummyView = fragmentView.findViewById(R.id.dummyView);
        futureLabel = fragmentView.findViewById(R.id.tvFuture);
        spotPriceContainer = fragmentView.findViewById(R.id.spotPriceContainer);
        expiryListContainer = fragmentView.findViewById(R.id.expiryListContainer);
        strikePriceContainer = fragmentView.findViewById(R.id.strikePriceContainer);
        listContainer = fragmentView.findViewById(R.id.listContainer);
        scripSearchInput = (DelayAutoCompleteTextView) fragmentView.findViewById(R.id.eqFilterText);
        clearTextButton = fragmentView.findViewById(R.id.clearText);
        expiryRecycler = fragmentView.findViewById(R.id.longExpiryDatesList);
        quickList = fragmentView.findViewById(R.id.quickList);
        strikeOpenerButton = fragmentView.findViewById(R.id.imgStrikePriceOpener);
        strikePriceInput = (DelayAutoCompleteTextView) fragmentView.findViewById(R.id.edtStrikePrice);
        // The strike box accepts only what DecimalInputFilter allows, built with the arguments 5
        // and 2.
        strikePriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(5, 2, strikePriceInput)});

        leftArrow = fragmentView.findViewById(R.id.imgLeft);
        rightArrow = fragmentView.findViewById(R.id.imgRight);
        yearLabel = fragmentView.findViewById(R.id.selectedYearLabel);
        clearYearButton = fragmentView.findViewById(R.id.clearSelectedYear);
        longContainer = fragmentView.findViewById(R.id.longContainer);
        longContainer.setOnClickListener(this);
        upDownArrow = fragmentView.findViewById(R.id.imgUpDwnArrow);
        spotChangeText = fragmentView.findViewById(R.id.txtSpotChange);
        scTagContainer = (RelativeLayout) fragmentView.findViewById(R.id.scTagContainer);

        orderBookText = fragmentView.findViewById(R.id.txtOrderBook);
        netPositionText = fragmentView.findViewById(R.id.txtNetPosition);
        dpsrText = fragmentView.findViewById(R.id.txtDPSR);

        searchRadio.setOnClickListener(this);
        niftyRadio.setOnClickListener(this);
        bankNiftyRadio.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        clearYearButton.setOnClickListener(this);

        // Suggestions start at two characters. The touch, focus and text handlers use the same
        // two-character cutoff to decide between the recent popup and the autocomplete dropdown.
        scripSearchInput.setThreshold(2);
        scripAutoAdapter = new ScripSearchAdapter(getContext(), exchange.getValue());
        scripSearchInput.addTextChangedListener(this);
        scripSearchInput.setOnFocusChangeListener(this);
        scripSearchInput.setAdapter(scripAutoAdapter);
        FeedbackUiState.getInstance().addAutoCompleteView(scripSearchInput);
        // More than seven matches caps the dropdown at 150 dp. At density 2 that is (int)(300 +
        // 0.5) = 300 px; fewer matches let it wrap its content.
        scripAutoAdapter.setCountListener(new ScripSearchAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 7) {
                    scripSearchInput.setDropDownHeight((int) (150 * density + 0.5f));
                } else {
                    scripSearchInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });
        // Touching the box switches to free-text mode. Returning false lets the text view still
        // handle the touch.
        scripSearchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box switches to free-text mode; returning
                // false lets the text view still handle the touch.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    activeSegment = 0;
                    scripSearchInput.requestFocus();
                    searchRadio.setChecked(true);
                    scripSearchInput.setCursorVisible(true);
                    segmentRadioGroup.clearCheck();
                    String typed = scripSearchInput.getText().toString().trim();
                    // Under two typed characters the recent searches are offered instead of
                    // autocomplete.
                    if (typed.isEmpty() || typed.length() < 2) {
                        showRecentPopup();
                    } else {
                        if (!getActivity().isFinishing()) {
                            scripSearchInput.showDropDown();
                        }
                    }
                }
                return false;
            }
        });
        // A touch-down on the background with an empty search box gives focus to the radio group
        // and hides the keyboard. Returning false lets the touch pass on.
        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (scripSearchInput.getText().toString().length() == 0) {
                        scripSearchInput.clearFocus();
                        segmentRadioGroup.requestFocus();
                        ViewUtils2.hideKeyboard(getActivity());
                    }
                }
                return false;
            }
        });
        scripSearchInput.setDropDownVerticalOffset(1);
        scripSearchInput.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> a, View v, int position, long id) {
                // Selecting an autocomplete suggestion resets the row and strike selection, makes
                // the scrip the underlying and reloads everything for it.
                setListsVisible(true);
                if (derivativeAdapter != null) {
                    derivativeAdapter.setSelectedPosition(-1);
                }
                strikePriceInput.setText("");
                searchActive = true;
                ViewUtils2.hideKeyboard(getActivity());
                IScrip scrip = (IScrip) a.getItemAtPosition(position);
                // The analytics event records the lowercased last query, the chosen code, whether
                // voice was used and the spoken text. The voice flag is then reset for the next
                // search.
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getScripSearchData(scripAutoAdapter.lastQuery.toLowerCase(),
                        scrip.getScripCode(), voiceInput, speechText,Exchanges.getExchangefromShortString(exchange.toString())));
                voiceInput = false;
                scripSearchInput.getText().clear();
                // Replacing the text runs onTextChanged, which updates the clear/voice icon state
                // and dismisses the recent popup for names of two or more characters.
                scripSearchInput.getText().append(scrip.getScripCode());
                scripName = scrip.getScripCode();
                // The suggestion's quantity field is taken as the future token until
                // updateSpotPrice replaces it in option mode.
                fnoSegCode = scrip.getQuantity();
                refreshPending = true;
                // Set after the text change so onResume does not reopen the autocomplete dropdown
                // over the loaded list.
                textCleared = true;
                yearLabel.setText("");
                clearYearButton.setVisibility(View.GONE);
                resetYearFilter();
                refreshAll();

                // In option mode the expiry strip highlights its first date after the reload.
                if (optionType != (short) OptionType.FUT.getValue()) {
                    expiryAdapter.setSelectedPosition(0);
                }
            }
        });
        quickList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops the scrolling parent from taking touch events, so the contract list can
                // scroll inside it.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        quickList.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                scripSearchInput.clearFocus();
                quickList.requestFocus();
                derivativeAdapter.setSelectedPosition(position);
                // A tapped row at either edge is pulled into view. The first visible row is pinned
                // to the top, and the last is placed one fifth of the list height above the
                // bottom.
                if (quickList.getFirstVisiblePosition() == position) {
                    quickList.setSelection(position);
                } else if (quickList.getLastVisiblePosition() == position) {
                    quickList.setSelectionFromTop(position, quickList.getHeight() - quickList.getHeight() / 5);
                }
                DerivativesScripInfo scrip = (DerivativesScripInfo) scripItems.get(position).scrip;
                strikePriceInput.setText("");
                // The strike box is emptied first and then set to the row's formatted strike.
                strikePriceInput.setText(scrip.getFormattedStrike());
                int incex = scrip.getQuantity();
                String fullName = scrip.buildFullName();
                short exCode = (short) exchange.getValue();
                // The row is stored in recent searches under the current exchange and option type
                // before the detail flow opens.
                saveRecentSearch(exchange.getValue(), scripName, incex, fullName);
                openScripDetails(incex, fullName, exCode);
            }
        });
        strikeOpenerButton.setOnClickListener(this);
        // The popup is anchored under the search input at 250 dp wide. loadRecentSearches later
        // resets the width to 260 dp and attaches the adapter.
        recentPopup = new ListPopupWindow(getActivity());
        recentPopup.setAnchorView(scripSearchInput);
        recentPopup.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_popup_background));
        recentPopup.setWidth((int) (250 * density + 0.5f));
        recentPopup.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> a, View v, int position, long id) {
                setListsVisible(true);
                if (derivativeAdapter != null) {
                    derivativeAdapter.setSelectedPosition(-1);
                }

                strikePriceInput.setText("");
                ViewUtils2.hideKeyboard(getActivity());
                recentPopup.dismiss();
                searchActive = true;
                // Reads back the OrderInfo fields written by saveRecentSearch: symbol as
                // underlying name, quantity as token and status as full name.
                OrderInfo order = (OrderInfo) a.getItemAtPosition(position);
                scripName = order.getSymbol();
                fnoSegCode = order.getQuantity();
                scripSearchInput.getText().clear();
                scripSearchInput.getText().append(scripName);
                refreshPending = true;
                yearLabel.setText("");
                clearYearButton.setVisibility(View.GONE);
                
                refreshAll();

                textCleared = true;
                if (optionType != (short) OptionType.FUT.getValue()) {
                    expiryAdapter.setSelectedPosition(0);
                }
                // A recent item opens its details directly and is saved again, so it stays in the
                // recent list.
                openScripDetails(order.getQuantity(), order.getStatus(), (short) exchange.getValue());
                saveRecentSearch(exchange.getValue(), scripName, order.getQuantity(), order.getStatus());
            }
        });
        setupClearButton();

        // Picker mode hides the order book, net position and DPSR shortcuts.
        if (((ScripSearchActivity) getActivity()).isPickerMode) {
            orderBookText.setVisibility(View.GONE);
            netPositionText.setVisibility(View.GONE);
            dpsrText.setVisibility(View.GONE);
        }
    }

    /**
     * Triggers the voice search intent to allow the user to speak their search query.
     */
    private void startVoiceSearch() {
        // voiceInput is set before launching so the analytics event knows voice was used. Request
        // code 1001 is the one onActivityResult checks.
        Intent voiceIntent = ScripSearchHelper.getInstance().createSpeechIntent();
        try {
            voiceInput = true;
            startActivityForResult(voiceIntent, 1001);
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("scrip_search_mic_icon", null);
        } catch (ActivityNotFoundException error) {
            ExceptionLogger.logException(error);
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            Toast.makeText(getActivity(), "Not Match", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Selects the "Bank Nifty" segment and refreshes the UI.
     */
    private void selectBankNifty() {
        // Returns early when the second index radio is already the active choice, so repeated taps
        // do not reload.
        if (activeSegment == 2) {
            return;
        }
        bankNiftyRadio.setChecked(true);
        setListsVisible(true);
        yearLabel.setText("");
        clearYearButton.setVisibility(View.GONE);
        if (derivativeAdapter != null) {
            derivativeAdapter.setSelectedPosition(-1);
        }
        activeSegment = 2;
        searchRadio.setChecked(false);
        scripSearchInput.clearFocus();
        scripSearchInput.setCursorVisible(false);
        segmentRadioGroup.requestFocus();

        // Typed text is cleared first. clearSearchText also stops polling and turns searchActive
        // off until the flag is set again below.
        if (!scripSearchInput.getText().toString().isEmpty()) {
            clearSearchText();
        }
        ViewUtils2.hideKeyboard(getActivity());
        // The radio label, uppercased, becomes the underlying. fnoSegCode is left as it is here,
        // and in option mode updateSpotPrice replaces it during refreshAll.
        scripName = bankNiftyRadio.getText().toString().toUpperCase(Locale.US);
        refreshPending = true;
        searchActive = true;
        strikePriceInput.setText("");

        yearFilterActive = false;
        selectedExpiry = 0;
        resetYearFilter();
        refreshAll();
        if (expiryAdapter != null) {
            expiryAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Selects the "Nifty" segment and refreshes the UI.
     */
    private void selectNifty(boolean shouldRefresh) {
        // The group is cleared and the radio re-checked before the early return, so the radio
        // shows as selected even when the first index was already active.
        if (segmentRadioGroup != null) {
            segmentRadioGroup.clearCheck();
        }
        if (niftyRadio != null) {
            niftyRadio.setChecked(true);
        }
        if (activeSegment == 1) {
            return;
        }
        setListsVisible(true);
        if (derivativeAdapter != null) {
            derivativeAdapter.setSelectedPosition(-1);
        }
        activeSegment = 1;
        searchRadio.setChecked(false);
        scripSearchInput.clearFocus();
        scripSearchInput.setCursorVisible(false);
        segmentRadioGroup.requestFocus();

        if (!scripSearchInput.getText().toString().isEmpty()) {
            clearSearchText();
        }
        ViewUtils2.hideKeyboard(getActivity());
        scripName = niftyRadio.getText().toString().toUpperCase(Locale.US);
        // Looks up the related future token for the index so the future price can be matched
        // before refreshAll runs.
        fnoSegCode = ScripRepository.getInstance().getNearFuture3(getContext(), exchange.getValue(), scripName);
        refreshPending = true;
        searchActive = true;
        strikePriceInput.setText("");

        yearFilterActive = false;
        selectedExpiry = 0;
        resetYearFilter();
        // resetForExchange passes false and then calls loadScrips itself. A radio tap passes true
        // for a full refreshAll.
        if (shouldRefresh) {
            refreshAll();
        }
        if (expiryAdapter != null) {
            expiryAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Loads scrip (script) items from the repository based on current filters.
     */
    private void loadScrips() {
        // Futures are fetched without an expiry filter and show the whole list, so the row window
        // is reset to start 0 and the list size. Options use selectedExpiry, which loadExpiryDates
        // sets first.
        List<IScrip> scrips;
        if (optionType == (short) OptionType.FUT.getValue()) {
            scrips = ScripRepository.getInstance().getFutureScrips(getActivity(), exchange.getValue(), scripName, 0L, (short) OptionType.FUT.getValue(), -1, 0, false);
            if (scrips != null) {
                visibleIndex = scrips.size();
                startIndex = 0;
            }
        } else {
            scrips = ScripRepository.getInstance().getOptionScrips(getActivity(), exchange.getValue(), scripName, optionType, selectedExpiry);
        }
        // Cleared in place because derivativeAdapter holds this same list object.
        scripItems.clear();
        
        if (scrips != null) {
            // An empty result shows the no-data text, hides the lists and stops polling. A null
            // result leaves the visibility as it was.
            if (scrips.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
                setListsVisible(false);
                stopPolling();
            } else {
                setListsVisible(true);
                for (IScrip scrip : scrips) {
                    scripItems.add(new ScripQuote(scrip));
                }
                showDerivatives(scripItems);
            }
        }
    }

    /**
     * Loads available expiry dates for the selected scrip and exchange.
     */
    private void loadExpiryDates() {
        // Set by an expiry tap so the reload that tap triggers keeps the chosen selectedExpiry and
        // the current strip.
        if (skipExpiryReload) {
            skipExpiryReload = false;
            return;
        }
        // Labels are cleared and the adapter notified before the timestamps, so the strip never
        // shows stale dates against new timestamps.
        expiryLabels.clear();
        if (expiryAdapter != null) {
            expiryAdapter.notifyDataSetChanged();
        }
        expiryTimestamps.clear();
        boolean updateSelected = false;
        
        // With a year picked, only that year's expiries are loaded, for the current option type.
        if (yearFilterActive && !yearLabel.getText().toString().isEmpty()) {
            expiryTimestamps.addAll(ScripRepository.getInstance().getExpiryDates(getContext(), exchange.getValue(), scripName, optionType, Integer.parseInt(yearLabel.getText().toString())));
        } else {
            // In futures mode the strip is not used. Only selectedExpiry is taken from the first
            // fetched future, and the method returns before any adapter work.
            if (optionType == OptionType.FUT.getValue()) {
                int size;
                // For the two NSE index names up to 100 futures are requested, and for other
                // underlyings 3.
                if (!scripName.equals("BANKNIFTY") && !scripName.equalsIgnoreCase("NIFTY")) {
                     size = 3; 
                } else {
                     size = 100;
                }
                List<IScrip> futures = ScripRepository.getInstance().getDerivativeScrips(getContext(), exchange.getValue(), scripName, optionType, (short) size);
                if (futures.size() > 0) {
                    // Assumes the repository returns futures with the one to use first. An empty
                    // list leaves selectedExpiry as it was.
                    selectedExpiry = ((DerivativesScripInfo) futures.get(0)).getExpiryTime();
                }
                return;
            }
            ArrayList<Integer> years = ScripRepository.getInstance().getExpiryYears(getActivity(), exchange.getValue(), scripName, optionType);
            if (years.size() == 0) {
                expiryTimestamps.addAll(ScripRepository.getInstance().getExpiryDates(getContext(), exchange.getValue(), scripName, optionType, 0));
            } else {
                expiryTimestamps.addAll(ScripRepository.getInstance().getExpiryDates(getContext(), exchange.getValue(), scripName, optionType, years.get(0)));
            }
        }
        // The strip container's minimum width follows the date count: 85 dp for one, 142 dp for
        // two and 202 dp for three or more (404 px at density 2). With no dates the width is left
        // as it was.
        if (expiryTimestamps.size() < 3) {
            if (expiryTimestamps.size() == 2) {
                listContainer.setMinimumWidth((int) (142 * density));
            } else if (expiryTimestamps.size() == 1) {
                listContainer.setMinimumWidth((int) (85 * density));
            }
        } else {
            listContainer.setMinimumWidth((int) (202 * density));
        }
        if (expiryTimestamps.size() != 0) {
            for (Long timestamp : expiryTimestamps) {
                // Each label is the day and the month abbreviation on two lines.
                expiryLabels.add(AppHelper2.getInstance().formatDate(timestamp, "dd\nMMM"));
            }
            // The first date becomes the selection when none is set in futures mode, when the
            // option type just changed, or when the current expiry is not in the new list.
            // Otherwise the user's expiry is kept.
            if (optionType == OptionType.FUT.getValue()) {
                if (selectedExpiry == 0) {
                    selectedExpiry = expiryTimestamps.get(0);
                    updateSelected = true;
                }
            } else if (optionTypeChanged) {
                updateSelected = true;
                selectedExpiry = expiryTimestamps.get(0);
            } else if (!expiryTimestamps.contains(Long.valueOf(selectedExpiry))) {
                selectedExpiry = expiryTimestamps.get(0);
                updateSelected = true;
            }
        } else {
            updateSelected = false;
        }
        // On first use the adapter, horizontal layout manager and tap listener are created once.
        // Later calls only notify the existing adapter.
        if (expiryAdapter == null) {
            expiryAdapter = new DateAdapter(getActivity(), expiryLabels);
            expiryRecycler.setAdapter(expiryAdapter);
            CustomLineaerLayoutManager layoutManager = new CustomLineaerLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            expiryRecycler.setLayoutManager(layoutManager);
            expiryRecycler.addOnItemTouchListener(new DateAdapter.DateTouchListener(getActivity(), new DateAdapter.DateClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    expiryAdapter.setSelectedPosition(position);
                    derivativeAdapter.setSelectedPosition(-1);

                    // A tapped date drives a full reload, and skipExpiryReload keeps that reload
                    // from resetting the date just chosen.
                    selectedExpiry = expiryTimestamps.get(position);
                    skipExpiryReload = true;
                    searchActive = true;
                    refreshPending = true;
                    refreshAll();
                    updateStrikeHighlight(false);
                    strikePriceInput.setText("");

                    // Scrolls the list so the highlighted row sits above centre. The offset is
                    // height/2 − height/10, so a 1000 px list gives 400 px from the top.
                    quickList.smoothScrollToPositionFromTop(selectionIndex, (quickList.getHeight() / 2) - quickList.getHeight() / 5 / 2);
                }
            }));
        } else {
            // When a new selection was forced, the strip highlights and scrolls to its first date.
            if (updateSelected) {
                expiryAdapter.setSelectedPosition(0);
                expiryRecycler.scrollToPosition(0);
            }
            expiryAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Updates the spot price of the underlying asset and related segment info.
     */
    private void updateSpotPrice() {
        
        // With no underlying both tokens' displays read zero, and segmentCode 0 also drops the
        // cash token from the feed key.
        if (scripName.equals("")) {
            segmentCode = 0;
            this.spotPrice = 0;
            ltpValueText.setText("0.00");
            futureValueText.setText("0.00");
        } else {
            // The cash token must match a feed record's token for onResults to treat it as the
            // spot price.
            this.segmentCode = ScripRepository.getInstance().getCashToken(getContext(), exchange.getValue(), scripName, 0);
            
            // In option mode the future token is the one for the future expiring on
            // selectedExpiry. It is left unchanged when no such future is found.
            if (optionType != OptionType.FUT.getValue()) {
                IScrip scrip = ScripRepository.getInstance().findDerivativeScrip(getActivity(), exchange.getValue(), scripName, selectedExpiry, (short) OptionType.FUT.getValue());
                if (scrip != null) {
                    fnoSegCode = scrip.getQuantity();
                }
            }
        }
    }
    
    private void setListsVisible(boolean isVisible) {
        // Showing always reveals the spot row. The expiry, strike and list parts appear only when
        // contracts are loaded.
        if (isVisible) {
            spotPriceContainer.setVisibility(View.VISIBLE);
            if (scripItems.size() > 0) {
                longContainer.setVisibility(View.VISIBLE);
                expiryListContainer.setVisibility(View.VISIBLE);
                strikePriceContainer.setVisibility(View.VISIBLE);
                quickList.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            }
        } else {
            longContainer.setVisibility(View.GONE);
            expiryListContainer.setVisibility(View.GONE);
            spotPriceContainer.setVisibility(View.GONE);
            strikePriceContainer.setVisibility(View.GONE);
            quickList.setVisibility(View.GONE);
        }
        // Futures never show the expiry strip or strike box, whatever was set above.
        if (optionType == OptionType.FUT.getValue()) {
            expiryListContainer.setVisibility(View.GONE);
            strikePriceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the year filter and its associated UI labels.
     */
    private void resetYearFilter() {
        // selectedExpiry 0 lets the next loadExpiryDates pick the first date of the unfiltered
        // list.
        clearYearButton.setVisibility(View.GONE);
        yearLabel.setText("");
        if (expiryAdapter != null) {
            expiryAdapter.setSelectedPosition(0);
        }
        yearFilterActive = false;
        selectedExpiry = 0;
    }

    /**
     * Refreshes all data including spots, expiries, and scrip lists.
     */
    private void refreshAll() {
        // The order matters. Expiries set selectedExpiry for the contract query, which fills
        // scripItems, then the tokens are looked up, and finally the feed URL is built from all of
        // them.
        SearchTask.isSearching = false;
        // Clears the old highlight before resetPrices zeroes the spot. A new highlight only comes
        // after a live spot update arrives with refreshPending set.
        updateStrikeHighlight(false);
        resetPrices();
        loadExpiryDates();
        loadScrips();
        updateSpotPrice();
        updateFeedQuery();
        
    }

    /**
     * Opens a dialog to pick the year for long-term expiries.
     */
    public void openYearPicker() {
        // The picker only opens when the repository lists at least one expiry year for the current
        // underlying and option type.
        final TradeDialogs dialog = new TradeDialogs(getActivity());
        ArrayList<Integer> years = ScripRepository.getInstance().getExpiryYears(getActivity(), exchange.getValue(), scripName, optionType);
        if (years.size() > 0) {
            // The current choice is read from the label, or 0 when none is set. The first and last
            // years in the list bound the picker.
            int selectedYear = TextUtils.isEmpty(yearLabel.getText().toString()) ? 0 : Integer.parseInt(yearLabel.getText().toString());
            dialog.showYearPicker(getActivity(), years.get(0), years.get(years.size() - 1), selectedYear, new TradeDialogs.ValuePickerListener() {
                @Override
                public void onValuePicked(int value) {
                    // A value of -1 is ignored. Any other year turns the filter on and reloads
                    // expiries limited to that year.
                    if (value != -1) {
                        expiryAdapter.setSelectedPosition(0);
                        derivativeAdapter.setSelectedPosition(-1);
                        yearFilterActive = true;
                        yearLabel.setText("" + value);
                        strikePriceInput.setText("");
                        clearYearButton.setVisibility(View.VISIBLE);
                        refreshPending = true;
                        refreshAll();
                        updateStrikeHighlight(false);
                    }
                }
            });
        }
    }

    /**
     * initializes the search bar and its associated click listeners for voice and clear actions.
     */
    private boolean searchTextEmpty = true;
    /**
     * True between launching voice search and the next autocomplete pick, which sends it to
     * analytics.
     */
    private boolean voiceInput = false;
    public void setupClearButton(){
        // Starts the clear button in its empty-text state through ScripSearchHelper.
        ScripSearchHelper.getInstance().updateStarIcon(searchTextEmpty, clearTextButton);
        clearTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button does two jobs. On empty text it starts voice search in free-text
                // mode; otherwise it clears the text.
                if (searchTextEmpty) {
                    startVoiceSearch();
                    searchRadio.setChecked(true);
                    activeSegment = 0;
                    segmentRadioGroup.clearCheck();
                    scripSearchInput.setCursorVisible(true);
                } else {
                    // The keyboard is hidden then shown after a delay, so it reopens on the
                    // now-empty search box.
                    clearSearchText();
                    if(getActivity()!=null){
                        ViewUtils2.hideKeyboard(getActivity());
                        ViewUtils2.showKeyboardDelayed(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Opens the scrip details page for a specific instrument.
     */
    public void openScripDetails(final int scripCode, final String symbol, final short exchange) {
        // Modes in order: picker mode hands the instrument to the activity, watchlist mode adds
        // it, smart execution opens its order window, a pending alert opens alert creation,
        // otherwise the trade-action list is shown.
        if (((ScripSearchActivity) getActivity()).isPickerMode) {
            // Picker mode first checks that the instrument's segment is enabled. If not, it offers
            // the F&O segment activation dialog.
            if (AppHelper2.getInstance().isSegmentEnabled(exchange)) {
                // The scrip is fetched and handed to the activity only after session validation
                // succeeds. A failure does nothing.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        IScrip activeScrip = ScripRepository.getInstance().getScripInfo2(getContext(), exchange, scripCode);
                        ((ScripSearchActivity) getActivity()).onScripSelected(activeScrip);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
            } else {
                TradeDialogs dialog = new TradeDialogs(getActivity());
                dialog.showSegmentActivationDialog(getActivity(), ExchangeSegment.FNO);
            }
        } else if (ScripRepository.getInstance().marketWatchMode) {
            // Watchlist mode adds the instrument through ScripSearchHelper. In free-text mode it
            // then clears the search, stops polling and hides the lists.
            ScripSearchHelper.createMarketWatch(getActivity(),exchange,scripCode,new ScripSearchHelper.ActionCallback() {
                @Override
                public void onDone() {
                    if (activeSegment == 0) {
                        clearSearchText();
                        stopPolling();
                        setListsVisible(false);
                    }
                }
            });
        } else if (((ScripSearchActivity) getActivity()).vallaTia) {
            ((ScripSearchActivity) getActivity()).selectScrip(ScripRepository.getInstance().getScripInfo2(getContext(), exchange, scripCode));
        } else {
            // With an alert pending, a trading user goes to alert creation with the scrip as a
            // parcelable extra. Other users get the open-account dialog.
            if (MyApplication.getInstance().createAlertPending) {
                if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER) {
                    IScrip scrip = ScripRepository.getInstance().getScripInfo2(getContext(), exchange, scripCode);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ISCRIP_OBJECT", scrip);
                    Intent intent = new Intent(getContext(), CreateAlertActivity.class);
                    intent.putExtras(bundle);
                    getContext().startActivity(intent);
                    // The search activity is finished and the pending flag cleared, so the next
                    // pick goes back to the normal flow.
                    getActivity().finish();
                    MyApplication.getInstance().createAlertPending = false;
                } else {
                    DialogBoxes.showOpenAccountDialog(getActivity());
                }
            } else {
                // Focus moves to the list before the trade dialog is shown.
                scripSearchInput.clearFocus();
                quickList.requestFocus();
                TradeDialogs tradeDialog = new TradeDialogs(getActivity());
                ArrayList<StreamSettings> bookManagers = new ArrayList<>();
                int foundIndex = -1;
                if (scripItems != null) {
                    // Finds the first loaded row with the chosen token. The action list is only
                    // shown when one is found.
                    for (int i = 0; i < scripItems.size(); i++) {
                        if (scripItems.get(i).scrip.getQuantity() == scripCode) {
                            foundIndex = i;
                            break;
                        }
                    }
                    final int selectedIndex = foundIndex;
                    if (selectedIndex != -1) {
                        // The first space of the symbol is replaced by a line break. Pattern.quote
                        // is needed because replaceFirst treats its first argument as a regex.
                        tradeDialog.showTradeActionList(bookManagers, symbol.replaceFirst(Pattern.quote(" "), "\n"),
                                scripItems.get(selectedIndex).scrip, (byte) -1, (byte) -2,
                                true, true);
                    }

                    tradeDialog.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                        @Override
                        public void onItemSelected(ArrayList<StreamSettings> bookManagers, int actionType) {
                            // The action goes through ScripSearchHelper.handleOptionClick with the
                            // current strike, option type, expiry and search log, as long as the
                            // list still has that index.
                            if (scripItems.size() > selectedIndex) {
                                ScripSearchHelper.handleOptionClick(getActivity(), bookManagers, actionType, scripCode, exchange,
                                        (byte) -1, (byte) -2, selectedStrike, optionType, symbol, selectedExpiry,
                                        (byte) 3, scripAutoAdapter.getSearchLog().toString(), scripItems.get(selectedIndex).scrip, "DERIVATIVES",
                                        new ScripSearchHelper.ActionCallback() {
                                            @Override
                                            public void onDone() {
                                                // After the action, free-text mode clears the
                                                // search, closes the recent popup and stops polling.
                                                if (activeSegment == 0) {
                                                    clearSearchText();
                                                    recentPopup.dismiss();
                                                    stopPolling();
                                                }
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Loads recent search history for the current exchange and option type.
     */
    public void loadRecentSearches(Context context) {
        // Cleared even without a context, so a null context leaves no recent items.
        recentItems.clear();
        if (context != null) {
            // The store key is chosen from the exchange (BF gives BSE, anything else NSE) and the
            // option type, giving six separate histories.
            if (exchange == Exchanges.BF) {
                if (optionType == OptionType.CE.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_BSE_CALL", false));
                } else if (optionType == OptionType.PE.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_BSE_PUT", false));
                } else if (optionType == OptionType.FUT.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_BSE_FUT", false));
                }
            } else {
                if (optionType == OptionType.CE.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_NSE_CALL", false));
                } else if (optionType == OptionType.PE.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_NSE_PUT", false));
                } else if (optionType == OptionType.FUT.getValue()) {
                    recentItems.addAll(RecentSearchAdapter.loadRecentSearches(context, "DER_NSE_FUT", false));
                }
            }
            if (recentPopup == null) {
                recentPopup = new ListPopupWindow(context);
            }
            recentPopup.setAnchorView(scripSearchInput);
            recentPopup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_popup_background));
            recentPopup.setWidth((int) (260 * density + 0.5f));
            // A new adapter is built over recentItems on each call and set on the popup.
            recentAdapter = new RecentSearchAdapter(context, recentItems, exchange.getValue());
            recentPopup.setAdapter(recentAdapter);
        }
    }

    /**
     * Resets the search state to the NSE exchange and the NIFTY scrip.
     */
    public void resetForExchange(Context context) {
        // Only runs while the fragment is attached, since it touches views and the activity.
        if (isAdded()) {
            ScripSearchActivity.setDerivativeFragment(this);
            exchange = Exchanges.NF;
            scripName = "NIFTY";
            loadRecentSearches(context);
            // Dropping the adapter makes the next showDerivatives bind a fresh adapter to the
            // list.
            derivativeAdapter = null;
            SearchTask.isSearching = false;
            // With the default selection requested, the first index is chosen without a full
            // refresh and only the contracts are loaded. Otherwise the radios are cleared and the
            // lists hidden.
            if (ScripSearchActivity.selectDefaultIndex) {
                selectNifty(false);
                loadScrips();
            } else {
                segmentRadioGroup.clearCheck();
                setListsVisible(false);
            }
        }
    }

    // Resets the price display fields for spot and future prices.
    public void resetPrices() {
        // All four prices go back to 0, and the colour calls get equal old and new values for the
        // reset state.
        String initialPrice = "00.00";
        ltpValueText.setText(initialPrice);
        futureValueText.setText(initialPrice);
        prevSpotPrice = 0;
        spotPrice = 0;
        prevFuturePrice = 0;
        futurePrice = 0;
        AppConfig.getInstance().applyChangeColor(getActivity(), ltpValueText, prevSpotPrice, spotPrice);
        AppConfig.getInstance().applyChangeColor(getActivity(), futureValueText, prevFuturePrice, futurePrice);
    }

    /**
     * Saves a scrip to recent searches.
     */
    public void saveRecentSearch(int exchangeCode, String query, int id, String fullName) {
        // The OrderInfo is used as a record: exchange goes in orderId, query in symbol, full name
        // in status, token in quantity and the looked-up name in message.
        OrderInfo data = new OrderInfo();
        try {
            data.setOrderId(exchangeCode);
            data.setSymbol(query);
            data.setStatus(fullName);
            data.setQuantity(id);
            data.setMessage(ScripRepository.getInstance().lookupName(getContext(), query));
            // The key must match the one loadRecentSearches reads for the same exchange and option
            // type. Any exception is logged and reported instead of thrown.
            if (exchangeCode == Exchanges.BF.getValue()) {
                if (optionType == OptionType.CE.getValue()) {
                    recentAdapter.addRecent(data, "DER_BSE_CALL", getContext());
                } else if (optionType == OptionType.PE.getValue()) {
                    recentAdapter.addRecent(data, "DER_BSE_PUT", getContext());
                } else if (optionType == OptionType.FUT.getValue()) {
                    recentAdapter.addRecent(data, "DER_BSE_FUT", getContext());
                }
            } else if (optionType == OptionType.CE.getValue()) {
                recentAdapter.addRecent(data, "DER_NSE_CALL", getContext());
            } else if (optionType == OptionType.PE.getValue()) {
                recentAdapter.addRecent(data, "DER_NSE_PUT", getContext());
            } else if (optionType == OptionType.FUT.getValue()) {
                recentAdapter.addRecent(data, "DER_NSE_FUT", getContext());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("saveToSharedPreferance()", "Error", e, "QuoteSearchDerivative");
        }
    }

    /**
     * Displays the list of derivatives and initializes the strike price autocomplete adapter.
     */
    public void showDerivatives(final ArrayList<ScripQuote> derivatives) {
        // The list adapter is created once over the list passed in. Later calls only notify it,
        // since scripItems is refilled in place.
        if (derivativeAdapter == null) {
            derivativeAdapter = new FutureQuickListAdapter(getActivity(), derivatives);
            quickList.setAdapter(derivativeAdapter);
        } else {
            derivativeAdapter.notifyDataSetChanged();
        }
        // Every row is cast to DerivativesScripInfo, so the list passed in must hold only
        // derivative scrips.
        ArrayList<DerivativesScripInfo> filteredDerivatives = new ArrayList<>();
        for (ScripQuote scrap : derivatives) {
            filteredDerivatives.add((DerivativesScripInfo) scrap.scrip);
        }
        // The strike suggestions get their own copy of the contracts. More than seven matches cap
        // the dropdown at 100 dp.
        strikeAutoAdapter = new DerivativesSearchAdapter(new ArrayList<>(filteredDerivatives),
                new DerivativesSearchAdapter.ResultCountListener() {
                    @Override
                    public void onCountChanged(int count) {
                        if (count > 7) {
                            strikePriceInput.setDropDownHeight((int) (100 * density + 0.5f));
                        } else {
                            strikePriceInput.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    }
                });

        strikePriceInput.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> a, View v, int position, long id) {
                DerivativesScripInfo dInfo = (DerivativesScripInfo) a.getItemAtPosition(position);
                strikePriceInput.getText().clear();
                // The picked premium becomes selectedStrike. The loop below highlights and scrolls
                // to the first row whose strikePrice equals it exactly.
                selectedStrike = dInfo.getPremium();

                strikePriceInput.getText().append(dInfo.getFormattedStrike());
                openScripDetails(dInfo.getQuantity(), dInfo.buildFullName(), (short) exchange.getValue());
                for (int j = 0; j < derivatives.size(); j++) {
                    float premium = selectedStrike;
                    float strikePrice = ((DerivativesScripInfo) derivatives.get(j).scrip).strikePrice;
                    if (premium == strikePrice) {
                        derivativeAdapter.setSelectedPosition(j);
                        quickList.smoothScrollToPosition(j);
                        break;
                    }
                }
            }
        });
        strikePriceInput.setAdapter(strikeAutoAdapter);
        // Strike suggestions appear from the first typed character.
        strikePriceInput.setThreshold(1);
        quickList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int start, int visible, int total) {
                // Keeps the visible window current so buildScripIdList subscribes only to the rows
                // on screen.
                startIndex = start;
                visibleIndex = visible;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The feed URL is rebuilt only when scrolling stops, not for every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    updateFeedQuery();
                }
            }
        });
    }

    /**
     * Listener for segment/exchange radio button selection.
     */
    @Override
    public void onByteSelected(byte selected) {
        // A selector event while free-text mode has no text first falls back to the first index,
        // without a refresh.
        if (searchTextEmpty && activeSegment == 0) {
            selectNifty(false);
        }
        // Values 1 and 2 choose the exchange, 3, 4 and 6 choose the option type, and any other
        // value returns with no reload.
        switch (selected) {
            case 1:
                exchange = Exchanges.NF;
                niftyRadio.setText("NIFTY");
                bankNiftyRadio.setText("BANKNIFTY");
                // The underlying is the typed text in free-text mode, otherwise the checked
                // radio's label, which was just set for the new exchange.
                scripName = searchRadio.isChecked() ? scripSearchInput.getText().toString().trim().toUpperCase(Locale.US)
                        : (niftyRadio.isChecked() ? niftyRadio.getText().toString() : bankNiftyRadio.getText().toString());
                if (scripAutoAdapter != null) {
                    scripAutoAdapter.setExchange(exchange.getValue());
                }
                break;

            case 2:
                exchange = Exchanges.BF;
                niftyRadio.setText("SENSEX");
                bankNiftyRadio.setText("BANKEX");
                scripName = searchRadio.isChecked() ? scripSearchInput.getText().toString().trim().toUpperCase(Locale.US)
                        : (niftyRadio.isChecked() ? niftyRadio.getText().toString() : bankNiftyRadio.getText().toString());
                if (scripAutoAdapter != null) {
                    scripAutoAdapter.setExchange(exchange.getValue());
                }
                break;

            // Switching from futures to options raises optionTypeChanged, so the next
            // loadExpiryDates picks the first expiry. The radio labels are refreshed for the
            // current exchange.
            case 3:
                if (optionType == OptionType.FUT.getValue()) {
                    optionTypeChanged = true;
                }
                if (exchange == Exchanges.BF) {
                    niftyRadio.setText("SENSEX");
                    bankNiftyRadio.setText("BANKEX");
                } else {
                    niftyRadio.setText("NIFTY");
                    bankNiftyRadio.setText("BANKNIFTY");
                }
                // Option modes show the expiry strip, strike box and future price, and hide the
                // futures-only tag row.
                optionType = (short) OptionType.CE.getValue();
                scTagContainer.setVisibility(View.GONE);
                expiryListContainer.setVisibility(View.VISIBLE);
                strikePriceContainer.setVisibility(View.VISIBLE);
                futureLabel.setVisibility(View.VISIBLE);
                futureValueText.setVisibility(View.VISIBLE);
                dummyView.setVisibility(View.VISIBLE);
                break;

            case 4:
                if (optionType == OptionType.FUT.getValue()) {
                    optionTypeChanged = true;
                }
                if (exchange == Exchanges.BF) {
                    niftyRadio.setText("SENSEX");
                    bankNiftyRadio.setText("BANKEX");
                } else {
                    niftyRadio.setText("NIFTY");
                    bankNiftyRadio.setText("BANKNIFTY");
                }
                optionType = (short) OptionType.PE.getValue();
                scTagContainer.setVisibility(View.GONE);
                expiryListContainer.setVisibility(View.VISIBLE);
                strikePriceContainer.setVisibility(View.VISIBLE);
                futureLabel.setVisibility(View.VISIBLE);
                futureValueText.setVisibility(View.VISIBLE);
                dummyView.setVisibility(View.VISIBLE);
                break;

            // Switching from either option type to futures also raises optionTypeChanged.
            case 6:
                if (optionType == OptionType.CE.getValue() || optionType == OptionType.PE.getValue()) {
                    optionTypeChanged = true;
                }
                if (exchange == Exchanges.BF) {
                    niftyRadio.setText("SENSEX");
                    bankNiftyRadio.setText("BANKEX");
                } else {
                    niftyRadio.setText("NIFTY");
                    bankNiftyRadio.setText("BANKNIFTY");
                }
                optionType = (short) OptionType.FUT.getValue();
                scTagContainer.setVisibility(View.VISIBLE);
                futureLabel.setVisibility(View.GONE);
                futureValueText.setVisibility(View.GONE);
                dummyView.setVisibility(View.GONE);
                setListsVisible(true);
                // Only trading users get the tag row, with the order book and relabelled turnover
                // shortcuts made clickable. These click listeners are attached only here.
                if (ServiceUrls.isTradingUser()) {
                    netPositionText.setOnClickListener(this);
                    orderBookText.setOnClickListener(this);
                    netPositionText.setText("Turnover Report");
                    dpsrText.setVisibility(View.GONE);
                    scTagContainer.setVisibility(View.VISIBLE);
                } else {
                    scTagContainer.setVisibility(View.GONE);
                }
                break;

            default:
                return;
        }
        // Every handled selection reloads, refreshes the recent-search popup for the new exchange
        // and type, and clears the row highlight.
        refreshPending = true;
        searchActive = true;
        strikePriceInput.setText("");

        refreshAll();
        loadRecentSearches(getActivity());
        if (derivativeAdapter != null) {
            derivativeAdapter.setSelectedPosition(-1);
        }
        // Cleared after refreshAll has used it, so later reloads keep the user's expiry.
        optionTypeChanged = false;
    }

    /**
     * Highlights the strike price that is closest to or equal to current spot price.
     */
    public void updateStrikeHighlight(boolean isForceScroll) {
        // Strike highlighting applies only in option mode. Futures clear the highlight.
        if (optionType != OptionType.FUT.getValue()) {
            if (strikeRows != null) {
                strikeRows.clear();
            }
            // Without a spot price no new rows are fetched, so the cleared list leads to the
            // no-highlight branch.
            if (spotPrice != 0) {
                strikeRows = ScripRepository.getInstance().getAtTheMoney2(getContext(), exchange.getValue(), scripName, optionType, selectedExpiry, spotPrice);
            }
            
            if (strikeRows != null && strikeRows.size() > 0) {
                try {
                    // The row at index 1 of the at-the-money result supplies the strike to
                    // highlight. Any exception here is logged and reported.
                    selectedStrike = strikeRows.get(1).rate;
                    if (textCleared && isForceScroll) {
                        textCleared = true;
                    }
                    if (derivativeAdapter != null && quickList != null) {
                        selectionIndex = -1;
                        // The adapter returns the row it highlighted, or -1 when no row has that
                        // strike, in which case the list is not scrolled.
                        selectionIndex = derivativeAdapter.highlightPosition(selectedStrike);
                        if (selectionIndex == -1) {
                            return;
                        }
                        derivativeAdapter.notifyDataSetChanged();
                        // Scroll offset is height/2 − height/10, the same centring used after an
                        // expiry tap.
                        quickList.smoothScrollToPositionFromTop(selectionIndex, (quickList.getHeight() / 2) - quickList.getHeight() / 5 / 2);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getContext()).logException("setStrikePrice()", "Error", e, "QuoteSearchDerivative");
                }
                // A successful highlight keeps searchActive on.
                searchActive = true;
            } else {
                selectionIndex = -1;
                if (derivativeAdapter != null) {
                    derivativeAdapter.highlightPosition(-1);
                }
            }
        } else {
            selectionIndex = -1;
            if (derivativeAdapter != null) {
                derivativeAdapter.highlightPosition(-1);
            }
        }
    }

    /**
     * Shows the recent searches dropdown.
     */
    public void showRecentPopup() {
        try {
            LogHelper.logInfo("abc", "show recent search dialog is called");
            // Skipped when the activity is gone or finishing, or when no popup exists.
            if (getActivity() == null || getActivity().isFinishing() || recentPopup == null) {
                return;
            }
            // Three or fewer items wrap their content. More items cap the height at four rows of
            // search_item_height.
            if (recentItems.size() <= 3) {
                recentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                recentPopup.setHeight((int) (getResources().getDimension(R.dimen.search_item_height) * 4 + 0.5f));
            }
            // An empty history never shows the popup, but the popup is still registered with
            // FeedbackUiState.
            if (recentItems.size() > 0) {
                recentPopup.show();
            }
            FeedbackUiState.getInstance().setListPopup(recentPopup);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    
    @Override
    public void onResults(List<MarketData> results) {
        try {
            // Results that arrive after detaching or after clearSearchText are dropped.
            if (!isAdded() || !searchActive) {
                return;
            }
            
            // An empty response hides the lists and shows the no-data text.
            if (results.size() > 0) {
                setListsVisible(true);
                
                for (int i = 0; i < results.size(); i++) {
                    MarketData data = results.get(i);
                    // Each record is matched in turn against the cash token, then the future
                    // token, then tokenIndexMap, so a token matching the cash code is never
                    // treated as a list row.
                    if (data.getToken() == segmentCode) { // Spot price update
                        prevSpotPrice = spotPrice;
                        prevLastLtp = lastLtp;
                        // lastLtp holds the previous close from this record, and the change colour
                        // compares the prior record's previous close with the new spot price.
                        lastLtp = data.getPreviousClose();
                        spotPrice = data.getLastPrice();
                        AppConfig.getInstance().applyChangeColor(getActivity(), ltpValueText, prevSpotPrice, spotPrice);
                        spotChangeText.setText(data.formatChange() + "(" + data.formatChangePercent() + ")");
                        ScripSearchHelper.setChangeColor(getActivity(), spotChangeText, upDownArrow, prevLastLtp, spotPrice);
                        ltpValueText.setText(data.formatLastPrice());
                        // The first spot update after a reload computes the at-the-money highlight
                        // and scrolls to it.
                        if (refreshPending) {
                            updateStrikeHighlight(true);
                            refreshPending = false;
                        }
                    } else if (data.getToken() == fnoSegCode && optionType != 6) { // Future price update
                        prevFuturePrice = futurePrice;
                        futurePrice = data.getLastPrice();
                        futureValueText.setText(data.formatLastPrice());
                        AppConfig.getInstance().applyChangeColor(getActivity(), futureValueText, prevFuturePrice, futurePrice);
                    } else if (tokenIndexMap.get(Integer.valueOf("" + data.getPrecision() + data.getToken()).intValue()) != null) { // Derivative quote update
                        int index = tokenIndexMap.get(Integer.valueOf("" + data.getPrecision() + data.getToken()).intValue()).intValue();
                        if (scripItems.size() > index) {
                            ScripQuote quote = scripItems.get(index);
                            // The row's fields as they stood are copied into openInterest and
                            // turnover before the new last price and previous close overwrite
                            // changePercent and volume, so the prior values stay alongside the new
                            // ones.
                            quote.openInterest = quote.changePercent;
                            quote.turnover = quote.volume;
                            quote.displayName = data.formatLastPrice();
                            quote.note = data.formatChangePercent();
                            quote.changePercent = data.getLastPrice();
                            quote.volume = data.getPreviousClose();
                        }
                    }
                }
            } else {
                setListsVisible(false);
                noDataText.setVisibility(View.VISIBLE);
            }
            // Notified after every handled response, so list rows show the updated quotes.
            derivativeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("asyncTaskCompleteLtpFeed()", "Error", e, "QuoteSearchDerivative");
        }
    }

    public void restartPolling() {
        // Removing pending runs before the synchronous run leaves exactly one scheduled chain.
        stopPolling();
        pollRunnable.run();
    }

    public void stopPolling() {
        handler.removeCallbacks(pollRunnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the voice request code 1001 with a successful result and data is handled.
        if (requestCode == 1001 && resultCode == android.app.Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (result != null && result.size() > 0) {
                // The first recognised phrase is appended to any existing text and kept for
                // analytics. Focus then goes to the box so suggestions can appear.
                scripSearchInput.append(result.get(0));
                speechText = result.get(0);
                scripSearchInput.requestFocus();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable edit) {
    }

    @Override
    public void beforeTextChanged(CharSequence pre, int start, int count, int post) {
    }

    @Override
    public void onTextChanged(CharSequence current, int index, int removed, int added) {
        // Empty text switches the clear button to its empty-text state and marks the text as
        // cleared. The recent popup opens only in free-text mode while the fragment is visible.
        if (scripSearchInput.getText().toString().trim().length() == 0) {
            searchTextEmpty = true;
            ScripSearchHelper.getInstance().updateStarIcon(searchTextEmpty, clearTextButton);

            textCleared = true;
            if (searchRadio.isChecked() && getUserVisibleHint()) {
                showRecentPopup();
            }
        } else {
            textCleared = false;
            searchTextEmpty = false;
            ScripSearchHelper.getInstance().updateStarIcon(searchTextEmpty, clearTextButton);
        }
        // From two characters on, the autocomplete takes over, so the recent popup is dismissed.
        // Window and state errors from the dismissal are logged and ignored.
        if (scripSearchInput.getText().toString().trim().length() >= 2) {
            try {
                if (recentPopup != null) {
                    recentPopup.dismiss();
                }
            } catch (IllegalStateException e) {
                ExceptionLogger.logException(e);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.logException(e);
            } catch (WindowManager.BadTokenException e) {
                ExceptionLogger.logException(e);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    public void startSearch() {
        // Offline, the shared flag is cleared so the poller can try again on a later tick, and a
        // no-network alert is shown.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            new SearchTask(getActivity(), this).search(feedQuery);
        } else {
            SearchTask.isSearching = false;
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Removing the year filter reloads the unfiltered expiries and recomputes the
            // highlight.
            case R.id.clearSelectedYear:
                resetYearFilter();
                refreshPending = true;
                refreshAll();
                updateStrikeHighlight(false);
                break;

            case R.id.imgLeft:
                // Scrolls one date left of the first fully visible date. At position 0 it scrolls
                // to 0 again.
                LinearLayoutManager leftManager = (LinearLayoutManager) expiryRecycler.getLayoutManager();
                int firstVisible = leftManager.findFirstCompletelyVisibleItemPosition();
                if (firstVisible - 1 >= 0) {
                    expiryRecycler.smoothScrollToPosition(firstVisible - 1);
                } else if (firstVisible == 0) {
                    expiryRecycler.smoothScrollToPosition(firstVisible);
                }
                break;

            case R.id.imgRight:
                // Scrolls one date past the last visible date while more dates exist.
                LinearLayoutManager rightManager = (LinearLayoutManager) expiryRecycler.getLayoutManager();
                int lastVisible = rightManager.findLastVisibleItemPosition();
                if (lastVisible + 1 < expiryLabels.size()) {
                    expiryRecycler.smoothScrollToPosition(lastVisible + 1);
                }
                break;

            case R.id.imgStrikePriceOpener:
                // An empty strike box uses the at-the-money row's text, or "0.00" when no rows are
                // loaded.
                String strikeText = strikePriceInput.getText().toString().trim();
                if (TextUtils.isEmpty(strikeText)) {
                    if (strikeRows == null || strikeRows.size() == 0) {
                        strikeText = "0.00";
                    } else {
                        strikeText = strikeRows.get(1).rateText;
                    }
                } else {
                    // A typed strike must equal some loaded contract's premium exactly, or an
                    // alert is shown and nothing is returned. A parse failure is only logged.
                    try {
                        float value = Float.parseFloat(strikeText);
                        boolean validStrike = false;
                        for (ScripQuote quote : scripItems) {
                            if (((DerivativesScripInfo) quote.scrip).getPremium() == value) {
                                validStrike = true;
                                break;
                            }
                        }
                        if (!validStrike) {
                            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Error!!!",
                                    getActivity().getString(R.string.enter_valid_strike_price), "OK", false, false);
                            return;
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
                // With no contracts loaded, an alert is shown instead of returning a record.
                if (scripItems.size() == 0) {
                    new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Error!!!",
                            getActivity().getString(R.string.enter_valid_scrip), "OK", false, false);
                    return;
                }

                // Builds the TradeRecord handed back to the listener. It carries the exchange,
                // underlying name, future token, option type, expiry, strike and the at-the-money
                // row's precision, or 0 when no rows are loaded.
                TradeRecord record = new TradeRecord();
                record.segment = exchange.getValue();
                record.remark = scripName;
                record.lotSize = fnoSegCode;
                record.flags = optionType;
                record.lastTradeTime = selectedExpiry;
                record.ratio = Float.parseFloat(strikeText);
                if (strikeRows == null || strikeRows.size() == 0) {
                    record.tickSize = 0;
                } else {
                    record.tickSize = strikeRows.get(1).precision;
                }

                // Polling stops before the record is passed on, and nothing happens when no
                // listener is registered.
                if (ScripSearchHelper.listener != null) {
                    stopPolling();
                    ScripSearchHelper.listener.onScripSelected(record);
                }
                break;

            case R.id.longContainer:
                openYearPicker();
                break;

            case R.id.radioBtnBanknifty:
                selectBankNifty();
                break;

            case R.id.radioBtnNifty:
                selectNifty(true);
                break;

            // Switching to free-text mode hides then re-shows the keyboard after a delay, so it
            // opens on the search box.
            case R.id.radioBtnSearch:
                activeSegment = 0;
                segmentRadioGroup.clearCheck();
                scripSearchInput.requestFocus();
                scripSearchInput.setCursorVisible(true);

                ViewUtils2.hideKeyboard(getActivity());
                ViewUtils2.showKeyboardDelayed(getActivity());
                break;

            // Trading users open the NF page titled net position and turnover, and free-text mode
            // clears the search when that page returns. Other users get the open-account dialog.
            case R.id.txtNetPosition:
                if (ServiceUrls.isTradingUser()) {
                    ScripSearchHelper.openScripPage(getActivity(), 1, "Net Position / Turnover", Exchanges.NF.getValue(), true, new ScripSearchHelper.ActionCallback() {
                        @Override
                        public void onDone() {
                            if (activeSegment == 0) {
                                clearSearchText();
                            }
                        }
                    });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;

            case R.id.txtOrderBook:
                if (ServiceUrls.isTradingUser()) {
                    ScripSearchHelper.openScripPage(getActivity(), 1, "Order Book", Exchanges.NF.getValue(), true, new ScripSearchHelper.ActionCallback() {
                        @Override
                        public void onDone() {
                            if (activeSegment == 0) {
                                clearSearchText();
                            }
                        }
                    });
                } else {
                    TradeDialogs.showOpenAccountDialog(getActivity());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Density is read once here and used for every dp-to-pixel size in this class.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.fragment_quote_search_option, container, false);
        // Every new view resets the row indices, tokens and year filter, and gets a new handler.
        handler = new Handler();
        yearFilterActive = false;
        fnoSegCode = 0;
        segmentCode = 0;
        startIndex = -1;
        visibleIndex = -1;
        selectionIndex = -1;
        handler = new Handler();
        // A null adapter makes loadExpiryDates attach a new adapter and layout manager to the new
        // recycler.
        expiryAdapter = null;
        bindViews(viewLayout);
        SearchTask.isSearching = false;
        return viewLayout;
    }

    @Override
    public void onDestroyView() {
        // The touch listener is removed first, then polling is stopped and the shared search flag
        // cleared after the view goes away.
        scripSearchInput.setOnTouchListener(null);
        LogHelper.logInfo("abc", "on destry view called of derivative");
        super.onDestroyView();
        stopPolling();
        ViewUtils2.hideKeyboard(getActivity());
        SearchTask.isSearching = false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus with under two characters offers the recent searches.
        if (hasFocus) {
            String typed = scripSearchInput.getText().toString().trim();
            if (typed.isEmpty() || typed.length() < 2) {
                showRecentPopup();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling only runs while a search is active, so only then is it stopped.
        if (searchActive) {
            stopPolling();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling restarts when the view returns with an active search. Each restart removes any
        // pending run first, so the double call in the matching case still leaves one chain.
        if (searchActive) {
            Fragment activeFrag = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (activeFrag != null) {
                Fragment scriptFrag = activeFrag.getChildFragmentManager().findFragmentById(R.id.scriptFrames);
                if (scriptFrag != null && scriptFrag.getArguments() != null && scriptFrag.getArguments().containsKey("timeAdded")
                        && getArguments() != null && getArguments().containsKey("timeAdded")
                        && getArguments().getLong("timeAdded") == scriptFrag.getArguments().getLong("timeAdded")) {
                    restartPolling();
                }
            }
            restartPolling();
        }

        if (scripSearchInput != null) {
            // If the text was not cleared, the autocomplete dropdown is reopened through
            // ScripSearchHelper. Otherwise focus goes to the radio group so no dropdown appears.
            if (!textCleared) {
                ScripSearchHelper.getInstance().showDropDownIfReady(getActivity(), scripSearchInput);
            } else {
                scripSearchInput.clearFocus();
                segmentRadioGroup.requestFocus();
            }
        }
    }

    public void clearSearchText() {
        // Setting empty text fires onTextChanged, which may open the recent popup. searchActive
        // false then blocks feed rebuilds and incoming results.
        scripSearchInput.setText("");
        stopPolling();
        searchActive = false;
        textCleared = true;
    }
}
