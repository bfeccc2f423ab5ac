/*
 * Pairs an ApplicantModel with a list of IdentificationExpand entries, parsed from JSON under
 * capitalized keys or camel-case alternates. Either part stays null when its key is absent.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoApplicantIdentificationModel {

    @SerializedName(value = "Applicant", alternate = "applicant")
    private ApplicantModel Applicant;
    @SerializedName(value = "Identifications", alternate = "identifications")
    private List<IdentificationExpand> identifications;


    public ApplicantModel getApplicant() {
        return Applicant;
    }

    public List<IdentificationExpand> getIdentifications() {
        return identifications;
    }

    public void setApplicant(ApplicantModel Applicant) {
        this.Applicant = Applicant;
    }

    public void setIdentifications(List<IdentificationExpand> Identifications) {
        this.identifications = Identifications;
    }
}
