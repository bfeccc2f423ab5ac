/*
 * Shows a portrait dialog where the user picks option legs on an option chain for one underlying
 * scrip, then turns them into smart execution orders. onViewCreated reads the scrip and expiry
 * index from the arguments, wires the views, embeds an OptionChainFragment and loads an LTP
 * report; when that report loads, the chain is told to bind and refresh. While the fragment is
 * resumed, a Handler-driven runnable polls the spot quote. The refreshPaused flag skips a new
 * fetch while the previous one is pending, and onPause stops the polling. Continue validates the
 * session, builds one VallaTiaModel per selected buy or sell leg, opens the execution screen and
 * dismisses.
 */
package app.vallatia;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.dialog.TradeDialogs;
import app.feed2.FeedFetchTask;
import app.master2.ScripRepository;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.network.AsyncRequestTask;
import app.mf.order.BackPressListener;
import app.mf.order.TradeQuote;
import app.order2.OrderAction;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.Option.Controller.OptionChainFragment;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.TimeInterval;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import quote2.MarketData;

import records.TradeRecord;

public class SmartExecOptionChainFragment extends DialogFragment implements View.OnClickListener {
    private View rootView;
    private IScrip scrip;
    private OptionChainFragment optionChainFragment = null;
    /**
     * Last price of the underlying. It is set by the LTP report and by each non-empty spot quote,
     * and is exposed through getLtp.
     */
    public float ltp;
    private CustomTextView continueButton, scripNameText, spotLtpText, spotChangeText;
    private BackPressListener closeListener;
    private Handler handler;
    /**
     * True while a spot quote request is pending, or after stopRefresh. While it is true the poll
     * runnable only reschedules and does not fetch.
     */
    private boolean refreshPaused;
    /**
     * Stays -1 until onViewCreated reads it from the arguments. It is handed to the option chain
     * under the same key.
     */
    private int expiryDateIndex = -1;

