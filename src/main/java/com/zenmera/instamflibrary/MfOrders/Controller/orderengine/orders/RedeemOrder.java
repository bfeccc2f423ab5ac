/*
 * Models a redemption against an existing holding whose OrderHolderInfo supplies the folio, free
 * balance and unit limits. setRedeemDetails and setContactDetails fill the fields. validate runs
 * the superclass checks, then the NRI, per-mode customer and scheme, free-balance, amount-or-units
 * and terms checks, returning the first failure with its form field. buildParams builds an
 * insertion-ordered request map that asks for a holdings check, fills the redemption keys and
 * leaves the purchase-only keys blank.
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

public class RedeemOrder extends AbstractMFOrders {
    // Fields specific to RedeemOrder
    public OrderHolderInfo holdingInfo;
    public double redeemAmount = 0;
    public double redeemUnits = 0;
    /**
     * These flags default to 1 and are replaced by setRedeemDetails.
     */
    public short euinFlag = 1;
    public short investorType = 1;
    public short reinvestFlag = 1;
    public short minRedeemFlag = 0;
    public boolean termsAccepted = false;
    public String txnId = "0";
    public String referenceNote = "";
    /**
     * With NONE, validate runs neither the amount nor the unit checks, and buildParams sends
     * MinRedeemFlag 1.
     */
    public RedeemQuantityType redeemType = RedeemQuantityType.NONE;
    public String exchangeNo = "";
    public String mobileNo = "";
    public String emailId = "";

    public RedeemOrder(HoldingForm mode, MFProfile profile, SchemeDetailInfo schemeDetail, OrderAction action,
                       ExchangeSource channel, OrderHolderInfo holdingDetails) {

        super(mode, profile, schemeDetail, action,channel,holdingDetails);
        this.holdingInfo = holdingDetails;
        this.orderType = TransactionType.REDEEM;
    }

    @Override
    public HashMap<String, Object> buildParams(Context mContext) {

        try {
            HashMap<String, Object> requestParams = new LinkedHashMap<>();
            requestParams.put("req", 10L);
            requestParams.put("digits", 10);
            requestParams.put("ChannelCode", AppConfig.getChannelCode());
            // The AMC code, scheme code and Token are converted to strings here, while
            // PurchaseOrder puts the raw values.
            requestParams.put("amcCode", String.valueOf(schemeDetail.getScheme().getAmcCode()));
            requestParams.put("schemeCode", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
            requestParams.put("ipAddress", AppConfig.getDeviceInfo().ipAddress);
            requestParams.put("txnId", txnId);
            requestParams.put("OrderType ", (short)this.orderKind.toValue());
            requestParams.put("clientCode", profile.s2kCustomerId);
            requestParams.put("Mode", (short)this.transactionMode.getValue());
            requestParams.put("tranType", (short) orderType.getValue());
            requestParams.put("OrderSource", "SK_AND");
            requestParams.put("Token", String.valueOf(schemeDetail.getScheme().getSchemeCode()));
            requestParams.put("DPC", (short) ((this.transactionMode == HoldingForm.DEMAT) ? 0 : 1));
            requestParams.put("euinFlag", euinFlag);
            requestParams.put("euinNo", "");
            requestParams.put("PhysicalFlag", (short) ((this.transactionMode == HoldingForm.DEMAT) ? 0 : 1));
            requestParams.put("validateMargin", (short) 1);

            String brokerRefNum = MFProfile.getInstance().accountNo + "|" + MFProfile.getInstance().neftCode;
            requestParams.put("BrokerRefNo", brokerRefNum);
            requestParams.put("sipDay", 0);
            requestParams.put("sipFrequency", (short) 0);
            requestParams.put("tenure", (short) 0);
            requestParams.put("sipStartDate", 0L);
            // Set to 1 here, where the purchase request sends 0.
            requestParams.put("checkHoldings", (short) 1);
            String folio = this.holdingInfo.reference;
            // A null folio reference is sent as "0".
            requestParams.put("folionumber", folio == null ? "0" : folio);
            // A zero amount is sent as "0" and any other as its double text, such as "2500.5"; the
            // Amount key below uses string concatenation, so zero there becomes "0.0".
            requestParams.put("redeemAmount", redeemAmount == 0 ? "0" : String.valueOf(redeemAmount));
            requestParams.put("Redeemdate", AppConfig.getDeviceInfo().currentDate);
            // MinRedeemFlag is 0 only when the redeem type's value equals ALL's value; every other
            // type, NONE included, sends 1.
            requestParams.put("MinRedeemFlag", redeemType.getValue() == RedeemQuantityType.ALL.getValue() ? (short) 0 : (short) 1);
            requestParams.put("units", String.valueOf(redeemUnits));
            requestParams.put("switchSchemeCode", "");
            requestParams.put("swichSchemeISIN", "");
            requestParams.put("Amount", "" +redeemAmount);
            requestParams.put("reinvestflag", reinvestFlag);
            requestParams.put("closeaccountflag", "");
            requestParams.put("kycFlag", "");
            requestParams.put("generateToday", "N");
            requestParams.put("mandateID", "");
            requestParams.put("S2kCustId", profile.s2kCustomerId);
            requestParams.put("clientLoginId", UserSession.getInstance().getLoginId());
            requestParams.put("exchangeNo", exchangeNo);
            // Purchase-only keys are sent empty for a redemption.
            requestParams.put("paymentType", "");
            requestParams.put("mobileNo", mobileNo);
            requestParams.put("emailId", emailId);
            requestParams.put("twoFAReferenceId", "");
            requestParams.put("modelPortfolioName", "");
            if (FeatureSettings.getInstance().isEnabled(FeatureFlag.SHOW_SIP_CANCEL_WEBVIEW_POPUP) == 0) {
                requestParams.put("cancelReasaon", "");
            }
            return requestParams;
        } catch (Exception Ex) {
            // Any exception is logged and yields a null map, so callers must handle null.
            LogHelper.logError("Purchase Order", Ex.getMessage());
            return null;
        }
    }

    @Override
    public void placeOrder(Context context, OrderCallback callback) {
        super.placeOrder(context, callback);
    }

    // Method to set Contact Details specific to RedeemOrder
    public void setContactDetails(String contactNo, String email) {
        // Contacts are kept only in PHYSICAL mode; in other modes the earlier values, empty by
        // default, remain and are sent by buildParams.
        if (transactionMode == HoldingForm.PHYSICAL) {
            this.mobileNo = contactNo;
            this.emailId = email;
        }
    }

    // Validate method for RedeemOrder
    @Override
    public TripleHolder<Boolean, String, FormField> validate(Context context, OrderCallback callback) {
        try {
            // Superclass checks run first, and their failure is returned unchanged.
            TripleHolder<Boolean, String, FormField> initialValidationResult = super.validate(context, callback);
            if (!initialValidationResult.getFirst()) {
                return initialValidationResult;
            }

            // Redeemable in NRI not allowed
            if (!OrderNomineeHelper.isSchemeAllowed(schemeDetail)) {
                return new TripleHolder<>(false, "Redeem orders are not available for NRI Users.", FormField.Mode);
            }

            // PHYSICAL requires the customer's hasDematActive and the scheme's isSipAvailable;
            // DEMAT requires hasUccActive and isDematAllowed; any other mode skips both.
            if (transactionMode == HoldingForm.PHYSICAL) {
                if (!MFProfile.getInstance().hasDematActive) {
                    return new TripleHolder<>(false, "NON-DEMAT mode not allowed for this customer", FormField.Mode);
                }

                if (!schemeDetail.isSipAvailable()) {
                    return new TripleHolder<>(false, "Redeem orders are not available in this Scheme for NON-DEMAT mode.", FormField.Mode);
                }
            } else if (transactionMode == HoldingForm.DEMAT) {
                if (!MFProfile.getInstance().hasUccActive) {
                    return new TripleHolder<>(false, "DEMAT mode not allowed for this customer", FormField.Mode);
                }

                if (!schemeDetail.isDematAllowed()) {
                    return new TripleHolder<>(false, "Redeem orders are not available in this Scheme for Demat mode.", FormField.Mode);
                }
            }

            // A holding whose net amount is zero or less is rejected before any quantity check.
            if (holdingInfo.getNetAmount() <= 0) {
                return new TripleHolder<>(false, "No Free Units available", FormField.None);
            }

            // Amount checks apply only to AMOUNT redemptions in PHYSICAL mode. The order is:
            // non-positive, below the scheme's minimum from getExpenseRatio, above getCharge,
            // above the maximum lump sum.
            if (redeemType == RedeemQuantityType.AMOUNT) {
                if (transactionMode == HoldingForm.PHYSICAL) {
                    // Amount Redeem availability check
                    if (redeemAmount <= 0) {
                        return new TripleHolder<>(false, "Please enter valid amount.", FormField.Amount);
                    } else if (redeemAmount < holdingInfo.getScheme().getExpenseRatio()) {
                        return new TripleHolder<>(false, "Amount should be greater than minimum redemption amount.", FormField.Amount);
                    } else if (redeemAmount > holdingInfo.getCharge()) {
                        return new TripleHolder<>(false, "Amount should be less than Free unit Value...", FormField.Amount);
                    } else if (redeemAmount > schemeDetail.getMaxLumpsumAmount()) {
                        return new TripleHolder<>(false, "Amount should be less than " + context.getString(ResourceIds2.Rs) + " 10000000.", FormField.Amount);
                    }
                }
            }

            // Unit checks run in any mode. With a scheme minimum of 1.0 and a net amount of 50,
            // 0.5 fails the minimum, 60 exceeds the free units, and 20 passes.
            if (redeemType == RedeemQuantityType.UNIT) {
                if (redeemUnits <= 0) {
                    return new TripleHolder<>(false, "Please enter valid units", FormField.Units);
                } else if (redeemUnits < holdingInfo.getScheme().getMaxAmount()) {
                    return new TripleHolder<>(false, "The entered unit less than minimum redeem unit.", FormField.Units);
                } else if (redeemUnits > holdingInfo.getNetAmount()) {
                    return new TripleHolder<>(false, "The entered units is greater than available free units.", FormField.Units);
                }
            }


            // Terms are checked last, so any quantity error is reported first.
            if (!termsAccepted) {
                return new TripleHolder<>(false, "Please accept Terms and Conditions", FormField.IsVerify);
            }

            // If all checks pass:
            initialValidationResult.setFirst(true);
            initialValidationResult.setSecond("");
            initialValidationResult.setThird(FormField.None);
            return initialValidationResult;

        } catch (Exception Ex) {
            // Any exception becomes a failure carrying its message, with no field to highlight.
            return new TripleHolder<>(false, Ex.getMessage(), FormField.None);
        }
    }


    // Method to set Redeem Details specific to RedeemOrder
    public void setRedeemDetails(short reinvestFlag, short euinFlag, short investorType,
                                 short minRedeemFlag, double redeemAmount, double redeemUnits,
                                 boolean termsAccepted, RedeemQuantityType redeemType, long version,
                                 short status, String referenceNote) {
        // This also sets the inherited version and status. minRedeemFlag is stored, but
        // buildParams derives MinRedeemFlag from redeemType instead.
        this.reinvestFlag = reinvestFlag;
        this.euinFlag = euinFlag;
        this.investorType = investorType;
        this.minRedeemFlag = minRedeemFlag;
        this.redeemUnits = redeemUnits;
        this.redeemAmount = redeemAmount;
        this.termsAccepted = termsAccepted;
        this.redeemType = redeemType;
        this.version = version;
        this.status = status;
        this.referenceNote = referenceNote;
    }

}
