/*
 * Shows the holdings whose risk level is 1 as a list of cards, with a collapsible summary header,
 * a floating menu that pins this screen as the default view, and a one-time app guide over the
 * first card. The data comes through a local broadcast with action "CLIENT". Its receiver ignores
 * the intent's contents and reads the stored holding list and dashboard model from SharedPrefs. It
 * filters and groups the holdings, rebuilds the adapter, and switches between the list and an
 * empty layout. Both receivers are built in onCreateView, registered in onResume and unregistered
 * in onPause. Tapping a card opens NeoPortfolioFragment on top of this one, passing the tapped
 * model and the full ungrouped list.
 */
package app.fenrovel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelSummaryModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import analytics.FirebaseTracker;
import app.neo.NeoMainFragment;
import com.zenmera.androidsharemobile.R;
import app.ui.ViewUtils2;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.UserSession;
import app.codec.AppConfig;
import app.codec.TooltipCallback;
import app.mf.portfolio.NeoCardAdapter;
import appguide.AppGuideManager;
import appguide.GuideListener;
import app.dialogs.DialogBoxes;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PortfolioNeoFragment extends Fragment {

    private RecyclerView recyclerView;
    private NeoCardAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private BroadcastReceiver summaryReceiver, defaultViewReceiver;
    private LocalBroadcastHelper localBroadcastManager;
    private SharedPrefs portfolioPrefs;

    /**
     * Filled only by setSummary; see that method for which summary value lands in each view.
     */
    private TextView gainLossText, investmentValueText, gainLossPercentText, gainLossText1, dayChng, dayChngPct;
    private LinearLayout headerGainLossLayout, summaryLayout;
    private ImageView qsnMarkImage, showSummaryArrow;
    private TextView startNeoButton, summaryText;
    private TooltipCallback tooltipListener;
    /**
     * Height of the summary block, read once after the first layout and used as the target height
     * for every expand and collapse animation.
     */
    private int summaryHeight;
    private RelativeLayout startNeoLayout, mainLayout, showHideSummaryLayout;
    private GuideListener appGuideController;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton defaultViewFab;
    private HashMap<String, String> defaultViewPrefsMap;
    /**
     * Ungrouped risk-level-1 holdings from the latest broadcast; passed whole to the detail
     * fragment when a card is tapped.
     */
    private ArrayList<CategoryViewFolioModel> holdings = new ArrayList<>();
    /**
     * Grouped list shown by the adapter; it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<CategoryViewFolioModel> filteredHoldings = new ArrayList<>();
    /**
     * Flipped on each tap of the show/hide bar that is acted on; it decides whether the next tap
     * collapses or expands.
     */
    private boolean summaryExpanded = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attach leaves it to the fragment manager to add the view to the
        // container.
        View view = inflater.inflate(R.layout.mf_fragment_portfolio_neo, container, false);

        // Kept in a field because onResume and onPause register and unregister the receivers
        // through it.
        localBroadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        // initViews creates portfolioPrefs and the first adapter, which the summary receiver and
        // setAdapterListener use later.
        initViews(view);
        initReceivers();
        initFabMenu(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any tooltip still showing from a tap on the gain/loss header.
        ViewUtils2.dismissTooltip();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Paired with the registration in onResume, so broadcasts sent while the fragment is
            // paused are not delivered to it; failures are logged, not thrown.
            localBroadcastManager.unregisterReceiver(summaryReceiver);
            localBroadcastManager.unregisterReceiver(defaultViewReceiver);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onPause", "Error", e, "FenroVelNeoFragment");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // "DEFAULT_VIEW_RECEIVER" is also the action that sendDefaultViewBroadcast sends, so
            // this fragment's own pin toggle reaches its receiver too.
            localBroadcastManager.registerReceiver(summaryReceiver, new IntentFilter("CLIENT"));
            localBroadcastManager.registerReceiver(defaultViewReceiver, new IntentFilter("DEFAULT_VIEW_RECEIVER"));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onResume", "Error", e, "FenroVelNeoFragment");
        }
    }

    /**
     * Only logs the analytics event "mf_portfolio_neo" with no parameters; it is called each time
     * the fragment becomes visible.
     */
    private void clearPortfolioCache() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_portfolio_neo", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void updateDefaultViewState() {
        // When the flag is off, the whole floating menu is hidden and the stored setting is not
        // read.
        if (AppConfig.getInstance().defaultViewEnabled) {
            defaultViewPrefsMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
            // Example: a stored "900" gives the unpin label; a missing key or any other number,
            // such as "0", gives the pin label. A non-numeric stored value makes parseShort throw
            // out of this method.
            if (defaultViewPrefsMap.get("DefaultView") != null && Short.parseShort(defaultViewPrefsMap.get("DefaultView")) == 900)
                updateFabLabel(false);
            else updateFabLabel(true);
        } else
            fabMenu.setVisibility(View.GONE);
    }

    private void closeAppGuide() {
        try {
            if (getActivity() != null) {
                // The controller is told the guide is done before the overlay is removed; this
                // runs before a detail fragment opens, so the overlay does not stay on screen.
                if (appGuideController != null) appGuideController.onGuideShown();
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("closeAppGuide", "Error", e, "FenroVelNeoFragment");

        }
    }

    private void closeFabMenu() {
        // Closes the menu with animation, and only when it is open.
        if (fabMenu != null && fabMenu.isOpened())
            fabMenu.close(true);
    }

    private void initFabMenu(View v_) {
        fabMenu = (FloatingActionMenu) v_.findViewById(R.id.fab);
        defaultViewFab = (FloatingActionButton) v_.findViewById(R.id.fab_default_view);
        // A touch anywhere outside the open menu closes it.
        fabMenu.setClosedOnTouchOutside(true);
        // Sets the pin/unpin label from the stored setting before the user can tap.
        updateDefaultViewState();
        defaultViewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> defaultViewPrefsMap = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();
                if (defaultViewPrefsMap != null) {
                    // The current state comes from UserSession.serverPort, not from the stored
                    // map. Example: 0 becomes 900, the label switches to unpin and "DefaultView"
                    // is saved as "900"; a second tap sets 0 and restores the pin label.
                    if (UserSession.serverPort != 900) {
                        UserSession.serverPort = 900;
                        updateFabLabel(false);
                        Toast.makeText(getActivity(), "Portfolio has been pinned as Default Screen", Toast.LENGTH_SHORT).show();
                    } else {
                        UserSession.serverPort = 0;
                        updateFabLabel(true);
                        Toast.makeText(getActivity(), "Portfolio has been unpinned as Default Screen", Toast.LENGTH_SHORT).show();
                    }
                    // Saved before the broadcast goes out, because this fragment's
                    // defaultViewReceiver handles it by re-reading the stored settings.
                    defaultViewPrefsMap.put("DefaultView", String.valueOf(UserSession.serverPort));
                    SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), defaultViewPrefsMap);
                    sendDefaultViewBroadcast(UserSession.serverPort);
                }
                // The menu closes even when the settings map was null and nothing changed.
                closeFabMenu();
            }
        });
    }

    private void initReceivers() {
        try {
            summaryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The refresh spinner stops on every broadcast, including those ignored by the
                    // check below.
                    swipeRefreshLayout.setRefreshing(false);
                    // The extras must exist, but nothing is read from them; the holdings and
                    // summary come from SharedPrefs.
                    if (getActivity() != null && isAdded() && intent != null && intent.getExtras() != null) {
                        ArrayList<CategoryViewFolioModel> neoList = new ArrayList<>();
                        List<CategoryViewFolioModel> allHoldingList = portfolioPrefs.getPortfolioList();
                        if (allHoldingList != null && allHoldingList.size() > 0) {
                            for (CategoryViewFolioModel allHoldingData : allHoldingList) {
                                // Only holdings with risk level exactly 1 are kept; a null or
                                // empty stored list leaves the screen empty.
                                if (allHoldingData.getRiskLevel() == 1) neoList.add(allHoldingData);
                            }
                        }
                        holdings.clear();
                        // The ungrouped copy is what a card tap passes on to the detail fragment.
                        holdings.addAll(neoList);

                        // Grouping by symbol yields the list the cards display, so several
                        // holdings of one symbol can share a single card.
                        List<CategoryViewFolioModel> groupList = ViewUtils2.groupBySymbol(neoList);
                        FenroVelDashboardModel data = portfolioPrefs.getPortfolioModel();
                        // Without a stored dashboard model the header keeps whatever values it
                        // showed before.
                        if (data != null) setSummary(data);

                        filteredHoldings.clear();
                        filteredHoldings.addAll(groupList);
                        // A fresh adapter replaces the old one, so its listener must be attached
                        // again on the next line.
                        adapter = new NeoCardAdapter(getActivity(), filteredHoldings);
                        recyclerView.setAdapter(adapter);
                        setAdapterListener();

                        // logic to show main neo list or empty layout
                        if (filteredHoldings.size() == 0) {
                            mainLayout.setVisibility(View.GONE);
                            startNeoLayout.setVisibility(View.VISIBLE);
                        } else {
                            mainLayout.setVisibility(View.VISIBLE);
                            startNeoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            };
            defaultViewReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Ignores the intent's extras and rebuilds the pin label from the stored
                    // settings.
                    updateDefaultViewState();
                }
            };
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("initializeReceivers", "Error", e, "FenroVelNeoFragment");
        }

    }

    private void initViews(View v_) {
        // The summary receiver reads both the holding list and the dashboard model from this
        // store.
        portfolioPrefs = new SharedPrefs(getActivity());
        recyclerView = (RecyclerView) v_.findViewById(R.id.rv_neo_main);
        dayChng = (TextView) v_.findViewById(R.id.tv_current_value);
        gainLossText = (TextView) v_.findViewById(R.id.tv_todays_pl);
        dayChngPct = (TextView) v_.findViewById(R.id.tv_percent_todays_pl);
        gainLossPercentText = (TextView) v_.findViewById(R.id.tv_percent_gl);
        gainLossText1 = (TextView) v_.findViewById(R.id.tv_gain_loss);
        investmentValueText = (TextView) v_.findViewById(R.id.tv_investment_value);
        headerGainLossLayout = (LinearLayout) v_.findViewById(R.id.header_gain_loss);
        qsnMarkImage = (ImageView) v_.findViewById(R.id.imv_qsn_mark);
        startNeoButton = (TextView) v_.findViewById(R.id.btnStartNeo);
        mainLayout = (RelativeLayout) v_.findViewById(R.id.layoutMainLayout);

        swipeRefreshLayout = (SwipeRefreshLayout) v_.findViewById(R.id.refreshLayout);
        showHideSummaryLayout = v_.findViewById(R.id.rl_show_hide_summary);
        startNeoLayout = v_.findViewById(R.id.layoutStartNeo);
        summaryLayout = v_.findViewById(R.id.layout_summary);
        showSummaryArrow = v_.findViewById(R.id.imv_show_summary);
        summaryText = v_.findViewById(R.id.tv_summary);
        // Posted so the height is read after the first layout pass; read directly here, before
        // measuring, it would be 0.
        summaryLayout.post(new Runnable() {
            @Override
            public void run() {
                summaryHeight = summaryLayout.getHeight();
            }
        });

        showHideSummaryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are acted on only while ViewUtils2.animating is true; any other tap is
                // ignored and summaryExpanded stays as it is.
                if (ViewUtils2.animating) {
                    // Example: while expanded, a tap collapses the block, shows the "show summary"
                    // text and a down arrow, and sets the flag to false. The next tap expands it
                    // back to summaryHeight and scrolls the list to its first card.
                    if (summaryExpanded) {
                        ViewUtils2.animateHeight(summaryLayout, false, summaryHeight);
                        summaryText.setText(getString(R.string.pf_show_summary));
                        showSummaryArrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_down));
                    } else {
                        ViewUtils2.animateHeight(summaryLayout, true, summaryHeight);
                        summaryText.setText(getString(R.string.pf_hide_summary));
                        showSummaryArrow.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.arrow_up));
                        recyclerView.getLayoutManager().scrollToPosition(0);
                    }
                    summaryExpanded = !summaryExpanded;
                }
            }
        });

        headerGainLossLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tooltip is anchored at the question-mark image, whichever part of the header
                // was tapped; the listener is null unless setTooltipListener was called.
                ViewUtils2.showStartTooltip(getActivity(), qsnMarkImage, getString(R.string.gl_tooltip), Gravity.START, tooltipListener);
            }
        });

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // An empty adapter over the shared list, so the RecyclerView has one before the first
        // broadcast arrives.
        adapter = new NeoCardAdapter(getActivity(), filteredHoldings);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is handed to the PortfolioFragment instance; the spinner stops only
                // when the summary receiver runs.
                PortfolioFragment.getInstance().loadPortfolio(true);
            }
        });
        startNeoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Active accounts go to the main neo screen; otherwise a dormant-KYC dialog
                // appears, if an activity is attached.
                if (AppConfig.getInstance().isAccountActive()) {
                    getActivity().setTitle("neo");
                    loadFragment(new NeoMainFragment());
                } else {
                    if (getActivity() != null) new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                }
            }
        });
        setAdapterListener();
    }

    // shows the fragment in the activity's frame container
    private void loadFragment(Fragment fragment) {
        try {
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // add rather than replace keeps this fragment underneath; the back-stack entry named
            // after the class lets Back return here.
            fragmentTransaction.add(R.id.frame_container, fragment);
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
            fragmentTransaction.commit();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("loadFragment", "Error", e, "FenroVelNeoFragment");
        }
    }

    private void openAppGuide() {
        // The guide highlights the first card, so it needs a listener and at least one laid-out
        // child.
        if (getActivity() != null && appGuideController != null && recyclerView != null && recyclerView.getChildCount() > 0) {
            try {
                // "portfolioNeo1" keys the guide's shown state; when it was already shown, the
                // controller only hears onGuideShown.
                if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "portfolioNeo1")) {
                    // The controller is told onGuideDismissed before the guide is shown.
                    appGuideController.onGuideDismissed();
                    AppGuideManager.getInstance().showGuide(getActivity(), "portfolioNeo1", recyclerView.getChildAt(0), HighlightShape.ROUNDED_RECTANGLE, true, false, null, R.layout.appguide_view, new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View view) {
                            showAppGuideTooltip(view);
                        }
                    });
                } else {
                    appGuideController.onGuideShown();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("openAppGuide", "Error", e, "FenroVelNeoFragment");
            }
        }
    }

    private void sendDefaultViewBroadcast(short pinnedView) {
        Intent intent = new Intent();
        intent.setAction("DEFAULT_VIEW_RECEIVER");
        // Stored as a short extra; the receiver in this fragment does not read it.
        intent.putExtra("DefaultView", pinnedView);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
    }

    private void updateFabLabel(boolean isPin) {
        // true shows the pin label and icon; false shows the unpin ones.
        if (isPin) {
            defaultViewFab.setLabelText("Pin as Default Screen");
            defaultViewFab.setImageResource(R.drawable.ic_default_view);
        } else {
            defaultViewFab.setLabelText("Unpin this Default Screen");
            defaultViewFab.setImageResource(R.drawable.ic_default_view_unpin);
        }
    }

    private void showAppGuideTooltip(View view) {
        RelativeLayout rlTooltip = view.findViewById(R.id.rl_tooltip);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int[] positions = new int[2];
        // Window coordinates of the first card; index 1 is its top y.
        recyclerView.getChildAt(0).getLocationInWindow(positions);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Puts the tooltip just below the card. Example: a card whose top is at 300 px and whose
        // height is 200 px gives a top margin of 500 px.
        layoutParams.topMargin = positions[1] + recyclerView.getChildAt(0).getHeight();
        // The 20 dp side margins keep the centred tooltip from touching the screen edges.
        layoutParams.leftMargin = app.util.ViewUtils2.dpToPx(getResources(), 20);
        layoutParams.rightMargin = app.util.ViewUtils2.dpToPx(getResources(), 20);
        rlTooltip.setLayoutParams(layoutParams);

        TextView quoteArrowUp = view.findViewById(R.id.tv_arrowUp);
        // A fixed 18 by 12 dp arrow, centred above the message.
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(app.util.ViewUtils2.dpToPx(getResources(), 18), app.util.ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        quoteArrowUp.setLayoutParams(arrowParams);

        TextView fiveStarCardView = view.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams fiveStarLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fiveStarLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places the message text directly under the arrow.
        fiveStarLayoutParams.addRule(RelativeLayout.BELOW, quoteArrowUp.getId());
        fiveStarCardView.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        fiveStarCardView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        fiveStarCardView.setText(getString(R.string.portfolio_neo1_msg));
        fiveStarCardView.setLayoutParams(fiveStarLayoutParams);
    }

    private void setAdapterListener() {
        // onFilterApplied serves as the card-tap callback; onSelected has no effect.
        adapter.setListener(new SortCallback() {
            @Override
            public void onFilterApplied(CategoryViewFolioModel model, int position) {
                closeAppGuide();
                Fragment fragment = new NeoPortfolioFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("neo_model", model);
                // The whole ungrouped holdings list goes along, not the grouped list shown on
                // screen.
                bundle.putParcelableArrayList("neo_list", holdings);
                fragment.setArguments(bundle);
                loadFragment(fragment);
            }

            @Override
            public void onSelected(int position) {
                // Do nothing
            }
        });
    }

    private void setSummary(FenroVelDashboardModel model) {
        try {
            // Only entries with risk level 0 are written, so with several such entries the last
            // one wins. A null list or an unparsable number is caught below, leaving any views
            // already set unchanged.
            List<FenroVelSummaryModel> summaryList = model.getSummaries();
            for (FenroVelSummaryModel summary : summaryList) {
                if (summary.getRiskLevel() == 0) {
                    // The invested value goes to dayChng, the return rate to gainLossText, the
                    // current amount to gainLossText1 and the day change to investmentValueText;
                    // the one-year and three-year returns fill the two percentage views.
                    double dayChangeAmount = Double.parseDouble(summary.getInvestedValue());
                    double totalGainAndLoss = Double.parseDouble(summary.getReturnRate());
                    double currentRate = Double.parseDouble(summary.getCurrentAmount());
                    double dayChange = Double.parseDouble(summary.getDayChange());
                    dayChng.setText(getString(R.string.placeholder_current_value, AppConfig.getInstance().formatAmount(dayChangeAmount, true, 2)));
                    gainLossText.setText(getString(R.string.placeholder_current_value, AppConfig.getInstance().formatAmount(totalGainAndLoss, true, 2)));
                    gainLossText1.setText(getString(R.string.placeholder_current_value, AppConfig.getInstance().formatAmount(currentRate, true, 2)));
                    investmentValueText.setText(getString(R.string.placeholder_current_value, AppConfig.getInstance().formatAmount(dayChange, true, 2)));
                    dayChngPct.setText(getString(R.string.placeholder_percentage, app.util.ViewUtils2.formatString(summary.getOneYearReturn(), 2)));
                    gainLossPercentText.setText(getString(R.string.placeholder_percentage, app.util.ViewUtils2.formatString(summary.getThreeYearReturn(), 2)));
                    // Each colour is set by comparing a value with "0": the return rate colours
                    // gainLossText and dayChngPct, and the current amount colours the other two
                    // views.
                    AppConfig.getInstance().applyChangeColor(getActivity(), gainLossText, "0", summary.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), dayChngPct, "0", summary.getReturnRate());
                    AppConfig.getInstance().applyChangeColor(getActivity(), gainLossPercentText, "0", summary.getCurrentAmount());
                    AppConfig.getInstance().applyChangeColor(getActivity(), gainLossText1, "0", summary.getCurrentAmount());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setSummary", "Error", e, "FenroVelNeoFragment");
        }
    }

    /**
     * openAppGuide does nothing until this has been given a non-null listener.
     */
    public void setAppGuideController(GuideListener appGuideController) {
        this.appGuideController = appGuideController;
    }

    /**
     * Handed to the header tooltip; it may stay null.
     */
    public void setTooltipListener(TooltipCallback tooltipListener) {
        this.tooltipListener = tooltipListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            if (isVisibleToUser) {
                // The 500 ms delay gives the list time to lay out a first card, without which
                // openAppGuide does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openAppGuide();
                    }
                }, 500);
                clearPortfolioCache();
            } else {
                // Becoming hidden closes an open floating menu.
                closeFabMenu();
            }
        }
    }

}
