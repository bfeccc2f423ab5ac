package com.zenmera.androidsharemobile.SetAlert.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A price alert received by push (FirebaseMessagingServiceSK.handlePriceAlert), handed on in the
 * "model" extra to the price alert dialog. The push's customFields are condition|token|code|...:
 * the token position carries the exchange code and the code position the scrip description.
 */
public class PriceAlertNotificationModel implements Parcelable {

    private int alertCondition;
    private int scripToken;
    private String scripCode;
    private String message;
    private long alertTimeStamp;
    private String alertValue;
    private String alertNewsId;
    private String alertDate;
    private String alertTitle;
    /**
     * Lot quantity of the scrip, filled in by the dialog once the scrip is found.
     */
    public int quantity;

    public PriceAlertNotificationModel() {
    }

    protected PriceAlertNotificationModel(Parcel in) {
        alertCondition = in.readInt();
        scripToken = in.readInt();
        scripCode = in.readString();
        message = in.readString();
        alertTimeStamp = in.readLong();
        alertValue = in.readString();
        alertNewsId = in.readString();
        alertDate = in.readString();
        alertTitle = in.readString();
        quantity = in.readInt();
    }

    public static final Creator<PriceAlertNotificationModel> CREATOR = new Creator<PriceAlertNotificationModel>() {
        @Override
        public PriceAlertNotificationModel createFromParcel(Parcel in) {
            return new PriceAlertNotificationModel(in);
        }

        @Override
        public PriceAlertNotificationModel[] newArray(int size) {
            return new PriceAlertNotificationModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alertCondition);
        dest.writeInt(scripToken);
        dest.writeString(scripCode);
        dest.writeString(message);
        dest.writeLong(alertTimeStamp);
        dest.writeString(alertValue);
        dest.writeString(alertNewsId);
        dest.writeString(alertDate);
        dest.writeString(alertTitle);
        dest.writeInt(quantity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setAlertCondition(int alertCondition) {
        this.alertCondition = alertCondition;
    }

    /** 1: price above, 2: price below, 3: 52-week high, 4: 52-week low; higher values are notices. */
    public int getConditionType() {
        return alertCondition;
    }

    public void setScripToken(int scripToken) {
        this.scripToken = scripToken;
    }

    public int getExchangeCode() {
        return scripToken;
    }

    public void setScripCode(String scripCode) {
        this.scripCode = scripCode;
    }

    public String getScripDescription() {
        return scripCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The push message, or "na" when it had none. */
    public String getConditionMessage() {
        return message;
    }

    public void setAlertTimeStamp(long alertTimeStamp) {
        this.alertTimeStamp = alertTimeStamp;
    }

    public long getTimestamp() {
        return alertTimeStamp;
    }

    public void setAlertValue(String alertValue) {
        this.alertValue = alertValue;
    }

    /** The alert's trigger value, or null when the push carried none. */
    public String getAlertPrice() {
        return alertValue;
    }

    public void setAlertNewsId(String alertNewsId) {
        this.alertNewsId = alertNewsId;
    }

    public void setAlertDate(String alertDate) {
        this.alertDate = alertDate;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }
}
