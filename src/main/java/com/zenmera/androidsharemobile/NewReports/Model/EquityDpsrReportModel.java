/*
 * Builds one DP holding report row from a binary record read through ByteReader, then carries it
 * across components as a Parcelable. The ByteReader constructor reads quantities, amounts and
 * price-like values in a fixed wire order, then derives netAmount and marginRequired from them.
 * writeToParcel and the private Parcel constructor use their own, longer field order, which must
 * match between the two. Several fields, such as profitLoss, dayChange, symbolName and the pledge
 * flags, are not set by the ByteReader constructor and stay at their defaults unless assigned
 * elsewhere.
 */
package com.zenmera.androidsharemobile.NewReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.PnlCalculator;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.util.LogHelper;

import app.codec.ByteReader;

public class EquityDpsrReportModel implements Parcelable {
    public IScrip scripInfo;
    public IScrip scrip;
    public long holdingQty = 0;
    public long pledgedQty = 0;
    public long freeQty = 0;
    public long blockedQty = 0;
    public long availableQty = 0;
    public long totalValue = 0;
    public float marginPercent = 0;
    /**
     * Is read from the record and parcelled, but it is private and nothing shown reads it back.
     */
    private float haircut = 0;
    public float marketValue = 0;
    public float ltp = 0;
    public float marginRequired = 0;
    public float profitLoss = 0;
    public float returnPercent = 0;
    public float dayChange = 0;
    public float ltpChange = 0;
    public float unrealised = 0;
    public float totalMargin = 0;
    public float exposure = 0;
    public long lastTradedTime = 0;
    /**
     * Boxed Float. writeToParcel unboxes it, so it must be non-null when the object is parcelled.
     */
    public Float avgPrice = 0f;

    public boolean isPledged;
    public boolean isBlocked;
    public String symbolName = "";
    public String isinCode = "";
    public String seriesName = "";
    public long sellQty = 0;
    public long buyQty = 0;
    public long pendingQty = 0;
    public long collateralAmount = 0;
    public long borrowedAmount = 0;
    public long netAmount = 0;
    public float stockValue = 0;
    public float marginCoverage = 0;
    public float adjustedValue = 0;
    public float totalCharges = 0;

