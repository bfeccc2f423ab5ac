package com.zenmera.androidsharemobile.research.models;

import ad.a_2;
import ad.c_2;

import com.zenmera.genericmodule.CommonModels.IScrip;

import app.service.AppHelper2;

import quote2.MarketData;

/**
 * Holds one long-term research entry as text. Every getter returns its stored field as is, except
 * getStatus.
 */
public class LongTermResearchModel {

    @a_2
    @c_2("PDF_URL")
    private String pdfUrl;

    @a_2
    @c_2("ScpName")
    private String scpName;

    @a_2
    @c_2("Reco")
    private String reco;

    @a_2
    @c_2("CMP")
    private String cmp;

    @a_2
    @c_2("RPrice")
    private String rPrice;

    @a_2
    @c_2("TPrice")
    private String tPrice;

    @a_2
    @c_2("EPrice")
    private String ePrice;

    @a_2
    @c_2("Exc")
    private String exc;

    @a_2
    @c_2("Sct")
    private String sct;

    @a_2
    @c_2("Cluster")
    private String cluster;

    @a_2
    @c_2("Status")
    private String status;

    @a_2
    @c_2("SId")
    private String sId;

    @a_2
    @c_2("UpDate")
    private String upDate;

    @a_2
    @c_2("RDate")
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
     * These display and numeric forms of the two dates start as empty text and 0. Nothing in this
     * class fills them from upDate or rDate.
     */
    public String upDateToShow = "";
    public String rDateToShow = "";
    public long upDateInLong = 0L;
    public long rDateInLong = 0L;

    /**
     * The feed, scrip and list position are not annotated fields. They stay null or 0 until a
     * caller assigns them.
     */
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
     * Returns the status after it passes through formatStatus, so callers never get the stored
     * text from this getter.
     */
    public String getStatus() {
        return AppHelper2.getInstance().formatStatus(status);
    }

    public String getTPrice() {
        return tPrice;
    }

}
