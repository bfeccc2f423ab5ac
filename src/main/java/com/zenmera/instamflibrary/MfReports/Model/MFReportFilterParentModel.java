/*
 * Holds one filter group: a title, an optional list of MFReportFilterChildModel options, and
 * expanded, selected and selectedPosition state. It can be parceled and deep-copied.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MFReportFilterParentModel implements Parcelable {

    public String                      title;
    public ArrayList<MFReportFilterChildModel> children;
    public boolean                        isExpanded;
    public int                            selectedPosition;
    public boolean                        isSelected;

    /**
     * A presence byte precedes the children, 0 for a null list or 1 followed by the list, so the
     * reader can tell a null list apart from an empty one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        if (children == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(children);
        }
        dest.writeByte((byte) (isExpanded ? 0x01 : 0x00));
        dest.writeInt(selectedPosition);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
    }

    private MFReportFilterParentModel(Parcel in) {
        title = in.readString();
        if (in.readByte() == 0x01) {
            children = new ArrayList<>();
            // readList needs the child class loader to rebuild each element as an
            // MFReportFilterChildModel.
            in.readList(children, MFReportFilterChildModel.class.getClassLoader());
        } else {
            children = null;
        }
        isExpanded = in.readByte() != 0x00;
        selectedPosition = in.readInt();
        isSelected = in.readByte() != 0x00;
    }

    /**
     * Deep copy: each child is copied, so checking an option in the copy does not change the
     * original group; a null child list stays null.
     */
    public MFReportFilterParentModel(MFReportFilterParentModel model) {
        this.title = model.title;
        this.isExpanded = model.isExpanded;
        this.selectedPosition = model.selectedPosition;
        this.isSelected = model.isSelected;
        if (model.children != null) {
            this.children = new ArrayList<>();
            for (MFReportFilterChildModel child : model.children) {
                this.children.add(new MFReportFilterChildModel(child));
            }
        }
    }

    /**
     * Children stay null, selectedPosition stays 0 and both flags stay false until set.
     */
    public MFReportFilterParentModel(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<MFReportFilterParentModel> CREATOR = new Creator<MFReportFilterParentModel>() {
        @Override
        public MFReportFilterParentModel createFromParcel(Parcel in) {
            return new MFReportFilterParentModel(in);
        }

        @Override
        public MFReportFilterParentModel[] newArray(int size) {
            return new MFReportFilterParentModel[size];
        }
    };
}
