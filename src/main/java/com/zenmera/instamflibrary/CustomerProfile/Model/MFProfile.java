/*
 * Holds one customer's mutual-fund profile as a shared singleton, filled from a pipe-delimited
 * server message whose numbered segments each carry JSON. parseProfile splits the message and
 * reads each segment into flat string fields or into lists of the nested record types. It finishes
 * with updateStatusFlags, which combines values from two segments into boolean flags. Segments are
 * read in a fixed order because later steps use earlier results, such as DP records matched
 * against DP ids read moments before. A blank or "N/A" message resets the fields instead. Parcel
 * writes and reads fields in one fixed order, and parsing also writes a nominee status into
 * AppConfig and reads UserSession.
 */
package com.zenmera.instamflibrary.CustomerProfile.Model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.codec.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as empty strings so normalizeFields, updateStatusFlags and the parsing checks can
 * call equals on them directly, without null checks, as long as nothing assigns null to them.
 */
public class MFProfile implements Parcelable
{
    public int count;
    /**
     * Rebuilt on each non-blank parse from three comma-separated strings in segment 3, one entry
     * per account number; cleared by the blank-message reset.
     */
    public ArrayList<DematDetails> dematAccounts = new ArrayList<>();
    /**
     * Cleared by the blank-message reset and carried through the Parcel; parseProfile never adds
     * entries to it, so its contents come from code that builds CustomerBankMandateDetails with
     * parseMandate.
     */
    public ArrayList<CustomerBankMandateDetails> bankMandates = new ArrayList<>();
    /**
     * Replaced from segment 9 when the message has that segment and it parses as a JSON array;
     * otherwise it keeps its previous entries.
     */
    public ArrayList<UserTXNDetails> txnDetails = new ArrayList<>();
    /**
     * Replaced from segment 8 and ordered so that the chosen default bank sits at index 0; it
     * holds one empty placeholder when that segment is an empty array.
     */
    public ArrayList<UserBankDetails> bankDetails = new ArrayList<>();
    /**
     * Filled from the dp_details array inside the first object of segment 4; the segment-7 step
     * later in the same parse matches DP records against these ids.
     */
    public ArrayList<UserDPIdDetails> dpIdDetails = new ArrayList<>();
    /**
     * Built from segment 7; it holds one empty placeholder when the array is empty, and matching
     * records get activeStatus "0".
     */
    public ArrayList<UserDPDetails> dpDetails = new ArrayList<>();
    /**
     * Nominees from segment 10, excluding any element that carries NOMINEEOPT; cleared before each
     * segment-10 read and by the blank-message reset.
     */
    public ArrayList<NomineeDetails> nominees = new ArrayList<>();
    /**
     * Filled in place by fromJson from segment 4's first object and replaced with a new object by
     * the blank-message reset; parseProfile also fills its dpList during the segment-7 step.
     */
    public CustomerDetails customerDetails = new CustomerDetails();

    /**
     * Flat fields from the first object of segment 3. Each is assigned only when its key is
     * present, so a key missing from a later message leaves the value from the earlier message in
     * place until the blank-message reset clears it.
     */
    public String clientCode = "";
    public String clientPan = "";
    public String clientName = "";
    public String bankCityCode = "";
    public String branchCode = "";
    public String address1 = "";
    public String address2 = "";
    public String address3 = "";
    /**
     * Set from segment 3's City and then overwritten by segment 6's CITY when that key is present,
     * because segment 6 is read afterwards.
     */
    public String city = "";
    public String pinCode = "";
    public String phoneOffice = "";
    /**
     * Holds the segment-3 DOB after AppConfig.convertDateFormat has turned it from the
     * year-month-day time pattern into day, short month name and year.
     */
    public String dob = "";
    public String phoneResidence = "";
    public String fax = "";
    /**
     * Set from segment 3's EMAIL and then overwritten by segment 6's EML when present; the
     * segment-6 EMAIL key fills custEmail instead.
     */
    public String email = "";
    public String state = "";
    /**
     * Set from segment 3's Mobile and then overwritten by segment 6's MBL when present; segment
     * 6's MOBILE key goes to custMobile, not here.
     */
    public String mobile = "";
    public String bankName = "";
    public String bankBranch = "";
    public String bankCity = "";
    public String accountNo = "";
    public String neftCode = "";
    public String rtgsCode = "";
    public String micrCode = "";
    public String dpName = "";
    public String accountType = "";
    public String taxStatusCode = "";
    public String kycStatus = "";
    public String occupationCode = "";
    /**
     * Read from S2K_CUST_ID in both segment 3 and segment 6; the segment-6 value wins when both
     * are present because it is read later.
     */
    public String s2kCustomerId = "";
    public String reserved1 = "";
    public String reserved2 = "";
    public String reserved3 = "";
    public String reserved4 = "";
    public String bankCode = "";
    public String branchName = "";
    public String clientAadhaarNo = "";
    public String secondAppName = "";
    public String secondAppDob = "";
    public String secondAppPanNo = "";
    public String secondAppAadhaarNo = "";
    public String thirdAppName = "";
    public String thirdAppDob = "";
    public String thirdAppPanNo = "";
    public String thirdAppAadhaarNo = "";
    public String clientHoldingType = "";
    public String secondAppKycFlag = "";
    public String thirdAppKycFlag = "";
    public String clientFatcaCompliant = "";
    public String secondAppFatcaCompliant = "";
    public String thirdAppFatcaCompliant = "";
    public String fatherHusbandName = "";
    public String guardianName = "";
    public String guardianRelationship = "";
    public String guardianDob = "";
    public String guardianPanNo = "";
    public String guardianAadhaarNo = "";
    public String gender = "";
    public String maritalStatus = "";
    public String nomineeName = "";
    public String nomineeDob = "";
    public String nomineeRelationship = "";
    public String nomineePanNo = "";
    public String nomineePercentage = "";
    public String secondNomineeName = "";
    public String secondNomineeDob = "";
    public String secondNomineeRelationship = "";
    public String secondNomineePanNo = "";
    public String secondNomineePercentage = "";
    public String thirdNomineeName = "";
    public String thirdNomineeDob = "";
    public String thirdNomineeRelationship = "";
    public String thirdNomineePanNo = "";
    public String thirdNomineePercentage = "";
    public String bseStarAllowed = "";
    public String rtaAllowed = "";
    public String mfssAllowed = "";
    public String mfInstaUser = "";
    public String tradingUser = "";
    public String clientType = "";
    public String clientCategory = "";
    public String aadhaarAuthenticated = "";
    public String kraAuthenticated = "";
    public String clientActive = "";
    public String reserved5 = "";
    public String reserved6 = "";
    public String reserved7 = "";
    public String bankActive = "";
    public String cityCode = "";
    public String stateCode = "";
    public String countryCode = "";
    public String countryName = "";
    public String nomineeHardcopyInward = "";
    public String secondNomineeHardcopyInward = "";
    public String thirdNomineeHardcopyInward = "";
    public String parentCode = "";
    public String mfiucc = "";
    public String mfducc = "";
    public String firstHolderCkycKinNo = "";
    public String firstHolderCkycRegnDate = "";
    public String firstHolderCkycComplaint = "";
    public String secondHolderCkycKinNo = "";
    public String secondHolderCkycRegnDate = "";
    public String secondHolderCkycComplaint = "";
    public String thirdHolderCkycKinNo = "";
    public String thirdHolderCkycRegnDate = "";
    public String thirdHolderCkycComplaint = "";
    public String guardianHolderCkycKinNo = "";
    public String guardianHolderKycRegnDate = "";
    public String guardianHolderCkycComplaint = "";
    public String firstHolderKycRegnDate = "";
    public String secondHolderKycRegnDate = "";
    public String thirdHolderKycRegnDate = "";
    public String guardianHolderCkycRegnDate = "";
    public String mothersName = "";
    public String maidenName = "";
    public String firstHolderKycAuthSource = "";
    public String secondHolderKycAuthSource = "";
    public String thirdHolderKycAuthSource = "";
    public String guardianHolderKycAuthSource = "";
    public String scrutinyFlag = "";
    public String fatcaExistCode = "";
    public String panRp = "";
    public String pekrn = "";
    public String invName = "";
    public String reserved8 = "";
    public String frName = "";
    public String spName = "";
    public String taxStatus = "";
    public String dataSrc = "";
    public String addrType = "";
    public String poBirInc = "";
    public String coBirInc = "";
    public String taxRes1 = "";
    public String tpin1 = "";
    public String id1Type = "";
    public String taxRes2 = "";
    public String tpin2 = "";
    public String id2Type = "";
    public String taxRes3 = "";
    public String tpin3 = "";
    public String id3Type = "";
    public String taxRes4 = "";
    public String tpin4 = "";
    public String id4Type = "";
    public String srceWealth = "";
    public String corpServs = "";
    public String incSlab = "";
    public String netWorth = "";
    public String nwDate = "";
    public String pepFlag = "";
    public String occCode = "";
    public String occType = "";
    public String exemptCode = "";
    public String ffiDrnfe = "";
    public String giinNo = "";
    public String sprEntity = "";
    public String giinNa = "";
    public String giinExemc = "";
    public String nffeCatg = "";
    public String actNfeSc = "";
    public String natureBus = "";
    public String relListed = "";
    public String exchName = "";
    public String reserved9 = "";
    public String reserved10 = "";
    public String reserved11 = "";
    public String reserved12 = "";
    public String reserved13 = "";
    public String reserved14 = "";
    public String reserved15 = "";
    public String reserved16 = "";
    public String reserved17 = "";
    public String reserved18 = "";
    public String reserved19 = "";
    public String reserved20 = "";
    public String reserved21 = "";
    public String reserved22 = "";
    public String reserved23 = "";
    public String reserved24 = "";
    public String reserved25 = "";
    public String reserved26 = "";
    public String reserved27 = "";
    public String reserved28 = "";
    public String reserved29 = "";
    public String reserved30 = "";
    public String reserved31 = "";
    public String reserved32 = "";
    public String reserved33 = "";
    public String reserved34 = "";
    public String reserved35 = "";
    public String reserved36 = "";
    public String reserved37 = "";
    public String reserved38 = "";
    public String reserved39 = "";
    public String reserved40 = "";
    public String reserved41 = "";
    public String reserved42 = "";
    public String reserved43 = "";
    public String reserved44 = "";
    public String reserved45 = "";
    public String reserved46 = "";
    public String reserved47 = "";
    public String reserved48 = "";
    public String reserved49 = "";
    public String reserved50 = "";
    public String reserved51 = "";
    public String reserved52 = "";
    public String reserved53 = "";
    public String reserved54 = "";
    public String reserved55 = "";
    public String reserved56 = "";
    public String reserved57 = "";
    public String reserved58 = "";
    public String reserved59 = "";
    public String reserved60 = "";
    public String reserved61 = "";
    public String reserved62 = "";
    public String reserved63 = "";
    public String reserved64 = "";
    public String reserved65 = "";
    public String reserved66 = "";
    public String reserved67 = "";
    public String reserved68 = "";
    public String reserved69 = "";
    public String reserved70 = "";
    public String reserved71 = "";
    public String reserved72 = "";
    public String reserved73 = "";
    public String reserved74 = "";
    public String reserved75 = "";
    public String reserved76 = "";
    public String reserved77 = "";
    public String reserved78 = "";
    public String reserved79 = "";
    public String reserved80 = "";
    public String reserved81 = "";
    public String reserved82 = "";
    public String reserved83 = "";
    public String reserved84 = "";
    public String reserved85 = "";
    public String reserved86 = "";
    public String reserved87 = "";
    public String reserved88 = "";
    public String reserved89 = "";
    public String reserved90 = "";
    public String reserved91 = "";
    public String reserved92 = "";
    public String reserved93 = "";
    public String reserved94 = "";
    public String reserved95 = "";
    public String reserved96 = "";
    public String reserved97 = "";
    public String reserved98 = "";
    public String reserved99 = "";
    public String reserved100 = "";
    public String reserved101 = "";

    /**
     * Customer and relationship-manager fields from the first object of segment 6; the present-key
     * rule of the segment-3 fields applies here too.
     */
    public String customerId = "";
    /**
     * Holds CKYC_KIN_NO with every caret removed when the incoming value ends with one.
     */
    public String ckycKinNo = "";
    public String firstName = "";
    public String middleName = "";
    public String lastName = "";
    public String customerType = "";
    public String loginId = "";
    public String addressOne = "";
    public String addressTwo = "";
    public String custPinCode = "";
    public String productId = "";
    /**
     * Stored as sent, without the date conversion that dob receives in segment 3.
     */
    public String custDob = "";
    public String custPanNo = "";

    public String custBranchId = "";
    public String custBranchName = "";
    public String custBranchCode = "";
    public String custBranchTypeId = "";
    public String custMobile = "";
    public String contactPerson = "";
    public String custEmail = "";
    public String phoneOne = "";
    public String branchPhoneTwo = "";
    public String custCountryName = "";
    public String custStateName = "";
    public String custCityName = "";
    public String custPinCodeAlt = "";
    public String groupHead = "";
    public String clusterHead = "";
    public String groupManager = "";
    public String rmEmailId = "";
    public String rmName = "";
    public String rmMobileNo = "";

    /**
     * Set only by updateStatusFlags, which can turn it true but never back to false; only the
     * blank-message reset returns it to false.
     */
    public boolean hasDematActive = false;
    /**
     * Same rule as hasDematActive: updateStatusFlags can only set it true, and the blank-message
     * reset clears it.
     */
    public boolean hasUccActive = false;
    /**
     * True when segment 3's ENACH_FLAG equals YES in any letter case; any other value present
     * makes it false, and an absent key leaves it unchanged.
     */
    public boolean enachEnabled = false;
    /**
     * Compared with "1" by updateStatusFlags together with bseDematUcc and bseImageStatus.
     */
    public String bsePhyUcc = "";
    public String bseDematUcc = "";
    public String bseImageStatus = "";
    public String nomineeAvl = "";
    /**
     * Reset to "N" at the start of segment-10 parsing and on its failure, then set from the
     * NOMINEEOPT element of the nominee array when one is present.
     */
    public String nomineeOpt = "";
    public String nomineeOptBse = "";
    public String nomineeAuthenticated = "";
    /**
     * From segment 13, which is parsed as a single JSON object; optString gives an empty string
     * when RISK_PROFILE is absent, while a missing segment leaves the earlier value.
     */
    public String riskProfile = "";
    public String riskExpiryDate = "";
    /** Number of bank mandates the customer has registered, counted by the mandate fetch. */
    public int profileStatus;



    /**
     * Replaced with a new empty map at the start of each non-blank parse and written first to the
     * Parcel, so the Parcel constructor must read it first too.
     */
    LinkedHashMap<String, String> extraValues;
    /**
     * Shared profile created by getInstance on first use; parseProfile clears and fills
     * customerDetails.dpList through this reference, not through this.
     */
    public static MFProfile instance;

    /**
     * Private so outside code reaches the profile through getInstance; the Parcel constructor and
     * CREATOR still build separate objects that are not stored in instance.
     */
    private MFProfile(){}

    /**
     * synchronized so two threads calling it first at the same moment get one object; after
     * creation, the fields themselves are read and written without any locking.
     */
    public static synchronized MFProfile getInstance()
    {
        if(instance == null){
            instance = new MFProfile();
        }
        return instance;
    }

