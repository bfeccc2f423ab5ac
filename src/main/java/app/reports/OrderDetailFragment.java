/*
 * Shows the full details of one order on a report screen. onCreateView binds every view, then
 * loadOrderDetail reads an OrderDetail parcelable from the arguments. It picks a layout from the
 * order's kind (orderSide) and its status (productType), fills the shared fields, the second-leg
 * fields for bracket kinds, and the header. The modify and cancel buttons appear only for statuses
 * the layout methods treat as open, and each passes a two-factor session check first. Modify
 * starts OrderMainActivity with the changed detail; cancel stacks an OrderConfirmationFragment on
 * top. When a rejected order has no stored message, the reason is fetched through a ReportTask
 * whose callback writes it into the reason fields.
 */
package app.reports;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.OrderRecord;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.Orders.IEquityOrder;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ExceptionLogger;
import app.util.LoadingMode;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.ErrorReporter;
import app.util.FeedBit;

import app.order2.OrderCallback;
import app.order2.OrderAction;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.OrderUtils;
import app.order2.OrderFactory;

import app.service.AppHelper2;
import app.orderconfirm.OrderConfirmationFragment;
import app.codec.TripleHolder;
import app.codec.ByteConverter;
import app.codec.AppConfig;
import app.feed2.ReportTask;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;

import java.util.ArrayList;

/**
 * Acts as the click listener for the modify, cancel and OK buttons. It also implements
 * OrderCallback, but its onOrderAction does nothing.
 */
public class OrderDetailFragment extends Fragment implements View.OnClickListener, OrderCallback {

    /**
     * normalOrderLayout and bracketOrderLayout are the two detail containers the show methods
     * switch between. reasonLayout and childReasonLayout are shown only for rejected parent or
     * child states.
     */
    private LinearLayout normalOrderLayout, bracketOrderLayout, reasonLayout, childReasonLayout;
    private LinearLayout tslBpLayout, tslTrailPriceLayout, bktTslTrailPriceLayout;

    /**
     * These labels change their text resource between currency and other segments, so the same
     * rows can read as currency quantities.
     */
    private TextView quantityLabel, disclosedQtyLabel;
    private TextView tslTrailValue, bktTslTrailValue, tslTrailBpValue, limitLossBktValue;
    private TextView seriesText, exchangeIdValue, exchangeValue, orderDateValue, segmentValue,
            reqStatusValue, quantityValue, disclosedQtyValue, triggerPriceValue, exchQtyValue, priceValue,
            exchPriceValue, validityValue, validityDateValue, exchDateValue, rmsCodeValue, reasonValue,
            childReasonValue, tradeHeadingText, sk2IdValue, actionValue, leg1Text, leg2Text;

    private TextView bookProfitBktValue, bookProfitStatusValue, stopLossBktValue, stopLossStatusLeg2Value,
            bktSk2IdValue, exchDateLeg2Value, rmsCodeLeg2Value, childExchIdValue,
            stopLossExePriceValue, bookProfitExePriceValue, orderTypeValue, companyNameText,
            childOrderDateTimeText;

    /**
     * Divider and spacer views, each toggled together with the row or layout it separates.
     */
    private View dateView, stopLossView, stopLossStatusView, rmsView, childReasonView,
            tslView, trialStartBktView, tslLayoutView, limitLossFnoView;
    private View childOrderDateTimeView, bookProfitExePriceView, stopLossExePriceView, disView;

    /**
     * Rows hidden or shown by status, segment or validity. Any row the code never touches keeps
     * the visibility set in the inflated layout.
     */
    private TableRow bookProfitExePriceRow, stopLossExePriceRow, disQtyRow, limitLossToRow,
            childOrderDateTimeRow, validityDateRow;

    /**
     * setButtonsVisible shows either modify plus cancel, or OK alone. loadOrderDetail can then
     * hide cancel on its own.
     */
    private Button modifyButton, cancelButton, okButton;

    /**
     * Loaded once from the arguments in loadOrderDetail. cancelOrder and modifyOrder change this
     * object in place: its exchange action, quantities, stopPrice and priceText.
     */
    private OrderDetail orderDetail;
    /**
     * Holds the elapsedRealtime of the last accepted cancel tap. Starting at zero means the first
     * tap passes the one-second check once the device has been up for more than a second.
     */
    private long lastClickTime = 0;

    /**
     * Built by OrderFactory in cancelOrder and handed to the confirmation fragment under the key
     * "OrderObj".
     */
    private IEquityOrder equityOrder;

    /**
     * Stored in onCreateView before loadOrderDetail reads the "OrderDetail" parcelable from it.
     */
    private Bundle arguments;

