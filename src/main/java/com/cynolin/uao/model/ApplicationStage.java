/*
 * Describes one step of the application flow, stored in a database table mapped by ORMLite, and
 * offers two ways to load those steps. The string constants are the values expected in the Key
 * column, and ApplicationStageEnum returns them from toString to find a stage by key.
 * getApplicationStages() reads every row ordered by Sequence. The overload instead turns a list of
 * ApplicationStageMapping objects into stages one ID at a time, keeping the order of the mappings.
 * compare gives the same ascending Sequence order for lists sorted in memory.
 */
package com.cynolin.uao.model;

import android.util.Log;

import com.cynolin.uao.DIY;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@DatabaseTable
public class ApplicationStage implements Comparator<ApplicationStage> {
    /**
     * These are the Key column values. ApplicationStageEnum.toString returns them, so changing a
     * value here changes which row that enum constant finds.
     */
    public static final String IdentityProof = "identity-proof";
    public static final String AddressProof = "address-proof";
    public static final String PersonalInfo = "personal-info";
    public static final String BankProof = "bank-proof";
    public static final String ProductSelection = "product-selection";
    public static final String IncomeProof = "income-proof";
    public static final String IPV = "ipv";
    public static final String JointAccounts = "joint-accounts";
    public static final String ReviewApplication = "review-application";
    public static final String PaymentAndBrokerage = "payment-brokerage";
    public static final String ESign = "esign";
    public static final String CustomerVerification = "customer-verification";
    public static final String OfficerVerification = "officer-verification";
    public static final String InsurancePremiumDetails = "insurance-premium-details";
    public static final String PanAndBank = "pan-bank";
    public static final String Upload = "upload";
    public static final String OtherInfo = "other-info";
    @DatabaseField
    private String Color;
    @DatabaseField
    private String CreatedBy;
    @DatabaseField
    private Date CreatedOn;
    @DatabaseField
    private String Description;
    @DatabaseField
    private String Icon;
    @DatabaseField
    private boolean IsClosed;
    @DatabaseField
    private boolean IsRejected;
    @DatabaseField
    private boolean IsSuccess;
    @DatabaseField
    private String Key;
    @DatabaseField
    private String ModifiedBy;
    @DatabaseField
    private Date ModifiedOn;
    @DatabaseField
    private String Name;
    @DatabaseField
    private int Sequence;
    /**
     * ID is the primary key. queryForId uses it, both in the list overload below and in
     * ApplicationStageMapping, to load a single stage.
     */
    @DatabaseField(id = true)
    private int ID;

    /**
     * Loads all stages sorted by ascending Sequence. The list starts empty, so if the DAO lookup
     * or the query throws, the error is only logged and an empty list is returned instead of an
     * exception.
     */
    public static List<ApplicationStage> getApplicationStages() {
        List<ApplicationStage> stages = new ArrayList<>();
        try {
            stages = DIY.getInstance().getDatabaseRepository().getDao(ApplicationStage.class).queryBuilder().orderBy("Sequence", true).query();
        } catch (Exception ex) {
            Log.e("", ex.toString());
        }
        return stages;
    }

    public String getColor() {
        return Color;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedOn() {
        return CreatedOn;
    }

    public String getDescription() {
        return Description;
    }

    public int getID() {
        return ID;
    }

    public String getIcon() {
        return Icon;
    }

    public String getKey() {
        return Key;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedOn() {
        return ModifiedOn;
    }

    public String getName() {
        return Name;
    }

    public int getSequence() {
        return Sequence;
    }

    public boolean isClosed() {
        return IsClosed;
    }

    public boolean isRejected() {
        return IsRejected;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setClosed(boolean closed) {
        IsClosed = closed;
    }

    public void setColor(String color) {
        Color = color;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        CreatedOn = createdOn;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedOn(Date modifiedOn) {
        ModifiedOn = modifiedOn;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRejected(boolean rejected) {
        IsRejected = rejected;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    /**
     * Sorts ascending by Sequence. A stage with Sequence 3 compared against one with 5 gives -2,
     * so the first sorts earlier; equal sequences give 0.
     */
    @Override
    public int compare(ApplicationStage o1, ApplicationStage o2) {
        return o1.getSequence() - o2.getSequence();
    }

    /**
     * Makes one repository lookup per mapping, in the given order, so the result has one entry per
     * mapping. Two mappings that share a StageID give two entries. There is no sorting and no
     * exception handling here.
     */
    public static List<ApplicationStage> getApplicationStages(List<ApplicationStageMapping> stages) {
        List<ApplicationStage> stageList = new ArrayList<>();
        for (ApplicationStageMapping mapping : stages) {
            stageList.add(DIY.getInstance().getDatabaseRepository().queryForId(ApplicationStage.class, mapping.getStageID()));
        }
        return stageList;
    }
}