    /**
     * Runs at the end of the segment-3 step, only when that step reached its end without an
     * exception. Each check calls equals, so every listed field must be non-null at that point.
     */
    private void normalizeFields(){
        if(clientCode.equals("")) clientCode = "";
        if(clientPan.equals("")) clientPan = "";
        if(clientName.equals("")) clientName = "";
        if(bankCityCode.equals("")) bankCityCode = "";
        if(branchCode.equals("")) branchCode = "";
        if(city.equals("")) city = "";
        if(pinCode.equals("")) pinCode = "";
        if(phoneOffice.equals("")) phoneOffice = "";
        if(dob.equals("")) dob = "";
        if(phoneResidence.equals("")) phoneResidence = "";
        if(fax.equals("")) fax = "";
        if(email.equals("")) email = "";
        if(state.equals("")) state = "";
        if(mobile.equals("")) mobile = "";
        if(bankCode.equals("")) bankCode = "";
        if(bankName.equals("")) bankName = "";
        if(bankBranch.equals("")) bankBranch = "";
        if(bankCity.equals("")) bankCity = "";
        if(accountNo.equals("")) accountNo = "";
        if(neftCode.equals("")) neftCode = "";
        if(rtgsCode.equals("")) rtgsCode = "";
        if(micrCode.equals("")) micrCode = "";
        if(dpName.equals("")) dpName = "";
        if(accountType.equals("")) accountType = "";
        if(taxStatusCode.equals("")) taxStatusCode = "";
        if(kycStatus.equals("")) kycStatus = "";
        if(occupationCode.equals("")) occupationCode = "";
        if(s2kCustomerId.equals("")) s2kCustomerId = "";
        if(branchName.equals("")) branchName = "";
        if(clientAadhaarNo.equals("")) clientAadhaarNo = "";
        if(secondAppKycFlag.equals("")) secondAppKycFlag = "";
        if(thirdAppKycFlag.equals("")) thirdAppKycFlag = "";
        if(clientFatcaCompliant.equals("")) clientFatcaCompliant = "";
        if(maritalStatus.equals("")) maritalStatus = "";
        if(bseStarAllowed.equals("")) bseStarAllowed = "";
        // An empty rtaAllowed, whether absent from segment 3 or sent empty, becomes "0";
        // mfssAllowed gets the same treatment next. The other checks store the empty string they
        // already hold.
        if(rtaAllowed.equals("")) rtaAllowed = "0";
        if(mfssAllowed.equals("")) mfssAllowed = "0";
        if(tradingUser.equals("")) tradingUser = "";
        if(clientType.equals("")) clientType = "";
        if(clientActive.equals("")) clientActive = "";
        if(bankActive.equals("")) bankActive = "";
        if(cityCode.equals("")) cityCode = "";
        if(stateCode.equals("")) stateCode = "";
        if(countryCode.equals("")) countryCode = "";
        if(countryName.equals("")) countryName = "";
        if(parentCode.equals("")) parentCode = "";
        if(fatcaExistCode.equals("")) fatcaExistCode = "";
        if(taxStatus.equals("")) taxStatus = "";
        if(panRp.equals("")) panRp = "";
        if(invName.equals("")) invName = "";
        if(taxStatus.equals("")) taxStatus = "";
        if(dataSrc.equals("")) dataSrc = "";
        if(addrType.equals("")) addrType = "";
        if(poBirInc.equals("")) poBirInc = "";
        if(coBirInc.equals("")) coBirInc = "";
        if(srceWealth.equals("")) srceWealth = "";
        if(incSlab.equals("")) incSlab = "";
        if(pepFlag.equals("")) pepFlag = "";
        if(occType.equals("")) occType = "";
        if(occCode.equals("")) occCode = "";
        if(nomineeName.equals("")) nomineeName = "";
        if(nomineeRelationship.equals("")) nomineeRelationship = "";
        if(fatherHusbandName.equals("")) fatherHusbandName = "";
        if(tpin1.equals("")) tpin1 = "";
        if(tpin2.equals("")) tpin2 = "";
        if(tpin3.equals("")) tpin3 = "";
        if(tpin4.equals("")) tpin4 = "";
        if(id1Type.equals("")) id1Type = "";
        if(taxRes1.equals("")) taxRes1 = "";
   }

