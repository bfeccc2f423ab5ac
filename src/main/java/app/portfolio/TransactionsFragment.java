/*
 * Shows the transactions recorded for one scrip within one portfolio. readArguments fills the
 * header fields, and initializeViews hides the content until the first load. loadScripDetails
 * fetches the list as a JSON array and recomputes the net quantity. It then rebinds the list
 * through populateList. Loads happen on resume when visible, on pull-to-refresh and after a stock
 * is added from the sell button. Tapping a row offers deletion; deleteTransaction removes it from
 * the local list on success and reloads from the server.
 */
package app.portfolio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import app.service.AppHelper2;
import app.dialog.TradeDialogs;
import quote2.MarketData;
import model.Transaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionsFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach from the context; every dialog, request and adapter here uses it.
     */
    private AppCompatActivity activity;
    private FrameLayout progressLayout;
    private LinearLayout detailsLayout;
    private SwipeRefreshLayout refreshLayout;

    private ImageView sellButton;
    private TextView quantityText;
    private ListView detailsListView;
    private LinearLayout listHeaderLayout;

    /**
     * Empty defaults are kept for any argument that is absent. An empty scripSymbol makes
     * loadScripDetails skip the request and show the no-network alert instead.
     */
    private String portfolioId = "";
    private String scripSymbol = "";
    private String scripName = "";
    private String scripCmp = "";
    /**
     * Shown in the header until the first successful load replaces it with the computed net
     * quantity.
     */
    private int scripQty = 0;

    /**
     * Created fresh by showLoadingDialog. dismissProgressDialog assumes showLoadingDialog has
     * already run.
     */
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful load and replaced with a new list on each load.
     * deleteTransaction removes entries from it in place.
     */
    private ArrayList<Transaction> transactions;

    /**
     * Makes the progress overlay appear only for the first load. Later reloads keep the current
     * list on screen.
     */
    private boolean firstLoad = true;

    public TransactionsFragment() {
        // Required empty public constructor
    }

    /**
     * First call shows the overlay and clears the flag. Any later call, such as from
     * pull-to-refresh, leaves the overlay hidden.
     */
    private void showProgress() {
        if (firstLoad) {
            progressLayout.setVisibility(FrameLayout.VISIBLE);
            firstLoad = false;
        }
    }

    /**
     * Called on success, on error and on exceptions, so the overlay never stays up after a load
     * attempt ends.
     */
    private void showDetails() {
        progressLayout.setVisibility(FrameLayout.GONE);
        detailsLayout.setVisibility(LinearLayout.VISIBLE);
    }

    /**
     * The sell button and list header only become visible once data has loaded. A new adapter is
     * bound to the current transactions list on each load.
     */
    private void populateList() {
        sellButton.setVisibility(View.VISIBLE);
        listHeaderLayout.setVisibility(LinearLayout.VISIBLE);
        ScripDetailAdapter sdAdapter = new ScripDetailAdapter(activity, transactions);
        detailsListView.setAdapter(sdAdapter);

        detailsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p, View v, final int position, long id) {
                final String txId = ((Transaction) p.getItemAtPosition(position)).id;
                // Only onDelete acts. The create and rename callbacks are left empty because this
                // dialog only deletes.
                TradeDialogs td = new TradeDialogs(activity);
                td.showDeleteTransactionDialog(activity);
                td.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                    @Override
                    public void onDelete() {
                        // A reload may have replaced the list while the dialog was open, so the
                        // id taken at tap time is used.
                        deleteTransaction(txId);
                    }

                    @Override
                    public void onCreate(int s, String n) {

                    }

                    @Override
                    public void onRename(String n) {

                    }
                });
            }
        });
    }

    /**
     * Keeps the list reference it is given. Rows reflect that list until populateList binds a new
     * adapter.
     */
    private class ScripDetailAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<Transaction> transactions;

        public ScripDetailAdapter(Context context, ArrayList<Transaction> transactions) {
            this.transactions = transactions;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return transactions.size();
        }

        @Override
        public Transaction getItem(int position) {
            return transactions.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // A recycled row reuses its stored ViewHolder, so the findViewById lookups only happen
            // when a row is first inflated.
            ViewHolder viewHolder;
            if (v == null) {
                v = inflater.inflate(R.layout.scripwise_detail_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.dateText = (TextView) v.findViewById(R.id.textDate);
                viewHolder.exchText = (TextView) v.findViewById(R.id.textExch);
                viewHolder.typeText = (TextView) v.findViewById(R.id.textType);
                viewHolder.qtyText = (TextView) v.findViewById(R.id.textQty);
                viewHolder.priceText = (TextView) v.findViewById(R.id.textPrice);
                viewHolder.totalText = (TextView) v.findViewById(R.id.textTotal);
                v.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) v.getTag();
            }
            try {
                if (transactions.size() > 0) {
                    // Row colors alternate by position. In theme 0, even rows (0, 2, 4) use
                    // offWhite2 and odd rows use white; any other theme uses black and black3.
                    if (ThemeManager.currentTheme == 0) {
                        if (position % 2 == 0)
                            v.setBackgroundColor(ContextCompat.getColor(activity, R.color.offWhite2));
                        else
                            v.setBackgroundColor(ContextCompat.getColor(activity, R.color.whiteColor));
                    } else {
                        if (position % 2 == 0)
                            v.setBackgroundColor(ContextCompat.getColor(activity, com.cynolin.uao.R.color.black));
                        else
                            v.setBackgroundColor(ContextCompat.getColor(activity, R.color.black3));
                    }
                    Transaction transaction = transactions.get(position);
                    viewHolder.dateText.setText(transaction.getTransactionDate());
                    viewHolder.exchText.setText(transaction.getExchange());
                    viewHolder.typeText.setText(transaction.getTransactionType());
                    // The price is parsed from its toString form into a float and shown with 2
                    // decimals. Any failure while binding is caught and logged, so one bad row
                    // does not abort the list.
                    viewHolder.qtyText.setText(AppHelper2.getInstance().formatNumber(transaction.getBalanceQty().intValue(), false, 2));
                    viewHolder.priceText.setText(ViewUtils2.formatFloat(Float.parseFloat(transaction.getTransactionPrice().toString()), 2));
                    viewHolder.totalText.setText(AppHelper2.getInstance().formatNumber(transaction.getTotal().floatValue(), true, 2));
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }
            return v;
        }

        class ViewHolder {
            TextView dateText;
            TextView exchText;
            TextView typeText;
            TextView qtyText;
            TextView priceText;
            TextView totalText;
        }
    }

    /**
     * Only the delete path shows this dialog, so only its callbacks dismiss it.
     */
    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    /**
     * Request type 50 carries the transaction id, portfolio id and symbol. Offline, the no-network
     * alert is shown and nothing is sent. The loading dialog is not cancelable, so it stays until
     * a callback or an exception dismisses it.
     */
    private void deleteTransaction(final String txId) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                showLoadingDialog();
                PortfolioAsync deleteTxAsync = new PortfolioAsync(50, activity);
                deleteTxAsync.setTransactionScripParams(txId, portfolioId, scripSymbol);
                deleteTxAsync.setResponseListener(new PortfolioAsync.ResponseListener() {

                    @Override
                    public void onRecordsReceived(List<MarketData> list) {
                    }

                    @Override
                    public void onDataReceived(String response) {
                        // Callbacks can arrive after the fragment is detached. The guard skips all
                        // UI work in that case.
                        if (activity != null && isAdded()) {
                            try {
                                dismissProgressDialog();
                                // A response counts only if it is non-empty, passes
                                // isValidResponse and starts with '['. Otherwise the listener's
                                // own onError is called with a non-session error, which shows the
                                // generic toast.
                                if (response.isEmpty() || !AppHelper2.getInstance().isValidResponse(response) || response.trim().charAt(0) != '[') {
                                    onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
                                    return;
                                }

                                JSONArray jsonArray = new JSONArray(response);
                                JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());
                                String status = jsonObject.getString("m_status");
                                // Only m_status "0" in the first array element counts as success.
                                // Any other status ends here with the dialog already dismissed and
                                // nothing shown.
                                if (status.equalsIgnoreCase("0")) {
                                    // Ids are compared after trimming and ignoring case. The loop
                                    // breaks right after the removal, because continuing a
                                    // for-each over a list just modified throws
                                    // ConcurrentModificationException.
                                    for (Transaction t : transactions) {
                                        if (t.id.trim().equalsIgnoreCase(txId.trim())) {
                                            transactions.remove(t);
                                            break;
                                        }
                                    }
                                    // Reloads from the server after a local removal, so the list
                                    // and net quantity end up matching the server.
                                    loadScripDetails();
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
                                ErrorReporter er = new ErrorReporter(activity);
                                er.logException("Error", "callDeleteFolioScripTransaction", e, "CustomTransactionsFragment");
                            }
                        }
                    }

                    @Override
                    public void onError(boolean sessionExpired, int errorCode) {
                        if (activity != null && isAdded()) {
                            dismissProgressDialog();
                            if (sessionExpired) {
                                TradeDialogs td = new TradeDialogs(getActivity());
                                td.showSessionExpired(getActivity());
                            } else {
                                if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                    TradeDialogs td = new TradeDialogs(getActivity());
                                    td.showSessionExpired(getActivity());
                                } else {
                                    AppHelper2.getInstance().showToast(activity, getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }

                });
                // Starts the request; the callbacks above run later.
                deleteTxAsync.fetch("https://portfolio.example/service/portfolio/live/delEquityTransaction");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                // Failures while building or starting the request close the loading dialog and are
                // reported under the delete operation's name.
                dismissProgressDialog();
                ErrorReporter er = new ErrorReporter(activity);
                er.logException("Error", "callDeleteFolioScripTransaction", e, "CustomTransactionsFragment");
            }
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }

    /**
     * Offline, this method does nothing and shows no alert. Request type 49 carries the customer
     * id from UserSession, the portfolio id and the symbol.
     */
    private void loadScripDetails() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                showProgress();
                if (!scripSymbol.trim().equalsIgnoreCase("")) {
                    PortfolioAsync getScripDetail = new PortfolioAsync(49, activity);
                    getScripDetail.setScripParams(app.util.UserSession.getInstance().customerId, portfolioId, scripSymbol);
                    getScripDetail.setResponseListener(new PortfolioAsync.ResponseListener() {
                        @Override
                        public void onRecordsReceived(List<MarketData> list) {
                        }

                        @Override
                        public void onDataReceived(String response) {
                            try {
                                // showDetails runs before parsing, so the overlay is removed even
                                // when parsing fails. In that case the previous list stays bound.
                                showDetails();
                                Gson gson = new Gson();
                                JsonElement element = new JsonParser().parse(response.trim());
                                JsonArray jsonArray = element.getAsJsonArray();
                                // A fresh list is built each time and bound by populateList below.
                                transactions = new ArrayList<>();
                                int qty = 0;
                                for (JsonElement jsonElement : jsonArray) {
                                    Transaction transaction = gson.fromJson(jsonElement, Transaction.class);
                                    transactions.add(transaction);
                                    // The net quantity adds balance quantities of rows typed buy
                                    // (any case) and subtracts every other type. For example, buy
                                    // 10, sell 4 and buy 5 give 11.
                                    if (transaction.getTransactionType().equalsIgnoreCase("buy"))
                                        qty += transaction.getBalanceQty().intValue();
                                    else
                                        qty -= transaction.getBalanceQty().intValue();
                                }
                                quantityText.setText(String.valueOf(qty));
                                populateList();
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                ErrorReporter er = new ErrorReporter(activity);
                                er.logException("Error", "callGetScripWiseDetailAsync", e, "CustomTransactionsFragment");
                            }
                        }

                        @Override
                        public void onError(boolean sessionExpired, int errorCode) {
                            showDetails();
                            if (sessionExpired) {
                                TradeDialogs td = new TradeDialogs(getActivity());
                                td.showSessionExpired(getActivity());
                            } else {
                                if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                    TradeDialogs td = new TradeDialogs(getActivity());
                                    td.showSessionExpired(getActivity());
                                }
                            }
                        }
                    });
                    getScripDetail.fetch("https://portfolio.example/service/portfolio/custom/getVirtualEquityDetailsScripwise");
                } else {
                    TradeDialogs.showNoNetworkAlert(activity);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                showDetails();
                ErrorReporter er = new ErrorReporter(activity);
                er.logException("Error", "callGetScripWiseDetailAsync", e, "CustomTransactionsFragment");
            }
        }
    }


    /**
     * Builds a new non-cancelable, indeterminate dialog on every call and sizes its window to wrap
     * its content before showing it.
     */
    private void showLoadingDialog() {
        progressDialog = new ProgressDialog(activity, AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.deleing_progress_dialog));
        progressDialog.setIndeterminate(true);
        progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(activity, R.drawable.progressbar_background));
        progressDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }

    /**
     * Requires the fragment to have an arguments bundle; getArguments returning null would throw
     * here. Each string replaces its empty default only when present, and SCRIP_QTY falls back to
     * 0.
     */
    private void readArguments() {
        Bundle bdl = this.getArguments();

        if (bdl.getString("PORTFOLIO_ID") != null) {
            portfolioId = bdl.getString("PORTFOLIO_ID");
        }

        if (bdl.getString("SCRIP_SYMBOL") != null) {
            scripSymbol = bdl.getString("SCRIP_SYMBOL");
        }

        if (bdl.getString("SCRIP_NAME") != null) {
            scripName = bdl.getString("SCRIP_NAME");
        }

        if (bdl.getString("SCRIP_CMP") != null) {
            scripCmp = bdl.getString("SCRIP_CMP");
        }

        scripQty = bdl.getInt("SCRIP_QTY", 0);
    }

    /**
     * Content and overlay both start hidden, as do the sell button and list header. Nothing but
     * the header fields shows until a load calls showProgress and showDetails.
     */
    private void initializeViews(View v) {
        progressLayout = (FrameLayout) v.findViewById(R.id.progressBarLayout);
        detailsLayout = (LinearLayout) v.findViewById(R.id.layoutTxDetails);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.refreshLayout);

        progressLayout.setVisibility(FrameLayout.GONE);
        detailsLayout.setVisibility(LinearLayout.GONE);

        TextView scripSymbolText = (TextView) v.findViewById(R.id.textScripName);
        TextView scripNameText = (TextView) v.findViewById(R.id.textCompanyName);
        quantityText = (TextView) v.findViewById(R.id.textQuantity);
        TextView scripCmpText = (TextView) v.findViewById(R.id.textCmp);
        sellButton = (ImageView) v.findViewById(R.id.sellButton);
        sellButton.setVisibility(View.GONE);
        sellButton.setOnClickListener(this);
        detailsListView = (ListView) v.findViewById(R.id.detailsListView);
        listHeaderLayout = (LinearLayout) v.findViewById(R.id.listHeaderLayout);
        listHeaderLayout.setVisibility(LinearLayout.GONE);

        scripSymbolText.setText(scripSymbol);
        scripNameText.setText(scripName);
        quantityText.setText(String.valueOf(scripQty));
        scripCmpText.setText(scripCmp);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadScripDetails();
                refreshLayout.setRefreshing(false);
            }
        });

        detailsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skipped until the list has at least one row view.
                if (view.getChildAt(0) != null) {
                    try {
                        ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter er = new ErrorReporter(activity);
                        er.logException("initializeViews", "Error", e, "CustomTransactionsFragment");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sellButton) {
            final TradeDialogs td = new TradeDialogs(activity);
            td.showAddFolioStockDialog2(activity, scripSymbol, portfolioId, 1);
            td.setRefreshListener(new TradeDialogs.AddedListener() {
                @Override
                public void onAdded() {
                    loadScripDetails();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cast from the context passed in, so the host must be an AppCompatActivity.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ThemeManager.applyTheme(getActivity());
        View v = inflater.inflate(R.layout.activity_transactions, container, false);
        getActivity().setTitle("Transactions");
        ((BaseActivity) getActivity()).pageProperties.put(app.fenrovel.PortfolioFragment.class.getName(), "Transactions");
        // Arguments are read before initializeViews because the header texts come from the fields
        // it sets.
        readArguments();
        initializeViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        ((MainActivity) activity).resumeVisibleFragments();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The load runs only when the user-visible hint is true, so a hidden fragment does not
        // fetch on resume.
        if (getUserVisibleHint()) {
            loadScripDetails();
        }
    }
}
