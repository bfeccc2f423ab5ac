/*
 * Keeps the current user's account profile in one lazily created shared object, alongside a few
 * class-wide static settings and counters. updateFromResponse is the main writer: it takes a
 * '|'-separated list of KEY=value pairs, copies each known key into its field, runs
 * parseProductFlags when SERVICE_PRODUCT_ID arrives, and then derives loginType from USER_TYPE.
 * Passing "N/A" instead puts most fields back to their defaults. Fields are public, so callers
 * such as AnalyticsLogTask read them directly as well as through the getters. Most text fields
 * hold "N/A" until a response supplies them.
 */
package app.util;

import com.zenmera.genericmodule.Global.TimeInterval;

import app.codec.AppConfig;

public class UserSession {
    /**
     * Only getInstance assigns this.
     */
    private static UserSession instance = null;
    public static int refreshIntervalSeconds = 120;
    /**
     * Filled from the APK_URL key; the "N/A" reset in updateFromResponse leaves it as it was.
     */
    public String apkUrl = "N/A";
    /** Notifications: 0 on, 1 off (the settings switch). */
    public static int retryCount=0;
    /** The screen opened first (0 none; e.g. 100 indices, 300 derivatives, 500 movers, 105 portfolio). */
    public static short serverPort;
    /**
     * Changed only through setSessionKey; updateFromResponse neither reads nor resets it.
     */
    public String sessionKey = "N/A";
    /**
     * The value both getAccessToken and getAuthHeader return. It is set through setAccessToken and
     * untouched by updateFromResponse, so it keeps its value across an "N/A" reset.
     */
    public String accessToken = "N/A";
    /**
     * Defaults to "0" rather than "N/A", and the "N/A" reset restores "0"; AnalyticsLogTask sends
     * it as it stands.
     */
    public  String loginId = "0";
    public String clientCode = "N/A";
    /**
     * Set from USER_ID, but the "N/A" reset does not clear it.
     */
    public String userId = "N/A";
    /**
     * Raw USER_TYPE text, kept as given; loginType is derived from it only at the end of a parse.
     */
    public String userType = "N/A";
    /**
     * AnalyticsLogTask parses this with Long.parseLong, so while it holds "N/A" or any non-numeric
     * text no analytics request is sent.
     */
    public String customerId = "N/A";
    public String s2kCustId = "N/A";
    public String name = "N/A";
    public String firstName = "N/A";
    public String lastName = "N/A";
    public String productId = "N/A";
    public String eqGroupId = "N/A";
    public String accountStatus = "N/A";
    /**
     * Source text for parseProductFlags, which reads it right after SERVICE_PRODUCT_ID sets it; an
     * empty value turns no flags on.
     */
    public String serviceProductId = "N/A";
    /**
     * A separate key, PRODUCT_SERVICE_ID, with the words in the other order; it does not drive the
     * product flags.
     */
    public String productServiceId = "N/A";
    /**
     * Each status field pairs with an RMS code field, filled from matching keys such as NSE_STATUS
     * and NSE_RMS_CODE; ipoStatus and mfStatus have no code.
     */
    public String ahStatus = "N/A";
    public String ahRmsCode = "N/A";
    public String nseStatus = "N/A";
    public String nseRmsCode = "N/A";
    public String nsefoStatus = "N/A";
    public String nsefoRmsCode = "N/A";
    public String bseStatus = "N/A";
    public String bseRmsCode = "N/A";
    public String bsefoStatus = "N/A";
    public String bsefoRmsCode = "N/A";
    public String mcxStatus = "N/A";
    public String mcxRmsCode = "N/A";
    public String ncdexStatus = "N/A";
    public String ncdexRmsCode = "N/A";
    public String forexStatus = "N/A";
    public String forexRmsCode = "N/A";
    public String ipoStatus = "N/A";
    public String mfStatus = "N/A";
    public String email = "N/A";
    public String legacyFlag = "N/A";
    public String mobile = "N/A";
    public String otp = "N/A";
    /**
     * Null until set or derived; read it through getLoginType, which turns null into SKIPLOGIN.
     */
    public LoginType loginType;
    public String nriFlag = "N/A";
    public String nseCurrStatus = "N/A";
    public String nseCurrRmsCode = "N/A";
    public String mcxCurrStatus = "N/A";
    public String mcxCurrRmsCode = "N/A";
    /**
     * Five numbered slots: DP_CLIENT_ID1 to DP_CLIENT_ID5 fill these, DP_ID1 to DP_ID5 the dpId
     * fields, and DP1_POA to DP5_POA the dpPoa fields, slot by slot.
     */
    public String dpClientId1 = "N/A";
    public String dpClientId2 = "N/A";
    public String dpClientId3 = "N/A";
    public String dpClientId4 = "N/A";
    public String dpClientId5 = "N/A";
    public String dpId1 = "N/A";
    public String dpId2 = "N/A";
    public String dpId3 = "N/A";
    public String dpId4 = "N/A";
    public String dpId5 = "N/A";
    public String lastAccessedTime = "N/A";
    /**
     * aadharFlag, aadharMandatory and fatcaFlag are set from AADHAR_FLAG, IS_AADHAR_MANDATORY and
     * FATCA_FLAG, but the "N/A" reset keeps them as they were.
     */
    public String aadharFlag = "N/A";
    public String aadharMandatory = "N/A";
    public String fatcaFlag = "N/A";
    public String emfStatus = "N/A";
    public String iopPoaStatus = "N/A";
    public String activationDate = "N/A";
    /**
     * Defaults to an empty string, not "N/A", and the reset puts back the same empty string; it is
     * filled from the lowercase key pwdchangedate.
     */
    public String pwdChangeDate = "";
    /**
     * Raw EDIS_POA text; edisEnabled is derived from it at the same time.
     */
    public String edisPoa = "N/A";
    public String kycIndicator = "N/A";
    public String kycLink = "N/A";
    public String kycStatus = "N/A";
    public String kycRectDueDate = "N/A";
    public String kycRectGraceDate = "N/A";
    public String uniqueSubId = "N/A";
    public String nomineeStatus = "N/A";
    public String incomeExp = "N/A";
    public String aiUpdMode = "N/A";
    public String dp1Poa = "N/A";
    public String dp2Poa = "N/A";
    public String dp3Poa = "N/A";
    public String dp4Poa = "N/A";
    public String dp5Poa = "N/A";
    /**
     * Static and read once from TimeInterval.AUTO_MODE when the class is first loaded.
     */
    public static int autoRefreshMode = TimeInterval.AUTO_MODE.getValue();
    public String aadharStatusText = "";
    /** EDIS_POA "E": the user gave no POA/DDPI and authorises each delivery sell through eDIS (the order forms' non-POA rules). */
    public boolean edisEnabled = false;
    /**
     * Turned on by parseProductFlags for product code 8. Unlike performanceMonitoringEnabled it
     * belongs to the instance, and the "N/A" reset clears neither flag.
     */
    public boolean requiredMarginEnabled = false;
    /** Big Trade+ taken up: 1 from the login's service product code 5 or once its consent succeeds (the order forms' gate). */
    public static int performanceMonitoringEnabled = 0;
    public String aadharPanLinked = "N/A";   //PAN Aadhaar Linking status
    public String totp = "N/A";
    public String aiDocExp = "N/A";
    /**
     * kraFlag and ckycFlag keep their values through the "N/A" reset, while kraStatus and
     * kraAgency are put back to "N/A".
     */
    public String kraFlag = "N/A";
    public String ckycFlag = "N/A";
    public String kraStatus = "N/A";
    public String kraAgency = "N/A";
    public boolean unusedFlag = false;
    public String accountTypeFlag = "N/A";
    public String fatcaFromDate = "N/A";
    /** Session refresh steps: the step reached and its offset. */
    public static int refreshIntervalIndex = 0;
    /**
     * Zeroed together with refreshIntervalIndex by reset; both are static, so every caller shares
     * the same step.
     */
    public static int refreshIntervalOffset = 0;

