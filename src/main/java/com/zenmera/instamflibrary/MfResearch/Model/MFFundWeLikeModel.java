/*
 * Holds a fund name and a list of strings, and carries them across Android Parcel boundaries.
 * writeToParcel writes the name and then the list, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two methods must change together.
 */
package com.zenmera.instamflibrary.MfResearch.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ExceptionLogger;

import java.util.ArrayList;

public class MFFundWeLikeModel implements Parcelable {
    public String fundName="";
    public ArrayList<String> fundList = new ArrayList<>();

    public MFFundWeLikeModel(String fundName, ArrayList<String> fundList) {
        try {
            this.fundName = fundName;
            // addAll copies the entries into this object's own list, so later changes to the
            // caller's list don't show here.
            this.fundList.addAll(fundList);
        }catch (IllegalStateException | IndexOutOfBoundsException exception){
            ExceptionLogger.logException(exception);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.fundName);
        dest.writeList(fundList);

    }

    public MFFundWeLikeModel(Parcel in) {
        this.fundName = in.readString();
        // Replaces the list built at field initialization with the one read from the parcel.
        fundList = in.readArrayList(null);
    }

    public  static final Creator<MFFundWeLikeModel> CREATOR = new Creator<MFFundWeLikeModel>() {
        @Override
        public MFFundWeLikeModel createFromParcel(Parcel in) {
            return new MFFundWeLikeModel(in);
        }

        @Override
        public MFFundWeLikeModel[] newArray(int i) {
            return new MFFundWeLikeModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
