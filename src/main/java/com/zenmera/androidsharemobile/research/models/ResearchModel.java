/*
 * Represents one research call that Gson fills from JSON through the @Expose/@SerializedName pairs
 * and that moves between Android components as a Parcelable. writeToParcel and the protected
 * Parcel constructor form one protocol: both handle the JSON strings, then the two display
 * strings, the two date longs, iScrip and position, in exactly the same order, and CREATOR routes
 * incoming parcels to that constructor. The public non-JSON fields are assigned by callers. Only
 * the recommendation has a setter, and the call status is decoded each time it is read.
 */
package com.zenmera.androidsharemobile.research.models;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.codec.AppConfig;

import quote2.MarketData;

import com.google.gson.annotations.Expose;

public class ResearchModel implements Parcelable {
    /**
     * Android uses CREATOR to rebuild single instances and arrays, including the legs in
     * StrategyModel's typed list and the calldata inside StrategyOrderModel; newArray only
     * allocates a null-filled array of the given size.
     */
    public static final Creator<ResearchModel> CREATOR = new Creator<ResearchModel>() {
        @Override
        public ResearchModel createFromParcel(Parcel source) {
            return new ResearchModel(source);
        }

        @Override
        public ResearchModel[] newArray(int size) {
            return new ResearchModel[size];
        }
    };

    /**
     * intDnTToShow starts as an empty string, while updDnTToShow, uDateInLong and intDateInLong
     * start as null and 0 until a caller sets them; all four are written to the Parcel.
     */
    public String intDnTToShow = "";

    public String updDnTToShow;

    public long uDateInLong;

    public long intDateInLong;
    /**
     * writeToParcel does not write feedInfo, so an instance rebuilt from a Parcel has it null even
     * if the sender's copy had a value.
     */
    public MarketData feedInfo;
    /**
     * iScrip goes through writeParcelable, so whatever IScrip implementation is stored here is
     * written together with its class name.
     */
    public IScrip iScrip;

    public int position;


    /**
     * Each JSON field keeps the raw string from the JSON, including prices, quantities and dates;
     * a key absent from the JSON leaves the field null, and Parcel.writeString and readString
     * carry that null through unchanged.
     */
    @Expose
    @SerializedName("PRENTRESEARCHID")
    private String prentresearchid;
    @Expose
    @SerializedName("DETAILUNIQUEID")
    private String detailuniqueid;
    @Expose
    @SerializedName("PRODUCTID")
    private String productid;
    @Expose
    @SerializedName("PRODUCT_NAME")
    private String productname;
    @Expose
    @SerializedName("SOURCENAME")
    private String sourcename;
    @Expose
    @SerializedName("CALLNAME")
    private String callname;
    @Expose
    @SerializedName("INSTTYPE")
    private String insttype;
    @Expose
    @SerializedName("EXCHANGE")
    private String exchange;
    @Expose
    @SerializedName("RECOMMENDATION")
    private String recommendation;
    @Expose
    @SerializedName("SCRIPCODE")
    private String scripcode;
    @Expose
    @SerializedName("SCRIPNAME")
    private String scripname;
    @Expose
    @SerializedName("CMP")
    private String cmp;
    @Expose
    @SerializedName("MINPRICE")
    private String minprice;
    @Expose
    @SerializedName("MAXPRICE")
    private String maxprice;
    @Expose
    @SerializedName("QUANTITY")
    private String quantity;
    /**
     * TARGET1/2, STOPLOSS1/2, RESISTANCE1/2 and SUPPORT1/2 are separate keys; nothing in this
     * class orders or checks them against each other or against CMP.
     */
    @Expose
    @SerializedName("TARGET1")
    private String target1;
    @Expose
    @SerializedName("TARGET2")
    private String target2;
    @Expose
    @SerializedName("STOPLOSS1")
    private String stoploss1;
    @Expose
    @SerializedName("STOPLOSS2")
    private String stoploss2;
    @Expose
    @SerializedName("RESISTANCE1")
    private String resistance1;
    @Expose
    @SerializedName("RESISTANCE2")
    private String resistance2;
    @Expose
    @SerializedName("SUPPORT1")
    private String support1;
    @Expose
    @SerializedName("SUPPORT2")
    private String support2;
    @Expose
    @SerializedName("CORPUS")
    private String corpus;
    @Expose
    @SerializedName("WEIGHTAGE")
    private String weightage;
    @Expose
    @SerializedName("VALUE")
    private String value;
    @Expose
    @SerializedName("TIMEFRAME")
    private String timeframe;
    /**
     * CALLSTATUS is stored exactly as received and is passed through AppConfig's decode only in
     * getCallstatus, so code that reads or parcels the field sees the undecoded text.
     */
    @Expose
    @SerializedName("CALLSTATUS")
    private String callstatus;
    @Expose
    @SerializedName("CLOSECALLTYPE")
    private String closecalltype;
    @Expose
    @SerializedName("MESSAGE")
    private String message;
    @Expose
    @SerializedName("SECTOR")
    private String sector;
    @Expose
    @SerializedName("RATING")
    private String rating;
    /**
     * The two datetime strings are kept untouched; their display text and long forms live in the
     * separate public fields, which nothing in this class derives from them.
     */
    @Expose
    @SerializedName("INITIATEDDATETIME")
    private String initiateddatetime;
    @Expose
    @SerializedName("UPDATEDDATETIME")
    private String updateddatetime;
    @Expose
    @SerializedName("CREATEDBY")
    private String createdby;
    @Expose
    @SerializedName("UPDATEDBY")
    private String updatedby;
    @Expose
    @SerializedName("USERTYPE")
    private String usertype;
    @Expose
    @SerializedName("CHANNELTYPE")
    private String channeltype;
    @Expose
    @SerializedName("EXITPRICE")
    private String exitprice;
    @Expose
    @SerializedName("BPPQTY")
    private String bppqty;
    @Expose
    @SerializedName("TSLFLAG")
    private String tslflag;
    @Expose
    @SerializedName("BPPPRICE")
    private String bppprice;
    @Expose
    @SerializedName("ISUPDATED")
    private String isupdated;

