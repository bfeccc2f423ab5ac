/*
 * Runs an order ticket docked inside the full-screen chart. The user picks an order type, enters
 * quantity and price (plus stop-loss and book-profit triggers for Big Trade+) through child keypad
 * fragments, then taps Buy or Sell. startOrder checks Big Trade+ eligibility and consent, the
 * network and the market status. submitOrder then fills an order object in prepareOrder and runs
 * local and order-level checks, walks any warnings through processValidationResults, and ends in
 * placeOrder, which shows the confirmation fragment. Field focus, market/limit mode and keypad
 * presence live in fields shared by the click handlers, and saveState/restoreState carry them
 * across a view rebuild.
 */
package app.chart.order;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.codec.TripleHolder;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.edis.EdisSellController;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderField;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.orderconfirm.BrokerageEstimator;
import app.orderconfirm.SplitOrderCallback;
import app.orderconfirm.SplitOrderDialog;
import app.service.AppHelper2;
import app.termsdialog.TermsDialogFragment;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ReportException;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import broadcast.LocalBroadcastHelper;
import feedback.FeedbackUiState;
import market.data.ExchangeDataTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenmera.androidsharemobile.Charts.Controller.ChartFullScreen;
import com.zenmera.androidsharemobile.NewOrder.Controller.ServiceDetailsTask;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Chart-docked buy/sell ticket. It is its own click, animation, market-status, order, consent and
 * EDIS-sell callback. Several methods cast getActivity() to ChartFullScreen, so the host must be
 * that activity.
 */
