package com.zenmera.instamflibrary.MfMarketWatch.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;

import java.util.ArrayList;

import app.codec.ByteReader;

/**
 * One scheme of an MF watchlist: its scheme data and whether it is ticked in the edit and delete
 * screens.
 */
public class MfWatchModel implements Parcelable {
    public SearchResultsModel searchResult;
    /** The schemes read by the last parseWatchList on this object. */
    public ArrayList<MfWatchModel> watchList = new ArrayList<>();
    private boolean selected;

    public MfWatchModel() {
    }

    private MfWatchModel(Parcel in) {
        searchResult = in.readParcelable(SearchResultsModel.class.getClassLoader());
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(searchResult, flags);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MfWatchModel> CREATOR = new Creator<MfWatchModel>() {
        @Override
        public MfWatchModel createFromParcel(Parcel in) {
            return new MfWatchModel(in);
        }

        @Override
        public MfWatchModel[] newArray(int size) {
            return new MfWatchModel[size];
        }
    };

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the watchlist's schemes that follow the record count, up to the end of the data. Each
     * record is a short header and then the fields flagged '1' in columns, the feed bits sent
     * with the request.
     */
    public ArrayList<MfWatchModel> parseWatchList(ByteReader reader, String columns) {
        watchList = new ArrayList<>();
        char[] flags = columns.toCharArray();
        int end = reader.getBuffer().capacity();
        while (reader.getPosition() + 2 <= end) {
            reader.readShort();
            MfWatchModel model = new MfWatchModel();
            model.searchResult = new SearchResultsModel(reader, flags);
            watchList.add(model);
        }
        return watchList;
    }
}
