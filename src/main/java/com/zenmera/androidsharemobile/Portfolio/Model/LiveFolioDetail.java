/*
 * Wraps four portfolio sections, Equity, Mf, Summary1 and Summary2, that Gson fills from the
 * matching JSON keys. It parcels them by handing each section to its own Parcelable implementation
 * in that fixed order. The protected constructor reads them back in the same order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class LiveFolioDetail implements Parcelable {


    /**
     * A section absent from the JSON stays null. writeParcelable and readParcelable carry that
     * null through a parcel.
     */
    @Expose
    @SerializedName("Equity")
    private Equity equity;
    @Expose
    @SerializedName("Mf")
    private Mf mf;
    @Expose
    @SerializedName("Summary1")
    private Summary1 summary1;
    @Expose
    @SerializedName("Summary2")
    private Summary2 summary2;

    public LiveFolioDetail() {
    }

    public Equity getEquity() {
        return equity;
    }

    public Mf getMf() {
        return mf;
    }

    public void setEquity(Equity equity) {
        this.equity = equity;
    }

    public void setMf(Mf mf) {
        this.mf = mf;
    }

    public void setSummary1(Summary1 summary1) {
        this.summary1 = summary1;
    }

    public void setSummary2(Summary2 summary2) {
        this.summary2 = summary2;
    }

    @Override
    public String toString() {
        // Reflection prints each section through its own toString, so Equity contributes its raw
        // field values.
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order Equity, Mf, Summary1, Summary2 must match the reads in the protected
        // constructor.
        dest.writeParcelable(this.equity, flags);
        dest.writeParcelable(this.mf, flags);
        dest.writeParcelable(this.summary1, flags);
        dest.writeParcelable(this.summary2, flags);
    }

    /**
     * Each section's class loader lets the parcel resolve that class while unmarshalling.
     */
    protected LiveFolioDetail(Parcel in) {
        this.equity = in.readParcelable(Equity.class.getClassLoader());
        this.mf = in.readParcelable(Mf.class.getClassLoader());
        this.summary1 = in.readParcelable(Summary1.class.getClassLoader());
        this.summary2 = in.readParcelable(Summary2.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and allocate typed arrays.
     */
    public static final Parcelable.Creator<LiveFolioDetail> CREATOR = new Parcelable.Creator<LiveFolioDetail>() {
        @Override
        public LiveFolioDetail createFromParcel(Parcel source) {
            return new LiveFolioDetail(source);
        }

        @Override
        public LiveFolioDetail[] newArray(int size) {
            return new LiveFolioDetail[size];
        }
    };
}
