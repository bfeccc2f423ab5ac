/*
 * Shows a confirmation screen for the equity order passed in the arguments and places it once the
 * user ticks the terms box and taps Confirm. A tap goes through a two-factor session check when
 * the session timeout has expired, then through the network and market-status checks in
 * placeOrder, and then to order.init with this fragment as the callback. onOrderAction receives
 * the placement result and shows a dialog whose buttons either finish the host activity or open
 * the order book through navigateToOrderBook. Confirm stays unclickable from the accepted tap
 * until one of the result or failure paths re-enables it. The exchange field is set in placeOrder
 * and read again in onResult, so that order of calls must hold.
 */
package app.orderconfirm;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.NewOrder.Controller.SimpleOrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.AbstractOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.BracketPlusTsl;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.NormalOrder;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.TSLOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomCheckbox;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.master2.ScripRepository;
import app.order2.OrderAction;
import app.order2.OrderCallback;
import app.order2.OrderSide;
import app.order2.OrderUtils;
import app.order2.ProductType;
import app.trading.OrderTicket;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;

import app.service.AppHelper2;

import market.data.ExchangeDataTask;

import java.util.HashMap;
import java.util.Locale;

/**
 * A simple {@link Fragment} confirming the selected order.
 * <p>
 * A confirmation screen to have information of order report. asking the user
 * to accept terms and condition. And a order placement button to place the order on api
 * </p>
 */
public class OrderConfirmationFragment2 extends Fragment implements View.OnClickListener, OrderCallback, ExchangeDataTask.Callback {

    /**
     * A CheckBox which should be checked before we confirm the order.
     */
    private CustomCheckbox termsCheckbox;

    /**
     * Clicking this button will lead to order placement.
     */
    private Button confirmButton;

    /**
     * Clicking this button will let the user go back to the previous form screen
     * to change the values or see the values.
     */
    private Button editButton;

    /**
     * The order being confirmed, read from the fragment arguments.
     */
    private IEquityOrder order;

    /**
     * A TextView showing the order confirmation message.
     */
    TextView confirmationMsg;

    /**
     * Elapsed-realtime milliseconds of the last accepted Confirm tap, used by onClick to ignore
     * taps that come less than 1000 ms later.
     */
    private long lastClickTime;

    /**
     * Exchange of the order's scrip, written by placeOrder and used by onResult as the key in the
     * exchange status map, so onResult relies on placeOrder having run first.
     */
    private Exchanges exchange;

