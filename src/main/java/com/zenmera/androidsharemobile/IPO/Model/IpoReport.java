package com.zenmera.androidsharemobile.IPO.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class IpoReport implements Parcelable {

    private long reportId;
    private String companyName;
    private long startTime;
    private String category;
    private String endDate;
    private short status;
    private String bidRange;
    private long closeTime;
    private long minInvest;
    private long maxInvest;
    private String logoUrl;
    private String subtitle;
    private int categoryMaxAmount;
    private long subscribedAmount;
    private long pendingAmount;
    private long blockedAmount;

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
    private String lastUpdate;
    private String ticker;

    private String subscriptionStatus;
    private String amountBlockedText;

    private String bidStatus;
    private String bidCount;

    private String bidRemark;
    private String bidRef;
    private long timestamp;
    private String ipoUrl;
    private String cutoffTime;

    private IpoReport(Parcel in) {
        companyName = in.readString();
        startTime = in.readLong();
        category = in.readString();
        endDate = in.readString();
        status = (short) in.readInt();
        bidRange = in.readString();
        closeTime = in.readLong();
        minInvest = in.readLong();
        maxInvest = in.readLong();
        logoUrl = in.readString();
        subtitle = in.readString();
        categoryMaxAmount = in.readInt();
        subscribedAmount = in.readLong();
        pendingAmount = in.readLong();
        blockedAmount = in.readLong();
        details = in.readString();
        listingDate = in.readLong();
        statusText = in.readString();
        ipoId = in.readString();

        ipoCode = in.readString();
        bidType = (short) in.readInt();
        bidAmountLimit = in.readLong();
        note = in.readString();
        refundDate = in.readString();
        resultDate = in.readString();
        lastUpdate = in.readString();
        ticker = in.readString();

        subscriptionStatus = in.readString();
        amountBlockedText = in.readString();

        bidStatus = in.readString();
        bidCount = in.readString();

        bidRemark = in.readString();
        bidRef = in.readString();
        timestamp = in.readLong();
        ipoUrl = in.readString();
        cutoffTime = in.readString();
        reportId = in.readLong();
    }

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

    public IpoReport() {

    }

    public void setBidRemark(String bidRemark) {
        this.bidRemark = bidRemark;
    }

    public void setBidRef(String bidRef) {
        this.bidRef = bidRef;
    }

    public void setBlockedAmount(long blockedAmount) {
        this.blockedAmount = blockedAmount;
    }

    public void setBidCount(String bidCount) {
        this.bidCount = bidCount;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setBidStatus(String bidStatus) {
        this.bidStatus = bidStatus;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }


    public void setIpoCode(String ipoCode) {
        this.ipoCode = ipoCode;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /** The bid's category name (e.g. "HNI"), the string the report sends after the category code. */
    public String getCategoryName() {
        return endDate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setIpoUrl(String ipoUrl) {
        this.ipoUrl = ipoUrl;
    }

    public String getIpoId() {
        return ipoId;
    }

    public void setSubscribedAmount(long subscribedAmount) {
        this.subscribedAmount = subscribedAmount;
    }

    public void setIpoId(String ipoId) {
        this.ipoId = ipoId;
    }

    public void setCategoryMaxAmount(int categoryMaxAmount) {
        this.categoryMaxAmount = categoryMaxAmount;
    }

    public void setCloseTime(long closeTime) {
        this.closeTime = closeTime;
    }

    public void setPendingAmount(long pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setBidRange(String bidRange) {
        this.bidRange = bidRange;
    }

    public void setResultDate(String resultDate) {
        this.resultDate = resultDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getBidCount() {
        if(TextUtils.isEmpty(bidCount))
            return "0";
        else
            return bidCount;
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

    public long getStartTime() {
        return startTime;
    }

    public void setCutoffTime(String cutoffTime) {
        this.cutoffTime = cutoffTime;
    }

    public String getIpoUrl() {
        return ipoUrl;
    }

    public long getSubscribedAmount() {
        return subscribedAmount;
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

    public long getCloseTime() {
        return closeTime;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public short getStatus() {
        return status;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public String getBidRange() {
        return bidRange;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getCutoffTime() {
        return cutoffTime;
    }

    public void setMinInvest(long minInvest) {
        this.minInvest = minInvest;
    }

    public long getListingDate() {
        return listingDate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setMaxInvest(long maxInvest) {
        this.maxInvest = maxInvest;
    }

    public String getStatusText() {
        return statusText;
    }

    public long getReportId() {
        return reportId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setAmountBlockedText(String amountBlockedText) {
        this.amountBlockedText = amountBlockedText;
    }

    public long getMinInvest() {
        return minInvest;
    }

    public long getMaxInvest() {
        return maxInvest;
    }

    public String getAmountBlockedText() {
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

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String toString() {
        return "categoryMaxAmount:"+getCategoryMaxAmount();
    }

    public void setNote(String note) {
        this.note = note;
    }
    public String getLastUpdate() {
        return lastUpdate;
    }

    public long getBlockedAmount() {
        return blockedAmount;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(companyName);
        parcel.writeLong(startTime);
        parcel.writeString(category);
        parcel.writeString(endDate);
        parcel.writeInt(status);
        parcel.writeString(bidRange);
        parcel.writeLong(closeTime);
        parcel.writeLong(minInvest);
        parcel.writeLong(maxInvest);
        parcel.writeString(logoUrl);
        parcel.writeString(subtitle);
        parcel.writeInt(categoryMaxAmount);
        parcel.writeLong(subscribedAmount);
        parcel.writeLong(pendingAmount);
        parcel.writeLong(blockedAmount);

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
        parcel.writeString(lastUpdate);
        parcel.writeString(ticker);
        parcel.writeString(subscriptionStatus);
        parcel.writeString(amountBlockedText);
        parcel.writeString(bidStatus);
        parcel.writeString(bidCount);
        parcel.writeString(bidRemark);
        parcel.writeString(bidRef);

        parcel.writeLong(timestamp);
        parcel.writeString(ipoUrl);
        parcel.writeString(cutoffTime);
        parcel.writeLong(reportId);
    }
}
