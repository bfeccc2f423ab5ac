/*
 * Receives Firebase Cloud Messaging pushes and turns them into system notifications, in-app price
 * alerts, logouts or order updates. onMessageReceived routes each push by its transCode (2001,
 * 3023, 3016) or, for a msgNewStructure JSON payload, by the payload's notification type. Price
 * and corporate alerts arrive as a pipe-separated customFields string, and news arrives as an
 * "@@"-separated message. The 105 path rebuilds that pipe string so it can reuse handlePriceAlert.
 * Session conflicts clear the shared AppState and post a logout notification, and refreshed tokens
 * are passed to the registrar and the server config.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NotificationTapHandlerActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.News.Controller.NewsReceiver;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationCustomFieldModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.androidsharemobile.SetAlert.models.PriceAlertNotificationModel;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ErrorCode;
import app.util.ViewUtils2;

import broadcast.LocalBroadcastHelper;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import dialog.AppState;

import app.codec.AppConfig;

import org.json.JSONObject;

import app.service.AppHelper2;

import orders.OrderAckModel;
import orders.NotificationHelper;

import app.widget.WidgetUpdater;

public class FirebaseMessagingServiceSK extends FirebaseMessagingService {

    /**
     * Handle order acknowledgment notifications
     */
    private void handleOrderAck(NotificationData notMsgData) {
        // The whole method fails when the payload is not JSON or OrderAckCode is missing, because
        // getInt throws; the exception is logged and no update is sent. Every other field is
        // optional and falls back to an empty string or zero.
        try {
            String payload = notMsgData.getCustomFields().getPayload();
            LogHelper.logError("notification payload order ack", payload);

            JSONObject json = new JSONObject(payload);
            OrderAckModel orderAck = new OrderAckModel();

            int ackCode = json.getInt("OrderAckCode");
            orderAck.exchange = json.optString("Exchange", "");
            orderAck.exchAckCode = json.optInt("ExAckCode", 0);
            orderAck.skOrderId = json.optString("ZenmeraOrderID", "");
            orderAck.errMsg = json.optString("ErrorMessage", "");
            // The token arrives as an int but the model holds a string, so a missing token becomes
            // "0".
            orderAck.skToken = String.valueOf(json.optInt("ZenmeraToken", 0));
            orderAck.scripSymbol = json.optString("ZenmeraScripCode", "");
            orderAck.expiryDate = json.optLong("ExpiryDate", 0);
            orderAck.strikePrice = json.optInt("StrikePrice", 0);
            orderAck.optionType = json.optString("OptionType", "");
            orderAck.buySell = json.optInt("BuySellIndicator", 0);
            orderAck.OrderQty = String.valueOf(json.optLong("OrderQty", 0));
            orderAck.OrderType = json.optString("OrderType", "");

            long orderPriceInt = json.optLong("OrderPrice", 0);

            // Prices arrive as scaled integers: four implied decimals for RN and RM, two for any
            // other exchange. For example, 123456 becomes 12.3456 on RN and 1234.56 elsewhere.
            if (orderAck.exchange.equalsIgnoreCase("RN") || orderAck.exchange.equalsIgnoreCase("RM")) {
                orderAck.OrderPrice = ViewUtils2.formatFloat((float) orderPriceInt / 10000, 4);
            } else {
                float price = (float) orderPriceInt / 100;
                orderAck.OrderPrice = ViewUtils2.formatFloat(price, 2);
            }

            orderAck.TradePrice = json.optInt("TradePrice", 0);
            orderAck.ExDateTime = json.optLong("ExDateTime", 0);

            // Ack code 6001 labels the update with the scrip symbol; every other code uses the
            // token string.
            String scripName = (ackCode == 6001) ? orderAck.scripSymbol : orderAck.skToken;
            NotificationHelper.notifyOrderUpdate(this, orderAck, scripName);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handle price alert notifications
     */
    private void handlePriceAlert(Map<String, String> data, Context context, String vibrateFlag) {
        // This method has no try block of its own, so any parse failure below propagates to
        // onMessageReceived, which logs it and drops the push.
        PriceAlertNotificationModel notificationModel = new PriceAlertNotificationModel();
        String message = data.get("message");

        // Only the text before the first pipe is kept; "Crossed target|extra" becomes "Crossed
        // target".
        if (message != null && message.contains("|")) {
            String[] arr = message.split("\\|");
            message = arr[0].trim();
        }

        String customFields = data.get("customFields");
        if (customFields != null && !customFields.equalsIgnoreCase("")) {
            // Positions are fixed: condition, scrip token, scrip code, timestamp, value, news id,
            // date, title. Empty or missing fields keep their "NA" default, except the condition,
            // which stays null, and entries past index 7 are ignored. For example,
            // "1|2885|ABC|12345|250.5" fills the first five fields and leaves news id, date and
            // title at "NA".
            String[] values = customFields.split("\\|");

            String alertCondition = null;
            String scripToken = "NA";
            String scripCode = "NA";
            String alertTimeStamp = "NA";
            String alertValue = "NA";
            String alertNewsId = "NA";
            String alertDate = "NA";
            String alertTitle = "NA";

            for (int i = 0; i < values.length; i++) {
                switch (i) {
                    case 0:
                        if (values[0] != null && !values[0].equals("")) alertCondition = values[0];
                        break;
                    case 1:
                        if (values[1] != null && !values[1].equals("")) scripToken = values[1];
                        break;
                    case 2:
                        if (values[2] != null && !values[2].equals("")) scripCode = values[2];
                        break;
                    case 3:
                        if (values[3] != null && !values[3].equals("")) alertTimeStamp = values[3];
                        break;
                    case 4:
                        if (values[4] != null && !values[4].equals("")) alertValue = values[4];
                        break;
                    case 5:
                        if (values[5] != null && !values[5].equals("")) alertNewsId = values[5];
                        break;
                    case 6:
                        if (values[6] != null && !values[6].equals("")) alertDate = values[6];
                        break;
                    case 7:
                        if (values[7] != null && !values[7].equals("")) alertTitle = values[7];
                        break;
                }
            }

            // Set preference flags
            if (Integer.parseInt(alertCondition) == 1 || Integer.parseInt(alertCondition) == 2) {
                // Conditions 1 and 2 set priceAlertFlag here, 7 and 8 set notificationAlertFlag,
                // and any other value sets notifyAlertFlag.
                SharedPrefs.getInstance(this).putBoolean("priceAlertFlag", true);
            } else if (Integer.parseInt(alertCondition) == 7 || Integer.parseInt(alertCondition) == 8) {
                SharedPrefs.getInstance(this).putBoolean("notificationAlertFlag", true);
            } else {
                SharedPrefs.getInstance(this).putBoolean("notifyAlertFlag", true);
            }

            // Build notification model
            notificationModel.setAlertCondition(Integer.parseInt(alertCondition));
            // The scrip token here and the timestamp below must be numeric strings, otherwise
            // parsing throws and the whole alert is dropped.
            notificationModel.setScripToken(Integer.parseInt(scripToken));
            notificationModel.setScripCode(scripCode);
            // An empty or absent message is stored as "na".
            if (message != null && !message.equalsIgnoreCase("")) {
                notificationModel.setMessage(message);
            } else {
                notificationModel.setMessage("na");
            }
            notificationModel.setAlertTimeStamp(Long.parseLong(alertTimeStamp));
            // The check ignores case, so fields still holding the "NA" default skip their setter.
            if (!alertValue.equalsIgnoreCase("na")) notificationModel.setAlertValue(alertValue);
            if (!alertNewsId.equalsIgnoreCase("na")) notificationModel.setAlertNewsId(alertNewsId);
            if (!alertDate.equalsIgnoreCase("na")) notificationModel.setAlertDate(alertDate);
            if (!alertTitle.equalsIgnoreCase("na")) notificationModel.setAlertTitle(alertTitle);

            // Handle price/news alerts
            if (Integer.parseInt(alertCondition) <= 4) {
                // Conditions up to 4 are price alerts. They become a system notification when the
                // app is in the background or isDebugDisabled returns true; otherwise
                // sendPriceAlert hands the model to the running app. For condition 1, value 250.5
                // and scrip ABC, the notification reads "ABC - Price Alert" with the text "Price
                // >= 250.5", a newline, then the message.
                if (MyApplication.getInstance().isInBackground || AppHelper2.getInstance().isDebugDisabled()) {
                    String title = scripCode + " - Price Alert";
                    String alertMsg = "";
                    if (Integer.parseInt(alertCondition) == 1) {
                        alertMsg = "Price >= " + alertValue + "\n" + message;
                    } else if (Integer.parseInt(alertCondition) == 2) {
                        alertMsg = "Price <= " + alertValue + "\n" + message;
                    } else if (Integer.parseInt(alertCondition) == 3) {
                        alertMsg = "Price hits 52 Week High - " + alertValue + "\n" + message;
                    } else if (Integer.parseInt(alertCondition) == 4) {
                        alertMsg = "Price hits 52 Week Low - " + alertValue + "\n" + message;
                    }
                    showAlertNotification(context, title, alertMsg, String.valueOf(3023), alertCondition, vibrateFlag);
                } else {
                    MyApplication.getInstance().sendPriceAlert(this, notificationModel);
                }
            } else if (Integer.parseInt(alertCondition) >= 5 && Integer.parseInt(alertCondition) <= 11) {
                // For conditions 5 to 11, condition 7 is re-encoded as newsId@@title@@"<scrip> -
                // News" and shown under code 3016, so a tap goes through NewsReceiver. Conditions
                // 5, 6 and 8 get their own title and date text, and 9 to 11 show the bare scrip
                // code and title. Conditions above 11 only set the preference flag.
                if (Integer.parseInt(alertCondition) == 7) {
                    message = alertNewsId + "@@" + alertTitle + "@@" + scripCode + " - News";
                    showNewsNotification(context, message, String.valueOf(3016), "Y");
                } else {
                    String alertMsg = alertTitle;
                    String title = scripCode;
                    if (Integer.parseInt(alertCondition) == 5) {
                        title = scripCode + " - Board Meeting";
                        alertMsg = alertTitle + ", Date : " + alertDate;
                    } else if (Integer.parseInt(alertCondition) == 6) {
                        title = scripCode + " - Results Announcement";
                        alertMsg = alertTitle + ", Date : " + alertDate;
                    } else if (Integer.parseInt(alertCondition) == 8) {
                        title = scripCode + " - Corporate Actions/Announcement ";
                        alertMsg = alertTitle + ", Ex Date : " + alertDate;
                    }
                    showAlertNotification(context, title, alertMsg, String.valueOf(3023), alertCondition, vibrateFlag);
                }
                // Runs for every condition from 5 to 11 after its notification, the news case
                // included.
                MyApplication.getInstance().sendOtherNotification(Integer.parseInt(alertCondition));
            }
        }
    }

    /**
     * Show alert notification
     */
    private void showAlertNotification(Context context, String title, String message, String transCode, String alertCondition, String showRepeatedAlert) {
        // Only transCode 3023 opens NotificationTapHandlerActivity, with the alert condition as an
        // int extra; any other code opens MainActivity. A non-numeric condition is caught below
        // and only skips this notification.
        try {
            Intent intent;
            if (transCode.equalsIgnoreCase(String.valueOf(3023))) {
                intent = new Intent(context, NotificationTapHandlerActivity.class);
                intent.putExtra("transCode", transCode);
                intent.putExtra("alert_condition", Integer.parseInt(alertCondition));
            } else {
                intent = new Intent(context, MainActivity.class);
            }

            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // A fresh random request code on each call keeps every PendingIntent distinct, so
                // a later alert cannot overwrite the extras of one still showing. FLAG_IMMUTABLE
                // is added only from API 23, where it exists.
                pendingIntent = PendingIntent.getActivity(context, newRequestCode(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, newRequestCode(), intent,
                        PendingIntent.FLAG_ONE_SHOT);
            }

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = "Notification_chanel";

            // Notification channels exist from API 26; creating the same channel id again does not
            // reset an importance the user has changed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
                if (mNotifyMgr != null) mNotifyMgr.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setSmallIcon(R.drawable.noti_small_icon);
            notificationBuilder.setColor(Color.parseColor("#FF8C00"));
            notificationBuilder.setContentText(message);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.huchido_back));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            // "Y" applies every default, including sound, vibration and lights; any other value
            // keeps the default sound and sets a vibrate pattern holding only a zero delay.
            if (showRepeatedAlert.equalsIgnoreCase("Y")) {
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[]{0});
            }
            // Because it is set after the defaults, this explicit sound URI applies in either
            // branch.
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            // Below API 24 the expanded view shows its own title, so the app name is used when the
            // title is empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (!TextUtils.isEmpty(title)) {
                    bigTextStyle.setBigContentTitle(title);
                } else {
                    bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
                }
            }
            notificationBuilder.setStyle(bigTextStyle);

            if (mNotifyMgr != null) {
                // A random id per notification, so new alerts are added alongside earlier ones
                // instead of replacing them.
                mNotifyMgr.notify(newRequestCode(), notificationBuilder.build());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Show news notification
     */
    private void showNewsNotification(Context context, String message, String transCode, String showRepeatedAlert) {
        try {
            String title = "";
            String displayMessage = message;
            PendingIntent pendingIntent;

            // For 3016 the message may carry a news id and a title: "42@@Markets up@@ABC - News"
            // gives id 42, text "Markets up" and title "ABC - News". With no "@@", the whole
            // message is the text and the id stays empty.
            if (String.valueOf(3016).equals(transCode)) {
                // message format: newsId@@text[@@title]
                String parts[] = message.split("@@");
                String newsId = "";
                if (parts.length > 1) {
                    newsId = parts[0];
                    displayMessage = parts[1];
                    if (parts.length >= 3) {
                        if (parts[2] != null)
                            title = parts[2];
                    }
                }
                // A tap sends a broadcast to NewsReceiver with the id and text, rather than
                // opening an activity.
                Intent intent = new Intent(context, NewsReceiver.class);
                intent.putExtra("message", displayMessage);
                intent.putExtra("transCode", transCode);
                intent.putExtra("newsId", newsId);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getBroadcast(context, newRequestCode(), intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(context, newRequestCode(), intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }
            } else {
                Intent intent;
                // Other codes open an activity in a cleared new task: AlertAndNotificationActivity
                // for 3023, MainActivity otherwise. That includes the string "null" passed when a
                // push has no transCode.
                if (transCode.equalsIgnoreCase(String.valueOf(3023))) {
                    intent = new Intent(context, AlertAndNotificationActivity.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                }
                intent.putExtra("message", message);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("transCode", transCode);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getActivity(context, newRequestCode(), intent,
                            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getActivity(context, newRequestCode(), intent,
                            PendingIntent.FLAG_ONE_SHOT);
                }
            }

            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            String CHANNEL_ID = "Notification_chanel";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
                if (mNotifyMgr != null) mNotifyMgr.createNotificationChannel(mChannel);
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            // Uses the title parsed above, or the app name when the message brought none.
            if (TextUtils.isEmpty(title)) {
                notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
            } else {
                notificationBuilder.setContentTitle(title);
            }
            notificationBuilder.setSmallIcon(R.drawable.noti_small_icon);
            notificationBuilder.setColor(Color.parseColor("#FF8C00"));
            notificationBuilder.setContentText(displayMessage);
            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.huchido_back));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            if (showRepeatedAlert.equalsIgnoreCase("Y")) {
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_SOUND).setVibrate(new long[]{0});
            }
            notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Each notification gets a new random group key, so no two share a group.
                String NOTIFICATION_GROUP = "" + newRequestCode();
                notificationBuilder.setGroup(NOTIFICATION_GROUP);
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(displayMessage);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
            }
            notificationBuilder.setStyle(bigTextStyle);

            if (mNotifyMgr != null) {
                mNotifyMgr.notify(newRequestCode(), notificationBuilder.build());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Returns any int, negatives included; two calls can collide, but it is improbable.
     */
    private int newRequestCode() {
        SecureRandom secureRandom = new SecureRandom();
        return secureRandom.nextInt();
    }

    /**
     * Clears the logged-in state, informs other screens through a local broadcast, may open login
     * at once, and always posts a notification that reopens the splash screen when tapped. Every
     * step sits in one try, so a failure skips all the steps after it.
     */
    private void handleLogout(Context mContext, String message) {
        try {
            LogHelper.logInfo("Notification", "Notification : logout User : ");
            MyApplication.getInstance().stopSessionTimer();

            // Resets the shared session ids to -1 and the user code to empty.
            AppState appState = AppState.getInstance();
            appState.userId = -1;
            appState.userCode = "";
            appState.sessionId = -1;
            appState.accountType = -1;
            MyApplication.getInstance().userLoggedIn = false;

            // The action is the package name joined directly to "refreshNavigationDrawer" with no
            // separator, so receivers must register that exact string. logout=1 and the message
            // travel as extras.
            LocalBroadcastHelper.getInstance(FirebaseMessagingServiceSK.this).sendBroadcast(
                    new Intent()
                            .putExtra("logout", 1)
                            .putExtra("message", message)
                            .setAction(mContext.getPackageName() + "refreshNavigationDrawer"));

            // Navigate to new session activity
            if (!AppHelper2.getInstance().isDebugDisabled() && (UserSession.getInstance().loginType == null || UserSession.getInstance().loginType.equals(UserSession.LoginType.TRADINGUSER))) {
                // Login opens at once only when isDebugDisabled is false and the login type is
                // unset or TRADINGUSER; the splash-screen notification below is posted in either
                // case.
                Intent notificationIntent = new Intent(mContext, LoginActivity.class);
                notificationIntent.putExtra("errorCode", String.valueOf(ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()));
                notificationIntent.putExtra("errorMessage", message);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(notificationIntent);
            }

            Intent notificationIntent = new Intent(mContext, SplashScreenActivity.class);
            notificationIntent.putExtra("errorCode", String.valueOf(ErrorCode.ERR_CODE_ALREADY_LOGIN.getValue()));
            notificationIntent.putExtra("errorMessage", message);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier logout
                // PendingIntent, so a tap carries this message.
                contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
            int notificationId = new SecureRandom().nextInt();

            showSystemNotification(mContext, message, contentIntent, notificationId);

            // Queues a widget update with an empty intent once the logout notification is posted.
            WidgetUpdater.getInstance().enqueueWidgetJob(mContext, new Intent());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handle multi-login session conflict
     */
    private void handleSessionConflict(Context mContext, int transCode, String messageFromCode) {
        // While blockPushMessages is set, the push is ignored entirely, including the session
        // flag.
        if (AppConfig.getInstance().blockPushMessages) return;

        LogHelper.logError("job", "firebase widget");
        // The stored session is marked inactive for every login type, but only a TRADINGUSER login
        // is also logged out.
        SharedPrefs.getInstance(FirebaseMessagingServiceSK.this).setSessionActive(false);
        if (UserSession.getInstance().loginType.equals(UserSession.LoginType.TRADINGUSER)) {
            // An empty push message falls back to the multi-login error description.
            String message = messageFromCode.isEmpty() ? ErrorCode.ERR_CODE_MULTI_LOGIN.getErrDescription() : messageFromCode;
            handleLogout(mContext, message);
        }
    }

    /**
     * Dispatch a message received from Firebase Cloud Messaging
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Routing order matters: a transCode key is checked before msgNewStructure, and
            // msgNewStructure before a bare message. A non-numeric transCode throws, is logged at
            // the end, and the push is dropped.
            Map<String, String> data = remoteMessage.getData();
            if (data != null) {
                LogHelper.logInfo("abc", "data is " + data);
                if (data.containsKey("transCode") && Integer.parseInt(data.get("transCode")) == 2001) {
                    handleSessionConflict(this, 2001, data.get("message"));
                } else if (data.containsKey("transCode") && Integer.parseInt(data.get("transCode")) == 3023) {
                    handlePriceAlert(data, this, "Y");
                } else if (data.containsKey("transCode") && Integer.parseInt(data.get("transCode")) == 3016) {
                    showNewsNotification(this, data.get("message"), data.get("transCode"), "Y");
                } else if (data.containsKey("msgNewStructure")) {
                    String jsonString = data.get("msgNewStructure");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    NotificationData mNotMsgData = new NotificationInfo(jsonObject);

                    if (mNotMsgData.getCustomFields().getNotificationType() == 105) {
                        NotificationCustomFieldModel alertData = mNotMsgData.getCustomFields();
                        // Type 105 with an empty payload goes to NotificationDisplayer. With a
                        // payload, the fields are rebuilt into the pipe string handlePriceAlert
                        // parses, with the payload in the condition slot. Only six fields are
                        // sent, so date and title stay "NA", and the push's vibrate value replaces
                        // "Y".
                        if (alertData.getPayload().isEmpty()) {
                            NotificationDisplayer displayer = NotificationDisplayer.getInstance(this).cancel();
                            displayer.setData(mNotMsgData);
                            displayer.display();
                        } else {
                            Map<String, String> mAlertData = new HashMap<>();
                            mAlertData.put("message", mNotMsgData.getTitle());
                            mAlertData.put("customFields", alertData.getPayload() + "|" + alertData.getScripToken() + "|" + alertData.getScripCode()
                                    + "|" + alertData.getAlertTimeStamp() + "|" + alertData.getAlertValue() + "|" + alertData.getAlertNewsId());

                            handlePriceAlert(mAlertData, this, mNotMsgData.getVibrate());
                        }
                    } else if (mNotMsgData.getCustomFields().getNotificationType() == 103) {
                        // Type 103 treats the payload as an "@@" news message and shows it under
                        // code 3016.
                        showNewsNotification(this, mNotMsgData.getCustomFields().getPayload(), String.valueOf(3016), mNotMsgData.getVibrate());
                    } else if (mNotMsgData.getCustomFields().getNotificationType() == 144) {
                        // Type 144 reuses the 2001 handling, reading the message from the
                        // top-level data map rather than from the JSON.
                        handleSessionConflict(this, 2001, data.get("message"));
                    } else if (mNotMsgData.getCustomFields().getNotificationType() == 176) {
                        handleOrderAck(mNotMsgData);
                    } else {
                        // Any other type goes to the shared NotificationDisplayer after cancel().
                        NotificationDisplayer displayer = NotificationDisplayer.getInstance(this).cancel();
                        displayer.setData(mNotMsgData);
                        displayer.display();
                    }
                } else if (data.containsKey("message")) {
                    // A bare message without a recognised transCode is shown as a news
                    // notification, with its transCode passed through as a string.
                    showNewsNotification(this, data.get("message"), String.valueOf(data.get("transCode")), "Y");
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Each refreshed token goes to NotificationTokenRegistrar and to a new ServerConfig.
        LogHelper.logInfo("MyFirebaseMsgService", "Refreshed token");
        NotificationTokenRegistrar.getInstance().sendKey(MyApplication.getInstance().getContext(), token, false);
        ServerConfig sc = new ServerConfig();
        sc.updateToken(token);
    }

    /**
     * Shows the message under the caller's id and tap intent. Unlike the other builders here, it
     * sets no priority or defaults, fixes the time to 0, and sets a title only below API 24.
     */
    public void showSystemNotification(Context context, String message, PendingIntent contentIntent, int notificationId) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        String CHANNEL_ID = "Notification_chanel";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);
            if (mNotifyMgr != null) mNotifyMgr.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notificationBuilder.setContentTitle(context.getResources().getString(R.string.app_name));
        }
        notificationBuilder.setContentText(message);
        notificationBuilder.setWhen(0);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.drawable.noti_small_icon);
        notificationBuilder.setColor(Color.parseColor("#FF8C00"));
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.huchido_back));
        notificationBuilder.setAutoCancel(true);
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(uri);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            bigTextStyle.setBigContentTitle(context.getResources().getString(R.string.app_name));
        }
        notificationBuilder.setStyle(bigTextStyle);

        if (mNotifyMgr != null) {
            mNotifyMgr.cancel(notificationId);
            mNotifyMgr.notify(notificationId, notificationBuilder.build());
        }
    }
}