    /**
     * Each read consumes the next field of the record, so the order of these calls is the wire
     * layout. If any read throws, the error is only logged. Fields read before the failure keep
     * their values and the rest, including the derived ones, stay at their defaults.
     */
    public EquityDpsrReportModel(ByteReader reader) {
        try {
            // leading field of the record is read but not kept
            long pri_excg = reader.readLong();
            isinCode = reader.readPrefixedString(); //Isin Code
            seriesName = reader.readPrefixedString(); //SeriesName
            this.holdingQty = reader.readLong();
            this.pledgedQty = reader.readLong();
            this.freeQty = reader.readLong();
            this.blockedQty = reader.readLong();
            this.availableQty = reader.readLong();
            this.totalValue = reader.readLong();
            // This value and the other price-like fields below are all read through readLongScaled
            // with the same argument, 2.0f.
            this.marginPercent = reader.readLongScaled(2.0f);
            this.haircut = reader.readLongScaled(2.0f);
            this.marketValue = reader.readLongScaled(2.0f);
            this.ltp = reader.readLongScaled(2.0f);
            // sellQty is read between ltp and collateralAmount, not next to buyQty. That position
            // is part of the layout.
            this.sellQty = reader.readLong();
            this.collateralAmount = reader.readLong();
            this.borrowedAmount = reader.readLong();
            this.marginCoverage = reader.readLongScaled(2.0f);
            this.stockValue = reader.readLongScaled(2.0f);
            this.buyQty = reader.readLong();
            this.pendingQty = reader.readLong();
            this.lastTradedTime = reader.readLong();
            this.avgPrice = reader.readLongScaled(2.0f);
            // Sums four fields that mix amounts and quantities. For example, collateral 100,
            // sellQty 5, borrowed 20 and buyQty 3 give netAmount 128.
            this.netAmount = this.collateralAmount + this.sellQty + this.borrowedAmount + this.buyQty;
            //Margin Required
            long temp = this.totalValue + this.netAmount;
            // Continuing the example with totalValue 1000, temp is 1128. It is passed with
            // marginPercent to PnlCalculator.multiplyByPrice to get marginRequired.
            this.marginRequired = PnlCalculator.multiplyByPrice(temp, this.marginPercent);
        } catch (Exception e) {
            LogHelper.logError("EquityDpsrReportModel", e.toString());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only scrip is parcelled. scripInfo is not written, so it is null on the copy rebuilt
        // from the Parcel.
        dest.writeParcelable(this.scrip, flags);
        dest.writeLong(this.holdingQty);
        dest.writeLong(this.pledgedQty);
        dest.writeLong(this.freeQty);
        dest.writeLong(this.blockedQty);
        dest.writeLong(this.availableQty);
        dest.writeLong(this.totalValue);
        dest.writeFloat(this.marginPercent);
        dest.writeFloat(this.haircut);
        dest.writeFloat(this.marketValue);
        dest.writeFloat(this.ltp);
        dest.writeFloat(this.marginRequired);
        dest.writeFloat(this.profitLoss);
        dest.writeFloat(this.returnPercent);
        dest.writeFloat(this.dayChange);
        dest.writeFloat(this.totalMargin);
        dest.writeString(symbolName);
        dest.writeString(isinCode);
        dest.writeString(seriesName);
        // Booleans travel as one byte each, 1 or 0, and are read back as true for any non-zero
        // byte.
        dest.writeByte(isPledged ? (byte) 1 : (byte) 0);
        dest.writeByte(isBlocked ? (byte) 1 : (byte) 0);
        dest.writeLong(this.sellQty);
        dest.writeLong(this.buyQty);
        dest.writeLong(this.pendingQty);
        dest.writeLong(this.collateralAmount);
        dest.writeLong(this.borrowedAmount);
        dest.writeLong(this.netAmount);
        dest.writeFloat(this.stockValue);
        dest.writeFloat(this.marginCoverage);
        dest.writeFloat(this.exposure);
        dest.writeFloat(this.totalCharges);
        dest.writeFloat(this.ltpChange);
        dest.writeFloat(this.unrealised);
        dest.writeLong(this.lastTradedTime);
        dest.writeFloat(this.avgPrice);
    }

    /**
     * Must mirror writeToParcel field for field. A missing or reordered read shifts every later
     * value.
     */
    private EquityDpsrReportModel(Parcel in) {
        // Uses the IScrip class loader so the concrete parcelled scrip class can be resolved.
        this.scrip = in.readParcelable(IScrip.class.getClassLoader());
        this.holdingQty = in.readLong();
        this.pledgedQty = in.readLong();
        this.freeQty = in.readLong();
        this.blockedQty = in.readLong();
        this.availableQty = in.readLong();
        this.totalValue = in.readLong();
        this.marginPercent = in.readFloat();
        this.haircut = in.readFloat();
        this.marketValue = in.readFloat();
        this.ltp = in.readFloat();
        this.marginRequired = in.readFloat();
        this.profitLoss = in.readFloat();
        this.returnPercent = in.readFloat();
        this.dayChange = in.readFloat();
        this.totalMargin = in.readFloat();
        this.symbolName = in.readString();
        this.isinCode = in.readString();
        this.seriesName = in.readString();
        this.isPledged = in.readByte() != 0;
        this.isBlocked = in.readByte() != 0;
        this.sellQty = in.readLong();
        this.buyQty = in.readLong();
        this.pendingQty = in.readLong();
        this.collateralAmount = in.readLong();
        this.borrowedAmount = in.readLong();
        this.netAmount = in.readLong();
        this.stockValue = in.readFloat();
        this.marginCoverage = in.readFloat();
        this.exposure = in.readFloat();
        this.totalCharges = in.readFloat();
        this.ltpChange = in.readFloat();
        this.unrealised = in.readFloat();
        this.lastTradedTime = in.readLong();
        this.avgPrice = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EquityDpsrReportModel> CREATOR = new Creator<EquityDpsrReportModel>() {
        @Override
        public EquityDpsrReportModel createFromParcel(Parcel source) {
            return new EquityDpsrReportModel(source);
        }

        @Override
        public EquityDpsrReportModel[] newArray(int size) {
            return new EquityDpsrReportModel[size];
        }
    };

}
