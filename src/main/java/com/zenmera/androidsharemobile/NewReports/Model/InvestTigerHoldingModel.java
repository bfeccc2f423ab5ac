/*
 * Holds a named portfolio total, with its net worth and change percent, together with a list of
 * InvetTigerModel holdings, and moves it through a Parcel. The list is preceded by a one-byte
 * presence flag, so a null list comes back as null and not as an empty list. The writer and the
 * Parcel constructor must agree on that flag and on the field order.
 */
package com.zenmera.androidsharemobile.NewReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class InvestTigerHoldingModel implements Parcelable {

    public double netWorth;
    public double changePercent=0;
    public ArrayList<InvetTigerModel> holdings;
    public String holdingName="";
    /**
     * Leaves holdings null and both numbers at zero until callers fill them in.
     */
    public InvestTigerHoldingModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.netWorth);
        parcel.writeDouble(this.changePercent);
        // presence flag, read back by the Parcel constructor
        if (this.holdings == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            // writeList writes each element. Because the elements are Parcelable, they are rebuilt
            // with the InvetTigerModel class loader on the read side.
            parcel.writeList(this.holdings);
        }
        parcel.writeString(this.holdingName);
    }

    protected InvestTigerHoldingModel(Parcel in) {
        this.netWorth = in.readDouble();
        this.changePercent = in.readDouble();
        // Only a flag byte of exactly 1 restores a list. Any other value leaves holdings null.
        if(in.readByte()==1){
            this.holdings=new ArrayList<>();
            in.readList(this.holdings, InvetTigerModel.class.getClassLoader());
        }else{
            this.holdings=null;
        }
        this.holdingName = in.readString();
    }

    public static final Creator<InvestTigerHoldingModel> CREATOR = new Creator<InvestTigerHoldingModel>() {
        @Override
        public InvestTigerHoldingModel createFromParcel(Parcel source) {
            return new InvestTigerHoldingModel(source);
        }

        @Override
        public InvestTigerHoldingModel[] newArray(int size) {
            return new InvestTigerHoldingModel[size];
        }
    };
}
