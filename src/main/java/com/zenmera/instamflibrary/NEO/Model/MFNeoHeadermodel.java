package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The header part of a NEO portfolio response. The response's header carries nothing the screens
 * read, so it parcels as empty.
 */
public class MFNeoHeadermodel implements Parcelable {

    public MFNeoHeadermodel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<MFNeoHeadermodel> CREATOR = new Creator<MFNeoHeadermodel>() {
        @Override
        public MFNeoHeadermodel createFromParcel(Parcel in) {
            return new MFNeoHeadermodel();
        }

        @Override
        public MFNeoHeadermodel[] newArray(int size) {
            return new MFNeoHeadermodel[size];
        }
    };
}
