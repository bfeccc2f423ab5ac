/*
 * Turns an order acknowledgement into a custom Android notification. notifyOrderUpdate maps the
 * acknowledgement's event code to a coloured status label, a message, stickiness and flags. It
 * then resolves a display name and a report position from the exchange and scrip data, builds a
 * coloured buy/sell label, and hands everything to showOrderNotification. That method fills a
 * RemoteViews layout and posts it on a high-importance channel, with buildTapPendingIntent
 * supplying the tap action. Each public step runs inside try/catch, so a parse or lookup failure
 * is logged and no notification appears.
 */
package orders;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.service.AppHelper2;

import app.codec.AppConfig;
import app.master2.ScripRepository;
import app.order2.OrderEventCode;
import app.order2.OrderSide;
import app.util.ExceptionLogger;
import app.util2.ContextHelper;

import broadcast.LocalBroadcastHelper;

import com.zenmera.androidsharemobile.NotificationTapHandlerActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Notifications.Controller.NotificationInfo;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.security.SecureRandom;

public class NotificationHelper {

    /**
     * Used both when creating the channel on Android O and later and when building each
     * notification, so the two uses must stay equal.
     */
    private final static String NOTIFICATION_CHANNEL_ID_LOCAL = "Notification_chanel";

    /**
     * scripToken is both the fallback display name and, for non-cash exchanges, the integer key
     * for the scrip lookup; an empty token ends the call before any other work.
     */
    public static void notifyOrderUpdate(Context context, OrderAckModel ack, String scripToken) {
        try {
            int exchange = Exchanges.getExchange(ack.exchange);
            String scripName = scripToken;
            if (TextUtils.isEmpty(scripToken)) {
                return;
            }
            // A null context falls back to the application context, since the colour lookups and
            // the posted notification both need one.
            context = context == null ? MyApplication.getInstance().context : context;

            String orderDateString = "";
            // ExDateTime is in seconds; multiplying by 1000 gives the milliseconds passed to
            // formatDate, e.g. 1500 becomes 1500000. Zero or less leaves the date blank.
            if (ack.ExDateTime > 0) {
                long orderTime = ack.ExDateTime * 1000;
                orderDateString = AppConfig.getInstance().formatDate(orderTime, "dd-MMM-yyyy HH:mm:ss");
            }

            Spanned statusSpanned;
            // Defaults kept by branches that don't set them: not sticky, id 0, the websocketUpdate
            // broadcast still sent, and playSound off.
            boolean sticky = false;
            int orderStatusColor;
            Spanned contentMsgSpanned = null;
            int orderStatusId = 0;
            boolean updateDataLogger = false;
            boolean playSound = false;

            // New-order confirmation is the only case that sets updateDataLogger, so
            // showOrderNotification skips the broadcast for it; it is sticky under the parsed
            // order id, so a later trade confirmation for the same order replaces it.
            if (ack.exchAckCode == OrderEventCode.CASH_NEW_ORDER_CONFIRMATION.getValue() || ack.exchAckCode == OrderEventCode.FO_NEW_ORDER_CONFIRMATION.getValue()) {
                // Integer.parseInt throws on a non-numeric or out-of-int-range order id; the outer
                // catch then logs it and nothing is shown. An empty id yields 0.
                orderStatusId = TextUtils.isEmpty(ack.skOrderId) ? 0 : Integer.parseInt(ack.skOrderId);
                statusSpanned = Html.fromHtml("<font color='#3cb0c9'><b>Pending</b></font>");
                contentMsgSpanned = new SpannableString("Order Id : " + ack.skOrderId);
                sticky = true;
                orderStatusColor = ContextCompat.getColor(context, R.color.alpha_blue);
                updateDataLogger = true;
            } else if (ack.exchAckCode == OrderEventCode.CASH_ORDER_TRIGGERED.getValue() || ack.exchAckCode == OrderEventCode.FO_ORDER_TRIGGERED.getValue()) {
                statusSpanned = Html.fromHtml("<font color='#F7931E'><b>Triggered</b></font>");
                contentMsgSpanned = new SpannableString("Order Id : " + ack.skOrderId);
                orderStatusColor = ContextCompat.getColor(context, R.color.alpha_yellow);
            } else if (ack.exchAckCode == OrderEventCode.CASH_TRADE_CONFIRMATION.getValue() || ack.exchAckCode == OrderEventCode.FO_TRADE_CONFIRMATION.getValue()) {
                orderStatusId = TextUtils.isEmpty(ack.skOrderId) ? 0 : Integer.parseInt(ack.skOrderId);
                statusSpanned = Html.fromHtml("<font color='#15A165'><b>Fully Executed</b></font>");
                contentMsgSpanned = new SpannableString("Order Id : " + ack.skOrderId);
                sticky = true;
                orderStatusColor = ContextCompat.getColor(context, R.color.alpha_green);
                playSound = true;
            } else if (ack.exchAckCode == OrderEventCode.CASH_CANCEL_ORDER_CONFIRMATION.getValue() || ack.exchAckCode == OrderEventCode.FO_CANCEL_ORDER_CONFIRMATION.getValue()) {
                statusSpanned = Html.fromHtml("<font color='#707070'><b>Cancelled</b></font>");
                contentMsgSpanned = new SpannableString("Order Id : " + ack.skOrderId);
                orderStatusColor = ContextCompat.getColor(context, R.color.alpha_gray);
            } else if (ack.exchAckCode == OrderEventCode.CASH_NEW_ORDER_REJECTION_1.getValue() || ack.exchAckCode == OrderEventCode.CASH_MODIFY_ORDER_REJECTION.getValue()
                    || ack.exchAckCode == OrderEventCode.CASH_CANCEL_ORDER_REJECTION.getValue() || ack.exchAckCode == OrderEventCode.CASH_ENGINE_REJECTION.getValue()
                    || ack.exchAckCode == OrderEventCode.CASH_RMM_REJECTION_1.getValue() || ack.exchAckCode == OrderEventCode.CASH_RMM_REJECTION_2.getValue()
                    || ack.exchAckCode == OrderEventCode.CASH_NEW_ORDER_REJECTION_2.getValue() || ack.exchAckCode == OrderEventCode.FO_NEW_ORDER_REJECTION.getValue()
                    || ack.exchAckCode == OrderEventCode.FO_NEW_ORDER_REJECTION_3.getValue() || ack.exchAckCode == OrderEventCode.FO_CANCEL_ORDER_REJECTION.getValue()
                    || ack.exchAckCode == OrderEventCode.FO_MODIFY_ORDER_REJECTION.getValue()) {
                // Any of these rejection codes shows the error text in red as the message; errMsg
                // is placed into the HTML as given.
                statusSpanned = Html.fromHtml("<font color='#ED0314'><b>Rejected</b></font>");
                contentMsgSpanned = Html.fromHtml("<font color='#ED0314'>" + ack.errMsg + "</font>");
                orderStatusColor = ContextCompat.getColor(context, R.color.alpha_red);
            } else {
                return;
            }
            // Starts at 117 and is then picked by segment and playSound, e.g. a trade confirmation
            // on NC or BC gives 109 and any other cash event gives 107.
            int reportPos = 117;
            if (exchange == Exchanges.NC.getValue() || exchange == Exchanges.BC.getValue()) {
                reportPos = playSound ? 109 : 107;
            } else {
                // scripToken must parse as an int and the result is cast to DerivativesScripInfo,
                // so a bad token or another record type is caught and logged, while a missing
                // record ends the call silently.
                DerivativesScripInfo info = (DerivativesScripInfo) ScripRepository.getInstance().getScripInfo2(context, exchange, Integer.parseInt(scripToken));
                if (info == null) {
                    return;
                }
                // Options (CE or PE) get a two-line name, symbol and expiry date, then option type
                // and formatted strike; anything else shows just the symbol.
                scripName = info.optionType == OptionType.CE || info.optionType == OptionType.PE ? info.symbol + " " + AppHelper2.getInstance().formatDate(info.expiryTime, "dd-MMM-yyyy") + "\n" + info.optionType.toString() + " " + info.getFormattedStrike() : info.getSymbol();
                // Derivative default is 118 or 117, overridden per price data type, e.g. a
                // commodity trade confirmation gives 138 and a currency pending order gives 122.
                reportPos = playSound ? 118 : 117;
                switch (info.getPriceData()) {
                    case COMMODITY:
                        reportPos = playSound ? 138 : 137;
                        break;
                    case CURRENCY:
                        reportPos = playSound ? 123 : 122;
                        break;
                    default:
                        break;
                }
                ContextHelper.log(context, "PendingIntent : iScrip = " + info.getSymbol() + "|Order Id : " + ack.skOrderId + "|status = " + statusSpanned.toString() + "| Report Pos = " + reportPos);
            }

            // Stored on the AppHelper2 singleton before posting, so each call that reaches here
            // replaces the previous value.
            AppHelper2.getInstance().notificationInfo = new NotificationInfo(String.valueOf(reportPos));

            // The empty label and colour -1 stay when OrderSide gives no text; -1 tells
            // showOrderNotification to leave the label background unset.
            Spanned buySellSpanned = new SpannableString("");
            int buySellColor = -1;
            String buySellString = OrderSide.getBuySellString(ack.buySell);
            if (!TextUtils.isEmpty(buySellString)) {
                if (!TextUtils.isEmpty(ack.OrderType)) {
                    // EMF and MTF order types both add the suffix, e.g. BUY becomes BUY MTF; the
                    // suffix doesn't change the colour test below.
                    if (ack.OrderType.equalsIgnoreCase("EMF") || ack.OrderType.equalsIgnoreCase("MTF")) {
                        buySellString = buySellString + " MTF";
                    }
                }

                // Any text not starting with BUY is shown in red, so only buys are green.
                if (buySellString.startsWith("BUY")) {
                    buySellSpanned = Html.fromHtml("<font color='#15A165'><b>" + buySellString + "</b></font>");
                    buySellColor = ContextCompat.getColor(context, R.color.alpha_green);
                } else {
                    buySellSpanned = Html.fromHtml("<font color='#ED0314'><b>" + buySellString + "</b></font>");
                    buySellColor = ContextCompat.getColor(context, R.color.alpha_red);
                }
            }

            showOrderNotification(context, scripName, ack.OrderQty, ack.OrderPrice, statusSpanned, contentMsgSpanned, orderStatusColor, buySellSpanned, buySellColor, orderDateString, sticky, orderStatusId, updateDataLogger);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Repeats the null-context fallback so it works when called on its own; fills the custom
     * layout, posts it, then sends the websocketUpdate broadcast unless updateDataLogger is set.
     */
    private static void showOrderNotification(Context context, String scrip, String filledQty, String price, Spanned statusSpanned, Spanned contentMsgSpanned, int orderStatusColor, Spanned buySellSpanned, int buySellColor, String orderDateString, boolean sticky, int orderStatusId, boolean updateDataLogger) {
        try {
            context = context == null ? MyApplication.getInstance().context : context;
            NotificationManager notificationManagerLocal = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created on every call; creating a channel whose id already exists
            // doesn't replace it, and below Android O there are no channels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_LOCAL, "Notification", NotificationManager.IMPORTANCE_HIGH);
                if (notificationManagerLocal != null) {
                    notificationManagerLocal.createNotificationChannel(notificationChannel);
                }
            }

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_order_ack_notification);
            contentView.setTextViewText(R.id.tvStatus, statusSpanned);
            contentView.setTextViewText(R.id.tvOrderDateTime, TextUtils.isEmpty(orderDateString) ? "" : orderDateString);
            contentView.setTextViewText(R.id.tvScripName, scrip);
            contentView.setTextViewText(R.id.tvQty, "Qty : " + filledQty);
            // Price is blank when empty or numerically zero, e.g. "0.00"; a non-numeric price
            // throws, the catch logs it, and nothing is posted.
            contentView.setTextViewText(R.id.tvPrice, !TextUtils.isEmpty(price) && Double.parseDouble(price) != 0 ? price : "");
            contentView.setTextViewText(R.id.tvBuySell, buySellSpanned);

            // -1 marks an empty buy/sell label, which keeps the layout's own background.
            if (buySellColor != -1) {
                contentView.setInt(R.id.tvBuySell, "setBackgroundColor", buySellColor);
            }
            contentView.setInt(R.id.tvStatus, "setBackgroundColor", orderStatusColor);

            // TextUtils.isEmpty treats null as empty, so a null message also hides the row.
            if (TextUtils.isEmpty(contentMsgSpanned)) {
                contentView.setViewVisibility(R.id.tvMsg, View.GONE);
            } else {
                contentView.setViewVisibility(R.id.tvMsg, View.VISIBLE);
                contentView.setTextViewText(R.id.tvMsg, contentMsgSpanned);
            }
            // One RemoteViews serves both the collapsed and expanded views; auto-cancel removes
            // the notification on tap, and the default notification sound is set for every status.
            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_LOCAL)
                    .setSmallIcon(R.drawable.noti_small_icon)
                    .setColor(Color.parseColor("#F15A31"))
                    .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContentIntent(buildTapPendingIntent(context))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setCustomContentView(contentView)
                    .setCustomBigContentView(contentView)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
            // sticky notifications reuse the order id so later updates replace them
            if (notificationManagerLocal != null) {
                // Non-sticky posts use a random id; an empty order id gives sticky id 0, so all
                // such sticky posts share one slot.
                notificationManagerLocal.notify(sticky ? orderStatusId : new SecureRandom().nextInt(), notification);
            }
            // Every status except a new-order confirmation sends the local websocketUpdate
            // broadcast.
            if (!updateDataLogger) {
                LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent().setAction("websocketUpdate"));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Both branches build the same explicit intent to NotificationTapHandlerActivity with request
     * code 0; the null branch uses the application context instead. FLAG_IMMUTABLE is added only
     * from Android M, where it was introduced.
     */
    private static PendingIntent buildTapPendingIntent(Context context) {
        PendingIntent pendingIntent;
        if (context == null) {
            Intent panelIntent = new Intent(MyApplication.getInstance().context, NotificationTapHandlerActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(MyApplication.getInstance().context, 0, panelIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(MyApplication.getInstance().context, 0, panelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        } else {
            Intent panelIntent = new Intent(context, NotificationTapHandlerActivity.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(context, 0, panelIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, panelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
        }
        return pendingIntent;
    }

}
