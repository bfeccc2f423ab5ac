/*
 * Extends Application with compliance, demat account, tariff and lead fields that Gson reads under
 * either a capitalised or a camel-case key, and supplies the DiffUtil callback a RecyclerView
 * adapter uses to match and compare rows. Identity rests on the ID alone: equals compares IDs, and
 * so does the callback's item check. The content check adds the status, modified date, reference
 * number, UIN and lead ID.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

public class AccountApplication extends Application {
    /**
     * DiffUtil calls areItemsTheSame first and asks areContentsTheSame only for pairs it matched.
     * So a row whose ID stays the same but whose status changes is rebound in place rather than
     * removed and re-added.
     */
    public static DiffUtil.ItemCallback<AccountApplication> DIFF_CALLBACK = new DiffUtil.ItemCallback<AccountApplication>() {
        @Override
        public boolean areItemsTheSame(@NonNull AccountApplication oldItem, @NonNull AccountApplication newItem) {
            return oldItem.getID() == newItem.getID();
        }

        @Override
        public boolean areContentsTheSame(@NonNull AccountApplication oldItem, @NonNull AccountApplication newItem) {
            // Compares the ID through equals and also the numbers, status and date the row shows,
            // so edits to them are reported as content changes.
            return oldItem.equals(newItem)
                    && Objects.equals(oldItem.getStatusID(), newItem.getStatusID())
                    && Objects.equals(oldItem.getModifiedOn(), newItem.getModifiedOn())
                    && Objects.equals(oldItem.getReferenceNo(), newItem.getReferenceNo())
                    && Objects.equals(oldItem.getUIN(), newItem.getUIN())
                    && Objects.equals(oldItem.getTalismaLeadID(), newItem.getTalismaLeadID());
        }
    };

    /**
     * Constant labels that this class never references; the compliant field is a free String and
     * is not checked against them.
     */
    public static final String KRA_COMPLAINT = "KRA";
    public static final String CYKC_COMPLAINT = "CKYC";


    /**
     * Gson reads this from either "Compliant" or "compliant", and writes it under the first name.
     */
    @SerializedName(value = "Compliant", alternate = "compliant")
    private String compliant;

    /**
     * Boxed Integers stay null when the JSON omits the key, whereas an int would read as 0.
     */
    @SerializedName(value = "DematAccountNumberID", alternate = "dematAccountNumberID")
    private Integer dematAccountNumberID;
    @SerializedName(value = "DpTariffID", alternate = "dpTariffID")
    private Integer dpTariffID;
    @SerializedName(value = "TalismaLeadID", alternate = "talismaLeadID")
    private String talismaLeadID;

    /**
     * Two applications are equal when their IDs match, whatever their other fields hold;
     * areContentsTheSame builds on this ID check.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        AccountApplication accountApplication = (AccountApplication) o;

        if (accountApplication.getID() != this.getID()) {
            return false;
        }
        return true;
    }

    public String getCompliant() {
        return compliant;
    }

    public Integer getDematAccountNumberID() {
        return dematAccountNumberID;
    }

    public Integer getDpTariffID() {
        return dpTariffID;
    }

    public String getTalismaLeadID() {
        return talismaLeadID;
    }

    public void setCompliant(String compliant) {
        this.compliant = compliant;
    }

    public void setDematAccountNumberID(Integer dematAccountNumberID) {
        this.dematAccountNumberID = dematAccountNumberID;
    }

    public void setDpTariffID(Integer dpTariffID) {
        this.dpTariffID = dpTariffID;
    }

    public void setTalismaLeadID(String talismaLeadID) {
        this.talismaLeadID = talismaLeadID;
    }
}
