/*
 * Shows a detail screen for one scrip. onCreate reads the scrip from the launching intent and
 * picks a layout from a raw JSON resource by the scrip's type. It then wires the exchange toggles,
 * two image buttons and a tab pager from that layout. The chosen DetailQuoteStructure and the
 * current scripInfo are shared state: the pager adapter builds each tab fragment from
 * structure.tabs and gives it the array from getScripArray, and a successful toggle click replaces
 * scripInfo and pushes it to the cached fragments around the current page. loadStructure must run
 * before the setup methods that read structure, and createPageListener must run before
 * setupViewPager, which registers that listener.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.t;
import android.support.v4.b.b.b_2;
import android.support.v4.view.ViewPager;
import android.support.v7.app.e_2;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.google.a.o;
import com.zenmera.androidsharemobile.Global.AppNavigator;
import com.zenmera.androidsharemobile.Global.DisplayUtils;
import com.zenmera.androidsharemobile.Global.MarketWatchDialog;
import com.zenmera.androidsharemobile.Global.scripaction.dialog.ScripActionDialog;
import com.zenmera.androidsharemobile.Global.scripaction.model.ScripActionItem;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.contractinfo.ui.ContractInfoFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.fundamentals.ui.FundamentalsFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.futures.ui.FuturesFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.gainers.ui.GainersFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.indices.ui.IndicesFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.losers.ui.LosersFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.marketdepth.ui.MarketDepthFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.model.DetailQuoteConfig;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.model.DetailQuoteStructure;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.news.ui.NewsFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.optionchain.ui.OptionChainFragment;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.overview.ui.OverviewFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.helper.AppHelper;
import com.zenmera.genericmodule.Global.AppSetup;
import com.zenmera.genericmodule.Global.ErrorLogger;
import com.zenmera.genericmodule.data.repository.ScripRepository;
import com.zenmera.genericmodule.data.types.ValueHelper;
import com.zenmera.genericmodule.model.MarketSegment;
import com.zenmera.genericmodule.model.ScripInfo;
import com.zenmera.genericmodule.util.ExchangeType;
import com.zenmera.genericmodule.util.LocaleManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Activity that holds the shared scrip and layout state, and is itself the click listener for the
 * exchange toggles and both image buttons.
 */
public class DetailQuoteActivity extends e_2 implements View.OnClickListener {

    /**
     * Scrip shown on screen; set from the intent in onCreate and replaced when a toggle finds a
     * scrip of the same first name word on the other exchange.
     */
    private ScripInfo scripInfo;
    private TextView nseToggle;
    private TextView bseToggle;
    private DetailPagerAdapter pagerAdapter;
    /**
     * Layout entry whose name matches the scrip type. Exchanges 0 and 1 drive the left and right
     * toggles, actionButtons 0 and 1 drive the trade and more buttons, and tabs drive the pager
     * pages.
     */
    private DetailQuoteStructure structure;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private LinearLayout tabContainer;
    private ImageView tradeButton;
    private ImageView moreButton;
    private ViewPager.f pageChangeListener;
    /**
     * Scrip type from ScripRepository, used as the structure name in loadStructure and passed to
     * every fragment under SCRIP_TYPE; it stays 0 if the lookup throws.
     */
    private int scripType = 0;
    private TextView scripName;
    /**
     * Holds the fragment most recently created by createFragmentForTab.
     */
    private i tabFragment = null;
    private TextView ltpText;
    private TextView priceChangeText;
    private TextView lastTimeText;
    /**
     * Most recently created tab fragment, cast to DetailFragment; toggle clicks do nothing while
     * it is still null, that is, before the adapter has created any page.
     */
    private DetailFragment detailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Locale configuration is only reapplied when the font scale differs from 1, and any
        // failure is only logged, so the screen still opens.
        try {
            if (getResources().getConfiguration().fontScale != 1) {
                LocaleManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // Setup and layout inflation come before bindViews, which needs the inflated views to look
        // up.
        AppSetup.init(this);
        setContentView(R.layout.detailquote_activity_modified);
        bindViews();

        // The name header is only filled when both the extra and its scrip name are present.
        scripInfo = getIntent().getParcelableExtra("ISCRIP_OBJECT");
        if (scripInfo != null && null != scripInfo.getScripName()) {
            scripName.setText(scripInfo.getScripName());
        }
        // loadStructure must come before setupExchangeToggles, setupTradeButtons and
        // setupViewPager, which all read structure; createPageListener must come before
        // setupViewPager, which registers and posts to that listener.
        loadStructure();

        setupExchangeToggles();
        setupTradeButtons();
        createPageListener();
        setupViewPager();
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tab_layout);
        tabContainer = (LinearLayout) findViewById(R.id.viewPagerLayout);
        tradeButton = (ImageView) findViewById(R.id.tradeButton);
        moreButton = (ImageView) findViewById(R.id.moreButton);
        nseToggle = (TextView) findViewById(R.id.nseToggle);
        bseToggle = (TextView) findViewById(R.id.bseToggle);
        scripName = (TextView) findViewById(R.id.scripName);
        ltpText = (TextView) findViewById(R.id.ltpTxtView);
        priceChangeText = (TextView) findViewById(R.id.priceChangeTxtView);
        lastTimeText = (TextView) findViewById(R.id.lastTimeTxtView);
    }

