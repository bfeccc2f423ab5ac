/*
 * Bundles a header, an MFNeoInvestmentModel and an MFNeoPortfoliomodel into one Parcelable,
 * nesting each with writeParcelable in the order header, investment, portfolio. The private Parcel
 * constructor, reached through CREATOR, reads them back in the same order with each class's
 * loader, so a part written as null comes back null.
 */
package com.zenmera.instamflibrary.NEO.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MfNeoMainModel implements Parcelable {
    private MFNeoHeadermodel header;
    private MFNeoInvestmentModel investment;
    private MFNeoPortfoliomodel portfolio;

    public MFNeoInvestmentModel getInvestment() {
        return investment;
    }

    public MFNeoPortfoliomodel getPortfolio() {
        return portfolio;
    }

    public void setInvestment(MFNeoInvestmentModel investment) {
        this.investment = investment;
    }

    public void setPortfolio(MFNeoPortfoliomodel portfolio) {
        this.portfolio = portfolio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.investment, flags);
        dest.writeParcelable(this.portfolio, flags);
    }

    /**
     * Leaves header, investment and portfolio null until they are set.
     */
    public MfNeoMainModel(){}

    /**
     * Private, so unparceling goes through CREATOR; reordering these reads without reordering the
     * writes would place each part into the wrong field.
     */
    private MfNeoMainModel(Parcel in) {
        this.header = in.readParcelable(MFNeoHeadermodel.class.getClassLoader());
        this.investment = in.readParcelable(MFNeoInvestmentModel.class.getClassLoader());
        this.portfolio = in.readParcelable(MFNeoPortfoliomodel.class.getClassLoader());
    }

    public static final Creator<MfNeoMainModel> CREATOR = new Creator<MfNeoMainModel>() {
        @Override
        public MfNeoMainModel createFromParcel(Parcel in) {
            return new MfNeoMainModel(in);
        }

        @Override
        public MfNeoMainModel[] newArray(int size) {
            return new MfNeoMainModel[size];
        }
    };
}
