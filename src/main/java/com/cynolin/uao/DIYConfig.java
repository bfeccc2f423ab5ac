/*
 * Builds every backend endpoint the module calls from one base address, chosen by the isEspresso()
 * flag and the build type held by DIY. It also reads on/off feature switches from the Others
 * settings. The public URL constants are fixed once, when the class first loads, so
 * DIY.getInstance() must already report its final flavour and build type by then. The get...Url
 * methods instead call getServerUrl() again on each call. The boolean switches are read from
 * SettingType on each call, so they follow whatever settings are loaded at that moment.
 */
package com.cynolin.uao;

import com.cynolin.uao.model.SettingType;

public class DIYConfig {
    /**
     * Must stay the first static field. Static initialisers run in source order, and these method
     * results are not compile-time constants, so a constant declared above this one would be built
     * from "null" followed by its path.
     */
    private static final String SERVER_URL = getServerUrl();
    /**
     * Each endpoint is the base address plus a relative path. The base always ends in a slash, so
     * the paths start without one.
     */
    public static final String ODATA_END_POINT = SERVER_URL + "odata/";
    public static final String GATEWAY_URL = SERVER_URL + "gateway/";
    public static final String CUSTOM_GET_BANK_URL = SERVER_URL + "api/AccountApplication/GetBankByApplication";
    public static final String CUSTOM_GET_APPLICATION_EXTEND_URL = SERVER_URL + "api/AccountApplication/GetExtentedPropertyByApplication";
    public static final String CUSTOM_GET_APPLICATION_PAN_DETAILS_URL = SERVER_URL + "api/AccountApplication/GetPanByApplication";
    public static final String CUSTOM_GET_APPLICATION_DETAILS_BY_CUST_ID_URL = SERVER_URL + "api/AccountApplication/GetApplicationByCustomerID";
    public static final String CUSTOM_GET_APPLICATION_DETAILS_BY_APP_ID_URL = SERVER_URL + "api/AccountApplication/GetApplicationByID";
    public static final String CUSTOM_GET_EMPLOYEEMENT_DETAILS_URL = SERVER_URL + "api/AccountApplication/GetEmployeeDetailsByApplication";
    public static final String CUSTOM_GET_ESIGN_STATUS_URL = SERVER_URL + "api/AccountApplication/GetEsignStatus";
    public static final String CUSTOM_ADD_APPLICATION_EXTENDED_PROPERTIES = SERVER_URL + "api/Application/AddApplicationExtendedProperties";
    public static final String CUSTOM_GET_IS_EMAIL_VERIFIED_URL = SERVER_URL + "api/AccountApplication/GetEmailVerifiedByParty";
    public static final String STS_END_POINT = SERVER_URL + "id/connect/token";
    public static final String STS_END_POINT_API = SERVER_URL + "id/api/";

    /**
     * Same value as SERVER_URL, exposed publicly; the constants below built from it behave the
     * same as those built from SERVER_URL.
     */
    public static final String API_END_POINT = SERVER_URL;
    public static final String DOCUMENT_UPLOAD_API = API_END_POINT + "gateway/ocr-karza-api/api/ocr/kyc";
    public static final String CHEQUE_UPLOAD_API = API_END_POINT + "gateway/ocr-karza-api/api/ocr/cheque";
    public static final String DOCUMENT_UPLOAD_FILE_URL = API_END_POINT + "api/File/Upload";
    /**
     * Ends with "type=" so callers append the document type value directly.
     */
    public static final String DOCUMENT_UPLOAD_FILE_URl_new = API_END_POINT + "api/File/UploadDocument?type=";
    public static final String DOCUMENT_DOWNLOAD_URL = API_END_POINT + "api/File/DownloadDocument?id=";
    public static final String IPADDRESS = API_END_POINT + "api/AccountApplication/GetIPAddress";

