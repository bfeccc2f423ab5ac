/*
 * Holds an applicant's gender, whether it may be edited, and the application employment links sent
 * with it. ORMLite stores the gender and the editable flag. The list has no DatabaseField, so it
 * travels only through Gson.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class ApplicationGenderDetail {
    @SerializedName(value = "ApplicationEmploymentDetail", alternate = "applicationEmploymentDetail")
    private List<ApplicationEmploymentDetail> applicationEmploymentDetail;
    @SerializedName(value = "Gender", alternate = "gender")
    @DatabaseField
    private String gender;
    /**
     * Gson reads the field itself, so the JSON key stays IsGenderEditable even though the
     * accessors are named isGenderEditable and setGenderEditable.
     */
    @SerializedName(value = "IsGenderEditable", alternate = "isGenderEditable")
    @DatabaseField
    private boolean isGenderEditable;

    public List<ApplicationEmploymentDetail> getApplicationEmploymentDetail() {
        return applicationEmploymentDetail;
    }

    public String getGender() {
        return gender;
    }

    public boolean isGenderEditable() {
        return isGenderEditable;
    }

    public void setApplicationEmploymentDetail(List<ApplicationEmploymentDetail> applicationEmploymentDetail) {
        this.applicationEmploymentDetail = applicationEmploymentDetail;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGenderEditable(boolean genderEditable) {
        isGenderEditable = genderEditable;
    }
}
