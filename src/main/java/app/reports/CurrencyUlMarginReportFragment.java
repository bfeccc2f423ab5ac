/*
 * Fetches a margin report for the currency segment and shows its rows in a list, falling back to a
 * no-record message. loadReport builds an OrderRecord from the UserSession login and customer ids
 * and sends it with a ReportTask. The task answers through onList with rows or through onResult
 * with an error code. Both callbacks hide the progress and pull-to-refresh indicators before
 * touching the views, and skip view work once the fragment is no longer added. The inner adapter
 * reads the fragment's items field directly, so onList swaps that field and then attaches or
 * refreshes the adapter, while a pull-to-refresh validates the session before reloading.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.OrderRecord;
import app.model.OrderSummary2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import analytics.FirebaseTracker;
import app.feed2.ReportTask;
import app.listview.insertanim.InsertableBaseAdapter;

import java.util.ArrayList;

public class CurrencyUlMarginReportFragment extends Fragment implements ReportTask.ReportCallback<OrderSummary2> {

    private TextView noRecordText;
    private ListView listView;
    /**
     * Created on the first non-empty result and reused for every later one.
     */
    private CurrencyMarginAdapter adapter = null;
    /**
     * getCount reads this field, so onCreateView sets it to an empty list before the first load;
     * each onList call replaces it with the delivered list.
     */
    private ArrayList<OrderSummary2> items;
    private SwipeRefreshLayout swipeRefresh;


    /**
     * Sends one report request if the device is online; otherwise it clears the refresh spinner
     * and shows a no-network alert. Any exception, such as Long.parseLong rejecting a non-numeric
     * customerId, is logged and reported, and no request is sent.
     */
    private void loadReport(int loadingMode) {

        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {

                OrderRecord record = new OrderRecord();

                record.symbol = UserSession.getInstance().loginId;
                // A customerId of "N/A" leaves sequence at its default instead of being parsed.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }

                // These fixed values match the DerivativeUlMarginReportFragment request except for
                // tradingSymbol, which is "CURRENCY" here.
                record.segment = 909;

                record.flags = (short) Exchanges.NF.getValue();
                record.tradingSymbol = "CURRENCY";

                String feedStr = FeedBit.getBitValue(FeedBit.DE_CU_UL_MARGIN);

                // The feed bit string is sent twice: converted by ByteConverter.parseBinary into
                // timestamp, and as its character count in status.
                record.timestamp = ByteConverter.parseBinary(feedStr);
                record.status = feedStr.length();

                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);

                // Mode 0 adds a progress indicator, and every caller in this class passes 0; the
                // callbacks hide it again.
                if (loadingMode == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);

                // Starts the asynchronous request; the result comes back later through onList or
                // onResult.
                task.start3("https://mobile.example/service/report/appReport");
            } else {
                // hideRefresh checks swipeRefresh for null, which matters here because
                // onCreateView calls this method before swipeRefresh is assigned.
                hideRefresh();
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("getUlMarginReport", "Error", e, "CurrencyUlMarginReportFragment");
        }
    }

    /**
     * Single-object results are ignored; only the list and error callbacks update the screen.
     */
    @Override
    public void onObject(OrderSummary2 mOrderInfo) {
    }

    /**
     * Inflates the layout and creates the empty items list before starting the first load. The
     * refresh listener is attached afterwards, and an analytics event is logged each time the view
     * is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_de_cu_ul_margin_report, container, false);

        listView = (ListView) view.findViewById(R.id.lvULMargin);
        noRecordText = (TextView) view.findViewById(R.id.tvNoRecordFound);
        items = new ArrayList<OrderSummary2>();

        loadReport(0);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is cleared at once, and the reload shows the normal progress
                // indicator instead. The reload runs only if session validation succeeds; on
                // failure the list stays as it was.
                hideRefresh();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });

        FirebaseTracker.getInstance(getActivity()).logEventWithParams("currency_ul_margin", null);
        return view;
    }

    /**
     * Both expiry codes lead to the same session-expired dialog, and the no-record description
     * switches to the empty view. Any other non-empty code goes to isTradeLocked, while an empty
     * code only hides the indicators.
     */
    @Override
    public void onResult(String errCode) {
        AppHelper2.getInstance().hideProgress();
        hideRefresh();
        // The task can finish after the fragment has left its activity, so dialogs and view
        // changes are skipped then; the indicators above are still hidden.
        if (getActivity() != null && isAdded()) {

            if (errCode.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());

            } else if (errCode.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());

            } else if (errCode.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else {
                if (!TextUtils.isEmpty(errCode)){
                    AppHelper2.getInstance().isTradeLocked(getActivity(), errCode, 0);
                }
            }
        }
    }

    /**
     * onList sets the opposite visibilities when rows arrive.
     */
    private void showNoRecord() {
        noRecordText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /// <summary>
    /// stop pull to refresh icon
    ///	 </summary>
    private void hideRefresh() {
        try {
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * An empty list shows the no-record view and leaves the adapter untouched. items is still
     * replaced, so a later getCount returns zero.
     */
    @Override
    public void onList(ArrayList<OrderSummary2> arrayList) {

        try {
            AppHelper2.getInstance().hideProgress();
            hideRefresh();
            if (isAdded()) {
                items = arrayList;
                if (arrayList.size() == 0) {
                    showNoRecord();
                } else {
                    noRecordText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                    // There are three cases. On the first result the adapter is created and
                    // attached; if the ListView holds another adapter it is reattached; otherwise
                    // notifyDataSetChanged redraws from the new items reference. For example, a
                    // first result of 3 rows attaches the adapter, and a later refresh with 5 rows
                    // only notifies, so getCount returns 5.
                    if (adapter == null) {
                        adapter = new CurrencyMarginAdapter(getActivity());
                        listView.setAdapter(adapter);
                    } else if (listView.getAdapter() != adapter) {
                        listView.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("asyncCompleteReports", "Error", e, "CurrencyUlMarginReportFragment");
        }
    }

    /**
     * Binds each OrderSummary2 in the fragment's items to a row and stripes the rows by theme.
     * getItem and getItemId both return the position itself rather than the row object.
     */
    public class CurrencyMarginAdapter extends InsertableBaseAdapter {

        private final LayoutInflater inflater;

        CurrencyMarginAdapter(Context ctx) {
            this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the row and caches its seven TextViews in a ViewHolder only when no recycled
         * view is passed in; a recycled view gets its holder back from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listview_equity_ul_margin, parent, false);

                holder = new ViewHolder();

                holder.txtScriptName = (TextView) convertView.findViewById(R.id.txtScriptName);
                holder.txtTotalMargin = (TextView) convertView.findViewById(R.id.txtTotalMargin);
                holder.txtSpanMargin = (TextView) convertView.findViewById(R.id.txtSpanMargin);
                holder.txtDirectMargin = (TextView) convertView.findViewById(R.id.txtDirectMargin);
                holder.txtInvestmentType = (TextView) convertView.findViewById(R.id.txtInvestmentType);
                holder.txtGEMargin = (TextView) convertView.findViewById(R.id.txtGEMargin);
                holder.txtPremium = (TextView) convertView.findViewById(R.id.txtPremium);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            try {
                holder.txtGEMargin.setText(ViewUtils2.formatFloat(items.get(position).geMargin, 2));
                holder.txtPremium.setText(ViewUtils2.formatFloat(items.get(position).premium, 2));
                holder.txtSpanMargin.setText(ViewUtils2.formatFloat(items.get(position).spanMargin, 2));
                // The total is span margin plus GE margin, and direct margin is not included. For
                // example, 1200.5 and 300.25 add to 1500.75 before being passed to formatFloat
                // with 2.
                float total = items.get(position).spanMargin + items.get(position).geMargin;
                holder.txtTotalMargin.setText(ViewUtils2.formatFloat(total, 2));
                holder.txtDirectMargin.setText(ViewUtils2.formatFloat(items.get(position).directMargin, 2));
                holder.txtInvestmentType.setText(items.get(position).investmentType);
                holder.txtScriptName.setText(items.get(position).scriptName);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            // Theme 1 picks the black pair and any other value picks the light pair. Even
            // positions take the first colour: row 0 gets black or offWhite2, and row 3 gets
            // black3 or whiteColor.
            if (ThemeManager.currentTheme == 1) {
                if (position % 2 == 0)
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                else
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
            } else {
                if (position % 2 == 0)
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                else
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
            }
            return convertView;
        }

        class ViewHolder {
            private TextView txtScriptName, txtTotalMargin, txtDirectMargin, txtSpanMargin, txtInvestmentType, txtGEMargin, txtPremium;
        }
    }
}