    /**
     * Expects a host that is both a SimpleOrderMainActivity and the app's BaseActivity, because
     * the casts here and in showOrderSummary throw a ClassCastException otherwise.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_simple_order_confirmation, container, false);

        Bundle bundle = getArguments();

        // Registers the page title under this class's name in the host's pageProperties map.
        getActivity().setTitle("Order Confirmation");
        ((com.zenmera.androidsharemobile.Activities.BaseActivity) getActivity()).pageProperties
                .put(OrderConfirmationFragment2.class.getName(), "Order Confirmation");

        //get order object from bundle
        if (bundle != null) {
            // Without arguments the order stays null, and showOrderSummary and the T+1 check below
            // then skip their work.
            order = (IEquityOrder) bundle.getParcelable("orderObj");
        }
        confirmationMsg = root.findViewById(R.id.confirmationMsgTV);
        confirmButton = root.findViewById(R.id.confirmBtn);
        editButton = root.findViewById(R.id.editBtn);
        termsCheckbox = root.findViewById(R.id.isVerifyCB);

        // Runs only after the views are found, because it writes into confirmationMsg.
        showOrderSummary();

        //click listener for view/button
        confirmButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        ((SimpleOrderMainActivity) getActivity()).setQuoteDimmed(true);
        CustomTextView txtTPlusOne = root.findViewById(R.id.txtTPlusOne);
        // The T+1 note is hidden by default and is shown only for a BUY with the NORMAL product
        // type on a scrip that ScripRepository reports as blocked for its exchange and scrip code.
        txtTPlusOne.setVisibility(View.GONE);
        // Any exception from the lookup is logged and leaves the note hidden, so the screen still
        // opens.
        try {
            if (order != null) {
                if (order.getOrderDetail().orderType == OrderSide.BUY&&order.getPlanType() == ProductType.NORMAL
                        && ScripRepository.getInstance().isBlocked(getActivity(), order.getScrip().getExchange().getValue(), order.getScrip().getScripCode())) {
                    txtTPlusOne.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return root;
    }

    /**
     * When session verification is required, the order is placed only from onVerified. On failure,
     * the keyboard is hidden, Confirm is made clickable again and nothing is placed.
     */
    private void verifyAndPlaceOrder() {
        // Only an expired timeout triggers the two-factor session check. Otherwise the order is
        // placed at once.
        if (MyApplication.getInstance().isTimeoutExpired()) {
            AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true,
                    new AppHelper2.SessionCallback() {
                        @Override
                        public void onSuccess2() {
                            // The terms box was already checked in onClick, so success goes
                            // straight to placement.
                            placeOrder();
                        }

                        @Override
                        public void onFailure() {
                            ViewUtils2.hideKeyboard(getActivity());
                            confirmButton.setClickable(true);
                        }
                    });
        } else {
            placeOrder();
        }
    }

    /**
     * Finishes the tracked activities above the first one and raises order event 20 with a ticket
     * whose exchange field is the text "Order Book".
     */
    private void navigateToOrderBook(IScrip scrip) {
        try {
            // The loop starts at index 1, so the first tracked activity is kept and every later
            // one is finished.
            for (int i = 1; i < ((BaseActivity) getActivity()).activities.size(); i++) {
                ((BaseActivity) getActivity()).activities.get(i).finish();
            }
            OrderTicket mTicket = new OrderTicket();
            // The segment is first taken from the selected segment setting: EQUITY gives 0,
            // DERIVATIVES gives 1 and CURRENCY gives 3. Any other setting leaves the ticket's
            // default.
            if (AppConfig.getInstance().getSelectedSegment().equals("EQUITY")) {
                mTicket.segment = 0;
            } else if (AppConfig.getInstance().getSelectedSegment().equals("DERIVATIVES")) {
                mTicket.segment = 1;
            } else if (AppConfig.getInstance().getSelectedSegment().equals("CURRENCY")) {
                mTicket.segment = 3;
            }
            // The scrip's exchange then overrides the setting. For example, an NF scrip gives 1
            // even when EQUITY is selected. Other exchanges keep the value from the setting, and a
            // null scrip throws here and is logged by the catch.
            if (scrip.getExchange() == Exchanges.BC|| scrip.getExchange() == Exchanges.NC) {
                mTicket.segment = 0;
            } else if (scrip.getExchange() == Exchanges.NF|| scrip.getExchange() == Exchanges.BF) {
                mTicket.segment = 1;
            }  else if (scrip.getExchange() == Exchanges.RM || scrip.getExchange() == Exchanges.RN) {
                mTicket.segment = 3;
            }
            mTicket.exchange = "Order Book";
            OrderTicket.callback.onOrderEvent((short) 20, mTicket);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("switchFragment", "Error", e, "OrderConfirmationFragment");
        }
    }

    /**
     * Receives the placement result started by order.init. The progress is hidden and Confirm
     * re-enabled before anything else, so a detached fragment or a thrown exception still leaves
     * the button usable.
     */
    @Override
    public void onOrderAction(String status, String msg, String orderID, String orNo, IEquityOrder orderRef) {

        AppHelper2.getInstance().hideProgress();
        confirmButton.setClickable(true);

        try {
            if (isAdded()) {
                IScrip scrip = null;
                OrderDetail orderDetail = null;

                // Scrip and detail are read from the concrete order class chosen by the order
                // type. An unmatched type leaves both null, which leaves the symbol empty in the
                // dialog text.
                if (this.order != null) {
                    switch (order.getOrderType()) {
                        case Normal:
                            scrip = ((NormalOrder) order).scrip;
                            orderDetail = ((NormalOrder) order).orderDetail;
                            break;
                        case Bracket:
                            scrip = ((BracketOrder) order).scrip;
                            orderDetail = ((BracketOrder) order).orderDetail;
                            break;
                        case BracketTSL:
                            scrip = ((BracketPlusTsl) order).scrip;
                            orderDetail = ((BracketPlusTsl) order).orderDetail;
                            break;
                        case TSL:
                            scrip = ((TSLOrder) order).scrip;
                            orderDetail = ((TSLOrder) order).orderDetail;
                            break;
                    }
                }
                // Success needs a non-empty order number and a status of TRUE or NO_ERROR, in any
                // case. A null orNo, status or msg throws here and ends in the catch below.
                if (!(orNo.isEmpty()) && (status.toUpperCase(Locale.US).equalsIgnoreCase("TRUE")
                        || status.toUpperCase(Locale.US).equalsIgnoreCase("NO_ERROR"))) {
                    TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                    String symbol = "";
                    if (scrip != null) {
                        symbol = scrip.getSymbol();
                    }
                    final IScrip scripCopy = scrip;
                    // The text depends on the action in orderDetail.exchange. CANCEL gives the
                    // cancelled text, and MODIFY gives the submitted text for an after-market
                    // order and the modification text otherwise. Any other action, or a null
                    // detail, gives the submitted text.
                    TradeDialogs.showOrderStatusDialog((orderDetail != null && orderDetail.exchange == OrderAction.CANCEL)
                                    ? symbol + " : Order has been Cancelled Successfully. \n Please Check Order Status in Order Book."
                                    : (orderDetail != null && orderDetail.exchange == OrderAction.MODIFY)
                                    ? (orderDetail.afterMarketOrder)
                                    ? symbol + " : Order has been submitted. \n Please Check Order Status in Order Book."
                                    : symbol + " : Order modification request sent. \n Please Check Order Status in Order Book."
                                    : symbol + " : Order has been submitted. \n Please Check Order Status in Order Book.",
                            getActivity(), "Back", "Order Book", true);
                    // "Order Book" sets the orderBookRequested flag in AppConfig before
                    // navigating, and "Back" finishes the host activity if it is still attached.
                    tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // here order book
                            LogHelper.logError("OrderBook Clicked", "");
                            AppConfig.getInstance().orderBookRequested = true;
                            navigateToOrderBook(scripCopy);
                        }

                        @Override
                        public void onCancel2() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }

                        }
                    });
                } else {
                    // An empty message, or the literal text null or null^, counts as having no
                    // reason. A generic alert is shown instead, and its confirm only goes back.
                    if ((msg.isEmpty() && msg.equals("")) || (msg.equalsIgnoreCase("null") || msg.equalsIgnoreCase("null^"))) {
                        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                        tradeDialogs.showBackAlert("We are facing some issue in placing this order, please review your order book.", getActivity());
                        tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }

                            }

                            @Override
                            public void onCancel2() {
                            }
                        });
                    } else {
                        // Otherwise the server's message is shown unchanged, with the same Back
                        // and Order Book actions as on success.
                        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                        TradeDialogs.showOrderStatusDialog(msg, getActivity(), "Back", "Order Book", true);
                        final IScrip scripCopy = scrip;
                        tradeDialogs.setConfirmListener(new TradeDialogs.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // here order book
                                LogHelper.logError("OrderBook Clicked", "");
                                AppConfig.getInstance().orderBookRequested = true;
                                navigateToOrderBook(scripCopy);
                            }

                            @Override
                            public void onCancel2() {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }

                            }
                        });
                    }
                }
            } else {
                // A fragment that is no longer added only shows a toast, and no dialog is built.
                Toast.makeText(getActivity(), "Oops, something went wrong!\nTry again", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("On order Placement", "Error", e, "SimpleCashOrderConfirmationFragmnet");
        }
    }

    /**
     * Place order when user clicks on Confirm button. Some condition check has to be met before placing the order
     */
    public void placeOrder() {
        // With a null order, exchange keeps whatever value it held before.
        if (order != null) {
            exchange = ((AbstractOrder) order).orderDetail.scrip.getExchange();
        }
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            // This fragment is passed in as the callback. When the returned pair reports the
            // market as not open, nothing more happens in this method and Confirm stays disabled.
            Pair<Boolean, String> marketStatusResult = OrderUtils.fetchMarketStatus(getActivity(), exchange, this);
            boolean isMarketOpen = marketStatusResult.first;
            if (isMarketOpen) {
                AppHelper2.getInstance().showProgress(getActivity(), false);
                // Passing this fragment as the OrderCallback routes the result to onOrderAction,
                // which hides the progress shown just above.
                order.init(getActivity(), this);
                // An analytics failure is only logged and does not affect the order already
                // started.
                try {
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                            AnalyticsEvents.getInstance().getEquityQuickOrderData());

                } catch (Exception e) {
                    ExceptionLogger.logException(e);

                }

            }
        } else {
            // Without a network the order is not attempted, and Confirm is made clickable again so
            // the user can retry.
            confirmButton.setClickable(true);
            OrderUtils.showMessage(getActivity(), getString(R.string.noNetworkMessage));
        }
    }

    /**
     * Showing the order summary only.
     * A message text view with exchange, scrip code and the order details which user is placing.
     */
    public void showOrderSummary() {

        // Reads every field through a NormalOrder cast, whatever the order type.
        if (order != null) {

            String[] message = null;
            Pair<String, String> actionLabelPair;
            NormalOrder tmpOrder = (NormalOrder) order;
            //Message to be displayed depending on BUY or SELL order
            if (tmpOrder.side == OrderSide.BUY) {
                // The noun is "share" for quantity 1 and "shares" otherwise. A buy ends with the
                // available-funds line, and a sell ends with "from my account".
                message = new String[]{"I agree to ", (tmpOrder.quantity == 1 ? " share " : " shares ") + "of ", " from", " from my available funds of "};
            } else {
                message = new String[]{"I agree to ", (tmpOrder.quantity == 1 ? " share " : " shares ") + "of ", " from", " from my account"};
            }
            //Calculating the lengths of the message parts
            int[] startIndex = new int[message.length];
            for (int i = 0; i < message.length; i++) {
                startIndex[i] = message[i].length();
            }
            StringBuilder builder = new StringBuilder();
            actionLabelPair = OrderUtils.getActionLabels((tmpOrder).orderDetail.orderType, (tmpOrder).orderDetail.validity);
            String orderString = actionLabelPair.first;

            String exchangeString = " " + Exchanges.getOrderString(tmpOrder.orderDetail.scrip.getExchange().getValue());
            String tradingScrip = " " + tmpOrder.scrip.getScripCode();
            String quantity = " " + tmpOrder.quantity;
            // The amount is the host activity's limitStatementValue, formatted to two decimals
            // after a rupee sign, and it appears only in the buy text.
            String orderAmount = " ₹ " + ViewUtils2.formatFloat(((SimpleOrderMainActivity) getActivity()).limitStatementValue, 2);

            //Building msg according to order type ie BUY or SELL
            if (tmpOrder.side == OrderSide.BUY) {
                builder.append(message[0] + orderString + quantity + message[1] + "\n" + tradingScrip + message[2] + exchangeString + "\n" + message[3] + "\n" + orderAmount);
            } else {
                builder.append(message[0] + orderString + quantity + message[1] + "\n" + tradingScrip + message[2] + exchangeString + "\n" + message[3]);
            }

            //Calculating indexes of BUY and SELL order values
            int[] indexForStart, indexForEnd;
            if (tmpOrder.side == OrderSide.BUY) {
                // Each coloured range starts at the first occurrence of its value in the built
                // text and ends at that start plus the value's length. For example, a scrip value
                // " ABC" found at 30 spans 30 to 34.
                indexForStart = new int[]{builder.indexOf(orderString), builder.indexOf(tradingScrip), builder.indexOf(orderAmount)};
                indexForEnd = new int[]{indexForStart[0] + orderString.length(), indexForStart[1] + tradingScrip.length(), indexForStart[2] + orderAmount.length()};
            } else {
                indexForStart = new int[]{builder.indexOf(orderString), builder.indexOf(tradingScrip)};
                indexForEnd = new int[]{indexForStart[0] + orderString.length(), indexForStart[1] + tradingScrip.length()};
            }
            //Colors the order type, the scrip and the amount
            SpannableString ss = new SpannableString(builder.toString());
            // The action label is coloured green, the scrip blue and, for a buy only, the amount
            // orange. SPAN_EXCLUSIVE_EXCLUSIVE keeps a colour from spreading to text inserted at
            // either edge.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.seaGreen)), indexForStart[0], indexForEnd[0], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blueRibbon)), indexForStart[1], indexForEnd[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (tmpOrder.side == OrderSide.BUY) {
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), indexForStart[2], indexForEnd[2], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            confirmationMsg.setText(ss);
            // Hides the shared progress indicator once the summary text is set.
            AppHelper2.getInstance().hideProgress();

        }
    }

    /**
     * Edit goes back to the previous screen through the activity's onBackPressed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBtn:
                // The terms box must be checked. Confirm is then disabled until onOrderAction,
                // onResult, a failed session check or the no-network path in placeOrder re-enables it.
                if (termsCheckbox.isChecked()) {
                    // Taps within 1000 ms of the last accepted tap return with no effect. For
                    // example, taps at 5000 ms and 5600 ms place the order only once.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    confirmButton.setClickable(false);

                    verifyAndPlaceOrder();

                } else {
                    Toast.makeText(getActivity(), "Please accept Terms and Conditions.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.editBtn:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            default:
                break;


        }
    }

    /**
     * Treats statuses 1, 11 and 3 as an open market: it records the status for the current
     * exchange and starts the order. Any other status re-enables Confirm and shows a market-closed
     * alert.
     */
    @Override
    public void onResult(short status) {
        AppHelper2.getInstance().hideProgress();
        if ((status == 1) || (status == 11) || (status == 3)) {
            AppHelper2.getInstance().showProgress(getActivity(), false);
            HashMap<String, String> multiExchangeStatus = AppConfig.getInstance().getExchangeStatusMap();
            // The status is stored under the exchange value in the existing map. If the map is
            // null, it is replaced by a new map holding only this exchange.
            if (multiExchangeStatus != null) {
                // The status is stored as text under the exchange value, so status 11 becomes "11"
                // and replaces any older entry for that exchange.
                multiExchangeStatus.put(String.valueOf(exchange.getValue()), String.valueOf(status));
                AppConfig.getInstance().setExchangeStatusMap(multiExchangeStatus);
            } else {
                HashMap<String, String> exchangeStatus = new HashMap<>();
                exchangeStatus.put(String.valueOf(exchange.getValue()), String.valueOf(status));
                AppConfig.getInstance().setExchangeStatusMap(exchangeStatus);
            }
            // Starts the order here without the network check that placeOrder performs, and the
            // result again arrives in onOrderAction.
            order.init(getActivity(), this);
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(),
                    AnalyticsEvents.getInstance().getEquityQuickOrderData());

        } else {
            confirmButton.setClickable(true);
            TradeDialogs.showSingleButtonAlert(getActivity(), "Alert", "Market is closed.");
        }
    }

    /**
     * Does nothing, so this path neither re-enables Confirm nor shows any message.
     */
    @Override
    public void onFailure() {
    }
}
