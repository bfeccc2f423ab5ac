/*
 * Fills a screen of read-only investor details from the shared MFProfile instance, turning the
 * profile's short codes into display labels. onCreateView inflates the layout, bindViews looks up
 * the value TextViews and hooks up the SwipeRefreshLayout, and bindProfile then reads
 * MFProfile.getInstance() and writes each field. bindProfile uses inline switches for single
 * fields and the helpers setIdentificationTypeText and setCountryText for fields that come in sets
 * of four. A pull gesture runs onRefresh, which broadcasts an "updateProfile" intent when the
 * network is up and leaves the spinner running until bindProfile or stopRefreshing is called
 * again. The views must be bound before bindProfile runs, and every code it switches on must be
 * non-null.
 */
package app.mf.fatca;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.util.NetworkUtils;
import app.util.UserSession;

import broadcast.LocalBroadcastHelper;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

/**
 * Fragment that acts as its own SwipeRefreshLayout listener, so the pull gesture calls straight
 * into onRefresh on this instance. All of its state lives in view references set by bindViews; no
 * profile data is cached, because bindProfile reads the MFProfile singleton fresh on every call.
 * Those references belong to the view built in onCreateView, so a bind that runs before
 * onCreateView has finished would hit null fields.
 */
public class FatcaDetailsFragment extends Fragment  implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * One TextView per displayed value, each filled only by bindProfile after bindViews has looked
     * it up. The four numbered groups (identification type, taxpayer id number, tax residency)
     * line up by index: identificationType1Value, taxPayerIdNo1Value and taxResidency1Value show
     * id1Type, tpin1 and taxRes1 of the same profile. placeOfBirthValue and countryOfBirthValue
     * are both filled from the single countryCode field, so they always show the same text.
     */
    private TextView panValue,dateOfBirthValue,taxStatusValue,countryOfBirthValue,identificationType1Value,
            identificationType2Value,identificationType3Value,identificationType4Value,taxPayerIdNo1Value,
            taxPayerIdNo2Value, taxPayerIdNo3Value, taxPayerIdNo4Value,sourceOfWealthValue,kycReferenceNoValue,
            investorNameValue,fatherSpouseNameValue,addressTypeValue,placeOfBirthValue,taxResidency1Value,
            taxResidency2Value,taxResidency3Value,taxResidency4Value,pepFlagValue,annualIncomeValue,occupationValue
            ,occupationTypeValue;
    /**
     * The pull-to-refresh container. This fragment registers itself as its listener in bindViews,
     * and stopRefreshing and onRefresh read and clear its refreshing flag.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Builds the view and fills it in one pass, so the screen shows profile data as soon as it
     * appears, with no separate load step in this class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would attach it twice.
        View v = inflater.inflate(LayoutRes.fragment_my_fatca_details, container, false);
        // Must run before bindProfile, which calls setText on the fields this assigns; reversing
        // the two calls would throw a NullPointerException on the first TextView.
        bindViews(v);
        // Fills the freshly bound views from the current singleton profile. The stopRefreshing
        // call at the end of bindProfile is harmless here, because the spinner has not been
        // started yet.
        bindProfile();
        return v;
    }

    /**
     * Looks up every value TextView and the SwipeRefreshLayout in the inflated view and stores
     * them in fields. It takes the root view as a parameter rather than calling getView(), because
     * onCreateView has not returned yet when it runs. An id that is absent from the layout gives a
     * null field, which only fails later when bindProfile calls setText on it.
     */
    public void bindViews(View v){
        // The explicit casts are needed because the single-argument findViewById on View returns a
        // View, not a TextView; each id must refer to a TextView in the layout or the cast throws
        // ClassCastException.
        panValue = (TextView)v.findViewById(ResourceIds.txt_MFDPANValue);
        dateOfBirthValue=(TextView) v.findViewById(ResourceIds.txt_MFDDateofBirthValue);
        taxStatusValue=(TextView) v.findViewById(ResourceIds.txt_MFDTaxStatusValue);
        countryOfBirthValue=(TextView) v.findViewById(ResourceIds.txt_MFDCountryofBirthValue);
        identificationType1Value=(TextView) v.findViewById(ResourceIds.txt_MFDIdentificationType1Value);
        identificationType2Value=(TextView) v.findViewById(ResourceIds.txt_MFDIdentificationType2Value);
        identificationType3Value=(TextView) v.findViewById(ResourceIds.txt_MFDIdentificationType3Value);
        identificationType4Value=(TextView) v.findViewById(ResourceIds.txt_MFDIdentificationType4Value);
        // Taxpayer id number fields 1 to 4; bindProfile fills them with masked values rather than
        // the raw numbers.
        taxPayerIdNo1Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxPayerIdenti_No1Value);
        taxPayerIdNo2Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxPayerIdenti_No2Value);
        taxPayerIdNo3Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxPayerIdenti_No3Value);
        taxPayerIdNo4Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxPayerIdenti_No4Value);
        sourceOfWealthValue=(TextView) v.findViewById(ResourceIds.txt_MFDSourceofWealthValue);
        kycReferenceNoValue=(TextView) v.findViewById(ResourceIds.txt_MFDKYCReferenceNoValue);
        investorNameValue=(TextView) v.findViewById(ResourceIds.txt_MFDInvestorNameValue);
        fatherSpouseNameValue=(TextView) v.findViewById(ResourceIds.txt_MFDFather_SpouseNameValue);
        addressTypeValue=(TextView) v.findViewById(ResourceIds.txt_MFDAddressTypeValue);
        placeOfBirthValue=(TextView) v.findViewById(ResourceIds.txt_MFDPlaceofBirthValue);
        // Tax residency fields 1 to 4, filled through setCountryText, so they use the same
        // country-name table as country of birth.
        taxResidency1Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxResidency1Value);
        taxResidency2Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxResidency2Value);
        taxResidency3Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxResidency3Value);
        taxResidency4Value=(TextView) v.findViewById(ResourceIds.txt_MFDTaxResidency4Value);
        pepFlagValue=(TextView) v.findViewById(ResourceIds.txt_MFDPEPFlagValue);
        annualIncomeValue=(TextView) v.findViewById(ResourceIds.txt_MFDAnnualIncomeValue);
        occupationValue=(TextView) v.findViewById(ResourceIds.txt_MFDOccupationValue);
        occupationTypeValue=(TextView) v.findViewById(ResourceIds.txt_MFDOccupationTypeValue);
        // The cast requires swipe_refresh_layout to be a SwipeRefreshLayout; stopRefreshing and
        // onRefresh dereference this field without a null check.
        swipeRefreshLayout=(SwipeRefreshLayout) v.findViewById(ResourceIds.swipe_refresh_layout);
        // Registering this fragment as the listener is what makes a pull gesture reach onRefresh;
        // without it the spinner would appear but nothing would be requested.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Copies every displayed value out of the MFProfile singleton into the bound TextViews, then
     * clears any running refresh spinner. Each switch has a default branch that writes an empty
     * string, so a rerun overwrites all 26 views and leaves no stale text from an earlier profile.
     * Because Java string switches call hashCode on their subject, any code field that is null
     * throws NullPointerException, and the views after it are left untouched.
     */
    public void  bindProfile(){

        // Reads the shared instance on each call instead of caching it, so calling bindProfile
        // again after the singleton is updated shows the new values.
        MFProfile profile=MFProfile.getInstance();

        // The PAN is passed through AppConfig.maskValue with the arguments 0 and 4, the same pair
        // used for the four taxpayer id numbers, so all five identifiers are displayed in the same
        // masked form.
        panValue.setText(AppConfig.getInstance().maskValue(profile.clientPan, 0, 4));
        // The raw dob string is handed to AppConfig.formatDate, and whatever that returns is shown
        // as-is.
        dateOfBirthValue.setText(AppConfig.getInstance().formatDate(profile.dob));

        // Maps the tax status code to a label by exact string match, so the leading zero matters:
        // "01" shows Individual, while "1" matches no case and falls to the default, which writes
        // an empty string. For example, taxStatusCode "24" skips every earlier case and shows
        // "NRI-NRO[NonRepatriation]". A null code throws NullPointerException here, before place
        // of birth and the later fields are written.
        switch (profile.taxStatusCode) {
            // The codes below are two-digit strings, but not every value in a range is listed;
            // each unlisted code leads to the blank default.
            case "01":
                taxStatusValue.setText("Individual");
                break;

            case "02":
                taxStatusValue.setText("OnBehalfOfMinor");
                break;

            case "03":
                taxStatusValue.setText("HUF");
                break;

            case "04":
                taxStatusValue.setText("Company");
                break;

            // Labels are literal text without spaces, for example "AOP/BOI" and "PatnershipFirm";
            // changing them here changes exactly what the user sees, since no resource lookup is
            // involved.
            case "05":
                taxStatusValue.setText("AOP/BOI");
                break;

            case "06":
                taxStatusValue.setText("PatnershipFirm");
                break;

            case "07":
                taxStatusValue.setText("BodyCorporate");
                break;

            case "08":
                taxStatusValue.setText("Trust");
                break;

            case "09":
                taxStatusValue.setText("Society");
                break;

            case "10":
                taxStatusValue.setText("Others");
                break;

            case "11":
                taxStatusValue.setText("NRI-Others");
                break;

            case "12":
                taxStatusValue.setText("Banks/FinancialInstitutions");
                break;

            case "13":
                taxStatusValue.setText("SoleProprietorship");
                break;

            case "14":
                taxStatusValue.setText("Banks");
                break;

            case "15":
                taxStatusValue.setText("AssociationofPersons");
                break;

            // The list jumps from "15" to "21"; codes "16" through "20" match nothing and show an
            // empty label.
            case "21":
                taxStatusValue.setText("NRI-NRE(Repatriation)");
                break;

            case "22":
                taxStatusValue.setText("OverseasCorporateBody");
                break;

            case "23":
                taxStatusValue.setText("ForeignInstitutionalInvestor");
                break;

            case "24":
                taxStatusValue.setText("NRI-NRO[NonRepatriation]");
                break;

            case "25":
                taxStatusValue.setText("OverseasCorporateBody-Others");
                break;

            case "26":
                taxStatusValue.setText("NRI-Minor(NRE)");
                break;

            case "27":
                taxStatusValue.setText("NRI-HUF(NRO)");
                break;

            case "28":
                taxStatusValue.setText("NRI-Minor(NRO)");
                break;
            case "29":
                taxStatusValue.setText("NRI-HUF(NRE)");
                break;

            // "30" is not listed, so it shows an empty label; the list resumes at "31".
            case "31":
                taxStatusValue.setText("ProvidendFund/EPF/PFTrust");
                break;

            case "32":
                taxStatusValue.setText("Superannuation");
                break;

            case "33":
                taxStatusValue.setText("GratuityFund");
                break;

            case "34":
                taxStatusValue.setText("PensionandRetirementFund");
                break;

            // "35" is not listed and falls to the blank default, like every other gap in this
            // table.
            case "36":
                taxStatusValue.setText("MutualFundsFOFSchemes");
                break;
            case "37":
                taxStatusValue.setText("NPSTrust");
                break;

            case "38":
                taxStatusValue.setText("GlobalDevelopmentNetwork");
                break;

            case "39":
                taxStatusValue.setText("FCRA");
                break;

            // Codes "41" to "46" share the QualifiedForeignInvestor prefix; "49" and "50" are not
            // listed, so after "48" the next match is "51".
            case "41":
                taxStatusValue.setText("QualifiedForeignInvestor-Individual");
                break;

            case "42":
                taxStatusValue.setText("QualifiedForeignInvestor-Minors");
                break;

            case "43":
                taxStatusValue.setText("QualifiedForeignInvestor-Corporate");
                break;

            case "44":
                taxStatusValue.setText("QualifiedForeignInvestor-PensionFund");
                break;

            case "45":
                taxStatusValue.setText("QualifiedForeignInvestor-HedgeFunds");
                break;

            case "46":
                taxStatusValue.setText("QualifiedForeignInvestor-MutualFunds");
                break;
            case "47":
                taxStatusValue.setText("LimitedLiabilityPartnership");
                break;

            case "48":
                taxStatusValue.setText("Non-Profitorganization[NPO]");
                break;

            // Codes "51" to "62" follow without gaps; after "62" the next listed code is "70", and
            // "71" is also absent.
            case "51":
                taxStatusValue.setText("PublicLimitedCompany");
                break;

            case "52":
                taxStatusValue.setText("PrivateLimitedCompany");
                break;

            case "53":
                taxStatusValue.setText("UnlistedCompany");
                break;

            case "54":
                taxStatusValue.setText("MutualFunds");
                break;

            case "55":
                taxStatusValue.setText("FPI-CategoryI");
                break;

            case "56":
                taxStatusValue.setText("FPI-CategoryII");
                break;

            case "57":
                taxStatusValue.setText("FPI-CategoryIII");
                break;

            case "58":
                taxStatusValue.setText("FinancialInstitutions");
                break;

            case "59":
                taxStatusValue.setText("BodyofIndividuals");
                break;

            case "60":
                taxStatusValue.setText("InsuranceCompany");
                break;

            case "61":
                taxStatusValue.setText("OCI-Repatriation");
                break;

            case "62":
                taxStatusValue.setText("OCI-NonRepatriation");
                break;

            // "70" and "72" to "76" are the last matches; any code from "77" upward falls to the
            // default.
            case "70":
                taxStatusValue.setText("PersonofIndianOrigin[PIO]");
                break;

            case "72":
                taxStatusValue.setText("GovernmentBody");
                break;

            case "73":
                taxStatusValue.setText("DefenceEstablishment");
                break;

            case "74":
                taxStatusValue.setText("Non-GovernmentOrganisation[NGO]");
                break;

            case "75":
                taxStatusValue.setText("ArtificialJuridicalPerson");
                break;

            case "76":
                taxStatusValue.setText("Trust-Liquidator");
                break;

            // Writing an empty string instead of leaving the view alone clears a label left by an
            // earlier bind when the new code is unknown.
            default:
                taxStatusValue.setText("");
                break;
        }
        // A single code drives two views: each case writes the same country name to both place of
        // birth and country of birth. For example, "IN" sets both to "India", and an unlisted code
        // such as "QQ" blanks both. This table repeats the one in setCountryText entry for entry;
        // an edit to one does not reach the other, so tax residencies and birth country could then
        // show different names for the same code.
        switch (profile.countryCode) {
            // Codes are matched as exact uppercase two-letter strings, so "ad" would miss this
            // case and blank both views.
            case "AD":
                placeOfBirthValue.setText("Andorra");
                countryOfBirthValue.setText("Andorra");
                break;

            case "AE":
                placeOfBirthValue.setText("UnitedArabEmirates");
                countryOfBirthValue.setText("UnitedArabEmirates");
                break;

            case "AF":
                placeOfBirthValue.setText("Afghanistan");
                countryOfBirthValue.setText("Afghanistan");
                break;

            case "AG":
                placeOfBirthValue.setText("AntiguaAndBarbuda");
                countryOfBirthValue.setText("AntiguaAndBarbuda");
                break;

            case "AI":
                placeOfBirthValue.setText("Anguilla");
                countryOfBirthValue.setText("Anguilla");
                break;

            case "AL":
                placeOfBirthValue.setText("Albania");
                countryOfBirthValue.setText("Albania");
                break;

            case "AM":
                placeOfBirthValue.setText("Armenia");
                countryOfBirthValue.setText("Armenia");
                break;

            // Codes for former entities, such as "AN", are still mapped, so older profiles keep
            // showing a name instead of a blank.
            case "AN":
                placeOfBirthValue.setText("NetherlandsAntilles");
                countryOfBirthValue.setText("NetherlandsAntilles");
                break;

            case "AO":
                placeOfBirthValue.setText("Angola");
                countryOfBirthValue.setText("Angola");
                break;

            case "AQ":
                placeOfBirthValue.setText("Antarctica");
                countryOfBirthValue.setText("Antarctica");
                break;

            case "AR":
                placeOfBirthValue.setText("Argentina");
                countryOfBirthValue.setText("Argentina");
                break;

            case "AS":
                placeOfBirthValue.setText("AmericanSamoa");
                countryOfBirthValue.setText("AmericanSamoa");
                break;

            case "AT":
                placeOfBirthValue.setText("Austria");
                countryOfBirthValue.setText("Austria");
                break;

            case "AU":
                placeOfBirthValue.setText("Australia");
                countryOfBirthValue.setText("Australia");
                break;

            case "AW":
                placeOfBirthValue.setText("Aruba");
                countryOfBirthValue.setText("Aruba");
                break;

            case "AX":
                placeOfBirthValue.setText("AlandIslands");
                countryOfBirthValue.setText("AlandIslands");
                break;

            case "AZ":
                placeOfBirthValue.setText("Azerbaijan");
                countryOfBirthValue.setText("Azerbaijan");
                break;

            case "BA":
                placeOfBirthValue.setText("BosniaAndHerzegovina");
                countryOfBirthValue.setText("BosniaAndHerzegovina");
                break;

            case "BB":
                placeOfBirthValue.setText("Barbados");
                countryOfBirthValue.setText("Barbados");
                break;

            case "BD":
                placeOfBirthValue.setText("Bangladesh");
                countryOfBirthValue.setText("Bangladesh");
                break;

            case "BE":
                placeOfBirthValue.setText("Belgium");
                countryOfBirthValue.setText("Belgium");
                break;

            case "BF":
                placeOfBirthValue.setText("BurkinaFaso");
                countryOfBirthValue.setText("BurkinaFaso");
                break;

            case "BG":
                placeOfBirthValue.setText("Bulgaria");
                countryOfBirthValue.setText("Bulgaria");
                break;
            case "BH":
                placeOfBirthValue.setText("Bahrain");
                countryOfBirthValue.setText("Bahrain");
                break;

            case "BI":
                placeOfBirthValue.setText("Burundi");
                countryOfBirthValue.setText("Burundi");
                break;

            case "BJ":
                placeOfBirthValue.setText("Benin");
                countryOfBirthValue.setText("Benin");
                break;

            case "BL":
                placeOfBirthValue.setText("SaintBarthelemy");
                countryOfBirthValue.setText("SaintBarthelemy");
                break;

            case "BM":
                placeOfBirthValue.setText("Bermuda");
                countryOfBirthValue.setText("Bermuda");
                break;

            case "BN":
                placeOfBirthValue.setText("BruneiDarussalam");
                countryOfBirthValue.setText("BruneiDarussalam");
                break;

            case "BO":
                placeOfBirthValue.setText("Bolivia");
                countryOfBirthValue.setText("Bolivia");
                break;

            case "BQ":
                placeOfBirthValue.setText("Bonaire,SintEustatiusAndSaba");
                countryOfBirthValue.setText("Bonaire,SintEustatiusAndSaba");
                break;

            case "BR":
                placeOfBirthValue.setText("Brazil");
                countryOfBirthValue.setText("Brazil");
                break;

            case "BS":
                placeOfBirthValue.setText("Bahamas");
                countryOfBirthValue.setText("Bahamas");
                break;

            case "BT":
                placeOfBirthValue.setText("Bhutan");
                countryOfBirthValue.setText("Bhutan");
                break;

            case "BV":
                placeOfBirthValue.setText("BouvetIsland");
                countryOfBirthValue.setText("BouvetIsland");
                break;

            case "BW":
                placeOfBirthValue.setText("Botswana");
                countryOfBirthValue.setText("Botswana");
                break;

            case "BY":
                placeOfBirthValue.setText("Belarus");
                countryOfBirthValue.setText("Belarus");
                break;

            case "BZ":
                placeOfBirthValue.setText("Belize");
                countryOfBirthValue.setText("Belize");
                break;

            case "CA":
                placeOfBirthValue.setText("Canada");
                countryOfBirthValue.setText("Canada");
                break;

            case "CC":
                placeOfBirthValue.setText("Cocos(Keeling)Islands");
                countryOfBirthValue.setText("Cocos(Keeling)Islands");
                break;

            case "CD":
                placeOfBirthValue.setText("Congo,TheDemocraticRepublicOfThe");
                countryOfBirthValue.setText("Congo,TheDemocraticRepublicOfThe");
                break;

            case "CF":
                placeOfBirthValue.setText("CentralAfricanRepublic");
                countryOfBirthValue.setText("CentralAfricanRepublic");
                break;

            case "CG":
                placeOfBirthValue.setText("Congo");
                countryOfBirthValue.setText("Congo");
                break;

            case "CH":
                placeOfBirthValue.setText("Switzerland");
                countryOfBirthValue.setText("Switzerland");
                break;

            case "CI":
                // This label contains a non-ASCII character, so the source file must be compiled
                // with a matching encoding for it to display correctly.
                placeOfBirthValue.setText("CôteD'ivoire");
                countryOfBirthValue.setText("CôteD'ivoire");
                break;

            case "CK":
                placeOfBirthValue.setText("CookIslands");
                countryOfBirthValue.setText("CookIslands");
                break;

            case "CL":
                placeOfBirthValue.setText("Chile");
                countryOfBirthValue.setText("Chile");
                break;

            case "CM":
                placeOfBirthValue.setText("Cameroon");
                countryOfBirthValue.setText("Cameroon");
                break;

            case "CN":
                placeOfBirthValue.setText("China");
                countryOfBirthValue.setText("China");
                break;

            case "CO":
                placeOfBirthValue.setText("Colombia");
                countryOfBirthValue.setText("Colombia");
                break;

            case "CR":
                placeOfBirthValue.setText("CostaRica");
                countryOfBirthValue.setText("CostaRica");
                break;

            case "CU":
                placeOfBirthValue.setText("Cuba");
                countryOfBirthValue.setText("Cuba");
                break;

            case "CV":
                placeOfBirthValue.setText("CapeVerde");
                countryOfBirthValue.setText("CapeVerde");
                break;

            case "CW":
                placeOfBirthValue.setText("Curacao");
                countryOfBirthValue.setText("Curacao");
                break;

            case "CX":
                placeOfBirthValue.setText("ChristmasIsland");
                countryOfBirthValue.setText("ChristmasIsland");
                break;

            case "CY":
                placeOfBirthValue.setText("Cyprus");
                countryOfBirthValue.setText("Cyprus");
                break;

            case "CZ":
                placeOfBirthValue.setText("CzechRepublic");
                countryOfBirthValue.setText("CzechRepublic");
                break;

            case "DE":
                placeOfBirthValue.setText("Germany");
                countryOfBirthValue.setText("Germany");
                break;

            case "DJ":
                placeOfBirthValue.setText("Djibouti");
                countryOfBirthValue.setText("Djibouti");
                break;

            case "DK":
                placeOfBirthValue.setText("Denmark");
                countryOfBirthValue.setText("Denmark");
                break;

            case "DM":
                placeOfBirthValue.setText("Dominica");
                countryOfBirthValue.setText("Dominica");
                break;

            case "DO":
                placeOfBirthValue.setText("DominicanRepublic");
                countryOfBirthValue.setText("DominicanRepublic");
                break;

            case "DZ":
                placeOfBirthValue.setText("Algeria");
                countryOfBirthValue.setText("Algeria");
                break;

            case "EC":
                placeOfBirthValue.setText("Ecuador");
                countryOfBirthValue.setText("Ecuador");
                break;

            case "EE":
                placeOfBirthValue.setText("Estonia");
                countryOfBirthValue.setText("Estonia");
                break;

            case "EG":
                placeOfBirthValue.setText("Egypt");
                countryOfBirthValue.setText("Egypt");
                break;

            case "EH":
                placeOfBirthValue.setText("WesternSahara");
                countryOfBirthValue.setText("WesternSahara");
                break;

            case "ER":
                placeOfBirthValue.setText("Eritrea");
                countryOfBirthValue.setText("Eritrea");
                break;

            case "ES":
                placeOfBirthValue.setText("Spain");
                countryOfBirthValue.setText("Spain");
                break;

            case "ET":
                placeOfBirthValue.setText("Ethiopia");
                countryOfBirthValue.setText("Ethiopia");
                break;

            case "FI":
                placeOfBirthValue.setText("Finland");
                countryOfBirthValue.setText("Finland");
                break;

            case "FJ":
                placeOfBirthValue.setText("Fiji");
                countryOfBirthValue.setText("Fiji");
                break;

            case "FK":
                placeOfBirthValue.setText("FalklandIslands(Malvinas)");
                countryOfBirthValue.setText("FalklandIslands(Malvinas)");
                break;

            case "FM":
                placeOfBirthValue.setText("Micronesia,FederatedStatesOf");
                countryOfBirthValue.setText("Micronesia,FederatedStatesOf");
                break;

            case "FO":
                placeOfBirthValue.setText("FaroeIslands");
                countryOfBirthValue.setText("FaroeIslands");
                break;

            case "FR":
                placeOfBirthValue.setText("France");
                countryOfBirthValue.setText("France");
                break;

            case "GA":
                placeOfBirthValue.setText("Gabon");
                countryOfBirthValue.setText("Gabon");
                break;

            case "GB":
                placeOfBirthValue.setText("UnitedKingdom");
                countryOfBirthValue.setText("UnitedKingdom");
                break;

            case "GD":
                placeOfBirthValue.setText("Grenada");
                countryOfBirthValue.setText("Grenada");
                break;

            case "GE":
                placeOfBirthValue.setText("Georgia");
                countryOfBirthValue.setText("Georgia");
                break;

            case "GF":
                placeOfBirthValue.setText("FrenchGuiana");
                countryOfBirthValue.setText("FrenchGuiana");
                break;

            case "GG":
                placeOfBirthValue.setText("Guernsey");
                countryOfBirthValue.setText("Guernsey");
                break;

            case "GH":
                placeOfBirthValue.setText("Ghana");
                countryOfBirthValue.setText("Ghana");
                break;

            case "GI":
                placeOfBirthValue.setText("Gibraltar");
                countryOfBirthValue.setText("Gibraltar");
                break;

            case "GL":
                placeOfBirthValue.setText("Greenland");
                countryOfBirthValue.setText("Greenland");
                break;

            case "GM":
                placeOfBirthValue.setText("Gambia");
                countryOfBirthValue.setText("Gambia");
                break;

            case "GN":
                placeOfBirthValue.setText("Guinea");
                countryOfBirthValue.setText("Guinea");
                break;

            case "GP":
                placeOfBirthValue.setText("Guadeloupe");
                countryOfBirthValue.setText("Guadeloupe");
                break;

            case "GQ":
                placeOfBirthValue.setText("EquatorialGuinea");
                countryOfBirthValue.setText("EquatorialGuinea");
                break;

            case "GR":
                placeOfBirthValue.setText("Greece");
                countryOfBirthValue.setText("Greece");
                break;

            case "GS":
                placeOfBirthValue.setText("SouthGeorgiaAndTheSouthSandwichIslands");
                countryOfBirthValue.setText("SouthGeorgiaAndTheSouthSandwichIslands");
                break;

            case "GT":
                placeOfBirthValue.setText("Guatemala");
                countryOfBirthValue.setText("Guatemala");
                break;

            case "GU":
                placeOfBirthValue.setText("Guam");
                countryOfBirthValue.setText("Guam");
                break;

            case "GW":
                placeOfBirthValue.setText("Guinea-Bissau");
                countryOfBirthValue.setText("Guinea-Bissau");
                break;

            case "GY":
                placeOfBirthValue.setText("Guyana");
                countryOfBirthValue.setText("Guyana");
                break;

            case "HK":
                placeOfBirthValue.setText("HongKong");
                countryOfBirthValue.setText("HongKong");
                break;

            case "HM":
                placeOfBirthValue.setText("HeardIslandAndMcDonaldIslands");
                countryOfBirthValue.setText("HeardIslandAndMcDonaldIslands");
                break;

            case "HN":
                placeOfBirthValue.setText("Honduras");
                countryOfBirthValue.setText("Honduras");
                break;

            case "HR":
                placeOfBirthValue.setText("Croatia");
                countryOfBirthValue.setText("Croatia");
                break;

            case "HT":
                placeOfBirthValue.setText("Haiti");
                countryOfBirthValue.setText("Haiti");
                break;

            case "HU":
                placeOfBirthValue.setText("Hungary");
                countryOfBirthValue.setText("Hungary");
                break;

            case "ID":
                placeOfBirthValue.setText("Indonesia");
                countryOfBirthValue.setText("Indonesia");
                break;

            case "IE":
                placeOfBirthValue.setText("Ireland");
                countryOfBirthValue.setText("Ireland");
                break;
            case "IL":
                placeOfBirthValue.setText("Israel");
                countryOfBirthValue.setText("Israel");
                break;

            case "IM":
                placeOfBirthValue.setText("IsleOfMan");
                countryOfBirthValue.setText("IsleOfMan");
                break;

            // Worked case: countryCode "IN" matches here and both birth views read "India";
            // nothing else in the method depends on this value.
            case "IN":
                placeOfBirthValue.setText("India");
                countryOfBirthValue.setText("India");
                break;

            case "IO":
                placeOfBirthValue.setText("BritishIndianOceanTerritory");
                countryOfBirthValue.setText("BritishIndianOceanTerritory");
                break;

            case "IQ":
                placeOfBirthValue.setText("Iraq");
                countryOfBirthValue.setText("Iraq");
                break;

            case "IR":
                placeOfBirthValue.setText("Iran,IslamicRepublicOf");
                countryOfBirthValue.setText("Iran,IslamicRepublicOf");
                break;

            case "IS":
                placeOfBirthValue.setText("Iceland");
                countryOfBirthValue.setText("Iceland");
                break;

            case "IT":
                placeOfBirthValue.setText("Italy");
                countryOfBirthValue.setText("Italy");
                break;

            case "JE":
                placeOfBirthValue.setText("Jersey");
                countryOfBirthValue.setText("Jersey");
                break;

            case "JM":
                placeOfBirthValue.setText("Jamaica");
                countryOfBirthValue.setText("Jamaica");
                break;
            case "JO":
                placeOfBirthValue.setText("Jordan");
                countryOfBirthValue.setText("Jordan");
                break;

            case "JP":
                placeOfBirthValue.setText("Japan");
                countryOfBirthValue.setText("Japan");
                break;

            case "KE":
                placeOfBirthValue.setText("Kenya");
                countryOfBirthValue.setText("Kenya");
                break;

            case "KG":
                placeOfBirthValue.setText("Kyrgyzstan");
                countryOfBirthValue.setText("Kyrgyzstan");
                break;

            case "KH":
                placeOfBirthValue.setText("Cambodia");
                countryOfBirthValue.setText("Cambodia");
                break;

            case "KI":
                placeOfBirthValue.setText("Kiribati");
                countryOfBirthValue.setText("Kiribati");
                break;

            case "KM":
                placeOfBirthValue.setText("Comoros");
                countryOfBirthValue.setText("Comoros");
                break;

            case "KN":
                placeOfBirthValue.setText("SaintKittsAndNevis");
                countryOfBirthValue.setText("SaintKittsAndNevis");
                break;

            case "KP":
                placeOfBirthValue.setText("Korea,DemocraticPeople'sRepublicOf");
                countryOfBirthValue.setText("Korea,DemocraticPeople'sRepublicOf");
                break;

            case "KR":
                placeOfBirthValue.setText("Korea,RepublicOf");
                countryOfBirthValue.setText("Korea,RepublicOf");
                break;

            case "KW":
                placeOfBirthValue.setText("Kuwait");
                countryOfBirthValue.setText("Kuwait");
                break;

            case "KY":
                placeOfBirthValue.setText("CaymanIslands");
                countryOfBirthValue.setText("CaymanIslands");
                break;

            case "KZ":
                placeOfBirthValue.setText("Kazakhstan");
                countryOfBirthValue.setText("Kazakhstan");
                break;

            case "LA":
                placeOfBirthValue.setText("LaoPeople'sDemocraticRepublic");
                countryOfBirthValue.setText("LaoPeople'sDemocraticRepublic");
                break;

            case "LB":
                placeOfBirthValue.setText("Lebanon");
                countryOfBirthValue.setText("Lebanon");
                break;

            case "LC":
                placeOfBirthValue.setText("SaintLucia");
                countryOfBirthValue.setText("SaintLucia");
                break;

            case "LI":
                placeOfBirthValue.setText("Liechtenstein");
                countryOfBirthValue.setText("Liechtenstein");
                break;

            case "LK":
                placeOfBirthValue.setText("SriLanka");
                countryOfBirthValue.setText("SriLanka");
                break;

            case "LR":
                placeOfBirthValue.setText("Liberia");
                countryOfBirthValue.setText("Liberia");
                break;

            case "LS":
                placeOfBirthValue.setText("Lesotho");
                countryOfBirthValue.setText("Lesotho");
                break;

            case "LT":
                placeOfBirthValue.setText("Lithuania");
                countryOfBirthValue.setText("Lithuania");
                break;

            case "LU":
                placeOfBirthValue.setText("Luxembourg");
                countryOfBirthValue.setText("Luxembourg");
                break;

            case "LV":
                placeOfBirthValue.setText("Latvia");
                countryOfBirthValue.setText("Latvia");
                break;

            case "LY":
                placeOfBirthValue.setText("LibyanArabJamahiriya");
                countryOfBirthValue.setText("LibyanArabJamahiriya");
                break;

            case "MA":
                placeOfBirthValue.setText("Morocco");
                countryOfBirthValue.setText("Morocco");
                break;

            case "MC":
                placeOfBirthValue.setText("Monaco");
                countryOfBirthValue.setText("Monaco");
                break;

            case "MD":
                placeOfBirthValue.setText("Moldova,RepublicOf");
                countryOfBirthValue.setText("Moldova,RepublicOf");
                break;

            case "ME":
                placeOfBirthValue.setText("Montenegro");
                countryOfBirthValue.setText("Montenegro");
                break;

            case "MF":
                placeOfBirthValue.setText("SaintMartin");
                countryOfBirthValue.setText("SaintMartin");
                break;

            case "MG":
                placeOfBirthValue.setText("Madagascar");
                countryOfBirthValue.setText("Madagascar");
                break;

            case "MH":
                placeOfBirthValue.setText("MarshallIslands");
                countryOfBirthValue.setText("MarshallIslands");
                break;

            case "MK":
                placeOfBirthValue.setText("Macedonia,TheFormerYugoslavRepublicOf");
                countryOfBirthValue.setText("Macedonia,TheFormerYugoslavRepublicOf");
                break;

            case "ML":
                placeOfBirthValue.setText("Mali");
                countryOfBirthValue.setText("Mali");
                break;

            case "MM":
                placeOfBirthValue.setText("Myanmar");
                countryOfBirthValue.setText("Myanmar");
                break;

            case "MN":
                placeOfBirthValue.setText("Mongolia");
                countryOfBirthValue.setText("Mongolia");
                break;

            case "MO":
                placeOfBirthValue.setText("Macao");
                countryOfBirthValue.setText("Macao");
                break;

            case "MP":
                placeOfBirthValue.setText("NorthernMarianaIslands");
                countryOfBirthValue.setText("NorthernMarianaIslands");
                break;

            case "MQ":
                placeOfBirthValue.setText("Martinique");
                countryOfBirthValue.setText("Martinique");
                break;

            case "MR":
                placeOfBirthValue.setText("Mauritania");
                countryOfBirthValue.setText("Mauritania");
                break;

            case "MS":
                placeOfBirthValue.setText("Montserrat");
                countryOfBirthValue.setText("Montserrat");
                break;

            case "MT":
                placeOfBirthValue.setText("Malta");
                countryOfBirthValue.setText("Malta");
                break;

            case "MU":
                placeOfBirthValue.setText("Mauritius");
                countryOfBirthValue.setText("Mauritius");
                break;

            case "MV":
                placeOfBirthValue.setText("Maldives");
                countryOfBirthValue.setText("Maldives");
                break;

            case "MW":
                placeOfBirthValue.setText("Malawi");
                countryOfBirthValue.setText("Malawi");
                break;

            case "MX":
                placeOfBirthValue.setText("Mexico");
                countryOfBirthValue.setText("Mexico");
                break;

            case "MY":
                placeOfBirthValue.setText("Malaysia");
                countryOfBirthValue.setText("Malaysia");
                break;

            case "MZ":
                placeOfBirthValue.setText("Mozambique");
                countryOfBirthValue.setText("Mozambique");
                break;

            case "NA":
                placeOfBirthValue.setText("Namibia");
                countryOfBirthValue.setText("Namibia");
                break;

            case "NC":
                placeOfBirthValue.setText("NewCaledonia");
                countryOfBirthValue.setText("NewCaledonia");
                break;

            case "NE":
                placeOfBirthValue.setText("Niger");
                countryOfBirthValue.setText("Niger");
                break;

            case "NF":
                placeOfBirthValue.setText("NorfolkIsland");
                countryOfBirthValue.setText("NorfolkIsland");
                break;

            case "NG":
                placeOfBirthValue.setText("Nigeria");
                countryOfBirthValue.setText("Nigeria");
                break;

            case "NI":
                placeOfBirthValue.setText("Nicaragua");
                countryOfBirthValue.setText("Nicaragua");
                break;

            case "NL":
                placeOfBirthValue.setText("Netherlands");
                countryOfBirthValue.setText("Netherlands");
                break;

            case "NO":
                placeOfBirthValue.setText("Norway");
                countryOfBirthValue.setText("Norway");
                break;

            case "NP":
                placeOfBirthValue.setText("Nepal");
                countryOfBirthValue.setText("Nepal");
                break;

            case "NR":
                placeOfBirthValue.setText("Nauru");
                countryOfBirthValue.setText("Nauru");
                break;

            case "NU":
                placeOfBirthValue.setText("Niue");
                countryOfBirthValue.setText("Niue");
                break;

            case "NZ":
                placeOfBirthValue.setText("NewZealand");
                countryOfBirthValue.setText("NewZealand");
                break;

            case "OM":
                placeOfBirthValue.setText("Oman");
                countryOfBirthValue.setText("Oman");
                break;

            case "PA":
                placeOfBirthValue.setText("Panama");
                countryOfBirthValue.setText("Panama");
                break;

            case "PE":
                placeOfBirthValue.setText("Peru");
                countryOfBirthValue.setText("Peru");
                break;

            case "PF":
                placeOfBirthValue.setText("FrenchPolynesia");
                countryOfBirthValue.setText("FrenchPolynesia");
                break;

            case "PG":
                placeOfBirthValue.setText("PapuaNewGuinea");
                countryOfBirthValue.setText("PapuaNewGuinea");
                break;

            case "PH":
                placeOfBirthValue.setText("Philippines");
                countryOfBirthValue.setText("Philippines");
                break;

            case "PK":
                placeOfBirthValue.setText("Pakistan");
                countryOfBirthValue.setText("Pakistan");
                break;

            case "PL":
                placeOfBirthValue.setText("Poland");
                countryOfBirthValue.setText("Poland");
                break;

            case "PM":
                placeOfBirthValue.setText("SaintPierreAndMiquelon");
                countryOfBirthValue.setText("SaintPierreAndMiquelon");
                break;

            case "PN":
                placeOfBirthValue.setText("Pitcairn");
                countryOfBirthValue.setText("Pitcairn");
                break;

            case "PR":
                placeOfBirthValue.setText("PuertoRico");
                countryOfBirthValue.setText("PuertoRico");
                break;

            case "PS":
                placeOfBirthValue.setText("PalestinianTerritory,Occupied");
                countryOfBirthValue.setText("PalestinianTerritory,Occupied");
                break;

            case "PT":
                placeOfBirthValue.setText("Portugal");
                countryOfBirthValue.setText("Portugal");
                break;

            case "PW":
                placeOfBirthValue.setText("Palau");
                countryOfBirthValue.setText("Palau");
                break;

            case "PY":
                placeOfBirthValue.setText("Paraguay");
                countryOfBirthValue.setText("Paraguay");
                break;

            case "QA":
                placeOfBirthValue.setText("Qatar");
                countryOfBirthValue.setText("Qatar");
                break;

            case "RE":
                placeOfBirthValue.setText("ReunionIsland");
                countryOfBirthValue.setText("ReunionIsland");
                break;

            case "RO":
                placeOfBirthValue.setText("Romania");
                countryOfBirthValue.setText("Romania");
                break;

            case "RS":
                placeOfBirthValue.setText("Serbia");
                countryOfBirthValue.setText("Serbia");
                break;

            case "RU":
                placeOfBirthValue.setText("RussianFederation");
                countryOfBirthValue.setText("RussianFederation");
                break;

            case "RW":
                placeOfBirthValue.setText("Rwanda");
                countryOfBirthValue.setText("Rwanda");
                break;

            case "SA":
                placeOfBirthValue.setText("SaudiArabia");
                countryOfBirthValue.setText("SaudiArabia");
                break;

            case "SB":
                placeOfBirthValue.setText("SolomonIslands");
                countryOfBirthValue.setText("SolomonIslands");
                break;

            case "SC":
                placeOfBirthValue.setText("Seychelles");
                countryOfBirthValue.setText("Seychelles");
                break;

            case "SD":
                placeOfBirthValue.setText("Sudan");
                countryOfBirthValue.setText("Sudan");
                break;

            case "SE":
                placeOfBirthValue.setText("Sweden");
                countryOfBirthValue.setText("Sweden");
                break;

            case "SG":
                placeOfBirthValue.setText("Singapore");
                countryOfBirthValue.setText("Singapore");
                break;

            case "SH":
                placeOfBirthValue.setText("SaintHelena,AscensionAndTristandaCunha");
                countryOfBirthValue.setText("SaintHelena,AscensionAndTristandaCunha");
                break;

            case "SI":
                placeOfBirthValue.setText("Slovenia");
                countryOfBirthValue.setText("Slovenia");
                break;

            case "SJ":
                placeOfBirthValue.setText("SvalbardAndJanMayenIslands");
                countryOfBirthValue.setText("SvalbardAndJanMayenIslands");
                break;

            case "SK":
                placeOfBirthValue.setText("Slovakia");
                countryOfBirthValue.setText("Slovakia");
                break;

            case "SL":
                placeOfBirthValue.setText("SierraLeone");
                countryOfBirthValue.setText("SierraLeone");
                break;

            case "SM":
                placeOfBirthValue.setText("SanMarino");
                countryOfBirthValue.setText("SanMarino");
                break;

            case "SN":
                placeOfBirthValue.setText("Senegal");
                countryOfBirthValue.setText("Senegal");
                break;

            case "SO":
                placeOfBirthValue.setText("Somalia");
                countryOfBirthValue.setText("Somalia");
                break;

            case "SR":
                placeOfBirthValue.setText("Suriname");
                countryOfBirthValue.setText("Suriname");
                break;

            case "SS":
                placeOfBirthValue.setText("SouthSudan");
                countryOfBirthValue.setText("SouthSudan");
                break;

            case "ST":
                placeOfBirthValue.setText("SaoTomeAndPrincipe");
                countryOfBirthValue.setText("SaoTomeAndPrincipe");
                break;

            case "SV":
                placeOfBirthValue.setText("ElSalvador");
                countryOfBirthValue.setText("ElSalvador");
                break;

            case "SX":
                placeOfBirthValue.setText("SintMaarten(DutchPart)");
                countryOfBirthValue.setText("SintMaarten(DutchPart)");
                break;

            case "SY":
                placeOfBirthValue.setText("SyrianArabRepublic");
                countryOfBirthValue.setText("SyrianArabRepublic");
                break;

            case "SZ":
                placeOfBirthValue.setText("Swaziland");
                countryOfBirthValue.setText("Swaziland");
                break;

            case "TC":
                placeOfBirthValue.setText("TurksAndCaicosIslands");
                countryOfBirthValue.setText("TurksAndCaicosIslands");
                break;

            case "TD":
                placeOfBirthValue.setText("Chad");
                countryOfBirthValue.setText("Chad");
                break;

            case "TF":
                placeOfBirthValue.setText("FrenchSouthernTerritories");
                countryOfBirthValue.setText("FrenchSouthernTerritories");
                break;

            case "TG":
                placeOfBirthValue.setText("Togo");
                countryOfBirthValue.setText("Togo");
                break;

            case "TH":
                placeOfBirthValue.setText("Thailand");
                countryOfBirthValue.setText("Thailand");
                break;

            case "TJ":
                placeOfBirthValue.setText("Tajikistan");
                countryOfBirthValue.setText("Tajikistan");
                break;

            case "TK":
                placeOfBirthValue.setText("Tokelau");
                countryOfBirthValue.setText("Tokelau");
                break;

            case "TL":
                placeOfBirthValue.setText("Timor-Leste");
                countryOfBirthValue.setText("Timor-Leste");
                break;

            case "TM":
                placeOfBirthValue.setText("Turkmenistan");
                countryOfBirthValue.setText("Turkmenistan");
                break;

            case "TN":
                placeOfBirthValue.setText("Tunisia");
                countryOfBirthValue.setText("Tunisia");
                break;

            case "TO":
                placeOfBirthValue.setText("Tonga");
                countryOfBirthValue.setText("Tonga");
                break;

            case "TR":
                placeOfBirthValue.setText("Turkey");
                countryOfBirthValue.setText("Turkey");
                break;

            case "TT":
                placeOfBirthValue.setText("TrinidadAndTobago");
                countryOfBirthValue.setText("TrinidadAndTobago");
                break;

            case "TV":
                placeOfBirthValue.setText("Tuvalu");
                countryOfBirthValue.setText("Tuvalu");
                break;

            case "TW":
                placeOfBirthValue.setText("Taiwan,ProvinceOfChina");
                countryOfBirthValue.setText("Taiwan,ProvinceOfChina");
                break;

            case "TZ":
                placeOfBirthValue.setText("Tanzania,UnitedRepublicOf");
                countryOfBirthValue.setText("Tanzania,UnitedRepublicOf");
                break;

            case "UA":
                placeOfBirthValue.setText("Ukraine");
                countryOfBirthValue.setText("Ukraine");
                break;

            case "UG":
                placeOfBirthValue.setText("Uganda");
                countryOfBirthValue.setText("Uganda");
                break;

            case "UM":
                placeOfBirthValue.setText("UnitedStatesMinorOutlyingIslands");
                countryOfBirthValue.setText("UnitedStatesMinorOutlyingIslands");
                break;

            // "US" has its own case; in this method it only sets the two labels like any other
            // code.
            case "US":
                placeOfBirthValue.setText("UnitedStates");
                countryOfBirthValue.setText("UnitedStates");
                break;

            case "UY":
                placeOfBirthValue.setText("Uruguay");
                countryOfBirthValue.setText("Uruguay");
                break;

            case "UZ":
                placeOfBirthValue.setText("Uzbekistan");
                countryOfBirthValue.setText("Uzbekistan");
                break;

            case "VA":
                placeOfBirthValue.setText("VaticanCityState");
                countryOfBirthValue.setText("VaticanCityState");
                break;

            case "VC":
                placeOfBirthValue.setText("SaintVincentAndTheGrenadines");
                countryOfBirthValue.setText("SaintVincentAndTheGrenadines");
                break;

            case "VE":
                placeOfBirthValue.setText("Venezuela,BolivarianRepublicOf");
                countryOfBirthValue.setText("Venezuela,BolivarianRepublicOf");
                break;

            case "VG":
                placeOfBirthValue.setText("VirginIslands,British");
                countryOfBirthValue.setText("VirginIslands,British");
                break;

            case "VI":
                placeOfBirthValue.setText("VirginIslands,U.S.");
                countryOfBirthValue.setText("VirginIslands,U.S.");
                break;

            case "VN":
                placeOfBirthValue.setText("VietNam");
                countryOfBirthValue.setText("VietNam");
                break;

            case "VU":
                placeOfBirthValue.setText("Vanuatu");
                countryOfBirthValue.setText("Vanuatu");
                break;

            case "WF":
                placeOfBirthValue.setText("WallisAndFutuna");
                countryOfBirthValue.setText("WallisAndFutuna");
                break;

            case "WS":
                placeOfBirthValue.setText("Samoa");
                countryOfBirthValue.setText("Samoa");
                break;

            // "XX" is a listed code with its own label, so it is not blanked like unknown codes.
            case "XX":
                placeOfBirthValue.setText("Notcategorised");
                countryOfBirthValue.setText("Notcategorised");
                break;

            case "YE":
                placeOfBirthValue.setText("Yemen");
                countryOfBirthValue.setText("Yemen");
                break;

            case "YT":
                placeOfBirthValue.setText("Mayotte");
                countryOfBirthValue.setText("Mayotte");
                break;

            case "ZA":
                placeOfBirthValue.setText("SouthAfrica");
                countryOfBirthValue.setText("SouthAfrica");
                break;
            case "ZM":
                placeOfBirthValue.setText("Zambia");
                countryOfBirthValue.setText("Zambia");
                break;

            case "ZW":
                placeOfBirthValue.setText("Zimbabwe");
                countryOfBirthValue.setText("Zimbabwe");
                break;

            // "ZZ" shows "Others", which differs from the blank text produced for codes that match
            // no case.
            case "ZZ":
                placeOfBirthValue.setText("Others");
                countryOfBirthValue.setText("Others");
                break;

            // Blanking both views keeps the two birth fields consistent with each other even when
            // the code is unknown.
            default:
                placeOfBirthValue.setText("");
                countryOfBirthValue.setText("");
                break;
        }
        // Each identification type slot is decoded by the shared helper. The helper switches on
        // its argument, so a null id type in any slot throws NullPointerException and the fields
        // after it stay unwritten.
        setIdentificationTypeText(profile.id1Type, identificationType1Value);
        setIdentificationTypeText(profile.id2Type, identificationType2Value);
        setIdentificationTypeText(profile.id3Type, identificationType3Value);
        setIdentificationTypeText(profile.id4Type, identificationType4Value);

        // The four taxpayer id numbers use the same maskValue arguments as the PAN, so they all
        // display in one consistent masked form.
        taxPayerIdNo1Value.setText(AppConfig.getInstance().maskValue(profile.tpin1, 0, 4));
        taxPayerIdNo2Value.setText(AppConfig.getInstance().maskValue(profile.tpin2, 0, 4));
        taxPayerIdNo3Value.setText(AppConfig.getInstance().maskValue(profile.tpin3, 0, 4));
        taxPayerIdNo4Value.setText(AppConfig.getInstance().maskValue(profile.tpin4, 0, 4));


        // Source of wealth codes "01" to "08" map to fixed labels; an unlisted code, or "1"
        // written without its leading zero, falls to the blank default. Unlike the occupation
        // switch further down, no single-digit variants are accepted here.
        switch (profile.srceWealth) {
            case "01":
                sourceOfWealthValue.setText("Salary");
                break;
            case "02":
                sourceOfWealthValue.setText("Business Income");
                break;
            case "03":
                sourceOfWealthValue.setText("Gift");
                break;
            case "04":
                sourceOfWealthValue.setText("Ancestral Property");
                break;
            case "05":
                sourceOfWealthValue.setText("Rental Income");
                break;
            case "06":
                sourceOfWealthValue.setText("Prize Money");
                break;
            case "07":
                sourceOfWealthValue.setText("Royalty");
                break;
            case "08":
                sourceOfWealthValue.setText("Others");
                break;
            // Blank for any unmapped code, so an earlier label is never left behind.
            default:
                sourceOfWealthValue.setText("");
                break;
        }

        // The KYC reference view is filled from kycStatus, not from a reference number: Y and N in
        // either case become Yes and No. For example, "y" gives "Yes", while "P" is shown as "P"
        // unchanged.
        switch (profile.kycStatus) {
            // Upper- and lower-case letters share one branch through fall-through, which is why
            // the "N" case has no break of its own.
            case "N":
            case "n":

                kycReferenceNoValue.setText("No");
                break;
            case "Y":
            case "y":
                kycReferenceNoValue.setText("Yes");
                break;
            // Any other status, including an empty string, is shown verbatim rather than blanked,
            // unlike the coded fields above.
            default:
                kycReferenceNoValue.setText(profile.kycStatus);
                break;
        }

        // Names are displayed exactly as stored. TextView treats a null argument as empty text, so
        // a missing name shows nothing and does not throw.
        investorNameValue.setText(profile.invName);

        // Shown raw, the same as the investor name.
        fatherSpouseNameValue.setText(profile.frName);

        // Address type comes from the session, not from the profile: only the TRADINGUSER login
        // type shows a fixed label, and every other login type gets an empty string. The enum is
        // compared by identity, which is correct for Java enum constants.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            addressTypeValue.setText("Residential or Business");
        } else {
            addressTypeValue.setText("");
        }

        // The tax residency slots reuse the country table through setCountryText, so "IN" in
        // taxRes2 shows "India" in the second slot. A null code in any slot throws before the PEP
        // flag is written.
        setCountryText(profile.taxRes1, taxResidency1Value);
        setCountryText(profile.taxRes2, taxResidency2Value);
        setCountryText(profile.taxRes3, taxResidency3Value);
        setCountryText(profile.taxRes4, taxResidency4Value);

        // Unlike the KYC status, this match is case-sensitive: only uppercase N, R and Y get a
        // sentence, and "n" or any other value blanks the view.
        switch (profile.pepFlag) {
            case "N":
                pepFlagValue.setText("I am Not Politically Exposed Person");
                break;
            case "R":
                pepFlagValue.setText("I am Relative of Politically Exposed Person");
                break;
            case "Y":
                pepFlagValue.setText("I am Politically Exposed Person");
                break;
            default:
                pepFlagValue.setText("");
                break;
        }
        // Income slab codes "31" to "36" map to text ranges; for example "34" shows "> 10 <=
        // 25Lacs". Any other code, including one written as "1", leaves the field blank.
        switch (profile.incSlab) {
            case "31":
                annualIncomeValue.setText("Below 1 Lakh");
                break;
            case "32":
                annualIncomeValue.setText("> 1 <= 5Lacs");
                break;
            case "33":
                annualIncomeValue.setText("> 5 <= 10Lacs");
                break;
            case "34":
                annualIncomeValue.setText("> 10 <= 25Lacs");
                break;
            case "35":
                annualIncomeValue.setText("> 25 Lacs <= 1Crore");
                break;
            case "36":
                annualIncomeValue.setText("Above 1 Crore");
                break;
            default:
                annualIncomeValue.setText("");
                break;
        }
        // Occupation codes are accepted both with and without a leading zero: "01" and "1" both
        // show "Business", and the same holds up to "09" and "9" for Doctor. Two-digit codes "41"
        // to "44" and "99" have no short form.
        switch (profile.occupationCode) {
            // The zero-padded and short forms are separate case labels because string switches
            // compare whole values; removing either one would blank the field for profiles stored
            // in that form.
            case "01":
                occupationValue.setText("Business");
                break;
            case "1":
                occupationValue.setText("Business");
                break;
            case "02":
                occupationValue.setText("Service");
                break;
            case "2":
                occupationValue.setText("Service");
                break;
            case "03":
                occupationValue.setText("Professional");
                break;
            case "3":
                occupationValue.setText("Professional");
                break;
            case "04":
                occupationValue.setText("Agriculturist");
                break;
            case "4":
                occupationValue.setText("Agriculturist");
                break;
            case "05":
                occupationValue.setText("Retired");
                break;
            case "5":
                occupationValue.setText("Retired");
                break;
            case "06":
                occupationValue.setText("Housewife");
                break;
            case "6":
                occupationValue.setText("Housewife");
                break;
            case "07":
                occupationValue.setText("Student");
                break;
            case "7":
                occupationValue.setText("Student");
                break;
            case "08":
                occupationValue.setText("Others");
                break;
            case "8":
                occupationValue.setText("Others");
                break;
            case "09":
                occupationValue.setText("Doctor");
                break;
            case "9":
                occupationValue.setText("Doctor");
                break;
            // The codes from "41" to "44" form a separate numbered group; a code such as "10" or
            // "40" matches nothing.
            case "41":
                occupationValue.setText("PrivateSectorService");
                break;
            case "42":
                occupationValue.setText("PublicSectorService");
                break;
            case "43":
                occupationValue.setText("ForexDealer");
                break;
            case "44":
                occupationValue.setText("GovernmentService");
                break;
            // "99" shows a fixed label, which is different from the blank text that unknown codes
            // get.
            case "99":
                occupationValue.setText("Unknown/NotApplicable");
                break;
            // Blank for unknown codes, keeping this view in step with the other coded fields on a
            // rebind.
            default:
                occupationValue.setText("");
                break;
        }

        // The occupation type is shown raw with no decoding, unlike the occupation code above it.
        occupationTypeValue.setText(profile.occType);
        // Ending the bind here means any path that calls bindProfile after a refresh also clears
        // the spinner; the isAdded guard inside stopRefreshing makes it harmless when the fragment
        // has been detached.
        stopRefreshing();
    }

    /**
     * Writes the label for one identification type code into the given TextView; bindProfile calls
     * it once for each of the four id slots. Matching is exact and case-sensitive, with one- and
     * two-character codes kept apart: "C" shows "PAN Card" while "C1" shows "Company
     * Identification Number". An unknown code writes an empty string, so the view never keeps an
     * older label.
     */
    public void setIdentificationTypeText(String identificationType,TextView textView){
        // A null identificationType throws NullPointerException here, since a string switch calls
        // hashCode on its subject; callers have to pass a non-null code.
        switch (identificationType) {
            case "C":
                textView.setText("PAN Card");
                break;
            case "T":
                textView.setText("TIN[TaxPayerIdentificationNumber]");
                break;
            case "O":
                textView.setText("Others");
                break;
            case "H":
                textView.setText("NREGA Job Card");
                break;
            case "B":
                textView.setText("Election ID Card");
                break;
            case "D":
                textView.setText("ID Card");
                break;
            case "A":
                textView.setText("Passport");
                break;
            case "E":
                textView.setText("Driving License");
                break;
            case "G":
                textView.setText("UIDIA/Aadharletter");
                break;
            case "X":
                textView.setText("Not categorized");
                break;
            // The two-character codes are checked as whole strings, so "C1" is never treated as
            // "C" followed by extra text.
            case "C1":
                textView.setText("Company Identification Number");
                break;
            case "E1":
                textView.setText("GlobalEntityIdentificationNumber");
                break;
            case "G1":
                textView.setText("USGIIN");
                break;
            // Blank output for any unlisted code, for example a lowercase "c".
            default:
                textView.setText("");
                break;
        }
    }
    /**
     * Writes the country name for a two-letter code into the given TextView; bindProfile uses it
     * for the four tax residency slots. It holds the same code-to-name table as the inline
     * birth-country switch in bindProfile, so both tables need the same edits to stay in
     * agreement.
     */
    public void setCountryText(String countryCode,TextView textView){
        // A null countryCode throws NullPointerException; an empty or unlisted code reaches the
        // default and blanks the view.
        switch (countryCode) {
            case "AD":
                textView.setText("Andorra");
                break;
            case "AE":
                textView.setText("UnitedArabEmirates");
                break;
            case "AF":
                textView.setText("Afghanistan");
                break;
            case "AG":
                textView.setText("AntiguaAndBarbuda");
                break;
            case "AI":
                textView.setText("Anguilla");
                break;
            case "AL":
                textView.setText("Albania");
                break;
            case "AM":
                textView.setText("Armenia");
                break;
            case "AN":
                textView.setText("NetherlandsAntilles");
                break;
            case "AO":
                textView.setText("Angola");
                break;
            case "AQ":
                textView.setText("Antarctica");
                break;
            case "AR":
                textView.setText("Argentina");
                break;
            case "AS":
                textView.setText("AmericanSamoa");
                break;
            case "AT":
                textView.setText("Austria");
                break;
            case "AU":
                textView.setText("Australia");
                break;
            case "AW":
                textView.setText("Aruba");
                break;
            case "AX":
                textView.setText("AlandIslands");
                break;
            case "AZ":
                textView.setText("Azerbaijan");
                break;
            case "BA":
                textView.setText("BosniaAndHerzegovina");
                break;
            case "BB":
                textView.setText("Barbados");
                break;
            case "BD":
                textView.setText("Bangladesh");
                break;
            case "BE":
                textView.setText("Belgium");
                break;
            case "BF":
                textView.setText("BurkinaFaso");
                break;
            case "BG":
                textView.setText("Bulgaria");
                break;
            case "BH":
                textView.setText("Bahrain");
                break;
            case "BI":
                textView.setText("Burundi");
                break;
            case "BJ":
                textView.setText("Benin");
                break;
            case "BL":
                textView.setText("SaintBarthelemy");
                break;
            case "BM":
                textView.setText("Bermuda");
                break;
            case "BN":
                textView.setText("BruneiDarussalam");
                break;
            case "BO":
                textView.setText("Bolivia");
                break;
            case "BQ":
                textView.setText("Bonaire,SintEustatiusAndSaba");
                break;
            case "BR":
                textView.setText("Brazil");
                break;
            case "BS":
                textView.setText("Bahamas");
                break;
            case "BT":
                textView.setText("Bhutan");
                break;
            case "BV":
                textView.setText("BouvetIsland");
                break;
            case "BW":
                textView.setText("Botswana");
                break;
            case "BY":
                textView.setText("Belarus");
                break;
            case "BZ":
                textView.setText("Belize");
                break;
            case "CA":
                textView.setText("Canada");
                break;
            case "CC":
                textView.setText("Cocos(Keeling)Islands");
                break;
            case "CD":
                textView.setText("Congo,TheDemocraticRepublicOfThe");
                break;
            case "CF":
                textView.setText("CentralAfricanRepublic");
                break;
            case "CG":
                textView.setText("Congo");
                break;
            case "CH":
                textView.setText("Switzerland");
                break;
            case "CI":
                textView.setText("CôteD'ivoire");
                break;
            case "CK":
                textView.setText("CookIslands");
                break;
            case "CL":
                textView.setText("Chile");
                break;
            case "CM":
                textView.setText("Cameroon");
                break;
            case "CN":
                textView.setText("China");
                break;
            case "CO":
                textView.setText("Colombia");
                break;
            case "CR":
                textView.setText("CostaRica");
                break;
            case "CU":
                textView.setText("Cuba");
                break;
            case "CV":
                textView.setText("CapeVerde");
                break;
            case "CW":
                textView.setText("Curacao");
                break;
            case "CX":
                textView.setText("ChristmasIsland");
                break;
            case "CY":
                textView.setText("Cyprus");
                break;
            case "CZ":
                textView.setText("CzechRepublic");
                break;
            case "DE":
                textView.setText("Germany");
                break;
            case "DJ":
                textView.setText("Djibouti");
                break;
            case "DK":
                textView.setText("Denmark");
                break;
            case "DM":
                textView.setText("Dominica");
                break;
            case "DO":
                textView.setText("DominicanRepublic");
                break;
            case "DZ":
                textView.setText("Algeria");
                break;
            case "EC":
                textView.setText("Ecuador");
                break;
            case "EE":
                textView.setText("Estonia");
                break;
            case "EG":
                textView.setText("Egypt");
                break;
            case "EH":
                textView.setText("WesternSahara");
                break;
            case "ER":
                textView.setText("Eritrea");
                break;
            case "ES":
                textView.setText("Spain");
                break;
            case "ET":
                textView.setText("Ethiopia");
                break;
            case "FI":
                textView.setText("Finland");
                break;
            case "FJ":
                textView.setText("Fiji");
                break;
            case "FK":
                textView.setText("FalklandIslands(Malvinas)");
                break;
            case "FM":
                textView.setText("Micronesia,FederatedStatesOf");
                break;
            case "FO":
                textView.setText("FaroeIslands");
                break;
            case "FR":
                textView.setText("France");
                break;
            case "GA":
                textView.setText("Gabon");
                break;
            case "GB":
                textView.setText("UnitedKingdom");
                break;
            case "GD":
                textView.setText("Grenada");
                break;
            case "GE":
                textView.setText("Georgia");
                break;
            case "GF":
                textView.setText("FrenchGuiana");
                break;
            case "GG":
                textView.setText("Guernsey");
                break;
            case "GH":
                textView.setText("Ghana");
                break;
            case "GI":
                textView.setText("Gibraltar");
                break;
            case "GL":
                textView.setText("Greenland");
                break;
            case "GM":
                textView.setText("Gambia");
                break;
            case "GN":
                textView.setText("Guinea");
                break;
            case "GP":
                textView.setText("Guadeloupe");
                break;
            case "GQ":
                textView.setText("EquatorialGuinea");
                break;
            case "GR":
                textView.setText("Greece");
                break;
            case "GS":
                textView.setText("SouthGeorgiaAndTheSouthSandwichIslands");
                break;
            case "GT":
                textView.setText("Guatemala");
                break;
            case "GU":
                textView.setText("Guam");
                break;
            case "GW":
                textView.setText("Guinea-Bissau");
                break;
            case "GY":
                textView.setText("Guyana");
                break;
            case "HK":
                textView.setText("HongKong");
                break;
            case "HM":
                textView.setText("HeardIslandAndMcDonaldIslands");
                break;
            case "HN":
                textView.setText("Honduras");
                break;
            case "HR":
                textView.setText("Croatia");
                break;
            case "HT":
                textView.setText("Haiti");
                break;
            case "HU":
                textView.setText("Hungary");
                break;
            case "ID":
                textView.setText("Indonesia");
                break;
            case "IE":
                textView.setText("Ireland");
                break;
            case "IL":
                textView.setText("Israel");
                break;
            case "IM":
                textView.setText("IsleOfMan");
                break;
            case "IN":
                textView.setText("India");
                break;
            case "IO":
                textView.setText("BritishIndianOceanTerritory");
                break;
            case "IQ":
                textView.setText("Iraq");
                break;
            case "IR":
                textView.setText("Iran,IslamicRepublicOf");
                break;
            case "IS":
                textView.setText("Iceland");
                break;
            case "IT":
                textView.setText("Italy");
                break;
            case "JE":
                textView.setText("Jersey");
                break;
            case "JM":
                textView.setText("Jamaica");
                break;
            case "JO":
                textView.setText("Jordan");
                break;
            case "JP":
                textView.setText("Japan");
                break;
            case "KE":
                textView.setText("Kenya");
                break;
            case "KG":
                textView.setText("Kyrgyzstan");
                break;
            case "KH":
                textView.setText("Cambodia");
                break;
            case "KI":
                textView.setText("Kiribati");
                break;
            case "KM":
                textView.setText("Comoros");
                break;
            case "KN":
                textView.setText("SaintKittsAndNevis");
                break;
            case "KP":
                textView.setText("Korea,DemocraticPeople'sRepublicOf");
                break;
            case "KR":
                textView.setText("Korea,RepublicOf");
                break;
            case "KW":
                textView.setText("Kuwait");
                break;
            case "KY":
                textView.setText("CaymanIslands");
                break;
            case "KZ":
                textView.setText("Kazakhstan");
                break;
            case "LA":
                textView.setText("LaoPeople'sDemocraticRepublic");
                break;
            case "LB":
                textView.setText("Lebanon");
                break;
            case "LC":
                textView.setText("SaintLucia");
                break;
            case "LI":
                textView.setText("Liechtenstein");
                break;
            case "LK":
                textView.setText("SriLanka");
                break;
            case "LR":
                textView.setText("Liberia");
                break;
            case "LS":
                textView.setText("Lesotho");
                break;
            case "LT":
                textView.setText("Lithuania");
                break;
            case "LU":
                textView.setText("Luxembourg");
                break;
            case "LV":
                textView.setText("Latvia");
                break;
            case "LY":
                textView.setText("LibyanArabJamahiriya");
                break;
            case "MA":
                textView.setText("Morocco");
                break;
            case "MC":
                textView.setText("Monaco");
                break;
            case "MD":
                textView.setText("Moldova,RepublicOf");
                break;
            case "ME":
                textView.setText("Montenegro");
                break;
            case "MF":
                textView.setText("SaintMartin");
                break;
            case "MG":
                textView.setText("Madagascar");
                break;
            case "MH":
                textView.setText("MarshallIslands");
                break;
            case "MK":
                textView.setText("Macedonia,TheFormerYugoslavRepublicOf");
                break;
            case "ML":
                textView.setText("Mali");
                break;
            case "MM":
                textView.setText("Myanmar");
                break;
            case "MN":
                textView.setText("Mongolia");
                break;
            case "MO":
                textView.setText("Macao");
                break;
            case "MP":
                textView.setText("NorthernMarianaIslands");
                break;
            case "MQ":
                textView.setText("Martinique");
                break;
            case "MR":
                textView.setText("Mauritania");
                break;
            case "MS":
                textView.setText("Montserrat");
                break;
            case "MT":
                textView.setText("Malta");
                break;
            case "MU":
                textView.setText("Mauritius");
                break;
            case "MV":
                textView.setText("Maldives");
                break;
            case "MW":
                textView.setText("Malawi");
                break;
            case "MX":
                textView.setText("Mexico");
                break;
            case "MY":
                textView.setText("Malaysia");
                break;
            case "MZ":
                textView.setText("Mozambique");
                break;
            case "NA":
                textView.setText("Namibia");
                break;
            case "NC":
                textView.setText("NewCaledonia");
                break;
            case "NE":
                textView.setText("Niger");
                break;
            case "NF":
                textView.setText("NorfolkIsland");
                break;
            case "NG":
                textView.setText("Nigeria");
                break;
            case "NI":
                textView.setText("Nicaragua");
                break;
            case "NL":
                textView.setText("Netherlands");
                break;
            case "NO":
                textView.setText("Norway");
                break;
            case "NP":
                textView.setText("Nepal");
                break;
            case "NR":
                textView.setText("Nauru");
                break;
            case "NU":
                textView.setText("Niue");
                break;
            case "NZ":
                textView.setText("NewZealand");
                break;
            case "OM":
                textView.setText("Oman");
                break;
            case "PA":
                textView.setText("Panama");
                break;
            case "PE":
                textView.setText("Peru");
                break;
            case "PF":
                textView.setText("FrenchPolynesia");
                break;
            case "PG":
                textView.setText("PapuaNewGuinea");
                break;
            case "PH":
                textView.setText("Philippines");
                break;
            case "PK":
                textView.setText("Pakistan");
                break;
            case "PL":
                textView.setText("Poland");
                break;
            case "PM":
                textView.setText("SaintPierreAndMiquelon");
                break;
            case "PN":
                textView.setText("Pitcairn");
                break;
            case "PR":
                textView.setText("PuertoRico");
                break;
            case "PS":
                textView.setText("PalestinianTerritory,Occupied");
                break;
            case "PT":
                textView.setText("Portugal");
                break;
            case "PW":
                textView.setText("Palau");
                break;
            case "PY":
                textView.setText("Paraguay");
                break;
            case "QA":
                textView.setText("Qatar");
                break;
            case "RE":
                textView.setText("ReunionIsland");
                break;
            case "RO":
                textView.setText("Romania");
                break;
            case "RS":
                textView.setText("Serbia");
                break;
            case "RU":
                textView.setText("RussianFederation");
                break;
            case "RW":
                textView.setText("Rwanda");
                break;
            case "SA":
                textView.setText("SaudiArabia");
                break;
            case "SB":
                textView.setText("SolomonIslands");
                break;
            case "SC":
                textView.setText("Seychelles");
                break;
            case "SD":
                textView.setText("Sudan");
                break;
            case "SE":
                textView.setText("Sweden");
                break;
            case "SG":
                textView.setText("Singapore");
                break;
            case "SH":
                textView.setText("SaintHelena,AscensionAndTristandaCunha");
                break;
            case "SI":
                textView.setText("Slovenia");
                break;
            case "SJ":
                textView.setText("SvalbardAndJanMayenIslands");
                break;
            case "SK":
                textView.setText("Slovakia");
                break;
            case "SL":
                textView.setText("SierraLeone");
                break;
            case "SM":
                textView.setText("SanMarino");
                break;
            case "SN":
                textView.setText("Senegal");
                break;
            case "SO":
                textView.setText("Somalia");
                break;
            case "SR":
                textView.setText("Suriname");
                break;
            case "SS":
                textView.setText("SouthSudan");
                break;
            case "ST":
                textView.setText("SaoTomeAndPrincipe");
                break;
            case "SV":
                textView.setText("ElSalvador");
                break;
            case "SX":
                textView.setText("SintMaarten(DutchPart)");
                break;
            case "SY":
                textView.setText("SyrianArabRepublic");
                break;
            case "SZ":
                textView.setText("Swaziland");
                break;
            case "TC":
                textView.setText("TurksAndCaicosIslands");
                break;
            case "TD":
                textView.setText("Chad");
                break;
            case "TF":
                textView.setText("FrenchSouthernTerritories");
                break;
            case "TG":
                textView.setText("Togo");
                break;
            case "TH":
                textView.setText("Thailand");
                break;
            case "TJ":
                textView.setText("Tajikistan");
                break;
            case "TK":
                textView.setText("Tokelau");
                break;
            case "TL":
                textView.setText("Timor-Leste");
                break;
            case "TM":
                textView.setText("Turkmenistan");
                break;
            case "TN":
                textView.setText("Tunisia");
                break;
            case "TO":
                textView.setText("Tonga");
                break;
            case "TR":
                textView.setText("Turkey");
                break;
            case "TT":
                textView.setText("TrinidadAndTobago");
                break;
            case "TV":
                textView.setText("Tuvalu");
                break;
            case "TW":
                textView.setText("Taiwan,ProvinceOfChina");
                break;
            case "TZ":
                textView.setText("Tanzania,UnitedRepublicOf");
                break;
            case "UA":
                textView.setText("Ukraine");
                break;
            case "UG":
                textView.setText("Uganda");
                break;
            case "UM":
                textView.setText("UnitedStatesMinorOutlyingIslands");
                break;
            case "US":
                textView.setText("UnitedStates");
                break;
            case "UY":
                textView.setText("Uruguay");
                break;
            case "UZ":
                textView.setText("Uzbekistan");
                break;
            case "VA":
                textView.setText("VaticanCityState");
                break;
            case "VC":
                textView.setText("SaintVincentAndTheGrenadines");
                break;
            case "VE":
                textView.setText("Venezuela,BolivarianRepublicOf");
                break;
            case "VG":
                textView.setText("VirginIslands,British");
                break;
            case "VI":
                textView.setText("VirginIslands,U.S.");
                break;
            case "VN":
                textView.setText("VietNam");
                break;
            case "VU":
                textView.setText("Vanuatu");
                break;
            case "WF":
                textView.setText("WallisAndFutuna");
                break;
            case "WS":
                textView.setText("Samoa");
                break;
            // "XX" has its own label here too, matching the birth-country table.
            case "XX":
                textView.setText("Notcategorised");
                break;
            case "YE":
                textView.setText("Yemen");
                break;
            case "YT":
                textView.setText("Mayotte");
                break;
            case "ZA":
                textView.setText("SouthAfrica");
                break;
            case "ZM":
                textView.setText("Zambia");
                break;
            case "ZW":
                textView.setText("Zimbabwe");
                break;
            // "ZZ" shows "Others", distinct from the empty text for unknown codes.
            case "ZZ":
                textView.setText("Others");
                break;
            // Clearing the view on an unknown code keeps a rebind from showing the previous
            // profile's country.
            default:
                textView.setText("");
                break;
        }
    }

    /**
     * Called by SwipeRefreshLayout when the user pulls down; the spinner is already showing at
     * that point. On the connected path this method only sends the broadcast and leaves the
     * spinner on, so it keeps turning until bindProfile or stopRefreshing runs. On the offline
     * path it shows an alert and stops the spinner straight away.
     */
    @Override
    public void onRefresh() {
        // Connectivity is checked first so that no reload is requested while the device is
        // offline.
        if(NetworkUtils.isNetworkConnected(getActivity())){
            // getActivity() is null once the fragment is detached; this check keeps the broadcast
            // from going out for a fragment that is no longer on screen.
            if (getActivity() != null){
                // Ask the host screen to reload the profile
                LocalBroadcastHelper.getInstance(getContext()).sendBroadcast(new Intent("updateProfile"));
            }
        }else{
            // Called with the host activity so the user sees why nothing reloaded.
            DialogBoxes.showNoNetworkAlert(getActivity());
            // The spinner has to be cleared by hand on this path, because no reload will come back
            // to call bindProfile.
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Turns off the pull-to-refresh spinner if it is showing. Being public, it can also be called
     * from outside this class to end a refresh, for example after a failed reload.
     */
    public void stopRefreshing(){
        // isAdded is false once the fragment has been removed from its activity; the guard skips
        // touching the layout in that state.
        if(isAdded()){
            // The isRefreshing check turns the call into a no-op when no refresh is in progress,
            // as on the first bind from onCreateView.
            if(swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
        }
    }
}