    /**
     * Configures both toggles from the first two exchange entries, then highlights the one whose
     * short name maps to the scrip's exchange number. A clickable left entry is first highlighted
     * as a default, so a scrip matching neither exchange leaves the left selected. A scrip
     * matching the second short name gets selectBseToggle, which overrides that default.
     */
    private void setupExchangeToggles() {
        nseToggle.setVisibility(structure.exchanges.get(0).visible ? View.VISIBLE : View.GONE);
        nseToggle.setClickable(structure.exchanges.get(0).clickable);
        nseToggle.setText(structure.exchanges.get(0).title);
        if (structure.exchanges.get(0).clickable) {
            nseToggle.setOnClickListener(this);
            selectNseToggle();
        }
        bseToggle.setVisibility(structure.exchanges.get(1).visible ? View.VISIBLE : View.GONE);
        bseToggle.setClickable(structure.exchanges.get(1).clickable);
        bseToggle.setText(structure.exchanges.get(1).title);
        if (structure.exchanges.get(1).clickable) {
            bseToggle.setOnClickListener(this);
        }
        String shortNameOfExchangeNse = structure.exchanges.get(0).shortName;
        String shortNameOfExchangeBse = structure.exchanges.get(1).shortName;
        int exchId = scripInfo.getExchange().getValue();

        if (exchId == ExchangeType.getExchangeNumber(shortNameOfExchangeNse)) {
            selectNseToggle();
        } else if (exchId == ExchangeType.getExchangeNumber(shortNameOfExchangeBse)) {
            selectBseToggle();
        }
    }

    /**
     * Visibility comes from the first two action button entries, but the click listener is
     * attached either way.
     */
    private void setupTradeButtons() {
        tradeButton.setVisibility(structure.actionButtons.get(0).visible ? View.VISIBLE : View.GONE);
        tradeButton.setOnClickListener(this);
        moreButton.setVisibility(structure.actionButtons.get(1).visible ? View.VISIBLE : View.GONE);
        moreButton.setOnClickListener(this);
    }

