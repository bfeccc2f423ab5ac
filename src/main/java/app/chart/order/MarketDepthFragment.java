/*
 * Shows buy and sell market depth for the scrips passed in the fragment arguments, and polls the
 * depth while the fragment is visible. onAttach keeps the activity, and onCreateView inflates and
 * binds the view, then reads the arguments, which also creates the Handler the poll runs on.
 * onResume and setUserVisibleHint(true) start polling, and onPause and setUserVisibleHint(false)
 * stop it. Each poll sends a MarketDepthTask request for the first scrip. Its callback pads an
 * empty buy side with five zero rows, then creates the list adapter or updates the existing one.
 */
package app.chart.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteConverter;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.trading.ServiceUrls;
import app.util.UserSession;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.dialog.TradeDialogs;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class MarketDepthFragment extends Fragment implements View.OnClickListener {

    private final String TAG = MarketDepthFragment.class.getSimpleName();

    private ListView depthList;
    private MarketDepthAdapter depthAdapter;
    private KeyActionListener keyListener;

    private IScrip scrip1, scrip2;
    private String symbol1, symbol2;
    private short exchange1;
    private short exchange2;
    private int scripCode1, scripCode2;
    public ArrayList<HoldingValue> bids;
    private Handler handler;
    private View rootView;
    private AppCompatActivity activity;

    /**
     * Set while a request is in flight so ticks skip sending another; cleared by the result
     * callback, by onEmpty and by stopRefresh.
     */
    private boolean loading;
    private String lastTimestamp = "";
    private CustomTextView toggleButton;

    // ---------------------------
    // Auto Refresh Runnable
    // ---------------------------
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                loading = true;
                requestMarketDepth();
            }
            // The task reschedules itself on every tick, whether or not a request went out, until
            // stopRefresh removes it; UserSession.autoRefreshMode is the delay in milliseconds.
            handler.postDelayed(refreshTask, UserSession.autoRefreshMode);
        }
    };

    // ---------------------------
    // Helpers
    // ---------------------------
    private void updateScrips() {
        if (scrip1 != null) {
            symbol1 = scrip1.getScripCode();
            // The scrip's exchange is turned into its string form and mapped to the short exchange
            // number sent in requests.
            exchange1 = Exchanges.getExchangeNumber(String.valueOf(scrip1.getExchange()));
            // The request's scrip code is taken from the scrip's getQuantity value.
            scripCode1 = scrip1.getQuantity();
        }
        if (scrip2 != null) {
            symbol2 = scrip2.getScripCode();
            exchange2 = Exchanges.getExchangeNumber(String.valueOf(scrip2.getExchange()));
            scripCode2 = scrip2.getQuantity();
        }
    }

    private void readArguments() {
        try {
            Bundle b = getArguments();
            // Arguments must be set. If they are null, this call throws, the catch logs it and no
            // handler is created, so startRefresh then sends nothing.
            Parcelable[] p = b.getParcelableArray("ISCRIP_OBJECT_ARRAY");
            scrip1 = (IScrip) (p != null ? p[0] : null);
            // The second scrip is read only when the array holds exactly two entries.
            scrip2 = p != null && p.length == 2 ? (IScrip) p[1] : null;

            updateScrips();

            // Created on the thread running onCreateView, so refreshTask and every later post run
            // on that thread's looper.
            handler = new Handler();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews() {
        depthList = rootView.findViewById(R.id.listMarketDepth);
        toggleButton = rootView.findViewById(R.id.btnHideShowDepth);
        toggleButton.setOnClickListener(this);
    }

    // ---------------------------
    // Start / Stop Refresh
    // ---------------------------
    private void startRefresh() {
        // Clearing first stops the task from being queued twice, and resets the in-flight flag so
        // the immediate run sends a request.
        stopRefresh();
        if (handler != null) {
            // Sends a request at once, and the run itself schedules the next tick.
            refreshTask.run(); // immediate load
        }
    }

    private void stopRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
        // Reset so that a request still in flight when polling stopped does not block the next
        // start.
        loading = false;
    }

    // ---------------------------
    // Core Data Loading
    // ---------------------------
    private synchronized void requestMarketDepth() {
        // Skips the request once the fragment is detached, since the calls below rely on the
        // activity.
        if (!isAdded()) return;
        try {
            if (NetworkUtils.isNetworkConnected(activity)) {

                lastTimestamp = ServiceUrls.getDepthUrl();

                // The depth feed bit value as a string: its length is sent as the digit count, and
                // its converted value fills both request slots.
                String requestBits = String.valueOf(
                        FeedBit.getBitValue(FeedBit.DQ_MARKET_DEPTH_NEW));
                int digits = requestBits.length();
                long reqVal = ByteConverter.parseBinary(requestBits);

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                map.put("Exchange", exchange1);
                map.put("ScripCode", scripCode1);
                map.put("Req 1", reqVal);
                map.put("Digits 1", digits);
                map.put("Req 2", reqVal);
                map.put("Digits 2", digits);

                MarketDepthTask task = new MarketDepthTask(2, activity, map);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                task.setCallback(new MarketDepthTask.MarketDepthCallback() {
                    @Override
                    public void onResult(Context ctx, ArrayList<HoldingValue> buy, ArrayList<HoldingValueAlt> sell, long a, long b, long c) {
                        // A result can arrive after the fragment has left its activity; such late
                        // results are dropped.
                        if (activity == null || !isAdded()) return;
                        try {
                            onDepthLoaded();
                            loading = false;

                            // When the buy side is empty, five zero-valued rows are added to both
                            // sides, so the list still shows a blank ladder.
                            if (buy.size() <= 0) {
                                bids = buy;
                                for (int i = 0; i < 5; i++) {
                                    HoldingValue buyPrice = new HoldingValue();
                                    HoldingValueAlt sellPrice = new HoldingValueAlt();
                                    buyPrice.setPrice(0);
                                    buyPrice.setAmount(0);
                                    buyPrice.setVolume(0);
                                    buy.add(buyPrice);
                                    sellPrice.setPrice(0);
                                    sellPrice.setAmount(0);
                                    sellPrice.setVolume(0);
                                    sell.add(sellPrice);
                                }
                            }

                            // The first result creates the adapter, and later results pass the new
                            // rows to the same adapter.
                            if (depthAdapter == null) {
                                depthAdapter = new MarketDepthAdapter(activity, buy, sell, exchange1, keyListener);
                                depthList.setAdapter(depthAdapter);
                            } else {
                                depthAdapter.update(activity, buy, sell, exchange1, keyListener);
                            }

                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }

                    @Override
                    public void onEmpty() {
                        loading = false;
                    }
                });

            } else {
                // Without a connection only the alert is shown and no task is started.
                TradeDialogs.showNoNetworkAlert(activity);
                onDepthLoaded();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter err = new ErrorReporter(activity);
            err.logException("callMktDepthAsyncTask", "Error", e, "FragmentMarketDepth");
        }
    }

    private void onDepthLoaded() {
    }

    // ---------------------------
    // Overrides
    // ---------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; the cast throws otherwise.
        activity = (AppCompatActivity) context;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnHideShowDepth) {
            // Forwards the toggle press to the listener as key code 0 with value "0".
            if (keyListener != null) keyListener.onKeyAction(0, "0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup c, Bundle b) {
        // Applied before inflating, so the layout picks up the current theme.
        ThemeManager.applyTheme(activity);
        try {
            rootView = inflater.inflate(R.layout.layout_chart_mkt_depth, c, false);
            // Views are bound before the arguments are read, and both must succeed before polling
            // can start, since startRefresh needs the handler.
            bindViews();
            readArguments();
        } catch (InflateException e) {
            ExceptionLogger.logException(e);
        }
        LogHelper.logInfo(TAG, "onCreateView");
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so the next view's list gets a new adapter instead of an update to the one bound
        // to the old list.
        depthAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logInfo(TAG, "OnResume Visible: " + getUserVisibleHint());
        // Polling starts on resume only while the fragment is marked visible; otherwise
        // setUserVisibleHint(true) starts it later.
        if (getUserVisibleHint()) {
            updateScrips();
            NetworkUtils.isNetworkConnected(activity);
            startRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        LogHelper.logInfo(TAG, "Visible: " + visible);

        if (visible) {
            // The hint can arrive before onCreateView; in that case nothing starts here, and
            // onResume starts polling once the view exists.
            if (rootView != null) {
                Parcelable[] p = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
                // Scrips are filled from the arguments only if still unset, so ones already read
                // are kept.
                if (scrip1 == null) scrip1 = (IScrip) p[0];
                if (scrip2 == null)
                    scrip2 = p.length == 2 ? (IScrip) p[1] : null;

                updateScrips();
                startRefresh();
            }
        } else {
            stopRefresh();
        }
    }
}
