/*
 * Groups an applicant with a list of identifications so Gson can read or write them as a single
 * JSON object, accepting capitalized or camel-case keys.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationIdentificationModel {
    /**
     * The field is named Applicant, but the SerializedName sets the JSON key regardless of the
     * field name.
     */
    @SerializedName(value = "Applicant",alternate="applicant")
    private ApplicantModel Applicant;
    @SerializedName(value = "Identifications",alternate = "identifications")
    private List<IdentificationModel> identifications;

    public ApplicantModel getApplicant() {
        return Applicant;
    }

    public List<IdentificationModel> getIdentifications() {
        return identifications;
    }

    public void setApplicant(ApplicantModel applicant) {
        Applicant = applicant;
    }

    public void setIdentifications(List<IdentificationModel> identifications) {
        this.identifications = identifications;
    }
}
