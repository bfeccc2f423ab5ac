/*
 * Shows the contract details of the scrip passed in the fragment arguments under
 * ISCRIP_OBJECT_ARRAY, fetching them with an AsyncRequestTask whenever the fragment becomes
 * visible or the user pulls to refresh. onCreateView must run first: it builds the views, the
 * Handler and the progress dialog, and reads scrip and secondScrip, which later calls use. A fetch
 * shows the progress dialog, and the result arrives in onContractInfoReceived, which fills the
 * text views, or in onError2; both dismiss the dialog and stop the refresh spinner. Market data
 * from onListFetched is passed on, filtered to the two scrips, to a parent DetailQuoteFragment.
 */
package ui.contract;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.network.AsyncRequestTask;
import app.network.ParcelableResultListener;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import quote2.MarketData;
import records.TradeRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ContractInfoFragment extends Fragment implements ParcelableResultListener, AsyncRequestTask.TaskCallback, MarketWatchFetchTask.FetchListener {

    private CustomTextView contractDetailText;
    private CustomTextView dlyPriceRangeText;
    private CustomTextView marketLotText;
    private CustomTextView priceTickText;
    private CustomTextView priceQuoteText;
    private CustomTextView tenderPeriodText;
    private CustomTextView startDateText;
    private CustomTextView endDateText;
    private CustomTextView maxOrderSizeText;
    /**
     * Set from the arguments in onCreateView and replaced by onParcelableArrayResult; secondScrip
     * is non-null only when the array holds exactly two entries.
     */
    private IScrip scrip;
    private IScrip secondScrip;
    /**
     * Created in onCreateView, so it can still be null when visibility changes before the view
     * exists; cancelPendingRefresh checks for that.
     */
    private Handler handler;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private boolean needsReload;
    private String contractUrl = "";
    private ProgressDialog progressDialog;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    private void dismissProgressDialog() {
        if (progressDialog.isShowing() || progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Removes any queued posts of refreshTask from the handler and then runs it at once on the
     * calling thread, so a queued copy does not run again later.
     */
    private void runPendingRefresh() {
        cancelPendingRefresh();
        refreshTask.run();
    }

    private void cancelPendingRefresh() {
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Needs onCreateView to have run, because it uses progressDialog and scrip. With no network it
     * only shows an alert, stops the refresh spinner and sends no request. The dialog shown here
     * is dismissed in onContractInfoReceived, onError2 or onDestroyView.
     */
    private void fetchContractInfo() {

        if (NetworkUtils.isNetworkConnected(getActivity())) {

            progressDialog.show();

            // The bit value's decimal text is read as a binary string by
            // ByteConverter.parseBinary, and its character count is sent as digits; for text 101
            // the request is parseBinary("101") and digits is 3.
            String requestBin = String.valueOf(FeedBit.getBitValue(FeedBit.CONTRACT_INFO));
            long requestValue = ByteConverter.parseBinary(requestBin);
            int digits = requestBin.length();

            contractUrl = "https://api.example/mobile/service/report/getContractDetails";

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            // The scripcode parameter carries scrip.getQuantity() as text, and the (short) cast
            // keeps only the low 16 bits of the exchange value.
            params.put("scripcode", String.valueOf(scrip.getQuantity()));
            params.put("exchange", (short) scrip.getExchange().getValue());
            params.put("request", requestValue);
            params.put("digits", digits);

            AsyncRequestTask task = new AsyncRequestTask(4, getActivity(), contractUrl, 3008, params);

            // The callback is set before execute so the response reaches this fragment.
            task.setCallback(this);
            task.execute(contractUrl);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
            // With no request sent, nothing else would clear a spinner started by pull to refresh,
            // so it is stopped here.
            stopRefreshing();
        }
    }

    private void createProgressDialog() {
        // Needs an attached activity, so it is called from onCreateView; the dialog style comes
        // from AppHelper2.
        progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());

        // Back can dismiss the dialog; nothing in this class cancels the request when that
        // happens.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs on pull to refresh; the spinner is stopped by onContractInfoReceived, onListFetched or
     * onError2.
     */
    private void reloadContract() {
        // Clears the flag, drops any queued refreshTask post and runs it before sending a new
        // request.
        needsReload = false;
        runPendingRefresh();
        fetchContractInfo();
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Each MarketData whose scrip code equals the quantity of scrip, or of secondScrip when
     * present, is sent alone in a one-item list to the parent's updateQuotes, so two matches mean
     * two calls. The parent is matched by simple class name, not instanceof, so a subclass with
     * another name gets nothing. Exceptions, such as one from a null scrip, are logged and stop
     * the loop.
     */
    private void forwardToDetailQuote(List<MarketData> data) {
        try {

            int listSize = data.size();

            for (int index = 0; index < listSize; index++) {
                MarketData marketData = data.get(index);

                if (marketData.getScripCode() == scrip.getQuantity() || (secondScrip != null && marketData.getScripCode() == secondScrip.getQuantity())) {
                    ArrayList<MarketData> list = new ArrayList<>();
                    list.add(marketData);

                    if (getParentFragment() != null && (getParentFragment().getClass().getSimpleName().equals(DetailQuoteFragment.class.getSimpleName()))) {
                        ((DetailQuoteFragment) getParentFragment()).updateQuotes(list);
                    }
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onParcelableArrayResult(Parcelable[] parcelables) {
        try {

            // An empty array throws before scrip is assigned, so scrip keeps its old value; an
            // array of three or more entries sets secondScrip to null.
            scrip = (IScrip) parcelables[0];
            secondScrip = (parcelables.length == 2) ? (IScrip) parcelables[1] : null;

            needsReload = false;
            runPendingRefresh();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onBooleanResult(boolean isMarketOpen) {
        try {
            if (getUserVisibleHint()) {
                needsReload = false;
                runPendingRefresh();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    @Override
    public void onContractInfoReceived(TradeRecord record) {
        dismissProgressDialog();
        stopRefreshing();

        contractDetailText.setText(record.name);
        dlyPriceRangeText.setText(record.formatRange());
        marketLotText.setText(String.valueOf(record.lotSize) + " " + record.isin);
        priceTickText.setText(String.valueOf(record.count));
        priceQuoteText.setText(((DerivativesScripInfo) scrip).getTradeSymbol(getActivity()) + " " + ((DerivativesScripInfo) scrip).getSeriesName(getActivity()));
        tenderPeriodText.setText(record.remark);
        startDateText.setText(record.status);
        endDateText.setText(record.reference);
        // -1 means no maximum order size
        maxOrderSizeText.setText(record.timestamp == -1 ? "-" : String.valueOf(record.timestamp));
    }

    /**
     * The arguments must hold ISCRIP_OBJECT_ARRAY with at least one IScrip; a missing bundle or an
     * empty array throws here, outside any try.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());

        rootView = inflater.inflate(R.layout.layout_contract_info, container, false);

        contractDetailText = rootView.findViewById(R.id.txtContractDetail);
        dlyPriceRangeText = rootView.findViewById(R.id.txtDlyPriceRange);
        marketLotText = rootView.findViewById(R.id.txtMarketLot);
        priceTickText = rootView.findViewById(R.id.txtPriceTick);
        priceQuoteText = rootView.findViewById(R.id.txtPriceQuote);
        tenderPeriodText = rootView.findViewById(R.id.txtTenderPeriod);
        startDateText = rootView.findViewById(R.id.txtStartDate);
        endDateText = rootView.findViewById(R.id.txtEndDate);
        maxOrderSizeText = rootView.findViewById(R.id.txtMaxOrderSize);

        refreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                reloadContract();
            }
        });


        // new Handler() binds to the looper of the thread running onCreateView, the main thread.
        handler = new Handler();
        createProgressDialog();

        //Contract Info does not have it's own ScripInfo,
        // we will fetch scripInfo from getArgument
        Bundle bundle = getArguments();
        Parcelable[] parcelableArray = bundle.getParcelableArray("ISCRIP_OBJECT_ARRAY");
        scrip = (IScrip) parcelableArray[0];
        secondScrip = (parcelableArray.length == 2) ? (IScrip) parcelableArray[1] : null;

        // Replays the current visibility now that rootView is set: a fragment already visible
        // fetches at once, since setUserVisibleHint skipped the fetch while rootView was null.
        setUserVisibleHint(getUserVisibleHint());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog left by an unfinished request so it does not outlive the view.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared static AppConfig.currentScreen on every resume.
        AppConfig.currentScreen = "detail quote";
        if (getUserVisibleHint()) {
            runPendingRefresh();
        }
    }

    @Override
    public void onListFetched(List<MarketData> data) {
        // The spinner stops for every result, but only a non-empty list clears needsReload and is
        // passed on.
        stopRefreshing();

        if (data != null && data.size() > 0) {
            needsReload = false;
            forwardToDetailQuote(data);
        }
    }

    @Override
    public void onQuoteDataReceived(Context context, ArrayList<HoldingValue> holdingList, ArrayList<HoldingValueAlt> holdingListAlt, long totalInvestmentValue, long totalCurrentValue, long totalGainLoss) {

    }

    @Override
    public void onOrdersReceived(ArrayList<MarketData> orderList) {

    }

    @Override
    public void onStringResponse(String response) {

    }

    @Override
    public void onFetchFailed() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The fetch comes before runPendingRefresh and an exception from either is logged; hiding
        // the fragment only removes queued refreshTask posts.
        if (isVisibleToUser) {
            if (rootView != null) {
                try {
                    fetchContractInfo();
                    runPendingRefresh();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } else {
            cancelPendingRefresh();
        }
    }

    @Override
    public void onError2(String errorMessage) {
        // The dialog and spinner are cleared before the attached check so they stop even when the
        // fragment has left its activity.
        dismissProgressDialog();
        stopRefreshing();
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // errorMessage must not be null, as equals is called on it; session_expired and
        // aes_expired both show the session-expired dialog and other messages show nothing.
        if (errorMessage.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (errorMessage.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        }
    }
}
