/*
 * Lists margin rows per script for the MX exchange. loadUlMargin builds an OrderRecord from the
 * session ids and a feed bit string and fetches it through OrderBookFetchTask. onRecords stores
 * the returned list in items, which MarginAdapter reads directly, while onError sends expiry,
 * no-record and other messages to dialogs or the empty view. Pull to refresh first validates the
 * session and then reloads.
 */
package app.reports;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import app.model.OrderRecord;
import app.model.QuoteInfo;
import app.service.AppHelper2;
import app.feed2.OrderBookFetchTask;
import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;

import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

public class UlMarginFragment extends Fragment implements OrderBookFetchTask.OrderBookListener<QuoteInfo> {

    private TextView noRecordText;
    private ListView listView;
    /**
     * Shared with MarginAdapter: getCount and getView index into it directly. It starts as an
     * empty list in onCreateView so getCount works before any result.
     */
    private ArrayList<QuoteInfo> items;
    /**
     * Created on the first non-empty result and reused after that, also across view recreation of
     * this fragment.
     */
    private MarginAdapter adapter = null;
    private SwipeRefreshLayout refreshLayout;

    /**
     * type 0 shows the progress dialog; every call in this file passes 0.
     */
    private void loadUlMargin(int type) {
        OrderRecord bean = new OrderRecord();
        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // Segment 909 and the MX exchange value select this report. A customer id of "N/A"
                // leaves sequence unset; any other non-numeric id throws in parseLong and is only
                // logged.
                bean.segment = 909;
                bean.flags = (short) Exchanges.MX.getValue();
                if (!UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
                    bean.sequence = Long.parseLong(UserSession.getInstance().customerId);
                }
                bean.symbol = UserSession.getInstance().loginId;
                String report = FeedBit.getBitValue(FeedBit.COMM_UL_MARGIN);
                // The same bit string gives both its parsed value, in timestamp, and its character
                // count, in status.
                bean.timestamp = ByteConverter.parseBinary(report);
                bean.status = report.length();

                if(type == 0)
                    AppConfig.getInstance().showProgress(getActivity(), true);
               OrderBookFetchTask task = new OrderBookFetchTask(getActivity(), bean);
                task.setListener(this);
                task.fetch("https://dftmobile.broker.example/skmobtiger/service/report/appReport");
            } else {
                // No request goes out without a network, so the spinner is stopped here.
                stopRefresh();
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showNoRecords() {
        noRecordText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void stopRefresh() {
        try {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onError(String err) {
        AppHelper2.getInstance().hideProgress();
        stopRefresh();
        if (getActivity() != null && isAdded()) {
            // Both expiry strings open the same dialog, the no-record description switches to the
            // empty view, empty text is ignored, and any other text goes to isTradeLocked with
            // mode 0.
            if (err.equals("session_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else if (err.equals("aes_expired")) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            } else if (err.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
                showNoRecords();
            } else {
                if (!TextUtils.isEmpty(err)) {
                    AppHelper2.getInstance().isTradeLocked(getActivity(), err, 0);
                }
            }
        }
    }

    /**
     * Single-record replies are not used.
     */
    @Override
    public void onRecord(QuoteInfo bk) {

    }

    @Override
    public void onRecords(ArrayList<QuoteInfo> entries) {
        try {
            AppHelper2.getInstance().hideProgress();
            stopRefresh();
            // Results that arrive after the fragment is detached are dropped, but only after
            // progress and spinner have been cleared.
            if (!isAdded()) return;
            // items is replaced before the adapter is touched, since the adapter reads this field
            // and keeps no list of its own. An empty result also replaces it.
            items = entries;
            if (entries.size() == 0) {
                showNoRecords();
            } else {
                noRecordText.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // There are three cases. The first result creates and attaches the adapter. If the
                // current ListView does not hold it, as after onCreateView builds a new view, the
                // existing adapter is attached again. Otherwise notifyDataSetChanged redraws the
                // rows from the new items.
                if (adapter == null) {
                    adapter = new MarginAdapter(getActivity());
                    listView.setAdapter(adapter);
                } else if (listView.getAdapter() != adapter) {
                    listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            AppHelper2.getInstance().hideProgress();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public class MarginAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Returns the position itself, not the row's data; getView reads rows from items by index.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MarginViewHolder holder;


            try {
                // Rows are recycled: a row is inflated and its views cached in a holder tag only
                // when no old view is passed in.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listview_equity_ul_margin, parent, false);
                    holder = new MarginViewHolder();
                    holder.scriptNameText = (FontTextView) convertView.findViewById(R.id.txtScriptName);
                    holder.totalMarginText = (FontTextView) convertView.findViewById(R.id.txtTotalMargin);
                    holder.spanMarginText = (FontTextView) convertView.findViewById(R.id.txtSpanMargin);
                    holder.directMarginText = (FontTextView) convertView.findViewById(R.id.txtDirectMargin);
                    holder.investmentTypeText = (FontTextView) convertView.findViewById(R.id.txtInvestmentType);
                    holder.geMarginText = (FontTextView) convertView.findViewById(R.id.txtGEMargin);
                    holder.premiumText = (FontTextView) convertView.findViewById(R.id.txtPremium);
                    convertView.setTag(holder);
                } else {
                    holder = (MarginViewHolder) convertView.getTag();
                }

                holder.geMarginText.setText(ViewUtils2.formatFloat(items.get(position).high, 2));
                holder.premiumText.setText(ViewUtils2.formatFloat(items.get(position).close, 2));
                holder.spanMarginText.setText(ViewUtils2.formatFloat(items.get(position).ltp, 2));
                // Total margin is the span margin (ltp) plus the GE margin (high). For example,
                // 120.5 and 30 give 150.5 before formatting.
                float total = items.get(position).ltp + items.get(position).high;
                holder.totalMarginText.setText(ViewUtils2.formatFloat(total, 2));
                holder.directMarginText.setText(ViewUtils2.formatFloat(items.get(position).low, 2));
                holder.investmentTypeText.setText(items.get(position).exchange);
                holder.scriptNameText.setText(items.get(position).code);


            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
            }

            // Rows alternate by position parity. Theme 1 uses black for even rows and black3 for
            // odd rows; any other theme uses offWhite2 and whiteColor.
            if (ThemeManager.currentTheme == 1) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                }

            } else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                } else {
                    convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                }

            }

            return convertView;
        }

        class MarginViewHolder {
            FontTextView scriptNameText, totalMarginText, directMarginText, spanMarginText, investmentTypeText, geMarginText, premiumText;
        }

        /**
         * Private, so only this fragment creates it; the inflater comes from the given context's
         * system service.
         */
        private MarginAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_de_cu_ul_margin_report, container, false);
        items = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.lvULMargin);
        noRecordText = (TextView) rootView.findViewById(R.id.tvNoRecordFound);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        // The spinner stops at once; a load runs only after the session validates, and a failed
        // validation does nothing.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                stopRefresh();
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadUlMargin(0);
                    }
                    @Override
                    public void onFailure() {

                    }
                });

            }
        });

        loadUlMargin(0);
        FirebaseTracker tracker = FirebaseTracker.getInstance(getActivity());
        tracker.logEventWithParams("commodity_ul_margin", null);
        return rootView;
    }
}
