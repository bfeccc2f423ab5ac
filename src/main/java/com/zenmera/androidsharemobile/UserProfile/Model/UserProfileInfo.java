/*
 * Holds a customer profile, branch contact fields, DP accounts, DP id records, bank accounts and
 * request records, filled from one pipe-separated server response and passed between Android
 * components as a Parcelable. parseProfile splits the response and hands selected sections to the
 * nested types' parseFromJson methods, which copy named JSON keys into string fields that default
 * to empty. While reading the DP account section it also matches accounts against the DP id list
 * read from an earlier section, tags the active matches and copies them into the shared MFProfile
 * singleton's dpList. A synchronized static slot holds one process-wide instance, and each type
 * writes and reads its parcel fields in one fixed order.
 */
package com.zenmera.androidsharemobile.UserProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ExceptionLogger;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four lists and thirty-two string fields are public and are changed in place by parseProfile,
 * so anyone holding the shared instance sees new values as soon as a parse runs.
 */
public class UserProfileInfo implements Parcelable {

    /**
     * The lists start empty rather than null so callers can iterate before any parse; parseProfile
     * clears each one only when its own section is present, so a response lacking a section leaves
     * the previous contents in place.
     */
    public ArrayList<UserTXNDetails> txnDetails = new ArrayList<>();
    public ArrayList<UserBankDetails> bankDetails = new ArrayList<>();
    public ArrayList<UserDPIdDetails> dpIdDetails = new ArrayList<>();
    public ArrayList<UserDPDetails> dpDetails = new ArrayList<>();

    /**
     * Shared instance, read and replaced only through the two synchronized static methods below,
     * which lock on the class object.
     */
    private static UserProfileInfo instance;

    /**
     * Creates the instance lazily on the first call; synchronization makes two threads calling at
     * once receive the same object.
     */
    public static synchronized UserProfileInfo getInstance() {
        if (instance == null) {
            instance = new UserProfileInfo();
        }
        return instance;
    }