    /**
     * Builds a model that holds only iScrip: every JSON field stays null, so the getters return
     * null until the fields are filled some other way.
     */
    public ResearchModel(IScrip iscrip) {
        this.iScrip = iscrip;
    }

    public String getBppprice() {
        return bppprice;
    }

    public String getBppqty() {
        return bppqty;
    }

    public String getCallname() {
        return callname;
    }

    /**
     * Runs the stored callstatus through the AppConfig singleton's decode on each call instead of
     * caching the result, so every read repeats the decoding.
     */
    public String getCallstatus() {
        return AppConfig.getInstance().decode(callstatus);
    }

    public String getChanneltype() {
        return channeltype;
    }

    public String getClosecalltype() {
        return closecalltype;
    }

    public String getCmp() {
        return cmp;
    }

    public String getCorpus() {
        return corpus;
    }

    public String getCreatedby() {
        return createdby;
    }

    public String getDetailuniqueid() {
        return detailuniqueid;
    }

    public String getExchange() {
        return exchange;
    }

    public String getExitprice() {
        return exitprice;
    }

    public String getInitiateddatetime() {
        return initiateddatetime;
    }

    public String getInsttype() {
        return insttype;
    }

    public String getIsupdated() {
        return isupdated;
    }

    public String getMaxprice() {
        return maxprice;
    }

    public String getMessage() {
        return message;
    }

    public String getMinprice() {
        return minprice;
    }

