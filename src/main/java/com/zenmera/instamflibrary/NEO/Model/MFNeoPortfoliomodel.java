/*
 * Models portfolio data as a tree of Parcelable classes, so that one instance can be passed
 * between Android components in a Parcel or Bundle. The outer class holds a name, a Distribution
 * of counts, and a PortfolioInvestment that splits into Lumpsum and Sip, each pairing an Exact and
 * an Adjusted set of ratios. It also holds Returns, made of a History of Datum points and a
 * Projection of five Double series, plus scheme ids, a current value and a list of PortfolioScheme
 * entries. No method computes anything: values enter through setters and leave through getters.
 * Each class writes its fields in a fixed order in writeToParcel, and its Parcel constructor,
 * reached through CREATOR, reads them back in that order, nesting with writeParcelable and
 * readParcelable.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The root type of the tree; MfNeoMainModel holds one in its portfolio field and parcels it with
 * writeParcelable.
 */
public class MFNeoPortfoliomodel implements Parcelable{
    private String portfolioName;
    private Distribution distribution;
    private PortfolioInvestment investment;
    /**
     * Null until setSchemeIds is called; writeToParcel puts a flag byte before it, so null and an
     * empty list come back as different values.
     */
    private ArrayList<Integer> schemeIds =null;
    private Returns returns;
    /**
     * Uses the same null-versus-empty flag as schemeIds; its elements are PortfolioScheme objects,
     * which are written as Parcelables.
     */
    private ArrayList<PortfolioScheme> schemes=null;

    public String getPortfolioName() {
        return portfolioName;
    }

    public PortfolioInvestment getInvestment() {
        return investment;
    }

    public Returns getReturns() {
        return returns;
    }

    public ArrayList<PortfolioScheme> getSchemes() {
        return schemes;
    }

    /**
     * Returns 0.0 when setCurrentValue was never called, since a double field starts at zero.
     */
    public double getCurrentValue() {
        return currentValue;
    }

    /**
     * Declared below its getter; where a field sits in the class has no effect on the parcel, only
     * the order of the write and read calls does.
     */
    private double currentValue;
    /**
     * Leaves every reference field null and currentValue at 0.0 until the setters fill them; a
     * Parcel round trip reproduces those nulls.
     */
    public MFNeoPortfoliomodel(){}


    public void setDistribution(Distribution distribution) {
        this.distribution = distribution;
    }

    public void setPortfolioName(String portfolioName) {
        this.portfolioName = portfolioName;
    }

    public void setInvestment(PortfolioInvestment investment) {
        this.investment = investment;
    }

    public void setSchemeIds(ArrayList<Integer> schemeIds) {
        this.schemeIds = schemeIds;
    }

    public void setReturns(Returns returns) {
        this.returns = returns;
    }

    public void setSchemes(ArrayList<PortfolioScheme> schemes) {
        this.schemes = schemes;
    }

    public void setCurrentValue(double currentValue) {
        this.currentValue = currentValue;
    }

