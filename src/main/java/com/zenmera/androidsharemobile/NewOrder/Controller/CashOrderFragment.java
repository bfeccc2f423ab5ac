/*
 * Runs the equity cash order form. It builds the input fields and dropdown popups, then fills them
 * for a new, modified, repeated or notification-sourced order. It keeps the price field in step
 * with the live feed and turns the entered values into an IEquityOrder, which is validated,
 * confirmed and passed to OrderConfirmationFragment. The host must be an OrderMainActivity,
 * because most steps cast getActivity() to it and share its fields, such as feedOrder,
 * currentScrip, orderSide and the saved form objects. Placing an order runs onClick,
 * canSubmitOrder, submitOrder, placeOrder, buildAndSubmitOrder, checkPoaRestrictions,
 * checkOrderAndSubmit, then the confirmation chain. The exact display texts in the action, order
 * type and validity fields act as the form's state.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketPlusTsl;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.TSLOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.AnalyticsLogTask;
import app.util.DecimalTextWatcher;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import app.util.ThemeManager;
import app.util.UserSession;

import app.master.SchemeMasterManager;
import app.master2.ScripRepository;
import app.dialog.TradeDialogs;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderField;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.PriceType;
import app.order2.ProductType;
import app.order2.Validity;
import app.termsdialog.BcOrderForm;
import app.termsdialog.NcOrderForm;
import app.termsdialog.ResultCallback;
import app.edis.EdisSellController;
import app.trading.ScripListener;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import feedback.FeedbackUiState;
import app.service.AppHelper2;
import market.data.ExchangeDataTask;
import app.orderconfirm.BrokerageEstimator;
import app.orderconfirm.OrderConfirmationFragment;
import app.process.OrderModelUpdater;
import app.zensaza.DdpiLauncher;
import analytics.FirebaseTracker;
import app.dialogs.DialogBoxes;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The overridden callbacks near the end of the class receive live prices, market-status codes,
 * per-scrip flags, validation failures and sell-quantity outcomes from those collaborators.
 * onClick serves every clickable view registered in bindViews. All of them assume the hosting
 * activity is an OrderMainActivity.
 */
public class CashOrderFragment extends Fragment implements ScripListener, View.OnClickListener, ResultCallback, OrderCallback, ExchangeDataTask.Callback, ScripMarginTask.ScripMarginCallback, EdisSellController.EdisSellListener {
    /**
     * actionEdit, orderTypeEdit and validityEdit are never typed into. Touch listeners in
     * setupPopups open a ListPopupWindow instead. The text they end up holding, such as "Buy MTF",
     * "Bracket+TSL" or "MyGTD", is what updateFieldsForAction, updateFieldsForOrderType and
     * buildAndSubmitOrder switch on, so it must match those case labels exactly.
     */
    private CustomEdittext actionEdit, orderTypeEdit, validityEdit, dpIdEdit, validityDateEdit;
    /**
     * Numeric inputs read by buildAndSubmitOrder, where an empty field counts as zero. The book
     * profit, stop loss and limit loss fields belong to the bracket legs. The trailing price field
     * is used only by the TSL and Bracket+TSL order types.
     */
    private CustomEdittext quantityEdit, disclosedQtyEdit, priceEdit, triggerPriceEdit,
            bookProfitEdit, stopLossEdit, limitLossEdit, trailingPriceEdit;
    /**
     * Shows the chosen entry of the BktTSL market price list. Choosing the first entry disables
     * and zeroes the trailing price field, and any other entry enables it. Its text is later
     * turned into a PriceType by OrderUtils.parsePriceType.
     */
    private CustomEdittext bktTslEdit;
    private LinearLayout calendarLayout, validityDateLayout;
    private Button placeOrderButton, clearButton;
    /**
     * Created in bindViews and filled with adapters in setupPopups and setupBktTslPopup. bindViews
     * must therefore run before either of those, or the popups are still null when the adapters
     * are attached.
     */
    private ListPopupWindow actionPopup, orderTypePopup, validityPopup, bktTslPopup;
    private TextView simpleOrderText, sellRuleText, brokerageText;
    private TextView leg1Text, leg2Text, bktTslLegText;
    private ScrollView scrollView;
    private TableRow bracketRow1, bracketRow2, bktTslRow;
    private TextInputLayout bookProfitLayout, validityLayout, validityInputLayout;
    private TextInputLayout limitLossLayout;
    /**
     * Validity date as a yyyymmdd integer, written by setDefaultValidityDate and by the date
     * picker. For example, day 7 of the fourth month is padded to "04" and "07" and appended to
     * the four-digit year before parsing.
     */
    private int validityDate;
    private IScrip scrip;
    private OrderDetail orderDetail;
    private Bundle arguments;
    /**
     * mtfFlag and bigTradeFlag are filled by onMarginLoaded from the scrip lookup. While they are
     * still empty, canSubmitOrder lets MTF and Big Trade+ orders through. Once a flag reads "N",
     * that order kind is blocked with an alert.
     */
    String mtfFlag = "";
    private String bigTradeFlag = "";
    /**
     * Elapsed-realtime stamp of the last accepted Place Order tap. Any tap within 2000 ms of it is
     * ignored, so a quick double tap cannot submit twice.
     */
    private long lastClickTime = 0;
    /**
     * Millisecond value of the chosen validity date. It is reset to 0 by setDefaultValidityDate
     * and used by showDatePickerDialog to preselect the picker's date.
     */
    private long validityMillis = 0;
    /**
     * orderType and productType are copied from the activity's notification fields in
     * loadOrderFromActivity. When non-null, they decide the order type and action labels shown.
     */
    private OrderType orderType;
    private ProductType productType;
    /**
     * Raw strings taken from the activity's notification fields. Empty values, "0.00" for prices
     * and "0" for quantity are treated as absent and leave the field as it was.
     */
    private String priceValue, quantityValue, triggerValue, bookProfitValue, stopLossValue;
    /**
     * Taken from the "BuySellType" argument, or from the order being edited when that argument is
     * missing. It is normalised by OrderUtils.normalizeActionName into one of the action labels.
     */
    private String buySellType = "";
    /**
     * True once the price field has been focused or its text has changed. onResult checks it so
     * that feed ticks do not overwrite a price the user chose. The text watchers run on every
     * change, including setText calls made by this class, so programmatic fills also set it.
     */
    private boolean priceEdited = false;
    /**
     * Read from the "isRepeatOrder" argument. When true, enableFieldsIfRepeat copies the old order
     * into the form again and unlocks the fields that setupForModify disabled.
     */
    private boolean repeatOrder;
    /**
     * Guards applyInitialOrderValues so the pending quantity is subtracted from
     * orderDetail.quantity only once, even though that method runs several times during setup.
     */
    private boolean pendingQtyApplied;
    /**
     * Quantity of the order being modified, recorded only when eDIS is enabled. It is passed to
     * EdisSellController.startSellValidation so the sell check can take the existing order into
     * account.
     */
    private long modifyQty = 0;
    /**
     * Keeps the Dp to Pledge prompt in loadOrderConfirmFragment to one showing per placement.
     * placeOrder resets it to false each time.
     */
    private boolean dpPledgeShown;
    /**
     * Set by onQuantityInvalid before it re-enters loadOrderConfirmFragment. It is passed to
     * startSellValidation and cleared once the confirmation fragment has been created.
     */
    boolean confirmPending = false;
    /**
     * Order object built by OrderFactory. placeOrder reuses it while the chosen order type stays
     * the same and replaces it when the type changes. checkPoaRestrictions and the confirmation
     * steps read it after placeOrder has set it.
     */
    IEquityOrder order;
    private CustomTextView tPlusOneView;
    TextView availableBalanceTV, requiredMarginTV;
    LinearLayout requiredMarginLL;
    /**
     * Backing lists for the dropdown adapters. They are swapped for other resource arrays as the
     * action or order type changes, so an index taken from one list is only valid while that list
     * is current.
     */
    private List<String> actionOptions, orderTypeOptions, validityOptions, mktPriceOptions;
    private DropdownAdapter actionAdapter, orderTypeAdapter, validityAdapter, bktTslAdapter;

