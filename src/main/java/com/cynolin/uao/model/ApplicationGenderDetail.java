package com.cynolin.uao.model;

import ad.c_2;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class ApplicationGenderDetail {
    @c_2(value = "ApplicationEmploymentDetail", alternate = "applicationEmploymentDetail")
    private List<ApplicationEmploymentDetail> applicationEmploymentDetail;
    @c_2(value = "Gender", alternate = "gender")
    @DatabaseField
    private String gender;
    /**
     * Defaults to false when never set. It is read through isGenderEditable() and written through
     * setGenderEditable().
     */
    @c_2(value = "IsGenderEditable", alternate = "isGenderEditable")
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
