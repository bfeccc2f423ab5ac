/*
 * Shows the transactions behind one holding of a live portfolio. The holding's symbol, name,
 * quantity and current price arrive as fragment arguments and fill a header, and the transaction
 * list is fetched over the network and bound to a list view. onCreateView reads the arguments and
 * wires the views. onResume, when the fragment is visible, calls fetchScripDetails, which sends
 * the symbol and customer id through PortfolioAsync. The response listener parses the JSON array
 * into EditableTransaction objects, stores them in the transactions field and hands them to a new
 * LiveTransactionsAdapter, while swipe-to-refresh repeats the same fetch.
 */
package app.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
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
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.service.AppHelper2;
import app.dialog.TradeDialogs;
import app.fenrovel.PortfolioFragment;
import model.EditableTransaction;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;

public class LiveTransactionsFragment extends Fragment {

    private AppCompatActivity activity;
    private ListView listView;
    /**
     * Cleared by the first showProgress call, so the full-screen progress overlay is shown for the
     * first fetch only; later fetches from a swipe or a resume reload without it.
     */
    private boolean firstLoad = true;
    private LinearLayout headerLayout, detailsLayout;
    private FrameLayout progressLayout;
    /**
     * Header values copied from the arguments. They stay empty strings when an argument is
     * missing, and a blank scripSymbol stops fetchScripDetails from sending any request.
     */
    private String scripSymbol = "", scripName = "", scripCmp = "";
    private int scripQty = 0;
    /**
     * Replaced with a fresh list on each successful parse and stays null until the first one.
     */
    private ArrayList<EditableTransaction> transactions;
    private SwipeRefreshLayout refreshLayout;
    public LiveTransactionsFragment() {
    }