    /**
     * Uses an outer switch on orderSide (Normal, Bracket, BracketTSL, TSL) and an inner switch on
     * the status held in productType. Pending, PartlyExecuted, Triggered and AfterHour pass true,
     * which shows modify and cancel. InProcess, FullyExecuted, Cancelled, Rejected, Expired and
     * ORSPlaced pass false, which shows only OK. An orderSide outside the four cases fills nothing
     * at all. A null orderDetail or switch value throws here, and loadOrderDetail's catch handles
     * it.
     */
    private void updateLayoutsByOrderState() {

        switch (orderDetail.orderSide) {

            case Normal:

                switch (orderDetail.productType) {

                    case Pending:
                    case PartlyExecuted:
                    case Triggered:
                    case AfterHour:

                        showNormalLayout(true);
                        fillOrderDetails();
                        break;

                    case InProcess:
                    case FullyExecuted:
                    case Cancelled:
                    case Rejected:
                    case Expired:
                    case ORSPlaced:

                        showNormalLayout(false);
                        fillOrderDetails();
                        break;

                    // A status in neither group skips the layout method, so the buttons and
                    // containers keep their inflated visibility. Only the shared fields are
                    // filled, never the bracket fields.
                    default:

                        fillOrderDetails();
                        break;
                }

                break;

            // fillBracketDetails must run after fillOrderDetails. fillOrderDetails writes
            // exchDateLeg2Value and rmsCodeLeg2Value unconditionally, and the bracket pass then
            // replaces them with its own placeholder and symbol rules.
            case Bracket:

                switch (orderDetail.productType) {

                    case Pending:
                    case PartlyExecuted:
                    case Triggered:
                    case AfterHour:

                        showBracketLayout(true);
                        fillOrderDetails();
                        fillBracketDetails();
                        break;

                    case InProcess:
                    case FullyExecuted:
                    case Cancelled:
                    case Rejected:
                    case Expired:
                    case ORSPlaced:

                        showBracketLayout(false);
                        fillOrderDetails();
                        fillBracketDetails();
                        break;

                    default:

                        fillOrderDetails();
                        break;
                }

                break;

            // Follows the same rules as Bracket, but uses the layout that also shows the
            // trailing-price rows.
            case BracketTSL:

                switch (orderDetail.productType) {

                    case Pending:
                    case PartlyExecuted:
                    case Triggered:
                    case AfterHour:

                        showBracketTslLayout(true);
                        fillOrderDetails();
                        fillBracketDetails();
                        break;

                    case InProcess:
                    case FullyExecuted:
                    case Cancelled:
                    case Rejected:
                    case Expired:
                    case ORSPlaced:

                        showBracketTslLayout(false);
                        fillOrderDetails();
                        fillBracketDetails();
                        break;

                    default:

                        fillOrderDetails();
                        break;
                }

                break;

            // Has no second leg, so only the shared fields are filled on top of the TSL rows.
            case TSL:

                switch (orderDetail.productType) {

                    case Pending:
                    case PartlyExecuted:
                    case Triggered:
                    case AfterHour:

                        showTslLayout(true);
                        fillOrderDetails();
                        break;

                    case InProcess:
                    case FullyExecuted:
                    case Cancelled:
                    case Rejected:
                    case Expired:
                    case ORSPlaced:

                        showTslLayout(false);
                        fillOrderDetails();
                        break;

                    default:

                        fillOrderDetails();
                        break;
                }

                break;
        }
    }

    /**
     * Fills the second-leg rows for Bracket and BracketTSL orders. One try wraps every step, so a
     * failure leaves the later rows unfilled. The failure is both logged and reported to
     * ErrorReporter.
     */
    private void fillBracketDetails() {

        try {

            // exchangeOrderNumber is formatted as a timestamp for the leg-2 exchange date. Zero or
            // a negative value shows " - " instead.
            if (orderDetail.exchangeOrderNumber > 0) {
                exchDateLeg2Value.setText(AppHelper2.getInstance().formatDate(orderDetail.exchangeOrderNumber,
                        "dd/MM/yyyy HH:mm:ss"));
            } else {
                exchDateLeg2Value.setText(" - ");
            }

            if (orderDetail.exchangeName.equals("")) {
                rmsCodeLeg2Value.setText(" - ");
            } else {
                rmsCodeLeg2Value.setText(orderDetail.exchangeName);
            }

            // By position, marketPrice fills the stop-loss value, lastPrice the book-profit value
            // and dayHigh the limit-loss value, each formatted with 2 as the second argument.
            stopLossBktValue.setText(ViewUtils2.formatFloat(orderDetail.marketPrice, 2));
            bookProfitBktValue.setText(ViewUtils2.formatFloat(orderDetail.lastPrice, 2));
            limitLossBktValue.setText(ViewUtils2.formatFloat(orderDetail.dayHigh, 2));

            // getStatusDisplay maps a status name to a triple whose second element is the display
            // text. The sub-state feeds the book-profit status and orderState feeds the stop-loss
            // status.
            TripleHolder<OrderStatus, String, Integer> orderSubState =
                    OrderUtils.getStatusDisplay(getActivity(), orderDetail.orderSubState.toString());
            String reasonDisplay = orderSubState.getSecond();

            // Newlines become spaces so the status fits one line. For example, "A\nB" is shown as
            // "A B".
            if (reasonDisplay.contains("\n")) {
                reasonDisplay = reasonDisplay.replace("\n", " ");
            }

            bookProfitStatusValue.setText(reasonDisplay);

            orderSubState = OrderUtils.getStatusDisplay(getActivity(), orderDetail.orderState.toString());
            reasonDisplay = orderSubState.getSecond();

            if (reasonDisplay.contains("\n")) {
                reasonDisplay = reasonDisplay.replace("\n", " ");
            }

            stopLossStatusLeg2Value.setText(reasonDisplay);

            // A non-null statusMessage overwrites whatever fillOrderDetails put in reasonValue. A
            // reject-reason fetch started there can still overwrite it later, when its result
            // arrives.
            String reason = orderDetail.statusMessage;

            if (reason != null) {
                reasonValue.setText(reason);
            }

            // An empty symbolCode or "0" shows " - ". The same symbolCode is the key
            // fillOrderDetails sends when fetching the child reject reason.
            if (orderDetail.symbolCode.isEmpty() || orderDetail.symbolCode.equalsIgnoreCase("0")) {
                bktSk2IdValue.setText(" - ");
            } else {
                bktSk2IdValue.setText(orderDetail.symbolCode);
            }

            if (orderDetail.segmentName.equals("0") || orderDetail.segmentName.equals("")) {
                childExchIdValue.setText(" - ");
            } else {
                childExchIdValue.setText(orderDetail.segmentName);
            }

            // This block always writes rmsCodeLeg2Value last, so its result is the final text, not
            // the exchangeName written above.
            if (!orderDetail.symbol.isEmpty()) {

                if (orderDetail.orderSide == OrderType.Bracket || orderDetail.orderSide == OrderType.BracketTSL) {

                    // While both orderState and orderSubState are NotSentToExch, the symbol is
                    // replaced by " - ".
                    if (orderDetail.orderState == OrderStatus.NotSentToExch &&
                            orderDetail.orderSubState == OrderStatus.NotSentToExch) {
                        rmsCodeLeg2Value.setText(" - ");
                    } else {
                        rmsCodeLeg2Value.setText(orderDetail.symbol);
                    }

                } else {
                    rmsCodeLeg2Value.setText(orderDetail.symbol);
                }

            } else {
                rmsCodeLeg2Value.setText(" - ");
            }

            // marginRequired is shown as the execution price. A fully executed sub-state puts it
            // in the book-profit row; otherwise a fully executed orderState puts it in the
            // stop-loss row. Only one row is opened even if both states are FullyExecuted. When
            // neither is, both rows keep their inflated visibility.
            if (orderDetail.orderSubState == OrderStatus.FullyExecuted) {

                bookProfitExePriceView.setVisibility(View.VISIBLE);
                bookProfitExePriceRow.setVisibility(View.VISIBLE);
                bookProfitExePriceValue.setText(ViewUtils2.formatFloat(orderDetail.marginRequired, 2));

            } else if (orderDetail.orderState == OrderStatus.FullyExecuted) {

                stopLossExePriceView.setVisibility(View.VISIBLE);
                stopLossExePriceRow.setVisibility(View.VISIBLE);
                stopLossExePriceValue.setText(ViewUtils2.formatFloat(orderDetail.marginRequired, 2));
            }

            // The child order time row is shown while either state is Pending. An acceptedTime of
            // zero or less shows " - ".
            if (orderDetail.orderState == OrderStatus.Pending || orderDetail.orderSubState == OrderStatus.Pending) {

                childOrderDateTimeRow.setVisibility(View.VISIBLE);
                childOrderDateTimeView.setVisibility(View.VISIBLE);

                if (orderDetail.acceptedTime > 0) {
                    childOrderDateTimeText.setText(AppHelper2.getInstance().formatDate(
                            orderDetail.acceptedTime, "dd/MM/yyyy HH:mm:ss"));
                } else {
                    childOrderDateTimeText.setText(" - ");
                }

            } else {
                childOrderDateTimeRow.setVisibility(View.GONE);
                childOrderDateTimeView.setVisibility(View.GONE);
            }

        } catch (Exception ex) {

            ExceptionLogger.logException(ex);

            new ErrorReporter(getActivity()).logException("setDataEquity", "Error", ex, "Fragment_Order_Detail");
        }
    }

