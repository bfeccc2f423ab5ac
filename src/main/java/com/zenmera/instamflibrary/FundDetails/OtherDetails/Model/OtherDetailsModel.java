/*
 * Holds a fund's account-side details (ISIN, exchange code, folio, registrar, contact) as display
 * strings and passes them between components as a Parcelable. Each shown setter that filters drops
 * "", "null" and "Null", so the field keeps "N/A". Several accessor pairs store their value in a
 * field with another name; the parcel code goes by field, not by accessor. The four feed-only
 * fields are not parcelled.
 */
package com.zenmera.instamflibrary.FundDetails.OtherDetails.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class OtherDetailsModel implements Parcelable {
    /**
     * Each display field defaults to "N/A", which is what a getter returns until its setter gets a
     * usable value.
     */
    private String isin="N/A";
    private String exchangeCode="N/A";
    private String portfolioValue="N/A";
    private String amcCode="N/A";
    private String accountNo="N/A";
    private String folio="N/A";
    private String registrar="N/A";
    private String nominee="N/A";
    private String contactNo="N/A";
    private String email="N/A";

    /* Feed values this screen keeps but does not show. */
    private String schemeUccCode;
    private String plan;
    private String trustValue;
    private String sipDuration;

    public void setSchemeUccCode(String schemeUccCode) {
        this.schemeUccCode = schemeUccCode;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public void setTrustValue(String trustValue) {
        this.trustValue = trustValue;
    }

    public void setSipDuration(String sipDuration) {
        this.sipDuration = sipDuration;
    }

    public OtherDetailsModel() {
    }

    /**
     * Reads amcCode, the field setAccountNo writes. getAmcCode and setAmcCode share nominee, the
     * nominee pair shares contactNo, and the fund-house pair shares accountNo, so each pair still
     * reads back what it stored.
     */
    public String getAccountNo() {
        return amcCode;
    }

    public String getPortfolioValue() {
        return portfolioValue;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public String getEmail() {
        return email;
    }

    public String getAmcCode() {
        return nominee;
    }

    public String getFolio() {
        return folio;
    }

    public String getNominee() {
        return contactNo;
    }

    public String getRegistrar() {
        return registrar;
    }

    public String getIsin() {
        return isin;
    }

    public String getFundHouse() {
        return accountNo;
    }


    public void setAccountNo(String accountNo) {
        // Expects a non-null argument, since equals is called on it; the same holds for every
        // filtering setter below.
        if(!accountNo.equals("") && !accountNo.equals("null") && !accountNo.equals("Null")) {
            this.amcCode = accountNo;
        }
    }

    public void setPortfolioValue(String portfolioValue) {
        if(!portfolioValue.equals("") && !portfolioValue.equals("null") && !portfolioValue.equals("Null")) {
            this.portfolioValue = portfolioValue;

        }
    }

    public void setExchangeCode(String exchangeCode) {
        if(!exchangeCode.equals("") && !exchangeCode.equals("null") && !exchangeCode.equals("Null")) {
            this.exchangeCode = exchangeCode;
        }
    }

    public void setEmail(String email) {
        if(!email.equals("") && !email.equals("null") && !email.equals("Null")) {
            this.email = email;
        }
    }

    public void setAmcCode(String amcCode) {
        if(!amcCode.equals("") && !amcCode.equals("null") && !amcCode.equals("Null")) {
            this.nominee = amcCode;
        }
    }

    public void setRegistrar(String registrar) {
        if(!registrar.equals("") && !registrar.equals("null") && !registrar.equals("Null")) {
            this.registrar = registrar;
        }
    }

    public void setNominee(String nominee) {
        if(!nominee.equals("") && !nominee.equals("null") && !nominee.equals("Null")) {
            this.contactNo = nominee;
        }
    }

    public void setFolio(String folio) {
        if(!folio.equals("") && !folio.equals("null") && !folio.equals("Null")) {
            this.folio = folio;
        }
    }

    public void setIsin(String isin) {
        if(!isin.equals("") && !isin.equals("null") && !isin.equals("Null")) {
            this.isin = isin;
        }
    }

    public void setFundHouse(String fundHouse) {
        if(!fundHouse.equals("") && !fundHouse.equals("null") && !fundHouse.equals("Null")) {
            this.accountNo = fundHouse;
        }

    }

    /**
     * The read order matches writeToParcel field by field. Keep the two in step when adding a
     * field.
     */
    private OtherDetailsModel(Parcel in) {
        accountNo = in.readString();
        isin = in.readString();
        exchangeCode = in.readString();
        portfolioValue = in.readString();
        amcCode = in.readString();
        folio = in.readString();
        registrar = in.readString();
        nominee = in.readString();
        contactNo = in.readString();
        email = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten fields are written. schemeUccCode, plan, trustValue and sipDuration are left out and
        // are null in a copy rebuilt from the parcel.
        dest.writeString(accountNo);
        dest.writeString(isin);
        dest.writeString(exchangeCode);
        dest.writeString(portfolioValue);
        dest.writeString(amcCode);
        dest.writeString(folio);
        dest.writeString(registrar);
        dest.writeString(nominee);
        dest.writeString(contactNo);
        dest.writeString(email);
    }

    /**
     * Android looks up this CREATOR field by name to rebuild single objects and arrays from a
     * parcel.
     */
    public static final Parcelable.Creator<OtherDetailsModel> CREATOR
            = new Parcelable.Creator<OtherDetailsModel>() {

        @Override
        public OtherDetailsModel createFromParcel(Parcel in) {
            return new OtherDetailsModel(in);
        }

        @Override
        public OtherDetailsModel[] newArray(int size) {
            return new OtherDetailsModel[size];
        }
    };
}
