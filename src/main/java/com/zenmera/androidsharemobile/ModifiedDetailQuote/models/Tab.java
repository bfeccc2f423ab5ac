/*
 * Holds a single tab label, mapped from the JSON key Value by Gson and passed between components
 * as a Parcelable.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Tab implements Parcelable {

    @Expose
    @SerializedName("Value")
    public String value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field, so the parcel constructor reads just this one string back.
        dest.writeString(this.value);
    }

    public Tab() {
    }

    protected Tab(Parcel in) {
        this.value = in.readString();
    }

    public static final Parcelable.Creator<Tab> CREATOR = new Parcelable.Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel source) {
            return new Tab(source);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };
}
