/*
 * Holds one button of a notification. Gson fills it from the serialized names on its fields, and
 * it travels between Android components as a Parcelable. The parcel constructor and writeToParcel
 * handle the five strings in the same order, and CREATOR relies on that order to rebuild it.
 */
package com.zenmera.androidsharemobile.Notifications.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationButton implements Parcelable {
    @Expose
    @SerializedName("label")
    private String label;

    @Expose
    @SerializedName("nCat")
    private String category;

    @Expose
    @SerializedName("webUrl")
    private String webUrl;

    @Expose
    @SerializedName("btnIconURL")
    private String iconUrl;

    @Expose
    @SerializedName("isOpenInsideApp")
    private String openInsideApp;


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other would swap values between fields.
     */
    protected NotificationButton(Parcel in) {
        label = in.readString();
        category = in.readString();
        webUrl = in.readString();
        iconUrl = in.readString();
        openInsideApp = in.readString();
    }
    public String getCategory() {
        return category;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the raw payload string, not a boolean, so callers decide how to read its text.
     */
    public String isOpenInsideApp() {
        return openInsideApp;
    }

    public String getLabel() {
        return label;
    }

    public String getWebUrl() {
        return webUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(category);
        dest.writeString(webUrl);
        dest.writeString(iconUrl);
        dest.writeString(openInsideApp);
    }

    /**
     * Parcelable uses this to unparcel the object. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<NotificationButton> CREATOR = new Creator<NotificationButton>() {
        @Override
        public NotificationButton createFromParcel(Parcel in) {
            return new NotificationButton(in);
        }

        @Override
        public NotificationButton[] newArray(int size) {
            return new NotificationButton[size];
        }
    };

}
