/*
 * Decodes a dashboard payload from ByteReader: a count-prefixed list of summary records, each
 * opening with a short that is skipped, followed by one total-value string. The same data moves
 * between components as a Parcel, with the total written before the list, the reverse of the
 * binary order.
 */
package com.zenmera.instamflibrary.FenroVel.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.codec.ByteReader;

public class FenroVelDashboardModel implements Parcelable {

    private String totalValue;
    private List<FenroVelSummaryModel> summaries;

    public FenroVelDashboardModel(ByteReader byteBuffer) {

        // A count of 0 or less produces an empty list, never null, and the total string is still
        // read afterwards.
        int len = byteBuffer.readInt();
        List<FenroVelSummaryModel> tempList = new ArrayList<>();
        for (int i = 0; i < len; i++) {
            // Record length prefix, not used
            byteBuffer.readShort();
            FenroVelSummaryModel model = new FenroVelSummaryModel();
            // Fields are read in record order, which differs from FenroVelSummaryModel's own
            // Parcel order; riskLevel is a short between currentAmount and dayChange.
            model.setInvestedValue(byteBuffer.readPrefixedString());
            model.setReturnRate(byteBuffer.readPrefixedString());
            model.setCurrentAmount(byteBuffer.readPrefixedString());
            model.setRiskLevel(byteBuffer.readShort());
            model.setDayChange(byteBuffer.readPrefixedString());
            model.setOneYearReturn(byteBuffer.readPrefixedString());
            model.setThreeYearReturn(byteBuffer.readPrefixedString());
            tempList.add(model);
        }
        setSummaries(tempList);
        setTotalValue(byteBuffer.readPrefixedString());
    }

    private void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }

    private void setSummaries(List<FenroVelSummaryModel> summaries) {
        this.summaries = summaries;
    }

    public String getTotalValue() {
        // Only null or empty falls back to "0"; non-numeric text is returned unchanged.
        if(!TextUtils.isEmpty(totalValue)) {
            return totalValue;
        }else {
            return "0";
        }
    }

    public List<FenroVelSummaryModel> getSummaries() {
        return summaries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalValue);
        // writeTypedList pairs with createTypedArrayList in the Parcel constructor, and both use
        // FenroVelSummaryModel.CREATOR.
        dest.writeTypedList(this.summaries);
    }

    protected FenroVelDashboardModel(Parcel in) {
        // Mirrors writeToParcel: totalValue first, then the typed list.
        this.totalValue = in.readString();
        this.summaries = in.createTypedArrayList(FenroVelSummaryModel.CREATOR);
    }

    public static final Parcelable.Creator<FenroVelDashboardModel> CREATOR = new Parcelable.Creator<FenroVelDashboardModel>() {
        @Override
        public FenroVelDashboardModel createFromParcel(Parcel source) {
            return new FenroVelDashboardModel(source);
        }

        @Override
        public FenroVelDashboardModel[] newArray(int size) {
            return new FenroVelDashboardModel[size];
        }
    };
}
