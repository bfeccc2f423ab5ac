/*
 * Groups research legs under one parent research id and parcels them together. writeToParcel
 * writes the id, the typed list of ResearchModel legs and then the position, and the
 * package-private Parcel constructor, reached through CREATOR, reads them back in that order using
 * ResearchModel.CREATOR for each leg.
 */
package com.zenmera.androidsharemobile.research.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StrategyModel implements Parcelable {

    public String parentResearchId;

    public ArrayList<ResearchModel> strategyLegs;

    public int position;

    StrategyModel(Parcel in) {
        parentResearchId = in.readString();
        // createTypedArrayList only works on a list that was written with writeTypedList; a null
        // list written there comes back as null rather than empty.
        strategyLegs = in.createTypedArrayList(ResearchModel.CREATOR);
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentResearchId);
        dest.writeTypedList(strategyLegs);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public StrategyModel(){}

    public static final Creator<StrategyModel> CREATOR = new Creator<StrategyModel>() {
        @Override
        public StrategyModel createFromParcel(Parcel in) {
            return new StrategyModel(in);
        }

        @Override
        public StrategyModel[] newArray(int size) {
            return new StrategyModel[size];
        }
    };
}
