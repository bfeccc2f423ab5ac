package com.zenmera.instamflibrary.CardSettingHelper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column of a sortable table or card: its id, the text shown for it (label, may hold line
 * breaks), its one-line name and its sort order (0 ascending, 1 descending, 2 not sorted). Lists
 * of it are kept in SharedPrefs as JSON and handed between screens in bundles, so a column set
 * chosen in the card settings survives.
 */
public class HeaderModel implements Parcelable {
    public int id;
    public String label;
    public String name;
    public int order = 2;
    /** Place of the column after the user reordered it. */
    public int position;

    public HeaderModel() {
    }

    private HeaderModel(Parcel in) {
        id = in.readInt();
        label = in.readString();
        name = in.readString();
        order = in.readInt();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeString(name);
        dest.writeInt(order);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HeaderModel> CREATOR = new Creator<HeaderModel>() {
        @Override
        public HeaderModel createFromParcel(Parcel in) {
            return new HeaderModel(in);
        }

        @Override
        public HeaderModel[] newArray(int size) {
            return new HeaderModel[size];
        }
    };
}
