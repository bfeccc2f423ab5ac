/*
 * Holds one toggle entry for the detail quote screen: a value, an exchange, and visible and
 * clickable flags. It is mapped from JSON by Gson and carried as a Parcelable.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Toggle implements Parcelable {

    @Expose
    @SerializedName("Value")
    public String value;
    @Expose
    @SerializedName("isVisible")
    public Boolean visible;
    @Expose
    @SerializedName("isClickable")
    public Boolean clickable;
    @Expose
    @SerializedName("Exchange")
    public String exchange;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The exchange is written second, ahead of the flags, although it is declared last. The
        // parcel constructor follows this order, so both must change together.
        dest.writeString(this.value);
        dest.writeString(this.exchange);
        // writeValue lets a null flag survive the round trip, which a primitive write could not.
        dest.writeValue(this.visible);
        dest.writeValue(this.clickable);
    }

    public Toggle() {
    }

    protected Toggle(Parcel in) {
        this.value = in.readString();
        this.exchange = in.readString();
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.clickable = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<Toggle> CREATOR = new Parcelable.Creator<Toggle>() {
        @Override
        public Toggle createFromParcel(Parcel source) {
            return new Toggle(source);
        }

        @Override
        public Toggle[] newArray(int size) {
            return new Toggle[size];
        }
    };
}
