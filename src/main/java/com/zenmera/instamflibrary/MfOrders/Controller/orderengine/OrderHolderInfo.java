/*
 * Holds details of an existing order: scheme, folio reference, holding form, units, NAV, net
 * amount and charge. These come either from explicit constructor values or from a report row
 * mapped by fromReport. Both paths resolve the scheme object through SchemeMasterManager from a
 * scheme id. Only the scheme, reference, mode and the four doubles are written to the parcel;
 * orderType, orderNumber, amount, channel and status are not written and are read back at their
 * defaults.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;
import app.master.SchemeMasterManager;

public class OrderHolderInfo implements Parcelable {

    public TransactionType orderType;
    public long orderNumber = 0;
    public long amount = 0;
    public ExchangeSource channel;
    public DividendOption status;
    public String reference;

    private HoldingForm mode;
    private double units;
    private double navValue;
    private double netAmount;
    private double charge;
    private SchemeDetailInfo scheme;


    public OrderHolderInfo(Context context, String schemeId, String reference, HoldingForm mode, double units, double nav, double net, double charge) {
        this.reference = reference;
        this.mode = mode;
        this.units = units;
        this.navValue = nav;
        this.netAmount = net;
        this.charge = charge;
        // Resolves the scheme from its id and casts the result to SchemeDetailInfo.
        this.scheme = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(context, schemeId);
    }

    public double getNetAmount() {
        return this.netAmount;
    }
    public double getCharge() {
        return this.charge;
    }
    public HoldingForm getMode() {
        return this.mode;
    }

    /**
     * Builds and returns a new object and leaves this one unchanged. It reads fields from
     * whichever report subtype it receives and then fills the fields shared by all reports.
     */
    public OrderHolderInfo fromReport(Context context, MFReportModel report) {
        OrderHolderInfo info = new OrderHolderInfo();
        if (report instanceof MFOrderReportModel) {
            MFOrderReportModel  orderReport = (MFOrderReportModel) report;
            // For SWITCH orders the order number comes from navTimestamp; for every other type it
            // comes from orderId.
            if (orderReport.investmentType == TransactionType.SWITCH) {
                info.orderNumber = orderReport.navTimestamp;
            } else {
                info.orderNumber = orderReport.orderId;
            }
            // The value "TBA" gives 0. Any other text is parsed as a double and truncated toward
            // zero, so "1500.75" becomes 1500, and non-numeric text throws NumberFormatException.
            if (!orderReport.schemeCode.equalsIgnoreCase("TBA")) {
                info.amount = (long) Double.parseDouble(orderReport.schemeCode);
            } else {
                info.amount = 0;
            }
        } else if (report instanceof MFSIPorFlexiSummeryReportModel) {
            MFSIPorFlexiSummeryReportModel sipReport = (MFSIPorFlexiSummeryReportModel) report;
            // Long.parseLong throws on anything but an integer string, for example "12.0". The
            // amount is truncated as in the branch above.
            info.orderNumber = Long.parseLong(sipReport.orderId);
            info.amount = (long) Double.parseDouble(sipReport.registrationNo);
        } else if (report instanceof GarneVelWithoutActiveMandateReportModel) {
            GarneVelWithoutActiveMandateReportModel sipReport = (GarneVelWithoutActiveMandateReportModel) report;
            info.orderNumber = Long.parseLong(sipReport.externalRef);
            info.amount = (long) Double.parseDouble(sipReport.registrationNo);
        }
        String schemeId = report.schemeId;
        info.scheme = (SchemeDetailInfo) SchemeMasterManager.getInstance().getSchemeInfo2(context, schemeId);
        info.orderType = report.investmentType;
        info.channel = report.exchangeType;
        info.mode = report.holdingMode;
        info.status = report.transactionType;
        // units and netAmount are set to 0; navValue and charge keep their default of 0 from the
        // no-arg constructor.
        info.units = 0;
        info.netAmount = 0;
        info.reference = report.folioNo;
        return info;
    }
    public SchemeDetailInfo getScheme() {
        return this.scheme;
    }

    public double getUnits() {
        return this.units;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the parcel constructor: scheme, reference, mode, units,
        // navValue, netAmount, charge.
        dest.writeParcelable(this.scheme, flags);
        dest.writeString(this.reference);
        // A null mode is written as -1, and the reader turns -1 back into null.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        dest.writeDouble(this.units);
        dest.writeDouble(this.navValue);
        dest.writeDouble(this.netAmount);
        dest.writeDouble(this.charge);
    }

    /**
     * Used by fromReport, which fills the fields itself; scheme stays null until it is assigned.
     */
    public OrderHolderInfo() {
    }

    protected OrderHolderInfo(Parcel in) {
        this.scheme = in.readParcelable(SchemeDetailInfo.class.getClassLoader());
        this.reference = in.readString();
        int tmpMode = in.readInt();
        this.mode = tmpMode == -1 ? null : HoldingForm.values()[tmpMode];
        this.units = in.readDouble();
        this.navValue = in.readDouble();
        this.netAmount = in.readDouble();
        this.charge = in.readDouble();
    }

    public static final Creator<OrderHolderInfo> CREATOR = new Creator<OrderHolderInfo>() {
        @Override
        public OrderHolderInfo createFromParcel(Parcel source) {
            return new OrderHolderInfo(source);
        }

        @Override
        public OrderHolderInfo[] newArray(int size) {
            return new OrderHolderInfo[size];
        }
    };
}
