/*
 * Models a Flexi-Invest order that pairs an initial lump-sum amount with a recurring installment
 * plan, with orderType fixed to SOP at construction. New orders are filled through
 * setOrderDetails, while setSipDetails carries the fields of an existing plan. buildParams emits
 * one of two differently keyed maps depending on whether orderKind is MODIFY. validate runs the
 * base checks, then scheme availability, lump-sum amount checks (skipped for MODIFY), installment
 * amount checks and, for non-MODIFY orders, terms acceptance. writeToParcel and the Parcel
 * constructor round-trip only the amount and four short flags on top of the base data.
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

import app.util.FeedBit;
import app.util.LogHelper;
import app.order2.OrderAction;
import app.util.UserSession;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.TripleHolder;

import app.resources2.ResourceIds2;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class FlexiInvestOrder extends AbstractMFOrders implements Parcelable {
    /**
     * Defaults to "0", which buildParams sends as an empty folio.
     */
    public String folioNumber = "0";
    public long amount;
    /**
     * Per-order flags sent as shorts in the non-MODIFY map and carried through the Parcel.
     */
    public short reinvestFlag, euinFlag, investorType, paymentMode;
    public short sipFrequency, noOfInstallments;
    /**
     * Installment amount, kept apart from the lump-sum amount: it is "Amount" in the MODIFY map
     * but "sipMonthlyAmount" in the other map.
     */
    public long sipAmount;
    public long sipStartDate;
    /**
     * Sent as "sipId" in the MODIFY map and as "orderId" otherwise.
     */
    public String orderId = "0";
    private boolean termsAccepted = false;
    /**
     * Compared case-insensitively with "ACH" and "ECS" in buildParams to pick the mandate keys; a
     * null value would make buildParams fail and return null.
     */
    public String mandateType = "";
    public int mandateId = 0;
    public String token = "";
    public short autoSweep;
    /**
     * These three are set only by setSipDetails and used only in the MODIFY map. Without that
     * call, Status and initialPurchaseAmount go out as null values.
     */
    private long nextInstallmentDate;
    private String status2;
    private String initialPurchaseAmount;
    /**
     * Set only by setOrderDetails and sent as "sipDay" in the non-MODIFY map.
     */
    private short sipDay;

    public FlexiInvestOrder(HoldingForm transactionMode, MFProfile profile, SchemeDetailInfo schemeDetail, OrderAction orderKind, ExchangeSource channel, OrderHolderInfo holderInfo) {
        super(transactionMode, profile, schemeDetail, orderKind, channel, holderInfo);
        orderType = TransactionType.SOP;


    }

    @Override
    public HashMap<String, Object> buildParams(Context context) {
        // A raw LinkedHashMap keeps insertion order, so the request lists keys in the order they
        // are put below.
        LinkedHashMap params = new LinkedHashMap();
        try {
            if (orderKind == OrderAction.MODIFY) {
                // req is what ByteConverter.parseBinary returns for the MF_ORDER_MODIFY bit
                // string, and digits is that string's length. The other branch uses a fixed 10 for
                // both instead.
                String bitString = String.valueOf(FeedBit.getBitValue(FeedBit.MF_ORDER_MODIFY));
                long req = ByteConverter.parseBinary(bitString);
                int digits = bitString.length();

                params.put("req", req);
                params.put("digits", digits);
                params.put("ChannelCode",AppConfig.getChannelCode());
                params.put("amcCode", String.valueOf(schemeDetail.getScheme().getAmcCode()));
                params.put("schemeCode", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
                params.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
                params.put("sipId", orderId);
                params.put("OrderType", (short) orderKind.toValue());
                // clientCode must parse as a long; a non-numeric value throws, is caught below,
                // and makes the method return null.
                params.put("clientCode", Long.parseLong(profile.clientCode));
                params.put("autoSweep", autoSweep);
                params.put("custname", MFProfile.getInstance().clientName);
                params.put("mandateType", mandateType);
                params.put("mandateId", String.valueOf(mandateId));
                params.put("Type", "SOP");
                // For MODIFY the installment amount travels under "Amount", so the lump-sum amount
                // is not sent at all.
                params.put("Amount", String.valueOf(sipAmount));
                params.put("sipFrequency", sipFrequency);
                params.put("noOfInstallment", noOfInstallments);
                params.put("sipStartDate", sipStartDate);
                params.put("nextInstallmentDate", nextInstallmentDate);
                params.put("Status", status2);
                params.put("Channelcode", channel.getValue());
                params.put("initialPurchaseAmount", initialPurchaseAmount);
                params.put("customerLoginId", UserSession.getInstance().getLoginId());
                params.put("Token", token);
            } else {
                // Non-MODIFY path: both the lump sum (Amount) and the installment plan
                // (sipMonthlyAmount, frequency, count, start date, day) go in one request.
                params.put("req", 10L);
                params.put("digits", 10);
                params.put("ChannelCode",AppConfig.getChannelCode());
                params.put("amcCode", String.valueOf(schemeDetail.getScheme().getAmcCode()));
                params.put("schemeCode", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
                params.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
                params.put("orderId", orderId);
                params.put("OrderType ", (short) orderKind.toValue());
                params.put("clientCode", Long.parseLong(profile.clientCode));
                params.put("Mode", (short) transactionMode.getValue());
                params.put("switchSchemeCode", "");
                params.put("prevAmount", "0");
                params.put("Amount", String.valueOf(amount));
                params.put("reinvestflag", reinvestFlag);
                params.put("tranType", (short) orderType.getValue());
                params.put("units", 0L);
                params.put("folionumber", folioNumber.trim().equalsIgnoreCase("0") ? "" : folioNumber.trim());
                params.put("nomineeOption", (short)1);
                params.put("Channelcode", channel.getValue());
                params.put("euinFlag", euinFlag);
                params.put("euinNo", "");
                params.put("S2kCustId", profile.s2kCustomerId);
                params.put("investorType", investorType);
                params.put("paymentMode", paymentMode);
                params.put("validateRms", (short) 0);
                params.put("validateLimits", (short) 0);
                params.put("checkHoldings", (short) 0);
                // dpclientid and dpId carry the inherited version and status values that
                // setOrderDetails stored from keyValue and status.
                params.put("dpclientid", version);
                // The flag is inverted relative to the field: accepted terms send 0 and unaccepted
                // send 1.
                params.put("acceptTermCondition", termsAccepted ? (short) 0 : (short) 1);
                params.put("autoSweep", autoSweep);

                params.put("dpId", status);
                params.put("redeemptionType", (short) 0);
                params.put("switchType", (short) 0);
                params.put("customerLoginId", UserSession.getInstance().getLoginId());
                params.put("Token", token);
                params.put("sipFrequency", sipFrequency);

                params.put("noOfInstallment", noOfInstallments);
                params.put("sipMonthlyAmount", String.valueOf(sipAmount));
                params.put("sipStartDate", sipStartDate);
                params.put("sipDay", sipDay);
                // ACH mandates send mandateID "ACH" with ACHID. ECS mandates send "ECS" with
                // ECSID. Anything else, including "", sends an empty mandateID and ECSID 0.
                // Matching ignores case, so "ach" counts as ACH.
                if (mandateType.equalsIgnoreCase("ACH")) {
                    params.put("mandateID", "ACH");
                    params.put("ACHID", mandateId);
                } else if (mandateType.equalsIgnoreCase("ECS")) {
                    params.put("mandateID", "ECS");
                    params.put("ECSID", mandateId);
                } else {
                    params.put("mandateID", "");
                    params.put("ECSID", 0);
                }
            }
            return params;

        } catch (Exception ex) {
            LogHelper.logError("Purchase Order", ex.getMessage());
            return null;
        }

    }


    @Override
    public void placeOrder(Context context, OrderCallback callback) {
        super.placeOrder(context, callback);
    }

    /**
     * Stores an existing plan's details. The amount argument goes to sipAmount, not the lump-sum
     * amount, and the order's channel is replaced. Passing null for the boxed autoSweep throws
     * NullPointerException on unboxing.
     */
    public void setSipDetails(String orderId, Short autoSweep, String mandateType, int mandateId,
                              long amount, short sipFrequency, short noOfInstallments, long sipStartDate,
                              long nextInstallmentDate, String status2, ExchangeSource channel, String initialPurchaseAmount) {
        this.orderId = orderId;
        this.autoSweep = autoSweep;
        this.mandateType = mandateType;
        this.mandateId = mandateId;
        this.sipAmount = amount;
        this.sipFrequency = sipFrequency;
        this.noOfInstallments = noOfInstallments;
        this.sipStartDate = sipStartDate;
        this.nextInstallmentDate = nextInstallmentDate;
        this.status2 = status2;
        this.channel = channel;
        this.initialPurchaseAmount = initialPurchaseAmount;
    }

    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback callback) {
        try {

            TripleHolder<Boolean, String, FormField> resInfo = super.validate(context, callback);
            if (!resInfo.getFirst()) {
                return resInfo;
            }

            // Runs after the base checks pass and before any amount check, so an unavailable
            // scheme is reported even for a valid amount.
            if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail)) {
                return new TripleHolder<>(false, "Flexi-Invest orders are not available in this scheme for NRI Users", FormField.Mode);
            }

            if (transactionMode == HoldingForm.PHYSICAL) {
                if (!schemeDetail.isRedeemable()) {
                    return new TripleHolder<>(false, "Flexi-Invest orders are not available in this Scheme for NON-DEMAT mode", FormField.Mode);
                }
            } else if (transactionMode == HoldingForm.DEMAT) {
                if (!schemeDetail.isPurchasable()) {
                    return new TripleHolder<>(false, "Flexi-Invest orders are not available in this Scheme for Demat mode", FormField.Mode);
                }
            }



            //check for purchase
            if (orderKind != OrderAction.MODIFY) {
                // Lump-sum checks apply only to new orders: positive, at least the minimum
                // purchase, a multiple of the purchase multiple when that is positive, and at most
                // the maximum. With multiple 1000, 2500 fails on remainder 500.
                if (amount <= 0) {
                    return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
                }

                if (amount < schemeDetail.getMinPurchaseAmount()) {
                    return new TripleHolder<>(false, "Please enter a minimum amount.", FormField.Amount);
                }
                if (amount % schemeDetail.getPurchaseMultiple() != 0 && schemeDetail.getPurchaseMultiple() > 0) {
                    return new TripleHolder<>(false, "Amount should be in mupltiple of " + schemeDetail.getPurchaseMultiple(), FormField.Amount);
                }

                if (amount > schemeDetail.getMaxAmount()) {
                    // The shown limit is the maximum cast to long plus one, e.g. 1000000.0 is
                    // shown as 1000001.
                    return new TripleHolder<>(false, "Amount should be less than "+ context.getString(ResourceIds2.Rs) + " " + ((long) schemeDetail.getMaxAmount() + 1), FormField.Amount);
                }
            }

            //check for sip
            if (sipAmount <= 0) {
                return new TripleHolder<>(false, "Please Enter the proper amount.", FormField.MonthlyAmount);
            }
            // The SIP amount's lower bound is the scheme's minimum SIP amount.
            if (sipAmount < schemeDetail.getMinSipAmount()) {
                return new TripleHolder<>(false, "Please enter a minimum amount.", FormField.MonthlyAmount);
            }
            // Uses the additional multiple, not the purchase multiple, e.g. with 500 an
            // installment of 1500 passes and 1200 fails.
            if (sipAmount % schemeDetail.getAdditionalMultiple() != 0 && schemeDetail.getAdditionalMultiple() > 0) {
                return new TripleHolder<>(false, "Amount should be in mupltiple of " + schemeDetail.getAdditionalMultiple(), FormField.MonthlyAmount);
            }

            if (sipAmount > schemeDetail.getMaxAmount()) {
                // Same plus-one display as above, e.g. a maximum of 99999.0 yields 100000 in the
                // message.
                long maxCapp = (long) schemeDetail.getMaxAmount() + 1;
                return new TripleHolder<>(false, "Amount should be less than " + maxCapp, FormField.Amount);
            }

            // Terms acceptance is not required when modifying an existing plan.
            if (orderKind != OrderAction.MODIFY && !termsAccepted) {
                return new TripleHolder<>(false, "Please accept Terms and Conditions", FormField.IsVerify);
            }

            Boolean status;
            String msg;
            FormField field;
            status = true;
            msg = "";
            field = FormField.None;


            resInfo.setFirst(status);
            resInfo.setSecond(msg);
            resInfo.setThird(field);
            callback.onValidationResult(resInfo);
            return resInfo;
        } catch (Exception ex) {
            return new TripleHolder<>(false, ex.getMessage(), FormField.None);
        }
    }

    /**
     * Fills all fields a new order needs for validate and buildParams. keyValue goes into the
     * inherited version and status into the inherited status, which later feed dpclientid and
     * dpId.
     */
    public void setOrderDetails(long amount, String folioNumber, short reinvestFlag,
                                short euinFlag, short investorType, short paymentMode,
                                short sipFrequency, short noOfInstallments, long sipAmount,
                                long sipStartDate, short sipDay, String orderId, boolean termsAccepted,
                                short autoSweep, String mandateType, int mandateId, long keyValue, short status) {
        this.amount = amount;
        this.folioNumber = folioNumber;
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.paymentMode = paymentMode;
        this.sipFrequency = sipFrequency;
        this.noOfInstallments = noOfInstallments;
        this.sipAmount = sipAmount;
        this.sipStartDate = sipStartDate;
        this.sipDay = sipDay;
        this.orderId = orderId;
        this.termsAccepted = termsAccepted;
        this.autoSweep = autoSweep;
        this.mandateType = mandateType;
        this.mandateId = mandateId;
        this.version = keyValue;
        this.status = status;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Purchase Order{");
        sb.append(", OrderType:").append((short) orderKind.toValue());
        sb.append(", ClientCode:").append(profile.clientCode);
        sb.append(", Mode:").append(transactionMode.getValue());
        sb.append(", AmcCode:").append(schemeDetail.getScheme().getAmcCode());
        sb.append(", SchemeCode:").append(schemeDetail.getScheme().getSchemeCode());
        sb.append(", SwitchSchemeCode:");
        sb.append(", PrevAmount:").append("0");
        sb.append(", Amount:").append(String.valueOf(amount));
        sb.append(", Reinvestflag:").append(reinvestFlag);
        sb.append(", TranType:").append(orderType.getValue());
        sb.append(", Units:").append("1");
        sb.append(", Folionumber:");
        sb.append(", NomineeOption:");
        sb.append(", Channelcode:").append((int) channel.getValue());
        sb.append(", EuinFlag:").append(euinFlag);
        sb.append(", EuinNo:");
        sb.append(", StS2kCustId:");
        sb.append(", InvestorType:").append(investorType);
        sb.append(", PaymentMode:").append(paymentMode);
        sb.append(", ValidateRms:").append("0");
        sb.append(", ValidateLimits:").append("0");
        sb.append(", CheckHoldings:").append("0");
        sb.append(", AutoSweep:").append("0");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the amount and four flags are added after the base data. Fields such as sipAmount,
        // orderId and mandate details are not written, so an unparcelled copy keeps their initial
        // values.
        super.writeToParcel(dest, flags);
        dest.writeLong(amount);
        dest.writeInt(reinvestFlag);
        dest.writeInt(euinFlag);
        dest.writeInt(investorType);
        dest.writeInt(paymentMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back in the same order writeToParcel wrote: base data, amount, then four ints narrowed
     * to short.
     */
    protected FlexiInvestOrder(Parcel in) {
        super(in);
        amount = in.readLong();
        reinvestFlag = (short) in.readInt();
        euinFlag = (short) in.readInt();
        investorType = (short) in.readInt();
        paymentMode = (short) in.readInt();
    }

    /**
     * Lets the platform rebuild a FlexiInvestOrder through the protected Parcel constructor and
     * allocate typed arrays of it.
     */
    public static final Creator<FlexiInvestOrder> CREATOR = new Creator<FlexiInvestOrder>() {
        @Override
        public FlexiInvestOrder createFromParcel(Parcel in) {
            return new FlexiInvestOrder(in);
        }

        @Override
        public FlexiInvestOrder[] newArray(int size) {
            return new FlexiInvestOrder[size];
        }
    };
}
