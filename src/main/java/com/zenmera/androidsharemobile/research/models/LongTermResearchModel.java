/*
 * Holds one long-term research entry read from JSON: each @Expose field takes the value of the key
 * named in its @SerializedName, and all of these values stay strings. The getters hand back the
 * stored strings as they are, except the status, which passes through AppHelper2's formatter on
 * every call. The public fields below the JSON block are not touched in this class and keep their
 * defaults until callers assign them.
 */
package com.zenmera.androidsharemobile.research.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.service.AppHelper2;

import quote2.MarketData;

public class LongTermResearchModel {

    /**
     * Prices such as CMP, RPrice, TPrice and EPrice arrive as strings, so callers parse them
     * themselves; a key missing from the JSON leaves its field null.
     */
    @Expose
    @SerializedName("PDF_URL")
    private String pdfUrl;

    @Expose
    @SerializedName("ScpName")
    private String scpName;

    @Expose
    @SerializedName("Reco")
    private String reco;

    @Expose
    @SerializedName("CMP")
    private String cmp;

    @Expose
    @SerializedName("RPrice")
    private String rPrice;

    @Expose
    @SerializedName("TPrice")
    private String tPrice;

    @Expose
    @SerializedName("EPrice")
    private String ePrice;

    @Expose
    @SerializedName("Exc")
    private String exc;

    @Expose
    @SerializedName("Sct")
    private String sct;

    @Expose
    @SerializedName("Cluster")
    private String cluster;

    @Expose
    @SerializedName("Status")
    private String status;

    @Expose
    @SerializedName("SId")
    private String sId;

    @Expose
    @SerializedName("UpDate")
    private String upDate;

    @Expose
    @SerializedName("RDate")
    private String rDate;

    public String getSId() {
        return sId;
    }

    public String getUpDate() {
        return upDate;
    }

    public String getRDate() {
        return rDate;
    }

    /**
     * These default to an empty string and 0L, so an entry whose dates were never assigned shows
     * blank text and compares as 0 wherever these longs are compared.
     */
    public String upDateToShow = "";
    public String rDateToShow = "";
    public long upDateInLong = 0L;
    public long rDateInLong = 0L;

    public MarketData feedInfo;

    public IScrip iScrip;
    public int position;


    public String getCluster() {
        return cluster;
    }

    public String getCmp() {
        return cmp;
    }

    public String getEPrice() {
        return ePrice;
    }

    public String getExc() {
        return exc;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getRPrice() {
        return rPrice;
    }

    public String getReco() {
        return reco;
    }

    public String getScpName() {
        return scpName;
    }

    public String getSct() {
        return sct;
    }

    /**
     * Unlike the other getters, this does not return the stored text: each call formats status
     * through the AppHelper2 singleton, and a null status is passed to formatStatus as is.
     */
    public String getStatus() {
        return AppHelper2.getInstance().formatStatus(status);
    }

    public String getTPrice() {
        return tPrice;
    }

}