    public String getPrentresearchid() {
        return prentresearchid;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getRating() {
        return rating;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public String getResistance1() {
        return resistance1;
    }

    public String getResistance2() {
        return resistance2;
    }

    public String getScripcode() {
        return scripcode;
    }

    public String getScripname() {
        return scripname;
    }

    public String getSector() {
        return sector;
    }

    public String getSourcename() {
        return sourcename;
    }

    public String getStoploss1() {
        return stoploss1;
    }

    public String getStoploss2() {
        return stoploss2;
    }

    public String getSupport1() {
        return support1;
    }

    public String getSupport2() {
        return support2;
    }

    public String getTarget1() {
        return target1;
    }

    public String getTarget2() {
        return target2;
    }

    public String getTimeframe() {
        return timeframe;
    }

    public String getTslflag() {
        return tslflag;
    }

    public String getUpdatedby() {
        return updatedby;
    }

    public String getUpdateddatetime() {
        return updateddatetime;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getValue() {
        return value;
    }

    public String getWeightage() {
        return weightage;
    }

    /**
     * The only setter: a caller can replace the recommendation after parsing, and writeToParcel
     * then sends the new value.
     */
    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }


    /**
     * Zero tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is the contract: the constructor below reads strings, then longs, then the parcelable,
     * then the int, in exactly this sequence. To add a field, insert a write here and a read there
     * at the same position. For example, swapping uDateInLong and intDateInLong on one side only
     * would silently swap the two dates, and a missing read would shift every later value onto the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.prentresearchid);
        dest.writeString(this.detailuniqueid);
        dest.writeString(this.productid);
        dest.writeString(this.productname);
        dest.writeString(this.sourcename);
        dest.writeString(this.callname);
        dest.writeString(this.insttype);
        dest.writeString(this.exchange);
        dest.writeString(this.recommendation);
        dest.writeString(this.scripcode);
        dest.writeString(this.scripname);
        dest.writeString(this.cmp);
        dest.writeString(this.minprice);
        dest.writeString(this.maxprice);
        dest.writeString(this.quantity);
        dest.writeString(this.target1);
        dest.writeString(this.target2);
        dest.writeString(this.stoploss1);
        dest.writeString(this.stoploss2);
        dest.writeString(this.resistance1);
        dest.writeString(this.resistance2);
        dest.writeString(this.support1);
        dest.writeString(this.support2);
        dest.writeString(this.corpus);
        dest.writeString(this.weightage);
        dest.writeString(this.value);
        dest.writeString(this.timeframe);
        dest.writeString(this.callstatus);
        dest.writeString(this.closecalltype);
        dest.writeString(this.message);
        dest.writeString(this.sector);
        dest.writeString(this.rating);
        dest.writeString(this.initiateddatetime);
        dest.writeString(this.updateddatetime);
        dest.writeString(this.createdby);
        dest.writeString(this.updatedby);
        dest.writeString(this.usertype);
        dest.writeString(this.channeltype);
        dest.writeString(this.exitprice);
        dest.writeString(this.bppqty);
        dest.writeString(this.tslflag);
        dest.writeString(this.bppprice);
        dest.writeString(this.isupdated);
        dest.writeString(this.updDnTToShow);
        dest.writeString(this.intDnTToShow);
        dest.writeLong(this.uDateInLong);
        dest.writeLong(this.intDateInLong);
        // writeParcelable records the concrete class name before the data, which lets the reader
        // rebuild whatever IScrip implementation was stored; a null iScrip is written as null and
        // read back as null.
        dest.writeParcelable(this.iScrip, flags);
        dest.writeInt(this.position);
    }

    /**
     * Mirrors writeToParcel and is reached through CREATOR; feedInfo is not read here, so it stays
     * null.
     */
    protected ResearchModel(Parcel in) {
        this.prentresearchid = in.readString();
        this.detailuniqueid = in.readString();
        this.productid = in.readString();
        this.productname = in.readString();
        this.sourcename = in.readString();
        this.callname = in.readString();
        this.insttype = in.readString();
        this.exchange = in.readString();
        this.recommendation = in.readString();
        this.scripcode = in.readString();
        this.scripname = in.readString();
        this.cmp = in.readString();
        this.minprice = in.readString();
        this.maxprice = in.readString();
        this.quantity = in.readString();
        this.target1 = in.readString();
        this.target2 = in.readString();
        this.stoploss1 = in.readString();
        this.stoploss2 = in.readString();
        this.resistance1 = in.readString();
        this.resistance2 = in.readString();
        this.support1 = in.readString();
        this.support2 = in.readString();
        this.corpus = in.readString();
        this.weightage = in.readString();
        this.value = in.readString();
        this.timeframe = in.readString();
        this.callstatus = in.readString();
        this.closecalltype = in.readString();
        this.message = in.readString();
        this.sector = in.readString();
        this.rating = in.readString();
        this.initiateddatetime = in.readString();
        this.updateddatetime = in.readString();
        this.createdby = in.readString();
        this.updatedby = in.readString();
        this.usertype = in.readString();
        this.channeltype = in.readString();
        this.exitprice = in.readString();
        this.bppqty = in.readString();
        this.tslflag = in.readString();
        this.bppprice = in.readString();
        this.isupdated = in.readString();
        this.updDnTToShow = in.readString();
        this.intDnTToShow = in.readString();
        this.uDateInLong = in.readLong();
        this.intDateInLong = in.readLong();
        // IScrip's class loader resolves the class name that writeParcelable stored, so the
        // concrete implementation must be loadable through that loader.
        this.iScrip = in.readParcelable(IScrip.class.getClassLoader());
        this.position = in.readInt();
    }
}
