/*
 * Models a lump-sum fresh purchase of a mutual fund scheme. Callers fill the fields through
 * setOrderDetails, setAccountDetails and setPaymentContact. validate runs the superclass checks
 * first, then scheme availability for the holding mode, the amount range and multiple, and terms
 * acceptance, and returns the first failure with the form field it concerns. buildParams turns the
 * order into an insertion-ordered request map in which the SIP, redemption and switch keys carry
 * neutral values, and placeOrder simply defers to the superclass. Only the amount and four short
 * flags travel through a Parcel, written after the superclass state.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.AbstractMFOrders;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.order2.OrderAction;
import app.util.UserSession;

import app.codec.AppConfig;
import app.codec.TripleHolder;

import app.resources2.ResourceIds2;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class PurchaseOrder extends AbstractMFOrders implements Parcelable {
    // Fields specific to PurchaseOrder
    public long amount;
    /**
     * Unlike the string fields below, this has no default and stays null until setOrderDetails
     * runs; buildParams trims it, so a null value makes buildParams catch the exception and return
     * null.
     */
    public String folioNumber;
    public short reinvestFlag;
    public short euinFlag;
    public short investorType;
    public short paymentMode;
    /**
     * validate rejects the order until this is true, and it only does so after every amount check
     * has passed.
     */
    public boolean termsAccepted = false;
    /**
     * Sent unchanged as txnId in the request; a new order sends "0".
     */
    public String txnId = "0";

    /**
     * A trimmed, case-insensitive value of "ORO" makes validate prefix its messages with the
     * scheme name and, for the minimum-amount case, use a longer message.
     */
    public String schemeType = "";
    public String nomineeOption = "";
    public String holder1Name = "";
    public String holder2Name = "";
    public String holder3Name = "";
    public String guardianName = "";
    public String bankAccountNo = "";
    public String ifscCode = "";
    public String bankName = "";
    public String accountType = "";
    public String micrCode = "";
    public String kycNo = "";
    public String exchangeNo = "";
    public String paymentType = "";
    public String mobileNo = "";
    public String emailId = "";
    public String twoFAReferenceId = "";
    public String modelPortfolioName = "";


    public PurchaseOrder(HoldingForm mode,
                         MFProfile profile,
                         SchemeDetailInfo schemeDetail,
                         OrderAction action, ExchangeSource channel, OrderHolderInfo holdingDetail) {

        super(mode, profile, schemeDetail, action,channel,holdingDetail);

        // Set after the superclass constructor so this value is in place; buildParams sends it as
        // tranType.
        this.orderType = TransactionType.FRESH_PURCHASE;
    }

    @Override
    public HashMap<String, Object> buildParams(Context mContext) {

        try {
            // A LinkedHashMap, so iterating the map yields keys in exactly the order they are put
            // below.
            HashMap<String, Object> requestParams = new LinkedHashMap<>();
            requestParams.put("req", 10L);
            requestParams.put("digits", 10);
            requestParams.put("ChannelCode", AppConfig.getChannelCode());
            requestParams.put("amcCode", schemeDetail.getScheme().getAmcCode());
            requestParams.put("schemeCode", schemeDetail.getScheme().getSchemeCode());
            requestParams.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
            requestParams.put("txnId", txnId);
            requestParams.put("OrderType ", (short)orderKind.toValue());
            requestParams.put("clientCode", profile.s2kCustomerId);
            requestParams.put("Mode", (short)transactionMode.getValue());
            requestParams.put("tranType", (short) orderType.getValue());
            requestParams.put("OrderSource", "SK_AND");
            requestParams.put("Token", schemeDetail.getScheme().getSchemeCode());
            // Both DPC here and PhysicalFlag below are 0 for DEMAT and 1 for any other holding
            // mode.
            requestParams.put("DPC", (short) ((transactionMode == HoldingForm.DEMAT) ? 0 : 1));
            requestParams.put("euinFlag", euinFlag);
            requestParams.put("euinNo", "");
            requestParams.put("PhysicalFlag", (short) ((transactionMode == HoldingForm.DEMAT) ? 0 : 1));
            requestParams.put("validateMargin", (short) 1);

            // Read from the MFProfile singleton, not the profile field; an account number "A1" and
            // NEFT code "N1" give "A1|N1".
            String brokerRefNum = MFProfile.getInstance().accountNo + "|" + MFProfile.getInstance().neftCode;
            requestParams.put("BrokerRefNo", brokerRefNum);
            // A lump-sum purchase uses no SIP schedule, redemption or switch, so these keys are
            // sent as zeros or empty strings.
            requestParams.put("sipDay", 0);
            requestParams.put("sipFrequency", (short) 0);
            requestParams.put("tenure", (short) 0);
            requestParams.put("sipStartDate", 0L);
            requestParams.put("checkHoldings", (short) 0);
            // A folio of "0", after trimming, is sent as an empty string; any other value is sent
            // trimmed, so " 12345 " becomes "12345".
            requestParams.put("folionumber", folioNumber.trim().equalsIgnoreCase("0") ? "" : folioNumber.trim());
            requestParams.put("redeemAmount","0.0");
            requestParams.put("Redeemdate", 0L);
            requestParams.put("MinRedeemFlag", (short) 0);
            requestParams.put("units", "0.0");
            requestParams.put("switchSchemeCode", "");
            requestParams.put("swichSchemeISIN", "");
            // The whole-number amount goes as text, so 5000 is sent as "5000".
            requestParams.put("Amount", String.valueOf(amount));
            requestParams.put("reinvestflag", reinvestFlag);
            requestParams.put("closeaccountflag", "");
            requestParams.put("kycFlag", "");
            requestParams.put("generateToday", "N");
            requestParams.put("mandateID", "");
            requestParams.put("S2kCustId", profile.s2kCustomerId);
            requestParams.put("clientLoginId", UserSession.getInstance().getLoginId());
            requestParams.put("exchangeNo", exchangeNo);
            requestParams.put("paymentType", paymentType);
            requestParams.put("mobileNo", mobileNo);
            requestParams.put("emailId", emailId);
            requestParams.put("twoFAReferenceId", twoFAReferenceId);
            requestParams.put("modelPortfolioName", modelPortfolioName);
            // The cancelReasaon key is present only when the feature check returns 0.
            if(FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 0){
                requestParams.put("cancelReasaon", "");
            }
            return requestParams;
        } catch (Exception Ex) {
            // Any exception, including a null folio or scheme, is logged and turned into a null
            // map, so callers must handle null.
            LogHelper.logError("Purchase Order", Ex.getMessage());
            return null;
        }
    }

    @Override
    public void placeOrder(Context context, OrderCallback callback) {
        super.placeOrder(context, callback);
    }

    // Method to set Account Details specific to PurchaseOrder
    public void setAccountDetails(String schemeType, String nomineeOption, String holder1Name, String holder2Name,
                                  String holder3Name, String guardianName, String bankAccountNo,
                                  String ifscCode, String bankName, String accountType, String micrCode) {
        // Among these values, only schemeType is read by the methods here, and only by validate
        // for the wording of its messages.
        this.schemeType = schemeType;
        this.nomineeOption = nomineeOption;
        this.holder1Name = holder1Name;
        this.holder2Name = holder2Name;
        this.holder3Name = holder3Name;
        this.guardianName = guardianName;
        this.bankAccountNo = bankAccountNo;
        this.ifscCode = ifscCode;
        this.bankName = bankName;
        this.accountType = accountType;
        this.micrCode = micrCode;
    }

    // Validate method for PurchaseOrder
    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback callback) {
        try {
            // The superclass checks run first, and a failed result is returned unchanged, so its
            // message and field take priority.
            TripleHolder<Boolean, String, FormField> lastResult = super.validate(context, callback);
            if (!lastResult.getFirst()) {
                return lastResult;
            }

            // Schemes rejected by OrderNomineeHelper fail with an NRI message tied to the Mode
            // field.
            if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail)) {
                return new TripleHolder<>(false, "Lumpsum orders are not available in this scheme for NRI User.", FormField.Mode);
            }

            // PHYSICAL mode is gated by isRedeemable and DEMAT by isPurchasable; any other mode
            // skips both checks.
            if (transactionMode == HoldingForm.PHYSICAL) {
                if (!schemeDetail.isRedeemable()) {
                    String message;
                    if (schemeType.trim().equalsIgnoreCase("ORO")) {
                        message = schemeDetail.getScheme().getSchemeName() + " - Lumpsum orders are not available in this Scheme for NON-DEMAT mode.";
                    } else {
                        message = "Lumpsum orders are not available in this Scheme for NON-DEMAT mode.";
                    }
                    return new TripleHolder<>(false, message, FormField.Mode);
                }
            } else if (transactionMode == HoldingForm.DEMAT) {
                if (!schemeDetail.isPurchasable()) {
                    String message;
                    if (schemeType.trim().equalsIgnoreCase("ORO")) {
                        message = schemeDetail.getScheme().getSchemeName() + " - Lumpsum orders are not available in this Scheme for Demat mode.";
                    } else {
                        message = "Lumpsum orders are not available in this Scheme for Demat mode.";
                    }
                    return new TripleHolder<>(false, message, FormField.Mode);
                }
            }

            // Amount validation checks
            if (String.valueOf(amount).isEmpty()) {
                return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
            }

            // The checks run in this order: non-positive, below minimum, above maximum, not a
            // multiple. With a minimum of 500, a maximum of 100000 and a multiple of 100, 450
            // fails the minimum, 150000 fails the maximum and 1050 fails the multiple.
            if (amount <= 0) {
                return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);

            } else if (amount < schemeDetail.getMinInvestment()) {
                String message;
                if (schemeType.trim().equalsIgnoreCase("ORO")) {
                    message = schemeDetail.getScheme().getSchemeName() + " - Amount should be Greater than Minimum Investment Amount " + schemeDetail.getMinInvestment();
                } else {
                    message = "Please enter a minimum amount.";
                }
                return new TripleHolder<>(false, message, FormField.Amount);

            } else if (amount > schemeDetail.getMaxLumpsumAmount()) {
                // The maximum is truncated and then increased by one for the message, so a maximum
                // of 200000.75 reads "less than" the Rs resource text followed by 200001.
                long lAmt = (long) schemeDetail.getMaxLumpsumAmount();
                long endAmt = lAmt + 1;
                String message;
                if (schemeType.trim().equalsIgnoreCase("ORO")) {
                    message = schemeDetail.getScheme().getSchemeName() + " - Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + endAmt;
                } else
                    message = "Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + endAmt;
                return new TripleHolder<>(false, message, FormField.Amount);

            } else if (((amount % schemeDetail.getMultipleAmount()) != 0) && (schemeDetail.getMultipleAmount() > 0)) {
                String message;
                if (schemeType.trim().equalsIgnoreCase("ORO")) {
                    // %.0f drops the fraction, so a multiple of 100.0 shows as "100".
                    message = schemeDetail.getScheme().getSchemeName() + " - Amount should be in mupltiple of " + String.format("%.0f", schemeDetail.getMultipleAmount());
                } else {
                    message = "Amount should be in mupltiple of " + String.format("%.0f", schemeDetail.getMultipleAmount());
                }
                return new TripleHolder<>(false, message, FormField.Amount);
            }

            // Terms and Conditions check
            if (!termsAccepted) {
                return new TripleHolder<>(false, "Please accept Terms and Conditions.", FormField.IsVerify);
            }

            // All checks passed
            lastResult.setFirst(true);
            lastResult.setSecond("");
            lastResult.setThird(FormField.None);
            callback.onValidationResult(lastResult);
            return lastResult;

        } catch (Exception Ex) {
            // Any exception becomes a failure carrying its message, with no field to highlight.
            return new TripleHolder<>(false, Ex.getMessage(), FormField.None);
        }
    }

    /**
     * paymentType and modelPortfolioName are stored every time, but mobile, email and the 2FA
     * reference are stored only when the current mode is PHYSICAL; otherwise they keep their
     * earlier values, which buildParams still sends.
     */
    public void setPaymentContact(String paymentType, String mobileNo, String emailId, String twoFAReferenceId, String modelPortfolioName) {
        this.paymentType = paymentType;
        this.modelPortfolioName = modelPortfolioName;
        if (transactionMode == HoldingForm.PHYSICAL) {
            this.mobileNo = mobileNo;
            this.emailId = emailId;
            this.twoFAReferenceId = twoFAReferenceId;
        }
    }

    // Method to set Order Details specific to PurchaseOrder
    public void setOrderDetails(long amount, String folioNumber, short reinvestFlag,
                                short euinFlag, short investorType, short paymentMode,
                                String txnId, boolean termsAccepted, long version, short status) {
        // Besides the purchase fields, this also sets the inherited version and status.
        this.amount = amount;
        this.folioNumber = folioNumber;
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.paymentMode = paymentMode;
        this.txnId = txnId;
        this.termsAccepted = termsAccepted;
        this.version = version;
        this.status = status;
    }

    // toString method specific to PurchaseOrder
    @Override
    public String toString() {
        // ClientCode here comes from profile.clientCode, whereas buildParams sends s2kCustomerId.
        // Several entries are fixed literals or labels with no value.
        return "Purchase Order{" +
                ", OrderType:" + (short)orderKind.toValue() +
                ", ClientCode:" + profile.clientCode +
                ", Mode:" + transactionMode.getValue() +
                ", AmcCode:" + schemeDetail.getScheme().getAmcCode() +
                ", SchemeCode:" + schemeDetail.getScheme().getSchemeCode() +
                ", SwitchSchemeCode:" +
                ", PrevAmount:0" +
                ", Amount:" + amount +
                ", Reinvestflag:" + reinvestFlag +
                ", TranType:" + orderType.getValue() +
                ", Units:1" +
                ", Folionumber:" +
                ", NomineeOption:" +
                ", Channelcode:" + (int)channel.getValue() +
                ", EuinFlag:" + euinFlag +
                ", EuinNo:" +
                ", StS2kCustId:" +
                ", InvestorType:" + investorType +
                ", PaymentMode:" + paymentMode +
                ", ValidateRms:0" +
                ", ValidateLimits:0" +
                ", CheckHoldings:0" +
                ", AutoSweep:0";
    }


    // Parcelable implementation for PurchaseOrder
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state is written first, then the amount and the four shorts widened to
        // int. The Parcel constructor must read them in the same order. Strings, including
        // folioNumber and txnId, and termsAccepted are not written, so a recreated order falls
        // back to field defaults.
        super.writeToParcel(dest, flags);
        dest.writeLong(amount);
        dest.writeInt(reinvestFlag);
        dest.writeInt(euinFlag);
        dest.writeInt(investorType);
        dest.writeInt(paymentMode);
    }

    /**
     * Parcelable requires this creator so Android can rebuild a PurchaseOrder and arrays of them
     * from a Parcel.
     */
    public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel in) {
            return new PurchaseOrder(in);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };


    /**
     * Reads in the same order as writeToParcel and narrows each int back to short.
     */
    protected PurchaseOrder(Parcel in) {
        super(in);
        amount = in.readLong();
        reinvestFlag = (short) in.readInt();
        euinFlag = (short) in.readInt();
        investorType = (short) in.readInt();
        paymentMode = (short) in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors.
        return 0;
    }
}
