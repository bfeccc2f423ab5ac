/*
 * Describes one scrip type for the detail quote screen: its type name plus lists of toggles,
 * buttons and tabs. It is filled from JSON by Gson and carried between components as a Parcelable.
 */
package com.zenmera.androidsharemobile.ModifiedDetailQuote.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DetailQuoteScripType implements Parcelable {

    @Expose
    @SerializedName("type")
    public String type;
    /**
     * The lists start empty. Gson builds the object through the no-arg constructor, so when the
     * JSON omits a key, the field keeps an empty list instead of null.
     */
    @Expose
    @SerializedName("toggle")
    public List<Toggle> toggles = new ArrayList<>();
    @Expose
    @SerializedName("buttons")
    public List<Buttons> buttons = new ArrayList<>();
    @Expose
    @SerializedName("tabs")
    public List<Tab> tabs = new ArrayList<>();


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        // Each list is written with writeList and read back in the same order. The reader uses
        // each element's class loader to rebuild the Toggle, Buttons and Tab items.
        dest.writeList(this.toggles);
        dest.writeList(this.buttons);
        dest.writeList(this.tabs);
    }

    public DetailQuoteScripType() {
    }

    protected DetailQuoteScripType(Parcel in) {
        this.type = in.readString();
        this.toggles = new ArrayList<Toggle>();
        in.readList(this.toggles, Toggle.class.getClassLoader());
        this.buttons = new ArrayList<Buttons>();
        in.readList(this.buttons, Buttons.class.getClassLoader());
        this.tabs = new ArrayList<Tab>();
        in.readList(this.tabs, Tab.class.getClassLoader());
    }

    public static final Parcelable.Creator<DetailQuoteScripType> CREATOR = new Parcelable.Creator<DetailQuoteScripType>() {
        @Override
        public DetailQuoteScripType createFromParcel(Parcel source) {
            return new DetailQuoteScripType(source);
        }

        @Override
        public DetailQuoteScripType[] newArray(int size) {
            return new DetailQuoteScripType[size];
        }
    };
}
