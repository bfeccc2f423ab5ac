/*
 * Models a lump-sum additional purchase into a mutual fund scheme on top of the shared order flow
 * of AbstractMFOrders, with orderType fixed to ADDITIONAL_PURCHASE at construction. Callers fill
 * the order through setOrderDetails and, if needed, setPaymentDetails. validate then runs the base
 * checks followed by scheme-availability, amount and terms checks. buildParams turns the fields,
 * together with scheme, profile, session and device data, into an ordered key-value map.
 * placeOrder defers to the base class, and for Parcel transport writeToParcel appends the amount
 * and four short flags after the base data, which CREATOR reads back as a PurchaseOrder.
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

public class AdditionalPurchaseOrder extends AbstractMFOrders implements Parcelable {

    /**
     * Whole-rupee purchase amount, sent as its decimal string in buildParams and checked against
     * scheme limits in validate.
     */
    public long amount;
    public short reinvestFlag, euinFlag, investorType, paymentMode;
    /**
     * Has no initial value, so it stays null until setOrderDetails runs. In that case the trim in
     * buildParams throws, and the map comes back null.
     */
    public String folioNumber;
    public boolean termsAccepted = false;

    /**
     * Starts as "0", and buildParams also sends "0" whenever this is empty, so the request never
     * carries an empty txnId.
     */
    public String txnId = "0";


    /**
     * Only sent through buildParams. Payment type is set on every call to setPaymentDetails, while
     * mobile, email and 2FA reference are set there only in PHYSICAL mode.
     */
    public String reference = "";
    public String exchangeNo = "";
    public String paymentType = "";
    public String mobileNo = "";
    public String emailId = "";
    public String twoFaReferenceId = "";

    public AdditionalPurchaseOrder(HoldingForm transactionMode, MFProfile profile,
                                   SchemeDetailInfo schemeDetail, OrderAction orderKind,
                                   ExchangeSource channel, OrderHolderInfo holderInfo) {
        super(transactionMode, profile, schemeDetail, orderKind, channel, holderInfo);
        orderType = TransactionType.ADDITIONAL_PURCHASE;
    }

    @Override
    public HashMap<String, Object> buildParams(Context context) {
        try {
            // A LinkedHashMap keeps keys in insertion order, so the request lists parameters in
            // the order they are put below.
            HashMap<String, Object> params = new LinkedHashMap<>();

            params.put("req", 10L);
            params.put("digits", 10);
            params.put("ChannelCode", AppConfig.getChannelCode());
            params.put("amcCode", String.valueOf(schemeDetail.getScheme().getAmcCode()));
            params.put("schemeCode", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
            params.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
            params.put("txnId", txnId.isEmpty() ? "0" : txnId);
            params.put("OrderType ", (short) orderKind.toValue());
            params.put("clientCode", profile.s2kCustomerId);
            params.put("Mode", (short) transactionMode.getValue());
            params.put("tranType", (short) orderType.getValue());
            params.put("OrderSource", "SK_AND");
            params.put("Token", String.valueOf(schemeDetail.getScheme().getSchemeCode()));

            // DPC and PhysicalFlag are 0 for DEMAT and 1 for every other holding form.
            params.put("DPC", (short) (transactionMode == HoldingForm.DEMAT ? 0 : 1));
            params.put("euinFlag", euinFlag);
            params.put("euinNo", "");

            params.put("PhysicalFlag", (short) (transactionMode == HoldingForm.DEMAT ? 0 : 1));
            params.put("validateMargin", (short) 1);

            // Reads account number and NEFT code from the MFProfile singleton rather than the
            // profile field, joined by a pipe, e.g. account "123" and code "ABC" give "123|ABC".
            params.put("BrokerRefNo", MFProfile.getInstance().accountNo + "|" + MFProfile.getInstance().neftCode);
            params.put("sipDay", 0);
            params.put("sipFrequency", (short) 0);
            params.put("tenure", (short) 0);
            params.put("sipStartDate", (long) 0);
            params.put("checkHoldings", (short) 0);

            // Trims the folio and sends a value of "0" (after trimming) as empty, so " 0 " becomes
            // "" while " 4567 " becomes "4567".
            params.put("folionumber", folioNumber.trim().equalsIgnoreCase("0") ? "" : folioNumber.trim());
            params.put("redeemAmount", "0.0");
            params.put("Redeemdate", (long)0);
            params.put("MinRedeemFlag", (short) 0);
            params.put("units", "0.0");

            params.put("switchSchemeCode", "");
            params.put("swichSchemeISIN", "");

            params.put("Amount", String.valueOf(amount));
            params.put("reinvestflag", reinvestFlag);
            params.put("closeaccountflag", "");
            params.put("kycFlag", "");

            params.put("generateToday", "N");

            params.put("mandateID", "");

            params.put("S2kCustId", profile.s2kCustomerId);
            params.put("clientLoginId", UserSession.getInstance().getLoginId());
            params.put("exchangeNo", exchangeNo);
            params.put("paymentType", paymentType);
            params.put("mobileNo", mobileNo);
            params.put("emailId", emailId);
            params.put("twoFAReferenceId", twoFaReferenceId);

            params.put("modelPortfolioName", "PURCHASE");
            // The cancel-reason key is added only when the feature setting reports 0 for this
            // flag; otherwise the key is absent from the map.
            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 0)
                params.put("cancelReasaon", "");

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
     * Contact and 2FA values are stored only for PHYSICAL orders. In DEMAT mode they keep their
     * earlier values, which are empty strings unless set before.
     */
    public void setPaymentDetails(String paymentType, String mobileNo, String emailId, String twoFaReferenceId) {
        this.paymentType = paymentType;
        if (this.transactionMode == HoldingForm.PHYSICAL) {
            this.mobileNo = mobileNo;
            this.emailId = emailId;
            this.twoFaReferenceId = twoFaReferenceId;
        }

    }


    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback callback) {
        try {
            TripleHolder<Boolean, String, FormField> resInfo = super.validate(context, callback);
            // Base-class checks run first; their failure is passed through unchanged.
            if (!resInfo.getFirst()) {
                return resInfo;
            }

            if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail)) {
                return new TripleHolder<>(false, "Lumpsum orders are not available in this scheme for NRI User.", FormField.Mode);
            }

            // PHYSICAL orders need the scheme to report isRedeemable and DEMAT orders need
            // isPurchasable. Any other holding form skips both checks.
            if (transactionMode == HoldingForm.PHYSICAL) {
                if (!schemeDetail.isRedeemable()) {
                    return new TripleHolder<>(false, "Lumpsum orders are not available in this Scheme for NON-DEMAT mode.", FormField.Mode);
                }
            } else if (transactionMode == HoldingForm.DEMAT) {
                if (!schemeDetail.isPurchasable()) {
                    return new TripleHolder<>(false, "Lumpsum orders are not available in this Scheme for Demat mode", FormField.Mode);
                }
            }

            if (String.valueOf(amount).isEmpty()) {
                return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
            }

            if (amount <= 0) {
                return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
            }

            // The lower bound is the value returned by getNav, e.g. with 25.4 an amount of 20
            // fails and 30 passes.
            if (amount < schemeDetail.getNav()) {
                return new TripleHolder<>(false, "Amount should be Greater than Minimum Investment Amount.", FormField.Amount);
            }
            if (amount > schemeDetail.getMaxAmount()) {
                return new TripleHolder<>(false, "Amount should be less than " + context.getString(ResourceIds2.Rs) + " 10000000.", FormField.Amount);
            }


            // Rejects amounts not divisible by the additional multiple when that multiple is
            // positive, e.g. with 500 an amount of 1500 passes and 1550 fails (remainder 50).
            if (amount % schemeDetail.getAdditionalMultiple() != 0 && schemeDetail.getAdditionalMultiple() > 0) {
                return new TripleHolder<>(false, "Amount should be in mupltiple of " + schemeDetail.getPurchaseMultiple(), FormField.Amount);
            }

            if (!termsAccepted) {
                return new TripleHolder<>(false, "Please accept Terms and Conditions.", FormField.IsVerify);
            }

            Boolean status;
            String msg;
            FormField field;
            status = true;
            msg = "";
            field = FormField.None;

            // On success the base result holder is reused and reset to true, empty message and
            // FormField.None before it goes to the callback and the caller.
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
     * Fills every order field used by validate and buildParams; keyValue goes into the inherited
     * version and status into the inherited status. Call this before validate or buildParams.
     */
    public void setOrderDetails(long amount, String folioNumber, short reinvestFlag,
                                short euinFlag, short investorType, short paymentMode,
                                String txnId, boolean termsAccepted, long keyValue, short status) {
        this.amount = amount;
        this.folioNumber = folioNumber;
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.paymentMode = paymentMode;
        this.txnId = txnId;
        this.termsAccepted = termsAccepted;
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
        sb.append(", Amount:").append(amount);
        sb.append(", Reinvestflag:").append(reinvestFlag);
        sb.append(", TranType:").append(orderType.getValue());
        sb.append(", Units:").append("1");
        sb.append(", Folionumber:");
        sb.append(", NomineeOption:");
        sb.append(", Channelcode:").append((int) channel.getValue());
        sb.append(", EuinFlag:").append(euinFlag);
        sb.append(", EuinNo:");
        sb.append(", StS2kCustId:").append("X000001");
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

    // Unparcels as a PurchaseOrder
    public static final Creator<PurchaseOrder> CREATOR = new Creator<PurchaseOrder>() {
        @Override
        public PurchaseOrder createFromParcel(Parcel in) {
            // Reading of the fields is done by PurchaseOrder's Parcel constructor, so its read
            // order has to line up with writeToParcel above.
            return new PurchaseOrder(in);
        }

        @Override
        public PurchaseOrder[] newArray(int size) {
            return new PurchaseOrder[size];
        }
    };
}