    /**
     * Uses DialogTheme only in portrait and the DialogFragment default otherwise; onCreateDialog
     * builds the dialog with this theme.
     */
    @Override
    public int getTheme() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return R.style.DialogTheme;
        } else {
            return super.getTheme();
        }
    }

    /**
     * Releases the portrait lock so the host activity follows the sensor again. It also stops
     * polling so that no quote requests start while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        stopRefresh();
    }

    /**
     * Locks the host activity to portrait and restarts polling. The chain already exists on the
     * first resume, because onViewCreated runs before onResume, so it is refreshed here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (optionChainFragment != null) {
            optionChainFragment.refreshNow();
        }
        startRefresh();
    }

    /**
     * Requires scrip to be set first, because the name view shows its scrip code. The continue
     * button's listener is attached later by updateContinueButton, not here.
     */
    private void initViews() {
        ImageView backButton = rootView.findViewById(R.id.btnBackArrow);
        backButton.setOnClickListener(this);
        continueButton = rootView.findViewById(R.id.tvContinueButton);

        scripNameText = rootView.findViewById(R.id.tvScripName);
        scripNameText.setText(scrip.getScripCode());

        spotLtpText = rootView.findViewById(R.id.tvSpotLtp);
        spotChangeText = rootView.findViewById(R.id.tvSpotChange);
    }

    /**
     * Creates the chain only once and reuses it on later calls, so its arguments (scrip,
     * smart-exec flag and expiry index) are fixed at the first creation. commitAllowingStateLoss
     * lets the replace go through even after the host has saved its state.
     */
    private void showOptionChain() {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (optionChainFragment == null) {
            optionChainFragment = new OptionChainFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelableArray("ISCRIP_OBJECT_ARRAY", new Parcelable[]{scrip});
            bundle.putBoolean("IS_FROM_SMART_EXEC_OPTION_CHAIN", true);
            bundle.putInt("mExpiryDateIndex", expiryDateIndex);
            optionChainFragment.setArguments(bundle);
        }
        fragmentTransaction.replace(R.id.frameOptionChain, optionChainFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Continue reaches this method only while updateContinueButton or a failed submit has attached
     * this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBackArrow:
                dismiss();
                break;
            case R.id.tvContinueButton:
                submitOrders();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_smart_exec_option_chain, container, false);
    }

    /**
     * Order matters here. The scrip must be read before initViews and fetchLtpReport use it, and
     * the views must exist before updateContinueButton(0) sets the idle label. A missing
     * "mExpiryDateIndex" argument reads as 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        refreshPaused = false;
        handler = new Handler();
        scrip = getArguments().getParcelable("Iscrip");
        expiryDateIndex = getArguments().getInt("mExpiryDateIndex");
        initViews();
        updateContinueButton(0);
        showOptionChain();
        fetchLtpReport();
    }

    // Polls the spot quote; while a request is pending it only re-checks shortly after
    private final Runnable refreshRunnable = new Runnable() {
        // Runs on the handler's thread. After a fetch the next run is queued 1000 ms later; if the
        // response is still pending then, each run rechecks every 100 ms until a callback clears
        // the flag. In MANUAL auto refresh mode nothing is queued, so only the immediate call from
        // startRefresh fetches.
        public void run() {
            if (!refreshPaused) {
                fetchSpotQuote();
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, 1000);
                }
            } else {
                if (UserSession.autoRefreshMode != TimeInterval.MANUAL.getValue()) {
                    handler.postDelayed(refreshRunnable, 100);
                }
            }
        }
    };

    /**
     * Builds the feed URL from ServiceUrls.getFeedUrl(), the parsed feed bit value and the bit
     * string's length, then appends the scrip's exchange value and getQuantity().
     * AppHelper2.isNetworkAvailable decides which feed bit is used. With no connection it shows
     * the no-network alert and leaves the flag unchanged, so later runs try again.
     */
    private void fetchSpotQuote() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Any response, empty or not, or onError2 clears this flag, so the poll fetches
                // again on its next run.
                refreshPaused = true;
                String url;
                String baseEncoded;
                if (AppHelper2.getInstance().isNetworkAvailable) {
                    baseEncoded = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED);
                } else {
                    baseEncoded = FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
                }
                long value = ByteReader.parseBinary(baseEncoded);
                int keyToByte = baseEncoded.length();
                url = ServiceUrls.getFeedUrl() + value + "/" + keyToByte + "/";

                url = url + scrip.getExchange().getValue() + scrip.getQuantity();

                AsyncRequestTask asyncRequestTask = new AsyncRequestTask(1, getActivity());
                asyncRequestTask.setCallback(new AsyncRequestTask.TaskCallback() {
                    //Arraylist will contain the received data as MarketData objects
                    public void onOrdersReceived(ArrayList<MarketData> respoModel) {
                        // Only the first MarketData entry is used. An empty list sets both spot
                        // texts to N/A and colours the change as zero.
                        if (respoModel.size() > 0) {
                            ltp = respoModel.get(0).getLastPrice();
                            refreshPaused = false;

                            spotLtpText.setText(respoModel.get(0).formatLastPrice());
                            spotChangeText.setText(respoModel.get(0).formatChange());
                            AppConfig.getInstance().applyChangeColor(getActivity(), spotChangeText, 0.001, respoModel.get(0).getChangeValue());
                        } else {
                            refreshPaused = false;
                            spotLtpText.setText("N/A");
                            spotChangeText.setText("N/A");
                            AppConfig.getInstance().applyChangeColor(getActivity(), spotChangeText, 0.001, 0);
                        }
                    }

                    @Override
                    public void onError2(String error) {
                        refreshPaused = false;
                    }

                    @Override
                    public void onContractInfoReceived(TradeRecord contractInfoModel) {

                    }

                    @Override
                    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> respoModel, ArrayList<HoldingValueAlt> pscIndicesTable, long t, long po, long lo) {

                    }

                    @Override
                    public void onStringResponse(String response) {
                    }
                });
                asyncRequestTask.execute(url);
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * Clears the flag and removes any queued run before running once at once, so repeated calls do
     * not stack several polling chains on the handler.
     */
    void startRefresh() {
        try {
            refreshPaused = false;
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
            refreshRunnable.run();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Removes queued runs. A response still in flight may clear the flag later, but with no run
     * queued nothing fetches again until startRefresh.
     */
    private void stopRefresh() {
        try {
            refreshPaused = true;
            if (handler != null) {
                handler.removeCallbacks(refreshRunnable);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    // The listener is notified when this dialog is destroyed
    public void setCloseListener(BackPressListener backPressListener) {
        this.closeListener = backPressListener;
    }

    /**
     * Calls onBackPressed on the listener as the close signal, whether the dialog was closed by
     * back, by submit or by the system.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (closeListener != null) {
            closeListener.onBackPressed();
        }
    }

    /**
     * Disables Continue and detaches its listener first, so repeated taps cannot start a second
     * session validation. Each path that does not dismiss (session failure, no network) restores
     * enabled, clickable and the listener. Nothing happens if the chain has never been created.
     */
    private void submitOrders() {
        if (optionChainFragment != null) {
            continueButton.setEnabled(false);
            continueButton.setClickable(false);
            continueButton.setOnClickListener(null);

            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        ArrayList<VallaTiaModel> orders = new ArrayList<>();
                        Pair<Exchanges, LinkedHashMap<Integer, TradeQuote>> allPairs = optionChainFragment.getSelectedLegs();

                        // Legs come in LinkedHashMap insertion order, so the orders keep the
                        // chain's selection order. Each key, with the F&O exchange value for the
                        // chain's exchange, resolves the leg's scrip. A mode other than 1 or 2
                        // adds no order.
                        for (Integer key : allPairs.second.keySet()) {
                            TradeQuote quote = allPairs.second.get(key);

                            IScrip scrip = ScripRepository.getInstance().getScripInfo2(getActivity(), Exchanges.getFNOExchangeValue(allPairs.first).getValue(), key);
                            // Mode 1 places a buy leg, mode 2 a sell leg
                            if (quote.mode == 1) {
                                addSmartOrder(orders, OrderSide.BUY, quote.ratio, scrip);
                            }
                            if (quote.mode == 2) {
                                addSmartOrder(orders, OrderSide.SELL, quote.ratio, scrip);
                            }
                        }

                        // The event is tracked and the dialog dismissed only after the execution
                        // activity has been started. Dismissing removes this fragment, which then
                        // notifies the close listener in onDestroy.
                        new SmartExecHelper().openExecutionScreen(getActivity(), orders);
                        SmartExecHelper.trackEvent(getActivity(), "SE_ADV_Continue_click");
                        dismiss();
                    }

                    @Override
                    public void onFailure() {
                        continueButton.setEnabled(true);
                        continueButton.setClickable(true);
                        continueButton.setOnClickListener(SmartExecOptionChainFragment.this);
                    }
                });
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
                continueButton.setEnabled(true);
                continueButton.setClickable(true);
                continueButton.setOnClickListener(this);
            }
        }
    }

    public float getLtp() {
        return ltp;
    }

    /**
     * Builds the same kind of feed URL as fetchSpotQuote, but with the REPORT_LTP bit. It runs
     * once from onViewCreated, after showOptionChain has set optionChainFragment. On failure
     * nothing happens, so this path never tells the chain to bind its data.
     */
    private void fetchLtpReport() {
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                String baseEncoded = FeedBit.getBitValue(FeedBit.REPORT_LTP);
                long value = ByteReader.parseBinary(baseEncoded);
                int keyToByte = baseEncoded.length();
                String url = ServiceUrls.getFeedUrl() + value + "/" + keyToByte + "/";
                url = url + scrip.getExchange().getValue() + scrip.getQuantity();

                FeedFetchTask task = new FeedFetchTask(getActivity());
                task.setListener(new FeedFetchTask.FeedListener() {
                    public void onFeedLoaded(List<FeedOrder> items) {
                        if (items.size() > 0) {
                            ltp = items.get(0).getLastPrice();
                        }
                        // The chain is bound and refreshed even when the report list is empty; ltp
                        // then keeps its previous value.
                        optionChainFragment.bindLoadedData();
                        optionChainFragment.refreshNow();
                    }

                    @Override
                    public void onFeedFailed() {
                    }
                });
                task.fetch(url);
                LogHelper.logError("abc", "url " + url);
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Requires tradingScrip to be a DerivativesScripInfo, because the quantity is its market lot
     * count. It builds a new normal order with NORMAL product and GFD validity for the given side.
     * The price parameter receives the leg's ratio, widened to double; the other loadDetail values
     * are zero or null.
     */
    private void addSmartOrder(ArrayList<VallaTiaModel> orders, OrderSide side, Float order_price, IScrip tradingScrip) {
        AbstractOrder abstractOrderObject = OrderFactory.getInstance().createOrder(getActivity(), null, OrderType.Normal);
        OrderDetail orderDetail = OrderFactory.getInstance().createDetail(tradingScrip, OrderType.Normal, OrderAction.NEW, side,
                ProductType.NORMAL, Validity.GFD);

        orderDetail.filledQuantity = ((DerivativesScripInfo) tradingScrip).getMarketLotCount(getActivity(), true);
        NormalOrder normalOrder = (NormalOrder) abstractOrderObject;
        normalOrder.loadDetail(orderDetail.filledQuantity, 0, (double) order_price, 0.0, 0, null, orderDetail);

        VallaTiaModel order = new VallaTiaModel(abstractOrderObject, getActivity());
        orders.add(order);
    }

    /**
     * A positive count shows the count with an "S" suffix for plurals on a red border and attaches
     * this listener; e.g. 1 gives an empty suffix and 3 gives "S". Zero or a negative count shows
     * 0 on a black border and removes the listener, so Continue does nothing.
     */
    public void updateContinueButton(int count) {
        if (count > 0) {
            continueButton.setBackgroundResource(R.drawable.button_red_border);
            continueButton.setText(getString(R.string.smart_exec_op_placeholder, count, (count == 1) ? "" : "S"));
            continueButton.setOnClickListener(this);
        } else {
            continueButton.setText(getString(R.string.smart_exec_op_placeholder, 0, ""));
            continueButton.setBackgroundResource(R.drawable.button_black_border);
            continueButton.setOnClickListener(null);
        }
    }
}
