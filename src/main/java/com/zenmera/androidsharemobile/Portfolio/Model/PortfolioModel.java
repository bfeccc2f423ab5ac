/*
 * Describes one portfolio as Gson maps it from JSON: an id, a name, a boolean type flag and nested
 * LiveFolioDetail and CustomFolioDetail objects. The getters shape what callers see, giving an
 * upper-case name and a custom detail that is created on first access. The setters store values
 * unchanged. The whole object, nested details included, is written to and rebuilt from a Parcel in
 * a fixed order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PortfolioModel implements Parcelable {

    @Expose
    @SerializedName("Portfolio_ID")
    private String portfolioId;

    @Expose
    @SerializedName("Portfolio_Name")
    private String portfolioName;

    @Expose
    @SerializedName("Portfolio_Type")
    private boolean portfolioType;

    @Expose
    @SerializedName("Live_Portfolio_Detail")
    private LiveFolioDetail livePortfolioDetail;

    @Expose
    @SerializedName("Custom_Portfolio_Detail")
    private CustomFolioDetail customPortfolioDetail;

    public PortfolioModel() {
    }

    /**
     * Creates an empty detail when the field is null and keeps it in the field, so this never
     * returns null. A later writeToParcel then writes the created object rather than null.
     */
    public CustomFolioDetail getCustomPortfolioDetail() {
        if(customPortfolioDetail == null){
            customPortfolioDetail = new CustomFolioDetail();
        }
        return customPortfolioDetail;
    }

    /**
     * Unlike the custom detail, this can return null.
     */
    public LiveFolioDetail getLivePortfolioDetail() {
        return livePortfolioDetail;
    }

    public String getPortfolioId() {
        return portfolioId;
    }

    /**
     * Locale.US makes the case mapping independent of the device locale, so "my folio" becomes "MY
     * FOLIO". The stored name stays as set, and a null name gives "".
     */
    public String getPortfolioName() {
        return (portfolioName == null ? "" : portfolioName.toUpperCase(Locale.US));//converting name in upper case
    }

    public boolean isPortfolioType() {
        return portfolioType;
    }

    public void setLivePortfolioDetail(LiveFolioDetail livePortfolioDetail) {
        this.livePortfolioDetail = livePortfolioDetail;
    }

    public void setPortfolioId(String portfolioId) {
        this.portfolioId = portfolioId;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }

    public void setPortfolioType(boolean portfolioType) {
        this.portfolioType = portfolioType;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. writeParcelable records each nested
        // object's class so the reader can rebuild it, and writes a null marker when a detail is
        // null.
        dest.writeString(this.portfolioId);
        dest.writeString(this.portfolioName);
        dest.writeByte(this.portfolioType ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.livePortfolioDetail, flags);
        dest.writeParcelable(this.customPortfolioDetail, flags);
    }

    protected PortfolioModel(Parcel in) {
        this.portfolioId = in.readString();
        this.portfolioName = in.readString();
        this.portfolioType = in.readByte() != 0;
        // Each nested read uses the class loader of its own class to find that class's CREATOR.
        this.livePortfolioDetail = in.readParcelable(LiveFolioDetail.class.getClassLoader());
        this.customPortfolioDetail = in.readParcelable(CustomFolioDetail.class.getClassLoader());
    }

    public static final Creator<PortfolioModel> CREATOR = new Creator<PortfolioModel>() {
        @Override
        public PortfolioModel createFromParcel(Parcel source) {
            return new PortfolioModel(source);
        }

        @Override
        public PortfolioModel[] newArray(int size) {
            return new PortfolioModel[size];
        }
    };
}
