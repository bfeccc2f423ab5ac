/*
 * Converts order text between server or display spellings and the OrderSide, ProductType,
 * PriceType and OrderStatus values, and builds styled text and links for the order screen. The
 * parsers fold several spellings onto one constant, and the label builders go the other way. The
 * market-status helpers start an ExchangeDataTask against a status endpoint and return at once;
 * the status itself reaches the caller only through the supplied callback. setupTncLink wires a
 * view to open a terms PDF chosen by segment. formatAvailableBalance turns a whole-number limit
 * into two-decimal text.
 */
package app.order2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.NewOrder.Model.AllSegmentBalanceModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.enums.ExchangeSegment;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.ExceptionLogger;
import market.data.ExchangeDataTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Holds only static helpers and no fields, so calls share no state and need no particular order.
 */
public class OrderUtils {

    /**
     * Builds a new DialogBoxes for each call and shows the message under an empty title, with OK
     * as the button text.
     */
    public static void showMessage(Activity parent, String message) {
        DialogBoxes dialogs = new DialogBoxes(parent);
        dialogs.showSimpleAlert(parent, "", message, "OK", false, false);
    }

    /**
     * Matching is exact and case-sensitive, so any other spelling or case gives null. A null
     * argument throws NullPointerException from the string switch.
     */
    public static PriceType parsePriceType(String priceTypeStr) {
        switch (priceTypeStr) {
            case "Market Price":
                return PriceType.Market;
            case "When Price Reach":
                return PriceType.PriceReach;
            default:
                return null;
        }
    }

    /**
     * The status is upper-cased with Locale.US before matching, so "partly executed" becomes
     * "PARTLY EXECUTED" and yields PartlyExecuted, "Partly Executed" and the statuscolor colour.
     * Spaced and unspaced spellings reach the same case. Fully executed uses mountain_meadow,
     * rejected uses red, and cancelled takes a colour resolved from the theme attribute through
     * AppConfig. Unknown text gives None with "-" as its label. A null status throws
     * NullPointerException at toUpperCase.
     */
    public static TripleHolder<OrderStatus, String, Integer> getStatusDisplay(Context context, String status) {
        String s = status.toUpperCase(Locale.US);
        switch (s) {
            case "AFTERHOUR":
            case "AH":
                return new TripleHolder<>(OrderStatus.AfterHour, "After Hour", ContextCompat.getColor(context, R.color.statuscolor));
            case "INPROCESS":
            case "IN PROCESS":
                return new TripleHolder<>(OrderStatus.InProcess, "In Process", ContextCompat.getColor(context, R.color.statuscolor));
            case "ORSPLACED":
            case "ORS PLACED":
                return new TripleHolder<>(OrderStatus.ORSPlaced, "ORS Placed", ContextCompat.getColor(context, R.color.statuscolor));
            case "NEWORDER":
                return new TripleHolder<>(OrderStatus.NewOrder, "NEWORDER", ContextCompat.getColor(context, R.color.statuscolor));
            case "NOTSENTTOEXCH":
                return new TripleHolder<>(OrderStatus.NotSentToExch, "Not Sent To Exch", ContextCompat.getColor(context, R.color.statuscolor));
            case "TRIGGER":
            case "TRIGGERED":
                return new TripleHolder<>(OrderStatus.Triggered, "Triggered", ContextCompat.getColor(context, R.color.statuscolor));
            case "FULLYEXECUTED":
            case "FULLY EXECUTED":
            case "EXECUTED":
                return new TripleHolder<>(OrderStatus.FullyExecuted, "Fully Executed", ContextCompat.getColor(context, R.color.mountain_meadow));
            case "PARTIALEXECUTED":
            case "PARTIAL EXECUTED":
            case "PARTLYEXECUTED":
            case "PARTLY EXECUTED":
                return new TripleHolder<>(OrderStatus.PartlyExecuted, "Partly Executed", ContextCompat.getColor(context, R.color.statuscolor));
            case "PENDING":
                return new TripleHolder<>(OrderStatus.Pending, "Pending", ContextCompat.getColor(context, R.color.statuscolor));
            case "CANCELLED":
                return new TripleHolder<>(OrderStatus.Cancelled, "Cancelled", AppConfig.getInstance().getThemeColor(context, R.attr.fortyPercentStyle));
            case "EXPIRED":
                return new TripleHolder<>(OrderStatus.Expired, "Expired", ContextCompat.getColor(context, R.color.statuscolor));
            case "FREEZED":
                return new TripleHolder<>(OrderStatus.Freezed, "Freezed", ContextCompat.getColor(context, R.color.statuscolor));
            case "EXCHANGE REJECTED":
            case "REJECTED":
                return new TripleHolder<>(OrderStatus.Rejected, "Rejected", ContextCompat.getColor(context, R.color.red));
            default:
                return new TripleHolder<>(OrderStatus.None, "-", ContextCompat.getColor(context, R.color.statuscolor));

        }
    }

