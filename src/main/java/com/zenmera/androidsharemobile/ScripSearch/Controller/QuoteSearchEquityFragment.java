/*
 * Runs the equity scrip search screen: an autocomplete field filtered by ScripSearchAdapter, a
 * popup and a row of up to five chips for recent searches stored under one key per exchange, and
 * live price requests for both. Typing and result-count changes post the debounced
 * feedRefreshTask, which builds a feed URL from the first twenty results and hands it to
 * SearchTask; SearchTask calls back onResults, which merges quotes into the adapter and colours
 * the chips. A pick from the autocomplete list, the recent popup or a chip records the recent
 * entry, refreshes the feed and ends in onScripSelected, which routes the scrip by host and
 * application flags. The handlers share selectedToken, exchange, recentSearches, recentKeys and
 * the hasText, itemSelected and suppressSearch flags. onCreateView must run bindViews before any
 * handler, since the views and the popup are created there.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.MarketWatchOCR.ScannerActivity;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller.CreateAlertActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import search.recent.RecentSearchAdapter;

import analytics.AnalyticsEvents;
import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import appguide.AppGuideManager;

import app.dialog.AppState;
import app.dialog.TradeDialogs;

import app.trading.OrderTicket;
import app.trading.ServiceUrls;

import app.codec.ByteConverter;

import app.feed.FeedMerger;

import feedback.FeedbackUiState;

import app.service.AppHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import trading.OrderInfo;

import settings.StreamSettings;

import app.portfolio.PortfolioNavigation;


import quote2.MarketData;
import quote2.QuoteHolder;

import app.master2.ScripRepository;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

public class QuoteSearchEquityFragment extends Fragment implements TextWatcher, SearchTask.SearchCallback,
        ScripSearchHelper.ByteSelectionListener, View.OnFocusChangeListener {
    TextView importScriptButton;
    LinearLayout searchContainer;
    DelayAutoCompleteTextView searchText;
    ImageView clearButton;
    View referenceView;
    ListPopupWindow dropDown;
    ScripSearchAdapter searchAdapter;
    ArrayList<OrderInfo> recentSearches;
    private RecentSearchAdapter searchHistory;
    TextView orderBookText;
    TextView netPositionText;
    TextView dpsrText;
    /**
     * Holds the latest result count reported by the adapter's CountListener, not a list position.
     * Zero means no results; the touch handler and updateDropDownVisibility show the autocomplete
     * list only when it is above zero. clearSearchText and onDestroyView reset it.
     */
    int selectedPosition;
    String feedUrl;
    /**
     * Token of the last picked scrip, or 0 when none; refreshFeed puts it first in the instrument
     * list only when it is non-zero.
     */
    int selectedToken = 0;
    float density;
    boolean itemSelected;
    /**
     * True while the trimmed text is non-empty, as set by onTextChanged. Selection handlers set it
     * back to false after writing the chosen symbol into the field, so onResume then clears focus
     * instead of reopening the list.
     */
    boolean hasText;
    /**
     * Set by a voice result so that the next non-zero result count opens the autocomplete list
     * once; updateDropDownVisibility consumes it.
     */
    boolean pendingDropDown;
    TextView recentClearText;
    private RelativeLayout recentSearchLayout;
    private LinearLayout recentSearchRow1;
    private LinearLayout recentSearchRow2;
    /**
     * Chip views in the same order as recentKeys, so the index of a matching key in onResults is
     * also the index of the chip to recolour.
     */
    private ArrayList<View> recentViews;
    Handler uiHandler;
    /**
     * Exchange value that picks the recent-search key and the adapter filter: NC by default, NONE
     * when built with noneExchange true, BC after onByteSelected receives 2.
     */
    int exchange;
    private boolean micEnabled = true;
    int adjustedHeight;
    int sdkVersion;
    private String voiceQuery;
    private boolean voiceStarted;
    /**
     * Instrument keys of the shown chips, each the exchange value followed by the token as text,
     * rebuilt by refreshRecentSearches and reused by refreshFeed and onResults.
     */
    private ArrayList<String> recentKeys;
    /**
     * Debounce window in milliseconds for feedRefreshTask, measured from lastInputTime.
     */
    long debounceDelay;
    long lastInputTime;
    Handler debounceHandler;
    /**
     * Quote holders rebuilt on each feedRefreshTask run and filled in by FeedMerger when onResults
     * arrives.
     */
    ArrayList<QuoteHolder> feedItems;
    /**
     * Set when a pick comes from the recent popup or a chip so feedRefreshTask skips the result
     * list; the trade dialog's dismiss listener and the option callback set it back to false.
     */
    boolean suppressSearch;
    /**
     * Remembered from the constructor so onContextReset can restore NONE or NC after the user
     * switched exchange.
     */
    private boolean noneExchange;

    // ─── Guide helpers ──────────────────────────────────────────────

    private void showAppGuide() {
        // Dismisses any guide AppGuideManager is showing for the host before the mic or clear
        // button acts; a failure is logged rather than thrown so the click still proceeds.
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // ─── View binding ───────────────────────────────────────────────

    private void bindViews(View view) {
        importScriptButton = (TextView) view.findViewById(R.id.btnImpScrip);
        // Opens the scanner screen; when the host ScripSearchActivity has loadMarketWatch set, its
        // marketWatchName is passed along so the scanner loads into that watch.
        importScriptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Intent i = new Intent(getActivity(), ScannerActivity.class);
                    if (((ScripSearchActivity) getActivity()).loadMarketWatch) {
                        String scannerMarketWatch = ((ScripSearchActivity) getActivity()).marketWatchName;
                        i.putExtra("LOADMARKETWATCH", true);
                        i.putExtra("MARKETWATCH", scannerMarketWatch);
                        getActivity().startActivity(i);
                    } else {
                        i.putExtra("LOADMARKETWATCH", false);
                        getActivity().startActivity(i);
                    }
                }
            }
        });

        searchContainer = (LinearLayout) view.findViewById(R.id.layoutContainer);
        searchText = (DelayAutoCompleteTextView) view.findViewById(R.id.eqFilterText);
        clearButton = (ImageView) view.findViewById(R.id.clearText);
        referenceView = view.findViewById(R.id.referenceView);

        recentClearText = (TextView) view.findViewById(R.id.tvRecentsearchClear);
        recentSearchLayout = (RelativeLayout) view.findViewById(R.id.rlRecentSearch);
        recentSearchRow1 = (LinearLayout) view.findViewById(R.id.llRecentSearch1);
        recentSearchRow2 = (LinearLayout) view.findViewById(R.id.llRecentSearch2);
        RelativeLayout recentSearchTagCont = (RelativeLayout) view.findViewById(R.id.scTagContainer);
        // Clears the stored recents under the key for the current exchange (NONE uses
        // "SEAERCH_ALL", NC uses "EQ_NSE", any other value "EQ_BSE"), then reloadDropDown rereads
        // the now empty list into the popup and chips.
        recentClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exchange == Exchanges.NONE.getValue()) {
                    searchHistory.clearSearchKey("SEAERCH_ALL", getActivity());
                } else if (exchange == Exchanges.NC.getValue()) {
                    searchHistory.clearSearchKey("EQ_NSE", getActivity());
                } else {
                    searchHistory.clearSearchKey("EQ_BSE", getActivity());
                }

                reloadDropDown(getActivity());
            }
        });
        // The order book, net position and DPSR shortcuts are bound only for trading users; for
        // other users the tag container is hidden and these three fields are left unset.
        if (ServiceUrls.isTradingUser()) {
            orderBookText = (TextView) view.findViewById(R.id.txtOrderBook);
            netPositionText = (TextView) view.findViewById(R.id.txtNetPosition);
            dpsrText = (TextView) view.findViewById(R.id.txtDPSR);

            // Each shortcut opens its page through openScripPage with token 0 and exchange NC; the
            // done callback empties the search field. A user who is no longer a trading user at
            // click time gets the open-account dialog instead.
            dpsrText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceUrls.isTradingUser()) {
                        ScripSearchHelper.openScripPage(getActivity(), 0, "DP Holding (DPSR)", Exchanges.NC.getValue(), true, new ScripSearchHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                clearSearchText();
                            }
                        });
                    } else {
                        TradeDialogs.showOpenAccountDialog(getActivity());
                    }
                }
            });
            orderBookText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceUrls.isTradingUser()) {
                        ScripSearchHelper.openScripPage(getActivity(), 0, "Order Book", Exchanges.NC.getValue(), true, new ScripSearchHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                clearSearchText();
                            }
                        });
                    } else {
                        TradeDialogs.showOpenAccountDialog(getActivity());
                    }
                }
            });
            netPositionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ServiceUrls.isTradingUser()) {
                        ScripSearchHelper.openScripPage(getActivity(), 0, "Net Position / Turnover", Exchanges.NC.getValue(), true, new ScripSearchHelper.ActionCallback() {
                            @Override
                            public void onDone() {
                                clearSearchText();
                            }
                        });
                    } else {
                        TradeDialogs.showOpenAccountDialog(getActivity());
                    }
                }
            });
        } else {
            recentSearchTagCont.setVisibility(View.GONE);

        }

        // The popup created here lists recent searches; reloadDropDown supplies its adapter and
        // may replace it when it is still null.
        dropDown = new ListPopupWindow(getActivity());
        // Filtering starts at two characters; the touch and focus handlers use the same limit to
        // show the recent popup for shorter text.
        searchText.setThreshold(2);
        searchText.setDropDownVerticalOffset(1);

        searchAdapter = new ScripSearchAdapter(getActivity(), exchange);


        searchText.addTextChangedListener(this);
        searchText.setOnFocusChangeListener(this);
        searchText.setAdapter(searchAdapter);
        FeedbackUiState.getInstance().addAutoCompleteView(searchText);
        // Each new result count is stored and the debounce restarts: the pending feedRefreshTask
        // is removed and posted again debounceDelay ms after this moment, so a burst of filter
        // updates leads to one feed request.
        searchAdapter.setCountListener(new ScripSearchAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                selectedPosition = count;
                lastInputTime = System.currentTimeMillis();
                debounceHandler.removeCallbacks(feedRefreshTask);
                debounceHandler.postDelayed(feedRefreshTask, debounceDelay);
                updateDropDownVisibility();
            }
        });
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handles a pick from the autocomplete list: the chosen scrip replaces the field
                // text, is routed through onScripSelected when online, and is stored as the newest
                // recent search.
                final IScrip scrip = (IScrip) parent.getItemAtPosition(position);
                IScrip selectedScrip = scrip;
                // A scrip with token 0 cannot be quoted. It is swapped for the first future
                // contract, and the click is ignored when the lookup returns none.
                if (scrip.getQuantity() == 0) {
                    // a zero-token scrip is replaced by its first future contract
                    List<?> futures = ScripRepository.getInstance().getDerivativeScrips(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode(), 0L, (short) OptionType.FUT.getValue(), 1, 0, false);
                    if (futures.isEmpty()) {
                        return;
                    }
                    selectedScrip = (IScrip) futures.get(0);
                }
                // Analytics receive the lowercased last query, the chosen code and whether voice
                // started the search; voiceStarted is reset right after so later typed searches
                // are not counted as voice.
                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance()
                        .getScripSearchData(searchAdapter.lastQuery.toLowerCase(),
                                selectedScrip.getScripCode(), voiceStarted, voiceQuery, Exchanges.getExchangeString(exchange, false)));
                voiceStarted = false;
                searchText.getText().clear();
                // Appending the code fires onTextChanged, which sets hasText to true; it is set
                // back to false below so the field is treated as a finished selection.
                searchText.getText().append(selectedScrip.getScripCode());
                selectedToken = selectedScrip.getQuantity();
                selectedScrip.setExchange(selectedScrip.getExchange());
                itemSelected = true;
                hasText = false;
                ViewUtils2.hideKeyboard(getActivity());
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    onScripSelected(selectedToken, selectedScrip);
                }
                // Refreshes the feed with the new selectedToken first in the instrument list.
                stopSearchAndRefresh();
                // OrderInfo is reused as a recent-search record: orderId holds the exchange value,
                // quantity the token, symbol the symbol and message the display name. Example:
                // exchange 1 with token 2885 becomes the chip key "12885".
                OrderInfo scripSearch = new OrderInfo();
                scripSearch.setOrderId(selectedScrip.getExchange().getValue());
                scripSearch.setQuantity(selectedToken);
                scripSearch.setSymbol(selectedScrip.getSymbol());
                scripSearch.setMessage(selectedScrip.getDisplayName(getActivity()));
                // The recent adapter may not exist yet if reloadDropDown has not run, so it is
                // created here before adding.
                if(searchHistory == null){
                    searchHistory = new RecentSearchAdapter(getActivity(), recentSearches, exchange);
                }

                if (exchange == Exchanges.NONE.getValue()) {
                    searchHistory.addRecent(scripSearch, "SEAERCH_ALL", getActivity());
                } else if (exchange == Exchanges.NC.getValue()) {
                    searchHistory.addRecent(scripSearch, "EQ_NSE", getActivity());
                } else {
                    searchHistory.addRecent(scripSearch, "EQ_BSE", getActivity());
                }
                reloadDropDown(getActivity());
                refreshRecentSearches();
            }
        });

        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The list opens on finger release, not on press.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    String txt = searchText.getText().toString().trim();
                    // Fewer than two characters shows recent searches; otherwise the autocomplete
                    // list reopens only when the last count was above zero and the host is not
                    // finishing.
                    if (txt.isEmpty() || txt.length() < 2) {
                        showRecentDropDown();
                    } else if (selectedPosition > 0 && !getActivity().isFinishing()) {
                        searchText.showDropDown();
                    }
                }
                // Returning false lets the field still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
        searchContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press elsewhere in the container while the field is empty drops focus and
                // hides the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (searchText.getText().toString().length() == 0) {
                        searchText.clearFocus();
                        ViewUtils2.hideKeyboard(getActivity());
                    }
                }
                return false;
            }
        });
        dropDown.setAnchorView(searchText);
        dropDown.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_popup_background));


        // Handles a pick from the recent popup. suppressSearch is set first so the text change
        // below does not make feedRefreshTask request quotes for a fresh result list.
        dropDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemSelected = true;
                suppressSearch = true;
                dropDown.dismiss();
                OrderInfo scripSearch = (OrderInfo) parent.getItemAtPosition(position);
                selectedToken = scripSearch.getQuantity();

                InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getScripSearchData(scripSearch.symbol.toLowerCase(), scripSearch.getSymbol(), false, "", Exchanges.getExchangeString(exchange, false)));
                searchText.getText().clear();
                // Only the first space-separated word of the stored symbol goes into the field, so
                // "ABC EQ" becomes "ABC".
                searchText.getText().append(scripSearch.getSymbol().split(" ")[0]);
                hasText = false;
                if (exchange == Exchanges.NONE.getValue()) {
                    searchHistory.addRecent(scripSearch, "SEAERCH_ALL", getActivity());
                } else if (exchange == Exchanges.NC.getValue()) {
                    searchHistory.addRecent(scripSearch, "EQ_NSE", getActivity());
                } else {
                    searchHistory.addRecent(scripSearch, "EQ_BSE", getActivity());
                }

                stopSearchAndRefresh();
                ViewUtils2.hideKeyboard(getActivity());
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    // The scrip is reloaded from the repository by the stored exchange (orderId)
                    // and token (quantity); when the lookup returns null the pick is still
                    // recorded but nothing opens.
                    IScrip selectedScrip = ScripRepository.getInstance().getScripInfo2(getActivity(), scripSearch.orderId,
                            scripSearch.quantity);
                    if (selectedScrip != null) {
                        onScripSelected(selectedToken, selectedScrip);
                    }
                }
                reloadDropDown(getActivity());
                refreshRecentSearches();
            }
        });

        setupMicButton();

        // When the host's vallaTia flag is set the three trading shortcuts are hidden.
        if(((ScripSearchActivity) getActivity()).vallaTia){
            orderBookText.setVisibility(View.GONE);
            netPositionText.setVisibility(View.GONE);
            dpsrText.setVisibility(View.GONE);
        }
    }

    private void startVoiceSearch() {
        // Request code 1001 is the one onActivityResult checks for recognised speech.
        Intent i = ScripSearchHelper.getInstance().createSpeechIntent();
        try {
            // voiceStarted is set before launching so the later pick is attributed to voice in
            // analytics.
            voiceStarted = true;
            startActivityForResult(i, 1001);
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("scrip_search_mic_icon", null);
        } catch (ActivityNotFoundException e) {
            ExceptionLogger.logException(e);
            Toast.makeText(getActivity(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            Toast.makeText(getActivity(), "Not Match", Toast.LENGTH_SHORT).show();
        }
    }

    private void setupMicTooltip(View tooltipView) {
        RelativeLayout rlToolTip = (RelativeLayout) tooltipView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams rlToolTipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] micLoc = new int[2];
        // The tooltip hangs below the mic button: its top margin is the button's window y plus its
        // height, so a button at y 200 px and 48 px tall gives a top margin of 248 px, aligned to
        // the right edge.
        clearButton.getLocationInWindow(micLoc);

        rlToolTipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rlToolTipParams.topMargin = micLoc[1] + clearButton.getHeight();
        rlToolTipParams.bottomMargin = clearButton.getHeight() + ViewUtils2.dpToPx(getResources(), 20);
        rlToolTipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
        rlToolTip.setLayoutParams(rlToolTipParams);

        TextView tvArrowUp = (TextView) tooltipView.findViewById(R.id.tv_arrowUp);
        TextView tvTitle = (TextView) tooltipView.findViewById(R.id.fscv_title);

        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits centred under the up arrow of the inflated guide layout.
        tvTitleParams.addRule(RelativeLayout.BELOW, tvArrowUp.getId());

        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTitle.setText(getString(R.string.appguide_mic));
        tvTitle.setLayoutParams(tvTitleParams);
    }

    private void setupOrderBookTooltip(View tooltipView) {
        RelativeLayout rlToolTip = (RelativeLayout) tooltipView.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] obLoc = new int[2];
        orderBookText.getLocationInWindow(obLoc);

        // Unlike the mic tooltip this one is pinned to the bottom-left, above the shortcut row:
        // the bottom margin is twice the order book link's height plus the dpToPx value of 30.
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.leftMargin = ViewUtils2.dpToPx(getResources(), 2);
        params.bottomMargin = orderBookText.getHeight() * 2
                + ViewUtils2.dpToPx(getResources(), 30);
        rlToolTip.setLayoutParams(params);

        TextView tvArrowUp = (TextView) tooltipView.findViewById(R.id.tv_arrowUp);
        // The up arrow is hidden and a fixed-size down arrow is placed under the title so it
        // points down at the link.
        tvArrowUp.setVisibility(View.GONE);

        TextView tvTitle = (TextView) tooltipView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams tvTitleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        tvTitle.setText(getString((R.string.appguide_order_book)));
        tvTitle.setLayoutParams(tvTitleParams);

        TextView tvArrowDown = (TextView) tooltipView.findViewById(R.id.tv_arrowDown);
        tvArrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams adparams = new RelativeLayout.LayoutParams(
                ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        adparams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        adparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adparams.addRule(RelativeLayout.BELOW, tvTitle.getId());
        tvArrowDown.setLayoutParams(adparams);


    }

    private void refreshRecentSearches() {
        // Chips are not shown when searching across all exchanges, and recentKeys is left as it
        // was.
        if (exchange == Exchanges.NONE.getValue()) {
            recentSearchLayout.setVisibility(View.GONE);
            return;
        }
        // Both lists are rebuilt from scratch so chip index and key index stay aligned with
        // recentSearches.
        recentViews = new ArrayList<View>();
        recentKeys = new ArrayList<String>();
        if (recentSearchRow1.getChildCount() > 0 || recentSearchRow2.getChildCount() > 0) {
            recentSearchRow1.removeAllViews();
            recentSearchRow2.removeAllViews();
        }

        if (recentSearches != null && recentSearches.size() > 0) {
            recentSearchLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recentSearches.size(); i++) {
                // At most five chips are built: entries 0 to 2 go in the first row and 3 to 4 in
                // the second; later entries get neither a chip nor a key, so the feed covers only
                // these five.
                if (i < 5) {
                    final CustomTextView newRecentSearch = new CustomTextView(getActivity());
                    final OrderInfo item = recentSearches.get(i);
                    // A non-empty status is preferred as the chip label, with the symbol as
                    // fallback.
                    if (item.getStatus() != null && !item.getStatus().isEmpty()) {
                        newRecentSearch.setText(item.getStatus());
                    } else {
                        newRecentSearch.setText(item.getSymbol());
                    }
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 0, 0);
                    newRecentSearch.setLayoutParams(params);
                    newRecentSearch.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recent_search_gray));
                    newRecentSearch.setPadding(ViewUtils2.dpToPx(getResources(), 10), ViewUtils2.dpToPx(getResources(), 2), ViewUtils2.dpToPx(getResources(), 10), ViewUtils2.dpToPx(getResources(), 2));
                    newRecentSearch.setGravity(Gravity.CENTER_HORIZONTAL);
                    Resources.Theme theme = getActivity().getTheme();
                    TypedValue typedvalueattr = new TypedValue();
                    // The text colour comes from the theme's appTextStyle attribute when it
                    // resolves; otherwise the view keeps its default colour.
                    if (theme.resolveAttribute(R.attr.appTextStyle, typedvalueattr, true)) {
                        int topBarTextColorId = typedvalueattr.data;
                        newRecentSearch.setTextColor(topBarTextColorId);
                    }
                    if (i <= 2) {
                        recentSearchRow1.addView(newRecentSearch);
                    } else {
                        recentSearchRow2.addView(newRecentSearch);
                    }
                    recentViews.add(newRecentSearch);
                    // The key is the exchange value followed by the token, the same form onResults
                    // builds from a quote's precision and token.
                    recentKeys.add(item.getOrderId() + String.valueOf(item.getQuantity()));
                    // A chip click repeats the popup pick path: it dismisses the popup, suppresses
                    // the result-list refresh, opens the scrip when the repository finds it, and
                    // moves the entry to the front of the recents.
                    newRecentSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dropDown != null) {
                                dropDown.dismiss();
                            }
                            suppressSearch = true;
                            selectedToken = item.getQuantity();
                            IScrip selectedScrip = ScripRepository.getInstance().getScripInfo2(getActivity(), item.orderId, item.quantity);
                            if (selectedScrip != null) {
                                onScripSelected(selectedToken, selectedScrip);
                            }

                            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getScripSearchData(item.symbol.toLowerCase(), item.getSymbol(), false, "", Exchanges.getExchangeString(exchange, false)));
                            searchText.getText().clear();
                            searchText.getText().append(item.getSymbol());

                            itemSelected = true;
                            hasText = false;
                            if (exchange == Exchanges.NONE.getValue()) {
                                searchHistory.addRecent(item, "SEAERCH_ALL", getActivity());
                            } else if (exchange == Exchanges.NC.getValue()) {
                                searchHistory.addRecent(item, "EQ_NSE", getActivity());
                            } else {
                                searchHistory.addRecent(item, "EQ_BSE", getActivity());
                            }

                            stopSearchAndRefresh();
                            ViewUtils2.hideKeyboard(getActivity());
                            reloadDropDown(getActivity());
                            refreshRecentSearches();
                        }
                    });
                }
            }
        } else {
            recentSearchLayout.setVisibility(View.GONE);
        }
    }

    private void updateRecentColor(MarketData quote, int nIndex) {
        // Green for a positive change, red for a negative one, gray for zero. nIndex must be a
        // valid index into recentViews, which onResults guarantees by taking it from recentKeys.
        if (quote.getChangeValue() > 0.0F) {
            recentViews.get(nIndex).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recent_search_green));
        } else if (quote.getChangeValue() < 0.0F) {
            recentViews.get(nIndex).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recent_search_red));
        } else {
            recentViews.get(nIndex).setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.recent_search_gray));
        }
    }

    public void stopSearchAndRefresh() {
        // Clears SearchTask's shared searching flag before requesting the feed for the selected
        // and recent instruments.
        SearchTask.isSearching = false;
        refreshFeed();
    }

    public void refreshFeed() {
        AppHelper2.getInstance();
        String bitFeed;
        // The feed field set comes from one of two FeedBit values, chosen by
        // AppHelper2.isNetworkAvailable; the string is converted by ByteConverter.parseBinary and
        // sent with its length.
        if (AppHelper2.isNetworkAvailable) {
            bitFeed = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
        } else {
            bitFeed = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
        }
        long feedHex = ByteConverter.parseBinary(bitFeed);
        int length = bitFeed.length();

        StringBuilder builder = new StringBuilder();
        // The selected instrument comes first, then each recent key whose text is not already in
        // the list. Example: exchange 1, token 2885 and recentKeys "12885" and "14000" give
        // "12885,14000" once the trailing comma is removed.
        if (selectedToken != 0) {
            builder.append(exchange).append(selectedToken).append(",");
        }
        for (int i = 0; i < recentKeys.size(); i++) {
            if (builder.indexOf(recentKeys.get(i)) == -1) {
                builder.append(recentKeys.get(i)).append(",");
            }
        }
        String instruments = builder.toString().replaceAll(",$", "");
        // With nothing to subscribe, no request is made and feedUrl keeps its previous value.
        if (!instruments.isEmpty()) {
            feedUrl = ServiceUrls.getFeedUrl() + (feedHex) + "/" + length
                    + "/" + instruments;
            fetchFeed();
        }
    }

    public void setupMicButton() {
        // The same image button serves as mic and clear: micEnabled is true for an empty field and
        // false once text exists, as onTextChanged sets it.
        ScripSearchHelper.getInstance().updateStarIcon(micEnabled, clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAppGuide();
                if (micEnabled) {
                    startVoiceSearch();
                } else {
                    // In clear mode the text is emptied, then the keyboard is hidden and shown
                    // again after a delay so the user can type a new query.
                    clearSearchText();
                    if (getActivity() != null) {
                        ViewUtils2.hideKeyboard(getActivity());
                        ViewUtils2.showKeyboardDelayed(getActivity());
                    }
                }
            }
        });
    }

    /**
     * Routes a chosen scrip by the first matching mode, checked in this order: the host's vallaTia
     * flag, market watch mode, portfolio search, a pending alert, and otherwise the trade action
     * list. The selectedToken parameter is not read; the token is taken from the scrip.
     */
    public void onScripSelected(int selectedToken, IScrip selectedScrip) {
        if (((ScripSearchActivity) getActivity()).vallaTia) {
            String err = AppHelper2.getInstance().getTradableError(getActivity(),
                    selectedScrip.getExchange().getValue(), selectedScrip
                            .getScripCode());
            // A null error means tradable: NC and BC scrips get a warning dialog and other
            // exchanges are handed to the host's selectScrip. The error string "FALSE" is ignored
            // silently; any other error is shown as a toast.
            if (err == null) {
                if (selectedScrip.getExchange() == Exchanges.NC || selectedScrip.getExchange() == Exchanges.BC) {
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Alert", getString(R.string.smart_exec_eq_warning), "Ok", true);
                } else
                    ((ScripSearchActivity) getActivity()).selectScrip(selectedScrip);
            } else if (!err.equals("FALSE")) {
                Toast.makeText(getActivity(), err, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (ScripRepository.getInstance().marketWatchMode) {
            // Adds the scrip to a market watch by exchange and token; the done callback empties
            // the search field.
            ScripSearchHelper.createMarketWatch(getActivity(), selectedScrip.getExchange().getValue(), selectedScrip.getQuantity(), new ScripSearchHelper.ActionCallback() {
                @Override
                public void onDone() {
                    clearSearchText();
                }
            });

        } else if (MyApplication.getInstance().portfolioSearch) {
            AppState state = AppState.getInstance();
            // The scrip is added only when a portfolio with a non-empty id is selected, the scrip
            // is tradable and its series is not "GB"; otherwise isTradeLocked reports "Scrip is
            // not tradable".
            if (state != null && state.selectedPortfolio != null && !TextUtils.isEmpty(state.selectedPortfolio.getPortfolioId())
                    && ScripRepository.getInstance().isTradableScrip2(getActivity(), selectedScrip.getExchange().getValue(),
                    selectedScrip.getScripCode())
                    && !ScripRepository.getInstance().getSeries2(getActivity(), selectedScrip.getScripCode(),
                    selectedScrip.getExchange().getValue()).equalsIgnoreCase("GB")) {
                PortfolioNavigation portfolioNavigation = new PortfolioNavigation(getActivity());
                portfolioNavigation.addScripToPortfolio(selectedScrip.getScripCode(), state.selectedPortfolio.getPortfolioName());
                portfolioNavigation.setPortfolioListener(new PortfolioNavigation.ScripAddedListener() {
                    @Override
                    public void onScripAdded(String portfolioId, String portfolioName) {
                        // Once added, portfolio search mode ends. When an order callback is
                        // registered, every activity in the shared list after index 0 is finished
                        // and event 4 is sent with a ticket carrying the portfolio's name and id.
                        if (MyApplication.getInstance().portfolioSearch) {
                            MyApplication.getInstance().portfolioSearch = false;
                        }
                        if (OrderTicket.callback != null) {
                            for (int i = 1; i < com.zenmera.genericmodule.Global.BaseActivity.activities.size(); i++) {
                                BaseActivity activity = (BaseActivity) getActivity();
                                com.zenmera.genericmodule.Global.BaseActivity.activities.get(i).finish();
                            }

                            OrderTicket orderTicket = new OrderTicket();
                            PortfolioModel portfolioModel = new PortfolioModel();
                            portfolioModel.setPortfolioName(portfolioName);
                            portfolioModel.setPortfolioId(portfolioId);
                            portfolioModel.setPortfolioType(false);
                            orderTicket.portfolio = portfolioModel;

                            OrderTicket.callback.onOrderEvent((short) 4, orderTicket);
                        }
                    }
                });
                return;
            } else {
                AppHelper2.getInstance().isTradeLocked(getActivity(), "Scrip is not tradable", 0);
            }
        } else if (MyApplication.getInstance().createAlertPending) {
            // Only trading users can create an alert: the scrip is reloaded, passed as a
            // parcelable to CreateAlertActivity, the host is finished and the pending flag is
            // cleared. Others get the open-account dialog.
            if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER) {
                final IScrip selectedScrip1 = ScripRepository.getInstance().getScripInfo2(getActivity(), selectedScrip.getExchange().getValue(), selectedScrip.getQuantity());
                Bundle bundle = new Bundle();
                bundle.putParcelable("ISCRIP_OBJECT", selectedScrip1);
                Intent intent = new Intent(getActivity(), CreateAlertActivity.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                getActivity().finish();
                MyApplication.getInstance().createAlertPending = false;
            } else {
                TradeDialogs.showOpenAccountDialog(getActivity());
            }
            return;
        } else {
            searchText.clearFocus();
            TradeDialogs dialogs = new TradeDialogs(getActivity());
            // The option list starts empty and is passed to showTradeActionList; the title
            // replaces the first space of the symbol with a line break, so "ABC EQ" shows as "ABC"
            // over "EQ".
            ArrayList<StreamSettings> optionsList = new ArrayList<>();
            final IScrip selectedScrip1 = ScripRepository.getInstance().getScripInfo2(getActivity(),
                    selectedScrip.getExchange().getValue(), selectedScrip.getQuantity());
            Dialog dialog = dialogs.showTradeActionList(optionsList,
                    selectedScrip1.getSymbol().replaceFirst(Pattern.quote(" "), "\n"), selectedScrip1, (byte) -1, (byte) -2,
                    true, true);
            if (dialog != null) {
                // Closing the dialog without choosing lifts suppressSearch so typing refreshes the
                // feed again.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        suppressSearch = false;
                    }
                });
            }
            dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                @Override
                public void onItemSelected(ArrayList<StreamSettings> list, int position) {
                    // A chosen option is handled with the scrip's token and exchange and the
                    // adapter's search log; when it finishes, suppressSearch is lifted and the
                    // field is emptied.
                    ScripSearchHelper.handleOptionClick(getActivity(), list, position,
                            selectedScrip1.getQuantity(), selectedScrip1.getExchange().getValue(), (byte) -1,
                            (byte) -2, 0.0F, (short) 0, selectedScrip1.getScripCode(),
                            0L, (byte) 1, searchAdapter.getSearchLog().toString(), selectedScrip1, "EQUITY", new ScripSearchHelper.ActionCallback() {
                                @Override
                                public void onDone() {
                                    suppressSearch = false;
                                    clearSearchText();
                                }
                            });
                }
            });
        }
    }

    public void reloadDropDown(Context context) {

        // Does nothing while the fragment is detached from an activity.
        if (getActivity() == null) {
            return;
        }
        // The same list object is cleared and refilled from storage under the current exchange's
        // key, so references held elsewhere see the new entries.
        recentSearches.clear();
        if (exchange == Exchanges.NONE.getValue()) {
            recentSearches.addAll(RecentSearchAdapter.loadRecentSearches(context, "SEAERCH_ALL", false));
        } else if (exchange == Exchanges.NC.getValue()) {
            recentSearches.addAll(RecentSearchAdapter.loadRecentSearches(context, "EQ_NSE", false));
        } else {
            recentSearches.addAll(RecentSearchAdapter.loadRecentSearches(context, "EQ_BSE", false));
        }
        if (dropDown == null) {
            dropDown = new ListPopupWindow(context);
        }
        // A new adapter is built on each reload and set on the popup, so the popup shows the list
        // as just read.
        searchHistory = new RecentSearchAdapter(context, recentSearches, exchange);
        dropDown.setAdapter(searchHistory);
        // A focused, empty field gets the popup (which also rebuilds the chips); otherwise only
        // the chips are rebuilt.
        if (searchText != null && searchText.hasFocus() && searchText.getText().toString().length() == 0) {
            showRecentDropDown();
        } else {
            refreshRecentSearches();
        }
    }

    public void showOrderBookGuide() {
        // The field is emptied and the keyboard hidden so neither covers the highlighted order
        // book link.
        searchText.setText("");
        ViewUtils2.hideKeyboard(getActivity());
        // The guide is registered under "orderBook" and its tooltip is laid out once
        // AppGuideManager reports the view ready.
        AppGuideManager.getInstance().showGuide(getActivity(), "orderBook", orderBookText,
                HighlightShape.CIRCLE, true, true,
                null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View tooltipView) {
                setupOrderBookTooltip(tooltipView);
            }
        });
    }

    public void showMicGuide() {
        searchText.setText("");
        ViewUtils2.hideKeyboard(getActivity());
        // Same flow as the order book guide, keyed "micSearch" and highlighting the mic button.
        AppGuideManager.getInstance().showGuide(getActivity(), "micSearch", clearButton,
                HighlightShape.CIRCLE, true, true,
                null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
            @Override
            public void onViewReady(View tooltipView) {
                setupMicTooltip(tooltipView);
            }
        });
    }

    public void onContextReset(Context newContext) {
        // Registers this fragment with ScripSearchActivity again after a context change.
        ScripSearchActivity.registerEquityFragment(this);
        if (isAdded()) {
            // Undoes any exchange switch: NONE for a fragment built with noneExchange, NC
            // otherwise, then reloads recents and refreshes the feed.
            if (noneExchange) {
                exchange = Exchanges.NONE.getValue();
            } else {
                exchange = Exchanges.NC.getValue();
            }
            reloadDropDown(newContext);
            stopSearchAndRefresh();
        }
        hasText = false;
        if (searchText != null)
            searchText.setText("");
    }

    public void showRecentDropDown() {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                // Up to three recents use a wrap-content height; more are capped at four item
                // heights rounded to the nearest pixel, so a 48.0 px item gives 192 px.
                if (recentSearches.size() <= 3) {
                    dropDown.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    dropDown.setHeight((int) (getResources().getDimension(R.dimen.search_item_height) * 4 + 0.5f));
                }
                // The popup is shown only with at least one entry and while attached, but it is
                // handed to FeedbackUiState and the chips are rebuilt either way.
                if (recentSearches.size() > 0 && isAdded()) {
                    dropDown.show();
                }
                FeedbackUiState.getInstance().setListPopup(dropDown);
                refreshRecentSearches();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public QuoteSearchEquityFragment() {
        exchange = Exchanges.NC.getValue();
        selectedPosition = 0;
        feedUrl = "";
        recentSearches = new ArrayList<OrderInfo>(0);
        density = 1.0f;
        itemSelected = false;
        hasText = false;
        pendingDropDown = false;
        micEnabled = true;
        adjustedHeight = 0;
        // sdkVersion records the running platform's API level.
        sdkVersion = Build.VERSION.SDK_INT;
        voiceStarted = false;
        recentKeys = new ArrayList<String>();

        debounceDelay = 1000;
        lastInputTime = 0;
        // The no-argument Handler binds to the looper of the thread building the fragment.
        debounceHandler = new Handler();

        feedItems = new ArrayList<>();
        suppressSearch = false;
    }

    /**
     * Builds a fragment that searches across all exchanges when noneExchange is true; the flag is
     * kept for onContextReset.
     */
    public QuoteSearchEquityFragment(boolean noneExchange) {
        this();
        this.noneExchange = noneExchange;
        if (noneExchange) {
            exchange = Exchanges.NONE.getValue();
        }
    }

    public void fetchFeed() {
        // An empty argument makes requestFeed use the stored feedUrl built by refreshFeed.
        requestFeed("");
    }

    public void updateDropDownVisibility() {
        if (!isAdded()) {
            return;
        }
        // With no results and no recents both lists are closed; with no results but some recents
        // the popups are left as they are.
        if (selectedPosition == 0) {
            if (recentSearches.size() == 0) {
                searchText.dismissDropDown();
                if (dropDown != null) {
                    dropDown.dismiss();
                }
            }
            return;
        }
        // With results, the autocomplete list opens only after a voice result, and only once per
        // result.
        if (pendingDropDown) {
            pendingDropDown = false;
            if (!(getActivity() == null || getActivity().isFinishing())) {
                searchText.showDropDown();
            }
        }
    }

    @Override
    public void onByteSelected(byte buttonId) {
        // 1 selects NSE, 2 selects BSE, 5 clears the search; anything else is ignored
        switch (buttonId) {
            case 1:
                exchange = Exchanges.NC.getValue();
                break;
            case 2:
                exchange = Exchanges.BC.getValue();
                break;
            case 5:
                clearSearchText();
                return;
            default:
                return;
        }

        // After switching exchange the adapter is told the new value; existing text is set again
        // to rerun filtering, with the cursor at its end.
        if (searchText != null) {
            String searchKey = searchText.getText().toString().trim();
            if (searchAdapter != null) {
                searchAdapter.setExchange(exchange);
            }
            if (!TextUtils.isEmpty(searchKey)) {
                searchText.setText(searchKey);
                searchText.setSelection(searchKey.length());
                // The local selectedToken shadows the field. A code found on the new exchange
                // becomes the selection and the feed is refreshed; an unknown code empties the
                // field.
                int selectedToken = ScripRepository.getInstance().getScripCode2(getActivity(), exchange,
                        searchKey.toUpperCase(Locale.US));
                if (selectedToken != 0) {
                    this.selectedToken = selectedToken;
                    itemSelected = true;
                    stopSearchAndRefresh();
                } else {
                    searchText.setText("");
                }
            } else {
                // An empty field on the new exchange drops the selection and the stored feed URL.
                selectedToken = 0;
                searchText.clearFocus();
                feedUrl = "";
            }
        }
        // Recents are reloaded under the new exchange's key.
        reloadDropDown(getActivity());
    }

    @Override
    public void onResults(List<MarketData> quotes) {
        try {
            if (isAdded()) {
                // Quote fields are copied into the holders built by feedRefreshTask and handed to
                // the adapter.
                new FeedMerger().copyFeedFields(quotes, feedItems);
                searchAdapter.setQuotes(feedItems);
                if (exchange != Exchanges.NONE.getValue()) {
                    for (int i = 0; i < quotes.size(); i++) {
                        MarketData quote = quotes.get(i);
                        // The key joins the quote's precision, which feedRefreshTask sets to the
                        // exchange value, and its token; the first matching chip is recoloured.
                        String key = "" + quote.getPrecision() + quote.getToken();
                        for (int j = 0; j < recentKeys.size(); j++) {
                            if (key.equals(recentKeys.get(j))) {
                                updateRecentColor(quote, j);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            // Failures are logged and reported through ErrorReporter under this fragment's name
            // instead of reaching the caller.
            reporter.logException("asyncTaskCompleteLtpFeed()", "Error", ex,
                    "QuoteSearchEquity");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // adjustedHeight is read from resources here because resources need an attached activity.
        adjustedHeight = (int) getResources().getDimension(
                R.dimen.adjusted_height_for_kitkat);
        searchContainer
                .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top,
                                               int right, int bottom, int oldLeft, int oldTop,
                                               int oldRight, int oldBottom) {
                        // Layout changes of the container, such as the keyboard resizing the
                        // screen, re-check whether the lists should be open.
                        updateDropDownVisibility();
                    }
                });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each non-empty edit records the time and posts a refresh; onTextChanged has already
        // removed the pending one, so the last edit decides when it runs.
        if (s.length() > 0) {
            lastInputTime = System.currentTimeMillis();
            debounceHandler.postDelayed(feedRefreshTask, debounceDelay);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    private Runnable feedRefreshTask = new Runnable() {
        @Override
        public void run() {
            // Runs only while attached and once at least debounceDelay minus 500 ms has passed
            // since the last input. With lastInputTime 10,000 and the default 1000 ms, a run at
            // 10,600 proceeds because 10,600 is greater than 10,500.
            if (isAdded() && System.currentTimeMillis() > (lastInputTime + debounceDelay - 500)) {
                if (searchAdapter != null && !suppressSearch) {
                    List<IScrip> scrips = searchAdapter.getScrips();
                    StringBuilder builder = new StringBuilder();
                    feedItems.clear();

                    // Only the first twenty results get holders and quotes. Each holder starts
                    // with a blank quote whose precision is the exchange and whose format is the
                    // token.
                    int limit = scrips.size() > 20 ? 20 : scrips.size();
                    for (int i = 0; i < limit; i++) {
                        IScrip scrip = scrips.get(i);
                        QuoteHolder quoHolder = new QuoteHolder();
                        quoHolder.scrip = scrip;
                        MarketData quote = new MarketData();
                        quote.setPrecision(scrip.getExchange().getValue());
                        quote.setFormat(scrip.getQuantity());
                        quoHolder.quote = quote;
                        feedItems.add(quoHolder);

                        // Scrips with token 0 get a holder so they still list, but are left out of
                        // the instrument list sent to the feed.
                        if (scrip.getQuantity() != 0) {
                            builder.append(scrip.getExchange().getValue());
                            builder.append(scrip.getQuantity());
                            builder.append(",");
                        }
                    }
                    searchAdapter.setQuotes(feedItems);

                    // The URL is built as in refreshFeed and passed straight to requestFeed;
                    // feedUrl is not changed, so a later fetchFeed still uses the selection and
                    // recents.
                    if (builder.length() > 0) {
                        AppHelper2.getInstance();
                        String feedBit;
                        if (AppHelper2.isNetworkAvailable) {
                            feedBit = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
                        } else {
                            feedBit = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
                        }
                        long feedHexa = ByteConverter.parseBinary(feedBit);
                        int bitLength = feedBit.length();
                        String url = ServiceUrls.getFeedUrl() + (feedHexa) + "/"
                                + bitLength + "/"
                                + builder.toString().replaceAll(",$", "");
                        requestFeed(url);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quote_search_equity,
                container, false);
        // Views and listeners are bound before the Handler is created and before SearchTask's
        // shared flag is reset.
        bindViews(view);
        uiHandler = new Handler();
        SearchTask.isSearching = false;
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the speech result from startVoiceSearch when the recogniser returns RESULT_OK
        // with data.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // The first match is appended to any existing text, focused for filtering, kept
                // for analytics, and marks the list to open when results arrive.
                searchText.append(matches.get(0));
                searchText.requestFocus();
                voiceQuery = matches.get(0);
                pendingDropDown = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // density keeps the display's scale factor.
        density = dm.density;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard, closes the popup, and clears the shared searching flag and result
        // count so a recreated view starts fresh.
        ViewUtils2.hideKeyboard(getActivity());
        try {
            if (dropDown != null && dropDown.isShowing()) {
                dropDown.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        SearchTask.isSearching = false;
        selectedPosition = 0;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            String searchKey = searchText.getText().toString().trim();
            // Gaining focus with fewer than two characters opens the recent popup, matching the
            // autocomplete threshold.
            if (searchKey.isEmpty() || searchKey.length() < 2) {
                showRecentDropDown();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchText != null) {
            if (hasText) {
                // With text entered and results counted, the list is reopened through
                // showDropDownIfReady and focus is kept only when it reports success; in every
                // other case focus is cleared.
                boolean dismissFocus = selectedPosition > 0
                        ? !ScripSearchHelper.getInstance().showDropDownIfReady(getActivity(), searchText)
                        : true;
                if (dismissFocus) {
                    searchText.clearFocus();
                }
            } else {
                searchText.clearFocus();
            }
        }
        // Requests the feed again for the stored URL on each resume.
        fetchFeed();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The pending refresh is cancelled first; afterTextChanged or the count listener posts a
        // new one.
        debounceHandler.removeCallbacks(feedRefreshTask);
        try {
            if (dropDown != null && dropDown.isShowing()) {
                dropDown.dismiss();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        // An emptied field clears the adapter's quotes and switches the button to mic mode; the
        // recent popup reopens only when the field had text before, so it appears after deleting
        // text but not on a repeated empty change.
        if (searchText.getText().toString().trim().length() == 0) {
            searchAdapter.clearQuotes();
            if (itemSelected) {
                itemSelected = false;
            }
            if (hasText) {
                showRecentDropDown();
            }
            micEnabled = true;
            ScripSearchHelper.getInstance().updateStarIcon(micEnabled, clearButton);
            hasText = false;
        } else {
            hasText = true;
            micEnabled = false;
            ScripSearchHelper.getInstance().updateStarIcon(micEnabled, clearButton);
        }

        // From two characters on the recent popup is closed so it does not overlap the
        // autocomplete list.
        if (searchText.getText().toString().trim().length() >= 2) {
            try {
                dropDown.dismiss();
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
        }
    }

    public void requestFeed(String searchUrl) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // A request is sent only when the host's title is "search", ignoring case; a non-empty
            // argument wins over the stored feedUrl. Each call starts a new SearchTask that
            // reports back to onResults.
            if (((BaseActivity) getActivity()).title.equalsIgnoreCase("search")) {
                LogHelper.logError("abc", "URL EQ " + (!searchUrl.isEmpty() ? searchUrl : feedUrl));
                new SearchTask(getActivity(), this).search(!searchUrl.isEmpty() ? searchUrl : feedUrl);
            }
        } else
            TradeDialogs.showNoNetworkAlert(getActivity());
    }

    public void clearSearchText() {
        // Emptying the text fires onTextChanged, which puts the button back in mic mode; the flags
        // and count are then reset for a new search.
        searchText.setText("");
        itemSelected = false;
        hasText = false;
        selectedPosition = 0;
    }

}
