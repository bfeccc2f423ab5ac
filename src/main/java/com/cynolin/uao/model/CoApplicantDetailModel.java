package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body that adds a co-applicant: the applicant and the addresses.
 */
public class CoApplicantDetailModel {
    @SerializedName("Applicant")
    private ApplicantModel applicant;
    @SerializedName("Addresses")
    private AddAddress addresses;

    public void setApplicant(ApplicantModel applicant) {
        this.applicant = applicant;
    }

    public void setAddresses(AddAddress addresses) {
        this.addresses = addresses;
    }
}
