package com.zenmera.androidsharemobile.OFS.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One offer for sale open for bids (read by OfsOrderManager.fetchCurrentOfs), or a placed bid
 * rebuilt from a report row for modify/cancel. Prices are rupee strings; passed between the list,
 * the order form and the confirmation sheet as "ofsData".
 * The scrip code is the scrip name the server sends (the symbol), and the bid quantity is the
 * quantity the confirmation sheet submits.
 */
public class OfsModel implements Parcelable {
    private String ipoId;
    private String scripName;
    private String companyName;
    private String referenceId;
    private String startDate;
    private String endDate;
    private String floorPrice;
    private String cutOffPrice;
    private int minQuantity;
    private int maxQuantity;
    private String quantity;
    private int pageSize;

    public OfsModel() {
    }

    protected OfsModel(Parcel in) {
        ipoId = in.readString();
        scripName = in.readString();
        companyName = in.readString();
        referenceId = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        floorPrice = in.readString();
        cutOffPrice = in.readString();
        minQuantity = in.readInt();
        maxQuantity = in.readInt();
        quantity = in.readString();
        pageSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipoId);
        dest.writeString(scripName);
        dest.writeString(companyName);
        dest.writeString(referenceId);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeString(floorPrice);
        dest.writeString(cutOffPrice);
        dest.writeInt(minQuantity);
        dest.writeInt(maxQuantity);
        dest.writeString(quantity);
        dest.writeInt(pageSize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfsModel> CREATOR = new Creator<OfsModel>() {
        @Override
        public OfsModel createFromParcel(Parcel in) {
            return new OfsModel(in);
        }

        @Override
        public OfsModel[] newArray(int size) {
            return new OfsModel[size];
        }
    };

    public String getIpoId() { return ipoId; }
    public void setIpoId(String ipoId) { this.ipoId = ipoId; }

    public String getScripName() { return scripName; }
    public void setScripName(String scripName) { this.scripName = scripName; }
    public String getName() { return scripName; }
    public String getScripCode() { return scripName; }
    public void setScripCode(String scripCode) { this.scripName = scripCode; }

    public String getCompanyName() { return companyName; }
    public void setCompanyName(String companyName) { this.companyName = companyName; }

    public void setReferenceId(String referenceId) { this.referenceId = referenceId; }

    public String getStartDate() { return startDate; }
    public void setStartDate(String startDate) { this.startDate = startDate; }
    public String getEndDate() { return endDate; }
    public void setEndDate(String endDate) { this.endDate = endDate; }

    public String getFloorPrice() { return floorPrice; }
    public void setFloorPrice(String floorPrice) { this.floorPrice = floorPrice; }
    public String getCutOffPrice() { return cutOffPrice; }
    public void setCutOffPrice(String cutOffPrice) { this.cutOffPrice = cutOffPrice; }

    public int getMinQty() { return minQuantity; }
    public void setMinQuantity(int minQuantity) { this.minQuantity = minQuantity; }
    /** Takes the count as text, as rebuilt from a report row. */
    public void setMinQty(String minQty) { this.minQuantity = (int) Long.parseLong(minQty); }
    public int getMaxQty() { return maxQuantity; }
    public int getMaxQuantity() { return maxQuantity; }
    public void setMaxQuantity(int maxQuantity) { this.maxQuantity = maxQuantity; }

    public String getQuantity() { return quantity; }
    public String getBidQuantity() { return quantity; }
    public void setBidQuantity(String bidQuantity) { this.quantity = bidQuantity; }
    /** A report row's bid quantity, carried over when a bid is modified or cancelled. */
    public void setLastModified(String bidQuantity) { this.quantity = bidQuantity; }

    public void setPageSize(int pageSize) { this.pageSize = pageSize; }
}
