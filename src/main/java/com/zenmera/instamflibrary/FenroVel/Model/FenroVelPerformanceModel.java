package com.zenmera.instamflibrary.FenroVel.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a folio's performance table, as the portfolio record sends it: a label (the scheme,
 * or "Benchmark"), the 1, 3 and 5 year returns, two values and the row type (2 for a return row).
 * The record's fields come in the order period, schemeReturn, benchmarkReturn, categoryReturn,
 * schemeValue, benchmarkValue, rank; the tables read them as label, 1-year, 3-year, 5-year and
 * row type, which the getters below name.
 */
public class FenroVelPerformanceModel implements Parcelable {
    private String period;
    private String schemeReturn;
    private String benchmarkReturn;
    private String categoryReturn;
    private String schemeValue;
    private String benchmarkValue;
    private short rank;

    public FenroVelPerformanceModel() {
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public void setSchemeReturn(String schemeReturn) {
        this.schemeReturn = schemeReturn;
    }

    public void setBenchmarkReturn(String benchmarkReturn) {
        this.benchmarkReturn = benchmarkReturn;
    }

    public void setCategoryReturn(String categoryReturn) {
        this.categoryReturn = categoryReturn;
    }

    public void setSchemeValue(String schemeValue) {
        this.schemeValue = schemeValue;
    }

    public void setBenchmarkValue(String benchmarkValue) {
        this.benchmarkValue = benchmarkValue;
    }

    public void setRank(short rank) {
        this.rank = rank;
    }

    /** The row's label: a scheme name or "Benchmark". */
    public String getName() {
        return period;
    }

    public String getSchemeName() {
        return period;
    }

    public String getSchemeType() {
        return period;
    }

    /** The row type; 2 marks a return row. */
    public int getType() {
        return rank;
    }

    public int getRowType() {
        return rank;
    }

    public String getOneYearReturn() {
        return schemeReturn;
    }

    public String getThreeYearReturn() {
        return benchmarkReturn;
    }

    public String getFiveYearReturn() {
        return categoryReturn;
    }

    public String getOneYearValue() {
        return schemeReturn;
    }

    public String getThreeYearValue() {
        return benchmarkReturn;
    }

    public String getFiveYearValue() {
        return categoryReturn;
    }

    public String getFirstValue() {
        return schemeReturn;
    }

    public String getSecondValue() {
        return benchmarkReturn;
    }

    public String getThirdValue() {
        return categoryReturn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(period);
        dest.writeString(schemeReturn);
        dest.writeString(benchmarkReturn);
        dest.writeString(categoryReturn);
        dest.writeString(schemeValue);
        dest.writeString(benchmarkValue);
        dest.writeInt(rank);
    }

    private FenroVelPerformanceModel(Parcel in) {
        period = in.readString();
        schemeReturn = in.readString();
        benchmarkReturn = in.readString();
        categoryReturn = in.readString();
        schemeValue = in.readString();
        benchmarkValue = in.readString();
        rank = (short) in.readInt();
    }

    public static final Creator<FenroVelPerformanceModel> CREATOR = new Creator<FenroVelPerformanceModel>() {
        @Override
        public FenroVelPerformanceModel createFromParcel(Parcel in) {
            return new FenroVelPerformanceModel(in);
        }

        @Override
        public FenroVelPerformanceModel[] newArray(int size) {
            return new FenroVelPerformanceModel[size];
        }
    };
}
