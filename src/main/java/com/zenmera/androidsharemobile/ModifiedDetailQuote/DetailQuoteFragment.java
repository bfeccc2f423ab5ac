/*
 * Shows a detail quote for one scrip: a header with its last price, change and trade time, an
 * optional row for a second scrip resolved from it, and a pager of child tab fragments below.
 * onCreateView reads the scrip from the arguments, matches its numeric type against a JSON
 * structure in a raw resource, loads the saved tab list, and then sets up the exchange toggles,
 * trade buttons, pages and, for index scrips, a scrip spinner. A toggle click or spinner pick
 * replaces the scrip field and pushes new scrip arguments to the current page and its neighbours.
 * Price updates arrive through updateQuotes, which matches each item's token against the scrip and
 * the resolved second scrip. The page index fields are shared between setupPager, which assigns
 * them, and the inner adapter, which uses them to map positions back to fragments and titles.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.EditTabs.Controller.EditTabsActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller.OptionChainFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.Buttons;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.smarttablayout.SmartTabLayout;
import com.zenmera.genericmodule.Global.widget.CustomSwipeLockViewPager;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.ErrorReporter;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.trading.WatchlistAdder;
import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.network.ParcelableResultListener;
import app.feed.MarketWatchUpdateListener;
import app.fundamentals.FundamentalsFragment;
import app.losers.LosersFragment;
import app.dalridex.DalriDexFragment;
import app.marketdepth.MarketDepthFragment;
import app.overview.OverviewFragment;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import analytics.FirebaseTracker;
import quote2.MarketData;
import quote.ScripTypeHolder;
import market.SegmentType;
import settings.StreamSettings;
import broadcast.LocalBroadcastHelper;
import ui.contract.ContractInfoFragment;
import marketwatch.MarketWatchFragment;
import news2.NewsFragment;
import gainers.GainersFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class DetailQuoteFragment extends Fragment implements View.OnClickListener {
    /**
     * Tag for LogHelper calls, taken from the class name at run time.
     */
    private final String logTag = DetailQuoteFragment.class.getSimpleName();
    /**
     * Set in onAttach(Context); used for SharedPrefs access and toasts, so it is null until the
     * fragment is attached.
     */
    private Context appContext;
    /**
     * Set in onAttach(Activity). The cast there means a host that is not an AppCompatActivity
     * throws on attach.
     */
    public AppCompatActivity activity;
    private View rootView;
    /**
     * The scrip now on screen. It comes from the "ISCRIP_OBJECT" argument and is later replaced by
     * toggle clicks and spinner picks; buildScripArgs and updateQuotes both read it.
     */
    private IScrip scrip;
    /**
     * Reset and reassigned on every buildScripArgs call. It stays null for cash-segment scrips,
     * and updateQuotes uses it to decide whether to fill the in-cash row.
     */
    private IScrip  derivedScrip=null;
    private TextView nseToggle, bseToggle;
    private TextView scripName, expiryDetailsTxt;
    private ImageView tradeButton, moreButton;
    private ImageView arrowContainer,incashArrowContainer;
    private TextView ltpTxt, priceChangeTxt, lastTimeTxt;
    private CustomSwipeLockViewPager viewPager;
    private SmartTabLayout smartTabLayout;
    private DetailQuotePagerAdapter pagerAdapter;
    private LinearLayout viewPagerLayout;
    private DetailedQuoteSpinner indicesSpinner;
    /**
     * Last position reported by onPageSelected; toggle clicks send it with their analytics event.
     */
    private int currentPage=0;
    /**
     * Scrips on the current scrip's exchange, filled only for index scrips; spinner indexes point
     * into this list.
     */
    private ArrayList<IScrip> scripList;
    /**
     * Each page field holds its tab's index in the adapter list, or -1 when that tab is not shown.
     * setupPager writes them, and the adapter's getItem and getPageTitle compare positions against
     * them in a fixed order.
     */
    private int overviewPage =-1;
    private int marketDepthPage=-1;
    private int gainersPage =-1;
    private int losersPage =-1;
    private int futuresPage=-1;
    private int optionChainPage =-1;
    private int fundamentalsPage =-1;
    private int stocksPage=-1;
    private int contractInfoPage =-1;
    private int newsPage =-1;
    private int indicesPage=-1;
    /**
     * Set when the arguments contain "openStocks" at all, whatever its value. setupPages clears it
     * after jumping to the Stocks page once.
     */
    private boolean openStocksRequested = false;

    private TextView incashLtpTxt;
    private TextView incashPriceChangeTxt;
    private LinearLayout incashLayout;
    private ArrayList<MarketWatchHeaderModel> marketWatchTabs;
    private ImageView  editTabsButton;
    /**
     * Written by the broadcast receiver while the tab editor is open; onResume rebuilds the tabs
     * and pager when it is true and then clears it.
     */
    private boolean tabsChanged;
    private LocalBroadcastHelper localBroadcastManager;
    private BroadcastReceiver tabReceiver;
    private DetailQuoteScripType scripType;
    /**
     * Numeric type from ScripRepository; every page receives it as "SCRIP_TYPE" in its arguments.
     */
    private int scripTypeCode=0;
    /**
     * Public and boxed; updateQuotes overwrites it with the last traded price of the matching
     * item.
     */
    public Float lastLtp =0.0f;
    /**
     * Index in scripList of the spinner's current entry; -1 until the spinner is first filled.
     */
    private int selectedScripIndex=-1;
    /**
     * Passed to refreshVisiblePages to name the action that changed the scrip.
     */
    private enum ScripChangeSource {NSE_BTN,BSE_BTN,TRADE_BTN,MORE_BTN,SPINNER_ITEM_CHANGED};



    /**
     * Fills the index spinner with every scrip on the current scrip's exchange and preselects it.
     * The cast needs the repository to return an ArrayList. The loop does not break, so with
     * duplicate symbols the last match is selected; with no match the index stays 0.
     */
    private void populateScripSpinner() {
        selectedScripIndex=0;
        scripList = (ArrayList<IScrip>) ScripRepository.getInstance().getScrips(getActivity(), this.scrip.getExchange().getValue());
        for(int i=0;i<scripList.size();i++){
            if (scripList.get(i).getSymbol().equals(this.scrip.getSymbol())){
                selectedScripIndex =i;
            }
        }
        indicesSpinner.setSpinnerData(scripList,selectedScripIndex);
    }

    /**
     * Builds a new adapter on every call from marketWatchTabs, in list order, so tab order in the
     * pager follows the saved header order. A null or empty tab list gives an adapter with no
     * pages.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new DetailQuotePagerAdapter(getChildFragmentManager(),scripType);
        // Incremented before each use, so the first added page gets index 0 and each page field
        // equals its fragment's index in the adapter list. For example, Overview shown, Market
        // Depth not selected and News shown gives overviewPage 0, marketDepthPage -1 and newsPage
        // 1.
        int pageCounter =-1;

        if(marketWatchTabs != null && marketWatchTabs.size()>0) {
            for (int i = 0; i < marketWatchTabs.size(); i++) {
                // The switch on labels is case-sensitive. A label matching no case adds no page
                // and leaves every page field unchanged. A header's visible flag marks a tab the
                // scrip type hides (as EditTabsActivity reads it), so only tabs without it show.
                switch (marketWatchTabs.get(i).label) {
                    case "Overview":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            overviewPage =pageCounter;
                            pagerAdapter.addFragment(new OverviewFragment());
                        }else{
                            overviewPage =-1;
                        }
                        break;
                    case "Market Depth":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            marketDepthPage=pageCounter;
                            pagerAdapter.addFragment(new MarketDepthFragment());
                        }else{
                            marketDepthPage=-1;
                        }
                        break;
                    case "Gainers":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            gainersPage = pageCounter;
                            pagerAdapter.addFragment(new GainersFragment());
                        }else{
                            gainersPage = -1;
                        }
                        break;
                    case "Losers":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            losersPage = pageCounter;
                            pagerAdapter.addFragment(new LosersFragment());
                        }else{
                            losersPage = -1;
                        }
                        break;
                    case "Futures":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            futuresPage = pageCounter;
                            // Futures and Indices both add a DalriDexFragment; they differ only in
                            // the page field and title set here.
                            pagerAdapter.addFragment(new DalriDexFragment());
                        }else{
                            futuresPage = -1;
                        }
                        break;
                    case "Option Chain":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            optionChainPage = pageCounter;
                            OptionChainFragment optionChainFragment = new OptionChainFragment();
                            pagerAdapter.addFragment(optionChainFragment);
                        }else{
                            optionChainPage = -1;
                        }
                        break;
                    case "Fundamentals":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            fundamentalsPage =pageCounter;
                            pagerAdapter.addFragment(new FundamentalsFragment());
                        }else{
                            fundamentalsPage =-1;
                        }
                        break;
                    case "Stocks":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            stocksPage =pageCounter;
                            pagerAdapter.addFragment(new MarketWatchFragment());
                        }else{
                            stocksPage =-1;
                        }
                        break;
                    case "Contract Info":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            contractInfoPage =pageCounter;
                            pagerAdapter.addFragment(new ContractInfoFragment());
                        }else{
                            contractInfoPage =-1;
                        }
                        break;
                    case "News":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            newsPage =pageCounter;
                            pagerAdapter.addFragment(new NewsFragment());
                        }else{
                            newsPage =-1;
                        }
                        break;
                    case "Indices":
                        if((!marketWatchTabs.get(i).visible) && marketWatchTabs.get(i).selected && AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                            pageCounter++;
                            indicesPage=pageCounter;
                            pagerAdapter.addFragment(new DalriDexFragment());
                        }else{
                            indicesPage=-1;
                        }
                        break;
                }
            }
        }
        // Set after all fragments are added, because the adapter reports its count from that list.
        viewPager.setAdapter(pagerAdapter);
        // Bound after the adapter so the tab strip can read the titles from getPageTitle.
        smartTabLayout.setViewPager(viewPager);
    }

    /**
     * Marks the second toggle as chosen: orange text, and the right-half selected background when
     * the first toggle is also visible. The first toggle then gets its unselected look, with one
     * drawable and colour for theme 0 and the black variants for any other theme. When the first
     * toggle is hidden, the second gets the single-tab selected background.
     */
    private void updateBseToggle() {
        bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange, null));

        if (nseToggle.getVisibility() == View.VISIBLE) {
            bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right_selected);
            if(ThemeManager.currentTheme == 0) {
                nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left);
                nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.eclipse2, null));
            }else{
                nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left_black);
                nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.aluminium, null));
            }
        }
        else {
            bseToggle.setBackgroundResource(R.drawable.scrip_search_only_nse_selected);
        }
    }

    /**
     * Runs on a spinner pick. It blanks the header to "N/A" first, so old prices never sit beside
     * the new scrip until updateQuotes matches the new token. Passing ltp 0 to setChangeColor
     * takes its neutral-colour branch.
     */
    private void changeScrip(IScrip scrip) {
        ltpTxt.setText("N/A");
        priceChangeTxt.setText("N/A");
        lastTimeTxt.setText("N/A");
        setChangeColor(ltpTxt, 0, 0);
        setChangeColor(priceChangeTxt, 0, 0);
        arrowContainer.setVisibility(View.GONE);

        this.scrip=scrip;
        // Sends the new scrip to the visible page and its neighbours; pages further away get it
        // from getItem when they are created.
        refreshVisiblePages(ScripChangeSource.SPINNER_ITEM_CHANGED);
    }

    /**
     * Case-insensitive search of the labels; an empty list returns false.
     */
    private boolean hasContractInfoTab(ArrayList<MarketWatchHeaderModel> marketWatchTabs) {
        for (MarketWatchHeaderModel marketWatchHeaderModel : marketWatchTabs) {
            if (marketWatchHeaderModel.getLabel().equalsIgnoreCase("Contract Info")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Finds the layout description for the scrip. It gets the numeric type from ScripRepository,
     * turns it into its string name, parses the raw JSON into a ScripTypeHolder, and keeps the
     * entry whose type matches that name, ignoring case.
     */
    private void loadScripType() {
         try{
             this.scripTypeCode= ScripRepository.getInstance().getScripType(this.getActivity(),scrip.getExchange().getValue(),scrip.getToken(),scrip.getScripCode());
             String scripTypeString= SegmentType.getStringValue(this.scripTypeCode);
        Gson gson = new Gson();
        JsonParser jsonParser = new JsonParser();
            InputStream inputStream = getResources().openRawResource(R.raw.detail_qoute_structure);
            String jsonString = readStream(inputStream).trim();
            ScripTypeHolder scripTypeHolder = gson.fromJson(jsonParser.parse(jsonString).getAsJsonObject(), ScripTypeHolder.class);

            // There is no break, so if several entries match, the last one wins. With no match
            // scripType keeps its earlier value, which is null on first load, and onCreateView
            // then skips all view setup.
            for(DetailQuoteScripType innerScripType : scripTypeHolder.scripTypes){
            if(innerScripType.type.equalsIgnoreCase(scripTypeString))
                this.scripType=innerScripType;
            }

        } catch (Exception e) {
            // Any failure here, including a null scrip or bad JSON, is only logged; scripType and
            // scripTypeCode keep whatever was already assigned.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Builds the array that pages receive as "ISCRIP_OBJECT_ARRAY". Cash-segment scrips give a
     * one-element array. Other segments add a second element: for currency, the scrip looked up by
     * scrip code on the exchange named like the current one; otherwise the one on the paired cash
     * exchange.
     */
    private Parcelable[] buildScripArgs() {
        Parcelable[] scripArgs;
        // Cleared first so a cash scrip never keeps a derived scrip from an earlier call.
        // updateQuotes depends on this field matching the latest scrip.
        derivedScrip=null;
        if (ExchangeSegment.getSegment(scrip.getExchange()) != ExchangeSegment.CASH) {
            scripArgs = new Parcelable[2];
            // underlying scrip on the cash exchange
            if(ExchangeSegment.getSegment(scrip.getExchange()) == ExchangeSegment.CURRENCY)
               derivedScrip= ScripRepository.getInstance().resolveScrip(this.getActivity(), Exchanges.getExchange(scrip.getExchange().name()), scrip.getScripCode());
            else
                derivedScrip= ScripRepository.getInstance().resolveScrip(this.getActivity(), Exchanges.getCashExchangeValue(scrip.getExchange()).getValue(), scrip.getScripCode());
            scripArgs[0]=scrip;
            // resolveScrip may return null, and then the second slot is null; pages must handle
            // that.
            scripArgs[1]=derivedScrip;
        } else {
            scripArgs = new Parcelable[1];
            scripArgs[0] = scrip;
        }
        return scripArgs;
    }

    /**
     * Reads the whole stream as text. Lines are joined with no separator, which is fine for JSON
     * between tokens. On IOException it returns what was read so far, possibly an empty string,
     * and JSON parsing later fails inside loadScripType's catch.
     */
    private String readStream(InputStream inputStream) {
        BufferedReader reader = null;
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try {
            // Uses the platform default charset, since InputStreamReader is built without one.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }

        } catch (IOException e) {
            ExceptionLogger.logException(e);
        } finally {
            if (reader != null) {
                try {
                    // Closing the reader also closes the resource stream it wraps.
                    reader.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Loads the saved tab list under "detail_quote_tabs". It must run after loadScripType, because
     * each tab's visible flag is computed from scripType: false when the type contains the tab,
     * true otherwise. The flag works as a hidden marker, as setupPager reads it.
     */
    private void loadTabs() {
        marketWatchTabs = SharedPrefs.getInstance(appContext).getHeaderList("detail_quote_tabs");

        if (marketWatchTabs != null && marketWatchTabs.size() != 0) {
            for(int i=0; i<marketWatchTabs.size();i++){
                if(AppHelper2.getInstance().containsTab(marketWatchTabs.get(i).label, scripType)){
                    marketWatchTabs.get(i).setVisible(false);
                }else{
                    marketWatchTabs.get(i).setVisible(true);
                }
            }
            // Older saved lists may lack Contract Info. It is appended at the end, unselected and
            // hidden, and the list is saved again so the append happens only once.
            if(!hasContractInfoTab(marketWatchTabs)){
                MarketWatchHeaderModel marketWatchHeaderModel = new MarketWatchHeaderModel();
                marketWatchHeaderModel.setSelected(false);
                marketWatchHeaderModel.setVisible(true);
                marketWatchHeaderModel.setLabel("Contract Info");
                marketWatchHeaderModel.setPosition(marketWatchTabs.size());
                marketWatchTabs.add(marketWatchHeaderModel);
                SharedPrefs.getInstance(appContext).saveHeaderList("detail_quote_tabs", marketWatchTabs);
            }
        } else {
            // With nothing saved, the defaults come from AppHelper2 for this scrip type. This
            // branch does not save them; a later save by the tab editor callback does.
            marketWatchTabs = AppHelper2.getInstance().getHeaderTabs(getActivity(),(byte) 1,scripType);
        }
    }

    /**
     * Finds all header and pager views in rootView, so it must run after inflation and before
     * anything touches these fields. The tab strip font is loaded from the app's assets on every
     * call.
     */
    private void bindViews() {
        viewPager = (CustomSwipeLockViewPager) rootView.findViewById( R.id.pager);
        smartTabLayout =  rootView.findViewById(R.id.tab_layout);
        smartTabLayout.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);

        RelativeLayout mainLayout = (RelativeLayout) rootView.findViewById( R.id.main_layout);
        viewPagerLayout = (LinearLayout) rootView.findViewById(R.id.viewPagerLayout);
        tradeButton = (ImageView) rootView.findViewById( R.id.tradeButton);
        moreButton = (ImageView) rootView.findViewById(R.id.moreButton);

        nseToggle = (TextView) rootView.findViewById( R.id.nseToggle);
        bseToggle = (TextView) rootView.findViewById( R.id.bseToggle);

        scripName = (TextView) rootView.findViewById(R.id.scripName);
        expiryDetailsTxt = (TextView) rootView.findViewById(R.id.txtExpiryDetails);
        ltpTxt = (TextView) rootView.findViewById(R.id.ltpTxtView);
        priceChangeTxt = (TextView) rootView.findViewById(R.id.priceChangeTxtView);
        lastTimeTxt = (TextView) rootView.findViewById(R.id.lastTimeTxtView);

        indicesSpinner=(DetailedQuoteSpinner) rootView.findViewById(R.id.indicesSpinner);
        arrowContainer = (ImageView) rootView.findViewById(R.id.arrow_container);

        incashArrowContainer = (ImageView) rootView.findViewById(R.id.incash_arrow_container);
        incashLtpTxt = (TextView) rootView.findViewById(R.id.incash_ltpTxtView);
        incashPriceChangeTxt = (TextView) rootView.findViewById(R.id.incash_priceChangeTxtView);
        incashLayout = (LinearLayout) rootView.findViewById(R.id.incash_layout);
        editTabsButton = (ImageView)rootView.findViewById(R.id.imgEditTabs);
        // Only the edit-tabs button gets its click listener here; toggles and trade buttons get
        // theirs in setupToggles and setupTradeButtons.
        editTabsButton.setOnClickListener(this);

        // consume touch for whole layout.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                return true;
            }
        });
    }

    /**
     * Opens the trade action dialog for the scrip. The symbol's first space becomes a line break
     * in the dialog title. isDialogShowing is set true before the dialog opens. The list passed in
     * starts empty; the listener works on the list the dialog hands back.
     */
    private void showMoreOptions(final IScrip scrip) {
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        ArrayList<StreamSettings> streamSettings = new ArrayList<>();
        MyApplication.getInstance().isDialogShowing = true;
        tradeDialogs.showTradeActionList(streamSettings, scrip.getSymbol().replaceFirst(Pattern.quote(" "), "\n"), scrip, (byte)-1, (byte)-2,true, true);
        tradeDialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> dialogStreamSettingsList, int pos) {
                try {
                    // Narrowed to byte, so only positions from -128 to 127 keep their value. The
                    // negative values -1 and -2 are the two fixed actions passed to
                    // showTradeActionList above.
                    byte position = (byte)pos;
                    if (getActivity() == null || !isAdded()) {
                        return;
                    }

                    // getTradableError returns null when the scrip can be traded, and then an
                    // order event goes to the shared OrderTicket callback: code 1 for this action,
                    // code 2 for the -2 action. The string "FALSE" suppresses the toast; any other
                    // string is shown as the message.
                    if (position == -1) {
                        String connectionState = AppHelper2.getInstance().getTradableError(DetailQuoteFragment.this.getActivity(), scrip.getExchange().getValue(), scrip.getSymbol());
                        if (connectionState == null) {
                            if (OrderTicket.callback != null) {
                                OrderTicket orderTicket = new OrderTicket();
                                orderTicket.scrip = scrip;
                                OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
                            }
                        } else if (!connectionState.equals("FALSE")) {
                            AppHelper2.getInstance().showToast(appContext, connectionState, Toast.LENGTH_SHORT);
                        }

                    } else if (position == -2) {
                        if (OrderTicket.callback != null) {
                            String connectionState = AppHelper2.getInstance().getTradableError(DetailQuoteFragment.this.getActivity(), scrip.getExchange().getValue(), scrip.getSymbol());
                            if (connectionState == null) {
                                if (OrderTicket.callback != null) {
                                    OrderTicket orderTicket = new OrderTicket();
                                    orderTicket.scrip = scrip;
                                    OrderTicket.callback.onOrderEvent((short) 2, orderTicket);
                                }
                            } else if (!connectionState.equals("FALSE")) {
                                AppHelper2.getInstance().showToast(appContext, connectionState, Toast.LENGTH_SHORT);
                            }
                        }

                    } else {
                        // Other positions index the returned list and are matched by label against
                        // string resources, ignoring case. A label matching none of the three does
                        // nothing.
                        if (dialogStreamSettingsList.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                            AppHelper2.getInstance().openChartFullScreen(getActivity(), Exchanges.fromInteger(scrip.getExchange().getValue()).toString(), String.valueOf(scrip.getToken()), scrip.getSymbol());

                        } else if (dialogStreamSettingsList.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                            WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                            watchlistAdder.addScripToNewWatchlist(scrip.getQuantity(), scrip.getExchange().getValue());
                            watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int selectedPosition, String watchlistName, String selectedIcon, int selectedIconPosition) {
                                    // Event 3 reuses the ticket fields to carry the picker result:
                                    // quantity holds the chosen position and limitPrice holds the
                                    // watchlist name.
                                    if (OrderTicket.callback != null) {
                                        OrderTicket orderTicket = new OrderTicket();
                                        orderTicket.quantity = selectedPosition;
                                        orderTicket.limitPrice = watchlistName;
                                        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                                    }
                                }
                            });

                        } else if (dialogStreamSettingsList.get(position).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                            WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                            watchlistAdder.showWatchlistPicker(scrip.getQuantity(), scrip.getExchange().getValue());

                            watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int selectedPosition, String watchlistName, String selectedIcon, int selectedIconPosition) {
                                    if (OrderTicket.callback != null) {
                                        OrderTicket orderTicket = new OrderTicket();
                                        orderTicket.quantity = selectedPosition;
                                        orderTicket.limitPrice = watchlistName;
                                        OrderTicket.callback.onOrderEvent((short) 3, orderTicket);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the handler, such as an index beyond the returned list, is
                    // logged and the dialog choice is dropped.
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    /**
     * Mirror of updateBseToggle for the first toggle: it gets the left-half selected background
     * when the second toggle is visible, and the single-tab background when it is not.
     */
    private void updateNseToggle() {
        nseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.orange, null));

        if (bseToggle.getVisibility() == View.VISIBLE) {
            nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left_selected);
            if(ThemeManager.currentTheme == 0) {
                bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right);
                bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.eclipse2, null));
            }else{
                bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right_black);
                bseToggle.setTextColor(ResourcesCompat.getColor(getResources(), R.color.aluminium, null));
            }
        } else {
            nseToggle.setBackgroundResource(R.drawable.scrip_search_only_nse_selected);
        }
    }

    /**
     * Pushes new scrip arguments to the current page and its immediate neighbours, matching the
     * ViewPager default of one off-screen page on each side. With 4 pages and current 3, the
     * window is 2..3; with current 0 it is 0..1.
     */
    private void refreshVisiblePages(ScripChangeSource source) {
        int startIndex = 0, endIndex = 0;
        int currentIndex = viewPager.getCurrentItem();

        if (currentIndex <= 0) {
            startIndex = 0;
        } else {
            startIndex = currentIndex - 1;
        }

        if ((pagerAdapter.fragmentCount() - 1) > currentIndex) {
            endIndex = currentIndex + 1;
        } else {
            endIndex = currentIndex;
        }

        while (startIndex <= endIndex) {
            if (pagerAdapter.getFragmentAt(startIndex) != null) {
                ((ParcelableResultListener) pagerAdapter.getFragmentAt(startIndex)).onParcelableArrayResult(buildScripArgs());
            }
            startIndex++;
        }
    }

    /**
     * Reads button 0 as the trade button and button 1 as the more button. When the type has no
     * buttons list, both keep their layout visibility and get no click listener. Listeners are set
     * even on hidden buttons.
     */
    private void setupTradeButtons(){

            try {
                List<Buttons> buttons=scripType.buttons;
                if(buttons != null) {
                    ((View) tradeButton.getParent()).setVisibility(buttons.get(0).visible ? View.VISIBLE : View.GONE);   // the button with its word
                    tradeButton.setOnClickListener(this);

                    ((View) moreButton.getParent()).setVisibility(buttons.get(1).visible ? View.VISIBLE : View.GONE);
                    moreButton.setOnClickListener(this);
                }

            } catch (Exception e) {
                // A list with fewer than two entries throws here; it is logged, and the more
                // button keeps its layout state.
                ExceptionLogger.logException(e);
            }
    }

    /**
     * Opens the tab editor. A separate EditTabsActivity instance is created only to call
     * setWatchlistRefresher; the screen shown is started by the intent below.
     */
    private void openEditTabs() {
        try {
            EditTabsActivity editTabsActivity = new EditTabsActivity();
            editTabsActivity.setWatchlistRefresher(new MarketWatchUpdateListener() {
                @Override
                public void onListUpdated(ArrayList<MarketWatchHeaderModel> marketWatchHeaderModels, boolean refreshView, boolean isTabOrderChanged) {
                    // Replaces the list contents in place, so every holder of this list sees the
                    // edit. The list is saved before the attached check, so edits persist even
                    // when the fragment has gone.
                    marketWatchTabs.clear();
                    marketWatchTabs.addAll(marketWatchHeaderModels);
                    SharedPrefs.getInstance(appContext).saveHeaderList("detail_quote_tabs", marketWatchTabs);

                    if (getActivity() == null || !isAdded()) {
                        return;
                    }
                    setupPager(viewPager);

                    // Builds the analytics label from shown, selected tabs, each followed by "~";
                    // for example Overview and News give "Overview~News~".
                    StringBuilder builder = new StringBuilder();
                    for (MarketWatchHeaderModel t : marketWatchTabs) {
                        if (!t.visible && t.isSelected()) {
                            String tabName = t.getLabel();
                            builder.append(tabName);
                            builder.append("~");
                        }
                    }

                    InhouseAnalytics.getInstance().track(getActivity(),
                            AnalyticsEvents.getInstance().getDetailQuoteMenuData(builder, scrip));
                }
            });
            // Cleared before launch, so only a broadcast sent during this edit session can make
            // onResume rebuild the pager.
            tabsChanged=false;
            Intent intent = new Intent(getActivity(), EditTabsActivity.class);
            intent.putExtra("marketWatchHeaderModel", marketWatchTabs);
            intent.putExtra("minCheckedCount", 1);
            // At least one tab must stay checked. The maximum is the scrip type's tab count, or 2
            // when no type was resolved.
            intent.putExtra("maxCheckedCount", this.scripType != null ? this.scripType.tabs.size() : 2);
            intent.putExtra("disabledPositionFromTop", 0);
            intent.putExtra("default_tabs", (byte) 1);
            intent.putExtra("detailQuoteScripType", this.scripType);

            startActivity(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Listens for local "EDIT_TAB_RECEIVER" broadcasts and records only the "areTabsChanged" flag;
     * the rebuild itself waits for onResume. It runs on every onCreateView and is paired with the
     * unregister in onDestroyView.
     */
    private void registerTabReceiver() {
        //Initialise the Local Broadcast Manager
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        tabReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.hasExtra("areTabsChanged"))
                    tabsChanged = intent.getBooleanExtra("areTabsChanged", false);
            }
        };

        //Register for Broadcast Events

        localBroadcastManager.registerReceiver(tabReceiver, new IntentFilter("EDIT_TAB_RECEIVER"));
    }

    /**
     * Requires a non-null scripType. Index scrips get the spinner in place of the name text. It
     * runs after setupPages, so a spinner pick always has an adapter to refresh.
     */
    private void setupScripSelector(){

        if(this.scripType.type.equalsIgnoreCase(SegmentType.getStringValue(SegmentType.Index.getValue()))){
            indicesSpinner.setVisibility(View.VISIBLE);
            scripName.setVisibility(View.GONE);
            populateScripSpinner();
            indicesSpinner.setSelectionListener(new DetailedQuoteSpinner.ScripSelectListener() {
                @Override
                public void onScripSelected(int selectedIndex) {
                    // Reselecting the current entry is ignored, so the header is not blanked and
                    // the pages are not refreshed for no change.
                    if(selectedIndex != selectedScripIndex){
                        selectedScripIndex =selectedIndex;
                        changeScrip(scripList.get(selectedIndex));
                    }
                }
            });
        }else{
            indicesSpinner.setVisibility(View.GONE);
            scripName.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Adds a page listener; it is called once per onCreateView, and only onPageSelected does any
     * work.
     */
    private void addPageChangeListener(){
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    currentPage= position;
                    AppHelper2.getInstance().highlightSelectedTab(getActivity(), currentPage, smartTabLayout);
                    // Lower-cased with Locale.US so the event name does not change with the device
                    // locale; for example "Market Depth" becomes "detail_quote_market depth".
                    String pageName = pagerAdapter.getPageTitle(currentPage).toString().toLowerCase(Locale.US);
                    FirebaseTracker.getInstance(getActivity()).logEvent("detail_quote_" +pageName);
                    InhouseAnalytics.getInstance().track(getActivity(),
                            AnalyticsEvents.getInstance().getDetailQuoteData(false, position, scrip, new StringBuilder(0), pagerAdapter));

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Colours a price text from the change and last price. A last price of 0 always gives the
     * neutral theme colour. A positive change gives the theme's green attribute, a negative one
     * red. A zero change with a non-zero price leaves the colour as it was; for example ltp 100
     * with change 0 sets nothing.
     */
    private void setChangeColor(TextView textView, double change, float ltp) {

        // Returns early when detached, because getResources and the activity field would not be
        // usable then.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (ltp == 0f) {
            if(ThemeManager.currentTheme == 0) {
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.blackRussian, null));
            }else{
                textView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
            }
        } else if (change > 0) {
            // green class
            textView.setTextColor(AppHelper2.getInstance().getThemeColor(activity, R.attr.feedGreenStyle));
        } else if (change < 0) {
            textView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.red, null));
        }
    }

    private void setupToggles() {
            try {
                // Index 0 of toggles drives nseToggle and index 1 drives bseToggle, so the
                // list needs at least two entries. A shorter list throws, is logged, and skips the
                // rest of the setup.
                nseToggle.setVisibility(scripType.toggles.get(0).visible ? View.VISIBLE : View.GONE);
                // Each toggle's visibility, clickability and text come from the scrip type's
                // toggle entries.
                nseToggle.setClickable(scripType.toggles.get(0).clickable);
                nseToggle.setText(scripType.toggles.get(0).value);
                // A clickable first toggle is styled as selected right away; the exchange check
                // below may then restyle the second toggle as the selected one.
                if (scripType.toggles.get(0).clickable) {
                    nseToggle.setOnClickListener(this);
                    updateNseToggle();

                }

                bseToggle.setVisibility(scripType.toggles.get(1).visible ? View.VISIBLE : View.GONE);
                bseToggle.setClickable(scripType.toggles.get(1).clickable);
                bseToggle.setText(scripType.toggles.get(1).value);
                if (scripType.toggles.get(1).clickable) {
                    bseToggle.setOnClickListener(this);
                }

                // The final selection goes to whichever toggle's exchange number equals the
                // scrip's exchange. If neither matches, the styles from the steps above stay.
                String nseExchange = this.scripType.toggles.get(0).exchange;
                String bseExchange = this.scripType.toggles.get(1).exchange;
                int selectedExchange = this.scrip.getExchange().getValue();
                if (selectedExchange == Exchanges.getExchangeNumber(nseExchange)) {
                    updateNseToggle();
                } else if (selectedExchange == Exchanges.getExchangeNumber(bseExchange)) {
                    updateBseToggle();
                }
            }catch(Exception e){
                ExceptionLogger.logException(e);
            }
    }

    /**
     * Builds the pager, then the "~"-joined label list of shown, selected tabs for the analytics
     * event.
     */
    private void setupPages(){
        setupPager(viewPager);
        StringBuilder builder = new StringBuilder();

        for (MarketWatchHeaderModel t : marketWatchTabs) {
            if (!t.visible && t.isSelected()) {
                String tabName = t.getLabel();
                builder.append(tabName);
                builder.append("~");
            }
        }

        if(openStocksRequested){
            openStocksRequested = false;
            // With no Stocks tab stocksPage is -1, and ViewPager clamps a negative item to page 0.
            viewPager.setCurrentItem(stocksPage);
        }
        // The true flag and position 0 mark this as the initial load, as opposed to the false
        // events sent on page or toggle changes.
        InhouseAnalytics.getInstance().track(getActivity(), AnalyticsEvents.getInstance().getDetailQuoteData(true, 0, scrip, builder, pagerAdapter));
    }

    /**
     * Tells the current page and its neighbours whether they are on screen. Only a page whose
     * user-visible hint is set gets true, and only when isVisible is true; all others get false.
     * The Boolean is unboxed, so null throws. It also locks the activity to portrait on every
     * call.
     */
    private void setPageVisibility(Boolean isVisible) {
        final int current;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (pagerAdapter != null) {
            current = viewPager.getCurrentItem();
            int start = 0, end = 0;

            if (current <= 0) {
                start = 0;
            } else {
                start = current - 1;
            }

            if ((pagerAdapter.fragmentCount() - 1) > current) {
                end = current + 1;
            } else {
                end = current;
            }

            // Also bounded by the page count, so an adapter with no pages skips the loop.
            while (start <= end && start < pagerAdapter.fragmentCount()) {

                if (pagerAdapter.getFragmentAt(start) != null) {
                    if (pagerAdapter.getFragmentAt(start).getUserVisibleHint() && isVisible) {
                        ((ParcelableResultListener) pagerAdapter.getFragmentAt(start)).onBooleanResult(true);
                    } else {
                        ((ParcelableResultListener) pagerAdapter.getFragmentAt(start)).onBooleanResult(false);
                    }
                }
                start++;
            }

            // Posted to the tab strip's queue so the page reselection and tab highlight run after
            // pending layout work.
            smartTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(current);
                    AppHelper2.getInstance().highlightSelectedTab(getActivity(), current, smartTabLayout);
                }
            });
        }
    }

    /**
     * Checks the session, with two-factor handling, before trading. Only on success does it
     * restart the session timer and apply the same tradable check as the more-options dialog,
     * sending order event 1. onFailure does nothing.
     */
    private void startTrade(final IScrip scrip) {

        byte checkType=2;

        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, checkType, 0, true,
                new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        MyApplication.getInstance().startSessionTimer();
                        String connectionState = AppHelper2.getInstance().getTradableError(getActivity(), scrip.getExchange().getValue(), scrip.getSymbol());
                        if (connectionState == null) {
                            if (OrderTicket.callback != null) {
                                OrderTicket orderTicket = new OrderTicket();
                                orderTicket.scrip = scrip;
                                OrderTicket.callback.onOrderEvent((short) 1, orderTicket);
                            }
                        } else if (!connectionState.equals("FALSE")) {
                            AppHelper2.getInstance().showToast(getActivity(), connectionState, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bseToggle:
                // Entry 1 of toggles belongs to the second toggle. For the "RM" exchange the
                // header prices are blanked before the lookup, whether or not the lookup then
                // succeeds.
                String bseExchange=this.scripType.toggles.get(1).exchange;
                if(bseExchange.equalsIgnoreCase("RM")){
                    ltpTxt.setText("N/A");
                    incashPriceChangeTxt.setText("N/A");
                    incashLtpTxt.setText("N/A");
                    priceChangeTxt.setText("N/A");
                }
                IScrip clickedScrip=null;
                // Derivatives are matched on the target exchange by scrip code, expiry, option
                // type and strike; the scrip must be a DerivativesScripInfo or the cast throws.
                // Cash scrips are matched by symbol only.
                if (ExchangeSegment.getSegment(scrip.getExchange()) != ExchangeSegment.CASH) {
                    clickedScrip = ScripRepository.getInstance().findDerivativeScrip(this.getActivity(), Exchanges.getExchangeNumber(bseExchange),  scrip.getScripCode(), ((DerivativesScripInfo) scrip).getExpiryTime(), (short) ((DerivativesScripInfo) scrip).getOptionType().getValue(), ((DerivativesScripInfo) scrip).strikePrice);
                } else {
                    clickedScrip = ScripRepository.getInstance().resolveScrip(this.getActivity(), Exchanges.getExchangeNumber(bseExchange), scrip.getSymbol());
                }
                if(clickedScrip!=null){
                    updateBseToggle();
                    scrip= clickedScrip;
                    // The exchange is set from the toggle's short code after the swap; the first
                    // toggle's branch does not do this.
                    scrip.setExchange( Exchanges.fromShortString(bseExchange));
                    refreshVisiblePages(ScripChangeSource.BSE_BTN);
                    InhouseAnalytics.getInstance().track(getActivity(),
                            AnalyticsEvents.getInstance().getDetailQuoteData(false, currentPage, scrip, new StringBuilder(0), pagerAdapter));
                }else{
                    // A failed lookup leaves the scrip, toggles and pages unchanged and only shows
                    // a toast naming the toggle.
                    AppHelper2.getInstance().showToast(this.getActivity(),"Scrip not available in "+scripType.toggles.get(1).value,Toast.LENGTH_SHORT);
                }
                break;

            case R.id.nseToggle:
                String nseExchange=this.scripType.toggles.get(0).exchange;
                // This local shadows the derivedScrip field; the field is changed only when
                // buildScripArgs runs inside refreshVisiblePages.
                IScrip derivedScrip=null;

                if (ExchangeSegment.getSegment(scrip.getExchange()) != ExchangeSegment.CASH) {
                    derivedScrip = ScripRepository.getInstance().findDerivativeScrip(this.getActivity(), Exchanges.getExchangeNumber(nseExchange),  scrip.getScripCode(), ((DerivativesScripInfo) scrip).getExpiryTime(), (short) ((DerivativesScripInfo) scrip).getOptionType().getValue(), ((DerivativesScripInfo) scrip).strikePrice);
                } else {
                    derivedScrip = ScripRepository.getInstance().resolveScrip(this.getActivity(), Exchanges.getExchangeNumber(nseExchange), scrip.getSymbol());
                }

                if(derivedScrip != null){
                    updateNseToggle();
                    scrip= derivedScrip;
                    refreshVisiblePages(ScripChangeSource.NSE_BTN);
                    InhouseAnalytics.getInstance().track(getActivity(), AnalyticsEvents.getInstance().getDetailQuoteData(false, currentPage, scrip, new StringBuilder(0), pagerAdapter));
                }else{
                    AppHelper2.getInstance().showToast(this.getActivity(),"Scrip not available in "+scripType.toggles.get(0).value,Toast.LENGTH_SHORT);
                }
                break;

            case R.id.tradeButton:
                // The button is disabled and enabled again within this handler. Trading users go
                // through the session check; other login types get the open-account dialog.
                tradeButton.setEnabled(false);
                if (UserSession.getInstance().getLoginType() == UserSession.LoginType.TRADINGUSER) {
                    startTrade(this.scrip);
                } else {
                    TradeDialogs.showOpenAccountDialog((AppCompatActivity)getActivity());
                }
                tradeButton.setEnabled(true);
                break;

            case R.id.moreButton:
                showMoreOptions(scrip);
                break;
            case R.id.imgEditTabs:
                openEditTabs();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, so rootView and the other fields
        // survive; onCreateView therefore detaches an old rootView before inflating a new one.
        setRetainInstance(true);
    }

    /**
     * Order matters: views are bound before use, loadScripType runs before loadTabs because tab
     * visibility depends on scripType, and the setup steps run only when both the scrip and
     * scripType exist. Any exception is logged and the rest of the view setup is skipped, but the
     * title, footer and receiver work after the try still runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        LogHelper.logInfo(logTag, "Visible: onCreateView");
        try {
            // Inflate the layout for this fragment
            if (rootView != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    // A retained rootView may still sit in the parent of an earlier view
                    // hierarchy; it is removed from there before a new one is inflated.
                    parent.removeView(rootView);
                }
            }

            rootView = inflater.inflate(R.layout.detailquote_activity_modified, container,
                    false);
            bindViews();
            Bundle args = getArguments();

            // getArguments() being null throws here and is caught by the general catch below,
            // leaving the view bound but not filled.
            if(args.containsKey("openStocks")){
                openStocksRequested = true;
            }
            scrip = args.getParcelable("ISCRIP_OBJECT");
            loadScripType();
            loadTabs();

            if(this.scrip != null ) {
                scripName.setText(scrip.getSymbol());
                // Only exchanges NC, BC and MX skip the toast, and only trading users skip it for
                // the others.
                if((scrip.getExchange() != Exchanges.NC && scrip.getExchange() != Exchanges.BC && scrip.getExchange() != Exchanges.MX) && !ServiceUrls.isTradingUser()){
                    AppHelper2.getInstance().showToast(appContext, getString(R.string.delayFeedmsg),Toast.LENGTH_SHORT);
                }

                if (scrip.getExchange() != Exchanges.NC && scrip.getExchange() != Exchanges.BC) {
                    String expiry = "";
                    // Every exchange except NC and BC is treated as a derivative, so the scrip
                    // must be a DerivativesScripInfo. An expiry of 0 leaves the text empty but
                    // still visible.
                    DerivativesScripInfo derivativesScripInfo = (DerivativesScripInfo) scrip;
                    if (derivativesScripInfo.getExpiryTime() != 0) {
                        String seriesExpiry = ScripRepository.getInstance().optionTypeToString(Short.parseShort(derivativesScripInfo.getOptionType().getValue() + ""));
                        if (!seriesExpiry.equals("")) {
                            expiry = derivativesScripInfo.strikePrice + "";
                        }
                        // The text is built as date, series, strike joined by spaces; for a series
                        // text S and strike 100.0 this gives "<date> S 100.0". An empty series
                        // leaves the strike out too, giving the date followed by two spaces.
                        expiry = AppHelper2.getInstance().formatDate(derivativesScripInfo.getExpiryTime(), "dd-MMM-yyyy") + " " + seriesExpiry + " " + expiry;
                    }
                    expiryDetailsTxt.setText(expiry);
                    expiryDetailsTxt.setVisibility(View.VISIBLE);
                } else {
                    expiryDetailsTxt.setVisibility(View.GONE);
                }

                if(this.scripType != null) {
                    setupToggles();
                    setupTradeButtons();
                    setupPages();
                    addPageChangeListener();
                    setupScripSelector();
                }
            }
        } catch (InflateException e) {
            ExceptionLogger.logException(e);
        } catch (IllegalStateException ise) {
            ExceptionLogger.logException(ise);
        }  catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        getActivity().setTitle(getActivity().getResources().getString(R.string.title_detail_quote));
        ((BaseActivity) getActivity()).pageProperties.put(DetailQuoteFragment.class.getName(), getActivity().getResources().getString(R.string.title_detail_quote));

        AppHelper2.getInstance().selectFooterTab(getActivity(),1,false,true);
        AppHelper2.getInstance().selectMoreItem(getActivity(), 0, false, true,false);
        AppConfig.getInstance().setSelectedMenu(-1);

        // Registered after the try, so it also happens when setup failed; onDestroyView always has
        // a receiver to unregister.
        registerTabReceiver();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onCreateView. The host is then cast to MainActivity to
        // resume the fragments it shows, so any other host type throws.
        localBroadcastManager.unregisterReceiver(tabReceiver);
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.resumeVisibleFragments();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Consumes the flag set by the broadcast receiver: tabs are reloaded from SharedPrefs
            // and the pager rebuilt once, then the flag is cleared.
            if(tabsChanged){
                tabsChanged=false;
                loadTabs();
                setupPager(viewPager);
            }
            MyApplication.appState.resumeCount++;

            boolean isCurrent = true;
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            // The class name check uses contains, so the frame's fragment counts as current when
            // its class name includes this class's full name. Only then is the segment set to
            // "EQUITY".
            if (currentFragment != null && currentFragment.getClass().getName().contains(DetailQuoteFragment.class.getName())) {
                AppConfig.getInstance().setSegment("EQUITY",getActivity());
            } else {
                isCurrent = false;
            }
            // Pages learn whether they are on screen from whether this fragment is the one in the
            // frame.
            setPageVisibility(isCurrent);

            if (rootView != null) {
                ViewUtils2.setTitleSpaced("Detail Quote", (Toolbar) rootView.findViewById(R.id.app_bar));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Failures are logged twice: once through ExceptionLogger and once through
            // ErrorReporter with its labels.
            new ErrorReporter(getActivity()).logException("onresume" ,"Mandatory", e,"detailquote");
        }

    }

    /**
     * Returns false only when this fragment's class is in the frame container. A missing fragment,
     * another class or any exception gives true.
     */
    public boolean isNotCurrentFragment() {
        try {
            Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);

            if (currentFragment != null && currentFragment.getClass().getName().contains(DetailQuoteFragment.class.getName())) {
                return false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return true;
    }

    /**
     * Applies a batch of price updates to the header. Each item is matched by token against the
     * scrip's getQuantity value for the main row, and against derivedScrip's for the in-cash row.
     * It returns early before the views are bound or when no scrip was loaded.
     */
    public void updateQuotes(ArrayList<MarketData> marketDatas ) {
        if(this.scrip == null || ltpTxt == null) {
            return;
        }

        for (MarketData marketData : marketDatas) {

            if(marketData.getToken() == this.scrip.getQuantity()){
                String ltpText = marketData.formatLastPrice();
                // When a derived scrip exists, lastLtp is taken only from the in-cash branch
                // below.
                if(this.derivedScrip==null)
                lastLtp = marketData.getLtp();

                try {
                    String change = marketData.formatChange();
                    String percentChange = marketData.formatChangePercent();
                    // A change is checked against "N/A" before parsing, and a positive value gets
                    // "+" on both parts; for example change 1.50 and percent 0.75 become "+1.50
                    // (+0.75)". Text that is neither "N/A" nor a number throws, is logged, and
                    // leaves the previous change text.
                    if (!marketData.formatChange().equals("N/A") && Float.parseFloat(marketData.formatChange()) > 0) {
                        change = "+".concat(change);
                        percentChange = "+".concat(percentChange);
                    }
                    percentChange = change + " (" + percentChange + ")";
                    priceChangeTxt.setText(percentChange);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }

                String asOn = "As on " + AppHelper2.getInstance().formatDate(marketData.getLastTradeTime(), "d MMM yyyy, H:mm:ss");
                ltpTxt.setText(ltpText);
                // The arrow is hidden when the price is 0 or equals the close. Otherwise it points
                // up when the price is above the close and down when it is below.
                if(marketData.getLtp() == 0){
                    arrowContainer.setVisibility(View.GONE);
                }else if(marketData.getLtp() - marketData.getClose() == 0){
                    arrowContainer.setVisibility(View.GONE);
                }else{
                    arrowContainer.setVisibility(View.VISIBLE);
                    float ltpChange = marketData.getLtp() - marketData.getClose();
                    if(ltpChange > 0){
                        arrowContainer.setImageResource(R.drawable.movers_arrow_up);
                    }else{
                        arrowContainer.setImageResource(R.drawable.movers_arrow_down);
                    }
                }


                setChangeColor(ltpTxt, marketData.getLtp()-marketData.getClose(), marketData.getLtp());
                setChangeColor(priceChangeTxt, marketData.getLtp()-marketData.getClose(), marketData.getLtp());
                lastTimeTxt.setText(asOn);
            }else if(this.derivedScrip != null) {
                // With a derived scrip, any item that does not match the main scrip makes the
                // in-cash row visible, but only an item matching the derived token fills it.
                incashLayout.setVisibility(View.VISIBLE);
                if (marketData.getToken() == derivedScrip.getQuantity()) {
                    String ltpText = marketData.formatLastPrice();
                    lastLtp = marketData.getLtp();
                    try {
                        String change = marketData.formatChange();
                        String percentChange = marketData.formatChangePercent();
                        if (!marketData.formatChange().equals("N/A") && Float.parseFloat(marketData.formatChange()) > 0) {
                            change = "+".concat(change);
                            percentChange = "+".concat(percentChange);
                        }
                        percentChange = change + " (" + percentChange + ")";
                        incashPriceChangeTxt.setText(percentChange);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    incashLtpTxt.setText(ltpText);

                    if (marketData.getLtp() == 0) {
                        incashArrowContainer.setVisibility(View.GONE);
                    } else if (marketData.getLtp() - marketData.getClose() == 0) {
                        incashArrowContainer.setVisibility(View.GONE);
                    } else {
                        incashArrowContainer.setVisibility(View.VISIBLE);
                        float ltpChange = marketData.getLtp() - marketData.getClose();
                        if (ltpChange > 0) {
                            incashArrowContainer.setImageResource(R.drawable.movers_arrow_up);
                        } else {
                            incashArrowContainer.setImageResource(R.drawable.movers_arrow_down);
                        }
                    }
                    setChangeColor(incashLtpTxt, marketData.getLtp() - marketData.getClose(), marketData.getLtp());
                    setChangeColor(incashPriceChangeTxt, marketData.getLtp() - marketData.getClose(), marketData.getLtp());
                }
            }else if(this.derivedScrip == null){
                // With no derived scrip, an item for another token sets both rows to "N/A" and
                // hides the in-cash row.
                LogHelper.logInfo("ltp", "N/A");
                ltpTxt.setText("N/A");
                incashPriceChangeTxt.setText("N/A");
                incashLtpTxt.setText("N/A");
                priceChangeTxt.setText("N/A");
                incashLayout.setVisibility(View.GONE);
                lastLtp = marketData.getLtp();
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for prefs and toasts.
        appContext=context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // AndroidX calls this overload from onAttach(Context) when the host is an activity, so
        // both attach methods run and both fields are set.
        this.activity=(AppCompatActivity) activity;
    }

    /**
     * Keeps the page fragments that setupPager built and hands them out by position. It does not
     * create pages itself. The scripType argument is passed to the constructor.
     */
    private class DetailQuotePagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        /**
         * The fragment returned by the most recent getItem call.
         */
        Fragment currentFragment = null;

        public void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        public Fragment getFragmentAt(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list.
            return fragments.get(position);
        }

        public int fragmentCount() {
            if (fragments != null) {
                return fragments.size();
            }
            return 0;
        }

        DetailQuotePagerAdapter(FragmentManager fm,DetailQuoteScripType scripType) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Pages are fixed when the adapter is built; adding to the list later needs a
            // notifyDataSetChanged before the pager would show it.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            // getItem fills the arguments of the matching page fragment with a fresh scrip array
            // and the type code, so a recreated page always starts from the current scrip. The
            // page fields are checked in a fixed order; a position matching none of them reuses
            // currentFragment from the previous call.
            Bundle bundle=new Bundle();
            if (position == overviewPage) {
                this.currentFragment = fragments.get(overviewPage);
            } else if (position == marketDepthPage) {
                this.currentFragment = fragments.get(marketDepthPage);
            } else if (position == gainersPage) {
                this.currentFragment = fragments.get(gainersPage);
            } else if(position==losersPage){
                this.currentFragment =fragments.get(losersPage);
            } else if(position==futuresPage){
                this.currentFragment =fragments.get(futuresPage);
            } else if(position==optionChainPage){
                this.currentFragment =fragments.get(optionChainPage);

            }else if(position==fundamentalsPage){
                this.currentFragment =fragments.get(fundamentalsPage);
            }else if(position== stocksPage){
                this.currentFragment =fragments.get(stocksPage);
            }
            else if(position== contractInfoPage){
                this.currentFragment =fragments.get(contractInfoPage);
            }else if(position== newsPage){
                this.currentFragment =fragments.get(newsPage);
            }else if(position== indicesPage){
                this.currentFragment=fragments.get(indicesPage);
            }

            bundle.putParcelableArray("ISCRIP_OBJECT_ARRAY",buildScripArgs());
            bundle.putInt("SCRIP_TYPE",scripTypeCode);

            // A position matching no page field on the first call leaves currentFragment null, and
            // this line then throws.
            this.currentFragment.setArguments(bundle);

            return this.currentFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Titles come from the same page fields; a position matching none of them is titled
            // "Overview".
            if (position == overviewPage) {
                return "Overview";
            } else if (position == marketDepthPage) {
                return "Market Depth";
            } else if (position == gainersPage) {
                return "Gainers";
            } else if (position == losersPage) {
                return "Losers";
            } else if (position == futuresPage) {
                return "Futures";
            } else if (position == fundamentalsPage) {
                return "Fundamentals";
            } else if (position == newsPage) {
                return "News";
            } else if (position ==  stocksPage) {
                return "Stocks";
            } else if (position == indicesPage) {
                return "Indices";
            } else if (position == contractInfoPage) {
                return "Contract Info";
            } else if (position == optionChainPage) {
                return "Option Chain";
            } else{
                return "Overview";
            }

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // FragmentStatePagerAdapter.finishUpdate commits any pending page transaction, so
            // fragments added in instantiateItem are committed before the primary item and its
            // visibility hint change.
            finishUpdate(null);
            super.setPrimaryItem(container, position, object);
        }
    }

}
