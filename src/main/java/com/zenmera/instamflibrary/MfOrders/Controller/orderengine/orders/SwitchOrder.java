/*
 * Models a switch out of a held scheme, described by holderInfo, into a target scheme held in
 * schemeDetail. Callers fill it through setSwitchDetails and setContactDetails. validate then
 * checks both schemes against the holding mode and the requested quantity. buildParams sends the
 * held scheme's code as Token and the target's as switchSchemeCode, with the SIP fields zeroed.
 * orderType is fixed to SWITCH, and orderKind2 only chooses which minimum the switch-in value must
 * meet.
 */
package com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders;

import android.content.Context;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.AbstractMFOrders;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.RedeemQuantityType;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.TransactionType;
import app.mf.form.OrderNomineeHelper;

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

public class SwitchOrder extends AbstractMFOrders {

    public short reinvestFlag;
    public short euinFlag;
    public short investorType;
    public short paymentMode;
    public boolean termsAccepted;
    public String txnId;
    public String mobileNo, emailId;
    /**
     * Chooses the quantity checks: AMOUNT checks amount (PHYSICAL only), UNIT checks units, and
     * both ALL and UNIT derive the switch-in value from units.
     */
    public RedeemQuantityType quantityMode;
    public String switchNote;
    public double amount;
    /**
     * Defaults to FRESH_PURCHASE. That value compares amounts with getMinSwitchInAmount; any other
     * value compares them with getNav.
     */
    private TransactionType orderKind2;

    public double units;
    public String exchangeNo;

    /**
     * The same object handed to the superclass. It supplies the held scheme, net amount, charge
     * and folio reference read here.
     */
    public OrderHolderInfo holderInfo;

    /**
     * orderType is always SWITCH for this class; the action and mode go to the superclass.
     */
    public SwitchOrder(HoldingForm mode, MFProfile profile, SchemeDetailInfo schemeDetail, OrderAction orderAction,
                       ExchangeSource channel, OrderHolderInfo holderInfo) {
        super(mode, profile, schemeDetail, orderAction, channel,holderInfo);
        this.amount = 0;
        this.reinvestFlag = 1;
        this.euinFlag = 1;
        this.investorType = 1;
        this.paymentMode = 0;
        this.termsAccepted = false;
        this.orderKind2 = TransactionType.FRESH_PURCHASE;
        this.txnId = "0";
        this.mobileNo = "";
        this.emailId = "";
        this.quantityMode = RedeemQuantityType.NONE;
        this.switchNote = "";
        this.exchangeNo = "";

        this.holderInfo = holderInfo;
        this.orderType = TransactionType.SWITCH;
    }

