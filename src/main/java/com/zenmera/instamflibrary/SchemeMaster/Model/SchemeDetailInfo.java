/*
 * Holds one mutual-fund scheme's trading limits and permissions beside its master record, and
 * carries them between Android components as a Parcelable. Yes/no flags arrive as strings, and any
 * value other than "N", in any case, becomes true; amounts are stored as given. Many getters are
 * aliases that read one field under another name, such as minInvestment behind both the
 * first-purchase and switch-in minimums. writeToParcel and the private Parcel constructor must
 * list the same fields in the same order with matching types, since the parcel holds no field
 * names.
 */
package com.zenmera.instamflibrary.SchemeMaster.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class SchemeDetailInfo implements ISchemeDetails {
    /**
     * Master record; written as a nested Parcelable, so its class needs a CREATOR, as SchemeInfo
     * has, to be rebuilt.
     */
    private IScheme scheme;
    /**
     * Backs getMinInvestment, getMinPurchaseAmount and getMinSwitchInAmount alike, so one value
     * governs first purchases and switch-ins.
     */
    private float minInvestment;
    private long timestamp;
    private float nav;
    private float sipAmount;
    /**
     * Written by both setMinSip and setMinSipAmount and read by both getMinSip and
     * getMinSipAmount.
     */
    private float minSip;
    /**
     * Each boolean starts false and turns true only through its string setter or a parcel restore.
     */
    private boolean redeemable;
    private boolean sipAvailable;
    private boolean active;
    private boolean lumpsumAllowed;
    private float expenseRatio;
    /**
     * Read by getMaxAmount, getMaxInvestment and getMaxLumpsumAmount.
     */
    private float maxAmount;
    private float exitLoad;
    /**
     * Redemption minimum in rupees; the minimum in units is kept apart in minRedeemUnits.
     */
    private float minRedeemAmount;
    private boolean purchasable;
    private boolean switchable;
    private boolean stpAllowed;
    private boolean swpAllowed;
    private String schemeType;
    private String isin;
    private String category;
    private String amcName;
    /**
     * Starts as "" rather than null, but setRemarks(null) or a parcel holding null replaces it
     * with null.
     */
    private String remarks = "";
    private float minAddInvestment;
    private float minInvestmentMultiple;
    private float minAddInvestmentMultiple;
    private float minRedeemUnits;
    /**
     * Read by both getSipMultiple and getAmountMultiple.
     */
    private float minSipAmountMultiple;
    /** Availability on the exchange, that is for demat holdings. */
    private boolean nsePurchaseAvailable;
    /**
     * The other exchange flags follow the same demat rule for SIP, redemption and switch;
     * isDematAllowed ORs all four.
     */
    private boolean nseSipAvailable;
    private boolean nseRedeemAvailable;
    private boolean nseSwitchAvailable;
    /**
     * These strings start as "" so their getters return non-null until a setter or parcel supplies
     * null.
     */
    private String sipFrequency = "";
    private String flexiSipFrequency = "";
    private String nriFlag = "";
    private String nfoFlag = "";
    /** "N" when the scheme may not be ordered through the insta-MF route. */
    private String instaMfAllowed = "";
    /** "N" when the scheme carries no order restriction. */
    private String orderRestriction = "N";
    /** Tax statuses allowed to invest; null when the master sets no limit. */
    private String allowedTaxStatus;

    public void setActive(final String s) {
        // A null argument throws NullPointerException because equalsIgnoreCase is called on it;
        // "n" also clears the flag, while "Y", "" or any other text sets it.
        this.active = !s.equalsIgnoreCase("N");
    }

    @Override
    public float getNav() {
        return this.nav;
    }

    public void setLumpsumAllowed(final String s) {
        // Same rule as setActive: only "N", in any case, gives false.
        this.lumpsumAllowed = !s.equalsIgnoreCase("N");
    }

    @Override
    public boolean isSwitchable() {
        return this.switchable;
    }

    public void setScheme(final IScheme scheme) {
        // Accepts any IScheme, but getSchemeData and getSchemeDetails cast to SchemeInfo, so those
        // need a SchemeInfo stored here.
        this.scheme = scheme;
    }

    public void setSchemeType(final String schemeType) {
        this.schemeType = schemeType;
    }

    @Override
    public String getCategory() {
        return this.category;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public String getRemarks() {
        return this.remarks;
    }

    @Override
    public boolean isPurchasable() {
        return this.purchasable;
    }

    @Override
    public boolean isRedeemable() {
        return this.redeemable;
    }

    public float getMinSip() {
        return this.minSip;
    }

    public float getSipAmount() {
        return this.sipAmount;
    }

    @Override
    public String getSchemeType() {
        return this.schemeType;
    }

    @Override
    public float getMinInvestment() {
        return this.minInvestment;
    }

    public float getMinRedeemAmount() {
        return this.minRedeemAmount;
    }

    /**
     * Widens the long field to double; values above 2^53 lose their low digits.
     */
    public double getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String getAmcName() {
        return this.amcName;
    }

    public boolean isStpAllowed() {
        return this.stpAllowed;
    }

    @Override
    public float getMaxAmount() {
        return this.maxAmount;
    }

    public boolean isSwpAllowed() {
        return this.swpAllowed;
    }

    public void setIsin(final String isin) {
        this.isin = isin;
    }

    public void setNav(final float nav) {
        this.nav = nav;
    }

    @Override
    public String getIsin() {
        return this.isin;
    }

    public void setMinSip(final float minSip) {
        this.minSip = minSip;
    }

    public void setMinInvestment(final float minInvestment) {
        this.minInvestment = minInvestment;
    }

    public void setSipAmount(final float sipAmount) {
        this.sipAmount = sipAmount;
    }

    public void setExpenseRatio(final float expenseRatio) {
        this.expenseRatio = expenseRatio;
    }

    public void setMaxAmount(final float maxAmount) {
        this.maxAmount = maxAmount;
    }

    @Override
    public boolean isSipAvailable() {
        return this.sipAvailable;
    }

    public void setExitLoad(final float exitLoad) {
        this.exitLoad = exitLoad;
    }

    public void setMinRedeemAmount(final float minRedeemAmount) {
        this.minRedeemAmount = minRedeemAmount;
    }

    public void setAmcName(final String amcName) {
        this.amcName = amcName;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setPurchasable(final String s) {
        // Also backs isNonDematPurchaseAllowed, so it decides the non-demat purchase check too.
        this.purchasable = !s.equalsIgnoreCase("N");
    }

    @Override
    public IScheme getScheme() {
        return this.scheme;
    }

    @Override
    public float getExitLoad() {
        return this.exitLoad;
    }

    public void setStpAllowed(final String s) {
        this.stpAllowed = !s.equalsIgnoreCase("N");
    }

    public void setSwitchable(final String s) {
        // Also backs isNonDematSwitchAllowed.
        this.switchable = !s.equalsIgnoreCase("N");
    }

    public void setSwpAllowed(final String s) {
        this.swpAllowed = !s.equalsIgnoreCase("N");
    }

    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

    @Override
    public float getExpenseRatio() {
        return this.expenseRatio;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        // IScheme already extends Parcelable, so the cast only restates the type; a null scheme is
        // written as null and read back as null.
        parcel.writeParcelable((Parcelable) this.scheme, n);
        parcel.writeFloat(this.minInvestment);
        parcel.writeLong(this.timestamp);
        parcel.writeFloat(this.nav);
        parcel.writeFloat(this.sipAmount);
        parcel.writeFloat(this.minSip);
        // writeValue boxes each primitive boolean, so the matching readValue always yields a
        // non-null Boolean that unboxes without error.
        parcel.writeValue((Object) this.redeemable);
        parcel.writeValue((Object) this.sipAvailable);
        parcel.writeValue((Object) this.active);
        parcel.writeValue((Object) this.lumpsumAllowed);
        parcel.writeFloat(this.expenseRatio);
        parcel.writeFloat(this.maxAmount);
        parcel.writeFloat(this.exitLoad);
        parcel.writeFloat(this.minRedeemAmount);
        parcel.writeValue((Object) this.purchasable);
        parcel.writeValue((Object) this.switchable);
        parcel.writeValue((Object) this.stpAllowed);
        parcel.writeValue((Object) this.swpAllowed);
        // writeString keeps nulls, so a null string field comes back null, not "".
        parcel.writeString(this.schemeType);
        parcel.writeString(this.isin);
        parcel.writeString(this.category);
        parcel.writeString(this.amcName);
        parcel.writeString(this.remarks);
        parcel.writeFloat(this.minAddInvestment);
        parcel.writeFloat(this.minInvestmentMultiple);
        parcel.writeFloat(this.minAddInvestmentMultiple);
        parcel.writeFloat(this.minRedeemUnits);
        parcel.writeFloat(this.minSipAmountMultiple);
        parcel.writeValue((Object) this.nsePurchaseAvailable);
        parcel.writeValue((Object) this.nseSipAvailable);
        parcel.writeValue((Object) this.nseRedeemAvailable);
        parcel.writeValue((Object) this.nseSwitchAvailable);
        parcel.writeString(this.sipFrequency);
        parcel.writeString(this.flexiSipFrequency);
        parcel.writeString(this.nriFlag);
        parcel.writeString(this.nfoFlag);
        parcel.writeString(this.instaMfAllowed);
        parcel.writeString(this.orderRestriction);
        // Last field written; a new field must be added here and at the same position in the
        // Parcel constructor.
        parcel.writeString(this.allowedTaxStatus);
    }

    @Override
    public boolean isLumpsumAllowed() {
        return this.lumpsumAllowed;
    }

    public void setSchemeInfo(final SchemeInfo schemeInfo) {
        // Same field as setScheme; taking a SchemeInfo guarantees the casts in getSchemeData and
        // getSchemeDetails succeed.
        this.scheme = schemeInfo;
    }

    /** The scheme's master record. */
    public SchemeInfo getSchemeData() {
        // Casts the stored IScheme: a scheme of another IScheme class throws ClassCastException,
        // and a null scheme returns null.
        return (SchemeInfo) this.scheme;
    }

    public SchemeInfo getSchemeDetails() {
        // Same field and cast as getSchemeData.
        return (SchemeInfo) this.scheme;
    }

    public void setMinAddInvestment(final float minAddInvestment) {
        this.minAddInvestment = minAddInvestment;
    }

    public void setMinInvestmentMultiple(final float minInvestmentMultiple) {
        this.minInvestmentMultiple = minInvestmentMultiple;
    }

    public void setMinAddInvestmentMultiple(final float minAddInvestmentMultiple) {
        this.minAddInvestmentMultiple = minAddInvestmentMultiple;
    }

    public void setMinRedeemUnits(final float minRedeemUnits) {
        this.minRedeemUnits = minRedeemUnits;
    }

    public void setMinSipAmount(final float minSipAmount) {
        // Writes minSip, the same field as setMinSip, not sipAmount.
        this.minSip = minSipAmount;
    }

    public void setMinSipAmountMultiple(final float minSipAmountMultiple) {
        this.minSipAmountMultiple = minSipAmountMultiple;
    }

    public void setNsePurchaseAvailable(final String s) {
        // Only "N", in any case, clears the flag; setting any one of the four exchange flags makes
        // isDematAllowed true.
        this.nsePurchaseAvailable = !s.equalsIgnoreCase("N");
    }

    public void setNseSipAvailable(final String s) {
        this.nseSipAvailable = !s.equalsIgnoreCase("N");
    }

    public void setNseRedeemAvailable(final String s) {
        this.nseRedeemAvailable = !s.equalsIgnoreCase("N");
    }

    public void setNseSwitchAvailable(final String s) {
        this.nseSwitchAvailable = !s.equalsIgnoreCase("N");
    }

    /**
     * The frequency and flag strings here are stored as given, with no yes/no conversion, unlike
     * the boolean setters.
     */
    public void setSipFrequency(final String sipFrequency) {
        this.sipFrequency = sipFrequency;
    }

    public void setFlexiSipFrequency(final String flexiSipFrequency) {
        this.flexiSipFrequency = flexiSipFrequency;
    }

    public void setNriFlag(final String nriFlag) {
        this.nriFlag = nriFlag;
    }

    public void setNfoFlag(final String nfoFlag) {
        this.nfoFlag = nfoFlag;
    }

    public void setInstaMfAllowed(final String instaMfAllowed) {
        this.instaMfAllowed = instaMfAllowed;
    }

    /** Minimum amount of a first (lumpsum) purchase. */
    public float getMinPurchaseAmount() {
        return this.minInvestment;
    }

    /** Minimum amount a switch must bring into this scheme as a first purchase. */
    public float getMinSwitchInAmount() {
        return this.minInvestment;
    }

    public float getMinAdditionalAmount() {
        // Backed by minAddInvestment, kept apart from the first-purchase minimum.
        return this.minAddInvestment;
    }

    /** A first purchase must be a multiple of this (0: any amount). */
    public float getPurchaseMultiple() {
        return this.minInvestmentMultiple;
    }

    public float getMultipleAmount() {
        // Same field as getPurchaseMultiple.
        return this.minInvestmentMultiple;
    }

    /** An additional purchase must be a multiple of this (0: any amount). */
    public float getAdditionalMultiple() {
        return this.minAddInvestmentMultiple;
    }

    /** A SIP instalment must be a multiple of this (0: any amount). */
    public float getSipMultiple() {
        return this.minSipAmountMultiple;
    }

    public float getAmountMultiple() {
        // Same field as getSipMultiple.
        return this.minSipAmountMultiple;
    }

    public float getMinSipAmount() {
        return this.minSip;
    }

    /** Largest amount the registrar takes in one order. */
    public float getMaxInvestment() {
        return this.maxAmount;
    }

    public float getMaxLumpsumAmount() {
        // Same field as getMaxInvestment and getMaxAmount.
        return this.maxAmount;
    }

    /** Smallest redemption, in rupees. */
    public float getMinAmount() {
        return this.minRedeemAmount;
    }

    /** Smallest redemption, in units. */
    public float getMinUnits() {
        return this.minRedeemUnits;
    }

    /** Whether the scheme is on the exchange at all, so demat holdings can order in it. */
    public boolean isDematAllowed() {
        // True if any one of the four exchange flags is set: a scheme open only for exchange
        // redemption still counts, even with purchase off.
        return nsePurchaseAvailable || nseSipAvailable || nseRedeemAvailable || nseSwitchAvailable;
    }

    public boolean isDematSwitchOutAllowed() {
        return this.nseSwitchAvailable;
    }

    @Override
    public boolean isDematPurchaseAllowed() {
        return this.nsePurchaseAvailable;
    }

    @Override
    public boolean isNonDematPurchaseAllowed() {
        // The non-demat permissions reuse the general flags purchasable, sipAvailable, redeemable
        // and switchable rather than separate fields.
        return this.purchasable;
    }

    @Override
    public boolean isDematSipAllowed() {
        return this.nseSipAvailable;
    }

    @Override
    public boolean isNonDematSipAllowed() {
        return this.sipAvailable;
    }

    /** SIP through the investor's exchange client code (UCC), held outside demat. */
    @Override
    public boolean isUccSipAllowed() {
        // Returns the same flag as isNonDematSipAllowed.
        return this.sipAvailable;
    }

    @Override
    public boolean isNonDematRedeemAllowed() {
        return this.redeemable;
    }

    @Override
    public boolean isNonDematSwitchAllowed() {
        return this.switchable;
    }

    public String getSipFrequency() {
        return this.sipFrequency;
    }

    public String getFlexiSipFrequency() {
        return this.flexiSipFrequency;
    }

    public String getNriFlag() {
        return this.nriFlag;
    }

    public String getNfoFlag() {
        return this.nfoFlag;
    }

    @Override
    public String getInstaMfFlag() {
        // Returns the raw string given to setInstaMfAllowed, "" until set.
        return this.instaMfAllowed;
    }

    @Override
    public String getOrderRestriction() {
        // The field is private with no setter, so it stays "N" unless a parcel restore brings
        // another value.
        return this.orderRestriction;
    }

    @Override
    public String getAllowedTaxStatus() {
        // null until a parcel restore supplies a value, since no setter writes this private field.
        return this.allowedTaxStatus;
    }

    public void setRedeemable(final String s) {
        this.redeemable = !s.equalsIgnoreCase("N");
    }

    public void setSipAvailable(final String s) {
        // Sets the one flag behind isSipAvailable, isNonDematSipAllowed and isUccSipAllowed.
        this.sipAvailable = !s.equalsIgnoreCase("N");
    }

    /**
     * Rebuilds through the private Parcel constructor; newArray only allocates, with every slot
     * null.
     */
    public static final Parcelable.Creator<SchemeDetailInfo> CREATOR = new Parcelable.Creator<SchemeDetailInfo>() {
        @Override
        public SchemeDetailInfo createFromParcel(final Parcel parcel) {
            return new SchemeDetailInfo(parcel);
        }

        @Override
        public SchemeDetailInfo[] newArray(final int n) {
            return new SchemeDetailInfo[n];
        }
    };

    /**
     * Leaves every flag false, every number 0 and the string fields at their declared defaults
     * until setters run.
     */
    public SchemeDetailInfo() {
    }

    private SchemeDetailInfo(final Parcel parcel) {
        // Uses this class's loader to find the scheme's class; that class must be reachable
        // through it for the nested object to be rebuilt.
        this.scheme = (IScheme) parcel.readParcelable(SchemeDetailInfo.class.getClassLoader());
        this.minInvestment = parcel.readFloat();
        this.timestamp = parcel.readLong();
        this.nav = parcel.readFloat();
        this.sipAmount = parcel.readFloat();
        this.minSip = parcel.readFloat();
        // The order must match writeToParcel exactly: reading a float where a Boolean was written
        // yields wrong values or a cast failure.
        this.redeemable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.sipAvailable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.active = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.lumpsumAllowed = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.expenseRatio = parcel.readFloat();
        this.maxAmount = parcel.readFloat();
        this.exitLoad = parcel.readFloat();
        this.minRedeemAmount = parcel.readFloat();
        this.purchasable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.switchable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.stpAllowed = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.swpAllowed = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.schemeType = parcel.readString();
        this.isin = parcel.readString();
        this.category = parcel.readString();
        this.amcName = parcel.readString();
        this.remarks = parcel.readString();
        this.minAddInvestment = parcel.readFloat();
        this.minInvestmentMultiple = parcel.readFloat();
        this.minAddInvestmentMultiple = parcel.readFloat();
        this.minRedeemUnits = parcel.readFloat();
        this.minSipAmountMultiple = parcel.readFloat();
        this.nsePurchaseAvailable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.nseSipAvailable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.nseRedeemAvailable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.nseSwitchAvailable = (Boolean) parcel.readValue(SchemeDetailInfo.class.getClassLoader());
        this.sipFrequency = parcel.readString();
        this.flexiSipFrequency = parcel.readString();
        this.nriFlag = parcel.readString();
        this.nfoFlag = parcel.readString();
        this.instaMfAllowed = parcel.readString();
        this.orderRestriction = parcel.readString();
        this.allowedTaxStatus = parcel.readString();
    }
}
