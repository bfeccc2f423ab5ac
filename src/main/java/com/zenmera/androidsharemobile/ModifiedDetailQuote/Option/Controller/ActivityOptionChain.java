/*
 * Shows an option chain screen for one underlying scrip: an OptionChainFragment sits below a
 * search box, a spot price line and five metric tabs. onCreate reads the scrip name, exchange and
 * expiry from the intent and builds the views. It then calls setup, which resolves the scrip while
 * building the fragment arguments, selects the OI tab and fetches the report feed; that feed's
 * first price goes into ltp before the fragment is told to bind and refresh. Between onResume and
 * onPause a Handler loop polls the spot feed, writing ltp and the spot labels. Picking a search
 * suggestion re-resolves the scrip, hands it to the fragment and repeats the report fetch.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.feed2.FeedFetchTask;
import app.master2.ScripRepository;
import app.network.AsyncRequestTask;
import app.trading.ServiceUrls;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import options.BooleanResultListener;
import options.StringResultListener;
import options.SymbolSearchAdapter;
import quote2.MarketData;
import records.TradeRecord;
import review.AppReviewUtility;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;

import java.util.ArrayList;
import java.util.List;

public class ActivityOptionChain extends BaseActivity {
    /**
     * Applied by selectTab to every tab that is not the chosen one.
     */
    private ShapeBuilder unselectedTabStyler;



    // UI references
    private ImageView chartToggleIcon;
    private HorizontalScrollView bottomScrollView;

    private CustomTextView oiTab;
    private CustomTextView volumeTab;
    private CustomTextView oiAnalysisTab;
    private CustomTextView ivTab;
    private CustomTextView greeksTab;


    private DelayAutoCompleteTextView scripSearch;
    /**
     * Option scrips from ScripRepository, loaded in initViews as the suggestion source for the
     * search box.
     */
    private ArrayList<IScrip> scrips;
    private ShapeBuilder selectedTabStyler;
    /**
     * Taken from the "expiryDate" intent extra, 0 when absent; it is only forwarded to the
     * fragment arguments.
     */
    private long expiryDate;
    /**
     * Always 0, and only forwarded to the fragment as "SCRIP_TYPE".
     */
    private final int scripType = 0;
    /**
     * Created once by showChainFragment and reused afterwards; loadOrders and the suggestion click
     * call into it without a null check, so they rely on setup having run first.
     */
    private OptionChainFragment chainFragment = null;



    private CustomTextView spotLtpView;
    private CustomTextView spotChangeView;

    /**
     * Set by pauseRefresh and by each spot request, and cleared by resumeRefresh and by each spot
     * response; refreshRunnable reads it on every tick.
     */
    private boolean refreshPaused;
    /**
     * Created lazily on the first run of refreshRunnable, which is why pauseRefresh and
     * resumeRefresh guard against it being null.
     */
    private Handler handler;
    private boolean chartExpanded = false;




    /**
     * Underlying used when the search box is blank; onCreate may replace it from the intent.
     */
    public String defaultScrip = "NIFTY";
    /**
     * Overridden by the "exchange" intent extra; buildScripArray maps NF to NC and BF to BC before
     * resolving.
     */
    private Exchanges exchange = Exchanges.NC;



    /**
     * Last spot price, written by both the spot poll and the report feed, so it holds whichever of
     * them answered last.
     */
    public float ltp;
    /**
     * Set by buildScripArray; loadSpotPrice and loadOrders read its exchange and quantity to build
     * their URLs, so it must be resolved before either runs.
     */
    private IScrip scrip;
    /**
     * Called with the new expanded state on each chart icon tap, with no null check, so it must be
     * set before the icon is tapped.
     */
    private BooleanResultListener chartToggleListener;


    /**
     * Receives the label of the tab chosen in selectTab ("OI", "Volume", "OI Analysis", "IV" or
     * "Greeks"); it may be left null.
     */
    public StringResultListener tabListener;
    public float getLtp() {
        return ltp;
    }

    public void setChartToggleListener(BooleanResultListener chartToggleListener) {
        this.chartToggleListener = chartToggleListener;
    }


    /**
     * Polling loop for the spot price. refreshPaused doubles as an in-flight flag: loadSpotPrice
     * sets it before each request, and each response or error clears it. While it is set, the
     * loop reschedules every 100 ms without sending a request. Once it is cleared, the loop
     * fetches and then waits 1000 ms. In manual refresh mode nothing is rescheduled, so each
     * resume gives a single fetch.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            // resumeRefresh calls run directly, so the Handler may not exist yet on the first
            // tick.
            if (handler == null) {
                handler = new Handler();
            }

            if (!refreshPaused) {



                loadSpotPrice();

                // Schedule next refresh
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, 1000);
                }} else {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, 100);
                }
            }
        }
    };

    /**
     * Fetches the spot quote for the current scrip once, then writes it into ltp and the two spot
     * labels when the response arrives.
     */
    void loadSpotPrice(){
        try {


            if (NetworkUtils.isNetworkConnected(this)) {
                // Set before the request so the loop sends no further request until this response
                // lands, whether it carries data, is empty or fails.
                refreshPaused = true;

                // The network availability flag chooses which of two feed bit sets is requested.
                FeedBit type = AppHelper2.getInstance().isNetworkAvailable ? FeedBit.SCRIPSEARCH_FEED : FeedBit.SCRIPSEARCH_FEED_OLD;
                // Get encoded value from FeedBit

                String feedbartzInfo = FeedBit.getBitValue(type);
                long encodedValue = ByteReader.parseBinary(feedbartzInfo);

                // The mode path segment is the length of the bit string, and the URL ends with the
                // exchange value followed directly by the scrip quantity, with no separator.
                int mode=feedbartzInfo.length();
                // Construct URL
                String baseUrl = ServiceUrls.getLiveFeedUrl();
                String urlBuilder =  baseUrl + encodedValue + "/"+mode+"/";
                urlBuilder  = urlBuilder + scrip.getExchange().getValue() + scrip.getQuantity();
                String url = urlBuilder;


                // Runs the request asynchronously; only onOrdersReceived and onError2 act, and the
                // other callbacks are left empty.
                AsyncRequestTask task = new AsyncRequestTask(1, this);

                task.setCallback(new AsyncRequestTask.TaskCallback() {
                    // Only the first entry is used; an empty list shows N/A in both labels and
                    // colours the change as a zero change, and both branches clear the flag so
                    // polling goes on.
                    @Override public void onOrdersReceived(ArrayList<MarketData> marketList) {
                        // Update UI with marketList
                        if (marketList.size() > 0) {
                            ltp = marketList.get(0).getLastPrice();
                            refreshPaused = false;
                            spotLtpView.setText(marketList.get(0).formatLastPrice());
                            spotChangeView.setText(marketList.get(0).formatChange());
                            AppConfig.getInstance().applyChangeColor(ActivityOptionChain.this, spotChangeView, 0.001, marketList.get(0).getChangeValue());
                        }
                        else
                        {
                            spotLtpView.setText("N/A");
                            spotChangeView.setText("N/A");
                            refreshPaused = false;
                            AppConfig.getInstance().applyChangeColor(ActivityOptionChain.this, spotChangeView,0.001,0.000);
                        }

                        }
                    @Override public void onError2(String error) {
                        // Clearing the flag on error lets the next tick, at most 100 ms later,
                        // send a fresh request.
                        refreshPaused = false;
                    }



                    @Override
                    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> HoldingValuesList, ArrayList<HoldingValueAlt> HoldingValuesAltList,long orderStatusSummary, long totalQuantity, long totalQuantityValue)
                    {}

                    @Override public void onStringResponse(String response) {
                    }

                    @Override public void onContractInfoReceived(TradeRecord record) {
                    }
                });
                task.execute(url);
            } else {
                // Offline, the flag stays clear, so in an auto refresh mode the loop comes back
                // here and reaches this alert on each 1000 ms tick.
                TradeDialogs.showNoNetworkAlert(this);
            }
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }


    }

    /**
     * Fetches the report price feed for the current scrip, stores the first price in ltp, then has
     * the fragment bind its data and refresh; it is called from setup and after each suggestion
     * pick.
     */
    private void loadOrders() {
        try {
            if (NetworkUtils.isNetworkConnected(this)) {
                FeedBit type = FeedBit.REPORT_LTP;
                // Get encoded value from FeedBit

                String feedbartzInfo = FeedBit.getBitValue(type);
                long encodedValue = ByteReader.parseBinary(feedbartzInfo);

                int mode=feedbartzInfo.length();
                // Construct URL
                String baseUrl = ServiceUrls.getLiveFeedUrl();
                String urlBuilder =  baseUrl + encodedValue + "/"+mode+"/";
                urlBuilder  = urlBuilder + scrip.getExchange().getValue() + scrip.getQuantity();
                String url = urlBuilder;


                FeedFetchTask task = new FeedFetchTask(this);
                task.setListener(new FeedFetchTask.FeedListener() {
                    @Override
                    public void onFeedLoaded(List<FeedOrder> orders) {
                        // With no orders ltp keeps its previous value, but the fragment is still
                        // asked to bind and refresh.
                        if (orders.size() > 0) {
                            ltp = orders.get(0).getLastPrice();

                        }

                        chainFragment.bindLoadedData();
                        chainFragment.refreshNow();



                    }

                    // A failed fetch does nothing, so ltp and the fragment stay as they were.
                    @Override
                    public void onFeedFailed() {

                    }
                });
                task.fetch(url);
                LogHelper.logError("abc","url "+url);


            } else {
                TradeDialogs.showNoNetworkAlert(this);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    private void initViews() {
        chartToggleIcon = (ImageView) findViewById(R.id.ivCharts);
        bottomScrollView = (HorizontalScrollView) findViewById(R.id.scrollBottomView);
        oiTab = (CustomTextView) findViewById(R.id.cvtvOI);
        volumeTab = (CustomTextView) findViewById(R.id.cvtvVolume);
        oiAnalysisTab = (CustomTextView) findViewById(R.id.cvtvOIAnalysis);
        ivTab = (CustomTextView) findViewById(R.id.cvtvIV);
        greeksTab = (CustomTextView) findViewById(R.id.cvtvGreeks);
        scripSearch = (DelayAutoCompleteTextView) findViewById(R.id.dqSearchScrip);
        spotLtpView = (CustomTextView) findViewById(R.id.spotLtp);
        spotChangeView = (CustomTextView) findViewById(R.id.spotChange);

        // AutoCompleteTextView offers suggestions only once at least two characters are typed.
        scripSearch.setThreshold(2);
        scripSearch.setDropDownVerticalOffset(1);
        this.scrips = ScripRepository.getInstance().getOptionScrips(this);

        SymbolSearchAdapter adapter = new SymbolSearchAdapter(this, scrips);

        // Seeds the box with the default name, which buildScripArray then reads as the scrip code
        // to resolve.
        scripSearch.getText().append(defaultScrip);
        scripSearch.setAdapter(adapter);


        scripSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Opens the suggestion list whenever the box becomes empty, including through the
                // clear calls in the listeners below.
                if (scripSearch.getText().toString().trim().length() == 0)
                    scripSearch.showDropDown();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        scripSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the text with its trimmed copy fires the text change listeners again;
                // an empty box opens the suggestion list instead.
                String text = scripSearch.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    scripSearch.showDropDown();
                } else {
                    scripSearch.getText().clear();
                    scripSearch.getText().append(text);
                }
            }
        });
        scripSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The box is set to the picked code before buildScripArray runs, because
                // buildScripArray takes the code from the box and only the exchange from the
                // picked scrip.
                IScrip scrip = (IScrip) parent.getItemAtPosition(position);
                scripSearch.getText().clear();
                scripSearch.getText().append(scrip.getScripCode());
                chainFragment.onParcelableArrayResult(buildScripArray(scrip));
                ViewUtils2.hideKeyboard(ActivityOptionChain.this);
                scripSearch.clearFocus();
                loadOrders();
            }
        });

        // Chosen tabs get an orange fill with 35 corner radii; the others get a transparent fill,
        // the same radii and a 2-wide aluminium stroke.
        selectedTabStyler = new ShapeBuilder(this);
        unselectedTabStyler = new ShapeBuilder(this);
        selectedTabStyler.setFillColorRes(R.color.orange).setCornerRadii(new float[]{35, 35, 35, 35});
        unselectedTabStyler.setFillColorRes(android.R.color.transparent).setCornerRadii(new float[]{35, 35, 35, 35}).setStrokeColorRes(R.color.aluminium).setStrokeWidth(2);

    }

    /**
     * Flips chartExpanded, swaps the icon, hides the bottom tab strip while expanded and reports
     * the new state to chartToggleListener.
     */
    private void onChartToggle(View v) {
        chartExpanded = !chartExpanded;

        if (chartExpanded) {
            chartToggleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_opt_chart_chain));
        } else {
            chartToggleIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_opt_chart));
        }
        bottomScrollView.setVisibility(chartExpanded ? View.GONE : View.VISIBLE);
        chartToggleListener.onBooleanResult(chartExpanded);
    }

    /**
     * Each tab handler passes its own tab plus the other four, so selectTab restyles all five.
     */
    private void onOiTabClick(View v) {
        selectTab(oiTab, buildTabList(volumeTab, oiAnalysisTab, ivTab, greeksTab));
    }


    private void onVolumeTabClick(View v) {

        selectTab(volumeTab, buildTabList(oiTab, oiAnalysisTab, ivTab, greeksTab));
    }

    private void onOiAnalysisTabClick(View v) {

        selectTab(oiAnalysisTab, buildTabList(volumeTab, oiTab, ivTab, greeksTab));
    }

    private void onIvTabClick(View v) {

        selectTab(ivTab, buildTabList(volumeTab, oiAnalysisTab, oiTab, greeksTab));
    }

    private void onGreeksTabClick(View v) {

        selectTab(greeksTab, buildTabList(volumeTab, oiAnalysisTab, ivTab, oiTab));
    }


    private void setListeners() {
        chartToggleIcon.setOnClickListener(this::onChartToggle);
        oiTab.setOnClickListener(this::onOiTabClick);
        volumeTab.setOnClickListener(this::onVolumeTabClick);
        oiAnalysisTab.setOnClickListener(this::onOiAnalysisTabClick);
        ivTab.setOnClickListener(this::onIvTabClick);
        greeksTab.setOnClickListener(this::onGreeksTabClick);
    }


    /**
     * Calling buildScripArray here also sets this.scrip, which the feed URLs need later.
     */
    private Bundle buildFragmentArgs() {
        Bundle args = new Bundle();
        args.putParcelableArray("ISCRIP_OBJECT_ARRAY", buildScripArray(null));
        args.putInt("SCRIP_TYPE", scripType);
        args.putBoolean("IS_FROM_ACTIVITY_OPTION_CHAIN", true);
        args.putLong("expiryDate", expiryDate);
        return args;
    }

    /**
     * Takes the code from the trimmed search text, or defaultScrip when the box is blank, resolves
     * it and stores the result in this.scrip. Without a passed scrip the activity's exchange is
     * used, with NF mapped to NC and BF to BC; with one, its exchange is used. Returns a
     * one-element array.
     */
    private Parcelable[] buildScripArray(IScrip passedScrip) {
        String scripCode = defaultScrip;
        String fromSearch = scripSearch.getText().toString().trim();
        if (!TextUtils.isEmpty(fromSearch)) {
            scripCode = fromSearch;
        }
        Exchanges resolvedExchange = exchange;
        if (exchange == Exchanges.NF) {
            resolvedExchange = Exchanges.NC;
        }
        if (exchange == Exchanges.BF) {
            resolvedExchange = Exchanges.BC;
        }
        if (passedScrip == null) {
            this.scrip = ScripRepository.getInstance().resolveScrip(this, resolvedExchange.getValue(), scripCode);

        } else {
            this.scrip = ScripRepository.getInstance().resolveScrip(this, passedScrip.getExchange().getValue(), scripCode);
        }

        return new Parcelable[]{scrip};
    }

    private ArrayList<CustomTextView> buildTabList(CustomTextView first, CustomTextView second, CustomTextView third, CustomTextView fourth) {
        ArrayList<CustomTextView> list = new ArrayList<>();
        list.add(first);
        list.add(second);
        list.add(third);
        list.add(fourth);
        return list;
    }

    /**
     * Gives the chosen tab selectedTabStyler and white text, and each listed tab the outline style
     * and theme text colour. It then sends the chosen tab's label to tabListener if one is set;
     * tapping Volume, for example, sends "Volume".
     */
    private void selectTab(CustomTextView mSelectedTab, ArrayList<CustomTextView> allTabs) {
        selectedTabStyler.apply(mSelectedTab);
        mSelectedTab.setTextColor(getResources().getColor(R.color.white));
        for (int i = 0; i < allTabs.size(); i++) {
            unselectedTabStyler.apply(allTabs.get(i));
            allTabs.get(i).setTextColor(AppConfig.getInstance().getThemeColor(this, R.attr.appTextStyle));
        }

        if (tabListener != null) {
            if (oiTab.equals(mSelectedTab))
                tabListener.onStringResult("OI");
            if (volumeTab.equals(mSelectedTab))
                tabListener.onStringResult("Volume");
            if (oiAnalysisTab.equals(mSelectedTab))
                tabListener.onStringResult("OI Analysis");
            if (ivTab.equals(mSelectedTab))
                tabListener.onStringResult("IV");
            if (greeksTab.equals(mSelectedTab))
                tabListener.onStringResult("Greeks");
        }


    }

    /**
     * Creates the fragment and its arguments only on the first call; later calls reuse the same
     * instance without rebuilding its arguments.
     */
    private void showChainFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (chainFragment == null) {
            chainFragment = new OptionChainFragment();
            chainFragment.setArguments(buildFragmentArgs());
        }

        transaction.replace(R.id.frame, chainFragment);
        transaction.commit();
    }

    /**
     * Marks the loop paused and drops any pending tick; a response already in flight can still
     * clear the flag, but nothing is rescheduled.
     */
    private void pauseRefresh() {
        try {
            refreshPaused = true;
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * showChainFragment runs first because building its arguments resolves scrip, which loadOrders
     * needs for its URL.
     */
    private void setup() {
        showChainFragment();
        selectTab(oiTab, buildTabList(volumeTab, oiAnalysisTab, ivTab, greeksTab));
        loadOrders();

    }

    /**
     * Removing pending ticks before running once keeps two schedules from running side by side.
     * Clearing the flag here starts a fetch at once, even if an earlier spot response is still
     * outstanding.
     */
    void resumeRefresh() {
        try {
            refreshPaused = false;
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            // Start immediately
            refreshRunnable.run();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_option_chain);
        final Intent intent = getIntent();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setTitle("Adv. Option Chain");

        // Four incoming index names are rewritten to other codes before they seed the search box
        // and the scrip lookup.
        if (intent != null) {
            if (intent.hasExtra("defaultScrip"))
                defaultScrip = intent.getStringExtra("defaultScrip");
            if(defaultScrip.equals("NIFTYBANK"))defaultScrip="BANKNIFTY";
            if(defaultScrip.equals("NIFTYFINSERVICE"))defaultScrip="FINNIFTY";
            if(defaultScrip.equals("NIFTYMIDSELECT"))defaultScrip="MIDCPNIFTY";
            if(defaultScrip.equals("NIFTYNEXT50"))defaultScrip="NIFTYNXT50";


            if (intent.hasExtra("exchange")) {
                // 11 is used only if the extra exists but holds no int.
                exchange = Exchanges.fromInteger(intent.getIntExtra("exchange", 11));
            }

            if (intent.hasExtra("expiryDate")) {
                expiryDate = intent.getLongExtra("expiryDate", 0);
            }
        }

        // initViews must come before setup, which uses the tabs and the search text; refreshPaused
        // is cleared so the first tick from onResume sends a request.
        initViews();
        refreshPaused = false;

        setup();
        setListeners();



        AppReviewUtility.getInstance().showReviewIfEligible(this, 5);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so on first display the fragment exists and scrip is resolved
        // before the first spot fetch.
        if (chainFragment != null) {
            chainFragment.refreshNow();
        }
        resumeRefresh();

    }
}