    /**
     * Creates the profile on the first call and returns that same object on every later call.
     */
    public static UserSession getInstance() {
        if (instance == null)
            instance = new UserSession();
        return instance;
    }

    // Entries are separated by '$'; the part after '-' holds the product code
    private void parseProductFlags() {
        // Returns at once for an empty value. Otherwise, for example, "A-5$B-8" sets
        // performanceMonitoringEnabled to 1 and requiredMarginEnabled to true. Flags are only
        // turned on here, never off, so ones set by an earlier response stay on.
        if(serviceProductId.equalsIgnoreCase("")) return;
        // The '$' is escaped because split takes a regular expression, where a bare '$' only
        // matches the end of the text and would leave the value whole.
        String[] products = serviceProductId.split("\\$");
        for (String s : products) {
            String[] keys = s.split("-");
            // The length check skips entries with no '-', such as "A"; only the second piece is
            // compared, so "A-5-x" still counts as code 5.
            if (keys.length > 1 && keys[1].equalsIgnoreCase("5")) {
                performanceMonitoringEnabled = 1;
            }
            if (keys.length > 1 && keys[1].equalsIgnoreCase("8")) {
                requiredMarginEnabled = true;
            }
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getEmail() {
        return email;
    }

    public LoginType getLoginType() {
        // Stores SKIPLOGIN on first read when nothing set loginType, so later reads and the field
        // itself agree.
        if (loginType == null) {
            loginType = LoginType.SKIPLOGIN;
        }
        return loginType;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getUserId() {
        return userId;
    }

    /** The X-SKAuth header value: the access token of the login. */
    public String getAuthHeader() {
        // Same field as getAccessToken, so setAccessToken changes both results.
        return accessToken;
    }

    /** Starts the refresh steps again from the first. */
    public static void reset() {
        // Both counters are static, so the change is seen by all callers at once.
        refreshIntervalIndex = 0;
        refreshIntervalOffset = 0;
    }

    public String getMobile() {
        return mobile;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Passing null is allowed; getLoginType then reports SKIPLOGIN.
     */
    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * Input is either the sentinel "N/A" or segments such as "USER_TYPE=1|CUSTOMER_ID=42|EML=x".
     * Each known key overwrites only its own field, so fields absent from the response keep their
     * earlier values. A null argument throws NullPointerException at the first equals call.
     */
    public void updateFromResponse(String iWebResponseValue){
        // Puts the listed fields back to their defaults and returns before the USER_TYPE step.
        // loginType, edisEnabled, the product flags, and fields such as accessToken, sessionKey,
        // userId and apkUrl keep their values.
        if(iWebResponseValue.equals("N/A")){
            userType = "N/A";
            customerId = "N/A";
            loginId = "0";
            s2kCustId = "N/A";
            firstName = "N/A";
            lastName = "N/A";
            eqGroupId = "N/A";
            accountStatus = "N/A";
            productServiceId = "N/A";
            serviceProductId = "N/A";
            ahStatus = "N/A";
            ahRmsCode = "N/A";
            nseStatus = "N/A";
            nseRmsCode = "N/A";
            nsefoStatus = "N/A";
            nsefoRmsCode = "N/A";
            bseStatus = "N/A";
            bseRmsCode = "N/A";
            bsefoStatus = "N/A";
            bsefoRmsCode = "N/A";
            mcxStatus = "N/A";
            mcxRmsCode = "N/A";
            ncdexStatus = "N/A";
            ncdexRmsCode = "N/A";
            forexStatus = "N/A";
            forexRmsCode = "N/A";
            ipoStatus = "N/A";
            mfStatus = "N/A";
            email = "N/A";
            mobile = "N/A";
            otp = "N/A";
            nriFlag = "N/A";
            nseCurrStatus = "N/A";
            nseCurrRmsCode = "N/A";
            mcxCurrStatus = "N/A";
            mcxCurrRmsCode = "N/A";
            dpId1 = "N/A";
            dpId2 = "N/A";
            dpId3 = "N/A";
            dpId4 = "N/A";
            dpId5 = "N/A";
            lastAccessedTime = "N/A";
            name = "N/A";
            dpClientId1 = "N/A";
            dpClientId2 = "N/A";
            dpClientId3 = "N/A";
            dpClientId4 = "N/A";
            dpClientId5 = "N/A";
            productId = "N/A";
            emfStatus = "N/A";
            edisPoa = "N/A";
            iopPoaStatus = "N/A";
            activationDate = "N/A";
            pwdChangeDate = "";
            kycIndicator = "N/A";
            kycLink = "N/A";
            kycStatus = "N/A";
            kycRectDueDate = "N/A";
            kycRectGraceDate = "N/A";
            uniqueSubId = "N/A";
            aadharPanLinked = "N/A";
            nomineeStatus = "N/A";
            incomeExp = "N/A";
            aiUpdMode = "N/A";
            totp = "N/A";
            dp1Poa = "N/A";
            dp2Poa = "N/A";
            dp3Poa = "N/A";
            dp4Poa = "N/A";
            dp5Poa = "N/A";
            aiDocExp = "N/A";
            kraStatus = "N/A";
            kraAgency = "N/A";
            return;
        }
        // '|' must be escaped because split reads a regular expression, where a bare '|' is an
        // empty alternative that splits between every character. split also drops trailing empty
        // pieces, so "A=1|B=2|" gives two segments, not three.
        String[] s = iWebResponseValue.split("\\|");
        String[] keyStr = new String[s.length];

        // The trailing segment is skipped unless the configuration says to parse it
        int loopVar;
        // With includeLastField false, "USER_TYPE=1|CUSTOMER_ID=42|X" has three segments and only
        // the first two are read. An empty input gives one empty segment, so nothing is read. In
        // that mode "A=1|B=2|" reads only A=1.
        if (AppConfig.includeLastField)
            loopVar = s.length;
        else
            loopVar = s.length - 1;

        for (int i = 0; i < loopVar; i++) {
            try {
                // Both halves use the first '=': "KYC_LINK=a=b" gives key KYC_LINK and value
                // "a=b". A segment with no '=' makes the key substring throw, and the catch below
                // logs it before moving on.
                String value = s[i].substring(s[i].indexOf("=") + 1);
                String key = s[i].substring(0, s[i].indexOf("="));
                keyStr[i] = key;
                // Keys match case-sensitively and unknown keys are ignored; if a key repeats, the
                // last one read wins.
                switch (key) {
                    case "pwdchangedate": {
                        pwdChangeDate = value;
                        break;
                    }
                    case "USER_TYPE": {
                        userType = value;
                        break;
                    }
                    case "CUSTOMER_ID": {
                        customerId = value;
                        break;
                    }
                    case "LOGIN_ID": {
                        loginId = value;
                        break;
                    }
                    case "S2K_CUST_ID": {
                        s2kCustId = value;
                        break;
                    }
                    case "FIRST_NAME": {
                        firstName = value;
                        break;
                    }
                    case "LAST_NAME": {
                        lastName = value;
                        break;
                    }
                    case "EQ_GROUP_ID": {
                        eqGroupId = value;
                        break;
                    }
                    case "ACCOUNT_STATUS": {
                        accountStatus = value;
                        break;
                    }
                    case "ACTIVATION_DATE": {
                        activationDate = value;
                        break;
                    }
                    case "PRODUCT_SERVICE_ID": {
                        productServiceId = value;
                        break;
                    }
                    case "SERVICE_PRODUCT_ID": {
                        serviceProductId = value;
                        // Runs as soon as the value is stored, so the flags reflect the last
                        // SERVICE_PRODUCT_ID read.
                        parseProductFlags();
                        break;
                    }
                    case "AH_STATUS": {
                        ahStatus = value;
                        break;
                    }
                    case "AH_RMS_CODE": {
                        ahRmsCode = value;
                        break;
                    }
                    case "NSE_STATUS": {
                        nseStatus = value;
                        break;
                    }
                    case "NSE_RMS_CODE": {
                        nseRmsCode = value;
                        break;
                    }
                    case "NSEFO_STATUS": {
                        nsefoStatus = value;
                        break;
                    }
                    case "NSEFO_RMS_CODE": {
                        nsefoRmsCode = value;
                        break;
                    }
                    case "BSE_STATUS": {
                        bseStatus = value;
                        break;
                    }
                    case "BSE_RMS_CODE": {
                        bseRmsCode = value;
                        break;
                    }
                    case "BSEFO_STATUS": {
                        bsefoStatus = value;
                        break;
                    }
                    case "BSEFO_RMS_CODE": {
                        bsefoRmsCode = value;
                        break;
                    }
                    case "MCX_STATUS": {
                        mcxStatus = value;
                        break;
                    }
                    case "MCX_RMS_CODE": {
                        mcxRmsCode = value;
                        break;
                    }
                    case "NCDEX_STATUS": {
                        ncdexStatus = value;
                        break;
                    }
                    case "NCDEX_RMS_CODE": {
                        ncdexRmsCode = value;
                        break;
                    }
                    case "FOREX_STATUS": {
                        forexStatus = value;
                        break;
                    }
                    case "FOREX_RMS_CODE": {
                        forexRmsCode = value;
                        break;
                    }
                    case "IPO_STATUS": {
                        ipoStatus = value;
                        break;
                    }
                    case "MF_STATUS": {
                        mfStatus = value;
                        break;
                    }
                    case "EML": {
                        email = value;
                        break;
                    }
                    case "MBL": {
                        mobile = value;
                        break;
                    }
                    case "NRIFLAG": {
                        nriFlag = value;
                        break;
                    }
                    case "NSECURR_STATUS": {
                        nseCurrStatus = value;
                        break;
                    }
                    case "NSECURR_RMS_CODE": {
                        nseCurrRmsCode = value;
                        break;
                    }
                    case "MCXCURR_STATUS": {
                        mcxCurrStatus = value;
                        break;
                    }
                    case "MCXCURR_RMS_CODE": {
                        mcxCurrRmsCode = value;
                        break;
                    }
                    case "DP_ID1": {
                        dpId1 = value;
                        break;
                    }
                    case "DP_ID2": {
                        dpId2 = value;
                        break;
                    }
                    case "DP_ID3": {
                        dpId3 = value;
                        break;
                    }
                    case "DP_ID4": {
                        dpId4 = value;
                        break;
                    }
                    case "DP_ID5": {
                        dpId5 = value;
                        break;
                    }
                    case "LastAccessedTime": {
                        lastAccessedTime = value;
                        break;
                    }
                    case "NAME": {
                        name = value;
                        break;
                    }
                    case "DP_CLIENT_ID1": {
                        dpClientId1 = value;
                        break;
                    }
                    case "DP_CLIENT_ID2": {
                        dpClientId2 = value;
                        break;
                    }
                    case "DP_CLIENT_ID3": {
                        dpClientId3 = value;
                        break;
                    }
                    case "DP_CLIENT_ID4": {
                        dpClientId4 = value;
                        break;
                    }
                    case "DP_CLIENT_ID5": {
                        dpClientId5 = value;
                        break;
                    }
                    case "PRODUCT_ID": {
                        productId = value;
                        break;
                    }
                    case "USER_ID": {
                        userId = value;
                        break;
                    }
                    case "OTP": {
                        otp = value;
                        break;
                    }
                    case "APK_URL": {
                        apkUrl = value;
                        break;
                    }
                    case "AADHAR_FLAG": {
                        aadharFlag = value;
                        break;
                    }
                    case "IS_AADHAR_MANDATORY": {
                        aadharMandatory = value;
                        break;
                    }
                    case "FATCA_FLAG": {
                        fatcaFlag = value;
                        break;
                    }
                    case "EMF_STATUS": {
                        emfStatus = value;
                        break;
                    }
                    case "IOP_POA_STATUS": {
                        iopPoaStatus = value;
                        break;
                    }
                    case "TOTP": {
                        totp = value;
                        // "NA" in any letter case is stored as "N/A", the same sentinel the fields
                        // start with.
                        if("NA".equalsIgnoreCase(value)){
                            totp = "N/A";
                        }
                        break;
                    }
                    case "EDIS_POA": {
                        edisPoa = value;
                        // True only for "E" in either case. Any other EDIS_POA value turns it off
                        // again, while a response without the key leaves it as it was.
                        edisEnabled = value.equalsIgnoreCase("E");
                        break;
                    }
                    case "KYC_INDICATOR": {
                        kycIndicator = value;
                        break;
                    }
                    case "KYC_LINK": {
                        kycLink = value;
                        break;
                    }
                    case "KYC_STATUS": {
                        kycStatus = value;
                        break;
                    }
                    case "KYC_RECT_DUE_DATE": {
                        kycRectDueDate = value;
                        break;
                    }
                    case "KYC_RECT_GRACE_DATE": {
                        kycRectGraceDate = value;
                        break;
                    }
                    case "UNIQUESUBID": {
                        uniqueSubId = value;
                        break;
                    }
                    case "NOMINEE_STATUS": {
                        nomineeStatus = value;
                        break;
                    }
                    case "INCOMEEXP": {
                        incomeExp = value;
                        break;
                    }
                    case "AI_UPDMODE": {
                        aiUpdMode = value;
                        break;
                    }
                    case "AADHAR_PAN_LINKED": {
                        aadharPanLinked = value;
                        break;
                    }
                    case "DP1_POA": {
                        dp1Poa = value;
                        break;
                    }
                    case "DP2_POA": {
                        dp2Poa = value;
                        break;
                    }
                    case "DP3_POA": {
                        dp3Poa = value;
                        break;
                    }
                    case "DP4_POA": {
                        dp4Poa = value;
                        break;
                    }
                    case "DP5_POA": {
                        dp5Poa = value;
                        break;
                    }
                    case "AIDOCEXP": {
                        aiDocExp = value;
                        break;
                    }
                    case "KRA_FLAG": {
                        kraFlag = value;
                        break;
                    }
                    case "CKYC_FLAG": {
                        ckycFlag = value;
                        break;
                    }
                    case "KRA_STATUS": {
                        kraStatus = value;
                        break;
                    }
                    case "KRA_AGENCY": {
                        kraAgency = value;
                        break;
                    }
                }

            } catch (Exception e) {
                // A failure in one segment is logged and the loop goes on with the next, so one
                // malformed pair does not stop the rest from loading.
                ExceptionLogger.logException(e);
            }
        }

        // Runs after all segments, so USER_TYPE can appear anywhere. "0" or "N/A" give SKIPLOGIN,
        // "1" TRADINGUSER, "2" REGUSER and "3" GUESTLOGIN; any other value leaves loginType
        // unchanged.
        if (userType.equals("0") || userType.equals("N/A")) {
            loginType = LoginType.SKIPLOGIN;
        }
        if (userType.equals("1")) {
            loginType = LoginType.TRADINGUSER;
        }
        if (userType.equals("2")) {
            loginType = LoginType.REGUSER;
        }
        if (userType.equals("3")) {
            loginType = LoginType.GUESTLOGIN;
        }
    }

    public enum LoginType {
        /**
         * Declared out of numeric order: REGUSER has value 2 but ordinal 1, so code that needs the
         * number should use getValue rather than ordinal().
         */
        SKIPLOGIN(0),
        REGUSER(2),
        TRADINGUSER(1),
        GUESTLOGIN(3);
        private int value;

        LoginType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
