/*
 * Holds one button entry, a value and a visibility flag, read from JSON by Gson and passed between
 * Android components as a Parcelable.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Buttons implements Parcelable {

    @Expose
    @SerializedName("Value")
    public String value;
    @Expose
    @SerializedName("isVisible")
    public Boolean visible;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        // writeValue keeps a null Boolean as null. The parcel constructor must read the fields in
        // this same order.
        dest.writeValue(this.visible);
    }

    public Buttons() {
    }

    protected Buttons(Parcel in) {
        this.value = in.readString();
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<Buttons> CREATOR = new Parcelable.Creator<Buttons>() {
        @Override
        public Buttons createFromParcel(Parcel source) {
            return new Buttons(source);
        }

        @Override
        public Buttons[] newArray(int size) {
            return new Buttons[size];
        }
    };
}