    /**
     * Does nothing without a network connection, so the overlay and details area keep their
     * current state. Otherwise it shows the overlay on the first call and sends the request if
     * there is a symbol. The details area is revealed when a response or error comes back, or
     * right away when the symbol is blank.
     */
    private void fetchScripDetails() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                showProgress();
                if (!scripSymbol.trim().equalsIgnoreCase("")) {
                    // A null customer id, or the placeholder "N/A" in any letter case, is sent as
                    // an empty string instead.
                    String customerId = (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) ? UserSession.getInstance().customerId : "";

                    PortfolioAsync portfolioAsync = new PortfolioAsync(1000, activity);
                    portfolioAsync.setScripSymbolParams(scripSymbol, customerId);
                        // Only onDataReceived and onError do any work; chunked MarketData records
                        // are ignored by this screen.
                        portfolioAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                            @Override
                            public void onDataReceived(String response) {
                                try {
                                    // The details area is revealed before parsing. If parsing
                                    // fails, the overlay is still gone, the exception is only
                                    // logged and reported, and the list keeps its previous adapter
                                    // because showTransactions is never reached.
                                    hideProgress();
                                    Gson gson = new Gson();
                                    // The whole body must be a JSON array; any other JSON value
                                    // makes getAsJsonArray throw into the catch below. Every
                                    // element is kept, so an empty array shows the column header
                                    // with no rows.
                                    JsonArray jsonArray = new JsonParser().parse(response.trim()).getAsJsonArray();
                                    transactions = new ArrayList<>();
                                    for (JsonElement element : jsonArray) {
                                        EditableTransaction transaction = gson.fromJson(element, EditableTransaction.class);
                                        transactions.add(transaction);
                                    }
                                    showTransactions();

                                } catch (Exception e) {
                                    ExceptionLogger.logException(e);
                                    ErrorReporter errorReporter = new ErrorReporter(activity);
                                    errorReporter.logException("Error", "callGetScripWiseDetailAsync", e, "LiveTransactionsFragment");
                                }
                            }

                            @Override
                            public void onError(boolean isSessionExpired, int errorCode) {
                                // Returns early when onAttach has stored no activity, since each
                                // branch below needs one to show a dialog or toast.
                                if (activity == null) return;
                                hideProgress();
                                // An expired session and an invalid 2FA AES key both lead to the
                                // session-expired dialog. The three portfolio-related codes show
                                // their stored description as a short toast, and any other code
                                // only hides the progress.
                                if (isSessionExpired) {
                                    TradeDialogs dialogHelper = new TradeDialogs(activity);
                                    dialogHelper.showSessionExpired(activity);
                                } else if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                    TradeDialogs dialogHelper = new TradeDialogs(getActivity());
                                    dialogHelper.showSessionExpired(getActivity());
                                } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                    AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                    AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                                } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                    AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                                }
                            }

                            @Override
                            public void onRecordsReceived(List<MarketData> chunkList) {
                            }
                        });
                    // The request goes to the live portfolio service's scrip-wise equity details
                    // endpoint.
                    portfolioAsync.fetch("https://mobile.broker.example/mobileservice/service/portfolio/live/getEquityDetailsScripwise");
                } else {
                    // With no symbol there is nothing to fetch, so the overlay shown above is
                    // hidden again and the empty details area revealed.
                    hideProgress();
                }
            } catch (Exception e) {
                // Any exception while building or starting the request is logged and reported
                // under this fragment's name. The progress is hidden so the screen is not left on
                // the overlay.
                ExceptionLogger.logException(e);
                hideProgress();
                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("Error", "callGetScripWiseDetailAsync", e, "LiveTransactionsFragment");
            }
        }
    }
    /**
     * Keeps the empty-string defaults for any missing string argument and 0 for a missing
     * quantity. Must run before initializeViews, which writes these fields into the header.
     */
    private void readScripArguments() {
        Bundle args = getArguments();
        if (args.getString("SCRIP_SYMBOL") != null) {
            scripSymbol = args.getString("SCRIP_SYMBOL");
        }
        if (args.getString("SCRIP_NAME") != null) {
            scripName = args.getString("SCRIP_NAME");
        }
        if (args.getString("SCRIP_CMP") != null) {
            scripCmp = args.getString("SCRIP_CMP");
        }
        scripQty = args.getInt("SCRIP_QTY", 0);
    }

    private void initializeViews(View view) {
        progressLayout = view.findViewById(R.id.progressBarLayout);
        detailsLayout = view.findViewById(R.id.layoutTxDetails);
          refreshLayout = view.findViewById(R.id.refreshLayout);

        // Everything below the header starts hidden. hideProgress reveals the details area, and
        // showTransactions reveals the column header once data has arrived.
        progressLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.GONE);

        TextView txtScripName = view.findViewById(R.id.textScripName);
        TextView txtCompanyName = view.findViewById(R.id.textCompanyName);
        TextView txtQuantity = view.findViewById(R.id.textQuantity);
        TextView txtCmp = view.findViewById(R.id.textCmp);

        listView = view.findViewById(R.id.detailsListView);
        headerLayout = view.findViewById(R.id.listHeaderLayout);
        headerLayout.setVisibility(View.GONE);
        txtScripName.setText(scripSymbol);
        txtCompanyName.setText(scripName);
        txtQuantity.setText(String.valueOf(scripQty));
        txtCmp.setText(scripCmp);

        // A swipe runs the same fetch as onResume and clears the swipe indicator as soon as
        // fetchScripDetails returns, without waiting for a response. The overlay stays hidden
        // because firstLoad is already false by then.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchScripDetails();
                refreshLayout.setRefreshing(false);
            }
        });

        listView.setOnScrollListener(new ListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The scroll state is passed to ViewUtils2.updateSwipeRefresh, together with the
                // refresh layout, only once the list has a first child row. Errors there are
                // logged and reported, not rethrown.
                if (view.getChildAt(0) != null) {
                    try {
                        ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter errorReporter = new ErrorReporter(activity);
                        errorReporter.logException("initializeViews", "Error", e, "LiveTransactionsFragment");

                    }
                }
            }

        });
    }

    private void showProgress() {
        if (firstLoad) {
            progressLayout.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
    }

    /**
     * Called on success, on error and for a blank symbol, so the details area becomes visible in
     * every outcome of a fetch that passed the network check.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter over the current list each time instead of updating the old one, so a
     * refresh rebinds every row.
     */
    private void showTransactions() {
        headerLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(new LiveTransactionsAdapter(activity, transactions));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // The context must be an AppCompatActivity; it is kept for the network callbacks, the
            // adapter's colour lookups and the dialogs.
            activity = (AppCompatActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_transactions, container, false);
        getActivity().setTitle("Transactions");
        ((BaseActivity) getActivity()).pageProperties.put(PortfolioFragment.class.getName(), "Transactions");
        // The arguments are read first because initializeViews copies these fields into the header
        // text views.
        readScripArguments();
        initializeViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Before the view is torn down, the host is asked to resume its visible fragments; the
        // cast requires the host to be a MainActivity.
        MainActivity mainAct = (MainActivity)getActivity();
        mainAct.resumeVisibleFragments();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, but only while the fragment reports itself visible to
        // the user.
        if (this.getUserVisibleHint()) {
            fetchScripDetails();
        }
    }

    /**
     * Binds one row per transaction. Inflated rows are reused through the LiveViewHolder stored as
     * each row's tag.
     */
    private class LiveTransactionsAdapter extends BaseAdapter {

        private ArrayList<EditableTransaction> transactions;
        private LayoutInflater inflater;

        public LiveTransactionsAdapter(Context context, ArrayList<EditableTransaction> transactions) {
            this.transactions = transactions;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public EditableTransaction getItem(int position) {
            return transactions.get(position);
        }

        @Override
        public int getCount() {
            return transactions.size();
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so an id is not tied to a particular transaction across
            // refreshes.
            return position;
        }

        class LiveViewHolder {
            TextView dateText;
            TextView exchText;
            TextView typeText;
            TextView qtyText;
            TextView priceText;
            TextView totalText;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveViewHolder holder;
            // A row is inflated and its six text views are looked up only when no recycled view is
            // offered. A recycled row brings its holder back from the tag and skips the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scripwise_detail_list_item, parent, false);
                holder = new LiveViewHolder();
                holder.dateText = convertView.findViewById(R.id.textDate);
                holder.exchText = convertView.findViewById(R.id.textExch);
                holder.typeText = convertView.findViewById(R.id.textType);
                holder.qtyText = convertView.findViewById(R.id.textQty);
                holder.priceText = convertView.findViewById(R.id.textPrice);
                holder.totalText = convertView.findViewById(R.id.textTotal);
                convertView.setTag(holder);

            } else {
                holder = (LiveViewHolder) convertView.getTag();
            }
            if (transactions.size() > 0) {
                // Alternating row colours, depending on the current theme
                if (ThemeManager.currentTheme ==0) {
                    // Theme 0 alternates offWhite2 for even positions and white for odd ones, e.g.
                    // row 0 offWhite2, row 1 white, row 2 offWhite2. Any other theme alternates
                    // black and black3 the same way. The colour is set on every bind because a
                    // recycled row still carries the colour of its previous position.
                    if(position  % 2 ==0){
                        convertView.setBackgroundColor(ContextCompat.getColor(activity,R.color.offWhite2));
                    }else{
                        convertView.setBackgroundColor(ContextCompat.getColor(activity,R.color.whiteColor));
                    }
                }
                else{
                    if(position  % 2 ==0){
                        convertView.setBackgroundColor(ContextCompat.getColor(activity,com.cynolin.uao.R.color.black));
                    }else{
                        convertView.setBackgroundColor(ContextCompat.getColor(activity,R.color.black3));
                    }
                }
                EditableTransaction transaction = transactions.get(position);
                holder.dateText.setText(transaction.getTransactionDate());
                holder.exchText.setText(transaction.getExchange());
                holder.typeText.setText(transaction.getTransactionType());
                // The balance quantity is truncated to an int before formatting, so 10.7 shows as
                // 10, while the total keeps its fraction as a float. The boolean and the 2 are
                // passed straight to AppHelper2.formatNumber.
                holder.qtyText.setText(AppHelper2.getInstance().formatNumber(transaction.getBalanceQty().intValue(),false, 2));
                // The price goes through its string form and Float.parseFloat before being
                // formatted to two places, so text that is not a number throws here.
                holder.priceText.setText(ViewUtils2.formatFloat(Float.parseFloat(transaction.getTransactionPrice().toString()),2));
                holder.totalText.setText(AppHelper2.getInstance().formatNumber(transaction.getTotal().floatValue(),true, 2));
            }
            return convertView;
        }
    }
}