    public static final String ADD_UPDATE_NOMINEE = API_END_POINT + "api/Nominee/AddOrUpdateNominee?id=";
    public static final String GET_ALL_NOMINEE = API_END_POINT + "api/Nominee/GetNominee?id=";
    /**
     * Ends with "?" so the caller supplies the whole query string; DELETE_DOCUMENT and
     * RESOLVED_ADDRESS_OBJECTION work the same way.
     */
    public static final String DELETE_NOMINEE = API_END_POINT + "api/Nominee/Delete?";
    public static final String GET_IDENTIITY = API_END_POINT + "api/Nominee/GetIdentityType";
    public static final String GET_RELATIONSHIP = API_END_POINT + "api/Nominee/GetRelationship";
    public static final String CHECK_IMPS = API_END_POINT + "api/AccountApplication/CheckIMPS?id=";
    public static final String DELETE_DOCUMENT = API_END_POINT + "api/AccountApplication/DeleteDocument?";
    public static final String RESOLVED_ADDRESS_OBJECTION = API_END_POINT + "api/AccountApplication/ResolveAddressObj?";
    /**
     * Ends with a slash, so the code to verify is appended as a path segment.
     */
    public static final String VERIFY_IFSC_URL = API_END_POINT + "gateway/banks-karza-api/api/karza/ifsc/verify/";

    public static final String TERMS_CONDITION_EN = API_END_POINT + "api/AgreementPolicy/Get/?policyType=TnC&culture=en-US";

    public static final String COMPANY_SEARCH = API_END_POINT + "gateway/Roc/api/companies/search/";

    public static final String IMAGE_URL = API_END_POINT + "api/Uploads/";
    /**
     * These three values are computed through DIY once, at class load, unlike the URL methods
     * further down.
     */
    public static final String OKYC_URL = getOKYUrl();
    public static final String IPV_SAMPLE_VIDEO_URL = getIPVVideoUrl();
    public static final String NSDL_ENV = getNSDLEnviournment();
    /**
     * The EnableOldApi value is left open here; getProfileUrl() appends "false".
     */
    public static final String SK_GET_USER_DETAILS = API_END_POINT + "api/AccountApplication/GetUserProfile?EnableOldApi=";
    public static final String ESPRESSO_GET_USER_DETAILS = API_END_POINT + "api/AccountApplication/GetUserProfileEspresso";
    public static final String ESPRESSO_REGISTER_API = API_END_POINT + "api/Customer/RegisterUser";
    public static final String SK_REGISTER_API = API_END_POINT + "api/Customer/RegisterSK";

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case. A missing (null) or
     * differently spelled setting therefore turns the feature off, and the same holds for every
     * switch in this class.
     */
    public static boolean enableEncryptionDecryption() {

        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnableEncryptDecrypt"));
    }

    public static boolean enableOnlinePanVerification() {

        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnableOnlinePan_Android"));
    }

