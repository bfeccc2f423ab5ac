/*
 * Maps server response codes to constants that pair each numeric code with a user-facing message.
 * Each constant stores its code and text through the constructor, getValue and getErrDescription
 * read them back, and toString joins them. fromInteger goes the other way, turning a received
 * integer into a constant, but its switch covers only the codes from -1 through 110. Callers must
 * therefore handle a null result for any other code.
 */
package app.util;

/**
 * Error codes from server.
 * 
 */
public enum ErrorCode {
	/**
	 * Constants are not declared in numeric order (7 comes before 6, and 1050 before 1049), so
	 * ordinal() and the order of values() say nothing about the code; compare with getValue
	 * instead.
	 */
	ERR_CODE_CONNECTION_TIMEOUT(504, "It\u2019s a time out error. Please try again after some time."),
	ERR_CODE_UNKNOWN(-1, "Due to some technical issue, we request you to try again"),
	ERR_FROM_INPUT(1, "Error From Input"),
	ERR_CODE_RMS_PASSWORD_EXPIRED(4, "Password Expired"),
	/**
	 * Codes 5, 7 and 9997 share the same message text, so a description cannot be mapped back to a
	 * single code.
	 */
	ERR_CODE_INVALID_BROWSINGPASSWORD(5, "Invalid login credentials, please try again"),
	ERR_CODE_INVALID_TRADINGPASSWORD(7, "Invalid login credentials, please try again"),
	ERR_CODE_RMS_ACCOUNT_LOCKED(6, "Your account is Locked. Please contact customer service."),
	ERR_CODE_RMS_ONE_YEAR_ACCOUNT_LOCKED(8, "Your account has been temporarily suspended as you have not logged In since the last one year. Kindly regenerate your password to unlock the account."),
	ERR_CODE_RMS_SUCCESS(9, "SUCCESS"),
	ERR_CODE_FREEZE(10, "FAILURE"),

	ERR_CODE_BR_PASSWORD_CHANGED_SUCCESS(91, "Your Password has been changed successfully"),
	ERR_CODE_TR_PASSWORD_CHANGED_SUCCESS(92, "Your Trading password has been changed successfully"),
	ERR_LOGIN_FAILED(99, "Login Failed"),

	ERR_CODE_SUCCESS(100, "SUCCESS"),
	ERR_TRANSCODE_PARSE(101, "Error from transcode or base64 parse or req data"),
	ERR_CODE_INVALID_TRANSCODE(102, "Invalid TransCode"),
	ERR_CODE_INVALID_API_KEY(103, "Invalid Api Key"),
	ERR_CODE_INVALID_REQ_DATA(104, "Invalid Request Data"),
	ERR_CODE_PASSWORD_EXPIRED(105, "Your password has Expired or you have logged in for the first time. Please change your password"),
	ERR_CODE_PASSWORD_CHANGED(106, "Your Browsing/Trading Password Changed By Different Channel"),
	ERR_CODE_ACCOUNT_LOCK(107, "Your account is Locked. Please contact customer service."),
	ERR_CODE_INVALID_OTP(108, "Invalid OTP"),
	ERR_CODE_ALREADY_LOGIN(109, "Already Login"),
	ERR_CODE_SUCCESS_DIFF_CHANNEL(110, "Your Id was logged In with other device"),
	ERR_CODE_OTP_NOT_VERIFIED(122, "OTP not Verified"),
	ERR_CODE_CUST_ID_INVALID(123, "Customer Id Invalid"),
	ERR_CODE_INVALID_CREDENTIAL(9997, "Invalid login credentials, please try again"),
	ERR_INVALID_SESSION_ID(9999, "Session Expired"),
	ERR_CODE_MULTI_LOGIN(2001, "You have been disconnected by server as another user is logging in with same ID."),

	/**
	 * The upgrade code 9998 has no case in fromInteger, so a reply carrying it resolves to null
	 * there; code that must react to it has to compare getValue directly.
	 */
	ERR_CODE_TIME_TO_UPGRADE(9998,"Time to upgrade!  You're using an older version of the Tradewell App. To continue using the app please update the app from Play store."),

