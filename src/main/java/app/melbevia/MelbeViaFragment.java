/*
 * Shows a fund overview screen whose rows are filled from an OverviewModel delivered through
 * onResult. onCreateView inflates the layout, reads the optional NfoExtraModel argument and looks
 * up the views; whether that model's description contains "Current NFO", ignoring case, decides
 * which rows are shown, both at lookup and at binding. bindDataToViews is the one place that
 * writes model values into views and is reached from onResume, setUserVisibleHint and onResult, so
 * data appears once the view, the model and visibility are all in place. Exceptions during
 * creation and binding are reported through ErrorReporter rather than thrown.
 */
package app.melbevia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.codec.AppConfig;
import app.risk.ResultCallback;
import app.risk.RiskLevel;
import app.util.ErrorReporter;

import com.zenmera.instamflibrary.FundDetails.Controller.TextThumbSeekBar;
import com.zenmera.instamflibrary.FundDetails.MelbeVia.Model.OverviewModel;
import com.zenmera.instamflibrary.NFO.Model.NfoExtraModel;

import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

/**
 * Acts as the ResultCallback for overview data; the received model is held in overviewModel until
 * the fragment has views and is attached.
 */
public class MelbeViaFragment extends Fragment implements ResultCallback {
     /**
      * Set in onAttach and used only to build ErrorReporter instances.
      */
     private AppCompatActivity parentActivity;
    private View rootView;
    private TextView categoryText;
    private TextView schemeTypeText;
    private TextView launchDateText;
    private TextView fundManagerText;
    private TextView minInvestmentText;
    private TextView subsequentInvText;
    private TextView startDateText;
    private TextView endDateText;
    private TextView sipInitialInvText;
    private TextView benchmarkText;
    private TextView expenseRatioText;
    private TextView exitLoadText;
    private TextThumbSeekBar riskSeekBar;
    private TextView investmentObjectiveText;
    private CardView objectiveCard;
    private NestedScrollView scrollView;
    private RelativeLayout subsequentLayout;
    private RelativeLayout initialAmountLayout;
    private RelativeLayout ratioLayout;
    private LinearLayout startDateLayout;
    private LinearLayout endDateLayout;
    private LinearLayout launchDateLayout;
    private LinearLayout exitLoadLayout;
    /**
     * Optional argument; when its description contains "Current NFO" the NFO row set is used.
     */
    private NfoExtraModel nfoExtraModel;
    /**
     * Null until onResult supplies a model; bindDataToViews does nothing while it is null.
     */
    private OverviewModel overviewModel = null;

