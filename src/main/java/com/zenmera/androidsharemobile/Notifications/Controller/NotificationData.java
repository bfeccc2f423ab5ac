/*
 * Contract between a push payload and NotificationDisplayer. It exposes the title, the vibrate
 * flag, the images and the buttons that shape the posted notification. It also builds the tap
 * Intent for a given URL and open-inside flag, and it receives one id for each display call.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.content.Context;
import android.content.Intent;

import com.zenmera.androidsharemobile.Notifications.Model.NotificationButton;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationCustomFieldModel;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationImage;

import java.util.ArrayList;

public interface NotificationData {
    String getWebUrl();
    Intent createIntent(Context context, String webUrl, String safariOpenable, boolean backButton);

    ArrayList<NotificationImage> getImages();

    void setButtons(ArrayList<NotificationButton> buttons);

    String getTitle();
    NotificationCustomFieldModel getCustomFields();
    String getVibrate();
    ArrayList<NotificationButton> getButtons();
    void setNotificationId(int id);
}
