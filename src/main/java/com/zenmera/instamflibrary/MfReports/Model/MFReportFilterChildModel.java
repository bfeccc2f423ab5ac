/*
 * Holds one option of a report filter, made of a display name, a value and whether it is checked;
 * instances can be parceled and copied.
 */
package com.zenmera.instamflibrary.MfReports.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MFReportFilterChildModel implements Parcelable {
    public String name;
    public String value;
    public boolean checked;

    /**
     * Reads fields in the order writeToParcel writes them; checked travels as a byte, 1 for true
     * and 0 for false.
     */
    MFReportFilterChildModel(Parcel in) {
        name = in.readString();
        value = in.readString();
        checked = in.readByte() != 0;
    }

    /**
     * Copies the three fields, so toggling checked on the copy leaves the original unchanged; the
     * strings are shared.
     */
    public MFReportFilterChildModel(MFReportFilterChildModel model) {
        this.name = model.name;
        this.value = model.value;
        this.checked = model.checked;
    }

    /**
     * Constructors that omit value leave it null, and those that omit checked leave it false.
     */
    public MFReportFilterChildModel(String name) {
        this.name = name;
    }

    public MFReportFilterChildModel(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public MFReportFilterChildModel(String name, String value, boolean checked) {
        this.name = name;
        this.value = value;
        this.checked = checked;
    }

    public MFReportFilterChildModel(String name, boolean checked) {
        this.name = name;
        this.checked = checked;
    }

    public static final Creator<MFReportFilterChildModel> CREATOR = new Creator<MFReportFilterChildModel>() {
        @Override
        public MFReportFilterChildModel createFromParcel(Parcel in) {
            return new MFReportFilterChildModel(in);
        }

        @Override
        public MFReportFilterChildModel[] newArray(int size) {
            return new MFReportFilterChildModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeByte((byte) (checked ? 1 : 0));
    }
}
