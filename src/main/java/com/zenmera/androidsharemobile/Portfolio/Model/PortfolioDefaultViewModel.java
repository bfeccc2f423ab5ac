/*
 * Holds one entry with an enabled flag, a title, a subtitle and a byte sort order, set only
 * through the constructor and read through getSortOrder and isEnabled. It is Parcelable and writes
 * and reads the four fields in one order.
 */
package com.zenmera.androidsharemobile.Portfolio.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PortfolioDefaultViewModel implements Parcelable {

    boolean enabled;
    String title;
    String subtitle;
    /**
     * A byte, so the order is limited to -128 through 127.
     */
    byte sortOrder;

    public PortfolioDefaultViewModel(boolean enabled, String title, String subtitle, byte sortOrder) {
        this.enabled = enabled;
        this.title = title;
        this.subtitle = subtitle;
        this.sortOrder = sortOrder;
    }

    public byte getSortOrder() {
        return sortOrder;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as byte 1 or 0, and the reader treats any nonzero byte as true. The field order
        // must match the Parcel constructor.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeByte(this.sortOrder);
    }

    protected PortfolioDefaultViewModel(Parcel in) {
        this.enabled = in.readByte() != 0;
        this.title = in.readString();
        this.subtitle = in.readString();
        this.sortOrder = in.readByte();
    }

    public static final Creator<PortfolioDefaultViewModel> CREATOR = new Creator<PortfolioDefaultViewModel>() {
        @Override
        public PortfolioDefaultViewModel createFromParcel(Parcel source) {
            return new PortfolioDefaultViewModel(source);
        }

        @Override
        public PortfolioDefaultViewModel[] newArray(int size) {
            return new PortfolioDefaultViewModel[size];
        }
    };
}
