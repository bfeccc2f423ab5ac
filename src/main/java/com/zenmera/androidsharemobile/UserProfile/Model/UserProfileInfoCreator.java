/*
 * Stateless Creator: UserProfileInfo's own Parcel constructor does all the field reading.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserProfileInfo objects from a Parcel (the Parcelable CREATOR).
 */
public class UserProfileInfoCreator implements Parcelable.Creator<UserProfileInfo> {
    @Override
    public UserProfileInfo createFromParcel(Parcel in) {
        return new UserProfileInfo(in);
    }

    @Override
    public UserProfileInfo[] newArray(int size) {
        // Gives size null slots for the framework to fill.
        return new UserProfileInfo[size];
    }
}