    /**
     * Returns 0 because no field holds a file descriptor; every nested class below answers the
     * same way.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, distribution, investment, flagged schemeIds, returns, currentValue and flagged
     * schemes, in that order. A Parcel carries no field tags, so the protected constructor must
     * read the identical sequence, and a new field has to be added at the same spot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.portfolioName);
        // writeParcelable writes the class name before the object's own fields, or a null marker
        // when the field is null; readParcelable turns that marker back into null.
        dest.writeParcelable(this.distribution, flags);
        dest.writeParcelable(this.investment, flags);
        // Flag byte 0 means null, and nothing else follows; 1 means writeList output follows.
        // Example: a null list costs one byte 0, while an empty list writes 1 and then a size of
        // 0, so the reader restores each case exactly.
        if (this.schemeIds == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(this.schemeIds);
        }
        dest.writeParcelable(this.returns, flags);
        // Sits between returns and the schemes flag, matching the readDouble between
        // readParcelable(Returns) and the second flag read in the constructor.
        dest.writeDouble(this.currentValue);
        if (this.schemes == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            // writeList passes each element through writeValue, which tags a Parcelable element
            // and records its class name, so PortfolioScheme.CREATOR can rebuild it.
            dest.writeList(this.schemes);
        }
    }

    /**
     * Reached through CREATOR, it mirrors writeToParcel step for step. Each readParcelable is
     * given the nested class's loader so that Android can find that class's CREATOR by the
     * recorded name.
     */
    protected MFNeoPortfoliomodel(Parcel in) {
        this.portfolioName = in.readString();
        this.distribution = in.readParcelable(Distribution.class.getClassLoader());
        this.investment = in.readParcelable(PortfolioInvestment.class.getClassLoader());
        // Compares with 0x01, the value written for a present list; any other byte leaves the
        // field null.
        if (in.readByte() == 0x01) {
            // readList appends to the list it is given rather than creating one, so an empty
            // ArrayList has to exist first.
            this.schemeIds = new ArrayList<Integer>();
            in.readList(this.schemeIds, Integer.class.getClassLoader());
        } else {
            this.schemeIds = null;
        }
        this.returns = in.readParcelable(Returns.class.getClassLoader());
        this.currentValue = in.readDouble();
        if (in.readByte() == 0x01) {
            this.schemes = new ArrayList<PortfolioScheme>();
            // The PortfolioScheme loader lets the tagged elements be resolved to PortfolioScheme
            // instances.
            in.readList(this.schemes, PortfolioScheme.class.getClassLoader());
        } else {
            this.schemes = null;
        }
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; newArray only
     * allocates an array whose slots are null.
     */
    public static final Creator<MFNeoPortfoliomodel> CREATOR = new Creator<MFNeoPortfoliomodel>() {
        @Override
        public MFNeoPortfoliomodel createFromParcel(Parcel in) {
            return new MFNeoPortfoliomodel(in);
        }

        @Override
        public MFNeoPortfoliomodel[] newArray(int size) {
            return new MFNeoPortfoliomodel[size];
        }
    };

    /**
     * One point of a History series: a double value and a long timestamp, parceled in that order.
     */
    public static class Datum implements Parcelable{
        private double value;
        private long timestamp;
        public Datum(){}


        public double getValue() {
            return value;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.value);
            dest.writeLong(this.timestamp);
        }

        /**
         * Public, unlike the root's protected constructor, so other code can also build a Datum
         * directly from a Parcel positioned at one.
         */
        public Datum(Parcel in) {
            this.value = in.readDouble();
            this.timestamp = in.readLong();
        }

        public static final Creator<Datum> CREATOR = new Creator<Datum>() {
            @Override
            public Datum createFromParcel(Parcel in) {
                return new Datum(in);
            }

            @Override
            public Datum[] newArray(int size) {
                return new Datum[size];
            }
        };
    }

    /**
     * Five Double series held side by side; nothing here requires them to have equal lengths.
     */
    public static class ProjectionData implements Parcelable{
        private ArrayList<Double> lowSeries=null;
        private ArrayList<Double> midSeries=null;
        private ArrayList<Double> highSeries=null;
        private ArrayList<Double> extraSeries=null;
        private ArrayList<Double> finalSeries=null;

        public ProjectionData(){}


        public ArrayList<Double> getHighSeries() {
            return highSeries;
        }

        public ArrayList<Double> getExtraSeries() {
            return extraSeries;
        }

        public ArrayList<Double> getMidSeries() {
            return midSeries;
        }

        public ArrayList<Double> getFinalSeries() {
            return finalSeries;
        }



        public ArrayList<Double> getLowSeries() {
            return lowSeries;
        }


        public void setHighSeries(ArrayList<Double> highSeries) {
            this.highSeries = highSeries;
        }

        public void setExtraSeries(ArrayList<Double> extraSeries) {
            this.extraSeries = extraSeries;
        }

        public void setMidSeries(ArrayList<Double> midSeries) {
            this.midSeries = midSeries;
        }

        public void setFinalSeries(ArrayList<Double> finalSeries) {
            this.finalSeries = finalSeries;
        }