	ERR_CODE_MISMATCH_KRA_MOBILE_NO(1040,"Mismatched KRA Mobile Number"),
	ERR_CODE_MISMATCH_KRA_EMAIL_ID(1041,"Mismatched KRA Email Id"),
	ERR_CODE_INVALID_KRA(1042,"Let's make you KRA compliant first. Select your nearest location and we'll contact you shortly."),
	ERR_CODE_MISMATCH_KRA_DETAILS(1043,"Mismatched KRA Mobile Number & Email Id"),
	ERR_CODE_PAN_NEGATIVE_LISTED(1045,"You cannot open an InstaMF account with this PAN. Please retry with an alternate PAN."),
	ERR_CODE_CUSTOMER_ALREADY_EXITST(1046,"Customer Already Exist"),
	ERR_CODE_INVALID_PAN(1047,"Invalid Pan"),
	ERR_CODE_RESUME_USER(1048,"You have already started the Journey"),
	ERR_CODE_USER_ALREADY_COMPLETED_OPENACC(1050,"You have already completed the Journey"),
	ERR_CODE_PAN_NOT_REGISTERED(1049,"Provided PAN is not registered with us"),
	ERR_CODE_USER_NAME_BLACKLISTED(1051,"User name is black listed"),
	ERR_CODE_EMPTY_DATA_FROM_SERVER(1052,"It seems there's an error. Please try again to continue"),
	ERR_CODE_OTP_LIMIT_EXCEED(1053,"You have exceeded OTP request max attempt, please try after 15 min"),
	ERR_CODE_CANT_FIND_SERVER(1054,"Oops,It seems there's an error. Please try again to continue"),
	ERROR_CODES_MSSG_AND_STOP(1055,"It seems there's an error. Please try again to continue"),
	ERROR_CODES_MSSG_AND_LOGIN(1056,"Customer Already Exist"),
	ERROR_CODES_RETRY_AND_ATTEMPT(1057,""),

	ERR_CODE_LIVE_PORTFOLIO(1033,"There was an error in Live Portfolio while connecting to the server. Please try again later"),
	ERR_CODE_CUSTOM_PORTFOLIO(1034,"There was an error in Custom Portfolio while connecting to the server. Please try again later"),

	/**
	 * Both 9995 and 9999 describe an expired session, so code that reacts to session expiry needs
	 * to check both values.
	 */
	ERR_CODE_SESSION_EXPIRED_FROM_SERVER(9995,"Session Expired. Please try login again"),

	/**
	 * Guest Login Account Expired.
	 *
	 */
	ERR_CODE_GUEST_USER_ACCOUNT_EXPIRED(131, "Guest User Account Expired"),

	///////////////////////// < 2FA Codes >  ///////////////////////////////////////
	ERR_CODE_2FA_KEY_CREATION(1006, "Invalid Two FA Key"),
	ERR_CODE_2FA_INVALID_MPIN(1004, "Invalid MPIN"),
	ERR_CODE_2FA_INVALID_FINGER_ID(1005, "Invalid Finger Print"),
	ERR_CODE_2FA_MAX_TRY_INVALID_MPIN(1007, "Maximum MPIN Attempt Reached"),
	ERR_CODE_2FA_FINGERID_DEACTIVATED(1008, "Fingerprint is deactivated successfully"),
	ERR_CODE_2FA_MID_DEACTIVATED(1009, "MPIN is deactivated successfully"),
	ERR_CODE_2FA_FINGERID_ALREADY_DEACTIVATED(1010, "Fingerprint is already deactivated"),
	ERR_CODE_2FA_MID_ALREADY_DEACTIVATED(1011, "MPIN is already deactivated"),
	ERR_CODE_2FA_INVALID_FACEID(1012, "Invalid Face Id"),
	ERR_CODE_2FA_FACEID_DEACTIVATED(1013, "Face Id is deactivated successfully"),
	ERR_CODE_2FA_FACEID_ALREADY_DEACTIVATED(1014, "Face Id is already deactivated"),
	ERR_CODE_2FA_INVALID_SSL_PUBLIC_KEY(1015, "Invalid SSL Public Key"),
	ERR_CODE_2FA_INVALID_AES_KEY(1016, "Invalid AES Key"),

