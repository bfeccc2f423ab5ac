package com.zenmera.instamflibrary.MfOrders.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;

import app.codec.ByteReader;

public class MFFolioOrderModel implements Parcelable {
    String      amcId = "", folioNo = "New Folio", schemeId = "", channelCode = "";
    boolean isSelected = false;
    String currentAmount = "", sipAmount = "", frequency = "";
    boolean isPrimary;

    public MFFolioOrderModel(ByteReader byteReader){

        // leading value is read and discarded
        byteReader.readShort();
        amcId = byteReader.readPrefixedString();
        folioNo = byteReader.readPrefixedString();
        schemeId = byteReader.readPrefixedString();
        channelCode = byteReader.readPrefixedString();
        currentAmount =byteReader.readPrefixedString();
        sipAmount =byteReader.readPrefixedString();
        frequency =byteReader.readPrefixedString();
        isPrimary = byteReader.readInt() == 1;
    }
    public MFFolioOrderModel(){}


    public static boolean containsScheme(Context context, String schCd){
        ArrayList<MFFolioOrderModel> details = SharedPrefs.getInstance(context).getFolioDetails();
        if (details == null || details.size()<=0)
            return false;

        for (MFFolioOrderModel model :
                details) {
            if (!TextUtils.isEmpty(model.getSchemeId())) {
                if (model.getSchemeId().equalsIgnoreCase(schCd))
                    return true;
            }
        }
        return false;
    }


    public String getAmcId() {
        return amcId;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getSipAmount() {
        return sipAmount;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getSchemeId() {
        return schemeId;
    }

    public String getFolioNo() {
        return folioNo;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "MFFolioOrderModel{" +
                "AMCID='" + amcId + '\'' +
                ", FolioNo='" + folioNo + '\'' +
                ", SchemeID='" + schemeId + '\'' +
                ", ChannelCode='" + channelCode + '\'' +
                ", isSelected=" + isSelected +
                ", CurrentAmnt='" + currentAmount + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amcId);
        dest.writeString(folioNo);
        dest.writeString(schemeId);
        dest.writeString(channelCode);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.currentAmount);
        dest.writeString(this.sipAmount);
        dest.writeString(this.frequency);
        dest.writeByte(this.isPrimary ? (byte) 1 : (byte) 0);
    }

    protected MFFolioOrderModel(Parcel in) {
        this.amcId = in.readString();
        this.folioNo = in.readString();
        this.schemeId = in.readString();
        this.channelCode = in.readString();
        this.isSelected = in.readByte() != 0;
        this.currentAmount = in.readString();
        this.sipAmount = in.readString();
        this.frequency = in.readString();
        this.isPrimary = in.readByte() != 0;
    }

    public static final Creator<MFFolioOrderModel> CREATOR = new Creator<MFFolioOrderModel>() {
        @Override
        public MFFolioOrderModel createFromParcel(Parcel source) {
            return new MFFolioOrderModel(source);
        }

        @Override
        public MFFolioOrderModel[] newArray(int size) {
            return new MFFolioOrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
