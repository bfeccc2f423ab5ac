/*
 * Shows one research call in a bottom sheet and keeps its prices live. The call can be a
 * short-term ResearchModel, a LongTermResearchModel or a multi-leg StrategyModel, and the
 * constructor used decides which model field is set and whether isStrategy is on. That flag picks
 * the layout, the views to bind and how the sheet is sized. onCreateView inflates and binds the
 * views, then onViewCreated fills them from whichever model is set and builds a live-feed URL,
 * which starts a Handler polling loop. Each tick runs a RecordListTask whose onResult or onError
 * callback clears fetchPending and writes prices into the views or the strategy legs; onDismiss
 * stops the loop.
 */
package com.zenmera.androidsharemobile.research.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.ClickAndShare.ClickAndShareActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.research.models.LongTermResearchModel;
import com.zenmera.androidsharemobile.research.models.ResearchModel;
import com.zenmera.androidsharemobile.research.models.StrategyModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.adapters.StrategyLegsAdapter;
import app.codec.ByteConverter;
import app.codec.ShapeBuilder;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.research.net.RecordListTask;
import app.service.AppHelper2;
import app.trading.ServiceUrls;
import app.util.UserSession;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;

import analytics.FirebaseTracker;
import feature.FeatureRegistry;
import quote2.MarketData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements RecordListTask.RecordListCallback so each feed fetch started by startFeedTask reports
 * back to this sheet through onResult or onError.
 */
public class ResearchBottomSheet extends BottomSheetDialogFragment implements RecordListTask.RecordListCallback {

    private View rootView;
    /**
     * Only assigned for non-strategy sheets, inside the dialog's show listener; strategy sheets
     * use a local behaviour in configureSheetHeight instead.
     */
    private BottomSheetBehavior sheetBehavior;
    /**
     * Exactly one of these three models is set by the constructor used; the public no-argument
     * constructor leaves all three null, in which case populateViews fills no model data.
     */
    private ResearchModel researchModel;
    private LongTermResearchModel longTermModel;
    private StrategyModel strategyModel;
    /**
     * Passed to every RecordListTask, and compared with ResearchOrderHelper's secondaryCode to
     * decide whether the time-frame row is shown.
     */
    private int sourceType;
    /**
     * Set true just before a tick starts a fetch and cleared by onResult, onError or the offline
     * path in startFeedTask; while it is true, ticks only re-check after 100 ms instead of
     * starting another request.
     */
    private boolean fetchPending = false;
    private Handler handler;
    /**
     * Assigned by updateFeedUrl or buildFeedUrl, and each of them sets it before calling
     * restartFeedPolling, so the refresher's feedUrl.equals check never runs on an unset value
     * from this class.
     */
    private String feedUrl;
    /**
     * Last price and previous close from the prior single-scrip tick, carried into the next
     * MarketData so colouring can compare old and new values; both start at 0 before the first
     * result.
     */
    private float previousLtp = 0.0f;
    private float previousChange = 0.0f;
    /**
     * Resolved once in onCreateView and passed to applyChangeColor on every single-scrip tick.
     */
    private int redColor, greenColor, grayColor;

    private CloseListener closeListener;
    private ImageView downloadPdfImage;
    private boolean isStrategy = false;
    /**
     * For strategies, onCreateView appends one dash-joined entry per leg (exchange, scrip code,
     * recommendation, last price, quantity) separated by underscores, then %7C and the customer
     * id. Two legs give prefix + e1-c1-r1-p1-q1_e2-c2-r2-p2-q2 + %7C + id, with p set to 0.0 for a
     * leg that has no feedInfo yet.
     */
    String shareQuery = "181%7C";
    private ImageView shareImage;


    /**
     * Invoked from onDismiss every time the dialog is dismissed, before polling is stopped.
     */
    interface CloseListener {
        void onClose();
    }

    // UI — shared
    private TextView dotView, updText, statusText, labelUpdText;
    private TextView scripNameText;
    // UI — single research
    private TextView actionButton, bookProfitButton;
    private TextView contractDetailsText, ltpText, priceChangeText, dateTimeText;
    private TextView buyRangeText, targetText, stopLossText, labelStopLoss, potentialText;
    private TextView pnlTillDateText, labelBuyRange, labelTarget, riskRewardText;
    private TextView intText, labelPotential, labelRiskReward, labelPnlTillDate, labelInt;
    private TextView timeFrameText, labelTimeFrame;
    // UI — strategy
    private RecyclerView legsRecycler;
    private TextView executeOrderButton;
    private StrategyLegsAdapter legsAdapter;

