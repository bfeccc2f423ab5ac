/*
 * Drives the "add scrip to a portfolio" flow from an activity. It uses the portfolio list cached
 * in SharedPrefs. showAddToPortfolioDialog lists the portfolios plus an optional "new portfolio"
 * entry, then routes the choice to addScripToPortfolio or to authenticateThenCreate.
 * authenticateThenCreate leads to createPortfolio, which sends a create request, adds the new
 * portfolio to the cached list and opens the add-stock dialog for it. Both paths share the
 * portfolioId field and report through one static ScripAddedListener.
 */
package app.portfolio;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import quote2.MarketData;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PortfolioNavigation {
    private AppCompatActivity activity;
    private ArrayList<PortfolioModel> portfolios;
    /**
     * portfolioId is written by addScripToPortfolio and by a successful create. The add-stock
     * callbacks read the field when they fire, not when they are registered.
     */
    private String selectedPortfolioName = "",portfolioId="";
    /**
     * Static, so one listener is shared by every instance, and the last setPortfolioListener call
     * replaces it for all.
     */
    private static ScripAddedListener portfolioListener;

    /**
     * The Activity must be an AppCompatActivity, or the cast throws ClassCastException. The list
     * loaded here is the one that createPortfolio later extends and saves back.
     */
    public PortfolioNavigation(Activity activity) {
        this.activity = (AppCompatActivity) activity;
        portfolios = SharedPrefs.getInstance(this.activity).getPortfolioList();
    }

    /**
     * Creates a portfolio named value, then offers to add scripCode to it. Without a network
     * connection it shows only the no-network alert.
     */
    private void createPortfolio(String value, String scripCode) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            // A missing customer id, or one equal to "N/A" ignoring case, is sent as an empty
            // string.
            String customer = UserSession.getInstance().customerId != null &&
                    !UserSession.getInstance().customerId.equalsIgnoreCase("N/A") ?
                    UserSession.getInstance().customerId : "";

            PortfolioAsync async = new PortfolioAsync(39, activity);

            async.setPortfolioNameParams(value, customer);
            async.setResponseListener(new PortfolioAsync.ResponseListener() {
                @Override
                public void onError(boolean b, int errCode) {
                    // Errors are shown only while the activity is alive. b set means the session
                    // expired. Otherwise four codes map to a session dialog or a toast, and any
                    // other code shows nothing.
                    if (activity != null && !activity.isFinishing()) {
                        if (b) {
                            new TradeDialogs(activity)
                                    .showSessionExpired(activity);
                        } else {
                            if (errCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(activity)
                                        .showSessionExpired(activity);
                            } else if (errCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(),
                                        Toast.LENGTH_SHORT);
                            } else if (errCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(),
                                        Toast.LENGTH_SHORT);
                            } else if (errCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }

                @Override
                public void onRecordsReceived(List<MarketData> list) {

                }

                @Override
                public void onDataReceived(String response) {
                    try {
                        // Replies are ignored when the activity is gone, the text is empty or
                        // isValidResponse rejects it.
                        if (activity == null || activity.isFinishing() || response.isEmpty() ||
                                !AppHelper2.getInstance().isValidResponse(response)) {
                            return;
                        }
                        // Only JSON array replies are handled, and other shapes are dropped
                        // silently. The first element carries p_status, where "0" means the
                        // portfolio was created and "newportfolioid" holds its id.
                        if (response.trim().charAt(0) == '[') {
                            JSONArray mainarray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject(mainarray.get(0).toString());
                            if (jsonObject.getString("p_status").equalsIgnoreCase("0")) {
                                portfolioId = jsonObject.getString("newportfolioid");
                                PortfolioModel model = new PortfolioModel();
                                model.setPortfolioName(value);
                                model.setPortfolioType(false);
                                model.setPortfolioId(jsonObject.getString("newportfolioid"));
                                // The new portfolio goes to the head of the cached list, which is
                                // then saved, so later dialogs list it first.
                                portfolios.add(0, model);
                                SharedPrefs.getInstance(activity).savePortfolioList(portfolios);

                                final TradeDialogs addFolioScripDialog = new TradeDialogs(activity);
                                // The add-stock dialog opens straight away for the new portfolio.
                                // Its refresh listener reports the id and name once the scrip is
                                // added.
                                addFolioScripDialog.showAddFolioStockDialog2(activity, scripCode, portfolioId, 0);
                                addFolioScripDialog.setRefreshListener(new TradeDialogs.AddedListener() {
                                    @Override
                                    public void onAdded() {
                                        if (portfolioListener != null)
                                            portfolioListener.onScripAdded(portfolioId,value);
                                    }
                                });
                            } else {
                                // On a non-zero status, the server's msg text is shown as is.
                                AppHelper2.getInstance().showToast(activity, jsonObject.getString("msg"),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or missing-key error is logged, shown through onError with the
                        // custom-portfolio code, and reported.
                        ExceptionLogger.logException(e);
                        onError(false,
                                ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());
                        new ErrorReporter(activity).logException("callAddNewFolioAsync", "Error", e, "PortfolioNavigation");
                    }
                }
            });
            async.fetch("https://mobile.broker.example/skmobtiger/service/portfolio/live/addNewPortfolio");
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }
    /**
     * Opens the create-portfolio dialog. Only onCreate with authType 0 dismisses it and goes on to
     * createPortfolio with the entered name. Other authType values, rename and delete do nothing
     * here.
     */
    private void authenticateThenCreate(String scripCode) {
        final TradeDialogs dialog = new TradeDialogs(activity);
        dialog.showCreatePortfolioDialog();
        dialog.setPortfolioListener(new TradeDialogs.PortfolioListener() {
            @Override
            public void onRename(String newValue) {}

            @Override
            public void onCreate(int authType, String portfolioName) {
                if (authType == 0) {
                    dialog.dismiss();
                    createPortfolio(portfolioName,scripCode);
                }
            }

            @Override
            public void onDelete() {}
        });
    }

    /**
     * Portfolio names are matched trimmed and ignoring case, without stopping at the first hit, so
     * the last match wins. For example, "Growth " and "GROWTH" both match "growth", and the later
     * entry's id is used. With no match, portfolioId keeps whatever value it last held.
     */
    public void addScripToPortfolio(String scripCode, String portfolioName) {
        for (PortfolioModel model : portfolios) {
            if (model.getPortfolioName().trim().equalsIgnoreCase(portfolioName.trim()))
                portfolioId = model.getPortfolioId();
        }
        final TradeDialogs addFolioScripDialog = new TradeDialogs(activity);
        addFolioScripDialog.showAddFolioStockDialog2(activity, scripCode, portfolioId, 0);
        addFolioScripDialog.setRefreshListener(new TradeDialogs.AddedListener() {
            @Override
            public void onAdded() {
                if (portfolioListener != null)
                    portfolioListener.onScripAdded(portfolioId,portfolioName);
            }
        });
    }

    /**
     * Sets the static listener, so the change applies to every instance.
     */
    public void setPortfolioListener(ScripAddedListener listener) {
        portfolioListener = listener;
    }

    /**
     * Shows an "add to" list of portfolios for scripCode, or an unknown-error toast when no
     * portfolios are cached.
     */
    public void showAddToPortfolioDialog(String scripCode) {

        IScrip scrip = ScripRepository.getInstance().resolveCashScrip(activity, scripCode);
        if (portfolios != null && portfolios.size() > 0) {

            // Drops the first portfolio whose isPortfolioType() is true from a copy of the list,
            // leaving the shared list intact. The break right after remove is required: going on
            // with the for-each after removing throws ConcurrentModificationException.
            ArrayList<PortfolioModel> shown = new ArrayList<>(portfolios);
            for (PortfolioModel model : shown) {
                if (model != null && model.isPortfolioType()) {
                    shown.remove(model);
                    break;
                }
            }
            // Null entries are skipped, and each row's label is the portfolio name that the
            // selection later matches on.
            ArrayList<StreamSettings> list = new ArrayList<>();
            for (PortfolioModel model : shown) {
                if (model != null) {
                    StreamSettings settings = new StreamSettings();
                    settings.setLabel(model.getPortfolioName());
                    list.add(settings);
                }
            }
            // The new-portfolio entry is offered only while fewer than four rows are listed. Three
            // portfolios get it as a fourth row, and four or more do not.
            if (list.size() < 4) {
                StreamSettings settings = new StreamSettings();
                settings.setLabel(activity.getResources().getString(R.string.dialog_list_new_portfolio));
                settings.setEndIndex(2131230806);
                list.add(settings);
            }
            // The dialog needs the resolved scrip; if the lookup returns null, nothing is shown.
            if (scrip != null) {
                TradeDialogs dialogs = new TradeDialogs(activity);
                dialogs.showTradeActionList(list, activity.getString(R.string.addTo),
                        scrip, (byte) -1, (byte) -2,
                        false, true);
                dialogs.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                    @Override
                    public void onItemSelected(ArrayList<StreamSettings> list, int position) {
                        // The choice is routed by its label: the new-portfolio label, compared
                        // ignoring case, starts creation, and any other label is treated as a
                        // portfolio name. A portfolio named the same as that label would also lead
                        // to creation.
                        selectedPortfolioName = list.get(position).getLabel();
                        if (!selectedPortfolioName.equalsIgnoreCase("")) {

                            if (selectedPortfolioName.equalsIgnoreCase(activity.getResources().getString(R.string.dialog_list_new_portfolio))
                            ) {
                                authenticateThenCreate(scripCode);
                            } else {
                                addScripToPortfolio(scripCode,selectedPortfolioName);
                            }
                        }
                    }
                });
            }
        }else {
            AppHelper2.getInstance().showToast(activity,
                    ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(),
                    Toast.LENGTH_SHORT);
        }
    }
    /**
     * Called after a scrip has been added, with the target portfolio's id and name.
     */
    public interface ScripAddedListener {
        void onScripAdded(String portfolioId, String portfolioName);
    }
}
