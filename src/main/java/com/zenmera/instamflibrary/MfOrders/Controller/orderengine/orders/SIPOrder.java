/*
 * Models a systematic investment plan order. Callers fill its public fields and setters, then
 * validate checks them and buildParams turns them into a request map before the inherited
 * placeOrder runs. Unset values keep the constructor defaults, and amount starts at 0, so a
 * freshly built order cannot pass validate. The same state moves between Android components
 * through Parcelable, where writeToParcel and the Parcel constructor must keep one field order.
 * The inherited orderKind decides whether the cancel start date replaces the regular start date in
 * the request.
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
import app.mf.form.TransactionType;
import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.FeatureFlag;
import app.util.FeatureSettings;
import app.util.LogHelper;
import app.order2.OrderAction;
import app.util.UserSession;

import app.codec.AppConfig;
import app.codec.NumberFormatter;
import app.codec.TripleHolder;

import app.resources2.ResourceIds2;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class SIPOrder extends AbstractMFOrders implements Parcelable {
    /* SIP */
    public short sipFrequency;
    /**
     * Zero means no installment count was given and skips the 12-month minimum in validate; any
     * other value below 12 is rejected.
     */
    public short installmentMonths;
    public long sipStartDate;
    /**
     * Sent as sipStartDate by buildParams only when the action is CANCEL and this value is
     * non-zero; 0 falls back to sipStartDate.
     */
    public long cancelSipStartDate;
    public short sipDay;
    public boolean termsAccepted;
    private String sipReference;
    public short tenure;
    public boolean isOnHold;

    /* Scheme / user */
    public String amcCode;
    public String clientName;
    /**
     * The default "0" stands for no folio: buildParams sends an empty string for it, padded or
     * not.
     */
    public String folioNumber;
    private String nomineeOption;
    public String nomineeOne,nomineeTwo,nomineeThree;
    public String extraInfo1,extraInfo2,extraInfo3,extraInfo4;
    public  String extraInfo5,extraInfo6,extraInfo7,extraInfo8;
    public String extraInfo9;
    /**
     * Sent under the key cancelReasaon only while the SHOW_SIP_CANCEL_WEBVIEW_POPUP check returns
     * 0.
     */
    public String cancelReason;
    public long amount;
    /**
     * Zero means none, and buildParams then sends an empty mandateID instead of "0".
     */
    public int mandateId;
    public String txnId ;
    public short investorType;
    public short paymentMode;
    public short euinFlag;
    public short reinvestFlag;
    public short unitsOption;
    public String exchangeNo;
    public String paymentType;
    public String mobileNo, emailId,twoFAReferenceId;
    public String modelPortfolioName;

    /**
     * Printed by toString under the Amount label and carried through the parcel, but not sent by
     * buildParams.
     */
    public long previousAmount;
    String strategyName;


    /**
     * The orderKind argument is stored as orderType and sent as tranType; the other arguments go
     * to the superclass. Strings start empty, so the trim calls in validate and buildParams work
     * on a fresh order, while folioNumber and txnId start at "0".
     */
    public SIPOrder(TransactionType orderKind, HoldingForm mode, MFProfile profile, SchemeDetailInfo schemeDetail, OrderAction orderAction, ExchangeSource channel, OrderHolderInfo orderHolderInfo) {
        super(mode, profile, schemeDetail, orderAction, channel,orderHolderInfo);
        this.amount = 0;
        this.previousAmount = 0;
        this.folioNumber = "0";
        this.reinvestFlag = 1;
        this.euinFlag = 1;
        this.investorType = 1;
        this.paymentMode = 0;
        this.sipFrequency = 0;
        this.installmentMonths = 0;
        this.tenure=0;
        this.sipStartDate = 0;
        this.termsAccepted = false;
        this.txnId = "0";
        this.clientName ="";
        this.mandateId = 0;
        this.amcCode = "";
        this.nomineeOne = "";
        this.nomineeTwo = "";
        this.nomineeThree = "";
        this.extraInfo1 = "";
        this.extraInfo2 = "";
        this.extraInfo3 = "";
        this.extraInfo4 = "";
        this.extraInfo5 = "";
        this.extraInfo6 = "";
        this.extraInfo7 = "";
        this.extraInfo8 = "";
        this.cancelReason = "";
        this.extraInfo9 = "";
        this.exchangeNo="";
        this.paymentType="";
        this.mobileNo="";
        this.emailId="";
        this.twoFAReferenceId="";
        this.modelPortfolioName="";

        this.orderType = orderKind;
    }

   /**
    * Builds the request in insertion order, because LinkedHashMap keeps it. Keys that SIPs do not
    * use, such as redeem, units and switch scheme, get fixed values, and the rest come from this
    * order's state. Any exception, for example from a null scheme, profile or folio, is logged and
    * turns into a null return, so callers must check for null.
    */
   @Override
   public HashMap<String, Object> buildParams(Context context) {
       try {
           HashMap<String, Object> params = new LinkedHashMap<>();
           params.put("req", 10L);
           params.put("digits", 10);
           params.put("ChannelCode", AppConfig.getChannelCode());
           params.put("amcCode", String.valueOf(schemeDetail.getScheme().getAmcCode()));
           params.put("schemeCode", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
           params.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
           params.put("txnId", this.txnId);
           // The key is sent exactly as written, trailing space included, and carries the
           // inherited orderKind; tranType below carries orderType.
           params.put("OrderType ", (short)this.orderKind.toValue());
           params.put("clientCode", profile.s2kCustomerId);
           params.put("Mode", (short)this.transactionMode.getValue());
           params.put("tranType", (short)orderType.getValue());
           params.put("OrderSource", "SK_AND");
           params.put("Token", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
           // DPC and PhysicalFlag always carry the same value: 0 for DEMAT, 1 for any other mode.
           params.put("DPC", (short)(this.transactionMode == HoldingForm.DEMAT ? 0 : 1));
           params.put("euinFlag", this.euinFlag);
           params.put("euinNo", "");
           params.put("PhysicalFlag", (short)(this.transactionMode == HoldingForm.DEMAT ? 0 : 1));
           params.put("validateMargin", (short) 1);
           // Account and NEFT code come from the MFProfile singleton, not the profile passed to
           // the constructor, and are joined with a pipe, e.g. "123|ABC".
           String bankAccount = MFProfile.getInstance().accountNo + "|" + MFProfile.getInstance().neftCode;
           params.put("BrokerRefNo", bankAccount);
           params.put("sipDay", (int)this.sipDay);
           params.put("sipFrequency", this.sipFrequency);
           params.put("tenure", this.tenure);
           // For a CANCEL, a non-zero cancelSipStartDate wins; a zero one, and every other action,
           // sends sipStartDate.
           if (this.orderKind == OrderAction.CANCEL) {
               if (this.cancelSipStartDate == 0L) {
                   params.put("sipStartDate", this.sipStartDate);
               } else {
                   params.put("sipStartDate", this.cancelSipStartDate);
               }
           } else {
               params.put("sipStartDate", this.sipStartDate);
           }

           params.put("checkHoldings", (short) 0);
           // A folio of "0", even with surrounding spaces, is sent as ""; other values are sent
           // trimmed.
           params.put("folionumber", this.folioNumber.trim().equalsIgnoreCase("0") ? "" : this.folioNumber.trim());
           params.put("redeemAmount", "0.0");
           params.put("Redeemdate", 0L);
           params.put("MinRedeemFlag", (short) 0);
           params.put("units", "0.0");
           params.put("switchSchemeCode", "");
           params.put("swichSchemeISIN", "");
           // The whole-number amount is sent as text, e.g. 5000 becomes "5000".
           params.put("Amount", String.valueOf(this.amount));
           params.put("reinvestflag", this.reinvestFlag);
           params.put("closeaccountflag", "");
           params.put("kycFlag", "");
           params.put("generateToday", "N");
           // A non-zero mandate goes as its decimal text, e.g. 42 becomes "42".
           params.put("mandateID", this.mandateId != 0 ? String.valueOf(this.mandateId) : "");
           params.put("S2kCustId", profile.s2kCustomerId);
           params.put("clientLoginId", UserSession.getInstance().getLoginId());
           params.put("exchangeNo", this.exchangeNo);
           params.put("isOnHold", this.isOnHold ? (short) 1 : (short) 0);
           params.put("paymentType", this.paymentType);
           params.put("mobileNo", this.mobileNo);
           params.put("emailId", this.emailId);
           params.put("twoFAReferenceId", this.twoFAReferenceId);
           params.put("modelPortfolioName", this.modelPortfolioName);
           // Any return value other than 0 leaves the key out of the map entirely, rather than
           // sending it empty.
           if (FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 0) {
               params.put("cancelReasaon", this.cancelReason);
           }

           return params;
       } catch (Exception e) {
           LogHelper.logError("Purchase Order", e.getMessage());
           return null;
       }
   }

   @Override
   public void placeOrder(Context context, OrderCallback orderCallback) {
       super.placeOrder(context, orderCallback);
    }

    /**
     * Overwrites amcCode, the nominees and the eight extra fields as given. Of these, only amcCode
     * is read by validate or parcelled. A null amcCode makes the ORO checks in validate throw, and
     * validate reports that as a failure with the exception message.
     */
    public void setBasicDetails(String amcCode, String nomineeOne, String nomineeTwo, String nomineeThree,
                                String extraInfo1,String extraInfo2, String extraInfo3,String extraInfo4,
                                String extraInfo5,String extraInfo6,String extraInfo7,String extraInfo8)
    {

        this.amcCode = amcCode;
        this.nomineeOne = nomineeOne;
        this.nomineeTwo = nomineeTwo;
        this.nomineeThree = nomineeThree;

        this.extraInfo1 = extraInfo1;
        this.extraInfo2 = extraInfo2;
        this.extraInfo3 = extraInfo3;
        this.extraInfo4 = extraInfo4;

        this.extraInfo5 = extraInfo5;
        this.extraInfo6 = extraInfo6;
        this.extraInfo7 = extraInfo7;
        this.extraInfo8 = extraInfo8;

    }

    /**
     * Runs the checks in a fixed order and returns at the first failure, as (false, message, field
     * to highlight). The order is: superclass checks, scheme permission, mode support, amount
     * (positive, minimum, multiple, maximum), installment count, then terms. Only a full pass
     * reuses the superclass holder and calls orderCallback.onValidationResult; failures return
     * without the callback. Any exception becomes (false, its message, None).
     */
    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback orderCallback) {
        try {
            TripleHolder<Boolean, String, FormField> resultHolder = super.validate(context, orderCallback);
            if (!resultHolder.getFirst()) return resultHolder;

           if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail))
                return new TripleHolder<>(false, "SIP orders are not available in this scheme for NRI Users.", FormField.Mode);

            // PHYSICAL requires isActive and DEMAT requires isSwitchable; other modes skip both
            // checks. For amcCode "ORO", in any case, this message and the amount messages start
            // with the scheme name.
            if(transactionMode == HoldingForm.PHYSICAL) {
                if (!schemeDetail.isActive()) {
                     String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - SIP orders are not available in this Scheme for NON-DEMAT mode." : "SIP orders are not available in this Scheme for NON-DEMAT mode.";
                    return new TripleHolder<>(false, errorMessage, FormField.Mode);
                }
            }
            else if(transactionMode == HoldingForm.DEMAT) {
                if (!schemeDetail.isSwitchable()) {
                     String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - SIP orders are not available in this Scheme for Demat mode." : "SIP orders are not available in this Scheme for Demat mode.";
                    return new TripleHolder<>(false, errorMessage, FormField.Mode);
                }
            }
            // Amount validation
            if (amount <= 0)
                return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);

            // For example, with a minimum of 500, an amount of 499 fails and 500 passes.
            if (amount < schemeDetail.getMinInvestment()) {
                 String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - Amount should be Greater than Minimum Investment Amount " + schemeDetail.getMinInvestment() : "Please enter a minimum amount.";
                return new TripleHolder<>(false, errorMessage, FormField.Amount);
            }

            // The multiple applies only when it is positive. With a multiple of 100, an amount of
            // 1050 leaves 50 and fails, while 1100 passes. A multiple of 0 skips the check,
            // because the right side of && is false.
            if (amount % schemeDetail.getAmountMultiple() != 0f && schemeDetail.getAmountMultiple() > 0f) {
                String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - Amount should be in mupltiple of " + schemeDetail.getAmountMultiple() : "Amount should be in mupltiple of " + schemeDetail.getAmountMultiple();
                return new TripleHolder<>(false, errorMessage, FormField.Amount);
            }
            // An amount strictly above the maximum fails, and one equal to it passes. The shown
            // limit truncates and adds one: a maximum of 25000.75 and a maximum of 25000 both show
            // as 25001.
            if (amount > schemeDetail.getMaxInvestment()) {
                try {
                    // The message shows the maximum as a whole number plus one. If building it throws,
                    // the catch block logs the exception and shows the maximum formatted to two
                    // decimals instead.
                    long maxInvestment = (long) schemeDetail.getMaxInvestment() + 1;
                    String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + maxInvestment : "Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + maxInvestment;
                    return new TripleHolder<>(false,errorMessage, FormField.Amount);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    String errorMessage = amcCode.trim().equalsIgnoreCase("ORO") ? schemeDetail.getScheme().getSchemeName()+" - Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + NumberFormatter.formatTwoDecimals(schemeDetail.getMaxInvestment()) : "Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + NumberFormatter.formatTwoDecimals(schemeDetail.getMaxInvestment());
                    return new TripleHolder<>(false, errorMessage, FormField.Amount);
                }
            }
            // For example, 6 months fails, while 12 and 0 pass.
            if(installmentMonths != 0) {
                if (installmentMonths < 12)
                    return new TripleHolder<>(false, "Months can not be less than 12", FormField.Installment);
            }

            if (!termsAccepted)
                return new TripleHolder<>(false, "Please accept Terms and Conditions", FormField.IsVerify);


            // Resets the superclass holder to a clean pass before handing it to the callback.
            resultHolder.setFirst(true);
            resultHolder.setSecond("");
            resultHolder.setThird(FormField.None);
            orderCallback.onValidationResult(resultHolder);
            return resultHolder;
        } catch (Exception e) {
            return new TripleHolder<>(false, e.getMessage(), FormField.None);
        }
    }

    /**
     * paymentType and modelPortfolioName are stored in every mode. Mobile, email and the mandateId
     * argument are stored only in PHYSICAL mode, and the mandateId argument goes into
     * twoFAReferenceId, not into mandateId. In other modes those three keep earlier values, which
     * are empty strings after construction.
     */
    public void setPaymentDetails(String paymentType, String mobileNo, String emailId,
                                  String mandateId, String modelPortfolioName)
    {
        this.paymentType = paymentType;
        this.modelPortfolioName = modelPortfolioName;
        if(transactionMode == HoldingForm.PHYSICAL) {
            this.mobileNo = mobileNo;
            this.emailId = emailId;
            this.twoFAReferenceId = mandateId;
         }
    }
    /**
     * Overwrites the SIP fields plus the inherited channel. The fields it shares with
     * setInvestmentDetails (txnId, unitsOption, clientName, mandateId, sipFrequency,
     * installmentMonths, sipStartDate, tenure) keep whichever call ran last. unitsOption is
     * unboxed, so a null Short throws a NullPointerException.
     */
    public void setSipDetails(String txnId ,Short unitsOption , String clientName, int mandateId, String nomineeOption,
                              short sipFrequency, short installmentMonths, long sipStartDate, long cancelSipStartDate,
                              String sipReference, ExchangeSource channel, String strategyName, short tenure) {
        this.txnId = txnId;
        this.unitsOption = unitsOption ;
        this.clientName = clientName;
        this.mandateId  = mandateId ;
        this.nomineeOption = nomineeOption;
        this.sipFrequency =sipFrequency;
        this.installmentMonths = installmentMonths;
        this.sipStartDate = sipStartDate;
        this.cancelSipStartDate = cancelSipStartDate;
        this.sipReference = sipReference;
        this.channel = channel;
        this.strategyName = strategyName;
        this.tenure = tenure;

    }

    /**
     * The only method here that sets amount, sipDay and termsAccepted, which validate and
     * buildParams read. It also sets the inherited version and status. Called after setSipDetails,
     * it overwrites the fields the two share.
     */
    public void setInvestmentDetails(String folioNumber, short reinvestFlag, short euinFlag,
                                     short investorType, short paymentMode, short sipFrequency, short  installmentMonths,
                                     long amount, long sipStartDate, short sipDay, boolean termsAccepted, short unitsOption,
                                     String txnId ,String clientName, int mandateId, long version, short status, short tenure)
    {
        this.folioNumber = folioNumber;
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.paymentMode = paymentMode;
        this.sipFrequency = sipFrequency;
        this.installmentMonths = installmentMonths;
        this.amount = amount;
        this.sipStartDate = sipStartDate;
        this.sipDay =sipDay;
        this.termsAccepted = termsAccepted;
        this.unitsOption = unitsOption ;
        this.txnId = txnId;
        this.clientName = clientName;
        this.mandateId  = mandateId ;
        this.version = version;
        this.status = status;
        this.tenure = tenure;
    }

    /**
     * Builds a one-line summary for logs. Order kind, mode, scheme codes, flags, investor type,
     * payment mode and channel come from fields; labels such as PrevAmount, Units and StS2kCustId
     * are fixed text, and Amount shows previousAmount.
     */
    @Override
    public String toString() {
        return
                "Purchase Order{"
                 +
                        ", OrderType:" + (int)(short)this.orderKind.toValue() +
                        ", ClientCode:" + this.profile.clientCode +
                        ", Mode:" + this.transactionMode.getValue() +
                        ", AmcCode:" + schemeDetail.getScheme().getAmcCode() +
                        ", SchemeCode:" + schemeDetail.getScheme().getSchemeCode() +
                        ", SwitchSchemeCode:" +
                        ", PrevAmount:0" +
                        ", Amount:" + previousAmount +
                        ", Reinvestflag:" + this.reinvestFlag +
                        ", TranType:" + this.orderType.getValue() +
                        ", Units:1" +
                        ", Folionumber:" +
                        ", NomineeOption:" +
                        ", Channelcode:" + (int)channel.getValue() +
                        ", EuinFlag:" + this.euinFlag +
                        ", EuinNo:" +
                        ", StS2kCustId:C000001"+
                        ", InvestorType:" + this.investorType +
                        ", PaymentMode:" + this.paymentMode +
                        ", ValidateRms:0" +
                        ", ValidateLimits:0" +
                        ", CheckHoldings:0" +
                        ", AutoSweep:0";
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Beyond the superclass, only the fields that validate and buildParams read are written, so
     * the others (names, nominees, extra info) are not restored after unparceling. The write
     * order must match SIPOrder(Parcel) exactly. Shorts are written as ints.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Superclass state goes first because SIPOrder(Parcel) reads it through super(in) before
        // its own fields.
        super.writeToParcel(parcel, i);
        parcel.writeLong(this.previousAmount);
        parcel.writeInt(this.reinvestFlag);
        parcel.writeInt(this.euinFlag);
        parcel.writeInt(this.investorType);
        parcel.writeInt(this.paymentMode);
        parcel.writeLong(this.amount);
        parcel.writeString(this.folioNumber);
        parcel.writeString(this.amcCode);
        parcel.writeString(this.txnId);
        parcel.writeInt(this.sipFrequency);
        parcel.writeInt(this.installmentMonths);
        parcel.writeLong(this.sipStartDate);
        parcel.writeLong(this.cancelSipStartDate);
        parcel.writeInt(this.sipDay);
        parcel.writeInt(this.tenure);
        parcel.writeInt(this.mandateId);
        // Booleans are written as single bytes, 1 or 0, and read back as true for any non-zero
        // byte.
        parcel.writeByte(this.termsAccepted ? (byte) 1 : (byte) 0);
        parcel.writeByte(this.isOnHold ? (byte) 1 : (byte) 0);
        parcel.writeString(this.exchangeNo);
        parcel.writeString(this.paymentType);
        parcel.writeString(this.mobileNo);
        parcel.writeString(this.emailId);
        parcel.writeString(this.twoFAReferenceId);
        parcel.writeString(this.modelPortfolioName);
        parcel.writeString(this.cancelReason);

    }

    /**
     * Android's Parcelable contract needs this public static field; it rebuilds orders through the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<SIPOrder> CREATOR = new Parcelable.Creator<SIPOrder>() {
        @Override
        public SIPOrder createFromParcel(Parcel in) {
            return new SIPOrder(in);
        }

        @Override
        public SIPOrder[] newArray(int size) {
            return new SIPOrder[size];
        }
    };

    /**
     * Reads the fields in writeToParcel's order, narrowing the ints back to short. The main
     * constructor does not run, so unparcelled strings such as clientName, nominees, extraInfo,
     * nomineeOption and strategyName are null rather than empty until a setter refills them.
     */
    protected SIPOrder(Parcel in) {
        super(in);
        this.previousAmount = in.readLong();
        this.reinvestFlag = (short) in.readInt();
        this.euinFlag = (short) in.readInt();
        this.investorType = (short) in.readInt();
        this.paymentMode = (short) in.readInt();
        this.amount = in.readLong();
        this.folioNumber = in.readString();
        this.amcCode = in.readString();
        this.txnId = in.readString();
        this.sipFrequency = (short) in.readInt();
        this.installmentMonths = (short) in.readInt();
        this.sipStartDate = in.readLong();
        this.cancelSipStartDate = in.readLong();
        this.sipDay = (short) in.readInt();
        this.tenure = (short) in.readInt();
        this.mandateId = in.readInt();
        this.termsAccepted = in.readByte() != 0;
        this.isOnHold = in.readByte() != 0;
        this.exchangeNo = in.readString();
        this.paymentType = in.readString();
        this.mobileNo = in.readString();
        this.emailId = in.readString();
        this.twoFAReferenceId = in.readString();
        this.modelPortfolioName = in.readString();
        this.cancelReason = in.readString();

    }
}