    /**
     * Leaves every model null and isStrategy false, so the single-research layout is inflated with
     * nothing filled in.
     */
    public ResearchBottomSheet() {
    }

    ResearchBottomSheet(ResearchModel model, int sourceType, CloseListener closeListener) {
        researchModel = model;
        this.sourceType = sourceType;
        this.closeListener = closeListener;
    }

    ResearchBottomSheet(LongTermResearchModel model, int sourceType, CloseListener closeListener) {
        longTermModel = model;
        this.sourceType = sourceType;
        this.closeListener = closeListener;
    }

    /**
     * Sets isStrategy here because onCreateDialog, onCreateView and bindViews all branch on it
     * before any view exists.
     */
    ResearchBottomSheet(StrategyModel model, int sourceType, CloseListener closeListener) {
        strategyModel = model;
        this.sourceType = sourceType;
        isStrategy = true;
        this.closeListener = closeListener;
    }

    /**
     * The show listener runs after the sheet is laid out, so the container with id
     * design_bottom_sheet can be found. Its background is made transparent so only the layout's
     * own background shows. Strategy sheets get a fixed height from configureSheetHeight; the
     * others are expanded to their content height.
     */
    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bottomSheet =
                        (BottomSheetDialog) dialog;
                FrameLayout sheet = bottomSheet.findViewById(
                        R.id.design_bottom_sheet
                );
                // If the container is not found, the sheet keeps its default background and state.
                if (sheet != null) {
                    // remove background that Android injects by default
                    sheet.setBackgroundResource(android.R.color.transparent);

                    if (isStrategy) {
                        configureSheetHeight(sheet);
                    } else {
                        sheetBehavior = BottomSheetBehavior.from(sheet);
                        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

            }
        });
        return dialog;
    }

    /**
     * Casts the context to an Activity to reach the window manager, so this must only run while
     * attached to an Activity; returns the default display height in pixels.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((android.app.Activity) getContext())
                .getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Runs before onViewCreated, so the views are bound, the colours resolved and the handler
     * created before populateViews starts any polling.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        if (isStrategy) {
            rootView = inflater.inflate(R.layout.fragment_research_strategy_sheet, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_research_bottom_sheet, container, false);
        }

        bindViews();

        redColor = ContextCompat.getColor(getActivity(), R.color.red);
        greenColor = AppHelper2.getInstance().getThemeColor(getActivity(), R.attr.feedGreenStyle);
        grayColor = ContextCompat.getColor(getActivity(), R.color.gray1);
        // The no-argument Handler binds to the looper of the thread running onCreateView, the main
        // thread, so feedRefresher ticks and their view updates run on the UI thread.
        handler = new Handler();

        if (isStrategy) {
            // Builds the share query once per view creation from the legs as they are at that
            // moment; later feed updates do not change it.
            for (int i = 0; i < strategyModel.strategyLegs.size(); i++) {
                float ltp = 0.0f;
                if (strategyModel.strategyLegs.get(i).feedInfo != null) {
                    ltp = strategyModel.strategyLegs.get(i).feedInfo.getLastPrice();
                }
                shareQuery = shareQuery
                        + strategyModel.strategyLegs.get(i).getExchange() + "-"
                        + strategyModel.strategyLegs.get(i).getScripcode() + "-"
                        + strategyModel.strategyLegs.get(i).getRecommendation() + "-"
                        + ltp + "-"
                        + strategyModel.strategyLegs.get(i).getQuantity() + "_";
            }

            // Drops the trailing underscore left after the last leg before the customer id is
            // appended.
            shareQuery = shareQuery.substring(0, shareQuery.length() - 1);
            shareQuery = shareQuery + "%7C" + UserSession.getInstance().getCustomerId();
        }

        shareImage = rootView.findViewById(R.id.ivShare);
        // ClickAndShare conditions
        if (isStrategy) {
            // The share icon is shown only when the ClickAndShare feature flag equals 1 and the
            // first value of the legs' status summary is "Open", ignoring case; otherwise it is
            // removed from the layout.
            if (FeatureRegistry.getInstance().flags.get(FeatureSetting.ClickAndShare).intValue() == 1
                    && ResearchOrderHelper.getInstance().getLegStatusSummary(strategyModel).first.equalsIgnoreCase("Open")) {
                shareImage.setVisibility(View.VISIBLE);
            } else {
                shareImage.setVisibility(View.GONE);
            }

            shareImage.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(android.view.View view) {
                    // When offline, the sheet is dismissed first and the no-network alert is then
                    // shown on the activity.
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        Intent intent = new Intent(requireActivity(), ClickAndShareActivity.class);
                        // Sends request id 3 with the prepared share query and the whole strategy
                        // model to the share screen.
                        intent.putExtra("reqId", 3);
                        intent.putExtra("qr", shareQuery);
                        intent.putExtra("object", strategyModel);
                        startActivity(intent);
                    } else {
                        dismiss();
                        TradeDialogs.showNoNetworkAlert(getActivity());
                    }
                }
            });
        }

        return rootView;
    }

    /**
     * Sheets with more than one leg take 90% of the screen height and the others 60%; for a 2000
     * px screen that is 1800 or 1200 px, with the int cast truncating any fraction. Expanding
     * afterwards shows that full height.
     */
    private void configureSheetHeight(FrameLayout sheet) {
        BottomSheetBehavior behaviour = BottomSheetBehavior.from(sheet);
        ViewGroup.LayoutParams params = sheet.getLayoutParams();

        if (params != null) {
            int screenHeight = getScreenHeight();
            if (strategyModel != null
                    && strategyModel.strategyLegs != null
                    && strategyModel.strategyLegs.size() > 1) {
                params.height = (int) (screenHeight * 0.90); // 90% for multi-leg
            } else {
                params.height = (int) (screenHeight * 0.60); // 60% otherwise
            }
        }

        // Reassigns the edited params so the new height takes effect; when params is null it is
        // passed back unchanged.
        sheet.setLayoutParams(params);

        // EXPANDED shows the full height set above
        behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Binds the views that both layouts share, then only the set for the current layout; the other
     * set's fields stay null, so strategy code must not touch single-research views and the
     * reverse. The time-frame row starts hidden and populateViews may reveal it.
     */
    private void bindViews() {
        dotView = rootView.findViewById(R.id.tvDot);
        scripNameText = rootView.findViewById(R.id.tvScripName);
        ShapeBuilder sb = new ShapeBuilder(getActivity());
        statusText = rootView.findViewById(R.id.tvStatus);
        updText = rootView.findViewById(R.id.tvUpd);

        if (isStrategy) {
            labelUpdText = rootView.findViewById(R.id.tvLabelUpd);
            legsRecycler = rootView.findViewById(R.id.strategyLegRecycler);
            executeOrderButton = rootView.findViewById(R.id.txtexecuteOrder);

            // Gives the execute button a two-pixel outline in the buy colour with corner radii of
            // 8.
            sb.setStrokeColorRes(R.color.research_buy_color)
                    .setStrokeWidth(2)
                    .setCornerRadii(new float[]{8, 8, 8, 8}).apply(executeOrderButton);
        } else {
            actionButton = rootView.findViewById(R.id.btnAction);
            bookProfitButton = rootView.findViewById(R.id.btnBookProfit);
            contractDetailsText = rootView.findViewById(R.id.tvContractDetails);
            ltpText = rootView.findViewById(R.id.tvLtp);
            priceChangeText = rootView.findViewById(R.id.tvPriceChange);
            dateTimeText = rootView.findViewById(R.id.tvDateTime);
            buyRangeText = rootView.findViewById(R.id.tvBuyRange);
            targetText = rootView.findViewById(R.id.tvTarget);
            stopLossText = rootView.findViewById(R.id.tvStopLoss);
            labelStopLoss = rootView.findViewById(R.id.tvLabelStopLoss);
            potentialText = rootView.findViewById(R.id.tvPotential);
            pnlTillDateText = rootView.findViewById(R.id.tvPnlTillDate);
            labelBuyRange = rootView.findViewById(R.id.tvLabelBuyRange);
            labelTarget = rootView.findViewById(R.id.tvLabelTarget);
            riskRewardText = rootView.findViewById(R.id.tvRiskReward);
            intText = rootView.findViewById(R.id.tvInt);
            labelPotential = rootView.findViewById(R.id.tvLabelPotential);
            labelRiskReward = rootView.findViewById(R.id.tvLabelRiskReward);
            labelPnlTillDate = rootView.findViewById(R.id.tvLabelPnlTillDate);
            labelInt = rootView.findViewById(R.id.tvLabelInt);
            downloadPdfImage = rootView.findViewById(R.id.imgDownloadPdf);
            labelTimeFrame = rootView.findViewById(R.id.tvLblTimeFrame);
            timeFrameText = rootView.findViewById(R.id.tvTimeFrame);
            labelTimeFrame.setVisibility(View.GONE);
            timeFrameText.setVisibility(View.GONE);
        }

        // The orange strip with corner radii of 20 exists in both layouts, so it is styled outside
        // the branch.
        new ShapeBuilder(getActivity()).setFillColorRes(R.color.orange)
                .setCornerRadii(new float[]{20, 20, 20, 20}).apply(rootView.findViewById(R.id.viewStrip));
    }

    /**
     * Chooses the first model that is set, in the order short-term, long-term, strategy. Each
     * branch fills the header, status and buttons and then calls updateFeedUrl or buildFeedUrl,
     * which start the live polling that onResult later updates.
     */
    private void populateViews() {
        // ---- Single research ----
        if (researchModel != null) {
            // Derivative scrips show the scrip code plus a contract line made of the expiry date
            // as dd-MMM-yyyy and the option label; other scrips hide the contract line.
            if (researchModel.iScrip instanceof DerivativesScripInfo) {
                scripNameText.setText(researchModel.iScrip.getScripCode());
                contractDetailsText.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) researchModel.iScrip).getExpiryTime(), "dd-MMM-yyyy") + " " + ((DerivativesScripInfo) researchModel.iScrip).getOptionLabel());
            } else {
                // Falls back to the model's own scrip name when no scrip object was resolved.
                scripNameText.setText(researchModel.iScrip == null ? researchModel.getScripname() : researchModel.iScrip.getScripCode());
                contractDetailsText.setVisibility(View.GONE);
            }

            ltpText.setText(researchModel.getCmp());
            actionButton.setText(researchModel.getRecommendation());
            setActionBackground(researchModel.getRecommendation());
            // Places an order for the call's own quantity and status with the "bottomsheet" source
            // tag, and dismisses the sheet when the helper reports success.
            actionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    ResearchOrderHelper.getInstance().placeOrder(getActivity(),
                            researchModel.iScrip,
                            researchModel.getRecommendation(),
                            researchModel.getQuantity(),
                            researchModel.getCallstatus(),
                            "bottomsheet",
                            new ResearchOrderHelper.SuccessListener() {
                                @Override
                                public void onSuccess() {
                                    dismiss();
                                }
                            });
                }
            });
            statusText.setText(researchModel.getCallstatus());
            ResearchOrderHelper.getInstance().setPriceRangeText(researchModel, buyRangeText);
            ResearchOrderHelper.getInstance().setTargetText(researchModel, targetText);
            ResearchOrderHelper.getInstance().setStopLossText(researchModel, stopLossText);
            shareImage = rootView.findViewById(R.id.ivShare);
            if (isStrategy) {
                shareImage.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View view) {
                        if (NetworkUtils.isNetworkConnected(getActivity())) {
                            Intent intent = new Intent(requireActivity(), ClickAndShareActivity.class);
                            intent.putExtra("reqId", 3);
                            intent.putExtra("qr", shareQuery);
                            intent.putExtra("object", strategyModel);
                            startActivity(intent);
                        } else {
                            dismiss();
                            TradeDialogs.showNoNetworkAlert(getActivity());
                        }
                    }
                });
            }
            try {
                // The message becomes the book-profit button text unless it is empty or the
                // literal string "null"; either case, or any exception, hides the button.
                if (!TextUtils.isEmpty(researchModel.getMessage()) && !"null".equalsIgnoreCase(researchModel.getMessage())) {
                    bookProfitButton.setText(researchModel.getMessage());
                } else {
                    bookProfitButton.setVisibility(android.view.View.GONE);
                }
            } catch (Exception e) {
                bookProfitButton.setVisibility(android.view.View.GONE);
            }

            try {
                // Uses target 2 unless it is empty or "0", in which case target 1 is used; for
                // example target2 "0" and target1 "120" give 120. Target, entry and stop loss are
                // parsed and formatted as risk-reward. If any parse fails, the exception is logged
                // and the text keeps its layout value.
                String tAmount = !TextUtils.isEmpty(researchModel.getTarget2()) && !researchModel.getTarget2().equalsIgnoreCase("0") ? researchModel.getTarget2() : researchModel.getTarget1();
                String bPrice = researchModel.getRecommendation().equalsIgnoreCase("BUY") ? researchModel.getMinprice() : researchModel.getMinprice();
                float risk = Float.parseFloat(tAmount);
                float buyPriceFloat = Float.parseFloat(bPrice);
                float stopLossFloat = Float.parseFloat(researchModel.getStoploss1());
                riskRewardText.setText(ResearchOrderHelper.getInstance().formatRiskReward(risk, buyPriceFloat, stopLossFloat));
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }

            // Both timestamps are trimmed before comparing; when they match, the call has no
            // update, so the date, dot and label are hidden or cleared.
            String update = researchModel.getUpdateddatetime().trim();
            String initiated = researchModel.getInitiateddatetime().trim();
            // Shows the initiated date, with the product name appended in brackets unless it is
            // empty or the literal "null".
            intText.setText(researchModel.intDnTToShow);
            if (!TextUtils.isEmpty(researchModel.getProductname()) && !"null".equalsIgnoreCase(researchModel.getProductname())) {
                intText.append("  (" + researchModel.getProductname() + ")");
            }

            if (update.equalsIgnoreCase(initiated)) {
                dateTimeText.setVisibility(android.view.View.GONE);
                updText.setText("");
                dotView.setVisibility(android.view.View.GONE);
            } else {
                new ShapeBuilder(getActivity()).setFillColorRes(R.color.research_indicator)
                        .setCornerRadii(new float[]{20, 20, 20, 20}).apply(dotView);
                updText.setText("UDt");
                dotView.setVisibility(View.VISIBLE);
                dateTimeText.setText(researchModel.updDnTToShow);
            }

            if (researchModel.getRecommendation().equalsIgnoreCase("SELL")) {
                labelBuyRange.setText("Sell Range");
            } else {
                labelBuyRange.setText("Buy Range");
            }
            // Starts live polling for this single scrip; a null scrip leaves the feed idle.
            updateFeedUrl(researchModel.iScrip);

            downloadPdfImage.setVisibility(View.GONE);
            // The time frame is revealed only for the secondary source type, and only when the
            // value is non-empty and not the literal "null".
            if (sourceType == ResearchOrderHelper.getInstance().secondaryCode && !TextUtils.isEmpty(researchModel.getTimeframe()) && !researchModel.getTimeframe().equalsIgnoreCase("null")) {
                timeFrameText.setVisibility(android.view.View.VISIBLE);
                labelTimeFrame.setVisibility(android.view.View.VISIBLE);
                timeFrameText.setText(researchModel.getTimeframe());
            }
            // ---- Long term ----
        } else if (longTermModel != null) {
            // Temporary label; it is overwritten further down with "Sell Price" or "Buy Price"
            // depending on the recommendation.
            labelBuyRange.setText("Buy price");
            labelStopLoss.setText("Potential P&L %");
            labelPotential.setText("P&L % Till Date");
            bookProfitButton.setVisibility(android.view.View.GONE);
            labelTarget.setText("Target");
            pnlTillDateText.setVisibility(android.view.View.GONE);
            labelPnlTillDate.setVisibility(android.view.View.GONE);
            intText.setVisibility(android.view.View.GONE);
            labelInt.setVisibility(android.view.View.GONE);
            setActionBackground(longTermModel.getReco());
            try {
                // Shows the recommended price with two decimals in the US locale, so "1234.5"
                // becomes "1234.50"; a value that does not parse is shown as received.
                float rPrice = Float.parseFloat(longTermModel.getRPrice());
                buyRangeText.setText(String.format(Locale.US, "%.2f", rPrice));
            } catch (Exception e) {
                buyRangeText.setText(longTermModel.getRPrice());
            }
            if (longTermModel.iScrip instanceof DerivativesScripInfo) {
                scripNameText.setText(longTermModel.iScrip.getScripCode());
                contractDetailsText.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) longTermModel.iScrip).getExpiryTime(), "dd-MMM-yyyy") + " " + ((DerivativesScripInfo) longTermModel.iScrip).getOptionLabel());
            } else {
                scripNameText.setText(longTermModel.iScrip == null ? longTermModel.getScpName() : longTermModel.iScrip.getScripCode());
                contractDetailsText.setVisibility(View.GONE);
            }

            ltpText.setText(longTermModel.getCmp());

            actionButton.setText(longTermModel.getReco());
            actionButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    // Long-term orders are always placed with quantity "1".
                    ResearchOrderHelper.getInstance().placeOrder(getActivity(),
                            longTermModel.iScrip,
                            longTermModel.getReco(),
                            "1",
                            longTermModel.getStatus(),
                            "bottomsheet", new ResearchOrderHelper.SuccessListener() {
                                @Override
                                public void onSuccess() {
                                    dismiss();
                                }
                            });
                }
            });
            statusText.setText(longTermModel.getStatus());

            try {
                // Shows the target rounded to no decimals, so "250.6" becomes "251"; a value that
                // does not parse is shown raw.
                float target = Float.parseFloat(longTermModel.getTPrice());
                targetText.setText(String.format(Locale.US, "%.0f", target));
            } catch (Exception e) {
                targetText.setText(longTermModel.getTPrice());
            }

            String update = longTermModel.getUpDate().trim();
            String initiated = longTermModel.getRDate().trim();
            riskRewardText.setText(longTermModel.rDateToShow);
            labelRiskReward.setText("INT");
            if (longTermModel.getReco().equalsIgnoreCase("SELL")) {
                labelBuyRange.setText("Sell Price");
            } else {
                labelBuyRange.setText("Buy Price");
            }
            // Same update rule as the short-term branch, except the label is set to a single space
            // instead of an empty string.
            if (update.equalsIgnoreCase(initiated)) {
                dateTimeText.setVisibility(android.view.View.GONE);
                updText.setText(" ");
                dotView.setVisibility(android.view.View.GONE);
            } else {
                new ShapeBuilder(getActivity()).setFillColorRes(R.color.research_indicator)
                        .setCornerRadii(new float[]{20, 20, 20, 20}).apply(dotView);
                dateTimeText.setText(longTermModel.upDateToShow);
                updText.setText("UDt");

                dotView.setVisibility(android.view.View.VISIBLE);
            }

            updateFeedUrl(longTermModel.iScrip);
            // attach after bindViews() is called
            downloadPdfImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    String pdfUrl = longTermModel.getPdfUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl));
                    getActivity().startActivity(intent);
                }
            });
            // ---- Strategy ----
        } else if (isStrategy) {
            ResearchModel first = strategyModel.strategyLegs.get(0);
            String update = first.getUpdateddatetime().trim();
            String initiated = first.getInitiateddatetime().trim();
            // A leg that was never updated shows its initiated date under INT with no dot;
            // otherwise it shows the updated date under UDt with the indicator dot.
            if (update.equalsIgnoreCase(initiated)) {
                labelUpdText.setText("INT");
                updText.setText(first.intDnTToShow);
                dotView.setVisibility(android.view.View.GONE);
            } else {
                new ShapeBuilder(getActivity()).setFillColorRes(R.color.research_indicator)
                        .setCornerRadii(new float[]{20, 20, 20, 20}).apply(dotView);
                labelUpdText.setText("UDt");
                dotView.setVisibility(android.view.View.VISIBLE);
                updText.setText(first.updDnTToShow);
            }
            statusText.setText(first.getCallstatus());

            // The title is the call name in title case followed by the leg count, e.g. "Name (3
            // Leg)"; cross-currency strategies in the currency segment use the product name
            // instead.
            String name = AppHelper2.getInstance().toTitleCase(first.getCallname()) + " (" +
                    strategyModel.strategyLegs.size() + " Leg)";
            if (first.iScrip.getPriceData() == ExchangeSegment.CURRENCY && "CrossCurrency".equalsIgnoreCase(first.getProductname()))
                name = AppHelper2.getInstance().toTitleCase(first.getProductname()) + " (" +
                        strategyModel.strategyLegs.size() + " Leg)";
            scripNameText.setText(name);

            // The adapter shares the model's own leg list, which onResult later updates in place;
            // any leg action dismisses the sheet.
            legsAdapter = new StrategyLegsAdapter(getActivity(), strategyModel.strategyLegs, new StrategyLegsAdapter.OnLegActionListener() {
                @Override
                public void onActionClick() {
                    dismiss();
                }
            });
            LinearLayoutManager lm = new LinearLayoutManager(getActivity());
            legsRecycler.setLayoutManager(lm);
            legsRecycler.setAdapter(legsAdapter);
            buildFeedUrl(strategyModel.strategyLegs);

            executeOrderButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // The tradability check uses only the first leg's exchange and scrip code. A
                    // null result means tradable, so the session is validated with two-factor
                    // before the strategy order opens. The result "FALSE" is silent, and any other
                    // text is shown as a toast.
                    String result = AppHelper2.getInstance().getTradableError(getActivity(), strategyModel.strategyLegs.get(0).iScrip.getExchange().getValue(), strategyModel.strategyLegs.get(0).iScrip.getScripCode());
                    if (result == null) {
                        AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {
                                FirebaseTracker.getInstance(getActivity()).logEventWithParams("research_bottomsheet_execute", null);
                                ResearchOrderHelper.getInstance().openStrategyOrder(getActivity(), strategyModel, new ResearchOrderHelper.SuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        dismiss();
                                    }
                                });
                            }

                            // A failed session check leaves the sheet open and does nothing else.
                            @Override
                            public void onFailure() {
                            }
                        });
                    } else if (!result.equalsIgnoreCase("FALSE")) {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * "SELL", ignoring case, uses the sell colour; any other value, BUY included, uses the buy
     * colour, with corner radii of 10.
     */
    private void setActionBackground(String recommendation) {
        ShapeBuilder sb = new ShapeBuilder(getActivity());
        if (recommendation.equalsIgnoreCase("SELL")) {
            sb.setFillColorRes(R.color.research_sell_color).setCornerRadii(new float[]{10, 10, 10, 10}).apply(actionButton);
        } else {
            sb.setFillColorRes(R.color.research_buy_color).setCornerRadii(new float[]{10, 10, 10, 10}).apply(actionButton);
        }
    }

    /**
     * Picks one of two feed-bit strings based on the isNetworkAvailable flag, parses it to a
     * number and appends both that number and its length. Then comes one
     * exchange-value-plus-quantity token per leg, comma separated: base + parsed + "/" + length +
     * "/" + e1q1,e2q2. onResult matches results against the same getQuantity values. Legs without
     * a scrip are skipped.
     */
    private void buildFeedUrl(ArrayList<ResearchModel> legs) {
        String quantityAndExchange = "";
        String segment = AppHelper2.getInstance().isNetworkAvailable ? FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED) : FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
        long parse = ByteConverter.parseBinary(segment);
        int segmentLength = segment.length();
        StringBuilder sb = new StringBuilder();
        if (legs != null) {
            for (ResearchModel rm : legs) {
                if (rm.iScrip != null) {
                    sb.append(rm.iScrip.getExchange().getValue());
                    sb.append(rm.iScrip.getQuantity());
                    sb.append(",");
                }
            }
        }
        // Strips the trailing comma after the last token.
        quantityAndExchange = sb.substring(0, sb.length() - 1);
        feedUrl = ServiceUrls.getLiveFeedUrl() + parse + "/" + segmentLength + "/" + quantityAndExchange;
        LogHelper.logInfo("abc", "url for feed is " + feedUrl);
        // Replaces any running poll chain with one that uses the new URL.
        restartFeedPolling();
    }

    /**
     * fetchPending is cleared before the isAdded check so that a result arriving after detachment
     * still lets the next tick fetch.
     */
    @Override
    public void onResult(List<MarketData> result, int segment) {
        fetchPending = false;
        if (!isAdded()) return;

        if (isStrategy) {
            if (result.size() > 0) {
                // Each leg is matched to a result whose token equals its scrip's getQuantity. The
                // old feedInfo's last price and previous close are copied into the new object's
                // rangeValue and dayLow before the new object replaces it. An empty MarketData is
                // created first when the leg has none, so the copy reads default values.
                for (ResearchModel researchModel : legsAdapter.legs) {
                    if (researchModel.iScrip == null) continue;
                    for (MarketData marketData : result) {
                        if (marketData.getToken() == researchModel.iScrip.getQuantity()) {
                            if (researchModel.feedInfo == null) researchModel.feedInfo = new MarketData();
                            marketData.rangeValue = researchModel.feedInfo.lastPrice;
                            marketData.dayLow = researchModel.feedInfo.getPreviousClose();
                            researchModel.feedInfo = marketData;
                        }
                    }
                }
                // Passes the same list back so the adapter redraws the legs with the new feed
                // data.
                legsAdapter.setLegs(legsAdapter.legs);
            }

        } else {
            if (result.size() > 0) {
                // Only the first result is used, since the single-scrip URL requests one token.
                MarketData marketData = result.get(0);
                marketData.rangeValue = previousLtp;
                marketData.dayLow = previousChange;

                ltpText.setText(marketData.formatLastPrice());
                priceChangeText.setText(marketData.formatChange() + " (" + marketData.formatChangePercent() + ")");

                // Saved after display so the next tick can compare against this tick; the colour
                // call below reads the older value stored in rangeValue.
                previousLtp = marketData.lastPrice;
                previousChange = marketData.getPreviousClose();
                AppHelper2.getInstance().setPriceChangeColor(getActivity(),marketData.formatLastPrice(), marketData.rangeValue,
                        marketData.getLastPrice(),
                        marketData.getPrecision(), ltpText, false);
                AppHelper2.getInstance().applyChangeColor(priceChangeText, marketData.getPreviousClose(), marketData.getLastPrice(), redColor, greenColor, grayColor);
                // Recomputes the percentages from the live price. Long-term calls write into the
                // relabelled stop-loss and potential slots, while short-term calls use potential
                // and P&L till date. Any parse failure logs the exception and shows N/A for
                // potential.
                try {
                    String tAmount = null;
                    String bPrice = null;
                    float risk;
                    if (longTermModel == null) {
                        tAmount = !TextUtils.isEmpty(researchModel.getTarget2()) && !researchModel.getTarget2().equalsIgnoreCase("0") ? researchModel.getTarget2() : researchModel.getTarget1();
                        bPrice = researchModel.getRecommendation().equalsIgnoreCase("BUY") ? researchModel.getMinprice() : researchModel.getMinprice();
                    } else {
                        tAmount = longTermModel.getTPrice();
                        bPrice = longTermModel.getRPrice();
                    }

                    risk = Float.parseFloat(tAmount);

                    if (longTermModel == null) {
                        // Gain to target is computed from the live price, with flags for a SELL
                        // call and a closed call; P&L till date is the percent change from the
                        // entry price, sign-adjusted for SELL.
                        potentialText.setText(ResearchOrderHelper.getInstance().formatPercentGain(risk, marketData.getLastPrice(), researchModel.getRecommendation().equalsIgnoreCase("SELL"), researchModel.getCallstatus().equalsIgnoreCase("close")));
                        pnlTillDateText.setText(ResearchOrderHelper.getInstance().formatPercentChange(Float.parseFloat(bPrice), marketData.getLastPrice(), researchModel.getRecommendation().equalsIgnoreCase("SELL")));
                    } else {
                        stopLossText.setText(ResearchOrderHelper.getInstance().formatPercentGain(risk, marketData.getLastPrice(), longTermModel.getReco().equalsIgnoreCase("SELL"), longTermModel.getStatus().equalsIgnoreCase("close")));
                        potentialText.setText(ResearchOrderHelper.getInstance().formatPercentChange(Float.parseFloat(bPrice), marketData.getLastPrice(), longTermModel.getReco().equalsIgnoreCase("SELL")));
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    potentialText.setText("N/A");
                }
            } else {
                // An empty result replaces the live fields with N/A placeholders.
                ltpText.setText("N/A");
                priceChangeText.setText("N/A (N/A)");
                potentialText.setText("N/A");
                pnlTillDateText.setText("N/A");
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        // errors are ignored; the next poller tick may fetch again
        fetchPending = false;
    }

    /**
     * Builds the same URL form as buildFeedUrl with a single token and restarts polling; a null
     * scrip leaves the URL and the poll chain as they were.
     */
    private void updateFeedUrl(IScrip iScrip) {
        if (iScrip != null) {
            String segment = AppHelper2.getInstance().isNetworkAvailable ? FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED) : FeedBit.getBitValue(FeedBit.SCRIPSEARCH_FEED_OLD);
            long parse = ByteConverter.parseBinary(segment);
            int segmentLength = segment.length();
            feedUrl = ServiceUrls.getLiveFeedUrl() + parse + "/"+segmentLength+"/" + iScrip.getExchange().getValue() +iScrip.getQuantity();
            restartFeedPolling();
        }
    }

    private void startFeedTask() {
        if (getActivity() == null) {
            return;
        } else if (NetworkUtils.isNetworkConnected(getActivity())) {
            // Runs on the shared thread-pool executor, so the request runs off the UI thread and
            // the result arrives through onResult or onError.
            new RecordListTask(feedUrl, sourceType, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // Offline: clears the pending flag, removes queued ticks and shows the no-network
            // alert.
            fetchPending = false;
            stopFeedPolling();
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Each tick schedules the next one. If a fetch is pending, it re-checks in 100 ms; otherwise
     * it starts a fetch only when the URL is non-empty, an activity is attached and that
     * BaseActivity's title reads RESEARCH, ignoring case. It then reschedules after one second.
     */
    private Runnable feedRefresher = new Runnable() {
        @Override
        public void run() {
            if (!fetchPending) {
                if (!feedUrl.equals("") && getActivity() != null) {
                    String currentTab = (((BaseActivity) getActivity()).title);
                    if (currentTab.equalsIgnoreCase("RESEARCH")) {
                        fetchPending = true;
                        startFeedTask();
                    } else {
                        // Returning here keeps the tick from posting a second one-second callback
                        // below.
                        handler.postDelayed(feedRefresher, 1000);
                        return;
                    }
                }
                handler.postDelayed(feedRefresher, 1000);
            } else {
                handler.postDelayed(feedRefresher, 100);
            }
        }
    };

    /**
     * Clearing queued ticks before running one immediately on the caller's thread keeps a single
     * poll chain alive after the URL changes.
     */
    public void restartFeedPolling() {
        stopFeedPolling();
        feedRefresher.run();
    }

    public void stopFeedPolling() {
        handler.removeCallbacks(feedRefresher);
    }

    /**
     * Notifies the listener first, then removes queued ticks so the feed stops after the sheet
     * closes.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (closeListener != null) {
            closeListener.onClose();
        }
        stopFeedPolling();
    }


    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views and created the handler, both of which
        // populateViews and the polling it starts depend on.
        populateViews();
    }
}
