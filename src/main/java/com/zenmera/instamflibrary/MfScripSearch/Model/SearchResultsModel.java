/*
 * Holds one mutual-fund search result, filled either column by column from a binary packet or back
 * from an Android Parcel. The packet constructor walks a column mask and hands each flagged index
 * to readField, which reads that column's value from the shared ByteReader and keeps only some of
 * them. The reader's position is the state that ties successive reads together, so columns must
 * arrive in ascending index order. Float fields use -1.999f as a missing marker that the formatted
 * getters turn into "N/A", and writeToParcel and the Parcel constructor must move fields in the
 * same order.
 */
package com.zenmera.instamflibrary.MfScripSearch.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import java.util.ArrayList;
import java.util.Locale;

import app.codec.ByteReader;
import app.codec.AppConfig;

public class SearchResultsModel implements Parcelable {
    /**
     * Derived text that setTimestamp keeps in step with timestamp; the parcel carries it as is,
     * without formatting it again.
     */
    public String formattedDate = "";
    String code = "";
    String name = "";
    String remark = "";
    /**
     * -1.999f marks a value that was not supplied; getRatioFormatted, getStdDevFormatted and
     * formatPercent compare against exactly this literal, so code that clears one of these float
     * fields must store the same value.
     */
    float ratio = -1.999f;
    /**
     * Stays -1 until column 11 is read, and getRatingText then yields "-1".
     */
    short rating = -1;
    private float yieldValue = -1.999f;
    private float trailingReturn = -1.999f;
    private float returnLong = -1.999f;
    String sharpe = "";
    String beta = "";
    String alpha = "";
    private float stdDev = -1.999f;
    /**
     * Holds '\0' until columns 25, 24 and 23 fill grade, category and status; the getters return
     * it unchanged when the column was not flagged.
     */
    char grade = '\0';
    char category = '\0';
    char status = '\0';
    long timestamp = 0;

    String schemeName;
    String fundHouse;
    String amfiCode;
    float minInvestment;
    float maxInvestment;
    String summary;
    float exitLoad;
    String amcName;
    /**
     * Only the parcel path fills this list; the packet reader never touches it, so it stays null
     * for rows built from a packet.
     */
    private ArrayList<SearchResultsModel> children;

