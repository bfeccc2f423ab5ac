/*
 * Runs a quick cash-order entry screen. The user picks buy or sell and market or limit, types a
 * quantity and price, ticks the terms box and taps place order. The hosting
 * SimpleOrderMainActivity supplies the scrip and the live quote (feedOrder), and it keeps the
 * screen state between fragment instances in one of two state objects chosen by exchange. A place
 * tap goes through a network check, then creates or reuses an order through OrderFactory, loads
 * the on-screen values into it and runs local checks, the order's own checks, the terms check and
 * validateAll. Any warnings that validateAll returns are walked through dialogs, and
 * openOrderConfirm then runs the sell validation in EdisSellController before the activity shows
 * the confirm screen.
 */
package app.orderconfirm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.SimpleOrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.FeedOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import app.edis.EdisSellController;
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
import app.service.AppHelper2;
import app.termsdialog.DetailOrderState;
import app.termsdialog.ResultCallback;
import app.termsdialog.SecondaryOrderState;
import app.trading.ScripListener;
import app.util.DecimalTextWatcher;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;
import analytics.FirebaseTracker;
import market.data.ExchangeDataTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for its own views and as the listener for several callbacks: the
 * order engine, the sell validation controller (passed as `this` to startSellValidation) and a
 * status result that can trigger placement.
 */