	ERR_CODE_SYSTEM_NOT_RECHABLE(9800, "System not reachable, Please try again"),

	ERR_CODE_NO_RECORD_FOUND(301, "No record found"),

	////////////////////////// 2FA Error Codes ////////////////////////////////////////////////////////////

	ERR_CODE_INVALID_2FA_OTP(1023, "Invalid OTP"),
	ERR_CODE_INVALID_2FA_TOTP(1024, "Invalid TOTP"),
	ERR_CODE_INVALID_2FA_OTP_LOCK(1025, "OTP locked");
	
	     
    /**
     * Enum constructors are implicitly private. This one runs once per constant when the class
     * initialises, copying the code and text from each constant's declaration into the fields
     * below.
     */
    private ErrorCode(int errCode,String errDescription) {
        this.errCode=errCode;
        this.errDescription=errDescription;
    }
    
    
    /**
     * Assigned only in the constructor, so each constant's code and message stay as declared for
     * the life of the program.
     */
    private int errCode;
    private String errDescription;
    
    /**
     * Looks up a constant by server code with a switch rather than by scanning values(), so only
     * codes listed as cases resolve. For example, 100 returns ERR_CODE_SUCCESS, while 504, 9999 or
     * 1023 fall out of the switch and return null even though constants with those values exist.
     */
    public static ErrorCode fromInteger(int x) {
        switch(x) {
        case -1:
            return ERR_CODE_UNKNOWN;
        case 1:
            return ERR_FROM_INPUT;
        case 4:
            return ERR_CODE_PASSWORD_EXPIRED;
        case 5:
            return ERR_CODE_INVALID_BROWSINGPASSWORD;
        case 7:
            return ERR_CODE_INVALID_TRADINGPASSWORD;
        case 6:
            return ERR_CODE_RMS_ACCOUNT_LOCKED;
        case 8:
            return ERR_CODE_RMS_ONE_YEAR_ACCOUNT_LOCKED;
        case 9:
            return ERR_CODE_RMS_SUCCESS;    
        case 91:
            return ERR_CODE_BR_PASSWORD_CHANGED_SUCCESS;
        case 92:
            return ERR_CODE_TR_PASSWORD_CHANGED_SUCCESS;
        case 99:
            return ERR_LOGIN_FAILED;
        case 100:
            return ERR_CODE_SUCCESS;
        case 101:
            return ERR_TRANSCODE_PARSE;
        case 102:
            return ERR_CODE_INVALID_TRANSCODE;
        case 103:
            return ERR_CODE_INVALID_API_KEY;
        case 104:
            return ERR_CODE_INVALID_REQ_DATA;
        case 105:
            return ERR_CODE_PASSWORD_EXPIRED;
        case 106:
            return ERR_CODE_PASSWORD_CHANGED;
        case 107:
            return ERR_CODE_ACCOUNT_LOCK;
        case 108:
            return ERR_CODE_INVALID_OTP;
        case 109:
            return ERR_CODE_ALREADY_LOGIN;
        case 110:
            return ERR_CODE_SUCCESS_DIFF_CHANNEL;
        }
		// Reached for every code without a case. There is no fallback to ERR_CODE_UNKNOWN, so
		// callers must null-check the result before calling getValue or getErrDescription on it.
		return null;
    }
    
    public String getErrDescription() {
    	return errDescription;
    }
    
    /**
     * Returns the server's numeric code, not the enum ordinal.
     */
    public int getValue() {
    	return errCode;
    }
    
    /**
     * Replaces the default name-based string, so printing or concatenating a constant yields its
     * code and message; for example, ERR_CODE_SUCCESS gives "100: SUCCESS". Use name() when the
     * constant's identifier is needed.
     */
    @Override
    public String toString() {
    	return errCode+": "+errDescription;
    }

    
}
