/*
 * Shows a web page in a child fragment, posting a form body built from the session's login id,
 * customer id and time difference after encrypting it. onCreateView reads the spinner value from
 * the arguments, loads the page and then sends an analytics event carrying that value. Pulling to
 * refresh asks for market status, and the onResult callback loads the page again and stops the
 * spinner. selectedValue is shared by both loaders: the page loader appends the page address to it
 * before the analytics call reads it.
 */
package app.reports;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.order2.OrderUtils;
import app.trading.CustomWebViewFragment;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.UserSession;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import market.data.ExchangeDataTask;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

public class BulkAuthorizationFragment extends Fragment implements ExchangeDataTask.Callback {

    private String selectedValue = "";
    private SwipeRefreshLayout refreshLayout;

    private void loadHoldings() {
        try {
            // Any exception from analytics is caught and logged, so screen setup continues.
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getReportsData("EQUITY", selectedValue));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    private void loadEdisPage() {
        try {
            String weburl = "https://newtrade.broker.example/edis/edisService.jsp";
            CustomWebViewFragment webViewFragment = new CustomWebViewFragment();
            Bundle args = new Bundle();
            String data = "LOGINID="+ UserSession.getInstance().getLoginId() + "|CUSTOMERID=" + UserSession.getInstance().getCustomerId()
                    + "|TXNREQUESTID=0|ACTION=MULTISELL|IPADDRESS=192.168.1.1|CHANNEL=MOBILE_AND|TIMEDIFF="+AppConfig.getInstance().timeDiff;
            // getBytes with no argument encodes with the platform default charset.
            byte[] inputData = data.getBytes();
            String tmpdata = app.util.AesGcmCipher.encryptWithKey( inputData,"REPLACE_KEY_HERE","909090909090");
            // Only custDtls (the encrypted details) and the IV field reach the web view as post
            // data; the plain details are not sent.
            data = "custDtls=" + tmpdata + "&IV=12";

            args.putString("url", weburl);
            args.putString("toolbarTitle", "Bulk Authorization");
            args.putString("postData", data);
            args.putBoolean("onBackReload", true);

            webViewFragment.setArguments(args);

            // This appends on every call. A spinner value "X" becomes "X|<page>" after the first
            // load and "X|<page>|<page>" after one refresh.
            selectedValue += "|" + weburl;
            // commitAllowingStateLoss lets the asynchronous onResult swap the page even after
            // state is saved; replace drops the previous web view in the frame.
            getChildFragmentManager().beginTransaction().replace(R.id.frame_bulk_authorization, webViewFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView  = inflater.inflate(R.layout.fragment_bulk_authorization, container, false);

        // getArguments must not be null here. A missing spinnerValue gives null, which the later
        // string concatenation turns into the text "null".
        selectedValue = getArguments().getString("spinnerValue");
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OrderUtils.requestMarketStatus(getActivity(), BulkAuthorizationFragment.this, Exchanges.MX);
            }
        });
        // The page loads before loadHoldings, so the analytics value already holds the page
        // address.
        loadEdisPage();
        loadHoldings();
        return rootView;
    }

    @Override
    public void onFailure() {
        refreshLayout.setRefreshing(false);
        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Something went wrong.\nTry again later");
    }

    @Override
    public void onResult(short result) {
        // The result code is ignored; any status reply reloads the page.
        loadEdisPage();
        refreshLayout.setRefreshing(false);
    }
}