   /**
    * Uses the same key order as SIPOrder, but schemeCode is empty, checkHoldings is 1, and the
    * SIP, mandate, payment and portfolio keys are zero or empty. Doubles are sent through
    * String.valueOf, so 1500 becomes "1500.0". Exceptions are logged and give a null map.
    */
   @Override
   public HashMap<String, Object> buildParams(Context context) {
       try {
           HashMap<String, Object> params = new LinkedHashMap<>();
           params.put("req", 10L);
           params.put("digits", 10);
           params.put("ChannelCode", AppConfig.getChannelCode());
           params.put("amcCode", String.valueOf(this.schemeDetail.getScheme().getAmcCode()));
           params.put("schemeCode", "");
           params.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
           params.put("txnId", this.txnId);
           params.put("OrderType ", (short)this.orderKind.toValue());
           params.put("clientCode", this.profile.s2kCustomerId);
           params.put("Mode", (short)this.transactionMode.getValue());
           params.put("tranType", (short)this.orderType.getValue());
           params.put("OrderSource", "SK_AND");
           params.put("Token", String.valueOf(this.holderInfo.getScheme().getScheme().getSchemeCode()));
           params.put("DPC", (short)(this.transactionMode == HoldingForm.DEMAT ? 0 : 1));
           params.put("euinFlag", this.euinFlag);
           params.put("euinNo", "");
           params.put("PhysicalFlag", (short)(this.transactionMode == HoldingForm.DEMAT ? 0 : 1));
           params.put("validateMargin", (short) 1);
           String bankAccount = MFProfile.getInstance().accountNo + "|" + MFProfile.getInstance().neftCode;
           params.put("BrokerRefNo", bankAccount);
           params.put("sipDay", 0);
           params.put("sipFrequency", (short) 0);
           params.put("tenure", (short) 0);
           params.put("sipStartDate", 0L);
           params.put("checkHoldings", (short) 1);
           // A null reference is sent as "0", not as an empty string.
           params.put("folionumber", this.holderInfo.reference == null ? "0" : this.holderInfo.reference);
           params.put("redeemAmount", "0.0");
           params.put("Redeemdate", 0L);
           params.put("MinRedeemFlag", (short) 0);
           params.put("units", String.valueOf(this.units));
           params.put("switchSchemeCode", String.valueOf(this.schemeDetail.getScheme().getSchemeCode()));
           params.put("swichSchemeISIN", "");
           params.put("Amount", String.valueOf(this.amount));
           params.put("reinvestflag", this.reinvestFlag);
           params.put("closeaccountflag", "");
           params.put("kycFlag", "");
           params.put("generateToday", "N");
           params.put("mandateID", "");
           params.put("S2kCustId", this.profile.s2kCustomerId);
           params.put("clientLoginId", UserSession.getInstance().getLoginId());
           params.put("exchangeNo", this.exchangeNo);
           params.put("paymentType", "");
           params.put("mobileNo", this.mobileNo);
           params.put("emailId", this.emailId);
           params.put("twoFAReferenceId", "");
           params.put("modelPortfolioName", "");
           // Sends an empty cancelReasaon only while the flag check returns 0; any other return
           // leaves the key out.
           if (FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 0) {
               params.put("cancelReasaon", "");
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
     * Stores mobile and email only in PHYSICAL mode; in other modes the call has no effect and the
     * empty defaults remain.
     */
    public void setContactDetails(String mobileNo, String emailId) {
        {
            if(transactionMode == HoldingForm.PHYSICAL) {
                this.mobileNo = mobileNo;
                this.emailId = emailId;
            }
        }
    }

    /**
     * Returns at the first failing check. The order is: superclass, scheme permission, per-mode
     * support of both schemes, free units, amount or unit limits, switch-in minimum, then terms.
     * Unlike SIPOrder, a pass does not call orderCallback.onValidationResult. Exceptions become
     * (false, message, None).
     */
    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback orderCallback) {
        try {
            TripleHolder<Boolean, String, FormField> resultHolder = super.validate(context, orderCallback);
            if (!resultHolder.getFirst()) return resultHolder;
            if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail))
                return new TripleHolder<>(false, "Switch orders are not available for NRI Users.", FormField.Mode);

            // In PHYSICAL mode both schemes must pass isLumpsumAllowed, then the held scheme must
            // pass isSipAvailable (reported as switch out) and the target isRedeemable (reported
            // as switch in). DEMAT runs the demat checks in the same order. Other modes skip this
            // block.
            if (transactionMode == HoldingForm.PHYSICAL) {
                if(!schemeDetail.isLumpsumAllowed() || !holderInfo.getScheme().isLumpsumAllowed())
                {
                    return new TripleHolder<>(false, "Switch orders are not available in this Scheme for NON-DEMAT mode.", FormField.Mode);
                }
                else if(!holderInfo.getScheme().isSipAvailable())
                {
                    return new TripleHolder<>(false, "Switch out is not available for this Scheme in NON-DEMAT mode.", FormField.Mode);
                }
                else if(!schemeDetail.isRedeemable()){
                    return new TripleHolder<>(false, "Switch in is not available for this Scheme in NON-DEMAT mode.", FormField.Mode);
                }

            } else if (transactionMode == HoldingForm.DEMAT) {
                if(!schemeDetail.isDematAllowed() || !holderInfo.getScheme().isDematAllowed())
                {
                    return new TripleHolder<>(false, "Switch orders are not available in this Scheme for Demat mode.", FormField.Mode);
                }
                else if(!holderInfo.getScheme().isDematSwitchOutAllowed())
                {
                    return new TripleHolder<>(false, "Switch out is not available for this Scheme in Demat mode.", FormField.Mode);
                }
                else if(!schemeDetail.isPurchasable()){
                    return new TripleHolder<>(false, "Switch in is not available for this Scheme in Demat mode.", FormField.Mode);
                }
            }

            // A zero or negative net amount stops here, which also keeps the switch-in value below
            // from dividing by zero.
            if (holderInfo.getNetAmount() <=0) {
                return new TripleHolder<>(false, "No Free Units available.", FormField.None);
            }

            // These limits apply only in PHYSICAL mode; a DEMAT AMOUNT order skips them and meets
            // only the switch-in minimum below.
            if (quantityMode == RedeemQuantityType.AMOUNT && transactionMode == HoldingForm.PHYSICAL) {
                if (amount <= 0)
                    return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
                if (orderKind2 == TransactionType.FRESH_PURCHASE) {
                    if (amount < schemeDetail.getMinSwitchInAmount())
                        return new TripleHolder<>(false, "Amount should be greater than min switch in amount.", FormField.Amount);
                } else if (amount < schemeDetail.getNav())
                    return new TripleHolder<>(false, "Amount should be greater than min switch in amount.", FormField.Amount);
                if (amount < holderInfo.getScheme().getExpenseRatio())
                    return new TripleHolder<>(false, "Amount should be greater than min switch out amount.", FormField.Amount);
                // The upper bound is the holding's getCharge, reported to the user as the free
                // unit value.
                if (amount > holderInfo.getCharge()) {
                    return new TripleHolder<>(false, "Amount should be less than Free unit Value.", FormField.Amount);
                }
                if (amount > schemeDetail.getMaxInvestment()) {
                    return new TripleHolder<>(false, "Amount should be less than " + context.getString(ResourceIds2.Rs) + " " + "10000000.", FormField.Amount);
                }
            }
            if (quantityMode == RedeemQuantityType.UNIT) {
                if (units <= 0)
                    return new TripleHolder<>(false, "Please enter valid units", FormField.Units);
                // The held scheme's getMaxAmount is the lower bound for units and getNetAmount is
                // the upper one. With 5 and 200, for example, 4 fails, 250 fails and 50 passes.
                if (units < holderInfo.getScheme().getMaxAmount())
                    return new TripleHolder<>(false, "The entered unit is less than minimum switch out unit.", FormField.Units);
                if (units > holderInfo.getNetAmount())
                    return new TripleHolder<>(false, "The entered units is greater than available units.", FormField.Units);
            }
            // For ALL and UNIT the value is units times charge per net unit. A charge of 5000 over
            // a net of 200 gives 25, so 40 units give 1000. ALL reads the units field as well, so
            // it needs units set; other modes use amount.
            double switchInValue = (quantityMode == RedeemQuantityType.ALL || quantityMode == RedeemQuantityType.UNIT) ? (holderInfo.getCharge() / holderInfo.getNetAmount() * units) : amount;
            // With a minimum of 1000, the 1000 above passes and 999 fails. The error highlights
            // Amount only in AMOUNT mode and Units otherwise.
            if (orderKind2 == TransactionType.FRESH_PURCHASE) {
                if (switchInValue < schemeDetail.getMinSwitchInAmount())
                    return new TripleHolder<>(false, "Your Switch Out Amount / Unit is insufficient to Switch-In.", quantityMode == RedeemQuantityType.AMOUNT ? FormField.Amount : FormField.Units);
            } else {
                if (switchInValue < schemeDetail.getNav())
                    return new TripleHolder<>(false, "Your Switch Out Amount / Unit is insufficient to Switch-In.", quantityMode == RedeemQuantityType.AMOUNT ? FormField.Amount : FormField.Units);
            }

            if (!termsAccepted)
                return new TripleHolder<>(false, "Please accept Terms and Conditions", FormField.IsVerify);
            resultHolder.setFirst(true);
            resultHolder.setSecond("");
            resultHolder.setThird(FormField.None);
            return resultHolder;
        } catch (Exception e) {
            return new TripleHolder<>(false, e.getMessage(), FormField.None);
        }
    }

    /**
     * The orderKind argument goes to orderKind2 and leaves orderType at SWITCH. Every quantity and
     * flag field is overwritten at once, so callers must pass current values for all of them.
     */
    public void setSwitchDetails(TransactionType orderKind, short reinvestFlag, short euinFlag,
                                 short investorType, short paymentMode, double amount, double units,
                                 boolean termsAccepted, RedeemQuantityType quantityMode, String switchNote) {
        this.orderKind2 = orderKind;
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.paymentMode = paymentMode;
        this.units = units;
        this.amount = amount;
        this.termsAccepted = termsAccepted;
        this.quantityMode = quantityMode;
        this.switchNote = switchNote;
    }
}
