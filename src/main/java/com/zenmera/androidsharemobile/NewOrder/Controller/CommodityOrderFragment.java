/*
 * Runs an order entry form for derivative contracts on the MX and NX exchanges. It fills the
 * action, validity, instrument, expiry and strike dropdowns from resources and ScripRepository,
 * and keeps the quantity and lot-count fields in step. On Place Order it copies the form into an
 * IEquityOrder, validates it, walks the user through any warnings, then either opens
 * OrderConfirmationFragment or returns the order to the calling activity. Most shared state sits
 * on the host OrderMainActivity (current scrip, feed prices, saved form snapshots, flags), which
 * the methods reach by casting getActivity(). onCreateView runs the setup steps in a fixed order,
 * and onDestroyView hands the form's values back to the activity.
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
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.service.AppHelper2;
import analytics.FirebaseTracker;
import app.util.UserSession;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import app.orderconfirm.BrokerageEstimator;
import app.orderconfirm.OrderConfirmationFragment;
import app.termsdialog.DecimalInputFilter;
import app.termsdialog.OrderInfo;
import app.termsdialog.OrderInfoDetails;
import app.termsdialog.ResultCallback;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderFactory;
import app.order2.OrderField;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.order2.Validity;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.trading.ScripListener;
import app.master2.ScripRepository;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.feed2.FeedFetchTask;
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

/**
 * A single fragment instance serves as click listener, order callback and result callback, so
 * every asynchronous answer (validation, market status, live price) lands on the methods below. It
 * also assumes its host is an OrderMainActivity: nearly every method casts getActivity() without
 * checking, so hosting it elsewhere throws ClassCastException.
 */
public class CommodityOrderFragment extends Fragment implements ScripListener, View.OnClickListener, ResultCallback, OrderCallback, ExchangeDataTask.Callback {
    /**
     * Elapsed-realtime stamp of the last accepted Place Order tap; onClick ignores taps that come
     * within 1000 ms of it.
     */
    private long lastClickTime = 0;
    private Button placeOrderButton;
    private ListPopupWindow instrumentPopup;
    private ListPopupWindow productTypePopup;
    private ListPopupWindow actionPopup;
    private ListPopupWindow validityPopup;
    private ListPopupWindow strikePricePopup;
    private ListPopupWindow expiryPopup;
    private EditText instrumentInput;
    private EditText expiryInput;
    private EditText actionInput;
    private EditText orderTypeInput;
    private EditText strikePriceInput;
    private TextView minusText;
    private TextView plusText;
    private EditText quantityInput;
    private EditText disclosedQtyInput;
    private EditText priceInput;
    private EditText triggerPriceInput;
    private EditText marketLotInput;
    private ScrollView scrollView;
    private TableRow disclosedQtyRow;
    private EditText validityInput;
    /**
     * Validity date packed as a yyyyMMdd integer, e.g. day 5 of month 3 of year Y becomes the
     * digits of Y followed by 0305. The holiday lookup in the date picker uses this form.
     */
    private int validityDateCode;
    private LinearLayout validityDateLayout;
    private EditText validityDateInput;
    private LinearLayout calendarLayout;
    private LinearLayout strikePriceLayout;
    /**
     * Expiry values from ScripRepository, kept index-aligned with expiryLabels. Position i in the
     * expiry popup maps back to expiryDates.get(i).
     */
    private List<Long> expiryDates = new ArrayList<Long>();
    /**
     * Strike records from ScripRepository, index-aligned with strikeLabels. The plus and minus
     * buttons and the strike popup all index into these two lists together.
     */
    private List<RateRecord> strikeOptions = new ArrayList<>();
    private DropdownAdapter expiryAdapter;
    private int selectedPosition = 0;
    private final ArrayList<String> expiryLabels = new ArrayList<>();
    private final ArrayList<String> strikeLabels = new ArrayList<>();
    private DropdownAdapter strikeAdapter;
    /**
     * Index of the selected strike in strikeLabels. The popup, highlightStrikePrice, stepStrikeUp
     * and stepStrikeDown all update it, so the arrow buttons step from whatever the user last
     * picked.
     */
    private int strikePosition = 0;
    private List<String> instrumentItems;
    private DropdownAdapter instrumentAdapter;
    private List<String> actionItems;
    private DropdownAdapter actionAdapter;
    private List<String> validityItems;
    private DropdownAdapter validityAdapter;
    /**
     * Label of the buy/sell choice passed in the "BuySellType" argument. When it is empty,
     * setDefaultBuySell falls back to "Buy"; when the argument is missing, onCreateView derives it
     * from the order detail.
     */
    private String buySellType = "";
    /**
     * Millisecond timestamp of the chosen GTD date. setDefaultValidityDate resets it to 0, and the
     * date picker both writes it and uses it to preselect a date.
     */
    private long validityTimestamp;
    /**
     * Snapshot of the activity's currentScrip taken once in onCreateView. getScrip() reads the
     * activity field on each call, and onCreateView reassigns that field for modify and repeat
     * orders after taking this snapshot, so the two can differ.
     */
    private IScrip scrip = null;
    private Bundle arguments;
    /**
     * Order being modified or repeated, taken from the "OrderDetail" argument. While it is
     * non-null the form locks the contract fields, and submitOrder follows its OrderAction.
     * onCreateView nulls it for active or repeat orders once the form is prefilled.
     */
    private OrderDetail orderDetail;
    private boolean repeatOrder;
    LinearLayout requiredMarginLayout;
    TextView availableBalanceText;
    TextView requiredMarginText;
    TextView brokerageText;
    private OrderType orderType;
    private ProductType productType;
    /**
     * Order object reused across Place Order taps as long as its order type still matches.
     * placeOrder creates a new one through OrderFactory when the type changes.
     */
    IEquityOrder order;
    private TextView measuringUnitLabel;
    private TextView lotSizeLabel;
    /**
     * Values copied from the activity's notification fields in applyInitialOrderValues.
     * initialPrice is also checked in onResult so a live price does not replace a price that
     * arrived with a notification.
     */
    private String initialPrice, initialQuantity, initialLotSize, initialMarketProtection, initialTriggerPrice;
    /**
     * True once the price has been touched. Both the focus listener and the text watchers set it,
     * and afterTextChanged also fires for programmatic setText, so filling the price from the feed
     * sets it too. onResult and the saved snapshot read it to decide whether a fresh price may
     * overwrite the field.
     */
    private boolean priceChanged;