    /**
     * Splits message on the pipe and reads segments by index: 3 flat fields, 4 DP ids and
     * CustomerDetails, 6 customer and relationship-manager record, 7 DP details, 8 banks, 9
     * transactions, 10 nominees, 13 risk profile. Each segment has its own try block, so one
     * malformed segment is logged while the rest still load. A null message throws at the first
     * equals and is only logged by the outer catch.
     */
    public void parseProfile(String message) {

        String[] values = null;
        // Log tag passed to LogHelper in the error paths below.
        String tag = "abc";
        try {
            // A blank or "N/A" message resets the profile and returns before extraValues, the
            // split and updateStatusFlags run. txnDetails, bankDetails, dpDetails, dpIdDetails,
            // riskProfile, riskExpiryDate, nomineeOpt, nomineeAuthenticated and AppConfig's
            // nomineeStatus are not assigned in this branch, so they keep their earlier values.
            if (message.equals("") || message.equals("N/A")) {
                clientCode = "";
                clientPan = "";
                clientName = "";
                bankCityCode = "";
                branchCode = "";
                address1 = "";
                address2 = "";
                address3 = "";
                city = "";
                pinCode = "";
                phoneOffice = "";
                dob = "";
                phoneResidence = "";
                fax = "";
                email = "";
                state = "";
                mobile = "";
                bankName = "";
                bankBranch = "";
                bankCity = "";
                accountNo = "";
                neftCode = "";
                rtgsCode = "";
                micrCode = "";
                dpName = "";
                accountType = "";
                taxStatusCode = "";
                kycStatus = "";
                occupationCode = "";
                s2kCustomerId = "";
                reserved1 = "";
                reserved2 = "";
                reserved3 = "";
                reserved4 = "";
                bankCode = "";
                branchName = "";
                clientAadhaarNo = "";
                secondAppName = "";
                secondAppDob = "";
                secondAppPanNo = "";
                secondAppAadhaarNo = "";
                thirdAppName = "";
                thirdAppDob = "";
                thirdAppPanNo = "";
                thirdAppAadhaarNo = "";
                clientHoldingType = "";
                secondAppKycFlag = "";
                thirdAppKycFlag = "";
                clientFatcaCompliant = "";
                secondAppFatcaCompliant = "";
                thirdAppFatcaCompliant = "";
                fatherHusbandName = "";
                guardianName = "";
                guardianRelationship = "";
                guardianDob = "";
                guardianPanNo = "";
                guardianAadhaarNo = "";
                gender = "";
                maritalStatus = "";
                nomineeName = "";
                nomineeDob = "";
                nomineeRelationship = "";
                nomineePanNo = "";
                nomineePercentage = "";
                secondNomineeName = "";
                secondNomineeDob = "";
                secondNomineeRelationship = "";
                secondNomineePanNo = "";
                secondNomineePercentage = "";
                thirdNomineeName = "";
                thirdNomineeDob = "";
                thirdNomineeRelationship = "";
                thirdNomineePanNo = "";
                thirdNomineePercentage = "";
                bseStarAllowed = "";
                rtaAllowed = "";
                mfssAllowed = "";
                mfInstaUser = "";
                tradingUser = "";
                clientType = "";
                clientCategory = "";
                aadhaarAuthenticated = "";
                kraAuthenticated = "";
                clientActive = "";
                reserved5 = "";
                reserved6 = "";
                reserved7 = "";
                bankActive = "";
                cityCode = "";
                stateCode = "";
                countryCode = "";
                countryName = "";
                nomineeHardcopyInward = "";
                secondNomineeHardcopyInward = "";
                thirdNomineeHardcopyInward = "";
                parentCode = "";
                mfiucc = "";
                mfducc = "";
                firstHolderCkycKinNo = "";
                firstHolderCkycRegnDate = "";
                firstHolderCkycComplaint = "";
                secondHolderCkycKinNo = "";
                secondHolderCkycRegnDate = "";
                secondHolderCkycComplaint = "";
                thirdHolderCkycKinNo = "";
                thirdHolderCkycRegnDate = "";
                thirdHolderCkycComplaint = "";
                guardianHolderCkycKinNo = "";
                guardianHolderKycRegnDate = "";
                guardianHolderCkycComplaint = "";
                firstHolderKycRegnDate = "";
                secondHolderKycRegnDate = "";
                thirdHolderKycRegnDate = "";
                guardianHolderCkycRegnDate = "";
                mothersName = "";
                maidenName = "";
                firstHolderKycAuthSource = "";
                secondHolderKycAuthSource = "";
                thirdHolderKycAuthSource = "";
                guardianHolderKycAuthSource = "";
                scrutinyFlag = "";
                fatcaExistCode = "";
                panRp = "";
                pekrn = "";
                invName = "";
                reserved8 = "";
                frName = "";
                spName = "";
                taxStatus = "";
                dataSrc = "";
                addrType = "";
                poBirInc = "";
                coBirInc = "";
                taxRes1 = "";
                tpin1 = "";
                id1Type = "";
                taxRes2 = "";
                tpin2 = "";
                id2Type = "";
                taxRes3 = "";
                tpin3 = "";
                id3Type = "";
                taxRes4 = "";
                tpin4 = "";
                id4Type = "";
                srceWealth = "";
                corpServs = "";
                incSlab = "";
                netWorth = "";
                nwDate = "";
                pepFlag = "";
                occCode = "";
                occType = "";
                exemptCode = "";
                ffiDrnfe = "";
                giinNo = "";
                sprEntity = "";
                giinNa = "";
                giinExemc = "";
                nffeCatg = "";
                actNfeSc = "";
                natureBus = "";
                relListed = "";
                exchName = "";
                reserved9 = "";
                reserved10 = "";
                reserved11 = "";
                reserved12 = "";
                reserved13 = "";
                reserved14 = "";
                reserved15 = "";
                reserved16 = "";
                reserved17 = "";
                reserved18 = "";
                reserved19 = "";
                reserved20 = "";
                reserved21 = "";
                reserved22 = "";
                reserved23 = "";
                reserved24 = "";
                reserved25 = "";
                reserved26 = "";
                reserved27 = "";
                reserved28 = "";
                reserved29 = "";
                reserved30 = "";
                reserved31 = "";
                reserved32 = "";
                reserved33 = "";
                reserved34 = "";
                reserved35 = "";
                reserved36 = "";
                reserved37 = "";
                reserved38 = "";
                reserved39 = "";
                reserved40 = "";
                reserved41 = "";
                reserved42 = "";
                reserved43 = "";
                reserved44 = "";
                reserved45 = "";
                reserved46 = "";
                reserved47 = "";
                reserved48 = "";
                reserved49 = "";
                reserved50 = "";
                reserved51 = "";
                reserved52 = "";
                reserved53 = "";
                reserved54 = "";
                reserved55 = "";
                reserved56 = "";
                reserved57 = "";
                reserved58 = "";
                reserved59 = "";
                reserved60 = "";
                reserved61 = "";
                reserved62 = "";
                reserved63 = "";
                reserved64 = "";
                reserved65 = "";
                reserved66 = "";
                reserved67 = "";
                reserved68 = "";
                reserved69 = "";
                reserved70 = "";
                reserved71 = "";
                reserved72 = "";
                reserved73 = "";
                reserved74 = "";
                reserved75 = "";
                reserved76 = "";
                reserved77 = "";
                reserved78 = "";
                reserved79 = "";
                reserved80 = "";
                reserved81 = "";
                reserved82 = "";
                reserved83 = "";
                reserved84 = "";
                reserved85 = "";
                reserved86 = "";
                reserved87 = "";
                reserved88 = "";
                reserved89 = "";
                reserved90 = "";
                reserved91 = "";
                reserved92 = "";
                reserved93 = "";
                reserved94 = "";
                reserved95 = "";
                reserved96 = "";
                reserved97 = "";
                reserved98 = "";
                reserved99 = "";
                reserved100 = "";
                reserved101 = "";

                // Cleared here because updateStatusFlags only ever sets these flags to true and
                // would otherwise leave a previous customer's true values in place.
                hasUccActive = false;
                hasDematActive = false;
                enachEnabled = false;

                // Replacing the object empties its dpList and flags at once; any reference
                // obtained earlier still points at the old CustomerDetails.
                customerDetails = new CustomerDetails();
                customerId = "";
                ckycKinNo = "";
                firstName = "";
                middleName = "";
                lastName = "";
                customerType = "";
                loginId = "";
                // s2kCustomerId, city, mobile and email were already cleared above; they appear
                // again because segment 6 also writes them.
                s2kCustomerId = "";
                addressOne = "";
                addressTwo = "";
                city = "";
                custPinCode = "";
                productId = "";
                mobile = "";
                email = "";
                custDob = "";
                custPanNo = "";
                custBranchId = "";
                custBranchName = "";
                custBranchCode = "";
                custBranchTypeId = "";
                custMobile = "";
                contactPerson = "";
                custEmail = "";
                phoneOne = "";
                branchPhoneTwo = "";
                custCountryName = "";
                custStateName = "";
                custCityName = "";
                custPinCodeAlt = "";
                groupHead = "";
                clusterHead = "";
                groupManager = "";
                rmEmailId = "";
                rmName = "";
                rmMobileNo = "";
                dematAccounts.clear();
                bankMandates.clear();

                bsePhyUcc = "";
                bseDematUcc = "";
                bseImageStatus = "";

                nominees.clear();
                nomineeAvl = "";
                nomineeOptBse = "";

                return;
            }
            // New map for every non-blank message, so entries never carry over from an earlier
            // parse.
            extraValues = new LinkedHashMap<>();

            // split takes a regular expression, so the pipe is escaped; unescaped it would match
            // the empty string and cut between every character. split drops trailing empty
            // strings, so a message ending in pipes yields a shorter array, and the length checks
            // below then skip those segments.
            values = message.split("\\|");

            try {
                // Segment 4 is read here for its DP ids before segment 3 is parsed; any failure in
                // this block, including a missing element, is logged and parsing moves on to
                // segment 3.
                if (values.length > 3) {
                    try {
                        JSONArray instaBankJsonArray = new JSONArray(values[4]);
                        // Cleared only after the JSON array has parsed, so a malformed segment 4
                        // leaves the previous DP ids in place.
                        dpIdDetails.clear();
                        if(instaBankJsonArray.length() > 0) {
                            // Only the first element of the array is examined for a dp_details
                            // list; further elements are ignored here.
                            JSONObject jsonObject = instaBankJsonArray.getJSONObject(0);
                            if (jsonObject.has("dp_details")) {
                                JSONArray dpDetailArray = jsonObject.getJSONArray("dp_details");
                                if (dpDetailArray.length() > 0) {
                                    for (int i = 0; i < dpDetailArray.length(); i++) {
                                        JSONObject obj = dpDetailArray.getJSONObject(i);
                                        UserDPIdDetails dpObj = new UserDPIdDetails();
                                        dpObj.fromJson(obj);
                                        dpIdDetails.add(dpObj);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                // Segment 3 must be a JSON array, and only its first object is read. With fewer
                // than four segments or an empty array the exception skips all of segment 3,
                // including the demat list and normalizeFields, and is logged by the catch below.
                final JSONArray custObj = new JSONArray(values[3]);
                JSONObject obj = custObj.getJSONObject(0);

                // has() matches key text exactly and case-sensitively, so every key string in this
                // block must stay exactly as written for its field to load.
                if (obj.has("ClientCode"))
                    clientCode = obj.getString("ClientCode");
                if (obj.has("ClientPAN"))
                    clientPan = obj.getString("ClientPAN");
                if (obj.has("ClientName"))
                    clientName = obj.getString("ClientName");
                if (obj.has("BankCityCode"))
                    bankCityCode = obj.getString("BankCityCode");
                if (obj.has("BranchCode"))
                    branchCode = obj.getString("BranchCode");
                if (obj.has("Address1"))
                    address1 = obj.getString("Address1");
                if (obj.has("Address2"))
                    address2 = obj.getString("Address2");
                if (obj.has("Address3"))
                    address3 = obj.getString("Address3");
                if (obj.has("City"))
                    city = obj.getString("City");
                if (obj.has("PINCode"))
                    pinCode = obj.getString("PINCode");
                if (obj.has("PhoneOff"))
                    phoneOffice = obj.getString("PhoneOff");
                if (obj.has("DOB")){
                    dob = obj.getString("DOB");
                    // The first pattern must match the incoming DOB for the conversion to apply;
                    // what convertDateFormat returns for a value in another shape is decided
                    // inside AppConfig.
                    dob = AppConfig.getInstance().convertDateFormat(dob, "yyyy'-'MM'-'dd HH':'mm':'ss", "dd-MMM-yyyy");
                }
                if (obj.has("PhoneRes"))
                    phoneResidence = obj.getString("PhoneRes");
                if (obj.has("FAX"))
                    fax = obj.getString("FAX");
                if (obj.has("EMAIL"))
                    email = obj.getString("EMAIL");
                if (obj.has("State"))
                    state = obj.getString("State");
                if (obj.has("Mobile"))
                    mobile = obj.getString("Mobile");
                if (obj.has("BankName"))
                    bankName = obj.getString("BankName");
                if (obj.has("BankBranch"))
                    bankBranch = obj.getString("BankBranch");
                if (obj.has("BankCity"))
                    bankCity = obj.getString("BankCity");
                if (obj.has("AccountNo"))
                    accountNo = obj.getString("AccountNo");
                if (obj.has("NEFTCode"))
                    neftCode = obj.getString("NEFTCode");
                if (obj.has("RTGSCode"))
                    rtgsCode = obj.getString("RTGSCode");
                if (obj.has("MICRCode"))
                    micrCode = obj.getString("MICRCode");
                if (obj.has("ACCOUNT_TYPE"))
                    accountType = obj.getString("ACCOUNT_TYPE");
                if (obj.has("TAX_STATUS_CODE"))
                    taxStatusCode = obj.getString("TAX_STATUS_CODE");
                if (obj.has("KYCStatus"))
                    kycStatus = obj.getString("KYCStatus");
                if (obj.has("Occ_Code"))
                    occupationCode = obj.getString("Occ_Code");
                if (obj.has("S2K_CUST_ID"))
                    s2kCustomerId = obj.getString("S2K_CUST_ID");
                if (obj.has("BankCode"))
                    bankCode = obj.getString("BankCode");
                if (obj.has("BranchName"))
                    branchName = obj.getString("BranchName");
                if (obj.has("ClientAadhaarNo"))
                    clientAadhaarNo = obj.getString("ClientAadhaarNo");
                if (obj.has("SecondAppName"))
                    secondAppName = obj.getString("SecondAppName");
                if (obj.has("SecondAppDOB"))
                    secondAppDob = obj.getString("SecondAppDOB");
                if (obj.has("SecondAppPANNo"))
                    secondAppPanNo = obj.getString("SecondAppPANNo");
                if (obj.has("SecondAppAAdharNo"))
                    secondAppAadhaarNo = obj.getString("SecondAppAAdharNo");
                if (obj.has("ThirdAppName"))
                    thirdAppName = obj.getString("ThirdAppName");
                if (obj.has("ThirdAppDOB"))
                    thirdAppDob = obj.getString("ThirdAppDOB");
                if (obj.has("ThirdAppPANNo"))
                    thirdAppPanNo = obj.getString("ThirdAppPANNo");
                if (obj.has("ThirdAppAAdharNo"))
                    thirdAppAadhaarNo = obj.getString("ThirdAppAAdharNo");
                if (obj.has("ClientHoldingType"))
                    clientHoldingType = obj.getString("ClientHoldingType");
                if (obj.has("SecondAppKYCFlag"))
                    secondAppKycFlag = obj.getString("SecondAppKYCFlag");
                if (obj.has("ThirdAppKYCFlag"))
                    thirdAppKycFlag = obj.getString("ThirdAppKYCFlag");
                if (obj.has("ClientFATCACompliant"))
                    clientFatcaCompliant = obj.getString("ClientFATCACompliant");
                if (obj.has("SecondAppFATCACompliant"))
                    secondAppFatcaCompliant = obj.getString("SecondAppFATCACompliant");
                if (obj.has("ThirdAppFATCACompliant"))
                    thirdAppFatcaCompliant = obj.getString("ThirdAppFATCACompliant");
                if (obj.has("Father_HusbandName"))
                    fatherHusbandName = obj.getString("Father_HusbandName");
                if (obj.has("GuardianName"))
                    guardianName = obj.getString("GuardianName");
                if (obj.has("GuardianRelationship"))
                    guardianRelationship = obj.getString("GuardianRelationship");
                if (obj.has("GuardianDOB"))
                    guardianDob = obj.getString("GuardianDOB");
                if (obj.has("GaurdianPANNo"))
                    guardianPanNo = obj.getString("GaurdianPANNo");
                if (obj.has("GaurdianAadharNo"))
                    guardianAadhaarNo = obj.getString("GaurdianAadharNo");
                if (obj.has("Gender"))
                    gender = obj.getString("Gender");
                if (obj.has("MaritalStatus"))
                    maritalStatus = obj.getString("MaritalStatus");
                if (obj.has("NomineeName"))
                    nomineeName = obj.getString("NomineeName");
                if (obj.has("NomineeDOB"))
                    nomineeDob = obj.getString("NomineeDOB");
                if (obj.has("NomineeRelationship"))
                    nomineeRelationship = obj.getString("NomineeRelationship");
                if (obj.has("NomineePANNo"))
                    nomineePanNo = obj.getString("NomineePANNo");
                if (obj.has("NomineePercentage"))
                    nomineePercentage = obj.getString("NomineePercentage");
                if (obj.has("SecondNomineeName"))
                    secondNomineeName = obj.getString("SecondNomineeName");
                if (obj.has("SecondNomineeDOB"))
                    secondNomineeDob = obj.getString("SecondNomineeDOB");
                if (obj.has("SecondNomineeRelationship"))
                    secondNomineeRelationship = obj.getString("SecondNomineeRelationship");
                if (obj.has("SecondNomineePANNo"))
                    secondNomineePanNo = obj.getString("SecondNomineePANNo");
                if (obj.has("SecondNomineePercentage"))
                    secondNomineePercentage = obj.getString("SecondNomineePercentage");
                if (obj.has("ThirdNomineeName"))
                    thirdNomineeName = obj.getString("ThirdNomineeName");
                if (obj.has("ThirdNomineeDOB"))
                    thirdNomineeDob = obj.getString("ThirdNomineeDOB");
                if (obj.has("ThirdNomineeRelationship"))
                    thirdNomineeRelationship = obj.getString("ThirdNomineeRelationship");
                if (obj.has("ThirdNomineePANNo"))
                    thirdNomineePanNo = obj.getString("ThirdNomineePANNo");
                if (obj.has("ThirdNomineePercentage"))
                    thirdNomineePercentage = obj.getString("ThirdNomineePercentage");
                if (obj.has("BSESTARAllowed"))
                    bseStarAllowed = obj.getString("BSESTARAllowed");
                if (obj.has("RTAAllowed"))
                    rtaAllowed = obj.getString("RTAAllowed");
                if (obj.has("MFSSAllowed"))
                    mfssAllowed = obj.getString("MFSSAllowed");
                if (obj.has("MFInstaUser"))
                    mfInstaUser = obj.getString("MFInstaUser");
                if (obj.has("Tradinguser"))
                    tradingUser = obj.getString("Tradinguser");
                if (obj.has("ClientType"))
                    clientType = obj.getString("ClientType");
                if (obj.has("ClientCatgeory"))
                    clientCategory = obj.getString("ClientCatgeory");
                if (obj.has("AadharAuthenticated"))
                    aadhaarAuthenticated = obj.getString("AadharAuthenticated");
                if (obj.has("KRAAuthenticated"))
                    kraAuthenticated = obj.getString("KRAAuthenticated");
                if (obj.has("Active"))
                    clientActive = obj.getString("Active");
                if (obj.has("IsBankActive"))
                    bankActive = obj.getString("IsBankActive");
                if (obj.has("CityCode"))
                    cityCode = obj.getString("CityCode");
                if (obj.has("StateCode"))
                    stateCode = obj.getString("StateCode");
                if (obj.has("CountryCode"))
                    countryCode = obj.getString("CountryCode");
                if (obj.has("CountryName"))
                    countryName = obj.getString("CountryName");
                if (obj.has("NomineeHardcopyInward"))
                    nomineeHardcopyInward = obj.getString("NomineeHardcopyInward");
                if (obj.has("SecondNomineeHardcopyInward"))
                    secondNomineeHardcopyInward = obj.getString("SecondNomineeHardcopyInward");
                if (obj.has("ThirdNomineeHardcopyInward"))
                    thirdNomineeHardcopyInward = obj.getString("ThirdNomineeHardcopyInward");
                if (obj.has("ParentCode"))
                    parentCode = obj.getString("ParentCode");
                if (obj.has("MFIUCC"))
                    mfiucc = obj.getString("MFIUCC");
                if (obj.has("MFDUCC"))
                    mfducc = obj.getString("MFDUCC");
                if (obj.has("FirstHolder_CKYCKINNo"))
                    firstHolderCkycKinNo = obj.getString("FirstHolder_CKYCKINNo");
                if (obj.has("FirstHolder_CKYCRegnDate"))
                    firstHolderCkycRegnDate = obj.getString("FirstHolder_CKYCRegnDate");
                if (obj.has("FirstHolder_CKYCComplaint"))
                    firstHolderCkycComplaint = obj.getString("FirstHolder_CKYCComplaint");
                if (obj.has("SecondHolder_CKYCKINNo"))
                    secondHolderCkycKinNo = obj.getString("SecondHolder_CKYCKINNo");
                if (obj.has("SecondHolder_CKYCRegnDate"))
                    secondHolderCkycRegnDate = obj.getString("SecondHolder_CKYCRegnDate");
                if (obj.has("SecondHolder_CKYCComplaint"))
                    secondHolderCkycComplaint = obj.getString("SecondHolder_CKYCComplaint");
                if (obj.has("ThirdHolder_CKYCKINNo"))
                    thirdHolderCkycKinNo = obj.getString("ThirdHolder_CKYCKINNo");
                if (obj.has("ThirdHolder_CKYCRegnDate"))
                    thirdHolderCkycRegnDate = obj.getString("ThirdHolder_CKYCRegnDate");
                if (obj.has("ThirdHolder_CKYCComplaint"))
                    thirdHolderCkycComplaint = obj.getString("ThirdHolder_CKYCComplaint");
                if (obj.has("GuardianHolder_CKYCKINNo"))
                    guardianHolderCkycKinNo = obj.getString("GuardianHolder_CKYCKINNo");
                if (obj.has("GuardianHolder_CKYCRegnDate"))
                    guardianHolderCkycRegnDate = obj.getString("GuardianHolder_CKYCRegnDate");
                if (obj.has("GuardianHolder_CKYCComplaint"))
                    guardianHolderCkycComplaint = obj.getString("GuardianHolder_CKYCComplaint");
                if (obj.has("FirstHolder_KYCRegnDate"))
                    firstHolderKycRegnDate = obj.getString("FirstHolder_KYCRegnDate");
                if (obj.has("SecondHolder_KYCRegnDate"))
                    secondHolderKycRegnDate = obj.getString("SecondHolder_KYCRegnDate");
                if (obj.has("ThirdHolder_KYCRegnDate"))
                    thirdHolderKycRegnDate = obj.getString("ThirdHolder_KYCRegnDate");
                if (obj.has("GuardianHolder_KYCRegnDate"))
                    guardianHolderKycRegnDate = obj.getString("GuardianHolder_KYCRegnDate");
                if (obj.has("MothersName"))
                    mothersName = obj.getString("MothersName");
                if (obj.has("MaidenName"))
                    maidenName = obj.getString("MaidenName");
                if (obj.has("FirstHolder_KYCAuthenticationSource"))
                    firstHolderKycAuthSource = obj.getString("FirstHolder_KYCAuthenticationSource");
                if (obj.has("SecondHolder_KYCAuthenticationSource"))
                    secondHolderKycAuthSource = obj.getString("SecondHolder_KYCAuthenticationSource");
                if (obj.has("ThirdHolder_KYCAuthenticationSource"))
                    thirdHolderKycAuthSource = obj.getString("ThirdHolder_KYCAuthenticationSource");
                if (obj.has("GuardianHolder_KYCAuthenticationSource"))
                    guardianHolderKycAuthSource = obj.getString("GuardianHolder_KYCAuthenticationSource");
                if (obj.has("Scrutiny_Flag"))
                    scrutinyFlag = obj.getString("Scrutiny_Flag");
                if (obj.has("FATCA_EXIST_CODE"))
                    fatcaExistCode = obj.getString("FATCA_EXIST_CODE");
                if (obj.has("PAN_RP"))
                    panRp = obj.getString("PAN_RP");
                if (obj.has("PEKRN"))
                    pekrn = obj.getString("PEKRN");
                if (obj.has("INV_NAME"))
                    invName = obj.getString("INV_NAME");
                if (obj.has("FR_NAME"))
                    frName = obj.getString("FR_NAME");
                if (obj.has("SP_NAME"))
                    spName = obj.getString("SP_NAME");
                if (obj.has("TAX_STATUS"))
                    taxStatus = obj.getString("TAX_STATUS");
                if (obj.has("DATA_SRC"))
                    dataSrc = obj.getString("DATA_SRC");
                if (obj.has("ADDR_TYPE"))
                    addrType = obj.getString("ADDR_TYPE");
                if (obj.has("PO_BIR_INC"))
                    poBirInc = obj.getString("PO_BIR_INC");
                if (obj.has("CO_BIR_INC"))
                    coBirInc = obj.getString("CO_BIR_INC");
                if (obj.has("TAX_RES1"))
                    taxRes1 = obj.getString("TAX_RES1");
                if (obj.has("TPIN1"))
                    tpin1 = obj.getString("TPIN1");
                if (obj.has("ID1_TYPE"))
                    id1Type = obj.getString("ID1_TYPE");
                if (obj.has("TAX_RES2"))
                    taxRes2 = obj.getString("TAX_RES2");
                if (obj.has("TPIN2"))
                    tpin2 = obj.getString("TPIN2");
                if (obj.has("ID2_TYPE"))
                    id2Type = obj.getString("ID2_TYPE");
                if (obj.has("TAX_RES3"))
                    taxRes3 = obj.getString("TAX_RES3");
                if (obj.has("TPIN3"))
                    tpin3 = obj.getString("TPIN3");
                if (obj.has("ID3_TYPE"))
                    id3Type = obj.getString("ID3_TYPE");
                if (obj.has("TAX_RES4"))
                    taxRes4 = obj.getString("TAX_RES4");
                if (obj.has("TPIN4"))
                    tpin4 = obj.getString("TPIN4");
                if (obj.has("ID4_TYPE"))
                    id4Type = obj.getString("ID4_TYPE");
                if (obj.has("SRCE_WEALT"))
                    srceWealth = obj.getString("SRCE_WEALT");
                if (obj.has("CORP_SERVS"))
                    corpServs = obj.getString("CORP_SERVS");
                if (obj.has("INC_SLAB"))
                    incSlab = obj.getString("INC_SLAB");
                if (obj.has("NET_WORTH"))
                    netWorth = obj.getString("NET_WORTH");
                if (obj.has("NW_DATE"))
                    nwDate = obj.getString("NW_DATE");
                if (obj.has("PEP_FLAG"))
                    pepFlag = obj.getString("PEP_FLAG");
                if (obj.has("OCC_CODE"))
                    occCode = obj.getString("OCC_CODE");
                if (obj.has("OCC_TYPE"))
                    occType = obj.getString("OCC_TYPE");
                if (obj.has("EXEMP_CODE"))
                    exemptCode = obj.getString("EXEMP_CODE");
                if (obj.has("FFI_DRNFE"))
                    ffiDrnfe = obj.getString("FFI_DRNFE");
                if (obj.has("GIIN_NO"))
                    giinNo = obj.getString("GIIN_NO");
                if (obj.has("SPR_ENTITY"))
                    sprEntity = obj.getString("SPR_ENTITY");
                if (obj.has("GIIN_NA"))
                    giinNa = obj.getString("GIIN_NA");
                if (obj.has("GIIN_EXEMC"))
                    giinExemc = obj.getString("GIIN_EXEMC");
                if (obj.has("NFFE_CATG"))
                    nffeCatg = obj.getString("NFFE_CATG");
                if (obj.has("ACT_NFE_SC"))
                    actNfeSc = obj.getString("ACT_NFE_SC");
                if (obj.has("NATURE_BUS"))
                    natureBus = obj.getString("NATURE_BUS");
                if (obj.has("REL_LISTED"))
                    relListed = obj.getString("REL_LISTED");
                if (obj.has("EXCH_NAME"))
                    exchName = obj.getString("EXCH_NAME");


                if (obj.has("ENACH_FLAG"))
                    enachEnabled = obj.getString("ENACH_FLAG").equalsIgnoreCase("YES");
                if (obj.has("BSEPhyUCC"))
                    bsePhyUcc = obj.getString("BSEPhyUCC");
                if (obj.has("BSEDematUCC"))
                    bseDematUcc = obj.getString("BSEDematUCC");
                if (obj.has("BSEImageStatus"))
                    bseImageStatus = obj.getString("BSEImageStatus");

                if (obj.has("NomineeAvl"))
                    nomineeAvl = obj.getString("NomineeAvl");
                if (obj.has("NomineeOptBse"))
                    nomineeOptBse = obj.getString("NomineeOptBse");
                if (obj.has("NomineeAuthenticated"))
                    nomineeAuthenticated = obj.getString("NomineeAuthenticated");

                // Depository, DPID and BeneficiaryAccountNo arrive as comma-separated lists that
                // line up by position; these locals default to empty when a key is absent.
                String dp = "", dpIds = "", acNos = "";
                if (obj.has("Depository"))
                    dp = obj.getString("Depository");
                if (obj.has("DPName"))
                    dpName = obj.getString("DPName");
                if (obj.has("DPID"))
                    dpIds = obj.getString("DPID");
                if (obj.has("BeneficiaryAccountNo"))
                    acNos = obj.getString("BeneficiaryAccountNo");



                // Example: Depository "X,Y", BeneficiaryAccountNo "111,222" and DPID "d1,d2" give
                // two DematDetails, (X, 111, d1) and (Y, 222, d2). When none of the keys is
                // present each string is empty, and splitting an empty string yields one empty
                // element, so the list gets a single entry with all fields empty.
                String dps[] = dp.split(",");
                String acs[] = acNos.split(",");
                String dpnos[] = dpIds.split(",");

                // Cleared only after the segment-3 JSON has parsed, so an unreadable segment 3
                // keeps the previous accounts.
                dematAccounts.clear();
                // The loop length comes from the account-number list alone; if the depository or
                // DPID list has fewer elements, indexing it throws, the catch logs it, and
                // normalizeFields does not run for this message.
                for (int i = 0; i < acs.length; i++) {
                    DematDetails dem = new DematDetails();
                    dem.setDetails(dps[i], acs[i], dpnos[i]);
                    dematAccounts.add(dem);
                }

                normalizeFields();
            } catch (Exception e) {
                LogHelper.logError(tag, "Customer Profile Read Error");
                ExceptionLogger.logException(e);
            }

            // Segment 4 is parsed again, now as the source of CustomerDetails from its first
            // object. fromJson assigns into the existing object only the keys present, so values
            // from an earlier parse remain for keys missing this time.
            try {
                if (values.length > 4) {
                    JSONArray profileArray = new JSONArray(values[4]);
                    JSONObject obj = profileArray.getJSONObject(0);
                    customerDetails.fromJson(obj);
                }

            }catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logError(tag, "Customer Details Assign JSON Error");
            }

            // Segment 6 runs after segment 3, so its CITY, MBL, EML and S2K_CUST_ID values
            // overwrite city, mobile, email and s2kCustomerId set there; the segment-3 values
            // survive only when these keys are absent.
            if(values.length > 6) {
                try {

                    JSONArray jsonArray = new JSONArray(values[6]);
                    // Only the first element is read; an empty array leaves every segment-6 field
                    // unchanged.
                    if (jsonArray.length() > 0) {

                        JSONObject rmObj = jsonArray.getJSONObject(0);
                        if (rmObj.has("CUSTOMER_ID"))
                            customerId = rmObj.getString("CUSTOMER_ID");

                        if (rmObj.has("CKYC_KIN_NO")) {
                            ckycKinNo = rmObj.getString("CKYC_KIN_NO");
                            // replace removes every caret, not only the trailing one: "AB^"
                            // becomes "AB", and "A^B^" becomes "AB" as well. A value with carets
                            // that does not end in one is kept as sent.
                            if (ckycKinNo.endsWith("^"))
                                ckycKinNo = ckycKinNo.replace("^", "");
                        }

                        if (rmObj.has("FIRST_NAME"))
                            firstName = rmObj.getString("FIRST_NAME");

                        if (rmObj.has("MIDDLE_NAME"))
                            middleName = rmObj.getString("MIDDLE_NAME");

                        if (rmObj.has("LAST_NAME"))
                            lastName = rmObj.getString("LAST_NAME");

                        if (rmObj.has("CUSTOMER_TYPE"))
                            customerType = rmObj.getString("CUSTOMER_TYPE");

                        if (rmObj.has("LOGIN_ID"))
                            loginId = rmObj.getString("LOGIN_ID");

                        if (rmObj.has("S2K_CUST_ID"))
                            s2kCustomerId = rmObj.getString("S2K_CUST_ID");

                        if (rmObj.has("ADDRESS_ONE"))
                            addressOne = rmObj.getString("ADDRESS_ONE");

                        if (rmObj.has("ADDRESS_TWO"))
                            addressTwo = rmObj.getString("ADDRESS_TWO");

                        if (rmObj.has("CITY"))
                            city = rmObj.getString("CITY");

                        if (rmObj.has("PIN_CODE"))
                            custPinCode = rmObj.getString("PIN_CODE");

                        if (rmObj.has("PRODUCT_ID"))
                            productId = rmObj.getString("PRODUCT_ID");

                        if (rmObj.has("MBL"))
                            mobile = rmObj.getString("MBL");

                        if (rmObj.has("EML"))
                            email = rmObj.getString("EML");

                        if (rmObj.has("DATE_OF_BIRTH"))
                            custDob = rmObj.getString("DATE_OF_BIRTH");

                        if (rmObj.has("PAN_NO"))
                            custPanNo = rmObj.getString("PAN_NO");

                        if (rmObj.has("BRANCH_ID"))
                            custBranchId = rmObj.getString("BRANCH_ID");

                        if (rmObj.has("BRANCH_NAME"))
                            custBranchName = rmObj.getString("BRANCH_NAME");

                        if (rmObj.has("BRANCH_CODE"))
                            custBranchCode = rmObj.getString("BRANCH_CODE");

                        if (rmObj.has("BRANCH_TYPE_ID"))
                            custBranchTypeId = rmObj.getString("BRANCH_TYPE_ID");

                        if (rmObj.has("MOBILE"))
                            custMobile = rmObj.getString("MOBILE");

                        if (rmObj.has("CONTACT_PERSON"))
                            contactPerson = rmObj.getString("CONTACT_PERSON");

                        if (rmObj.has("EMAIL"))
                            custEmail = rmObj.getString("EMAIL");

                        if (rmObj.has("PHONE_ONE"))
                            phoneOne = rmObj.getString("PHONE_ONE");

                        if (rmObj.has("BRANCH_PHONE_TWO"))
                            branchPhoneTwo = rmObj.getString("BRANCH_PHONE_TWO");

                        if (rmObj.has("COUNTRY_NAME"))
                            custCountryName = rmObj.getString("COUNTRY_NAME");

                        if (rmObj.has("STATE_NAME"))
                            custStateName = rmObj.getString("STATE_NAME");

                        if (rmObj.has("CITY_NAME"))
                            custCityName = rmObj.getString("CITY_NAME");

                        if (rmObj.has("PINCODE"))
                            custPinCodeAlt = rmObj.getString("PINCODE");

                        if (rmObj.has("GROUP_HEAD"))
                            groupHead = rmObj.getString("GROUP_HEAD");

                        if (rmObj.has("CLUSTER_HEAD"))
                            clusterHead = rmObj.getString("CLUSTER_HEAD");

                        if (rmObj.has("GROUP_MANAGER"))
                            groupManager = rmObj.getString("GROUP_MANAGER");

                        if (rmObj.has("RM_EMAIL_ID"))
                            rmEmailId = rmObj.getString("RM_EMAIL_ID");

                        if (rmObj.has("RM_NAME"))
                            rmName = rmObj.getString("RM_NAME");

                        if (rmObj.has("RM_MOBILE_NO"))
                            rmMobileNo = rmObj.getString("RM_MOBILE_NO");


                    }
                } catch (Exception e) {

                    ExceptionLogger.logException(e);
                }
            }
            // Needs dpIdDetails from segment 4, which is filled earlier in this same call; moving
            // this block ahead of that read would match against the previous message's ids.
            if (values.length > 7) {
                try {
                    JSONArray dpArray = new JSONArray(values[7]);
                    // Both lists are cleared only after the JSON array has parsed, so a malformed
                    // segment 7 keeps the previous DP records and dpList.
                    dpDetails.clear();
                    // Clears the list on the object returned by getInstance. When parseProfile
                    // runs on that singleton this is the customerDetails just filled from segment
                    // 4; on any other MFProfile, such as one rebuilt from a Parcel, the
                    // singleton's list changes instead.
                    getInstance().customerDetails.dpList.clear();
                    if (dpArray.length() == 0) {  //if there is no object present, create empty object
                        UserDPDetails temp = new UserDPDetails();
                        dpDetails.add(temp);
                    } else {
                        if (dpArray.length() > 0) {
                            for (int i = 0; i < dpArray.length(); i++) {
                                JSONObject obj = dpArray.getJSONObject(i);

                                UserDPDetails dpObj = new UserDPDetails();
                                dpObj.fromJson(obj);
                                dpDetails.add(dpObj);

                            }

                            // an active DP entry whose client id matches a known DP id gets status "0" and is added to the customer's DP list
                            for (UserDPIdDetails dpIdObj : dpIdDetails) {
                                for (int i = 0; i < dpDetails.size(); i++) {
                                    // Both client ids were trimmed when parsed and the comparison
                                    // ignores case; clientStatus has all carets removed first, so
                                    // "Active^" counts as active. A DP record matched by two DP-id
                                    // records is marked twice and adds two dpList entries.
                                    if (dpIdObj.dpClientId.equalsIgnoreCase(dpDetails.get(i).clientId) && dpDetails.get(i).clientStatus.replace("^", "").equalsIgnoreCase("active")) {
                                        dpDetails.get(i).setActiveStatus("0");
                                        CustomerDetails.DPDetails dp = new CustomerDetails.DPDetails();
                                        dp.dpClientId = dpIdObj.dpClientId;
                                        dp.dpId = dpIdObj.dpId;
                                        // The added entry takes both ids from the DP-id record, so
                                        // dpId comes from segment 4 rather than from the segment-7
                                        // record.
                                        getInstance().customerDetails.dpList.add(dp);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // Produces a list whose first element is the default bank, marked with defaultBankFlag
            // "YES"; the remaining banks follow in server order.
            if (values.length > 8) {
                try {
                    JSONArray bankArray = new JSONArray(values[8]);
                    // Cleared only after the JSON array has parsed, so a malformed segment 8 keeps
                    // the previous bank list.
                    bankDetails.clear();
                    if (bankArray.length() == 0) {    //if there is no object present, create empty object
                        UserBankDetails temp = new UserBankDetails();
                        bankDetails.add(temp);
                    } else {
                        if (bankArray.length() == 1) {  //one default bank stored here
                            JSONObject bankObj = bankArray.getJSONObject(0);
                            UserBankDetails bankDetailsObj = new UserBankDetails();
                            bankDetailsObj.fromJson(bankObj);
                            bankDetailsObj.defaultBankFlag = "YES";
                            bankDetails.add(bankDetailsObj);

                        } else if (bankArray.length() > 1) {  //several banks present, the first one flagged Y^ becomes the default

                            // Example: banks A, B and C with flags "^", "Y^" and "Y^" give [B, A,
                            // C], where B now holds "YES" and C keeps "Y^" because only the first
                            // "Y^" bank is promoted.
                            boolean isDefaultFlagFound = false;
                            for (int i = 0; i < bankArray.length(); i++) {
                                JSONObject bankObj = bankArray.getJSONObject(i);
                                UserBankDetails bankDetailsObj = new UserBankDetails();
                                bankDetailsObj.fromJson(bankObj);

                                if ((bankDetailsObj.defaultBankFlag.equalsIgnoreCase("Y^")) && (!isDefaultFlagFound)) {
                                    bankDetailsObj.defaultBankFlag = "YES";
                                    bankDetails.add(0, bankDetailsObj);   //the default bank goes first
                                    isDefaultFlagFound = true;  //later flagged banks are added in order

                                } else {
                                    bankDetails.add(bankDetailsObj);
                                }
                            }

                            // Fallback when no bank carries "Y^": the list is rebuilt from the
                            // JSON and the first bank whose flag is exactly "^" becomes the
                            // default. If none matches either, the banks stay in server order and
                            // none holds "YES".
                            if (!isDefaultFlagFound) {
                                bankDetails.clear();
                                isDefaultFlagFound = false;
                                for (int i = 0; i < bankArray.length(); i++) {
                                    JSONObject bankObj = bankArray.getJSONObject(i);
                                    UserBankDetails bankDetailsObj = new UserBankDetails();
                                    bankDetailsObj.fromJson(bankObj);

                                    if ((bankDetailsObj.defaultBankFlag.equalsIgnoreCase("^")) && (!isDefaultFlagFound)) {
                                        bankDetailsObj.defaultBankFlag = "YES";
                                        bankDetails.add(0, bankDetailsObj);   //the default bank goes first
                                        isDefaultFlagFound = true;  //later flagged banks are added in order

                                    } else {
                                        bankDetails.add(bankDetailsObj);
                                    }
                                }
                            }

                        }

                    }
                } catch (Exception e) {

                    ExceptionLogger.logException(e);
                }


            }

            if (values.length > 9) {
                try {

                    JSONArray jsonArray = new JSONArray(values[9]);
                    // Cleared only after the JSON array has parsed, so a malformed segment 9 keeps
                    // the previous transactions; entries keep server order.
                    txnDetails.clear();
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            UserTXNDetails txnobj = new UserTXNDetails();
                            txnobj.fromJson(obj);

                            txnDetails.add(txnobj);
                        }
                    }
                } catch (Exception e) {

                    ExceptionLogger.logException(e);
                }


            }


            // Computes AppConfig's nomineeStatus from segment 10: it starts at "Y", drops to "N"
            // when a nominee lacks first name, last name, relation or date of birth, when a minor
            // lacks guardian details, or when shares total below 100, and becomes "E" when
            // anything in this block throws.
            if(values.length > 10) {

                try {
                    // Set before the array is parsed, so the status always reflects this message;
                    // a failure later in the block is reported as "E" by the catch.
                    AppConfig.getInstance().nomineeStatus = "Y";
                    nomineeOpt = "N";
                    // Cleared before the JSON array is parsed, so a malformed segment 10 leaves
                    // nominees empty and the status "E".
                    nominees.clear();
                    JSONArray jsonArray = new JSONArray(values[10]);
                    int recvdArrayLen = jsonArray.length();
                    int maxTotalPercentage = 100;

                    int totalPercentage = 0;
                    for (int i =0 ; i<recvdArrayLen; i++) {
                        JSONObject nomineesObj = jsonArray.getJSONObject(i);
                        // An element carrying NOMINEEOPT holds the opt setting rather than a
                        // nominee; it is skipped, so it is neither validated nor counted in the
                        // shares. If several elements carry it, the last one wins.
                        if (nomineesObj.has("NOMINEEOPT")){
                            nomineeOpt = nomineesObj.getString("NOMINEEOPT");
                            continue;
                        }
                        NomineeDetails nomObj = new NomineeDetails(nomineesObj);
                        nominees.add(nomObj);

                        if (nomObj.firstName.isEmpty() || nomObj.lastName.isEmpty() || nomObj.relation.isEmpty() || nomObj.dob.isEmpty()) {
                            AppConfig.getInstance().nomineeStatus = "N";
                        }

                        // share defaults to "0" when NOMSHARE is absent, so it adds nothing; a
                        // non-integer such as "33.5" makes parseInt throw and the status becomes
                        // "E". Example: shares 60 and 40 total 100 and pass; 60 and 30 total 90
                        // and set "N".
                        if (!nomObj.share.isEmpty()) {
                            totalPercentage += Integer.parseInt(nomObj.share);
                        }

                    }

                    // Guardian checks run only while the status is still "Y", since nothing in
                    // this block raises "N" back to "Y".
                    if (AppConfig.getInstance().nomineeStatus.equalsIgnoreCase("Y")) {
                        int size = nominees.size();
                        for (int i = 0; i<size; i++) {
                            NomineeDetails nomObj = nominees.get(i);
                            String dob = nomObj.dob;
                            // An empty or "0" date of birth skips the age test, so such a nominee
                            // is never treated as a minor; an empty date has already set "N"
                            // above, while "0" passed that check.
                            if (TextUtils.isEmpty(dob) || dob.equals("0")){
                            } else {
                                // Both dates go through this dd/MM/yyyy format in one fixed time
                                // zone, and today's date is AppConfig's serverTime divided by 1000
                                // formatted the same way, so only the calendar date counts. A
                                // nominee date in any other shape makes parse throw, giving "E".
                                DateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                                fmt.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
                                Calendar nomineeBornTime = Calendar.getInstance();
                                Calendar currentTime = Calendar.getInstance();
                                Date nomineeBornDate = fmt.parse(dob);
                                Date currentDate = fmt.parse(AppConfig.getInstance().formatDate(AppConfig.getInstance().serverTime / 1000, "dd/MM/yyyy" ));
                                nomineeBornTime.setTime(nomineeBornDate);
                                currentTime.setTime(currentDate);
                                // Age is the year difference, less one when today's day of the
                                // year comes before the birth day of the year. Example: a nominee
                                // born in the year eighteen years back whose birthday is still
                                // ahead this year counts as 17 and is a minor; from the birthday
                                // on, the age is 18.
                                int diffYear = currentTime.get(Calendar.YEAR) - nomineeBornTime.get(Calendar.YEAR);
                                if (currentTime.get(Calendar.DAY_OF_YEAR) < nomineeBornTime.get(Calendar.DAY_OF_YEAR)) {
                                    diffYear = diffYear - 1;
                                }
                                // A minor needs guardian first name, last name, PAN, relation and
                                // date of birth; guardMiddleName is not checked.
                                if (diffYear < 18) { // minor
                                    if (nomObj.guardFirstName.isEmpty() || nomObj.guardLastName.isEmpty() || nomObj.guardPan.isEmpty() || nomObj.guardRelation.isEmpty() || nomObj.guardDob.isEmpty()) {
                                        AppConfig.getInstance().nomineeStatus = "N";
                                    }
                                }
                            }
                        }
                    }

                    // Applied after the guardian checks and regardless of their outcome; a total
                    // of exactly 100 passes, and an array with no nominees totals 0 and so sets
                    // "N".
                    if (totalPercentage < maxTotalPercentage)
                        AppConfig.getInstance().nomineeStatus = "N";

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    AppConfig.getInstance().nomineeStatus = "E";
                    nomineeOpt = "N";
                }
            }

            if (values.length > 13) {
                try {
                    // Segment 13 is one JSON object, not an array; a malformed value is logged and
                    // the risk fields keep their earlier values.
                    JSONObject jsonObject = new JSONObject(values[13]);
                    riskProfile = jsonObject.optString("RISK_PROFILE","");
                    riskExpiryDate = jsonObject.optString("EXPIRY_DATE","");
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }

            // Runs last because it compares segment-3 fields with customerDetails from segment 4;
            // the blank-message path returns before reaching it.
            updateStatusFlags();

        }
        catch (Exception ex)
        {
            // Catches what the per-segment blocks do not, such as a null message; the exception is
            // only logged, and fields assigned before it keep their new values.
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * hasDematActive needs kycFlag exactly "Y", bseImageStatus exactly "1" and either UCC field
     * "1"; hasUccActive needs bseDematUcc "1" and mfss "Y" in any case. Example: kycFlag "Y",
     * bseImageStatus "1", bsePhyUcc "0", bseDematUcc "1" and mfss "y" set both. Neither flag is
     * set false here, so once true it stays true until the blank-message reset.
     */
    public void updateStatusFlags()
    {
        if (customerDetails.kycFlag.equals("Y") && bseImageStatus.equals("1") &&  (bsePhyUcc.equalsIgnoreCase("1") || bseDematUcc.equalsIgnoreCase("1"))) {
            hasDematActive = true;
        }

        if (bseDematUcc.equals("1")  && customerDetails.mfss.equalsIgnoreCase("Y")) {
            hasUccActive = true;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes extraValues, every flat string in a fixed order, the segment-6 customer fields, the
     * typed lists and customerDetails. The Parcel constructor must read in exactly this order, so
     * a field that should survive a Parcel has to be added at the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeSerializable keeps the LinkedHashMap and its insertion order; the constructor casts
        // the result back to that type.
        dest.writeSerializable(this.extraValues);
        dest.writeString(this.clientCode);
        dest.writeString(this.clientPan);
        dest.writeString(this.clientName);
        dest.writeString(this.bankCityCode);
        dest.writeString(this.branchCode);
        dest.writeString(this.address1);
        dest.writeString(this.address2);
        dest.writeString(this.address3);
        dest.writeString(this.city);
        dest.writeString(this.pinCode);
        dest.writeString(this.phoneOffice);
        dest.writeString(this.dob);
        dest.writeString(this.phoneResidence);
        dest.writeString(this.fax);
        dest.writeString(this.email);
        dest.writeString(this.state);
        dest.writeString(this.mobile);
        dest.writeString(this.bankName);
        dest.writeString(this.bankBranch);
        dest.writeString(this.bankCity);
        dest.writeString(this.accountNo);
        dest.writeString(this.neftCode);
        dest.writeString(this.rtgsCode);
        dest.writeString(this.micrCode);
        dest.writeString(this.dpName);
        dest.writeString(this.accountType);
        dest.writeString(this.taxStatusCode);
        dest.writeString(this.kycStatus);
        dest.writeString(this.occupationCode);
        dest.writeString(this.s2kCustomerId);
        dest.writeString(this.reserved1);
        dest.writeString(this.reserved2);
        dest.writeString(this.reserved3);
        dest.writeString(this.reserved4);
        dest.writeString(this.bankCode);
        dest.writeString(this.branchName);
        dest.writeString(this.clientAadhaarNo);
        dest.writeString(this.secondAppName);
        dest.writeString(this.secondAppDob);
        dest.writeString(this.secondAppPanNo);
        dest.writeString(this.secondAppAadhaarNo);
        dest.writeString(this.thirdAppName);
        dest.writeString(this.thirdAppDob);
        dest.writeString(this.thirdAppPanNo);
        dest.writeString(this.thirdAppAadhaarNo);
        dest.writeString(this.clientHoldingType);
        dest.writeString(this.secondAppKycFlag);
        dest.writeString(this.thirdAppKycFlag);
        dest.writeString(this.clientFatcaCompliant);
        dest.writeString(this.secondAppFatcaCompliant);
        dest.writeString(this.thirdAppFatcaCompliant);
        dest.writeString(this.fatherHusbandName);
        dest.writeString(this.guardianName);
        dest.writeString(this.guardianRelationship);
        dest.writeString(this.guardianDob);
        dest.writeString(this.guardianPanNo);
        dest.writeString(this.guardianAadhaarNo);
        dest.writeString(this.gender);
        dest.writeString(this.maritalStatus);
        dest.writeString(this.nomineeName);
        dest.writeString(this.nomineeDob);
        dest.writeString(this.nomineeRelationship);
        dest.writeString(this.nomineePanNo);
        dest.writeString(this.nomineePercentage);
        dest.writeString(this.secondNomineeName);
        dest.writeString(this.secondNomineeDob);
        dest.writeString(this.secondNomineeRelationship);
        dest.writeString(this.secondNomineePanNo);
        dest.writeString(this.secondNomineePercentage);
        dest.writeString(this.thirdNomineeName);
        dest.writeString(this.thirdNomineeDob);
        dest.writeString(this.thirdNomineeRelationship);
        dest.writeString(this.thirdNomineePanNo);
        dest.writeString(this.thirdNomineePercentage);
        dest.writeString(this.bseStarAllowed);
        dest.writeString(this.rtaAllowed);
        dest.writeString(this.mfssAllowed);
        dest.writeString(this.mfInstaUser);
        dest.writeString(this.tradingUser);
        dest.writeString(this.clientType);
        dest.writeString(this.clientCategory);
        dest.writeString(this.aadhaarAuthenticated);
        dest.writeString(this.kraAuthenticated);
        dest.writeString(this.clientActive);
        dest.writeString(this.reserved5);
        dest.writeString(this.reserved6);
        dest.writeString(this.reserved7);
        dest.writeString(this.bankActive);
        dest.writeString(this.cityCode);
        dest.writeString(this.stateCode);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.nomineeHardcopyInward);
        dest.writeString(this.secondNomineeHardcopyInward);
        dest.writeString(this.thirdNomineeHardcopyInward);
        dest.writeString(this.parentCode);
        dest.writeString(this.mfiucc);
        dest.writeString(this.mfducc);
        dest.writeString(this.firstHolderCkycKinNo);
        dest.writeString(this.firstHolderCkycRegnDate);
        dest.writeString(this.firstHolderCkycComplaint);
        dest.writeString(this.secondHolderCkycKinNo);
        dest.writeString(this.secondHolderCkycRegnDate);
        dest.writeString(this.secondHolderCkycComplaint);
        dest.writeString(this.thirdHolderCkycKinNo);
        dest.writeString(this.thirdHolderCkycRegnDate);
        dest.writeString(this.thirdHolderCkycComplaint);
        dest.writeString(this.guardianHolderCkycKinNo);
        dest.writeString(this.guardianHolderKycRegnDate);
        dest.writeString(this.guardianHolderCkycComplaint);
        dest.writeString(this.firstHolderKycRegnDate);
        dest.writeString(this.secondHolderKycRegnDate);
        dest.writeString(this.thirdHolderKycRegnDate);
        dest.writeString(this.guardianHolderCkycRegnDate);
        dest.writeString(this.mothersName);
        dest.writeString(this.maidenName);
        dest.writeString(this.firstHolderKycAuthSource);
        dest.writeString(this.secondHolderKycAuthSource);
        dest.writeString(this.thirdHolderKycAuthSource);
        dest.writeString(this.guardianHolderKycAuthSource);
        dest.writeString(this.scrutinyFlag);
        dest.writeString(this.fatcaExistCode);
        dest.writeString(this.panRp);
        dest.writeString(this.pekrn);
        dest.writeString(this.invName);
        dest.writeString(this.reserved8);
        dest.writeString(this.frName);
        dest.writeString(this.spName);
        dest.writeString(this.taxStatus);
        dest.writeString(this.dataSrc);
        dest.writeString(this.addrType);
        dest.writeString(this.poBirInc);
        dest.writeString(this.coBirInc);
        dest.writeString(this.taxRes1);
        dest.writeString(this.tpin1);
        dest.writeString(this.id1Type);
        dest.writeString(this.taxRes2);
        dest.writeString(this.tpin2);
        dest.writeString(this.id2Type);
        dest.writeString(this.taxRes3);
        dest.writeString(this.tpin3);
        dest.writeString(this.id3Type);
        dest.writeString(this.taxRes4);
        dest.writeString(this.tpin4);
        dest.writeString(this.id4Type);
        dest.writeString(this.srceWealth);
        dest.writeString(this.corpServs);
        dest.writeString(this.incSlab);
        dest.writeString(this.netWorth);
        dest.writeString(this.nwDate);
        dest.writeString(this.pepFlag);
        dest.writeString(this.occCode);
        dest.writeString(this.occType);
        dest.writeString(this.exemptCode);
        dest.writeString(this.ffiDrnfe);
        dest.writeString(this.giinNo);
        dest.writeString(this.sprEntity);
        dest.writeString(this.giinNa);
        dest.writeString(this.giinExemc);
        dest.writeString(this.nffeCatg);
        dest.writeString(this.actNfeSc);
        dest.writeString(this.natureBus);
        dest.writeString(this.relListed);
        dest.writeString(this.exchName);
        dest.writeString(this.reserved9);
        dest.writeString(this.reserved10);
        dest.writeString(this.reserved11);
        dest.writeString(this.reserved12);
        dest.writeString(this.reserved13);
        dest.writeString(this.reserved14);
        dest.writeString(this.reserved15);
        dest.writeString(this.reserved16);
        dest.writeString(this.reserved17);
        dest.writeString(this.reserved18);
        dest.writeString(this.reserved19);
        dest.writeString(this.reserved20);
        dest.writeString(this.reserved21);
        dest.writeString(this.reserved22);
        dest.writeString(this.reserved23);
        dest.writeString(this.reserved24);
        dest.writeString(this.reserved25);
        dest.writeString(this.reserved26);
        dest.writeString(this.reserved27);
        dest.writeString(this.reserved28);
        dest.writeString(this.reserved29);
        dest.writeString(this.reserved30);
        dest.writeString(this.reserved31);
        dest.writeString(this.reserved32);
        dest.writeString(this.reserved33);
        dest.writeString(this.reserved34);
        dest.writeString(this.reserved35);
        dest.writeString(this.reserved36);
        dest.writeString(this.reserved37);
        dest.writeString(this.reserved38);
        dest.writeString(this.reserved39);
        dest.writeString(this.reserved40);
        dest.writeString(this.reserved41);
        dest.writeString(this.reserved42);
        dest.writeString(this.reserved43);
        dest.writeString(this.reserved44);
        dest.writeString(this.reserved45);
        dest.writeString(this.reserved46);
        dest.writeString(this.reserved47);
        dest.writeString(this.reserved48);
        dest.writeString(this.reserved49);
        dest.writeString(this.reserved50);
        dest.writeString(this.reserved51);
        dest.writeString(this.reserved52);
        dest.writeString(this.reserved53);
        dest.writeString(this.reserved54);
        dest.writeString(this.reserved55);
        dest.writeString(this.reserved56);
        dest.writeString(this.reserved57);
        dest.writeString(this.reserved58);
        dest.writeString(this.reserved59);
        dest.writeString(this.reserved60);
        dest.writeString(this.reserved61);
        dest.writeString(this.reserved62);
        dest.writeString(this.reserved63);
        dest.writeString(this.reserved64);
        dest.writeString(this.reserved65);
        dest.writeString(this.reserved66);
        dest.writeString(this.reserved67);
        dest.writeString(this.reserved68);
        dest.writeString(this.reserved69);
        dest.writeString(this.reserved70);
        dest.writeString(this.reserved71);
        dest.writeString(this.reserved72);
        dest.writeString(this.reserved73);
        dest.writeString(this.reserved74);
        dest.writeString(this.reserved75);
        dest.writeString(this.reserved76);
        dest.writeString(this.reserved77);
        dest.writeString(this.reserved78);
        dest.writeString(this.reserved79);
        dest.writeString(this.reserved80);
        dest.writeString(this.reserved81);
        dest.writeString(this.reserved82);
        dest.writeString(this.reserved83);
        dest.writeString(this.reserved84);
        dest.writeString(this.reserved85);
        dest.writeString(this.reserved86);
        dest.writeString(this.reserved87);
        dest.writeString(this.reserved88);
        dest.writeString(this.reserved89);
        dest.writeString(this.reserved90);
        dest.writeString(this.reserved91);
        dest.writeString(this.reserved92);
        dest.writeString(this.reserved93);
        dest.writeString(this.reserved94);
        dest.writeString(this.reserved95);
        dest.writeString(this.reserved96);
        dest.writeString(this.reserved97);
        dest.writeString(this.reserved98);
        dest.writeString(this.reserved99);
        dest.writeString(this.reserved100);
        dest.writeString(this.reserved101);

        // s2kCustomerId, city, mobile and email are written a second time in this block; the
        // constructor reads both copies at matching positions, and both hold the same value at
        // write time.
        dest.writeString(this.customerId);
        dest.writeString(this.firstName);
        dest.writeString(this.middleName);
        dest.writeString(this.lastName);
        dest.writeString(this.customerType);
        dest.writeString(this.loginId);
        dest.writeString(this.s2kCustomerId);
        dest.writeString(this.addressOne);
        dest.writeString(this.addressTwo);
        dest.writeString(this.city);
        dest.writeString(this.custPinCode);
        dest.writeString(this.productId);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.custDob);
        dest.writeString(this.custPanNo);

        dest.writeString(this.custBranchId);
        dest.writeString(this.custBranchName);
        dest.writeString(this.custBranchCode);
        dest.writeString(this.custBranchTypeId);
        dest.writeString(this.custMobile);
        dest.writeString(this.contactPerson);
        dest.writeString(this.custEmail);
        dest.writeString(this.phoneOne);
        dest.writeString(this.branchPhoneTwo);
        dest.writeString(this.custCountryName);
        dest.writeString(this.custStateName);
        dest.writeString(this.custCityName);
        dest.writeString(this.custPinCodeAlt);
        dest.writeString(this.groupHead);
        dest.writeString(this.clusterHead);
        dest.writeString(this.groupManager);
        dest.writeString(this.rmEmailId);
        dest.writeString(this.rmName);
        dest.writeString(this.rmMobileNo);

        // writeTypedList runs each element's own writeToParcel; the list order here (mandates,
        // demat, transactions, banks, DP records, DP ids) must match the reads.
        dest.writeTypedList(this.bankMandates);
        dest.writeTypedList(this.dematAccounts);
        dest.writeTypedList(this.txnDetails);
        dest.writeTypedList(this.bankDetails);
        dest.writeTypedList(this.dpDetails);
        dest.writeTypedList(this.dpIdDetails);
        // writeParcelable records the class name so readParcelable can find
        // CustomerDetails.CREATOR when rebuilding.
        dest.writeParcelable(this.customerDetails, flags);
    }

    /**
     * Each call builds a new MFProfile from the Parcel; the result is not stored in instance, so
     * getInstance keeps returning the earlier singleton.
     */
    public static final Creator<MFProfile> CREATOR = new Creator<MFProfile>() {
        @Override
        public MFProfile createFromParcel(Parcel source) {
            return new MFProfile(source);
        }

        @Override
        public MFProfile[] newArray(int size) {
            return new MFProfile[size];
        }
    };

    /**
     * Field initialisers run first, so every list starts empty and every string empty; the reads
     * below then overwrite values in write order. Any field that writeToParcel does not write
     * keeps its initialiser value.
     */
    protected MFProfile(Parcel in) {
        // Unchecked cast of the map written by writeSerializable; a null map written comes back as
        // null.
        this.extraValues = (LinkedHashMap<String, String>) in.readSerializable();
        this.clientCode = in.readString();
        this.clientPan = in.readString();
        this.clientName = in.readString();
        this.bankCityCode = in.readString();
        this.branchCode = in.readString();
        this.address1 = in.readString();
        this.address2 = in.readString();
        this.address3 = in.readString();
        this.city = in.readString();
        this.pinCode = in.readString();
        this.phoneOffice = in.readString();
        this.dob = in.readString();
        this.phoneResidence = in.readString();
        this.fax = in.readString();
        this.email = in.readString();
        this.state = in.readString();
        this.mobile = in.readString();
        this.bankName = in.readString();
        this.bankBranch = in.readString();
        this.bankCity = in.readString();
        this.accountNo = in.readString();
        this.neftCode = in.readString();
        this.rtgsCode = in.readString();
        this.micrCode = in.readString();
        this.dpName = in.readString();
        this.accountType = in.readString();
        this.taxStatusCode = in.readString();
        this.kycStatus = in.readString();
        this.occupationCode = in.readString();
        this.s2kCustomerId = in.readString();
        this.reserved1 = in.readString();
        this.reserved2 = in.readString();
        this.reserved3 = in.readString();
        this.reserved4 = in.readString();
        this.bankCode = in.readString();
        this.branchName = in.readString();
        this.clientAadhaarNo = in.readString();
        this.secondAppName = in.readString();
        this.secondAppDob = in.readString();
        this.secondAppPanNo = in.readString();
        this.secondAppAadhaarNo = in.readString();
        this.thirdAppName = in.readString();
        this.thirdAppDob = in.readString();
        this.thirdAppPanNo = in.readString();
        this.thirdAppAadhaarNo = in.readString();
        this.clientHoldingType = in.readString();
        this.secondAppKycFlag = in.readString();
        this.thirdAppKycFlag = in.readString();
        this.clientFatcaCompliant = in.readString();
        this.secondAppFatcaCompliant = in.readString();
        this.thirdAppFatcaCompliant = in.readString();
        this.fatherHusbandName = in.readString();
        this.guardianName = in.readString();
        this.guardianRelationship = in.readString();
        this.guardianDob = in.readString();
        this.guardianPanNo = in.readString();
        this.guardianAadhaarNo = in.readString();
        this.gender = in.readString();
        this.maritalStatus = in.readString();
        this.nomineeName = in.readString();
        this.nomineeDob = in.readString();
        this.nomineeRelationship = in.readString();
        this.nomineePanNo = in.readString();
        this.nomineePercentage = in.readString();
        this.secondNomineeName = in.readString();
        this.secondNomineeDob = in.readString();
        this.secondNomineeRelationship = in.readString();
        this.secondNomineePanNo = in.readString();
        this.secondNomineePercentage = in.readString();
        this.thirdNomineeName = in.readString();
        this.thirdNomineeDob = in.readString();
        this.thirdNomineeRelationship = in.readString();
        this.thirdNomineePanNo = in.readString();
        this.thirdNomineePercentage = in.readString();
        this.bseStarAllowed = in.readString();
        this.rtaAllowed = in.readString();
        this.mfssAllowed = in.readString();
        this.mfInstaUser = in.readString();
        this.tradingUser = in.readString();
        this.clientType = in.readString();
        this.clientCategory = in.readString();
        this.aadhaarAuthenticated = in.readString();
        this.kraAuthenticated = in.readString();
        this.clientActive = in.readString();
        this.reserved5 = in.readString();
        this.reserved6 = in.readString();
        this.reserved7 = in.readString();
        this.bankActive = in.readString();
        this.cityCode = in.readString();
        this.stateCode = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.nomineeHardcopyInward = in.readString();
        this.secondNomineeHardcopyInward = in.readString();
        this.thirdNomineeHardcopyInward = in.readString();
        this.parentCode = in.readString();
        this.mfiucc = in.readString();
        this.mfducc = in.readString();
        this.firstHolderCkycKinNo = in.readString();
        this.firstHolderCkycRegnDate = in.readString();
        this.firstHolderCkycComplaint = in.readString();
        this.secondHolderCkycKinNo = in.readString();
        this.secondHolderCkycRegnDate = in.readString();
        this.secondHolderCkycComplaint = in.readString();
        this.thirdHolderCkycKinNo = in.readString();
        this.thirdHolderCkycRegnDate = in.readString();
        this.thirdHolderCkycComplaint = in.readString();
        this.guardianHolderCkycKinNo = in.readString();
        this.guardianHolderKycRegnDate = in.readString();
        this.guardianHolderCkycComplaint = in.readString();
        this.firstHolderKycRegnDate = in.readString();
        this.secondHolderKycRegnDate = in.readString();
        this.thirdHolderKycRegnDate = in.readString();
        this.guardianHolderCkycRegnDate = in.readString();
        this.mothersName = in.readString();
        this.maidenName = in.readString();
        this.firstHolderKycAuthSource = in.readString();
        this.secondHolderKycAuthSource = in.readString();
        this.thirdHolderKycAuthSource = in.readString();
        this.guardianHolderKycAuthSource = in.readString();
        this.scrutinyFlag = in.readString();
        this.fatcaExistCode = in.readString();
        this.panRp = in.readString();
        this.pekrn = in.readString();
        this.invName = in.readString();
        this.reserved8 = in.readString();
        this.frName = in.readString();
        this.spName = in.readString();
        this.taxStatus = in.readString();
        this.dataSrc = in.readString();
        this.addrType = in.readString();
        this.poBirInc = in.readString();
        this.coBirInc = in.readString();
        this.taxRes1 = in.readString();
        this.tpin1 = in.readString();
        this.id1Type = in.readString();
        this.taxRes2 = in.readString();
        this.tpin2 = in.readString();
        this.id2Type = in.readString();
        this.taxRes3 = in.readString();
        this.tpin3 = in.readString();
        this.id3Type = in.readString();
        this.taxRes4 = in.readString();
        this.tpin4 = in.readString();
        this.id4Type = in.readString();
        this.srceWealth = in.readString();
        this.corpServs = in.readString();
        this.incSlab = in.readString();
        this.netWorth = in.readString();
        this.nwDate = in.readString();
        this.pepFlag = in.readString();
        this.occCode = in.readString();
        this.occType = in.readString();
        this.exemptCode = in.readString();
        this.ffiDrnfe = in.readString();
        this.giinNo = in.readString();
        this.sprEntity = in.readString();
        this.giinNa = in.readString();
        this.giinExemc = in.readString();
        this.nffeCatg = in.readString();
        this.actNfeSc = in.readString();
        this.natureBus = in.readString();
        this.relListed = in.readString();
        this.exchName = in.readString();
        this.reserved9 = in.readString();
        this.reserved10 = in.readString();
        this.reserved11 = in.readString();
        this.reserved12 = in.readString();
        this.reserved13 = in.readString();
        this.reserved14 = in.readString();
        this.reserved15 = in.readString();
        this.reserved16 = in.readString();
        this.reserved17 = in.readString();
        this.reserved18 = in.readString();
        this.reserved19 = in.readString();
        this.reserved20 = in.readString();
        this.reserved21 = in.readString();
        this.reserved22 = in.readString();
        this.reserved23 = in.readString();
        this.reserved24 = in.readString();
        this.reserved25 = in.readString();
        this.reserved26 = in.readString();
        this.reserved27 = in.readString();
        this.reserved28 = in.readString();
        this.reserved29 = in.readString();
        this.reserved30 = in.readString();
        this.reserved31 = in.readString();
        this.reserved32 = in.readString();
        this.reserved33 = in.readString();
        this.reserved34 = in.readString();
        this.reserved35 = in.readString();
        this.reserved36 = in.readString();
        this.reserved37 = in.readString();
        this.reserved38 = in.readString();
        this.reserved39 = in.readString();
        this.reserved40 = in.readString();
        this.reserved41 = in.readString();
        this.reserved42 = in.readString();
        this.reserved43 = in.readString();
        this.reserved44 = in.readString();
        this.reserved45 = in.readString();
        this.reserved46 = in.readString();
        this.reserved47 = in.readString();
        this.reserved48 = in.readString();
        this.reserved49 = in.readString();
        this.reserved50 = in.readString();
        this.reserved51 = in.readString();
        this.reserved52 = in.readString();
        this.reserved53 = in.readString();
        this.reserved54 = in.readString();
        this.reserved55 = in.readString();
        this.reserved56 = in.readString();
        this.reserved57 = in.readString();
        this.reserved58 = in.readString();
        this.reserved59 = in.readString();
        this.reserved60 = in.readString();
        this.reserved61 = in.readString();
        this.reserved62 = in.readString();
        this.reserved63 = in.readString();
        this.reserved64 = in.readString();
        this.reserved65 = in.readString();
        this.reserved66 = in.readString();
        this.reserved67 = in.readString();
        this.reserved68 = in.readString();
        this.reserved69 = in.readString();
        this.reserved70 = in.readString();
        this.reserved71 = in.readString();
        this.reserved72 = in.readString();
        this.reserved73 = in.readString();
        this.reserved74 = in.readString();
        this.reserved75 = in.readString();
        this.reserved76 = in.readString();
        this.reserved77 = in.readString();
        this.reserved78 = in.readString();
        this.reserved79 = in.readString();
        this.reserved80 = in.readString();
        this.reserved81 = in.readString();
        this.reserved82 = in.readString();
        this.reserved83 = in.readString();
        this.reserved84 = in.readString();
        this.reserved85 = in.readString();
        this.reserved86 = in.readString();
        this.reserved87 = in.readString();
        this.reserved88 = in.readString();
        this.reserved89 = in.readString();
        this.reserved90 = in.readString();
        this.reserved91 = in.readString();
        this.reserved92 = in.readString();
        this.reserved93 = in.readString();
        this.reserved94 = in.readString();
        this.reserved95 = in.readString();
        this.reserved96 = in.readString();
        this.reserved97 = in.readString();
        this.reserved98 = in.readString();
        this.reserved99 = in.readString();
        this.reserved100 = in.readString();
        this.reserved101 = in.readString();

        this.customerId = in.readString();
        this.firstName = in.readString();
        this.middleName = in.readString();
        this.lastName = in.readString();
        this.customerType = in.readString();
        this.loginId = in.readString();
        this.s2kCustomerId = in.readString();
        this.addressOne = in.readString();
        this.addressTwo = in.readString();
        this.city = in.readString();
        this.custPinCode = in.readString();
        this.productId = in.readString();
        this.mobile = in.readString();
        this.email = in.readString();
        this.custDob = in.readString();
        this.custPanNo = in.readString();

        this.custBranchId = in.readString();
        this.custBranchName = in.readString();
        this.custBranchCode = in.readString();
        this.custBranchTypeId = in.readString();
        this.custMobile = in.readString();
        this.contactPerson = in.readString();
        this.custEmail = in.readString();
        this.phoneOne = in.readString();
        this.branchPhoneTwo = in.readString();
        this.custCountryName = in.readString();
        this.custStateName = in.readString();
        this.custCityName = in.readString();
        this.custPinCodeAlt = in.readString();
        this.groupHead = in.readString();
        this.clusterHead = in.readString();
        this.groupManager = in.readString();
        this.rmEmailId = in.readString();
        this.rmName = in.readString();
        this.rmMobileNo = in.readString();

        // bankMandates and dematAccounts are allocated and then filled by readTypedList, while the
        // later lists are created by createTypedArrayList; both forms read what writeTypedList
        // wrote.
        this.bankMandates = new ArrayList<CustomerBankMandateDetails>();
        in.readTypedList(this.bankMandates, CustomerBankMandateDetails.CREATOR);
        this.dematAccounts = new ArrayList<DematDetails>();
        in.readTypedList(this.dematAccounts, DematDetails.CREATOR);

        this.txnDetails = in.createTypedArrayList(UserTXNDetails.CREATOR);
        this.bankDetails = in.createTypedArrayList(UserBankDetails.CREATOR);
        this.dpDetails = in.createTypedArrayList(UserDPDetails.CREATOR);
        this.dpIdDetails = in.createTypedArrayList(UserDPIdDetails.CREATOR);

        // MFProfile's class loader also loads the nested CustomerDetails class, which
        // readParcelable needs to resolve the stored class name.
        this.customerDetails = in.readParcelable(MFProfile.class.getClassLoader());
    }

    /**
     * Account-level flags read from the first object of segment 4; its dpList is filled by
     * parseProfile from matched DP records, not by fromJson.
     */
    public static class CustomerDetails implements Parcelable {

        public String updateUser = "";
        /**
         * "Y" or "N" after fromJson whenever the instamf_flag key is present; see the UserSession
         * checks in fromJson.
         */
        public String instamfFlag = "";
        public String nriFlag = "";
        public String phNomineeFlag = "";
        public String mfStatus = "";
        public String collaborationFlag = "";
        /**
         * Compared with exactly "Y" by updateStatusFlags, so "y" does not count.
         */
        public String kycFlag = "";
        public String remarks = "";
        public String accountStatus = "";
        public String rmId = "";
        public String termsAccepted = "";
        public String fatcaFlag = "";
        public String onlyMf = "";
        public String adharFlag = "";
        /**
         * Compared with "Y" in any letter case by updateStatusFlags.
         */
        public String mfss = "";
        public String poaDispatched = "";
        public String poaReceived = "";
        public String updateDate = "";
        public String cKycFlag = "";
        public String scrutinyFlag = "";
        public String customerId = "";
        public String branchId = "";
        public String tranMode = "";
        public String iamfsName = "";
        public String iamfsMobile = "";
        public String iamfsEmail = "";

        /**
         * Entries added by parseProfile for each active DP record matched against a DP-id record;
         * cleared at the start of each segment-7 read.
         */
        public ArrayList<DPDetails> dpList = new ArrayList<>();

        // true when only_mf is "1" or "Y"
        public boolean onlyMfFlag=false;

        public CustomerDetails() {}

        /**
         * Assigns only keys present in object, except instamfFlag, which is set to "N" first and
         * so resets on every call. A getString failure stops at that key: earlier keys stay
         * assigned, later ones keep their old values.
         */
        public void fromJson(JSONObject object){

            try {

                if(object.has("update_user")) updateUser = object.getString("update_user");

                instamfFlag = "N";
                if(object.has("instamf_flag")){
                    instamfFlag = object.getString("instamf_flag");
                    // instamfFlag keeps "Y" only when every other listed UserSession status is
                    // "0", mfStatus is "1" and the server sent Y in either case; the result is
                    // normalised to "Y" or "N". Example: server "y" with all statuses matching
                    // gives "Y"; the same value with nseStatus "1" gives "N".
                    if ((UserSession.getInstance().nseStatus.equals("0")) && (UserSession.getInstance().bseStatus.equals("0")) &&
                            (UserSession.getInstance().nsefoStatus.equals("0")) && (UserSession.getInstance().bsefoStatus.equals("0")) &&
                            (UserSession.getInstance().ncdexStatus.equals("0")) && (UserSession.getInstance().mcxStatus.equals("0")) &&
                            (UserSession.getInstance().nseCurrStatus.equals("0")) && (UserSession.getInstance().mcxCurrStatus.equals("0")) &&
                            (UserSession.getInstance().forexStatus.equals("0")) && (UserSession.getInstance().mfStatus.equals("1")))
                    {
                        if (instamfFlag.equalsIgnoreCase("Y"))
                            instamfFlag = "Y";

                        else
                            instamfFlag = "N";

                    } else
                    {
                        instamfFlag = "N";
                    }
                }
                if(object.has("nri_flag"))nriFlag = object.getString("nri_flag");
                if(object.has("ph_nominee_flag"))phNomineeFlag = object.getString("ph_nominee_flag");
                if(object.has("mf_status")) mfStatus = object.getString("mf_status");
                if(object.has("collaborationflag"))collaborationFlag = object.getString("collaborationflag");
                if(object.has("kyc_flag"))kycFlag = object.getString("kyc_flag");
                if(object.has("remarks"))remarks = object.getString("remarks");
                if(object.has("account_status"))accountStatus = object.getString("account_status");
                if(object.has("rm_id"))rmId = object.getString("rm_id");
                if(object.has("terms_condition_accepted"))termsAccepted = object.getString("terms_condition_accepted");
                if(object.has("fatca_flag"))fatcaFlag = object.getString("fatca_flag");
                if(object.has("only_mf"))
                {
                    onlyMf = object.getString("only_mf");
                    // Recomputed only when only_mf is present; otherwise onlyMfFlag keeps its
                    // previous value.
                    onlyMfFlag = (onlyMf.equalsIgnoreCase("1") ||onlyMf.equalsIgnoreCase("Y"));

                }
                if(object.has("adhar_flag"))adharFlag = object.getString("adhar_flag");
                if(object.has("mfss"))mfss = object.getString("mfss");
                if(object.has("poa_dispatched"))poaDispatched = object.getString("poa_dispatched");
                if(object.has("poa_received"))poaReceived = object.getString("poa_received");
                if(object.has("update_date"))updateDate = object.getString("update_date");
                if(object.has("c_kyc_flag"))cKycFlag = object.getString("c_kyc_flag");
                if(object.has("scrutiny_flag"))scrutinyFlag = object.getString("scrutiny_flag");
                if(object.has("customer_id"))customerId = object.getString("customer_id");
                if(object.has("branch_id"))branchId = object.getString("branch_id");
                if(object.has("tran_mode"))tranMode = object.getString("tran_mode");
                if(object.has("iamfs_name"))iamfsName = object.getString("iamfs_name");
                if(object.has("iamfs_mobile"))iamfsMobile = object.getString("iamfs_mobile");
                if(object.has("iamfs_email"))iamfsEmail = object.getString("iamfs_email");


            } catch (Exception e) {
                ExceptionLogger.logException(e);
                LogHelper.logInfo("abc", "Set Customer Detail Error");
            }
        }
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * iamfsEmail is written before iamfsMobile, and the Parcel constructor reads them in that
         * same order even though the fields are declared the other way round; dpList goes last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.updateUser);
            dest.writeString(this.instamfFlag);
            dest.writeString(this.nriFlag);
            dest.writeString(this.phNomineeFlag);
            dest.writeString(this.mfStatus);
            dest.writeString(this.collaborationFlag);
            dest.writeString(this.kycFlag);
            dest.writeString(this.remarks);
            dest.writeString(this.accountStatus);
            dest.writeString(this.rmId);
            dest.writeString(this.termsAccepted);
            dest.writeString(this.fatcaFlag);
            dest.writeString(this.onlyMf);
            dest.writeString(this.adharFlag);
            dest.writeString(this.mfss);
            dest.writeString(this.poaDispatched);
            dest.writeString(this.poaReceived);
            dest.writeString(this.updateDate);
            dest.writeString(this.cKycFlag);
            dest.writeString(this.scrutinyFlag);
            dest.writeString(this.customerId);
            dest.writeString(this.branchId);
            dest.writeString(this.tranMode);
            dest.writeString(this.iamfsName);
            dest.writeString(this.iamfsEmail);
            dest.writeString(this.iamfsMobile);

            dest.writeTypedList(this.dpList);
        }
        public static final Creator<CustomerDetails> CREATOR = new Creator<CustomerDetails>() {
            @Override
            public CustomerDetails createFromParcel(Parcel source) {
                return new CustomerDetails(source);
            }

            @Override
            public CustomerDetails[] newArray(int size) {
                return new CustomerDetails[size];
            }
        };
        /**
         * dpList is already an empty list from its initializer, so readTypedList fills it in
         * place.
         */
        protected CustomerDetails(Parcel in) {
            this.updateUser = in.readString();
            this.instamfFlag = in.readString();
            this.nriFlag = in.readString();
            this.phNomineeFlag = in.readString();
            this.mfStatus = in.readString();
            this.collaborationFlag = in.readString();
            this.kycFlag = in.readString();
            this.remarks = in.readString();
            this.accountStatus = in.readString();
            this.rmId = in.readString();
            this.termsAccepted = in.readString();
            this.fatcaFlag = in.readString();
            this.onlyMf = in.readString();
            this.adharFlag = in.readString();
            this.mfss = in.readString();
            this.poaDispatched = in.readString();
            this.poaReceived = in.readString();
            this.updateDate = in.readString();
            this.cKycFlag = in.readString();
            this.scrutinyFlag = in.readString();
            this.customerId = in.readString();
            this.branchId = in.readString();
            this.tranMode = in.readString();
            this.iamfsName = in.readString();
            this.iamfsEmail = in.readString();
            this.iamfsMobile = in.readString();
            in.readTypedList(this.dpList, DPDetails.CREATOR);
        }

        /**
         * DP id and client id pair copied from a UserDPIdDetails when parseProfile finds an active
         * matching DP record.
         */
        public static class DPDetails implements Parcelable {
            public String dpId;
            public String dpClientId;

            public DPDetails() {
                dpId = "";
                dpClientId = "";
            }

            protected DPDetails(Parcel in) {
                dpId = in.readString();
                dpClientId = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(dpId);
                dest.writeString(dpClientId);
            }

            /**
             * Used by CustomerDetails' readTypedList to rebuild dpList entries.
             */
            public static final Creator<DPDetails> CREATOR = new Creator<DPDetails>() {
                @Override
                public DPDetails createFromParcel(Parcel in) {
                    return new DPDetails(in);
                }

                @Override
                public DPDetails[] newArray(int size) {
                    return new DPDetails[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }
    /**
     * One demat account assembled from the same position in three comma-separated segment-3 lists.
     */
    public static class DematDetails implements Parcelable
    {
        public String depository;
        public String dpId;
        public String beneficiaryAccountNo;

        public DematDetails()
        {
            depository = "";
            dpId = "";
            beneficiaryAccountNo = "";
        }

        /**
         * Parameter order is depository, account number, DP id, which differs from the Parcel
         * order (depository, DP id, account number); callers must pass arguments in parameter
         * order.
         */
        public void setDetails(String depo, String acno, String dpid)
        {
            depository = depo;
            beneficiaryAccountNo = acno;
            dpId = dpid;
        }

        /**
         * Reads depository, dpId and beneficiaryAccountNo in the order writeToParcel writes them.
         */
        protected DematDetails(Parcel in) {
            depository = in.readString();
            dpId = in.readString();
            beneficiaryAccountNo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(depository);
            dest.writeString(dpId);
            dest.writeString(beneficiaryAccountNo);
        }

        /**
         * Referenced from MFProfile's Parcel constructor through readTypedList.
         */
        @SuppressWarnings("unused")
        public static final Creator<DematDetails> CREATOR = new Creator<DematDetails>() {
            @Override
            public DematDetails createFromParcel(Parcel in) {
                return new DematDetails(in);
            }

            @Override
            public DematDetails[] newArray(int size) {
                return new DematDetails[size];
            }
        };
    }

    /**
     * One DP account record from segment 7. activeStatus does not come from the JSON; parseProfile
     * sets it to "0" when the record is active and matched to a DP id.
     */
    public static class UserDPDetails implements Parcelable {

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
        public String pinCode = "";
        public String bankName = "";
        public String bankAccountNo = "";
        public String micrCode = "";
        public String panGirNo = "";
        public String nomineeName = "";
        public String nomineeDob = "";
        public String nomineeGuardianName = "";
        public String secondHolderName = "";
        public String thirdHolderName = "";
        public String clientStatus = "";
        public String activeStatus = "";

        public UserDPDetails() {}

        public void setActiveStatus(String status)
        {
            activeStatus = status;
        }

        /**
         * Assigns present keys only; a JSONException at one key is logged and leaves that key and
         * the later ones unassigned.
         */
        public void fromJson(JSONObject object) {

            try {
                if(object.has("DP_CLIENT_NAME")) clientName =object.getString("DP_CLIENT_NAME");
                // Trimmed so surrounding spaces do not prevent the case-insensitive match against
                // UserDPIdDetails.dpClientId.
                if(object.has("DP_CLIENT_ID"))  clientId= object.getString("DP_CLIENT_ID").trim();
                if (object.has("ACTIVATION_DATE")) activationDate = object.getString("ACTIVATION_DATE");
                if(object.has("TELEPHONE"))  telephone=object.getString("TELEPHONE");
                if(object.has("MOBILE"))  mobile=object.getString("MOBILE");
                if(object.has("EMAIL"))email=object.getString("EMAIL");
                if(object.has("ADDRESS1")) address1=object.getString("ADDRESS1");
                if(object.has("ADDRESS2"))address2=object.getString("ADDRESS2");
                if(object.has("ADDRESS3"))address3=object.getString("ADDRESS3");
                if(object.has("ADDRESS4"))address4=object.getString("ADDRESS4");
                if(object.has("ACCOUNT_TYPE")) accountType=object.getString("ACCOUNT_TYPE");
                if(object.has("PINCODE"))  pinCode=object.getString("PINCODE");
                if(object.has("BANK_NAME"))bankName=object.getString("BANK_NAME");
                if (object.has("BANK_ACCOUNT_NO"))  bankAccountNo=object.getString("BANK_ACCOUNT_NO");
                if(object.has("MICR_CODE"))micrCode=object.getString("MICR_CODE");
                if(object.has("PAN_GIR_NO"))panGirNo=object.getString("PAN_GIR_NO");
                if(object.has("NOMINEE_NAME"))nomineeName=object.getString("NOMINEE_NAME");
                if(object.has("NOMINEE_DOB"))nomineeDob=object.getString("NOMINEE_DOB");
                if(object.has("NOMINEE_GUARDIAN_NAME"))nomineeGuardianName=object.getString("NOMINEE_GUARDIAN_NAME");
                if(object.has("SECOND_HOLDER_NAME"))secondHolderName=object.getString("SECOND_HOLDER_NAME");
                if(object.has("THIRD_HOLDER_NAME"))thirdHolderName=object.getString("THIRD_HOLDER_NAME");
                // May carry carets; parseProfile removes them before comparing with "active".
                if(object.has("CLIENT_STATUS"))clientStatus=object.getString("CLIENT_STATUS");
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }

        public static final Creator<UserDPDetails> CREATOR = new Creator<UserDPDetails>() {
            @Override
            public UserDPDetails createFromParcel(Parcel in) {
                return new UserDPDetails(in);
            }

            @Override
            public UserDPDetails[] newArray(int size) {
                return new UserDPDetails[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Written in declaration order, activeStatus last; the Parcel constructor reads the same
         * order.
         */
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
            dest.writeString(pinCode);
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
            dest.writeString(activeStatus);
        }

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
            pinCode = in.readString();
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
            activeStatus = in.readString();

        }
    }
    /**
     * One bank account from segment 8; defaultBankFlag holds the server flag until parseProfile
     * overwrites the chosen default with "YES".
     */
    public static class UserBankDetails implements Parcelable {

        public String bankBranch = "";
        public String accountStatus = "";
        public String otherBank = "";
        public String addressLine1 = "";
        public String addressLine2 = "";
        public String bankId = "";
        public String bankNameAlt = "";
        public String accountType = "";
        public String branchCode = "";
        public String ifsc = "";
        public String bankAccountNo = "";
        public String defaultBankFlag = "";

        public UserBankDetails() {}

        /**
         * Each key is read only when present. IFSC uses optString, so a missing key gives an empty
         * string, and the replace then removes every caret, for example "X^" becomes "X".
         */
        public void fromJson(JSONObject object) {

            try {
                if (object.has("BANK_BRANCH")) bankBranch = object.getString("BANK_BRANCH");
                if (object.has("BANK_ACCOUNT_STATUS")) accountStatus = object.getString("BANK_ACCOUNT_STATUS");
                if (object.has("otherbank")) otherBank = object.getString("otherbank");
                if (object.has("ADDRESS_LINE_ONE")) addressLine1 = object.getString("ADDRESS_LINE_ONE");
                if (object.has("ADDRESS_LINE_TWO")) addressLine2 = object.getString("ADDRESS_LINE_TWO");
                if (object.has("BANK_ID")) bankId = object.getString("BANK_ID");
                if (object.has("bankname")) bankNameAlt = object.getString("bankname");
                if (object.has("ACCOUNT_TYPE")) accountType = object.getString("ACCOUNT_TYPE");
                if (object.has("BRANCH_CODE")) branchCode = object.getString("BRANCH_CODE");
                if (object.has("BANK_AC_NO")) bankAccountNo = object.getString("BANK_AC_NO");
                if (object.has("DEFAULT_BANK_FLAG")) defaultBankFlag = object.getString("DEFAULT_BANK_FLAG");
                ifsc = object.optString("IFSC","");
                ifsc = ifsc.replace("^","");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        public static final Creator<UserBankDetails> CREATOR = new Creator<UserBankDetails>() {
            @Override
            public UserBankDetails createFromParcel(Parcel in) {
                return new UserBankDetails(in);
            }

            @Override
            public UserBankDetails[] newArray(int size) {
                return new UserBankDetails[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes eleven strings in a fixed order, and the Parcel constructor reads the same eleven
         * in that order; a field carried through a Parcel must be added to both at the same
         * position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bankBranch);
            dest.writeString(accountStatus);
            dest.writeString(otherBank);
            dest.writeString(addressLine1);
            dest.writeString(addressLine2);
            dest.writeString(bankId);
            dest.writeString(bankNameAlt);
            dest.writeString(accountType);
            dest.writeString(branchCode);
            dest.writeString(bankAccountNo);
            dest.writeString(defaultBankFlag);
        }

        protected UserBankDetails(Parcel in) {
            bankBranch = in.readString();
            accountStatus = in.readString();
            otherBank = in.readString();
            addressLine1 = in.readString();
            addressLine2 = in.readString();
            bankId = in.readString();
            bankNameAlt = in.readString();
            accountType = in.readString();
            branchCode = in.readString();
            bankAccountNo = in.readString();
            defaultBankFlag = in.readString();
        }
    }

    /**
     * DP id and client id pair from segment 4's dp_details; it is the key for marking segment-7 DP
     * records active.
     */
    public static class UserDPIdDetails implements Parcelable {

        public String dpId = "";
        public String dpClientId = "";

        public UserDPIdDetails() {}

        /**
         * dp_id is read before dp_client_id because the padding rule tests dpId; if dp_id is
         * absent, the test uses whatever dpId already holds.
         */
        public void fromJson(JSONObject object) {

            try {
                if(object.has("dp_id")) {
                    dpId = object.getString("dp_id").trim();
                }
                if(object.has("dp_client_id")) {
                    dpClientId = object.getString("dp_client_id");
                    dpClientId =  dpClientId.trim();
                    // When dpId is "2" and the trimmed client id is not 16 characters long, the
                    // fixed eight-character prefix is prepended: an 8-character id becomes 16
                    // characters, while a 10-character id becomes 18. Ids of exactly 16
                    // characters, or under any other dpId, are kept as sent.
                    if (dpId.equals("2") && dpClientId.length() != 16) {
                        String paddedString = "12036000";
                        dpClientId = paddedString + dpClientId;
                    }
                }

            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }

        public static final Creator<UserDPIdDetails> CREATOR = new Creator<UserDPIdDetails>() {
            @Override
            public UserDPIdDetails createFromParcel(Parcel in) {
                return new UserDPIdDetails(in);
            }

            @Override
            public UserDPIdDetails[] newArray(int size) {
                return new UserDPIdDetails[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dpId);
            dest.writeString(dpClientId);
        }
        protected UserDPIdDetails(Parcel in) {
            dpId = in.readString();
            dpClientId = in.readString();
        }
    }
    /**
     * One request record from segment 9, kept in server order.
     */
    public static class UserTXNDetails implements Parcelable
    {

        public String verifyUser = "";
        public String reqRemarks = "";
        public String reqDate = "";
        public String loginId = "";
        public String reqType = "";
        public String verifyFlag = "";
        public String updateUser = "";
        public String reqCode = "";
        public String reqNo = "";
        public String verifyDate = "";
        public String relationship = "";
        public String reqDetails = "";
        public String updateDate = "";

        public UserTXNDetails() {}

        /**
         * Assigns present keys only; a JSONException at one key is logged and leaves the later
         * keys at their previous values.
         */
        public void fromJson(JSONObject object) {

            try {
                if(object.has("REQ_VERIFY_USER")) verifyUser = object.getString("REQ_VERIFY_USER");
                if(object.has("REQ_REMARKS")) reqRemarks = object.getString("REQ_REMARKS");
                if(object.has("REQ_DATE")) reqDate = object.getString("REQ_DATE");
                if(object.has("REQ_LOGIN_ID")) loginId = object.getString("REQ_LOGIN_ID");
                if(object.has("REQ_TYPE")) reqType = object.getString("REQ_TYPE");
                if(object.has("REQ_VERIFY_FLAG")) verifyFlag = object.getString("REQ_VERIFY_FLAG");
                if (object.has("REQ_UPDATE_USER")) updateUser = object.getString("REQ_UPDATE_USER");
                if(object.has("REQ_CODE")) reqCode = object.getString("REQ_CODE");
                if(object.has("REQ_NO")) reqNo = object.getString("REQ_NO");
                if(object.has("REQ_VERIFY_DATE")) verifyDate = object.getString("REQ_VERIFY_DATE");
                if(object.has("RELATIONSHIP")) relationship = object.getString("RELATIONSHIP");
                if(object.has("REQ_DETAILS")) reqDetails = object.getString("REQ_DETAILS");
                if (object.has("REQ_UPDATE_DATE")) updateDate = object.getString("REQ_UPDATE_DATE");
            } catch (JSONException e) {
                ExceptionLogger.logException(e);

            }


        }
        public static final Creator<UserTXNDetails> CREATOR = new Creator<UserTXNDetails>() {
            @Override
            public UserTXNDetails createFromParcel(Parcel in) {
                return new UserTXNDetails(in);
            }

            @Override
            public UserTXNDetails[] newArray(int size) {
                return new UserTXNDetails[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(verifyUser);
            dest.writeString(reqRemarks);
            dest.writeString(reqDate);
            dest.writeString(loginId);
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

        protected UserTXNDetails(Parcel in) {
            verifyUser = in.readString();
            reqRemarks = in.readString();
            reqDate = in.readString();
            loginId = in.readString();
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
    }

        /**
         * A bank mandate built by parseMandate from either of two JSON shapes chosen by
         * isBseMandate; displayText is the label built from account number, amount and a status
         * text.
         */
        public static class CustomerBankMandateDetails implements Parcelable,Cloneable{

            public String bankName;
            public String clientName;
            public String status;
            public String remarks;
            public String mandateType;
            public String mandateId;
            public String untilCancelled;
            public String accountNumber;
            public String utilityCode;
            public String amount;
            public String endDate;
            public String umrnNo;
            public String startDate;
            public String activeFlag;
            public String branch;
            public String displayText;
            public boolean isBrokerMandate;

            public CustomerBankMandateDetails()
            {
                bankName="";
                clientName="";
                status="";
                remarks="";
                mandateType="";
                mandateId="";
                untilCancelled="";
                accountNumber="";
                utilityCode="";
                amount="";
                endDate="";
                umrnNo="";
                startDate="";
                activeFlag="";
                branch = "";
                displayText = "";
                isBrokerMandate = false;
            }


        /**
         * Object.clone makes a field-by-field copy; every field is a String or a boolean, so
         * assigning a field on one copy does not change the other. It returns null only if clone
         * throws, which Object.clone does not do for a class implementing Cloneable.
         */
        public CustomerBankMandateDetails copy()
        {
            CustomerBankMandateDetails obj = null;
            try {
                obj = (CustomerBankMandateDetails) super.clone();
            } catch (CloneNotSupportedException e)
            {
                ExceptionLogger.logException(e);
            }
            return obj;
        }

            /**
             * Reads present keys into the fields; absent keys keep values from the constructor or
             * an earlier call. An exception stops the remaining assignments, so displayText and
             * isBrokerMandate can be left from an earlier state.
             */
            public void  parseMandate(JSONObject obj, boolean isBseMandate)
            {
                try
                {
                    if (isBseMandate)   // BSE Mandate
                    {
                            if (obj.has("BankName"))
                                bankName = obj.getString("BankName");

                            if (obj.has("ClientName"))
                                clientName = obj.getString("ClientName");

                            if (obj.has("Status"))
                                status = obj.getString("Status");

                            if (obj.has("Remarks"))
                                remarks = obj.getString("Remarks");

                            // Fixed for this shape rather than read from the JSON.
                            mandateType = "ACH";
                            if (obj.has("MandateId"))
                                mandateId = obj.getString("MandateId");

                            if (obj.has("AccountNumber"))
                                accountNumber = obj.getString("AccountNumber");

                            // Parsed as a float and truncated toward zero: "1500.75" becomes
                            // "1500" and "99.99" becomes "99". Large values can lose units to
                            // float precision, so "123456789" becomes "123456792". A non-numeric
                            // value throws, and the fields after it, including displayText, keep
                            // their previous values.
                            if (obj.has("Amount"))
                                amount = String.valueOf((long)Float.parseFloat(obj.getString("Amount")));

                            if (obj.has("CreatedOn"))
                                startDate = obj.getString("CreatedOn");

                            if (obj.has("Branch"))
                                branch = obj.getString("Branch");

                            // Status APPROVED in any case gives the approved label; every other
                            // status, including an empty one, gives the pending label. Example:
                            // account "1234" and amount "500" give "1234 - ₹500" followed by the
                            // label.
                            if (status.equalsIgnoreCase("APPROVED"))
                                displayText = accountNumber +" - \u20B9" + amount +"(Approved BSE ACH)";
                            else
                                displayText = accountNumber +" - \u20B9" + amount+"(Pending BSE ACH)";

                        // Marks mandates of this shape as not broker mandates; the other shape
                        // sets true.
                        isBrokerMandate=false;
                    }

                    else
                    {
                        if (obj.has("dest_bank_name"))
                            bankName = obj.getString("dest_bank_name");

                        if (obj.has("account_holder_name"))
                            clientName = obj.getString("account_holder_name");

                        if (obj.has("status"))
                            status = obj.getString("status");

                        if (obj.has("remarks"))
                            remarks = obj.getString("remarks");

                        if (obj.has("mandate_type"))
                            mandateType = obj.getString("mandate_type");

                        if (obj.has("mandate_id"))
                            mandateId = obj.getString("mandate_id");

                        if (obj.has("until_cancelled"))
                            untilCancelled = obj.getString("until_cancelled");

                        if (obj.has("bank_account_number"))
                            accountNumber = obj.getString("bank_account_number");

                        if (obj.has("utility_code"))
                            utilityCode = obj.getString("utility_code");

                        if (obj.has("amount"))
                            amount = obj.getString("amount");

                        if (obj.has("end_date"))
                            endDate = obj.getString("end_date");

                        if (obj.has("umrn_no"))
                            umrnNo = obj.getString("umrn_no");

                        if (obj.has("start_date"))
                            startDate = obj.getString("start_date");

                        if (obj.has("active_flag"))
                            activeFlag = obj.getString("active_flag");

                        if (obj.has("branch_name"))
                            branch = obj.getString("branch_name");

                        // This shape always gets the approved label whatever status holds, and
                        // amount is used as sent, without the truncation of the other branch.
                        displayText = accountNumber +" - \u20B9" + amount+"(Approved Acmetrade ACH)";

                        isBrokerMandate= true;
                    }

                }
                catch (Exception e)
                {
                    ExceptionLogger.logException(e);
                    LogHelper.logError("abc", "CustomerACH JSON Error");
                }

            }


            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * isBrokerMandate is written as one byte, 1 or 0; the reader treats any nonzero byte
             * as true.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(bankName);
                dest.writeString(clientName);
                dest.writeString(status);
                dest.writeString(remarks);
                dest.writeString(mandateType);
                dest.writeString(mandateId);
                dest.writeString(untilCancelled);
                dest.writeString(accountNumber);
                dest.writeString(utilityCode);
                dest.writeString(amount);
                dest.writeString(endDate);
                dest.writeString(umrnNo);
                dest.writeString(startDate);
                dest.writeString(activeFlag);

                dest.writeString(branch);
                dest.writeString(displayText);
                dest.writeByte(isBrokerMandate ? (byte) 1 : (byte) 0);

            }

            /**
             * isBrokerMandate is set false first and then always overwritten by the final
             * readByte.
             */
            protected CustomerBankMandateDetails(Parcel in) {

                isBrokerMandate=false;
                bankName = in.readString();
                clientName=in.readString();
                status=in.readString();
                remarks=in.readString();
                mandateType=in.readString();
                mandateId=in.readString();
                untilCancelled=in.readString();
                accountNumber=in.readString();
                utilityCode=in.readString();
                amount=in.readString();
                endDate=in.readString();
                umrnNo=in.readString();
                startDate=in.readString();
                activeFlag=in.readString();
                branch = in.readString();
                displayText = in.readString();
                isBrokerMandate = in.readByte() != 0;

            }

            public static final Creator<CustomerBankMandateDetails> CREATOR = new Creator<CustomerBankMandateDetails>() {
                @Override
                public CustomerBankMandateDetails createFromParcel(Parcel in) {
                    return new CustomerBankMandateDetails(in);
                }

                @Override
                public CustomerBankMandateDetails[] newArray(int size) {
                    return new CustomerBankMandateDetails[size];
                }
            };

    }

    /**
     * One nominee parsed from segment 10; it has no Parcel support and lives only in the nominees
     * list.
     */
    public static class NomineeDetails
    {
        public String firstName;
        public String middleName;
        public String lastName;
        public String relation;
        public String dob;
        public String share;
        public String guardFirstName;
        public String guardMiddleName;
        public String guardLastName;
        public String guardPan;
        public String guardDob;
        public String guardRelation;

        /**
         * Every field uses optString, so missing keys give an empty string and the constructor
         * does not throw on absent keys. Names and relations are trimmed and upper-cased in
         * Locale.US so the emptiness checks in parseProfile ignore spaces; dates and the guardian
         * PAN keep their case.
         */
        public NomineeDetails(JSONObject jsonObject) {
            firstName = jsonObject.optString("NOMFIRSTNAME", "").trim().toUpperCase(Locale.US);
            middleName = jsonObject.optString("NOMMIDDLENAME", "").trim().toUpperCase(Locale.US);
            lastName = jsonObject.optString("NOMLASTNAME", "").trim().toUpperCase(Locale.US);
            relation = jsonObject.optString("NOMRELATION", "").trim().toUpperCase(Locale.US);
            dob = jsonObject.optString("NOMDOB", "").trim();
            // Defaults to "0" so a nominee without NOMSHARE adds nothing to the share total in
            // parseProfile.
            share = jsonObject.optString("NOMSHARE", "0").trim();
            guardFirstName = jsonObject.optString("NOMGUARDFIRSTNAME", "").trim().toUpperCase(Locale.US);
            guardMiddleName = jsonObject.optString("NOMGUARDMIDDLENAME", "").trim().toUpperCase(Locale.US);
            guardLastName = jsonObject.optString("NOMGUARDLASTNAME", "").trim().toUpperCase(Locale.US);
            guardPan = jsonObject.optString("NOMGUARDPAN", "").trim();
            guardDob = jsonObject.optString("NOMGUARDDOB", "").trim();
            guardRelation = jsonObject.optString("NOMGUARDRELATION", "").trim().toUpperCase(Locale.US);
        }
    }

}
