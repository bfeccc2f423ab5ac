/*
 * Runs the order-entry form for derivative and currency contracts inside OrderMainActivity, and
 * reads and writes that activity's currentScrip, feed polling, margin helpers and saved form
 * states throughout. onCreateView wires the views, builds the per-exchange dropdowns (which load
 * expiries, strikes and instruments), applies defaults, and then overlays an existing order, a
 * saved draft and notification values in that order, so each later source wins. Picking an
 * instrument, expiry or strike calls the activity's changeScrip and reloads the dependent lists,
 * while feed prices arrive through onResult(String, boolean) and onFeedLoaded. Placing an order
 * goes from submitOrder through the market-status check to placeOrder, which builds, fills and
 * validates the order and then opens OrderConfirmationFragment or returns the order to the caller.
 * onDestroyView saves the form back into the activity so that a rebuilt fragment can restore it.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import app.vallatia.SmartExecHelper;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;
import app.util.AnalyticsLogTask;
import app.util.ExceptionLogger;
import app.util.DecimalTextWatcher;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.orderconfirm.BrokerageEstimator;
import app.orderconfirm.OrderConfirmationFragment;
import app.orderconfirm.SplitOrderCallback;
import app.orderconfirm.SplitOrderDialog;
import app.termsdialog.CurrencyOrderFormState;
import app.termsdialog.OrderFormState;
import app.termsdialog.ResultCallback;
import app.termsdialog.TermsDialogFragment;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderField;
import app.order2.OrderFactory;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.trading.ScripListener;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.feed2.FeedFetchTask;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import market.RateRecord;
import market.data.ExchangeDataTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DerivativeCurrencyOrderFragment extends Fragment implements ScripListener, View.OnClickListener
        , ResultCallback, OrderCallback, FeedFetchTask.FeedListener, ExchangeDataTask.Callback {
    /**
     * Holds the elapsedRealtime value, in milliseconds, of the last accepted Place Order tap;
     * onClick ignores any further tap that comes less than 1000 ms after it.
     */
    private long lastClickTime = 0;
    /**
     * The order being assembled. placeOrder reuses it while its order type matches the selected
     * one and asks OrderFactory for a new one when the type changes; the confirmation, split and
     * terms callbacks read it later to continue the flow.
     */
    IEquityOrder order;

    /**
     * Expiry timestamps returned by ScripRepository for the current scrip, in the same order as
     * expiryLabels, so a popup position indexes both lists; loadExpiryDates replaces this list
     * each time it runs.
     */
    private List<Long> expiryTimes = new ArrayList<>();
    /**
     * Position of the last instrument picked from the popup. It starts at -1 so that the first
     * pick always counts as a change, which makes a failed changeScrip abort the selection.
     */
    private int instrumentIndex = -1;
    /**
     * Always 0; used as the index of the first entry when falling back to a default list item.
     */
    private final int defaultIndex = 0;
    /**
     * Display strings for expiryTimes, formatted as dd-MMM-yyyy, and used as the expiry popup's
     * adapter data.
     */
    private final ArrayList<String> expiryLabels = new ArrayList<>();
    /**
     * Strike prices formatted with the same decimals as formatStrikePrice produces, so that the
     * strike field's text can be found in this list with indexOf.
     */
    private final ArrayList<String> strikeLabels = new ArrayList<>();
    /**
     * Position in strikeLabels of the strike that is shown now; the plus and minus controls step
     * it, and strike popup clicks or highlightStrikePosition resynchronise it.
     */
    private int strikeIndex = 0;
    private List<String> instrumentList;
    /**
     * Side text from the "BuySellType" argument. An empty value makes setDefaultBuySell choose
     * Buy, and a missing key falls back to the existing order's text in onCreateView.
     */
    private String buySellType = "";
    /**
     * The existing order when the form is opened to modify or repeat one, and null for a fresh
     * order. onCreateView sets it back to null for active or repeat orders, so that
     * submitOrderRequest then treats the submission as NEW.
     */
    private OrderDetail orderDetail;
    private OrderType orderType;
    private ProductType productType;
    private List<String> actionList;
    private List<String> orderTypeList;
    private List<String> validityList;
    /**
     * Set when a split-order confirmation is shown and passed to the confirmation screen. It is
     * cleared after navigation or when the split is cancelled.
     */
    private boolean isSplitOrder = false;
    private boolean isRepeatOrder;
    /**
     * Set when the market status is 11 for the FNO price segment. validateAfterHourMarket uses it
     * to reject zero prices, and canProceedWithOrder consumes it once to ask for terms consent.
     */
    private boolean afterHourFno = false;
    private Bundle arguments;
    /**
     * Raw values passed in from a notification; prefillFromActivity copies them into the fields
     * unless they are empty or a literal zero.
     */
    private String initialQuantity, initialPrice, initialTrigger, initialStopLoss, initialProfitPrice;
    // Controls Bunch
    TextInputLayout quantityLayout;
    TextInputLayout priceLayout;
    TextInputLayout validityLayout;
    private EditText priceEdit, quantityEdit, disclosedQtyEdit, triggerPriceEdit, bpTriggerEdit, stopLossEdit;
    private TableRow disclosedQtyRow;
    private LinearLayout bracketRow;
    private ScrollView scrollView;
    private TextView leg1Text, leg2Text;
    private TextView lotSizeLabel;
    private TextView measuringUnitLabel;
    private Button placeOrderButton;
    /**
     * Milliseconds of the validity date last chosen in the picker; setValidityToMyGtd resets it to
     * 0 when it recomputes a default date.
     */
    private long selectedDateMillis = 0;
    private EditText validityDateEdit, strikePriceEdit, instrumentEdit, expiryEdit, actionEdit, orderTypeEdit, validityEdit, marketLotEdit;
    /**
     * The chosen validity date as a yyyyMMdd integer, built by zero-padding month and day, so day
     * 5 of month 3 ends in 0305; it is passed to the holiday lookup.
     */
    private int validityDateKey;
    LinearLayout validityDateLayout;
    private LinearLayout strikePriceLayout;

    // Popups Bunch
    private ListPopupWindow actionPopup, orderTypePopup, validityPopup,strikePopup;
    private ListPopupWindow expiryPopup;
    private ListPopupWindow instrumentPopup;

    // Adapters
    private DropdownAdapter expiryAdapter;
    private DropdownAdapter instrumentAdapter;
    private DropdownAdapter strikeAdapter,actionAdapter,validityAdapter,orderTypeAdapter;

    /**
     * True once the price holds a value that incoming feed prices must not overwrite. Focus on the
     * price field, prefills and every price text change set it; refreshOrderParams and instrument
     * changes clear it so a new contract's feed price can be shown.
     */
    private boolean priceChanged;
    LinearLayout requiredMarginLayout;
    TextView requiredMarginText, availableBalanceText, brokerageText;
    LinearLayout calendarLayout;
    private TextView plusText, minusText;

    public DerivativeCurrencyOrderFragment() {
        // required default constructor
    }


    /**
     * Reloads the expiry list for the current scrip and the given instrument type, and shows the
     * scrip's own expiry when it has one. It then arms the expiry popup, whose click swaps the
     * contract through refreshOrderParams, and binds the adapter last, because the selected
     * position is looked up from the expiry field's text.
     */
    private void loadExpiryDates(int instrumentType) {
        try {
            if (expiryTimes.size() > 0) {
                expiryTimes.clear();
            }
            if (expiryLabels.size() > 0) {
                expiryLabels.clear();
            }
            // The repository hands back a fresh list that replaces the field, so expiryLabels is
            // rebuilt below from that list to keep both lists index-aligned.
            expiryTimes = ScripRepository.getInstance().getExpiryDates(getContext(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue()
                    , ((OrderMainActivity) getActivity()).currentScrip.getScripCode(), instrumentType, 0);
            for (int i = 0; i < expiryTimes.size(); i++) {
                // The "dd-MMM-yyyy" pattern must stay the same as the one used by parseDateToSeconds in
                // setupExpiryAdapter, or the selected expiry can no longer be found in
                // expiryTimes.
                expiryLabels.add(String.valueOf(AppHelper2.getInstance().formatDate(expiryTimes.get(i), "dd-MMM-yyyy")));
            }

            // The field is written only when the scrip carries a positive expiry time; otherwise
            // the text from the previous contract is kept.
            if (expiryTimes.size() > 0) {
                if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getExpiryTime() > 0) {
                    expiryEdit.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getExpiryTime(), "dd-MMM-yyyy"));
                }
            } else {
                expiryEdit.setText(AppHelper2.getInstance().formatDate(expiryTimes.get(defaultIndex), "dd-MMM-yyyy"));
            }

            applyPopupBackground(expiryPopup);
            expiryPopup.setAnchorView(expiryEdit);
            expiryPopup.setModal(true);

            // Polling is paused before refreshOrderParams changes the activity's current scrip and
            // resumed afterwards, so the restart applies to the newly selected contract.
            expiryPopup.setOnItemClickListener((parent, view, pos, id) -> {
                try {
                    MyApplication.getInstance().orderFormTouched = true;
                    expiryEdit.setText(AppHelper2.getInstance().formatDate(expiryTimes.get(pos), "dd-MMM-yyyy"));
                    expiryAdapter.setSelectedPosition(pos);
                    expiryPopup.dismiss();
                    ((OrderMainActivity) getActivity()).stopFeedPolling();
                    refreshOrderParams();
                    ((OrderMainActivity) getActivity()).restartFeedPolling();

                    // Strikes are listed per expiry, so for any instrument other than futures the
                    // strike list is reloaded for the expiry just picked.
                    int opt = OptionType.fromString(instrumentEdit.getText().toString()).getValue();
                    if (opt != OptionType.FUT.getValue()) {
                        loadStrikePrices(false);
                    }

                    // The quantity is reset to exactly one lot, because getLotSize now reads the
                    // lot size from the contract that changeScrip just installed.
                    quantityEdit.setText(String.valueOf(getLotSize()));
                    // A MyGTD date is capped at the contract's expiry, so the default date is
                    // recomputed for the new expiry.
                    if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                        setValidityToMyGtd();
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            });

            // This must run after the expiry field's text is set, because the adapter's
            // highlighted row is found from that text.
            setupExpiryAdapter();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getExpiryDate", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Creates the expiry adapter and highlights the row whose timestamp equals the parsed expiry
     * text. The parse uses the same dd-MMM-yyyy pattern as the labels; indexOf returns -1 when the
     * text does not match any entry.
     */
    private void setupExpiryAdapter() {
        expiryAdapter = new DropdownAdapter(getActivity(), expiryLabels);
        expiryPopup.setAdapter(expiryAdapter);

        int expPos = expiryTimes.indexOf(
                AppHelper2.getInstance().parseDateToSeconds(expiryEdit.getText().toString(), "dd-MMM-yyyy"));
        expiryAdapter.setSelectedPosition(expPos);
        expiryPopup.setSelection(expPos);
    }

    /**
     * Fills the instrument dropdown and chooses its initial text. The FNO price segment gets a
     * fixed list of six labels that combine an exchange prefix with Futures, Call or Put, while
     * other segments get the instrument names that the repository stores for the scrip and
     * exchange.
     */
    private void loadInstruments() {
        try {
            instrumentList = new ArrayList<>();
            if (getActivity() != null && ((OrderMainActivity) getActivity()).currentScrip.getPriceData() == ExchangeSegment.FNO) {
                instrumentList.add("NSE Futures");
                instrumentList.add("NSE Call");
                instrumentList.add("NSE Put");
                instrumentList.add("BSE Futures");
                instrumentList.add("BSE Call");
                instrumentList.add("BSE Put");
            } else {
                instrumentList = ScripRepository.getInstance().getInstrumentNames(getContext(), ((OrderMainActivity) getActivity()).currentScrip.getScripCode(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue());
            }

            instrumentAdapter = new DropdownAdapter(getActivity(), instrumentList);
            instrumentPopup.setAdapter(instrumentAdapter);
            instrumentPopup.setAnchorView(instrumentEdit);
            instrumentPopup.setModal(true);

            // A scrip with no option type shows the first list entry. Otherwise its exchange and
            // option type are mapped to a label, and indexOf gives -1 when that label is not in
            // the list.
            if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType().equals(OptionType.None)) {
                if (instrumentList.size() > 0) {
                    instrumentEdit.setText(instrumentList.get(defaultIndex));
                    instrumentAdapter.setSelectedPosition(instrumentList.indexOf(instrumentList.get(defaultIndex)));
                }
            } else {
                String instrumentStr = OptionType.getStringFromOptionTypeAndEx(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).exchange,
                        ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType());
                instrumentEdit.setText(instrumentStr);
                instrumentAdapter.setSelectedPosition(instrumentList.indexOf(instrumentStr));
            }
            // Only call and put contracts can have the market-price hint, so updatePriceHint is
            // not needed for futures here.
            if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType() == OptionType.CE
                    || ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType() == OptionType.PE) {
                updatePriceHint();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getInstType", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Sends the instrument, strike and expiry shown in the form to the activity's changeScrip,
     * using strike 0 for futures, and then refreshes the scrip header. An empty or non-numeric
     * strike throws NumberFormatException before changeScrip is reached; it is caught and logged,
     * and the flags below are then left as they were.
     */
    private void refreshOrderParams() {
        try {
            float strike = 0;
            int opt = OptionType.fromString(instrumentEdit.getText().toString()).getValue();
            if (opt != OptionType.FUT.getValue()) {
                strike = Float.parseFloat(strikePriceEdit.getText().toString().trim());
            }
            ((OrderMainActivity) getActivity()).changeScrip(((OrderMainActivity) getActivity()).currentScrip.getExchange()
                    , ((OrderMainActivity) getActivity()).currentScrip
                    , OptionType.fromString(instrumentEdit.getText().toString()), strike,
                    AppHelper2.getInstance().parseDateToSeconds(expiryEdit.getText().toString(), "dd-MMM-yyyy"));

            ((OrderMainActivity) getActivity()).updateScripHeader();
            ((OrderMainActivity) getActivity()).isPendingInitialPrice = true;
            // FeedFetchTask.finished is a static flag shared with the feed task; it is set to true
            // here after the scrip swap, and stepStrikeUp and stepStrikeDown clear it just before
            // calling this method.
            FeedFetchTask.finished = true;
            // Clearing priceChanged lets the next feed price fill the price field for the new
            // contract.
            priceChanged = false;
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds the strike list for the current scrip, instrument type and selected expiry.
     * isEditPrice true takes the option type from the scrip itself; setupDropdowns passes true
     * because loadInstruments, which fills the instrument field, runs after this call there.
     */
    private void loadStrikePrices(boolean isEditPrice) {
        try {
            if (strikeLabels.size() > 0) strikeLabels.clear();

            int OptType;
            if (isEditPrice)
                OptType = (short) ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType().getValue();
            else
                OptType = OptionType.fromString(instrumentEdit.getText().toString()).getValue();

            List<RateRecord> strikes = ScripRepository.getInstance().getStrikePrices(getContext(),
                    ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue(), ((OrderMainActivity) getActivity()).currentScrip.getScripCode(),
                    (short) OptType, AppHelper2.getInstance().parseDateToSeconds(expiryEdit.getText().toString(), "dd-MMM-yyyy"));

            // Labels use 4 decimals for RN and RM and 2 otherwise, the same rule as
            // formatStrikePrice, so that later indexOf lookups with the strike field's text can
            // match.
            for (int i = 0; i < strikes.size(); i++) {
                if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                    strikeLabels.add(ViewUtils2.formatFloat(strikes.get(i).getRate(), 4));
                } else {
                    strikeLabels.add(ViewUtils2.formatFloat(strikes.get(i).getRate(), 2));
                }
            }
            // The value the scrip returns from getPremium is what goes into the strike field, and
            // only when it is positive.
            if (strikes.size() > 0) {
                if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getPremium() > 0) {
                    strikePriceEdit.setText(formatStrikePrice(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getPremium(), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));
                }
            } else {
                strikePriceEdit.setText(formatStrikePrice(strikes.get(defaultIndex).getRate(), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));
            }

            // The adapter is rebuilt on every reload, and highlightStrikePosition then realigns
            // strikeIndex with the strike field's text.
            strikeAdapter = new DropdownAdapter(getActivity(), strikeLabels);
            strikePopup.setAdapter(strikeAdapter);
            highlightStrikePosition();
            // The plus and minus controls are enabled and the popup is anchored only when at least
            // one strike exists.
            if (strikes.size() > 0) {
                minusText.setEnabled(true);
                plusText.setEnabled(true);
                strikePopup.setAnchorView(strikePriceEdit);
                strikePopup.setModal(true);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("getStrikePrice", "Error", e, "TradeNowFragment");
        }

    }

    /**
     * When the flow started with isFromVallaTia, hides or locks the activity's exchange switch
     * buttons for the current exchange, so that the contract cannot be moved to another exchange;
     * any other exchange value changes nothing.
     */
    private void hideExchangeViews() {
        if (((OrderMainActivity) getActivity()).isFromVallaTia) {
            if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.NF) {
                ((OrderMainActivity) getActivity()).bseButton.setVisibility(View.GONE);
                ((OrderMainActivity) getActivity()).nseButton.setVisibility(View.GONE);
                ((OrderMainActivity) getActivity()).nseFoButton.setClickable(false);
            } else if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                ((OrderMainActivity) getActivity()).nseCurrencyButton.setVisibility(View.GONE);
                ((OrderMainActivity) getActivity()).mseiButton.setClickable(false);
            } else if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN) {
                ((OrderMainActivity) getActivity()).mseiButton.setVisibility(View.GONE);
                ((OrderMainActivity) getActivity()).nseCurrencyButton.setClickable(false);
            }
        }
    }

    /**
     * Moves to the next strike in the list. The bound strikeIndex <= size - 2 keeps strikeIndex +
     * 1 valid, so with 5 labels index 3 moves to 4 and index 4 stays. The price is cleared so that
     * the new contract's feed price can fill it, and refreshOrderParams then swaps the scrip.
     */
    private void stepStrikeUp() {
        if (strikeIndex >= 0 && strikeIndex <= strikeLabels.size() - 2) {
            strikeIndex++;
            String strike = formatStrikePrice(Float.parseFloat(strikeLabels.get(strikeIndex)),
                    ((OrderMainActivity) getActivity()).currentScrip.getExchange());
            strikeAdapter.setSelectedPosition(strikeIndex);
            strikePriceEdit.setText(formatStrikePrice(Float.parseFloat(strike), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));
            priceEdit.getText().clear();
            FeedFetchTask.finished = false;
            refreshOrderParams();
        }
    }

    /**
     * Looks up every view, creates the popups, attaches input watchers, and applies the visibility
     * rules that depend on the exchange, the activity's flags and the margin or balance settings.
     * Any exception is logged and reported, and the views after the failing step are then left
     * unbound.
     */
    private void initViews(View rootView) {
        try {
            quantityLayout = (TextInputLayout) rootView.findViewById(R.id.textInputLayQty);
            placeOrderButton = (Button) rootView.findViewById(R.id.btnPlaceOrder);

            // With isFromVallaTia the main button reads "+ SMART EXECUTION"; navigateAfterOrder
            // then hands the order back to the caller instead of placing it.
            if (((OrderMainActivity) getActivity()).isFromVallaTia) {
                placeOrderButton.setText("+ SMART EXECUTION");
            }

            Button clearButton = (Button) rootView.findViewById(R.id.btnClear);
            clearButton.setOnClickListener(this);
            // When the activity is editing an active order, the Clear button is hidden and the
            // main button is relabelled for modification.
            if(((OrderMainActivity) getActivity()).hasActiveOrder){
                clearButton.setVisibility(View.GONE);
                placeOrderButton.setText("Modify Order");
            }
            placeOrderButton.setOnClickListener(this);

            // Popups are created here, before setupDropdowns attaches their adapters and
            // setupTouchListeners attaches their listeners, so this method must run first.
            actionPopup = new ListPopupWindow(getActivity());
            applyPopupBackground(actionPopup);
            orderTypePopup = new ListPopupWindow(getActivity());
            applyPopupBackground(orderTypePopup);
            expiryPopup = new ListPopupWindow(getActivity());
            applyPopupBackground(expiryPopup);
            instrumentPopup = new ListPopupWindow(getActivity());
            applyPopupBackground(instrumentPopup);
            validityPopup = new ListPopupWindow(getActivity());
            applyPopupBackground(validityPopup);
            strikePopup = new ListPopupWindow(getActivity());

            bpTriggerEdit = (EditText) rootView.findViewById(R.id.edtBP_trigger_prc);
            bpTriggerEdit.addTextChangedListener(new DecimalTextWatcher(bpTriggerEdit,9,2));

            stopLossEdit = (EditText) rootView.findViewById(R.id.edt_sloss_Price);
            stopLossEdit.addTextChangedListener(new DecimalTextWatcher(stopLossEdit,9,2));

            minusText = rootView.findViewById(R.id.txtMinus);
            plusText = rootView.findViewById(R.id.txtPlus);
            strikePriceLayout = rootView.findViewById(R.id.layoutStrikePrice);

            instrumentEdit = (EditText) rootView.findViewById(R.id.edt_sp_Instrument);
            expiryEdit = (EditText) rootView.findViewById(R.id.edt_sp_Expiry);
            actionEdit = (EditText) rootView.findViewById(R.id.edt_sp_Action);
            orderTypeEdit = (EditText) rootView.findViewById(R.id.edt_sp_OrderType);
            validityEdit = (EditText) rootView.findViewById(R.id.edt_sp_Validity);
            strikePriceEdit = (EditText) rootView.findViewById(R.id.edt_sp_StrikePrice);
            quantityEdit = (EditText) rootView.findViewById(R.id.edtQuantity);
            marketLotEdit = (EditText) rootView.findViewById(R.id.edtMktLot);
            priceLayout = (TextInputLayout) rootView.findViewById(R.id.input_layout_price);
            priceEdit = (EditText) rootView.findViewById(R.id.edtPrice);
            disclosedQtyEdit = (EditText) rootView.findViewById(R.id.edtDisclosedQtyCurr);
            leg1Text = (TextView) rootView.findViewById(R.id.order_leg1);
            leg2Text = (TextView) rootView.findViewById(R.id.order_leg2);
            lotSizeLabel = (TextView) rootView.findViewById(R.id.txtLotSizeLable);
            measuringUnitLabel = (TextView) rootView.findViewById(R.id.txtMeasuringUnit);
            bracketRow = (LinearLayout) rootView.findViewById(R.id.tblBracket_row);
            disclosedQtyRow = (TableRow) rootView.findViewById(R.id.tblCurrDisQty);
            triggerPriceEdit = (EditText) rootView.findViewById(R.id.edtTriggerPrice);
            validityDateEdit = (CustomEdittext) rootView.findViewById(R.id.edt_sp_ValidityDate);

            // Price and trigger get watchers with 4 as the last argument for the two exchange
            // codes tested here, and the quantity input is hidden for them; every other exchange
            // gets 2 and hides the disclosed-quantity row instead.
            if ((((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue() == 33)
                    || (((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue() == 13)
                ) {
                priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit,9,4));
                triggerPriceEdit.addTextChangedListener(new DecimalTextWatcher(triggerPriceEdit,9,4));

                quantityLayout.setVisibility(View.GONE);
            } else {
                priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit,9,2));
                triggerPriceEdit.addTextChangedListener(new DecimalTextWatcher(triggerPriceEdit,9,2));

                disclosedQtyRow.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.VISIBLE);
            }

            // These fields route clicks to onClick, which clears that field's error; plus and
            // minus step the strike.
            bpTriggerEdit.setOnClickListener(this);
            stopLossEdit.setOnClickListener(this);
            triggerPriceEdit.setOnClickListener(this);
            disclosedQtyEdit.setOnClickListener(this);
            plusText.setOnClickListener(this);
            minusText.setOnClickListener(this);

            validityDateLayout = rootView.findViewById(R.id.layout_validity_date);

            calendarLayout = rootView.findViewById(R.id.image_calender);
            // setupDropdowns later replaces this listener with one that calls onCalendarIconClick;
            // both paths open showDatePicker.
            calendarLayout.setOnClickListener(this::onDateLayoutClick);

            // The strike section is shown only for derivative scrips that are not futures;
            // instrument changes toggle it later.
            if (((OrderMainActivity) getActivity()).currentScrip instanceof DerivativesScripInfo) {
                if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType().getValue() != OptionType.FUT.getValue()) {
                    strikePriceLayout.setVisibility(View.VISIBLE);
                }
            }

            validityLayout = (TextInputLayout) rootView.findViewById(R.id.iLayoutValidity);
            // Giving the root view focus keeps any input field from taking focus when the form
            // opens.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();

            // As soon as the user focuses the price field, priceChanged is set, so that onResult
            // stops overwriting what they are typing.
            priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        priceChanged = true;
                        LogHelper.logInfo("sk", "price change flag on listener: " + priceChanged);
                    }
                }
            });

            scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewDerivativeOrder);
            // Touching the scroll area clears errors and focus; returning false lets the
            // ScrollView still handle the scroll.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    clearErrorsAndFocus();
                    return false;
                }
            });

            requiredMarginLayout = (LinearLayout) rootView.findViewById(R.id.requiredMarginLL);
            requiredMarginText = (TextView) rootView.findViewById(R.id.requiredMarginTV);
            // The label "Apx. Req Margin : ~" is 19 characters long. The colour span covers all of
            // it, while the 0.9 size span ends at length - 2, so the final " ~" stays at full
            // size.
            SpannableString spannableString = new SpannableString("Apx. Req Margin : ~");
            spannableString.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            requiredMarginText.setText(spannableString);
            availableBalanceText = (TextView) rootView.findViewById(R.id.availableBalanceTV);

            // The whole margin row is hidden when neither balance nor margin is required;
            // otherwise only the part that is not required is hidden.
            if (!((OrderMainActivity) getActivity()).isBalanceRequired && !((OrderMainActivity) getActivity()).isMarginRequired) {
                requiredMarginLayout.setVisibility(View.GONE);
            } else {
                if (!((OrderMainActivity) getActivity()).isBalanceRequired) {
                    availableBalanceText.setVisibility(View.GONE);
                }
                if (!((OrderMainActivity) getActivity()).isMarginRequired) {
                    requiredMarginText.setVisibility(View.GONE);
                }
            }

            // Watchers on lots, price and stop loss keep the required margin current while the
            // user edits.
            addAmountWatchers();

            brokerageText = (TextView) rootView.findViewById(R.id.tvBrokerage);
            // The brokerage link is drawn in a colour with an underline; a click goes to onClick,
            // which opens the estimate.
            SpannableString spannableBrokerageString = new SpannableString("Estimated Charges");
            spannableBrokerageString.setSpan(new ForegroundColorSpan
                    (getResources().getColor(R.color.blueRibbon)), 0, spannableBrokerageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableBrokerageString.setSpan(new UnderlineSpan(), 0, spannableBrokerageString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            brokerageText.setText(spannableBrokerageString);
            brokerageText.setOnClickListener(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("Derivative_currency_orderFragment", "Error", e, "initUIelement");
        }
    }

    private void onValidityClick(View view) {
        showDatePicker();
    }

    private void onCalendarIconClick(View view) {
        showDatePicker();
    }

    private void onDateLayoutClick(View view) {
        showDatePicker();
    }

    /**
     * Any theme value other than 0 gets the dark popup drawable.
     */
    private void applyPopupBackground(ListPopupWindow popup) {
        if (ThemeManager.currentTheme == 0) { //current theme is Day
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.list_popup_background, null));
        } else {
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.blk_list_popup_background, null));
        }
    }

    /**
     * Sets up a Big Trade+ bracket order that is being edited. It shows the bracket row with book
     * profit and stop loss from orderDetail at 2 decimals, and locks price, trigger, quantity and
     * lots unless the order is AfterHour, Pending or PartlyExecuted or the activity is adding to a
     * position.
     */
    private void applyBigTradeDefaults() {
        stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        updateLegLabels();
        bracketRow.setVisibility(View.VISIBLE);
        bpTriggerEdit.setText(ViewUtils2.formatString(String.valueOf(orderDetail.bookProfitPrice), 2));
        stopLossEdit.setText(ViewUtils2.formatString(String.valueOf(orderDetail.stopLossPrice), 2));

        if (orderDetail == null
                || (orderDetail.productType != OrderStatus.AfterHour
                && orderDetail.productType != OrderStatus.Pending
                && orderDetail.productType != OrderStatus.PartlyExecuted)) {
            if (!((OrderMainActivity) getActivity()).isAddToPosition) {
                marketLotEdit.setAlpha(0.3f);
                priceEdit.setAlpha(0.3f);
                triggerPriceEdit.setAlpha(0.3f);
                quantityEdit.setAlpha(0.3f);
                marketLotEdit.setEnabled(false);
                priceEdit.setEnabled(false);
                triggerPriceEdit.setEnabled(false);
                quantityEdit.setEnabled(false);
            }
        }
    }

    /**
     * Finishes a validated order. With isFromVallaTia, the order is wrapped in a VallaTiaModel and
     * returned to the caller with result 1003 when editing an active order, or 1002 otherwise, and
     * the activity finishes. Else, once canProceedWithOrder allows it, polling stops and
     * OrderConfirmationFragment is pushed onto the back stack.
     */
    private void navigateAfterOrder(IEquityOrder order) {
        try {
            if (((OrderMainActivity) getActivity()).isFromVallaTia) {
                Intent intent = new Intent();
                VallaTiaModel scrip = new VallaTiaModel(order, getActivity());
                intent.putExtra("vallaTiaObject", scrip);
                if (((OrderMainActivity) getActivity()).hasActiveOrder) {
                    getActivity().setResult(1003, intent);
                }else {
                    getActivity().setResult(1002, intent);
                    SmartExecHelper.trackEvent(getActivity(), "SE_Add_Scrips_from_Order_window");
                }
                getActivity().finish();
            } else if (canProceedWithOrder()) {
                try {
                    if (isAdded()) {
                        ((OrderMainActivity) getActivity()).stopFeedPolling();
                        // The confirmation screen receives the order as a Parcelable and the split
                        // flag; commitAllowingStateLoss keeps the commit from throwing if the
                        // activity state was already saved.
                        Fragment fragment = new OrderConfirmationFragment();
                        Bundle args = new Bundle();
                        args.putParcelable("OrderObj", order);
                        args.putBoolean("isSplitOrder", isSplitOrder);
                        fragment.setArguments(args);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.frame_order, fragment)
                                .addToBackStack(OrderConfirmationFragment.class.getName()).commitAllowingStateLoss();

                        FirebaseTracker.getInstance(getActivity()).logEventWithParams("order_placed", null);
                        // A split order copies AppConfig's splitTimestamp into the split start
                        // time, and the flag is then cleared so that the next order starts
                        // unsplit.
                        if (isSplitOrder)
                            AppHelper2.getInstance().splitOrderStartTime = AppConfig.getInstance().splitTimestamp;
                        isSplitOrder = false;

                    }
                } catch (Exception e) {
                    // Polling was stopped before the transaction, so it is restarted when the
                    // hand-off fails.
                    ExceptionLogger.logException(e);
                    ((OrderMainActivity) getActivity()).restartFeedPolling();
                    ErrorReporter errorReporter = new ErrorReporter(getActivity());
                    errorReporter.logException("loadOrderConfirmFragment", "Error", e, "CashOrderFragment");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ((OrderMainActivity) getActivity()).restartFeedPolling();
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("loadOrderConfirmFragment", "Error", e, "CashOrderFragment");
        }
    }

    /**
     * Sends a "Split Order Initiated" analytics event made of the scrip symbol, quantity and split
     * limit joined with "~", and runs it on a thread pool; failures are only logged.
     */
    private void logSplitOrder(String message) {
        try {
            AnalyticsLogTask logTask = new AnalyticsLogTask("Split Order Initiated"
                    + "~" + ((AbstractOrder) order).scrip.getSymbol()
                    + "~" + ((AbstractOrder) order).quantity
                    + "~" + ((AbstractOrder) order).splitLimit);
            logTask.runOnThreadPool();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Shows the validation message in a single-button alert titled with the alert string; it is
     * used for market-closed and Big Trade responses.
     */
    private void showAlertDialog(TripleHolder<Boolean, String, OrderField> errorResponse) {
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.showAlertDialog(getActivity(), "", errorResponse.getSecond(), getString(R.string.btn_ok), true);
        tradeDialogs.setTitle(R.string.title_alert);
        tradeDialogs.setIdleListener(new TradeDialogs.IdleListener() {
        });
    }

    /**
     * Actions containing "big trade+" (case-insensitive) are allowed only when the session's
     * performanceMonitoringEnabled equals 1; otherwise the activity's consent dialog opens and
     * false stops the submission. Other actions always pass.
     */
    private boolean checkBigTradeConsent() {
        boolean isValid = true;
        String order = actionEdit.getText().toString();
        if (order.toLowerCase().contains("big trade+")) {
            if (UserSession.getInstance().performanceMonitoringEnabled != 1) {
                isValid = false;
                ((OrderMainActivity) getActivity()).showConsentDialog("CONSENT_TYPE_BIGTRADE");
            }
        }
        return isValid;
    }

    /**
     * Builds and checks an order of the given type. The order is created or reused, filled from
     * the form by submitOrderRequest before any check so that validation sees the current values,
     * and tested by the after-hour rule, then validateOrder for blocking errors, then validateAll
     * for alerts to confirm. An empty alert list goes straight to navigateAfterOrder.
     */
    private void placeOrder(OrderType orderAction) {
        // Hides the progress shown by submitOrder, since from here on errors appear as field
        // errors or dialogs.
        AppHelper2.getInstance().hideProgress();
        if (order != null) {
            if (order.getOrderType() != orderAction) {
                order = OrderFactory.getInstance().createOrder(getActivity(), this, orderAction);
            }
        } else {
            order = OrderFactory.getInstance().createOrder(getActivity(), this, orderAction);
        }
        submitOrderRequest(orderAction);
        ((AbstractOrder) order).fnoLimitCheck = ((OrderMainActivity) getActivity()).isFromVallaTia;
        TripleHolder<Boolean, String, OrderField> validationResult = validateAfterHourMarket();
        if (!validationResult.getFirst()) {   // If After Hour and price = 0; don't allow order
            onOrderValidationFailed(validationResult);
            return;
        }
        validationResult = order.validateOrder(getActivity(), this);
        if (!validationResult.getFirst()) {
            onOrderValidationFailed(validationResult);
        } else {
            List<TripleHolder<Boolean, String, OrderField>> alertList = order.validateAll(getActivity(), this);
            if (alertList.size() == 0) {
                navigateAfterOrder(order);
            } else {
                showValidationDialogs(alertList);
            }
        }
    }

    /**
     * Active only during the after-hour FNO session: an empty price, ".", or any value that parses
     * to zero, such as "0.00", is rejected against the PRICE field; otherwise it passes with field
     * NONE.
     */
    private TripleHolder<Boolean, String, OrderField> validateAfterHourMarket() {
        if (afterHourFno) {
            String priceStr = priceEdit.getText().toString().trim();
            // an empty price is sent as a market order
            if (priceStr.isEmpty() || priceStr.equals(".") || Double.parseDouble(priceStr) == 0)
                return new TripleHolder<>(false, "Market orders are not allowed in After hour FNO Segment.", OrderField.PRICE);
        }
        return new TripleHolder<>(true, "", OrderField.NONE);
    }

    /**
     * Switches the form to a bracket order. Validity is forced to GFD and locked, the date is
     * hidden, the bracket legs are shown, and order type and action take their Bracket and Big
     * Trade+ forms. The contract is then refreshed and the expiry list reloaded for the instrument
     * shown.
     */
    private void applyBracketDefaults() {
        updateLegLabels();
        validityEdit.setText("GFD");
        validityAdapter.setSelectedPosition(validityList.indexOf("GFD"));
        validityEdit.setEnabled(false);
        validityDateLayout.setVisibility(View.GONE);
        validityDateEdit.setVisibility(View.GONE);
        bracketRow.setVisibility(View.VISIBLE);

        orderTypeEdit.setText("Bracket");
        orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf("Bracket"));
        // Only a plain Buy or Sell is rewritten; an action that already has the Big Trade+ suffix
        // is left as it is.
        if (actionEdit.getText().toString().equalsIgnoreCase("Buy")) {
            actionEdit.setText("Buy Big Trade+");
            actionAdapter.setSelectedPosition(actionList.indexOf("Buy Big Trade+"));
        } else if (actionEdit.getText().toString().equalsIgnoreCase("Sell")) {
            actionEdit.setText("Sell Big Trade+");
            actionAdapter.setSelectedPosition(actionList.indexOf("Sell Big Trade+"));
        }
        updateInstrumentVisibility();
        refreshOrderParams();
        int optionType = OptionType.fromString(instrumentEdit.getText().toString()).getValue();
        loadExpiryDates(optionType);
    }

    /**
     * Highlights the strike popup row whose label equals the strike field's text and records that
     * row in strikeIndex; text that is not in the list leaves both unchanged.
     */
    private void highlightStrikePosition() {
        try {
            int index = strikeLabels.indexOf(strikePriceEdit.getText().toString());
            if (index >= 0) {
                strikeAdapter.setSelectedPosition(index);
                strikePopup.setSelection(index);
                strikeIndex = index;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setArrowPositionInStrikePriceList", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Sets the MyGTD date to 180 days after the base date, where the base is AppConfig's
     * lastSelectedDate or now when that is 0. The date is capped at the scrip's expiry, which is
     * in seconds and so multiplied by 1000. The field shows dd-MMM-yyyy and validityDateKey gets
     * the yyyyMMdd integer.
     */
    private void setValidityToMyGtd() {
        try {
            selectedDateMillis = 0;
            long timeMillis = 0;

            long lastDate = AppConfig.getInstance().lastSelectedDate;
            if (lastDate == 0) {
                Calendar c = Calendar.getInstance();
                timeMillis = c.getTimeInMillis();
            } else timeMillis = lastDate;

            Date dateCurrent = new Date(timeMillis);
            Calendar cCurrent = Calendar.getInstance();
            cCurrent.setTime(dateCurrent);
            cCurrent.add(Calendar.DATE, 180);
            String myGTDFFrwDate = "";

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
            myGTDFFrwDate = sdf.format(cCurrent.getTime());

            // When 180 days would pass the contract's expiry, the expiry date itself becomes the
            // default.
            if (cCurrent.getTimeInMillis() > ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).expiryTime * 1000L) {
                cCurrent.setTimeInMillis(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).expiryTime * 1000L);
                myGTDFFrwDate = sdf.format(cCurrent.getTime());
            }

            validityDateEdit.setText(myGTDFFrwDate);

            int mDay = cCurrent.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH counts from 0, so 1 is added; month and day are then zero-padded to
            // two digits, so month 9 becomes "09" and day 12 stays "12".
            int mMonth = cCurrent.get(Calendar.MONTH) + 1;
            int mYear = cCurrent.get(Calendar.YEAR);

            String mYearS = Integer.toString(mYear);
            String mMonthS = Integer.toString(mMonth);
            String mDayS = Integer.toString(mDay);

            if (mMonth <= 9) {
                mMonthS = "0" + mMonthS;
            }

            if (mDay <= 9) {
                mDayS = "0" + mDayS;
            }

            String date = mYearS + mMonthS + mDayS;

            validityDateKey = Integer.parseInt(date);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setDateToValidity", "Error", e, "CashOrderFragment");
        }
    }

    /**
     * Applies the defaults for a fresh form: the side from buySellType (Buy when it is empty),
     * Normal order type, GFD validity and one lot. With a lot size of 50 the quantity becomes "50"
     * and the lots become 50 / 50 = 1; a lot size of 0 leaves the lots field untouched.
     */
    private void setDefaultBuySell() {
        try {
            if (((OrderMainActivity) getActivity()).currentScrip != null) {
                if (buySellType.isEmpty()) {
                    actionEdit.setText("Buy");
                    ((OrderMainActivity) getActivity()).orderSide = OrderSide.BUY;
                    // The adapter row is set only when the action list exists, because this can
                    // run before the dropdowns are built.
                    if (actionAdapter != null && actionAdapter.getCount() > 0 && actionList != null)
                        actionAdapter.setSelectedPosition(actionList.indexOf("Buy"));
                } else {
                    actionEdit.setText(OrderSide.getBuySellStringValue(buySellType));
                    if (actionAdapter != null && actionAdapter.getCount() > 0 && actionList != null) {
                        String normalizedAction = OrderUtils.normalizeActionName(buySellType);
                        actionAdapter.setSelectedPosition(actionList.indexOf(normalizedAction));
                    }
                }
                orderTypeEdit.setText("Normal");
                validityEdit.setText("GFD");
                quantityEdit.setText(String.valueOf(getLotSize()));
                if (getLotSize() != 0) {
                    marketLotEdit.setText(String.valueOf(Integer.parseInt(quantityEdit.getText().toString()) / getLotSize()));
                }
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Puts a failed validation on the field it names, using an inline error and focus; toast-type
     * and date-picker responses show a toast, market-close and Big Trade responses show an alert,
     * and a KYC failure opens the dormant-KYC dialog. A field value with no branch here shows
     * nothing.
     */
    private void showValidationError(TripleHolder<Boolean, String, OrderField> response) {
        if (response.getThird() == OrderField.QUANTITY) {
            quantityEdit.setError(response.getSecond());
            quantityEdit.requestFocus();
        }
        if (response.getThird() == OrderField.DISCLOSED_QUANTITY) {
            disclosedQtyEdit.setError(response.getSecond());
            disclosedQtyEdit.requestFocus();
        }
        if (response.getThird() == OrderField.PRICE) {
            priceEdit.setError(response.getSecond());
            priceEdit.requestFocus();
        }
        if (response.getThird() == OrderField.TRIGGER_PRICE) {
            triggerPriceEdit.setError(response.getSecond());
            triggerPriceEdit.requestFocus();
        }
        if (response.getThird() == OrderField.VALIDITY) {
            validityEdit.setError(response.getSecond());
            validityEdit.requestFocus();
        }
        if (response.getThird() == OrderField.DATEPICKER) {
            AppHelper2.getInstance().showToast(getActivity(), response.getSecond(), 1);
        }
        if (response.getThird() == OrderField.BOOK_PROFIT_TRIGGER_PRICE) {
            bpTriggerEdit.setError(response.getSecond());
            bpTriggerEdit.requestFocus();
        }
        if (response.getThird() == OrderField.STOP_LOSS_PRICE) {
            stopLossEdit.setError(response.getSecond());
            stopLossEdit.requestFocus();
        }
        if (response.getThird() == OrderField.MARKETCLOSE || response.getThird() == OrderField.BIGTRADE) {
            showAlertDialog(response);
        }
        if (response.getThird() == OrderField.TOAST) {
            AppHelper2.getInstance().showToast(getActivity(), response.getSecond(), 1);
        }
        if (response.getThird() == OrderField.QUANTITYINLOT) {
            marketLotEdit.setError(response.getSecond());
            marketLotEdit.requestFocus();
        }
        if (response.getThird() == OrderField.KYCVALIDATION && getActivity() != null) {
            DialogBoxes kycDialogs = new DialogBoxes(getActivity());
            kycDialogs.showDormantKyc(getActivity());
        }
    }

    /**
     * Locks the instrument when an existing order is being edited, then matches the instrument
     * text exactly: "Futures" hides the strike section, and "Call" or "Put" show it and refresh
     * the price hint. Any other text leaves the visibility unchanged.
     */
    private void updateInstrumentVisibility() {
        if (orderDetail != null)
            instrumentEdit.setEnabled(false);

        switch (instrumentEdit.getText().toString()) {
            case "Futures":
                strikePriceLayout.setVisibility(View.GONE);
                break;
            case "Call":
            case "Put":
                updatePriceHint();
                strikePriceLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows both leg labels; an action starting with "B" gets a buy first leg and a sell second
     * leg, and any other action gets the reverse.
     */
    private void updateLegLabels() {
        leg1Text.setVisibility(View.VISIBLE);
        leg2Text.setVisibility(View.VISIBLE);
        if (actionEdit.getText().toString().toUpperCase(Locale.US).startsWith("B")) {
            leg1Text.setText(R.string.leg1Buy);
            leg2Text.setText(R.string.leg2Sell);
        } else {
            leg1Text.setText(R.string.leg1Sell);
            leg2Text.setText(R.string.leg2Buy);
        }
    }

    /**
     * Shows the date fields when the validity entry at the given position starts with "M". It
     * never hides them, and the hint is refreshed either way.
     */
    private void updateValidityDateVisibility(int which) {
        if (validityList.get(which).startsWith("M")) {
            validityDateLayout.setVisibility(View.VISIBLE);
            validityDateEdit.setVisibility(View.VISIBLE);
        }
        updateValidityHint();
    }

    /**
     * Returns the form to a normal order: it re-enables the fields, hides the bracket legs, sets
     * Normal, strips the Big Trade+ suffix from the action, and reloads the price from the feed
     * for that side.
     */
    private void applyNormalDefaults() {
        instrumentEdit.setEnabled(true);
        priceEdit.setEnabled(true);
        triggerPriceEdit.setEnabled(true);
        bracketRow.setVisibility(View.GONE);
        validityEdit.setEnabled(true);

        orderTypeEdit.setText("Normal");
        orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf("Normal"));
        leg1Text.setVisibility(View.GONE);
        leg2Text.setVisibility(View.GONE);
        if (actionEdit.getText().toString().equalsIgnoreCase("Buy Big Trade+")) {
            actionEdit.setText("Buy");
            actionAdapter.setSelectedPosition(actionList.indexOf("Buy"));
        } else if (actionEdit.getText().toString().equalsIgnoreCase("Sell Big Trade+")) {
            actionEdit.setText("Sell");
            actionAdapter.setSelectedPosition(actionList.indexOf("Sell"));
        }
        updatePriceForAction(actionEdit.getText().toString());
    }

    /**
     * Copies values handed over from a notification into the fields, skipping empty values and
     * literal zeros such as "0.00" or "0". It then applies the order type and product type from
     * the notification and reruns the order-type and action handlers, so that the dependent UI
     * matches the new text.
     */
    private void prefillFromActivity() {
        initialPrice = ((OrderMainActivity) getActivity()).priceFromNotification;
        initialQuantity = ((OrderMainActivity) getActivity()).quantityFromNotification;

        initialTrigger = ((OrderMainActivity) getActivity()).triggerPriceFromNotification;
        initialStopLoss = ((OrderMainActivity) getActivity()).stopLossPriceFromNotification;
        initialProfitPrice = ((OrderMainActivity) getActivity()).bookProfitPriceFromNotification;

        if (!TextUtils.isEmpty(initialPrice) && !initialPrice.equalsIgnoreCase("0.00")) {
            priceEdit.setText(initialPrice);
            priceChanged = true;
        }

        // When the exchange code modulo 10 is 3, the value goes into the lots field as it is.
        // Otherwise it is used only if it covers at least one lot: with a lot size of 50, 150
        // fills quantity 150 and lots 3, while 30 gives 0 lots and sets nothing.
        if (!TextUtils.isEmpty(initialQuantity) && !initialQuantity.equalsIgnoreCase("0")) {
            if (getActivity() != null && ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue() % 10 == 3) {
                marketLotEdit.setText(initialQuantity);
            } else if (Long.parseLong(initialQuantity) / getLotSize() > 0) {
                quantityEdit.setText(initialQuantity);
                marketLotEdit.setText("" + (Long.parseLong(initialQuantity) / getLotSize()));
            }
        }

        if (!TextUtils.isEmpty(initialTrigger) && !initialTrigger.equalsIgnoreCase("0.00")) {
            triggerPriceEdit.setText(initialTrigger);
        }

        if (!TextUtils.isEmpty(initialStopLoss) && !initialStopLoss.equalsIgnoreCase("0.00")) {
            stopLossEdit.setText(initialStopLoss);
        }

        if (!TextUtils.isEmpty(initialProfitPrice) && !initialProfitPrice.equalsIgnoreCase("0.00")) {
            bpTriggerEdit.setText(initialProfitPrice);
        }

        // The product type is combined with the side from buySellType to produce the action text,
        // which is then looked up in actionList to highlight the popup row.
        productType = ((OrderMainActivity) getActivity()).productTypeFromNotification;
        orderType = ((OrderMainActivity) getActivity()).orderTypeFromNotification;
        if (orderType != null) {
            orderTypeEdit.setText(OrderType.fromOrderTypeEnum(orderType));
            if (orderTypeList != null) {
                orderTypePopup.setSelection(orderTypeList.indexOf(OrderType.fromOrderTypeEnum(orderType)));
                orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf(OrderType.fromOrderTypeEnum(orderType)));
            }
        }
        updateForOrderType();
        orderTypePopup.dismiss();


        if (productType != null) {
            actionEdit.setText(ProductType.getStringFromProductTypeAndActionType(OrderSide.getBuySellTypeFromString(buySellType), productType));
        }
        actionPopup.setSelection(actionList.indexOf(actionEdit.getText().toString()));
        actionAdapter.setSelectedPosition(actionList.indexOf(actionEdit.getText().toString()));
        updateForActionType();
    }

    /**
     * Fills the price from the activity's feed order for the given action: only the exact text
     * "Buy" takes the buy price and every other text takes the sell price; nothing happens when
     * there is no feed order.
     */
    private void updatePriceForAction(String action) {
        try {
            if (((OrderMainActivity) getActivity()).feedOrder != null) {
                if (action.equals("Buy")) {
                    priceEdit.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getBuyPrice());
                } else {
                    priceEdit.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getSellPrice());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Clears entries, errors and focus. For an existing order whose product type starts with "F",
     * only stop loss and book profit are cleared, and only when the status or leg status contains
     * NotSentToExch, Pending, PartlyExecuted or AfterHour. Other existing orders and fresh forms
     * also clear price, trigger, quantity and lots.
     */
    private void clearForm() {
        try {
            if (orderDetail != null) {
                if (orderDetail.productType.toString().toUpperCase(Locale.US).
                        startsWith("F")) {
                    if (!orderDetail.statusText.toString().contains(OrderStatus.NotSentToExch.toString())
                            && !orderDetail.legStatusText.toString().contains(OrderStatus.NotSentToExch.toString())) {
                        if (!orderDetail.statusText.toString().contains(OrderStatus.Pending.toString())
                                && !orderDetail.legStatusText.toString().contains(OrderStatus.Pending.toString())) {
                            if (!orderDetail.statusText.toString().contains(OrderStatus.PartlyExecuted.toString())
                                    && !orderDetail.legStatusText.toString().contains(OrderStatus.PartlyExecuted.toString())) {
                                if (orderDetail.statusText.toString().contains(OrderStatus.AfterHour.toString())
                                        || orderDetail.legStatusText.toString().contains(OrderStatus.AfterHour.toString())) {
                                    stopLossEdit.setText("");
                                    bpTriggerEdit.setText("");
                                }
                            } else {
                                stopLossEdit.setText("");
                                bpTriggerEdit.setText("");
                            }
                        } else {
                            stopLossEdit.setText("");
                            bpTriggerEdit.setText("");
                        }
                    } else {
                        stopLossEdit.setText("");
                        bpTriggerEdit.setText("");
                    }
                } else {
                    stopLossEdit.setText("");
                    bpTriggerEdit.setText("");
                    priceEdit.setText("");
                    triggerPriceEdit.setText("");
                    quantityEdit.setText("");
                    marketLotEdit.setText("");
                }
            } else {
                stopLossEdit.setText("");
                bpTriggerEdit.setText("");
                priceEdit.setText("");
                triggerPriceEdit.setText("");
                quantityEdit.setText("");
                marketLotEdit.setText("");
            }
            priceEdit.setError(null);
            quantityEdit.setError(null);
            triggerPriceEdit.setError(null);
            bpTriggerEdit.setError(null);
            stopLossEdit.setError(null);
            marketLotEdit.setError(null);
            priceEdit.clearFocus();
            quantityEdit.clearFocus();
            triggerPriceEdit.clearFocus();
            bpTriggerEdit.clearFocus();
            stopLossEdit.clearFocus();
            marketLotEdit.clearFocus();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("ClickClear", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Uses the hint "Price (0=Market Price)" for a fixed set of index scrips, matching the display
     * name for two of them and the scrip code for three; every other scrip gets the plain "Price"
     * hint.
     */
    private void updatePriceHint() {
        if (((OrderMainActivity) getActivity()).currentScrip.getDisplayName(getActivity()).equalsIgnoreCase("NIFTY") ||
                ((OrderMainActivity) getActivity()).currentScrip.getDisplayName(getActivity()).equalsIgnoreCase("BANKNIFTY") ||
                ((OrderMainActivity) getActivity()).currentScrip.getScripCode().equalsIgnoreCase("FINNIFTY")
                || ((OrderMainActivity) getActivity()).currentScrip.getScripCode().equalsIgnoreCase("SENSEX")
                || ((OrderMainActivity) getActivity()).currentScrip.getScripCode().equalsIgnoreCase("BANKEX")
                ) {
            priceLayout.setHint("Price (0=Market Price)");
        } else
            priceLayout.setHint("Price");
    }

    /**
     * Sets the application segment to "DERIVATIVES" for NF and BF and to "CURRENCY" for any other
     * value, including null.
     */
    private void showSegmentBanner(Exchanges ex) {
        if (ex == Exchanges.NF || ex == Exchanges.BF) {
            AppConfig.getInstance().setSegment("DERIVATIVES", getActivity());
        } else {
            AppConfig.getInstance().setSegment("CURRENCY", getActivity());
        }
    }

    /**
     * Wires the dropdown fields and popups. Each field's touch listener returns true, which
     * consumes the event so that the popup opens instead of a keyboard. The popup item listeners
     * update the text, the adapter highlight and the activity's scrip or side, and then rerun the
     * handlers that depend on them. Order type cannot be changed for the currency price segment.
     */
    private void setupTouchListeners() {
        orderTypeEdit.setEnabled(((OrderMainActivity) getActivity()).currentScrip.getPriceData() != ExchangeSegment.CURRENCY);
        orderTypeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orderTypePopup.show();
                FeedbackUiState.getInstance().setListPopup(orderTypePopup);
                return true;
            }
        });

        actionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                actionPopup.show();
                FeedbackUiState.getInstance().setListPopup(actionPopup);
                return true;
            }
        });

        validityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                validityPopup.show();
                FeedbackUiState.getInstance().setListPopup(validityPopup);
                return true;
            }
        });

        instrumentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                instrumentPopup.show();
                return true;
            }
        });


        expiryEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    expiryPopup.show();
                    FeedbackUiState.getInstance().setListPopup(expiryPopup);
                    // Up to three expiries wrap the content; longer lists get a quarter of the
                    // display height, so a height of 1920 gives 480.
                    if (expiryLabels.size() <= 3) {
                        expiryPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
                    } else {
                        expiryPopup.setHeight(AppHelper2.getInstance().getDisplayHeight(getActivity()) / 4);
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });

        strikePriceEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    strikePopup.setHeight(AppHelper2.getInstance().getDisplayHeight(getActivity()) / 4);
                    strikePopup.show();
                    FeedbackUiState.getInstance().setListPopup(strikePopup);
                    highlightStrikePosition();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });

        // Changing the side asks the activity for margin data when the span calculator is missing
        // or its total for that side is "0" (getTotal for buy, getSellTotal for sell), so the
        // figures are fetched at most once per side.
        actionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.getInstance().orderFormTouched = true;
                String oldAction = actionEdit.getText().toString();
                actionEdit.setText(actionList.get(position));
                String newAction = actionEdit.getText().toString();
                ((OrderMainActivity) getActivity()).orderSide = OrderSide.getBuySellTypeFromString(newAction);
                try {
                    if (!oldAction.equalsIgnoreCase(newAction)) {
                        if (OrderSide.getBuySellTypeFromString(newAction) == OrderSide.BUY) {
                            if (((OrderMainActivity) getActivity()).spanCalculator == null || ((OrderMainActivity) getActivity()).spanCalculator.getTotal().equalsIgnoreCase("0")) {
                                ((OrderMainActivity) getActivity()).fetchMarginData(OrderSide.BUY);
                            }
                        } else {
                            if (((OrderMainActivity) getActivity()).spanCalculator == null || ((OrderMainActivity) getActivity()).spanCalculator.getSellTotal().equalsIgnoreCase("0")) {
                                ((OrderMainActivity) getActivity()).fetchMarginData(OrderSide.SELL);
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }


                MyApplication.getInstance().orderFormTouched = true;
                ((OrderMainActivity) getActivity()).orderSide = OrderSide.getBuySellTypeFromString(newAction);
                // Trigger, book profit and stop loss are reset to 0.00 only when the side actually
                // flips, because their valid ranges depend on the side.
                OrderSide oldSide = OrderSide.getBuySellTypeFromString(oldAction);
                OrderSide newSide = OrderSide.getBuySellTypeFromString(newAction);
                resetPricesOnActionChange(oldSide, newSide);
                actionAdapter.setSelectedPosition(position);
                updatePriceForAction(actionEdit.getText().toString());
                actionPopup.dismiss();
                // updateForActionType runs last, because it may switch the form between normal and
                // bracket layouts based on the new action text.
                updateForActionType();
            }
        });

        instrumentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing priceChanged on every saved form state lets feed prices fill the price
                // again for the newly chosen contract.
                if (getActivity() != null && ((OrderMainActivity) getActivity()).optionListener != null) {
                    ((OrderMainActivity) getActivity()).optionListener.priceChanged = false;
                }
                if (getActivity() != null && ((OrderMainActivity) getActivity()).scripMarginListener != null) {
                    ((OrderMainActivity) getActivity()).scripMarginListener.priceChanged = false;
                }
                if (getActivity() != null && ((OrderMainActivity) getActivity()).marginListener != null) {
                    ((OrderMainActivity) getActivity()).marginListener.priceChanged = false;
                }
                // The option type comes from a substring of the label (Futures, Call, Put); a
                // label with none of these stays None.
                OptionType selectedType = OptionType.None;
                if (instrumentList.get(position).contains("Futures")) {
                    selectedType = OptionType.FUT;
                } else if (instrumentList.get(position).contains("Call")) {
                    selectedType = OptionType.CE;
                } else if (instrumentList.get(position).contains("Put")) {
                    selectedType = OptionType.PE;
                }
                // Only calls and puts with a non-empty strike field send that strike; everything
                // else sends 0.
                float strike;
                if (selectedType != OptionType.CE && selectedType != OptionType.PE || strikePriceEdit.getText() == null
                        || strikePriceEdit.getText().toString().isEmpty()) {
                    strike = 0;
                } else {
                    strike = Float.parseFloat(strikePriceEdit.getText().toString().trim());
                }
                // For the FNO price segment the label's "NSE" prefix selects NF and any other
                // label selects BF; other segments keep the scrip's own exchange.
                Exchanges exchange = ((OrderMainActivity) getActivity()).currentScrip.getPriceData() == ExchangeSegment.FNO
                        ? (instrumentList.get(position).startsWith("NSE") ? Exchanges.NF : Exchanges.BF)
                        : ((OrderMainActivity) getActivity()).currentScrip.getExchange();
                // A pick that changes the instrument is abandoned, with the old text and highlight
                // kept, when changeScrip returns false; re-picking the same instrument calls
                // changeScrip without checking the result.
                if (instrumentIndex != position) {
                    if (!((OrderMainActivity) getActivity()).changeScrip(exchange,
                            ((OrderMainActivity) getActivity()).currentScrip, selectedType, strike, 0L)) {
                        instrumentPopup.dismiss();
                        return;
                    }
                } else {
                    ((OrderMainActivity) getActivity()).changeScrip(exchange,
                            ((OrderMainActivity) getActivity()).currentScrip, selectedType, strike, 0L);
                }
                MyApplication.getInstance().orderFormTouched = true;
                instrumentEdit.setText(instrumentList.get(position));
                instrumentAdapter.setSelectedPosition(position);
                instrumentIndex = position;
                instrumentPopup.dismiss();
                // Futures clear the strike and always show the market-price hint; calls and puts
                // show the strike section and use updatePriceHint.
                if (selectedType == OptionType.FUT) {
                    strikePriceLayout.setVisibility(View.GONE);
                    strikePriceEdit.setText("");
                    priceLayout.setHint("Price (0=Market Price)");
                } else if (selectedType == OptionType.CE) {
                    strikePriceLayout.setVisibility(View.VISIBLE);
                    updatePriceHint();
                } else if (selectedType == OptionType.PE) {
                    strikePriceLayout.setVisibility(View.VISIBLE);
                    updatePriceHint();
                }
                if (getActivity() != null) {
                    ((OrderMainActivity) getActivity()).stopFeedPolling();
                }
                if ((selectedType == OptionType.CE || selectedType == OptionType.PE) && strikePriceEdit.getText() != null
                        && !strikePriceEdit.getText().toString().isEmpty()) {
                    Float.parseFloat(strikePriceEdit.getText().toString().trim());
                }
                updateForActionType();
                updateForOrderType();
                ((OrderMainActivity) getActivity()).currentScrip = ((OrderMainActivity) getActivity()).currentScrip;
                priceChanged = false;
                ((OrderMainActivity) getActivity()).restartFeedPolling();
                // Expiries and strikes depend on the instrument, so both are reloaded after the
                // new scrip is in place, and the MyGTD date is then capped again.
                loadExpiryDates(OptionType.fromString(instrumentEdit.getText().toString()).getValue());
                if (OptionType.fromString(instrumentEdit.getText().toString()).getValue() != OptionType.FUT.getValue()) {
                    loadStrikePrices(false);
                }
                if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                    setValidityToMyGtd();
                }
                ((OrderMainActivity) getActivity()).updateScripHeader();
                ((OrderMainActivity) getActivity()).isPendingInitialPrice = true;
            }
        });

        // Bracket orders are refused for BF: the adapter highlight goes back to the current order
        // type's row and a toast explains why, with the order type unchanged.
        orderTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.BF) {
                    if (orderTypeList.get(position).equalsIgnoreCase("Bracket")) {
                        orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf(orderTypeEdit.getText().toString()));
                        orderTypePopup.dismiss();
                        AppHelper2.getInstance().showToast(getActivity(), "Bracket Order is not allowed for this selected contract.", Toast.LENGTH_LONG);
                        return;
                    }
                }

                MyApplication.getInstance().orderFormTouched = true;
                orderTypeEdit.setText(orderTypeList.get(position));
                orderTypeAdapter.setSelectedPosition(position);
                orderTypePopup.dismiss();
                updateForOrderType();
                updateRequiredMargin();
            }
        });

        // Picking a strike records its index, writes the formatted strike, and swaps the contract
        // through refreshOrderParams while feed polling is paused.
        strikePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    MyApplication.getInstance().orderFormTouched = true;
                    strikeIndex = position;
                    strikePriceEdit.setText(formatStrikePrice(Float.parseFloat(strikeLabels.get(position)), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));

                    strikeAdapter.setSelectedPosition(position);
                    strikePopup.dismiss();
                    ((OrderMainActivity) getActivity()).stopFeedPolling();
                    refreshOrderParams();
                    ((OrderMainActivity) getActivity()).restartFeedPolling();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // Keeps lots and quantity in step and runs on both focus gain and focus loss. For a
        // non-currency scrip an empty lots field is refilled as quantity divided by lot size;
        // otherwise quantity becomes lots times lot size, so 3 lots of 25 give 75. Text that does
        // not parse is caught and logged.
        marketLotEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (isAdded() && getActivity() != null) {
                        if (((OrderMainActivity) getActivity()).currentScrip instanceof DerivativesScripInfo) {
                            if (marketLotEdit.getText().toString().trim().equalsIgnoreCase("") && ((OrderMainActivity) getActivity()).currentScrip.getPriceData() != ExchangeSegment.CURRENCY) {
                                marketLotEdit.setText(String.valueOf(Long.parseLong(quantityEdit.getText().toString()) / getLotSize()));
                            } else {
                                long marketLot = Long.parseLong(marketLotEdit.getText().toString());

                                if (getLotSize() != 0) {
                                    quantityEdit.setText(String.valueOf(marketLot * getLotSize()));
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // The reverse sync. An empty quantity is refilled as lots times lot size; otherwise lots
        // become quantity divided by lot size with integer division, so 130 with a lot of 50 gives
        // 2 lots. Text that does not parse is caught and logged.
        quantityEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (isAdded() && getActivity() != null) {
                        if (((OrderMainActivity) getActivity()).currentScrip instanceof DerivativesScripInfo) {
                            if (quantityEdit.getText().toString().trim().equalsIgnoreCase("")) {
                                quantityEdit.setText(String.valueOf(Long.parseLong(marketLotEdit.getText().toString()) * getLotSize()));
                            } else {
                                long quantity = Long.parseLong(quantityEdit.getText().toString());

                                if (getLotSize() != 0) {
                                    marketLotEdit.setText(String.valueOf(quantity / getLotSize()));
                                }
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // Validity entries starting with "M" show the date fields and fill a default date capped
        // at the contract's expiry; any other entry hides them. The hint is refreshed in both
        // cases.
        validityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.getInstance().orderFormTouched = true;
                validityEdit.setText(validityList.get(position));
                validityAdapter.setSelectedPosition(position);
                validityPopup.dismiss();
                if (validityList.get(position).startsWith("M")) {
                    validityDateLayout.setVisibility(View.VISIBLE);
                    validityDateEdit.setVisibility(View.VISIBLE);
                    setValidityToMyGtd();
                } else {
                    validityDateLayout.setVisibility(View.GONE);
                    validityDateEdit.setVisibility(View.GONE);

                }
                updateValidityHint();
            }
        });
    }

    /**
     * Applies the layout for the action text: plain Buy or Sell gives the normal layout with Next
     * on the stop-loss keyboard, and the Big Trade+ forms give the bracket layout with Done; any
     * other text changes nothing.
     */
    private void updateForActionType() {
        switch (actionEdit.getText().toString()) {
            case "Buy":
            case "Sell":
                stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                applyNormalDefaults();
                break;
            case "Buy Big Trade+":
            case "Sell Big Trade+":
                stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                applyBracketDefaults();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the action, order-type and validity lists for the exchange of the existing order, or
     * of the current scrip when there is none. It then loads expiries, strikes and instruments in
     * that order and attaches the touch listeners. Everything runs in one try block, so a failure
     * leaves the remaining steps undone.
     */
    private void setupDropdowns() {
        Exchanges ex = null;
        try {
            if (orderDetail != null) {
                ex = orderDetail.scrip.getExchange();
            } else if (((OrderMainActivity) getActivity()).currentScrip != null) {
                ex = ((OrderMainActivity) getActivity()).currentScrip.getExchange();
            }

            showSegmentBanner(ex);
            switch (ex) {
                case NF:
                case BF:
                    actionList = Arrays.asList(getResources().getStringArray(R.array.NSEFNO_Action_type_array));
                    actionAdapter = new DropdownAdapter(getActivity(), actionList);
                    actionPopup.setAdapter(actionAdapter);
                    actionAdapter.setSelectedPosition(actionList.indexOf(OrderUtils.normalizeActionName(buySellType)));
                    actionPopup.setAnchorView(actionEdit);
                    actionPopup.setModal(true);

                    orderTypeList = Arrays.asList(getResources().getStringArray(R.array.OrderFNO_type_array));
                    orderTypeAdapter = new DropdownAdapter(getActivity(), orderTypeList);
                    orderTypePopup.setAdapter(orderTypeAdapter);
                    orderTypePopup.setAnchorView(orderTypeEdit);
                    orderTypePopup.setModal(true);

                    // Only validity is copied into an ArrayList, because Arrays.asList returns a
                    // fixed-size list and remove would fail on it; for BF the third entry, at
                    // index 2, is dropped.
                    validityList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.FNO_Order_validity_array)));
                    if (ex == Exchanges.BF) {
                        validityList.remove(2);
                    }
                    validityAdapter = new DropdownAdapter(getActivity(), validityList);
                    validityPopup.setAdapter(validityAdapter);
                    validityPopup.setAnchorView(validityEdit);
                    validityPopup.setModal(true);
                    break;
                case RN:
                case RM:
                    actionList = Arrays.asList(getResources().getStringArray(R.array.NSE_Action_type_Curr_array));
                    actionAdapter = new DropdownAdapter(getActivity(), actionList);
                    actionAdapter.setSelectedPosition(actionList.indexOf(OrderUtils.normalizeActionName(buySellType)));
                    actionPopup.setAdapter(actionAdapter);
                    actionPopup.setAnchorView(actionEdit);
                    actionPopup.setModal(true);

                    orderTypeList = Arrays.asList(getResources().getStringArray(R.array.Order_type_array_Normal));
                    orderTypeAdapter = new DropdownAdapter(getActivity(), orderTypeList);
                    orderTypePopup.setAdapter(orderTypeAdapter);
                    orderTypePopup.setAnchorView(orderTypeEdit);
                    orderTypePopup.setModal(true);

                    validityList = Arrays.asList(getResources().getStringArray(R.array.Currency_Order_validity_array));
                    validityAdapter = new DropdownAdapter(getActivity(), validityList);
                    validityPopup.setAdapter(validityAdapter);
                    validityPopup.setAnchorView(validityEdit);
                    validityPopup.setModal(true);
                    break;
                default:
                    break;
            }

            loadExpiryDates(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType().getValue());
            if (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getOptionType().getValue() != OptionType.FUT.getValue()) {
                // true is passed because the instrument field is still empty at this point;
                // loadInstruments fills it on the next line.
                loadStrikePrices(true);
            }
            loadInstruments();
            // Called for its side effect of filling the lot size and unit labels.
            getLotSize();

            setupTouchListeners();

            // These replace the calendar listener set in initViews; validity clicks and calendar
            // clicks both open the date picker.
            validityEdit.setOnClickListener(view -> this.onValidityClick(view));
            calendarLayout.setOnClickListener(v -> onCalendarIconClick(v));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("onCreateView", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Applies the layout for the order-type text: Normal gives the normal defaults, and Bracket
     * uses the market-price hint and the bracket defaults; any other text changes nothing.
     */
    private void updateForOrderType() {
        switch (orderTypeEdit.getText().toString()) {
            case "Normal":
                applyNormalDefaults();
                break;
            case "Bracket":
                stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                try {
                    if (getContext() != null) {
                        priceLayout.setHint(getResources().getString(R.string.mktprice));
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                applyBracketDefaults();
                break;
            default:
                break;
        }
    }

    /**
     * afterHourFno is cleared on every check, so it gates only one attempt. Without accepted terms
     * the consent dialog opens; its accept handler calls navigateAfterOrder again, which now
     * passes because the flag is false.
     */
    private boolean canProceedWithOrder() {
        if (afterHourFno) {
            afterHourFno = false;
            if (SharedPrefs.getInstance(getActivity()).isTermAccepted()) {
                return true;
            } else {
                showConsentDialog();
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Restores a draft saved by saveDraftOrder for the current exchange: RN reads
     * scripMarginListener, RM reads marginListener and every other exchange reads optionListener.
     * The derivative state restores the instrument, expiry, validity date and strike list as well,
     * while the currency states restore fewer fields. The price is restored only if the draft had
     * priceChanged set.
     */
    private void prefillFromOrderSource() {
        OrderFormState optionListener0 = null;
        CurrencyOrderFormState marginListener0 = null;
        OrderFormState optionListener0Currency = null;

        if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN) {
            optionListener0Currency = ((OrderMainActivity) getActivity()).scripMarginListener;
        } else if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
            marginListener0 = ((OrderMainActivity) getActivity()).marginListener;
        } else {
            optionListener0 = ((OrderMainActivity) getActivity()).optionListener;

        }


        if (optionListener0 != null) {
            String marketLot = optionListener0.getMarketLot();

            marketLotEdit.setText(marketLot);
            // An empty saved lots value counts as 0 lots, and the quantity is derived only when
            // the lot size is non-zero.
            long mktLot = TextUtils.isEmpty(marketLot) ? 0 : Long.parseLong(marketLot);
            if (getLotSize() != 0) {
                quantityEdit.setText(String.valueOf(mktLot * getLotSize()));
            }
            bpTriggerEdit.setText(optionListener0.getBookProfit());
            stopLossEdit.setText(optionListener0.getStopLoss());
            triggerPriceEdit.setText(optionListener0.getTrigger());

            actionEdit.setText(optionListener0.getAction());
            // The action handler runs right after the action is set, because it rewrites the order
            // type and validity; the saved values written below then take precedence.
            updateForActionType();
            actionAdapter.setSelectedPosition(actionList.indexOf(optionListener0.getAction()));
            ((OrderMainActivity) getActivity()).setOrderSideFromString(optionListener0.getAction());

            orderTypeEdit.setText(optionListener0.getOrderType());
            orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf(optionListener0.getOrderType()));

            instrumentEdit.setText(optionListener0.getInstrument());
            instrumentAdapter.setSelectedPosition(instrumentList.indexOf(optionListener0.getInstrument()));
            updateInstrumentVisibility();
            expiryEdit.setText(optionListener0.getExpiry());
            expiryAdapter.setSelectedPosition(expiryTimes.indexOf(AppHelper2.getInstance().parseDateToSeconds(optionListener0.getExpiry(), "dd-MMM-yyyy")));
            validityAdapter.setSelectedPosition(validityList.indexOf(optionListener0.getValidity()));
            updateValidityDateVisibility(validityList.indexOf(optionListener0.getValidity()));
            validityEdit.setText(optionListener0.getValidity());
            validityDateEdit.setText(optionListener0.getValidityDate());

            // The strike labels are built for the saved instrument and expiry rather than for the
            // current fields, so that the saved strike can be highlighted.
            List<RateRecord> strikes = ScripRepository.getInstance().getStrikePrices(getContext(),
                    ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue(), ((OrderMainActivity) getActivity()).currentScrip.getScripCode(),
                    (short) OptionType.fromString(optionListener0.getInstrument()).getValue(),
                    AppHelper2.getInstance().parseDateToSeconds(optionListener0.getExpiry(), "dd-MMM-yyyy"));

            for (int i = 0; i < strikes.size(); i++) {
                if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                    strikeLabels.add(ViewUtils2.formatFloat(strikes.get(i).getRate(), 4));
                } else {
                    strikeLabels.add(ViewUtils2.formatFloat(strikes.get(i).getRate(), 2));
                }
            }

            strikeAdapter = new DropdownAdapter(getActivity(), strikeLabels);
            strikePopup.setAdapter(strikeAdapter);
            strikePopup.setAnchorView(strikePriceEdit);
            strikePopup.setModal(true);
            strikePriceEdit.setText(optionListener0.getStrike());
            // The saved strike is formatted with the same 4 or 2 decimals as the labels before
            // indexOf; only RN and RM drafts restore the disclosed quantity in this branch.
            if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                strikeAdapter.setSelectedPosition(strikeLabels.indexOf(ViewUtils2.formatString(optionListener0.getStrike(), 4)));
                disclosedQtyEdit.setText(optionListener0.getDisclosedQty());
            } else {
                strikeAdapter.setSelectedPosition(strikeLabels.indexOf(ViewUtils2.formatString(optionListener0.getStrike(), 2)));
            }

            // When the draft's price was not user-set, the field is left empty so that the next
            // feed price fills it.
            priceChanged = optionListener0.priceChanged;
            if (priceChanged) {
                priceEdit.setText(optionListener0.getPrice());
            }
        } else if (optionListener0Currency != null) {
            quantityEdit.setText(optionListener0Currency.getQuantity());
            bpTriggerEdit.setText(optionListener0Currency.getBookProfit());
            stopLossEdit.setText(optionListener0Currency.getStopLoss());
            marketLotEdit.setText(optionListener0Currency.getMarketLot());
            triggerPriceEdit.setText(optionListener0Currency.getTrigger());

            actionEdit.setText(optionListener0Currency.getAction());
            updateForActionType();
            actionAdapter.setSelectedPosition(actionList.indexOf(optionListener0Currency.getAction()));
            ((OrderMainActivity) getActivity()).setOrderSideFromString(optionListener0Currency.getAction());

            orderTypeEdit.setText(optionListener0Currency.getOrderType());
            orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf(optionListener0Currency.getOrderType()));
            updateInstrumentVisibility();

            validityEdit.setText(optionListener0Currency.getValidity());
            validityAdapter.setSelectedPosition(validityList.indexOf(optionListener0Currency.getValidity()));

            disclosedQtyEdit.setText(optionListener0Currency.getDisclosedQty());
            priceChanged = optionListener0Currency.priceChanged;
            if (priceChanged) {
                priceEdit.setText(optionListener0Currency.getPrice());
            }
        } else if (marginListener0 != null) {
            quantityEdit.setText(marginListener0.getQuantity());
            bpTriggerEdit.setText(marginListener0.getBookProfit());
            stopLossEdit.setText(marginListener0.getStopLoss());
            marketLotEdit.setText(marginListener0.getMarketLot());
            triggerPriceEdit.setText(marginListener0.getTrigger());

            actionEdit.setText(marginListener0.getAction());
            updateForActionType();
            actionAdapter.setSelectedPosition(actionList.indexOf(marginListener0.getAction()));
            ((OrderMainActivity) getActivity()).setOrderSideFromString(marginListener0.getAction());

            orderTypeEdit.setText(marginListener0.getOrderType());
            orderTypeAdapter.setSelectedPosition(orderTypeList.indexOf(marginListener0.getOrderType()));
            updateInstrumentVisibility();

            validityEdit.setText(marginListener0.getValidity());
            validityAdapter.setSelectedPosition(validityList.indexOf(marginListener0.getValidity()));

            disclosedQtyEdit.setText(marginListener0.getDisclosedQty());
            priceChanged = marginListener0.priceChanged;
            if (priceChanged) {
                priceEdit.setText(marginListener0.getPrice());
            }

        }

    }

    private void updateValidityHint() {
        if (validityEdit.getText().toString().contains("My") && orderTypeEdit.getText().toString().startsWith("B")) {
            validityLayout.setHint("Validity (Entire Bracket)");
        } else {
            validityLayout.setHint("Validity");
        }
    }

    private void clearErrors() {
        priceEdit.setError(null);
        quantityEdit.setError(null);
        triggerPriceEdit.setError(null);
        bpTriggerEdit.setError(null);
        stopLossEdit.setError(null);
        marketLotEdit.setError(null);
    }

    /**
     * Copies an existing order into the form and, unless the flow started with isFromVallaTia,
     * locks the fields that identify the contract. As used here, OrderDetail's orderSide holds the
     * order type, priceType holds the Validity, productType holds an OrderStatus, validity holds a
     * ProductType and exchange holds the OrderAction.
     */
    private void populateFromOrderDetail() {
        try {
            if (!((OrderMainActivity) getActivity()).isFromVallaTia) {
                actionEdit.setEnabled(false);
                orderTypeEdit.setEnabled(false);
                instrumentEdit.setEnabled(false);
                expiryEdit.setEnabled(false);
                strikePriceEdit.setEnabled(false);
                plusText.setEnabled(false);
                minusText.setEnabled(false);

                actionEdit.setAlpha(0.3f);
                orderTypeEdit.setAlpha(0.3f);
                instrumentEdit.setAlpha(0.3f);
                expiryEdit.setAlpha(0.3f);
                strikePriceEdit.setAlpha(0.3f);
                plusText.setAlpha(0.3f);
                minusText.setAlpha(0.3f);
            }
            // The action text is the first label that OrderUtils derives from the order's
            // orderType and validity fields.
            actionEdit.setText((CharSequence) OrderUtils.getActionLabels(orderDetail.orderType, orderDetail.validity).first);
            orderTypeEdit.setText(String.valueOf(orderDetail.orderSide));
            validityEdit.setText(orderDetail.priceType.toString());
            if (orderDetail.priceType == Validity.MyGTD) {
                validityDateLayout.setVisibility(View.VISIBLE);
                validityDateEdit.setVisibility(View.VISIBLE);
                validityDateEdit.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
            }
            // For partly executed and pending orders, the filled quantity is subtracted from
            // orderDetail.quantity in place, so the fields below show only the remaining quantity.
            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                orderDetail.quantity -= orderDetail.filledQuantity;
            } else if (orderDetail.productType == OrderStatus.Pending) {
                orderDetail.quantity -= orderDetail.filledQuantity;
            }
            // NF and BF show quantity and lots, where 150 with a lot of 50 gives 3 lots; RM and RN
            // put the quantity into the lots field.
            if (orderDetail.scrip.getExchange() == Exchanges.NF || orderDetail.scrip.getExchange() == Exchanges.BF) {
                if (getLotSize() != 0) {
                    marketLotEdit.setText(String.valueOf(orderDetail.quantity / getLotSize()));
                    quantityEdit.setText(String.valueOf(orderDetail.quantity));
                } else {
                    quantityEdit.setText(String.valueOf(orderDetail.quantity));
                }
            } else if (orderDetail.scrip.getExchange() == Exchanges.RM || orderDetail.scrip.getExchange() == Exchanges.RN) {
                marketLotEdit.setText(String.valueOf(orderDetail.quantity));
            }
            disclosedQtyEdit.setText(String.valueOf(orderDetail.disclosedQuantity));
            // Currency prices are shown with 4 decimals and others with 2; priceChanged is set so
            // that feed prices do not overwrite the order's price.
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                priceEdit.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 4));
                priceChanged = true;
            } else {
                priceEdit.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
                priceChanged = true;
            }
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                triggerPriceEdit.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 4));
            } else {
                triggerPriceEdit.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 2));
            }
            // A bracket order with the BIGTRADEPLUS product gets the bracket legs and the locking
            // rules of applyBigTradeDefaults.
            if (orderDetail.orderSide.equals(OrderType.Bracket) && (orderDetail.validity.equals(ProductType.BIGTRADEPLUS))) {
                applyBigTradeDefaults();
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Formats a strike with 2 decimals for NF and BF and 4 for RN and RM; any other exchange gives
     * an empty string.
     */
    private String formatStrikePrice(float price, Exchanges ex) {
        if (ex.getValue() == Exchanges.NF.getValue() || ex.getValue() == Exchanges.BF.getValue()) {
            return ViewUtils2.formatFloat(price, 2);
        } else if (ex.getValue() == Exchanges.RN.getValue() || ex.getValue() == Exchanges.RM.getValue()) {
            return ViewUtils2.formatFloat(price, 4);
        }
        return "";
    }

    /**
     * Shows the terms dialog as a child fragment tagged "Dialog", first removing any earlier copy
     * in the same transaction so that only one is shown. Accepting dismisses it and retries
     * navigateAfterOrder; dismissing it does nothing.
     */
    private void showConsentDialog() {
        try {
            final TermsDialogFragment termsDialog = new TermsDialogFragment();
            termsDialog.setListener(new TermsDialogFragment.TermsListener() {
                @Override
                public void onAccepted() {
                    termsDialog.dismiss();
                    navigateAfterOrder(order);
                }

                @Override
                public void onDismissed() {

                }
            });
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment prev = fm.findFragmentByTag("Dialog");
            if (prev != null) {
                transaction.remove(prev);
            }
            termsDialog.show(transaction, "Dialog");

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Moves to the previous strike when one exists (index above 0), then clears the price and
     * refreshes the contract in the same way as stepStrikeUp.
     */
    private void stepStrikeDown() {
        try {
            if (strikeIndex > 0) {
                strikeIndex--;
                String strike = formatStrikePrice(Float.parseFloat(strikeLabels.get(strikeIndex)),
                        ((OrderMainActivity) getActivity()).currentScrip.getExchange());
                strikeAdapter.setSelectedPosition(strikeIndex);
                strikePriceEdit.setText(formatStrikePrice(Float.parseFloat(strike), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));
                priceEdit.getText().clear();
                FeedFetchTask.finished = false;
                refreshOrderParams();
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens the MyGTD date picker. This sets the process default locale to en_US and updates the
     * resource configuration, which affects the whole app. The allowed range runs from the day
     * after the base date to 180 days after it, capped at the scrip's expiry and ending at
     * 23:59:59, where the base is lastSelectedDate or now.
     */
    private void showDatePicker() {
        if (isAdded()) {
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

            try {
                long timeMillis = 0;

                long lastDate = AppConfig.getInstance().lastSelectedDate;
                if (lastDate == 0) {
                    Calendar c = Calendar.getInstance();
                    timeMillis = c.getTimeInMillis();
                } else timeMillis = lastDate;

                Date dateCurrent = new Date(timeMillis);
                Calendar cCurrent = Calendar.getInstance();
                cCurrent.setTime(dateCurrent);

                DatePickerDialog.OnDateSetListener datepickerListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try {
                            Calendar c = Calendar.getInstance();
                            // The picked day is written as dd-MMM-yyyy text, and then the
                            // zero-padded year, month and day are joined into validityDateKey.
                            String date = AppHelper2.getInstance().formatDate(AppHelper2.getInstance().parseDateToMillis(dayOfMonth + "-" + (month + 1) + "-" + year, "dd-MM-yyyy"), "dd-MMM-yyyy");
                            validityDateEdit.setText(date);

                            c.set(year, month + 1, dayOfMonth);
                            selectedDateMillis = c.getTimeInMillis();

                            String date2 = "";
                            int mYear = year;
                            int mMonth = month + 1;
                            int mDay = dayOfMonth;
                            String mYearS = Integer.toString(mYear);
                            String mMonthS = Integer.toString(mMonth);
                            String mDayS = Integer.toString(mDay);

                            if (mMonth <= 9) {
                                mMonthS = "0" + mMonthS;
                            }

                            if (mDay <= 9) {
                                mDayS = "0" + mDayS;
                            }

                            date2 = mYearS + mMonthS + mDayS;

                            validityDateKey = Integer.parseInt(date2);

                            // A holiday only triggers a toast asking for another date; the date
                            // and key just set are kept.
                            boolean isHoliday = false;
                            if (((OrderMainActivity) getActivity()).currentScrip != null) {
                                isHoliday = ScripRepository.getInstance().isHoliday3(getActivity(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue(), validityDateKey);
                            }
                            if (isHoliday) {
                                AppHelper2.getInstance().showToast(getActivity(), "The selected date is a holiday. Please select another MyGTD date.", Toast.LENGTH_LONG);
                            }
                        } catch (NumberFormatException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter reporter = new ErrorReporter(getActivity());
                            reporter.logException("showDatePickerDialog:onDateSet", "Error", e, "DerivativeCurrecnyOrderFragment");
                        }
                    }
                };

                // The dialog opens on the day after the base date, which is also the minimum
                // selectable date.
                Calendar c = Calendar.getInstance();
                c.setTime(dateCurrent);
                c.add(Calendar.DAY_OF_YEAR, 1);
                Date TomorrowDate = c.getTime();

                DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_MinWidth, datepickerListener,
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                dialog.getDatePicker().setMinDate(TomorrowDate.getTime());

                Calendar cc = Calendar.getInstance();
                cc.setTime(dateCurrent);
                cc.add(Calendar.DAY_OF_YEAR, 180);
                if (cc.getTimeInMillis() > ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).expiryTime * 1000L) {
                    cc.setTimeInMillis(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).expiryTime * 1000L);
                }

                cc.set(Calendar.HOUR_OF_DAY, 23);
                cc.set(Calendar.MINUTE, 59);
                cc.set(Calendar.SECOND, 59);

                dialog.getDatePicker().setMaxDate(cc.getTimeInMillis());

                // An existing order with a saved GTD date, stored in seconds, opens the picker on
                // that date.
                if (orderDetail != null) {
                    if (orderDetail.gtdDate != 0) {
                        selectedDateMillis = orderDetail.gtdDate * 1000L;
                        Calendar cRef = Calendar.getInstance();
                        cRef.setTimeInMillis(selectedDateMillis);
                        int mDay = cRef.get(Calendar.DAY_OF_MONTH);
                        int mMonth = cRef.get(Calendar.MONTH);
                        int mYear = cRef.get(Calendar.YEAR);

                        dialog.updateDate(mYear, mMonth, mDay);
                    }

                    if (orderDetail.gtdDate == 0 && selectedDateMillis != 0) {
                        Calendar cC = Calendar.getInstance();
                        cC.setTimeInMillis(selectedDateMillis);
                        int mDay = cC.get(Calendar.DAY_OF_MONTH);
                        int mMonth = cC.get(Calendar.MONTH) - 1;
                        int mYear = cC.get(Calendar.YEAR);
                        dialog.updateDate(mYear, mMonth, mDay);
                    }

                    if (validityDateEdit.getText().toString() != null &&
                            !validityDateEdit.getText().toString().isEmpty()) {
                        if (orderDetail != null) {
                            if (AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy") != validityDateEdit.getText().toString()) {
                                long timeRef = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy") * 1000L;
                                Calendar cRef = Calendar.getInstance();
                                cRef.setTimeInMillis(timeRef);
                                int mDay = cRef.get(Calendar.DAY_OF_MONTH);
                                int mMonth = cRef.get(Calendar.MONTH);
                                int mYear = cRef.get(Calendar.YEAR);

                                dialog.updateDate(mYear, mMonth, mDay);
                            }
                        }
                    }
                } else {
                    if (validityDateEdit.getText().toString() != null ||
                            !validityDateEdit.getText().toString().isEmpty()) {
                        long timeRef = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy") * 1000L;
                        Calendar cRef = Calendar.getInstance();
                        cRef.setTimeInMillis(timeRef);
                        int mDay = cRef.get(Calendar.DAY_OF_MONTH);
                        int mMonth = cRef.get(Calendar.MONTH);
                        int mYear = cRef.get(Calendar.YEAR);

                        dialog.updateDate(mYear, mMonth, mDay);
                    }
                }

                dialog.show();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter reporter = new ErrorReporter(getActivity());
                reporter.logException("showDatePickerDialog", "Error", e, "CashOrderFragment");
            }
        }
    }

    /**
     * Prepares the form for an existing order. It installs the order's scrip as the activity's
     * current scrip, lets validity be edited only for Normal orders, copies the order into the
     * fields, and hides or locks the exchange buttons. Partly filled BIGTRADEPLUS orders that are
     * PartlyExecuted, Pending or Triggered then have price and trigger locked unless
     * isFromVallaTia is set.
     */
    private void setupExistingOrderState() {
        try {
            if (orderDetail != null) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                switch (orderDetail.orderSide) {
                    case Normal:
                        validityEdit.setEnabled(true);
                        break;
                    case Bracket:
                        validityEdit.setEnabled(false);
                        validityEdit.setAlpha(0.3f);
                        break;
                    default:
                        break;
                }
                populateFromOrderDetail();
                if (orderDetail.scrip.getExchange() == Exchanges.NF || orderDetail.scrip.getExchange() == Exchanges.BF) {
                    ((OrderMainActivity) getActivity()).bseButton.setVisibility(View.GONE);
                    ((OrderMainActivity) getActivity()).nseButton.setVisibility(View.GONE);
                    ((OrderMainActivity) getActivity()).nseFoButton.setClickable(false);
                } else if (orderDetail.scrip.getExchange() == Exchanges.RM) {
                    ((OrderMainActivity) getActivity()).nseCurrencyButton.setVisibility(View.GONE);
                    ((OrderMainActivity) getActivity()).mseiButton.setClickable(false);
                } else if (orderDetail.scrip.getExchange() == Exchanges.RN) {
                    ((OrderMainActivity) getActivity()).mseiButton.setVisibility(View.GONE);
                    ((OrderMainActivity) getActivity()).nseCurrencyButton.setClickable(false);
                }
            }
            if (orderDetail != null) {
                if (orderDetail.validity == ProductType.BIGTRADEPLUS) {
                    if (orderDetail.filledQuantity > 0 && (orderDetail.productType == OrderStatus.PartlyExecuted ||
                            orderDetail.productType == OrderStatus.Pending ||
                            orderDetail.productType == OrderStatus.Triggered) && !((OrderMainActivity) getActivity()).isFromVallaTia) {
                        priceEdit.setEnabled(false);
                        priceEdit.setAlpha(0.3f);
                        triggerPriceEdit.setEnabled(false);
                        triggerPriceEdit.setAlpha(0.3f);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("setDefaultBuySellValuesFNOCURR", "Error", e, "DerivativeCurrecnyOrderFragment");
        }
    }

    // ===================== Overrides ================
    @Override
    public void onFeedLoaded(List<FeedOrder> list) {
        try {
            if (isAdded()) {
                List<RateRecord> strikes;
                FeedFetchTask.finished = false;
                strikes = ScripRepository.getInstance().getAtTheMoney2(getContext(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue()
                        , ((OrderMainActivity) getActivity()).currentScrip.getScripCode(), OptionType.fromString(instrumentEdit.getText().toString().toUpperCase(Locale.US)).getValue(), ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getExpiryTime(), list.get(0).getLastPrice());

                if (strikes.size() > 0 && (((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getPremium() == 0
                        || ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getPremium() == -1)) {
                    strikePriceEdit.setText(formatStrikePrice(strikes.get(1).getRate(), ((OrderMainActivity) getActivity()).currentScrip.getExchange()));
                    priceEdit.getText().clear();
                    ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).ignoreValue(Float.parseFloat(formatStrikePrice(strikes.get(1).getRate(), ((OrderMainActivity) getActivity()).currentScrip.getExchange())));
                    if (((OrderMainActivity) getActivity()).currentScrip.getQuantity() != 0) {
                        ((OrderMainActivity) getActivity()).currentScrip.setQuantity(0);
                    }
                    ((OrderMainActivity) getActivity()).currentScrip.setQuantity(strikes.get(1).precision);
                    for (int i = 0; i < strikeLabels.size(); i++) {
                        if (strikeLabels.get(i).equals(formatStrikePrice(((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getPremium(), ((OrderMainActivity) getActivity()).currentScrip.getExchange()))) {
                            strikeIndex = i;
                            break;
                        }
                    }
                }
                FeedFetchTask.finished = true;
                ((OrderMainActivity) getActivity()).updateScripHeader();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("asyncTaskCompleteltp", "Error", e, "TradeNowFragment");
        }
    }

    @Override
    public void onFeedFailed() {

    }

    /**
     * Returns the current scrip's market lot count and, as a side effect, writes it to the lot
     * label together with the trading unit, or " Quantity" when the unit is empty. It returns 0
     * when there is no scrip or when a lookup throws, which is why callers check for 0 before
     * dividing.
     */
    public int getLotSize() {
        int lotSize = 0;
        try {
            if (((OrderMainActivity) getActivity()).currentScrip != null) {
                lotSize = ((DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip).getMarketLotCount(getActivity(), true);
                String unit = ScripRepository.getInstance().getTradingUnit2(getActivity(), (DerivativesScripInfo) ((OrderMainActivity) getActivity()).currentScrip);
                lotSizeLabel.setText(String.valueOf(lotSize));
                measuringUnitLabel.setText(" " + unit);
                if (unit.isEmpty()) {
                    measuringUnitLabel.setText(" Quantity");
                } else {
                    measuringUnitLabel.setText(" " + unit);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return lotSize;
    }

    /**
     * Builds the form. The order of calls matters: views first, because dropdowns need the popups;
     * dropdowns before the defaults, because those use the adapters; then the existing order, the
     * saved draft and notification values, each overwriting the previous. Finally, active or
     * repeat orders drop orderDetail so that they submit as new orders, and their fields are
     * unlocked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_derivative_currecncy_order, container, false);
        arguments = getArguments();
        if (arguments != null) {
            buySellType = arguments.getString("BuySellType");
            orderDetail = (OrderDetail) arguments.getParcelable("OrderDetail");
            isRepeatOrder = arguments.getBoolean("isRepeatOrder");
        }

        // Without a "BuySellType" argument, the side comes from the existing order's orderType
        // text, so this fallback needs orderDetail.
        if (buySellType == null)
            buySellType = orderDetail.orderType.toString();

        if (orderDetail != null) {
            // MODIFY and repeat orders install the order's scrip before initViews, which reads
            // currentScrip to choose watchers and visibility.
            if (orderDetail.exchange == OrderAction.MODIFY) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                getActivity().setTitle("Modify Order");
                ((BaseActivity) getActivity()).pageProperties.put(DerivativeCurrencyOrderFragment.class.getName(), "Modify Order");
            } else if (isRepeatOrder) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                getActivity().setTitle("Repeat Order");
                ((BaseActivity) getActivity()).pageProperties.put(CommodityOrderFragment.class.getName(), "Repeat Order");
            } else {
                getActivity().setTitle("Order");
                ((BaseActivity) getActivity()).pageProperties.put(DerivativeCurrencyOrderFragment.class.getName(), "Order");
            }
        } else {
            getActivity().setTitle("Order");
            ((BaseActivity) getActivity()).pageProperties.put(DerivativeCurrencyOrderFragment.class.getName(), "Order");
        }

        if (((OrderMainActivity) getActivity()).hasActiveOrder) {
            getActivity().setTitle("Modify Order");
        }

        initViews(rootView);
        setupDropdowns();
        setupEditorActions();
        setDefaultBuySell();
        setupExistingOrderState();
        prefillFromOrderSource();
        updateAvailableBalance();
        hideExchangeViews();

        if (((OrderMainActivity) getActivity()).isFromNotification) {
            prefillFromActivity();
        }
        if (((OrderMainActivity) getActivity()).hasActiveOrder || isRepeatOrder) {
            // With orderDetail null, submitOrderRequest builds a NEW order, and the later handlers
            // stop treating the form as an edit of a locked order.
            orderDetail = null;
            // Enable all fields
            actionEdit.setEnabled(true);
            actionEdit.setAlpha(1f);
            orderTypeEdit.setEnabled(true);
            orderTypeEdit.setAlpha(1f);
            instrumentEdit.setEnabled(true);
            instrumentEdit.setAlpha(1f);
            expiryEdit.setEnabled(true);
            expiryEdit.setAlpha(1f);
            marketLotEdit.setEnabled(true);
            marketLotEdit.setAlpha(1f);
            priceEdit.setEnabled(true);
            priceEdit.setAlpha(1f);
            triggerPriceEdit.setEnabled(true);
            triggerPriceEdit.setAlpha(1f);
            quantityEdit.setEnabled(true);
            quantityEdit.setAlpha(1f);
            validityEdit.setEnabled(true);
            validityEdit.setAlpha(1f);

            // An active order that is Big Trade+ keeps its validity locked, in line with
            // applyBracketDefaults forcing GFD.
            if (((OrderMainActivity) getActivity()).hasActiveOrder) {
                if (actionEdit.getText().toString().equalsIgnoreCase("Buy Big Trade+") || actionEdit.getText().toString().equalsIgnoreCase("Sell Big Trade+")) {
                    validityEdit.setEnabled(false);
                }
            }
        }
        return rootView;
    }

    /**
     * The focus listeners are removed before saving so that they do not parse and rewrite lots or
     * quantity while the views are torn down; the current form is then stored in the activity as a
     * draft.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        marketLotEdit.setOnFocusChangeListener(null);
        quantityEdit.setOnFocusChangeListener(null);
        saveDraftOrder();
    }

    /**
     * Handles the market status code: 1, 11 and 3 allow the order, and 11 also marks the
     * after-hour session for the FNO price segment; any other code hides the progress and shows a
     * market-closed alert.
     */
    @Override
    public void onResult(short result) {
        // status 11 marks the after-hour session
        if (result == 1 || result == 11 || result == 3) {
            if (((OrderMainActivity) getActivity()).currentScrip.getPriceData() == ExchangeSegment.FNO
                    && result == 11) {
                afterHourFno = true;
            }
            placeOrder(OrderType.fromString(orderTypeEdit.getText().toString().trim()));
        } else {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert"
                    , "Market is closed.");
        }
    }

    /**
     * Loads the form values into the current order. Quantity comes from the lots field for RM and
     * RN and from the quantity field for NF and BF, and is 0 for any other exchange. Empty values,
     * or a lone ".", in disclosed quantity, price and trigger count as 0. The action is NEW unless
     * an existing order supplies one. The return value is always false.
     */
    public boolean submitOrderRequest(OrderType orderStatus) {
        long quantity = 0;
        String quantityStr = null;

        if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN) {
            quantityStr = marketLotEdit.getText().toString().trim();
        } else if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.NF || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.BF) {
            quantityStr = quantityEdit.getText().toString().trim();
        }
        quantity = TextUtils.isEmpty(quantityStr) ? 0 : Long.parseLong(quantityStr);
        String incQtyStr = disclosedQtyEdit.getText().toString().trim();
        long incQty = 0;
        if (!incQtyStr.equalsIgnoreCase(""))
            incQty = Long.parseLong(incQtyStr);
        String priceStr = priceEdit.getText().toString().trim();
        Double price = 0.0;
        if (!priceStr.equalsIgnoreCase("") && !priceStr.equalsIgnoreCase(".")) {
            price = Double.parseDouble(priceStr);
        }
        String triggerStr = triggerPriceEdit.getText().toString().trim();
        Double trigger = 0.0;
        if (!triggerStr.equalsIgnoreCase("") && !triggerStr.equalsIgnoreCase(".")) {
            trigger = Double.parseDouble(triggerStr);
        }

        OrderAction orderAction = OrderAction.NEW;

        if (orderDetail != null) {
            orderAction = orderDetail.exchange;
        } else {
            orderAction = OrderAction.NEW;
        }

        switch (orderStatus) {
            case Normal:
                switch (orderAction) {
                    case NEW:
                        // A new normal order gets a fresh OrderDetail built from the parsed side
                        // and product and from the validity text; Validity.valueOf needs the text
                        // to be an exact enum constant name or it throws IllegalArgumentException.
                        if (order != null) {
                            Pair<OrderSide, ProductType> parsed = OrderUtils.parseActionAndProduct(((OrderMainActivity)
                                    getActivity()).currentScrip.getPriceData(), actionEdit.getText().toString());
                            OrderDetail newOrderDetail = OrderFactory.getInstance()
                                    .createDetail(((OrderMainActivity) getActivity()).currentScrip, orderStatus,
                                            OrderAction.NEW, parsed.first, parsed.second,
                                            Validity.valueOf(validityEdit.getText().toString()));
                            if (newOrderDetail.priceType == Validity.MyGTD) {
                                newOrderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            }
                            ((NormalOrder) order).loadDetail(quantity, incQty, price, trigger,
                                    Long.parseLong(UserSession.getInstance().dpClientId1),
                                    new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()),
                                    newOrderDetail);
                        }
                        break;
                    // A modification updates the existing order's validity in place, and its GTD
                    // date too when the validity is MyGTD, before loading the new values into it.
                    case MODIFY:
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        } else {
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        }
                        ((NormalOrder) order).loadDetail(quantity, incQty, price, trigger,
                                Long.parseLong(UserSession.getInstance().dpClientId1),
                                new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()),
                                orderDetail);
                        break;
                    default:
                        break;
                }
                break;
            case Bracket:
                // Bracket orders also read book profit and stop loss, where empty means 0.0, and
                // pass 0.0 for the argument that follows them.
                String bpStr = bpTriggerEdit.getText().toString().trim();
                Double bp = bpStr.equalsIgnoreCase("") ? 0.0 : Double.parseDouble(bpStr);
                String slStr = stopLossEdit.getText().toString().trim();
                Double sl = slStr.equalsIgnoreCase("") ? 0.0 : Double.parseDouble(slStr);
                switch (orderAction) {
                    case NEW:
                        Pair<OrderSide, ProductType> parsed = OrderUtils.parseActionAndProduct(((OrderMainActivity)
                                getActivity()).currentScrip.getPriceData(), actionEdit.getText().toString());
                        OrderDetail newOrderDetail = OrderFactory.getInstance()
                                .createDetail(((OrderMainActivity) getActivity()).currentScrip, orderStatus, OrderAction.NEW,
                                        parsed.first, parsed.second, Validity.valueOf(validityEdit.getText().toString()));
                        if (newOrderDetail.priceType == Validity.MyGTD) {
                            newOrderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                        }
                        ((BracketOrder) order).loadDetail(quantity, incQty, price, trigger, bp, sl, 0.0, Long.parseLong(UserSession.getInstance().dpClientId1),
                                new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()),
                                newOrderDetail);
                        break;
                    case MODIFY:
                        // Unlike the normal branch, a bracket modification changes validity only
                        // when it is MyGTD.
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.MyGTD;
                        }
                        ((BracketOrder) order).loadDetail(quantity, incQty, price, trigger, bp, sl, 0.0, Long.parseLong(UserSession.getInstance().dpClientId1), new FeedOrder(((OrderMainActivity)
                                getActivity()).feedOrder.getLastPrice(), ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(), ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Returns strike, expiry and instrument exactly as shown, with "0" as the strike when that
     * field is empty.
     */
    public TripleHolder<String, String, String> getOrderSummary() {
        String strike = !strikePriceEdit.getText().toString().isEmpty() ? strikePriceEdit.getText().toString() : "0";
        String expiry = expiryEdit.getText().toString();
        String instrument = instrumentEdit.getText().toString();
        return new TripleHolder<>(strike, expiry, instrument);
    }

    /**
     * Unlike clearErrors, this also clears the disclosed-quantity field and removes focus, but
     * does not touch the lots field; the scroll view's touch listener calls it.
     */
    public void clearErrorsAndFocus() {
        try {
            priceEdit.setError(null);
            quantityEdit.setError(null);
            disclosedQtyEdit.setError(null);
            triggerPriceEdit.setError(null);
            bpTriggerEdit.setError(null);
            stopLossEdit.setError(null);
            priceEdit.clearFocus();
            quantityEdit.clearFocus();
            disclosedQtyEdit.clearFocus();
            triggerPriceEdit.clearFocus();
            bpTriggerEdit.clearFocus();
            stopLossEdit.clearFocus();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onOrderAction(String payload, String tag, String orderState, String orderTypeRaw, IEquityOrder orderModel) {

    }

    @Override
    public void onFailure() {
        // The progress is hidden and the toast shown only while the fragment is still attached to
        // an activity.
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives a price value for the price field. For an existing MODIFY order, a neutral value is
     * taken unless the order is fully executed, and a non-neutral one restores the average price
     * when the user has not changed the price; a NEW detail always takes the value. For a fresh
     * form, a neutral value always applies, otherwise the first saved draft that exists decides
     * through its priceChanged flag; null becomes "0.00".
     */
    @Override
    public void onResult(String value, boolean isNeutral) {
        try {
            if (orderDetail != null) {
                if (orderDetail.exchange == OrderAction.MODIFY) {
                    if (isNeutral) {
                        if (orderDetail.productType != OrderStatus.FullyExecuted)
                            priceEdit.setText(value);
                    } else if (!priceChanged) {
                        priceEdit.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
                    }
                } else if (orderDetail.exchange == OrderAction.NEW) {
                    priceEdit.setText(value);
                }
            } else {
                if (isNeutral) {
                    priceEdit.setText(value == null ? "0.00" : value);
                } else if (((OrderMainActivity) getActivity()).optionListener != null) {
                    if (!((OrderMainActivity) getActivity()).optionListener.priceChanged) {
                        priceEdit.setText(value == null ? "0.00" : value);
                    }
                } else if (((OrderMainActivity) getActivity()).scripMarginListener != null) {
                    if (!((OrderMainActivity) getActivity()).scripMarginListener.priceChanged) {
                        priceEdit.setText(value == null ? "0.00" : value);
                    }
                } else if (((OrderMainActivity) getActivity()).marginListener != null) {
                    if (!((OrderMainActivity) getActivity()).marginListener.priceChanged) {
                        priceEdit.setText(value == null ? "0.00" : value);
                    }
                } else {
                    if (!priceChanged)
                        priceEdit.setText(value == null ? "0.00" : value);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Any change to lots, price or stop loss recomputes the margin. A TextWatcher also fires for
     * setText, so every programmatic price write, including feed values and clears, sets
     * priceChanged as well.
     */
    void addAmountWatchers() {
        marketLotEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRequiredMargin();
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                priceChanged = true;
                updateRequiredMargin();
            }
        });
        stopLossEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateRequiredMargin();
            }
        });
    }

    /**
     * Shows the approximate required margin when the activity asks for it. Empty fields are sent
     * as "0", the filled quantity is passed for partly executed orders, and the text is replaced
     * only when the lots are above 0.
     */
    void updateRequiredMargin() {
        if (((OrderMainActivity) getActivity()).isMarginRequired) {
            Pair<OrderSide, ProductType> actionPair = OrderUtils.parseActionAndProduct(((OrderMainActivity)
                    getActivity()).currentScrip.getPriceData(), actionEdit.getText().toString());
            String marketLot;
            if (marketLotEdit.getText().toString().trim().isEmpty())
                marketLot = "0";
            else
                marketLot = marketLotEdit.getText().toString().trim();
            String partEx;
            if (orderDetail != null && orderDetail.statusText.toString().contains(OrderStatus.PartlyExecuted.toString()))
                partEx = String.valueOf(orderDetail.filledQuantity);
            else
                partEx = "0";
            String price;
            if (priceEdit.getText().toString().trim().isEmpty())
                price = "0";
            else
                price = priceEdit.getText().toString().trim();

            String trigger;
            if (triggerPriceEdit.getText().toString().trim().isEmpty())
                trigger = "0";
            else
                trigger = triggerPriceEdit.getText().toString().trim();

            String stopLoss;
            if (!stopLossEdit.getText().toString().trim().isEmpty())
                stopLoss = stopLossEdit.getText().toString().trim();
            else
                stopLoss = "0";

            if (Long.parseLong(marketLot) > 0) {
                String requiredMargin = "Apx. Req Margin :\n\u20B9 " + ((OrderMainActivity) getActivity()).calculateRequiredMargin(
                        actionPair.second, actionPair.first, price, trigger, stopLoss, marketLot, partEx);

                SpannableString spannableString = new SpannableString(requiredMargin); // displays approx required margin with special formatting
                // The spans cover characters 0 to 17, which is exactly "Apx. Req Margin :", so the
                // line break and the amount stay at full size in the default colour.
                spannableString.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requiredMarginText.setText(spannableString);
            }
        }
    }

    /**
     * Walks the alerts from the last entry down to index 0, so for alerts A, B, C the user sees C,
     * then B, then A, and only accepting A places the order.
     */
    public void showValidationDialogs(List<TripleHolder<Boolean, String, OrderField>> validationList) {
        showValidationChain(validationList.size() - 1, validationList);
    }

    public void onOrderValidationFailed(TripleHolder<Boolean, String, OrderField> errorResponse) {
        showValidationError(errorResponse);
    }

    /**
     * Shows the alert at index and then moves to index - 1, or navigates once index reaches 0. A
     * toast entry continues at once; a split entry continues on confirm and logs the split, while
     * cancel stops and clears the flag. A two-button alert continues on Yes; for
     * TWOPERCENTVALIDATION the buttons are swapped, so No continues and Yes focuses the trigger.
     * Otherwise No focuses price or trigger. It always returns false.
     */
    public boolean showValidationChain(final int index, List<TripleHolder<Boolean, String, OrderField>> validationList) {
        try {
            if (index == 0) {
                if (validationList.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validationList.get(index).getSecond(), Toast.LENGTH_SHORT);
                    navigateAfterOrder(order);
                } else if (validationList.get(index).getThird() == OrderField.SPLITORDER) {
                    isSplitOrder = true;
                    SplitOrderDialog alertMessage = new SplitOrderDialog();
                    alertMessage.showSplitConfirmation(getActivity(), order.getScrip(), ((AbstractOrder) order).quantity, new SplitOrderCallback() {
                        @Override
                        public void onConfirm(String msg) {
                            navigateAfterOrder(order);
                            logSplitOrder(msg);
                        }

                        @Override
                        public void onCancel() {
                            isSplitOrder = false;
                        }
                    });
                } else {
                    TradeDialogs alertido = new TradeDialogs(getActivity());
                    alertido.showTwoButtonAlert(getActivity(), "", validationList.get(index).getSecond(),
                            getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    alertido.setTitle(R.string.title_alert);
                    alertido.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog alertDialog) {
                            if (validationList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                navigateAfterOrder(order);
                            } else if (validationList.get(index).getThird().equals(OrderField.PRICE)) {
                                priceEdit.requestFocus();
                            } else {
                                triggerPriceEdit.requestFocus();
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog alertDialog) {
                            if (validationList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceEdit.requestFocus();
                            } else {
                                navigateAfterOrder(order);
                            }
                            alertDialog.dismiss();
                        }
                    });
                }
            } else {
                if (validationList.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validationList.get(index).getSecond(), Toast.LENGTH_SHORT);
                    showValidationChain(index - 1, validationList);
                } else if (validationList.get(index).getThird() == OrderField.SPLITORDER) {
                    isSplitOrder = true;
                    SplitOrderDialog alertMessage = new SplitOrderDialog();
                    alertMessage.showSplitConfirmation(getActivity(), order.getScrip(), ((AbstractOrder) order).quantity, new SplitOrderCallback() {
                        @Override
                        public void onConfirm(String msg) {
                            showValidationChain(index - 1, validationList);
                            logSplitOrder(msg);
                        }

                        @Override
                        public void onCancel() {
                            isSplitOrder = false;
                        }
                    });
                } else {
                    TradeDialogs alertido = new TradeDialogs(getActivity());
                    alertido.showTwoButtonAlert(getActivity(), "", validationList.get(index).getSecond(),
                            getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    alertido.setTitle(R.string.title_alert);
                    alertido.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog alertDialog) {
                            if (validationList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                showValidationChain(index - 1, validationList);
                            } else if (validationList.get(index).getThird().equals(OrderField.PRICE)) {
                                priceEdit.requestFocus();
                            } else {
                                triggerPriceEdit.requestFocus();
                            }
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog alertDialog) {
                            if (validationList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceEdit.requestFocus();
                                alertDialog.dismiss();
                            } else {
                                showValidationChain(index - 1, validationList);
                            }
                            alertDialog.dismiss();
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
     * Starts an order when a network connection exists. The isFromVallaTia flow skips the
     * market-status check; otherwise the progress is shown and OrderUtils reports the status. A
     * false first value ends this path, while a true one with status 11 on the FNO price segment
     * marks the after-hour session before placeOrder runs.
     */
    public void submitOrder(Exchanges exchange) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            if (((OrderMainActivity) getActivity()).isFromVallaTia) {
                placeOrder(OrderType.fromString(orderTypeEdit.getText().toString().trim()));
            } else {
                AppHelper2.getInstance().showProgress(getActivity(), false);
                Pair<Boolean, String> statusResult = OrderUtils.fetchMarketStatus(getActivity(), exchange, this);
                if (!statusResult.first)
                    return;
                if (((OrderMainActivity) getActivity()).currentScrip.getPriceData() == ExchangeSegment.FNO
                        && Integer.parseInt(statusResult.second) == 11) {
                    afterHourFno = true;
                }
                placeOrder(OrderType.fromString(orderTypeEdit.getText().toString().trim()));
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Resets trigger, book profit and stop loss to 0.00 when the side changes; the same side
     * leaves them as they are.
     */
    public void resetPricesOnActionChange(OrderSide oldAction, OrderSide newAction) {
        if (oldAction != newAction) {
            triggerPriceEdit.setText("0.00");
            bpTriggerEdit.setText("0.00");
            stopLossEdit.setText("0.00");
        }
    }

    /**
     * Saves the form as a draft in the activity under the current exchange: RN stores an
     * OrderFormState with empty instrument, expiry and strike, RM stores a CurrencyOrderFormState
     * without a validity date, and any other exchange stores every field. prefillFromOrderSource
     * reads these drafts back.
     */
    public void saveDraftOrder() {
        String action = actionEdit.getText().toString();
        String orderType = orderTypeEdit.getText().toString();
        String instrument = instrumentEdit.getText().toString();
        String expiry = expiryEdit.getText().toString();
        String marketLot = marketLotEdit.getText().toString();
        String quantity = quantityEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String trigger = triggerPriceEdit.getText().toString();
        String validity = validityEdit.getText().toString();
        String validityDate = validityDateEdit.getText().toString();
        String bookProfit = bpTriggerEdit.getText().toString();
        String stopLoss = stopLossEdit.getText().toString();
        String strike = !strikePriceEdit.getText().toString().isEmpty() ? strikePriceEdit.getText().toString() : "0";
        String disclosedQty = disclosedQtyEdit.getText().toString();
        if (((OrderMainActivity) getActivity()).currentExchange == Exchanges.RN) {
            OrderFormState formState = new OrderFormState(action, orderType, "", "", marketLot, quantity, price, trigger, validity, validityDate, bookProfit, stopLoss, "", disclosedQty, priceChanged);
            ((OrderMainActivity) getActivity()).setScripMarginListener(formState);
        } else if (((OrderMainActivity) getActivity()).currentExchange == Exchanges.RM) {
            CurrencyOrderFormState formState = new CurrencyOrderFormState(action, orderType, "", "", marketLot, quantity, price, trigger, validity, bookProfit, stopLoss, "", disclosedQty, priceChanged);
            ((OrderMainActivity) getActivity()).setMarginListener(formState);
        } else {
            OrderFormState formState = new OrderFormState(action, orderType, instrument, expiry, marketLot, quantity, price, trigger, validity, validityDate, bookProfit, stopLoss, strike, disclosedQty, priceChanged);
            ((OrderMainActivity) getActivity()).setOptionListener(formState);
        }
    }

    // Balance refresh
    public void updateAvailableBalance() {
        // The available balance is formatted by OrderUtils from the activity's allSegmentBalance
        // for the current price segment.
        availableBalanceText.setText(OrderUtils.formatAvailableBalance(getActivity(), ((OrderMainActivity) getActivity()).allSegmentBalance, ((OrderMainActivity) getActivity()).currentScrip.getPriceData(), false));
    }

    /**
     * The Next key on the price field moves to book profit for actions containing "Big" and to the
     * trigger otherwise; returning true consumes the key so that the default focus move does not
     * also happen.
     */
    public void setupEditorActions() {
        priceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (actionEdit.getText().toString().contains("Big") )
                        bpTriggerEdit.requestFocus();
                    else {
                        triggerPriceEdit.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnClear:
                clearForm();
                break;
            case R.id.edt_sloss_Price:
                stopLossEdit.setError(null);
                break;
            case R.id.edtBP_trigger_prc:
                bpTriggerEdit.setError(null);
                break;
            case R.id.edtTriggerPrice:
                triggerPriceEdit.setError(null);
                break;
            case R.id.edtPrice:
                v.clearFocus();
                v.requestFocus();
                priceEdit.setError(null);
                break;
            case R.id.edtQuantity:
                quantityEdit.setError(null);
                break;
            case R.id.edtDisclosedQtyCurr:
                disclosedQtyEdit.setError(null);
                break;
            case R.id.btnPlaceOrder:
                // Taps closer together than 1000 ms are dropped, so a double tap cannot submit the
                // same order twice.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                v.requestFocusFromTouch();
                clearErrors();
                // Big Trade+ actions go on only after consent; submitOrder then runs with the
                // current scrip's exchange.
                if (checkBigTradeConsent()) {
                    submitOrder(((OrderMainActivity) getActivity()).currentScrip.getExchange());
                }
                break;

            case R.id.txtPlus:
                stepStrikeUp();
                break;
            case R.id.txtMinus:
                stepStrikeDown();
                break;
            // The brokerage estimate uses the entered price; if that is empty or zero it uses the
            // trigger when that is positive, then the feed's last price, then "0.00". For example,
            // an empty price with trigger "101.5" is estimated at 101.5. Quantity comes from the
            // quantity field for the FNO price segment and from the lots field otherwise.
            case R.id.tvBrokerage:
                quantityEdit.requestFocus();
                if (getActivity() != null && ((OrderMainActivity) getActivity()).currentScrip != null) {
                    String price = priceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
                        String trigger = triggerPriceEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(trigger) && Double.parseDouble(trigger) > 0) {
                            price = trigger;
                        }
                        if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
                            if (((OrderMainActivity) getActivity()).feedOrder != null) {
                                price = ((OrderMainActivity) getActivity()).feedOrder.formatLastPrice();
                            } else {
                                price = "0.00";
                            }
                        }
                    }
                    String quantity;
                    if (((OrderMainActivity) getActivity()).currentScrip.getPriceData() == ExchangeSegment.FNO) {
                        quantity = quantityEdit.getText().toString().trim();
                    } else
                        quantity = marketLotEdit.getText().toString().trim();
                    String orderSide = OrderSide.getBuySellTypeFromString(actionEdit.getText().toString()).toString();
                    BrokerageEstimator.showBrokerageEstimate(getActivity(), price, quantity, orderSide, ((OrderMainActivity) getActivity()).currentScrip, false);
                }
                break;
            default:
                break;
        }
    }
}
