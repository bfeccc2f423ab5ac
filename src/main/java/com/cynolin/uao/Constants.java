package com.cynolin.uao;

import java.util.regex.Pattern;

/**
 * Values shared by the account-opening screens: the last known location, sent with the
 * application, and the pincode rule.
 */
public final class Constants {
    private static final Pattern PINCODE = Pattern.compile("^[1-9][0-9]{5}$");

    public static String latitude = "0";
    public static String longitude = "0";

    private Constants() {
    }

    /** A six-digit Indian postal code that does not start with 0. */
    public static boolean validPincode(String pincode) {
        return pincode != null && PINCODE.matcher(pincode.trim()).matches();
    }

    /**
     * The terms-and-conditions policy with its contents and the given user's agreements to it, so
     * that AgreementPolicy.needConsentSubmitted can tell whether consent is still due.
     */
    public static String termsConditionUrl(int userId) {
        return DIYConfig.ODATA_END_POINT + "AgreementPolicy?$expand=AgreementPolicyContents,"
                + "UserPolicyAgreements($filter=UserID eq " + userId + ")&$orderby=Version desc&$top=1";
    }
}