    /**
     * Replaces the shared instance outright; passing null makes the next getInstance call build a
     * fresh empty profile, and references already held to the old object are not affected.
     */
    public static synchronized void setInstance(UserProfileInfo userProfileInfo) {
        instance = userProfileInfo;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the four lists first (txn, bank, DP, DP
     * id), then the 32 strings. Reordering either side alone shifts every later value into the
     * wrong field. The lists come from createTypedArrayList with each nested type's CREATOR and
     * replace the empty defaults.
     */
    protected UserProfileInfo(Parcel in) {
        txnDetails = in.createTypedArrayList(UserTXNDetails.CREATOR);
        bankDetails = in.createTypedArrayList(UserBankDetails.CREATOR);
        dpDetails = in.createTypedArrayList(UserDPDetails.CREATOR);
        dpIdDetails = in.createTypedArrayList(UserDPIdDetails.CREATOR);
        customerId = in.readString();
        firstName = in.readString();
        middleName = in.readString();
        lastName = in.readString();
        customerType = in.readString();
        loginId = in.readString();
        s2kCustId = in.readString();
        addressOne = in.readString();
        addressTwo = in.readString();
        city = in.readString();
        pinCode = in.readString();
        productId = in.readString();
        mobile = in.readString();
        email = in.readString();
        dateOfBirth = in.readString();
        panNo = in.readString();
        branchId = in.readString();
        branchName = in.readString();
        branchCode = in.readString();
        branchTypeId = in.readString();
        contactMobile = in.readString();
        contactPerson = in.readString();
        contactEmail = in.readString();
        phoneOne = in.readString();
        branchPhoneTwo = in.readString();
        countryName = in.readString();
        stateName = in.readString();
        cityName = in.readString();
        branchPincode = in.readString();
        groupHead = in.readString();
        clusterHead = in.readString();
        groupManager = in.readString();
    }

    /**
     * Parcelable factory used to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<UserProfileInfo> CREATOR = new UserProfileInfoCreator();

    /**
     * Profile and branch fields default to the empty string so they are non-null before any parse;
     * parseProfile with an empty response resets them to these defaults.
     */
    public String customerId = "";
    public String firstName = "";
    public String middleName = "";
    public String lastName = "";
    public String customerType = "";
    public String loginId = "";
    public String s2kCustId = "";
    public String addressOne = "";
    public String addressTwo = "";
    public String city = "";
    public String pinCode = "";
    public String productId = "";
    public String mobile = "";
    public String email = "";
    public String dateOfBirth = "";
    public String panNo = "";
    public String branchId = "";
    public String branchName = "";
    public String branchCode = "";
    public String branchTypeId = "";
    public String contactMobile = "";
    public String contactPerson = "";
    public String contactEmail = "";
    public String phoneOne = "";
    public String branchPhoneTwo = "";
    public String countryName = "";
    public String stateName = "";
    public String cityName = "";
    public String branchPincode = "";
    public String groupHead = "";
    public String clusterHead = "";
    public String groupManager = "";

    /**
     * Empty profile with empty lists and empty-string fields; getInstance uses it when no instance
     * exists yet.
     */
    public UserProfileInfo() {
    }

    /**
     * Only section indexes 4 (DP ids), 6 (profile), 7 (DP accounts), 8 (bank accounts) and 9
     * (request records) are read; indexes 0 to 3 and 5 are ignored. Each section has its own
     * try/catch, so a malformed section is logged and skipped while later sections are still
     * parsed.
     */
    public void parseProfile(String reponse) {
        try {
            // An empty response resets all 32 string fields and returns early; the four lists and
            // MFProfile's dpList are left unchanged.
            if (reponse.equals("")) {
                customerId = "";
                firstName = "";
                middleName = "";
                lastName = "";
                customerType = "";
                loginId = "";
                s2kCustId = "";
                addressOne = "";
                addressTwo = "";
                city = "";
                pinCode = "";
                productId = "";
                mobile = "";
                email = "";
                dateOfBirth = "";
                panNo = "";
                branchId = "";
                branchName = "";
                branchCode = "";
                branchTypeId = "";
                contactMobile = "";
                contactPerson = "";
                contactEmail = "";
                phoneOne = "";
                branchPhoneTwo = "";
                countryName = "";
                stateName = "";
                cityName = "";
                branchPincode = "";
                groupHead = "";
                clusterHead = "";
                groupManager = "";
                return;
            }
            // The response is made of pipe-separated sections, each holding a JSON array
            String response[] = reponse.split("\\|");
            // Every section is guarded by the array length. Java's split drops trailing empty
            // strings, so a response with five sections gives length 5 and only section 4 is read,
            // and a response ending in empty sections behaves as if those sections were absent.
            if (response.length > 4) {
                try {
                    // Section 4 must be parsed before section 7 because the account matching there
                    // loops over dpIdDetails. The list is cleared only after the array parses, so
                    // invalid JSON here keeps the old ids.
                    JSONArray jsonArray = new JSONArray(response[4]);
                    dpIdDetails.clear();
                    if (jsonArray.length() > 0) {
                        // Only the first element is examined and the ids come from its nested
                        // dp_details array; an empty outer array or one whose first object lacks
                        // that key leaves dpIdDetails empty.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("dp_details")) {
                            jsonArray = jsonObject.getJSONArray("dp_details");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    UserDPIdDetails previousDPID = new UserDPIdDetails();
                                    previousDPID.parseFromJson(jsonObject);
                                    dpIdDetails.add(previousDPID);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // Section 6 holds the profile as an array whose first object carries all the keys.
            if (response.length > 6) {
                try {
                    JSONArray jsonArray = new JSONArray(response[6]);
                    if (jsonArray.length() > 0) {
                        // Each field is overwritten only when its key exists, so a missing key
                        // keeps whatever value the field had from an earlier parse or its default.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        if (jsonObject.has("CUSTOMER_ID")) {
                            customerId = jsonObject.getString("CUSTOMER_ID");
                        }
                        if (jsonObject.has("FIRST_NAME")) {
                            firstName = jsonObject.getString("FIRST_NAME");
                        }
                        if (jsonObject.has("MIDDLE_NAME")) {
                            middleName = jsonObject.getString("MIDDLE_NAME");
                        }
                        if (jsonObject.has("LAST_NAME")) {
                            lastName = jsonObject.getString("LAST_NAME");
                        }
                        if (jsonObject.has("CUSTOMER_TYPE")) {
                            customerType = jsonObject.getString("CUSTOMER_TYPE");
                        }
                        if (jsonObject.has("LOGIN_ID")) {
                            loginId = jsonObject.getString("LOGIN_ID");
                        }
                        if (jsonObject.has("S2K_CUST_ID")) {
                            s2kCustId = jsonObject.getString("S2K_CUST_ID");
                        }
                        if (jsonObject.has("ADDRESS_ONE")) {
                            addressOne = jsonObject.getString("ADDRESS_ONE");
                        }
                        if (jsonObject.has("ADDRESS_TWO")) {
                            addressTwo = jsonObject.getString("ADDRESS_TWO");
                        }
                        // CITY fills city and PIN_CODE fills pinCode; the similar CITY_NAME and
                        // PINCODE keys further down go to cityName and branchPincode instead.
                        if (jsonObject.has("CITY")) {
                            city = jsonObject.getString("CITY");
                        }
                        if (jsonObject.has("PIN_CODE")) {
                            pinCode = jsonObject.getString("PIN_CODE");
                        }
                        if (jsonObject.has("PRODUCT_ID")) {
                            productId = jsonObject.getString("PRODUCT_ID");
                        }
                        // MBL and EML fill mobile and email, while the separate MOBILE and EMAIL
                        // keys below fill contactMobile and contactEmail.
                        if (jsonObject.has("MBL")) {
                            mobile = jsonObject.getString("MBL");
                        }
                        if (jsonObject.has("EML")) {
                            email = jsonObject.getString("EML");
                        }
                        if (jsonObject.has("DATE_OF_BIRTH")) {
                            dateOfBirth = jsonObject.getString("DATE_OF_BIRTH");
                        }
                        if (jsonObject.has("PAN_NO")) {
                            panNo = jsonObject.getString("PAN_NO");
                        }
                        if (jsonObject.has("BRANCH_ID")) {
                            branchId = jsonObject.getString("BRANCH_ID");
                        }
                        if (jsonObject.has("BRANCH_NAME")) {
                            branchName = jsonObject.getString("BRANCH_NAME");
                        }
                        if (jsonObject.has("BRANCH_CODE")) {
                            branchCode = jsonObject.getString("BRANCH_CODE");
                        }
                        if (jsonObject.has("BRANCH_TYPE_ID")) {
                            branchTypeId = jsonObject.getString("BRANCH_TYPE_ID");
                        }
                        if (jsonObject.has("MOBILE")) {
                            contactMobile = jsonObject.getString("MOBILE");
                        }
                        if (jsonObject.has("CONTACT_PERSON")) {
                            contactPerson = jsonObject.getString("CONTACT_PERSON");
                        }
                        if (jsonObject.has("EMAIL")) {
                            contactEmail = jsonObject.getString("EMAIL");
                        }
                        if (jsonObject.has("PHONE_ONE")) {
                            phoneOne = jsonObject.getString("PHONE_ONE");
                        }
                        if (jsonObject.has("BRANCH_PHONE_TWO")) {
                            branchPhoneTwo = jsonObject.getString("BRANCH_PHONE_TWO");
                        }
                        if (jsonObject.has("COUNTRY_NAME")) {
                            countryName = jsonObject.getString("COUNTRY_NAME");
                        }
                        if (jsonObject.has("STATE_NAME")) {
                            stateName = jsonObject.getString("STATE_NAME");
                        }
                        if (jsonObject.has("CITY_NAME")) {
                            cityName = jsonObject.getString("CITY_NAME");
                        }
                        if (jsonObject.has("PINCODE")) {
                            branchPincode = jsonObject.getString("PINCODE");
                        }
                        if (jsonObject.has("GROUP_HEAD")) {
                            groupHead = jsonObject.getString("GROUP_HEAD");
                        }
                        if (jsonObject.has("CLUSTER_HEAD")) {
                            clusterHead = jsonObject.getString("CLUSTER_HEAD");
                        }
                        if (jsonObject.has("GROUP_MANAGER")) {
                            groupManager = jsonObject.getString("GROUP_MANAGER");
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // Section 7 lists DP accounts; the matching depends on dpIdDetails from section 4 of
            // this same call or, when section 4 was absent, from an earlier call.
            if (response.length > 7) {
                try {
                    JSONArray jsonArray = new JSONArray(response[7]);
                    dpDetails.clear();
                    // MFProfile's dpList is emptied here and rebuilt only from the matches below,
                    // so after a successful parse it holds one entry per match in this response; a
                    // failure partway leaves it empty or partly filled.
                    MFProfile.getInstance().customerDetails.dpList.clear();
                    // An empty array yields one blank UserDPDetails placeholder, so dpDetails has
                    // size 1 with every field empty rather than size 0, and no matching runs.
                    if (jsonArray.length() == 0) {
                        UserProfileInfo.UserDPDetails userDPDetails = new UserProfileInfo.UserDPDetails();
                        dpDetails.add(userDPDetails);
                    } else if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserProfileInfo.UserDPDetails userDPDetails = new UserProfileInfo.UserDPDetails();
                            userDPDetails.parseFromJson(jsonObject);
                            dpDetails.add(userDPDetails);
                        }
                        // Nested loops compare every DP id record with every account, so work
                        // grows with the product of the two list sizes. A DP id record matching
                        // two accounts, or two identical id records, adds one MFProfile entry per
                        // match.
                        for (UserProfileInfo.UserDPIdDetails userDPIdDetails : dpIdDetails) {
                            for (int i = 0; i < dpDetails.size(); i++) {
                                // Match rule: client ids equal ignoring case, and the status
                                // equals "active" ignoring case after every '^' is removed. For
                                // example "^Active^" becomes "Active" and matches, while
                                // "Inactive" does not; an account with no match keeps its tag "".
                                if (userDPIdDetails.dpClientId.equalsIgnoreCase(dpDetails.get(i).clientId) && dpDetails.get(i).clientStatus.replace("^", "").equalsIgnoreCase("active")) {
                                    // Within this file tag is set only here, through the parcel
                                    // constructor, or by a direct setTag call; parseFromJson never
                                    // reads it from JSON.
                                    dpDetails.get(i).setTag("0");
                                    // The MFProfile entry takes both ids from the DP id record, so
                                    // it carries the prefixed client id produced by
                                    // UserDPIdDetails.parseFromJson when that rule applied.
                                    MFProfile.CustomerDetails.DPDetails mfDpDetails = new MFProfile.CustomerDetails.DPDetails();
                                    mfDpDetails.dpClientId = userDPIdDetails.dpClientId;
                                    mfDpDetails.dpId = userDPIdDetails.dpId;
                                    MFProfile.getInstance().customerDetails.dpList.add(mfDpDetails);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // Section 8 lists bank accounts; as with section 7, an empty array leaves one blank
            // placeholder entry.
            if (response.length > 8) {
                try {
                    JSONArray jsonArray = new JSONArray(response[8]);
                    bankDetails.clear();
                    if (jsonArray.length() == 0) {
                        UserProfileInfo.UserBankDetails userBankDetails = new UserProfileInfo.UserBankDetails();
                        bankDetails.add(userBankDetails);
                    } else if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserProfileInfo.UserBankDetails userBankDetails = new UserProfileInfo.UserBankDetails();
                            userBankDetails.parseFromJson(jsonObject);
                            bankDetails.add(userBankDetails);
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
            // Section 9 lists request records; unlike sections 7 and 8, an empty array leaves
            // txnDetails empty with no placeholder.
            if (response.length > 9) {
                try {
                    JSONArray jsonArray = new JSONArray(response[9]);
                    txnDetails.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            UserProfileInfo.UserTXNDetails userTXNDetails = new UserProfileInfo.UserTXNDetails();
                            userTXNDetails.parseFromJson(jsonObject);
                            txnDetails.add(userTXNDetails);
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        } catch (Exception e) {
            // Catches what the per-section handlers do not, such as the NullPointerException
            // thrown by equals when the response is null; in that case nothing is changed.
            ExceptionLogger.logException(e);
        }
    }


    /**
     * 0 means the parcel carries no file descriptors; each nested type returns the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList calls each element's writeToParcel, so besides this outer order, every
        // nested type's write order must match its own Parcel constructor.
        dest.writeTypedList(txnDetails);
        dest.writeTypedList(bankDetails);
        dest.writeTypedList(dpDetails);
        dest.writeTypedList(dpIdDetails);

        dest.writeString(customerId);
        dest.writeString(firstName);
        dest.writeString(middleName);
        dest.writeString(lastName);
        dest.writeString(customerType);
        dest.writeString(loginId);
        dest.writeString(s2kCustId);
        dest.writeString(addressOne);
        dest.writeString(addressTwo);
        dest.writeString(city);
        dest.writeString(pinCode);
        dest.writeString(productId);
        dest.writeString(mobile);
        dest.writeString(email);
        dest.writeString(dateOfBirth);
        dest.writeString(panNo);
        dest.writeString(branchId);
        dest.writeString(branchName);
        dest.writeString(branchCode);
        dest.writeString(branchTypeId);
        dest.writeString(contactMobile);
        dest.writeString(contactPerson);
        dest.writeString(contactEmail);
        dest.writeString(phoneOne);
        dest.writeString(branchPhoneTwo);
        dest.writeString(countryName);
        dest.writeString(stateName);
        dest.writeString(cityName);
        dest.writeString(branchPincode);
        dest.writeString(groupHead);
        dest.writeString(clusterHead);
        dest.writeString(groupManager);
    }

    /**
     * One request record from section 9; every key it reads has a REQ_ prefix except RELATIONSHIP.
     */
    public static class UserTXNDetails implements Parcelable{
        public String verifyUser = "";
        public String remarks = "";
        public String reqDate = "";
        public String reqLoginId = "";
        public String reqType = "";
        public String verifyFlag = "";
        public String updateUser = "";
        public String reqCode = "";
        public String reqNo = "";
        public String verifyDate = "";
        public String relationship = "";
        public String reqDetails = "";
        public String updateDate = "";

        public UserTXNDetails() {
        }

        /**
         * Reads the 13 strings in the same order writeToParcel writes them.
         */
        protected UserTXNDetails(Parcel in) {
            verifyUser = in.readString();
            remarks = in.readString();
            reqDate = in.readString();
            reqLoginId = in.readString();
            reqType = in.readString();
            verifyFlag = in.readString();
            updateUser = in.readString();
            reqCode = in.readString();
            reqNo = in.readString();
            verifyDate = in.readString();
            relationship = in.readString();
            reqDetails = in.readString();
            updateDate = in.readString();
        }

        /**
         * Factory used by createTypedArrayList in the outer Parcel constructor to rebuild each
         * record.
         */
        public static final Creator<UserTXNDetails> CREATOR = new UserTXNDetailsCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the contract with the Parcel constructor above, since values are
         * read back by position, not by name.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verifyUser);
            dest.writeString(remarks);
            dest.writeString(reqDate);
            dest.writeString(reqLoginId);
            dest.writeString(reqType);
            dest.writeString(verifyFlag);
            dest.writeString(updateUser);
            dest.writeString(reqCode);
            dest.writeString(reqNo);
            dest.writeString(verifyDate);
            dest.writeString(relationship);
            dest.writeString(reqDetails);
            dest.writeString(updateDate);
        }

        /**
         * Copies each present key into its field and leaves absent ones at their current value. An
         * exception partway leaves the fields assigned before it set and the rest unchanged, and
         * is only logged.
         */
        public void parseFromJson(JSONObject jsonObject) {
            try {
                if (jsonObject.has("REQ_VERIFY_USER")) {
                    this.verifyUser = jsonObject.getString("REQ_VERIFY_USER");
                }
                if (jsonObject.has("REQ_REMARKS")) {
                    this.remarks = jsonObject.getString("REQ_REMARKS");
                }
                if (jsonObject.has("REQ_DATE")) {
                    this.reqDate = jsonObject.getString("REQ_DATE");
                }
                if (jsonObject.has("REQ_LOGIN_ID")) {
                    this.reqLoginId = jsonObject.getString("REQ_LOGIN_ID");
                }
                if (jsonObject.has("REQ_TYPE")) {
                    this.reqType = jsonObject.getString("REQ_TYPE");
                }
                if (jsonObject.has("REQ_VERIFY_FLAG")) {
                    this.verifyFlag = jsonObject.getString("REQ_VERIFY_FLAG");
                }
                if (jsonObject.has("REQ_UPDATE_USER")) {
                    this.updateUser = jsonObject.getString("REQ_UPDATE_USER");
                }
                if (jsonObject.has("REQ_CODE")) {
                    this.reqCode = jsonObject.getString("REQ_CODE");
                }
                if (jsonObject.has("REQ_NO")) {
                    this.reqNo = jsonObject.getString("REQ_NO");
                }
                if (jsonObject.has("REQ_VERIFY_DATE")) {
                    this.verifyDate = jsonObject.getString("REQ_VERIFY_DATE");
                }
                if (jsonObject.has("RELATIONSHIP")) {
                    this.relationship = jsonObject.getString("RELATIONSHIP");
                }
                if (jsonObject.has("REQ_DETAILS")) {
                    this.reqDetails = jsonObject.getString("REQ_DETAILS");
                }
                if (jsonObject.has("REQ_UPDATE_DATE")) {
                    this.updateDate = jsonObject.getString("REQ_UPDATE_DATE");
                }
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * One bank account from section 8. JSONObject key lookup is case-sensitive, so the lowercase
     * keys otherbank and bankname only match exactly as written.
     */
    public static class UserBankDetails implements Parcelable{
        public String branchName = "";
        public String accountStatus = "";
        public String otherBank = "";
        public String addressLineOne = "";
        public String addressLineTwo = "";
        public String bankId = "";
        public String bankName = "";
        public String accountType = "";
        public String branchCode = "";
        public String bankAcNo = "";

        public UserBankDetails() {
        }

        /**
         * Reads the 10 strings in writeToParcel's order.
         */
        protected UserBankDetails(Parcel in) {
            branchName = in.readString();
            accountStatus = in.readString();
            otherBank = in.readString();
            addressLineOne = in.readString();
            addressLineTwo = in.readString();
            bankId = in.readString();
            bankName = in.readString();
            accountType = in.readString();
            branchCode = in.readString();
            bankAcNo = in.readString();
        }

        public static final Creator<UserBankDetails> CREATOR = new UserBankDetailsCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(branchName);
            dest.writeString(accountStatus);
            dest.writeString(otherBank);
            dest.writeString(addressLineOne);
            dest.writeString(addressLineTwo);
            dest.writeString(bankId);
            dest.writeString(bankName);
            dest.writeString(accountType);
            dest.writeString(branchCode);
            dest.writeString(bankAcNo);
        }

        /**
         * Catches any Exception, not only JSONException; as in the other parsers, a failure
         * partway leaves earlier fields set.
         */
        public void parseFromJson(JSONObject jsonObject) {
            try {
                if (jsonObject.has("BANK_BRANCH")) {
                    this.branchName = jsonObject.getString("BANK_BRANCH");
                }
                if (jsonObject.has("BANK_ACCOUNT_STATUS")) {
                    this.accountStatus = jsonObject.getString("BANK_ACCOUNT_STATUS");
                }
                if (jsonObject.has("otherbank")) {
                    this.otherBank = jsonObject.getString("otherbank");
                }
                if (jsonObject.has("ADDRESS_LINE_ONE")) {
                    this.addressLineOne = jsonObject.getString("ADDRESS_LINE_ONE");
                }
                if (jsonObject.has("ADDRESS_LINE_TWO")) {
                    this.addressLineTwo = jsonObject.getString("ADDRESS_LINE_TWO");
                }
                if (jsonObject.has("BANK_ID")) {
                    this.bankId = jsonObject.getString("BANK_ID");
                }
                if (jsonObject.has("bankname")) {
                    this.bankName = jsonObject.getString("bankname");
                }
                if (jsonObject.has("ACCOUNT_TYPE")) {
                    this.accountType = jsonObject.getString("ACCOUNT_TYPE");
                }
                if (jsonObject.has("BRANCH_CODE")) {
                    this.branchCode = jsonObject.getString("BRANCH_CODE");
                }
                if (jsonObject.has("BANK_AC_NO")) {
                    this.bankAcNo = jsonObject.getString("BANK_AC_NO");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * One DP id record from the dp_details array in section 4; parseProfile compares its
     * dpClientId with UserDPDetails.clientId from section 7.
     */
    public static class UserDPIdDetails implements Parcelable{
        public String dpId = "";
        public String dpClientId = "";


        public UserDPIdDetails() {
        }

        /**
         * Reads dpId then dpClientId, the order writeToParcel uses.
         */
        protected UserDPIdDetails(Parcel in) {
            dpId = in.readString();
            dpClientId = in.readString();
        }

        public static final Creator<UserDPIdDetails> CREATOR = new UserDPIdDetailsCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dpId);
            dest.writeString(dpClientId);
        }

        /**
         * dpId is assigned before dpClientId whatever the key order in the JSON, which the prefix
         * check below relies on. Both values are trimmed, so padding spaces do not break the later
         * equalsIgnoreCase match.
         */
        public void parseFromJson(JSONObject jsonObject) {
            try {
                if (jsonObject.has("dp_id")) {
                    this.dpId = jsonObject.getString("dp_id").trim();
                }
                if (jsonObject.has("dp_client_id")) {
                    this.dpClientId = jsonObject.getString("dp_client_id").trim();
                    // For DP id "2" a short client id is prefixed to its full 16-character form
                    if (this.dpId.equals("2") && this.dpClientId.length() != 16) {
                        // Worked case: dpId "2" with an 8-character client id gives 8 + 8 = 16
                        // characters, and a 16-character id is left as is. On a fresh object
                        // without dp_id, dpId stays "" and no prefix is added.
                        this.dpClientId = "12036000".concat(this.dpClientId);
                    }
                }
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * One DP account from section 7. tag is not read from JSON; parseProfile sets it to "0" for
     * active accounts that have a matching DP id record.
     */
    public static class UserDPDetails implements Parcelable{
        public String clientName = "";
        public String clientId = "";
        public String activationDate = "";
        public String telephone = "";
        public String mobile = "";
        public String email = "";
        public String address1 = "";
        public String address2 = "";
        public String address3 = "";
        public String address4 = "";
        public String accountType = "";
        public String pincode = "";
        public String bankName = "";
        public String bankAccountNo = "";
        public String micrCode = "";
        public String panGirNo = "";
        public String nomineeName = "";
        public String nomineeDob = "";
        public String nomineeGuardianName = "";
        public String secondHolderName = "";
        public String thirdHolderName = "";
        /**
         * parseProfile removes every '^' from this value and compares it with "active" ignoring
         * case.
         */
        public String clientStatus = "";
        public String tag = "";


        public UserDPDetails() {
        }

        /**
         * Reads all 23 strings, tag included, in writeToParcel's order, so a tagged account keeps
         * its tag across a parcel round trip.
         */
        protected UserDPDetails(Parcel in) {
            clientName = in.readString();
            clientId = in.readString();
            activationDate = in.readString();
            telephone = in.readString();
            mobile = in.readString();
            email = in.readString();
            address1 = in.readString();
            address2 = in.readString();
            address3 = in.readString();
            address4 = in.readString();
            accountType = in.readString();
            pincode = in.readString();
            bankName = in.readString();
            bankAccountNo = in.readString();
            micrCode = in.readString();
            panGirNo = in.readString();
            nomineeName = in.readString();
            nomineeDob = in.readString();
            nomineeGuardianName = in.readString();
            secondHolderName = in.readString();
            thirdHolderName = in.readString();
            clientStatus = in.readString();
            tag = in.readString();
        }

        public static final Creator<UserDPDetails> CREATOR = new DPDetailsCreator();

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(clientName);
            dest.writeString(clientId);
            dest.writeString(activationDate);
            dest.writeString(telephone);
            dest.writeString(mobile);
            dest.writeString(email);
            dest.writeString(address1);
            dest.writeString(address2);
            dest.writeString(address3);
            dest.writeString(address4);
            dest.writeString(accountType);
            dest.writeString(pincode);
            dest.writeString(bankName);
            dest.writeString(bankAccountNo);
            dest.writeString(micrCode);
            dest.writeString(panGirNo);
            dest.writeString(nomineeName);
            dest.writeString(nomineeDob);
            dest.writeString(nomineeGuardianName);
            dest.writeString(secondHolderName);
            dest.writeString(thirdHolderName);
            dest.writeString(clientStatus);
            dest.writeString(tag);
        }

        public void parseFromJson(JSONObject jsonObject) {
            try {
                if (jsonObject.has("DP_CLIENT_NAME")) {
                    this.clientName = jsonObject.getString("DP_CLIENT_NAME");
                }
                if (jsonObject.has("DP_CLIENT_ID")) {
                    // Only the client id is trimmed, matching the trimmed dpClientId it is
                    // compared with in parseProfile; clientStatus keeps any surrounding spaces.
                    this.clientId = jsonObject.getString("DP_CLIENT_ID").trim();
                }
                if (jsonObject.has("ACTIVATION_DATE")) {
                    this.activationDate = jsonObject.getString("ACTIVATION_DATE");
                }
                if (jsonObject.has("TELEPHONE")) {
                    this.telephone = jsonObject.getString("TELEPHONE");
                }
                if (jsonObject.has("MOBILE")) {
                    // MOBILE and EMAIL here fill this account's own fields, separate from the
                    // profile fields filled from the same key names in section 6.
                    this.mobile = jsonObject.getString("MOBILE");
                }
                if (jsonObject.has("EMAIL")) {
                    this.email = jsonObject.getString("EMAIL");
                }
                if (jsonObject.has("ADDRESS1")) {
                    this.address1 = jsonObject.getString("ADDRESS1");
                }
                if (jsonObject.has("ADDRESS2")) {
                    this.address2 = jsonObject.getString("ADDRESS2");
                }
                if (jsonObject.has("ADDRESS3")) {
                    this.address3 = jsonObject.getString("ADDRESS3");
                }
                if (jsonObject.has("ADDRESS4")) {
                    this.address4 = jsonObject.getString("ADDRESS4");
                }
                if (jsonObject.has("ACCOUNT_TYPE")) {
                    this.accountType = jsonObject.getString("ACCOUNT_TYPE");
                }
                if (jsonObject.has("PINCODE")) {
                    this.pincode = jsonObject.getString("PINCODE");
                }
                if (jsonObject.has("BANK_NAME")) {
                    this.bankName = jsonObject.getString("BANK_NAME");
                }
                if (jsonObject.has("BANK_ACCOUNT_NO")) {
                    this.bankAccountNo = jsonObject.getString("BANK_ACCOUNT_NO");
                }
                if (jsonObject.has("MICR_CODE")) {
                    this.micrCode = jsonObject.getString("MICR_CODE");
                }
                if (jsonObject.has("PAN_GIR_NO")) {
                    this.panGirNo = jsonObject.getString("PAN_GIR_NO");
                }
                if (jsonObject.has("NOMINEE_NAME")) {
                    this.nomineeName = jsonObject.getString("NOMINEE_NAME");
                }
                if (jsonObject.has("NOMINEE_DOB")) {
                    this.nomineeDob = jsonObject.getString("NOMINEE_DOB");
                }
                if (jsonObject.has("NOMINEE_GUARDIAN_NAME")) {
                    this.nomineeGuardianName = jsonObject.getString("NOMINEE_GUARDIAN_NAME");
                }
                if (jsonObject.has("SECOND_HOLDER_NAME")) {
                    this.secondHolderName = jsonObject.getString("SECOND_HOLDER_NAME");
                }
                if (jsonObject.has("THIRD_HOLDER_NAME")) {
                    this.thirdHolderName = jsonObject.getString("THIRD_HOLDER_NAME");
                }
                if (jsonObject.has("CLIENT_STATUS")) {
                    this.clientStatus = jsonObject.getString("CLIENT_STATUS");
                }
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }

        /**
         * Sets the match marker; parseProfile passes "0".
         */
        public void setTag(String tag) {
            this.tag = tag;
        }
    }

}
