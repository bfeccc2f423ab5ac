/*
 * Wraps a JSON summary of one application for Gson: the application itself, its observation
 * details, a timeline list, KYC PDF data and several yes/no flags. Most keys accept either
 * PascalCase or camelCase when reading. "Application" and "KYCPDF" have no alternate, so they are
 * read only under those exact names. The class only holds data, and callers read its lists and
 * flags directly.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplicationSummary {
    @SerializedName(value = "Application")
    private Application application;
    /**
     * Reference fields such as these lists stay null when their key is missing from the JSON, so
     * callers must check for null before iterating.
     */
    @SerializedName(value = "ApplicationObservationDetails", alternate = "applicationObservationDetails")
    private List<ApplicationObservationDetail> applicationObservationDetails;
    @SerializedName(value = "ApplicationTimelinesMobile", alternate = "applicationTimelinesMobile")
    private List<ApplicationTimeline> applicationTimelinesMobile;
    /**
     * Booleans read as false when their key is absent, so a missing flag cannot be told apart from
     * an explicit false.
     */
    @SerializedName(value = "IsAadhaarPanLinked", alternate = "isAadhaarPanLinked")
    private boolean isAadhaarPanLinked;
    @SerializedName(value = "IsObjected", alternate = "isObjected")
    private boolean isObjected;
    @SerializedName(value = "IsPersonaCaptured", alternate = "isPersonaCaptured")
    private boolean isPersonaCaptured;
    @SerializedName(value = "KYCPDF")
    private Kycpdf kycpdf;
    @SerializedName(value = "ShowKycPdf", alternate = "showKycPdf")
    private boolean showKycPdf;

    public Application getApplication() {
        return application;
    }

    public List<ApplicationObservationDetail> getApplicationObservationDetails() {
        return applicationObservationDetails;
    }

    public List<ApplicationTimeline> getApplicationTimelinesMobile() {
        return applicationTimelinesMobile;
    }

    public Kycpdf getKycpdf() {
        return kycpdf;
    }

    public boolean isAadhaarPanLinked() {
        return isAadhaarPanLinked;
    }

    public boolean isObjected() {
        return isObjected;
    }

    public boolean isPersonaCaptured() {
        return isPersonaCaptured;
    }

    public boolean isShowKycPdf() {
        return showKycPdf;
    }

    public void setAadhaarPanLinked(boolean aadhaarPanLinked) {
        isAadhaarPanLinked = aadhaarPanLinked;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setApplicationObservationDetails(List<ApplicationObservationDetail> applicationObservationDetails) {
        this.applicationObservationDetails = applicationObservationDetails;
    }

    public void setApplicationTimelinesMobile(List<ApplicationTimeline> applicationTimelinesMobile) {
        this.applicationTimelinesMobile = applicationTimelinesMobile;
    }

    public void setKycpdf(Kycpdf kycpdf) {
        this.kycpdf = kycpdf;
    }

    public void setObjected(boolean objected) {
        isObjected = objected;
    }

    public void setPersonaCaptured(boolean personaCaptured) {
        isPersonaCaptured = personaCaptured;
    }

    public void setShowKycPdf(boolean showKycPdf) {
        this.showKycPdf = showKycPdf;
    }
}
