/*
 * Carries the numbers of a NEO investment plan from the portfolio response to the plan screens,
 * which read back the lumpsum, SIP amount and tenure. The fields are filled through the setters
 * and travel between screens as a Parcelable. writeToParcel and the private Parcel constructor
 * must agree on one layout: eight longs, then one double.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "investment" object of a NEO portfolio response: the goal the user set up and the lumpsum
 * and monthly (SIP) amounts the plan asks for.
 */
public class MFNeoInvestmentModel implements Parcelable {
    private long goal;
    private long tenure;
    private long lumpsum;
    private long monthly;
    private long household;
    private long strategy;
    private long onLoss;
    private long income;
    private double targetAmt;

    /**
     * Every field starts at zero until its setter runs, so a value the response never set parcels
     * and reads back as 0; no setter checks range or sign.
     */
    public MFNeoInvestmentModel() {
    }

    public void setGoal(long goal) {
        this.goal = goal;
    }

    public void setTenure(long tenure) {
        this.tenure = tenure;
    }

    public void setLumpsum(long lumpsum) {
        this.lumpsum = lumpsum;
    }

    public void setMonthly(long monthly) {
        this.monthly = monthly;
    }

    public void setHousehold(long household) {
        this.household = household;
    }

    public void setStrategy(long strategy) {
        this.strategy = strategy;
    }

    public void setOnLoss(long onLoss) {
        this.onLoss = onLoss;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public void setTargetAmt(double targetAmt) {
        this.targetAmt = targetAmt;
    }

    public long getLumpsumAmount() {
        return lumpsum;
    }

    /** The monthly SIP amount. */
    public long getSipAmount() {
        return monthly;
    }

    /** Years to the goal; the plan screens keep it as the goal's goalType. */
    public long getTenure() {
        return tenure;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the constructor below; a new field must go in at
     * the same place in both, or every later read shifts and values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(goal);
        dest.writeLong(tenure);
        dest.writeLong(lumpsum);
        dest.writeLong(monthly);
        dest.writeLong(household);
        dest.writeLong(strategy);
        dest.writeLong(onLoss);
        dest.writeLong(income);
        dest.writeDouble(targetAmt);
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them: goal, tenure, lumpsum,
     * monthly, household, strategy, onLoss, income, then targetAmt as a double.
     */
    private MFNeoInvestmentModel(Parcel in) {
        goal = in.readLong();
        tenure = in.readLong();
        lumpsum = in.readLong();
        monthly = in.readLong();
        household = in.readLong();
        strategy = in.readLong();
        onLoss = in.readLong();
        income = in.readLong();
        targetAmt = in.readDouble();
    }

    /**
     * Android looks up this CREATOR when a bundle is unparceled; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<MFNeoInvestmentModel> CREATOR = new Creator<MFNeoInvestmentModel>() {
        @Override
        public MFNeoInvestmentModel createFromParcel(Parcel in) {
            return new MFNeoInvestmentModel(in);
        }

        @Override
        public MFNeoInvestmentModel[] newArray(int size) {
            return new MFNeoInvestmentModel[size];
        }
    };
}