        public void setLowSeries(ArrayList<Double> lowSeries) {
            this.lowSeries = lowSeries;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The lists go out without a flag byte, yet null still survives: writeList writes a length
         * of -1 for null, and readArrayList returns null when it reads a negative length.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(this.lowSeries);
            dest.writeList(this.midSeries);
            dest.writeList(this.highSeries);
            dest.writeList(this.extraSeries);
            dest.writeList(this.finalSeries);
        }

        /**
         * Reads the series in write order: low, mid, high, extra, final. readArrayList builds a
         * new ArrayList each time, with Double's loader for the elements.
         */
        public ProjectionData(Parcel in) {
            this.lowSeries = in.readArrayList(Double.class.getClassLoader());
            this.midSeries = in.readArrayList(Double.class.getClassLoader());
            this.highSeries = in.readArrayList(Double.class.getClassLoader());
            this.extraSeries = in.readArrayList(Double.class.getClassLoader());
            this.finalSeries = in.readArrayList(Double.class.getClassLoader());
        }

        public static final Creator<ProjectionData> CREATOR = new Creator<ProjectionData>() {
            @Override
            public ProjectionData createFromParcel(Parcel in) {
                return new ProjectionData(in);
            }

            @Override
            public ProjectionData[] newArray(int size) {
                return new ProjectionData[size];
            }
        };
    }

    /**
     * Wraps a single ProjectionData; a null data field is parceled as a null marker and read back
     * as null.
     */
    public static class Projection implements Parcelable{
        private ProjectionData data;
        public Projection(){}

        public ProjectionData getData() {
            return data;
        }

        public void setData(ProjectionData data) {
            this.data = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.data, flags);
        }

        public Projection(Parcel in) {
            this.data = in.readParcelable(ProjectionData.class.getClassLoader());
        }