    /**
     * Builds the callback address the flow returns to, leaving the trailing "status=" for the
     * caller to fill. For id 42 on a non-isEspresso build, the path after the base is
     * "app/AccountApplication/StepDigiLockerCallbackMobile/42?status=". Only isEspresso() builds
     * other than PROD use the "Espresso" path prefix.
     */
    public static String getDigiLockerRedirectUrl(int id) {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return getServerUrl() + "app/AccountApplication/StepDigiLockerCallbackMobile/" + id + "?status=";
                case PRE_UAT:
                case DEV:
                case UAT:
                    return getServerUrl() + "Espresso/AccountApplication/StepDigiLockerCallbackMobile/" + id + "?status=";
                // Any build type not listed gets the same path as PRE_UAT, DEV and UAT.
                default:
                    return getServerUrl() + "Espresso/AccountApplication/StepDigiLockerCallbackMobile/" + id + "?status=";
            }
        } else {
            return getServerUrl() + "app/AccountApplication/StepDigiLockerCallbackMobile/" + id + "?status=";

        }
    }

    /**
     * Uses the same flavour and build-type split as the callback method above. Here the id goes in
     * the query string, and the non-PROD isEspresso() prefix is lower-case "espresso".
     */
    public static String getDigiLockerUrl(int id) {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return getServerUrl() + "app/AccountApplication/StepDigiLockerRedirectMobile?id=" + id;
                case PRE_UAT:
                case DEV:
                case UAT:
                    return getServerUrl() + "espresso/AccountApplication/StepDigiLockerRedirectMobile?id=" + id;
                default:
                    return getServerUrl() + "espresso/AccountApplication/StepDigiLockerRedirectMobile?id=" + id;
            }
        } else {
            return getServerUrl() + "app/AccountApplication/StepDigiLockerRedirectMobile?id=" + id;

        }
    }

    public static String getEspressoRegisterUrl() {
        return ESPRESSO_REGISTER_API;
    }

    /**
     * Unlike the server-relative URLs, each branch returns a complete address fixed per flavour
     * and build type. For isEspresso(), all four listed build types share one video.
     */
    private static String getIPVVideoUrl() {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                case PRE_UAT:
                case DEV:
                case UAT:
                    return "https://prod.broker-two.example/app/Images/Espresso_IPV.mp4";

                default:
                    return "https://tracker.example/projects/SDIY/issues/SDIY-1938?filter=myopenissues&orderby=priority%20DESC";
            }
        } else {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                case PRE_UAT:
                    return "https://prod.broker-one.example/app/Images/IPV%20enhancement%20%20video_fast.mp4";

                case DEV:
                    return "https://dev.broker-one.example/app/Images/IPVenhancement%20_video_fast.mp4";
                case UAT:
                    return "https://uat.broker-one.example/app/Images/IPVenhancement%20_video_fast.mp4";
                default:
                    return "http://dev.vendor.example/app/Images/SK-IPV-Animation-Video.mov";
            }
        }
    }

    /**
     * Any build type other than PROD, including unlisted ones, maps to "PREPROD".
     */
    private static String getNSDLEnviournment() {
        return DIY.getInstance().getBuildType() == DIYBuildType.PROD ? "PROD" : "PREPROD";
    }

    /**
     * For isEspresso(), only PROD differs from the other flavour. PRE_UAT, DEV and UAT return the
     * same address in both flavours.
     */
    private static String getOKYUrl() {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return "https://prod.broker-two.example/worth/okyc/api/aadhaar/xml";

                case PRE_UAT:
                case DEV:
                case UAT:
                    return "https://uat.broker-one.example/worth/okyc/api/aadhaar/xml";
                default:
                    return "http://dev.vendor.example/gateway/okyc/aadhaar/xml";
            }
        } else {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return "https://prod.broker-one.example/worth/okyc/api/aadhaar/xml";
                case PRE_UAT:
                case DEV:
                case UAT:
                    return "https://uat.broker-one.example/worth/okyc/api/aadhaar/xml";

                default:
                    return "http://dev.vendor.example/gateway/okyc/aadhaar/xml";
            }
        }
    }

    /**
     * Same split as the DigiLocker methods: only non-PROD isEspresso() builds use the "Espresso"
     * path. formNo is placed after "formNo=".
     */
    public static String getPersonaUrl(String formNo) {

        if (DIY.getInstance().isEspresso()) {

            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return getServerUrl() + "app/AccountApplication/StepPersonaRedirectmobile?formNo=" + formNo;

                default:
                    return getServerUrl() + "Espresso/AccountApplication/StepPersonaRedirectmobile?formNo=" + formNo;

            }
        } else {
            return getServerUrl() + "app/AccountApplication/StepPersonaRedirectmobile?formNo=" + formNo;

        }

    }

    /**
     * Starts empty, but every branch assigns it, so the result always ends in "&status=" for the
     * caller to complete. For example, formNo "F1" on a PROD build gives
     * "app/AccountApplication/StepPersonaCallbackMobile?formNo=F1&status=" after the base address.
     */
    public static String getPersonaUrlRedirectUrl(String formNo) {
        String callbackUrl = "";
        if (DIY.getInstance().isEspresso()) {

            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    callbackUrl = getServerUrl() + "app/AccountApplication/StepPersonaCallbackMobile?formNo=" + formNo + "&status=";

                    break;
                default:

                    callbackUrl = getServerUrl() + "Espresso/AccountApplication/StepPersonaCallbackMobile?formNo=" + formNo + "&status=";

                    break;
            }
        } else {

            callbackUrl = getServerUrl() + "app/AccountApplication/StepPersonaCallbackMobile?formNo=" + formNo + "&status=";
        }
        return callbackUrl;
    }


    /**
     * Either flag selects the isEspresso() profile endpoint. Otherwise the other endpoint is
     * called with EnableOldApi=false.
     */
    public static String getProfileUrl() {
        return (DIY.getInstance().isEspresso() || DIY.getInstance().enableSkNewUi()) ?
                ESPRESSO_GET_USER_DETAILS : SK_GET_USER_DETAILS + "false";
    }

    public static String getRegisterUrl() {
        return SK_REGISTER_API;
    }

    /**
     * Chooses the base address from flavour and build type; every result ends with a slash, which
     * all path concatenations rely on. For isEspresso() builds, UAT has no case of its own and
     * falls to default. For other builds, unlisted types fall to default.
     */
    private static String getServerUrl() {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return "https://prod.broker-two.example/";
                case PRE_UAT:
                case DEV:
                    return "https://dev.broker-one.example/";
                default:
                    return "https://uat.broker-one.example/";
            }
        } else {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return "https://prod.broker-one.example/";
                case PRE_UAT:
                case UAT:
                    return "https://uat.broker-one.example/";
                case DEV:
                    return "https://dev.broker-one.example/";
                default:
                    return "http://onboard.hosting.example/";
            }
        }
    }

    /**
     * Callback counterpart of getSocialMediaUrl. Non-PROD isEspresso() builds use the "Espresso"
     * prefix with a capital E, and username is inserted as given.
     */
    public static String getSocialMediaRedirectUrl(String username) {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return getServerUrl() + "app/Account/GoogleVerificationMobileCallback?username=" + username + "&device=android";

                default:
                    return getServerUrl() + "Espresso/Account/GoogleVerificationMobileCallback?username=" + username + "&device=android";

            }
        } else {
            return getServerUrl() + "app/Account/GoogleVerificationMobileCallback?username=" + username + "&device=android";

        }

    }

    /**
     * Address that starts the verification step. Non-PROD isEspresso() builds use the lower-case
     * "espresso" prefix.
     */
    public static String getSocialMediaUrl(String username) {
        if (DIY.getInstance().isEspresso()) {
            switch (DIY.getInstance().getBuildType()) {
                case PROD:
                    return getServerUrl() + "app/Account/GoogleVerificationMobileRedirect?username=" + username + "&device=android";

                default:
                    return getServerUrl() + "espresso/Account/GoogleVerificationMobileRedirect?username=" + username + "&device=android";

            }
        } else {
            return getServerUrl() + "app/Account/GoogleVerificationMobileRedirect?username=" + username + "&device=android";
        }
    }

    /**
     * Setting keys are looked up by exact name, so a renamed key reads as false.
     */
    public static boolean isAadhaarLinkEnabled() {
        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnablePanAadhaarLink_Android"));
    }

    public static boolean isAadhaarLinkSkipEnabled() {
        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnablePanAadhaarSkip_Android"));
    }

    public static boolean isEnableScrapFormEnabled() {
        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnableScrapForm_Android"));
    }

    public static boolean isGeoLocationEnable() {

        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnableGeoLocationAndroid"));
    }

    public static boolean isGmailVerificationEnabled() {
        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnableGoogleVerification_Android"));
    }

    public static boolean isPersonaCaptureEnabled() {
        return Boolean.parseBoolean(SettingType.Others.getValueByName("EnablePersonaCapture_Android"));
    }
}
