/*
 * Carries one goal's settings, plus two insertion-ordered maps from Integer keys to
 * MFNEOSchemeModel. Names, codes, dates and status are held as strings, and amounts, levels and
 * counters as ints. Setters and getters only store and return values, without range checks. The
 * instance moves between Android components through a Parcel: CREATOR calls the Parcel
 * constructor, which consumes exactly what writeToParcel produced.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

/**
 * Goal details parceled as a flat run of strings and ints, then the two scheme maps. writeToParcel
 * and the Parcel constructor must keep one field order, since each read takes the next value of the
 * expected type whatever it meant.
 */
public class NeoGoalInfoModel implements Parcelable {
    /**
     * Fields have package access, so other classes in this package can read and write them without
     * going through the accessors.
     */
    String goalName;
    String goalType;
    String goalCode;
    /**
     * Starts at 0, like every int field here, until its setter runs; it is parceled right after
     * goalCode.
     */
    int priority;
    /**
     * description and remarks start as empty strings, while the other string fields start null. A
     * setter passing null replaces that value, and the parcel carries the null through.
     */
    String description = "";
    String remarks = "";
    String targetDate;
    String frequency;
    String goalStatus;
    int horizon;
    int years;
    int sipAmount;
    int lumpsumAmount;
    /**
     * The amounts are ints, so an amount above 2,147,483,647 cannot be stored; setters copy the
     * value as given.
     */
    int goalAmount;
    int riskLevel;
    int tenure;
    int progressPercent;
    int rank;
    /**
     * LinkedHashMap keeps insertion order. writeMap walks the entries in that order and readMap
     * puts them back in the same order, so the rebuilt map iterates identically.
     */
    LinkedHashMap<Integer, MFNEOSchemeModel> primarySchemes;
    LinkedHashMap<Integer, MFNEOSchemeModel> secondarySchemes;

    public NeoGoalInfoModel() {}

    public void setLumpsumAmount(int lumpsumAmount) {
        this.lumpsumAmount = lumpsumAmount;
    }

    public void setGoalAmount(int goalAmount) {
        this.goalAmount = goalAmount;
    }

    /**
     * Stores the given map reference itself, so later changes the caller makes to that map show
     * through this model.
     */
    public void setPrimarySchemes(LinkedHashMap<Integer, MFNEOSchemeModel> primarySchemes) {
        this.primarySchemes = primarySchemes;
    }

    public void setSecondarySchemes(LinkedHashMap<Integer, MFNEOSchemeModel> secondarySchemes) {
        this.secondarySchemes = secondarySchemes;
    }

    public void setSipAmount(int sipAmount) {
        this.sipAmount = sipAmount;
    }

    public void setGoalName(String goalName) {
        this.goalName = goalName;
    }

    public void setGoalStatus(String goalStatus) {
        this.goalStatus = goalStatus;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgressPercent(int progressPercent) {
        this.progressPercent = progressPercent;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public String getGoalType() {
        return goalType;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public int getTenure() {
        return tenure;
    }

    public int getHorizon() {
        return horizon;
    }

    public int getYears() {
        return years;
    }

    public int getRank() {
        return rank;
    }

    public int getLumpsumAmount() {
        return lumpsumAmount;
    }

    public int getGoalAmount() {
        return goalAmount;
    }

    public LinkedHashMap<Integer, MFNEOSchemeModel> getPrimarySchemes() {
        return primarySchemes;
    }

    public LinkedHashMap<Integer, MFNEOSchemeModel> getSecondarySchemes() {
        return secondarySchemes;
    }


    public int getSipAmount() {
        return sipAmount;
    }

    public String getGoalName() {
        return goalName;
    }


    public String getGoalStatus() {
        return goalStatus;
    }

    public String getDescription() {
        return description;
    }

    public int getProgressPercent() {
        return progressPercent;
    }


    public String getRemarks() {
        return remarks;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public void setGoalCode(String goalCode) {
        this.goalCode = goalCode;
    }

    public void setGoalType(String goalType) {
        this.goalType = goalType;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public void setTenure(int tenure) {
        this.tenure = tenure;
    }

    public void setHorizon(int horizon) {
        this.horizon = horizon;
    }

    public void setYears(int years) {
        this.years = years;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings run from goalName to goalStatus, with priority placed right after goalCode. The ints
     * then run from horizon to rank. Each scheme map follows, after a flag that says whether it is
     * set, so an unset map comes back null and a set one keeps its order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goalName);
        dest.writeString(this.goalType);
        dest.writeString(this.goalCode);
        dest.writeInt(this.priority);
        dest.writeString(this.description);
        dest.writeString(this.remarks);
        dest.writeString(this.targetDate);
        dest.writeString(this.frequency);
        dest.writeString(this.goalStatus);
        dest.writeInt(this.horizon);
        dest.writeInt(this.years);
        dest.writeInt(this.sipAmount);
        dest.writeInt(this.lumpsumAmount);
        dest.writeInt(this.goalAmount);
        dest.writeInt(this.riskLevel);
        dest.writeInt(this.tenure);
        dest.writeInt(this.progressPercent);
        dest.writeInt(this.rank);
        // Example: a null primarySchemes costs a single 0 byte, while a map of two entries writes
        // 1, then writeMap's size of 2, followed by each key and value.
        dest.writeByte((byte) (this.primarySchemes != null ? 1 : 0));
        if (this.primarySchemes != null) dest.writeMap(this.primarySchemes);
        dest.writeByte((byte) (this.secondarySchemes != null ? 1 : 0));
        if (this.secondarySchemes != null) dest.writeMap(this.secondarySchemes);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * A map whose flag reads 0 is left at its field default of null. A nonzero flag creates a
     * fresh LinkedHashMap before readMap, because readMap fills the map it is given.
     */
    public NeoGoalInfoModel(Parcel in) {
        this.goalName = in.readString();
        this.goalType = in.readString();
        this.goalCode = in.readString();
        this.priority = in.readInt();
        this.description = in.readString();
        this.remarks = in.readString();
        this.targetDate = in.readString();
        this.frequency = in.readString();
        this.goalStatus = in.readString();
        this.horizon = in.readInt();
        this.years = in.readInt();
        this.sipAmount = in.readInt();
        this.lumpsumAmount = in.readInt();
        this.goalAmount = in.readInt();
        this.riskLevel = in.readInt();
        this.tenure = in.readInt();
        this.progressPercent = in.readInt();
        this.rank = in.readInt();
        if (in.readByte() != 0) {
            this.primarySchemes = new LinkedHashMap<>();
            // Passed as the class loader readMap uses for the values it reads back.
            in.readMap(this.primarySchemes, MFNEOSchemeModel.class.getClassLoader());
        }
        if (in.readByte() != 0) {
            this.secondarySchemes = new LinkedHashMap<>();
            in.readMap(this.secondarySchemes, MFNEOSchemeModel.class.getClassLoader());
        }
    }

    /**
     * Android locates this field by its name when rebuilding a NeoGoalInfoModel; newArray returns
     * an array whose slots are null.
     */
    public static final Creator<NeoGoalInfoModel> CREATOR = new Creator<NeoGoalInfoModel>() {
        @Override
        public NeoGoalInfoModel createFromParcel(Parcel in) {
            return new NeoGoalInfoModel(in);
        }

        @Override
        public NeoGoalInfoModel[] newArray(int size) {
            return new NeoGoalInfoModel[size];
        }
    };
}
