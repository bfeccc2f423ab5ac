/*
 * Fetches the derivatives margin report and lists its rows, falling back to a no-record message.
 * onAttach keeps the host as an AppCompatActivity, and onCreateView builds the views and starts
 * the first load. loadReport sends an OrderRecord through a ReportTask, whose answer arrives in
 * onList or onResult. Both callbacks clear the progress and refresh indicators first, and they
 * change views only while the fragment is attached. The inner adapter reads the fragment's items
 * field, so onList replaces that field and then attaches or refreshes the adapter, while
 * pull-to-refresh validates the session before reloading.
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

import androidx.appcompat.app.AppCompatActivity;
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

public class DerivativeUlMarginReportFragment extends Fragment implements ReportTask.ReportCallback<OrderSummary2> {

    private TextView noRecordText;
    private ListView listView;
    /**
     * getCount reads this field, so it is set to an empty list in onCreateView and replaced by
     * each list that onList receives.
     */
    private ArrayList<OrderSummary2> items;
    /**
     * Created on the first non-empty result and then reused.
     */
    private DerivativeMarginAdapter adapter = null;
    /**
     * Set in onAttach; onList checks it for null, together with isAdded, before touching any view.
     */
    private AppCompatActivity activity;
    private SwipeRefreshLayout swipeRefresh;

    // ************** Life Cycle Method *********************************************

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AppCompatActivity, so this
        // fragment must sit in one.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // items has to exist before loadReport starts, because the adapter's getCount reads it.
        // The first load also starts before swipeRefresh is assigned, which hideRefresh allows for
        // with its null check.
        View view = inflater.inflate(R.layout.fragment_de_cu_ul_margin_report, container, false);
        listView = (ListView) view.findViewById(R.id.lvULMargin);
        items  = new ArrayList<OrderSummary2>();
        noRecordText = (TextView) view.findViewById(R.id.tvNoRecordFound);
        loadReport(0);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh_layout);

        // Set Swipe Listener
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops immediately and the reload shows the normal progress
                // indicator. The reload happens only when session validation succeeds; a failure
                // leaves the current rows in place.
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
        // Logs an analytics event every time the view is created, including when it is recreated.
        FirebaseTracker.getInstance(getActivity()).logEventWithParams("derivative_ul_margin", null);
        return view;
    }

    //****************  Task Related Method ****************************************

    private void loadReport(int loadingMode) {

        // Sends one request when online; otherwise it clears the spinner and shows a no-network
        // alert. If anything here throws, for example Long.parseLong on a non-numeric customerId,
        // the exception is only logged, with no ErrorReporter entry, and no request is sent.
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                OrderRecord record = new OrderRecord();
                record.symbol = UserSession.getInstance().loginId;
                // A customerId of "N/A" leaves sequence at its default.
                if (!UserSession.getInstance().customerId.equals("N/A")) {
                    record.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                // The same fixed values and feed bit as the currency report are used; only
                // tradingSymbol differs.
                record.segment = 909;
                record.flags = (short) Exchanges.NF.getValue();
                record.tradingSymbol = "DERIVATIVES";
                String feedStr = FeedBit.getBitValue(FeedBit.DE_CU_UL_MARGIN);
                // The feed bit string is converted by ByteConverter.parseBinary into timestamp,
                // and its character count goes into status.
                record.timestamp = ByteConverter.parseBinary(feedStr);
                record.status = feedStr.length();
                ReportTask task = new ReportTask(getActivity(), record);
                task.setCallback(this);
                // Mode 0 shows a progress indicator that the callbacks later hide; both callers
                // pass 0.
                if (loadingMode == 0)
                    AppHelper2.getInstance().showProgress(getActivity(), true);
                // Asynchronous; the result returns through onList or onResult.
                task.start3("https://mobile.example/service/report/appReport");
            } else {
                hideRefresh();
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /*****************************************************************************************************
     * This method using for showing no record text view and hide listview
     *****************************************************************************************************/

    private void showNoRecord() {
        // onList sets the opposite visibilities when rows arrive.
        noRecordText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /*****************************************************************************************************
     * This method using for hiding refreshing progress view
     *****************************************************************************************************/

    private void hideRefresh() {
        try {
            // Stops the spinner only if it is running. The null check covers calls from loadReport
            // during onCreateView, made before swipeRefresh is set.
            if (swipeRefresh != null && swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Both expiry codes show the session-expired dialog, and the no-record description shows the
     * empty view. Other non-empty codes go to isTradeLocked; an empty code only clears the
     * indicators.
     */
    @Override
    public void onResult(String errCode) {
        AppHelper2.getInstance().hideProgress();
        hideRefresh();
        // The response can arrive after the fragment is detached, so dialogs and view changes are
        // skipped then.
        if (getActivity() != null && isAdded()) {
            if (errCode.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errCode.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (errCode.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecord();
            } else {
                if (!TextUtils.isEmpty(errCode)) {
                    AppHelper2.getInstance().isTradeLocked(getActivity(), errCode, 0);
                }
            }
        }
    }

    /**
     * An empty list shows the no-record view and leaves the adapter alone, but items is still
     * replaced, so a later getCount returns zero.
     */
    @Override
    public void onList(ArrayList<OrderSummary2> arrayList) {
        try {
            AppHelper2.getInstance().hideProgress();
            hideRefresh();
            // Both the stored host and isAdded must hold, so a late response after detaching
            // changes nothing on screen.
            if (activity != null && isAdded()) {
                items = arrayList;
                if (arrayList.size() == 0) {
                    showNoRecord();
                } else {
                    noRecordText.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // On the first result the adapter is created and attached; if the ListView
                    // holds a different adapter it is reattached; otherwise notifyDataSetChanged
                    // redraws from the replaced items. For example, a first result of 4 rows
                    // attaches the adapter, and a refresh with 2 rows only notifies, so getCount
                    // returns 2.
                    if (adapter == null) {
                        adapter = new DerivativeMarginAdapter(getActivity());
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
            reporter.logException("asyncCompleteReports", "Error", e, "DerivativeUlMarginReportFragment");
        }
    }

    /**
     * Single-object results are ignored by this report.
     */
    @Override
    public void onObject(OrderSummary2 mOrderInfo) {
    }

    //******************** List Adapter Sub-Class *****************************************************

    public class DerivativeMarginAdapter extends InsertableBaseAdapter {
        /**
         * Row inflater; the count and the row data come from the fragment's items field, and
         * getItem and getItemId return the position itself.
         */
        final LayoutInflater inflater;

        public DerivativeMarginAdapter(Context ctx) {
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
         * Here the try block also wraps inflation and the holder lookup, so if these throw, v can
         * still be null. The v != null check below then skips the background step.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            try {
                ViewHolder holder;
                if (v == null) {
                    v = inflater.inflate(R.layout.listview_equity_ul_margin, parent, false);
                    holder = new ViewHolder();
                    holder.txtScriptName = (TextView) v.findViewById(R.id.txtScriptName);
                    holder.txtTotalMargin = (TextView) v.findViewById(R.id.txtTotalMargin);
                    holder.txtSpanMargin = (TextView) v.findViewById(R.id.txtSpanMargin);
                    holder.txtDirectMargin = (TextView) v.findViewById(R.id.txtDirectMargin);
                    holder.txtInvestmentType = (TextView) v.findViewById(R.id.txtInvestmentType);
                    holder.txtGEMargin = (TextView) v.findViewById(R.id.txtGEMargin);
                    holder.txtPremium = (TextView) v.findViewById(R.id.txtPremium);
                    v.setTag(holder);
                } else
                    holder = (ViewHolder) v.getTag();

                holder.txtGEMargin.setText(ViewUtils2.formatFloat(items.get(position).geMargin, 2));
                holder.txtPremium.setText(ViewUtils2.formatFloat(items.get(position).premium, 2));
                holder.txtSpanMargin.setText(ViewUtils2.formatFloat(items.get(position).spanMargin, 2));
                // The total is span margin plus GE margin; direct margin is shown on its own. For
                // example, 800.0 and 150.5 give 950.5, which is then passed to formatFloat with 2.
                float total = items.get(position).spanMargin + items.get(position).geMargin;
                holder.txtTotalMargin.setText(ViewUtils2.formatFloat(total, 2));
                holder.txtDirectMargin.setText(ViewUtils2.formatFloat(items.get(position).directMargin, 2));
                holder.txtInvestmentType.setText(items.get(position).investmentType);
                holder.txtScriptName.setText(items.get(position).scriptName);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            if (v != null) {
                // Any non-zero theme picks the black pair and theme 0 picks the light pair. Parity
                // alternates: row 2 gets black or offWhite2, and row 5 gets black3 or whiteColor.
                if (ThemeManager.currentTheme != 0) {
                    if (position % 2 == 0)
                        v.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                    else
                        v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                } else {
                    if (position % 2 == 0)
                        v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                    else
                        v.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }
            }
            return v;
        }

        /**
         * Cached views of one row, stored as the row's tag so that recycled rows skip
         * findViewById.
         */
        public class ViewHolder {
            TextView txtScriptName, txtTotalMargin, txtDirectMargin, txtSpanMargin, txtInvestmentType, txtGEMargin, txtPremium;
        }
    }
}
