/*
 * The Parcel goes straight to UserProfileInfo.UserDPIdDetails's Parcel constructor, which decides
 * the read order; this class adds no fields or checks.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserDPIdDetails objects from a Parcel (the Parcelable CREATOR).
 */
public class UserDPIdDetailsCreator implements Parcelable.Creator<UserProfileInfo.UserDPIdDetails> {
    @Override
    public UserProfileInfo.UserDPIdDetails createFromParcel(Parcel in) {
        return new UserProfileInfo.UserDPIdDetails(in);
    }

    @Override
    public UserProfileInfo.UserDPIdDetails[] newArray(int size) {
        // The array is allocated with null slots; no parcel data is consumed.
        return new UserProfileInfo.UserDPIdDetails[size];
    }
}
