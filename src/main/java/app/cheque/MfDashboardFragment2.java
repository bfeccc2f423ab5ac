/*
 * Shows a mutual fund dashboard whose content depends on the user's login type and on the
 * cheque-leaf upload status held by the server. For trading users, bindViews either asks
 * ChequeLeafStatusTask for the status or loads the portfolio summary directly. The status reply is
 * split on "|" into the shared fields stage, daysRemain, scrutinyMessage and objectionFlag, which
 * pick the visible layout and which onClick later reads to choose a dialog or the upload screen.
 * The portfolio summary comes back from GenericRequestTask and is drawn by showDetails.
 * Pull-to-refresh runs the same requests again, and each result path ends the spinner through
 * stopRefreshing.
 */
package app.cheque;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.NumberFormatter;

import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.dialogs.DialogBoxes;

import app.fenrovel.PortfolioFragment;

import mutualfund.ChequeLeafStatusTask;
import mutualfund.GenericRequestTask;

import portfolio2.PortfolioSummary;

import java.util.LinkedHashMap;
import java.util.Locale;

public class MfDashboardFragment2 extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout fundsWeLikeLayout, portfolioMainLayout, accountStatusLayout;
    private RelativeLayout startInvestingLayout, detailFolioLayout;
    private LinearLayout openAccLayout;
    private CardView portfolioCard;
    private RelativeLayout fundTransferLayout;
    private CustomTextView currentValText, investmentValText, todayPLValText, balanceText;
    private CustomSwipeRefresh pullToRefresh;
    private CustomTextView gainLossVal, gainLossPer, todayPLPer;
    private View rootView;
    /**
     * Stage from the second field of the status reply, starting at 1 until a reply with at least
     * two fields arrives; onClick acts only on 1, 3 and 4.
     */
    private int stage = 1;
    /**
     * Third field of the status reply, passed to UploadChequeFragment under the "daysRemain" key;
     * it stays empty until a reply has at least three fields.
     */
    private String daysRemain = "";
    /**
     * Both start empty rather than null so the equalsIgnoreCase checks can run before any reply;
     * they keep their values between replies unless a later reply overwrites them.
     */
    private String scrutinyMessage = "", objectionFlag = "";

    @Override
    public void onClick(View v) {

        // Dispatches on view id, so each clickable layout must have its listener set in bindViews
        // to reach here.
        if (v.getId() == ResourceIds.fundtransferlayout) {
            openFundTransfer();
        } else if (v.getId() == ResourceIds.startincestingmainlayout) {
            openBasketOrder();
        } else if (v.getId() == ResourceIds.cvPortfolioCard || v.getId() == ResourceIds.rlDetailFolio) {
            openFolioDetail();
        } else if (v.getId() == ResourceIds.ll_dashboard_fundswelike) {
            // With the saved uploaded flag set, the action depends on stage: a pending-scrutiny
            // dialog, a confirmation, or the objection message. Any other stage does nothing.
            if (SharedPrefs.getInstance(getActivity()).isUploaded()) {
                if (stage == 1) {
                    new DialogBoxes(getActivity()).showScrutinyPending(getActivity());
                } else if (stage == 3) {
                    showConfirmDialog();
                } else if (stage == 4) {
                    new DialogBoxes(getActivity()).showSingleButtonAlert("Scrutiny Objection", scrutinyMessage, "OK", false);
                }
            } else {
                // Without an uploaded cheque, the upload screen opens with the days remaining from
                // the last status reply.
                UploadChequeFragment uploadObjectionFragment = new UploadChequeFragment();
                Bundle bundle = new Bundle();
                bundle.putString("daysRemain", daysRemain);
                uploadObjectionFragment.setArguments(bundle);
                replaceFragment(uploadObjectionFragment, true);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view; bindViews
        // runs first, so requests may start before the view is on screen.
        rootView = inflater.inflate(LayoutRes.fragment_mf_dashboard_new, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Trading users refresh both the dashboard and the status once uploaded, otherwise only
        // the status; everyone else has nothing to load, so the spinner is stopped right here.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            if (SharedPrefs.getInstance(getActivity()).isUploaded()) {
                // true keeps the progress dialog hidden, since the swipe spinner already shows
                // activity.
                fetchDashboard(true);
                fetchAccountStatus();
            } else {
                fetchAccountStatus();

            }
        } else
            pullToRefresh.setRefreshing(false);
    }

    void bindViews(View view) {

        portfolioMainLayout = view.findViewById(ResourceIds.portfolio_main_layout);
        accountStatusLayout = view.findViewById(ResourceIds.accountstatus_main_layout);
        openAccLayout = view.findViewById(ResourceIds.openAccLayout);
        startInvestingLayout = view.findViewById(ResourceIds.startincestingmainlayout);
        fundTransferLayout = view.findViewById(ResourceIds.fundtransferlayout);
        portfolioCard = view.findViewById(ResourceIds.cvPortfolioCard);
        pullToRefresh = view.findViewById(ResourceIds.pull_to_refresh_dashboard);
        currentValText = view.findViewById(ResourceIds.tv_currentVal);
        detailFolioLayout = view.findViewById(ResourceIds.rlDetailFolio);
        investmentValText = view.findViewById(ResourceIds.tv_investment_Val);
        todayPLValText = view.findViewById(ResourceIds.tv_todayPLVal);
        todayPLPer = view.findViewById(ResourceIds.tv_todayPLPer);
        gainLossVal = view.findViewById(ResourceIds.tv_gainlossVal);
        gainLossPer = view.findViewById(ResourceIds.tv_gainlossPer);
        balanceText = view.findViewById(ResourceIds.balancefund);
        fundsWeLikeLayout = view.findViewById(ResourceIds.ll_dashboard_fundswelike);

        // All six clickable views route to onClick, and the swipe gesture routes to onRefresh.
        startInvestingLayout.setOnClickListener(this);
        fundTransferLayout.setOnClickListener(this);
        pullToRefresh.setOnRefreshListener(this);
        detailFolioLayout.setOnClickListener(this);
        portfolioCard.setOnClickListener(this);
        fundsWeLikeLayout.setOnClickListener(this);
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            // INVISIBLE rather than GONE keeps the open-account area's space in the layout.
            openAccLayout.setVisibility(View.INVISIBLE);
            if (!SharedPrefs.getInstance(getActivity()).isUploaded() || SharedPrefs.getInstance(getActivity()).getUploadedCount() != 2) {
                //check for chequeleaf status unless it is already confirmed
                fetchAccountStatus();
            } else {
                fetchDashboard(false);
            }
        } else {
            // Non-trading users never see the account-status block; they get the portfolio area
            // plus the open-account prompt.
            accountStatusLayout.setVisibility(View.GONE);
            portfolioMainLayout.setVisibility(View.VISIBLE);
            openAccLayout.setVisibility(View.VISIBLE);
        }
        // Saves the session's customer id on every bind so SharedPrefs holds the id that belongs
        // to the current session.
        SharedPrefs.getInstance(getActivity()).saveCustId(UserSession.getInstance().customerId);

    }

    private void fetchAccountStatus() {
        try {
            if (getActivity() != null) {
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                    // A non-numeric customer id throws NumberFormatException here, which the outer
                    // catch handles by stopping the spinner without sending a request.
                    params.put("custId", Long.parseLong(UserSession.getInstance().customerId));

                    ChequeLeafStatusTask chequeLeafStatusTask = new ChequeLeafStatusTask(getActivity(), params);
                    chequeLeafStatusTask.setListener(new ChequeLeafStatusTask.ChequeStatusListener() {
                        @Override
                        public void onFailed(boolean bSessionExpired) {
                            // The reply can arrive after the fragment is detached; returning early
                            // avoids touching getActivity() or views that no longer apply.
                            if (getActivity() == null || !isAdded())
                                return;
                            stopRefreshing();
                            // When the status call fails, the screen falls back to the portfolio
                            // view and still loads the dashboard.
                            fetchDashboard(false);
                            accountStatusLayout.setVisibility(View.GONE);
                            portfolioMainLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onComplete(String asResponse) {
                            if (getActivity() == null || !isAdded())
                                return;
                            String uploadStatus;
                            String[] statusType = null;
                            try {
                                stopRefreshing();
                                // The raw reply is stored before parsing, so SharedPrefs reflects
                                // the server's answer even if parsing later fails.
                                SharedPrefs.getInstance(getActivity()).saveUploadedStatus(asResponse);
                                if (asResponse.contains("|")) {
                                    // The pipe is escaped because split takes a regex. For
                                    // "N|4|5|Objection text|Y" this gives five fields: upload "N",
                                    // stage 4, daysRemain "5", message "Objection text" and flag
                                    // "Y", which reaches the objection alert below.
                                    statusType = asResponse.split("\\|");
                                    uploadStatus = statusType[0].trim();
                                } else {
                                    uploadStatus = asResponse;
                                    statusType = new String[]{uploadStatus};
                                }
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                // On any parsing error the upload status is treated as "N";
                                // statusType is then usually still null, so the code goes to the
                                // not-uploaded branch that saves "N|1".
                                uploadStatus = "N";
                            }
                            if (statusType != null && statusType.length > 1) {
                                stage = Integer.parseInt(statusType[1]);
                                if (statusType.length == 5) {
                                    objectionFlag = statusType[4];//Y or N
                                    scrutinyMessage = statusType[3];
                                    daysRemain = statusType[2];
                                } else if (statusType.length == 4) {
                                    scrutinyMessage = statusType[3];
                                    daysRemain = statusType[2];
                                    if (scrutinyMessage.equalsIgnoreCase("Y") || scrutinyMessage.equalsIgnoreCase("N")) {
                                        objectionFlag = scrutinyMessage;
                                    }
                                } else if (statusType.length == 3) {
                                    daysRemain = statusType[2];
                                }

                                // Only these four flag, upload and stage combinations change the
                                // screen; any other combination, such as stage 3, leaves the
                                // layouts and dialogs as they were.
                                if (objectionFlag.equalsIgnoreCase("Y") && uploadStatus.equalsIgnoreCase("N") && (stage == 2 || stage == 1)) {
                                    accountStatusLayout.setVisibility(View.GONE);
                                    portfolioMainLayout.setVisibility(View.VISIBLE);
                                } else if (objectionFlag.equalsIgnoreCase("N") && uploadStatus.equalsIgnoreCase("N") && stage == 1) {
                                    new DialogBoxes(getActivity()).showScrutinyPending(getActivity());
                                } else if (objectionFlag.equalsIgnoreCase("N") && uploadStatus.equalsIgnoreCase("Y") && stage == 1) {
                                    fetchDashboard(false);
                                    accountStatusLayout.setVisibility(View.GONE);
                                    portfolioMainLayout.setVisibility(View.VISIBLE);
                                } else if (objectionFlag.equalsIgnoreCase("Y") && uploadStatus.equalsIgnoreCase("N") && stage == 4) {
                                    new DialogBoxes(getActivity()).showSingleButtonAlert("Scrutiny Objection", scrutinyMessage, "OK", false);
                                }
                            } else if (uploadStatus.equalsIgnoreCase("y")) {
                                SharedPrefs.getInstance(getActivity()).saveUploadedStatus("Y|1");
                                fetchDashboard(false);
                                accountStatusLayout.setVisibility(View.GONE);
                                portfolioMainLayout.setVisibility(View.VISIBLE);
                            } else {//if no from WS
                                // Anything else, including an empty reply, is saved as "N|1" and
                                // the account-status block replaces the portfolio.
                                SharedPrefs.getInstance(getActivity()).saveUploadedStatus("N|1");
                                accountStatusLayout.setVisibility(View.VISIBLE);
                                portfolioMainLayout.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Using the thread pool lets this task run alongside the dashboard request
                    // instead of waiting behind it on AsyncTask's serial executor.
                    chequeLeafStatusTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Offline, no request is sent; the spinner stops and a no-network alert
                    // appears.
                    stopRefreshing();
                    DialogBoxes dialog = new DialogBoxes(getActivity());
                    dialog.showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);

                }
            }
        } catch (NumberFormatException e) {
            stopRefreshing();
            ExceptionLogger.logException(e);
        }
    }


    public void fetchDashboard(final boolean isRefreshing) {
        try {
            if (getActivity() != null) {
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // The feed bits for the dashboard are read as a digit string; its parsed value and
                // its length are both sent as request parameters.
                String tempBinaryStr = String.valueOf(FeedBit.getBitValue(FeedBit.MFDASHBOARD));
                long value = ByteConverter.parseBinary(tempBinaryStr);
                int digits = tempBinaryStr.length();
                // Sent as a short with value 0 in the "compressionType" parameter.
                short compressionType = 0;

                params.put("req", value);
                params.put("digits", digits);
                params.put("customerid", Long.parseLong(UserSession.getInstance().customerId));
                params.put("compressionType", compressionType);
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    // The blocking progress dialog is shown only for a first load; refreshes rely
                    // on the swipe spinner.
                    if (!isRefreshing)
                        AppConfig.getInstance().showProgress(getActivity(), true);
                    GenericRequestTask mGenericRequest = new GenericRequestTask(getActivity(), 1001, "https://dftmobile.example/dftmutualfund/service/portfolio/getMfDashBoard", 10005, params);
                    mGenericRequest.setListener(new GenericRequestTask.GenericRequestListener() {
                        @Override
                        public void onResponse(PortfolioSummary portfolioSummary) {
                            if (getActivity() == null || !isAdded())
                                return;
                            // Progress and spinner are cleared before drawing, so an exception in
                            // showDetails cannot leave them on screen.
                            try {
                                AppConfig.getInstance().hideProgress();
                                stopRefreshing();
                                showDetails(portfolioSummary);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                                new ErrorReporter(getActivity()).logException("onMfDashboardDetailComplete()", "Error", e, "MfDashboardFragment");
                            }
                        }

                        @Override
                        public void onFailed(boolean bSessionExpired) {
                            if (getActivity() == null || !isAdded())
                                return;
                            AppConfig.getInstance().hideProgress();
                            stopRefreshing();
                            // Only an expired session produces a dialog; other failures just end
                            // the loading indicators and keep the values already shown.
                            if (bSessionExpired) {
                                new DialogBoxes(getActivity()).showSessionExpired(getActivity());
                            }
                        }
                    });
                    mGenericRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    stopRefreshing();
                    DialogBoxes dialog = new DialogBoxes(getActivity());
                    dialog.showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);
                }
            }
        } catch (Exception e) {
            AppConfig.getInstance().hideProgress();
            stopRefreshing();
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callAsyncTask()", "Error", e, "MfDashboardFragment");
        }
    }

    private void replaceFragment(Fragment fragment, boolean isAddToBackStack) {
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // add rather than replace keeps this dashboard beneath the new fragment; the
            // back-stack entry, named after the class, lets Back remove it again.
            fragmentTransaction.add(ResourceIds.frame_container, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("loadFragment", "Error", e, "FenroVelNeoInvestmentFragment");
        }
    }

    private void showDetails(PortfolioSummary portfolioSummary) {
        try {
            // A null summary changes nothing, so earlier values stay on screen.
            if(portfolioSummary != null) {
                if (!TextUtils.isEmpty(portfolioSummary.title))
                    currentValText.setText(NumberFormatter.formatRupee(portfolioSummary.title));
                if (!TextUtils.isEmpty(portfolioSummary.code))
                    investmentValText.setText(NumberFormatter.formatRupee(portfolioSummary.code));
                if (!TextUtils.isEmpty(portfolioSummary.type)) {
                    todayPLValText.setText(NumberFormatter.formatRupee(portfolioSummary.type));
                    // The total margin is shown as a two-decimal percentage after the rupee
                    // amount; Locale.US keeps '.' as the decimal mark, so "3.456" becomes "
                    // (3.46%)".
                    String totalMargin = " (" + String.format(Locale.US, "%.2f", Float.parseFloat(portfolioSummary.getTotalMargin())) + "%)";
                    todayPLValText.setText(todayPLValText.getText().toString() + totalMargin);
                    // The sign of the amount picks the colour: theme green above zero, red below
                    // it, and a neutral colour at exactly zero.
                    if (Float.parseFloat(portfolioSummary.type) > 0) {
                        todayPLValText.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.feedGreenStyle));
                    } else if (Float.parseFloat(portfolioSummary.type) < 0) {
                        todayPLValText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.red));
                    } else {
                        // Theme 0 uses dark gray for neutral values; every other theme uses white
                        // smoke.
                        if (ThemeManager.currentTheme == 0) {
                            todayPLValText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.darkGray));
                        } else {
                            todayPLValText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
                        }
                    }
                } else {
                    // With no value, the text keeps whatever it held before, and only the neutral
                    // colour is set.
                    if (ThemeManager.currentTheme == 0) {
                        todayPLValText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.darkGray));
                    } else {
                        todayPLValText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
                    }
                }
                if (!TextUtils.isEmpty(portfolioSummary.region)) {
                    gainLossVal.setText(NumberFormatter.formatRupee(portfolioSummary.region));
                    // Same pattern as the line above: the rupee amount is followed by the
                    // available margin as a two-decimal percentage.
                    String ava_margin = " (" + String.format(Locale.US, "%.2f", Float.parseFloat(portfolioSummary.getAvailableMargin())) + "%)";
                    gainLossVal.setText(gainLossVal.getText().toString() + ava_margin);
                    if (Float.parseFloat(portfolioSummary.region) > 0) {
                        gainLossVal.setTextColor(AppConfig.getInstance().getThemeColor(getActivity(), AttrResources2.feedGreenStyle));
                    } else if (Float.parseFloat(portfolioSummary.region) < 0) {
                        gainLossVal.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.red));
                    } else {
                        if (ThemeManager.currentTheme == 0) {
                            gainLossVal.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.darkGray));
                        } else {
                            gainLossVal.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
                        }
                    }
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        gainLossVal.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.darkGray));
                    } else {
                        gainLossVal.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteSmoke));
                    }
                }
                if (!TextUtils.isEmpty(portfolioSummary.clientName)) {
                    // The balance is prefixed with "MF Bal. "; an empty value leaves the previous
                    // balance text in place.
                    String accountbalance = "MF Bal. "+NumberFormatter.formatRupee(portfolioSummary.clientName);
                    balanceText.setText(accountbalance);
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter error = new ErrorReporter(getActivity());
            error.logException("setValues()", "Error", e, "MfDashboardNewFragment");
        }
    }

    void openFolioDetail() {
        try {
            // Only trading users can open folio details; for others the click does nothing.
            if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                Intent intent = new Intent();
                // The module is opened before the portfolio fragment is added over the dashboard.
                AppConfig.getInstance().openModule(getActivity(), intent, 4, true, false);
                PortfolioFragment portfolioFragment = new PortfolioFragment();
                FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
                // The fragment is stored under the "fenroVelFragment" tag so it can be looked
                // up later by that name.
                tran.add(ResourceIds.frame_container, portfolioFragment, "fenroVelFragment");
                tran.addToBackStack(PortfolioFragment.class.getName());
                tran.commit();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter error = new ErrorReporter(getActivity());
            error.logException("onClick - FolioDetail", "Error", e, "MfDashboardNewFragment");
        }
    }

    void openBasketOrder() {
        // Trading users go straight to basket ordering; everyone else is asked to open an account.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            Intent intent = new Intent(getActivity(), MFBasketOrderActivity.class);
            startActivity(intent);
        } else {
            DialogBoxes.showOpenAccountDialog(getActivity());
        }
    }

    void openFundTransfer() {
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            // Fund transfer also needs the app-wide enabled flag; the request is passed to the
            // host listener with the current activity attached.
            if (AppConfig.getInstance().fundTransferEnabled) {
                ConnectionState connectionState = new ConnectionState();
                connectionState.activity = getActivity();
                FragmentHost.getInstance().getListener().onItemAction(15, connectionState, null);
            } else
                AppConfig.getInstance().showFundTransferUnavailable(getActivity());
        } else {
            DialogBoxes.showOpenAccountDialog(getActivity());
        }
    }

    /**
     * pullToRefresh is assigned in bindViews, so this is only valid once the view has been bound;
     * calling it when no refresh is running has no effect.
     */
    private void stopRefreshing() {
        if (pullToRefresh.isRefreshing())
            pullToRefresh.setRefreshing(false);
    }

    private void showConfirmDialog() {
        DialogBoxes appDialogs = new DialogBoxes(getActivity());
        appDialogs.showConfirmation(getActivity(), "");
        // Dismissing the confirmation through its cancel listener opens the upload screen, this
        // time without the daysRemain argument.
        appDialogs.setCancelListener(new DialogBoxes.CancelListener() {
            @Override
            public void onDismissed(Dialog dialog) {
                replaceFragment(new UploadChequeFragment(), true);
            }
        });
    }
}
