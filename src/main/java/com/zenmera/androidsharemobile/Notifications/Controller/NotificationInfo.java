/*
 * Holds one push payload, filled either from a JSON message or from a bare category string, and
 * builds the Intent that a tap or an action button launches. The JSON constructor keeps defaults
 * for missing keys and decodes the image and button arrays with Gson. Category strings are split
 * on pipes into a NotificationCustomFieldModel. createIntent picks the in-app tap handler, an
 * external VIEW intent or MainActivity from the URL, the open-inside flag and the nav flag.
 * Because the object travels in intent extras as a Parcelable, writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NotificationTapHandlerActivity;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationButton;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationCustomFieldModel;
import com.zenmera.androidsharemobile.Notifications.Model.NotificationImage;

import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.service.AppHelper2;

public class NotificationInfo implements NotificationData, Parcelable {
    private int type = 0;

    private int notificationId;

    private String title = "";
    private NotificationCustomFieldModel customFields;
    /**
     * Y makes createIntent build the URL-based intent for the main tap; any other value sends the
     * main tap to MainActivity.
     */
    private String navFlag = "N";
    private String webUrl = "";
    private ArrayList<NotificationButton> buttons;
    /**
     * Public because NotificationDisplayer reads it directly. Y opens the URL in the tap handler
     * activity; an empty value opens it externally and skips the category check.
     */
    public String openInsideApp = "N";
    private ArrayList<NotificationImage> images = new ArrayList<>();
    private String vibrate = "Y";


    // Parses the pipe-separated category string into the custom field model
    private void parseCustomFields(String categories) {
        // A fresh model on each call, so a second call discards whatever an earlier one set.
        customFields = new NotificationCustomFieldModel();
        if (!TextUtils.isEmpty(categories)) {
            // split without a limit drops trailing empty parts, and an empty part in the middle
            // just leaves its field unset. Example: "101|Indices" sets category id 101 and custom
            // field 1 to "Indices".
            String[] cats = categories.split("\\|");

            for (int i = 0; i < cats.length; i++) {
                switch (i) {
                    case 0:
                        if (!TextUtils.isEmpty(cats[i])) {
                            // A non-numeric first part throws NumberFormatException, which the
                            // JSON constructor does not catch.
                            customFields.setCategoryId(Integer.parseInt(cats[i]));
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField1(cats[i]);
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField2(cats[i]);
                        }
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField3(cats[i]);
                        }
                        break;
                    case 4:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField4(cats[i]);
                        }
                        break;

                    case 5:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField5(cats[i]);
                        }
                        break;
                    case 6:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField6(cats[i]);
                        }
                        break;

                    case 7:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField7(cats[i]);
                        }
                        break;
                    case 8:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField8(cats[i]);
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField9(cats[i]);
                        }
                        break;
                    case 10:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField10(cats[i]);
                        }
                        break;
                    case 11:
                        if (!TextUtils.isEmpty(cats[i])) {
                            customFields.setCustomField11(cats[i]);
                        }
                        break;

                    // Parts after the twelfth are ignored.
                    default:
                        break;
                }
            }


        }
    }



    @Override
    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public Intent createIntent(Context context, String webUrl, String openInsideApp, boolean withUpperBackManner) {
        Intent intent = null;
        boolean openInside = false;

        String url;

        // Button intents pass false, so they always take this branch; the main tap takes it only
        // when the nav flag is Y, in any case. The webUrl parameter shadows the field of the same
        // name.
        if (!withUpperBackManner || getNavFlag().equalsIgnoreCase("Y")) {
            if (TextUtils.isEmpty(webUrl)) {
                // With no URL, the tap handler activity opens and receives this object.
                intent = new Intent(context, NotificationTapHandlerActivity.class);
                openInside = true;
            } else {
                if (TextUtils.isEmpty(openInsideApp)) {
                    // With no open-inside flag, the URL opens externally and the category check
                    // below is skipped.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                } else {
                    if (openInsideApp.equalsIgnoreCase("Y")) {
                        intent = new Intent(context, NotificationTapHandlerActivity.class);
                        intent.putExtra("webUrl", webUrl);
                        openInside = true;
                    } else {
                        url = webUrl;

                        // For category id 162, the URL is replaced by the link that AppHelper2
                        // builds from this payload.
                        if (getCustomFields() != null && getCustomFields().getCategoryId() == 162) {
                            url = AppHelper2.getInstance().openNotificationLink(this, context, false, true);
                        }
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    }

                }
            }

            // The bundle is attached even when it is empty; only in-app targets get this object,
            // under the key "Notification".
            Bundle bundle = new Bundle();
            if (openInside) {
                bundle.putParcelable("Notification", this);
            }


            intent.putExtras(bundle);

        } else {
            // MainActivity is launched without extras, so the payload does not reach it.
            intent = new Intent(context, MainActivity.class);

        }


        return intent;
    }

    @Override
    public ArrayList<NotificationImage> getImages() {
        return images;
    }

    @Override
    public final void setButtons(ArrayList<NotificationButton> buttons) {
        this.buttons = buttons;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public NotificationCustomFieldModel getCustomFields() {
        return customFields;
    }

    @Override
    public String getVibrate() {
        return vibrate;
    }

    @Override
    public ArrayList<NotificationButton> getButtons() {
        return buttons;
    }

    @Override
    public void setNotificationId(int id) {
        notificationId = id;
    }

    public String getNavFlag() {
        return navFlag;
    }

    public final void setImages(ArrayList<NotificationImage> images) {
        this.images = images;
    }

    public final void setNavFlag(String navFlag) {
        this.navFlag = navFlag;
    }


    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWebUrl(String webUrl) {
        if (!webUrl.startsWith("http") && !TextUtils.isEmpty(webUrl)) {
            this.webUrl = "http://" + webUrl;
        } else {
            this.webUrl = webUrl;
        }

    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in the same order; images are not
        // written.
        dest.writeInt(type);
        dest.writeInt(notificationId);

        dest.writeString(title);
        dest.writeString(navFlag);
        dest.writeString(webUrl);
        dest.writeList(buttons);
        dest.writeParcelable(customFields, 0);
        dest.writeString(openInsideApp);
        dest.writeString(vibrate);
    }

    protected NotificationInfo(Parcel in) {
        // Field initializers run before this body, so a copy made from a parcel has an empty
        // images list and otherwise holds the written values.
        type = in.readInt();
        notificationId = in.readInt();

        title = in.readString();
        navFlag = in.readString();
        webUrl = in.readString();
        buttons = in.readArrayList(NotificationButton.class.getClassLoader());
        customFields = (NotificationCustomFieldModel) in.readParcelable(NotificationCustomFieldModel.class.getClassLoader());
        openInsideApp = in.readString();
        vibrate = in.readString();
    }

    public static final Creator<NotificationInfo> CREATOR = new Creator<NotificationInfo>() {
        @Override
        public NotificationInfo createFromParcel(Parcel in) {
            return new NotificationInfo(in);
        }

        @Override
        public NotificationInfo[] newArray(int size) {
            return new NotificationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public NotificationInfo(JSONObject jsonObject) {
        // Missing keys keep the field defaults. A JSONException stops parsing at that key and
        // leaves later fields at their defaults, while a non-numeric nType throws
        // NumberFormatException to the caller.
        try {

            if (jsonObject.has("nType")) {
                setType(Integer.parseInt(jsonObject.getString("nType")));
            }

            if (jsonObject.has("title")) {
                setTitle(jsonObject.getString("title"));

            }

            if (jsonObject.has("nNavFlg")) {
                setNavFlag(jsonObject.getString("nNavFlg"));

            } else {
                setNavFlag("N");
            }

            if (jsonObject.has("nCat")) {
                parseCustomFields(jsonObject.getString("nCat"));
            } else {
                // Without nCat, the custom fields fall back to category 101 with custom field 1
                // set to "Indices".
                parseCustomFields("101|Indices");
            }


            if (jsonObject.has("webUrl")) {
                // The URL is trimmed before setWebUrl decides whether to add its http prefix.
                setWebUrl(jsonObject.getString("webUrl").trim());
            }

            if (jsonObject.has("isOpenInsideApp")) {
                openInsideApp = jsonObject.getString("isOpenInsideApp");
            }

            if (jsonObject.has("nImgUrls")) {

                // nImgUrls holds a JSON array as text, which Gson decodes into NotificationImage
                // objects; a null result becomes an empty list.
                String images = jsonObject.getString("nImgUrls");
                Gson gson = new Gson();
                Type userType = new TypeToken<ArrayList<NotificationImage>>() {
                }.getType();
                this.images = gson.fromJson(images, userType);
                if (this.images == null) {
                    this.images = new ArrayList<>();
                }
                if (this.images.size() > 0) {
                    // The first image's category string replaces the fields parsed from nCat or
                    // from the default.
                    parseCustomFields(this.images.get(0).getCategoryString());
                }
                setImages(this.images);
            }

            if (jsonObject.has("button")) {

                String button = jsonObject.getString("button");
                LogHelper.logInfo("abc", "button array " + button);
                Gson gson = new Gson();
                Type userType = new TypeToken<ArrayList<NotificationButton>>() {
                }.getType();
                // buttons stays null when the key is absent, and the displayer then adds no
                // actions.
                buttons = gson.fromJson(button, userType);

                setButtons(buttons);

            }

            if (jsonObject.has("vibrate")) {
                vibrate = jsonObject.getString("vibrate");
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Used for action buttons: only the custom fields are set, title, URL and flags keep their
     * defaults, and buttons stays null until setButtons is called.
     */
    public NotificationInfo(String categories) {
        parseCustomFields(categories);
    }
}
