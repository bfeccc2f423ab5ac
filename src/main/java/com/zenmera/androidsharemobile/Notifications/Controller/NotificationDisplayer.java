/*
 * Turns a NotificationData payload into a posted system notification. A caller gets the shared
 * instance, may cancel a fixed-id notification, then calls setData and display. display builds the
 * tap PendingIntent, splits the title, and sets sound, vibration and icons on a
 * NotificationCompat.Builder. With at least one image, the builder is finished in an
 * ImageDownloadTask callback after the first image arrives, so posting happens later on the main
 * thread; otherwise a big-text notification is finished and posted at once. Both paths add one
 * action per button, register the channel on Android 8.0+ and post under a random id.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zenmera.androidsharemobile.Notifications.Model.NotificationButton;
import com.zenmera.androidsharemobile.R;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

public class NotificationDisplayer {
    /**
     * Payload for the next display call, set through setData; display dereferences it without a
     * null check, so setData must come first.
     */
    private NotificationData data;
    private Context context;
    /**
     * Created lazily by getInstance; it keeps the Context from the first call for the life of the
     * process.
     */
    private static NotificationDisplayer instance;

    NotificationDisplayer(Context context) {
        this.context = context;
    }

    /**
     * Cancels the notification with id 11111 if one is showing; when getSystemService returns null
     * nothing happens.
     */
    private void cancelExisting() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(11111);
        }

    }

    private void show(final Context context) throws IOException {
        // The cast requires data to be a NotificationInfo, otherwise a ClassCastException is
        // thrown. Passing true lets createIntent send the tap to MainActivity unless the payload's
        // nav flag is Y.
        Intent intent = data.createIntent(context, data.getWebUrl(), ((NotificationInfo) data).openInsideApp, true);
        String pkgName = context.getPackageName();

        PendingIntent contentIntent = null;
        // Whichever action the intent carries, the tap becomes a one-shot activity PendingIntent.
        // The fresh request code from newNotificationId keeps it from matching, and so reusing, an
        // earlier PendingIntent for the same activity.
        if ("android.intent.action.VIEW".equalsIgnoreCase(intent.getAction())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23, and Android 12 demands a mutability
                // flag, so it is added where the platform supports it.
                contentIntent = PendingIntent.getActivity(context, newNotificationId(), intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, newNotificationId(), intent,
                        PendingIntent.FLAG_ONE_SHOT);
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(context, newNotificationId(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(context, newNotificationId(), intent,
                        PendingIntent.FLAG_ONE_SHOT);
            }
        }

        // The builder is created on this channel id; on Android 8.0+ the same id is registered
        // just before posting.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "Notification_chanel");

        // A title of the form "title|message" carries both parts
        String title = data.getTitle();
        String message = "";
        if (title.contains("|")) {
            // Splitting with limit -1 keeps empty parts, so a title with a pipe always gives at
            // least two parts and parts[1] exists. Example: "Sale|Ends today" shows title "Sale"
            // and message "Ends today"; "|Hi" shows the app name and "Hi"; "A|B|C" shows "A" and
            // "B" and drops "C".
            String[] parts = title.split("\\|", -1);
            String titlePart = parts[0];
            String shownTitle = !TextUtils.isEmpty(titlePart) ? titlePart : context.getResources().getString(R.string.app_name);
            message = parts[1];
            title = shownTitle;

        } else {
            // Without a pipe, the whole title becomes the message and the app name is shown as the
            // title.
            message = data.getTitle();
            title = context.getResources().getString(R.string.app_name);
        }

        mBuilder.setSmallIcon(R.drawable.noti_small_icon);


        mBuilder.setColor(Color.parseColor("#FF8C00"));

        mBuilder.setContentText(message);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentTitle(title);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_large_icon));
        mBuilder.setAutoCancel(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        // Every notification posted here joins one group keyed by the package name.
        mBuilder.setGroup(pkgName);

        // Only a case-insensitive Y turns on all defaults, vibration included; any other value
        // keeps the default sound and sets a one-element pattern of 0. A null vibrate value throws
        // here.
        if (data.getVibrate().equalsIgnoreCase("Y")) {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
        } else {
            mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND).setVibrate(new long[]{0});
        }

        // Only the first image URL is downloaded; any further images are ignored.
        if (data.getImages() != null && data.getImages().size() > 0) {
            final NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
            // Captures the current payload for the callback, because setData may replace data
            // before the download finishes.
            final NotificationData shownData = data;
            bigPicStyle.setSummaryText(message);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) bigPicStyle.setBigContentTitle(title);
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask(data.getImages().get(0).getImageUrl(), mBuilder, new ImageDownloadTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap, NotificationCompat.Builder builder) {
                    if (bitmap != null) {
                        bigPicStyle.bigPicture(bitmap);
                    }

                    builder.setStyle(bigPicStyle);
                    if (shownData.getButtons() != null) {
                        for (int index = 0; index < shownData.getButtons().size(); index++) {


                            PendingIntent pendingIntent = null;

                            NotificationButton notificationButton = shownData.getButtons().get(index);
                            // Each button gets its own NotificationInfo, built only from the
                            // button's category string and holding just that button, so the
                            // action's intent and any parcel it carries describe that one button.
                            NotificationData notificationData = new NotificationInfo(notificationButton.getCategory());
                            ArrayList<NotificationButton> buttons =  new ArrayList<>();
                            buttons.add(notificationButton);
                            notificationData.setButtons(buttons);

                            // Passing false makes createIntent ignore the nav flag, so a button
                            // never opens the MainActivity intent.
                            Intent buttonIntent = notificationData.createIntent(context, notificationButton.getWebUrl(), notificationButton.isOpenInsideApp(), false);

                            // The receiving activity can tell an action-button launch from a tap
                            // on the notification body by this isFromBtn extra.
                            buttonIntent.putExtra("isFromBtn", 1);

                            if ("android.intent.action.VIEW".equalsIgnoreCase(buttonIntent.getAction())) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                } else {
                                    pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent,
                                            PendingIntent.FLAG_ONE_SHOT);
                                }


                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                                } else {
                                    pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent,
                                            PendingIntent.FLAG_ONE_SHOT);
                                }


                            }
                            // An icon of 0 gives the action no icon; a non-empty icon URL selects
                            // the fixed icon value instead, and the URL itself is never loaded.
                            builder.addAction(TextUtils.isEmpty(notificationButton.getIconUrl()) ? 0 : 2131231747, notificationButton.getLabel(), pendingIntent);

                        }
                    }
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Posting on Android 8.0+ needs a registered channel; creating it again with
                    // an existing id does not reset the importance the user chose.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        String channelId = "Notification_chanel";
                        NotificationChannel channel = new NotificationChannel(channelId,
                                "Notification",
                                NotificationManager.IMPORTANCE_HIGH);

                        if (manager != null) {
                            manager.createNotificationChannel(channel);
                            builder.setChannelId(channelId);
                        }
                    }

                    if (manager != null) {
                        // Each post uses a new random id, so successive notifications stack
                        // instead of replacing one another.
                        manager.notify(newNotificationId(), builder.build());
                    }

                }
            });
            // show returns here before anything is posted; the notification appears only when
            // onImageLoaded runs.
            imageDownloadTask.execute();

        } else {

            // Without images, the big-text style lets the expanded notification show the full
            // message instead of one line.
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.bigText(message);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) bigStyle.setBigContentTitle(title);
            mBuilder.setStyle(bigStyle);
            // Builds the same per-button actions as the image callback, but applies them directly
            // to mBuilder.
            if (data.getButtons() != null) {
                for (int index = 0; index < data.getButtons().size(); index++) {


                    PendingIntent pendingIntent = null;

                    NotificationButton notificationButton = data.getButtons().get(index);

                    NotificationData notificationData = new NotificationInfo(notificationButton.getCategory());
                   ArrayList<NotificationButton> buttons =  new ArrayList<>();
                    buttons.add(notificationButton);
                    notificationData.setButtons(buttons);

                    Intent buttonIntent = notificationData.createIntent(context, notificationButton.getWebUrl(), notificationButton.isOpenInsideApp(), false);

                    buttonIntent.putExtra("isFromBtn", 1);

                    if ("android.intent.action.VIEW".equalsIgnoreCase(buttonIntent.getAction())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent,
                                    PendingIntent.FLAG_ONE_SHOT);
                        }


                    } else {
                       


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getActivity(context, newNotificationId(), buttonIntent,
                                    PendingIntent.FLAG_ONE_SHOT);
                        }

                    }
                    mBuilder.addAction(TextUtils.isEmpty(notificationButton.getIconUrl()) ? 0 : 2131231747, notificationButton.getLabel(), pendingIntent);

                }
            }

            // Get the notification manager
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "Notification_chanel";
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Notification",
                        NotificationManager.IMPORTANCE_HIGH);

                if (manager != null) {
                    manager.createNotificationChannel(channel);
                    mBuilder.setChannelId(channelId);
                }
            }

            if (manager != null) {
                manager.notify(newNotificationId(), mBuilder.build());
            }
        }


    }

    /**
     * Creates a new SecureRandom on each call; nextInt covers the whole int range, negatives
     * included. The result serves both as a PendingIntent request code and as a notification id,
     * so collisions are unlikely but possible.
     */
    private int newNotificationId() {
        Random random = new SecureRandom();
        return random.nextInt();
    }

    /**
     * Synchronized on the class so that concurrent first calls create only one instance; a context
     * passed after the first call is ignored.
     */
    public static NotificationDisplayer getInstance(Context context) {
        synchronized (NotificationDisplayer.class) {
            if (instance == null) {
                instance = new NotificationDisplayer(context);
            }
        }
        return instance;
    }

    /**
     * Returns this so that cancel() can be chained before further calls.
     */
    public NotificationDisplayer cancel() {
        cancelExisting();
        return this;
    }

    public void display() throws IOException {
        // The payload gets its own random id; the id that show passes to notify is drawn
        // separately.
        data.setNotificationId(newNotificationId());
        show(context);
    }

    public void setData(NotificationData data) {
        this.data = data;
    }
}
