/*
 * Shows the user's custom portfolios as cards with per-portfolio and combined cost, value and gain
 * figures, and lets the user create, rename, delete and open them. A load starts in
 * loadPortfolioList, which fetches the full portfolio list, stores and sorts it, and hands it to
 * onPortfolioListLoaded. That method fills displayedPortfolios from stored data and then calls
 * loadVirtualFolios, which attaches the server's mutual fund, equity and summary objects to each
 * shown entry before PortfolioAdapter redraws and updateTotals sums the header. Create, rename and
 * delete each send one PortfolioAsync request and then update the in-memory lists, SharedPrefs and
 * the shared AppState. displayedPortfolios is reassigned in several places, so the adapter only
 * sees a new list after setItems. Reloads come from resume, pull-to-refresh and a local broadcast
 * received between onStart and onStop.
 */
package app.portfolio;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Portfolio.Model.Equity;
import com.zenmera.androidsharemobile.Portfolio.Model.Mf;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary1;
import com.zenmera.androidsharemobile.Portfolio.Model.Summary2;
import com.zenmera.androidsharemobile.Portfolio.View.PieChartView;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.service.AppHelper2;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import appguide.AppGuideManager;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import quote2.MarketData;
import review.AppReviewUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The host must be an AppCompatActivity with a folioFrame container. newInstance passes no
 * arguments. A PortfolioModel parcelable stored under "portfolioModel" in the arguments opens that
 * portfolio on top of the list as soon as the view is created.
 */
public class CustomFolioFragment extends Fragment {

    private View rootView;

    /**
     * Header figures, written only by updateTotals: total unrealized gain, today's gain, summed
     * current value and summed holding cost.
     */
    private TextView totalGainLossText;
    private TextView todayGainLossText;
    private TextView currentValueText;
    private TextView investmentValueText;

    /**
     * Every portfolio from the last successful getPortfolio response, sorted by name, including
     * entries whose isPortfolioType() is true. It stays null until that first response arrives,
     * and the delete and rename callbacks read it directly.
     */
    private ArrayList<PortfolioModel> portfolioList;
    /**
     * The subset actually shown: entries whose isPortfolioType() is false. loadLocalPortfolios and
     * loadVirtualFolios assign a new list here, so the adapter keeps drawing the old object until
     * setItems is called with this field.
     */
    private ArrayList<PortfolioModel> displayedPortfolios = new ArrayList<>();
    private PortfolioAdapter adapter;
    /**
     * Public, and read by showSummaryGuide through getChildAt(0) to find the first visible card.
     */
    public RecyclerView customFolioList;
    /**
     * Set in onAttach by casting the context, so a host that is not an AppCompatActivity fails
     * there with a ClassCastException. Used for dialogs, colours, network checks and fragment
     * transactions.
     */
    AppCompatActivity activity;
    /**
     * Disabled in bindViews and enabled only after a list or holdings response has been handled,
     * so its click handler's count check runs against loaded data.
     */
    private FloatingActionButton addFab;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Toggled by setEmptyVisible: visible when the server list has one entry or none, or when a
     * delete leaves nothing to show.
     */
    private TextView noPortfolioText;

    /**
     * showContent hides progressLayout and reveals contentLayout; nothing in this class switches
     * them back the other way.
     */
    private RelativeLayout contentLayout;
    private FrameLayout progressLayout;
    private LinearLayout folioDetailLayout;
    /**
     * Created in bindViews. onStart registers portfolioRefreshReceiver with it and onStop
     * unregisters it, so refresh broadcasts reach the fragment only while it is started.
     */
    private LocalBroadcastHelper broadcastManager;
    private BroadcastReceiver portfolioRefreshReceiver;
    /**
     * Old name of the portfolio whose rename dialog was opened last. renamePortfolio's success
     * callback uses it to find the AppState entries, which still hold that old name when the
     * response arrives.
     */
    String pendingPortfolioName = "";