    /**
     * Takes a validated order to its next step, and only while the fragment is attached. For smart
     * execution it puts the order, wrapped in a VallaTiaModel, into the activity result and
     * finishes. Otherwise it pauses feed polling and stacks the confirmation fragment above this
     * one.
     */
    private void openOrderConfirmation(IEquityOrder order) {
        if (isAdded()) {
            try {
                // The result code is 1003 when the host already has an active order and 1002
                // otherwise; the event is tracked only in the 1002 case.
                if (((OrderMainActivity) getActivity()).isFromVallaTia) {
                    Intent result = new Intent();
                    result.putExtra("vallaTiaObject", new VallaTiaModel(order, getActivity()));
                    if (((OrderMainActivity) getActivity()).hasActiveOrder) {
                        getActivity().setResult(1003, result);
                    } else {
                        getActivity().setResult(1002, result);
                        SmartExecHelper.trackEvent(getActivity(), "SE_Add_Scrips_from_Order_window");
                    }
                    getActivity().finish();
                } else {
                    ((OrderMainActivity) getActivity()).stopFeedPolling();
                    Fragment fragment = new OrderConfirmationFragment();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("OrderObj", order);
                    fragment.setArguments(bundle);
                    // add rather than replace keeps this form alive beneath the confirmation
                    // screen, so Back returns to the filled form. commitAllowingStateLoss lets the
                    // commit go through even after the activity has saved its state.
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frame_order, fragment).addToBackStack(OrderConfirmationFragment.class.getName()).commitAllowingStateLoss();
                    // research_place_order is logged only when the OrderMainActivity host flags a
                    // research order. order_placed sits on the branch where the host is not an
                    // OrderMainActivity.
                    if (getActivity() != null) {
                        if (getActivity() instanceof OrderMainActivity) {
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
                new ErrorReporter(getActivity()).logException("loadOrderConfirmFragment", "Error", e, CASHTAG);
            }
        }
    }

    private static final String CASHTAG = "CashOrderFragment";
    /**
     * Shows a single-button alert whose message is the validation text in the triple's second
     * slot. It is used for the market-close and big-trade validation results.
     */
    private void showAlertDialog(TripleHolder<Boolean, String, OrderField> triple) {
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.showAlertDialog(getActivity(), "", triple.getSecond(), getString(R.string.btn_ok), true);
        tradeDialogs.setTitle(R.string.title_alert);
        tradeDialogs.setIdleListener(new TradeDialogs.IdleListener() {
        });
    }

    /**
     * Order placement pipeline. It hides the progress shown by onClick, reuses or creates the
     * order for the requested type, and copies the form into it through submitOrder. The first
     * hard validation failure is shown against its field; if none fails, validateAll collects
     * warnings that are shown one by one before confirmation. With no warnings, the order goes
     * straight to openOrderConfirmation.
     */
    private void placeOrder(final OrderType orderType) {
        AppHelper2.getInstance().hideProgress();
        if (order != null) {
            if (order.getOrderType() != orderType) {
                order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
            }
        } else {
            order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
        }
        // submitOrder must run before validateOrder: the order is validated on the values it
        // holds, so skipping this step would validate whatever the previous tap loaded.
        submitOrder(orderType);
        TripleHolder<Boolean, String, OrderField> triple = order.validateOrder(getActivity(), this);
        if (!triple.getFirst()) {
            handleOrderValidation(triple);
        } else {
            // Reached only when the hard validation passed. An empty list means there are no
            // warnings; otherwise showOrderAlerts walks them from the last entry down to the
            // first.
            List<TripleHolder<Boolean, String, OrderField>> all = order.validateAll(getActivity(), this);
            if (all.size() == 0) {
                openOrderConfirmation(order);
            } else {
                showOrderAlerts(all);
            }
        }
    }

    /**
     * Applied when the action is a Big Trade label. It pins the instrument to Futures and the
     * validity to GFD, locks both fields, hides the GTD date row, and zeroes price and trigger
     * unless the form came from a notification. It then points the activity at the futures
     * contract and reloads the expiries for it.
     */
    private void applyBigTradeDefaults() {
        instrumentInput.setEnabled(false);
        instrumentInput.setText("Futures");
        // indexOf returns -1 when the instrument list has no "Futures" entry, and that -1 is
        // passed on as the selected position unchanged.
        instrumentAdapter.setSelectedPosition(instrumentItems.indexOf("Futures"));
        validityInput.setText("GFD");
        validityAdapter.setSelectedPosition(validityItems.indexOf("GFD"));
        validityInput.setEnabled(false);
        validityDateLayout.setVisibility(View.GONE);
        if (!((OrderMainActivity) getActivity()).isFromNotification) {
            priceInput.setText("0.00");
            triggerPriceInput.setText("0.00");
        }
        updateStrikeLayoutVisibility();
        refreshOrderMargin();
        // The expiries are reloaded after instrumentInput is set to Futures, because the option
        // type is read back from that text.
        loadExpiryDates(OptionType.fromString(instrumentInput.getText().toString()).getValue());
    }

    /**
     * Moves the popup highlight and strikePosition to the label that matches the strike text
     * exactly. When the text is not in the list (index -1), the previous selection stays.
     */
    private void highlightStrikePrice() {
        try {
            int selectedIndex = strikeLabels.indexOf(strikePriceInput.getText().toString());
            if (selectedIndex >= 0) {
                strikeAdapter.setSelectedPosition(selectedIndex);
                strikePricePopup.setSelection(selectedIndex);
                strikePosition = selectedIndex;
            }
        } catch (Exception th) {
            ExceptionLogger.logException(th);
            new ErrorReporter(getActivity()).logException("setArrowPositionInStrikePriceList", "Error", th, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Prefills the GTD date with the day after the base time: server time when AppConfig has it,
     * or the device clock when serverTime is 0. It writes both the display text and
     * validityDateCode and clears validityTimestamp.
     */
    private void setDefaultValidityDate() {
        try {
            validityTimestamp = 0;
            long currentTime = AppConfig.getInstance().serverTime;
            if (currentTime == 0) {
                currentTime = Calendar.getInstance().getTimeInMillis();
            }
            Date date = new Date(currentTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);

            // Formatted with Locale.US so the month abbreviation can be parsed back with the
            // "dd-MMM-yyyy" pattern that the rest of this class uses.
            String tomorrowDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US).format(calendar.getTime());
            validityDateInput.setText(tomorrowDate);

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH) + 1;
            int year = calendar.get(Calendar.YEAR);
            String yearString = Integer.toString(year);
            String monthString = Integer.toString(month);
            String dayString = Integer.toString(day);
            // Month and day are zero-padded to two digits so the joined string is always eight
            // digits, e.g. month 3 day 7 become "03" and "07".
            if (month <= 9) {
                monthString = "0" + monthString;
            }
            if (day <= 9) {
                dayString = "0" + dayString;
            }
            // With the padding above, the year digits followed by "0307" parse to a single integer
            // in yyyyMMdd order.
            validityDateCode = Integer.parseInt(yearString + monthString + dayString);
        } catch (Exception th) {
            ExceptionLogger.logException(th);
            new ErrorReporter(getActivity()).logException("setDateToValidity", "Error", th, CASHTAG);
        }
    }

    /**
     * Sets the opening values for a new order when a scrip is present: the buy/sell label, order
     * type Normal, validity GFD, and a quantity of exactly one lot. With a lot size of 100,
     * quantity becomes "100" and the lot count 100 / 100 = 1. Each getLotSize call also rewrites
     * the lot size label.
     */
    private void setDefaultBuySell() {
        try {
            if (getScrip() != null) {
                // An empty buySellType means no side was passed in, so the form defaults to Buy
                // and records BUY on the activity. Otherwise the label comes from the passed
                // value.
                if (buySellType.isEmpty()) {
                    actionInput.setText("Buy");
                    ((OrderMainActivity) getActivity()).orderSide = OrderSide.BUY;
                    actionAdapter.setSelectedPosition(actionItems.indexOf("Buy"));
                } else {
                    actionInput.setText(OrderSide.getBuySellStringValue(buySellType));
                    actionAdapter.setSelectedPosition(actionItems.indexOf(OrderUtils.normalizeActionName(buySellType)));
                }
                orderTypeInput.setText("Normal");
                validityInput.setText("GFD");
                quantityInput.setText(String.valueOf(getLotSize()));
                // The lot count is only derived when the lot size is non-zero, which keeps the
                // integer division from dividing by zero.
                if (getLotSize() != 0) {
                    marketLotInput.setText(String.valueOf((Integer.parseInt(quantityInput.getText().toString())) / getLotSize()));
                }
            }
        } catch (NumberFormatException exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Routes one validation failure to the place it belongs: an inline error and focus on the
     * matching input, a toast, an alert, or the dormant-KYC dialog. Only the branch whose
     * OrderField equals the triple's third value runs.
     */
    private void showOrderError(TripleHolder<Boolean, String, OrderField> triple) {
        // Quantity error
        if (triple.getThird() == OrderField.QUANTITY) {
            quantityInput.setError(triple.getSecond());
            quantityInput.requestFocus();
        }
        // Disclosed Quantity error
        if (triple.getThird() == OrderField.DISCLOSED_QUANTITY) {
            disclosedQtyInput.setError(triple.getSecond());
            disclosedQtyInput.requestFocus();
        }
        // Price error
        if (triple.getThird() == OrderField.PRICE) {
            priceInput.setError(triple.getSecond());
            priceInput.requestFocus();
        }
        // Trigger Price error
        if (triple.getThird() == OrderField.TRIGGER_PRICE) {
            triggerPriceInput.setError(triple.getSecond());
            triggerPriceInput.requestFocus();
        }
        // Validity error
        if (triple.getThird() == OrderField.VALIDITY) {
            validityInput.setError(triple.getSecond());
            validityInput.requestFocus();
        }
        // GTD Date error
        if (triple.getThird() == OrderField.DATEPICKER) {
            AppHelper2.getInstance().showToast(getActivity(), triple.getSecond(), Toast.LENGTH_LONG);
        }
        if (triple.getThird() == OrderField.MARKETCLOSE || triple.getThird() == OrderField.BIGTRADE) {
            showAlertDialog(triple);
        }
        // Other common errors
        if (triple.getThird() == OrderField.TOAST) {
            AppHelper2.getInstance().showToast(getActivity(), triple.getSecond(), Toast.LENGTH_LONG);
        }
        if (triple.getThird() == OrderField.KYCVALIDATION && getActivity() != null) {
            DialogBoxes kycDialogs = new DialogBoxes(getActivity());
            kycDialogs.showDormantKyc(getActivity());
        }
    }

    /**
     * Rebuilds the expiry adapter over the current labels and highlights the entry whose value
     * equals the expiry text parsed back to seconds. If the text matches no entry, indexOf yields
     * -1 and that is passed on as the selection.
     */
    private void updateExpiryAdapter() {
        expiryAdapter = new DropdownAdapter(getActivity(), expiryLabels);
        // Applies adapter
        expiryPopup.setAdapter(expiryAdapter);
        // Finds the position of the date that is set as expiry
        int selectedIndex = expiryDates.indexOf(AppHelper2.getInstance().parseDateToSeconds(expiryInput.getText().toString(), "dd-MMM-yyyy"));
        // Highlights the item at selectedIndex position
        expiryAdapter.setSelectedPosition(selectedIndex);
        expiryPopup.setSelection(selectedIndex);
    }

    /**
     * Locks the instrument choice whenever an existing order is loaded, then shows the strike row
     * for Call and Put and hides it for Futures. Any other instrument text leaves its visibility
     * as it was.
     */
    private void updateStrikeLayoutVisibility() {
        if (orderDetail != null) {
            instrumentInput.setEnabled(false);
        }
        switch (instrumentInput.getText().toString()) {
            case "Futures":
                strikePriceLayout.setVisibility(View.GONE);
                break;
            case "Call":
            case "Put":
                strikePriceLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Theme 0 gets list_popup_background; any other theme value gets the blk_list_popup_background
     * drawable.
     */
    private void stylePopup(ListPopupWindow popup) {
        if (ThemeManager.currentTheme == 0) {
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.list_popup_background, null));
        } else {
            popup.setBackgroundDrawable(ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.blk_list_popup_background, null));
        }
    }

    /**
     * Only ever reveals the GTD date row; it never hides it. An index of -1 (validity not in the
     * list) leaves the row untouched.
     */
    private void showValidityDateIfGtd(int index) {
        if (index != -1) {
            if (validityItems.get(index).startsWith("GTD")) {
                validityDateLayout.setVisibility(View.VISIBLE);
                validityDateInput.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Undoes the locks that applyBigTradeDefaults sets, then refills the price from the feed for
     * the current action.
     */
    private void enablePriceFields() {
        instrumentInput.setEnabled(true);
        priceInput.setEnabled(true);
        triggerPriceInput.setEnabled(true);
        validityInput.setEnabled(true);
        updatePriceForAction(actionInput.getText().toString());
    }

    /**
     * Copies the values carried by a notification into the form. Price and trigger price are taken
     * only when non-empty and not "0.00". A quantity is taken only if it covers at least one full
     * lot: with a lot size of 100, 250 gives 2 lots and is used, while 50 gives 0 and is skipped.
     * It then rebuilds the action label from the product type and the buy/sell value and reapplies
     * the action's field rules.
     */
    private void applyInitialOrderValues() {
        initialPrice = ((OrderMainActivity) getActivity()).priceFromNotification;
        initialQuantity = ((OrderMainActivity) getActivity()).quantityFromNotification;
        initialTriggerPrice = ((OrderMainActivity) getActivity()).triggerPriceFromNotification;
        initialMarketProtection = ((OrderMainActivity) getActivity()).stopLossPriceFromNotification;
        initialLotSize = ((OrderMainActivity) getActivity()).bookProfitPriceFromNotification;
        if (!TextUtils.isEmpty(initialPrice) && !initialPrice.equalsIgnoreCase("0.00")) {
            priceInput.setText(initialPrice);
            priceChanged = true;
        }
        if (!TextUtils.isEmpty(initialQuantity) && !initialQuantity.equalsIgnoreCase("0")) {
            if (Long.parseLong(initialQuantity) / getLotSize() > 0) {
                quantityInput.setText(initialQuantity);
                marketLotInput.setText("" + Long.parseLong(initialQuantity) / getLotSize());
            }
        }
        if (!TextUtils.isEmpty(initialTriggerPrice) && !initialTriggerPrice.equalsIgnoreCase("0.00")) {
            triggerPriceInput.setText(initialTriggerPrice);
        }
        productType = ((OrderMainActivity) getActivity()).productTypeFromNotification;
        orderType = ((OrderMainActivity) getActivity()).orderTypeFromNotification;
        if (orderType != null) {
            orderTypeInput.setText(OrderType.fromOrderTypeEnum(orderType));
        }
        // The product-type popup is dismissed here, after the notification values are in place.
        productTypePopup.dismiss();

        if (productType != null) {
            actionInput.setText(ProductType.getStringFromProductTypeAndActionType(OrderSide.getBuySellTypeFromString(buySellType), productType));
        }
        // Both the popup and the adapter are pointed at the rebuilt action label, so reopening the
        // action list highlights the same row.
        actionPopup.setSelection(actionItems.indexOf(actionInput.getText().toString()));
        actionAdapter.setSelectedPosition(actionItems.indexOf(actionInput.getText().toString()));

        updateActionFields();
    }

    /**
     * Prefills the price from the host's feed: the buy price for exactly "Buy" and the sell price
     * for any other label, Big Trade labels included. Nothing changes while the feed is null.
     */
    private void updatePriceForAction(String action) {
        if (((OrderMainActivity) getActivity()).feedOrder != null) {
            if (action.equals("Buy")) {
                priceInput.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getBuyPrice());
            } else {
                priceInput.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getSellPrice());
            }
        }
    }

    /**
     * Wires the dropdown fields and the quantity pair. Each touch listener opens its popup and
     * returns true, which consumes the touch so the EditText neither takes focus nor raises the
     * keyboard. Most popups are also registered with FeedbackUiState. Must run after the adapters
     * exist, because the click handlers index into their lists.
     */
    private void setupListeners() {
        // Order type is display-only here; the form never offers a way to change it.
        orderTypeInput.setEnabled(false);
        actionInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                actionPopup.show();
                // Stores the focused popup in FeedbackUiState
                FeedbackUiState.getInstance().setListPopup(actionPopup);
                return true;
            }
        });
        validityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                validityPopup.show();
                // Stores the focused popup in FeedbackUiState
                FeedbackUiState.getInstance().setListPopup(validityPopup);
                return true;
            }
        });
        instrumentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                instrumentPopup.show();
                return true;
            }
        });
        expiryInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // Lists of up to four expiries size to their content; longer lists are capped
                    // at a quarter of the display height and scroll.
                    if (expiryLabels.size() <= 4) {
                        expiryPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        expiryPopup.setHeight(AppHelper2.getInstance().getDisplayHeight(getActivity()) / 4);
                    }
                    expiryPopup.show();
                    // Stores the focused popup in FeedbackUiState
                    FeedbackUiState.getInstance().setListPopup(expiryPopup);
                } catch (Exception th) {
                    ExceptionLogger.logException(th);
                }
                return true;
            }
        });
        strikePriceInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                try {
                    // The strike list can be long, so it is always capped at a quarter of the
                    // screen; highlightStrikePrice then scrolls to the current strike.
                    strikePricePopup.setHeight(AppHelper2.getInstance().getDisplayHeight(getActivity()) / 4);
                    strikePricePopup.show();
                    // Stores the focused popup in FeedbackUiState
                    FeedbackUiState.getInstance().setListPopup(strikePricePopup);
                    highlightStrikePrice();
                } catch (Exception th) {
                    ExceptionLogger.logException(th);
                }
                return true;
            }
        });
        // updates action selection and price field
        actionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                try {
                    MyApplication.getInstance().orderFormTouched = true;
                    if (getActivity() != null) {
                        ((OrderMainActivity) getActivity()).isPendingInitialPrice = true;
                    }
                    // Get previous action type
                    String previousActionValue = actionInput.getText().toString();
                    // The old label is read before this setText, so the side change can be
                    // detected afterwards.
                    actionInput.setText((CharSequence) actionItems.get(i));
                    // Get current action type
                    String currentActionValue = actionInput.getText().toString();
                    if (OrderSide.getBuySellTypeFromString(currentActionValue) == OrderSide.BUY) {
                        if (((OrderMainActivity) getActivity()).spanCalculator != null) {
                            if (((OrderMainActivity) getActivity()).spanCalculator.getTotal().equalsIgnoreCase("0")) {
                                ((OrderMainActivity) getActivity()).fetchMarginData(OrderSide.BUY);
                            }
                        }
                    } else {
                        if (((OrderMainActivity) getActivity()).spanCalculator != null) {
                            if (((OrderMainActivity) getActivity()).spanCalculator.getSellTotal().equalsIgnoreCase("0")) {
                                ((OrderMainActivity) getActivity()).fetchMarginData(OrderSide.SELL);
                            }
                        }
                    }
                    // Clear trigger price when action changes
                    resetPriceIfActionChanged(OrderSide.getBuySellTypeFromString(previousActionValue), OrderSide.getBuySellTypeFromString(currentActionValue));
                    // Update the selection in popup
                    actionAdapter.setSelectedPosition(i);
                    updatePriceForAction(actionInput.getText().toString());
                    if (priceInput != null) {
                        if (((OrderMainActivity) getActivity()).feedOrder != null) {
                            if (actionItems.get(i).contains("Buy")) {
                                // The field is blanked before the new price is written, so the
                                // text watchers fire for the new value even when the number is the
                                // same.
                                priceInput.setText("");
                                ((OrderMainActivity) getActivity()).orderSide = OrderSide.BUY;
                                priceInput.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getBuyPrice());
                            } else {
                                priceInput.setText("");
                                ((OrderMainActivity) getActivity()).orderSide = OrderSide.SELL;
                                priceInput.setText("" + ((OrderMainActivity) getActivity()).feedOrder.getSellPrice());
                            }
                        }
                    }
                    actionPopup.dismiss();
                    // Runs last so that a Big Trade label can re-lock and zero the fields that
                    // were just refilled above.
                    updateActionFields();
                } catch (NullPointerException ex) {
                    ExceptionLogger.logException(ex);
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }
            }
        });
        // Switching instrument maps the label to an OptionType and shows or hides the strike row.
        // Futures also clears the strike text. It re-points the activity's scrip while feed
        // polling is paused, with a strike of 0 when none is typed, then reloads the expiries, and
        // the strikes too unless the instrument is Futures.
        instrumentPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                MyApplication.getInstance().orderFormTouched = true;
                instrumentInput.setText(instrumentItems.get(i).toString());
                instrumentAdapter.setSelectedPosition(i);
                instrumentPopup.dismiss();
                Float strikePrice = 0f;
                OptionType instType = OptionType.None;
                switch (instrumentInput.getText().toString()) {
                    case "Futures":
                        instType = OptionType.FUT;
                        strikePriceLayout.setVisibility(View.GONE);
                        strikePriceInput.setText("");
                        break;
                    case "Call":
                        instType = OptionType.CE;
                        strikePriceLayout.setVisibility(View.VISIBLE);
                        break;
                    case "Put":
                        instType = OptionType.PE;
                        strikePriceLayout.setVisibility(View.VISIBLE);
                        break;
                }
                ((OrderMainActivity) getActivity()).stopFeedPolling();
                if (instType == OptionType.CE || instType == OptionType.PE) {
                    if (strikePriceInput.getText() != null && !strikePriceInput.getText().toString().isEmpty()) {
                        strikePrice = Float.parseFloat(strikePriceInput.getText().toString().trim());
                    }
                }
                ((OrderMainActivity) getActivity()).changeScrip(getScrip().getExchange(), getScrip(), instType, strikePrice, 0L);
                ((OrderMainActivity) getActivity()).restartFeedPolling();
                loadExpiryDates(OptionType.fromString(instrumentInput.getText().toString()).getValue());
                // Compares the numeric OptionType values, so any instrument text that does not
                // resolve to FUT loads a strike list.
                if (OptionType.fromString(instrumentInput.getText().toString()).getValue() != OptionType.FUT.getValue()) {
                    loadStrikePrices(false);
                }
                ((OrderMainActivity) getActivity()).updateScripHeader();
                ((OrderMainActivity) getActivity()).isPendingInitialPrice = true;
            }
        });
        // Picking a strike updates strikePosition so the arrow buttons continue from here. The
        // label is shown with two decimals, and refreshOrderMargin re-points the activity's scrip
        // at the new contract.
        strikePricePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                MyApplication.getInstance().orderFormTouched = true;
                strikePosition = i;
                strikePriceInput.setText(formatStrikePrice(Float.parseFloat(strikeLabels.get(i)), getScrip().getExchange()));
                strikeAdapter.setSelectedPosition(i);
                strikePricePopup.dismiss();
                refreshOrderMargin();
            }
        });
        // Keeps the quantity a multiple of the lot size whenever the lot field gains or loses
        // focus. An empty lot field is first refilled from quantity / lotSize; then quantity is
        // rewritten as lots × lotSize, so 3 lots of 100 give 300. Input that is not a number is
        // caught and logged.
        marketLotInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (marketLotInput.getText().toString().trim().equalsIgnoreCase("")) {
                        long mktLotSize = (Long.parseLong(quantityInput.getText().toString())) / getLotSize();
                        marketLotInput.setText("" + mktLotSize);
                    }
                    long quantity = Long.parseLong(marketLotInput.getText().toString());
                    //-----Update Quantity field
                    if (getLotSize() != 0) {
                        quantityInput.setText(String.valueOf(quantity * getLotSize()));
                    }
                } catch (NumberFormatException exception) {
                    ExceptionLogger.logException(exception);
                }
            }
        });
        // Mirror of the lot-count listener. An empty quantity is rebuilt from lots × lotSize, then
        // the lot count becomes quantity / lotSize with integer division. A quantity of 250 with a
        // lot size of 100 shows 2 lots while the quantity text stays 250, until the lot field's
        // own listener rewrites it.
        quantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                try {
                    if (quantityInput.getText().toString().trim().equals("")) {
                        long quantity = Long.parseLong(marketLotInput.getText().toString()) * getLotSize();
                        quantityInput.setText("" + quantity);
                    }
                    long quantity = Long.parseLong(quantityInput.getText().toString());
                    if (getLotSize() != 0) {
                        marketLotInput.setText(String.valueOf(quantity / getLotSize()));
                    }
                } catch (NumberFormatException exception) {
                    ExceptionLogger.logException(exception);
                }
            }
        });
        // Any validity starting with "GTD" opens the date row and resets it to tomorrow through
        // setDefaultValidityDate. Any other choice hides the row, while its text is kept.
        validityPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyApplication.getInstance().orderFormTouched = true;
                validityInput.setText(validityItems.get(i));
                validityPopup.setSelection(i);
                validityAdapter.setSelectedPosition(i);
                validityPopup.dismiss();
                if (validityItems.get(i).startsWith("GTD")) {
                    validityDateLayout.setVisibility(View.VISIBLE);
                    validityDateInput.setVisibility(View.VISIBLE);
                    setDefaultValidityDate();
                } else {
                    validityDateLayout.setVisibility(View.GONE);
                    validityDateInput.setVisibility(View.GONE);
                }
            }
        });
        // Picking an expiry shows its date, re-points the activity's scrip, and resets the
        // quantity to one lot of the newly selected contract.
        expiryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    MyApplication.getInstance().orderFormTouched = true;
                    expiryInput.setText(AppHelper2.getInstance().formatDate(expiryDates.get(position), "dd-MMM-yyyy"));
                    expiryAdapter.setSelectedPosition(position);
                    expiryPopup.dismiss();
                    refreshOrderMargin();
                    quantityInput.setText(String.valueOf(getLotSize()));
                } catch (Exception exception) {
                    ExceptionLogger.logException(exception);
                }
            }
        });
    }

    /**
     * Applies the field rules for the chosen action. The two Big Trade labels lock the form
     * through applyBigTradeDefaults, while plain Buy and Sell unlock it. Any other label changes
     * nothing.
     */
    private void updateActionFields() {
        switch (actionInput.getText().toString()) {
            case "Buy Big Trade":
            case "Sell Big Trade":
                applyBigTradeDefaults();
                break;
            case "Buy":
            case "Sell":
                enablePriceFields();
                break;
        }
    }

    /**
     * Restores the form from the snapshot the activity holds for the current scrip's exchange:
     * spanModelListener for MX, maxTradeListener for NX, and none for other exchanges. It rebuilds
     * the strike list for the snapshot's instrument and expiry. The price is restored only when
     * the snapshot's verified flag, which comes from priceChanged, is true; otherwise the live
     * price stays.
     */
    private void populateFromOrder() {
        OrderInfo spanModelListener = null;
        OrderInfoDetails maxTradeListener = null;
        if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.MX) {
            spanModelListener = ((OrderMainActivity) getActivity()).spanModelListener;
        } else if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.NX) {
            maxTradeListener = ((OrderMainActivity) getActivity()).maxTradeListener;
        }
        if (spanModelListener != null) {
            quantityInput.setText(spanModelListener.getMobile());
            marketLotInput.setText(spanModelListener.getEmail());
            triggerPriceInput.setText(spanModelListener.getCity());
            actionInput.setText(spanModelListener.getCustId());
            // Called right after the action is restored, so Big Trade locks are applied first; the
            // instrument and validity restored below then replace the defaults it set.
            updateActionFields();
            actionAdapter.setSelectedPosition(actionItems.indexOf(spanModelListener.getCustId()));
            ((OrderMainActivity) getActivity()).setOrderSideFromString(spanModelListener.getCustId());
            orderTypeInput.setText(spanModelListener.getName());
            instrumentInput.setText(spanModelListener.getAccountNo());
            instrumentAdapter.setSelectedPosition(instrumentItems.indexOf(spanModelListener.getAccountNo()));
            updateStrikeLayoutVisibility();
            expiryInput.setText(spanModelListener.getIfsc());
            if (expiryAdapter != null) {
                expiryAdapter.setSelectedPosition(expiryDates.indexOf(AppHelper2.getInstance().parseDateToSeconds(spanModelListener.getIfsc(), "dd-MMM-yyyy")));
            }
            validityInput.setText(spanModelListener.getState());
            validityAdapter.setSelectedPosition(validityItems.indexOf(spanModelListener.getState()));
            showValidityDateIfGtd(validityItems.indexOf(spanModelListener.getState()));
            validityDateInput.setText(spanModelListener.getPincode());
            // The strike list is fetched for the instrument and expiry stored in the snapshot, not
            // for whatever the dropdowns showed before.
            strikeOptions = ScripRepository.getInstance().getStrikeOptions(getContext(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue(), ((OrderMainActivity) getActivity()).currentScrip.getScripCode(), (short) OptionType.fromString(spanModelListener.getAccountNo()).getValue(), AppHelper2.getInstance().parseDateToSeconds(spanModelListener.getIfsc(), "dd-MMM-yyyy"));
            for (int i = 0; i < strikeOptions.size(); i++) {
                // RN and RM strikes are labelled with four decimals, all other exchanges with two.
                if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                    strikeLabels.add(String.valueOf(ViewUtils2.formatFloat(strikeOptions.get(i).getRate(), 4)));
                } else {
                    strikeLabels.add(String.valueOf(ViewUtils2.formatFloat(strikeOptions.get(i).getRate(), 2)));
                }
            }
            strikeAdapter = new DropdownAdapter(getActivity(), strikeLabels);
            strikePricePopup.setAdapter(strikeAdapter);
            strikePricePopup.setAnchorView(strikePriceInput);
            strikePricePopup.setModal(true);
            strikePriceInput.setText(spanModelListener.getBankName());
            disclosedQtyInput.setText(spanModelListener.getPan());
            // The strike is looked up with two decimals, so on RN or RM, where labels carry four,
            // indexOf can return -1.
            strikeAdapter.setSelectedPosition(strikeLabels.indexOf(ViewUtils2.formatString(spanModelListener.getBankName(), 2)));
            // Carrying the flag over means a restored price is protected from onResult just as a
            // typed one would be.
            priceChanged = spanModelListener.verified;
            if (spanModelListener.verified) {
                priceInput.setText(spanModelListener.getAddress());
            }
        } else if (maxTradeListener != null) {
            quantityInput.setText(maxTradeListener.getMobile());
            marketLotInput.setText(maxTradeListener.getEmail());
            triggerPriceInput.setText(maxTradeListener.getCity());
            actionInput.setText(maxTradeListener.getCustId());
            updateActionFields();
            actionAdapter.setSelectedPosition(actionItems.indexOf(maxTradeListener.getCustId()));
            ((OrderMainActivity) getActivity()).setOrderSideFromString(maxTradeListener.getCustId());
            orderTypeInput.setText(maxTradeListener.getName());
            updateStrikeLayoutVisibility();
            validityInput.setText(maxTradeListener.getState());
            validityAdapter.setSelectedPosition(validityItems.indexOf(maxTradeListener.getState()));
            showValidityDateIfGtd(validityItems.indexOf(maxTradeListener.getState()));
            validityDateInput.setText(maxTradeListener.getPincode());
            // As in the MX branch, the strike list comes from the snapshot's instrument and expiry
            // values.
            strikeOptions = ScripRepository.getInstance().getStrikeOptions(getContext(), ((OrderMainActivity) getActivity()).currentScrip.getExchange().getValue(), ((OrderMainActivity) getActivity()).currentScrip.getScripCode(), (short) OptionType.fromString(maxTradeListener.getAccountNo()).getValue(), AppHelper2.getInstance().parseDateToSeconds(maxTradeListener.getIfsc(), "dd-MMM-yyyy"));

            for (int i = 0; i < strikeOptions.size(); i++) {
                if (((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RN || ((OrderMainActivity) getActivity()).currentScrip.getExchange() == Exchanges.RM) {
                    strikeLabels.add(String.valueOf(ViewUtils2.formatFloat(strikeOptions.get(i).getRate(), 4)));
                } else {
                    strikeLabels.add(String.valueOf(ViewUtils2.formatFloat(strikeOptions.get(i).getRate(), 2)));
                }
            }
            strikeAdapter = new DropdownAdapter(getActivity(), strikeLabels);
            strikePricePopup.setAdapter(strikeAdapter);
            strikePricePopup.setAnchorView(strikePriceInput);
            strikePricePopup.setModal(true);
            strikePriceInput.setText(maxTradeListener.getBankName());
            strikeAdapter.setSelectedPosition(strikeLabels.indexOf(ViewUtils2.formatString(maxTradeListener.getBankName(), 2)));
            disclosedQtyInput.setText(maxTradeListener.getPan());
            priceChanged = maxTradeListener.verified;
            if (maxTradeListener.verified) {
                priceInput.setText(maxTradeListener.getAddress());
            }
        }
    }

    /**
     * Prefills the form from the order being modified or repeated. Outside smart execution it
     * disables the fields that identify the contract and side, dimmed to 30% opacity, and then
     * copies side, type, validity, quantities and prices from the order detail.
     */
    private void fillFromOrderDetail() {
        try {
            if (!((OrderMainActivity) getActivity()).isFromVallaTia) {
                actionInput.setEnabled(false);
                orderTypeInput.setEnabled(false);
                instrumentInput.setEnabled(false);
                expiryInput.setEnabled(false);
                strikePriceInput.setEnabled(false);
                plusText.setEnabled(false);
                minusText.setEnabled(false);

                actionInput.setAlpha(0.3f);
                orderTypeInput.setAlpha(0.3f);
                instrumentInput.setAlpha(0.3f);
                expiryInput.setAlpha(0.3f);
                strikePriceInput.setAlpha(0.3f);
                plusText.setAlpha(0.3f);
                minusText.setAlpha(0.3f);
            }

            // The action label is built from the detail's orderType together with its validity,
            // taking the first element of the returned pair.
            actionInput.setText((CharSequence) OrderUtils.getActionLabels(orderDetail.orderType, orderDetail.validity).first);
            orderTypeInput.setText(String.valueOf(orderDetail.orderSide));
            validityInput.setText(orderDetail.priceType.toString());
            // For GTD the date row is shown and filled from gtdDate; for every other validity the
            // row is hidden.
            if (orderDetail.priceType == Validity.GTD) {
                validityDateLayout.setVisibility(View.VISIBLE);
                validityDateInput.setVisibility(View.VISIBLE);
                validityAdapter.setSelectedPosition(validityItems.indexOf(orderDetail.priceType.toString()));
                validityDateInput.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
            } else {
                validityDateLayout.setVisibility(View.GONE);
                validityDateInput.setVisibility(View.GONE);
            }
            // Big trade orders on MX keep a fixed validity
            if (orderDetail.orderType.toString().toUpperCase(Locale.US).contains("BIG") && orderDetail.scrip.getExchange().getValue() == Exchanges.MX.getValue()) {
                validityInput.setText(R.string.validity);
                validityInput.setEnabled(false);
            }
            // For a partly executed order the quantity shown is the filled quantity minus the
            // pending quantity, e.g. 500 - 200 = 300. This changes the shared OrderDetail object
            // itself, so running the step twice would subtract twice.
            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                orderDetail.filledQuantity = orderDetail.filledQuantity - orderDetail.pendingQuantity;
            }
            // The lot count is only derived when the lot size is non-zero; otherwise only the raw
            // quantity is shown.
            if (getLotSize() != 0) {
                marketLotInput.setText(String.valueOf(orderDetail.filledQuantity / getLotSize()));
                quantityInput.setText(String.valueOf(orderDetail.filledQuantity));
            } else {
                quantityInput.setText(String.valueOf(orderDetail.filledQuantity));
            }
            disclosedQtyInput.setText(String.valueOf(orderDetail.disclosedQuantity));
            priceInput.setText(String.valueOf(ViewUtils2.formatFloat(orderDetail.averagePrice, 2)));
            triggerPriceInput.setText(String.valueOf(ViewUtils2.formatFloat(orderDetail.triggerPrice, 2)));
            // A Big Trade label always ends with the validity locked to day, whatever validity the
            // detail carried.
            if (actionInput.getText().toString().contains("Big Trade")) {
                setValidityToDay();
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Opens a date picker for the GTD date. The range runs from the day after the base time to 30
     * days after it, using server time or the device clock when that is 0. Before opening it sets
     * the process default locale to en-US and pushes that into the activity's resources
     * configuration, which affects all later resource lookups.
     */
    private void showValidityDatePicker() {
        if (isAdded()) {
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
            try {
                long currentTime = AppConfig.getInstance().serverTime;
                if (currentTime == 0) {
                    currentTime = Calendar.getInstance().getTimeInMillis();
                }
                Date date = new Date(currentTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Create a Listener for date set in DatePicker
                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        try {
                            Calendar myCalendar = Calendar.getInstance();
                            // DatePicker reports months from 0, so the month is moved up by one
                            // before being used in the "dd-MM-yyyy" parse and in the yyyyMMdd
                            // code.
                            month++;
                            // Parses the date selected in calendar
                            long selectedDate = AppHelper2.getInstance().parseDateToMillis(day + "-" + month + "-" + year, "dd-MM-yyyy");
                            // Formats date in "dd-MMM-yyyy" pattern
                            String formattedDate = AppHelper2.getInstance().formatDate(selectedDate, "dd-MMM-yyyy");
                            // Sets the validity date TextField using selected date
                            validityDateInput.setText(formattedDate);
                            myCalendar.set(year, month, day);
                            validityTimestamp = myCalendar.getTimeInMillis();
                            // Converts year, month and day into String
                            String yearString = Integer.toString(year);
                            String monthString = Integer.toString(month);
                            String dayString = Integer.toString(day);
                            // Pads month if it is less than 10
                            if (month <= 9) {
                                monthString = "0" + monthString;
                            }
                            // Pads day if it is less than 10
                            if (day <= 9) {
                                dayString = "0" + dayString;
                            }
                            // The packed date code is kept whether or not it falls on a holiday; a
                            // holiday only produces a warning toast.
                            validityDateCode = Integer.parseInt(yearString + monthString + dayString);
                            boolean isHoliday = false;
                            if (scrip != null) {
                                isHoliday = ScripRepository.getInstance().isHoliday3(getActivity(), scrip.getExchange().getValue(), validityDateCode);
                            }
                            // alert user if he selected any holiday
                            if (isHoliday) {
                                AppHelper2.getInstance().showToast(getActivity(), "The selected date is a holiday. Please select another GTD date.", Toast.LENGTH_LONG);
                            }
                        } catch (NumberFormatException exception) {
                            ExceptionLogger.logException(exception);
                            new ErrorReporter(getActivity()).logException("showDatePickerDialog:onDateSet", "Error", exception, CASHTAG);
                        }
                    }
                };
                Date minDate;
                // Declare a calendar
                Calendar minCalendar = Calendar.getInstance();
                // Set minimum date of DatePicker by adding 1 day on the default date
                minCalendar.setTime(date);
                // The minimum selectable date is the day after the base time, so a GTD order can
                // never expire today.
                minCalendar.add(Calendar.DAY_OF_YEAR, 1);
                minDate = minCalendar.getTime();
                // Declare a DatePicker dialog with a minimum date
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), android.R.style.Theme_DeviceDefault_Dialog_MinWidth, listener, minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH));
                dialog.getDatePicker().setMinDate(minDate.getTime());
                Calendar maxCalendar = Calendar.getInstance();
                maxCalendar.setTime(date);
                // The maximum selectable date is 30 days after the base time.
                maxCalendar.add(Calendar.DAY_OF_YEAR, 30);
                long diff = maxCalendar.getTimeInMillis();
                // Sets maximum date in DatePicker dialog
                dialog.getDatePicker().setMaxDate(diff);

                // Find date from the order detail
                if (orderDetail != null) {
                    if (orderDetail.gtdDate != 0) {
                        validityTimestamp = orderDetail.gtdDate * 1000L;
                        Calendar justDate = Calendar.getInstance();
                        justDate.setTimeInMillis(validityTimestamp);
                        int day = justDate.get(Calendar.DAY_OF_MONTH);
                        int month = justDate.get(Calendar.MONTH);
                        int year = justDate.get(Calendar.YEAR);
                        dialog.updateDate(year, month, day);
                    }
                    if (orderDetail.gtdDate == 0 && validityTimestamp != 0) {
                        Calendar justDate = Calendar.getInstance();
                        justDate.setTimeInMillis(validityTimestamp);
                        int day = justDate.get(Calendar.DAY_OF_MONTH);
                        int month = justDate.get(Calendar.MONTH) - 1;
                        int year = justDate.get(Calendar.YEAR);
                        dialog.updateDate(year, month, day);
                    }
                    if (validityDateInput.getText().toString() != null && !validityDateInput.getText().toString().isEmpty() && orderDetail != null) {
                        if (AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy") != validityDateInput.getText().toString()) {
                            long selectedDateValue = (AppHelper2.getInstance().parseDateToSeconds(validityDateInput.getText().toString().toString(), "dd-MMM-yyyy")) * 1000L;
                            Calendar justDate1 = Calendar.getInstance();
                            justDate1.setTimeInMillis(selectedDateValue);
                            int day = justDate1.get(Calendar.DAY_OF_MONTH);
                            int month = justDate1.get(Calendar.MONTH);
                            int year = justDate1.get(Calendar.YEAR);
                            dialog.updateDate(year, month, day);
                        }
                    }
                } else {
                    // Find date from the text field if set before
                    if (validityDateInput.getText().toString() != null || !validityDateInput.getText().toString().isEmpty()) {
                        long selectedDateValue = (AppHelper2.getInstance().parseDateToSeconds(validityDateInput.getText().toString(), "dd-MMM-yyyy")) * 1000L;
                        Calendar justDate = Calendar.getInstance();
                        justDate.setTimeInMillis(selectedDateValue);
                        int day = justDate.get(Calendar.DAY_OF_MONTH);
                        int month = justDate.get(Calendar.MONTH);
                        int year = justDate.get(Calendar.YEAR);
                        dialog.updateDate(year, month, day);
                    }
                }
                dialog.show();
            } catch (Exception exception) {
                ExceptionLogger.logException(exception);
                new ErrorReporter(getActivity()).logException("showDatePickerDialog", "Error", exception, CASHTAG);
            }
        }
    }

    /**
     * Chooses the action and validity lists by exchange, taking the exchange from the order detail
     * first and from the current scrip otherwise. NX and MX use different action arrays but the
     * same validity array; other exchanges leave the lists unset. It then loads expiries, strikes
     * (skipped for futures), the instrument list and the lot size label, and finally wires the
     * listeners.
     */
    private void loadExchangeLists() {
        Exchanges exchange = null;
        try {
            if (orderDetail != null) {
                exchange = orderDetail.scrip.getExchange();
            } else if (getScrip() != null) {
                exchange = getScrip().getExchange();
            }
            switch (exchange) {
                case NX:
                    actionItems = Arrays.asList(getResources().getStringArray(R.array.commodity_action_type_array));
                    actionAdapter = new DropdownAdapter(getActivity(), actionItems);
                    actionPopup.setAdapter(actionAdapter);
                    actionAdapter.setSelectedPosition(actionItems.indexOf(OrderUtils.normalizeActionName(buySellType)));
                    actionPopup.setAnchorView(actionInput);
                    actionPopup.setModal(true);
                    validityItems = Arrays.asList(getResources().getStringArray(R.array.commodity_order_validity_array));
                    validityAdapter = new DropdownAdapter(getActivity(), validityItems);
                    validityPopup.setAdapter(validityAdapter);
                    validityPopup.setAnchorView(validityInput);
                    validityPopup.setModal(true);
                    break;
                case MX:
                    actionItems = Arrays.asList(getResources().getStringArray(R.array.commodity_action_type_array_MCX));
                    actionAdapter = new DropdownAdapter(getActivity(), actionItems);
                    actionPopup.setAdapter(actionAdapter);
                    actionAdapter.setSelectedPosition(actionItems.indexOf(OrderUtils.normalizeActionName(buySellType)));
                    actionPopup.setAnchorView(actionInput);
                    actionPopup.setModal(true);
                    validityItems = Arrays.asList(getResources().getStringArray(R.array.commodity_order_validity_array));
                    validityAdapter = new DropdownAdapter(getActivity(), validityItems);
                    validityPopup.setAdapter(validityAdapter);
                    validityPopup.setAnchorView(validityInput);
                    validityPopup.setModal(true);
                    break;
                default:
                    break;
            }

            if (getScrip() != null && ((DerivativesScripInfo) getScrip()).getOptionType() != null) {
                loadExpiryDates(((DerivativesScripInfo) getScrip()).getOptionType().getValue());
                if (((DerivativesScripInfo) getScrip()).getOptionType().getValue() != OptionType.FUT.getValue()) {
                    // Passing true makes loadStrikePrices take the option type from the scrip
                    // itself, because the instrument field may not be filled yet at this point.
                    loadStrikePrices(true);
                }
            }
            loadInstrumentList();
            // The return value is unused; the call is made for its side effect of writing the lot
            // size label.
            getLotSize();
            // Listeners are attached only after every adapter above exists, because their handlers
            // read those lists.
            setupListeners();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", exception, "DerivativeCurrecnyOrderFragment");
        }
    }

    private void clearErrors() {
        priceInput.setError(null);
        quantityInput.setError(null);
        triggerPriceInput.setError(null);
        marketLotInput.setError(null);
    }

    /**
     * The exchange argument is not used; every strike is formatted with two decimals.
     */
    private String formatStrikePrice(float strikePrice, Exchanges exchange) {
        // Formats the strike price with two decimals
        return ViewUtils2.formatFloat(strikePrice, 2);
    }

    /**
     * Empties the five numeric inputs and clears their errors and focus. The dropdown selections
     * (action, instrument, expiry, strike, validity) are left as they are.
     */
    private void clearFields() {
        try {
            priceInput.setText("");
            triggerPriceInput.setText("");
            quantityInput.setText("");
            marketLotInput.setText("");
            disclosedQtyInput.setText("");

            priceInput.setError(null);
            quantityInput.setError(null);
            triggerPriceInput.setError(null);
            marketLotInput.setError(null);
            disclosedQtyInput.setError(null);

            priceInput.clearFocus();
            quantityInput.clearFocus();
            triggerPriceInput.clearFocus();
            marketLotInput.clearFocus();
            disclosedQtyInput.clearFocus();
        } catch (Exception th) {
            ExceptionLogger.logException(th);
            new ErrorReporter(getActivity()).logException("ClickClear", "Error", th, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Steps to the next lower strike. It stops at index 0, so pressing minus on the first strike
     * changes nothing. It updates the scrip, the text and the adapter highlight, then re-points
     * the activity's contract and header.
     */
    private void stepStrikeDown() {
        // Moves to the previous strike price when user clicks on minus
        try {
            if (strikePosition > 0) {
                strikePosition = strikePosition - 1;
                String strikePriceValue1 = formatStrikePrice(Float.parseFloat(strikeLabels.get(strikePosition)), getScrip().getExchange());
                strikeAdapter.setSelectedPosition(strikePosition);
                // Sets the new strike price value in the scrip
                if (strikePriceValue1 != null) {
                    ((DerivativesScripInfo) getScrip()).ignoreValue(Float.parseFloat(strikePriceValue1));
                }
                // Sets the new strike price value in the TextField
                strikePriceInput.setText(formatStrikePrice(Float.parseFloat(strikePriceValue1), getScrip().getExchange()));
                // FeedFetchTask.finished is a static flag shared with the feed task. It is held
                // false while the strike is being swapped and set back to true below, even when no
                // step was taken.
                FeedFetchTask.finished = false;
                syncStrikeSelection();
                refreshOrderMargin();
                ((OrderMainActivity) getActivity()).updateScripHeader();
            }
            FeedFetchTask.finished = true;
        } catch (NumberFormatException exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Only runs when an order detail exists. It makes that order's scrip the activity's current
     * scrip before prefilling, so the lot size and lists follow the order's contract, and then
     * locks the exchange switch.
     */
    private void applyOrderDetailDefaults() {
        try {
            if (orderDetail != null) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                validityInput.setEnabled(true);
                fillFromOrderDetail();
                disableExchangeButtons();
            }
        } catch (Exception th) {
            ExceptionLogger.logException(th);
            new ErrorReporter(getActivity()).logException("setDefaultBuySellValuesFNOCURR", "Error", th, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Locks the validity to the string resource R.string.validity at list position 0 and hides the
     * GTD date row.
     */
    private void setValidityToDay() {
        validityInput.setText(R.string.validity);
        validityAdapter.setSelectedPosition(0);
        validityInput.setEnabled(false);
        validityDateLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads the expiries for the given option type of the current scrip, rebuilds the labels,
     * shows the scrip's own expiry when it has one, and rebinds the popup. Any exception is logged
     * and leaves the lists as far as they were filled.
     */
    private void loadExpiryDates(int optionType) {
        try {
            if (expiryDates.size() > 0) {
                expiryDates.clear();
            }
            if (expiryLabels.size() > 0) {
                expiryLabels.clear();
            }
            // The list returned by the repository replaces the field entirely; expiryLabels is
            // refilled from it below so the two stay index-aligned.
            expiryDates = ScripRepository.getInstance().getExpiryDates(getContext(), getScrip().getExchange().getValue(), getScrip().getScripCode(), optionType, 0);
            for (int i = 0; i < expiryDates.size(); i++) {
                expiryLabels.add(String.valueOf(AppHelper2.getInstance().formatDate(expiryDates.get(i), "dd-MMM-yyyy")));
            }
            if (expiryDates.size() > 0) {
                if (((DerivativesScripInfo) getScrip()).getExpiryTime() > 0) {
                    expiryInput.setText(AppHelper2.getInstance().formatDate(((DerivativesScripInfo) getScrip()).getExpiryTime(), "dd-MMM-yyyy"));
                }
            } else {
                // Sets the first available date as expiry date
                expiryInput.setText(AppHelper2.getInstance().formatDate(expiryDates.get(0), "dd-MMM-yyyy"));
            }
            stylePopup(expiryPopup);
            expiryPopup.setAnchorView(expiryInput);
            expiryPopup.setModal(true);
            updateExpiryAdapter();
        } catch (Exception th) {
            ExceptionLogger.logException(th);
            new ErrorReporter(getActivity()).logException("getExpiryDate", "Error", th, "DerivativeCurrecnyOrderFragment");
        }
    }

    /**
     * Loads the instruments offered for the current scrip code and exchange. A scrip with
     * OptionType.None shows the first entry; any other option type shows its own label.
     */
    private void loadInstrumentList() {
        try {
            instrumentItems = ScripRepository.getInstance().getInstrumentList(getContext(), getScrip().getScripCode(), getScrip().getExchange().getValue());
            instrumentAdapter = new DropdownAdapter(getActivity(), instrumentItems);
            instrumentPopup.setAdapter(instrumentAdapter);
            instrumentPopup.setAnchorView(instrumentInput);
            instrumentPopup.setModal(true);
            DerivativesScripInfo derivativesScripInfo = (DerivativesScripInfo) getScrip();
            if (derivativesScripInfo != null && derivativesScripInfo.getOptionType() != null) {
                if (derivativesScripInfo.getOptionType().equals(OptionType.None)) {
                    if (instrumentItems.size() > 0) {
                        instrumentInput.setText(instrumentItems.get(0).toString());
                        instrumentAdapter.setSelectedPosition(instrumentItems.indexOf(instrumentItems.get(0).toString()));
                    }
                } else {
                    instrumentInput.setText(OptionType.getStringFromOptionType(derivativesScripInfo.getOptionType()));
                    instrumentAdapter.setSelectedPosition(instrumentItems.indexOf(OptionType.getStringFromOptionType(derivativesScripInfo.getOptionType())));
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(getActivity()).logException("getInstType", "Error", exception, UI3);
        }
    }

    private static final String UI3 = "CommodityOrderFragment";
    /**
     * Re-points the activity at the contract the form now describes: instrument, strike (0 for
     * futures) and expiry in seconds. It then refreshes the header and asks for a new initial
     * price. An empty or non-numeric strike for an option throws NumberFormatException, which is
     * caught, and changeScrip is then skipped.
     */
    private void refreshOrderMargin() {
        try {
            float strikePrice = 0;
            if (OptionType.fromString(instrumentInput.getText().toString()).getValue() != OptionType.FUT.getValue()) {
                strikePrice = Float.parseFloat(strikePriceInput.getText().toString().trim());
            } else {
                strikePrice = 0;
            }
            ((OrderMainActivity) getActivity()).changeScrip(getScrip().getExchange(), getScrip(), OptionType.fromString(instrumentInput.getText().toString()), strikePrice, AppHelper2.getInstance().parseDateToSeconds(expiryInput.getText().toString(), "dd-MMM-yyyy"));
            ((OrderMainActivity) getActivity()).updateScripHeader();
            ((OrderMainActivity) getActivity()).isPendingInitialPrice = true;
        } catch (NumberFormatException exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Finds the strike record whose rate text equals the strike field exactly and copies its
     * getPrecision value into the scrip through setQuantity. The static feed flag is held false
     * during the scan.
     */
    private void syncStrikeSelection() {
        // Synchronizes the strike label with the scrip.
        FeedFetchTask.finished = false;
        for (int i = 0; i < strikeOptions.size(); i++) {
            if (strikeOptions.get(i).getRateText().equals((strikePriceInput.getText().toString()))) {
                getScrip().setQuantity(strikeOptions.get(i).getPrecision());
            }
        }

        FeedFetchTask.finished = true;
    }

    /**
     * Rebuilds the strike list for the current scrip and expiry. When isModify is true the option
     * type comes from the scrip; otherwise it comes from the instrument text. Labels have two
     * decimals, the scrip's premium becomes the shown strike when positive, and the arrow buttons
     * are enabled only when at least one strike exists.
     */
    private void loadStrikePrices(boolean isModify) {
        try {
            if (strikeLabels.size() > 0) {
                strikeLabels.clear();
            }
            short optionType;
            if (isModify) {
                optionType = (short) ((DerivativesScripInfo) getScrip()).getOptionType().getValue();
            } else {
                optionType = (short) OptionType.fromString(instrumentInput.getText().toString()).getValue();
            }
            // The expiry is parsed from the field's text, so the expiry must be shown before this
            // runs or the strike list belongs to the wrong date.
            strikeOptions = ScripRepository.getInstance().getStrikeOptions(getContext(), getScrip().getExchange().getValue(), getScrip().getScripCode(), optionType, AppHelper2.getInstance().parseDateToSeconds(expiryInput.getText().toString(), "dd-MMM-yyyy"));

            for (int i = 0; i < strikeOptions.size(); i++) {
                strikeLabels.add(String.valueOf(ViewUtils2.formatString(strikeOptions.get(i).getRateText(), 2)));
            }
            if (strikeOptions.size() > 0) {
                if (((DerivativesScripInfo) getScrip()).getPremium() > 0) {
                    strikePriceInput.setText(formatStrikePrice(((DerivativesScripInfo) getScrip()).getPremium(), getScrip().getExchange()));
                }
            } else {
                strikePriceInput.setText(formatStrikePrice(strikeOptions.get(0).getRate(), getScrip().getExchange()));
            }
            strikeAdapter = new DropdownAdapter(getActivity(), strikeLabels);
            strikePricePopup.setAdapter(strikeAdapter);
            highlightStrikePrice();
            if (strikeOptions.size() > 0) {
                minusText.setEnabled(true);
                plusText.setEnabled(true);
                strikePricePopup.setAnchorView(strikePriceInput);
                strikePricePopup.setModal(true);
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
            new ErrorReporter(getActivity()).logException("getStrikePrice", "Error", exception, "TradeNowFragment");
        }
    }

    /**
     * Reads the activity's current scrip on every call, unlike the scrip field, so it always
     * reflects the latest changeScrip or reassignment.
     */
    private IScrip getScrip() {
        return ((OrderMainActivity) getActivity()).currentScrip;
    }

    /**
     * When an existing order is loaded, hides the other exchange's button and makes the current
     * one unclickable, so the order cannot be moved to another exchange.
     */
    private void disableExchangeButtons() {
        // Disables the exchange header.
        if (orderDetail.scrip.getExchange() == Exchanges.NX) {
            ((OrderMainActivity) getActivity()).mcxButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).ncdxButton.setClickable(false);
        } else if (orderDetail.scrip.getExchange() == Exchanges.MX) {
            ((OrderMainActivity) getActivity()).ncdxButton.setVisibility(View.GONE);
            ((OrderMainActivity) getActivity()).mcxButton.setClickable(false);
        }
    }

    /**
     * Steps to the next higher strike. The bound strikePosition ≤ size - 2 keeps the increment
     * inside the list; with 5 labels the highest start is 3 and the highest result 4. The price
     * text is cleared before the contract is re-pointed.
     */
    private void stepStrikeUp() {
        if (strikePosition >= 0 && strikePosition <= strikeLabels.size() - 2) {
            strikePosition++;
            String strikePriceValue = formatStrikePrice(Float.parseFloat(strikeLabels.get(strikePosition)), getScrip().getExchange());
            strikeAdapter.setSelectedPosition(strikePosition);
            if (strikePriceValue != null) {
                ((DerivativesScripInfo) getScrip()).ignoreValue(Float.parseFloat(strikePriceValue));
            }
            strikePriceInput.setText(formatStrikePrice(Float.parseFloat(strikePriceValue), getScrip().getExchange()));
            priceInput.getText().clear();
            FeedFetchTask.finished = false;
            syncStrikeSelection();
            refreshOrderMargin();
        }
    }

    /**
     * Finds the views, creates the six popups, and attaches click, focus, touch and text
     * listeners. It relabels the place-order button for smart execution and for modifying an
     * active order, where the Clear button is also hidden. It sets up the margin, balance and
     * brokerage labels according to the host's flags.
     */
    private void initViews(View rootView) {
        placeOrderButton = (Button) rootView.findViewById(R.id.btnPlaceOrder);
        if (((OrderMainActivity) getActivity()).isFromVallaTia) {
            placeOrderButton.setText("+ SMART EXECUTION");
        }
        Button clearButton = (Button) rootView.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        if (((OrderMainActivity) getActivity()).hasActiveOrder) {
            clearButton.setVisibility(View.GONE);
            placeOrderButton.setText("Modify Order");
        }
        placeOrderButton.setOnClickListener(this);
        actionPopup = new ListPopupWindow(getActivity());
        stylePopup(actionPopup);
        productTypePopup = new ListPopupWindow(getActivity());
        stylePopup(productTypePopup);
        expiryPopup = new ListPopupWindow(getActivity());
        stylePopup(expiryPopup);
        instrumentPopup = new ListPopupWindow(getActivity());
        stylePopup(instrumentPopup);
        validityPopup = new ListPopupWindow(getActivity());
        stylePopup(validityPopup);
        strikePricePopup = new ListPopupWindow(getActivity());
        minusText = (TextView) rootView.findViewById(R.id.txtMinus);
        plusText = (TextView) rootView.findViewById(R.id.txtPlus);
        strikePriceLayout = (LinearLayout) rootView.findViewById(R.id.layoutStrikePrice);
        instrumentInput = (EditText) rootView.findViewById(R.id.edt_sp_Instrument);
        expiryInput = (EditText) rootView.findViewById(R.id.edt_sp_Expiry);
        actionInput = (EditText) rootView.findViewById(R.id.edt_sp_Action);
        orderTypeInput = (EditText) rootView.findViewById(R.id.edt_sp_OrderType);
        validityInput = (EditText) rootView.findViewById(R.id.edt_sp_Validity);
        strikePriceInput = (EditText) rootView.findViewById(R.id.edt_sp_StrikePrice);
        quantityInput = (EditText) rootView.findViewById(R.id.edtQuantity);
        marketLotInput = (EditText) rootView.findViewById(R.id.edtMktLot);
        priceInput = (EditText) rootView.findViewById(R.id.edtPrice);
        disclosedQtyInput = (EditText) rootView.findViewById(R.id.edtDisclosedQtyCurr);
        lotSizeLabel = (TextView) rootView.findViewById(R.id.txtLotSizeLable);
        measuringUnitLabel = (TextView) rootView.findViewById(R.id.txtMeasuringUnit);
        disclosedQtyRow = (TableRow) rootView.findViewById(R.id.tblCurrDisQty);
        triggerPriceInput = (EditText) rootView.findViewById(R.id.edtTriggerPrice);
        // Filters for the price and trigger price
        priceInput.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2, priceInput)});
        triggerPriceInput.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2, triggerPriceInput)});
        triggerPriceInput.setOnClickListener(this);
        disclosedQtyInput.setOnClickListener(this);
        plusText.setOnClickListener(this);
        minusText.setOnClickListener(this);
        // A scrip without an option type is only reported as a handled error. Any option type
        // other than FUT reveals the strike row.
        if (((DerivativesScripInfo) getScrip()).getOptionType() == null) {
            new ErrorReporter(getActivity()).logHandledError("initUIElement", "Mandatory", " scripcode : " + scrip.getQuantity() + " | ex : " + scrip.getExchange(), "CommodityOrderFragment");
        } else if (((DerivativesScripInfo) getScrip()).getOptionType().getValue() != OptionType.FUT.getValue()) {
            strikePriceLayout.setVisibility(View.VISIBLE);
        }
        // Making the root view focusable and focused keeps the first input from grabbing focus and
        // opening the keyboard when the form appears.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceChanged = true;
                    LogHelper.logInfo("sk", "price change flag on listener: " + priceChanged);
                }
            }
        });
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollViewDerivativeOrder);
        // Touching the scroll area clears errors and focus on the inputs. Returning false lets the
        // ScrollView still scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearAllErrorsAndFocus();
                return false;
            }
        });

        // One of two price watchers; addQuantityWatchers adds another that also recalculates
        // margin, and both fire on every change.
        priceInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                priceChanged = true;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // A view keeps only one focus listener, so this one replaces the listener set just above;
        // both mark the price as changed when it gains focus.
        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    priceChanged = true;
                }
            }
        });
        validityDateLayout = (LinearLayout) rootView.findViewById(R.id.layout_validity_date);
        validityDateInput = (CustomEdittext) rootView.findViewById(R.id.edt_sp_ValidityDate);
        calendarLayout = (LinearLayout) rootView.findViewById(R.id.image_calender);

        // Both the date field and the calendar icon open the same picker.
        validityDateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showValidityDatePicker();
            }
        });

        calendarLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showValidityDatePicker();
            }
        });

        requiredMarginLayout = rootView.findViewById(R.id.requiredMarginLL);
        requiredMarginText = rootView.findViewById(R.id.requiredMarginTV);
        String prefix = "Apx. Req Margin : ~";
        SpannableString prefixString = new SpannableString(prefix);
        prefixString.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey colour covers the whole prefix, but the 0.9 size stops two characters short, so
        // the trailing " ~" stays full size.
        prefixString.setSpan(new RelativeSizeSpan(0.9f), 0, prefix.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        requiredMarginText.setText(prefixString);
        availableBalanceText = rootView.findViewById(R.id.availableBalanceTV);
        // With neither balance nor margin required the whole block is hidden; otherwise each label
        // is hidden on its own when its flag is false.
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
        addQuantityWatchers();

        brokerageText = rootView.findViewById(R.id.tvBrokerage);
        SpannableString brokerage = new SpannableString("Estimated Charges");
        brokerage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 0, brokerage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brokerage.setSpan(new UnderlineSpan(), 0, brokerage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brokerageText.setText(brokerage);
        brokerageText.setOnClickListener(this);
    }

    /**
     * Recalculates the required margin whenever the lot count or the price changes. The price
     * watcher also marks the price as changed.
     */
    void addQuantityWatchers() {
        marketLotInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateRequiredMargin();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        priceInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                priceChanged = true;
                updateRequiredMargin();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Shows the validation warnings one at a time, from index i down to 0; showOrderAlerts starts
     * at the last entry, so [A, B, C] shows C, then B, then A. TOAST entries only show a toast and
     * move on. For TWOPERCENTVALIDATION, No continues and Yes returns to the trigger price; for
     * every other warning it is the other way round. Continuing past index 0 opens the
     * confirmation.
     */
    public boolean showAlertsSequentially(final int i, final List<TripleHolder<Boolean, String, OrderField>> alerts) {
        try {
            if (i == 0) {
                if (alerts.get(i).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), alerts.get(i).getSecond(), Toast.LENGTH_SHORT);
                    openOrderConfirmation(order);
                } else {
                    TradeDialogs alert = new TradeDialogs(getActivity());
                    alert.showTwoButtonAlert(getActivity(), "", alerts.get(i).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    alert.setTitle(R.string.title_alert);
                    alert.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            if (alerts.get(i).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                openOrderConfirmation(order);
                                dialog.dismiss();
                            } else {
                                triggerPriceInput.requestFocus();
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (alerts.get(i).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceInput.requestFocus();
                                dialog.dismiss();
                            } else {
                                openOrderConfirmation(order);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                if (alerts.get(i).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), alerts.get(i).getSecond(), Toast.LENGTH_SHORT);
                    showAlertsSequentially((i - 1), alerts);
                } else {
                    TradeDialogs alert = new TradeDialogs(getActivity());
                    alert.showTwoButtonAlert(getActivity(), "", alerts.get(i).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    alert.setTitle(R.string.title_alert);
                    alert.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            if (alerts.get(i).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                showAlertsSequentially((i - 1), alerts);
                            } else {
                                triggerPriceInput.requestFocus();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (alerts.get(i).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                triggerPriceInput.requestFocus();
                                dialog.dismiss();
                            } else {
                                showAlertsSequentially((i - 1), alerts);
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
        // The return value is always false and is not used by the callers shown here.
        return false;
    }

    /**
     * A change of side resets the trigger price to "0.00", so a trigger entered for the old side
     * is not carried over.
     */
    public void resetPriceIfActionChanged(OrderSide previousOrderSide, OrderSide currentOrderSide) {
        // Reset trigger price if action is changed
        if (previousOrderSide != currentOrderSide) {
            triggerPriceInput.setText("0.00");
        }
    }

    /**
     * Packs the form into a snapshot object and hands it to the activity: OrderInfo when the
     * activity's current exchange is MX, OrderInfoDetails for NX, and nothing for any other
     * exchange. An empty strike is stored as "0", and priceChanged is stored with it so a restore
     * knows whether the price was the user's own.
     */
    public void saveOrderFromInputs() {
        String action = actionInput.getText().toString();
        String orderType = orderTypeInput.getText().toString();
        String medium = instrumentInput.getText().toString();
        String process = expiryInput.getText().toString();
        String mobileNo = marketLotInput.getText().toString();
        String quantity = quantityInput.getText().toString();
        String price = priceInput.getText().toString();
        String nameO = triggerPriceInput.getText().toString();
        String email = validityInput.getText().toString();
        String pinCode = validityDateInput.getText().toString();
        String addressO = !strikePriceInput.getText().toString().isEmpty() ? strikePriceInput.getText().toString() : "0";
        String pan = disclosedQtyInput.getText().toString();
        if (((OrderMainActivity) getActivity()).currentExchange == Exchanges.MX) {
            OrderInfo orderInfo = new OrderInfo(action, orderType, quantity, mobileNo, pan, price, nameO, email, pinCode, addressO, medium, process, priceChanged);
            ((OrderMainActivity) getActivity()).setSpanListener(orderInfo);
        } else if (((OrderMainActivity) getActivity()).currentExchange == Exchanges.NX) {
            OrderInfoDetails orderInfoDetails = new OrderInfoDetails(action, orderType, quantity, mobileNo, pan, price, nameO, email, pinCode, addressO, medium, process, priceChanged);
            ((OrderMainActivity) getActivity()).setMaxTradeListener(orderInfoDetails);
        }
    }

    /**
     * Uses the price data of the scrip snapshot taken in onCreateView, together with the host's
     * all-segment balance.
     */
    public void updateAvailableBalance() {
        availableBalanceText.setText(OrderUtils.formatAvailableBalance(getActivity(), ((OrderMainActivity) getActivity()).allSegmentBalance, scrip.getPriceData(), false));
    }

    /**
     * Decides whether a freshly received price may replace the price field. For a modify, a live
     * price always wins; otherwise the order's average price is restored unless the user changed
     * it. A new order from a detail always takes the price. With no detail, a live price is
     * written ("0.00" when null). A non-live price is written only when no snapshot with a
     * user-set price exists and no notification price applies.
     */
    @Override
    public void onResult(String newPrice, boolean isLivePrice) {
        try {
            if ((orderDetail != null)) {
                if ((orderDetail.exchange == OrderAction.MODIFY)) {
                    if (isLivePrice) {
                        //update live price
                        priceInput.setText(newPrice);
                    } else {
                        if (!priceChanged) {
                            priceInput.setText(String.valueOf(ViewUtils2.formatFloat(orderDetail.averagePrice, 2)));
                        }
                    }
                } else if ((orderDetail.exchange == OrderAction.NEW)) {
                    priceInput.setText(newPrice);
                }
            } else {
                if (isLivePrice) {
                    //update live price
                    priceInput.setText((newPrice == null) ? "0.00" : newPrice);
                } else {
                    // The exchange test uses the scrip snapshot, so after the activity switches
                    // exchange this branch still follows the scrip the form was opened with.
                    if (scrip != null && scrip.getExchange() == Exchanges.MX) {
                        if (((OrderMainActivity) getActivity()).spanModelListener != null) {
                            if (!((OrderMainActivity) getActivity()).spanModelListener.verified) {
                                priceInput.setText((newPrice == null) ? "0.00" : newPrice);
                            }
                        } else if (TextUtils.isEmpty(initialPrice) || initialPrice.equalsIgnoreCase("0.00")) {
                            priceInput.setText((newPrice == null) ? "0.00" : newPrice);
                        }
                    } else {
                        if (((OrderMainActivity) getActivity()).maxTradeListener != null) {
                            if (!((OrderMainActivity) getActivity()).maxTradeListener.verified) {
                                priceInput.setText((newPrice == null) ? "0.00" : newPrice);
                            }
                        } else if (!((OrderMainActivity) getActivity()).isFromNotification) {
                            priceInput.setText((newPrice == null) ? "0.00" : newPrice);
                        }
                    }
                }
            }
        } catch (Exception th) {
            ExceptionLogger.logException(th);
        }
    }

    public void handleOrderValidation(TripleHolder<Boolean, String, OrderField> triple) {
        showOrderError(triple);
    }

    /**
     * Clears errors and focus on price, quantity, disclosed quantity and trigger price; the lot
     * field keeps its error.
     */
    public void clearAllErrorsAndFocus() {
        try {
            priceInput.setError(null);
            quantityInput.setError(null);
            disclosedQtyInput.setError(null);
            triggerPriceInput.setError(null);
            priceInput.clearFocus();
            quantityInput.clearFocus();
            disclosedQtyInput.clearFocus();
            triggerPriceInput.clearFocus();
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Copies the form into the order object. Empty quantity fields become 0, and an empty or "."
     * price or trigger stays 0.0. A NEW order gets a fresh OrderDetail built from the current
     * scrip, the parsed side and product, and the validity. A MODIFY updates the existing detail's
     * validity and GTD date in place. Both cases attach a copy of the feed's open, high, low,
     * close, volume and circuit limits. Always returns false.
     */
    public boolean submitOrder(OrderType orderType) {
        long quantity = 0, disclosedQuantity = 0;
        Double marketProtection = 0.0, priceValue = 0.0;

        String qty1 = quantityInput.getText().toString().trim();
        if (!qty1.equalsIgnoreCase("")) {
            quantity = Long.parseLong(qty1);
        } else {
            quantity = 0;
        }
        //Get Disclosed quantity
        String discQty1 = disclosedQtyInput.getText().toString().trim();
        if (!discQty1.equalsIgnoreCase("")) {
            disclosedQuantity = Long.parseLong(discQty1);
        } else {
            disclosedQuantity = 0;
        }

        String orderPrice = priceInput.getText().toString().trim();
        if (!orderPrice.equalsIgnoreCase("") && !orderPrice.equalsIgnoreCase(".")) {
            priceValue = Double.parseDouble(orderPrice);
        }

        String marketPrice = triggerPriceInput.getText().toString().trim();
        if (!marketPrice.equalsIgnoreCase("") && !marketPrice.equalsIgnoreCase(".")) {
            marketProtection = Double.parseDouble(marketPrice);
        }

        // A null orderDetail means NEW; onCreateView nulls it for active and repeat orders, so
        // those are submitted as new orders.
        OrderAction orderAction = (orderDetail != null) ? orderDetail.exchange : OrderAction.NEW;
        switch (orderAction) {
            case NEW:
                if (order != null) {
                    // The NEW branch only fills an existing order; placeOrder always creates one
                    // before calling here.
                    Pair actionPair = OrderUtils.parseActionAndProduct(scrip.getPriceData(), actionInput.getText().toString());
                    OrderDetail orderDetail = OrderFactory.getInstance().createDetail(getScrip(), orderType, OrderAction.NEW,
                            (OrderSide) actionPair.first, (ProductType) actionPair.second, Validity.valueOf(validityInput.getText().toString()));
                    if (orderDetail.priceType == Validity.GTD) {
                        // The GTD date is sent in seconds, parsed from the displayed "dd-MMM-yyyy"
                        // text.
                        orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateInput.getText().toString(), "dd-MMM-yyyy");
                    }
                    ((NormalOrder) order).loadDetail(quantity, disclosedQuantity, priceValue, marketProtection, Long.parseLong(UserSession.getInstance().dpClientId1),
                            new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getOpen(), ((OrderMainActivity) getActivity()).feedOrder.getHigh(),
                                    ((OrderMainActivity) getActivity()).feedOrder.getLow(), ((OrderMainActivity) getActivity()).feedOrder.getClose(),
                                    ((OrderMainActivity) getActivity()).feedOrder.getVolume(), ((OrderMainActivity) getActivity()).feedOrder.getUpperCircuit(),
                                    ((OrderMainActivity) getActivity()).feedOrder.getLowerCircuit()), orderDetail);
                }
                break;
            case MODIFY:
                orderDetail.priceType = Validity.valueOf(validityInput.getText().toString());
                if (orderDetail.priceType == Validity.GTD) {
                    orderDetail.gtdDate = AppHelper2.getInstance().parseDateToSeconds(validityDateInput.getText().toString(), "dd-MMM-yyyy");
                }
                ((NormalOrder) order).loadDetail(quantity, disclosedQuantity, priceValue, marketProtection, Long.parseLong(UserSession.getInstance().dpClientId1),
                        new FeedOrder(((OrderMainActivity) getActivity()).feedOrder.getOpen(), ((OrderMainActivity) getActivity()).feedOrder.getHigh(),
                                ((OrderMainActivity) getActivity()).feedOrder.getLow(), ((OrderMainActivity) getActivity()).feedOrder.getClose(),
                                ((OrderMainActivity) getActivity()).feedOrder.getVolume(), ((OrderMainActivity) getActivity()).feedOrder.getUpperCircuit(),
                                ((OrderMainActivity) getActivity()).feedOrder.getLowerCircuit()), orderDetail);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles taps on the buttons and inputs registered with this fragment. Place Order is
     * debounced, needs a network connection, and for normal orders checks market status first;
     * smart-execution orders skip that check. The brokerage link falls back from price to trigger
     * price, then to the last feed price, then to "0.00".
     */
    @Override
    public void onClick(View buttonView) {
        switch (buttonView.getId()) {
            case R.id.btnPlaceOrder:
                // Debounce: with an accepted tap at time 0, a tap at 600 ms is ignored and one at
                // 1200 ms goes through.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                buttonView.requestFocusFromTouch();
                clearErrors();
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    if (((OrderMainActivity) getActivity()).isFromVallaTia) {
                        placeOrder(OrderType.fromString(orderTypeInput.getText().toString().trim()));
                    } else {
                        AppHelper2.getInstance().showProgress(getActivity(), false);
                        // The fragment is passed as the callback; when the returned pair's first
                        // value is true the order proceeds at once, and onResult(short) also calls
                        // placeOrder for an open market.
                        if (OrderUtils.fetchMarketStatus(getActivity(), getScrip().getExchange(), this).first) {
                            placeOrder(OrderType.fromString(orderTypeInput.getText().toString().trim()));
                        }
                    }
                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
                break;
            case R.id.btnClear:
                clearFields();
                break;
            case R.id.edtQuantity:
                quantityInput.setError(null);
                break;
            case R.id.edtDisclosedQtyCurr:
                disclosedQtyInput.setError(null);
                break;
            case R.id.edtPrice:
                buttonView.clearFocus();
                buttonView.requestFocus();
                priceInput.setError(null);
                break;
            case R.id.edtTriggerPrice:
                triggerPriceInput.setError(null);
                break;
            case R.id.txtMinus:
                stepStrikeDown();
                break;
            case R.id.txtPlus:
                stepStrikeUp();
                break;
            case R.id.tvBrokerage:
                quantityInput.requestFocus();
                if (getActivity() != null && scrip != null) {
                    String price = priceInput.getText().toString().trim();
                    // A blank or zero price falls back to a positive trigger price, and if that is
                    // also missing, to the feed's last price.
                    if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
                        String triggerPrice = triggerPriceInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(triggerPrice) && Double.parseDouble(triggerPrice) > 0) {
                            price = triggerPrice;
                        }
                        if (TextUtils.isEmpty(price) || Double.parseDouble(price) == 0) {
                            if (((OrderMainActivity) getActivity()).feedOrder != null) {
                                price = ((OrderMainActivity) getActivity()).feedOrder.formatLastPrice();
                            } else {
                                price = "0.00";
                            }
                        }
                    }
                    BrokerageEstimator.showBrokerageEstimate(getActivity(), price, quantityInput.getText().toString().trim(), OrderSide.getBuySellTypeFromString(actionInput.getText().toString()).toString(), scrip, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the form in a fixed order: inflate, read the arguments, set the title, set up views
     * and lists, apply defaults, prefill from the order detail, restore any saved snapshot, then
     * apply notification values. Each later step overwrites fields set by the earlier ones. Last,
     * active and repeat orders drop the order detail and unlock every input, so they are submitted
     * as new orders.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstances) {
        // Applies the stored theme
        ThemeManager.applyTheme(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_commodity__order, viewGroup, false);
        arguments = getArguments();
        scrip = getScrip();
        if (arguments != null) {
            buySellType = arguments.getString("BuySellType");
            orderDetail = (OrderDetail) arguments.getParcelable("OrderDetail");
            repeatOrder = arguments.getBoolean("isRepeatOrder");
        }
        // When no "BuySellType" argument was passed, the side is taken from the order detail's
        // orderType.
        if (buySellType == null) {
            buySellType = orderDetail.orderType.toString();
        }
        // Set title to toolbar
        if (orderDetail != null) {
            // For a modify or repeat, the order's scrip becomes the activity's current scrip
            // before any list is loaded, so lots, expiries and strikes belong to that order.
            if (orderDetail.exchange == OrderAction.MODIFY) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                getActivity().setTitle("Modify Order");
                ((BaseActivity) getActivity()).pageProperties.put(CommodityOrderFragment.class.getName(), "Modify Order");
            } else if (repeatOrder) {
                ((OrderMainActivity) getActivity()).currentScrip = orderDetail.scrip;
                getActivity().setTitle("Repeat Order");
                ((BaseActivity) getActivity()).pageProperties.put(CommodityOrderFragment.class.getName(), "Repeat Order");
            } else {
                getActivity().setTitle("Order");
                ((BaseActivity) getActivity()).pageProperties.put(CommodityOrderFragment.class.getName(), "Order");
            }
        } else {
            getActivity().setTitle("Order");
            ((BaseActivity) getActivity()).pageProperties.put(CommodityOrderFragment.class.getName(), "Order");
        }

        // An active order on the host always shows "Modify Order", whatever title was set above.
        if (((OrderMainActivity) getActivity()).hasActiveOrder) {
            getActivity().setTitle("Modify Order");
        }

        AppConfig.getInstance().setSegment("COMMODITY", getActivity());
        initViews(rootView);
        loadExchangeLists();
        setDefaultBuySell();
        applyOrderDetailDefaults();
        populateFromOrder();
        updateAvailableBalance();
        if (((OrderMainActivity) getActivity()).isFromNotification) {
            applyInitialOrderValues();
        }

        // The detail was needed only for prefilling; nulling it makes submitOrder take the NEW
        // branch, and the alpha resets undo the 0.3 dimming from fillFromOrderDetail.
        if (((OrderMainActivity) getActivity()).hasActiveOrder || repeatOrder) {

            orderDetail = null;

            actionInput.setEnabled(true);
            actionInput.setAlpha(1.0f);
            orderTypeInput.setEnabled(true);
            orderTypeInput.setAlpha(1.0f);
            instrumentInput.setEnabled(true);
            instrumentInput.setAlpha(1.0f);
            expiryInput.setEnabled(true);
            expiryInput.setAlpha(1.0f);
            marketLotInput.setEnabled(true);
            marketLotInput.setAlpha(1.0f);
            priceInput.setEnabled(true);
            priceInput.setAlpha(1.0f);
            triggerPriceInput.setEnabled(true);
            triggerPriceInput.setAlpha(1.0f);
            quantityInput.setEnabled(true);
            quantityInput.setAlpha(1.0f);
            validityInput.setEnabled(true);
            validityInput.setAlpha(1.0f);

            // A Big Trade on an active order keeps the validity locked even after the general
            // unlock.
            if (((OrderMainActivity) getActivity()).hasActiveOrder) {
                if (actionInput.getText().toString().equalsIgnoreCase("Buy Big Trade") || actionInput.getText().toString().equalsIgnoreCase("Sell Big Trade")) {
                    validityInput.setEnabled(false);
                }
            }
        }
        return rootView;
    }

    /**
     * Detaches the quantity and lot focus listeners before handing the form's current values to
     * the activity through saveOrderFromInputs.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        marketLotInput.setOnFocusChangeListener(null);
        quantityInput.setOnFocusChangeListener(null);
        saveOrderFromInputs();
    }

    /**
     * Lot size is the first space-separated token of the scrip description, so a description
     * starting "25 " gives 25. An empty first token gives 0, and a non-numeric one throws
     * NumberFormatException to the caller. Each call also writes the whole description to the lot
     * size label.
     */
    public int getLotSize() {
        int lotSize = 0;
        if (getScrip() != null) {
            String description = ((DerivativesScripInfo) getScrip()).getDescription(getActivity());
            if (!TextUtils.isEmpty(description.trim().split(" ")[0])) {
                lotSize = Integer.parseInt(description.trim().split(" ")[0]);
            }
            lotSizeLabel.setText(description);
        }
        return lotSize;
    }

    /**
     * Shows the approximate required margin only when the host requires it and the lot count is
     * above 0. The lot count is passed as the quantity, and a partly executed order passes its
     * pending quantity as the net quantity. Empty price, trigger or lot fields count as "0".
     */
    void updateRequiredMargin() {
        if (((OrderMainActivity) getActivity()).isMarginRequired) {
            Pair actionPair = OrderUtils.parseActionAndProduct(((OrderMainActivity) getActivity()).currentScrip.getPriceData(), actionInput.getText().toString());
            String orderQuantity = marketLotInput.getText().toString().trim().isEmpty() ? "0" : marketLotInput.getText().toString().trim();
            String netQuantity = (orderDetail != null && orderDetail.orderState.toString().contains(OrderStatus.PartlyExecuted.toString())) ? String.valueOf(orderDetail.pendingQuantity) : "0";
            String orderPrice = priceInput.getText().toString().trim().isEmpty() ? "0" : priceInput.getText().toString().trim();
            String triggerPrice = triggerPriceInput.getText().toString().trim().isEmpty() ? "0" : triggerPriceInput.getText().toString().trim();
            if (Long.parseLong(orderQuantity) > 0) {
                String marginText = "Apx. Req Margin :\n\u20b9 " + ((OrderMainActivity) getActivity()).calculateRequiredMargin((ProductType) actionPair.second, (OrderSide) actionPair.first, orderPrice, triggerPrice, "0", orderQuantity, netQuantity);
                SpannableString spannableString = new SpannableString(marginText);
                // Characters 0 to 17 are exactly "Apx. Req Margin :", so only the label is greyed
                // and shrunk, while the amount after the line break keeps the normal style.
                spannableString.setSpan(new ForegroundColorSpan(AppConfig.getInstance().getThemeColor(getActivity(), R.attr.sixtyPercentStyle)), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(0.9f), 0, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                requiredMarginText.setText(spannableString);
            }
        }
    }

    @Override
    public void onFailure() {
        if (getActivity() != null) {
            AppHelper2.getInstance().hideProgress();
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOrderAction(String marketHeading, String marketValue, String orderLimit, String balanceLeft, IEquityOrder marketStatus) { }

    /**
     * Starts from the last warning; showAlertsSequentially counts down to index 0 before the
     * confirmation opens.
     */
    public void showOrderAlerts(final List<TripleHolder<Boolean, String, OrderField>> alerts) {
        showAlertsSequentially(alerts.size() - 1, alerts);
    }

    @Override
    public void onResult(short marketStatus) {
        // Market status 1, 11 or 3 lets the order proceed; any other value hides the progress and
        // shows the market-closed alert.
        if (marketStatus != 1 && marketStatus != 11 && marketStatus != 3) {
            AppHelper2.getInstance().hideProgress();
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        } else {
            placeOrder(OrderType.fromString(orderTypeInput.getText().toString().trim()));
        }
    }
}
