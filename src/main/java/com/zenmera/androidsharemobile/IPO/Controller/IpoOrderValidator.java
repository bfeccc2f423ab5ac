package com.zenmera.androidsharemobile.IPO.Controller;

import android.text.TextUtils;

import com.zenmera.androidsharemobile.IPO.Model.IpoReport;

import app.ipo.IpoDetails;
import app.util.ExceptionLogger;

/**
 * Utility class for validating IPO order parameters
 */
public class IpoOrderValidator {
    /**
     * Created on first call and shared by every caller, so the fields below are shared
     * between validations.
     */
    private static IpoOrderValidator instance;
    /**
     * Reset at the start of each validateModify call and set to false by its Shareholder branch,
     * which then skips the lesser-amount check for that call only.
     */
    private Boolean modifyAllowed = true;

    /**
     * Get the singleton instance
     */
    public static IpoOrderValidator getInstance() {
        if (instance == null) {
            instance = new IpoOrderValidator();
        }
        return instance;
    }

    /**
     * Validate order modification parameters
     */
    public void validateModify(String maxInvest, String maxAmount, Boolean masterShareholder, String orderQty,
            Long mode, int hnicount, Boolean hniAllowableUpdate,
            String quantity, String modifyQty, IpoReport ipoReport, String pencentageRange,
            IpoDetails ipoDetails, int perC, ValidationCallback callback) {
        if (!TextUtils.isEmpty(quantity.toString())) {
            try {
                modifyAllowed = true;
                Long qty = Long.parseLong(quantity);
                int modifyQ = Integer.parseInt(modifyQty);
                int maxQ = Integer.parseInt(maxInvest);
                int maxInv = maxQ / 100000;

                int minP = Integer.parseInt(pencentageRange);
                // For example, qty 30 with pencentageRange 150 gives finalP 4500.
                long finalP = qty * minP;
                // A quantity of 0 is always an error. When modifyQty is 0 the
                // multiple-of-getLotSize check is skipped.
                if (qty == 0 || (modifyQ != 0 && qty % ipoReport.getLotSize() != 0)) {
                    callback.onError("Quantity should be in multiples of " + ipoReport.getLotSize());
                    return;
                }
                // This runs only when the multiples check passed.
                if(finalP > maxQ) {
                    callback.onError("Enter less quantity, Value should be less than ₹ " + maxInvest);
                }
                else {
                    callback.onSuccess(String.valueOf(finalP));
                }
                if (maxAmount.equalsIgnoreCase("HNI")) {
                    if (modifyQ > qty) {
                        callback.onError("You cannot modify the order to lesser amount. However you can modify upto " + maxInvest);
                    }
                } else if (maxAmount.equals("Shareholder") && masterShareholder) {
                    modifyAllowed = false;
                    // This upper limit of 200000 applies only to a Shareholder order when
                    // masterShareholder is true.
                    if (finalP > 200000L) {
                            callback.onError("Order can not be modified above Rs. 200000. If you want to place order with more than Rs. 200000 then kindly cancel this order and place new one");
                    }
                }

                if (maxAmount.equalsIgnoreCase("Shareholder") && modifyAllowed) {
                    if (modifyQ > qty) {
                        callback.onError("You cannot modify the order to lesser amount. However you can modify upto " + maxInvest);
                    }
                }

            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Validate order apply parameters
     */
    public void validateApply(String maxInvest, float maxAmount, String ipoMaxAmount, Long category,
            int hnicount, Boolean hniAllowableUpdate, String quantity,
            String orderQty, IpoReport ipoReport, String pencentageRange,
            IpoDetails ipoDetails, int perC, ValidationCallback callback) {
        if (!TextUtils.isEmpty(quantity.toString())) {
            try {
                Long qty = Long.parseLong(quantity);
                Integer orderQ = Integer.parseInt(orderQty);
                int maxQ = Integer.parseInt(maxInvest);
                long maxA = Long.parseLong(ipoMaxAmount);
                long maxInv = maxA / 100000;

                // A maxQ of 0 accepts any non-zero quantity. With maxQ 15, qty 45 passes and qty
                // 50 fails. For example, 45 × 120.5 = 5422.5 is then compared with maxA.
                if (qty != 0 && (maxQ == 0 || qty % maxQ == 0)) {
                    float finalP = qty * maxAmount;
                    if( finalP > maxA) {
                        callback.onError("Enter less quantity, Value should be less than ₹ " + maxA);
                        return;
                    }
                    else if (!ipoDetails.categories.get(perC).getName().trim().equals("HNI") || finalP >= 200000) {
                        callback.onSuccess(String.valueOf(finalP));
                    }
                } else {
                    callback.onError("Quantity should be in multiples of " + maxQ);
                    return;
                }

                String[] first = pencentageRange.split("-");
                float finalMaxAmount = qty * maxAmount;

                // perC must be a valid index, because an out-of-range index is not caught here. An
                // over-limit value is reported above, which returns before this block. HNI
                // also needs at least 200000, and names not listed get no check.
                String cat = ipoDetails.categories.get(perC).getName().trim();
                if (cat.equals("HNI")) {
                    if (finalMaxAmount > maxA) {
                            callback.onError("Enter a lower quantity, Value should be less than ₹ " + maxA);
                    } else if (finalMaxAmount < 200000) {
                            callback.onError("Enter a higher quantity, Value should be more than ₹ 200000");
                    }
                } else if (cat.equals("Employee")
                        || cat.equals("ShareHolder")
                        || cat.equals("PolicyHolder")) {
                    if (finalMaxAmount > maxA) {
                            callback.onError("Enter a lower quantity, Value should be less than ₹ " + maxA);
                    }
                } else if (cat.equals("Retail")) {
                    if (finalMaxAmount > maxA) {
                            callback.onError("Enter a lower quantity, Value should be less than ₹ " + maxA);
                    }
                }
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
                callback.onError("Invalid order details");
            }
        }
    }

    /**
     * Callback interface for validation results
     */
    public interface ValidationCallback<T> {
        void onSuccess(String finalPrice);
        void onError(String errorMessage);
    }
}
