/*
 * Holds one dashboard index entry and passes part of it between Android components as a
 * Parcelable. The entry is built from a scrip record and a binary buffer. The scrip supplies the
 * exchange, token, symbol and display name. The buffer supplies the instrument key and, outside
 * the MX and NX exchanges, a one-character segment flag. Option type, strike and expiry come from
 * the scrip only when it is not in the cash segment, and parceling carries exchange, token,
 * groupName, symbol and instrumentKey.
 */
package com.zenmera.androidsharemobile.Dashboard.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteReader;
import app.util.ExceptionLogger;
import app.enums.ExchangeSegment;

public class DashboardIndicesModel implements Parcelable {

    String instrumentKey;
   char segmentFlag;
    public long expiryTime;
    public String displayName;

    public char getSegmentFlag() {
        return segmentFlag;
    }


    public String getExchange() {
        return exchange;
    }

    public String getInstrumentKey() {
        return instrumentKey;
    }

    public int getToken() {
        return token;
    }

    public int token;
    public String exchange;

    public OptionType optionType;
    public float strikePrice;

    public String groupName;
    public String symbol;

    public static final Creator<DashboardIndicesModel> CREATOR = new Creator<DashboardIndicesModel>() {
        @Override
        public DashboardIndicesModel createFromParcel(Parcel in) {
            return new DashboardIndicesModel(in);
        }

        @Override
        public DashboardIndicesModel[] newArray(int size) {
            return new DashboardIndicesModel[size];
        }
    };

    /**
     * Reads from the buffer's current position in sequence, so the caller's reader ends just past
     * this entry's fields. For MX and NX only one length-prefixed string is read, which becomes
     * the instrument key, and the flag is fixed at 'Y'. For other exchanges two prefixed strings
     * are skipped, the third is the key, and one fixed character follows as the flag. Any
     * exception, such as a short buffer, is logged and swallowed, leaving the fields that were set
     * before it.
     */
    public DashboardIndicesModel(IScrip scripInfo, ByteReader bbuf, String watchlistName) {
        try {

            if(scripInfo.getExchange()==Exchanges.MX || scripInfo.getExchange()==Exchanges.NX){
                instrumentKey=  bbuf.readPrefixedString();
                this.exchange = scripInfo.getExchange().toString();
                this.token = scripInfo.getQuantity();
                this.symbol =scripInfo.getScripCode();
                displayName =scripInfo.getSymbol();
                segmentFlag ='Y';

            }else{
                bbuf.readPrefixedString();
                bbuf.readPrefixedString();
                instrumentKey=  bbuf.readPrefixedString();
                String strSegmentFlag =  bbuf.readFixedString(1);
                segmentFlag =strSegmentFlag.charAt(0);
                this.exchange = scripInfo.getExchange().toString();
                this.token = scripInfo.getQuantity();
                this.symbol =scripInfo.getScripCode();
                displayName =scripInfo.getSymbol();
                // Only non-cash scrips are cast to DerivativesScripInfo; strikePrice is taken from
                // getPremium() and expiryTime from getExpiryTime().
                if (scripInfo.getPriceData()!= ExchangeSegment.CASH){
                    this.optionType = ((DerivativesScripInfo)  scripInfo).getOptionType();
                    this.strikePrice = ((DerivativesScripInfo) scripInfo).getPremium();
                    this.expiryTime =((DerivativesScripInfo) scripInfo).getExpiryTime();
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor below, or fields
     * are read into the wrong members.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(exchange);
        dest.writeInt(token);
        dest.writeString(groupName);
        dest.writeString(symbol);
        dest.writeString(instrumentKey);
    }

    protected DashboardIndicesModel(Parcel in) {
        this.exchange = in.readString();
        this.token = in.readInt();
        this.groupName = in.readString();
        this.symbol = in.readString();
        instrumentKey=in.readString();
    }


}
