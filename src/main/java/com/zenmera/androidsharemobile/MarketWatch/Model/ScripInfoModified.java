/*
 * Pairs an IScrip with a boolean flag so the two can be passed together through Android Parcels,
 * with CREATOR rebuilding instances through the protected constructor.
 */
package com.zenmera.androidsharemobile.MarketWatch.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IScrip;

public class ScripInfoModified implements Parcelable {

    public IScrip scrip;
    public boolean flagged;

    public ScripInfoModified() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The scrip is written as a nested Parcelable and read back with IScrip's class loader,
        // then the flag follows as one byte; writer and reader must keep this order.
        dest.writeParcelable(this.scrip, flags);
        dest.writeByte((byte) (flagged ? 1 : 0));
    }

    protected ScripInfoModified(Parcel in) {
        this.scrip = in.readParcelable(IScrip.class.getClassLoader());
        this.flagged = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ScripInfoModified> CREATOR = new Parcelable.Creator<ScripInfoModified>() {
        @Override
        public ScripInfoModified createFromParcel(Parcel source) {
            return new ScripInfoModified(source);
        }

        @Override
        public ScripInfoModified[] newArray(int size) {
            return new ScripInfoModified[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


}