    /**
     * Time of the last accepted pull-to-refresh. Because it starts at construction time, a pull
     * within the first REFRESH_COOLDOWN_MS after the fragment is created only stops the spinner.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    private static final long REFRESH_COOLDOWN_MS = 5000; // 5 seconds

    public static CustomFolioFragment newInstance() {
        return new CustomFolioFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The theme and title are set on the host activity each time the view is created, before
        // the layout is inflated.
        ThemeManager.applyTheme(getActivity());
        getActivity().setTitle("portfolio");
        rootView = inflater.inflate(R.layout.fragment_custom_folio_home, container, false);

        // bindViews also creates broadcastManager and the refresh receiver. onCreateView runs
        // before onStart, so both exist when onStart registers them.
        bindViews();
        openPortfolioFromArguments();
        return rootView;
    }

    /**
     * When the arguments carry a non-null parcelable under "portfolioModel", stacks a
     * VirtualEquityFolioFragment for it on top of this fragment. Without that key, or with a null
     * value, nothing happens and only the list shows.
     */
    private void openPortfolioFromArguments() {
        Bundle args = getArguments();
        if (args != null && args.containsKey("portfolioModel")) {

            PortfolioModel portfolioModel =
                    args.getParcelable("portfolioModel");

            if (portfolioModel != null) {
                VirtualEquityFolioFragment fragment = new VirtualEquityFolioFragment();
                fragment.withPortfolio(portfolioModel);
                replaceFolioFragment( fragment,
                        VirtualEquityFolioFragment.class.getName());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Calls loadPortfolioList on each resume while the visible-hint flag is set. The flag
        // defaults to true, so outside a pager that clears it the list reloads whenever the
        // fragment resumes; false here means stored portfolios are drawn first.
        if (getUserVisibleHint())
            loadPortfolioList(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Registration happens in onStart and removal in onStop, keeping the receiver live
            // only while started. An exception from either call is logged and swallowed instead of
            // ending the lifecycle callback.
            broadcastManager.registerReceiver(portfolioRefreshReceiver, new IntentFilter("BROADCAST_PORTFOLIO_REFRESH_LIST_ACTION"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            broadcastManager.unregisterReceiver(portfolioRefreshReceiver);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Looks up the fragment's views, wires the FAB, pull-to-refresh and adapter, and builds the
     * broadcast receiver. The rest of the class assumes these fields were set here.
     */
    private void bindViews() {
        progressLayout = rootView.findViewById(R.id.progressBarLayout);
        contentLayout = rootView.findViewById(R.id.cf_contentLayout);
        folioDetailLayout = rootView.findViewById(R.id.folioDetailLayout);
        investmentValueText = rootView.findViewById(R.id.tv_investment_value);
        currentValueText = rootView.findViewById(R.id.tv_current_value);
        todayGainLossText = rootView.findViewById(R.id.tvTodaysGainLoss);
        totalGainLossText = rootView.findViewById(R.id.tvTotalGainLoss);

        customFolioList = rootView.findViewById(R.id.customFolioList);
        swipeRefreshLayout = rootView.findViewById(R.id.pull_to_refresh_layout);
        noPortfolioText = rootView.findViewById(R.id.tv_no_custom_portfolio);
        addFab = rootView.findViewById(R.id.fab);

        // Stays disabled until a response is handled; loadVirtualFolios and onPortfolioListLoaded
        // turn it back on.
        addFab.setEnabled(false);
        customFolioList.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the same list object that displayedPortfolios holds at this moment.
        // Later reassignments of that field take effect only through adapter.setItems.
        adapter = new PortfolioAdapter(displayedPortfolios);
        customFolioList.setAdapter(adapter);

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAppGuide();
                // The limit is checked against the shown list: with 4 portfolios displayed a tap
                // shows the limit alert, with 3 the create dialog opens. Any guide overlay is
                // dismissed first.
                if (displayedPortfolios.size() >= 4) {
                    TradeDialogs.showSingleButtonAlert(activity, getString(R.string.title_alert), getString(R.string.custom_portfolio_limit));
                } else {
                    showCreateDialog();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls are throttled. If the last accepted pull was 3000 ms ago, only the spinner
                // is stopped; at 5000 ms or more the list reloads and the clock restarts. Passing
                // true keeps the current rows on screen instead of redrawing stored copies.
                if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_COOLDOWN_MS) {
                    loadPortfolioList(true);
                    lastRefreshTime = System.currentTimeMillis();
                } else {
                    // No request runs on this branch, so the spinner started by the gesture has to
                    // be stopped here.
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // Built during view creation, before onStart first registers the receiver with it.
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        // Reacts only when the extras hold the refresh key with the value "refreshPortfolioList"
        // in any letter case, and only while the visible-hint flag is set. A missing extras bundle
        // or key is ignored.
        portfolioRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("BROADCAST_PORTFOLIO_REFRESH_LIST_KEY")) {
                    String message = bundle.getString("BROADCAST_PORTFOLIO_REFRESH_LIST_KEY");
                    if (message.equalsIgnoreCase("refreshPortfolioList") && getUserVisibleHint()) {
                        loadPortfolioList(false);
                    }
                }
            }
        };
    }

    /**
     * Rebuilds displayedPortfolios from the copy stored in SharedPrefs. It keeps entries whose
     * isPortfolioType() is false and sets four figures on each to "0". onPortfolioListLoaded calls
     * it before loadVirtualFolios replaces the list with server data, and the caller must pass the
     * new list to the adapter.
     */
    private void loadLocalPortfolios() {
        displayedPortfolios = new ArrayList<>();
        ArrayList<PortfolioModel> localPortfolios = SharedPrefs.getInstance(getContext()).getPortfolioList();
        for (int i = 0; i < localPortfolios.size(); i++) {
            if (!localPortfolios.get(i).isPortfolioType()) {
                localPortfolios.get(i).getCustomPortfolioDetail().setTotalHoldingCost("0");
                localPortfolios.get(i).getCustomPortfolioDetail().setTotalCurrentValue("0");
                localPortfolios.get(i).getCustomPortfolioDetail().setPercentTodaysProfit("0");
                localPortfolios.get(i).getCustomPortfolioDetail().setTotalUnrealizedGainLoss("0");
                displayedPortfolios.add(localPortfolios.get(i));
                // Sorting after each addition leaves the finished list sorted by name, the same
                // order PortfolioComparator gives portfolioList.
                sortPortfolios(displayedPortfolios);
            }
        }
    }

    /**
     * Binds each PortfolioModel to a card. It shows the name, holding cost, market value and the
     * two gain lines from Summary1, plus a pie chart of mutual fund against equity value. A tap on
     * the card opens the portfolio's action dialog, and the overflow icon opens a rename and
     * delete menu.
     */
    public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder> {

        /**
         * The view most recently inflated by onCreateViewHolder; each call overwrites it.
         */
        View holderView;
        /**
         * The list being drawn. setItems swaps it and redraws all rows, since no finer change
         * notifications are sent.
         */
        ArrayList<PortfolioModel> items;

        PortfolioAdapter(ArrayList<PortfolioModel> items) {
            this.items = items;
        }

        /**
         * Must be called after any reassignment of displayedPortfolios, or the cards keep showing
         * the previous list object.
         */
        public void setItems(ArrayList<PortfolioModel> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final PortfolioViewHolder holder, int position) {

            // Each bind closes over this item, so the click handlers below act on the portfolio
            // shown at bind time.
            final PortfolioModel item = items.get(position);

            holder.nameText.setText(item.getPortfolioName());
            // All figures come from Summary1. A card whose detail or Summary1 is null sets only
            // its name, and its figure views and colours stay as they were.
            if(item.getCustomPortfolioDetail() != null && item.getCustomPortfolioDetail().getSummary1() != null) {
                // Each figure must be a numeric string or null; null counts as 0.
                double marketValue = item.getCustomPortfolioDetail().getSummary1().getTotalCurrentValue() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getTotalCurrentValue()) : 0;
                double holdValue = item.getCustomPortfolioDetail().getSummary1().getTotalHoldingCost() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getTotalHoldingCost()) : 0;
                double totalGain = item.getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss()) : 0;
                double totalGainPer = item.getCustomPortfolioDetail().getSummary1().getPercentUnrealizedGainLoss() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getPercentUnrealizedGainLoss()) : 0;
                double todayGain = item.getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit()) : 0;
                double todayGainPer = item.getCustomPortfolioDetail().getSummary1().getPercentTodaysProfit() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getSummary1().getPercentTodaysProfit()) : 0;

                // Each value follows a ": " separator and is formatted by AppHelper2.formatAmount
                // with the same arguments used in the header.
                holder.holdValueText.setText( ": "
                        + AppHelper2.getInstance().formatAmount(holdValue, true, 2));
                holder.marketValueText.setText( ": "
                        + AppHelper2.getInstance().formatAmount(marketValue, true, 2));

                // The total line adds the unrealized-gain percentage in brackets, formatted by
                // ViewUtils2.formatDouble to two places.
                holder.totalGainText.setText( ": "
                        + AppHelper2.getInstance().formatAmount(totalGain, true, 2)
                        + " (" + ViewUtils2.formatDouble(totalGainPer,2) + "%)");

                // The sign decides the colour. Negative is red, positive takes the theme's
                // feedGreenStyle attribute, and exactly zero uses blackRussian under theme 0 and
                // whiteSmoke under any other theme. Every branch sets a colour, so none carries
                // over from a recycled holder.
                if (totalGain < 0) {
                    holder.totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                } else if (totalGain > 0) {
                    holder.totalGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity,R.attr.feedGreenStyle));
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        holder.totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                    } else {
                        holder.totalGainText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                    }
                }


                // Same layout and colour rule as the total line, applied to today's profit and its
                // percentage.
                holder.todayGainText.setText( ": "
                        + AppHelper2.getInstance().formatAmount(todayGain, true, 2)
                        + " ("
                        + ViewUtils2.formatDouble(todayGainPer,2)
                        + "%)");

                if (todayGain < 0) {
                    holder.todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.red));
                } else if (todayGain > 0) {
                    holder.todayGainText.setTextColor(AppHelper2.getInstance().getThemeColor(activity,R.attr.feedGreenStyle));
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        holder.todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
                    } else {
                        holder.todayGainText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
                    }
                }
            }


            // Pie inputs: the mutual fund slice uses Mf.getInvestment and the equity slice uses
            // Equity.getCurrentValue. Each is 0 when loadVirtualFolios never attached that object.
            double mutualFundCurrValue = item.getCustomPortfolioDetail().getMf() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getMf().getInvestment()) : 0.0;
            double equityCurrValue = item.getCustomPortfolioDetail().getEquity() != null ? Double.parseDouble(item.getCustomPortfolioDetail().getEquity().getCurrentValue()) : 0.0;

            // With both inputs at zero the chart is set empty instead of being drawn with two zero
            // values.
            if (equityCurrValue == 0 && mutualFundCurrValue == 0) {
                holder.pieChart.setEmpty();
            } else {
                ArrayList<Double> chartPoints = new ArrayList<>();
                // Each value goes through ViewUtils2.formatDouble with 2 and back through
                // parseDouble. The list order is mutual fund first, then equity.
                chartPoints.add(Double.parseDouble(ViewUtils2.formatDouble(mutualFundCurrValue,2)));
                chartPoints.add(Double.parseDouble(ViewUtils2.formatDouble(equityCurrValue,2)));

                // Values at or below zero are clamped to 0. For example, mutual fund -200 and
                // equity 800 become 0 and 800, so a loss-making side contributes nothing to the
                // chart.
                for (int i = 0; i < chartPoints.size(); i++) {
                    if (chartPoints.get(i) <= 0) {
                        chartPoints.set(i, 0.0);
                    }
                }
                // The colour list from AppHelper2.getChartColors is passed alongside the two
                // points.
                holder.pieChart.setData(AppHelper2.getInstance().getChartColors(getActivity()), chartPoints);
            }

            // Each card is as tall as half the screen width and its width wraps its content; on a
            // 1080 px wide screen a card is 540 px tall.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (AppHelper2.getInstance().getScreenWidth(activity) / 2));
            holder.itemLayout.setLayoutParams(layoutParams);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any guide overlay is closed before the portfolio's action dialog opens.
                    dismissAppGuide();
                    showEquityDialog(item);
                }
            });

            holder.overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The overflow icon's window coordinates anchor the popup menu in
                    // showOptionsMenu.
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    showOptionsMenu(location, item.getPortfolioName(), item.getPortfolioId(), v);
                }
            });
        }

        /**
         * Shows a small untitled dialog with rename and delete entries, placed from the tapped
         * icon's window coordinates and registered with FeedbackUiState. Each entry closes the
         * popup and opens a TradeDialogs dialog, which finishes through renamePortfolio or
         * deletePortfolio.
         */
        private void showOptionsMenu(int[] location, final String portfolioName, final String portfolioId, final View v) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.edit_delete_folio_dialog);
            FeedbackUiState.getInstance().setDialog(dialog);
            // The dialog is shown first and its live window attributes are then adjusted below.
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // With TOP gravity, y is an offset from the top of the screen, so the icon's
                // window y minus its height lifts the popup by one icon height. With
                // CENTER_HORIZONTAL, x is an offset from the horizontal centre. For an icon at
                // (900, 600) that is 48 px tall, this gives x 900 and y 552.
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                layoutParams.x = location[0];
                layoutParams.y = location[1] - v.getHeight();
                // The popup is half the screen width wide and as tall as its content.
                layoutParams.width = AppHelper2.getInstance().getScreenWidth(activity) / 2;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);

                // Clearing the dim flag leaves the list behind the popup undimmed.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            TextView editText = dialog.findViewById(R.id.editFolioText);
            TextView deleteText = dialog.findViewById(R.id.deleteFolioText);

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    final TradeDialogs dialogs = new TradeDialogs(activity);
                    // pendingPortfolioName records the old name for the success callback's
                    // AppState update. In this listener only onCreate with which 0 acts; the other
                    // two callbacks are empty.
                    dialogs.showRenamePortfolioDialog(portfolioName);
                    pendingPortfolioName = portfolioName;

                    dialogs.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                        @Override
                        public void onDelete() {
                        }

                        @Override
                        public void onRename(String name) {
                        }

                        @Override
                        public void onCreate(int which, String value) {
                            if (which == 0) {
                                ArrayList<PortfolioModel> myPortfolios = SharedPrefs.getInstance(getContext()).getPortfolioList();
                                boolean isDuplicate = false;
                                for (PortfolioModel fromModel : myPortfolios) {
                                    // The duplicate test runs on the stored SharedPrefs list. It
                                    // compares each trimmed stored name to the entered value
                                    // without regard to case, so a stored " Growth " blocks
                                    // "growth". The portfolio's own current name also counts, and
                                    // a match shows an alert without sending a request.
                                    if (fromModel.getPortfolioName().trim().equalsIgnoreCase(value)) {
                                        isDuplicate = true;
                                        break;
                                    }
                                }
                                if (isDuplicate) {
                                    TradeDialogs.showSingleButtonAlert(activity, "Alert!!", "Duplicate portfolio name");
                                } else {
                                    renamePortfolio(value, portfolioId);
                                }

                            }
                        }
                    });

                }
            });

            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Delete goes through TradeDialogs' confirmation. onDelete is the only
                    // callback that acts, and the listener is attached before the dialog is shown.
                    final TradeDialogs dialogs = new TradeDialogs(activity);
                    dialogs.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                        @Override
                        public void onDelete() {
                            // The name is passed along with the id so deletePortfolio can clear
                            // AppState slots, which are matched by name.
                            deletePortfolio(portfolioName, portfolioId);
                        }

                        @Override
                        public void onRename(String name) {
                        }

                        @Override
                        public void onCreate(int which, String value) {
                        }
                    });
                    dialogs.showDeletePortfolioDialog(activity, portfolioName);
                }
            });
        }

        @Override
        public PortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflated view is also kept in holderView.
            holderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_custom_folio_item, parent, false);
            return new PortfolioViewHolder(holderView);
        }

        /**
         * Holds the card's views, looked up once when a holder is created, so binding only sets
         * values on them.
         */
        public class PortfolioViewHolder extends RecyclerView.ViewHolder {

            // Portfolio data
            RelativeLayout itemLayout;
            ImageView overflowButton;
            TextView nameText;
            TextView holdValueText;
            TextView marketValueText;
            TextView todayGainText;
            TextView totalGainText;
            PieChartView pieChart;

            PortfolioViewHolder(View itemView) {
                super(itemView);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.customFolioItemLayout);
                overflowButton = (ImageView) itemView.findViewById(R.id.imgView_overflowOptions);
                nameText = (TextView) itemView.findViewById(R.id.txt_customFolioName);
                holdValueText = (TextView) itemView.findViewById(R.id.txt_holdValue);
                marketValueText = (TextView) itemView.findViewById(R.id.txt_marketValue);
                todayGainText = (TextView) itemView.findViewById(R.id.txt_todayGain);
                totalGainText = (TextView) itemView.findViewById(R.id.txt_totalGain);
                pieChart = (PieChartView) itemView.findViewById(R.id.pieChart);
            }
        }
    }

    /**
     * Asks AppGuideManager to highlight the FAB with a circle under the guide key
     * "customPortfolio", using the appguide_view layout. Once the guide view is ready,
     * showFabTooltip positions its text. Any exception is logged, so a guide that cannot be shown
     * leaves the screen unchanged.
     */
    void showFabGuide() {
        try {
            AppGuideManager.getInstance().showGuide(
                    getActivity(),
                    "customPortfolio",
                    addFab,
                    HighlightShape.CIRCLE,
                    false,
                    true,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View view) {
                            showFabTooltip(view);
                        }
                    }
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Places the tooltip in the bottom-right corner above the FAB. It hides the upward arrow and
     * shows the downward one under the text, so the pointer faces the button. The method is
     * skipped when there is no activity or the fragment is not added, because getResources and
     * getString need an attached fragment.
     */
    private void showFabTooltip(View tooltipView) {
        try {
            if (getActivity() != null && isAdded()) {

                // --- Tooltip view setup ---
                RelativeLayout tooltipLayout = tooltipView.findViewById(R.id.rl_tooltip);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] location = new int[2];
                addFab.getLocationInWindow(location);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
                // The bottom margin is twice the FAB height plus ViewUtils2.dpToPx(…, 20). A 150
                // px tall FAB with that call returning 60 gives 360 px.
                layoutParams.bottomMargin = addFab.getHeight() * 2 + ViewUtils2.dpToPx(getResources(), 20);
                tooltipLayout.setLayoutParams(layoutParams);

                TextView arrowUp = tooltipView.findViewById(R.id.tv_arrowUp);
                arrowUp.setVisibility(View.GONE);

                TextView tvContent = tooltipView.findViewById(R.id.fscv_title);
                RelativeLayout.LayoutParams dynamicParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dynamicParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The text is laid out below the up arrow, which is GONE here, and the down arrow
                // sits below the text, sized dpToPx(18) by dpToPx(12) and 10 from the right edge.
                dynamicParams.addRule(RelativeLayout.BELOW, arrowUp.getId());
                tvContent.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                tvContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvContent.setText(getString(R.string.appguide_fab_create));
                tvContent.setLayoutParams(dynamicParams);

                TextView arrowDown = tooltipView.findViewById(R.id.tv_arrowDown);
                arrowDown.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
                arrowLayoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowLayoutParams.addRule(RelativeLayout.BELOW, tvContent.getId());
                arrowDown.setLayoutParams(arrowLayoutParams);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Highlights the arrow image inside the first visible card under the key
     * "customPortfolioSummary". With no cards, getChildAt(0) returns null and the resulting
     * exception is logged, so no guide appears.
     */
    void showSummaryGuide() {
        try {
            View holderView = customFolioList.getChildAt(0);
            View arrow = holderView.findViewById(R.id.img_custPFarrow);

            AppGuideManager.getInstance().showGuide(
                    getActivity(),
                    "customPortfolioSummary",
                    arrow,
                    HighlightShape.CIRCLE,
                    true,
                    false,
                    null,
                    R.layout.appguide_view,
                    new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View view) {
                            showSummaryTooltip(view);
                        }
                    }
            );
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void showSummaryTooltip(View tooltipView) {
        try {
            // Runs only while the fragment has an activity and is added. The first card's arrow is
            // looked up again here to read its current window position.
            if (getActivity() != null && isAdded()) {

                // --- Get arrow position ---
                View holderView = customFolioList.getChildAt(0);
                View arrow = holderView.findViewById(R.id.img_custPFarrow);

                // --- Tooltip view setup ---
                RelativeLayout tooltipLayout = tooltipView.findViewById(R.id.rl_tooltip);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int[] location = new int[2];
                arrow.getLocationInWindow(location);

                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The top margin puts the tooltip just under the arrow: an arrow at window y 400
                // that is 48 px tall gives 448. The right margin comes from dpToPx(5).
                layoutParams.topMargin = location[1] + arrow.getHeight();
                layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 5);

                tooltipLayout.setLayoutParams(layoutParams);

                // --- Arrow Up ---
                TextView arrowUp = tooltipView.findViewById(R.id.tv_arrowUp);
                // The up arrow is sized dpToPx(18) by dpToPx(12), kept 10 from the right edge, and
                // the text below it is right-aligned to match.
                RelativeLayout.LayoutParams arrowLayoutParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
                arrowLayoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
                arrowLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                arrowUp.setLayoutParams(arrowLayoutParams);

                TextView tvContent = tooltipView.findViewById(R.id.fscv_title);
                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                relativeLayout.addRule(RelativeLayout.BELOW, arrowUp.getId());
                tvContent.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                tvContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tvContent.setText(getString(R.string.appguide_pf_summary));
                tvContent.setLayoutParams(relativeLayout);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Adds rather than replaces: the new fragment goes into folioFrame on top of what is there,
     * and the back-stack entry under tag lets Back remove it again. commitAllowingStateLoss lets
     * the commit run even after the activity has saved its state, and such a transaction is not
     * kept if that state is restored. Nothing happens while detached.
     */
    private void replaceFolioFragment(Fragment fragment, String tag) {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction().add(R.id.folioFrame, fragment);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Opens the create dialog. Only which == 0 leads to a request, and the dialog is dismissed
     * before createPortfolio starts. The other two callbacks are empty.
     */
    private void showCreateDialog() {
        final TradeDialogs dialogs = new TradeDialogs(activity);
        dialogs.showCreatePortfolioDialog();
        dialogs.setPortfolioListener(new TradeDialogs.PortfolioListener() {
            @Override
            public void onDelete() {
            }

            @Override
            public void onRename(String name) {
            }

            @Override
            public void onCreate(int which, String value) {
                if (which == 0) {
                    dialogs.dismiss();
                    createPortfolio(value);
                }
            }
        });
    }

    /**
     * Two-choice dialog for a tapped card. "View details" stacks a VirtualEquityFolioFragment for
     * the portfolio. "Add scrip" records the portfolio in AppState and opens ScripSearchActivity.
     */
    private void showEquityDialog(final PortfolioModel portfolio) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_portfolio_equity);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        LinearLayout viewDetailsLayout = dialog.findViewById(R.id.ll_equity_details);
        LinearLayout addScripLayout = dialog.findViewById(R.id.ll_add_scrip);

        TextView nameText = dialog.findViewById(com.cynolin.uao.R.id.tvTitle);
        nameText.setText(portfolio.getPortfolioName());

        viewDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VirtualEquityFolioFragment fragment = new VirtualEquityFolioFragment();
                fragment.withPortfolio(portfolio);
                replaceFolioFragment(fragment,
                        VirtualEquityFolioFragment.class.getName()
                );
                dialog.dismiss();

            }
        });

        addScripLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The previous activeFlag is kept in savedFlag, then activeFlag becomes 1 with
                    // this portfolio active. deletePortfolio and renamePortfolio later look for
                    // flag 1 in either slot. AppState is written to SharedPrefs before the search
                    // screen starts, and MyApplication.portfolioSearch is set to true as well.
                    AppState.getInstance().savedFlag = AppState.getInstance().activeFlag;
                    AppState.getInstance().activeFlag = 1;
                    AppState.getInstance().activePortfolio = portfolio;

                    SharedPrefs.getInstance(getContext()).saveAppState(AppState.getInstance().toJson());

                    MyApplication.getInstance().portfolioSearch = true;

                    Intent intent = new Intent(getActivity(), ScripSearchActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                } catch (NullPointerException | IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // The dialog is registered with FeedbackUiState before it is shown, as the options popup
        // is.
        FeedbackUiState.getInstance().setDialog(dialog);
        dialog.show();
    }

    /**
     * Sends the new name with the customer id as PortfolioAsync request 39. The success callback
     * hides progress and offers a review prompt. On p_status "0" it reloads the list, and on "1"
     * it shows the server's message. Without a network only the no-network alert appears.
     */
    private void createPortfolio(final String portfolioName) {

        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                AppHelper2.getInstance().showProgress(activity, true);

                // A null customer id, or the text "N/A" in any case, becomes an empty string, so
                // the request carries a non-null id. The other request methods derive it the same
                // way.
                String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")
                        ? UserSession.getInstance().customerId : "";

                PortfolioAsync portfolioAsync = new PortfolioAsync(39, activity);
                portfolioAsync.setPortfolioNameParams(portfolioName,customerId);

                portfolioAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String response) {
                        // The response may arrive after the user has left. A null activity or a
                        // detached fragment drops the callback before anything is touched.
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        AppHelper2.getInstance().hideProgress();
                        try {
                            // A feature flag value of 1 selects the in-app review flow, passing 4.
                            // Any other value shows the rate-us dialog with the success text, if
                            // the activity is still alive. Failures here are logged and do not
                            // stop the response handling below.
                            boolean shouldUseInAppReview = FeatureSettings.getInstance().isEnabled(FeatureFlag.InAppReview) == 1;
                            if (shouldUseInAppReview) {
                                AppReviewUtility.getInstance().showReviewIfEligible(getActivity(), 4);
                            } else {
                                if (AppHelper2.getInstance().isActivityAlive(getActivity())) {
                                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                                    dialogs.showRateUs(getActivity(), "Portfolio created Successfully!", new DialogBoxes.ButtonListener() {
                                        @Override
                                        public void onPositive(Dialog alertDialog) {

                                        }

                                        @Override
                                        public void onNegative(Dialog alertDialog) {

                                        }
                                    });
                                }

                            }
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }

                        try {
                            LogHelper.logError("Add Folio Response", response);
                            showContent();

                            // Only the first object of the response array is read. p_status "0"
                            // triggers a full reload, "1" shows the server's msg, and any other
                            // value does nothing further.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = new JSONObject(jsonArray.get(0).toString());

                            if (jsonObject.getString("p_status").equalsIgnoreCase("0")) {
                                loadPortfolioList(false);
                            } else if (jsonObject.getString("p_status").equalsIgnoreCase("1")) {
                                AppHelper2.getInstance().showToast(activity, jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                            }

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            // A parse failure goes to this listener's own onError with the
                            // custom-portfolio code, which shows that code's toast.
                            onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());

                            ErrorReporter errorReporter = new ErrorReporter(activity);
                            errorReporter.logException("callGetAllVirtualFolios", "Error",
                                    e, CustomFolioFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> chunk) {

                    }

                    @Override
                    public void onError(boolean isSessionExpired, int errorCode) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        AppHelper2.getInstance().hideProgress();
                        if (isSessionExpired) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else {
                            if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                            } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

                portfolioAsync.fetch("https://mobile.example/mobapi/service/portfolio/live/addNewPortfolio");
            } catch (Exception e) {
                // An exception while building or starting the request is logged and reported, and
                // the content layout is revealed.
                ExceptionLogger.logException(e);
                showContent();

                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("callGetAllVirtualFolios", "Error",
                        e, CustomFolioFragment.class.getSimpleName());
            }
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }

    /**
     * Sends the portfolio id as request 42. On a successful response, without inspecting its body,
     * it removes the portfolio locally, saves the list, redraws, updates totals, and clears
     * AppState slots that refer to it by name.
     */
    final void deletePortfolio(String portfolioName, final String portfolioId) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                AppHelper2.getInstance().showProgress(activity, true);

                String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")
                        ? UserSession.getInstance().customerId : "";

                PortfolioAsync deleteAsync = new PortfolioAsync(42, activity);
                deleteAsync.setPortfolioIdParams(portfolioId,customerId);

                deleteAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String response) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        try {
                            AppHelper2.getInstance().hideProgress();
                            // The shown list is searched until the first match. Ids are trimmed on
                            // the stored side only and compared to the passed id without regard to
                            // case.
                            for (int index = 0; index < displayedPortfolios.size(); index++) {
                                if (displayedPortfolios.get(index).getPortfolioId().trim().equalsIgnoreCase(portfolioId)) {
                                    displayedPortfolios.remove(index);
                                    break;
                                }
                            }

                            // The full list is scanned without stopping, removing matches as they
                            // are found. It is then saved, so the stored copy that
                            // loadLocalPortfolios reads no longer lists the portfolio.
                            for (int index = 0; index < portfolioList.size(); index++) {
                                if (portfolioList.get(index).getPortfolioId().trim().equalsIgnoreCase(portfolioId)) {
                                    portfolioList.remove(index);
                                }
                            }
                            SharedPrefs.getInstance(getContext()).savePortfolioList(portfolioList);

                            // The same list object is handed back so the adapter redraws after the
                            // removal.
                            adapter.setItems(displayedPortfolios);

                            if (displayedPortfolios.size() == 0) {
                                setEmptyVisible(true);
                            } else {
                                setEmptyVisible(false);
                            }
                            // The header is recomputed from the remaining shown portfolios.
                            updateTotals();

                            // AppState slots are matched by name, not id. A slot with flag 1 whose
                            // portfolio name equals the deleted one gets flag -1 and an empty
                            // name, and AppState is then saved as JSON.
                            AppState appState = AppState.getInstance();
                            if (appState.savedFlag == 1
                                    && (appState.savedPortfolio != null)
                                    && (appState.savedPortfolio.getPortfolioName().equals(portfolioName))) {
                                appState.savedFlag = -1;
                                appState.savedPortfolio.setPortfolioName("");
                            }

                            if (appState.activeFlag == 1
                                    && (appState.activePortfolio != null)
                                    && (appState.activePortfolio.getPortfolioName().equals(portfolioName))) {
                                appState.activeFlag = -1;
                                appState.activePortfolio.setPortfolioName("");
                            }

                            SharedPrefs.getInstance(getContext()).saveAppState(AppState.getInstance().toJson());

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            // Same error dispatch as createPortfolio's listener, reused for parse
                            // and update failures.
                            onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());

                            ErrorReporter errorReporter = new ErrorReporter(activity);
                            errorReporter.logException("callGetAllVirtualFolios", "Error",
                                    e, CustomFolioFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onError(boolean isSessionExpired, int errorCode) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        AppHelper2.getInstance().hideProgress();
                        if (isSessionExpired) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else {
                            if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                            } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> chunk) {

                    }
                });

                deleteAsync.fetch("https://mobile.example/mobapi/service/portfolio/live/delPortfolio");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                showContent();

                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("callGetAllVirtualFolios", "Error",
                        e, CustomFolioFragment.class.getSimpleName());
            }
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }

    /**
     * Sends the new name and the id as request 41. On success it renames matching entries in both
     * lists by trimmed, case-insensitive id, saves the full list, and renames AppState slots whose
     * stored name equals pendingPortfolioName.
     */
    final void renamePortfolio(String newName, final String portfolioId) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                AppHelper2.getInstance().showProgress(activity, true);

                String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")
                        ? UserSession.getInstance().customerId : "";

                PortfolioAsync renameAsync = new PortfolioAsync(41, activity);
                renameAsync.setPortfolioParams(newName,portfolioId,customerId);

                renameAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String response) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        try {
                            AppHelper2.getInstance().hideProgress();
                            for (int i = 0; i < displayedPortfolios.size(); i++) {
                                if (displayedPortfolios.get(i).getPortfolioId().trim().equalsIgnoreCase(portfolioId)) {
                                    displayedPortfolios.get(i).setPortfolioName(newName);
                                }
                            }

                            // The adapter is reset after the shown list changes, so the cards
                            // redraw with the new name.
                            adapter.setItems(displayedPortfolios);

                            for (int i = 0; i < portfolioList.size(); i++) {
                                if (portfolioList.get(i).getPortfolioId().trim().equalsIgnoreCase(portfolioId)) {
                                    portfolioList.get(i).setPortfolioName(newName);
                                }
                            }

                            SharedPrefs.getInstance(getContext()).savePortfolioList(portfolioList);

                            AppState appState = AppState.getInstance();
                            // Only slots with flag 1 are touched. Renaming "Core" to "Long term"
                            // while the active slot holds "Core" makes that slot "Long term", and
                            // AppState is then saved.
                            if (appState.savedFlag == 1 && (appState.savedPortfolio != null)
                                    && appState.savedPortfolio.getPortfolioName().equals(pendingPortfolioName)) {
                                appState.savedPortfolio.setPortfolioName(newName);
                            }
                            if (appState.activeFlag == 1 && (appState.activePortfolio != null)
                                    && appState.activePortfolio.getPortfolioName().equals(pendingPortfolioName)) {
                                appState.activePortfolio.setPortfolioName(newName);
                            }

                            SharedPrefs.getInstance(getContext()).saveAppState(AppState.getInstance().toJson());

                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            // Any failure above, including a null portfolioList, ends in the
                            // custom-portfolio toast.
                            onError(false, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue());

                            ErrorReporter errorReporter = new ErrorReporter(activity);
                            errorReporter.logException("callGetAllVirtualFolios", "Error",
                                    e, CustomFolioFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> chunk) {

                    }

                    @Override
                    public void onError(boolean isSessionExpired, int errorCode) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        AppHelper2.getInstance().hideProgress();
                        if (isSessionExpired) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else {
                            if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                            } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

                renameAsync.fetch("https://mobile.example/mobapi/service/portfolio/live/editPortfolioName");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                showContent();

                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("callGetAllVirtualFolios", "Error",
                        e, CustomFolioFragment.class.getSimpleName());
            }
        } else {
            TradeDialogs.showNoNetworkAlert(activity);
        }
    }

    /**
     * Fetches per-portfolio holdings and summaries with request 51 and attaches them to the shown
     * portfolios. isRefreshing true suppresses the progress overlay, and onPortfolioListLoaded,
     * its only caller here, passes true.
     */
    private void loadVirtualFolios(boolean isRefreshing) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                if (activity == null || !isAdded()) {
                    return;
                }

                if (!isRefreshing) {
                    AppHelper2.getInstance().showProgress(activity, true);
                }
                String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")
                        ? UserSession.getInstance().customerId : "";

                PortfolioAsync allCustomPortfolioAsync = new PortfolioAsync(51, activity);
                allCustomPortfolioAsync.setCustomerIdPayloadParams(customerId);

                allCustomPortfolioAsync.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String response) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        // The spinner and any progress are cleared before the body is examined, so
                        // they end even when nothing parses.
                        AppHelper2.getInstance().hideProgress();
                        stopRefreshing();
                        if (!TextUtils.isEmpty(response)
                                && AppHelper2.getInstance().isValidResponse(response)) {
                            // Only a response whose trimmed text starts with '[' is parsed.
                            // Anything else leaves the shown list untouched, but totals are still
                            // recomputed and the FAB enabled.
                            if (response.trim().charAt(0) == '[') {
                                Gson gson = new Gson();
                                JsonParser jsonParser = new JsonParser();
                                JsonArray jsonArray = jsonParser.parse(response.trim()).getAsJsonArray();

                                // The shown list is rebuilt from portfolioList rather than from
                                // stored data, which replaces the zeroed copies from
                                // loadLocalPortfolios. The kept models are the same objects as in
                                // portfolioList, so details set below are visible through both
                                // lists.
                                ArrayList<PortfolioModel> availableFolios = new ArrayList<>();
                                for (PortfolioModel model : portfolioList) {
                                    if (!model.isPortfolioType()) {
                                        availableFolios.add(model);
                                    }
                                }
                                displayedPortfolios = availableFolios;

                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        try {
                                            // Each outer element is itself an array for one
                                            // portfolio. An element whose text contains "no
                                            // virtual portfolio created" in any letter case is
                                            // skipped.
                                            if (!jsonArray.get(i).toString().toLowerCase()
                                                    .contains("No Virtual portfolio created".toLowerCase())) {
                                                int index = 0;
                                                JsonArray array = jsonParser.parse(jsonArray.get(i).toString()).getAsJsonArray();
                                                if ((array != null) && (array.size() > 0)) {
                                                    JsonElement element = array.get(0);
                                                    // The first object must carry PortfolioID, and its
                                                    // id is matched against the shown list by trimmed,
                                                    // case-insensitive comparison. If nothing matches,
                                                    // index ends equal to the list size, each get(index)
                                                    // below throws, and the inner catch logs every such
                                                    // failure.
                                                    if ((element != null) && element.getAsJsonObject().has("PortfolioID")) {
                                                        JsonObject jsonObject = element.getAsJsonObject();
                                                        String portfolioId = jsonObject.get("PortfolioID").getAsString();
                                                        while (index < displayedPortfolios.size()) {
                                                            if (portfolioId.trim().equalsIgnoreCase(displayedPortfolios.get(index).getPortfolioId().trim())) {
                                                                break;
                                                            }
                                                            index++;
                                                        }

                                                        // With an empty shown list there is nothing to
                                                        // attach to, so this portfolio's data is skipped.
                                                        if (displayedPortfolios == null || displayedPortfolios.size() == 0) {
                                                            continue;
                                                        }

                                                        // each element is handled on its own, so one bad entry does not stop the rest
                                                        for (int j = 0; j < array.size(); j++) {
                                                            try {
                                                                JsonElement jsonElement = array.get(j);
                                                                if (jsonElement != null) {
                                                                    JSONObject json = new JSONObject(jsonElement.toString());
                                                                    // Objects are sorted by shape. Investment "Mutual
                                                                    // Fund" becomes the Mf and Investment "Equity"
                                                                    // becomes the Equity. Without Investment, an object
                                                                    // that has PortfolioID, such as the first, is
                                                                    // skipped; one with "Asset Name" becomes Summary2
                                                                    // and any other becomes Summary1. A later object of
                                                                    // the same kind overwrites an earlier one.
                                                                    if (json.has("Investment")) {
                                                                        if (json.getString("Investment").equalsIgnoreCase("Mutual Fund")) {
                                                                            Mf mutualFund = gson.fromJson(jsonElement, Mf.class);
                                                                            displayedPortfolios.get(index).getCustomPortfolioDetail().setMf(mutualFund);
                                                                        } else if (json.getString("Investment").equalsIgnoreCase("Equity")) {
                                                                            Equity equity = gson.fromJson(jsonElement, Equity.class);
                                                                            displayedPortfolios.get(index).getCustomPortfolioDetail().setEquity(equity);
                                                                        }
                                                                    } else if (!json.has("PortfolioID")) {
                                                                        if (json.has("Asset Name")) {
                                                                            Summary2 summary2 = gson.fromJson(jsonElement, Summary2.class);
                                                                            displayedPortfolios.get(index).getCustomPortfolioDetail().setSummary2(summary2);
                                                                        } else {
                                                                            Summary1 summary1 = gson.fromJson(jsonElement, Summary1.class);
                                                                            displayedPortfolios.get(index).getCustomPortfolioDetail().setSummary1(summary1);
                                                                        }
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                ExceptionLogger.logException(e);

                                                                ErrorReporter errorReporter = new ErrorReporter(activity);
                                                                errorReporter.logException("callGetAllVirtualFolios", "Error",
                                                                        e, CustomFolioFragment.class.getSimpleName());
                                                            }
                                                        }
                                                    }

                                                }
                                            }
                                        } catch (Exception e) {
                                            ExceptionLogger.logException(e);

                                            ErrorReporter errorReporter = new ErrorReporter(activity);
                                            errorReporter.logException("callGetAllVirtualFolios", "Error",
                                                    e, CustomFolioFragment.class.getSimpleName());
                                        }
                                    }

                                    // The adapter receives the rebuilt list whenever the array
                                    // parsed, including an empty array.
                                    adapter.setItems(displayedPortfolios);
                                }
                            }
                        }
                        // Totals come from Summary1 of the shown portfolios, and the FAB becomes
                        // usable once this response is handled.
                        updateTotals();

                        if (!addFab.isEnabled()) {
                            addFab.setEnabled(true);
                        }
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> chunk) {

                    }

                    @Override
                    public void onError(boolean isSessionExpired, int errorCode) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        AppHelper2.getInstance().hideProgress();
                        // Besides the usual error dispatch, the pull spinner is stopped here.
                        stopRefreshing();
                        if (isSessionExpired) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else {
                            if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                            } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

                allCustomPortfolioAsync.fetch("https://mobile.example/mobapi/service/portfolio/custom/getAllVirtualPotrfolio");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                // A failure while starting the request reveals the content and stops the spinner,
                // then is logged and reported.
                showContent();
                stopRefreshing();

                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("callGetAllVirtualFolios", "Error",
                        e, CustomFolioFragment.class.getSimpleName());
            }
        } else {
            // Without a network the alert is shown and the spinner stopped; no request is made.
            TradeDialogs.showNoNetworkAlert(activity);
            stopRefreshing();
        }
    }

    /**
     * Entry point of each reload. It fetches the full portfolio list with request 1000 and
     * replaces portfolioList, then saves it to SharedPrefs and sorts it by name. It sets the empty
     * text, passes the list to onPortfolioListLoaded and reports the names to analytics.
     * Non-array, empty or invalid responses, and errors, only reveal the content and stop the
     * spinner.
     */
    private void loadPortfolioList(final boolean isRefreshed) {
        if (NetworkUtils.isNetworkConnected(activity)) {
            try {
                if (activity == null || !isAdded()) {
                    return;
                }

                String customerId = UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equalsIgnoreCase("N/A")
                        ? UserSession.getInstance().customerId : "";

                PortfolioAsync allCustomPortfolios = new PortfolioAsync(1000, activity);
                allCustomPortfolios.setCustomerIdParams(customerId);

                allCustomPortfolios.setResponseListener(new PortfolioAsync.ResponseListener() {
                    @Override
                    public void onDataReceived(String response) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        if (!TextUtils.isEmpty(response)
                                && AppHelper2.getInstance().isValidResponse(response)) {
                            if (response.trim().charAt(0) == '[') {
                                Gson gson = new Gson();
                                JsonParser jsonParser = new JsonParser();
                                JsonArray portfolios = jsonParser.parse(response.trim()).getAsJsonArray();
                                // A fresh list is built on each response, so earlier models and
                                // any details attached to them are dropped.
                                portfolioList = new ArrayList<>();
                                for (JsonElement jsonElement : portfolios) {
                                    PortfolioModel portfolioModel = gson.fromJson(jsonElement, PortfolioModel.class);
                                    portfolioList.add(portfolioModel);
                                }
                                // The list is saved before sorting, so the stored copy keeps the
                                // server's order; loadLocalPortfolios sorts its own result.
                                SharedPrefs.getInstance(getContext()).savePortfolioList(portfolioList);

                                sortPortfolios(portfolioList);
                                // The empty text shows for zero or one entries and hides for two
                                // or more. onPortfolioListLoaded uses the same threshold to decide
                                // whether anything is shown.
                                if (portfolioList.size() > 1) {
                                    setEmptyVisible(false);
                                } else {
                                    setEmptyVisible(true);
                                }

                                onPortfolioListLoaded(isRefreshed, portfolioList);

                                try {
                                    // Builds the names of entries whose isPortfolioType() is
                                    // false, joined with "~". With such entries A and B at
                                    // positions 0 and 1, the event text ends in "A~B"; the
                                    // separator is left out only at position 0. Failures here are
                                    // logged and do not affect the list.
                                    String p_fName = "";
                                    if(portfolioList!=null && portfolioList.size()>0){
                                        for(int i=0;i<portfolioList.size();i++){
                                            if(!portfolioList.get(i).isPortfolioType()){
                                                if(i!=0)
                                                    p_fName = p_fName +"~";
                                                p_fName = p_fName + portfolioList.get(i).getPortfolioName();
                                            }

                                        }
                                    }
                                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                                            AnalyticsEvents.getInstance().getPortfolioData("Custom Eq Portfolio|" + p_fName));
                                }catch (Exception e)
                                {
                                    ExceptionLogger.logException(e);
                                }
                            } else {
                                showContent();
                                stopRefreshing();
                            }
                        } else {
                            showContent();
                            stopRefreshing();
                        }
                    }

                    @Override
                    public void onRecordsReceived(List<MarketData> chunk) {

                    }

                    @Override
                    public void onError(boolean isSessionExpired, int errorCode) {
                        if (activity == null || !isAdded()) {
                            return;
                        }

                        // This request shows no progress overlay, so before the usual error
                        // dispatch only the content is revealed and the spinner stopped.
                        showContent();
                        stopRefreshing();
                        if (isSessionExpired) {
                            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                        } else {
                            if (errorCode == ErrorCode.ERR_CODE_2FA_INVALID_AES_KEY.getValue()) {
                                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
                            } else if (errorCode == ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_LIVE_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_CUSTOM_PORTFOLIO.getErrDescription(), Toast.LENGTH_SHORT);
                            } else if (errorCode == ErrorCode.ERR_CODE_UNKNOWN.getValue()) {
                                AppHelper2.getInstance().showToast(activity, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

                allCustomPortfolios.fetch("https://mobile.example/mobapi/service/portfolio/live/getPortfolio");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                stopRefreshing();
                showContent();

                ErrorReporter errorReporter = new ErrorReporter(activity);
                errorReporter.logException("callGetPortfolioListAsync", "Error",
                        e, CustomFolioFragment.class.getSimpleName());
            }
        } else {
            // Without a network the alert is shown, the spinner stopped and the content revealed.
            TradeDialogs.showNoNetworkAlert(getActivity());
            stopRefreshing();
            showContent();
        }
    }

    /**
     * With zero or one entries, it clears the shown list, enables the FAB and ends the refresh
     * without asking for holdings. With more, a normal load first fills the shown list from stored
     * data while a pull-to-refresh keeps the current rows, and then loadVirtualFolios fetches live
     * figures. In both cases the adapter is pointed at displayedPortfolios, which
     * loadLocalPortfolios may just have replaced.
     */
    private void onPortfolioListLoaded(boolean isRefreshed, ArrayList<PortfolioModel> list) {
        if (list == null || list.size() <= 1) {
            addFab.setEnabled(true);
            // Clearing in place empties the list object the adapter may already hold.
            displayedPortfolios.clear();
            stopRefreshing();
            showContent();
        } else {
            if (!isRefreshed) {
                loadLocalPortfolios();
            }
            showContent();
            // Passing true keeps the progress overlay hidden while holdings load.
            loadVirtualFolios(true);
        }
        adapter.setItems(displayedPortfolios);
    }

    /**
     * Called from the FAB and card taps; closes any guide shown for this activity and logs
     * failures.
     */
    private void dismissAppGuide() {
        try {
            if (getActivity() != null) {
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            noPortfolioText.setVisibility(View.VISIBLE);
        } else {
            noPortfolioText.setVisibility(View.GONE);
        }
    }

    private void sortPortfolios(ArrayList<PortfolioModel> portfolios) {
        // Sorts in place, so every holder of this list object sees the new order.
        Collections.sort(portfolios, new PortfolioComparator());
    }

    private void showContent() {
        // this method shows content (data)
        progressLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Turns off the spinner only when it is running, so any load path can call it.
     */
    private void stopRefreshing() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sums Summary1 cost, current value, today's profit and unrealized gain over the shown
     * portfolios and writes the header. Portfolios without a detail or Summary1 add nothing, and
     * null figures are skipped. A figure that fails to parse is logged and stops that portfolio's
     * remaining sums, while the other portfolios still count.
     */
    private void updateTotals() {
        double holdValueTotal = 0.0, marketValueTotal = 0.0;
        double todayGainLossTotal = 0.0, totalGainLossTotal = 0.0;

        if (displayedPortfolios != null) {
            for (int i = 0; i < displayedPortfolios.size(); i++) {
                try {
                    if(displayedPortfolios.get(i).getCustomPortfolioDetail()!=null
                            && displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1()!=null) {
                        if (displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalHoldingCost() != null) {
                            holdValueTotal += Double.parseDouble(displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalHoldingCost());
                        }
                        if (displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalCurrentValue() != null) {
                            marketValueTotal += Double.parseDouble(displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalCurrentValue());
                        }
                        if (displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit() != null) {
                            todayGainLossTotal += Double.parseDouble(displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalTodaysProfit());
                        }
                        if (displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss() != null) {
                            totalGainLossTotal += Double.parseDouble(displayedPortfolios.get(i).getCustomPortfolioDetail().getSummary1().getTotalUnrealizedGainLoss());
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);

                    ErrorReporter errorReporter = new ErrorReporter(activity);
                    errorReporter.logException("updateValues", "Error", e, CustomFolioFragment.class.getSimpleName());
                }
            }
        }

        // Percentages are taken against the summed holding cost: a cost of 2000 with today's gain
        // 50 gives 2.5, and a total gain of -300 gives -15. A zero gain or a zero cost gives 0,
        // which avoids dividing by zero.
        int signToday = todayGainLossTotal > 0 ? 1 : todayGainLossTotal == 0 ? 0 : -1;
        double todayGainPer = signToday != 0 && holdValueTotal != 0.0 ? (todayGainLossTotal / holdValueTotal) * 100 : 0;

        int signTotal = totalGainLossTotal > 0 ? 1 : totalGainLossTotal == 0 ? 0 : -1;
        double totalGainPer = signTotal != 0 && holdValueTotal != 0.0 ? (totalGainLossTotal / holdValueTotal) * 100 : 0;

        // All four amounts go through the portfolio_placeholder_amount string, and the two gain
        // lines add their percentage in brackets.
        investmentValueText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(holdValueTotal, true, 2)));
        currentValueText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(marketValueTotal, true, 2)));
        todayGainLossText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(todayGainLossTotal, true, 2)) + " (" + ViewUtils2.formatDouble(todayGainPer,2) + "%)");
        totalGainLossText.setText(getString(R.string.portfolio_placeholder_amount, AppHelper2.getInstance().formatAmount(totalGainLossTotal, true, 2)) + " (" + ViewUtils2.formatDouble(totalGainPer,2) + "%)");

        // Same sign-to-colour rule as the cards: red below zero, the theme's feedGreenStyle above,
        // and a theme-dependent neutral colour at zero.
        if (todayGainLossTotal < 0) {
            todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
        } else if (todayGainLossTotal > 0) {
            todayGainLossText.setTextColor(AppHelper2.getInstance().getThemeColor(activity,R.attr.feedGreenStyle));
        } else {
            if (ThemeManager.currentTheme == 0) {
                todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
            } else {
                todayGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
            }
        }

        if (totalGainLossTotal < 0) {
            totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.red));
        } else if (totalGainLossTotal > 0) {
            totalGainLossText.setTextColor(AppHelper2.getInstance().getThemeColor(activity,R.attr.feedGreenStyle));
        } else {
            if (ThemeManager.currentTheme == 0) {
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.blackRussian));
            } else {
                totalGainLossText.setTextColor(ContextCompat.getColor(activity, R.color.whiteSmoke));
            }
        }
    }

    /**
     * Orders by String.compareTo on names, which is case-sensitive and compares character codes,
     * so "Zeta" comes before "alpha". A null name on either side throws.
     */
    private class PortfolioComparator implements Comparator<PortfolioModel> {

        @Override
        public int compare(PortfolioModel item1, PortfolioModel item2) {
            return item1.getPortfolioName().compareTo(item2.getPortfolioName());
        }
    }
}
