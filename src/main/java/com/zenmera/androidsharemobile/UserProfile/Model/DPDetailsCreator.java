/*
 * Reading is handed to UserProfileInfo.UserDPDetails's Parcel constructor, so fields come back in
 * the order that constructor reads them.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserDPDetails objects from a Parcel (the Parcelable CREATOR).
 */
public class DPDetailsCreator implements Parcelable.Creator<UserProfileInfo.UserDPDetails> {
    @Override
    public UserProfileInfo.UserDPDetails createFromParcel(Parcel in) {
        return new UserProfileInfo.UserDPDetails(in);
    }

    @Override
    public UserProfileInfo.UserDPDetails[] newArray(int size) {
        // Slots start as null and nothing is read from a parcel here.
        return new UserProfileInfo.UserDPDetails[size];
    }
}
