/*
 * Master record of one mutual-fund scheme (identity, fund house, registrar, plan, option and
 * category), implementing IScheme so SchemeDetailInfo can hold it, and carried between Android
 * components as a Parcelable. Values come in through setters; several getters read the same field
 * under another name, such as getSchemeCode and getSchemeId both returning schemeId. writeToParcel
 * and the private Parcel constructor must keep the same field order and types.
 */
package com.zenmera.instamflibrary.SchemeMaster.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Extending ArrayList<Parcelable> means equals and hashCode come from ArrayList and compare list
 * elements, not these fields; the parcel methods write none of the elements, so a restored object
 * holds none.
 */
public class SchemeInfo extends ArrayList<Parcelable> implements Parcelable, IScheme {
    private String schemeId;
    private String schemeCategory;
    private String schemeType;
    private String amcName;
    private String registrar;
    private String fundHouse;
    private byte optionCode;
    /**
     * Plain stored int with no tie to the ArrayList size().
     */
    private int count;
    /**
     * Backs both getPlanName and getSchemeName.
     */
    private String planName;
    /**
     * Backs both getAmcId and getAmcCode.
     */
    private String amcId;
    /**
     * Backs both getSchemeOption and the IScheme getter getPlanOption.
     */
    private String schemeOption;
    private String category;
    private String subCategory;
    private byte isResearch;

    @Override
    public String getSchemeType() {
        return this.schemeType;
    }

    @Override
    public byte getOptionCode() {
        return this.optionCode;
    }

    @Override
    public String getFundHouse() {
        return this.fundHouse;
    }

    @Override
    public String getRegistrar() {
        return this.registrar;
    }

    public String getPlanName() {
        return this.planName;
    }

    @Override
    public String getAmcName() {
        return this.amcName;
    }

    @Override
    public String getSchemeCategory() {
        return this.schemeCategory;
    }

    public int getCount() {
        return this.count;
    }

    public String getAmcNameAlt() {
        // Same field as getAmcName.
        return this.amcName;
    }

    /**
     * The scheme master's SCHEMEID, the code orders and searches name the scheme by.
     */
    public String getSchemeCode() {
        return this.schemeId;
    }

    /** The scheme's name, held as its plan name (the master's SCHEMENAME, a suggestion's display name). */
    public String getSchemeName() {
        return this.planName;
    }

    public String getAmcCode() {
        return this.amcId;
    }

    public String getAmcId() {
        return this.amcId;
    }

    public String getPlanOption() {
        return this.schemeOption;
    }

    public void setAmcId(final String amcId) {
        this.amcId = amcId;
    }

    public String getSchemeOption() {
        return this.schemeOption;
    }

    public void setSchemeOption(final String schemeOption) {
        this.schemeOption = schemeOption;
    }

    public String getCategory() {
        return this.category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public String getSubCategory() {
        return this.subCategory;
    }

    public void setSubCategory(final String subCategory) {
        this.subCategory = subCategory;
    }

    public byte getIsResearch() {
        return this.isResearch;
    }

    public void setIsResearch(final byte isResearch) {
        this.isResearch = isResearch;
    }

    public void setSchemeId(final String schemeId) {
        this.schemeId = schemeId;
    }

    public void setRegistrar(final String registrar) {
        this.registrar = registrar;
    }

    public void setPlanName(final String planName) {
        this.planName = planName;
    }

    @Override
    public String getSchemeId() {
        return this.schemeId;
    }

    public void setCount(final int count) {
        this.count = count;
    }

    public void setOptionCode(final byte optionCode) {
        this.optionCode = optionCode;
    }

    public void setAmcName(final String amcName) {
        this.amcName = amcName;
    }

    public void setSchemeCategory(final String schemeCategory) {
        this.schemeCategory = schemeCategory;
    }

    public void setSchemeType(final String schemeType) {
        this.schemeType = schemeType;
    }

    public void setAmcNameValue(final String amcName) {
        // Writes the same field as setAmcName.
        this.amcName = amcName;
    }

    public void setFundHouse(final String fundHouse) {
        this.fundHouse = fundHouse;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // This field order is the wire format; the private constructor reads in exactly this
        // sequence, and a mismatch shifts every later value.
        parcel.writeString(this.schemeId);
        parcel.writeString(this.schemeCategory);
        parcel.writeString(this.schemeType);
        parcel.writeString(this.amcName);
        parcel.writeString(this.registrar);
        parcel.writeString(this.fundHouse);
        // Bytes go through writeByte and readByte, so optionCode and isResearch keep their full
        // byte range.
        parcel.writeByte(this.optionCode);
        parcel.writeInt(this.count);
        parcel.writeString(this.planName);
        parcel.writeString(this.amcId);
        parcel.writeString(this.schemeOption);
        parcel.writeString(this.category);
        parcel.writeString(this.subCategory);
        parcel.writeByte(this.isResearch);
    }

    /**
     * Starts with null strings and zero numbers; the setters fill it.
     */
    public SchemeInfo() {
    }

    /**
     * Reads back only what writeToParcel above wrote, in its order; the base list starts empty.
     */
    private SchemeInfo(final Parcel parcel) {
        this.schemeId = parcel.readString();
        this.schemeCategory = parcel.readString();
        this.schemeType = parcel.readString();
        this.amcName = parcel.readString();
        this.registrar = parcel.readString();
        this.fundHouse = parcel.readString();
        this.optionCode = parcel.readByte();
        this.count = parcel.readInt();
        this.planName = parcel.readString();
        this.amcId = parcel.readString();
        this.schemeOption = parcel.readString();
        this.category = parcel.readString();
        this.subCategory = parcel.readString();
        this.isResearch = parcel.readByte();
    }

    public static final Parcelable.Creator<SchemeInfo> CREATOR = new Parcelable.Creator<SchemeInfo>() {
        // Used by Parcel.readParcelable, as when SchemeDetailInfo restores its nested scheme.
        @Override
        public SchemeInfo createFromParcel(final Parcel parcel) {
            return new SchemeInfo(parcel);
        }

        @Override
        public SchemeInfo[] newArray(final int n) {
            return new SchemeInfo[n];
        }
    };
}