    /**
     * Fills the fields shared by every order kind. Exceptions are only logged, not reported, and
     * any field after the failing step keeps its layout default.
     */
    private void fillOrderDetails() {

        try {

            // Both "0" and "" in remarks are treated as no value and shown as " - ".
            if (!orderDetail.remarks.equals("0") && !orderDetail.remarks.equals("")) {
                exchangeIdValue.setText(orderDetail.remarks);
            } else {
                exchangeIdValue.setText(" - ");
            }

            exchangeValue.setText(Exchanges.getExchangeString(orderDetail.scrip.getExchange().getValue(), true));

            // BracketTSL gets a combined label. Every other kind shows its enum name.
            if (orderDetail.orderSide == OrderType.BracketTSL) {
                orderTypeValue.setText("Bracket+TSL");
            } else {
                orderTypeValue.setText(orderDetail.orderSide.toString());
            }

            // The status held in productType supplies both the request status text and its colour,
            // which is the integer third element of the triple.
            TripleHolder<OrderStatus, String, Integer> orderState =
                    OrderUtils.getStatusDisplay(getActivity(), orderDetail.productType.toString());
            String reasonDisplayState = orderState.getSecond();

            if (reasonDisplayState.contains("\n")) {
                reasonDisplayState = reasonDisplayState.replace("\n", " ");
            }
            reqStatusValue.setText(reasonDisplayState);
            reqStatusValue.setTextColor(orderState.getThird());

            // filledQuantity is the value cancelOrder briefly lowers while it builds the cancel
            // request.
            quantityValue.setText(String.valueOf(orderDetail.filledQuantity));

            // Currency scrips use the currency variants of the quantity labels. Both branches show
            // the same disclosedQuantity.
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {
                quantityLabel.setText(R.string.trade_txt_Qty_currency);
                disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty_currency);

                disclosedQtyValue.setText(String.valueOf(orderDetail.disclosedQuantity));
            } else {
                quantityLabel.setText(R.string.trade_txt_Ord_Quantity);
                disclosedQtyLabel.setText(R.string.trade_txt_DisclosedQty);

                disclosedQtyValue.setText(String.valueOf(orderDetail.disclosedQuantity));
            }

            // Currency prices get 4 as the decimal argument and all other segments get 2.
            // averagePrice goes to the price row, stopPrice to the exchange price row and
            // triggerPrice to the trigger row.
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.CURRENCY) {

                priceValue.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 4));
                exchPriceValue.setText(ViewUtils2.formatFloat(orderDetail.stopPrice, 4));
                triggerPriceValue.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 4));

            } else {

                exchPriceValue.setText(ViewUtils2.formatFloat(orderDetail.stopPrice, 2));
                triggerPriceValue.setText(ViewUtils2.formatFloat(orderDetail.triggerPrice, 2));
                priceValue.setText(ViewUtils2.formatFloat(orderDetail.averagePrice, 2));
            }

            // pendingQuantity fills the exchange quantity row. modifyOrder can zero it before
            // passing the detail on.
            exchQtyValue.setText(String.valueOf(orderDetail.pendingQuantity));
            validityValue.setText(orderDetail.priceType.toString());

            // Matches any validity whose name contains "GTD". Only those orders show the validity
            // date row, with gtdDate formatted as dd-MMM-yyyy.
            if (orderDetail.priceType.toString().contains("GTD")) {

                validityDateRow.setVisibility(View.VISIBLE);
                validityDateValue.setText(AppHelper2.getInstance().formatDate(orderDetail.gtdDate, "dd-MMM-yyyy"));
                dateView.setVisibility(View.VISIBLE);

            } else {

                validityDateRow.setVisibility(View.GONE);
                dateView.setVisibility(View.GONE);
            }

            // A tradeTime of 0 means there is no exchange time, so " - " is shown.
            if (orderDetail.tradeTime != 0) {
                exchDateValue.setText(AppHelper2.getInstance().formatDate(orderDetail.tradeTime, "dd/MM/yyyy HH:mm:ss"));
            } else {
                exchDateValue.setText(" - ");
            }

            if (orderDetail.symbol.equals("")) {
                rmsCodeValue.setText(" - ");
            } else {
                rmsCodeValue.setText(orderDetail.symbol);
            }

            // BC and NC scrips show their display text and MX and NX show " - ". Any other
            // exchange casts the scrip to DerivativesScripInfo to show its option type. A scrip of
            // another class throws there, and every field after it is left unfilled.
            if (orderDetail.scrip.getExchange().equals(Exchanges.BC) || orderDetail.scrip.getExchange().equals(Exchanges.NC)) {
                segmentValue.setText(orderDetail.scrip.getDisplayText(getActivity()));
            } else if (orderDetail.scrip.getExchange().equals(Exchanges.MX) || orderDetail.scrip.getExchange().equals(Exchanges.NX)) {
                segmentValue.setText(" - ");
            } else {
                segmentValue.setText(OptionType.getStringFromOptionType(
                        ((DerivativesScripInfo) orderDetail.scrip).getOptionType()));
            }

            orderDateValue.setText(AppHelper2.getInstance().formatDate(orderDetail.orderTimestamp, "dd/MM/yyyy HH:mm:ss"));
            // getActionLabels combines orderType and validity; only the first element of its
            // result is used as the action text.
            actionValue.setText((CharSequence) OrderUtils.getActionLabels(orderDetail.orderType, orderDetail.validity).first);

            if (orderDetail.priceText.isEmpty()) {
                sk2IdValue.setText(" - ");
            } else {
                sk2IdValue.setText(orderDetail.priceText);
            }

            // For bracket kinds these two leg-2 values are overwritten by fillBracketDetails,
            // which runs right after this method.
            exchDateLeg2Value.setText(AppHelper2.getInstance().formatDate(orderDetail.exchangeOrderNumber, "dd/MM/yyyy HH:mm:ss"));
            rmsCodeLeg2Value.setText(orderDetail.exchangeName);

            tslTrailBpValue.setText(ViewUtils2.formatFloat(orderDetail.tslBookProfitPrice, 2));

            // The status name is matched by substring. If there is no stored message, the reason
            // row opens and the reason is fetched using priceText as the key. Otherwise the stored
            // message is shown and only rmsView is made visible; reasonLayout's visibility is left
            // unchanged.
            if (orderDetail.productType.toString().contains(OrderStatus.Rejected.toString())) {

                if (orderDetail.statusMessage.isEmpty()) {

                    reasonLayout.setVisibility(View.VISIBLE);
                    rmsView.setVisibility(View.VISIBLE);

                    fetchRejectReason(orderDetail.priceText, false);

                } else {

                    rmsView.setVisibility(View.VISIBLE);
                    reasonValue.setText(orderDetail.statusMessage);
                }

            } else {

                reasonLayout.setVisibility(View.GONE);
                rmsView.setVisibility(View.GONE);
            }

            // A null orderSubState skips the child reason rows entirely. A rejected sub-state
            // fetches the leg-2 reason using symbolCode, and the result goes to childReasonValue.
            if (orderDetail.orderSubState != null) {

                if (orderDetail.orderSubState.toString().contains(OrderStatus.Rejected.toString())) {

                    childReasonLayout.setVisibility(View.VISIBLE);
                    childReasonView.setVisibility(View.VISIBLE);

                    fetchRejectReason(orderDetail.symbolCode, true);

                } else {

                    childReasonLayout.setVisibility(View.GONE);
                    childReasonView.setVisibility(View.GONE);
                }
            }

            // closePrice fills both the bracket and the plain trailing value. Only one of the two
            // layouts is visible for a given kind.
            bktTslTrailValue.setText(ViewUtils2.formatFloat(orderDetail.closePrice, 2));
            tslTrailValue.setText(ViewUtils2.formatFloat(orderDetail.closePrice, 2));

            // Any orderType name starting with "B" selects the first pair of leg labels; every
            // other name selects the second pair.
            if (orderDetail.orderType.toString().startsWith("B")) {
                leg1Text.setText(R.string.leg1Buy_orderDetail);
                leg2Text.setText(R.string.leg1Sell_orderDetail);
            } else {
                leg1Text.setText(R.string.leg2Buy_orderDetail);
                leg2Text.setText(R.string.leg2Sell_orderDetail);
            }

            // FNO scrips hide the disclosed quantity row. Every other segment shows it, even if an
            // earlier pass hid it.
            if (orderDetail.scrip.getPriceData() == ExchangeSegment.FNO) {

                disView.setVisibility(View.GONE);
                disQtyRow.setVisibility(View.GONE);

            } else {

                disView.setVisibility(View.VISIBLE);
                disQtyRow.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Returns true if either orderSubState or orderState is NotSentToExch, Pending,
     * PartlyExecuted, AfterHour or Triggered. Otherwise it returns the argument unchanged, so a
     * true argument is never turned into false. A null state throws inside the try, and the
     * argument comes back as it was.
     */
    private boolean isAwaitingExecution(boolean isClicked) {

        try {

            if (orderDetail.orderSubState.equals(OrderStatus.NotSentToExch) ||
                    orderDetail.orderState.equals(OrderStatus.NotSentToExch) ||

                    orderDetail.orderSubState.equals(OrderStatus.Pending) ||
                    orderDetail.orderState.equals(OrderStatus.Pending) ||

                    orderDetail.orderSubState.equals(OrderStatus.PartlyExecuted) ||
                    orderDetail.orderState.equals(OrderStatus.PartlyExecuted) ||

                    orderDetail.orderSubState.equals(OrderStatus.AfterHour) ||
                    orderDetail.orderState.equals(OrderStatus.AfterHour) ||

                    orderDetail.orderSubState.equals(OrderStatus.Triggered) ||
                    orderDetail.orderState.equals(OrderStatus.Triggered)) {

                isClicked = true;
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return isClicked;
    }

    /**
     * Shows the bracket container with the trailing-price rows and hides the stop-loss status
     * view. It does not touch normalOrderLayout. Exceptions are caught and logged.
     */
    private void showBracketTslLayout(boolean isClicked) {

        try {

            // A fully executed parent arrives here with false. The buttons still appear if a leg
            // is open: FullyExecuted with orderSubState Pending returns true, so modify and cancel
            // are shown.
            if (orderDetail.productType == OrderStatus.FullyExecuted) {

                setButtonsVisible(isAwaitingExecution(isClicked));

            } else {

                setButtonsVisible(isClicked);
            }

            bracketOrderLayout.setVisibility(View.VISIBLE);
            leg1Text.setVisibility(View.VISIBLE);

            tslView.setVisibility(View.VISIBLE);
            bktTslTrailPriceLayout.setVisibility(View.VISIBLE);
            trialStartBktView.setVisibility(View.VISIBLE);

            stopLossStatusView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Shows the normal container, hides the bracket container, and hides the leg label that only
     * bracket orders use.
     */
    private void showNormalLayout(boolean isClicked) {

        setButtonsVisible(isClicked);

        leg1Text.setVisibility(View.GONE);
        normalOrderLayout.setVisibility(View.VISIBLE);
        bracketOrderLayout.setVisibility(View.GONE);
        leg1Text.setVisibility(View.GONE);
    }

    /**
     * Uses the normal container plus the TSL divider, book-profit row and trailing-price row.
     * These are views that the normal layout never opens.
     */
    private void showTslLayout(boolean isClicked) {

        setButtonsVisible(isClicked);

        leg1Text.setVisibility(View.GONE);
        normalOrderLayout.setVisibility(View.VISIBLE);
        bracketOrderLayout.setVisibility(View.GONE);

        tslLayoutView.setVisibility(View.VISIBLE);
        tslBpLayout.setVisibility(View.VISIBLE);
        tslTrailPriceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies the same fully-executed rule as the BracketTSL layout, but opens the stop-loss view
     * instead of the trailing rows.
     */
    private void showBracketLayout(boolean isClicked) {

        if (orderDetail.productType == OrderStatus.FullyExecuted) {

            setButtonsVisible(isAwaitingExecution(isClicked));

        } else {

            setButtonsVisible(isClicked);
        }

        bracketOrderLayout.setVisibility(View.VISIBLE);
        leg1Text.setVisibility(View.VISIBLE);
        stopLossView.setVisibility(View.VISIBLE);
    }

    /**
     * Marks the detail as a cancel action, builds the order object from it, and stacks the
     * confirmation fragment carrying that object.
     */
    private void cancelOrder() {

        try {
            getActivity().setTitle("Cancel Order");
            // createOrderFromDetail receives the action through the exchange field, so it must be
            // set before the order is built.
            orderDetail.exchange = OrderAction.CANCEL;

            // The quantity is adjusted only while the order object is built, then restored below
            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                // For example, with filledQuantity 100 and pendingQuantity 40, the order is built
                // with 60, and the value returns to 100 once the fragment is pushed.
                orderDetail.filledQuantity -= orderDetail.pendingQuantity;
            }

            equityOrder = OrderFactory.getInstance().createOrderFromDetail(getActivity(), orderDetail);

            Fragment fragment = new OrderConfirmationFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("OrderObj", equityOrder);

            fragment.setArguments(bundle);
            replaceFragment(fragment);

            if (orderDetail.productType == OrderStatus.PartlyExecuted) {
                orderDetail.filledQuantity += orderDetail.pendingQuantity;
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Fills the header with the scrip symbol and display name. The series line is written only for
     * segments other than FNO, COMMODITY and CURRENCY; in those segments it keeps its layout text.
     */
    private void fillHeaderDetails() {

        try {

            tradeHeadingText.setText(orderDetail.scrip.getSymbol());
            companyNameText.setText(orderDetail.scrip.getDisplayName(getContext()));

            if (orderDetail.scrip.getPriceData() != ExchangeSegment.FNO &&
                    orderDetail.scrip.getPriceData() != ExchangeSegment.COMMODITY &&
                    orderDetail.scrip.getPriceData() != ExchangeSegment.CURRENCY) {

                // BC and NC scrips show their display text as the series. Every other exchange in
                // these segments shows its exchange string.
                if (orderDetail.scrip.getExchange() == Exchanges.BC ||
                        orderDetail.scrip.getExchange() == Exchanges.NC) {
                    seriesText.setText(orderDetail.scrip.getDisplayText(getActivity()));
                } else {
                    seriesText.setText(Exchanges.getExchangeString(orderDetail.scrip.getExchange().getValue(), false));
                }
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Reads the parcelable, lays out and fills the body, then the header, and then applies the
     * BIGTRADEPLUS rule. Any exception is logged and also reported to ErrorReporter.
     */
    private void loadOrderDetail() {

        try {

            orderDetail = arguments.getParcelable("OrderDetail");

            updateLayoutsByOrderState();

            fillHeaderDetails();

            // CASH or FNO scrips with validity BIGTRADEPLUS hide the limit-loss row. If such an
            // order is fully executed, cancel is hidden even when setButtonsVisible showed it
            // because a leg was still open, so only modify remains. Every other order shows the
            // row.
            if (orderDetail != null && orderDetail.scrip != null &&
                    (orderDetail.scrip.getPriceData() == ExchangeSegment.CASH || orderDetail.scrip.getPriceData() == ExchangeSegment.FNO) &&
                    orderDetail.validity == ProductType.BIGTRADEPLUS) {

                limitLossToRow.setVisibility(View.GONE);
                limitLossFnoView.setVisibility(View.GONE);

                if (orderDetail.productType == OrderStatus.FullyExecuted) {
                    cancelButton.setVisibility(View.GONE);
                }
            } else {

                limitLossToRow.setVisibility(View.VISIBLE);
                limitLossFnoView.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {

            ExceptionLogger.logException(ex);

            new ErrorReporter(getActivity()).logException("getObject", "Error", ex, "Fragment_Order_Detail");
        }
    }

    /**
     * Builds an OrderRecord request for one reject reason and runs it through a ReportTask, whose
     * onObject callback writes the answer. The login id goes into symbol and the key into reason.
     * The customer id is parsed into sequence unless it is "N/A". A non-numeric customer id makes
     * parseLong throw before the try, and that exception reaches fillOrderDetails' catch.
     */
    private void fetchRejectReason(String symbolCode, final boolean isFetchForLeg2) {

        OrderRecord orderRecord = new OrderRecord();
        orderRecord.symbol = UserSession.getInstance().loginId;

        if (!UserSession.getInstance().customerId.equals("N/A")) {
            orderRecord.sequence = Long.parseLong(UserSession.getInstance().customerId);
        }

        orderRecord.segment = 9014;
        orderRecord.reason = symbolCode;
        // The feed bit string is used twice: ByteConverter parses it into timestamp, and status
        // receives its length.
        String encodedTimeStamp = FeedBit.getBitValue(FeedBit.DE_CU_ORDER_DETAILS_REJECTED_REASON);
        orderRecord.timestamp = ByteConverter.parseBinary(encodedTimeStamp);
        orderRecord.status = encodedTimeStamp.length();

        try {

            ReportTask reportTaskRejectReason = new ReportTask(getActivity(), orderRecord);

            // Only onObject carries the reason; list and plain results are ignored.
            reportTaskRejectReason.setCallback(new ReportTask.ReportCallback<String>() {

                @SuppressWarnings("rawtypes")
                @Override
                public void onList(ArrayList result) {
                }

                @Override
                public void onResult(String result) {
                }

                @Override
                public void onObject(String result) {

                    try {

                        // The reply can arrive after the fragment has been removed, so the text is
                        // written only while it is still added. isFetchForLeg2 routes the reply to
                        // the child reason or to the main reason.
                        if (isAdded() && result != null) {

                            if (isFetchForLeg2) {

                                childReasonValue.setText(result);

                            } else {

                                reasonValue.setText(result);
                            }
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                    }
                }
            });

            // start3 sends the request. Nothing else in this method waits for the reply.
            reportTaskRejectReason.start3("https://mobile.example/service/report/appReport");

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Every view field is assigned here. onCreateView calls this before loadOrderDetail, because
     * every fill and show method dereferences these fields. The three buttons use this fragment as
     * their click listener.
     */
    private void bindViews(View view) {

        modifyButton = (Button) view.findViewById(R.id.modifyBtn);
        cancelButton = (Button) view.findViewById(R.id.cancelBtn);
        okButton = (Button) view.findViewById(R.id.okBtn);

        modifyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        reasonLayout = (LinearLayout) view.findViewById(R.id.lReason);
        childReasonLayout = (LinearLayout) view.findViewById(R.id.llChildReason);

        tslBpLayout = (LinearLayout) view.findViewById(R.id.layoutTSLBP);
        tslTrailPriceLayout = (LinearLayout) view.findViewById(R.id.layoutTSLTrailPrice);
        bktTslTrailPriceLayout = (LinearLayout) view.findViewById(R.id.layoutBKT_TSLTrailPrice);

        dateView = view.findViewById(R.id.viewDate);
        stopLossView = view.findViewById(R.id.viewStopLoss);
        stopLossStatusView = view.findViewById(R.id.viewStopLossStatus);
        rmsView = view.findViewById(R.id.viewRms);
        childReasonView = view.findViewById(R.id.viewChildReason);
        tslView = view.findViewById(R.id.viewTSL);
        trialStartBktView = view.findViewById(R.id.viewTrialStart_bkt);
        tslLayoutView = view.findViewById(R.id.viewLayoutTsl);
        limitLossFnoView = view.findViewById(R.id.view_limit_loss_FNO);
        childOrderDateTimeView = view.findViewById(R.id.viewChildOrderDateTime);
        bookProfitExePriceView = view.findViewById(R.id.viewbpExePrice);
        stopLossExePriceView = view.findViewById(R.id.viewStopLossExePrice);
        disView = view.findViewById(R.id.viewDis);

        bookProfitExePriceRow = (TableRow) view.findViewById(R.id.tblBPExePrice);
        stopLossExePriceRow = (TableRow) view.findViewById(R.id.tblSLExePrice);
        disQtyRow = (TableRow) view.findViewById(R.id.tblDisQty);
        limitLossToRow = (TableRow) view.findViewById(R.id.tblLimitLossTo);
        childOrderDateTimeRow = (TableRow) view.findViewById(R.id.trChildOrderDateTime);
        validityDateRow = (TableRow) view.findViewById(R.id.tblValidityDate);

        normalOrderLayout = (LinearLayout) view.findViewById(R.id.layout_normal_order);
        bracketOrderLayout = (LinearLayout) view.findViewById(R.id.layout_bkt_order);

        tslTrailValue = (TextView) view.findViewById(R.id.txt_TSL_Trailling_Value);
        bktTslTrailValue = (TextView) view.findViewById(R.id.txt_BKT_TSL_Trailling_Value);
        tslTrailBpValue = (TextView) view.findViewById(R.id.txt_TSL_TraillingBP_Value);
        limitLossBktValue = (TextView) view.findViewById(R.id.txt_LimitLoss_bkt_Value);

        seriesText = (TextView) view.findViewById(R.id.txtSeries);
        exchangeIdValue = (TextView) view.findViewById(R.id.trade_txt_Exchangeid_Value);
        exchangeValue = (TextView) view.findViewById(R.id.trade_txt_Exchange_Value);
        orderDateValue = (TextView) view.findViewById(R.id.report_NOrder_OdrDate_value);
        segmentValue = (TextView) view.findViewById(R.id.report_NOrder_Segment_value);
        reqStatusValue = (TextView) view.findViewById(R.id.report_NOrder_ReqStatus_value);
        quantityValue = (TextView) view.findViewById(R.id.trade_txt_Quantity_value);
        quantityLabel = (TextView) view.findViewById(R.id.txt_Quantity);
        disclosedQtyValue = (TextView) view.findViewById(R.id.trade_txt_DisclosedQty_Value);
        disclosedQtyLabel = (TextView) view.findViewById(R.id.trade_txt_DisclosedQty);
        triggerPriceValue = (TextView) view.findViewById(R.id.trade_txt_Trigger_Price_Value);
        exchQtyValue = (TextView) view.findViewById(R.id.report_ExchQty_Value);
        priceValue = (TextView) view.findViewById(R.id.trade_txt_Price_Value);
        exchPriceValue = (TextView) view.findViewById(R.id.report_NOrder_ExchPrice_Value);
        validityValue = (TextView) view.findViewById(R.id.trade_txt_Validity_Value);
        validityDateValue = (TextView) view.findViewById(R.id.trade_txt_ValidityDate_Value);
        exchDateValue = (TextView) view.findViewById(R.id.report_NOrder_Exchdate_Value);
        rmsCodeValue = (TextView) view.findViewById(R.id.report_RMSCode_Value);
        reasonValue = (TextView) view.findViewById(R.id.report_NOrder_Reason_Value);
        childReasonValue = (TextView) view.findViewById(R.id.report_ChildOrder_Reason_Value);
        tradeHeadingText = (TextView) view.findViewById(R.id.txtTradeHeading);
        sk2IdValue = (TextView) view.findViewById(R.id.trade_txt_SK2id_Value);
        actionValue = (TextView) view.findViewById(R.id.report_NOrder_Action_value);
        leg1Text = (TextView) view.findViewById(R.id.order_leg1);
        leg2Text = (TextView) view.findViewById(R.id.order_Bkt_leg2);

        bookProfitBktValue = (TextView) view.findViewById(R.id.txt_Book_Profit_bkt_Value);
        bookProfitStatusValue = (TextView) view.findViewById(R.id.report_Bkt_leg2_BookProfitStatus_value);
        stopLossBktValue = (TextView) view.findViewById(R.id.txt_StopLoss_bkt_Value);
        stopLossStatusLeg2Value = (TextView) view.findViewById(R.id.report_Bkt_leg2_StopLossStatus_value);
        bktSk2IdValue = (TextView) view.findViewById(R.id.trade_txt_bkt_SK2id_leg2_Value);
        exchDateLeg2Value = (TextView) view.findViewById(R.id.report_Bkt_Exchdate_leg2_Value);
        rmsCodeLeg2Value = (TextView) view.findViewById(R.id.report_NOrder_RMSCode_leg2_Value);
        childExchIdValue = (TextView) view.findViewById(R.id.trade_txt_bkt_leg2_ChildExcHid_Value);
        stopLossExePriceValue = (TextView) view.findViewById(R.id.report_Bkt_leg2_StopLossExePric_value);
        bookProfitExePriceValue = (TextView) view.findViewById(R.id.report_Bkt_leg2_BookProfitExePric_value);
        orderTypeValue = (TextView) view.findViewById(R.id.reportOrderType_value);
        companyNameText = (TextView) view.findViewById(R.id.txtCompanyName);
        childOrderDateTimeText = (TextView) view.findViewById(R.id.tvChildOrderDateTime);
    }

    /**
     * The listener removes itself the first time it sees the pushed fragment gone, so repeated
     * cancels do not pile up listeners.
     */
    private void replaceFragment(final Fragment fragment) {

        try {

            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            // The added fragment does not pause this one, so onResume does not run when it is
            // popped. Enable cancel again once it leaves the back stack.
            fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    if (!fragment.isAdded()) {
                        cancelButton.setEnabled(true);
                        cancelButton.setClickable(true);
                        fragmentManager.removeOnBackStackChangedListener(this);
                    }
                }
            });

            // add keeps this fragment's view alive beneath the new one in frame_container. The
            // back stack entry is named after the pushed fragment's class.
            fragmentManager
                    .beginTransaction().add(R.id.frame_container, fragment)
                    .addToBackStack(fragment.getClass().getName()).commit();

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Hands control to the activity's back handling, which is what the OK button triggers.
     */
    private void goBack() {

        try {
            getActivity().onBackPressed();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Changes orderDetail in place and passes it to OrderMainActivity under the key "OrderDetail".
     * Because the same object is changed, the zeroed or replaced values stay on it afterwards. An
     * inactive account gets the dormant-KYC dialog instead of the order screen.
     */
    private void modifyOrder() {

        orderDetail.exchange = OrderAction.MODIFY;

        // BIGTRADEPLUS orders are passed on with stopPrice 0 and pendingQuantity 0.
        if (orderDetail.validity.equals(ProductType.BIGTRADEPLUS)) {

            orderDetail.stopPrice = 0.0f;
            orderDetail.pendingQuantity = 0;
        }

        // A fully executed Bracket or BracketTSL order with a leg-2 symbolCode replaces priceText
        // with it and zeroes pendingQuantity. symbolCode is the value shown in bktSk2IdValue;
        // priceText is the one shown in sk2IdValue.
        if (orderDetail.productType == OrderStatus.FullyExecuted && (orderDetail.orderSide == OrderType.Bracket ||
                orderDetail.orderSide == OrderType.BracketTSL) && !orderDetail.symbolCode.isEmpty()) {
            orderDetail.priceText = orderDetail.symbolCode;
            orderDetail.pendingQuantity = 0;
        }

        if (orderDetail != null) {

            if (AppConfig.getInstance().isAccountActive()) {

                Intent i = new Intent(getActivity(), OrderMainActivity.class);
                i.putExtra("OrderDetail", orderDetail);
                startActivity(i);

            } else {

                if (getActivity() != null) {
                    new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                }
            }
        }
    }

    /**
     * true shows modify and cancel and hides OK; false shows only OK. The two modes are mutually
     * exclusive.
     */
    private void setButtonsVisible(boolean status) {

        if (status) {
            cancelButton.setVisibility(View.VISIBLE);
            modifyButton.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.GONE);
            modifyButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }
    }

    //******************************* Public callback override methods ****************************

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the clicked button, one of the three bound in bindViews.
        switch (v.getId()) {

            case R.id.okBtn:

                goBack();
                break;

            case R.id.modifyBtn:

                // modifyOrder runs only after the session check succeeds. The button is then
                // disabled until onResume re-enables it on return from OrderMainActivity. A failed
                // check leaves the button untouched.
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,
                        0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {

                                modifyOrder();
                                modifyButton.setEnabled(false);
                                modifyButton.setClickable(false);
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                break;

            case R.id.cancelBtn:

                // Ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                // The time is recorded before validation starts. For example, after an accepted
                // tap at 5000 ms, a tap at 5800 is ignored and one at 6100 goes through.
                lastClickTime = SystemClock.elapsedRealtime();

                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2,
                        0, true, new AppHelper2.SessionCallback() {
                            @Override
                            public void onSuccess2() {

                                // Cancel stays disabled while the confirmation fragment is on top.
                                // The back stack listener, onFailure or onResume re-enables it.
                                cancelOrder();
                                cancelButton.setEnabled(false);
                                cancelButton.setClickable(false);
                            }

                            @Override
                            public void onFailure() {

                                cancelButton.setEnabled(true);
                                cancelButton.setClickable(true);
                            }
                        });
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container. The title and the pageProperties entry,
        // keyed by this class's name, require the host to be a BaseActivity.
        View root = inflater.inflate(R.layout.fragment_report_normal_order_detail, container, false);
        getActivity().setTitle("Order Details");

        ((BaseActivity) getActivity()).pageProperties.put(OrderDetailFragment.class.getName(), "Order Details");

        bindViews(root);

        try {
            // With null arguments, loadOrderDetail throws inside its own try and reports there, so
            // the screen is shown with its layout defaults.
            arguments = getArguments();

            loadOrderDetail();

        } catch (Exception ex) {

            ExceptionLogger.logException(ex);

            new ErrorReporter(getActivity()).logException("onCreateView", "Error", ex, "Fragment_Order_Detail");
        }

        return root;
    }

    /**
     * Gives the host's toolbar back when this view goes away; this requires the host to be a
     * MainActivity.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((MainActivity) getActivity()).restoreToolbar();
    }

    /**
     * Re-enables both buttons that the click handlers disabled, such as when returning from
     * OrderMainActivity, which pauses this fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        modifyButton.setEnabled(true);
        modifyButton.setClickable(true);

        cancelButton.setEnabled(true);
        cancelButton.setClickable(true);
    }

    /**
     * Order responses are not handled on this screen.
     */
    @Override
    public void onOrderAction(String orderResponse, String status, String successMessage, String failureMessage, IEquityOrder order) {
    }
}
