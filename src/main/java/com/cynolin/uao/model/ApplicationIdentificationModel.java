package com.cynolin.uao.model;

import ad.c_2;

import java.util.List;

/**
 * A plain holder with no ORMLite mapping. The capitalised Applicant field is written only through
 * setApplicant.
 */
public class ApplicationIdentificationModel {
    @c_2(value = "Applicant",alternate="applicant")
    private ApplicantModel Applicant;
    @c_2(value = "Identifications",alternate = "identifications")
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