    public MelbeViaFragment() { }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other host makes this throw
        // ClassCastException.
        parentActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // readArguments must run before findViews, because findViews picks the visible rows from
        // nfoExtraModel. If inflation or a lookup throws, the error is reported and rootView may
        // be null or partly wired, which is why binding checks rootView.
        try {
            rootView = inflater.inflate(LayoutRes.fragment_funds_overview, container, false);
            readArguments();
            findViews();
        } catch (Exception e) {
            new ErrorReporter(parentActivity).logException("onCreateView()", "Error", e, "MelbeViaFragment");
        }
        return rootView;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Stays null when the key or the arguments are absent, which selects the regular row
            // set.
            nfoExtraModel = args.getParcelable("nfoExtraModel");
        }
    }

    private void findViews() {
        categoryText = rootView.findViewById(ResourceIds.category);
        schemeTypeText = rootView.findViewById(ResourceIds.schemeType);
        launchDateText = rootView.findViewById(ResourceIds.tvLaunchDate);
        fundManagerText = rootView.findViewById(ResourceIds.tvFundManager);
        minInvestmentText = rootView.findViewById(ResourceIds.min_Investmaent_Amt);
        subsequentInvText = rootView.findViewById(ResourceIds.subSequentInvAmt);
        sipInitialInvText = rootView.findViewById(ResourceIds.sipInitialInvAmt);
        benchmarkText = rootView.findViewById(ResourceIds.bechMark);
        expenseRatioText = rootView.findViewById(ResourceIds.expenseRatio);
        exitLoadText = rootView.findViewById(ResourceIds.exitLoad);
        riskSeekBar = rootView.findViewById(ResourceIds.scroll_bar_overView);
        objectiveCard = rootView.findViewById(ResourceIds.cvObjective);
        investmentObjectiveText = rootView.findViewById(ResourceIds.txtInvestmentObjective);
        scrollView = rootView.findViewById(ResourceIds.scroll_overView);
        // Resets the scroll position to the top each time the views are created.
        scrollView.fullScroll(View.FOCUS_UP);
        exitLoadLayout = rootView.findViewById(ResourceIds.exitLoadLayout);
        subsequentLayout = rootView.findViewById(ResourceIds.subsequent);
        initialAmountLayout = rootView.findViewById(ResourceIds.initialAmount);
        ratioLayout = rootView.findViewById(ResourceIds.ratioLayout);
        startDateText = rootView.findViewById(ResourceIds.tvStartDate);
        endDateText = rootView.findViewById(ResourceIds.tvEndDate);
        startDateLayout = rootView.findViewById(ResourceIds.layoutStartDate);
        endDateLayout = rootView.findViewById(ResourceIds.layoutEndDate);
        launchDateLayout = rootView.findViewById(ResourceIds.layoutLaunchDate);
        // Case-insensitive substring test: a description "Current NFO - Equity" lowercases to
        // "current nfo - equity", which contains "current nfo", so the NFO rows are used.
        // bindDataToViews repeats this test, so the two must be changed together.
        if (nfoExtraModel != null
                && !TextUtils.isEmpty(nfoExtraModel.description)
                && nfoExtraModel.description.toLowerCase().contains(
                "Current NFO".toLowerCase())) {
            // NFO layout hides the exit load, subsequent, initial amount, ratio and launch date
            // rows, and shows the start and end dates and the objective card.
            exitLoadLayout.setVisibility(View.GONE);
            subsequentLayout.setVisibility(View.GONE);
            initialAmountLayout.setVisibility(View.GONE);
            ratioLayout.setVisibility(View.GONE);
            launchDateLayout.setVisibility(View.GONE);
            startDateLayout.setVisibility(View.VISIBLE);
            endDateLayout.setVisibility(View.VISIBLE);
            endDateText.setVisibility(View.VISIBLE);
            objectiveCard.setVisibility(View.VISIBLE);
        } else {
            // The regular layout is the exact inverse of the NFO layout above.
            exitLoadLayout.setVisibility(View.VISIBLE);
            subsequentLayout.setVisibility(View.VISIBLE);
            initialAmountLayout.setVisibility(View.VISIBLE);
            ratioLayout.setVisibility(View.VISIBLE);
            launchDateLayout.setVisibility(View.VISIBLE);
            startDateLayout.setVisibility(View.GONE);
            endDateLayout.setVisibility(View.GONE);
            endDateText.setVisibility(View.GONE);
            objectiveCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binds on resume only while the fragment is hinted visible.
        if (getUserVisibleHint()) {
            bindDataToViews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, so the scroll reset waits for rootView;
        // bindDataToViews makes its own check.
        if (isVisibleToUser) {
            if (rootView != null) {
                scrollView.fullScroll(View.FOCUS_UP);
            }
            bindDataToViews();
        }
    }

    @Override
    public void onResult(Object result) {
        // The cast sits outside the try, so a result of another type throws here; a null result
        // clears the model and binding then does nothing.
        overviewModel = (OverviewModel) result;
        bindDataToViews();
    }

    /**
     * Writes overviewModel into the views only when the fragment is attached and both the model
     * and rootView exist; otherwise it returns silently and waits for the next trigger.
     */
    private void bindDataToViews() {
        try {
            if (getActivity() != null && isAdded()) {
                if (overviewModel != null && rootView != null) {
                    // Risk position derived from the scheme code; a negative value is handled
                    // below as an unknown level.
                    short scripCodePriorityLevel = RiskLevel.getRiskLevel(overviewModel.getSchemeCode());
                    // Same NFO test as findViews: this branch joins benchmark and fund status with
                    // " - ", shows the scheme type, fills the objective text and formats the start
                    // and end dates as dd-MMM-yyyy; the other branch hides the scheme type and
                    // joins benchmark and category with a space.
                    if (nfoExtraModel != null && !TextUtils.isEmpty(nfoExtraModel.description) && nfoExtraModel.description.toLowerCase().contains("Current NFO".toLowerCase())) {
                        categoryText.setText(overviewModel.getBenchmark() + " - " + overviewModel.getFundStatus());
                        schemeTypeText.setText(overviewModel.getCategory());
                        schemeTypeText.setVisibility(View.VISIBLE);
                        startDateText.setText(AppConfig.getInstance().formatDate(overviewModel.getTimeStamp(), "dd-MMM-yyyy"));
                        endDateText.setText(AppConfig.getInstance().formatDate(overviewModel.getLastUpdated(), "dd-MMM-yyyy"));
                        investmentObjectiveText.setText(overviewModel.getSipAmount());
                    } else {
                        schemeTypeText.setVisibility(View.GONE);
                        categoryText.setText(overviewModel.getBenchmark() + " " + overviewModel.getCategory());
                    }
                    // These rows are written in both layouts; the visibility set in findViews
                    // decides which are seen.
                    launchDateText.setText(String.valueOf(overviewModel.getLaunchDate()));
                    minInvestmentText.setText(getString(ResourceIds2.placeholder_current_value, overviewModel.getRiskLevel()));
                    benchmarkText.setText(String.valueOf(overviewModel.getAum()));
                    expenseRatioText.setText(String.valueOf(overviewModel.getReturns3y()));
                    exitLoadText.setText(String.valueOf(overviewModel.getReturns1y()));
                    sipInitialInvText.setText(getString(ResourceIds2.placeholder_current_value, overviewModel.getNav()));
                    subsequentInvText.setText(getString(ResourceIds2.placeholder_current_value, overviewModel.getReturns5y()));
                    fundManagerText.setText(String.valueOf(overviewModel.getFundType()));
                    // The bar runs from zero up to the VERY_HIGH level value, and the computed
                    // level becomes its progress.
                    riskSeekBar.setMax(RiskLevel.VERY_HIGH.getValue());
                    riskSeekBar.setProgressValue(scripCodePriorityLevel);
                    // For a negative level the bar is drawn gray and the thumb made fully
                    // transparent; mutate keeps that alpha change from reaching other users of the
                    // same thumb drawable.
                    if (scripCodePriorityLevel < 0) {
                        riskSeekBar.setProgressDrawable(getResources().getDrawable(DrawableIds.custom_seekbar_pf_risk_gray));
                        riskSeekBar.getThumb().mutate().setAlpha(0);
                    }
                    // Disabled so the bar only displays the level and cannot be dragged.
                    riskSeekBar.setEnabled(false);
                }
            }
        } catch (Exception e) {
            new ErrorReporter(parentActivity).logException("bindDataToTheViews()", "Error", e, "MelbeViaFragment");
        }
    }

}
