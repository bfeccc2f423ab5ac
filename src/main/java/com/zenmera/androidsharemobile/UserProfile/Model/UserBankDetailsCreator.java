/*
 * Each field is read by UserProfileInfo.UserBankDetails's Parcel constructor; this Creator holds
 * no state of its own and only forwards the Parcel.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserBankDetails objects from a Parcel (the Parcelable CREATOR).
 */
public class UserBankDetailsCreator implements Parcelable.Creator<UserProfileInfo.UserBankDetails> {
    @Override
    public UserProfileInfo.UserBankDetails createFromParcel(Parcel in) {
        return new UserProfileInfo.UserBankDetails(in);
    }

    @Override
    public UserProfileInfo.UserBankDetails[] newArray(int size) {
        // Returns size empty (null) slots, as the Creator contract asks.
        return new UserProfileInfo.UserBankDetails[size];
    }
}
