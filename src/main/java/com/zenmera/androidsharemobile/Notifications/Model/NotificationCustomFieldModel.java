/*
 * Holds a push's category id and eleven positional text fields, and passes them between components
 * as a Parcelable. setCustomField1 to setCustomField11 fill indexes 0 to 10 in order. The typed
 * getters read those same indexes under per-type names, so the price-alert getters and the IPO
 * getters share indexes 0 to 5. The caller must check the category id to know which names apply.
 */
package com.zenmera.androidsharemobile.Notifications.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The pipe-separated category string of a push ("nCat"): the category id (the notification's
 * type, e.g. 103 news, 105 price alert, 162 link) and up to eleven positional fields whose meaning
 * depends on the type. A price alert carries condition|token|code|timestamp|value|newsId, an IPO
 * id|company|minimum lot|price band|categories|company code.
 */
public class NotificationCustomFieldModel implements Parcelable {
    private int categoryId;
    /**
     * Fixed at eleven slots. setCustomFieldN writes index N-1.
     */
    private final String[] fields = new String[11];

    public NotificationCustomFieldModel() {
        // Each slot starts as "", so a push with fewer fields returns empty text from its getters
        // rather than null.
        java.util.Arrays.fill(fields, "");
    }

    /**
     * Reads the id and then exactly fields.length strings, in writeToParcel's order. A null
     * written into a slot comes back null here, unlike a freshly built instance.
     */
    protected NotificationCustomFieldModel(Parcel in) {
        categoryId = in.readInt();
        for (int i = 0; i < fields.length; i++) {
            fields[i] = in.readString();
        }
    }

    public static final Creator<NotificationCustomFieldModel> CREATOR = new Creator<NotificationCustomFieldModel>() {
        @Override
        public NotificationCustomFieldModel createFromParcel(Parcel in) {
            return new NotificationCustomFieldModel(in);
        }

        @Override
        public NotificationCustomFieldModel[] newArray(int size) {
            return new NotificationCustomFieldModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        // Writes all eleven slots, empty ones included, which is the fixed count the Parcel
        // constructor reads back.
        for (String field : fields) {
            dest.writeString(field);
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /** The category id under the names the screens use for it. */
    public int getCode() {
        return categoryId;
    }

    public int getNotificationType() {
        return categoryId;
    }

    public int getMessageType() {
        return categoryId;
    }

    /**
     * Stores the value as given. Passing null replaces the "" default, and the matching getter
     * then returns null.
     */
    public void setCustomField1(String value) {
        fields[0] = value;
    }

    public void setCustomField2(String value) {
        fields[1] = value;
    }

    public void setCustomField3(String value) {
        fields[2] = value;
    }

    public void setCustomField4(String value) {
        fields[3] = value;
    }

    public void setCustomField5(String value) {
        fields[4] = value;
    }

    public void setCustomField6(String value) {
        fields[5] = value;
    }

    public void setCustomField7(String value) {
        fields[6] = value;
    }

    public void setCustomField8(String value) {
        fields[7] = value;
    }

    public void setCustomField9(String value) {
        fields[8] = value;
    }

    public void setCustomField10(String value) {
        fields[9] = value;
    }

    public void setCustomField11(String value) {
        fields[10] = value;
    }

    // Price alert (105), news (103) and link pushes: the first field is the payload.

    public String getPayload() {
        // Index 0 is also getIpoId's. For a 105 price alert it holds the condition, and for an IPO
        // push the IPO id.
        return fields[0];
    }

    public String getScripToken() {
        // A price alert's token. For an IPO push the same index 1 is getCompanyName.
        return fields[1];
    }

    public String getScripCode() {
        // Index 2 is getMinimumLot for an IPO push.
        return fields[2];
    }

    public String getAlertTimeStamp() {
        return fields[3];
    }

    public String getAlertValue() {
        return fields[4];
    }

    public String getAlertNewsId() {
        // Index 5, shared with getCompanyCode. No getter here reads indexes 6 to 10.
        return fields[5];
    }

    // IPO pushes.

    public String getIpoId() {
        return fields[0];
    }

    public String getCompanyName() {
        return fields[1];
    }

    public String getMinimumLot() {
        return fields[2];
    }

    public String getPriceBand() {
        return fields[3];
    }

    public String getCategoryDetails() {
        return fields[4];
    }

    public String getCompanyCode() {
        return fields[5];
    }
}
