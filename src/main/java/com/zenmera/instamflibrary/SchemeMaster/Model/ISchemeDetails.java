/*
 * Read-only contract for a scheme's trading limits and order permissions, split by demat and
 * non-demat holding, with the master record reachable through getScheme or getSchemeData;
 * extending Parcelable lets implementations pass between Android components.
 */
package com.zenmera.instamflibrary.SchemeMaster.Model;

import android.os.Parcelable;

public interface ISchemeDetails extends Parcelable {
    IScheme getScheme();
    float getNav();
    float getMinInvestment();
    float getMaxAmount();
    float getExpenseRatio();
    float getExitLoad();
    boolean isLumpsumAllowed();
    boolean isSipAvailable();
    boolean isSwitchable();
    String getCategory();
    String getAmcName();
    String getIsin();
    String getRemarks();
    boolean isPurchasable();
    boolean isActive();
    boolean isRedeemable();
    String getSchemeType();
    boolean isDematPurchaseAllowed();
    boolean isNonDematPurchaseAllowed();
    boolean isDematSipAllowed();
    boolean isNonDematSipAllowed();
    boolean isUccSipAllowed();
    boolean isNonDematRedeemAllowed();
    boolean isNonDematSwitchAllowed();
    String getInstaMfFlag();
    String getOrderRestriction();
    String getAllowedTaxStatus();
    /**
     * In SchemeDetailInfo this returns the same object as getScheme.
     */
    IScheme getSchemeData();
}