public class OrderInChartFragment extends Fragment implements View.OnClickListener, ExchangeDataTask.Callback, OrderCallback,
                                                              Animation.AnimationListener , WebViewDialogFragment.ConsentListener, EdisSellController.EdisSellListener {

    /**
     * Read from the "iScripObject" argument in initState. Nearly every method dereferences it, so
     * it must be set before setupOrderTypeSpinner runs.
     */
    public IScrip scrip;

    /**
     * Receives the focused field's current text and a label: "Price", "BP Trigger", "SL Trigger"
     * or the quantity label's text. It fires on focus changes, on market/limit switches and on
     * keypad actions that touch the price.
     */
    public interface FieldSelectionListener {
        void onFieldSelected(String s, String fieldTypeLable);
    }

    /**
     * Called when the empty draw area, or in landscape the keypad container, is tapped while no
     * keypad or confirmation is showing.
     */
    public interface KeypadCloseListener {
        void onKeypadClosed();
    }

    /**
     * focusedLayout, focusedLabel and focusedField are always reassigned together by the click
     * handlers, and keypad input is written into focusedField. They stay null until the first
     * field is tapped.
     */
    private LinearLayout priceLayout, quantityLayout, stopLossLayout, focusedLayout, bookProfitLayout;
    private CustomTextView priceLabel, quantityLabel, stopLossLabel, focusedLabel, bookProfitLabel, leg1Label, leg2Label;
    private LocalBroadcastHelper broadcastManager;
    private CustomTextView limitButton, marketButton;
    private CustomTextView orderTypeSpinner;
    private CustomTextView focusedField, quantityField, priceField, stopLossField, bookProfitField;
    private View rootView;

    /**
     * True once the split dialog has been offered and not cancelled. The flag is passed to the
     * confirmation fragment and reset at the start of every startOrder.
     */
    private boolean splitOrder = false;

    private RelativeLayout mainErrorLayout;
    /**
     * The order-type popup and its adapter are rebuilt for each view in setupOrderTypeSpinner. The
     * adapter's selected position is what saveState stores.
     */
    private ListPopupWindow orderTypePopup;
    private ChartOrderSpinnerAdapter orderTypeAdapter;
    private List<String> orderTypeNames;
    private TextView errorTV;
    private Animation fadeInAnimation, fadeOutAnimation;
    private Animation slideUpAnimation, slideDownAnimation;
    /**
     * The order keyboard handles value entry. keypadFragment is the market-depth panel opened by
     * key code 20. confirmFragment goes into the activity's viewOrderPage container, not into this
     * fragment's children. initState creates all three anew for every view.
     */
    private OrderKeyboardFragment orderKeyboardFragment;
    private MarketDepthFragment keypadFragment;
    private Fragment confirmFragment;

    /**
     * Set from the chosen spinner label by setProductType. It feeds getTransactionType and the
     * action labels in prepareOrder.
     */
    private ProductType productType;
    private FieldSelectionListener fieldSelectionListener;

    /**
     * Chosen in startOrder from the spinner text: Bracket for Big Trade+, Normal otherwise.
     * onResult reuses it when the market status arrives by callback.
     */
    private OrderType orderType = OrderType.Normal;
    private OrderSide transactionSide = OrderSide.BUY;
    /**
     * Kept across taps while the order type stays the same; submitOrder replaces it through
     * OrderFactory when the type changes.
     */
    private IEquityOrder order;

    /**
     * True only between the EDIS callback onQuantityInvalid and the next placeOrder, which passes
     * it to the EDIS sell check and then clears it.
     */
    private boolean orderConfirmed = false;
    /**
     * confirmationAdded blocks keypads from opening, and when restored true it makes onCreateView
     * pop and re-place the order. configChanged comes from the "isConfigChange" argument and is
     * consumed once by restoreState.
     */
    private boolean confirmationAdded, configChanged ;
    /**
     * keypadAdded tracks whether the order keyboard is on screen. marketOrderClicked means market
     * mode, where the price field is forced to "0" and cannot take focus.
     */
    private boolean keypadAdded, marketOrderClicked;
    private CustomTextView brokerageText;
    private KeypadCloseListener keypadCloseListener;

    /**
     * Filled by saveState in onDestroyView and held on this instance, so it only helps when the
     * same fragment instance builds a new view.
     */
    private Bundle savedState;

    /**
     * Set when an FNO scrip's market status is 11. validateAfterHours reads it, and
     * checkAfterHourConsent clears it, so that check must come first.
     */
    private boolean afterHourFno = false;

    /**
     * Both dialogs are kept so restoreState can re-show or re-validate them after a rebuild, and
     * the consent callbacks can dismiss the Big Trade+ dialog.
     */
    private WebViewDialogFragment brokerageDialog, bigtradeConsentDialog;

    public OrderInChartFragment() {
        // Required empty public constructor
    }

    /**
     * Analytics Event logging
     */
    private void trackEvent(String statusMsg){
        // Sends a consent analytics event with the symbol, the scrip code parsed as a long, and
        // the given status. Without a scrip it sends "" and -1. A non-numeric scrip code or any
        // other failure is logged and swallowed.
        try{
            String symbol="";long qty=-1;
            if(scrip!=null){
                symbol=scrip.getSymbol();
                qty=Long.parseLong(scrip.getScripCode());
            }
            InhouseAnalytics.getInstance().trackIfEnabled(
                    getActivity(),
                    AnalyticsEvents.getInstance().getConsentData(symbol,qty,statusMsg,true));
        }catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Gates placeOrder for after-hours FNO. The flag is cleared before the terms dialog opens, so
     * the placeOrder retry in onAccepted passes straight through. If terms were already accepted,
     * the flag is still cleared and true is returned.
     */
    private boolean checkAfterHourConsent() {

        if(afterHourFno){
            afterHourFno=false;
            boolean isAlreadyAgreed = SharedPrefs.getInstance(getActivity()).isTermAccepted();
            if (!isAlreadyAgreed) {
                showConfirmationDialog();
                return false;
            }
        }
        return true;
    }

    /**
     * Delegates to the scrip repository with exchange value, quantity, mode flag and symbol.
     * Callers pass true when listing or validating Big Trade+ and false for plain Big Trade.
     */
    private boolean isBigtradeAllowed(IScrip scrip, boolean isPerformanceMode) {
        return ScripRepository.getInstance().checkForBigTrade2(getActivity(), scrip.getExchange().getValue(), scrip.getQuantity(), isPerformanceMode, scrip.getSymbol());
    }

    /**
     * Opens the consent web dialog. Its consentType value is the one onConsentResult matches
     * before calling the service.
     */
    private void openBigtradeTerms() {

        bigtradeConsentDialog = new WebViewDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("webUrl", "https://www.broker.example/Upload/General/Bigtradeplus_TnC.html");
        bundle.putBoolean("isForBigtrade", true);
        bundle.putBoolean("isUserConcern", true);
        bundle.putBoolean("isButtonAvailable", true);
        bundle.putString("consentType", "CONSENT_TYPE_BIGTRADE");
        bigtradeConsentDialog.setArguments(bundle);

        // The dialog is shown only while attached. This fragment is registered as its listener,
        // and FeedbackUiState is told about it.
        if (getActivity() != null) {
            bigtradeConsentDialog.show(getActivity().getSupportFragmentManager(), "");
            bigtradeConsentDialog.setListener(OrderInChartFragment.this);
            FeedbackUiState.getInstance().setFragment(bigtradeConsentDialog);
        }
    }

    /**
     * Removes the order keyboard only if it is added. commitNowAllowingStateLoss applies at once,
     * so isAdded checks made right after (the emptyDrawView chain, onCreateView) already see it
     * gone, and it does not throw after state is saved.
     */
    private void hideKeypad() {
        try {
            if (orderKeyboardFragment.isAdded()) {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                // The exit animation direction follows orientation, mirroring the entry animations
                // in showPriceKeypad.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ft.setCustomAnimations(R.anim.from_left, R.anim.to_right);
                } else {
                    ft.setCustomAnimations(R.anim.from_up, R.anim.to_down);
                }
                ft.remove(orderKeyboardFragment);
                ft.commitNowAllowingStateLoss();
                keypadAdded = false;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes the market-depth panel with an ordinary asynchronous commit. It is reached from the
     * empty-area tap and from the landscape keypad-container tap, in each case only when that
     * panel is added.
     */
    private void hideKeypadPortrait() {
        try {
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.from_up, R.anim.to_down);
                ft.remove(keypadFragment);
                ft.commit();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Builds the scrip argument for the market-depth panel. A cash scrip gives a one-element
     * array. A derivative gives two: itself at index 0, then its cash counterpart, resolved by
     * symbol on the cash exchange that matches the derivative's exchange.
     */
    private Parcelable[] buildScripArray() {
        Parcelable[] scrip;
        if (ExchangeSegment.getSegment(this.scrip.getExchange()) == ExchangeSegment.CASH) {
            scrip = new Parcelable[1];
            scrip[0] = this.scrip;
        } else {
            // Add Derivative scrip and Cash scrip
            scrip = new Parcelable[2];
            IScrip cashScrip = ScripRepository.getInstance().resolveScrip(getActivity(), Exchanges.getCashExchangeValue(this.scrip.getExchange()).getValue(), this.scrip.getSymbol());
            scrip[0] = this.scrip;
            scrip[1] = cashScrip;
        }
        return scrip;
    }

    /**
     * Replays the saved ticket only when savedState exists and the arguments flagged a
     * configuration change. configChanged is consumed so later view builds do not replay again.
     */
    private void restoreState() {
        if (savedState != null) { // resume entered quantities, prices and order type
            if(configChanged){
                try {
                    configChanged=false;
                    marketOrderClicked = savedState.getBoolean("isMarketOrderClicked");
                    // The adapter selection and the spinner text are restored from the same saved
                    // position, so the popup highlight and the label agree.
                    orderTypeAdapter.setSelectedPosition(savedState.getInt("orderTypeSpinnerPosition"));
                    orderTypeSpinner.setText((String) orderTypeAdapter.getItem(savedState.getInt("orderTypeSpinnerPosition")));
                    // Clicking the mode button reapplies its styling and listener calls. This runs
                    // before the price is restored because the limit click clears an empty or "0"
                    // price, and the saved value written later must win.
                    if (marketOrderClicked)
                        marketButton.performClick();
                    else
                        limitButton.performClick();
                    // A visible leg 2 means a Big Trade+ ticket was open, so both trigger rows are
                    // shown again and refilled.
                    if (savedState.getBoolean("isLeg2Visible")) {
                        bookProfitLayout.setVisibility(View.VISIBLE);
                        stopLossLayout.setVisibility(View.VISIBLE);
                        leg1Label.setVisibility(View.VISIBLE);
                        leg2Label.setVisibility(View.VISIBLE);
                        bookProfitField.setText(savedState.getString("bookprofit"));
                        stopLossField.setText(savedState.getString("stoploss"));
                    }
                    quantityField.setText(savedState.getString("quantity"));
                    priceField.setText(savedState.getString("price"));

                    // Only runs when a field already holds focus at this point. It assigns the
                    // saved view ids to the views the focus fields now point to.
                    if (focusedField != null) {
                        focusedField.setId(savedState.getInt("focusedField"));
                        focusedLabel.setId(savedState.getInt("focusedLabel"));
                        focusedLayout.setId(savedState.getInt("focusedLayout"));
                    }
                    confirmationAdded = savedState.getBoolean("isOrderConfirmationAdded");
                    keypadAdded = savedState.getBoolean("isKeyPadAdded");
                    productType = ProductType.fromValue(savedState.getInt("productTypeForOrder"));
                    splitOrder = savedState.getBoolean("isSplitOrder");
                    // The old consent dialog is dismissed, and validateBigtradePlus opens a fresh
                    // one if Big Trade+ is still selected and consent is still missing.
                    if (bigtradeConsentDialog != null && bigtradeConsentDialog.isVisible()) {
                        bigtradeConsentDialog.dismiss();
                        validateBigtradePlus();
                    }
                    // Re-clicking the focused row re-highlights it and notifies the listener. It
                    // opens a keypad only if the restored keypadAdded and confirmationAdded are
                    // both false.
                    focusedLayout.performClick();
                    // The estimate dialog is dismissed and shown again through the current
                    // activity's fragment manager.
                    if (brokerageDialog != null && brokerageDialog.isVisible()) {
                        brokerageDialog.dismiss();
                        brokerageDialog.show(getActivity().getSupportFragmentManager(), "");
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

        }

    }

    /**
     * A null layout is ignored, which covers the first focus change while focusedLayout is still
     * null. The "black" theme picks the dark drawable.
     */
    private void highlightLayout(LinearLayout layout) {
        if (layout != null) {
            if (ChartUtils.theme.equals("black")) {
                layout.setBackground(getResources().getDrawable(R.drawable.rectangle_higlighted_dark));
            } else {
                layout.setBackground(getResources().getDrawable(R.drawable.rectangle_highlighted_white));
            }
        }
    }

    /**
     * Child fragments are created fresh for every view. The scrip must be read from the arguments
     * before setupOrderTypeSpinner, which also needs the labels bound by bindViews.
     */
    private void initState() {
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        orderKeyboardFragment = new OrderKeyboardFragment();
        keypadFragment = new MarketDepthFragment();
        confirmFragment = new ChartOrderConfirmationFragment(getActivity());
        ViewUtils2.hideKeyboard(getActivity());
        Bundle args = getArguments();
        // With missing or empty arguments, scrip and configChanged keep whatever this instance
        // already held.
        if (args != null && !args.isEmpty()) {
            scrip = args.getParcelable("iScripObject");
            configChanged = args.getBoolean("isConfigChange");
        }
        setupOrderTypeSpinner();
    }

    /**
     * Looks up every view and routes all taps to onClick. Failures are logged rather than thrown,
     * so later code may meet null views.
     */
    private void bindViews() {
        try {
            priceLayout = (LinearLayout) rootView.findViewById(R.id.layoutPrice);
            quantityLayout = (LinearLayout) rootView.findViewById(R.id.layoutQuantity);
            quantityLabel = (CustomTextView) rootView.findViewById(R.id.txtQuantity);
            priceLabel = (CustomTextView) rootView.findViewById(R.id.txtPrice);
            stopLossLayout = (LinearLayout) rootView.findViewById(R.id.layoutStopLoss);
            stopLossLabel = (CustomTextView) rootView.findViewById(R.id.labelStopLoss);
            bookProfitLayout = (LinearLayout) rootView.findViewById(R.id.layoutBookProfit);
            bookProfitLabel = (CustomTextView) rootView.findViewById(R.id.labelBookProfit);
            CustomButton buyButton = (CustomButton) rootView.findViewById(R.id.btnBuy);
            CustomButton sellButton = (CustomButton) rootView.findViewById(R.id.btnSell);
            leg1Label = (CustomTextView) rootView.findViewById(R.id.txtLeg1);
            leg2Label = (CustomTextView) rootView.findViewById(R.id.txtLeg2);
            View emptyDrawView = rootView.findViewById(R.id.emptyDrawView);
            quantityField = (CustomTextView) rootView.findViewById(R.id.edQuantity);
            priceField = (CustomTextView) rootView.findViewById(R.id.edPrice);
            bookProfitField = (CustomTextView) rootView.findViewById(R.id.edtBookProfit);
            stopLossField = (CustomTextView) rootView.findViewById(R.id.edStopLoss);
            FrameLayout keypadContainerView = (FrameLayout) rootView.findViewById(R.id.keypadContainer);

            limitButton = (CustomTextView) rootView.findViewById(R.id.btnLimit);
            marketButton = (CustomTextView) rootView.findViewById(R.id.btnMkt);
            orderTypeSpinner = (CustomTextView) rootView.findViewById(R.id.spinnerOrderType);

            quantityLayout.setOnClickListener(this);
            priceLayout.setOnClickListener(this);
            stopLossLayout.setOnClickListener(this);
            bookProfitLayout.setOnClickListener(this);
            emptyDrawView.setOnClickListener(this);
            limitButton.setOnClickListener(this);
            marketButton.setOnClickListener(this);
            buyButton.setOnClickListener(this);
            sellButton.setOnClickListener(this);
            orderTypeSpinner.setOnClickListener(this);
            keypadContainerView.setOnClickListener(this);

            mainErrorLayout = (RelativeLayout) rootView.findViewById(R.id.mainErrorLayout);

            errorTV = (TextView) rootView.findViewById(R.id.errorTV);

            brokerageText = (CustomTextView) rootView.findViewById(R.id.tvBrokerage);

            // The span end of 17 is the length of "Estimated Charges" (9 + 1 + 7). Changing the
            // text means changing both span bounds.
            SpannableString chargesLabel = new SpannableString("Estimated Charges");
            chargesLabel.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            chargesLabel.setSpan(new UnderlineSpan(), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            brokerageText.setText(chargesLabel);
            brokerageText.setOnClickListener(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * fillAfter keeps the error layer hidden once the fade-out or slide-down ends. Only the
     * incoming animations get the listener, so onAnimationEnd schedules a hide after a show and
     * never loops after a hide.
     */
    private void loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_out);
        slideUpAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_in);
        slideDownAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.down_out);
        fadeOutAnimation.setFillAfter(true);
        slideDownAnimation.setFillAfter(true);
        fadeInAnimation.setAnimationListener(this);
        slideUpAnimation.setAnimationListener(this);
    }

    /**
     * Adds the market-depth panel once, with the scrip array and the repository's scrip type as
     * arguments. The back-stack entry lets Back remove it.
     */
    private void showNumericKeypad() {
        try {
            if (!keypadFragment.isAdded()) {
                int scripType = ScripRepository.getInstance().getScripType(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode(), scrip.getSymbol());
                Bundle bundle = new Bundle();
                bundle.putParcelableArray("ISCRIP_OBJECT_ARRAY", buildScripArray());
                bundle.putInt("SCRIP_TYPE", scripType);

                keypadFragment.setArguments(bundle);
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.from_down, R.anim.to_up);
                ft.add(R.id.keypadContainer, keypadFragment);
                ft.addToBackStack(keypadFragment.getClass().getName());
                ft.commit();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Runs the checks in order: after-hours terms, attachment, the EDIS sell check, then the
     * confirmation. Both the terms dialog and the EDIS controller can re-enter this method later
     * with the same order.
     */
    private void placeOrder(IEquityOrder order) {
        if (!checkAfterHourConsent()) return;

        if (isAdded()) {
            try {
                            // The quantity is passed as typed, so for derivatives it is a lot
                            // count. When this returns false the flow stops here;
                            // onQuantityInvalid may later call placeOrder again with
                            // orderConfirmed set.
                            if (!EdisSellController.getInstance().startSellValidation(
                                    getActivity(), getFragmentManager(),
                                    orderConfirmed, getTransactionType(), scrip, quantityField.getText().toString().trim(), 0, this))
                                return;


                // The progress shown by startOrder ends here. orderConfirmed is reset so any later
                // attempt goes through the EDIS check again.
                AppHelper2.getInstance().hideProgress();
                orderConfirmed = false;

                // The confirmation goes into the activity's viewOrderPage container with the order
                // and split flag. commitAllowingStateLoss keeps this from throwing when it runs
                // from a dialog or async callback after state is saved.
                if (!confirmFragment.isAdded()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("OrderObj", order);
                    bundle.putBoolean("isSplitOrder", splitOrder);
                    confirmFragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.viewOrderPage, confirmFragment);
                    ft.addToBackStack(confirmFragment.getClass().getName());
                    ft.commitAllowingStateLoss();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("loadOrderConfirmFragment", "Error", e, "OrdersInChart");
            }
        }
    }

    /**
     * Records a non-fatal Crashlytics report for an accepted split, for example "Split Order Yes
     * Button Clicked~SYM~100~152.5~<bhavCopy>". The custom key is set only around the report and
     * then reset to "0".
     */
    private void logSplitOrder(String bhavCopy) {
        try {
            FirebaseCrashlytics.getInstance().setCustomKey("CustomKey", "Split Order");
            StringBuilder splitOrdermsg = new StringBuilder();
            splitOrdermsg.append("Split Order Yes Button Clicked~");
            splitOrdermsg.append(((AbstractOrder) order).scrip.getSymbol()).append("~");
            splitOrdermsg.append(((AbstractOrder) order).quantity).append("~");
            splitOrdermsg.append(((AbstractOrder) order).price).append("~");
            splitOrdermsg.append(bhavCopy);
            FirebaseCrashlytics.getInstance().log("Split Order:"+splitOrdermsg.toString() +" |  Sharemobile -FragmentOrderInCharts");
            FirebaseCrashlytics.getInstance().recordException(new ReportException(splitOrdermsg.toString()));
            FirebaseCrashlytics.getInstance().setCustomKey("CustomKey", "0");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Walks the warnings from the last index down to 0. Each one must be accepted before the next
     * is shown, and accepting index 0 calls placeOrder. With three warnings [A, B, C], C is shown
     * first, then B, then A, then the order. Declining any warning stops the walk. The method
     * always returns false.
     */
    private boolean processValidationResults(int index, List<TripleHolder<Boolean, String, OrderField>> validations) {
        try {
            if (index == 0) {
                // A TOAST entry needs no answer: the message is shown and the flow continues at
                // once.
                if (validations.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validations.get(index).getSecond(), Toast.LENGTH_SHORT);
                    placeOrder(order);
                } else if (validations.get(index).getThird() == OrderField.SPLITORDER) {
                    splitOrder = true;
                    SplitOrderDialog dialog = new SplitOrderDialog();
                    dialog.showSplitConfirmation(getActivity(), order.getScrip(), ((AbstractOrder) order).quantity, new SplitOrderCallback() {
                        @Override
                        public void onConfirm(String bhavCopy) {
                            placeOrder(order);
                            logSplitOrder(bhavCopy);
                        }

                        @Override
                        public void onCancel() {
                            splitOrder = false;
                        }
                    });
                } else {
                    // For other entries, "No" is the first button and "Yes" the second, and their
                    // meaning flips for TWOPERCENTVALIDATION.
                    TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                    tradeDialogs.showTwoButtonAlert(getActivity(), "", validations.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    tradeDialogs.setTitle(R.string.title_alert);
                    tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            // For the two-percent warning, "No" goes ahead with the order. For any
                            // other field, "No" puts focus back on the price field, whichever
                            // field it is.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                placeOrder(order);
                                dialog.dismiss();
                            } else if (validations.get(index).getThird() == OrderField.PRICE) {
                                priceField.requestFocus();
                                dialog.dismiss();
                            } else {
                                priceField.requestFocus();
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            // "Yes" on the two-percent warning returns to the price field, while
                            // "Yes" on any other warning proceeds.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                priceField.requestFocus();
                                dialog.dismiss();
                            } else {
                                placeOrder(order);
                                dialog.dismiss();
                            }
                        }
                    });
                }

            } else {
                // Same handling as index 0, except that proceeding recurses to index - 1 instead
                // of placing the order.
                if (validations.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validations.get(index).getSecond(), Toast.LENGTH_SHORT);
                    processValidationResults(index - 1, validations);
                } else if (validations.get(index).getThird() == OrderField.SPLITORDER) {
                    splitOrder = true;
                    SplitOrderDialog dialog = new SplitOrderDialog();
                    dialog.showSplitConfirmation(getActivity(), order.getScrip(), ((AbstractOrder) order).quantity, new SplitOrderCallback() {
                        @Override
                        public void onConfirm(String bhavCopy) {
                            processValidationResults(index - 1, validations);
                            logSplitOrder(bhavCopy);
                        }

                        @Override
                        public void onCancel() {
                            splitOrder = false;
                        }
                    });
                } else {
                    TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                    tradeDialogs.showTwoButtonAlert(getActivity(), "", validations.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    tradeDialogs.setTitle(R.string.title_alert);
                    tradeDialogs.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            // The dialog is dismissed after the branch in both cases.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                processValidationResults(index - 1, validations);
                            } else {
                                priceField.requestFocus();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            // For the two-percent case, "Yes" focuses the price field and stops;
                            // any other field continues to the next warning.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                priceField.requestFocus();
                                dialog.dismiss();
                            } else {
                                processValidationResults(index - 1, validations);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * Applies only when the spinner shows Big Trade+. FNO options are allowed only on a NIFTY or
     * BANKNIFTY underlying or the FINNIFTY symbol; any other scrip must pass the Big Trade+
     * repository check. Consent is then required: without it the terms dialog opens and false
     * stops this tap, which consent does not resume.
     */
    private boolean validateBigtradePlus() {
        if (orderTypeSpinner.getText().toString().equalsIgnoreCase(getString(R.string.bigtrade_plus))) {   // Bigtrade+ validation

            // The cast to DerivativesScripInfo relies on FNO scrips being of that type; other
            // segments short-circuit before the cast.
            if (scrip.getPriceData() == ExchangeSegment.FNO && (((DerivativesScripInfo) scrip).getOptionType() == OptionType.CE || ((DerivativesScripInfo) scrip).getOptionType() == OptionType.PE)) {
                if (!scrip.getUnderlying(getActivity()).equalsIgnoreCase("NIFTY") && !scrip.getUnderlying(getActivity()).equalsIgnoreCase("BANKNIFTY")
                        && !scrip.getSymbol().equalsIgnoreCase("FINNIFTY")) {
                    TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "BigTrade Plus is not allowed for this selected contract.");
                    return false;
                }
            } else if (!isBigtradeAllowed(scrip, true)) {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "The selected scrip is not valid for Big Trade+ orders.");
                return false;
            }
            // onConsentResult sets this session flag to 1 once the service confirms, so later taps
            // pass.
            if(UserSession.performanceMonitoringEnabled!=1){
                openBigtradeTerms();
                return false;
            }
        }
        return true;
    }

    /**
     * splitOrder is reset first so a flag left from an earlier attempt never reaches a new
     * confirmation.
     */
    private void startOrder(Exchanges exchange) {
        splitOrder = false;
        if (!validateBigtradePlus()) return;

        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppHelper2.getInstance().showProgress(getActivity(), false);
            // The spinner text, not productType, decides between Bracket and Normal.
            if (orderTypeSpinner.getText().toString().equalsIgnoreCase(getString(R.string.bigtrade_plus))) {
                orderType = OrderType.Bracket;
            } else {
                orderType = OrderType.Normal;
            }

            // fetchMarketStatus gets this fragment as its callback. When it reports false, the
            // progress is hidden here and onResult holds the other path to submitOrder.
            Pair<Boolean ,String> marketStatus = OrderUtils.fetchMarketStatus(getActivity(), exchange, this);
            if (marketStatus.first) {
                // When first is true, the second value must parse as an integer. Status 11 on an
                // FNO scrip sets the after-hours flag before submitting.
                if(scrip.getPriceData() == ExchangeSegment.FNO && Integer.parseInt(marketStatus.second) == 11){
                    afterHourFno=true;
                }
                submitOrder(orderType);
            }else{
                AppHelper2.getInstance().hideProgress();
            }

        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * The order object is reused only while its type matches; for example, switching from
     * Investment to Big Trade+ builds a Bracket order. The checks run in order: after-hours, local
     * inputs, the order's own check, then the warning list. The first failure hides the progress
     * and shows its message.
     */
    private void submitOrder(OrderType orderType) {
        try {
            if (order != null) {
                if (order.getOrderType() != orderType) {
                    order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
                }
            } else {
                order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
            }

            // Loads the field values into the order before the order's own checks run.
            prepareOrder(orderType);

            TripleHolder<Boolean, String, OrderField> afterHoursValidation = validateAfterHours();
            if (!afterHoursValidation.getFirst()) {
                AppHelper2.getInstance().hideProgress();
                showValidationResult(afterHoursValidation);
                return;
            }

            TripleHolder<Boolean, String, OrderField> orderValidation = validateOrderInputs(priceField.getText().toString(), marketOrderClicked);
            if (!orderValidation.getFirst()) {
                AppHelper2.getInstance().hideProgress();
                showValidationResult(orderValidation);
                return;
            }
            TripleHolder<Boolean, String, OrderField> validation = order.validateOrder(getActivity(), this);
            if (!validation.getFirst()) {
                AppHelper2.getInstance().hideProgress();
                showValidationResult(validation);
                return;
            }
            // With no warnings the order goes straight to placeOrder. Otherwise the progress is
            // hidden, because each warning waits for the user.
            List<TripleHolder<Boolean, String, OrderField>> validations = order.validateAll(getActivity(), this);
            if (validations.size() == 0) {
                placeOrder(order);
            } else {
                AppHelper2.getInstance().hideProgress();
                validateAndSubmit(validations);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Rejects a zero price only while the after-hours FNO flag is set. In that state an empty
     * price makes parseDouble throw, which submitOrder turns into its generic toast.
     */
    private TripleHolder<Boolean, String, OrderField> validateAfterHours() {
        if(afterHourFno &&  (Double.parseDouble(priceField.getText().toString())==0.0) ){
            return new TripleHolder<Boolean, String, OrderField>(false
                    , "Market orders are not allowed in After hour FNO Segment.", OrderField.PRICE);
        }else{
            return new TripleHolder<>(true, "", OrderField.NONE);
        }
    }

    /**
     * Checks in order: an empty quantity, then a zero quantity, then, for limit orders only, an
     * empty or zero price. For example, quantity "5" with a limit price of "0.00" fails on price,
     * while market mode skips the price check. A quantity beyond int range or a non-numeric value
     * lands in the catch, which reports failure with field NONE.
     */
    private TripleHolder<Boolean, String, OrderField> validateOrderInputs(String price, boolean marketOrderPrice) {
        try {
            TripleHolder<Boolean, String, OrderField> result = new TripleHolder<>(true, "", OrderField.NONE);
            if (quantityField.getText().toString().trim().isEmpty()) {
                return new TripleHolder<Boolean, String, OrderField>(false, "Quantity can not be empty", OrderField.QUANTITY);
            } else if (Integer.parseInt(quantityField.getText().toString().trim()) == 0) {
                return new TripleHolder<Boolean, String, OrderField>(false, "Quantity cannot be zero", OrderField.QUANTITY);

            } else if (!marketOrderPrice && (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0.0)) {
                return new TripleHolder<Boolean, String, OrderField>(false, "Please enter a valid price for limit order", OrderField.PRICE);
            } else {
                return result;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new TripleHolder<Boolean, String, OrderField>(false, "Exception in preOrderValidation..!", OrderField.NONE);
        }
    }

    /**
     * Pops the latest back-stack entry of the fragment manager this fragment belongs to. Failures
     * are only logged.
     */
    private void popConfirmFragment() {
        try {
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Asks listeners of the local broadcast to collapse the market depth view. Every field-row tap
     * sends it.
     */
    private void broadcastCollapseDepth() {
        Intent intent = new Intent();
        intent.setAction("ACTION_MARKET_DEPTH_COLLAPSE");
        intent.putExtra("collapse", true);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Builds the order-type list by segment. Cash may offer Investment, Big Trade and Big Trade+.
     * FNO futures may offer Big Trade+, and FNO options offer it only for NIFTY, BANKNIFTY or
     * FINNIFTY. Commodity futures may offer Big Trade, and currency offers only Investment.
     * Investment is always first, and position 0 is preselected.
     */
    private void setupOrderTypeSpinner() {
        try {
            productType = ProductType.NORMAL;
            orderTypePopup = new ListPopupWindow(getActivity());
            orderTypeNames = new ArrayList<>();

            switch (scrip.getPriceData()) {
                case CASH:
                    orderTypeNames.add(getResources().getString(R.string.investment));
                    if (isBigtradeAllowed(scrip, false)) {
                        orderTypeNames.add(getResources().getString(R.string.bigtrade));
                    }
                    if (isBigtradeAllowed(scrip, true)) {
                        orderTypeNames.add(getResources().getString(R.string.bigtrade_plus));
                    }
                    // Only cash quantities are entered in units; every other segment uses the lot
                    // label, matching the lot multiplication in prepareOrder.
                    quantityLabel.setText(getString(R.string.str_quantity));
                    break;
                case FNO:
                    if (((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.FUT.getValue()) {
                        orderTypeNames.add(getResources().getString(R.string.investment));
                        if (isBigtradeAllowed(scrip, true)) {
                            orderTypeNames.add(getResources().getString(R.string.bigtrade_plus));
                        }
                    } else if (((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.CE.getValue() || ((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.PE.getValue()) {
                        orderTypeNames.add(getResources().getString(R.string.investment));
                        if (scrip.getUnderlying(getActivity()).equalsIgnoreCase("NIFTY") || scrip.getUnderlying(getActivity()).equalsIgnoreCase("BANKNIFTY")
                                || scrip.getSymbol().equalsIgnoreCase("FINNIFTY")) {
                            orderTypeNames.add(getResources().getString(R.string.bigtrade_plus));
                        }
                    }
                    quantityLabel.setText(getString(R.string.str_quantity_in_lot));
                    break;
                case COMMODITY:
                    if (((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.FUT.getValue()) {
                        orderTypeNames.add(getResources().getString(R.string.investment));
                        if (isBigtradeAllowed(scrip, false)) {
                            orderTypeNames.add(getResources().getString(R.string.bigtrade));
                        }
                    } else if (((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.CE.getValue() || ((DerivativesScripInfo) scrip).optionType.getValue() == OptionType.PE.getValue()) {
                        orderTypeNames.add(getResources().getString(R.string.investment));
                    }
                    quantityLabel.setText(getString(R.string.str_quantity_in_lot));
                    break;
                case CURRENCY:
                    orderTypeNames.add(getResources().getString(R.string.investment));
                    quantityLabel.setText(getString(R.string.str_quantity_in_lot));
                    break;
            }

            orderTypeAdapter = new ChartOrderSpinnerAdapter(getActivity(), orderTypeNames);
            orderTypePopup.setAdapter(orderTypeAdapter);
            orderTypePopup.setAnchorView(orderTypeSpinner);
            orderTypePopup.setModal(true);
            orderTypeAdapter.setSelectedPosition(0);
            // In portrait the popup is lifted above its anchor. The height is read inside post
            // because the spinner has no measured height before layout. For example, 3 items and a
            // 40 dp spinner give 3*35 + 40 = 145 dp, converted to pixels and negated as the
            // offset.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                orderTypeSpinner.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            int popupHeight = orderTypeNames.size() * 35 + AppHelper2.getInstance().pxToDp(getActivity(), orderTypeSpinner.getHeight());
                            orderTypePopup.setVerticalOffset(-AppHelper2.getInstance().dpToPx(getActivity(), popupHeight));
                        }
                    }
                });
            }
            orderTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Investment and Big Trade hide the stop-loss and book-profit rows; any other
                    // label, in practice Big Trade+, shows them. The product type and spinner text
                    // then follow the chosen label.
                    String item = (String) orderTypeAdapter.getItem(position);
                    orderTypeAdapter.setSelectedPosition(position);
                    if (item.equals(getActivity().getString(R.string.investment)) || item.equals(getActivity().getString(R.string.bigtrade))) {
                        bookProfitLayout.setVisibility(View.GONE);
                        stopLossLayout.setVisibility(View.GONE);
                        leg1Label.setVisibility(View.GONE);
                        leg2Label.setVisibility(View.GONE);
                    } else {
                        bookProfitLayout.setVisibility(View.VISIBLE);
                        stopLossLayout.setVisibility(View.VISIBLE);
                        leg1Label.setVisibility(View.VISIBLE);
                        leg2Label.setVisibility(View.VISIBLE);
                    }

                    setProductType(item);
                    orderTypeSpinner.setText(item);
                    orderTypePopup.dismiss();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stores the ticket under the keys restoreState reads. It is called from onDestroyView before
     * marketOrderClicked is reset, so the saved mode is the one the user had. A failure leaves a
     * partly filled bundle.
     */
    private void saveState() {
        try {
            savedState = new Bundle();
            savedState.putString("quantity", quantityField.getText().toString());
            savedState.putString("price", priceField.getText().toString());
            savedState.putBoolean("isMarketOrderClicked", marketOrderClicked);
            savedState.putString("stoploss", stopLossField.getText().toString());
            savedState.putString("bookprofit", bookProfitField.getText().toString());
            savedState.putInt("orderTypeSpinnerPosition", orderTypeAdapter.getSelectedPosition());
            savedState.putBoolean("isLeg2Visible", leg2Label.getVisibility() == View.VISIBLE);
            savedState.putInt("productTypeForOrder", productType.getValue());
            if (focusedField != null) {

                savedState.putInt("focusedField", focusedField.getId());
                savedState.putInt("focusedLabel", focusedLabel.getId());
                savedState.putInt("focusedLayout", focusedLayout.getId());
            }
            savedState.putBoolean("isOrderConfirmationAdded", confirmFragment.isAdded());
            savedState.putBoolean("isKeyPadAdded", orderKeyboardFragment.isAdded());
            savedState.putBoolean("isSplitOrder", splitOrder);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Maps a spinner label to a product type by case-insensitive match. Investment and any
     * unmatched label become NORMAL.
     */
    private void setProductType(String item) {
        if (item.equalsIgnoreCase(getString(R.string.bigtrade_plus))) {
            productType = ProductType.BIGTRADEPLUS;
        } else if (item.equalsIgnoreCase(getString(R.string.bigtrade))) {
            productType = ProductType.BIGTRADE;
        } else if (item.equalsIgnoreCase(getString(R.string.emf))) {
            productType = ProductType.EMF;
        } else {
            productType = ProductType.NORMAL;
        }
    }

    /**
     * Shows the terms dialog as a child fragment, first removing any earlier one tagged "Dialog"
     * so only one exists. Accepting retries placeOrder with the same order; dismissing leaves the
     * order unplaced.
     */
    private void showConfirmationDialog() {
        try {
            final TermsDialogFragment termsDialog = new TermsDialogFragment();
            termsDialog.setListener(new TermsDialogFragment.TermsListener() {
                @Override
                public void onAccepted() {
                    termsDialog.dismiss();
                    placeOrder(order);
                }

                @Override
                public void onDismissed() {

                }

            });
            FragmentManager manager = getChildFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            Fragment prev = manager.findFragmentByTag("Dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            termsDialog.show(ft, "Dialog");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Big Trade errors use a single-button alert, and KYC errors open the dormant-KYC dialog.
     * Everything else goes to the sliding error banner.
     */
    private void showValidationError(TripleHolder<Boolean, String, OrderField> errorText) {
        if (errorText.getThird() == OrderField.BIGTRADE) {
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", errorText.getSecond());
        } else if (errorText.getThird() == OrderField.KYCVALIDATION) {
            // If KYC not completed
            if (getActivity() != null) {
                DialogBoxes kycDialogs = new DialogBoxes(getActivity());
                kycDialogs.showDormantKyc(getActivity());
            }

        } else {
            this.errorTV.setText(errorText.getSecond());
            // In landscape the banner is moved to the row of the failing field; unknown fields
            // fall back to the quantity row. For example, a field top at 900 px with a 600 px
            // chart and 5 dp worth 10 px places it at y = 290.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Rect rect = new Rect();
                if (OrderField.STOP_LOSS_PRICE == errorText.getThird()) {
                    stopLossField.getGlobalVisibleRect(rect);
                } else if (OrderField.PRICE == errorText.getThird()) {
                    priceField.getGlobalVisibleRect(rect);
                } else if (OrderField.BOOK_PROFIT_TRIGGER_PRICE == errorText.getThird()) {
                    bookProfitField.getGlobalVisibleRect(rect);
                } else if (OrderField.QUANTITY == errorText.getThird()) {
                    quantityField.getGlobalVisibleRect(rect);
                } else {
                    quantityField.getGlobalVisibleRect(rect);
                }
                mainErrorLayout.setY(rect.top - ((ChartFullScreen) getActivity()).getChartHeight() - AppHelper2.getInstance().dpToPx(getActivity(), 5));
            }
            showErrorLayer();
        }
    }

    /**
     * Opens the order keyboard for the focused field, passing its label and current text.
     * keypadAdded is set right after the commit. The key listener then maps special codes to
     * actions and writes other input into the focused field.
     */
    private void showPriceKeypad(String fieldValue) {
        try {
            focusedLabel.setText(fieldValue);
            Bundle bundle = new Bundle();
            bundle.putString("label", fieldValue);
            bundle.putString("fieldValue", focusedField.getText().toString());
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ft.setCustomAnimations(R.anim.from_right, R.anim.to_left);
            } else {
                ft.setCustomAnimations(R.anim.from_down, R.anim.to_up);
            }
            orderKeyboardFragment.setArguments(bundle);
            ft.add(R.id.keypadContainer, orderKeyboardFragment);
            ft.addToBackStack(orderKeyboardFragment.getClass().getName());
            ft.commit();
            keypadAdded = true;
            orderKeyboardFragment.setKeyListener(new KeyActionListener() {
                @Override
                public void onKeyAction(int primaryCode, String text) {
                    switch (primaryCode) {
                        // Code -5 writes into the price field only when Price is focused in limit
                        // mode, then reports the new price.
                        case -5:
                            if (focusedLabel != null && focusedLabel.getText().toString().equalsIgnoreCase("Price")
                                    && !marketOrderClicked) {
                                priceField.setText(text);
                                if (fieldSelectionListener != null) {
                                    fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), "Price");
                                }
                            }
                            break;
                        // Codes -4 and -3 move focus to the price row and the quantity row by
                        // simulating a tap; code 20 opens the market-depth panel.
                        case -4:
                            priceLayout.performClick();
                            break;
                        case -3:
                            quantityLayout.performClick();
                            break;
                        case 20:
                            showNumericKeypad();
                            break;
                        default:
                            if (focusedLabel != null) {
                                if (focusedLabel.getText().toString().equalsIgnoreCase("Price")) {
                                    // In market mode, price keys never change the field; the
                                    // listener is just told "0". Other fields take the text as
                                    // given.
                                    if (marketOrderClicked) {
                                        if (fieldSelectionListener != null) {
                                            fieldSelectionListener.onFieldSelected("0", "Price");
                                        }
                                    } else {
                                        focusedField.setText(text);
                                    }
                                } else {
                                    focusedField.setText(text);
                                }
                            }
                            break;
                    }

                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }



    /**
     * Shows the banner with a fade in landscape and a slide in portrait. onAnimationEnd hides it
     * again.
     */
    private void showErrorLayer() {
        mainErrorLayout.setVisibility(View.VISIBLE);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mainErrorLayout.startAnimation(fadeInAnimation);
        } else {
            mainErrorLayout.startAnimation(slideUpAnimation);
        }
    }

    private void unhighlightLayout(LinearLayout layout) {
        if (layout != null) {
            if (ChartUtils.theme.equals("black")) {
                layout.setBackground(getResources().getDrawable(R.drawable.rectangle_unhiglight_dark));
            } else {
                layout.setBackground(getResources().getDrawable(R.drawable.rectangle_unhighlight_white));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * EDIS callback. orderConfirmed lets the next placeOrder pass the sell check, and the
     * controller's status is copied into the order's remark for either order type.
     */
    @Override
    public void onQuantityInvalid() {
        orderConfirmed = true;
        if(order.getOrderType() == OrderType.Normal){
            ((NormalOrder)order).remark= EdisSellController.getInstance().edisStatus;
        }
        if(order.getOrderType() == OrderType.Bracket){
            ((BracketOrder)order).remark= EdisSellController.getInstance().edisStatus;
        }
        placeOrder(order);
    }

    public void showValidationResult(TripleHolder<Boolean, String, OrderField> validationResult) {
        showValidationError(validationResult);
    }

    @Override
    public void onOrderAction(String remark, String action, String productType, String price, IEquityOrder order) {
    }

    /**
     * Returns "Sell" or "Buy" only for the NORMAL product type; Big Trade, Big Trade+ and EMF give
     * "None".
     */
    public String getTransactionType() {
        if (transactionSide == OrderSide.SELL && productType == ProductType.NORMAL) {
            return "Sell";
        } else if (transactionSide == OrderSide.BUY && productType == ProductType.NORMAL) {
            return "Buy";
        } else {
            return "None";
        }
    }

    /**
     * Starts the warning walk at the last index, so the list is shown back to front.
     */
    public void validateAndSubmit(List<TripleHolder<Boolean, String, OrderField>> validationList) {
        processValidationResults(validationList.size() - 1, validationList);
    }

    /**
     * Copies the ticket fields into the order and always returns false. Empty quantity and price
     * count as 0. For the NF, BF, MX and NX exchanges the entered lots are multiplied by the
     * market lot, so 2 lots with a lot of 50 become 100.
     */
    public boolean prepareOrder(OrderType orderType) {
        String stringQuantity;
        Pair<OrderSide, ProductType> orderActions;
        if (quantityField.getText().toString().trim().equalsIgnoreCase("")) {
            stringQuantity = "0";
        } else {
            stringQuantity = quantityField.getText().toString().trim();
        }
        if (scrip.getExchange() == Exchanges.NF || scrip.getExchange() == Exchanges.BF || scrip.getExchange() == Exchanges.MX || scrip.getExchange() == Exchanges.NX) {
            DerivativesScripInfo scrip = (DerivativesScripInfo) this.scrip;
            int temp = Integer.parseInt(stringQuantity) * scrip.getMarketLotCount(getActivity(), true);
            stringQuantity = String.valueOf(temp);
        }

        long quantity = stringQuantity.equalsIgnoreCase("") ? 0 : Long.parseLong(stringQuantity);
        String stringPrice = priceField.getText().toString().trim();
        Double price = stringPrice.equalsIgnoreCase("") ? 0 : Double.parseDouble(stringPrice);
        // The trigger price and stop-loss increment stay 0.0 here; only the Bracket case reads the
        // two trigger fields.
        Double triggerPrice = 0.0, stopLossPriceDouble = 0.00, bookProfitPriceDouble = 0.00,stopLossIncrementDouble=0.00;

        switch (orderType) {
            case Normal:
                // submitOrder always sets order before calling this. The action and product come
                // from the side/product labels, and the feed carries the chart's last price.
                if (order != null) {
                    orderActions = OrderUtils.parseActionAndProduct(scrip.getPriceData(), OrderUtils.getActionLabels(transactionSide, productType).first);
                    OrderDetail detail = OrderFactory.getInstance()
                            .createDetail(scrip, orderType, OrderAction.NEW, orderActions.first,
                                    orderActions.second, Validity.GFD);
                    ((NormalOrder) order)
                            .loadDetail(quantity, 0, price, triggerPrice,
                                    0L, new FeedOrder(((ChartFullScreen) getActivity()).getLastPrice(), 0, 0, 0, 0, 0F, 0F), detail);
                    ((NormalOrder) order).executesAtMarket = true;
                }
                break;
            case Bracket:
                // Empty trigger fields become 0. The cast to BracketOrder relies on submitOrder
                // having created an order of the Bracket type.
                String bookProfitPrice = bookProfitField.getText().toString().trim();
                bookProfitPriceDouble = bookProfitPrice.equalsIgnoreCase("") ? 0 : Double.parseDouble(bookProfitPrice);
                String stopLossPrice = stopLossField.getText().toString().trim();
                stopLossPriceDouble = stopLossPrice.equalsIgnoreCase("") ? 0 : Double.parseDouble(stopLossPrice);
                orderActions = OrderUtils.parseActionAndProduct(scrip.getPriceData(), OrderUtils.getActionLabels(transactionSide, productType).first);
                OrderDetail detail = OrderFactory.getInstance()
                        .createDetail(scrip, orderType, OrderAction.NEW, orderActions.first,
                                orderActions.second, Validity.GFD);
                ((BracketOrder) order)
                        .loadDetail(quantity, 0, price, triggerPrice,
                                bookProfitPriceDouble, stopLossPriceDouble, stopLossIncrementDouble, 0,new FeedOrder(((ChartFullScreen) getActivity()).getLastPrice(), 0, 0, 0, 0, 0F, 0F) , detail);
                ((BracketOrder) order).executesAtMarket = true;
                break;
        }
        return false;
    }

    /**
     * The close listener is stored for the emptyDrawView and keypadContainer branches of onClick.
     */
    public void setOnKeypadCloseListener(KeypadCloseListener listener) {
        keypadCloseListener = listener;
    }

    public void setOnFieldSelectionListener(FieldSelectionListener listener) {
        fieldSelectionListener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Keeps the banner up for 2000 ms after it finishes appearing, then plays the exit
        // animation. isAdded guards getResources, which throws once the fragment is detached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        mainErrorLayout.startAnimation(fadeOutAnimation);
                    } else {
                        mainErrorLayout.startAnimation(slideDownAnimation);
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Buy and Sell both close the order keyboard, set the side and start the same order
            // flow.
            case R.id.btnBuy:       // Transaction Side as Buy
                hideKeypad();
                transactionSide = OrderSide.BUY;
                startOrder(scrip.getExchange());
                break;
            case R.id.btnLimit:
                if (ChartUtils.theme.equals("black")) {
                    limitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_higlighted_dark));
                    marketButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_unhiglight_dark));
                } else {
                    limitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_highlighted_white));
                    marketButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_unhighlight_white));
                }
                // Leaving market mode clears a "0" or empty price so the limit price starts blank,
                // and tells the listener only when price is focused.
                marketOrderClicked = false;
                if (TextUtils.isEmpty(priceField.getText().toString()) || priceField.getText().toString().equalsIgnoreCase("0")) {
                    priceField.setText("");
                    if (fieldSelectionListener != null && focusedField == priceField) {
                        fieldSelectionListener.onFieldSelected("", "Price");
                    }
                }
                break;
            case R.id.btnMkt:
                // Market mode moves focus off price, because the price row then ignores taps, and
                // it pins the price field to "0".
                marketOrderClicked = true;
                if (focusedField == priceField) {
                    unhighlightLayout(focusedLayout);
                    highlightLayout(quantityLayout);
                    focusedField = quantityField;
                    focusedLayout = quantityLayout;
                    focusedLabel = quantityLabel;
                }
                if (ChartUtils.theme.equals("black")) {
                    marketButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_higlighted_dark));
                    limitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_unhiglight_dark));
                } else {
                    marketButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_highlighted_white));
                    limitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_unhighlight_white));
                }
                priceField.setText("0");
                // Also runs when no field has been focused yet, in which case focusedField is
                // still null.
                if (fieldSelectionListener != null) {
                    fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), focusedLabel.getText().toString());
                }
                break;
            case R.id.btnSell:
                hideKeypad();
                transactionSide = OrderSide.SELL;
                startOrder(scrip.getExchange());
                break;

            // Closes the top layer first: the market-depth panel, then the order keyboard, then
            // the confirmation. Only when none of them is showing is the close listener told.
            case R.id.emptyDrawView:
                if(keypadFragment.isAdded()){
                    hideKeypadPortrait();
                }else if(orderKeyboardFragment.isAdded()){
                    hideKeypad();
                    unhighlightLayout(focusedLayout);
                }else if (confirmFragment.isAdded()) {
                    popConfirmFragment();
                } else {
                    if (keypadCloseListener != null) {
                        keypadCloseListener.onKeypadClosed();
                    }
                    keypadAdded = false;
                }
                break;
            // The same close chain as the empty area, but only in landscape; in portrait, taps on
            // the container do nothing.
            case R.id.keypadContainer:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if(keypadFragment.isAdded()){
                            hideKeypadPortrait();
                        }else if(orderKeyboardFragment.isAdded()){
                            hideKeypad();
                            unhighlightLayout(focusedLayout);
                        }else if (confirmFragment.isAdded()) {
                            popConfirmFragment();
                        } else {
                            if (keypadCloseListener != null) {
                                keypadCloseListener.onKeypadClosed();
                            }
                        }
                }

                break;
            case R.id.layoutBookProfit:
                unhighlightLayout(focusedLayout);
                highlightLayout(bookProfitLayout);
                focusedField = bookProfitField;
                focusedLayout = bookProfitLayout;
                focusedLabel = bookProfitLabel;
                if (fieldSelectionListener != null) {
                    fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), "BP Trigger");
                }
                // A keypad opens only when none is showing and no confirmation is pending;
                // otherwise only the focus moves.
                if (!keypadAdded && !confirmationAdded) {
                    showPriceKeypad(bookProfitLabel.getText().toString());
                }
                broadcastCollapseDepth();
                break;
            case R.id.layoutPrice:
                // Price taps are ignored while a confirmation is pending or in market mode. An
                // open keypad just changes focus, while a closed one also opens it.
                if (!confirmationAdded) {
                    if (keypadAdded) {
                        if (!marketOrderClicked) {
                            unhighlightLayout(focusedLayout);
                            highlightLayout(priceLayout);
                            focusedField = priceField;
                            focusedLayout = priceLayout;
                            focusedLabel = priceLabel;
                            if (fieldSelectionListener != null) {
                                fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), "Price");
                            }
                        }
                    } else {
                        if (!marketOrderClicked) {
                            unhighlightLayout(focusedLayout);
                            highlightLayout(priceLayout);
                            focusedField = priceField;
                            focusedLayout = priceLayout;
                            focusedLabel = priceLabel;
                            if (fieldSelectionListener != null) {
                                fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), "Price");
                            }
                            showPriceKeypad(priceLabel.getText().toString());
                        }
                    }
                }
                broadcastCollapseDepth();
                break;
            case R.id.layoutQuantity:
                unhighlightLayout(focusedLayout);
                highlightLayout(quantityLayout);
                focusedField = quantityField;
                focusedLayout = quantityLayout;
                focusedLabel = quantityLabel;
                if (!keypadAdded && !confirmationAdded) {
                    showPriceKeypad(quantityLabel.getText().toString());
                }
                if (fieldSelectionListener != null) {
                    fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), focusedLabel.getText().toString());
                }
                broadcastCollapseDepth();
                break;
            case R.id.layoutStopLoss:
                unhighlightLayout(focusedLayout);
                highlightLayout(stopLossLayout);
                focusedField = stopLossField;
                focusedLayout = stopLossLayout;
                focusedLabel = stopLossLabel;
                if (fieldSelectionListener != null) {
                    fieldSelectionListener.onFieldSelected(focusedField.getText().toString(), "SL Trigger");
                }
                if (!keypadAdded && !confirmationAdded) {
                    showPriceKeypad(stopLossLabel.getText().toString());
                }
                broadcastCollapseDepth();
                break;
            case R.id.spinnerOrderType:
                // The host activity refreshes its system UI when the popup opens, and the popup is
                // registered with FeedbackUiState.
                orderTypePopup.show();
                ((ChartFullScreen) getActivity()).updateSystemUi();
                FeedbackUiState.getInstance().setListPopup(orderTypePopup);
                break;
            case R.id.tvBrokerage:
                if (getActivity() != null) {
                    // An empty or zero price, as in market mode, is replaced by the chart's last
                    // price, so a market ticket estimates at that price.
                    String brokrageFetchedPrice = priceField.getText().toString().trim();
                    if (brokrageFetchedPrice.isEmpty() || (Double.parseDouble(brokrageFetchedPrice) == 0.0)) {
                        brokrageFetchedPrice = String.valueOf(((ChartFullScreen) getActivity()).getLastPrice());
                    }
                    brokerageDialog = BrokerageEstimator.showBrokerageEstimate(getActivity(), brokrageFetchedPrice, quantityField.getText().toString().trim(), transactionSide.toString(), scrip, true);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: views must be bound before initState sets up the spinner, and
        // restoreState needs the adapter from that setup. A restored pending confirmation is
        // dropped and rebuilt through placeOrder.
        rootView = inflater.inflate(R.layout.layout_order_in_chart, container, false);
        bindViews();
        loadAnimations();
        initState();
        restoreState();
        if (confirmationAdded) {
            hideKeypad();
            popConfirmFragment();
            placeOrder(order);
            confirmationAdded = false;
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Saves before resetting marketOrderClicked, so the saved mode survives. The popup is
            // dismissed so it does not outlive the view.
            saveState();
            orderTypePopup.dismiss();
            marketOrderClicked = false;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Any error code from the status request gives the same generic alert.
        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Something went wrong..\nTry again..");
    }

    @Override
    public void onResult(short marketStatus) {
        AppHelper2.getInstance().hideProgress();
        // Statuses 1, 11 and 3 proceed; any other value gives the market-closed alert. Status 11
        // on FNO sets the after-hours flag before submitting.
        if (marketStatus == 1 || marketStatus == 11 || marketStatus == 3) {
            if(scrip.getPriceData() == ExchangeSegment.FNO && marketStatus == 11){
                afterHourFno=true;
            }
            submitOrder(orderType);
        } else {
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }

    @Override
    public void onConsentResult(String consentType) {
        // Only the Big Trade+ consent type starts the service request; for any other type the
        // progress just shown is not hidden here.
        AppHelper2.getInstance().showProgress(getActivity(), false);
        if(consentType.equalsIgnoreCase("CONSENT_TYPE_BIGTRADE")){
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("req", 1L);
            map.put("digit", 1);
            map.put("custId", Long.parseLong(UserSession.getInstance().customerId));
            map.put("serviceId", 5L);
            map.put("channel", (short) MobileAppType.MOBILE_AND.toValue());
            ServiceDetailsTask task = new ServiceDetailsTask(getActivity(), map);
            task.setCallback(new ServiceDetailsTask.ServiceDetailsCallback() {

                @Override
                public void onSuccess(String result) {
                    trackEvent(result);
                    AppHelper2.getInstance().hideProgress();
                    bigtradeConsentDialog.dismiss();
                    // A result containing "1" enables Big Trade+ for the session. The original tap
                    // is not resumed, so the user must tap Buy or Sell again. Any other result
                    // text is shown as a toast.
                    if (result.contains("1")) {
                        UserSession.performanceMonitoringEnabled=1;
                        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Bigtrade+ enabled successfully.");
                    } else {
                        AppHelper2.getInstance().showToast(getActivity(), result, Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onFailure(boolean isFailed, int errorCode) {
                    trackEvent(String.valueOf(errorCode));
                    AppHelper2.getInstance().hideProgress();
                    bigtradeConsentDialog.dismiss();
                    AppHelper2.getInstance().showToast(getActivity(), "Something went wrong.\nTry later.", Toast.LENGTH_LONG);
                }
            });
            // Runs on the shared thread-pool executor so this request does not queue behind other
            // AsyncTasks on the default serial executor.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
