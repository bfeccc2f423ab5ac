package com.zenmera.instamflibrary.MfOrders.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.codec.ByteReader;

public class MFClientHoldingModel implements Parcelable {

    public String schemeCode = "", schemeName = "";
    public String folioNo = "";
    public String amcCode = "";
    public String holdingQty = "", purchasePrice = "0", marketPrice = "0";
    public String isin = "", totalUnits = "0", pendingUnits = "0";
    public String lastNav = "0";
    public short flag;

    public boolean isPledged = false;
    public String remarks = "";
    public int sequence = 0;
    public String tag = "";

    public MFClientHoldingModel(ByteReader byteReader) {
        // leading value is read and discarded
        byteReader.readShort();

        isin = byteReader.readPrefixedString();
        schemeCode = byteReader.readPrefixedString();
        folioNo = byteReader.readPrefixedString();
        amcCode = byteReader.readPrefixedString();
        holdingQty = byteReader.readPrefixedString();
        purchasePrice = byteReader.readPrefixedString();
        marketPrice = byteReader.readPrefixedString();
        schemeName = byteReader.readPrefixedString();

        flag = byteReader.readShort();

        if (byteReader.readShort() == 0)
            isPledged = false;
        else
            isPledged = true;

        remarks = byteReader.readPrefixedString();
        sequence = byteReader.readInt();
        tag = byteReader.readPrefixedString();
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getLastNav() {
        return lastNav;
    }

    public String getHoldingQty() {
        return holdingQty;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getSequence() {
        return sequence;
    }

    public String getIsin() {
        return isin;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public short getFlag() {
        return flag;
    }

    public String getPendingUnits() {
        return pendingUnits;
    }

    public String getTotalUnits() {
        return totalUnits;
    }

    public String getFolioNumber() {
        return folioNo;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public String getAmcCode() {
        return amcCode;
    }

    public void setLastNav(String lastNav) {
        this.lastNav = lastNav;
    }

    public void setPendingUnits(String pendingUnits) {
        this.pendingUnits = pendingUnits;
    }

    public void setTotalUnits(String totalUnits) {
        this.totalUnits = totalUnits;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeCode);
        dest.writeString(schemeName);
        dest.writeString(folioNo);
        dest.writeString(amcCode);
        dest.writeString(holdingQty);
        dest.writeString(purchasePrice);
        dest.writeString(marketPrice);
        dest.writeInt(this.flag);
        dest.writeString(isin);
        dest.writeString(totalUnits);
        dest.writeString(pendingUnits);
        dest.writeByte(this.isPledged ? (byte) 1 : (byte) 0);
        dest.writeString(this.remarks);
        dest.writeInt(this.sequence);
        dest.writeString(this.tag);
        dest.writeString(this.lastNav);
    }

    protected MFClientHoldingModel(Parcel in) {
        this.schemeCode = in.readString();
        this.schemeName = in.readString();
        this.folioNo = in.readString();
        this.amcCode = in.readString();
        this.holdingQty = in.readString();
        this.purchasePrice = in.readString();
        this.marketPrice = in.readString();
        this.flag = (short) in.readInt();
        this.isin = in.readString();
        this.totalUnits = in.readString();
        this.pendingUnits = in.readString();
        this.isPledged = in.readByte() != 0;
        this.remarks = in.readString();
        this.sequence = in.readInt();
        this.tag = in.readString();
        this.lastNav = in.readString();
    }

    public static final Creator<MFClientHoldingModel> CREATOR = new Creator<MFClientHoldingModel>() {
        @Override
        public MFClientHoldingModel createFromParcel(Parcel source) {
            return new MFClientHoldingModel(source);
        }

        @Override
        public MFClientHoldingModel[] newArray(int size) {
            return new MFClientHoldingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