public class SimpleCashOrderFragment extends Fragment implements ScripListener, View.OnClickListener, ResultCallback,
        ExchangeDataTask.Callback, OrderCallback, EdisSellController.EdisSellListener {
    /**
     * Each pair works as a two-tab selector; performClick on any of them runs onClick, which
     * updates isBuy or isMarket, the price field and the tab styling together.
     */
    CustomTextView buyText, sellText, limitText;
    CustomTextView marketText;
    EditText quantityEdit, priceEdit;
    CheckBox verifyCheckBox;
    private CustomTextView tPlusOneText;

    private IScrip scrip;
    private Bundle arguments;
    private OrderDetail orderDetail;
    private Button placeOrderButton, clearButton;
    /**
     * Side requested through the arguments; an empty string means none was requested, and
     * restoreTabs then falls back to isBuy.
     */
    private String buySellType = "";
    /**
     * Starts true, so a fresh screen opens on the market tab with the price field disabled and
     * showing 0.00.
     */
    private boolean isMarket = true;
    /**
     * SystemClock.elapsedRealtime() value, in milliseconds, of the last place-order tap that was
     * accepted; it is used to drop taps less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    private boolean isBuy = true;
    /**
     * Reused across place taps and replaced only when the requested order type differs from its
     * current type.
     */
    IEquityOrder order;
    CustomTextView normalOrderText;
    CustomTextView brokerageText;

    private final ArrayList<String> items = new ArrayList<>();
    /**
     * Copied from the checkbox on each place tap; openOrderConfirm unticks the box, so every new
     * placement needs the terms accepted again.
     */
    private boolean termsAccepted = false;
    /**
     * Set by onQuantityInvalid and passed to startSellValidation; it is cleared once that call
     * returns true.
     */
    private boolean confirmed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before initViews runs, because every view lookup below reads
        // from it.
        View view = inflater.inflate(R.layout.fragment_simple_cash_order, container, false);
        arguments = getArguments();

        // Any exception while reading the scrip or the arguments is only logged, and view setup
        // below still runs.
        try {
            scrip = getScripFromActivity();

            if (arguments != null) {
                // The OrderDetail, when present, later takes priority for the price in
                // onResult(String, boolean).
                orderDetail = arguments.getParcelable("OrderDetail");
                buySellType = arguments.getString("BuySellType");

                // With no explicit BuySellType, the side falls back to the string form of the
                // detail's order type.
                if (buySellType == null) {
                    buySellType = orderDetail.orderType.toString();
                }

                getActivity().setTitle("Order");
                ((BaseActivity) getActivity()).pageProperties.put(SimpleCashOrderFragment.class.getName(), "Order");
            } else {
                getActivity().setTitle("Order");
                ((BaseActivity) getActivity()).pageProperties.put(SimpleCashOrderFragment.class.getName(), "Order");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        ((SimpleOrderMainActivity) getActivity()).setQuoteDimmed(false);
        // The order matters here: initViews attaches the click listeners that the performClick
        // calls in restoreTabs need. restoreOrderState then runs after restoreTabs, so saved state
        // overrides the defaults.
        initViews(view);
        restoreTabs();
        restoreOrderState();
        updateTPlusOneVisibility();
        return view;
    }

    /**
     * Selects the starting tabs by simulated clicks. Buy is chosen only when the normalized name
     * of buySellType equals "Buy" and isBuy is still true. For example, "Sell" selects the sell
     * tab even though isBuy starts as true.
     */
    private void restoreTabs() {
        if (buySellType.isEmpty()) {
            if (isBuy)
                buyText.performClick();
            else
                sellText.performClick();
        } else {
            if (OrderUtils.normalizeActionName(buySellType).equalsIgnoreCase("Buy") && isBuy) {
                buyText.performClick();
            } else {
                sellText.performClick();
            }
        }

        // The type tab is clicked after the side tab so that refreshPrice, called by both clicks,
        // fills the price for the final side and type.
        if (isMarket) {
            marketText.performClick();
        } else {
            limitText.performClick();
        }
    }

    /**
     * Restores the snapshot that storeOrderInActivity saved. Scrips on the NC exchange read
     * detailListener, and all others read secondaryListener. The tab clicks are replayed first and
     * the fields are set afterwards, because each click runs refreshPrice, which would otherwise
     * overwrite a restored price.
     */
    private void restoreOrderState() {
        if (scrip.getExchange().getValue() == Exchanges.NC.getValue()) {
            DetailOrderState detailListener = ((SimpleOrderMainActivity) getActivity()).detailListener;
            if (detailListener != null) {
                if (detailListener.isBuy()) {
                    buyText.performClick();
                } else {
                    sellText.performClick();
                }

                if (detailListener.isMarket()) {
                    marketText.performClick();
                } else {
                    limitText.performClick();
                }

                // An empty saved quantity leaves the field as the layout defines it.
                if (detailListener.getQuantity().isEmpty() == false) {
                    quantityEdit.setText(detailListener.getQuantity());
                }

                // In market mode the price is forced to 0.00. In limit mode a saved non-empty
                // price replaces the quote price that the limit click just filled in.
                if (detailListener.isMarket()) {
                    priceEdit.setText("0.00");
                } else {
                    if (detailListener.getPrice().isEmpty() == false) {
                        priceEdit.setText(detailListener.getPrice());
                    }
                }
            }
        } else {
            // Same replay as above, but for scrips on any exchange other than NC.
            SecondaryOrderState secondaryListener = ((SimpleOrderMainActivity) getActivity()).secondaryListener;
            if (secondaryListener != null) {
                if (secondaryListener.isBuy()) {
                    buyText.performClick();
                } else {
                    sellText.performClick();
                }

                if (secondaryListener.isMarket()) {
                    marketText.performClick();
                } else {
                    limitText.performClick();
                }

                if (secondaryListener.getQuantity().isEmpty() == false) {
                    quantityEdit.setText(secondaryListener.getQuantity());
                }

                if (secondaryListener.isMarket()) {
                    priceEdit.setText("0.00");
                } else {
                    if (secondaryListener.getPrice().isEmpty() == false) {
                        priceEdit.setText(secondaryListener.getPrice());
                    }
                }
            }
        }
    }

    //----------------------------------------Initialise views----------------------------------------

    private void initViews(View view) {
        // Looks up every view from the inflated layout and registers this fragment as the click
        // listener for the tabs, the two buttons and the two link texts.
        tPlusOneText = view.findViewById(R.id.txtTPlusOne);
        //Buy Sell Tabs
        buyText = view.findViewById(R.id.buyTV);
        sellText = view.findViewById(R.id.sellTV);
        buyText.setOnClickListener(this);
        sellText.setOnClickListener(this);

        //Limit and Market Tabs
        limitText = view.findViewById(R.id.limitTV);
        marketText = view.findViewById(R.id.marketTV);
        limitText.setOnClickListener(this);
        marketText.setOnClickListener(this);


        //Edit Text fields
        quantityEdit = view.findViewById(R.id.edtQuantity);
        priceEdit = view.findViewById(R.id.edtPrice);
        // The watcher is attached once here, so it sees programmatic text such as the 0.00 and
        // quote prices from refreshPrice as well as typed input.
        priceEdit.addTextChangedListener(new DecimalTextWatcher(priceEdit, 9, 2));


        //Place order button
        placeOrderButton = view.findViewById(R.id.BtnPlaceOrder);
        clearButton = view.findViewById(R.id.btnClear);
        clearButton.setOnClickListener(this);
        placeOrderButton.setOnClickListener(this);

        //Checkbox
        verifyCheckBox = view.findViewById(R.id.isVerifyCB);

        // Ticking or unticking the terms box hides the soft keyboard.
        verifyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hideKeyboard();
            }
        });

        normalOrderText = view.findViewById(R.id.normalOrderTV);
        // underline text
        SpannableString normalOrderLink = new SpannableString("Go to Normal Order");
        // Indices 6 to 18 cover exactly "Normal Order": "Go to " is 6 characters and "Normal
        // Order" is 12, so "Go to " stays unstyled.
        normalOrderLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 6, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        normalOrderLink.setSpan(new UnderlineSpan(), 6, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        normalOrderText.setText(normalOrderLink);
        normalOrderText.setOnClickListener(this);

        brokerageText = view.findViewById(R.id.tvBrokerage);
        // underline text
        SpannableString chargesLink = new SpannableString("Estimated Charges");
        // Indices 0 to 17 span the whole 17-character "Estimated Charges": 9 letters, one space
        // and 7 letters.
        chargesLink.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        chargesLink.setSpan(new UnderlineSpan(), 0, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        brokerageText.setText(chargesLink);
        brokerageText.setOnClickListener(this);
    }

    //----------------------------------------Place order button clicks----------------------------------------

    public void checkNetworkAndPlace(Exchanges mExchange) {
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            placeOrder(OrderType.Normal);
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Place order using the OrderFactory
     */
    private void placeOrder(OrderType orderType) {

        // Each early return leaves the order object cached in `order`, so the next tap can reuse
        // it if the type still matches.
        try {
            // A cached order is kept only when its type matches; otherwise a new one is created
            // with this fragment as its callback.
            if (order != null) {
                if (order.getOrderType() != orderType)
                    order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
            } else {
                order = OrderFactory.getInstance().createOrder(getActivity(), this, orderType);
            }

            // An empty quantity stops here, before any values are loaded into the order.
            if (!isQuantityValid())
                return;

            // The current screen values are copied into the order before the order's own
            // validations below are run.
            updateNormalOrder(orderType);

            // The local check passes the price text and the market flag; a failure is routed to
            // the matching field by showValidationError.
            TripleHolder<Boolean, String, OrderField> orderValidation = preOrderValidation(priceEdit.getText().toString(), isMarket);
            if (!orderValidation.getFirst()) {
                showValidationError(orderValidation);
                return;
            }

            TripleHolder<Boolean, String, OrderField> validation = order.validateOrder(getActivity(), this);
            if (!validation.getFirst()) {
                showValidationError(validation);
                return;
            }

            // Terms are checked only after the field validations pass, so field errors appear
            // first. Focus then moves to the checkbox so the user sees what is missing.
            if (!termsAccepted) {
                verifyCheckBox.setFocusable(true);
                verifyCheckBox.setFocusableInTouchMode(true);
                verifyCheckBox.requestFocus();
                Toast.makeText(getActivity(), "Please accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
                return;
            }

            // validateAll returns only failed checks. An empty list goes straight to the confirm
            // step; otherwise the entries are presented as dialogs, starting from the last one.
            List<TripleHolder<Boolean, String, OrderField>> validations = order.validateAll(getActivity(), this);
            if (validations.size() == 0) {
                openOrderConfirm(order);
            } else {
                showValidationErrors(validations);
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A limit order needs a price; a market order passes as is.
     */
    private TripleHolder<Boolean, String, OrderField> preOrderValidation(String price, boolean marketOrder) {
        // The result is a triple of pass flag, message and target field. For example, a limit
        // order with price "" gives (FALSE, message, PRICE), while a market order with "" gives
        // (TRUE, "", NONE).
        try {
            TripleHolder<Boolean, String, OrderField> result = new TripleHolder<>(Boolean.TRUE, "", OrderField.NONE);
            if (!marketOrder && TextUtils.isEmpty(price)) {
                return new TripleHolder<>(Boolean.FALSE, "Please enter a valid price for limit order", OrderField.PRICE);
            }
            return result;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return new TripleHolder<>(Boolean.FALSE, "Exception in preOrderValidation..!", OrderField.NONE);
        }
    }

    /**
     * Check if quantity is not empty
     */
    private boolean isQuantityValid() {
        // Only emptiness after trimming is checked here, so "0" passes; any range checks are left
        // to the order's validations.
        if (TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
            quantityEdit.setError("Quantity can not be empty");
            quantityEdit.requestFocus();
            return false;
        }
        return true;
    }

    //----------------------------------------Validations----------------------------------------

    public void showValidationError(TripleHolder<Boolean, String, OrderField> validation) {
        //quantity
        if (validation.getThird() == OrderField.QUANTITY) {
            quantityEdit.setError(validation.getSecond());
            quantityEdit.requestFocus();
        }

        //price
        if (validation.getThird() == OrderField.PRICE) {
            priceEdit.setError(validation.getSecond());
            priceEdit.requestFocus();
        }

        if (validation.getThird() == OrderField.KYCVALIDATION) {
            if (getActivity() != null) {
                DialogBoxes accountDialogs = new DialogBoxes(getActivity());
                accountDialogs.showDormantKyc(getActivity());
            }

        }
    }

    /**
     * Walks the warnings from the given index down to 0, one at a time. A TOAST entry is shown and
     * skipped at once; any other entry opens a No/Yes dialog. Proceeding moves to index − 1, and
     * proceeding past index 0 opens the confirm step, while stopping focuses the price field and
     * ends the chain. For example, with 3 entries the walk starts at 2, passes a toast at 1 and
     * ends with a dialog at 0 before confirming. The return value is always false.
     */
    public boolean showValidationErrorAt(final int index, final List<TripleHolder<Boolean, String, OrderField>> validations) {
        try {
            if (index == 0) {
                // When the last entry, at index 0, is a toast, it is shown and the confirm step
                // opens without asking.
                if (validations.get(0).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validations.get(index).getSecond(), Toast.LENGTH_SHORT);
                    openOrderConfirm(order);
                } else {
                    TradeDialogs tradeDialog = new TradeDialogs(getActivity());
                    // The dialog's first button reads No and the second reads Yes.
                    tradeDialog.showTwoButtonAlert(getActivity(), "", validations.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    tradeDialog.setTitle(R.string.title_alert);
                    tradeDialog.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            // For TWOPERCENTVALIDATION the buttons are swapped: No proceeds and
                            // Yes goes back to the price field. For every other warning, Yes
                            // proceeds.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                openOrderConfirm(order);
                                dialog.dismiss();
                            } else {
                                priceEdit.requestFocus();
                                dialog.dismiss();
                            }

                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                priceEdit.requestFocus();
                                dialog.dismiss();
                            } else {
                                openOrderConfirm(order);
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                // A toast at a higher index does not stop the chain and moves straight on to the
                // next lower index.
                if (validations.get(index).getThird() == OrderField.TOAST) {
                    AppHelper2.getInstance().showToast(getActivity(), validations.get(index).getSecond(), Toast.LENGTH_SHORT);
                    showValidationErrorAt(index - 1, validations);
                } else {
                    TradeDialogs tradeDialog = new TradeDialogs(getActivity());
                    tradeDialog.showTwoButtonAlert(getActivity(), "", validations.get(index).getSecond(), getString(R.string.btn_no), getString(R.string.btn_yes), true);
                    tradeDialog.setTitle(R.string.title_alert);
                    tradeDialog.setBankListener(new TradeDialogs.BankListener() {
                        @Override
                        public void onNo(Dialog dialog) {
                            // The same swapped meaning for TWOPERCENTVALIDATION applies here,
                            // except that proceeding moves on to the next warning instead of
                            // confirming.
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                showValidationErrorAt(index - 1, validations);
                            } else {
                                priceEdit.requestFocus();
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onYes(Dialog dialog) {
                            if (validations.get(index).getThird().equals(OrderField.TWOPERCENTVALIDATION)) {
                                priceEdit.requestFocus();
                                dialog.dismiss();
                            } else {
                                showValidationErrorAt(index - 1, validations);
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
     * Needs a non-empty list, since an empty one would start at index −1; placeOrder calls this
     * only when validateAll returned entries.
     */
    public void showValidationErrors(List<TripleHolder<Boolean, String, OrderField>> validations) {
        showValidationErrorAt(validations.size() - 1, validations);
    }

    /**
     * Saves the side, type, price, quantity and checkbox state into the exchange-specific slot on
     * the activity. This is the snapshot that restoreOrderState reads back in the next fragment
     * instance.
     */
    private void storeOrderInActivity() {
        if (scrip.getExchange().getValue() == Exchanges.NC.getValue()) {
            DetailOrderState detailState = new DetailOrderState(isBuy, isMarket, priceEdit.getText().toString(), quantityEdit.getText().toString(), verifyCheckBox.isChecked());
            ((SimpleOrderMainActivity) getActivity()).setDetailListener(detailState);
        } else {
            SecondaryOrderState secondaryOrderState = new SecondaryOrderState(isBuy, isMarket, priceEdit.getText().toString(), quantityEdit.getText().toString(), verifyCheckBox.isChecked());
            ((SimpleOrderMainActivity) getActivity()).setSecondaryListener(secondaryOrderState);
        }
    }

    /**
     * Parses the fields into a NormalOrder: an empty quantity gives 0 and an empty price gives
     * 0.0, while trigger price and disclosed quantity are fixed at 0. Side and product come from
     * parseActionAndProduct, using the scrip's price data and the "Buy"/"Sell" string. The result
     * is always false, and nothing is loaded when no order exists yet.
     */
    public boolean updateNormalOrder(OrderType orderType) {
        OrderDetail detail;

        String strQuantity = quantityEdit.getText().toString().trim();
        long quantity = strQuantity.equalsIgnoreCase("") ? 0 : Long.parseLong(strQuantity);

        String strPrice = priceEdit.getText().toString().trim();
        Double price = strPrice.equalsIgnoreCase("") ? 0.0 : Double.parseDouble(strPrice);
        double trigerPrice;
        String strTriggerPrice = "0.0";
        trigerPrice = Double.parseDouble(strTriggerPrice);
        String strDQuantity = "0";
        long dqty = Long.parseLong(strDQuantity);

        if (order != null) {
            Pair<OrderSide, ProductType> data = OrderUtils.parseActionAndProduct(scrip.getPriceData(), getBuySellType());
            // Every detail built here is a new Normal order valid for the day (GFD), whichever
            // order type was requested.
            detail = OrderFactory.getInstance().createDetail(scrip, OrderType.Normal, OrderAction.NEW, data.first, data.second, Validity.GFD);
            String dPID = "0";
            // A DP client id of "N/A" is sent as 0; any other value must parse as a long, or
            // placeOrder's handler catches the exception.
            if (!UserSession.getInstance().dpClientId1.equalsIgnoreCase("N/A")) {
                dPID = UserSession.getInstance().dpClientId1;
            }
            ((NormalOrder) order).loadDetail(quantity, dqty, price, trigerPrice, Long.parseLong(dPID), new FeedOrder(((SimpleOrderMainActivity) getActivity()).feedOrder.getLastPrice(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getPreviousClose(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getAveragePrice(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getLimitPrice(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getOrderNumber(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getTargetPrice(), ((SimpleOrderMainActivity) getActivity()).feedOrder.getStopLossPrice()), detail);
            ((NormalOrder) order).executesAtMarket = true;
        }
        return false;
    }

    //----------------------------------------Buy sell tabs----------------------------------------

    public void selectSideTab(CustomTextView tabSelected) {
        CustomTextView tabArr[] = {buyText, sellText};

        for (int i = 0; i < 2; i++) {
            CustomTextView tab = tabArr[i];

            if (tab == tabSelected) {
                tab.setClickable(false);
                if (tabSelected == buyText) {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_left_selected));
                    buyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                    sellText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                } else {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_right_selected));
                    sellText.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                    buyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                }
            } else {
                tab.setClickable(true);
                tab.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                if (tabSelected == buyText) {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_left_unselected));
                } else {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_right_unselected));
                }


            }
        }
    }

    //----------------------------------------Limit market----------------------------------------

    public void selectTypeTab(CustomTextView tabSelected) {
        CustomTextView tabArr[] = {limitText, marketText};

        for (int i = 0; i < 2; i++) {
            CustomTextView tab = tabArr[i];

            if (tab == tabSelected) {
                tab.setClickable(false);
                if (tabSelected == marketText) {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_left_selected));
                    marketText.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                    limitText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                } else {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_right_selected));
                    marketText.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                    limitText.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
                }
            } else {
                tab.setClickable(true);
                tab.setTextColor(ContextCompat.getColor(getActivity(), R.color.aluminium));
                if (tabSelected == marketText) {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_left_unselected));
                } else {
                    tab.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tab_right_unselected));
                }
            }
        }
    }

    //----------------------------------------onClick listener----------------------------------------

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buyTV: {
                // The flag is set before refreshPrice, because refreshPrice chooses which quote
                // price to show from isBuy and isMarket.
                isBuy = true;
                refreshPrice();
                selectSideTab(buyText);
                break;
            }

            case R.id.sellTV: {
                isBuy = false;
                refreshPrice();

                selectSideTab(sellText);
                break;
            }

            case R.id.limitTV: {
                isMarket = false;
                // The price field is editable only in limit mode; market mode disables it and
                // shows 0.00.
                priceEdit.setEnabled(true);
                refreshPrice();
                selectTypeTab(limitText);
                break;
            }

            case R.id.marketTV: {
                priceEdit.setEnabled(false);
                isMarket = true;
                refreshPrice();
                selectTypeTab(marketText);
                break;
            }

            case R.id.BtnPlaceOrder: {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;

                // The timestamp is updated only for accepted taps, so a burst of fast taps gets
                // through at most once per second.
                lastClickTime = SystemClock.elapsedRealtime();


                view.requestFocusFromTouch();
                // Old field errors are cleared first, and the terms state is read right before
                // placement, so the checks work on the current screen.
                clearErrors();
                termsAccepted = verifyCheckBox.isChecked();
                checkNetworkAndPlace(scrip.getExchange());
                // The analytics event is logged on every accepted tap, whether or not the
                // validations later pass.
                notifyOrderPlaced();
                break;
            }
            case R.id.btnClear: {
                resetFields();
                break;
            }

            case R.id.normalOrderTV:
                // Opens the full order screen only for an active account, passing the scrip and
                // always the BUY side, and then finishes the current activity. An inactive account
                // sees the dormant-KYC dialog instead.
                if (AppConfig.getInstance().isAccountActive()) {
                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                    intent.putExtra("Iscrip", scrip);
                    intent.putExtra("BuySellType", OrderSide.BUY.toString());
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    if (getActivity() != null) {
                        DialogBoxes accountDialogs = new DialogBoxes(getActivity());
                        accountDialogs.showDormantKyc(getActivity());
                    }

                }
                break;

            case R.id.tvBrokerage:
                if (getActivity() != null && scrip != null) {
                    String brokragePrice = priceEdit.getText().toString().trim();
                    // An empty or zero price, such as the 0.00 shown in market mode, is replaced
                    // by the quote's last price, or by "0.00" when no quote exists.
                    if (brokragePrice.isEmpty() || Double.parseDouble(brokragePrice) == 0) {
                        if (((SimpleOrderMainActivity) getActivity()).feedOrder != null) {
                            brokragePrice = ((SimpleOrderMainActivity) getActivity()).feedOrder.formatLastPrice();
                        } else {
                            brokragePrice = "0.00";
                        }
                    }

                    // The estimator gets the side in upper case ("BUY"/"SELL"), unlike the
                    // title-case strings from getBuySellType.
                    BrokerageEstimator.showBrokerageEstimate(getActivity(), brokragePrice, quantityEdit.getText().toString().trim(), isBuy ? "BUY" : "SELL", scrip, false);
                }
                break;
        }
    }

    /**
     * Get the scrip held by the hosting SimpleOrderMainActivity
     *
     * @return Scrip
     */
    private IScrip getScripFromActivity() {
        // Assumes the host is a SimpleOrderMainActivity; any other host makes this cast throw.
        return ((SimpleOrderMainActivity) getActivity()).scrip;
    }

    //----------------------------------------Helper methods----------------------------------------

    public String getBuySellType() {
        // Title-case "Buy"/"Sell" is the form that parseActionAndProduct and startSellValidation
        // receive.
        if (isBuy) {
            return "Buy";
        } else {
            return "Sell";
        }
    }

    /**
     * Market mode shows 0.00. In limit mode a buy uses the quote's formatted average price and a
     * sell uses its formatted limit price; without a quote the field is left as it is.
     */
    public void refreshPrice() {
        if (isMarket) {
            priceEdit.setText("0.00");
        } else {
            if (isBuy) {
                if (((SimpleOrderMainActivity) getActivity()).feedOrder != null) {
                    priceEdit.setText("" + ((SimpleOrderMainActivity) getActivity()).feedOrder.formatAveragePrice());
                }
            } else {
                if (((SimpleOrderMainActivity) getActivity()).feedOrder != null) {
                    priceEdit.setText("" + ((SimpleOrderMainActivity) getActivity()).feedOrder.formatLimitPrice());
                }
            }
        }
        updateTPlusOneVisibility();
    }

    private void updateTPlusOneVisibility() {
        try {
            // The T+1 notice is shown only on the buy side and only when the repository reports
            // the scrip as blocked; any exception hides it.
            if (isBuy && ScripRepository.getInstance().isBlocked(getActivity(), scrip.getExchange().getValue(), scrip.getScripCode())) {
                tPlusOneText.setVisibility(View.VISIBLE);
            } else {
                tPlusOneText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (tPlusOneText != null) {
                tPlusOneText.setVisibility(View.GONE);
            }
        }
    }

    private void resetFields() {
        // In market mode the price already reads 0.00 and is disabled, so only the quantity is
        // reset.
        if (isMarket) {
            quantityEdit.setText("0");
        } else {
            priceEdit.setText("0.00");
            quantityEdit.setText("0");
        }
    }

    private void clearErrors() {
        // Price errors are skipped in market mode because the price field is disabled there.
        if (isMarket) {
            quantityEdit.setError(null);
        } else {
            priceEdit.setError(null);
            quantityEdit.setError(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saving on destroy gives the next fragment instance created in the same activity the
        // values to restore.
        storeOrderInActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onResult(String message, boolean reset) {
        try {
            if (orderDetail != null) {
                priceEdit.setText(String.valueOf(ViewUtils2.formatFloat(orderDetail.averagePrice, 2)));
            } else if (!isMarket) {
                priceEdit.setText((message == null ? "0.00" : message));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view in the activity has focus, since there is no window token to
        // pass.
        if (getActivity().getCurrentFocus() != null)
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
    }

    private void notifyOrderPlaced() {
        try {
            Bundle bundle = null;
            // The event is sent without parameters, since the bundle is null.
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("simple_order_placed", bundle);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onErrorCode(int errorCode) {
        // The same generic alert is shown for every error code.
        TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Something went wrong..\nTry again..");
    }

    @Override
    public void onQuantityInvalid() {
        confirmed = true;

        if (order.getOrderType() == OrderType.Normal)
            ((NormalOrder)order).remark = EdisSellController.getInstance().edisStatus;

        openOrderConfirm(order);
    }

    private void openOrderConfirm(IEquityOrder order) {
        // Skipped when the fragment is no longer attached, since it needs the activity and
        // fragment manager.
        if (isAdded()) {
            try {
                // Unticking here makes the user accept the terms again before the next placement.
                verifyCheckBox.setChecked(false);

                // The confirm screen opens only when the sell validation returns true, and
                // confirmed is then cleared. When it returns false, nothing more happens here, and
                // the controller may call back through this listener.
                if (EdisSellController.getInstance().startSellValidation(getActivity(),
                            getFragmentManager(), confirmed, getBuySellType(), scrip,
                            quantityEdit.getText().toString().trim(), 0L, this)) {
                    confirmed = false;
                    ((SimpleOrderMainActivity) getActivity()).showEquityOrderFragment(order);
                }

            } catch (Exception e) {
                // On failure the activity's feed task is restarted, and the error is both logged
                // and reported.
                ExceptionLogger.logException(e);
                ((SimpleOrderMainActivity) getActivity()).startFeedTask();
                new ErrorReporter(getActivity()).logException("loadOrderConfirmFragment", "Error", e, "SimpleCashOrderFragment");
            }
        }
    }

    @Override
    public void onOrderAction(String orderId, String qtyRemaining, String qtyFilled, String action, IEquityOrder order) {

    }

    @Override
    public void onResult(short marketStatus) {
        // Placement is attempted only for the listed status values, and this path does not run the
        // network check in checkNetworkAndPlace; any other status shows a market-closed alert.
        AppHelper2.getInstance().refreshState();
        // market status codes under which an order may be placed
        if (marketStatus == 1 ||
                marketStatus == 11 ||
                marketStatus == 3) {
            placeOrder(OrderType.Normal);
        } else {
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }

    @Override
    public void onFailure() {
    }
}
