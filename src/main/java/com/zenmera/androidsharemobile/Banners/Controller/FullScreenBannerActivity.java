/*
 * Shows a full-screen, swipeable banner carousel with dot indicators. It starts with one
 * placeholder banner and replaces it with server banners when BannerAsyncTask reports them.
 * onCreate installs the placeholder pager, then posts loadBanners and loadPortfolio.
 * onBannersLoaded stores the banner symbols, installs a new adapter, adds dots when there is more
 * than one banner, and starts an auto-slide that advances every 3.5 seconds and wraps to the first
 * page. Touching the pager pauses sliding, reaching the last page marks the banners as seen, the
 * button opens MainActivity, and exiting takes two back presses within two seconds.
 */
package com.zenmera.androidsharemobile.Banners.Controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.portfolio.PortfolioAsync;

import app.enums.MoverEntry;

import quote2.MarketData;

import app.service.AppHelper2;

import app.widget.WidgetUpdater;

import app.dialog.TradeDialogs;

import app.banner.BannerPagerAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class FullScreenBannerActivity extends AppCompatActivity implements View.OnClickListener,
        BannerAsyncTask.BannerListener {

    private ViewPager viewPager;
    /**
     * One dot per server banner, created only when count > 1; onPageScrolled touches it only after
     * dataDownloaded is set and count > 1.
     */
    private TextView[] dotView;
    /**
     * The number of server banners, 0 until onBannersLoaded runs; the placeholder is not counted.
     */
    private int count;
    /**
     * Shared by the page listener and the auto-slide runnable, so auto-slide continues from
     * wherever the user last swiped.
     */
    private int currentPosition = 0;
    private boolean autoScroll = true;
    private ArrayList<MoverEntry> bannerList;
    private LinearLayout linearLayoutTextViewContainer;
    private int backPressCount = 0;
    /**
     * Created only when server banners arrive, which is why onDestroy checks it for null.
     */
    private Handler handlerAutoScroll;

    private BannerPagerAdapter adapterBannerList;

    /**
     * Offline, no request is sent; the alert is shown and the placeholder banner stays.
     */
    private void loadBanners() {
        if (NetworkUtils.isNetworkConnected(FullScreenBannerActivity.this)) {
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("type", (short) 2);

            BannerAsyncTask task = new BannerAsyncTask(
                    1,
                    FullScreenBannerActivity.this,
                    "https://mobile.example/api/service/banner/getData",
                    3011,
                    params
            );

            task.setListener(FullScreenBannerActivity.this);
            task.startLoading();

        } else {
            // Offline case
            TradeDialogs.showNoNetworkAlert(FullScreenBannerActivity.this);
        }
    }

    // ## Load Portfolio

    private void loadPortfolio() {
        try {

            // Falls back to an empty customer id when the session has none or holds the "N/A"
            // marker.
            String customerId = "";
            if (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equals("N/A")) {
                customerId = UserSession.getInstance().customerId;
            }

            PortfolioAsync task = new PortfolioAsync(
                    1000,
                    FullScreenBannerActivity.this
            );

            task.setCustomerIdPayloadParams(customerId);
            // Only onDataReceived acts; the record and error callbacks do nothing here.
            task.setResponseListener(new PortfolioAsync.ResponseListener() {

                @Override
                public void onRecordsReceived(List<MarketData> data) {

                }

                @Override
                public void onError(boolean isSessionExpired, int errorCode) {

                }

                @Override
                public void onDataReceived(String response) {


                    if (!response.isEmpty() && AppHelper2.getInstance().isValidResponse(response)) {
                        String jsonResponse = response.trim();
                        // The trimmed body must start with '[' before getAsJsonArray is called.
                        // For example, "  [{...}]" is parsed and saved, while a body starting with
                        // '{' is skipped and nothing is saved.
                        if (jsonResponse.charAt(0) == '[') {
                            Gson gson = new Gson();
                            JsonArray jsonArray = new JsonParser()
                                    .parse(jsonResponse)
                                    .getAsJsonArray();

                            ArrayList<PortfolioModel> portfoliolist = new ArrayList<>();
                            for (JsonElement element : jsonArray) {
                                // Gson maps each array element to a PortfolioModel, keeping the
                                // array's order.
                                portfoliolist.add(gson.fromJson(element, PortfolioModel.class));
                            }

                            SharedPrefs.getInstance(FullScreenBannerActivity.this)
                                    .savePortfolioList(portfoliolist);
                        }
                    }
                }
            });

            task.fetch("https://mobile.example/api/service/portfolio/live/getPortfolio");


        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(this);
            errorReporter.logException("callGetPortfolioListAyncTask", "Error", e, "FullScreenBannerActivity");
        }
    }

    // ## Dot Shifting

    private Runnable autoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            // While autoScroll is false the page stays put, but the runnable still reposts itself,
            // so sliding resumes on the first tick after the touch ends.
            if (autoScroll) {
                // Wraps to the first page: with 4 pages, position 3 goes to 0 and position 1 goes
                // to 2.
                if (currentPosition >= adapterBannerList.getCount() - 1) {
                    currentPosition = 0;
                } else {
                    currentPosition++;
                }
                viewPager.setCurrentItem(currentPosition, true);
            }
            // Reposts itself unconditionally; only removeCallbacks in onDestroy ends the loop.
            handlerAutoScroll.postDelayed(this, 3500);
        }
    };

    /**
     * For a count of 3, appends three grey, bold "." views to the container in page order.
     */
    private void addDots() {
        dotView = new TextView[count];
        for (int i = 0; i < count; i++) {
            dotView[i] = new TextView(this);
            dotView[i].setText(".");
            dotView[i].setTextSize(45);
            dotView[i].setTypeface(null, Typeface.BOLD);
            dotView[i].setTextColor(Color.GRAY);
            dotView[i].setBackgroundColor(Color.TRANSPARENT);
            linearLayoutTextViewContainer.addView(dotView[i]);
        }
    }

    /**
     * Set once server banners are installed; it gates dot colouring in onPageScrolled.
     */
    private boolean dataDownloaded = false;

    /**
     * Gives the pager one page to show before any data arrives, and again when the server returns
     * an empty list.
     */
    private void addDefaultBanner() {
        MoverEntry defaultBanner = new MoverEntry();
        defaultBanner.setSeries("Home");
        defaultBanner.setSideCode('N');
        defaultBanner.setExchange("Testing");
        defaultBanner.setSymbol("");
        defaultBanner.setConditionCode('N');
        defaultBanner.setFlag('N');
        defaultBanner.setRemarks("");
        bannerList = new ArrayList<>();
        bannerList.add(defaultBanner);
    }

    @Override
    public void onBackPressed() {
        // The first press shows the exit toast and arms a 2-second window that resets the counter;
        // a second press inside that window exits.
        if (backPressCount == 0) {
            backPressCount = 1;
            AppHelper2.getInstance().showToast(getApplicationContext(), getResources().getString(R.string.exit_message), Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
        } else if (backPressCount == 1) {
            backPressCount = 0;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The configuration is applied to a copy of newConfig, not to the passed object.
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        // The trade lock stays set while this activity lives and is cleared in onDestroy.
        AppHelper2.isTradeLocked = true;
        WidgetUpdater.getInstance().removeUnselectedWidgets(this);
        // If the app was in the background or its timeout expired, MainActivity is started and
        // this activity finishes.
        if (MyApplication.getInstance().isInBackground || MyApplication.getInstance().isTimeoutExpired()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        app.util.ThemeManager.applyTheme(this);
        setContentView(R.layout.fullscreen_banner);

        CustomTextView mSubmitLoginBtn = (CustomTextView) findViewById(R.id.FullScreenBtnSubmit);
        viewPager = (ViewPager) findViewById(R.id.LoginBannerViewPager);
        linearLayoutTextViewContainer = (LinearLayout) findViewById(R.id.image_count);

        // The placeholder is set before the adapter is built, so the pager starts with one page.
        addDefaultBanner();

        adapterBannerList = new BannerPagerAdapter(FullScreenBannerActivity.this, bannerList, (short) 2);
        viewPager.setAdapter(adapterBannerList);
        // Posting defers both network calls until after onCreate's current pass on the main
        // thread, once the pager and its adapter are set.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadBanners();

                try {
                    loadPortfolio();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(FullScreenBannerActivity.this);
                    errorReporter.logException("onResume", "Error", e, "FullScreenBannerActivity");
                }

            }
        });
        ViewUtils2.hideKeyboard(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // Keeps currentPosition in step with manual swipes, so auto-slide moves on
                    // from the page the user left.
                    currentPosition = position;
                    if (dataDownloaded && count > 1) {
                        for (int i = 0; i < count; i++) {
                            dotView[i].setTextColor(Color.GRAY);
                        }
                        // With count 3 at position 2, the dots read grey, grey, white.
                        dotView[position].setTextColor(Color.WHITE);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(FullScreenBannerActivity.this);
                    errorReporter.logException("onPageScrolled", "Error", e, "LoginActivity");
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Before banners load, count is 0 and count - 1 is -1, so swiping the placeholder
                // never marks the banners as seen.
                if (position == count - 1) {
                    SharedPrefsGeneric.getInstance(FullScreenBannerActivity.this).setBannerSeen(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSubmitLoginBtn.setOnClickListener(this);

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pause auto scrolling while the user touches the pager
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Returning false leaves the event to the pager, so swiping still works while
                    // auto-slide is paused.
                    autoScroll = true;

                } else {
                    autoScroll = false;
                }
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerAutoScroll != null) {
            // Removes the pending runnable so the self-reposting loop stops with the activity.
            handlerAutoScroll.removeCallbacks(autoSlideRunnable);
        }
        AppHelper2.isTradeLocked = false;
    }

    @Override
    public void onBannersLoaded(ArrayList<MoverEntry> banners) {
        ArrayList<String> marketlist = new ArrayList<>();

        // Each banner's symbol is collected in banner order and stored as the market status list.
        for (int i = 0; i < banners.size(); i++) {
            String symbol = banners.get(i).getSymbol();
            marketlist.add(symbol);
        }

        SharedPrefsGeneric.getInstance(this).setMarketStatusList(marketlist);

        // With a single banner the auto-slide still runs, but every tick wraps back to position 0
        // and no dots are added.
        count = banners.size();
        if (count > 0) {
            bannerList = new ArrayList<>();
            bannerList.addAll(banners);
            handlerAutoScroll = new Handler();
            // Calling run directly performs one step at once and then schedules the next step 3.5
            // s later.
            autoSlideRunnable.run();
        } else {
            addDefaultBanner();
        }

        // A fresh adapter is built over either the server banners or the rebuilt placeholder list.
        adapterBannerList = new BannerPagerAdapter(FullScreenBannerActivity.this, bannerList, (short) 2);
        viewPager.setAdapter(adapterBannerList);
        dataDownloaded = true;

        if (count > 1) {
            addDots();
        }


    }

    /**
     * Nothing changes here: the placeholder stays, with no dots and no auto-slide.
     */
    @Override
    public void onBannersEmpty() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The extra defaults to false, so intents without it skip notification handling.
        if (intent == null) return;

        boolean fromNotification =
                intent.getBooleanExtra("fromNotification", false);

        if (fromNotification) {
            AppHelper2.getInstance().handleNotificationIntent(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared counter goes up on every resume, including the first one after onCreate.
        MyApplication.appState.resumeCount++;
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

}