        public static final Creator<Projection> CREATOR = new Creator<Projection>() {
            @Override
            public Projection createFromParcel(Parcel in) {
                return new Projection(in);
            }

            @Override
            public Projection[] newArray(int size) {
                return new Projection[size];
            }
        };
    }

    /**
     * A summary of past values: start, end and peak values, start and end dates as longs, a return
     * rate, and the Datum points behind them.
     */
    public static class History implements Parcelable{
        private double startValue;
        private ArrayList<Datum> data=null;
        private double endValue;
        private long startDate;
        private double peakValue;
        private long endDate;

        public History(){}


        public double getStartValue() {
            return startValue;
        }

        public ArrayList<Datum> getData() {
            return data;
        }

        public double getEndValue() {
            return endValue;
        }

        public long getStartDate() {
            return startDate;
        }

        public double getPeakValue() {
            return peakValue;
        }


        public double getReturnRate() {
            return returnRate;
        }

        public long getEndDate() {
            return endDate;
        }

        /**
         * Declared after the getters; as with currentValue in the root, its position in the class
         * does not affect the parcel layout.
         */
        private double returnRate;


        public void setStartValue(double startValue) {
            this.startValue = startValue;
        }

        public void setData(ArrayList<Datum> data) {
            this.data = data;
        }

        public void setEndValue(double endValue) {
            this.endValue = endValue;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setPeakValue(double peakValue) {
            this.peakValue = peakValue;
        }

        public void setReturnRate(double returnRate) {
            this.returnRate = returnRate;
        }

        public void setEndDate(long endDate) {
            this.endDate = endDate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order (startValue, endValue, startDate, peakValue, endDate, returnRate, data)
         * differs from the declaration order. The constructor below repeats it exactly; moving one
         * call on only one side would shift every later value, for example reading a date's bits
         * as a double.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.startValue);
            dest.writeDouble(this.endValue);
            dest.writeLong(this.startDate);
            dest.writeDouble(this.peakValue);
            dest.writeLong(this.endDate);
            dest.writeDouble(this.returnRate);
            // Each Datum is written through writeValue as a tagged Parcelable, and a null list
            // becomes length -1.
            dest.writeList(this.data);
        }

        public History(Parcel in) {
            this.startValue = in.readDouble();
            this.endValue = in.readDouble();
            this.startDate = in.readLong();
            this.peakValue = in.readDouble();
            this.endDate = in.readLong();
            this.returnRate = in.readDouble();
            // The Datum loader lets each tagged element be rebuilt through Datum.CREATOR.
            this.data = in.readArrayList(Datum.class.getClassLoader());
        }

        public static final Creator<History> CREATOR = new Creator<History>() {
            @Override
            public History createFromParcel(Parcel in) {
                return new History(in);
            }

            @Override
            public History[] newArray(int size) {
                return new History[size];
            }
        };
    }

    /**
     * Pairs the History of past values with the Projection series. Each is nested with
     * writeParcelable, so either may be null on both sides of a round trip.
     */
    public static class Returns implements Parcelable{
        private History history;
        private Projection projection;
        public Returns(){}

        public History getHistory() {
            return history;
        }

        public Projection getProjection() {
            return projection;
        }

        public void setHistory(History history) {
            this.history = history;
        }

        public void setProjection(Projection projection) {
            this.projection = projection;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.history, flags);
            dest.writeParcelable(this.projection, flags);
        }

        public Returns(Parcel in) {
            this.history = in.readParcelable(History.class.getClassLoader());
            this.projection = in.readParcelable(Projection.class.getClassLoader());
        }

        public static final Creator<Returns> CREATOR = new Creator<Returns>() {
            @Override
            public Returns createFromParcel(Parcel in) {
                return new Returns(in);
            }

            @Override
            public Returns[] newArray(int size) {
                return new Returns[size];
            }
        };
    }

    /**
     * Six long counts stored exactly as set; nothing here ties totalCount to the other five.
     */
    public static class Distribution implements Parcelable{
        private long lowestCount;
        private long lowCount;
        private long midCount;
        private long highCount;
        private long highestCount;
        private long totalCount;

        public Distribution(){}


        public void setHighestCount(long highestCount) {
            this.highestCount = highestCount;
        }

        public void setHighCount(long highCount) {
            this.highCount = highCount;
        }

        public void setMidCount(long midCount) {
            this.midCount = midCount;
        }

        public void setLowestCount(long lowestCount) {
            this.lowestCount = lowestCount;
        }

        public void setLowCount(long lowCount) {
            this.lowCount = lowCount;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is lowest, low, mid, high, highest, total, and the constructor reads the same
         * six longs in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.lowestCount);
            dest.writeLong(this.lowCount);
            dest.writeLong(this.midCount);
            dest.writeLong(this.highCount);
            dest.writeLong(this.highestCount);
            dest.writeLong(this.totalCount);
        }

        public Distribution(Parcel in) {
            this.lowestCount = in.readLong();
            this.lowCount = in.readLong();
            this.midCount = in.readLong();
            this.highCount = in.readLong();
            this.highestCount = in.readLong();
            this.totalCount = in.readLong();
        }

        public static final Creator<Distribution> CREATOR = new Creator<Distribution>() {
            @Override
            public Distribution createFromParcel(Parcel in) {
                return new Distribution(in);
            }

            @Override
            public Distribution[] newArray(int size) {
                return new Distribution[size];
            }
        };
    }

    /**
     * Six doubles stored as set; Exact below declares the same six doubles and parcels them in the
     * same order.
     */
    public static class Adjusted implements Parcelable{
        private double  lowRatio;
        private double  highRatio;
        private double  midRatio;
        private double  spread;
        private  double  riskScore;
        private double  total;
        public Adjusted(){}


        public double getRiskScore() {
            return riskScore;
        }

        public double getSpread() {
            return spread;
        }

        public double getMidRatio() {
            return midRatio;
        }

        public double getLowRatio() {
            return lowRatio;
        }

        public double getHighRatio() {
            return highRatio;
        }

        public double getTotal() {
            return total;
        }

        public void setRiskScore(double riskScore) {
            this.riskScore = riskScore;
        }

        public void setSpread(double spread) {
            this.spread = spread;
        }

        public void setMidRatio(double midRatio) {
            this.midRatio = midRatio;
        }

        public void setLowRatio(double lowRatio) {
            this.lowRatio = lowRatio;
        }

        public void setHighRatio(double highRatio) {
            this.highRatio = highRatio;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order is lowRatio, highRatio, midRatio, then spread, riskScore and total, not
         * low-mid-high; the constructor reads it the same way.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.lowRatio);
            dest.writeDouble(this.highRatio);
            dest.writeDouble(this.midRatio);
            dest.writeDouble(this.spread);
            dest.writeDouble(this.riskScore);
            dest.writeDouble(this.total);
        }

        public Adjusted(Parcel in) {
            this.lowRatio = in.readDouble();
            this.highRatio = in.readDouble();
            this.midRatio = in.readDouble();
            this.spread = in.readDouble();
            this.riskScore = in.readDouble();
            this.total = in.readDouble();
        }

        public static final Creator<Adjusted> CREATOR = new Creator<Adjusted>() {
            @Override
            public Adjusted createFromParcel(Parcel in) {
                return new Adjusted(in);
            }

            @Override
            public Adjusted[] newArray(int size) {
                return new Adjusted[size];
            }
        };
    }

    /**
     * Has the same six doubles and the same parcel order as Adjusted; Sip and Lumpsum each hold
     * one Exact and one Adjusted.
     */
    public static class Exact implements  Parcelable{
        private double  lowRatio;
        private double  highRatio;
        private double  midRatio;
        private double  spread;
        private  double  riskScore;
        private double  total;
        public Exact(){}

        public void setRiskScore(double riskScore) {
            this.riskScore = riskScore;
        }

        public void setSpread(double spread) {
            this.spread = spread;
        }

        public void setMidRatio(double midRatio) {
            this.midRatio = midRatio;
        }

        public void setLowRatio(double lowRatio) {
            this.lowRatio = lowRatio;
        }

        public void setHighRatio(double highRatio) {
            this.highRatio = highRatio;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.lowRatio);
            dest.writeDouble(this.highRatio);
            dest.writeDouble(this.midRatio);
            dest.writeDouble(this.spread);
            dest.writeDouble(this.riskScore);
            dest.writeDouble(this.total);
        }

        public Exact(Parcel in) {
            this.lowRatio = in.readDouble();
            this.highRatio = in.readDouble();
            this.midRatio = in.readDouble();
            this.spread = in.readDouble();
            this.riskScore = in.readDouble();
            this.total = in.readDouble();
        }

        public static final Creator<Exact> CREATOR = new Creator<Exact>() {
            @Override
            public Exact createFromParcel(Parcel in) {
                return new Exact(in);
            }

            @Override
            public Exact[] newArray(int size) {
                return new Exact[size];
            }
        };
    }

    /**
     * One entry of the root's schemes list: name, code, category and plan type as strings, and an
     * invested amount as a long.
     */
    public static class PortfolioScheme  implements  Parcelable{
        private String schemeName;
        private String schemeCode;
        private String category;
        private long investedAmount;

        public PortfolioScheme(){}


        public String getCategory() {
            return category;
        }

        public long getInvestedAmount() {
            return investedAmount;
        }

        public String getSchemeCode() {
            return schemeCode;
        }

        public String getPlanType() {
            return planType;
        }

        public String getSchemeName() {
            return schemeName;
        }

        private String planType;

        public void setInvestedAmount(long investedAmount) {
            this.investedAmount = investedAmount;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setSchemeCode(String schemeCode) {
            this.schemeCode = schemeCode;
        }

        public void setPlanType(String planType) {
            this.planType = planType;
        }

        public void setSchemeName(String schemeName) {
            this.schemeName = schemeName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * readString gives back null for a string written as null, so unset names survive.
         * investedAmount sits between category and planType on both sides.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.schemeName);
            dest.writeString(this.schemeCode);
            dest.writeString(this.category);
            dest.writeLong(this.investedAmount);
            dest.writeString(this.planType);
        }

        public PortfolioScheme(Parcel in) {
            this.schemeName = in.readString();
            this.schemeCode = in.readString();
            this.category = in.readString();
            this.investedAmount = in.readLong();
            this.planType = in.readString();
        }

        public static final Creator<PortfolioScheme> CREATOR = new Creator<PortfolioScheme>() {
            @Override
            public PortfolioScheme createFromParcel(Parcel in) {
                return new PortfolioScheme(in);
            }

            @Override
            public PortfolioScheme[] newArray(int size) {
                return new PortfolioScheme[size];
            }
        };
    }


    /**
     * Holds an Exact and an Adjusted set, written exact first and then adjusted, and read back in
     * that order.
     */
    public static class Sip implements Parcelable{
        private Exact exact;
        private Adjusted adjusted;
        public Sip(){}

        public Adjusted getAdjusted() {
            return adjusted;
        }

        public void setAdjusted(Adjusted adjusted) {
            this.adjusted = adjusted;
        }

        public void setExact(Exact exact) {
            this.exact = exact;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.exact, flags);
            dest.writeParcelable(this.adjusted, flags);
        }

        public Sip(Parcel in) {
            this.exact = in.readParcelable(Exact.class.getClassLoader());
            this.adjusted = in.readParcelable(Adjusted.class.getClassLoader());
        }

        public static final Creator<Sip> CREATOR = new Creator<Sip>() {
            @Override
            public Sip createFromParcel(Parcel in) {
                return new Sip(in);
            }

            @Override
            public Sip[] newArray(int size) {
                return new Sip[size];
            }
        };
    }

    /**
     * Has the same shape and parcel order as Sip; PortfolioInvestment keeps one of each.
     */
    public static class Lumpsum implements Parcelable{
        private Exact exact;
        private Adjusted adjusted;
        public Lumpsum(){}


        public Adjusted getAdjusted() {
            return adjusted;
        }

        public void setAdjusted(Adjusted adjusted) {
            this.adjusted = adjusted;
        }

        public void setExact(Exact exact) {
            this.exact = exact;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.exact, flags);
            dest.writeParcelable(this.adjusted, flags);
        }

        public Lumpsum(Parcel in) {
            this.exact = in.readParcelable(Exact.class.getClassLoader());
            this.adjusted = in.readParcelable(Adjusted.class.getClassLoader());
        }

        public static final Creator<Lumpsum> CREATOR = new Creator<Lumpsum>() {
            @Override
            public Lumpsum createFromParcel(Parcel in) {
                return new Lumpsum(in);
            }

            @Override
            public Lumpsum[] newArray(int size) {
                return new Lumpsum[size];
            }
        };
    }

    /**
     * Groups the Lumpsum and Sip parts, writing lumpsum before sip; the constructor reads them in
     * the same order.
     */
    public static class PortfolioInvestment implements  Parcelable{
        private Lumpsum lumpsum;
        private Sip sip;

        public Lumpsum getLumpsum() {
            return lumpsum;
        }

        public Sip getSip() {
            return sip;
        }

        public void setLumpsum(Lumpsum lumpsum) {
            this.lumpsum = lumpsum;
        }

        public void setSip(Sip sip) {
            this.sip = sip;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.lumpsum, flags);
            dest.writeParcelable(this.sip, flags);
        }

        /**
         * Private, yet CREATOR can call it because the anonymous class is nested inside
         * PortfolioInvestment.
         */
        private PortfolioInvestment(Parcel in) {
            this.lumpsum = in.readParcelable(Lumpsum.class.getClassLoader());
            this.sip = in.readParcelable(Sip.class.getClassLoader());
        }

        public static final Creator<PortfolioInvestment> CREATOR = new Creator<PortfolioInvestment>() {
            @Override
            public PortfolioInvestment createFromParcel(Parcel in) {
                return new PortfolioInvestment(in);
            }

            @Override
            public PortfolioInvestment[] newArray(int size) {
                return new PortfolioInvestment[size];
            }
        };

        /**
         * Needed because declaring the Parcel constructor removes the implicit default
         * constructor; it leaves both parts null.
         */
        public PortfolioInvestment(){}
    }
}
