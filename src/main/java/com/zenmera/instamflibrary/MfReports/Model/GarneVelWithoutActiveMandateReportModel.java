/*
 * Builds a mandate-related report row from a binary record and carries it across Android parcels.
 * The ByteReader constructor reads fields in a fixed order, discards some of them, and derives the
 * holding mode and exchange from a text code. The Parcel constructor and writeToParcel handle this
 * class's fields after MFReportModel has handled the base fields, and both use the same order.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;

import app.codec.ByteReader;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;

public class GarneVelWithoutActiveMandateReportModel extends MFReportModel {
    public String registrationNo = "";
    public long amount;
    public long startDate;
    public String mandateId;
    /**
     * tenure is not set by the byte constructor, so it stays 0 unless it is restored from a
     * parcel.
     */
    public short tenure;
    public String frequency;
    public String remarks = "";
    public String externalRef;

    public GarneVelWithoutActiveMandateReportModel(ByteReader br) {
        // The leading short is read only to move past it; every later read advances the reader, so
        // the fields must be read in exactly this order.
        br.readShort();
        this.schemeName = br.readPrefixedString();
        this.status = br.readPrefixedString();
        this.folioNo = br.readPrefixedString();
        this.registrationNo = br.readPrefixedString();
        this.amount = br.readLong();
        this.startDate = br.readLong();
        this.mandateId = br.readPrefixedString();
        this.schemeId = br.readPrefixedString();
        this.frequency = br.readPrefixedString();
        // A code of RTA or Physical, ignoring case, maps to physical holding on RTA; any other
        // code, including an empty one, maps to demat on NSE.
        String exchangeType = br.readPrefixedString();
        if (exchangeType.equalsIgnoreCase("RTA") || exchangeType.equalsIgnoreCase("Physical")) {
            this.holdingMode = HoldingForm.PHYSICAL;
            this.exchangeType = ExchangeSource.RTA;
        } else {
            this.holdingMode = HoldingForm.DEMAT;
            this.exchangeType = ExchangeSource.NSE;
        }
        // Every row built from bytes is XSIP, whatever the record holds.
        this.investmentType = TransactionType.XSIP;
        // These values are discarded, but each read still consumes its field so that externalRef
        // comes from the right position.
        br.readPrefixedString();
        this.externalRef = br.readPrefixedString();
        br.readPrefixedString();
        br.readPrefixedString();
    }

    public static final Creator<GarneVelWithoutActiveMandateReportModel> CREATOR = new Creator<GarneVelWithoutActiveMandateReportModel>() {
        @Override
        public GarneVelWithoutActiveMandateReportModel createFromParcel(Parcel in) {
            return new GarneVelWithoutActiveMandateReportModel(in);
        }

        @Override
        public GarneVelWithoutActiveMandateReportModel[] newArray(int size) {
            return new GarneVelWithoutActiveMandateReportModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These fields are written after the base fields in the order the Parcel constructor reads
        // them, so changing one order without the other shifts every later value.
        dest.writeString(this.registrationNo);
        dest.writeLong(this.amount);
        dest.writeLong(this.startDate);
        dest.writeString(this.mandateId);
        dest.writeInt(this.tenure);
        dest.writeString(this.frequency);
        dest.writeString(this.remarks);
        dest.writeString(this.externalRef);
    }

    protected GarneVelWithoutActiveMandateReportModel(Parcel in) {
        super(in);
        this.registrationNo = in.readString();
        this.amount = in.readLong();
        this.startDate = in.readLong();
        this.mandateId = in.readString();
        this.tenure = (short) in.readInt();
        this.frequency = in.readString();
        this.remarks = in.readString();
        this.externalRef = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