    /**
     * PACKET WISE FIELDS READER.
     * READS EVERY FIELD WHOSE COLUMN IS FLAGGED '1'.
     */
    public SearchResultsModel(ByteReader bytereaders, char[] columns) {
        // The position in the mask is the field index, and flagged columns are read strictly left
        // to right: the mask "1001" reads column 0 into schemeName, then column 3 into code. A '0'
        // consumes nothing, so the mask must match what the sender wrote or every later field is
        // misread.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == '1') {
                readField(i, bytereaders);
            }
        }
    }

    /**
     * FIELD WISE READER. READS THE FIELD FOR THE GIVEN COLUMN INDEX; UNUSED COLUMNS ARE READ AND SKIPPED.
     */
    private void readField(int index, ByteReader byteReader) {
        String temp;
        // Columns with no field here still read their value into temp or a local that is dropped,
        // so the reader moves past them. Indexes above 43 match no case and read nothing.
        switch (index) {
            case 0:
                schemeName = byteReader.readPrefixedString();
                break;
            case 1:
                temp = byteReader.readPrefixedString();
                break;
            case 2:
                fundHouse = byteReader.readPrefixedString();
                break;
            case 3:
                code = byteReader.readPrefixedString();
                break;
            case 4:
                name = byteReader.readPrefixedString();
                break;
            case 5:
                temp = byteReader.readPrefixedString();
                break;
            case 6:
                remark = byteReader.readPrefixedString();
                break;
            case 7:
                amfiCode = byteReader.readPrefixedString();
                break;
            case 8:
                // charAt(0) on an empty string throws; in this column the exception is logged and
                // reading goes on, while columns 9 and 10 let the same exception reach the
                // constructor's caller.
                try {
                    byteReader.readFixedString(1).charAt(0);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }
                break;
            case 9:
                byteReader.readFixedString(1).charAt(0);
                break;
            case 10:
                byteReader.readFixedString(1).charAt(0);
                break;
            case 11:
                rating = byteReader.readShort();
                break;
            case 12:
                summary = byteReader.readPrefixedString();
                break;
            case 13:
                // Columns 13 and 14 have no empty check, so an empty or non-numeric string makes
                // Float.parseFloat throw NumberFormatException out of the constructor, unlike
                // columns 20 to 22 and 40, 42 and 43.
                String stdDev = byteReader.readPrefixedString();
                setStdDev(Float.parseFloat(stdDev));
                break;
            case 14:
                String ratio = byteReader.readPrefixedString();
                setRatio(Float.parseFloat(ratio));
                break;
            case 15:
                long time = byteReader.readLong();
                // Goes through setTimestamp rather than the field, so formattedDate is filled at
                // read time.
                setTimestamp(time);
                break;
            case 16:
                temp = byteReader.readPrefixedString();
                break;
            case 17:
                temp = byteReader.readPrefixedString();
                break;
            case 18:
                temp = byteReader.readPrefixedString();
                break;
            case 19:
                temp = byteReader.readPrefixedString();
                break;
            // Columns 20 and 40 both feed yieldValue, as 21 and 42 feed trailingReturn and 22 and
            // 43 feed returnLong. Because columns are read in ascending order, the higher index
            // wins when both are flagged. An empty string resets the field to the missing marker
            // instead of failing the parse.
            case 20:
            case 40:
                String valueYield = byteReader.readPrefixedString();
                if (TextUtils.isEmpty(valueYield)) {
                    yieldValue = -1.999f;
                } else {
                    setYieldValue(Float.parseFloat(valueYield));
                }
                break;
            case 42:
            case 21:
                String valueTrailing = byteReader.readPrefixedString();
                if (TextUtils.isEmpty(valueTrailing)) {
                    trailingReturn = -1.999f;
                } else {
                    trailingReturn = Float.parseFloat(valueTrailing);
                }
                break;
            case 43:
            case 22:
                temp = byteReader.readPrefixedString();
                if (TextUtils.isEmpty(temp)) {
                    returnLong = -1.999f;
                } else {
                    returnLong = Float.parseFloat(temp);
                }
                break;
            case 23:
                // Columns 23 to 25 keep their single character; an empty read throws from
                // charAt(0).
                status = byteReader.readFixedString(1).charAt(0);
                break;
            case 24:
                category = byteReader.readFixedString(1).charAt(0);
                break;
            case 25:
                grade = byteReader.readFixedString(1).charAt(0);
                break;
            case 26:
                temp = byteReader.readPrefixedString();
                break;
            case 27:
                long sixMOneYearTimeStamp = byteReader.readLong();
                break;
            case 28:
                temp = byteReader.readPrefixedString();
                break;
            case 29:
                long threeToFiveYearTimeStamp = byteReader.readLong();
                break;
            case 30:
                temp = byteReader.readPrefixedString();
                break;
            case 31:
                temp = byteReader.readPrefixedString();
                break;
            case 32:
                temp = byteReader.readPrefixedString();
                break;
            case 33:
                // Sharpe, beta and alpha stay as raw text and are parsed only when their getters
                // format them, so a non-numeric value fails later, in the getter, not during the
                // read.
                String sharpeVal = byteReader.readPrefixedString();
                setSharpe(sharpeVal);
                break;
            case 34:
                String betaVal = byteReader.readPrefixedString();
                setBeta(betaVal);
                break;
            case 35:
                String alphaVal = byteReader.readPrefixedString();
                setAlpha(alphaVal);
                break;
            case 36:
                temp = byteReader.readPrefixedString();
                break;
            case 37:
                temp = byteReader.readPrefixedString();
                break;
            case 38:
                temp = byteReader.readPrefixedString();
                break;
            case 39:
                temp = byteReader.readPrefixedString();
                break;
            case 41:
                temp = byteReader.readPrefixedString();
                break;

        }
    }


    public SearchResultsModel() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        // The pattern includes the parentheses, so the stored text carries them; the Parcel
        // constructor restores formattedDate directly and never calls this.
        formattedDate = AppConfig.getInstance().formatDate(timestamp, "(dd-MMM-yyyy)");
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setReturnLong(float returnLong) {
        this.returnLong = returnLong;
    }

    public String getCode() {
        return code;
    }

    public void setCategory(char category) {
        this.category = category;
    }

    public void setGrade(char grade) {
        this.grade = grade;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public void setMinInvestment(float minInvestment) {
        this.minInvestment = minInvestment;
    }

    public String getRemark() {
        // Normalises in place: a remark of "NA" or "N/A", in any case, is overwritten with "" on
        // the first call, so later reads and parceling see empty text. Expects a non-null remark,
        // since equalsIgnoreCase is called on it.
        if (remark.equalsIgnoreCase("NA") || remark.equalsIgnoreCase("N/A")) {
            remark = "";
        }
        return remark;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public String getName() {
        return name;
    }

    public void setSharpe(String sharpe) {
        this.sharpe = sharpe;
    }

    public void setYieldValue(float yieldValue) {
        this.yieldValue = yieldValue;
    }

    public void setRating(short rating) {
        this.rating = rating;
    }

    public void setFundHouse(String fundHouse) {
        this.fundHouse = fundHouse;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAmfiCode(String amfiCode) {
        this.amfiCode = amfiCode;
    }

    public void setMaxInvestment(float maxInvestment) {
        this.maxInvestment = maxInvestment;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBeta(String beta) {
        this.beta = beta;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setTrailingReturn(float trailingReturn) {
        this.trailingReturn = trailingReturn;
    }

    public float getStdDev() {
        return stdDev;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAlpha() {
        // Empty or "N/A" text maps to "N/A"; anything else is parsed and shown with two decimals
        // under Locale.US, so the separator is '.', e.g. "0.456" becomes "0.46". Any other
        // non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(alpha) || alpha.equalsIgnoreCase("N/A")) {
            return "N/A";
        } else {
            return String.format(Locale.US, "%.2f", Float.parseFloat(alpha));
        }
    }

    public float getReturnLong() {
        return returnLong;
    }

    public String formatPercent(float percent) {
        // Exact float comparison holds because the marker is always stored from the same literal;
        // any other value goes to ViewUtils2.formatFloat with two places.
        if (percent == -1.999f) {
            return "N/A";
        }
        return ViewUtils2.formatFloat(percent, 2);
    }

    public char getCategory() {
        return category;
    }

    public char getGrade() {
        return grade;
    }

    public char getStatus() {
        return status;
    }
    public float getMinInvestment() {
        return minInvestment;
    }

    public float getRatio() {
        return ratio;
    }

    public String getSharpe() {
        if (TextUtils.isEmpty(sharpe) || sharpe.equalsIgnoreCase("N/A")) {
            return "N/A";
        } else {
            return String.format(Locale.US, "%.2f", Float.parseFloat(sharpe));
        }
    }

    public float getYieldValue() {
        return yieldValue;
    }

    public short getRating() {
        return rating;
    }

    public String getSummary() {
        return summary;
    }

    public String getFundHouse() {
        return fundHouse;
    }

    public String getAmfiCode() {
        return amfiCode;
    }

    public float getMaxInvestment() {
        return maxInvestment;
    }

    public String getStdDevFormatted() {
        if (stdDev == -1.999f) {
            return "N/A";
        }
        return String.format(Locale.US, "%.2f", stdDev);
    }

    public String getRatioFormatted() {
        if (ratio == -1.999f) {
            return "N/A";
        }
        // Four decimals, so a ratio of 12.5f gives "12.5000".
        return String.format(Locale.US, "%.4f", ratio);
    }

    public String getRatingText() {
        return String.valueOf(rating);
    }

    public String getBetaFormatted() {
        if (TextUtils.isEmpty(beta) || beta.equalsIgnoreCase("N/A")) {
            return "N/A";
        } else {
            return String.format(Locale.US, "%.2f", Float.parseFloat(beta));
        }
    }

    public float getTrailingReturn() {
        return trailingReturn;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format for the protected Parcel constructor, so a field added or
        // moved here must change there too. Chars and the short rating travel as ints and are cast
        // back on read.
        dest.writeString(this.formattedDate);
        dest.writeString(this.fundHouse);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeFloat(this.ratio);
        dest.writeInt(this.rating);
        dest.writeFloat(this.yieldValue);
        dest.writeFloat(this.trailingReturn);
        dest.writeFloat(this.returnLong);
        dest.writeString(this.sharpe);
        dest.writeString(this.beta);
        dest.writeString(this.alpha);
        dest.writeFloat(this.stdDev);
        dest.writeInt(this.grade);
        dest.writeInt(this.category);
        dest.writeInt(this.status);
        dest.writeLong(this.timestamp);
        dest.writeString(this.schemeName);
        dest.writeString(this.amfiCode);
        dest.writeList(this.children);
        dest.writeFloat(this.minInvestment);
        dest.writeFloat(this.maxInvestment);
        dest.writeString(this.summary);
        dest.writeFloat(this.exitLoad);
    }

    /** The scheme's code, which the code column carries. */
    public String getSchemeCode() {
        return code;
    }

    /** The scheme's id, which the rows' readers take from the fund house column (a card's tag, the research match). */
    public String getSchemeId() {
        return fundHouse;
    }

    /**
     * Writes fundHouse, the field that setFundHouse and getSchemeId also use, so the two setters
     * overwrite each other.
     */
    public void setSchemeId(String schemeId) {
        this.fundHouse = schemeId;
    }

    public String getAmcName() {
        return amcName;
    }

    public void setAmcName(String amcName) {
        this.amcName = amcName;
    }

    public float getExitLoad() {
        return exitLoad;
    }

    public void setExitLoad(float exitLoad) {
        this.exitLoad = exitLoad;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }

    public void setStdDev(float stdDev) {
        this.stdDev = stdDev;
    }

    protected SearchResultsModel(Parcel in) {
        this.formattedDate = in.readString();
        this.fundHouse = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.remark = in.readString();
        this.ratio = in.readFloat();
        this.rating = (short) in.readInt();
        this.yieldValue = in.readFloat();
        this.trailingReturn = in.readFloat();
        this.returnLong = in.readFloat();
        this.sharpe = in.readString();
        this.beta = in.readString();
        this.alpha = in.readString();
        this.stdDev = in.readFloat();
        this.grade = (char) in.readInt();
        this.category = (char) in.readInt();
        this.status = (char) in.readInt();
        this.timestamp = in.readLong();
        this.schemeName = in.readString();
        this.amfiCode = in.readString();
        // Created before readList, so children is non-null after unparceling.
        this.children = new ArrayList<>();
        // The class loader lets readList rebuild nested SearchResultsModel items.
        in.readList(this.children, SearchResultsModel.class.getClassLoader());
        this.minInvestment = in.readFloat();
        this.maxInvestment = in.readFloat();
        this.summary = in.readString();
        this.exitLoad = in.readFloat();
    }

    /**
     * Android rebuilds instances through the protected Parcel constructor; newArray only allocates
     * the array.
     */
    public static final Parcelable.Creator<SearchResultsModel> CREATOR = new Parcelable.Creator<SearchResultsModel>() {
        @Override
        public SearchResultsModel createFromParcel(Parcel source) {
            return new SearchResultsModel(source);
        }

        @Override
        public SearchResultsModel[] newArray(int size) {
            return new SearchResultsModel[size];
        }
    };
}
