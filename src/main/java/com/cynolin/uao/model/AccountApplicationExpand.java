/*
 * Adds to an account application the state an expandable list row needs: expanded and detailed
 * flags, a list of status steps read from JSON, and display strings. The title and date getters
 * derive their results from inherited fields each time they are called.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import com.cynolin.uao.util.UIConfig;

import java.util.List;

public class AccountApplicationExpand extends AccountApplication {
    @SerializedName(value = "ApplicationStatusName", alternate = "applicationStatusName")
    private String applicationStatusName;

    private String currentStatus;

    @SerializedName(value = "ApplicationStatuses", alternate = "applicationStatuses")
    private List<AccountStatusModel> applicationStatuses;

    /**
     * Package-private flags with no Gson annotation; they start false and change only through
     * their setters.
     */
    boolean isExpanded;

    boolean isDetailed;

    private String date;

    String amountString;

    /**
     * Builds the title from the inherited ID, so ID 42 gives "Account Opening Form 42".
     */
    public String getApplicationStatusName() {
        return "Account Opening Form " + this.getID();
    }

    public List<AccountStatusModel> getApplicationStatuses() {
        return applicationStatuses;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    /**
     * Recomputes the date on each call. createdOn is formatted first, and appliedOn, when present,
     * overwrites it, so appliedOn wins when both are set. If both are null, the value last stored
     * by setDate is returned, or null.
     */
    public String getDate() {
        if (this.getCreatedOn() != null) {
            setDate(UIConfig.formatDate(this.getCreatedOn()));
        }
        if (this.getAppliedOn() != null) {
            setDate(UIConfig.formatDate(this.getAppliedOn()));
        }
        return date;
    }

    public boolean isDetailed() {
        return isDetailed;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setAmountString(String amountString) {
        this.amountString = amountString;
    }

    public String getAmountString() {
        return "";
    }

    public void setApplicationStatusName(String applicationStatusName) {
        this.applicationStatusName = applicationStatusName;
    }

    public void setApplicationStatuses(List<AccountStatusModel> applicationStatuses) {
        this.applicationStatuses = applicationStatuses;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDetailed(boolean detailed) {
        isDetailed = detailed;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
