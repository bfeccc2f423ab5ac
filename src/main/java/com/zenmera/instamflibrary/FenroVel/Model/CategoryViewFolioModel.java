/*
 * Holds one folio holding together with the goal it belongs to, with amounts and returns kept as
 * strings. An instance is built in one of two ways. The ByteReader constructor decodes a binary
 * record field by field, including a nested list of performance entries. The Parcel constructor
 * restores what writeToParcel wrote. The two field orders differ, and each writer and reader pair
 * must stay in step. Most numeric getters return the stored text when Double.parseDouble accepts
 * it and "0" otherwise, and the goal name picks the color, icon and progress drawable by
 * case-insensitive substring matching.
 */
package com.zenmera.instamflibrary.FenroVel.Model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.codec.ByteReader;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;

public class CategoryViewFolioModel implements Parcelable {
    /**
     * Read as a long first in both the binary record and the Parcel.
     */
    private long folioId;
    private String folioName;
    private String folioType;
    private String schemeCode;
    private String investedAmount;
    private String currentValue;
    private String category;
    private String absoluteReturn;
    private String profitLoss;
    private String oneYearReturn;
    private String fiveYearReturn;
    private String marketValue;
    private String returnPercentage;
    private String changePercent;
    private long lastUpdated;
    private String unrealizedGain;
    /**
     * Kept as a short but parceled through writeInt and readInt with a cast back, so any short
     * value survives the round trip unchanged.
     */
    private short riskLevel;
    private String remarks;
    /**
     * Null after the no-argument constructor, since its setter is private. Both other constructors
     * always assign a list, which is empty when the record or Parcel holds no entries.
     */
    private List<FenroVelPerformanceModel> performances;
    /**
     * Not written to the Parcel, so a copy restored through CREATOR starts at 0 whatever the
     * sender held.
     */
    private int selectedTab = 0;
    // Goal-related fields
    private String goalName;
    private String goalTarget;
    private String goalAmount;
    private String goalCurrentValue;
    private String goalProgress;
    private String goalMonthlySip;
    private String goalStartDate;
    private String goalEndDate;
    private String goalStatus;
    private long startTimestamp;
    private long endTimestamp;
    private long goalDueTimestamp;
    /**
     * Parceled as a single byte, 1 for true and 0 for false, and read back as true for any
     * non-zero byte.
     */
    private boolean selected;
    /**
     * Changed only through setCount and, like selectedTab, not parceled, so it is 0 again after a
     * Parcel round trip.
     */
    private int count = 0;

    // ViewUtils2.groupBySymbol groups the holdings of one goal: its symbol is the goal's name, and it
    // reads the folio's type and name as the scheme's.
    public String getSymbol() { return goalName; }
    /**
     * Writing the symbol overwrites goalName, which also changes the color, icon and progress
     * drawable chosen by the goal methods below.
     */
    public void setSymbol(String symbol) { this.goalName = symbol; }
    /**
     * These aliases share storage with folioType and folioName. setSchemeType and setSchemeName
     * therefore change what getFolioType returns and what writeToParcel writes for those fields.
     */
    public String getSchemeType() { return folioType; }
    public void setSchemeType(String schemeType) { this.folioType = schemeType; }
    public String getSchemeName() { return folioName; }
    public void setSchemeName(String schemeName) { this.folioName = schemeName; }
    public String getAmcName() { return extra1; }
    public void setAmcName(String amcName) { this.extra1 = amcName; }

    public int getCount() {
        return count;
    }


    /**
     * Leaves goalName null, so setGoalName or setSymbol must run before any of the goal color,
     * icon or progress methods. Those methods lower-case the name and throw on null.
     */
    public CategoryViewFolioModel() {
    }

    /**
     * Setters declared private, like this one, are called only from the ByteReader constructor. Of
     * their fields, only folioName and folioType can be changed on an existing instance from
     * outside, through setSchemeName and setSchemeType.
     */
    private void setGoalDueTimestamp(long goalDueTimestamp) {
        this.goalDueTimestamp = goalDueTimestamp;
    }

    private void setUnrealizedGain(String unrealizedGain) {
        this.unrealizedGain = unrealizedGain;
    }

    private void setExtra3(String extra3) {
        this.extra3 = extra3;
    }

    /**
     * All four travel through the Parcel as strings, and extra1 doubles as the AMC name through
     * getAmcName and setAmcName.
     */
    private String extra1;
    private String extra2;
    private String extra3;
    private String extra4;

