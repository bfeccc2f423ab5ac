/*
 * Shows six key market values for one scrip and refreshes them by polling a live feed while the
 * host screen's title contains "Order". The scrip arrives through the fragment arguments in
 * onCreateView or through onParcelableArrayResult, and readScripFields turns it into the exchange
 * number and series code used in the request url. onResume starts a handler loop that onPause
 * stops; each tick calls fetchKeyData unless fetchInProgress is set, and fetchKeyData runs a
 * DashboardDetailTask whose onDataLoaded fills the text views from the first feed. fetchInProgress
 * is the state the loop, the fetch and its callbacks share to hold off new requests while one is
 * pending.
 */
package app.dashboard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.codec.ByteConverter;
import app.trading.ServiceUrls;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.network.ParcelableResultListener;
import quote2.MarketData;

import java.util.ArrayList;

public class KeyDataFragment extends Fragment implements DashboardDetailTask.Listener, ParcelableResultListener {
    private IScrip scrip;
    private IScrip compareScrip;
    /**
     * Both this and seriesCode are set only by readScripFields, seriesCode from
     * scrip.getQuantity(); both stay 0 until a scrip has been read.
     */
    private short exchangeNumber;
    private int seriesCode;
    View rootView;
    TextView totalBuyView,totalSellView,openInterestView,oiHighView,oiLowView,costCarryView;
    /**
     * Last url built by fetchKeyData; onCreateView first sets it to the bare live feed url.
     */
    String requestKey = "";
    SwipeRefreshLayout refreshLayout;
    /**
     * Created in onCreateView on the main thread, so the loop runs there; startPolling needs it
     * set, while stopPolling tolerates null.
     */
    Handler handler;
    boolean fetchInProgress;
    /**
     * Poll loop on the main-thread handler. While a fetch is in flight it rechecks every 100 ms.
     * Otherwise it starts a fetch only if the host's title contains "Order", then waits
     * 1000 ms.
     */
    final Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            if (!fetchInProgress) {
                if (getActivity()!=null && String.valueOf(getActivity().getTitle()).contains("Order")) {
                    // This is set before the request so the next tick cannot start a second one.
                    // It is cleared when onDataLoaded gets at least one feed, when the fetch finds
                    // no network, or by a manual refresh.
                    fetchInProgress = true;
                    fetchKeyData();
                }
                // The loop keeps ticking every second even when the title check fails, so a later
                // title change starts fetching without a restart.
                handler.postDelayed(this, 1000);
            } else {
                handler.postDelayed(this, 100);
            }
        }
    };
    @Override
    public void onIdsLoaded(ArrayList<Integer> ids) {}

    private void readScripFields() {
        if (this.scrip != null) {
            // The exchange is turned into text before the lookup; with a null scrip both fields
            // keep their previous values.
            this.exchangeNumber =Exchanges.getExchangeNumber(String.valueOf(this.scrip.getExchange()));
            this.seriesCode = this.scrip.getQuantity();
        }
    }
    /**
     * A swipe clears the pending flag, so a new request starts at once even while an earlier one
     * has not answered.
     */
    private void onRefresh() {
        resetAndPoll();
    }
    private void resetAndPoll() {
        this.fetchInProgress = false;
        startPolling();
    }
    private void hideRefreshing() {
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onBooleanResult(boolean isSuccess) {}

    @Override
    public void onParcelableArrayResult(Parcelable[] parcelables) {
        // Index 0 is the scrip and an optional index 1 the comparison scrip; any other length
        // clears the comparison. An empty array throws at index 0, is logged and leaves the
        // previous scrip in place.
        try {
            this.scrip = (IScrip) parcelables[0];
            if (parcelables.length == 2) {
                this.compareScrip = (IScrip) parcelables[1];
            } else {
                this.compareScrip = null;
            }
            readScripFields();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    @Override
    public void onDataLoaded(ArrayList<MarketData> marketFeeds) {
        try {
            AppHelper2.getInstance().hideProgress();
            hideRefreshing();
            if (marketFeeds.size() > 0) {
                this.fetchInProgress = false;
                /*Fetching Market Feed and settign it to textviews */
                openInterestView.setText(String.valueOf(marketFeeds.get(0).getTotalSellQty()));
                totalBuyView.setText(String.valueOf(marketFeeds.get(0).getBidVolume()));
                totalSellView.setText(String.valueOf(marketFeeds.get(0).getAskVolume()));
                oiHighView.setText(String.valueOf(marketFeeds.get(0).getBestBidQty()));
                oiLowView.setText(String.valueOf(marketFeeds.get(0).getBestAskQty()));
                costCarryView.setText(String.valueOf(marketFeeds.get(0).getWeightedSpread()));
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("onFeedDataComplete", "Error", ex, "FragmentKeyData");
        }
    }
    public void startPolling() {
        // Removing pending ticks first means repeated calls, such as from onResume and a refresh,
        // never run two loops; the first tick runs at once on the calling thread.
        stopPolling();
        this.pollRunnable.run();
    }

    public void stopPolling() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.pollRunnable);
        }
    }


    public void fetchKeyData() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The feed bit string is sent as the value from ByteConverter.parseBinary followed
                // by the string's digit count.
                String s = String.valueOf(FeedBit.getBitValue(FeedBit.KEYDATA));
                Long binaryValue = ByteConverter.parseBinary(s);
                int length = s.length();
                // exchangeNumber and seriesCode follow a String, so they are appended as text
                // rather than added: exchange 1 and series 5 give a url ending in "/15".
                requestKey = ServiceUrls.getLiveFeedUrl() + binaryValue + "/" + length + "/" + exchangeNumber + seriesCode;
                DashboardDetailTask asyncTask = new DashboardDetailTask(4, getActivity());
                asyncTask.setListener(this);
                asyncTask.fetchUrl(requestKey);
                return;
            }

            // Offline: the loaders are hidden and the flag is cleared, so the next tick a second
            // later tries again and shows the alert again while the device stays offline.
            AppHelper2.getInstance().hideProgress();
            hideRefreshing();
            this.fetchInProgress = false;
            TradeDialogs.showNoNetworkAlert(getActivity());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("callAsyncTask", "Error", ex, "FragmentKeyData");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_keydata,container,false);
            requestKey = ServiceUrls.getLiveFeedUrl();

            totalBuyView = rootView.findViewById(R.id.keydataTxtTotalBuy);
            totalSellView = rootView.findViewById(R.id.keydataTxtTotalSell);
            openInterestView = rootView.findViewById(R.id.keydataTxtOpenInterst);
            oiHighView = rootView.findViewById(R.id.keydataTxtOIHigh);
            oiLowView = rootView.findViewById(R.id.keydataTxtOILow);
            costCarryView = rootView.findViewById(R.id.keydataTxtCostCarry);

            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            // A swipe goes through onRefresh, which restarts the loop with the flag cleared.
            refreshLayout.setOnRefreshListener(()->{
                onRefresh();
            });

            // Arguments are read only when no scrip is set yet, so a scrip delivered earlier by
            // onParcelableArrayResult takes precedence; the arguments must hold the array under
            // ISCRIP_OBJECT_ARRAY.
            if (scrip == null) {
                Parcelable[] objectArray = getArguments().getParcelableArray("ISCRIP_OBJECT_ARRAY");
                scrip = (IScrip) objectArray[0];
                if (objectArray.length == 2) {
                    compareScrip = (IScrip) objectArray[1];
                } else {
                    compareScrip = null;
                }
            }
            readScripFields();

            handler= new Handler();

        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", e, "FragmentKeyData");
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here keeps the loop from firing while the fragment is not in front; onResume
        // restarts it.
        stopPolling();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loop and the title check call getActivity, so polling starts only while the fragment
        // is attached to a host.
        if (isAdded() && getActivity() != null) {
            if (NetworkUtils.isNetworkConnected(getActivity()) && String.valueOf(getActivity().getTitle()).contains("Order")) {
                // The loader is shown only when online on an order screen; fetchKeyData hides it
                // on data or when offline.
                AppHelper2.getInstance().showProgress(getActivity(), true);
            }
            startPolling();
        }
    }
}
