/*
 * The Parcel is forwarded untouched to UserProfileInfo.UserTXNDetails's Parcel constructor, so
 * read order is set entirely by that class.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserTXNDetails objects from a Parcel (the Parcelable CREATOR).
 */
public class UserTXNDetailsCreator implements Parcelable.Creator<UserProfileInfo.UserTXNDetails> {
    @Override
    public UserProfileInfo.UserTXNDetails createFromParcel(Parcel in) {
        return new UserProfileInfo.UserTXNDetails(in);
    }

    @Override
    public UserProfileInfo.UserTXNDetails[] newArray(int size) {
        // A fresh array of size null entries; no parcel is read.
        return new UserProfileInfo.UserTXNDetails[size];
    }
}
