/*
 * Holds one order or report record as plain fields and lets Android pass it between components as
 * a Parcelable. writeToParcel writes every field in one fixed sequence, and the private Parcel
 * constructor, reached through CREATOR, reads them back in exactly that sequence. Short fields go
 * into the parcel as ints and are narrowed back with a cast. The boolean travels as a single byte.
 * Many private fields, such as createdTime, side or auditTrail, have no setter and get values only
 * when an instance is rebuilt from a parcel.
 */
package com.zenmera.androidsharemobile.OFS.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OFSReportModel implements Parcelable {

    private String orderNumber;
    private long createdTime;
    /**
     * These short codes are widened to int when parceled and cast back to short on read, so any
     * value that started as a short round-trips unchanged.
     */
    private short orderType;
    private short segment;
    private short side;
    private short validity;
    private short status;
    private short priority;
    private short errorCode;

    private long orderTime;
    private long lastModified;
    private long totalQuantity;
    private long pendingQuantity;
    private long tradedQuantity;
    private long amount;
    private long settlementDate;
    private long executionTime;
    private long updatedTime;

    // 4-byte primitives (float)
    private float avgPrice;

    /**
     * These are public and also have accessors, so code may write them directly or through the
     * setters. Both are parceled just before the boolean.
     */
    public float sharePercent;
    public float changePercent;

    // String fields
    private String exchangeCode;
    private String symbol;
    private String clientCode;
    private String remarks;
    private String reason;
    private String errorMessage;
    private String productType;
    private String tag;
    private String reference;
    private String note;
    private String segmentName;
    private String category;
    private String subCategory;
    private String description;

    private String shortName;
    private String longName;
    private String displayText;
    private String comment;
    private String source;
    private String channel;
    private String statusText;
    private String auditTrail;

    // 1-byte boolean
    private boolean active;

    /**
     * These public fields are the last three entries in the parcel. pageNumber and pageSize also
     * have setters, and pageSize has a getter.
     */
    public String extraInfo;
    public int pageNumber;
    public int pageSize;

    // Getters and Setters
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setExecutionTime(long executionTime) {
        this.executionTime = executionTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setAvgPrice(float avgPrice) {
        this.avgPrice = avgPrice;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setTradedQuantity(long tradedQuantity) {
        this.tradedQuantity = tradedQuantity;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Gives "-" when displayText is null or empty (for example "" becomes "-"), so callers never
     * get null here. The other getters return the raw field, which may be null.
     */
    public String getDisplayText() {
        return TextUtils.isEmpty(this.displayText) ? "-" : this.displayText;
    }

    public short getOrderType() {
        return this.orderType;
    }

    public String getProductType() {
        return this.productType;
    }

    public long getTotalQuantity() {
        return this.totalQuantity;
    }

    public float getChangePercent() {
        return this.changePercent;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public float getSharePercent() {
        return this.sharePercent;
    }

    public long getAmount() {
        return this.amount;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public long getExecutionTime() {
        return this.executionTime;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public float getAvgPrice() {
        return this.avgPrice;
    }

    public String getOrderNumber() {
        return this.orderNumber;
    }

    public long getTradedQuantity() {
        return this.tradedQuantity;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setOrderType(short orderType) {
        this.orderType = orderType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setTotalQuantity(long totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }


    public void setSharePercent(float sharePercent) {
        this.sharePercent = sharePercent;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }



    public OFSReportModel() {
    }

    /**
     * Must read in the same order and with the same types as writeToParcel. A parcel carries no
     * field names, so adding, removing or reordering an entry on only one side shifts every later
     * read onto the wrong bytes.
     */
    private OFSReportModel(Parcel in) {
        orderNumber = in.readString();
        createdTime = in.readLong();
        // The value was written with writeInt, so it is read as an int and narrowed back to short.
        orderType = (short) in.readInt();
        exchangeCode = in.readString();
        segment = (short) in.readInt();
        symbol = in.readString();
        orderTime = in.readLong();
        lastModified = in.readLong();
        avgPrice = in.readFloat();
        side = (short) in.readInt();
        clientCode = in.readString();
        remarks = in.readString();
        totalQuantity = in.readLong();
        pendingQuantity = in.readLong();
        tradedQuantity = in.readLong();
        reason = in.readString();
        amount = in.readLong();
        errorMessage = in.readString();
        productType = in.readString();
        validity = (short) in.readInt();
        status = (short) in.readInt();
        settlementDate = in.readLong();
        tag = in.readString();
        reference = in.readString();
        priority = (short) in.readInt();
        note = in.readString();
        segmentName = in.readString();
        category = in.readString();
        subCategory = in.readString();
        description = in.readString();
        shortName = in.readString();
        longName = in.readString();
        displayText = in.readString();
        comment = in.readString();
        source = in.readString();
        executionTime = in.readLong();
        channel = in.readString();
        statusText = in.readString();
        updatedTime = in.readLong();
        auditTrail = in.readString();
        errorCode = (short) in.readInt();
        sharePercent = in.readFloat();
        changePercent = in.readFloat();
        // Any nonzero byte means true; writeToParcel writes 1 or 0.
        active = in.readByte() != 0;
        extraInfo = in.readString();
        pageNumber = in.readInt();
        pageSize = in.readInt();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The flags argument is unused. Every field is written in the order the Parcel constructor
        // reads them.
        dest.writeString(orderNumber);
        dest.writeLong(createdTime);
        // The short is widened to int implicitly; the constructor casts it back.
        dest.writeInt(orderType);
        dest.writeString(exchangeCode);
        dest.writeInt(segment);
        dest.writeString(symbol);
        dest.writeLong(orderTime);
        dest.writeLong(lastModified);
        dest.writeFloat(avgPrice);
        dest.writeInt(side);
        dest.writeString(clientCode);
        dest.writeString(remarks);
        dest.writeLong(totalQuantity);
        dest.writeLong(pendingQuantity);
        dest.writeLong(tradedQuantity);
        dest.writeString(reason);
        dest.writeLong(amount);
        dest.writeString(errorMessage);
        dest.writeString(productType);
        dest.writeInt(validity);
        dest.writeInt(status);
        dest.writeLong(settlementDate);
        dest.writeString(tag);
        dest.writeString(reference);
        dest.writeInt(priority);
        dest.writeString(note);
        dest.writeString(segmentName);
        dest.writeString(category);
        dest.writeString(subCategory);
        dest.writeString(description);
        dest.writeString(shortName);
        dest.writeString(longName);
        dest.writeString(displayText);
        dest.writeString(comment);
        dest.writeString(source);
        dest.writeLong(executionTime);
        dest.writeString(channel);
        dest.writeString(statusText);
        dest.writeLong(updatedTime);
        dest.writeString(auditTrail);
        dest.writeInt(errorCode);
        dest.writeFloat(sharePercent);
        dest.writeFloat(changePercent);
        // Parcel has no boolean writer here, so active is stored as byte 1 or 0.
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeString(extraInfo);
        dest.writeInt(pageNumber);
        dest.writeInt(pageSize);
    }

    /**
     * Android uses this to rebuild instances from a parcel and to allocate typed arrays of them.
     */
    public static final Creator<OFSReportModel> CREATOR = new Creator<OFSReportModel>() {
        @Override
        public OFSReportModel createFromParcel(Parcel in) {
            return new OFSReportModel(in);
        }

        @Override
        public OFSReportModel[] newArray(int size) {
            return new OFSReportModel[size];
        }
    };
}