    /**
     * The adapter is built from structure and set on the pager before tabStrip.setViewPager, so
     * the strip is bound to a pager that already has its pages.
     */
    private void setupViewPager() {
        pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager(), structure);
        viewPager.setAdapter(pagerAdapter);
        // The 6 dp divider padding is converted to pixels for the current screen density.
        tabStrip.setDividerPadding(DisplayUtils.dpToPx(getResources(), 6));
        // A limit of 1 keeps the current page and one page on each side alive, the same three-page
        // window that updateFragments pushes new scrips to.
        viewPager.setOffscreenPageLimit(1);
        tabStrip.setViewPager(viewPager);
        viewPager.a(pageChangeListener);
        // Deferred with post until the pager is attached, so the tab views exist when the current
        // tab is coloured.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (pageChangeListener != null)
                    pageChangeListener.b(viewPager.getCurrentItem());
            }
        });
    }

    /**
     * In the listener built here, b forwards the new position to updateTabColors, and both a
     * methods are empty.
     */
    private void createPageListener() {
        pageChangeListener = new ViewPager.f() {
            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                updateTabColors(position);
            }

            @Override
            public void a(int state) {
            }
        };
    }

    // Picks the layout definition matching this scrip's type from the bundled JSON.
    private void loadStructure() {
        // The scrip type is turned into a string and compared case-insensitively with each
        // structure's name. The loop does not stop at a match, so with duplicate names the last
        // one wins, and with no match structure keeps its previous value.
        try {
            scripType = ScripRepository.getInstance().getScripType(this, scripInfo.getExchange().getValue(), scripInfo.getScripCode());

            String structCode = ValueHelper.getStringValue(scripType);

            com.google.a.e_2 gson = new com.google.a.e_2();
            // The raw resource is read into one string with its line breaks dropped, then trimmed
            // before parsing.
            String jsonData = readStream(getResources().openRawResource(R.raw.detail_qoute_structure)).trim();
            DetailQuoteConfig config = gson.a(new o().a(jsonData).l(), DetailQuoteConfig.class);
            for (DetailQuoteStructure s : config.structures) {
                if (s.name.equalsIgnoreCase(structCode)) {
                    structure = s;
                }
            }

            AppHelper.showToast(this, "Done", Toast.LENGTH_SHORT);

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Walks the tab views inside the strip's first child, colouring the one at position red and
     * all others eclipse2. For example, position 2 with four tabs colours index 2 red and indices
     * 0, 1 and 3 eclipse2. Every child of that container is cast to TextView.
     */
    private void updateTabColors(int position) {
        tabContainer = (LinearLayout) tabStrip.getChildAt(0);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            TextView tabTextView = (TextView) tabContainer.getChildAt(i);
            if (i == position) {
                tabTextView.setTextColor(b_2.b(getResources(), R.color.red, null));
                continue;
            }
            tabTextView.setTextColor(b_2.b(getResources(), R.color.eclipse2, null));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item finishes the activity, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so newlines vanish from
     * the result. A read error is logged and the text read so far is returned; the reader is
     * closed in finally whenever it was opened.
     */
    private String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Gives the left toggle its selected drawable and orange text and resets the right one to
     * eclipse2; selectBseToggle mirrors this, so after either call exactly one toggle looks
     * selected.
     */
    private void selectNseToggle() {
        nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left_selected);
        nseToggle.setTextColor(b_2.b(getResources(), R.color.orange, null));
        bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right);
        bseToggle.setTextColor(b_2.b(getResources(), R.color.eclipse2, null));

    }

    private void selectBseToggle() {
        bseToggle.setBackgroundResource(R.drawable.scrip_search_tab_right_selected);
        bseToggle.setTextColor(b_2.b(getResources(), R.color.orange, null));
        nseToggle.setBackgroundResource(R.drawable.scrip_search_tab_left);
        nseToggle.setTextColor(b_2.b(getResources(), R.color.eclipse2, null));
    }

    /**
     * Returns the text before the first space, or the whole string when it has no space; for
     * example, "AB CD" gives "AB".
     */
    private String firstWord(String s) {
        if (s.contains(" ")) {
            s.substring(s.indexOf(" "), s.length());
            s = s.substring(0, s.indexOf(" "));
        }
        return s;
    }

    /**
     * A toggle click looks up a scrip on that toggle's exchange using the first word of the
     * current name. Only on success does it switch the highlight, replace scripInfo, force its
     * exchange to the toggle's and push it to the pages. Trade only pushes the scrip, while more
     * opens the action dialog and then pushes it.
     */
    @Override
    public void onClick(View v) {
        ScripInfo scrip;
        String shortNameOfExchange;

        switch (v.getId()) {
            case R.id.nseToggle:
                if (detailFragment != null) {
                    // general scrip change for nse
                    shortNameOfExchange = structure.exchanges.get(0).shortName;
                    // Only the first word is searched, so a current name "AB CD" is looked up as
                    // "AB" on the left exchange.
                    scrip = ScripRepository.getInstance().findScrip(this, ExchangeType.getExchangeNumber(shortNameOfExchange), firstWord(scripInfo.getScripName()));
                    if (scrip != null) {
                        selectNseToggle();
                        scripInfo = scrip;
                        scripInfo.setExchange(ExchangeType.fromShortString(shortNameOfExchange));
                        updateFragments(TabButton.NSE_BTN);
                    } else {
                        // On a failed lookup, the highlight and scripInfo stay as they were and a
                        // toast names the exchange title.
                        AppHelper.showToast(this, "Scrip not available in " + structure.exchanges.get(0).title, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.bseToggle:
                if (detailFragment != null) {
                    // general scrip change for bse
                    shortNameOfExchange = structure.exchanges.get(1).shortName;
                    scrip = ScripRepository.getInstance().findScrip(this, ExchangeType.getExchangeNumber(shortNameOfExchange), firstWord(scripInfo.getScripName()));
                    if (scrip != null) {
                        selectBseToggle();
                        scripInfo = scrip;
                        scripInfo.setExchange(ExchangeType.fromShortString(shortNameOfExchange));
                        updateFragments(TabButton.BSE_BTN);
                    } else {
                        AppHelper.showToast(this, "Scrip not available in " + structure.exchanges.get(1).title, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case R.id.tradeButton:
                updateFragments(TabButton.TRADE_BTN);
                break;
            case R.id.moreButton:
                showScripActions(scripInfo);
                updateFragments(TabButton.MORE_BTN);
                break;
        }
    }

    /**
     * Opens ScripActionDialog with an empty item list and the display name with its first space
     * turned into a line break. It also passes the scrip code, the exchange and the values -1 and
     * -2, and the listener then branches on the clicked position.
     */
    private void showScripActions(final ScripInfo scrip) {
        new Bundle();
        ScripActionDialog scripActionDialog = new ScripActionDialog(this);
        ArrayList<ScripActionItem> scripActionItems = new ArrayList<>();
        scripActionDialog.show(scripActionItems, scrip.getDisplayName().replaceFirst(Pattern.quote(" "), "\n"),
                scrip.getScripCode(), scrip.getExchange().getValue(), (byte) -1, (byte) -2, true, true);
        scripActionDialog.setListener(new ScripActionDialog.ScripActionListener() {
            @Override
            public void onItemSelected(ArrayList<ScripActionItem> actionItems, int positionClicked) {
                // The two negative positions, the same values handed to show, each call
                // getTradeErrorMessage first. A null message with a registered
                // AppNavigator.listener finishes the activity and navigates with code 1 or 2; a
                // non-null message is shown as a toast instead.
                if (positionClicked == -1) {
                    String errorMsg = AppHelper.getTradeErrorMessage(DetailQuoteActivity.this, scrip.getExchange().getValue(), scrip.getScripName());
                    if (errorMsg == null) {
                        if (AppNavigator.listener != null) {
                            finish();
                            AppNavigator navigator = new AppNavigator();
                            navigator.scrip = scrip;
                            AppNavigator.listener.onNavigate(1, navigator);
                        }
                    } else {
                        AppHelper.showToast(DetailQuoteActivity.this, errorMsg, Toast.LENGTH_SHORT);
                    }
                } else if (positionClicked == -2) {
                    if (AppNavigator.listener != null) {
                        String errorMsg = AppHelper.getTradeErrorMessage(DetailQuoteActivity.this, scrip.getExchange().getValue(), scrip.getScripName());
                        if (errorMsg == null) {
                            if (AppNavigator.listener != null) {
                                finish();
                                AppNavigator navigator = new AppNavigator();
                                navigator.scrip = scrip;
                                AppNavigator.listener.onNavigate(2, navigator);
                            }
                        } else {
                            AppHelper.showToast(DetailQuoteActivity.this, errorMsg, Toast.LENGTH_SHORT);
                        }
                    }
                } else if (actionItems.get(positionClicked).getTitle().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                    // The chart receives the exchange as its ExchangeType name and the scrip code
                    // as a string.
                    AppHelper.openChart(DetailQuoteActivity.this, ExchangeType.fromInteger(scrip.getExchange().getValue()).toString(),
                            String.valueOf(scrip.getScripCode()), scrip.getDisplayName());
                } else if (actionItems.get(positionClicked).getTitle().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                    // Once the scrip is added to a new market watch, the activity finishes and
                    // navigates with code 3, carrying that watch's id and name, if a navigation
                    // listener is registered; the existing-watch branch below does the same.
                    MarketWatchDialog marketWatchDialog = new MarketWatchDialog(DetailQuoteActivity.this);
                    marketWatchDialog.addToNewMarketWatch(scrip.getScripCode(), scrip.getExchange().getValue());
                    marketWatchDialog.setListener(new MarketWatchDialog.MarketWatchListener() {
                        @Override
                        public void onScripAdded(int marketWatchId, String marketWatchName, String scripName, int scripCode) {
                            if (AppNavigator.listener != null) {
                                finish();
                                AppNavigator navigator = new AppNavigator();
                                navigator.marketWatchId = marketWatchId;
                                navigator.marketWatchName = marketWatchName;
                                AppNavigator.listener.onNavigate(3, navigator);
                            }
                        }
                    });
                } else if (actionItems.get(positionClicked).getTitle().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {
                    MarketWatchDialog marketWatchDialog = new MarketWatchDialog(DetailQuoteActivity.this);
                    marketWatchDialog.addToMarketWatch(scrip.getScripCode(), scrip.getExchange().getValue());
                    marketWatchDialog.setListener(new MarketWatchDialog.MarketWatchListener() {
                        @Override
                        public void onScripAdded(int marketWatchId, String marketWatchName, String scripName, int scripCode) {
                            if (AppNavigator.listener != null) {
                                finish();
                                AppNavigator navigator = new AppNavigator();
                                navigator.marketWatchId = marketWatchId;
                                navigator.marketWatchName = marketWatchName;
                                AppNavigator.listener.onNavigate(3, navigator);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateFragments(TabButton button) {

        // Push the current scrip to the visible page and its neighbours.

        int startIndex, endIndex;
        // The window runs from one page before to one page after the current page, with only the
        // lower bound clamped at 0. Positions past the end have no cached fragment, so
        // getFragmentAt returns null there. For example, page 0 checks pages 0 and 1, and page 3
        // checks pages 2, 3 and 4.
        int currentTab = viewPager.getCurrentItem();
        startIndex = currentTab - 1;
        endIndex = currentTab + 1;

        startIndex = startIndex > 0 ? startIndex : 0;

        for (int i = startIndex; i <= endIndex; i++) {
            // getScripArray is called again for each page, so every page gets the scripInfo
            // current at this moment.
            if (pagerAdapter.getFragmentAt(i) != null)
                ((DetailFragment) pagerAdapter.getFragmentAt(i)).updateScrips(getScripArray());
        }
    }

    /**
     * For a scrip outside the cash segment, also looks up the scrip of the same name on the
     * matching cash exchange and returns both, current scrip first. A cash scrip is returned
     * alone, and the second element is null when that lookup finds nothing.
     */
    private Parcelable[] getScripArray() {
        if (MarketSegment.getSegment(scripInfo.getExchange()) != MarketSegment.CASH) {
            ScripInfo cashScrip = ScripRepository.getInstance().findScrip(this, ExchangeType.getCashExchangeValue(scripInfo.getExchange()).getValue(), scripInfo.getScripName());
            return new Parcelable[]{scripInfo, cashScrip};
        }
        return new Parcelable[]{scripInfo};
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change is passed to LocaleManager, unlike onCreate and onResume,
        // which only do so when the font scale is not 1.
        super.onConfigurationChanged(newConfig);
        LocaleManager.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats onCreate's font scale check each time the activity resumes, again logging
        // instead of failing.
        try {
            if (getResources().getConfiguration().fontScale != 1) {
                LocaleManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Names the control that triggered updateFragments.
     */
    private enum TabButton {
        NSE_BTN, BSE_BTN, TRADE_BTN, MORE_BTN, SPINNER_ITEM_CHANGED;
    }

    /**
     * Creates one fragment per entry in structure.tabs and caches each by position in
     * fragmentCache. The three-argument a removes the entry again, so getFragmentAt only returns
     * fragments that have not since been removed.
     */
    private class DetailPagerAdapter extends t {
        private final SparseArray<i> fragmentCache;
        int pageCount;

        public DetailPagerAdapter(n fm, DetailQuoteStructure structure) {
            super(fm);
            fragmentCache = new SparseArray<>();
            // The page count is fixed at construction from the tab list size.
            pageCount = structure.tabs.size();
        }

        @Override
        public i a(int position) {
            i page = createFragmentForTab(position);
            fragmentCache.put(position, page);
            return page;
        }

        /**
         * Chooses the fragment class by exact, case-sensitive tab name.
         */
        private i createFragmentForTab(int position) {
            switch (structure.tabs.get(position).name) {
                case "Overview":
                    tabFragment = new OverviewFragment();
                    break;
                case "Option Chain":
                    tabFragment = new OptionChainFragment();
                    break;
                case "Indices":
                    tabFragment = new IndicesFragment();
                    break;
                case "Stocks":
                     tabFragment = new com.zenmera.androidsharemobile.ModifiedDetailQuote.stocks.ui.StocksFragment();
                     break;
                case "Futures":
                    tabFragment = new FuturesFragment();
                    break;
                case "Gainers":
                    tabFragment = new GainersFragment();
                    break;
                case "Losers":
                    tabFragment = new LosersFragment();
                    break;
                case "Fundamentals":
                    tabFragment = new FundamentalsFragment();
                    break;
                case "Contract Info":
                    tabFragment = new ContractInfoFragment();
                    break;
                case "Market Depth":
                    tabFragment = new MarketDepthFragment();
                    break;
                case "News":
                    tabFragment = new NewsFragment();
                    break;
            }

            // The arguments bundle holds the current scrip array and scripType and is handed to
            // the fragment's g. The fragment then becomes detailFragment, and that cast requires
            // every listed fragment class to be a DetailFragment.
            Bundle args = new Bundle();
            args.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripArray());
            args.putInt("SCRIP_TYPE", scripType);
            tabFragment.g(args);
            detailFragment = (DetailFragment) tabFragment;
            return tabFragment;
        }

        public i getFragmentAt(int position) {
            return fragmentCache.get(position);
        }

        @Override
        public CharSequence c(int position) {
            return structure.tabs.get(position).name;
        }

        @Override
        public int b() {
            return pageCount;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            super.a(container, position, object);
            fragmentCache.remove(position);
        }
    }
}