    private void setFolioName(String folioName) {
        this.folioName = folioName;
    }

    private void setFiveYearReturn(String fiveYearReturn) {
        this.fiveYearReturn = fiveYearReturn;
    }

    private void setAbsoluteReturn(String absoluteReturn) {
        this.absoluteReturn = absoluteReturn;
    }

    private void setMarketValue(String marketValue) {
        this.marketValue = marketValue;
    }

    private void setFolioId(long folioId) {
        this.folioId = folioId;
    }

    private void setExtra4(String extra4) {
        this.extra4 = extra4;
    }

    private void setReturnPercentage(String returnPercentage) {
        this.returnPercentage = returnPercentage;
    }

    private void setFolioType(String folioType) {
        this.folioType = folioType;
    }

    private void setGoalStartDate(String goalStartDate) {
        this.goalStartDate = goalStartDate;
    }

    public String getMarketValue() {
        return marketValue;
    }

    private void setGoalStatus(String goalStatus) {
        this.goalStatus = goalStatus;
    }

    private void setGoalEndDate(String goalEndDate) {
        this.goalEndDate = goalEndDate;
    }

    private void setLastUpdated(long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public String getFolioType() {
        return folioType;
    }

    public final void setGoalProgress(String goalProgress) {
        this.goalProgress = goalProgress;
    }

    private void setRiskLevel(short riskLevel) {
        this.riskLevel = riskLevel;
    }

    private void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    private void setPerformances(List<FenroVelPerformanceModel> performances) {
        this.performances = performances;
    }

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setSchemeCode(String schemeCode) {
        this.schemeCode = schemeCode;
    }

    public void setCategory(String category) {

        this.category = category;
    }

    private void setGoalTarget(String goalTarget) {
        this.goalTarget = goalTarget;
    }

    /**
     * Returns the stored text itself once Double.parseDouble accepts it, so formatting is kept:
     * "12.50" comes back as "12.50", while null, "" or "N/A" give "0". Forms that parseDouble
     * accepts, such as " 7 " or "NaN", pass through unchanged.
     */
    public String getAbsoluteReturn() {
        if (TextUtils.isEmpty(absoluteReturn)) {
            return "0";
        }
        try {
            // The parsed number is discarded; the call only tests that the text is numeric.
            Double.parseDouble(absoluteReturn);
            return absoluteReturn;
        } catch (NumberFormatException ignored) {
        }
        return "0"; // fallback
    }

    /**
     * Only null or empty text falls back to "0". Unlike the neighbouring numeric getters,
     * non-numeric text such as "abc" is returned as is.
     */
    public String getGoalMonthlySip() {
        if (TextUtils.isEmpty(goalMonthlySip)) {
            return "0";
        } else {
            return goalMonthlySip;
        }
    }

    public String getExtra4() {
        return extra4;
    }

    public final void setGoalAmount(String goalAmount) {
        this.goalAmount = goalAmount;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returned raw, with no "0" fallback, so it may be null or non-numeric; the same holds for
     * getCurrentValue, getMarketValue and getUnrealizedGain.
     */
    public String getInvestedAmount() {
        return investedAmount;
    }

    public final void setChangePercent(String changePercent) {
        this.changePercent = changePercent;
    }

    public final void setGoalMonthlySip(String goalMonthlySip) {
        this.goalMonthlySip = goalMonthlySip;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public final void setProfitLoss(String profitLoss) {
        this.profitLoss = profitLoss;
    }

    public void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public final void setEndTimestamp(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUnrealizedGain() {
        return unrealizedGain;
    }

    public final void setGoalName(String goalName) {
        this.goalName = goalName;
    }

    /**
     * Same check as getAbsoluteReturn: "-1.2" is returned, and "--" gives "0".
     */
    public String getChangePercent() {
        if (TextUtils.isEmpty(changePercent)) {
            return "0";
        }
        try {
            Double.parseDouble(changePercent);
            return changePercent;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Same parse-or-"0" rule, so callers can parse the result without handling empty input.
     */
    public String getProfitLoss() {
        if (TextUtils.isEmpty(profitLoss)) {
            return "0";
        }
        try {
            Double.parseDouble(profitLoss);
            return profitLoss;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getReturnPercentage() {
        if (TextUtils.isEmpty(returnPercentage)) {
            return "0";
        }
        try {
            Double.parseDouble(returnPercentage);
            return returnPercentage;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getGoalName() {
        return goalName;
    }

    public final void setGoalCurrentValue(String goalCurrentValue) {
        this.goalCurrentValue = goalCurrentValue;
    }

    public long getEndTimestamp() {
        return endTimestamp;
    }

    public long getLastUpdated() {
        return lastUpdated;
    }

    public final void setOneYearReturn(String oneYearReturn) {
        this.oneYearReturn = oneYearReturn;
    }

    /**
     * A progress of "" or "75%" yields "0", because the percent sign makes parseDouble fail; "75"
     * is returned as is.
     */
    public String getGoalProgress() {
        if (TextUtils.isEmpty(goalProgress)) {
            return "0";
        }
        try {
            Double.parseDouble(goalProgress);
            return goalProgress;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public short getRiskLevel() {
        return riskLevel;
    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show up in this model
     * and in the next writeToParcel.
     */
    public List<FenroVelPerformanceModel> getPerformances() {
        return performances;
    }

    public String getOneYearReturn() {
        if (TextUtils.isEmpty(oneYearReturn)) {
            return "0";
        }
        try {
            Double.parseDouble(oneYearReturn);
            return oneYearReturn;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getCurrentValue() {
        return currentValue;
    }

    public String getSchemeCode() {
        return schemeCode;
    }

    public void setInvestedAmount(String investedAmount) {
        this.investedAmount = investedAmount;
    }

    /**
     * Null or empty categories read as "Others", so every folio reports a non-empty category.
     */
    public String getCategory() {
        if (TextUtils.isEmpty(category)) {
            return "Others";
        }
        return category;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    /**
     * Returning 0 declares that the parceled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.folioId);
        dest.writeString(this.folioName);
        dest.writeString(this.schemeCode);
        dest.writeString(this.investedAmount);
        dest.writeString(this.currentValue);
        dest.writeString(this.category);
        dest.writeString(this.folioType);
        dest.writeString(this.absoluteReturn);
        dest.writeString(this.profitLoss);
        dest.writeString(this.oneYearReturn);
        dest.writeString(this.fiveYearReturn);
        dest.writeString(this.marketValue);
        dest.writeLong(this.lastUpdated);
        dest.writeString(this.returnPercentage);
        dest.writeString(this.unrealizedGain);
        dest.writeString(this.remarks);
        dest.writeString(this.changePercent);
        // riskLevel widens to int here and is cast back to short on read.
        dest.writeInt(this.riskLevel);
        dest.writeString(this.goalName);
        dest.writeString(this.goalTarget);
        dest.writeString(this.goalAmount);
        dest.writeString(this.goalCurrentValue);
        dest.writeString(this.goalProgress);
        dest.writeString(this.goalMonthlySip);
        dest.writeString(this.goalStartDate);
        dest.writeString(this.goalEndDate);
        dest.writeString(this.goalStatus);
        // writeValue boxes each long as a Long with a type tag, and the reader unboxes the Long
        // that readValue returns. Both sides must keep using the value variants for these three
        // fields.
        dest.writeValue(this.startTimestamp);
        dest.writeValue(this.endTimestamp);
        dest.writeValue(this.goalDueTimestamp);
        // Each element must be a type that Parcel.writeValue supports, such as a Parcelable, or
        // writing fails.
        dest.writeList(this.performances);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeString(this.extra1);
        dest.writeString(this.extra2);
        dest.writeString(this.extra3);
        dest.writeString(this.extra4);
    }

    public final void setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public String getGoalAmount() {
        if (TextUtils.isEmpty(goalAmount)) {
            return "0";
        }
        try {
            Double.parseDouble(goalAmount);
            return goalAmount;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    public String getFiveYearReturn() {
        if (TextUtils.isEmpty(fiveYearReturn)) {
            return "0";
        }
        try {
            Double.parseDouble(fiveYearReturn);
            return fiveYearReturn;
        } catch (NumberFormatException ignored) {
        }
        return "0";
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. This constructor is
     * protected and is reached through CREATOR.
     */
    protected CategoryViewFolioModel(Parcel in) {
        this.folioId = in.readLong();
        this.folioName = in.readString();
        this.schemeCode = in.readString();
        this.investedAmount = in.readString();
        this.currentValue = in.readString();
        this.category = in.readString();
        this.folioType = in.readString();
        this.absoluteReturn = in.readString();
        this.profitLoss = in.readString();
        this.oneYearReturn = in.readString();
        this.fiveYearReturn = in.readString();
        this.marketValue = in.readString();
        this.lastUpdated = in.readLong();
        this.returnPercentage = in.readString();
        this.unrealizedGain = in.readString();
        this.remarks = in.readString();
        this.changePercent = in.readString();
        this.riskLevel = (short) in.readInt();
        this.goalName = in.readString();
        this.goalTarget = in.readString();
        this.goalAmount = in.readString();
        this.goalCurrentValue = in.readString();
        this.goalProgress = in.readString();
        this.goalMonthlySip = in.readString();
        this.goalStartDate = in.readString();
        this.goalEndDate = in.readString();
        this.goalStatus = in.readString();
        this.startTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.endTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        this.goalDueTimestamp = (Long) in.readValue(Long.class.getClassLoader());
        // A fresh list is needed because readList appends into the list it is given. The class
        // loader lets the framework locate FenroVelPerformanceModel when rebuilding each element.
        this.performances = new ArrayList<FenroVelPerformanceModel>();
        in.readList(this.performances, FenroVelPerformanceModel.class.getClassLoader());
        this.selected = in.readByte() != 0;
        this.extra1 = in.readString();
        this.extra2 = in.readString();
        this.extra3 = in.readString();
        this.extra4 = in.readString();
    }

    /**
     * Decodes one binary folio record in its own layout order, which differs from the Parcel
     * order. In the record, riskLevel follows the performance list, and the start and end
     * timestamps sit between goalAmount and goalCurrentValue. Each read advances the reader, so a
     * read out of order misaligns every later field.
     */
    public CategoryViewFolioModel(ByteReader byteBuffer, Context context) {

        // Record length prefix, not used
        byteBuffer.readShort();
        setFolioId(byteBuffer.readLong());
        setFolioName(byteBuffer.readPrefixedString());
        setSchemeCode(byteBuffer.readPrefixedString());
        setInvestedAmount(byteBuffer.readPrefixedString());
        setCurrentValue(byteBuffer.readPrefixedString());
        setCategory(byteBuffer.readPrefixedString());
        setFolioType(byteBuffer.readPrefixedString());
        setAbsoluteReturn(byteBuffer.readPrefixedString());
        setProfitLoss(byteBuffer.readPrefixedString());
        setOneYearReturn(byteBuffer.readPrefixedString());
        setFiveYearReturn(byteBuffer.readPrefixedString());
        setMarketValue(byteBuffer.readPrefixedString());
        setLastUpdated(byteBuffer.readLong());
        setReturnPercentage(byteBuffer.readPrefixedString());
        setUnrealizedGain(byteBuffer.readPrefixedString());
        setRemarks(byteBuffer.readPrefixedString());
        setChangePercent(byteBuffer.readPrefixedString());

        // A count of 0 or less skips the loop and leaves an empty list. Each entry opens with a
        // short that is read and discarded like the record's leading short, and it ends with a
        // short rank.
        int performanceCount = byteBuffer.readInt();
        List<FenroVelPerformanceModel> performances = new ArrayList<>();
        for (int j = 0; j < performanceCount; j++) {
            byteBuffer.readShort();
            FenroVelPerformanceModel model = new FenroVelPerformanceModel();
            model.setPeriod(byteBuffer.readPrefixedString());
            model.setSchemeReturn(byteBuffer.readPrefixedString());
            model.setBenchmarkReturn(byteBuffer.readPrefixedString());
            model.setCategoryReturn(byteBuffer.readPrefixedString());
            model.setSchemeValue(byteBuffer.readPrefixedString());
            model.setBenchmarkValue(byteBuffer.readPrefixedString());
            model.setRank(byteBuffer.readShort());
            performances.add(model);
        }
        setPerformances(performances);

        // riskLevel follows the performance list in this layout, so it can be read only after
        // every entry has been consumed.
        setRiskLevel(byteBuffer.readShort());
        setGoalName(byteBuffer.readPrefixedString());
        setGoalTarget(byteBuffer.readPrefixedString());
        setGoalAmount(byteBuffer.readPrefixedString());
        setStartTimestamp(byteBuffer.readLong());
        setEndTimestamp(byteBuffer.readLong());
        setGoalCurrentValue(byteBuffer.readPrefixedString());
        setGoalProgress(byteBuffer.readPrefixedString());
        setGoalMonthlySip(byteBuffer.readPrefixedString());
        // In the record, goalDueTimestamp sits between the SIP amount and the goal start date.
        setGoalDueTimestamp(byteBuffer.readLong());
        setGoalStartDate(byteBuffer.readPrefixedString());
        setGoalEndDate(byteBuffer.readPrefixedString());
        setGoalStatus(byteBuffer.readPrefixedString());
        // Only extra3 and extra4 appear in the record, so extra1 and extra2 stay null after this
        // constructor.
        setExtra3(byteBuffer.readPrefixedString());
        setExtra4(byteBuffer.readPrefixedString());
    }

    /**
     * Lower-cases goalName, tests it against fixed phrases in order and returns the color for the
     * first phrase found anywhere in it; for example, "Child Education" contains "education" and
     * gets colorNEOChildEdu. A name holding both "marriage" and "education" gets the marriage
     * color, because that test runs first. Names that match nothing get the same color as "other
     * goals".
     */
    public int getGoalColor(Context context) {
        if (goalName.toLowerCase().contains("marriage")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOChildMar);
        } else if (goalName.toLowerCase().contains("education")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOChildEdu);
        } else if (goalName.toLowerCase().contains("retirement planning")) {
            return ContextCompat.getColor(context, ColorResources.colorNEORetPlan);
        } else if (goalName.toLowerCase().contains("emergency fund")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOEmergency);
        } else if (goalName.toLowerCase().contains("holiday")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOHoliday);
        } else if (goalName.toLowerCase().contains("start a business")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOStartBiz);
        } else if (goalName.toLowerCase().contains("take care of parents")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOTakCarofPar);
        } else if (goalName.toLowerCase().contains("other goals")) {
            return ContextCompat.getColor(context, ColorResources.colorNEOOthrGoals);
        } else {
            return ContextCompat.getColor(context, ColorResources.colorNEOOthrGoals);
        }
    }

    /**
     * Tests the same phrases in the same order as getGoalColor, so a goal's icon and color always
     * come from the matching branch. Keep all three goal methods in step when adding a goal type.
     */
    public Drawable getGoalIcon(Context context) {
        if (goalName.toLowerCase().contains("marriage")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_child_mar);
        } else if (goalName.toLowerCase().contains("education")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_child_edu);
        } else if (goalName.toLowerCase().contains("retirement planning")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_ret_plan);
        } else if (goalName.toLowerCase().contains("emergency fund")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_emer_fund);
        } else if (goalName.toLowerCase().contains("holiday")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_holiday);
        } else if (goalName.toLowerCase().contains("start a business")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_strt_biz);
        } else if (goalName.toLowerCase().contains("take care of parents")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_take_car_par);
        } else if (goalName.toLowerCase().contains("other goals")) {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_other_goals);
        } else {
            return ContextCompat.getDrawable(context, DrawableIds.icon_neo_other_goals);
        }
    }

    /**
     * Same matching again, returning the goal's progress bar drawable, with the other-goals
     * drawable when no phrase matches.
     */
    public Drawable getGoalProgressDrawable(Context context) {
        if (goalName.toLowerCase().contains("marriage")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_childs_marriage);
        } else if (goalName.toLowerCase().contains("education")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_childs_edu);
        } else if (goalName.toLowerCase().contains("retirement planning")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_retirement);
        } else if (goalName.toLowerCase().contains("emergency fund")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_emergency);
        } else if (goalName.toLowerCase().contains("holiday")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_holiday);
        } else if (goalName.toLowerCase().contains("start a business")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_business);
        } else if (goalName.toLowerCase().contains("take care of parents")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_take_care);
        } else if (goalName.toLowerCase().contains("other goals")) {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_other_goals);
        } else {
            return ContextCompat.getDrawable(context, DrawableIds.mf_progressbar_other_goals);
        }
    }

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<CategoryViewFolioModel> CREATOR = new Parcelable.Creator<CategoryViewFolioModel>() {
        @Override
        public CategoryViewFolioModel createFromParcel(Parcel source) {
            return new CategoryViewFolioModel(source);
        }

        @Override
        public CategoryViewFolioModel[] newArray(int size) {
            return new CategoryViewFolioModel[size];
        }
    };

}
