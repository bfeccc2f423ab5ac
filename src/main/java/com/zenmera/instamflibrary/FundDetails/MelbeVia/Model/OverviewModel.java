/*
 * Holds the overview figures of one fund as display strings and carries them between Android
 * components as a Parcelable. Callers build an empty instance and fill it through setters. Most
 * string setters ignore "", "null" and "Null", so a rejected value leaves the field at "N/A".
 * writeToParcel and the private Parcel constructor must handle the same fields in the same order.
 * The feed-only fields and a few display fields are outside that list, so a copy rebuilt from a
 * parcel has them back at their declared initial values.
 */
package com.zenmera.instamflibrary.FundDetails.MelbeVia.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class OverviewModel implements Parcelable {
    /**
     * Display strings start as "N/A", so a field whose setter is never called, or only gets a
     * rejected value, still shows that placeholder.
     */
    private String fundName="N/A";
    private String fundType="N/A";
    private String amc="N/A";
    private String riskLevel="N/A";
    private String nav="N/A";
    private String benchmark="N/A";
    private String category="N/A";
    private String launchDate="N/A";
    private String rating="N/A";
    private String minInvestment="N/A";
    private String exitLoad="N/A";
    private String expenseRatio="N/A";
    private String aum="N/A";
    private String turnover="N/A";
    private String returns1y="N/A";
    private String returns3y="N/A";
    private String returns5y="N/A";
    private String returns10y="N/A";
    private String sinceInception="N/A";
    /**
     * Has no default, and setFundManagerName assigns whatever it is given, so getFundManager can
     * return null.
     */
    private String fundManager;
    private String fundStatus="N/A";
    private String sipAmount="N/A";
    /**
     * Stays null until setSchemeCode gets a value other than null, "", "null" or "Null".
     */
    private String schemeCode;
    private short rank;
    private long timeStamp;
    /**
     * Boxed so it can be null; writeValue and readValue carry the null through a parcel, which
     * writeLong could not.
     */
    private Long folioNo;
    private long lastUpdated;
    /* Feed values this screen keeps but does not show or hand on. */
    private long lastSeqNo;
    private String sipDuration;
    private String amcCode;
    private String isinNo;
    private String plan;
    private String fundGroup;
    private long navDate;
    private String schemeType;
    private String fundRatingDate;
    private String minInvestmentDays;
    private String faceValue;


    public void setExpenseRatio(String expenseRatio) {
        // Expects a non-null argument, because equals is called on it. A blank or literal
        // "null"/"Null" value is dropped, so the previous value, "N/A" at first, is kept.
        if (!expenseRatio.equals("") && !expenseRatio.equals("null") && !expenseRatio.equals("Null")){
            this.expenseRatio = expenseRatio;
        }
    }

    public void setMinInvestment(String minInvestment) {
        if (!minInvestment.equals("") && !minInvestment.equals("null") && !minInvestment.equals("Null")){
            this.minInvestment = minInvestment;
        }

    }

    public void setExitLoad(String exitLoad) {
        // Checks for null before the equals calls, so a null exit load is ignored like a blank
        // one.
        if (exitLoad!=null && !exitLoad.equals("")&& !exitLoad.equals("null") && !exitLoad.equals("Null")) {
            this.exitLoad = exitLoad;
        }
    }

    public void setFundType(String fundType) {
        if (!fundType.equals("") && !fundType.equals("null") && !fundType.equals("Null")){
            this.fundType = fundType;
        }

    }

    public String getFundName() {
        return fundName;
    }

    /**
     * Assigned without filtering, so null or "" replaces the "N/A" default here and in
     * setSipAmount.
     */
    public void setFundStatus(String fundStatus) {
        this.fundStatus = fundStatus;
    }

    public void setSipAmount(String sipAmount) {
        this.sipAmount = sipAmount;
    }

    public void setLaunchDate(String launchDate) {
        if (!launchDate.equals("") && !launchDate.equals("null") && !launchDate.equals("Null")){
            this.launchDate = launchDate;
        }

    }

    public void setReturns5y(String returns5y) {
        if (!returns5y.equals("") && !returns5y.equals("null") && !returns5y.equals("Null")){
            this.returns5y = returns5y;
        }
    }

    public void setReturns10y(String returns10y) {
        if (!returns10y.equals("") && !returns10y.equals("null") && !returns10y.equals("Null")){
            this.returns10y = returns10y;
        }
    }

    /**
     * Stored only: none of the setters from here to setMinInvestmentDays feeds a field that
     * writeToParcel writes.
     */
    public void setLastSeqNo(long lastSeqNo) {
        this.lastSeqNo = lastSeqNo;
    }

    public void setSipDuration(String sipDuration) {
        this.sipDuration = sipDuration;
    }

    public void setAmcCode(String amcCode) {
        this.amcCode = amcCode;
    }

    public void setIsinNo(String isinNo) {
        this.isinNo = isinNo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setFundGroup(String fundGroup) {
        this.fundGroup = fundGroup;
    }

    public void setNavDate(long navDate) {
        this.navDate = navDate;
    }

    public void setSchemeType(String schemeType) {
        this.schemeType = schemeType;
    }

    public void setFundRatingDate(String fundRatingDate) {
        this.fundRatingDate = fundRatingDate;
    }

    public void setMinInvestmentDays(String minInvestmentDays) {
        this.minInvestmentDays = minInvestmentDays;
    }

    /** The unit's face value; the overview feed carries none, so it reads as empty. */
    public String getFaceValue() {
        return faceValue;
    }

    public String getBenchmark() {
        return benchmark;
    }

    public void setRiskLevel(String riskLevel) {
        if (!riskLevel.equals("") && !riskLevel.equals("null") && !riskLevel.equals("Null")) {
            this.riskLevel = riskLevel;
        }
    }

    public void setNav(String nav) {
        if (!nav.equals("") && !nav.equals("null") && !nav.equals("Null")) {
            this.nav = nav;
        }
    }

    public void setAmc(String amc) {
        // Null is checked first, so a null AMC keeps the current value instead of reaching equals.
        if(amc!=null && !amc.equals("null") && !amc.equals("") && !amc.equals("Null")) {
            this.amc = amc;
        }
    }

    public void setFolioNo(Long folioNo) {
        this.folioNo = folioNo;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setRank(short rank) {
        this.rank = rank;
    }

    public void setSchemeCode(String schemeCode) {
        if (schemeCode!=null && !schemeCode.equals("null") && !schemeCode.equals("") && !schemeCode.equals("Null")) {
            this.schemeCode = schemeCode;
        }
    }

    /**
     * Unlike the other return setters, takes any value, including null or "".
     */
    public void setSinceInception(String sinceInception) {
        this.sinceInception = sinceInception;
    }

    public void setFundName(String fundName) {
        if (!fundName.equals("") && !fundName.equals("null") && !fundName.equals("Null")) {
            this.fundName = fundName;
        }
    }

    public String getAum() {
        return aum;
    }

    public void setCategory(String category) {
        if (!category.equals("") && !category.equals("null") && !category.equals("Null")) {
            this.category = category;
        }
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public String getReturns1y() {
        return returns1y;
    }

    public String getReturns3y() {
        return returns3y;
    }

    public String getFundManager() {
        return fundManager;
    }

    public String getFundType() {
        return fundType;
    }

    public String getFundStatus() {
        return fundStatus;
    }

    public String getSipAmount() {
        return sipAmount;
    }

    public String getLaunchDate() {
        return launchDate;
    }

    public String getReturns5y() {
        return returns5y;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public String getNav() {
        return nav;
    }

    public String getAmc() {
        return amc;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public short getRank() {
        return rank;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public String getCategory() {
        return category;
    }

    public void setAum(String aum) {
        if (!aum.equals("") && !aum.equals("null") && !aum.equals("Null")) {
            this.aum = aum;
        }
    }

    public void setBenchmark(String benchmark) {
        if (!benchmark.equals("") && !benchmark.equals("null") && !benchmark.equals("Null")) {
            this.benchmark = benchmark;
        }
    }

    public void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setTurnover(String turnover) {
        if (!turnover.equals("") && !turnover.equals("null") && !turnover.equals("Null")) {
            this.turnover = turnover;
        }
    }

    public void setReturns1y(String returns1y) {
        if (!returns1y.equals("") && !returns1y.equals("null") && !returns1y.equals("Null")) {
            this.returns1y = returns1y;
        }
    }

    public void setReturns3y(String returns3y) {
        if (!returns3y.equals("") && !returns3y.equals("null") && !returns3y.equals("Null")){
            this.returns3y = returns3y;
        }
    }

    /**
     * The setter's name differs from the getter's, but both use fundManager. The value is stored
     * as given.
     */
    public void setFundManagerName(String fundManager) {
        this.fundManager = fundManager;
    }

    public void setRating(String rating) {
        if (!rating.equals("") && !rating.equals("null") && !rating.equals("Null")) {
            this.rating = rating;
        }

    }

    /**
     * Every field starts at its declared initial value; callers then fill it through the setters.
     */
    public OverviewModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only shifts every later read onto the wrong value.
     */
    private OverviewModel(Parcel in) {
        fundName = in.readString();
        // rank is written as an int and narrowed back here. It began as a short, so the value fits
        // unchanged.
        rank = (short) in.readInt();
        schemeCode = in.readString();
        amc = in.readString();
        // Gives null back when null was written, so an unset folio number stays unset.
        folioNo = (Long) in.readValue(Long.class.getClassLoader());
        riskLevel = in.readString();
        nav = in.readString();
        benchmark = in.readString();
        category = in.readString();
        rating = in.readString();
        minInvestment = in.readString();
        exitLoad = in.readString();
        expenseRatio = in.readString();
        aum = in.readString();
        turnover = in.readString();
        returns1y = in.readString();
        returns3y = in.readString();
        returns5y = in.readString();
        returns10y = in.readString();
        // The two longs sit between returns10y and fundManager in the stream, matching the write
        // order.
        timeStamp = in.readLong();
        lastUpdated = in.readLong();
        fundManager = in.readString();
        sinceInception = in.readString();
        fundStatus = in.readString();
        sipAmount = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 25 values. Fields not listed here are not sent and come back at their declared
        // initial values in the copy.
        dest.writeString(fundName);
        dest.writeInt(rank);
        dest.writeString(schemeCode);
        dest.writeString(amc);
        dest.writeValue(folioNo);
        dest.writeString(riskLevel);
        dest.writeString(nav);
        dest.writeString(benchmark);
        dest.writeString(category);
        dest.writeString(rating);
        dest.writeString(minInvestment);
        dest.writeString(exitLoad);
        dest.writeString(expenseRatio);
        dest.writeString(aum);
        dest.writeString(turnover);
        dest.writeString(returns1y);
        dest.writeString(returns3y);
        dest.writeString(returns5y);
        dest.writeString(returns10y);
        dest.writeLong(timeStamp);
        dest.writeLong(lastUpdated);
        dest.writeString(fundManager);
        dest.writeString(sinceInception);
        dest.writeString(fundStatus);
        dest.writeString(sipAmount);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<OverviewModel> CREATOR
            = new Parcelable.Creator<OverviewModel>() {

        @Override
        public OverviewModel createFromParcel(Parcel in) {
            return new OverviewModel(in);
        }

        @Override
        public OverviewModel[] newArray(int size) {
            return new OverviewModel[size];
        }
    };
}
