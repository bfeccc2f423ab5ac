/*
 * Lists the editable transactions behind one holding and lets the user change a transaction's
 * price. The holding's symbol, name, quantity and current price arrive as fragment arguments and
 * fill a header. onResume and swipe-to-refresh call fetchScripDetails, which requests the
 * holding's transactions through PortfolioAsync, keeps only those flagged as editable and binds
 * them to an OfflineTransactionsAdapter. Tapping a row opens the edit-price dialog; a successful
 * update triggers fetchScripDetails again so the list shows the new price. The progress overlay
 * appears only on the first fetch, tracked by firstLoad.
 */
package app.portfolio;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineTransactionsFragment extends Fragment {

    private AppCompatActivity activity;
    private ListView listView;
    /**
     * Cleared by the first showProgress call, so only the first fetch shows the overlay. Reloads
     * after a swipe, a resume or a price edit run without it.
     */
    private boolean firstLoad = true;
    private LinearLayout headerLayout, detailsLayout;
    private FrameLayout progressLayout;
    /**
     * Header values copied from the arguments; they stay empty strings when missing, and a blank
     * scripSymbol blocks the request.
     */
    private String scripSymbol = "", scripName = "", scripCmp = "";
    private int scripQty = 0;
    /**
     * Rebuilt from scratch on each successful parse, holding only editable transactions, and null
     * before the first one.
     */
    private ArrayList<EditableTransaction> transactions;
    private SwipeRefreshLayout refreshLayout;
    public OfflineTransactionsFragment() {
    }

    /**
     * Returns without any change when there is no network. Otherwise it shows the overlay on the
     * first call and sends the request when a symbol is set. The details area is revealed on
     * response, on error, or at once for a blank symbol.
     */
    private void fetchScripDetails() {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                showProgress();
                if (!scripSymbol.trim().equalsIgnoreCase("")) {
                    // A null customer id, or "N/A" in any letter case, is sent as an empty string.
                    String customerId = (UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) ? UserSession.getInstance().customerId : "";

                    PortfolioAsync portfolioAsync = new PortfolioAsync(1000, activity);
                    portfolioAsync.setScripSymbolParams(scripSymbol, customerId);
                    // Only onDataReceived and onError act; chunked MarketData records are ignored
                    // here.
                    portfolioAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                        @Override
                        public void onDataReceived(String response) {
                            try {
                                // The overlay is hidden before parsing. A body that is not a JSON
                                // array, or an element that cannot be mapped, ends in the catch
                                // below, and the previous adapter stays on the list.
                                hideProgress();
                                Gson gson = new Gson();
                                JsonArray jsonArray = new JsonParser().parse(response.trim()).getAsJsonArray();
                                transactions = new ArrayList<>();
                                for (JsonElement element : jsonArray) {
                                    // Each element is mapped onto EditableTransaction. The filter
                                    // below can leave the list empty even when the response has
                                    // entries, in which case only the column header shows.
                                    EditableTransaction transaction = gson.fromJson(element, EditableTransaction.class);
                                    // Only editable transactions are listed
                                    if (transaction.getCanEdit()) {
                                        transactions.add(transaction);
                                    }
                                }
                                showTransactions();

                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                ErrorReporter errorReporter = new ErrorReporter(activity);
                                errorReporter.logException("Error", "callGetScripWiseDetailAsync", e, "OfflineTransactionsFragment");
                            }
                        }

                        @Override
                        public void onError(boolean isSessionExpired, int errorCode) {
                            // Returns early when onAttach has stored no activity, because each
                            // branch needs one for a dialog or toast.
                            if (activity == null) return;
                            hideProgress();
                            // An expired session and an invalid 2FA AES key both show the
                            // session-expired dialog. The three portfolio codes show their stored
                            // description as a short toast, and any other code only hides the
                            // progress.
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
                    // Uses the same live scrip-wise endpoint as the live screen; the editable
                    // subset is chosen on this side by the canEdit flag.
                    portfolioAsync.fetch("https://mobile.broker.example/mobileservice/service/portfolio/live/getEquityDetailsScripwise");
                } else {
                    // With no symbol, the overlay shown above is hidden again and the empty
                    // details area is revealed.
                    hideProgress();
                }
            } catch (Exception e) {
                // Failures while building or starting the request are logged, the progress is
                // hidden, and the error is reported under this fragment's name.
                ExceptionLogger.logException(e);
                hideProgress();
                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("Error", "callGetScripWiseDetailAsync", e, "OfflineTransactionsFragment");
            }
        }
    }
    /**
     * Keeps the empty-string defaults for missing strings and 0 for a missing quantity. Must run
     * before initializeViews, which copies these fields into the header.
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

        // The overlay, details area and column header all start hidden until a fetch reveals them.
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
        // A swipe reruns the fetch and clears the swipe indicator as soon as fetchScripDetails
        // returns. The overlay stays hidden since firstLoad is already false.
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
                // Only once the list has a first child row are the list and refresh layout passed
                // to ViewUtils2.updateSwipeRefresh. Exceptions there are logged and reported, not
                // rethrown.
                if (view.getChildAt(0) != null) {
                    try {
                        ViewUtils2.updateSwipeRefresh(view, refreshLayout);
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                        ErrorReporter errorReporter = new ErrorReporter(activity);
                        errorReporter.logException("initializeViews", "Error", e, "OfflineTransactionsFragment");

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
     * Reached on success, error and blank symbol alike, so the details area becomes visible after
     * any fetch that passed the network check.
     */
    private void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is created over the current list on each call, so every reload, including the
     * one after a price edit, rebinds all rows.
     */
    private void showTransactions() {
        headerLayout.setVisibility(View.VISIBLE);
        listView.setAdapter(new OfflineTransactionsAdapter(activity, transactions));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // The context must be an AppCompatActivity; it is kept for callbacks, row colours,
            // dialogs and toasts.
            activity = (AppCompatActivity)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current theme is applied to the host activity before inflating, so the layout picks
        // up the theme chosen in ThemeManager.
        ThemeManager.applyTheme(getActivity());
        View view = inflater.inflate(R.layout.activity_transactions, container, false);
        getActivity().setTitle("Transactions");
        ((BaseActivity) getActivity()).pageProperties.put(PortfolioFragment.class.getName(), "Transactions");
        // Arguments are read before the views are set up because the header texts come from these
        // fields.
        readScripArguments();
        initializeViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The host, which must be a MainActivity, resumes its visible fragments before this view
        // is destroyed.
        MainActivity mainAct = (MainActivity)getActivity();
        mainAct.resumeVisibleFragments();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume while the fragment reports itself visible to the user.
        if (this.getUserVisibleHint()) {
            fetchScripDetails();
        }
    }

    /**
     * Binds one row per editable transaction and makes each row open the price editor; rows are
     * reused through the OfflineViewHolder stored as the tag.
     */
    private class OfflineTransactionsAdapter extends BaseAdapter {

        private ArrayList<EditableTransaction> transactions;
        private LayoutInflater inflater;

        public OfflineTransactionsAdapter(Context context, ArrayList<EditableTransaction> transactions) {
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
            // Ids are plain positions and do not follow a transaction across reloads.
            return position;
        }

        class OfflineViewHolder {
            TextView dateText;
            TextView exchText;
            TextView typeText;
            TextView qtyText;
            TextView priceText;
            TextView totalText;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            OfflineViewHolder holder;

            // A new row is inflated and its text views are looked up only when no recycled view is
            // given. Otherwise the holder is read back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scripwise_detail_list_item, parent, false);
                holder = new OfflineViewHolder();
                holder.dateText = convertView.findViewById(R.id.textDate);
                holder.exchText = convertView.findViewById(R.id.textExch);
                holder.typeText = convertView.findViewById(R.id.textType);
                holder.qtyText = convertView.findViewById(R.id.textQty);
                holder.priceText = convertView.findViewById(R.id.textPrice);
                holder.totalText = convertView.findViewById(R.id.textTotal);
                convertView.setTag(holder);
            } else {
                holder = (OfflineViewHolder) convertView.getTag();
            }


            if (transactions.size() > 0) {
                // Alternating row colours, depending on the current theme
                if (ThemeManager.currentTheme ==0) {
                    // Theme 0 gives even positions offWhite2 and odd ones white, e.g. rows 0, 1, 2
                    // become offWhite2, white, offWhite2. Other themes alternate black and black3.
                    // The colour is reset on every bind because recycled rows keep their old one.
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
                final EditableTransaction transaction = transactions.get(position);
                holder.dateText.setText(transaction.getTransactionDate());
                holder.exchText.setText(transaction.getExchange());
                holder.typeText.setText(transaction.getTransactionType());
                // The balance quantity is truncated by intValue, so 10.7 shows as 10; the total
                // keeps its fraction as a float.
                holder.qtyText.setText(AppHelper2.getInstance().formatNumber(transaction.getBalanceQty().intValue(),false, 2));
                holder.totalText.setText(AppHelper2.getInstance().formatNumber(transaction.getTotal().floatValue(),true, 2));
                // Formatted once and captured by the click listener, so the edit dialog opens with
                // the same two-decimal text the row shows.
                final String price = ViewUtils2.formatFloat(transaction.getTransactionPrice(), 2);
                holder.priceText.setText(price);

                // Each bind replaces the row's click listener, so a recycled row always edits the
                // transaction now at its position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final TradeDialogs dialogHelper = new TradeDialogs(activity);
                        // The dialog receives the displayed price and the transaction's serial
                        // number as text. The update listener is attached right after showing it.
                        dialogHelper.showEditPriceDialog(price, transaction.getSerialNo().toString());
                        dialogHelper.setPriceUpdateListener(new TradeDialogs.PriceUpdateListener() {
                            @Override
                            public void onPriceUpdated(String response) {
                                try {
                                    // A reply counts only when it is non-empty, passes
                                    // AppHelper2.isValidResponse and is not an empty JSON array.
                                    // Then only the first object's Status is read: "success" in
                                    // any letter case reloads the list, and every other outcome
                                    // shows the same failure toast.
                                    if (!TextUtils.isEmpty(response) && AppHelper2.getInstance().isValidResponse(response) && !response.equals("[]")) {
                                        JSONArray array = new JSONArray(response);
                                        JSONObject object = array.getJSONObject(0);
                                        if (object.getString("Status").equalsIgnoreCase("success")) {
                                            fetchScripDetails();
                                        } else {
                                            AppHelper2.getInstance().showToast(activity, "Failed to update the price.", Toast.LENGTH_SHORT);
                                        }
                                    } else {
                                        AppHelper2.getInstance().showToast(activity, "Failed to update the price.", Toast.LENGTH_SHORT);
                                    }
                                } catch (JSONException e) {
                                    ExceptionLogger.logException(e);
                                }
                            }
                        });
                    }
                });
            }
            return convertView;
        }
    }
}
