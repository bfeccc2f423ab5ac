/*
 * Holds the form state of a life-insurance premium step for two-way binding: three drop-down
 * choices as TagData, the payer's name and PAN, and text fields for bank branch, amounts and
 * terms. The three option lists are supplied from outside, and each setter calls notifyChange so
 * bound lists refresh. submit only signals the screen through the inherited submit event, leaving
 * validation and saving to whoever observes it.
 */
package com.cynolin.uao.viewmodel;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.CommonViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium details of a life-insurance application: how and by whom the premium is paid, its
 * amount and terms, and the choices offered for each.
 */
public class LifeInsuranceDetailViewModel extends CommonViewModel {
    public final ObservableField<TagData> paymentMethod = new ObservableField<>();
    public final ObservableField<TagData> premiumRenewalPreference = new ObservableField<>();
    public final ObservableField<TagData> relation = new ObservableField<>();
    /**
     * Starts true and changes only when the screen sets it false.
     */
    public final ObservableBoolean isPremiumPaidByProposer = new ObservableBoolean(true);
    public final ObservableField<String> premiumPaidByName = new ObservableField<>("");
    public final ObservableField<String> premiumPaidByPAN = new ObservableField<>("");
    public final ObservableField<String> bankBranch = new ObservableField<>("");
    /**
     * Amounts and terms are kept as typed text; no parsing or range check happens here.
     */
    public final ObservableField<String> premiumAmount = new ObservableField<>("");
    public final ObservableField<String> policyTerm = new ObservableField<>("");
    public final ObservableField<String> premiumPaymentTerm = new ObservableField<>("");
    public final ObservableField<String> sumAssured = new ObservableField<>("");
    public final ObservableField<String> premium = new ObservableField<>("");

    /**
     * The lists start empty rather than null, so binding before options arrive shows no choices;
     * the setters replace the list reference and do not copy it.
     */
    private List<TagData> paymentOptions = new ArrayList<>();
    private List<TagData> premiumRenewalPreferenceOptions = new ArrayList<>();
    private List<TagData> relationshipOptions = new ArrayList<>();

    public List<TagData> getPaymentOptions() {
        return paymentOptions;
    }

    public void setPaymentOptions(List<TagData> options) {
        paymentOptions = options;
        notifyChange();
    }

    public List<TagData> getPremiumRenewalPreferenceOptions() {
        return premiumRenewalPreferenceOptions;
    }

    public void setPremiumRenewalPreferenceOptions(List<TagData> options) {
        premiumRenewalPreferenceOptions = options;
        notifyChange();
    }

    public List<TagData> getRelationshipOptions() {
        return relationshipOptions;
    }

    public void setRelationshipOptions(List<TagData> options) {
        relationshipOptions = options;
        notifyChange();
    }

    public void submit() {
        // Does nothing when isMultiClick returns true; otherwise raises submit for the screen to
        // handle.
        if (isMultiClick()) return;
        submit.setValue(true);
    }
}
