/*
 * Holds a set of bid-related fields as a mutable bean filled through setters and read through
 * getters. It implements Android's Parcelable so a record can travel between components in an
 * Intent or Bundle. writeToParcel flattens every field into the Parcel, and the private Parcel
 * constructor, reached through CREATOR, reads them back. The two must keep the same field order
 * and matching types, because a Parcel carries no field names. Two getters return default text
 * when their field is empty.
 */
package com.zenmera.androidsharemobile.IPO.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class IpoReport implements Parcelable {

    /**
     * Declared first but parceled last: writeToParcel writes it after cutoffTime and the Parcel
     * constructor reads it last, so its place in the stream is set by those two methods, not by
     * this declaration order.
     */
    private long lotSize;
    private String companyName;
    private long applicationNo;
    private String category;
    private String categoryName;
    /**
     * Kept as a short but parceled as an int; the constructor narrows it back.
     */
    private short status;
    private String dpId;
    private long dematAccountNo;
    private long quantity;
    private long priceInPaise;
    private String logoUrl;
    private String upiId;
    /**
     * An int, while the other amounts are longs; it is parceled with writeInt/readInt and is the
     * only value toString reports.
     */
    private int categoryMaxAmount;
    private long bidId;
    private long pendingAmount;
    private long updatedTime;

    private String details;
    private long listingDate;
    private String statusText;

    private String ipoId;

    private String ipoCode;
    private short bidType;
    private long bidAmountLimit;

    private String note;
    private String refundDate;
    private String resultDate;
    private String authStatusCode;
    private String ticker;

    private String subscriptionStatus;
    /**
     * Read back through getAmountBlockedText, which replaces null or empty text with a fixed
     * default.
     */
    private String amountBlockedText;

    private String bidStatus;
    /**
     * Held as text, not a number; getAllottedQuantity returns "0" when it is null or empty.
     */
    private String allottedQuantity;

    private String bidRemark;
    private String bidRef;
    private long timestamp;
    private String ipoUrl;
    private String cutoffTime;

    /**
     * Rebuilds a record by reading fields in exactly the order writeToParcel wrote them. Adding,
     * removing or reordering a field in one method without the other shifts every later read onto
     * the wrong bytes. Only CREATOR calls it.
     */
    private IpoReport(Parcel in) {
        companyName = in.readString();
        applicationNo = in.readLong();
        category = in.readString();
        categoryName = in.readString();
        // The short was widened to int on write, and narrowing keeps its low 16 bits, so any short
        // round-trips exactly; for example, -3 is written as int -3 and read back as (short) -3.
        status = (short) in.readInt();
        dpId = in.readString();
        dematAccountNo = in.readLong();
        quantity = in.readLong();
        priceInPaise = in.readLong();
        logoUrl = in.readString();
        upiId = in.readString();
        categoryMaxAmount = in.readInt();
        bidId = in.readLong();
        pendingAmount = in.readLong();
        updatedTime = in.readLong();
        details = in.readString();
        listingDate = in.readLong();
        statusText = in.readString();
        ipoId = in.readString();

        ipoCode = in.readString();
        // Same int-to-short narrowing as status.
        bidType = (short) in.readInt();
        bidAmountLimit = in.readLong();
        note = in.readString();
        refundDate = in.readString();
        resultDate = in.readString();
        authStatusCode = in.readString();
        ticker = in.readString();

        subscriptionStatus = in.readString();
        amountBlockedText = in.readString();

        bidStatus = in.readString();
        allottedQuantity = in.readString();

        bidRemark = in.readString();
        bidRef = in.readString();
        timestamp = in.readLong();
        ipoUrl = in.readString();
        cutoffTime = in.readString();
        // Read last because writeToParcel writes it last.
        lotSize = in.readLong();
    }

    /**
     * Android's Parcelable contract looks for this public static CREATOR field to rebuild
     * instances. createFromParcel delegates to the private constructor, and newArray supplies
     * typed arrays when records are parceled in arrays.
     */
    public static final Creator<IpoReport> CREATOR = new Creator<IpoReport>() {
        @Override
        public IpoReport createFromParcel(Parcel in) {
            return new IpoReport(in);
        }

        @Override
        public IpoReport[] newArray(int size) {
            return new IpoReport[size];
        }
    };

    /**
     * Builds an empty record to be filled field by field through setters; every field starts at
     * null or zero.
     */
    public IpoReport() {

    }

    public void setBidRemark(String bidRemark) {
        this.bidRemark = bidRemark;
    }

    public void setBidRef(String bidRef) {
        this.bidRef = bidRef;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setAllottedQuantity(String allottedQuantity) {
        this.allottedQuantity = allottedQuantity;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setBidStatus(String bidStatus) {
        this.bidStatus = bidStatus;
    }

    public void setUpiId(String upiId) {
        this.upiId = upiId;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public void setIpoCode(String ipoCode) {
        this.ipoCode = ipoCode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /** The bid's category name (e.g. "HNI"), the string the report sends after the category code. */
    public String getCategoryName() {
        return categoryName;
    }

    public void setApplicationNo(long applicationNo) {
        this.applicationNo = applicationNo;
    }

    public void setIpoUrl(String ipoUrl) {
        this.ipoUrl = ipoUrl;
    }

    public String getIpoId() {
        return ipoId;
    }

    public void setBidId(long bidId) {
        this.bidId = bidId;
    }

    public void setIpoId(String ipoId) {
        this.ipoId = ipoId;
    }

    public void setCategoryMaxAmount(int categoryMaxAmount) {
        this.categoryMaxAmount = categoryMaxAmount;
    }

    public void setDematAccountNo(long dematAccountNo) {
        this.dematAccountNo = dematAccountNo;
    }

    public void setPendingAmount(long pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getAllottedQuantity() {
        // TextUtils.isEmpty treats null and "" alike, so callers get a non-null string and need no
        // null check of their own.
        if(TextUtils.isEmpty(allottedQuantity))
            return "0";
        else
            return allottedQuantity;
    }

    public void setBidType(short bidType) {
        this.bidType = bidType;
    }

    public String getCategory() {
        return category;
    }

    public String getIpoCode() {
        return ipoCode;
    }

    public long getApplicationNo() {
        return applicationNo;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public String getIpoUrl() {
        return ipoUrl;
    }

    public long getBidId() {
        return bidId;
    }

    public void setListingDate(long listingDate) {
        this.listingDate = listingDate;
    }

    public int getCategoryMaxAmount() {
        return categoryMaxAmount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDematAccountNo() {
        return dematAccountNo;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public short getStatus() {
        return status;
    }

    public void setLotSize(long lotSize) {
        this.lotSize = lotSize;
    }

    public String getDpId() {
        return dpId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCutoffTime() {
        return cutoffTime;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getListingDate() {
        return listingDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setPriceInPaise(long priceInPaise) {
        this.priceInPaise = priceInPaise;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getLotSize() {
        return lotSize;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setAmountBlockedText(String amountBlockedText) {
        this.amountBlockedText = amountBlockedText;
    }

    public long getQuantity() {
        return quantity;
    }

    public long getPriceInPaise() {
        return priceInPaise;
    }

    public String getAmountBlockedText() {
        // Null or empty text yields the fixed string "Amount-Blocked:0.0", so the result is never
        // null or empty.
        if(TextUtils.isEmpty(amountBlockedText)){
            return "Amount-Blocked:0.0";
        }
        else
            return amountBlockedText;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getUpiId() {
        return upiId;
    }

    /**
     * Reports only categoryMaxAmount, for example "categoryMaxAmount:5000"; no other field appears
     * when a record is printed.
     */
    @Override
    public String toString() {
        return "categoryMaxAmount:"+getCategoryMaxAmount();
    }

    public void setNote(String note) {
        this.note = note;
    }
    public String getAuthStatusCode() {
        return authStatusCode;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    public void setBidAmountLimit(long bidAmountLimit) {
        this.bidAmountLimit = bidAmountLimit;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * Returns 0 because no field holds a file descriptor, the one content flag Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them, and the flags argument is not
     * consulted. String fields may be null, since Parcel.writeString accepts null and readString
     * returns it.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(companyName);
        parcel.writeLong(applicationNo);
        parcel.writeString(category);
        parcel.writeString(categoryName);
        // writeInt widens the short; the constructor narrows it back.
        parcel.writeInt(status);
        parcel.writeString(dpId);
        parcel.writeLong(dematAccountNo);
        parcel.writeLong(quantity);
        parcel.writeLong(priceInPaise);
        parcel.writeString(logoUrl);
        parcel.writeString(upiId);
        parcel.writeInt(categoryMaxAmount);
        parcel.writeLong(bidId);
        parcel.writeLong(pendingAmount);
        parcel.writeLong(updatedTime);

        parcel.writeString(details);
        parcel.writeLong(listingDate);
        parcel.writeString(statusText);
        parcel.writeString(ipoId);
        parcel.writeString(ipoCode);
        parcel.writeInt(bidType);
        parcel.writeLong(bidAmountLimit);
        parcel.writeString(note);
        parcel.writeString(refundDate);
        parcel.writeString(resultDate);
        parcel.writeString(authStatusCode);
        parcel.writeString(ticker);
        parcel.writeString(subscriptionStatus);
        parcel.writeString(amountBlockedText);
        parcel.writeString(bidStatus);
        parcel.writeString(allottedQuantity);
        parcel.writeString(bidRemark);
        parcel.writeString(bidRef);

        parcel.writeLong(timestamp);
        parcel.writeString(ipoUrl);
        parcel.writeString(cutoffTime);
        // Last value in the stream, matching the constructor's final read of lotSize.
        parcel.writeLong(lotSize);
    }
}
