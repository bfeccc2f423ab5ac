/*
 * Code-and-description pair that passes between Android components as a Parcelable; the CREATOR
 * rebuilds it from a parcel through the protected constructor.
 */
package com.zenmera.instamflibrary.NFO.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NfoExtraModel implements Parcelable {

    public String code;
    public String description;

    public NfoExtraModel() {
    }

    /**
     * Reads in the order writeToParcel writes, code then description; changing one side alone
     * swaps the two fields.
     */
    protected NfoExtraModel(final Parcel in) {
        this.code = in.readString();
        this.description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.code);
        dest.writeString(this.description);
    }

    public static final Creator<NfoExtraModel> CREATOR = new Parcelable.Creator<NfoExtraModel>() {
        @Override
        public NfoExtraModel createFromParcel(final Parcel source) {
            return new NfoExtraModel(source);
        }

        @Override
        public NfoExtraModel[] newArray(final int size) {
            return new NfoExtraModel[size];
        }
    };
}
