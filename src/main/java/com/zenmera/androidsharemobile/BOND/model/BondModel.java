/*
 * Carries one bond between screens as a Parcelable. writeToParcel writes the fields in a fixed
 * order, the Parcel constructor reads them back in that same order, and CREATOR lets Android
 * rebuild single instances and arrays. The public no-argument constructor leaves numbers at zero
 * and strings at null for the caller to fill.
 */
package com.zenmera.androidsharemobile.BOND.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bond open for bids, as read by BondDataLoader.fetchCurrentBonds. Prices are in paise
 * (hundredths); dates are the server's timestamps. Passed to the order form and the confirmation
 * sheet as "bondData".
 */
public class BondModel implements Parcelable {
    public long bondId;
    public long ipoId;
    public String bondName;
    public String companyName;
    public long minPrice;
    public long maxPrice;
    public long faceValue;
    public long issueSize;
    public long startDate;
    public long endDate;
    public int lotSize;
    public int status;
    public int minQty;
    public int maxQty;
    public long price;
    public long cutOffPrice;
    public long capPrice;
    public long floorPrice;

    public BondModel() {
    }

    /**
     * Each read must match writeToParcel one to one in order and type (long, String or int). A new
     * field must go in at the same position in both, or every later value is read from the wrong
     * bytes.
     */
    protected BondModel(Parcel in) {
        bondId = in.readLong();
        ipoId = in.readLong();
        bondName = in.readString();
        companyName = in.readString();
        minPrice = in.readLong();
        maxPrice = in.readLong();
        faceValue = in.readLong();
        issueSize = in.readLong();
        startDate = in.readLong();
        endDate = in.readLong();
        lotSize = in.readInt();
        status = in.readInt();
        minQty = in.readInt();
        maxQty = in.readInt();
        price = in.readLong();
        cutOffPrice = in.readLong();
        capPrice = in.readLong();
        floorPrice = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(bondId);
        dest.writeLong(ipoId);
        // writeString accepts null, so a missing name comes back as null.
        dest.writeString(bondName);
        dest.writeString(companyName);
        dest.writeLong(minPrice);
        dest.writeLong(maxPrice);
        dest.writeLong(faceValue);
        dest.writeLong(issueSize);
        dest.writeLong(startDate);
        dest.writeLong(endDate);
        dest.writeInt(lotSize);
        dest.writeInt(status);
        dest.writeInt(minQty);
        dest.writeInt(maxQty);
        dest.writeLong(price);
        dest.writeLong(cutOffPrice);
        dest.writeLong(capPrice);
        dest.writeLong(floorPrice);
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Creator<BondModel> CREATOR = new Creator<BondModel>() {
        @Override
        public BondModel createFromParcel(Parcel in) {
            return new BondModel(in);
        }

        @Override
        public BondModel[] newArray(int size) {
            // Used when a parcel holds an array of bonds; every slot starts as null.
            return new BondModel[size];
        }
    };
}