    /**
     * Loads the BktTSL market price options and wires the popup. When an item is chosen, the
     * trailing price field follows the choice. The default is position 1 with trailing price
     * enabled for an existing order, and position 0 with it disabled for a new one, so the
     * resource array must hold at least two entries.
     */
    public void setupBktTslPopup() {
        mktPriceOptions = Arrays.asList(getResources().getStringArray(R.array.BktTSL_MktPrice_array));
        bktTslAdapter = new DropdownAdapter(getActivity(), mktPriceOptions);
        bktTslPopup.setAdapter(bktTslAdapter);
        bktTslPopup.setAnchorView(bktTslEdit);
        bktTslPopup.setModal(true);
        bktTslPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records on the application object that the user has changed the form.
                MyApplication.getInstance().orderFormTouched = true;
                bktTslEdit.setText(mktPriceOptions.get(position));
                bktTslAdapter.setSelectedPosition(position);
                bktTslPopup.dismiss();
                // The first option means no trailing price. The field is disabled, forced to
                // "0.00" and its error cleared, so a stale validation message does not stay on a
                // field the user cannot edit.
                if (bktTslEdit.getText().toString().equalsIgnoreCase(mktPriceOptions.get(0))) {
                    trailingPriceEdit.setEnabled(false);
                    trailingPriceEdit.setText("0.00");
                    trailingPriceEdit.setError(null);
                }
                else {
                    trailingPriceEdit.setEnabled(true);
                }
            }
        });

        if (orderDetail != null) {
            trailingPriceEdit.setEnabled(true);
            bktTslEdit.setText(mktPriceOptions.get(1));
            bktTslAdapter.setSelectedPosition(1);
        }
        else {
            trailingPriceEdit.setEnabled(false);
            bktTslEdit.setText(mktPriceOptions.get(0));
            bktTslAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Wraps setupBktTslPopup and adds the click handler that opens the popup. Each call reapplies
     * the default selection, so switching to Bracket+TSL again resets the market price choice.
     */
    private void setupBktTslSelector() {
        setupBktTslPopup();
        bktTslEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bktTslPopup.show();
                // Passes the open popup to FeedbackUiState, as every popup opener in this class
                // does.
                FeedbackUiState.getInstance().setListPopup(bktTslPopup);
            }
        });
    }

    /**
     * Prepares the form for a TSL order being modified. It shows the first bracket row and the
     * BktTSL row, hides the second bracket row, and installs the market price popup.
     */
    private void setupTslForm() {
        validityEdit.setEnabled(true);
        bracketRow1.setVisibility(View.VISIBLE);
        bracketRow2.setVisibility(View.GONE);
        bktTslLegText.setVisibility(View.VISIBLE);
        bktTslRow.setVisibility(View.VISIBLE);
        setupBktTslPopup();
        bktTslEdit.setClickable(true);
        bktTslEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bktTslPopup.show();
                FeedbackUiState.getInstance().setListPopup(bktTslPopup);
            }
        });
        if (orderDetail != null) {
            trailingPriceEdit.setEnabled(true);
            bktTslEdit.setText(mktPriceOptions.get(1));
            bktTslAdapter.setSelectedPosition(1);
        }
        else {
            trailingPriceEdit.setEnabled(false);
            bktTslEdit.setText(mktPriceOptions.get(0));
            bktTslAdapter.setSelectedPosition(0);
        }
        // The trailing price field is enabled here whatever the popup default above chose, so a
        // TSL order can always edit its trailing price.
        trailingPriceEdit.setEnabled(true);
        // Values are copied from the stored order only when its action is not NEW; otherwise the
        // fields keep what they already hold.
        if (orderDetail != null && orderDetail.exchange != OrderAction.NEW) {
            bookProfitEdit.setText(ViewUtils2.formatFloat(orderDetail.tslBookProfitPrice, 2));
            trailingPriceEdit.setText(ViewUtils2.formatFloat(orderDetail.trailingPrice, 2));
        }
    }
    /**
     * Adjusts the form for Big Trade+ actions, which hide the limit loss leg. For an existing
     * order the order type is shown and locked. For a new order the list is narrowed to the Big
     * Trade+ order types and validity is fixed to the string resource R.string.validity and
     * disabled.
     */
    private void setupBigTradePlusForm() {
        limitLossLayout.setVisibility(View.GONE);
        if (orderDetail != null) {
            OrderType detailType = orderDetail.orderSide;
            // OrderType.BracketTSL is shown as "Bracket+TSL" because that is the text
            // updateFieldsForOrderType and buildAndSubmitOrder match. String.valueOf would give
            // the enum name instead.
            if (detailType == OrderType.BracketTSL) {
                orderTypeEdit.setText("Bracket+TSL");
            } else {
                orderTypeEdit.setText(String.valueOf(detailType));
            }
            orderTypeEdit.setEnabled(false);
        } else {
            orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_Type_array_for_BigTradePlus));
            orderTypeAdapter.setItems(orderTypeOptions);
            // A type already chosen is kept if the narrower list still contains it. Otherwise the
            // field falls back to the Bracket label at position 0.
            if (orderTypeOptions.contains(orderTypeEdit.getText().toString())) {
                orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(orderTypeEdit.getText().toString()));
            } else {
                orderTypeEdit.setText(R.string.bracket);
                orderTypeAdapter.setSelectedPosition(0);
            }
            validityEdit.setText(R.string.validity);
            validityEdit.setEnabled(false);
            validityDateLayout.setVisibility(View.GONE);
        }
        priceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Position 0 is passed, so whichever branch updateFieldsForOrderType takes picks the first
        // validity of its list.
        updateFieldsForOrderType(0);
    }
    /**
     * Used for MTF and EMF actions. It refreshes the fields for order type position 0, then shows
     * the stored validity of an existing order or the first option for a new one, keeping validity
     * editable and order type locked.
     */
    private void setupNormalOrder() {
        updateFieldsForOrderType(0);
        if (orderDetail != null) {
            validityEdit.setText(orderDetail.priceType.toString());
            validityAdapter.setSelectedPosition(validityOptions.indexOf(orderDetail.priceType.toString()));
        }
        else {
            validityEdit.setText(validityOptions.get(0));
            validityAdapter.setSelectedPosition(0);
            validityDateLayout.setVisibility(View.GONE);
        }
        validityEdit.setEnabled(true);
        validityEdit.setAlpha(1.0f);
        orderTypeEdit.setEnabled(false);
    }
    /**
     * Enables the trigger price field and sets price's keyboard action to Done. For an existing
     * order, this happens only when its productType is not OrderStatus.FullyExecuted, and the
     * order type stays locked. A new order gets the full order type list, and the adapter
     * highlights the entry matching the current text.
     */
    private void setupOrderTypeFields() {
        if(orderDetail != null) {
            orderTypeEdit.setEnabled(false);
            if (orderDetail.productType != OrderStatus.FullyExecuted) {
                triggerPriceEdit.setEnabled(true);
                triggerPriceEdit.setAlpha(1.0f);
                priceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
        }
        else{
            orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
            orderTypeAdapter.setItems(orderTypeOptions);
            orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(orderTypeEdit.getText().toString()));
            triggerPriceEdit.setEnabled(true);
            triggerPriceEdit.setAlpha(1.0f);
            priceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }
    /**
     * Picks the validity list by order type text. Any text containing "Bracket" or "TSL" uses the
     * bracket/TSL validity array, and the rest use the standard array. An existing order then
     * shows its stored validity, plus its date when that is MyGTD. A new order takes the first
     * option with the date row hidden.
     */
    private void setupDefaultValidity(){
        if (orderTypeEdit.getText().toString().contains("Bracket") || orderTypeEdit.getText().toString().contains("TSL")) {
            validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
            validityAdapter.setItems(validityOptions);
            if (orderDetail != null) {
                validityEdit.setText(orderDetail.priceType.toString());
                validityAdapter.setSelectedPosition(validityOptions.indexOf(orderDetail.priceType.toString()));
                if (orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                    validityDateLayout.setVisibility(View.VISIBLE);
                    validityDateEdit.setVisibility(View.VISIBLE);
                    // gtdDate is passed to AppHelper2.formatDate with the same pattern the
                    // validity date field uses everywhere, so the text can later be parsed back by
                    // parseDateToSeconds.
                    validityDateEdit.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
                }
            } else {
                validityEdit.setText(validityOptions.get(0));
                validityAdapter.setSelectedPosition(0);
                validityDateLayout.setVisibility(View.GONE);
            }
            validityEdit.setEnabled(true);
        }
        else {
            validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
            validityAdapter.setItems(validityOptions);
            if (orderDetail != null) {
                validityEdit.setText(orderDetail.priceType.toString());
                validityAdapter.setSelectedPosition(validityOptions.indexOf(orderDetail.priceType.toString()));
                if (orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                    validityDateLayout.setVisibility(View.VISIBLE);
                    validityDateEdit.setVisibility(View.VISIBLE);
                    validityDateEdit.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
                }
            } else {
                validityEdit.setText(validityOptions.get(0));
                validityAdapter.setSelectedPosition(0);
                validityDateLayout.setVisibility(View.GONE);
            }
            validityEdit.setEnabled(true);
            validityEdit.setAlpha(1.0f);
        }
    }

    /**
     * Gets the scrip.
     *
     * @return the scrip
     */
    private IScrip getScrip() {
        // Reads the activity's currentScrip. The cast throws ClassCastException if the fragment is
        // hosted by any other activity.
        return ((OrderMainActivity) getActivity()).currentScrip;
    }

    /**
     * Hides or locks the exchange tabs that do not belong to the order being edited.
     */
    private void disableOtherExchangeTabs() {
        // When the activity shows all exchange tabs, only the F&O tab is hidden. Otherwise the tab
        // for the other exchange and the F&O tab are hidden, and the order's own exchange tab is
        // made non-clickable. Outside the first branch, orderDetail must be non-null; the only
        // caller, setupForModify, ensures that.
        if (((OrderMainActivity) getActivity()).showAllExchangeTabs) {
            ((OrderMainActivity) getActivity()).nseFoButton.setVisibility(View.GONE);
        } else if (orderDetail.scrip.getExchange() == Exchanges.NC) {
            ((OrderMainActivity) getActivity()).bseButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).nseFoButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).nseButton.setClickable(false);
        } else if (orderDetail.scrip.getExchange() == Exchanges.BC) {
            ((OrderMainActivity) getActivity()).nseButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).nseFoButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).bseButton.setClickable(false);
        }
    }


    /**
     * Disable big trade fields.
     */
    private void disableBigTradeFields() {
        // Locks validity (dimmed to 0.3 alpha) and order type for an existing order whose validity
        // field is ProductType.BIGTRADE or BIGTRADEPLUS. A new order is left unchanged.
        if (orderDetail != null) {
            if (orderDetail.validity == ProductType.BIGTRADE) {
                validityEdit.setEnabled(false);
                validityEdit.setAlpha(0.3f);
                orderTypeEdit.setEnabled(false);
            }
            if (orderDetail.validity == ProductType.BIGTRADEPLUS) {
                validityEdit.setEnabled(false);
                validityEdit.setAlpha(0.3f);
                orderTypeEdit.setEnabled(false);
            }
        }
    }

    /**
     * Field by id for <code>CashOrderFragment</code> screen to bind components
     *
     * @param view View<code>view</code>
     */
    private void bindViews(View view) {
        // Binds every view, builds the styled link labels, creates the four popups and attaches
        // listeners. The span offsets depend on the literal texts. In "Try our Simple Order",
        // characters 8 to 20 cover "Simple Order", so changing the text means changing the
        // offsets.
        simpleOrderText = view.findViewById(R.id.simpleOrderTV);
        SpannableString spannableString = new SpannableString("Try our Simple Order");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 8, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        simpleOrderText.setText(spannableString);
        simpleOrderText.setOnClickListener(this);

        sellRuleText = view.findViewById(R.id.sellOrderRuleTV);
        // Index 0 is the leading dot, drawn red, bold and at double size. Indexes 2 to 26 cover
        // "New rule for sell credit", the 24 characters after ". ", coloured and underlined as a
        // link.
        spannableString = new SpannableString(". New rule for sell credit");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(2f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD),  0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 2, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 2, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sellRuleText.setText(spannableString);
        sellRuleText.setOnClickListener(this);

        brokerageText = view.findViewById(R.id.tvBrokerage);
        spannableString = new SpannableString("Estimated Charges");
        // 17 is the full length of "Estimated Charges", so the whole label is styled.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        brokerageText.setText(spannableString);
        brokerageText.setOnClickListener(this);

        leg1Text = view.findViewById(R.id.order_leg1);
        leg2Text = view.findViewById(R.id.order_leg2);
        validityLayout = view.findViewById(R.id.textInputLayoutValidity);

        bktTslLegText = view.findViewById(R.id.order_leg_BktTSL);
        bktTslRow = view.findViewById(R.id.tblBktTSL);
        bracketRow1 = view.findViewById(R.id.tblBracket_row1);
        bracketRow2 = view.findViewById(R.id.tblBracket_row2);
        validityDateLayout = view.findViewById(R.id.layout_validity_date);
        validityInputLayout = view.findViewById(R.id.iLayoutValidity);
        // All four popups must exist before setupPopups attaches adapters and before
        // setupBktTslPopup runs, which is why they are created here.
        actionPopup = new ListPopupWindow(getActivity());
        orderTypePopup = new ListPopupWindow(getActivity());
        validityPopup = new ListPopupWindow(getActivity());
        bktTslPopup = new ListPopupWindow(getActivity());
        setPopupBackground(actionPopup);
        setPopupBackground(orderTypePopup);
        setPopupBackground(validityPopup);
        setPopupBackground(bktTslPopup);
        placeOrderButton = view.findViewById(R.id.BtnPlaceOrder);
        clearButton = view.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);
        actionEdit = view.findViewById(R.id.edt_sp_Action);
        orderTypeEdit = view.findViewById(R.id.edt_sp_OrderType);
        validityEdit = view.findViewById(R.id.edt_sp_Validity);
        dpIdEdit = view.findViewById(R.id.edt_sp_dpid);
        validityDateEdit = view.findViewById(R.id.edt_sp_ValidityDate);
        calendarLayout = view.findViewById(R.id.image_calender);

        quantityEdit = view.findViewById(R.id.edtQuantity);

        disclosedQtyEdit = view.findViewById(R.id.edtDisclosedQty);
        priceEdit = view.findViewById(R.id.edtPrice);
        priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit, 9, 2));
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                triggerPriceEdit.setError(null);
            }
        });

        // Any change to the price text marks the price as user-edited, which stops onResult from
        // replacing it with feed prices.
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                priceEdited = true;
            }
        });

        // Returning false from onCreateActionMode stops the text selection action mode from
        // starting, so the price field offers no copy, cut or paste menu.
        priceEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        // Focusing the price field counts as an edit, so a feed tick cannot overwrite the value
        // while the user is about to type.
        priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus) {
                    priceEdited = true;
                }
            }
        });
        triggerPriceEdit = view.findViewById(R.id.edtTriggerPrice);
        triggerPriceEdit.addTextChangedListener(new DecimalTextWatcher(triggerPriceEdit, 9, 2));
        bookProfitEdit = view.findViewById(R.id.edt_BP_trigger_prc);
        bookProfitEdit.addTextChangedListener(new DecimalTextWatcher(bookProfitEdit, 9, 2));
        stopLossEdit = view.findViewById(R.id.edt_stopLoss_Price);
        stopLossEdit.addTextChangedListener(new DecimalTextWatcher(stopLossEdit, 9, 2));
        limitLossEdit = view.findViewById(R.id.edt_limit_loss);
        limitLossEdit.addTextChangedListener(new DecimalTextWatcher(limitLossEdit, 9, 2));
        trailingPriceEdit = view.findViewById(R.id.edt_trailling_price);
        trailingPriceEdit.addTextChangedListener(new DecimalTextWatcher(trailingPriceEdit, 9, 2));
        bktTslEdit = view.findViewById(R.id.edt_sp_bktTSL);
        priceEdit.setOnClickListener(this);
        quantityEdit.setOnClickListener(this);
        disclosedQtyEdit.setOnClickListener(this);
        triggerPriceEdit.setOnClickListener(this);
        bookProfitEdit.setOnClickListener(this);
        limitLossEdit.setOnClickListener(this);
        stopLossEdit.setOnClickListener(this);

        bookProfitLayout = view.findViewById(R.id.textInputLayout_BookProfitPrice);
        // The root view takes focus itself, so no input field starts out focused.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        scrollView = view.findViewById(R.id.scrollViewCashOrder);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the scroll area clears every field error and focus. Returning false
                // lets the ScrollView still handle the touch and scroll.
                clearErrorsAndFocus();
                return false;
            }
        });

        limitLossLayout = view.findViewById(R.id.limitLossTIL);
        tPlusOneView = view.findViewById(R.id.txtTPlusOne);

        requiredMarginLL = view.findViewById(R.id.requiredMarginLL);
        requiredMarginTV = view.findViewById(R.id.requiredMarginTV);
        SpannableString spannableString2 = new SpannableString("Apx. Req Margin : ~");
        // The whole 19-character label "Apx. Req Margin : ~" is drawn in the theme's
        // sixtyPercentStyle colour. The first 17 characters, up to and including the colon, are
        // also shrunk to 0.9 size.
        spannableString2.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new RelativeSizeSpan(0.9f), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        requiredMarginTV.setText(spannableString2);

        availableBalanceTV = view.findViewById(R.id.availableBalanceTV);

        // The margin row is hidden when the activity requires neither balance nor margin.
        // Otherwise each of the two labels is hidden on its own when its flag is off.
        if (!((OrderMainActivity) getActivity()).isBalanceRequired && !((OrderMainActivity) getActivity()).isMarginRequired) {
            requiredMarginLL.setVisibility(View.GONE);
        } else {
            if (!((OrderMainActivity) getActivity()).isBalanceRequired) {
                availableBalanceTV.setVisibility(View.GONE);
            }
            if (!((OrderMainActivity) getActivity()).isMarginRequired) {
                requiredMarginTV.setVisibility(View.GONE);
            }
        }

        // Margin watchers are added only after every watched field has been bound.
        addTextWatchers();
    }


    /**
     * Method for sell rule
     */

    private void sell_rule() {

        TradeDialogs dialog = new TradeDialogs(getActivity());
        dialog.showEarlyPayinDialog(getActivity(), "Dp to Pledge", "Close", false, false);
        dialog.setBankListener(new TradeDialogs.BankListener() {
            @Override
            public void onNo(Dialog dialog) {
                OrderModelUpdater newOrder;
                newOrder = new OrderModelUpdater();
                newOrder.launchEdisPledge(getActivity(), false);
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onYes(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Checks for order restrictions.
     *
     * @return true, if successful
     */
    private boolean canSubmitOrder() {
        if (actionEdit.getText().toString().toLowerCase().contains("mtf")) {

            // Modifying an existing MTF order skips every MTF eligibility check.
            if (orderDetail != null && orderDetail.exchange == OrderAction.MODIFY) {
                return true;
            }

            // An nriFlag of "Y", in any case, blocks MTF outright.
            if (UserSession.getInstance().nriFlag.equalsIgnoreCase("Y")) {
                TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "MTF not allowed for NRI customer.");
                return false;
            } else {
                // With emfStatus "Y", only an mtfFlag of "N" blocks. An empty flag, meaning
                // onMarginLoaded has not supplied one yet, lets the order through.
                if (UserSession.getInstance().emfStatus.equalsIgnoreCase("Y")) {
                    if (!mtfFlag.equals("")) {
                        if (mtfFlag.equalsIgnoreCase("N")) {
                            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert",
                                    "`The selected scrip is not valid for MTF orders`.");
                            return false;
                        } else {
                            return true;
                        }
                    } else
                        return true;
                } else {
                    // Without EMF status, the order is always refused. When the EmfRestriction
                    // feature flag returns 1, a maintenance alert is shown; otherwise the activity
                    // shows the EMF consent dialog.
                    if (FeatureSettings.getInstance().isEnabled(FeatureFlag.EmfRestriction) == 1) {
                        TradeDialogs bankFragmentEmf = new TradeDialogs(getActivity());
                        bankFragmentEmf.setOkListener(new TradeDialogs.OkListener() {
                            @Override
                            public void onOk(Dialog dialog) {
                                logEmfRestriction(dialog);
                            }
                        });
                        bankFragmentEmf.showAlertDialog(getActivity(), "Margin Trading Funding (MTF)", "Due to system maintenance, the MTF Facility is temporarily unavailable. We will notify you once it is available again. Apologies for the inconvenience caused", "OK", false);
                    } else {
                        ((OrderMainActivity) getActivity()).showConsentDialog("CONSENT_TYPE_EMF");
                    }
                    return false;

                }
            }
        } else if (actionEdit.getText().toString().toLowerCase().contains("big trade+")) {
            if (!TextUtils.isEmpty(bigTradeFlag)) {
                if (bigTradeFlag.equalsIgnoreCase("N")) {
                    TradeDialogs.showSingleButtonAlert(getActivity(), "Alert",
                            "The selected scrip is not valid for Big Trade+ orders.");
                    return false;
                }
            }
            UserSession.getInstance();
            // After the scrip flag check, performanceMonitoringEnabled must equal 1 for the order
            // to proceed. Any other value shows the Big Trade consent dialog and stops.
            if (UserSession.performanceMonitoringEnabled == 1) {
                return true;
            } else {
                ((OrderMainActivity) getActivity()).showConsentDialog("CONSENT_TYPE_BIGTRADE");
                return false;
            }

        }

        return true;
    }


    /**
     * Method to place order
     */
    private void checkOrderAndSubmit() {
        TripleHolder<Boolean, String, OrderField> result = order.validateOrder(getActivity(), this);

        if (!result.getFirst()) {
            onValidationFailed(result);
        } else {
            List<TripleHolder<Boolean, String, OrderField>> resultList = order.validateAll(getActivity(), this);
            if (resultList.size() == 0) {
                loadOrderConfirmFragment(order);
            } else {
                startConfirmations(resultList);
            }
        }

    }

    /**
     * Makes sure `order` matches the chosen type, checks that a quantity exists, fills the order,
     * then runs the POA/DDPI restrictions before validation. Any exception, including number
     * parsing or Validity.valueOf failures inside buildAndSubmitOrder, ends in a toast and a
     * logged exception instead of a crash.
     */
    private void placeOrder(OrderType orderType) {
        try {
            // Resetting dpPledgeShown lets the Dp to Pledge prompt appear once for this new
            // attempt.
            dpPledgeShown = false;
            // submitOrder showed the progress indicator before the market status check; it is
            // hidden here before any dialog can appear.
            AppHelper2.getInstance().hideProgress();
            if (order != null) {
                // A new order object is created only when the type differs, so switching from
                // Bracket to Normal gives a NormalOrder and the casts in buildAndSubmitOrder stay
                // valid.
                if (order.getOrderType() != orderType) {
                    order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
                }
            } else {
                order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
            }

            if (isQuantityValid()) {
                buildAndSubmitOrder(orderType);
                // checkPoaRestrictions reads `order`, so it must run after the object above
                // exists.
                Pair<Boolean, String> resultDpPledge = checkPoaRestrictions();
                if (!resultDpPledge.first) {
                    TradeDialogs dialog = new TradeDialogs(getActivity());
                    // The positive button reads "Submit" when the message mentions DDPI, and
                    // pressing it opens the DDPI flow; other restriction messages just offer "OK".
                    // Either way, the order is not submitted.
                    dialog.showTwoButtonAlert(getActivity(), "Alert", resultDpPledge.second, "Close", resultDpPledge.second.contains("DDPI") ? "Submit" : "OK", false);
                    dialog.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            dialog.dismiss();
                            if (resultDpPledge.second.contains("DDPI")) {
                                DdpiLauncher.getInstance().openDdpi(getActivity());
                            }
                        }
                    });
                } else {
                    checkOrderAndSubmit();
                }
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Stores uncommitted values in the activity so they can be restored
     * when the user comes back to the tab.
     */
    private void saveOrderState() {
        String action = actionEdit.getText().toString();
        String orderType = orderTypeEdit.getText().toString();
        String qty = quantityEdit.getText().toString();
        String discQty = disclosedQtyEdit.getText().toString();
        String price = priceEdit.getText().toString();
        String trgPrice = triggerPriceEdit.getText().toString();
        String validity = validityEdit.getText().toString();
        String validityDate = validityDateEdit.getText().toString();
        String bpTrgPrice = bookProfitEdit.getText().toString();
        String sLossPrice = stopLossEdit.getText().toString();
        String limitLoss = limitLossEdit.getText().toString();
        String trailingPrice = trailingPriceEdit.getText().toString();
        // The date argument is always passed as an empty string; the chosen validity date travels
        // in validityDate instead.
        String date = "";

        if (scrip.getExchange().getValue() == Exchanges.NC.getValue()) {
            NcOrderForm form = new NcOrderForm(action, orderType, qty, discQty, price, trgPrice, validity,
            validityDate, bpTrgPrice, sLossPrice, limitLoss, date, trailingPrice, priceEdited);
            ((OrderMainActivity) getActivity()).setBalanceListener(form);
        } else {
            BcOrderForm form = new BcOrderForm(action, orderType, qty, discQty, price, trgPrice, validity,
                    validityDate, bpTrgPrice, sLossPrice, limitLoss, date, trailingPrice, priceEdited);
            ((OrderMainActivity) getActivity()).setQuoteListener(form);
        }
    }

    /**
     * Big Trade+ actions make the book profit leg optional, so stop loss becomes the last field
     * and its keyboard action is Done. All other actions require book profit and keep Next on stop
     * loss.
     */
    private void updateBookProfitHint() {
        if (!actionEdit.getText().toString().equalsIgnoreCase("Buy Big Trade+") &&
                !actionEdit.getText().toString().equalsIgnoreCase("Sell Big Trade+")) {
            stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            bookProfitLayout.setHint("Book Profit Trigger Price");
        } else {
            stopLossEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            bookProfitLayout.setHint("Book Profit Trigger Price (Optional)");
        }
    }

    /**
     * Fills the validity date with the latest allowed date. The date is today on the server clock
     * plus 180 days when EQUITY_MYGTD_180 returns 1, or 30 days otherwise, moved back to the
     * nearest non-holiday. It also stores the same day in validityDate as a yyyymmdd integer.
     */
    private void setDefaultValidityDate() {
        try {
            validityMillis = 0;
            long serverMillis = AppConfig.getInstance().serverTime;
            // A serverTime of 0 means no server time is known, so the device clock is used
            // instead.
            if (serverMillis == 0) {
                serverMillis = Calendar.getInstance().getTimeInMillis();
            }

            Date date = new Date(serverMillis);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180) == 1) {
                cal.add(Calendar.DATE, 180);
            } else {
                cal.add(Calendar.DATE, 30);
            }
            cal = skipHolidays(cal);
            validityDateEdit.setText(dateFormat.format(cal.getTime()));
            // Calendar months are zero-based, hence the +1. Single-digit parts get a leading zero,
            // so day 5 of month index 8 gives "09" and "05", and the parsed integer is the year
            // followed by 0905.
            int daysDiff = cal.get(Calendar.DAY_OF_MONTH);
            int monthsDiff = cal.get(Calendar.MONTH) + 1;
            String strYear = Integer.toString(cal.get(Calendar.YEAR));
            String strMonth = Integer.toString(monthsDiff);
            String strDay = Integer.toString(daysDiff);
            final String month = monthsDiff <= 9 ? "0" + strMonth : strMonth;
            final String day = daysDiff <= 9 ? "0" + strDay : strDay;
            final String timestamp = strYear + month + day;
            validityDate = Integer.parseInt(timestamp);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setDateToValidity", "Error", e, "CashOrderFragment");
        }
    }
    /**
     * Applies only to a new order. The action comes from buySellType, or "Buy" when it is empty,
     * with order type "Normal" and validity "GFD". An existing order keeps the values
     * setupForModify loads.
     */
    private void setDefaultFields() {
        if (orderDetail == null) {
            if(buySellType.isEmpty()){
                actionEdit.setText("Buy");
                ((OrderMainActivity) getActivity()).orderSide = OrderSide.BUY;
                actionAdapter.setSelectedPosition(actionOptions.indexOf("Buy"));
            }
            else {
                actionEdit.setText(OrderUtils.normalizeActionName(buySellType));
                actionAdapter.setSelectedPosition(actionOptions.indexOf(OrderUtils.normalizeActionName(buySellType)));
            }
            orderTypeEdit.setText("Normal");
            validityEdit.setText("GFD");
            validityAdapter.setSelectedPosition(0);
        }
    }

    /**
     * Callback used by the order engine to report a failed field; it shares showValidationError
     * with checkOrderAndSubmit.
     */
    public void onValidationFailed(TripleHolder<Boolean, String, OrderField> result) {
        showValidationError(result);
    }

    /**
     * Routes a validation result to its field by the OrderField in the third slot, showing the
     * message from the second slot. Input fields get an inline error and focus. Date, toast,
     * market-closed, Big Trade and KYC results appear as a toast, alert or dialog. The checks are
     * independent ifs, and each result carries one field.
     */
    private void showValidationError(TripleHolder<Boolean, String, OrderField> resultHolder) {
        if (resultHolder.getThird() == OrderField.QUANTITY) {
            quantityEdit.setError(resultHolder.getSecond());
            quantityEdit.requestFocus();
        }

        if (resultHolder.getThird() == OrderField.DISCLOSED_QUANTITY) {
            disclosedQtyEdit.setError(resultHolder.getSecond());
            disclosedQtyEdit.requestFocus();
        }

        if (resultHolder.getThird() == OrderField.PRICE) {
            priceEdit.setError(resultHolder.getSecond());
            priceEdit.requestFocus();
        }

        if (resultHolder.getThird() == OrderField.TRIGGER_PRICE) {
            triggerPriceEdit.setError(resultHolder.getSecond());
            triggerPriceEdit.requestFocus();
        }
        if (resultHolder.getThird() == OrderField.VALIDITY) {
            validityEdit.setError(resultHolder.getSecond());
            validityEdit.requestFocus();
        }
        if (resultHolder.getThird() == OrderField.BOOK_PROFIT_TRIGGER_PRICE) {
            bookProfitEdit.setError(resultHolder.getSecond());
            bookProfitEdit.requestFocus();
        }
        if (resultHolder.getThird() == OrderField.STOP_LOSS_PRICE) {
            stopLossEdit.setError(resultHolder.getSecond());
            stopLossEdit.requestFocus();
        }

        if (resultHolder.getThird() == OrderField.LIMIT_LOSS) {
            limitLossEdit.setError(resultHolder.getSecond());
            limitLossEdit.requestFocus();
        }
        if (resultHolder.getThird() == OrderField.TRAILING_PRICE) {
            trailingPriceEdit.setError(resultHolder.getSecond());
            trailingPriceEdit.requestFocus();
        }
        if (resultHolder.getThird() == OrderField.DATEPICKER) {
            AppHelper2.getInstance().showToast( getActivity(),resultHolder.getSecond(), 1);
        }
        if (resultHolder.getThird() == OrderField.MARKETCLOSE || resultHolder.getThird() == OrderField.BIGTRADE) {
            showMarketAlert(resultHolder);
        }
        if (resultHolder.getThird() == OrderField.TOAST) {
            AppHelper2.getInstance().showToast( getActivity(),resultHolder.getSecond(),1);
        }

        if (resultHolder.getThird() == OrderField.KYCVALIDATION) {
            if (getActivity() != null) {
                new DialogBoxes(getActivity()).showDormantKyc(getActivity());
            }
        }
    }

    // Moves the date back until it is no longer an exchange holiday.
    private Calendar skipHolidays(Calendar cal) {
        boolean isTransactinoDay = false;

        // Checks the given day first, so a non-holiday date is returned as is. Otherwise it steps
        // back one day at a time: if the start day and the day before are holidays but the day
        // before that is not, the result is two days earlier. The Calendar passed in is changed in
        // place and returned.
        do {
            if (!ScripRepository.getInstance().isHoliday3(getActivity(), scrip.getExchange().getValue(), SchemeMasterManager.getInstance().toDateNumber(cal))) {
                isTransactinoDay = true;
            } else {
                cal.add(Calendar.DAY_OF_YEAR, -1);

            }
        } while (!isTransactinoDay);

        return cal;
    }

    /**
     * Existing orders set the leg captions from orderDetail.orderType: text starting with "B" gets
     * buy-then-sell captions, and anything else gets sell-then-buy.
     */
    private void setLegLabels() {
        if (orderDetail.orderType.toString().toUpperCase(Locale.US).startsWith("B")) {
            leg1Text.setText(R.string.leg1Buy);
            leg2Text.setText(R.string.leg2Sell);
        } else {
            leg1Text.setText(R.string.leg1Sell);
            leg2Text.setText(R.string.leg2Buy);
        }
    }

    private void setPopupBackground(ListPopupWindow popup) {
        // Theme 0 uses the light popup background; any other theme value uses the dark one.
        if (ThemeManager.currentTheme == 0) {
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(),R.drawable.list_popup_background, null));
        } else {
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.blk_list_popup_background, null));
        }
    }

    /**
     * Builds the action, order type and validity adapters, then attaches touch handlers and item
     * listeners. If reading the arrays throws, the error is logged and the listeners below are
     * still installed. The BktTSL popup and the date field listeners are set up at the end.
     */
    private void setupPopups() {
        try {
            actionOptions = Arrays.asList(getResources().getStringArray(R.array.Action_type_array));
            actionAdapter = new DropdownAdapter(getActivity(), actionOptions);
            // The adapter highlights the action matching buySellType. If the normalised name is
            // not in the list, indexOf gives -1.
            if (buySellType != null) {
                actionAdapter.setSelectedPosition(actionOptions.indexOf(OrderUtils.normalizeActionName(buySellType)));
            }
            actionPopup.setAdapter(actionAdapter);
            actionPopup.setAnchorView(actionEdit);
            actionPopup.setModal(true);

            orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
            orderTypeAdapter = new DropdownAdapter(getActivity(), orderTypeOptions);
            orderTypePopup.setAdapter(orderTypeAdapter);
            orderTypePopup.setAnchorView(orderTypeEdit);
            orderTypePopup.setModal(true);

            validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
            validityAdapter = new DropdownAdapter(getActivity(), validityOptions);
            validityPopup.setAdapter(validityAdapter);
            validityPopup.setAnchorView(validityEdit);
            validityPopup.setModal(true);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", e, "CashOrderFragment");
        }

        orderTypeEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    orderTypePopup.show();
                    FeedbackUiState.getInstance().setListPopup(orderTypePopup);
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });
        actionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    actionPopup.show();
                    FeedbackUiState.getInstance().setListPopup(actionPopup);
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });
        validityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    validityPopup.show();
                    FeedbackUiState.getInstance().setListPopup(validityPopup);
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                return true;
            }
        });

        // Choosing a validity updates the text and highlight. Options starting with "M" (the MyGTD
        // entry) reveal the date row and fill it with the default date, and any other option hides
        // it. The hint is refreshed last because it depends on the new text.
        validityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyApplication.getInstance().orderFormTouched = true;
                validityEdit.setText(validityOptions.get(position));
                validityPopup.setSelection(position);
                validityAdapter.setSelectedPosition(position);
                validityPopup.dismiss();
                if (validityOptions.get(position).startsWith("M")) {
                    validityDateLayout.setVisibility(View.VISIBLE);
                    validityDateEdit.setVisibility(View.VISIBLE);
                    setDefaultValidityDate();
                } else {
                    validityDateLayout.setVisibility(View.GONE);
                    validityDateEdit.setVisibility(View.GONE);
                }
                updateValidityHint();
            }
        });

        actionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OrderMainActivity) getActivity()).actionChanged = true;
                MyApplication.getInstance().orderFormTouched = true;
                String oldAction = actionEdit.getText().toString();
                actionEdit.setText(actionOptions.get(position));
                String newAction = actionEdit.getText().toString();
                // Compares the buy/sell side before and after the change, so the leg prices are
                // zeroed only when the side actually flips.
                resetPricesOnTypeChange(OrderSide.getBuySellTypeFromString(oldAction), OrderSide.getBuySellTypeFromString(newAction));
                actionPopup.setSelection(position);
                actionAdapter.setSelectedPosition(position);
                // When feed data exists, the price is refilled from the feed: the buy price for
                // actions containing "Buy" and the sell price otherwise. The activity's orderSide
                // is updated to match.
                if (priceEdit != null && ((OrderMainActivity) getActivity()).feedOrder != null) {
                    if (actionOptions.get(position).contains("Buy")) {
                        priceEdit.setText("");
                        ((OrderMainActivity) getActivity()).orderSide = OrderSide.BUY;
                        priceEdit.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getBuyPrice());
                    } else {
                        priceEdit.setText("");
                        ((OrderMainActivity) getActivity()).orderSide = OrderSide.SELL;
                        priceEdit.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getSellPrice());
                    }
                }
                actionPopup.dismiss();
                // The refresh order matters. updateFieldsForAction rebuilds order type and
                // validity from the new action text before the hint, T+1 notice, margin estimate
                // and balance read the form.
                updateFieldsForAction();
                updateBookProfitHint();
                updateTPlusOneVisibility();
                updateMarginEstimate();
                updateAvailableBalance();
            }
        });

        // Choosing an order type updates the text first, because updateFieldsForOrderType switches
        // on that text. The position is also passed on to pick the default validity.
        orderTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    MyApplication.getInstance().orderFormTouched = true;
                    orderTypeEdit.setText(orderTypeOptions.get(position));
                    orderTypePopup.setSelection(position);
                    orderTypeAdapter.setSelectedPosition(position);
                    updateFieldsForOrderType(position);
                    orderTypePopup.dismiss();
                    // Position 0 is the first order type, which has no leg fields after the
                    // trigger price, so the trigger field ends input with Done; other types move
                    // on with Next.
                    if (position == 0) {
                        triggerPriceEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else {
                        triggerPriceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    }
                    updateMarginEstimate();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        setupBktTslPopup();
        validityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Tapping the date field or the calendar icon both open the same date picker.
        validityDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
        calendarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog();
            }
        });
    }

    /**
     * Only ever shows the date row, for options starting with "M". For other options the row is
     * left as it was, since the callers have already hidden it where needed. position must be a
     * valid index into the current validityOptions.
     */
    private void updateValidityDateVisibility(int position) {
        if (validityOptions.get(position).startsWith("M")) {
            validityDateLayout.setVisibility(View.VISIBLE);
            validityDateEdit.setVisibility(View.VISIBLE);
        }
        updateValidityHint();
    }

    /**
     * Fills the form from values the activity holds for an order opened from a notification.
     * Called after setupForModify, so these values override earlier defaults. Ends with
     * updateFieldsForAction so the dependent fields match the new action.
     */
    private void loadOrderFromActivity() {
        priceValue = ((OrderMainActivity) getActivity()).priceFromNotification;
        quantityValue = ((OrderMainActivity) getActivity()).quantityFromNotification;
        triggerValue = ((OrderMainActivity) getActivity()).triggerPriceFromNotification;
        stopLossValue = ((OrderMainActivity) getActivity()).stopLossPriceFromNotification;
        bookProfitValue = ((OrderMainActivity) getActivity()).bookProfitPriceFromNotification;

        if (!TextUtils.isEmpty(priceValue) && !priceValue.equalsIgnoreCase("0.00")) {
            priceEdit.setText(priceValue);
            // A price taken from the notification counts as user-edited, so the first feed tick
            // does not replace it.
            priceEdited = true;
        }
        if (!TextUtils.isEmpty(quantityValue) && !quantityValue.equalsIgnoreCase("0")) {
            quantityEdit.setText(quantityValue);
        }
        if (!TextUtils.isEmpty(triggerValue) && !triggerValue.equalsIgnoreCase("0.00")) {
            triggerPriceEdit.setText(triggerValue);
        }
        if (!TextUtils.isEmpty(stopLossValue) && !stopLossValue.equalsIgnoreCase("0.00")) {
            stopLossEdit.setText(stopLossValue);
        }
        if (!TextUtils.isEmpty(bookProfitValue) && !bookProfitValue.equalsIgnoreCase("0.00")) {
            bookProfitEdit.setText(bookProfitValue);
        }

        productType = ((OrderMainActivity) getActivity()).productTypeFromNotification;
        orderType = ((OrderMainActivity) getActivity()).orderTypeFromNotification;

        // OrderType.fromOrderTypeEnum gives the display text that the order type popup lists, so
        // the same text is used for the field, the popup selection and the adapter highlight.
        if (orderType != null) {
            orderTypeEdit.setText(OrderType.fromOrderTypeEnum(orderType));
            orderTypePopup.setSelection(orderTypeOptions.indexOf(OrderType.fromOrderTypeEnum(orderType)));
            orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(OrderType.fromOrderTypeEnum(orderType)));
        }
        orderTypePopup.dismiss();
        if (productType != null) {
            // The action label is built from the buy/sell side in buySellType together with the
            // notification's product type.
            actionEdit.setText(ProductType.getStringFromProductTypeAndActionType(
                    OrderSide.getBuySellTypeFromString(buySellType), productType));
        }
        actionPopup.setSelection(actionOptions.indexOf(actionEdit.getText().toString()));
        actionAdapter.setSelectedPosition(actionOptions.indexOf(actionEdit.getText().toString()));
        updateFieldsForAction();
    }
    /**
     * Resets order type, validity and the limit loss leg to their enabled, visible state. It then
     * applies the rules for the exact action text and finishes with the validity hint and the
     * repeat-order unlock. An action text matching none of the cases keeps only that reset.
     */
    private void updateFieldsForAction() {
        orderTypeEdit.setEnabled(true);
        validityEdit.setEnabled(true);
        limitLossLayout.setVisibility(View.VISIBLE);

        // Price's keyboard action goes back to Next here; later steps switch it to Done where the
        // price is the last input.
        priceEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        String action = actionEdit.getText().toString();
        switch (action) {
            case "Buy":
                leg1Text.setText(R.string.leg1Buy);
                leg2Text.setText(R.string.leg2Sell);
                setupOrderTypeFields();
                updateFieldsForOrderType(0);
                setupDefaultValidity();
                break;
            case "Sell":
                leg2Text.setText(R.string.leg2Buy);
                leg1Text.setText(R.string.leg1Sell);
                setupOrderTypeFields();
                updateFieldsForOrderType(0);
                setupDefaultValidity();
                break;
            case "Buy Big Trade":
                leg1Text.setText(R.string.leg1Buy);
                leg2Text.setText(R.string.leg2Sell);
                setupOrderTypeFields();
                updateFieldsForOrderType(0);
                // Big Trade actions fix validity to a single locked value.
                disableValidity();
                break;
            case "Sell Big Trade":
                leg1Text.setText(R.string.leg1Sell);
                leg2Text.setText(R.string.leg2Buy);
                setupOrderTypeFields();
                updateFieldsForOrderType(0);
                disableValidity();
                break;
            case "Buy Big Trade+":
                leg1Text.setText(R.string.leg1Buy);
                leg2Text.setText(R.string.leg2Sell);
                setupBigTradePlusForm();
                disableBigTradeFields();
                break;
            case "Sell Big Trade+":
                leg1Text.setText(R.string.leg1Sell);
                leg2Text.setText(R.string.leg2Buy);
                setupBigTradePlusForm();
                disableBigTradeFields();
                break;
            // Sell Against Margin keeps validity editable, then lets setValidityForSam apply the
            // rules for the current order type.
            case "Sell Against Margin":
                leg2Text.setText(R.string.leg2Buy);
                leg1Text.setText(R.string.leg1Sell);
                setupOrderTypeFields();
                validityEdit.setEnabled(true);
                validityEdit.setAlpha(1.0f);
                setValidityForSam();
                break;
            // MTF and EMF actions always use the Normal order type.
            case "Buy MTF":
            case "Sell MTF":
            case "Buy EMF":
            case "Sell EMF":
                setupOrderTypeFields();
                orderTypeEdit.setText(R.string.normal);
                orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(orderTypeEdit.getText().toString()));
                setupNormalOrder();
                break;
        }
        updateValidityHint();
        enableFieldsIfRepeat();
    }

    /**
     * Shows or hides the bracket and TSL rows to match the order type text, then picks the
     * validity list and default for the current action. position doubles as an index into the
     * validity list, so the caller's order type position chooses the default validity. Most
     * callers pass 0, and text matching no case changes only the hint.
     */
    private void updateFieldsForOrderType(int position) {
        String orderTypeText = orderTypeEdit.getText().toString();
        String action;
        switch (orderTypeText) {
            case "Normal":
                bracketRow1.setVisibility(View.GONE);
                bracketRow2.setVisibility(View.GONE);
                leg1Text.setVisibility(View.GONE);
                leg2Text.setVisibility(View.GONE);
                bktTslLegText.setVisibility(View.GONE);
                bktTslRow.setVisibility(View.GONE);
                bktTslEdit.setVisibility(View.GONE);
                trailingPriceEdit.setVisibility(View.GONE);
                validityEdit.setEnabled(true);
                action = actionEdit.getText().toString();
                switch (action) {
                    case "Sell Against Margin":
                        leg1Text.setText(R.string.leg1Sell);
                        leg2Text.setText(R.string.leg2Buy);
                        orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
                        validityAdapter.setItems(validityOptions);
                        // For example, picking Normal at popup position 0 selects the first
                        // validity option. position must stay within the validity list's bounds.
                        validityEdit.setText(validityOptions.get(position));
                        validityAdapter.setSelectedPosition(position);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Buy":
                    case "Sell":
                        orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(validityOptions.get(position));
                        validityAdapter.setSelectedPosition(position);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Buy Big Trade":
                    case "Sell Big Trade":
                        // Big Trade validity is fixed to the R.string.validity resource and
                        // locked.
                        validityEdit.setText(R.string.validity);
                        validityAdapter.setSelectedPosition(0);
                        validityDateLayout.setVisibility(View.GONE);
                        validityEdit.setEnabled(false);
                        break;
                    case "Sell EMF":
                    case "Sell MTF":
                    case "Buy EMF":
                    case "Buy MTF":
                        // MTF and EMF draw validity from their own array and select the option at
                        // position.
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_EMF));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(validityOptions.get(position));
                        validityAdapter.setSelectedPosition(position);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            // Bracket+TSL shows both leg rows and the TSL row. Validity starts disabled on the
            // standard array, and only the plain Buy and Sell actions switch to the bracket/TSL
            // validity array and re-enable it.
            case "Bracket+TSL":
                leg1Text.setVisibility(View.VISIBLE);
                leg2Text.setVisibility(View.VISIBLE);
                bracketRow1.setVisibility(View.VISIBLE);
                bracketRow2.setVisibility(View.VISIBLE);
                bktTslLegText.setVisibility(View.VISIBLE);
                bktTslRow.setVisibility(View.VISIBLE);
                bktTslEdit.setVisibility(View.VISIBLE);
                trailingPriceEdit.setVisibility(View.VISIBLE);
                // Rewires the market price popup, which also resets its default selection and the
                // trailing field's enabled state.
                setupBktTslSelector();
                validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
                validityAdapter.setItems(validityOptions);
                validityEdit.setEnabled(false);
                validityDateLayout.setVisibility(View.GONE);
                action = actionEdit.getText().toString();
                switch (action) {
                    case "Sell Against Margin":
                        leg1Text.setText(R.string.leg1Sell);
                        leg2Text.setText(R.string.leg2Buy);
                        validityEdit.setText(R.string.validity);
                        validityAdapter.setSelectedPosition(0);
                        validityEdit.setEnabled(false);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Buy":
                        leg1Text.setText(R.string.leg1Buy);
                        leg2Text.setText(R.string.leg2Sell);
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(R.string.validity);
                        validityEdit.setEnabled(true);
                        validityAdapter.setSelectedPosition(0);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Sell":
                        leg1Text.setText(R.string.leg1Sell);
                        leg2Text.setText(R.string.leg2Buy);
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(R.string.validity);
                        validityEdit.setEnabled(true);
                        validityAdapter.setSelectedPosition(0);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            case "Bracket":
                leg1Text.setVisibility(View.VISIBLE);
                leg2Text.setVisibility(View.VISIBLE);
                bracketRow1.setVisibility(View.VISIBLE);
                bracketRow2.setVisibility(View.VISIBLE);
                bktTslLegText.setVisibility(View.GONE);
                bktTslRow.setVisibility(View.GONE);
                bktTslEdit.setVisibility(View.GONE);
                trailingPriceEdit.setVisibility(View.GONE);
                action = actionEdit.getText().toString();
                switch (action) {
                    case "Sell Big Trade+":
                    case "Buy Big Trade+":
                        // For Big Trade+, an existing order shows its own type locked and dimmed.
                        // A new one narrows the list to Big Trade+ types, selects Bracket and
                        // fixes validity.
                        if (orderDetail != null) {
                            OrderType detailType = orderDetail.orderSide;
                            if (detailType == OrderType.BracketTSL) {
                                orderTypeEdit.setText("Bracket+TSL");
                            } else {
                                orderTypeEdit.setText(String.valueOf(detailType));
                            }
                            orderTypeEdit.setEnabled(false);
                            validityEdit.setAlpha(0.3f);
                            orderTypeEdit.setAlpha(0.3f);
                        } else {
                            orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_Type_array_for_BigTradePlus));
                            orderTypeAdapter.setItems(orderTypeOptions);
                            orderTypeEdit.setText(R.string.bracket);
                            orderTypeAdapter.setSelectedPosition(0);
                            validityEdit.setText(R.string.validity);
                            validityEdit.setEnabled(false);
                            validityDateLayout.setVisibility(View.GONE);
                        }
                        break;
                    case "Sell Against Margin":
                        leg1Text.setText(R.string.leg1Sell);
                        leg2Text.setText(R.string.leg2Buy);
                        orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
                        validityEdit.setText(R.string.validity);
                        validityAdapter.setSelectedPosition(0);
                        validityEdit.setEnabled(false);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Buy":
                        leg1Text.setText(R.string.leg1Buy);
                        leg2Text.setText(R.string.leg2Sell);
                        orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(R.string.validity);
                        validityAdapter.setSelectedPosition(0);
                        validityEdit.setEnabled(true);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    case "Sell":
                        leg1Text.setText(R.string.leg1Sell);
                        leg2Text.setText(R.string.leg2Buy);
                        orderTypeOptions = Arrays.asList(getResources().getStringArray(R.array.Order_type_array));
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(R.string.validity);
                        validityAdapter.setSelectedPosition(0);
                        validityDateLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        updateValidityHint();
    }

    /**
     * The hint reads "Validity (Entire Bracket)" only when validity contains "My" and the order
     * type starts with "B". For example, MyGTD with Bracket+TSL gets that hint, while MyGTD with
     * Normal gets plain "Validity".
     */
    private void updateValidityHint() {
        if (validityEdit.getText().toString().contains("My") && orderTypeEdit.getText().toString().startsWith("B")) {
            validityInputLayout.setHint("Validity (Entire Bracket)");
        } else {
            validityInputLayout.setHint("Validity");
        }
    }

    /**
     * Validity rules for Sell Against Margin. Any bracket or TSL type gets a single locked
     * validity. Normal hides every leg row and re-enables validity, resetting it to the first
     * standard option unless an existing order is being modified, whose validity is kept.
     * Exceptions are logged and reported rather than thrown.
     */
    private void setValidityForSam() {
        try {
            String orderTypeText = orderTypeEdit.getText().toString();
            switch (orderTypeText) {
                case "Bracket":
                case "Bracket+TSL":
                case "TSL":
                    validityEdit.setEnabled(false);
                    validityEdit.setText(R.string.validity);
                    validityAdapter.setSelectedPosition(0);
                    validityDateLayout.setVisibility(View.GONE);
                    break;
                case "Normal":
                    leg1Text.setVisibility(View.GONE);
                    leg2Text.setVisibility(View.GONE);
                    bracketRow1.setVisibility(View.GONE);
                    bracketRow2.setVisibility(View.GONE);
                    bktTslLegText.setVisibility(View.GONE);
                    bktTslRow.setVisibility(View.GONE);
                    bktTslEdit.setVisibility(View.GONE);
                    trailingPriceEdit.setVisibility(View.GONE);
                    disclosedQtyEdit.setEnabled(true);
                    validityEdit.setEnabled(true);
                    if (orderDetail == null || orderDetail.exchange != OrderAction.MODIFY) {
                        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array));
                        validityAdapter.setItems(validityOptions);
                        validityEdit.setText(validityOptions.get(0));
                        validityAdapter.setSelectedPosition(0);
                        validityDateLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
            updateValidityHint();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setValidity_for_SAM", "Error", e, "CashOrderFragment");
        }
    }

    private boolean isQuantityValid() {
        // Only emptiness is checked here, with whitespace trimmed. Range and lot checks are left
        // to the order's own validation.
        if (TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
            quantityEdit.setError("Quantity can not be empty");
            quantityEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Copies the existing order into the form. For partly executed or pending orders,
     * orderDetail.quantity itself is reduced by pendingQuantity, once, before it is shown.
     */
    private void applyInitialOrderValues() {
        // The action label is the first element of the pair built from the order's orderType and
        // validity fields.
        actionEdit.setText((CharSequence) OrderUtils.getActionLabels(orderDetail.orderType, orderDetail.validity).first);
        OrderType detailType = orderDetail.orderSide;
        if (detailType == OrderType.BracketTSL) {
            orderTypeEdit.setText("Bracket+TSL");
        } else {
            orderTypeEdit.setText(String.valueOf(detailType));
        }
        OrderStatus status = orderDetail.productType;
        // Example: quantity 100 with pendingQuantity 40 shows 60. The field is changed on
        // orderDetail itself, so a second pass would give 20. The flag set right after makes later
        // calls skip the subtraction for every status.
        if (!pendingQtyApplied && status == OrderStatus.PartlyExecuted) {
            orderDetail.quantity -= orderDetail.pendingQuantity;
        } else if (!pendingQtyApplied && status == OrderStatus.Pending) {
            orderDetail.quantity -= orderDetail.pendingQuantity;
        }
        pendingQtyApplied = true;
        // With eDIS enabled, the sell controller receives the pending quantity as its offset and
        // the order's errorMessage as its default status.
        if (UserSession.getInstance().edisEnabled) {
            EdisSellController.getInstance().offset = orderDetail.pendingQuantity;
            EdisSellController.getInstance().defaultStatus = orderDetail.errorMessage;
        }
        validityEdit.setText(orderDetail.priceType.toString());
        quantityEdit.setText(String.valueOf(orderDetail.quantity));
        disclosedQtyEdit.setText(String.valueOf(orderDetail.disclosedQuantity));
        priceEdit.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
        triggerPriceEdit.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 2));
        if (orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
            validityDateLayout.setVisibility(View.VISIBLE);
            validityDateEdit.setVisibility(View.VISIBLE);
            validityDateEdit.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
        }
        // The adapter highlight follows the stored validity text. indexOf gives -1 if that text is
        // not in the current list.
        validityAdapter.setSelectedPosition(validityOptions.indexOf(orderDetail.priceType.toString()));
    }

    /**
     * Opens a date picker limited to tomorrow through the last allowed day, which is 180 or 30
     * days ahead, moved back past holidays. It preselects the best known date and writes the
     * picked day into the field, validityMillis and validityDate. Nothing happens if the fragment
     * is no longer added.
     */
    private void showDatePickerDialog() {
        if (isAdded()) {
            // Locale.setDefault changes the default for the whole process, and the configuration
            // update affects the activity's resources. The picker and date formats then work in
            // en_US.
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getActivity().getResources()
                    .updateConfiguration(configuration, getActivity().getResources().getDisplayMetrics());
            try {
                long serverMillis = AppConfig.getInstance().serverTime;
                if (serverMillis == 0) {
                    serverMillis = Calendar.getInstance().getTimeInMillis();
                }
                Date date = new Date(serverMillis);
                Calendar.getInstance().setTime(date);
                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                        try {
                            Calendar selected = Calendar.getInstance();
                            // DatePicker months are zero-based, so month 0 becomes 1 for the text
                            // and the yyyymmdd integer.
                            int monthNumber = month + 1;
                            String formatted = AppHelper2.getInstance()
                                    .formatDate(AppHelper2.getInstance().parseDateToMillis(dayOfMonth + "-" + monthNumber + "-" + year, "dd-MM-yyyy"), "dd-MMM-yyyy");
                            validityDateEdit.setText(formatted);
                            selected.set(year, monthNumber, dayOfMonth);
                            validityMillis = selected.getTimeInMillis();
                            String strYear = Integer.toString(year);
                            String strMonth = Integer.toString(monthNumber);
                            String strDay = Integer.toString(dayOfMonth);
                            String paddedMonth = monthNumber <= 9 ? "0" + strMonth : strMonth;
                            String paddedDay = dayOfMonth <= 9 ? "0" + strDay : strDay;
                            // Example: day 9 of month 3 gives "03" and "09" after the four-digit
                            // year, and the parsed integer is checked against the exchange holiday
                            // list.
                            validityDate = Integer.parseInt(strYear + paddedMonth + paddedDay);
                            // A holiday only triggers a toast. The picked date stays in the field,
                            // so validation must catch it later. With no scrip, the check is
                            // skipped.
                            if (scrip != null
                                    ? ScripRepository.getInstance().isHoliday3(getActivity(), scrip.getExchange().getValue(), validityDate)
                                    : false) {
                                AppHelper2.getInstance().showToast(getActivity(),
                                        "The selected date is a holiday. Please select another MyGTD date.", 1);
                            }
                        } catch (NumberFormatException e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(getActivity())
                                    .logException("showDatePickerDialog:onDateSet", "Error", e, "CashOrderFragment");
                        }
                    }
                };
                // The earliest choosable date is one day after the server date.
                Calendar minCalendar = Calendar.getInstance();
                minCalendar.setTime(date);
                minCalendar.add(Calendar.DAY_OF_YEAR, 1);
                Date minDate = minCalendar.getTime();
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        android.R.style.Theme_DeviceDefault_Dialog_MinWidth, dateSetListener, minCalendar.get(Calendar.YEAR),
                        minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(minDate.getTime());
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(date);
                maxCalendar.add(Calendar.DAY_OF_YEAR, FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180) == 1 ? 180 : 30);
                // Setting the maximum to 23:59:59 keeps the last allowed day selectable.
                maxCalendar.set(Calendar.HOUR_OF_DAY, 23);
                maxCalendar.set(Calendar.MINUTE, 59);
                maxCalendar.set(Calendar.SECOND, 59);
                Calendar maxDate = skipHolidays(maxCalendar);
                dialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
                // An existing order preselects its stored date. gtdDate is in seconds, hence the
                // multiplication by 1000. A date typed since then takes precedence over the stored
                // one.
                if (orderDetail != null) {
                    long gtdDate = orderDetail.gtdDate;
                    if (gtdDate != 0) {
                        validityMillis = gtdDate * 1000L;
                        Calendar current = Calendar.getInstance();
                        current.setTimeInMillis(validityMillis);
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        int month = current.get(Calendar.MONTH);
                        dialog.updateDate(current.get(Calendar.YEAR), month, day);
                    }
                    if (orderDetail.gtdDate == 0 && validityMillis != 0) {
                        Calendar current = Calendar.getInstance();
                        current.setTimeInMillis(validityMillis);
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        int month = current.get(Calendar.MONTH) - 1;
                        dialog.updateDate(current.get(Calendar.YEAR), month, day);
                    }
                    if (validityDateEdit.getText().toString() != null && !validityDateEdit.getText().toString().isEmpty() && orderDetail != null
                            && AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy") != validityDateEdit.getText().toString()) {
                        long selectedMillis = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy") * 1000L;
                        Calendar current = Calendar.getInstance();
                        current.setTimeInMillis(selectedMillis);
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        int month = current.get(Calendar.MONTH);
                        dialog.updateDate(current.get(Calendar.YEAR), month, day);
                    }
                } else if (validityDateEdit.getText().toString() != null || !validityDateEdit.getText().toString().isEmpty()) {
                    long selectedMillis = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy") * 1000L;
                    Calendar current = Calendar.getInstance();
                    current.setTimeInMillis(selectedMillis);
                    int day = current.get(Calendar.DAY_OF_MONTH);
                    int month = current.get(Calendar.MONTH);
                    dialog.updateDate(current.get(Calendar.YEAR), month, day);
                }
                dialog.show();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("showDatePickerDialog", "Error", e, "CashOrderFragment");
            }
        }
    }

    /**
     * The T+1 notice shows only for the plain "Buy" action, in any case, when ScripRepository
     * marks the scrip as blocked. Any exception hides the notice instead of failing.
     */
    private void updateTPlusOneVisibility() {
        try {
            if ("Buy".equalsIgnoreCase(actionEdit.getText().toString()) && ScripRepository.getInstance().isBlocked(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode())) {
                tPlusOneView.setVisibility(View.VISIBLE);
            } else {
                tPlusOneView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            tPlusOneView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets validity to the single R.string.validity value, locks it and hides the date row.
     */
    private void disableValidity() {
        validityEdit.setText(R.string.validity);
        validityAdapter.setSelectedPosition(0);
        validityEdit.setEnabled(false);
        validityDateLayout.setVisibility(View.GONE);
    }
    /**
     * For repeat orders, copies the stored order into the form again and re-enables the fields
     * setupForModify locked, so the user can change everything before placing it again. Runs after
     * every action change, so those changes reload the stored values.
     */
    private void enableFieldsIfRepeat() {
        if (repeatOrder) {
            applyInitialOrderValues();
            actionEdit.setEnabled(true);
            actionEdit.setAlpha(1.0f);
            orderTypeEdit.setEnabled(true);
            orderTypeEdit.setAlpha(1.0f);
            priceEdit.setEnabled(true);
            priceEdit.setAlpha(1.0f);
            triggerPriceEdit.setEnabled(true);
            triggerPriceEdit.setAlpha(1.0f);
            quantityEdit.setEnabled(true);
            quantityEdit.setAlpha(1.0f);
            validityEdit.setEnabled(true);
            validityEdit.setAlpha(1.0f);
        }
    }

    /**
     * Shows both bracket leg rows with leg captions for the stored order and fills book profit,
     * stop loss and limit loss from it, formatted to two decimals. orderDetail must be non-null.
     */
    private void setupBracketFields() {
        setLegLabels();
        bracketRow1.setVisibility(View.VISIBLE);
        bracketRow2.setVisibility(View.VISIBLE);
        leg1Text.setVisibility(View.VISIBLE);
        leg2Text.setVisibility(View.VISIBLE);
        bookProfitEdit.setText(ViewUtils2.formatFloat(orderDetail.bookProfitPrice, 2));
        stopLossEdit.setText(ViewUtils2.formatFloat(orderDetail.stopLossPrice, 2));
        limitLossEdit.setText(ViewUtils2.formatFloat(orderDetail.limitLossPrice, 2));
    }
    /**
     * Switches to the bracket/TSL validity list and shows the stored validity, plus its date when
     * that is MyGTD. A null orderDetail leaves only the list switched.
     */
    private void populateValidityFromDetail() {
        validityOptions = Arrays.asList(getResources().getStringArray(R.array.Order_validity_array_Bkt_TSL));
        validityAdapter.setItems(validityOptions);
        if (orderDetail != null) {
            validityEdit.setText(orderDetail.priceType.toString());
            validityAdapter.setSelectedPosition(validityOptions.indexOf(orderDetail.priceType.toString()));
            if (orderDetail.priceType.toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                validityDateLayout.setVisibility(View.VISIBLE);
                validityDateEdit.setVisibility(View.VISIBLE);
                validityDateEdit.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
            }
        }
    }

    /**
     * Sets up an existing Bracket+TSL order: bracket legs, stored validity, market price popup and
     * trailing price row. The trailing price from the order is loaded after the popup defaults.
     * orderDetail must be non-null.
     */
    private void setupBracketTslFields() {
        setupBracketFields();
        populateValidityFromDetail();
        setupBktTslPopup();
        if (orderDetail != null) {
            trailingPriceEdit.setEnabled(true);
            bktTslEdit.setText(mktPriceOptions.get(1));
            bktTslAdapter.setSelectedPosition(1);
        }
        else {
            trailingPriceEdit.setEnabled(false);
            bktTslEdit.setText(mktPriceOptions.get(0));
            bktTslAdapter.setSelectedPosition(0);
        }
        bktTslRow.setVisibility(View.VISIBLE);
        bktTslLegText.setVisibility(View.VISIBLE);
        trailingPriceEdit.setText(ViewUtils2.formatFloat(orderDetail.trailingPrice, 2));
        bktTslEdit.setClickable(true);
        bktTslEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bktTslPopup.show();
                FeedbackUiState.getInstance().setListPopup(bktTslPopup);
            }
        });
    }
    /**
     * Setup order matters. Arguments decide the scrip and title before anything reads them. Views
     * and popups must exist before defaults, modify values, notification values and the restored
     * form are applied. Each later step may overwrite what an earlier one set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_cash_order, container, false);
        arguments = getArguments();
        try {
            // The scrip first comes from the activity; further down it may be replaced by the
            // order's own scrip.
            scrip = getScrip();
            if (arguments != null) {
                orderDetail = arguments.getParcelable("OrderDetail");
                buySellType = arguments.getString("BuySellType");
                repeatOrder = arguments.getBoolean("isRepeatOrder");
                if (orderDetail != null) {
                    if (buySellType == null) {
                        // An existing order with no BuySellType argument uses its orderType text
                        // for the action.
                        buySellType = orderDetail.orderType.toString();
                    }
                    // When the activity does not show all exchange tabs, the form works on the
                    // order's own scrip.
                    if (!((OrderMainActivity) getActivity()).showAllExchangeTabs) {
                        scrip = orderDetail.scrip;
                    }
                    if (orderDetail.exchange == OrderAction.MODIFY) {
                        getActivity().setTitle("Modify Order");
                        ((BaseActivity) getActivity()).pageProperties.put(CashOrderFragment.class.getName(), "Modify Order");
                        if (UserSession.getInstance().edisEnabled) {
                            // The original quantity is kept for the eDIS sell check only when eDIS
                            // is on.
                            modifyQty = orderDetail.quantity;
                        }
                    } else if (repeatOrder) {
                        ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                        getActivity().setTitle("Repeat Order");
                        ((BaseActivity) getActivity()).pageProperties.put(CashOrderFragment.class.getName(), "Repeat Order");
                    } else {
                        getActivity().setTitle("Order");
                        ((BaseActivity) getActivity()).pageProperties.put(CashOrderFragment.class.getName(), "Order");
                    }
                } else {
                    getActivity().setTitle("Order");
                    ((BaseActivity) getActivity()).pageProperties.put(CashOrderFragment.class.getName(), "Order");
                }
            } else {
                getActivity().setTitle("Order");
                ((BaseActivity) getActivity()).pageProperties.put(CashOrderFragment.class.getName(), "Order");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // With a network, the progress indicator is shown and the scrip flags are requested;
        // onMarginLoaded or an error callback hides it. Without one, only a no-network alert
        // appears.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppHelper2.getInstance().showProgress(getActivity(), false);
            loadOrderInfo();
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
        AppConfig.getInstance().setSegment("EQUITY", getActivity());
        bindViews(rootView);
        setupPopups();
        setDefaultFields();
        setupForModify();

        if (orderDetail != null) {
            // The Simple Order link is hidden for existing orders.
            simpleOrderText.setVisibility(View.GONE);
        }

        if (((OrderMainActivity) getActivity()).isFromNotification) {
            loadOrderFromActivity();
        }
        restoreOrderState();
        updateBookProfitHint();
        updateTPlusOneVisibility();
        updateAvailableBalance();
        // Runs again at the end, so a repeat order still shows its stored values after
        // notification and restored values have been applied.
        enableFieldsIfRepeat();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The form is saved when the view is torn down. restoreOrderState brings it back when the
        // fragment builds a new view.
        saveOrderState();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the scrip details for the current exchange.
     */
    private void loadOrderInfo() {
        ScripMarginTask task = new ScripMarginTask(getActivity(), scrip.getScripCode(), scrip.getExchange());
        task.setCallback(this);
        task.execute(new String[0]);
    }

    /**
     * Any error code from the scrip flag request hides the progress indicator and shows a generic
     * alert.
     */
    @Override
    public void onErrorCode(int errorCode) {
        AppHelper2.getInstance().hideProgress();
        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Something went wrong..\nTry again..");
    }

    @Override
    public void onFailure() {
        // Skipped when the fragment is no longer attached, so there is no context for the toast.
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Quantity, price and stop loss each refresh the margin estimate after every change. Price
     * also marks itself as user-edited.
     */
    void addTextWatchers() {
        quantityEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMarginEstimate();
            }
        });
        priceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                priceEdited = true;
                updateMarginEstimate();
            }
        });
        stopLossEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMarginEstimate();
            }
        });

    }
    /**
     * Rebuilds the required-margin label from the current inputs when the activity asks for
     * margin. Empty fields count as "0". With quantity 0 the label is not changed, so it keeps its
     * last value. Quantity must be numeric, or Long.parseLong throws.
     */
    void updateMarginEstimate() {
        if (getActivity() == null) return;

        if (((OrderMainActivity) getActivity()).isMarginRequired) {
            Pair<OrderSide, ProductType> pair = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionEdit.getText().toString());
            String qty = quantityEdit.getText().toString().trim().isEmpty() ? "0" : quantityEdit.getText().toString().trim();
            // Pending quantity is sent only for an existing order whose orderState text contains
            // PartlyExecuted; otherwise it is "0".
            String pendingQty = orderDetail != null && orderDetail.orderState.toString().contains(OrderStatus.PartlyExecuted.toString()) ? String.valueOf(orderDetail.pendingQuantity) : "0";
            String orderPrice = priceEdit.getText().toString().trim().isEmpty() ? "0" : priceEdit.getText().toString().trim();
            String trgPrice = triggerPriceEdit.getText().toString().trim().isEmpty() ? "0" : triggerPriceEdit.getText().toString().trim();
            String stopLossPrice = stopLossEdit.getText().toString().trim().isEmpty() ? "0" : stopLossEdit.getText().toString().trim();

            if (Long.parseLong(qty) > 0) {
                String marginText = "Apx. Req Margin :\n\u20B9 " + ((OrderMainActivity) getActivity()).calculateRequiredMargin(pair.second, pair.first, orderPrice, trgPrice, stopLossPrice, qty, pendingQty);
                SpannableString spannableString = new SpannableString(marginText);
                // 17 is the length of "Apx. Req Margin :", so only the caption is recoloured and
                // shrunk, not the amount after the line break.
                spannableString.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                requiredMarginTV.setText(spannableString);
            }
        }
    }
    /**
     * Starts the confirmation chain at the last entry of the list and works back to index 0.
     */
    public void startConfirmations(List<TripleHolder<Boolean, String, OrderField>> resultList) {
        int last = resultList.size() - 1;
        showConfirmations(last, resultList);
    }

    /**
     * Shows one warning per call and recurses with index - 1 when the user accepts, so a
     * three-entry list shows entries 2, 1 and 0. Only acceptance at index 0 opens confirmation.
     * TOAST entries just show a toast and move on. Declining a price warning focuses the price
     * field and stops. Always returns false.
     */
    public boolean showConfirmations(int index, final List<TripleHolder<Boolean, String, OrderField>> resultList) {
        try {
            if (index == 0) {
                if (resultList.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), resultList.get(index).getSecond(), 0);
                    loadOrderConfirmFragment(order);
                } else if (resultList.get(index).getThird() == OrderField.CASH_BRACKET_MYGTD_EDISUSER) {
                    TradeDialogs bankFragment = new TradeDialogs(getActivity());
                    bankFragment.setOkListener(new TradeDialogs.OkListener() {
                        @Override
                        public void onOk(Dialog dialog) {
                            proceedAfterAlert(dialog);
                        }
                    });
                    bankFragment.showAlertDialog(getActivity(), "Alert", resultList.get(index).getSecond(), "PROCEED", false);
                } else {
                    TradeDialogs bankFragment = new TradeDialogs(getActivity());
                    bankFragment.showTwoButtonAlert(getActivity(), "", resultList.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    bankFragment.setTitle(R.string.title_alert);
                    bankFragment.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            // For TWOPERCENTVALIDATION the buttons act the other way round. "No"
                            // continues with the order, while "Yes" sends the user back to edit
                            // the trigger price.
                            if (resultList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                loadOrderConfirmFragment(order);
                            } else {
                                // Declining any other warning stops the chain and focuses price
                                // for PRICE warnings, or trigger price for all others.
                                if (resultList.get(index).getThird() == OrderField.PRICE) {
                                    priceEdit.requestFocus();
                                } else {
                                    triggerPriceEdit.requestFocus();
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (resultList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceEdit.requestFocus();
                            } else {
                                loadOrderConfirmFragment(order);
                            }
                            dialog.dismiss();
                        }
                    });
                }

            } else {
                // Entries above index 0 act the same way, except that accepting moves on to the
                // next lower entry instead of opening confirmation.
                if (resultList.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), resultList.get(index).getSecond(), 0);
                    showConfirmations(index - 1, resultList);
                } else if (resultList.get(index).getThird() == OrderField.CASH_BRACKET_MYGTD_EDISUSER) {
                    TradeDialogs bankFragment = new TradeDialogs(getActivity());
                    bankFragment.setOkListener(new TradeDialogs.OkListener() {
                        @Override
                        public void onOk(Dialog dialog) {
                            continueConfirmation(index, resultList, dialog);
                        }
                    });
                    bankFragment.showAlertDialog(getActivity(), "Alert", resultList.get(index).getSecond(), "PROCEED", false);
                } else {
                    TradeDialogs bankFragment = new TradeDialogs(getActivity());
                    bankFragment.showTwoButtonAlert(getActivity(), "", resultList.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    bankFragment.setTitle(R.string.title_alert);
                    bankFragment.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            if (resultList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                showConfirmations(index - 1, resultList);
                            } else {
                                if (resultList.get(index).getThird() == OrderField.PRICE) {
                                    priceEdit.requestFocus();
                                } else {
                                    triggerPriceEdit.requestFocus();
                                }
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (resultList.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceEdit.requestFocus();
                                dialog.dismiss();
                            } else {
                                showConfirmations(index - 1, resultList);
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
     * Used by the PROCEED dialog: the next warning is shown before this dialog is dismissed.
     */
    private void continueConfirmation(int index, List<TripleHolder<Boolean, String, OrderField>> resultList, Dialog dialog) {
        showConfirmations(index - 1, resultList);
        dialog.dismiss();
    }

    /**
     * The single PROCEED dialog at index 0 goes straight to confirmation.
     */
    private void proceedAfterAlert(Dialog dialog) {
        loadOrderConfirmFragment(order);
        dialog.dismiss();
    }

    /**
     * Only logs the EmfRestriction analytics event on a thread pool; the dialog argument is not
     * used.
     */
    private static void logEmfRestriction(Dialog dialog) {
        new AnalyticsLogTask("EmfRestriction").runOnThreadPool();
    }

    /**
     * Last step before confirmation. Users without a POA placing a new plain "sell" order are
     * first asked once about Dp to Pledge. Choosing pledge leaves the screen for the eDIS pledge
     * flow, and continuing opens confirmation. Other orders go straight on. Nothing happens if the
     * fragment is detached.
     */
    private void loadOrderConfirmFragment(IEquityOrder equityOrder) {
        if (isAdded()) {
            try {
                if (!dpPledgeShown && !SharedPrefs.getInstance(getActivity()).hasPoa()
                        && equityOrder.getOrderDetail().orderType == OrderSide.SELL
                        && equityOrder.getActionType() == OrderAction.NEW
                        && actionEdit.getText().toString().equalsIgnoreCase("sell")) {
                    TradeDialogs dialog = new TradeDialogs(getActivity());
                    dialog.showEarlyPayinDialog(getActivity(), "Dp to Pledge", "Continue", false, true);
                    dialog.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            dialog.dismiss();
                            new OrderModelUpdater().launchEdisPledge(getActivity(), false);
                            getActivity().finish();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            dialog.dismiss();
                            openOrderConfirmationFragment();
                        }
                    });
                    // Marked right after the dialog is shown, so a later pass in the same
                    // placement, such as from onQuantityInvalid, goes straight on.
                    dpPledgeShown = true;
                } else {
                    openOrderConfirmationFragment();
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ((OrderMainActivity) getActivity()).restartFeedPolling();
                new ErrorReporter(getActivity()).logException("loadOrderConfirmFragment", "Error", e, "CashOrderFragment");
            }
        }
    }

    /**
     * Shows the market-closed or Big Trade message in a one-button alert. The idle listener has no
     * overrides.
     */
    private void showMarketAlert(TripleHolder<Boolean, String, OrderField> result) {
        TradeDialogs dialog = new TradeDialogs(getActivity());
        dialog.showAlertDialog(getActivity(), "", result.getSecond(), getString(R.string.btn_ok), true);
        dialog.setTitle(R.string.title_alert);
        dialog.setIdleListener(new TradeDialogs.IdleListener() {
        });
    }

    /**
     * Shows progress and asks OrderUtils for the market status, passing this fragment as callback.
     * A true result places the order at once. The callback path arrives through onResult(short).
     * The order type is parsed from the field's trimmed text.
     */
    public void submitOrder(Exchanges exchange) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            AppHelper2.getInstance().showProgress(getActivity(), false);
            Pair<Boolean, String> pair = OrderUtils.fetchMarketStatus(getActivity(), exchange, this);
            if (pair.first)
                placeOrder(OrderType.fromString(orderTypeEdit.getText().toString().trim()));
        } else
            TradeDialogs.showNoNetworkAlert(getActivity());
    }

    // Clears the dependent prices when the buy/sell side changes
    public void resetPricesOnTypeChange(OrderSide oldSide, OrderSide newSide) {
        // Each dependent price is set to "0.00", not blank, so validation still sees a number.
        // When old and new texts map to the same OrderSide, the values stay.
        if (oldSide != newSide) {
            triggerPriceEdit.setText("0.00");
            bookProfitEdit.setText("0.00");
            stopLossEdit.setText("0.00");
            limitLossEdit.setText("0.00");
            trailingPriceEdit.setText("0.00");
        }
    }

    /**
     * The balance text is built by OrderUtils from the activity's all-segment balance and the
     * scrip's price data. Whether the action contains "mtf" is passed as well, so MTF actions can
     * show a different balance.
     */
    public void updateAvailableBalance() {
        availableBalanceTV.setText(OrderUtils.formatAvailableBalance(
                getActivity(),
                ((OrderMainActivity) getActivity()).allSegmentBalance,
                scrip.getPriceData(),
                actionEdit.getText().toString().toLowerCase().contains("mtf")
        ));
    }

    /**
     * Hides progress and stores the MTF and BIGTRADEPLUS flags only when they are non-empty. A
     * missing key keeps the earlier value, which stays "" until one arrives. Returns null.
     */
    @Override
    public String onMarginLoaded(HashMap<String, String> map) {
        AppHelper2.getInstance().hideProgress();
        if (!TextUtils.isEmpty(map.get("MTF")))
            mtfFlag = map.get("MTF");
        if (!TextUtils.isEmpty(map.get("BIGTRADEPLUS")))
            bigTradeFlag = map.get("BIGTRADEPLUS");
        return null;
    }

    /**
     * Applies a new feed price to the price field. forcePush overwrites it except for fully
     * executed existing orders. Other ticks respect a user-edited price: existing orders restore
     * their average price when unedited, and new orders take the tick unless an edit was recorded.
     * A null price becomes "0.00".
     */
    @Override
    public void onResult(String lastPrice, boolean forcePush) {
        try {
            if (orderDetail != null) {
                // Existing orders whose action is neither MODIFY nor NEW return without changing
                // the price.
                if (orderDetail.exchange != OrderAction.MODIFY && orderDetail.exchange != OrderAction.NEW) {
                    if (orderDetail.exchange == OrderAction.NEW) {
                        priceEdit.setText(lastPrice);
                    }
                    return;
                }
                if (forcePush) {
                    if (orderDetail.productType != OrderStatus.FullyExecuted) {
                        priceEdit.setText(lastPrice);
                    }
                } else {
                    if (!priceEdited) {
                        priceEdit.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
                    }
                }
            } else {
                if (forcePush) {
                    priceEdit.setText(lastPrice == null ? "0.00" : lastPrice);
                } else {
                    // For new orders, the edit flag comes from the saved form when one exists,
                    // because the restored form's flag reflects earlier edits. For Exchanges.NC
                    // without a saved form, the local flag is used. On the other exchange without
                    // a saved form, every tick overwrites the price.
                    if (scrip != null && scrip.getExchange() == Exchanges.NC) {
                        if (((OrderMainActivity) getActivity()).balanceListener != null) {
                            if (!((OrderMainActivity) getActivity()).balanceListener.priceEdited) {
                                priceEdit.setText(lastPrice == null ? "0.00" : lastPrice);
                            }
                        } else {
                            if (!priceEdited) {
                                priceEdit.setText(lastPrice == null ? "0.00" : lastPrice);
                            }
                        }
                    } else {
                        if (((OrderMainActivity) getActivity()).quoteListener != null) {
                            if (!((OrderMainActivity) getActivity()).quoteListener.priceEdited) {
                                priceEdit.setText(lastPrice == null ? "0.00" : lastPrice);
                            }
                        } else {
                            priceEdit.setText(lastPrice == null ? "0.00" : lastPrice);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }
    @Override
    public void onFailure(boolean isSuccess, int errorCode) {
        // A failed status request only hides the progress indicator; the order is not placed.
        AppHelper2.getInstance().hideProgress();
    }
    @Override
    public void onResult(short code) {
        // Only codes 1, 11 and 3 go on to place the order. Every other code hides progress and
        // reports the market as closed.
        if (code == 1 || code == 11 || code == 3) {

            placeOrder(OrderType.fromString(orderTypeEdit.getText().toString().trim()));
        } else {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }
    /**
     * Called back by EdisSellController when the sell quantity check fails. Marks confirmation as
     * pending, then stores a remark on the order before re-entering loadOrderConfirmFragment, so
     * startSellValidation sees confirmPending set.
     */
    @Override
    public void onQuantityInvalid() {
        confirmPending = true;

        // The remark is the controller's edisStatus when present, else the existing order's
        // errorMessage. The cast matches the order's type, so each order class gets its own remark
        // field.
        if (!TextUtils.isEmpty(EdisSellController.getInstance().edisStatus)) {
            if (order.getOrderType() == OrderType.Normal)
                ((NormalOrder) order).remark = EdisSellController.getInstance().edisStatus;
            if (order.getOrderType() == OrderType.Bracket)
                ((BracketOrder) order).remark = EdisSellController.getInstance().edisStatus;
            if (order.getOrderType() == OrderType.BracketTSL)
                ((BracketPlusTsl) order).remark = EdisSellController.getInstance().edisStatus;
            if (order.getOrderType() == OrderType.TSL)
                ((TSLOrder) order).remark = EdisSellController.getInstance().edisStatus;
        } else if (orderDetail != null) {
            if (order.getOrderType() == OrderType.Normal)
                ((NormalOrder) order).remark = orderDetail.errorMessage;
            if (order.getOrderType() == OrderType.Bracket)
                ((BracketOrder) order).remark = orderDetail.errorMessage;
            if (order.getOrderType() == OrderType.BracketTSL)
                ((BracketPlusTsl) order).remark = orderDetail.errorMessage;
            if (order.getOrderType() == OrderType.TSL)
                ((TSLOrder) order).remark = orderDetail.errorMessage;
        }
        loadOrderConfirmFragment(order);
    }
    /**
     * Opens OrderConfirmationFragment only when EdisSellController.startSellValidation approves
     * the sale. The fragment is added on top of this one with a back stack entry, so Back returns
     * to the filled form. Feed polling stops while confirmation is open and restarts if anything
     * throws.
     */
    void openOrderConfirmationFragment() {
        try {
            if (EdisSellController.getInstance().startSellValidation(getActivity(), getFragmentManager(), confirmPending, actionEdit.getText().toString().trim(), scrip, quantityEdit.getText().toString().trim(), modifyQty, this)) {
                ((OrderMainActivity) getActivity()).stopFeedPolling();

                Fragment orderConfirmationFragment = new OrderConfirmationFragment();
                Bundle bundle = new Bundle();
                // The filled IEquityOrder travels as a Parcelable under the "OrderObj" key.
                bundle.putParcelable("OrderObj", order);

                orderConfirmationFragment.setArguments(bundle);
                // Cleared once the confirmation fragment exists, so the next placement starts
                // without a pending quantity confirmation.
                confirmPending = false;

                getActivity()
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.frame_order, orderConfirmationFragment)
                        .addToBackStack(OrderConfirmationFragment.class.getName())
                        .commitAllowingStateLoss();
                if (getActivity() != null) {
                    if (getActivity() instanceof OrderMainActivity) {
                        // For orders opened from research, the research_place_order event is
                        // logged. The order_placed event is logged only when the host is not an
                        // OrderMainActivity.
                        if (((OrderMainActivity) getActivity()).isOrderFromResearch) {
                            FirebaseTracker.getInstance(getActivity()).logEventWithParams("research_place_order", null);
                        }
                    } else {
                        FirebaseTracker.getInstance(getActivity()).logEventWithParams("order_placed", null);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ((OrderMainActivity) getActivity()).restartFeedPolling();
            new ErrorReporter(getActivity()).logException("openOrderConfirmationFragment", "Error", e, "CashOrderFragment");
        }
    }

    /**
     * Dispatches by view id. Place Order is debounced and gated. Clear empties the form. Tapping
     * an input field clears its error. The text links open the sell rule, switch to the simple
     * order screen or show estimated charges.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.BtnPlaceOrder:
                // Example: a second tap 1500 ms after the first is ignored, while one at 2500 ms
                // is handled and becomes the new reference.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                view.requestFocusFromTouch();
                clearErrors();
                // Errors from an earlier attempt are cleared first, so only the new result's
                // errors appear.
                if (canSubmitOrder())
                {
                    submitOrder(scrip.getExchange());
                }
                break;
            case R.id.btnClear:
                clearOrderForm();
                break;

            case R.id.edt_BP_trigger_prc:
                bookProfitEdit.setError(null);
                break;

            case R.id.edtDisclosedQty:
                disclosedQtyEdit.setError(null);
                break;

            case R.id.edtPrice:
            {
                // Dropping and requesting focus again on the price field lets a tap on an already
                // focused field still update focus.
                view.clearFocus();
                view.requestFocus();
                priceEdit.setError(null);
                break;
            }

            case R.id.edtQuantity:
                quantityEdit.setError(null);
                break;

            case R.id.edtTriggerPrice:
                triggerPriceEdit.setError(null);
                break;

            case R.id.edt_limit_loss:
                limitLossEdit.setError(null);
                break;

            case R.id.edt_stopLoss_Price:
                stopLossEdit.setError(null);
                break;

            case R.id.sellOrderRuleTV:
                sell_rule();
                break;

            case R.id.simpleOrderTV:
                // Switches to the simple order screen for the same scrip, always as a buy, and
                // closes this one.
                Intent intent = new Intent(getActivity(), SimpleOrderMainActivity.class);
                intent.putExtra("Iscrip", scrip);
                intent.putExtra("BuySellType", OrderSide.BUY.toString());
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.tvBrokerage:
                if (scrip != null) {
                    String usePrice = priceEdit.getText().toString().trim();
                    // Falls back through the available prices. A price that is empty or zero gives
                    // way to a positive trigger price, then to the feed's last price, then to
                    // "0.00". Example: price "0" and trigger "512.50" estimate charges at 512.50.
                    if (TextUtils.isEmpty(usePrice) || Double.parseDouble(usePrice) == 0) {
                        String trigger = triggerPriceEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(trigger) && Double.parseDouble(trigger) > 0) {
                            usePrice = trigger;
                        } else if (getActivity() != null && ((OrderMainActivity)getActivity()).feedOrder != null) {
                            usePrice = ((OrderMainActivity)getActivity()).feedOrder.formatLastPrice();
                        } else {
                            usePrice = "0.00";
                        }
                    }
                    BrokerageEstimator.showBrokerageEstimate(getActivity(), usePrice,
                            quantityEdit.getText().toString().trim(), OrderSide.getBuySellTypeFromString(actionEdit.getText().toString()).toString(), scrip, false);
                }
                break;

        }
    }

    /**
     * Fills the order with the values entered by the user.
     */
    public boolean buildAndSubmitOrder(OrderType orderType) {
        // Empty fields become 0. Non-numeric text throws NumberFormatException, which placeOrder
        // catches.
        String qtyStr = quantityEdit.getText().toString().trim();
        long qty = !qtyStr.equalsIgnoreCase("") ? Long.parseLong(qtyStr) : 0;
        String discStr = disclosedQtyEdit.getText().toString().trim();
        long discQty = !discStr.equalsIgnoreCase("") ? Long.parseLong(discStr) : 0;
        String priceStr = priceEdit.getText().toString().trim();
        Double price = !priceStr.equalsIgnoreCase("") ? Double.parseDouble(priceStr) : 0D;
        String trigStr = triggerPriceEdit.getText().toString().trim();
        Double trigPrice = !trigStr.equalsIgnoreCase("") ? Double.parseDouble(trigStr) : 0D;
        Double bookProfitPrice , stopLossPrice , limitLossPrice , trailPrice ;

        // A new order has no orderDetail, so it is treated as NEW. An existing one uses its own
        // action. Only NEW and MODIFY fill the order; any other action leaves it as it was.
        OrderAction exchangeCode = OrderAction.NEW;

        if (orderDetail != null) {
            exchangeCode = orderDetail.exchange;
        }


        // The cast in each branch relies on placeOrder having created `order` for the same
        // orderType. Every branch snapshots the activity's feedOrder into a new FeedOrder, so
        // feedOrder must be non-null.
        switch (orderType) {
            case Normal:
                switch (exchangeCode) {
                    case NEW:
                        if (order != null) {
                            Pair<OrderSide, ProductType> temp = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionEdit.getText().toString());
                            // A NEW order gets a fresh OrderDetail from the parsed side and
                            // product. The validity text must equal a Validity constant name
                            // exactly, since Validity.valueOf throws IllegalArgumentException
                            // otherwise.
                            OrderDetail orderDetail1 = OrderFactory.getInstance().createDetail(scrip, orderType, OrderAction.NEW,
                                    temp.first, temp.second, Validity.valueOf(validityEdit.getText().toString()));
                            // MyGTD orders store the date from the validity field as seconds,
                            // parsed with the same pattern used to write it.
                            if (orderDetail1.priceType == Validity.MyGTD) {
                                orderDetail1.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            }
                            ((NormalOrder) order).loadDetail(qty, discQty, price,
                                    trigPrice, 0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                            ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail1);

                        }
                        break;
                    case MODIFY:
                        // MODIFY writes the new validity, and for MyGTD the date, straight into
                        // the existing orderDetail before loading it into the order.
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        } else {
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        }
                        ((NormalOrder) order).loadDetail(qty, discQty, price, trigPrice,
                                0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail);

                        break;

                }
                break;
            case Bracket:
                // Bracket adds the three leg prices, parsed the same way with empty meaning 0.
                String bookPrStr = bookProfitEdit.getText().toString().trim();
                bookProfitPrice = !bookPrStr.equalsIgnoreCase("") ? Double
                        .parseDouble(bookPrStr) : 0D;
                String stopLossPriceStr = stopLossEdit.getText().toString()
                        .trim();
                stopLossPrice = !stopLossPriceStr.equalsIgnoreCase("") ? Double
                        .parseDouble(stopLossPriceStr) : 0D;
                String limitLossPriceStr = limitLossEdit.getText().toString()
                        .trim();
                limitLossPrice = !limitLossPriceStr.equalsIgnoreCase("") ? Double
                        .parseDouble(limitLossPriceStr) : 0D;
                switch (exchangeCode) {
                    case NEW:
                        Pair<OrderSide, ProductType> temp = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionEdit.getText().toString());
                        OrderDetail orderDetail1 = OrderFactory.getInstance().createDetail(scrip, orderType, OrderAction.NEW,
                                temp.first, temp.second, Validity.valueOf(validityEdit.getText().toString()));
                        if (orderDetail1.priceType == Validity.MyGTD) {
                            orderDetail1.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                        }
                        ((BracketOrder) order).loadDetail(qty, discQty, price, trigPrice,
                                bookProfitPrice, stopLossPrice, limitLossPrice, 0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail1);
                        break;
                    case MODIFY:
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.MyGTD;
                        } else {
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        }
                        ((BracketOrder) order).loadDetail(qty, discQty, price,
                                trigPrice, bookProfitPrice, stopLossPrice, limitLossPrice,
                                0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail);
                        break;

                }
                break;

            case BracketTSL:
                // Bracket+TSL adds the trailing price to the bracket legs. The BktTSL selection is
                // turned into a PriceType by OrderUtils.parsePriceType.
                String bookProfitPriceSt = bookProfitEdit.getText().toString()
                        .trim();
                bookProfitPrice = !bookProfitPriceSt.equalsIgnoreCase("") ? Double
                        .parseDouble(bookProfitPriceSt) : 0D;
                String slc = stopLossEdit.getText().toString().trim();
                stopLossPrice = !slc.equalsIgnoreCase("") ? Double
                        .parseDouble(slc) : 0D;
                String llc = limitLossEdit.getText().toString().trim();
                limitLossPrice = !llc.equalsIgnoreCase("") ? Double
                        .parseDouble(llc) : 0D;
                String trail = trailingPriceEdit.getText().toString().trim();
                trailPrice = !trail.equalsIgnoreCase("") ? Double
                        .parseDouble(trail) : 0D;

                switch (exchangeCode) {
                    case NEW:
                        Pair<OrderSide, ProductType> temp = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionEdit.getText().toString());
                        OrderDetail orderDetail1 = OrderFactory.getInstance().createDetail(scrip, orderType, OrderAction.NEW,
                                temp.first, temp.second, Validity.valueOf(validityEdit.getText().toString()));
                        if (orderDetail1.priceType == Validity.MyGTD) {
                            orderDetail1.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                        }

                        ((BracketPlusTsl) order).initTrailing(qty, discQty, price,
                                trigPrice, bookProfitPrice, stopLossPrice, limitLossPrice, trailPrice, 0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail1, OrderUtils.parsePriceType(bktTslEdit.getText().toString()));
                        break;

                    case MODIFY:
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.MyGTD;
                        } else {
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        }
                        PriceType priceType = OrderUtils.parsePriceType(bktTslEdit.getText().toString());
                        ((BracketPlusTsl) order)
                                .initTrailing(qty, discQty, price,
                                        trigPrice, bookProfitPrice, stopLossPrice, limitLossPrice, trailPrice,
                                        0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail, priceType);
                        break;

                }
                break;

            case TSL:
                // TSL uses only book profit and trailing price besides the base fields; the stop
                // loss and limit loss inputs are not read.
                String bookProfitPriceStr = bookProfitEdit.getText().toString()
                        .trim();
                bookProfitPrice = !bookProfitPriceStr.equalsIgnoreCase("") ? Double
                        .parseDouble(bookProfitPriceStr) : 0D;
                String trail1 = trailingPriceEdit.getText().toString().trim();
                trailPrice = !trail1.equalsIgnoreCase("") ? Double
                        .parseDouble(trail1) : 0D;

                switch (exchangeCode) {
                    case NEW:
                        Pair<OrderSide, ProductType> temp = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionEdit.getText().toString());
                        OrderDetail orderDetail1 = OrderFactory.getInstance().createDetail(scrip, orderType, OrderAction.NEW,
                                temp.first, temp.second, Validity.valueOf(validityEdit.getText().toString()));
                        if (orderDetail1.priceType == Validity.MyGTD) {
                            orderDetail1.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                        }

                        ((TSLOrder) order).populateFromDetail(qty, discQty,
                                price, trigPrice, bookProfitPrice, trailPrice, 0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                        ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail1, OrderUtils.parsePriceType(bktTslEdit.getText().toString()));
                        break;

                    case MODIFY:
                        if (validityEdit.getText().toString().equalsIgnoreCase(Validity.MyGTD.toString())) {
                            orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateEdit.getText().toString(), "dd-MMM-yyyy");
                            orderDetail.priceType = Validity.MyGTD;
                        } else {
                            orderDetail.priceType = Validity.valueOf(validityEdit.getText().toString());
                        }

                        ((TSLOrder) order)
                                .populateFromDetail(qty, discQty,
                                        price, trigPrice, bookProfitPrice, trailPrice,
                                        0, new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getLastPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getPreviousClose(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getAveragePrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getLimitPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getOrderNumber(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getTargetPrice(),
                                                ((OrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), orderDetail, OrderUtils.parsePriceType(bktTslEdit.getText().toString()));
                        break;

                }

                break;
        }

        // The result is always false and placeOrder does not use it; success shows in the filled
        // `order`.
        return false;
    }
    /**
     * Clears the form. For an existing order whose productType text starts with "F", only the leg
     * fields are emptied, and only while the order's state or sub-state contains NotSentToExch,
     * Pending, PartlyExecuted or AfterHour. All other cases empty every numeric field. Errors and
     * focus are always cleared.
     */
    public void clearOrderForm() {
        try {
            if (orderDetail != null && orderDetail.productType.toString().toUpperCase(Locale.US).startsWith("F")) {
                if (orderDetail.orderState.toString().contains(OrderStatus.NotSentToExch.toString())
                        || orderDetail.orderSubState.toString().contains(OrderStatus.NotSentToExch.toString())
                        || orderDetail.orderState.toString().contains(OrderStatus.Pending.toString())
                        || orderDetail.orderSubState.toString().contains(OrderStatus.Pending.toString())
                        || orderDetail.orderState.toString().contains(OrderStatus.PartlyExecuted.toString())
                        || orderDetail.orderSubState.toString().contains(OrderStatus.PartlyExecuted.toString())
                        || orderDetail.orderState.toString().contains(OrderStatus.AfterHour.toString())
                        || orderDetail.orderSubState.toString().contains(OrderStatus.AfterHour.toString())) {
                    bookProfitEdit.setText("");
                    limitLossEdit.setText("");
                    stopLossEdit.setText("");
                    trailingPriceEdit.setText("");
                }
            } else {
                trailingPriceEdit.setText("");
                limitLossEdit.setText("");
                stopLossEdit.setText("");
                bookProfitEdit.setText("");
                priceEdit.setText("");
                triggerPriceEdit.setText("");
                quantityEdit.setText("");
                disclosedQtyEdit.setText("");
            }

            priceEdit.setError(null);
            quantityEdit.setError(null);
            disclosedQtyEdit.setError(null);
            triggerPriceEdit.setError(null);
            bookProfitEdit.setError(null);
            limitLossEdit.setError(null);
            stopLossEdit.setError(null);
            trailingPriceEdit.setError(null);
            priceEdit.clearFocus();
            quantityEdit.clearFocus();
            disclosedQtyEdit.clearFocus();
            triggerPriceEdit.clearFocus();
            bookProfitEdit.clearFocus();
            limitLossEdit.clearFocus();
            stopLossEdit.clearFocus();
            trailingPriceEdit.clearFocus();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Removes every error and focus from the numeric fields without changing their text. Called on
     * each scroll touch.
     */
    public void clearErrorsAndFocus() {
        try {
            priceEdit.setError(null);
            quantityEdit.setError(null);
            disclosedQtyEdit.setError(null);
            triggerPriceEdit.setError(null);
            bookProfitEdit.setError(null);
            stopLossEdit.setError(null);
            limitLossEdit.setError(null);
            trailingPriceEdit.setError(null);
            priceEdit.clearFocus();
            quantityEdit.clearFocus();
            disclosedQtyEdit.clearFocus();
            triggerPriceEdit.clearFocus();
            bookProfitEdit.clearFocus();
            stopLossEdit.clearFocus();
            limitLossEdit.clearFocus();
            trailingPriceEdit.clearFocus();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // Fully executed (filled) orders cannot change quantity, limit price or trigger price
    public void disableFilledFields() {
        // orderDetail must be non-null; its callers run only for existing orders. Fully executed
        // orders have price, quantity, disclosed quantity and trigger price locked and dimmed to
        // 0.3 alpha.
        if (orderDetail.productType == OrderStatus.FullyExecuted) {
            priceEdit.setEnabled(false);
            quantityEdit.setEnabled(false);
            disclosedQtyEdit.setEnabled(false);
            triggerPriceEdit.setEnabled(false);
            priceEdit.setAlpha(0.3f);
            quantityEdit.setAlpha(0.3f);
            disclosedQtyEdit.setAlpha(0.3f);
            triggerPriceEdit.setAlpha(0.3f);

        }

        // Big Trade orders also keep a fixed validity.
        if (orderDetail.validity == ProductType.BIGTRADE) {
            validityEdit.setEnabled(false);
            validityEdit.setAlpha(0.3f);
        }

        // Big Trade+ orders with quantity still pending and a status of PartlyExecuted, Pending or
        // Triggered keep their price and trigger price locked.
        if (orderDetail.validity == ProductType.BIGTRADEPLUS && orderDetail.pendingQuantity > 0 && (orderDetail.productType == OrderStatus.PartlyExecuted
                || orderDetail.productType == OrderStatus.Pending || orderDetail.productType == OrderStatus.Triggered)) {
            priceEdit.setEnabled(false);
            priceEdit.setAlpha(0.3f);
            triggerPriceEdit.setEnabled(false);
            triggerPriceEdit.setAlpha(0.3f);
        }

    }

    /**
     * Same error reset as clearErrorsAndFocus, but focus is left alone; used before a new Place
     * Order attempt.
     */
    public void clearErrors() {
        priceEdit.setError(null);
        quantityEdit.setError(null);
        disclosedQtyEdit.setError(null);
        triggerPriceEdit.setError(null);
        bookProfitEdit.setError(null);
        stopLossEdit.setError(null);
        limitLossEdit.setError(null);
        trailingPriceEdit.setError(null);

    }
    // DDPI / POA restrictions for users without a power of attorney
    public Pair<Boolean, String> checkPoaRestrictions() {
        // Applies only when eDIS is enabled; otherwise everything is allowed. The checks run in
        // order and the first match wins, returning false with the message placeOrder shows.
        // `order` must already exist, so callers must run placeOrder's creation step first.
        if (UserSession.getInstance().edisEnabled) {
            String action = actionEdit.getText().toString().trim();
            if (action.equalsIgnoreCase("Sell Against Margin")) {
                return new Pair<>(false, "For using Sell Against Margin facility you need to submit Digital DDPI form (equivalent to POA)");
            }
            // MTF is blocked only for Normal orders with the action "Buy MTF".
            if (order.getOrderType() == OrderType.Normal && (actionEdit.getText().toString().trim()).equalsIgnoreCase("Buy MTF")) {
                return new Pair<>(false, "For using MTF facility you need to submit Digital DDPI form (equivalent to POA)");
            }
            if (order.getOrderType() == OrderType.TSL && (actionEdit.getText().toString().trim()).equals("Sell")) {
                return new Pair<>(false, "For Non POA users Tsl sell order is not allowed");
            }
            if ((actionEdit.getText().toString().trim()).equals("Buy") || (actionEdit.getText().toString().trim()).equals("Sell")) {
                if (order != null && order.getOrderType() == OrderType.BracketTSL) {
                    return new Pair<>(false, "For Non POA users bracket order under investment product is not available");
                }
            }
            // When EQUITY_MYGTD_180 is not on, plain Buy and Sell block Bracket orders. Sell also
            // blocks the MyGTD validity, matched case-insensitively as "Mygtd".
            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.EQUITY_MYGTD_180) != 1
                    && ((actionEdit.getText().toString().trim()).equals("Buy") || (actionEdit.getText().toString().trim()).equals("Sell"))) {
                if (order != null && order.getOrderType() == OrderType.Bracket) {
                    return new Pair<>(false, "For Non POA users bracket order under investment product is not available");
                }
                if (!(actionEdit.getText().toString().trim().equals("Buy")) && validityEdit.getText().toString().equalsIgnoreCase("Mygtd")) {
                    return new Pair<>(false, "For Non POA users MyGTD facility under investment product is not available");
                }
            }
            return new Pair<>(true, "");
        }
        return new Pair<>(true, "");
    }

    /**
     * Prepares the form for an existing order. Action and order type are locked and dimmed, and
     * the leg rows for the stored order type are shown. Stored values are applied before
     * updateFieldsForAction, because that method switches on the action text they set. Tabs for
     * other exchanges are then hidden or locked.
     */
    private void setupForModify() {
        if (orderDetail != null) {
            actionEdit.setEnabled(false);
            actionEdit.setAlpha(0.3f);
            orderTypeEdit.setEnabled(false);
            orderTypeEdit.setAlpha(0.3f);
            // orderDetail.orderSide holds the order's OrderType, so this switch chooses which leg
            // rows to build.
            switch (orderDetail.orderSide) {
                case Normal:
                    validityEdit.setEnabled(true);
                    break;
                case Bracket:
                    validityEdit.setEnabled(true);
                    setupBracketFields();
                    populateValidityFromDetail();
                    disableFilledFields();
                    break;
                case BracketTSL:
                    setupBracketTslFields();
                    disableFilledFields();
                    break;
                case TSL:
                    setupTslForm();
                    break;
                default:
                    break;
            }
            applyInitialOrderValues();
            updateFieldsForAction();
            disableOtherExchangeTabs();
        }
    }

    /**
     * Reapplies a form saved by saveOrderState, picked by the same exchange split. Price is
     * restored only if it was edited; otherwise the feed keeps supplying it. Action is set before
     * updateFieldsForAction, then order type and validity follow, so each later step sees the
     * lists the earlier one chose.
     */
    private void restoreOrderState() {
        if (scrip.getExchange().getValue() == Exchanges.NC.getValue()) {
            NcOrderForm form = ((OrderMainActivity) getActivity()).balanceListener;
            if (form != null) {
                if (form.priceEdited) {
                    priceEdit.setText(form.getPrice());
                }
                quantityEdit.setText(form.getQuantity());
                disclosedQtyEdit.setText(form.getDisclosedQty());
                triggerPriceEdit.setText(form.getTriggerPrice());
                bookProfitEdit.setText(form.getBookProfitPrice());
                stopLossEdit.setText(form.getStopLossPrice());
                limitLossEdit.setText(form.getLimitLoss());
                trailingPriceEdit.setText(form.getTrailingPrice());
                actionEdit.setText(form.getAction());
                actionAdapter.setSelectedPosition(actionOptions.indexOf(form.getAction()));
                ((OrderMainActivity) getActivity()).setOrderSideFromString(form.getAction());
                updateFieldsForAction();
                orderTypeEdit.setText(form.getOrderType());
                orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(form.getOrderType()));
                updateFieldsForOrderType(orderTypeOptions.indexOf(form.getOrderType()));
                validityEdit.setText(form.getValidity());
                validityAdapter.setSelectedPosition(validityOptions.indexOf(form.getValidity()));
                updateValidityDateVisibility(validityOptions.indexOf(form.getValidity()));
                validityDateEdit.setText(form.getValidityDate());
                // The saved edit flag is copied last, because the setText calls above would
                // otherwise leave priceEdited set to true.
                priceEdited = form.priceEdited;
            }
        } else {
            BcOrderForm form = ((OrderMainActivity) getActivity()).quoteListener;
            if (form != null) {
                if (form.priceEdited) {
                    priceEdit.setText(form.getPrice());
                }
                quantityEdit.setText(form.getQuantity());
                disclosedQtyEdit.setText(form.getDisclosedQty());
                triggerPriceEdit.setText(form.getTriggerPrice());
                bookProfitEdit.setText(form.getBookProfitPrice());
                stopLossEdit.setText(form.getStopLossPrice());
                limitLossEdit.setText(form.getLimitLoss());
                trailingPriceEdit.setText(form.getTrailingPrice());
                actionEdit.setText(form.getAction());
                actionAdapter.setSelectedPosition(actionOptions.indexOf(form.getAction()));
                ((OrderMainActivity) getActivity()).setOrderSideFromString(form.getAction());
                updateFieldsForAction();
                orderTypeEdit.setText(form.getOrderType());
                orderTypeAdapter.setSelectedPosition(orderTypeOptions.indexOf(form.getOrderType()));
                updateFieldsForOrderType(orderTypeOptions.indexOf(form.getOrderType()));
                validityEdit.setText(form.getValidity());
                validityAdapter.setSelectedPosition(validityOptions.indexOf(form.getValidity()));
                updateValidityDateVisibility(validityOptions.indexOf(form.getValidity()));
                validityDateEdit.setText(form.getValidityDate());
                priceEdited = form.priceEdited;
            }
        }
    }

    @Override
    public void onOrderAction(String first, String second, String third, String fourth, IEquityOrder equityOrder) {
    }
}
