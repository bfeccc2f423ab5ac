/*
 * Holds one NEO scheme's details, filled through setters or rebuilt from a Parcel; writeToParcel
 * and the Parcel constructor move the same fourteen fields in the same order.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MFNEOSchemeModel implements Parcelable {
    private String schemeCode;
    private String schemeName;
    private String isin;
    private String category;
    private String plan;
    private int minAmount;
    private String amcName;
    private int lockInDays;
    /**
     * fundCode and timestamp can be set but have no getter here, so they leave this object only
     * through the parcel.
     */
    private String fundCode;
    private String fundManager;
    private long timestamp;
    /**
     * agentCode has neither setter nor getter; it stays null unless a parcel supplies it.
     */
    private String agentCode;
    // the scheme's SIP settings that the NEO edit dialog shows ("Yes"/"No", and the start date)
    private String autoSweep;
    /**
     * Like autoSweep, this is set only from a parcel, so a model made with the no-argument
     * constructor returns null for both.
     */
    private String sipStartDate;


    public MFNEOSchemeModel() {
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getIsin() {
        return isin;
    }

    public String getCategory() {
        return category;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getLockInDays() {
        return lockInDays;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getPlan() {
        return plan;
    }

    public String getAmcName() {
        return amcName;
    }

    public String getAutoSweep() {
        return autoSweep;
    }

    public String getSipStartDate() {
        return sipStartDate;
    }

    public String getFundManager() {
        return fundManager;
    }

    public void setIsin(String isin) {
        this.isin = isin;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setLockInDays(int lockInDays) {
        this.lockInDays = lockInDays;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setAmcName(String amcName) {
        this.amcName = amcName;
    }

    public void setFundManager(String fundManager) {
        this.fundManager = fundManager;
    }

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    /**
     * Android rebuilds the model from a parcel through the Parcel constructor below.
     */
    public static final Creator<MFNEOSchemeModel> CREATOR = new Creator<MFNEOSchemeModel>() {
        @Override
        public MFNEOSchemeModel createFromParcel(Parcel in) {
            return new MFNEOSchemeModel(in);
        }

        @Override
        public MFNEOSchemeModel[] newArray(int size) {
            return new MFNEOSchemeModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: the Parcel constructor reads strings, ints and the long
        // back by position, so adding or moving a field here needs the same change there. Null
        // strings come back as null.
        dest.writeString(this.schemeCode);
        dest.writeString(this.schemeName);
        dest.writeString(this.isin);
        dest.writeString(this.category);
        dest.writeString(this.plan);
        dest.writeInt(this.minAmount);
        dest.writeString(this.amcName);
        dest.writeInt(this.lockInDays);
        dest.writeLong(this.timestamp);
        dest.writeString(this.agentCode);
        dest.writeString(this.fundManager);
        dest.writeString(this.fundCode);
        dest.writeString(this.autoSweep);
        dest.writeString(this.sipStartDate);
    }

    /**
     * Expects the parcel positioned at data that writeToParcel wrote; any other layout shifts
     * every later field.
     */
    public MFNEOSchemeModel(Parcel in) {
        this.schemeCode = in.readString();
        this.schemeName = in.readString();
        this.isin = in.readString();
        this.category = in.readString();
        this.plan = in.readString();
        this.minAmount = in.readInt();
        this.amcName = in.readString();
        this.lockInDays = in.readInt();
        // read in the same order as writeToParcel writes
        this.timestamp = in.readLong();
        this.agentCode = in.readString();
        this.fundManager = in.readString();
        this.fundCode = in.readString();
        this.autoSweep = in.readString();
        this.sipStartDate = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }
}
