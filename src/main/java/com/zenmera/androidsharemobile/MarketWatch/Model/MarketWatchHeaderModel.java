/*
 * Holds one market-watch header entry, with its label, its position and selected, visible and
 * expanded flags, and lets it travel through Android Parcels. writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.zenmera.androidsharemobile.MarketWatch.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketWatchHeaderModel implements Parcelable {

    public int position;
    public String label;
    public boolean selected;
    public boolean visible;
    public boolean expanded;

    public MarketWatchHeaderModel() {

    }

    public String getLabel() {
        return label;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelectedFlag(boolean selected) {
        this.selected = selected;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is label, position, selected, expanded, visible, which differs from the order
        // the fields are declared in. The Parcel constructor reads exactly this order, so adding
        // or moving a field means changing both.
        dest.writeString(this.label);
        dest.writeInt(this.position);
        // Each boolean takes one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.expanded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    protected MarketWatchHeaderModel(Parcel in) {
        this.label = in.readString();
        this.position = in.readInt();
        this.selected = in.readByte() != 0;
        this.expanded = in.readByte() != 0;
        this.visible = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MarketWatchHeaderModel> CREATOR = new Parcelable.Creator<MarketWatchHeaderModel>() {
        @Override
        public MarketWatchHeaderModel createFromParcel(Parcel source) {
            return new MarketWatchHeaderModel(source);
        }

        @Override
        public MarketWatchHeaderModel[] newArray(int size) {
            return new MarketWatchHeaderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