    /**
     * FNO opens the derivatives terms PDF, and every other segment, including null, opens the
     * equity one. Any exception from startActivity, such as no activity able to handle
     * ACTION_VIEW, is logged and swallowed, so the click silently does nothing.
     */
    private static void openTermsPdf(ExchangeSegment segment, Context mContext, View view) {
        try {

            String url = segment == ExchangeSegment.FNO
                    ? "https://www.broker.example/MediaGalary/Common/Terms-Conditions-MYGTD-derivatives.pdf"
                    : "https://www.broker.example/MediaGalary/Common/Tearms-Conditions-MYGTD-Equity.pdf";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);


        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * The database export runs first, and a failure there is only logged, so the exchange events
     * below are still sent.
     */
    public static void selectExchange(FragmentActivity activity, int exchangeCode) {
        try {
            AppHelper2.getInstance().exportDatabase(activity);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        // Only the listed exchange codes are passed on; any other code becomes -1.
        int exchange = exchangeCode == Exchanges.NC.getValue() ? exchangeCode :
                exchangeCode == Exchanges.BC.getValue() ? exchangeCode :
                        exchangeCode == Exchanges.RM.getValue() ? exchangeCode :
                                exchangeCode == Exchanges.RN.getValue() ? exchangeCode :
                                        exchangeCode == Exchanges.NF.getValue() ? exchangeCode :
                                                exchangeCode == Exchanges.BF.getValue() ? exchangeCode :
                                                        exchangeCode == Exchanges.MX.getValue() ? exchangeCode :
                                                                exchangeCode == Exchanges.NX.getValue() ? exchangeCode : -1;

        // Event 21 with an empty ticket goes out before event 11. If the static
        // OrderTicket.callback is null, this line throws NullPointerException.
        OrderTicket.callback.onOrderEvent((short) 21, new OrderTicket());
        OrderTicket ticket = new OrderTicket();
        // The filtered code travels in the ticket's quantity field; an exchange that is not listed
        // arrives as -1.
        ticket.quantity = exchange;
        OrderTicket.callback.onOrderEvent((short) 11, ticket);
    }

    /**
     * The request is only started here, and the returned pair is always (false, "ApiCall").
     * Callers must read the actual status from the listener when the task reports back.
     */
    public static Pair<Boolean, String> fetchMarketStatus(Activity parent, Exchanges exchanges, ExchangeDataTask.Callback listener) {
        Boolean valueOfnotify = Boolean.FALSE;
        Pair<Boolean, String> pair = new Pair<>(valueOfnotify, "");
        requestMarketStatus(parent, listener, exchanges);
        return new Pair<>(valueOfnotify, "ApiCall");
    }

    /**
     * Works like fetchMarketStatus but for several exchanges in one request, and also always
     * returns (false, "ApiCall").
     */
    public static Pair<Boolean, String> fetchMarketStatuses(Activity parent, ArrayList<Exchanges> exchanges, ExchangeDataTask.Callback listener) {
        Boolean valueOfnotify = Boolean.FALSE;
        Pair<Boolean, String> pair = new Pair<>(valueOfnotify, "");
        requestMarketStatuses(parent, listener, exchanges);
        return new Pair<>(valueOfnotify, "ApiCall");
    }

    /**
     * The URL path uses the string form of exch followed by "/0". The exchange's int value is
     * narrowed to short for the task.
     */
    public static void requestMarketStatus(Activity parent, ExchangeDataTask.Callback listener, Exchanges exch) {
        String url = "https://mobile.broker.example/mobtiger/service/marketInfo/getStatus/" + exch + "/0";
        ExchangeDataTask extask = new ExchangeDataTask(8, "Please Wait", parent, (short) exch.getValue());
        extask.setListener(listener);
        extask.load(url);
    }

    /**
     * TextUtils.join writes each element's string form with commas between them, so two exchanges
     * give ".../getStatus/A,B/0" and an empty list gives ".../getStatus//0".
     */
    public static void requestMarketStatuses(Activity parent, ExchangeDataTask.Callback listener, ArrayList<Exchanges> exchanges) {
        String url = "https://mobile.broker.example/mobtiger/service/marketInfo/getStatus/" + TextUtils.join(",", exchanges) + "/0";
        ExchangeDataTask extask = new ExchangeDataTask(parent, exchanges);
        extask.setListener(listener);
        extask.load(url);
    }

    /**
     * Matching is exact and case-sensitive: "SS" and "SAM" both mean SAM, and any other text gives
     * null.
     */
    public static OrderSide parseActionType(String actionTypeStr) {
        switch (actionTypeStr) {
            case "SELL":
            case "Sell":
            case "S":
                return OrderSide.SELL;
            case "BUY":
            case "Buy":
            case "B":
                return OrderSide.BUY;
            case "Sell Against Margin":
            case "SS":
            case "SAM":
                return OrderSide.SAM;
            default:
                return null;
        }
    }

    /**
     * Returns a pair of display label and short code. For segments other than FNO, each code
     * returned here parses back to the same side and product in parseActionAndProduct; for
     * example, BIGTRADEPLUS with SELL gives "SMP", which parses to (SELL, BIGTRADEPLUS).
     * Combinations not listed, such as SAM with BIGTRADE or any INVESTMENT pairing, give ("", "").
     * A null productType throws NullPointerException.
     */
    public static Pair<String, String> getActionLabels(OrderSide actionType, ProductType productType) {
        switch (productType) {
            case NORMAL:
                if (actionType == OrderSide.BUY)
                    return new Pair<>("Buy", "B");
                else if (actionType == OrderSide.SELL)
                    return new Pair<>("Sell", "S");
                else if (actionType == OrderSide.SAM)
                    return new Pair<>("Sell Against Margin", "SAM");
                // A break leaves the switch and reaches the empty pair at the end.
                break;
            case BIGTRADE:
                if (actionType == OrderSide.BUY)
                    return new Pair<>("Buy Big Trade", "BM");
                else if (actionType == OrderSide.SELL)
                    return new Pair<>("Sell Big Trade", "SM");
                break;
            case BIGTRADEPLUS:
                if (actionType == OrderSide.BUY)
                    return new Pair<>("Buy Big Trade+", "BMP");
                else if (actionType == OrderSide.SELL)
                    return new Pair<>("Sell Big Trade+", "SMP");
                break;
            case EMF:
                if (actionType == OrderSide.BUY)
                    return new Pair<>("Buy MTF", "MTF B");
                else if (actionType == OrderSide.SELL)
                    return new Pair<>("Sell MTF", "MTF S");
                break;
        }
        return new Pair<>("", "");
    }

    /**
     * Starts from BUY and NORMAL, and returns that default pair when no case matches, rather than
     * null as parseActionType does. A null string throws NullPointerException.
     */
    public static Pair<OrderSide, ProductType> parseActionAndProduct(ExchangeSegment segment, String actionTypeStr) {
        OrderSide actionType = OrderSide.BUY;
        ProductType productType = ProductType.NORMAL;
        Pair<OrderSide, ProductType> pair = new Pair<>(actionType, productType);

        // In FNO, "BM" and "SM" mean BIGTRADEPLUS, not BIGTRADE. The "BMP", "SMP", EMF and SAM
        // spellings are not listed here, so they fall back to (BUY, NORMAL).
        if (segment == ExchangeSegment.FNO) {
            switch (actionTypeStr) {
                case "BUY":
                case "Buy":
                case "B":
                    return new Pair<>(actionType, productType);
                case "SELL":
                case "Sell":
                case "S":
                    return new Pair<>(OrderSide.SELL, productType);
                case "BM":
                case "Buy Big Trade+":
                    return new Pair<>(actionType, ProductType.BIGTRADEPLUS);
                case "SM":
                case "Sell Big Trade+":
                    return new Pair<>(OrderSide.SELL, ProductType.BIGTRADEPLUS);
                default:
                    break;
            }
        } else {
            // Outside FNO, "BM"/"SM" mean BIGTRADE and "BMP"/"SMP" mean BIGTRADEPLUS. For example,
            // CASH with "Sell MTF" gives (SELL, EMF).
            switch (actionTypeStr) {
                case "BUY":
                case "Buy":
                case "B":
                    return new Pair<>(actionType, productType);
                case "SELL":
                case "Sell":
                case "S":
                    return new Pair<>(OrderSide.SELL, productType);
                case "BM":
                case "Buy Big Trade":
                    return new Pair<>(actionType, ProductType.BIGTRADE);
                case "SM":
                case "Sell Big Trade":
                    return new Pair<>(OrderSide.SELL, ProductType.BIGTRADE);
                case "BMP":
                case "Buy Big Trade+":
                    return new Pair<>(actionType, ProductType.BIGTRADEPLUS);
                case "SMP":
                case "Sell Big Trade+":
                    return new Pair<>(OrderSide.SELL, ProductType.BIGTRADEPLUS);
                case "EMF B":
                case "Buy EMF":
                case "MTF B":
                case "Buy MTF":
                    return new Pair<>(actionType, ProductType.EMF);
                case "EMF S":
                case "Sell EMF":
                case "MTF S":
                case "Sell MTF":
                    return new Pair<>(OrderSide.SELL, ProductType.EMF);
                case "Sell Against Margin":
                case "SAM":
                case "SS":
                    return new Pair<>(OrderSide.SAM, productType);
                default:
                    break;
            }
        }
        return pair;
    }

    /**
     * Colours and underlines the text and makes the whole view open the segment's terms PDF when
     * clicked.
     */
    public static void setupTncLink(Context context, TextView tncLink, ExchangeSegment segment) {
        SpannableString tncText = new SpannableString("TNC");

        // The span range 0 to 3 covers all three characters of "TNC". If the text gets shorter,
        // setSpan throws IndexOutOfBoundsException, so the range has to change with the text.
        tncText.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.blueRibbon)),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        tncText.setSpan(
                new UnderlineSpan(),
                0,
                3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        tncLink.setText(tncText);

        // The lambda captures context and segment, so the PDF is chosen from the segment passed at
        // setup time, not from any later state.
        tncLink.setOnClickListener(v -> openTermsPdf(segment, context, v));
    }

    /**
     * Matching is exact. Only the listed sell spellings change the result, and everything else,
     * including empty text, gives "Buy". A null action throws NullPointerException.
     */
    public static String normalizeActionName(String action) {
        switch (action) {
            case "SELL":
            case "Sell":
            case "S":
                return "Sell";

            case "Sell Against Margin":
            case "SAM":
            case "SS":
                return "Sell Against Margin";

            case "BUY":
            case "Buy":
            case "B":
            default:
                return "Buy";
        }
    }

    /**
     * A null balance model produces "Avl Bal : NA". Otherwise one limit is chosen by segment and
     * product flag, and the same label styling is applied.
     */
    public static SpannableString formatAvailableBalance(Activity activity, AllSegmentBalanceModel allSegmentBalance, ExchangeSegment exchangeSegment, boolean isNormalProduct) {
        if (allSegmentBalance == null) {
            String message = "Avl Bal :" + " NA";
            SpannableString spannableString = new SpannableString(message);

            int color = AppConfig.getInstance().getThemeColor(activity, R.attr.sixtyPercentStyle);

            // The range 0 to 9 covers exactly "Avl Bal :", which is nine characters, so " NA"
            // keeps the TextView's default colour and size.
            spannableString.setSpan(
                    new ForegroundColorSpan(color),
                    0,
                    9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableString.setSpan(
                    new RelativeSizeSpan(0.9f),
                    0,
                    9,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            return spannableString;
        }

        // The limits are whole numbers with two implied decimal places.
        long availableBalanceInPaise;

        // CASH depends on isNormalProduct, and any segment not listed uses the equity and FNO
        // limit, as FNO does.
        switch (exchangeSegment) {
            case CASH:
                availableBalanceInPaise = isNormalProduct ? allSegmentBalance.getEmfAvailableLimit() : allSegmentBalance.getEqFnoAvailableLimit();
                break;
            case FNO:
                availableBalanceInPaise = allSegmentBalance.getEqFnoAvailableLimit();
                break;
            case COMMODITY:
                availableBalanceInPaise = allSegmentBalance.getCommodityAvailableLimit();
                break;
            case CURRENCY:
                availableBalanceInPaise = allSegmentBalance.getCurrencyAvailableLimit();
                break;
            default:
                availableBalanceInPaise = allSegmentBalance.getEqFnoAvailableLimit();
                break;
        }

        // valueOf with scale 2 divides exactly by 100 with no rounding: 123456 becomes 1234.56, 0
        // becomes 0.00 and -5 becomes -0.05.
        BigDecimal availableBalanceInRupees = BigDecimal.valueOf(availableBalanceInPaise, 2);

        // toPlainString avoids exponent notation and adds no grouping, so 1234567.00 prints as
        // written.
        String formattedBalance = availableBalanceInRupees.toPlainString();
        // The newline puts the amount on a second line. The label still occupies characters 0 to
        // 9, so the spans below style only the label.
        String message = "Avl Bal :\n₹ " + formattedBalance;

        SpannableString spannableString = new SpannableString(message);

        // The theme colour is resolved on each call from the activity's current theme.
        int color = AppConfig.getInstance().getThemeColor(activity, R.attr.sixtyPercentStyle);

        spannableString.setSpan(
                new ForegroundColorSpan(color),
                0,
                9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        spannableString.setSpan(
                new RelativeSizeSpan(0.9f),
                0,
                9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        return spannableString;
    }


}
