/*
 * Shows the customer's mutual-fund profile from the MFProfile singleton: personal and masked
 * contact details, up to three nominees with guardians, account flags, tax status, bank details,
 * risk profile expiry and a bank-mandate dropdown. onCreateView inflates the layout and then calls
 * bindViews, setProfileData and loadBankMandates in that order; the last two write into views that
 * only bindViews assigns. A pull-to-refresh sends a local "updateProfile" broadcast and leaves the
 * spinner running, and only setProfileData stops it, through stopRefreshing. Click handlers pass
 * work to OrderNomineeHelper, DialogBoxes and TokenFetchTask.
 */
package app.mf.fatca;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.mf.form.OrderNomineeHelper;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.codec.AppConfig;
import app.codec.ShapeBuilder;
import app.dialogs.DialogBoxes;
import app.resources2.ColorResources;
import mf.network.TokenFetchTask;
import feedback.FeedbackUiState;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;

/**
 * The fragment is its own SwipeRefreshLayout listener; bindViews registers it, so onRefresh fires
 * only after the layout has been bound.
 */
public class MfProfileFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Every view field below stays null until bindViews runs; setProfileData and the nominee
     * helpers write to them without null checks.
     */
    private TextView clientName;
    private TextView customerId;
    private TextView dateOfBirth;
    private TextView address;
    private TextView state;
    private TextView phone;
    private TextView mobile;
    private TextView email;
    private TextView panNo;
    private TextView nomineeName;
    private TextView nomineeRelation;
    private TextView secondNomineeName;
    private TextView secondNomineeRelation;
    private TextView thirdNomineeName;
    private TextView thirdNomineeRelation;
    private TextView guardianName;
    private TextView guardianRelation;
    private TextView secondGuardianName;
    private TextView secondGuardianRelation;
    private TextView thirdGuardianName;
    private TextView thirdGuardianRelation;
    /**
     * Clickable "Folio-Wise Nominee Details" label; bindViews gives it its text, underline and
     * colour in code, not in the layout.
     */
    private TextView nomineeDetailLink;
    /**
     * Rows for the second and third nominee and for each guardian; setNomineeDetails shows or
     * hides them depending on the list size and on whether guardian data is present.
     */
    private LinearLayout secondNomineeLayout;
    private LinearLayout thirdNomineeLayout;
    private LinearLayout guardianLayout;
    private LinearLayout secondGuardianLayout;
    private LinearLayout thirdGuardianLayout;
    private TextView kid;
    private TextView clientId;
    private TextView taxStatus;
    private TextView rtaAvailable;
    private TextView dematAvailable;
    /**
     * Card that setProfileData makes visible only when name, mobile and email are all non-empty;
     * otherwise it keeps its layout visibility.
     */
    private CardView contactCard;
    private TextView contactName;
    private TextView contactPhone;
    private TextView contactEmail;
    private TextView bankName;
    private TextView bankAccountNo;
    private TextView accountType;
    private TextView branchName;
    private TextView branchCity;
    private TextView scoreLink;
    /**
     * Set in bindViews and read by onRefresh and stopRefreshing to end the refresh spinner.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The mandate dropdown views are package-private, unlike the profile views; they are also
     * assigned in bindViews.
     */
    LinearLayout bankMandateContainer;
    RelativeLayout bankMandateLayout;
    TextView bankMandateSpinner;
    TextView existingMandatesView;
    TextView newMandateButton;
    TextView riskProfileValue;
    TextView riskUpdateView;
    TextView riskValidDate;
    /**
     * Shown by setProfileData only when isDateExpired reports that the risk profile expiry is in
     * the past.
     */
    LinearLayout expiredRiskLayout;
    /**
     * Local copies of the profile's mandates. setBankMandateSpinnerData clears and refills the
     * list, so its indexes match the name list used by the popup.
     */
    ArrayList<MFProfile.CustomerBankMandateDetails> bankMandates = new ArrayList<>();
    /**
     * Adapter that tracks the highlighted row; a new one is made each time the dropdown is
     * rebuilt.
     */
    private DropdownAdapter bankMandateAdapter;
    /**
     * A new popup is created on each rebuild, anchored to bankMandateContainer and opened from
     * bankMandateSpinner.
     */
    ListPopupWindow bankMandatePopup;
    /**
     * Builds the view and fills it before returning, so the first frame already shows the profile
     * data and the mandate state.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root element are not
        // resolved against the container.
        View view = inflater.inflate(LayoutRes.fragment_mfprofile, null);
        bindViews(view);
        // Must follow bindViews, because it writes to the views that bindViews looks up.
        setProfileData();
        // Runs last; it may fill the dropdown at once or later through a callback.
        loadBankMandates();
        return view;
    }

    /**
     * to stop swipe refresh.
     */
    public void stopRefreshing(){
        // Checks isAdded because this is also reached from public setProfileData, which can run
        // while the fragment is not attached.
        if(isAdded()){
            if(swipeRefresh.isRefreshing()){
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        // With a connection, the spinner is left running; setProfileData later stops it through
        // stopRefreshing.
        if (NetworkUtils.isNetworkConnected(getActivity())) {

            if (getActivity() != null) {
                // Only sends a local "updateProfile" broadcast; nothing here reloads data.
                // getActivity is checked so getContext is not used while detached.
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("updateProfile"));
            }
        } else {
            // Offline, the alert is shown and the spinner is stopped here, because no broadcast is
            // sent and nothing else would end it.
            DialogBoxes.showNoNetworkAlert(getActivity());
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Cancel callback of the maximum-mandate alert. If CALL_PHONE is already held it dials at
     * once; otherwise it requests the permission with code 200, and onRequestPermissionsResult
     * dials once the permission is granted. The dialog is dismissed on both paths.
     */
    private void callSupport(Dialog dialog){
        String supportNumber = "02200000000";
        if (OrderNomineeHelper.hasPermissions(getActivity(), android.Manifest.permission.CALL_PHONE)) {
            OrderNomineeHelper.dialPhone(getActivity(), supportNumber);
        } else {
            // Request code 200 must match the check in onRequestPermissionsResult, or the grant
            // would not be followed by a call.
            requestPermissions(new String[]{android.Manifest.permission.CALL_PHONE}, 200);
        }
        dialog.dismiss();
    }

    /**
     * Takes one of two paths depending on MFProfile.profileStatus: at 100 or more it shows an
     * alert that offers a call, and below that it opens the auto-invest mandate flow from the
     * "dashboard" source.
     */
    private void onNewMandateClicked(View view){
        if (MFProfile.getInstance().profileStatus >= 100) {
            DialogBoxes alertDialogs = new DialogBoxes(getActivity());
            // The "Call Now" action is wired through the cancel listener, so callSupport receives
            // the dialog and dismisses it.
            alertDialogs.setCancelListener(dialog -> callSupport(dialog));
            alertDialogs.showSimpleAlert(getActivity(),
                    getString(ResourceIds2.enachMaxMandateTitle), getString(ResourceIds2.enachMaximumMandateMsg), "Call Now", true, false);
        } else {
            OrderNomineeHelper.openAutoInvestMandate(getActivity(), "dashboard", "", null);
        }
    }

    /**
     * Opens the list of existing e-mandate banks in the activity's support fragment manager,
     * passing the service URL prefix as given.
     */
    private void openExistingMandates(View view){
        OrderNomineeHelper.openEnachBankList(getActivity().getSupportFragmentManager(),
                "https://trade.example/enach/app/ach/mandate/service?");
    }

    /**
     * Handler for the nominee detail link; it opens the folio-wise nominee report through a new
     * OrderNomineeHelper.
     */
    private void openNomineeDetails(View view){
        OrderNomineeHelper orderNomineeHelper = new OrderNomineeHelper();
        orderNomineeHelper.openNomineeReport(getActivity());
    }

    /**
     * Handles the result of the CALL_PHONE request made by callSupport; other request codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 200) {
            // An empty grantResults array means the request was interrupted, so it is treated like
            // a denial and the settings hint is shown.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                String supportNumber = "02200000000";
                OrderNomineeHelper.dialPhone(getActivity(), supportNumber);
            } else {
                Toast.makeText(getActivity(), "Go to settings, enable permissions for call.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives the query produced by TokenFetchTask and passes it to openRiskProfile.
     */
    private void uploadMandateFile(String query){
        OrderNomineeHelper orderNomineeHelper = new OrderNomineeHelper();
        orderNomineeHelper.openRiskProfile(getActivity(), query);
    }

    /**
     * Handler for the risk profile update button. It fetches a token first and opens the risk
     * profile only from the task's callback; offline it shows the no-network alert.
     */
    private void onRiskUpdateClicked(View view){
        if(NetworkUtils.isNetworkConnected(getActivity())) {
            new TokenFetchTask(getActivity(), query -> uploadMandateFile(query) ).startTask();
        }else{
            DialogBoxes.showNoNetworkAlert(getActivity());
        }
    }

    /**
     * Rebuilds the mandate dropdown from MFProfile.bankMandates. Each mandate is copied into
     * bankMandates, and its displayText goes into a parallel name list, so popup position N refers
     * to both. With no mandates the whole layout is hidden.
     */
    private void setBankMandateSpinnerData(){
        try {
            // Cleared first so that repeated calls do not add the same mandates twice.
            bankMandates.clear();
            ArrayList<String> bankMandatesName = new ArrayList<>();
            if (MFProfile.getInstance().bankMandates.size() > 0) {
                for (MFProfile.CustomerBankMandateDetails bankMandate : MFProfile.getInstance().bankMandates) {
                    // The copy is stored and the original's displayText is used as the label, so
                    // both lists stay in step.
                    MFProfile.CustomerBankMandateDetails cbmd = bankMandate.copy();
                    bankMandates.add(cbmd);
                    bankMandatesName.add(bankMandate.displayText);
                }
            }
            if (bankMandates.size() > 0) {
                bankMandateLayout.setVisibility(View.VISIBLE);
                bankMandatePopup = new ListPopupWindow(getActivity());
                bankMandateAdapter = new DropdownAdapter(getActivity(), bankMandatesName);
                bankMandatePopup.setAdapter(bankMandateAdapter);
                // Row 0 is highlighted to match the label set just below, so the closed spinner
                // and the open list agree before any selection.
                bankMandateAdapter.setSelectedPosition(0); //default selection
                bankMandatePopup.setAnchorView(bankMandateContainer);
                bankMandatePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                bankMandatePopup.setModal(true);
                bankMandateSpinner.setText(bankMandatesName.get(0));
                bankMandateSpinner.setOnClickListener(view -> {
                    // The popup is handed to FeedbackUiState before it is shown, each time it
                    // opens.
                    FeedbackUiState.getInstance().setListPopup(bankMandatePopup);
                    bankMandatePopup.show();
                });
                // The position indexes bankMandatesName; the label and the adapter highlight are
                // updated together so they stay in step.
                bankMandatePopup.setOnItemClickListener((adapterView, view, position, id) -> {
                    bankMandateSpinner.setText(bankMandatesName.get(position));
                    bankMandateAdapter.setSelectedPosition(position);

                    // Dismiss popup and update selection
                    bankMandatePopup.dismiss();
                    bankMandatePopup.setSelection(position);
                });
            } else {
                bankMandateLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setBankMandateSpinnerData", "Error", e, "GarneVelOrderFragment");
        }
    }

    /**
     * Leaves the view's existing text in place when the value is null or empty, so a layout
     * default is not overwritten with a blank.
     */
    private void setTextIfPresent(TextView aTextView, String aText){
        if (!TextUtils.isEmpty(aText)){
            aTextView.setText(aText);
        }
    }


    /**
     * Sets a space-joined name when at least one part is non-empty; otherwise the view is left
     * alone. Example: ("Asha", null, "Rao") sets "Asha", skips the middle part, then appends "
     * Rao", giving "Asha Rao".
     */
    private void setJoinedText(TextView aTextView, String aFirst, String aSecond, String aThird){
        if(!TextUtils.isEmpty(aFirst) || !TextUtils.isEmpty(aSecond) || !TextUtils.isEmpty(aThird)){

            aTextView.setText(aFirst);

            if(!TextUtils.isEmpty(aSecond)){
                aTextView.append(" " + aSecond);
            }

            if(!TextUtils.isEmpty(aThird)){
                aTextView.append(" " + aThird);
            }

        }
    }


    /**
     * Fills up to three nominee rows from the list in order; entries past index 2 are ignored. A
     * null or empty list changes nothing, so all rows keep their layout visibility.
     */
    private void setNomineeDetails(ArrayList<MFProfile.NomineeDetails> aNomineeslist){
        if(aNomineeslist != null && aNomineeslist.size() > 0){
            MFProfile.NomineeDetails nomineeDetails = aNomineeslist.get(0);
            setJoinedText(nomineeName, nomineeDetails.firstName, nomineeDetails.middleName, nomineeDetails.lastName);

            setTextIfPresent(nomineeRelation, nomineeDetails.relation);

            // A guardian row is shown when either the guardian's first name or the relation is
            // present; the middle and last names alone do not make it visible.
            if(!TextUtils.isEmpty(nomineeDetails.guardFirstName) || !TextUtils.isEmpty(nomineeDetails.guardRelation)){

                guardianLayout.setVisibility(View.VISIBLE);
                setJoinedText(guardianName, nomineeDetails.guardFirstName, nomineeDetails.guardMiddleName, nomineeDetails.guardLastName);
                setTextIfPresent(guardianRelation, nomineeDetails.guardRelation);

            }else{
                guardianLayout.setVisibility(View.GONE);
            }


            // With exactly one nominee, the else branch below hides both extra rows. With two,
            // only the third row is hidden, by the inner else.
            if(aNomineeslist.size() > 1){
                secondNomineeLayout.setVisibility(View.VISIBLE);

                MFProfile.NomineeDetails  nomineeDetailsSec = aNomineeslist.get(1);

                setJoinedText(secondNomineeName, nomineeDetailsSec.firstName, nomineeDetailsSec.middleName, nomineeDetailsSec.lastName);
                setTextIfPresent(secondNomineeRelation, nomineeDetailsSec.relation);

                if(!TextUtils.isEmpty(nomineeDetailsSec.guardFirstName) || !TextUtils.isEmpty(nomineeDetailsSec.guardRelation)){

                    secondGuardianLayout.setVisibility(View.VISIBLE);
                    setJoinedText(secondGuardianName, nomineeDetailsSec.guardFirstName, nomineeDetailsSec.guardMiddleName, nomineeDetailsSec.guardLastName);
                    setTextIfPresent(secondGuardianRelation, nomineeDetailsSec.guardRelation);

                }else{
                    secondGuardianLayout.setVisibility(View.GONE);
                }

                // Only checked inside the second-nominee branch, because a third nominee implies a
                // second.
                if(aNomineeslist.size() > 2){
                    thirdNomineeLayout.setVisibility(View.VISIBLE);

                    MFProfile.NomineeDetails  nomineeDetailsThird = aNomineeslist.get(2);

                    setJoinedText(thirdNomineeName, nomineeDetailsThird.firstName, nomineeDetailsThird.middleName, nomineeDetailsThird.lastName);
                    setTextIfPresent(thirdNomineeRelation, nomineeDetailsThird.relation);

                    if(!TextUtils.isEmpty(nomineeDetailsThird.guardFirstName) || !TextUtils.isEmpty(nomineeDetailsThird.guardRelation)){

                        thirdGuardianLayout.setVisibility(View.VISIBLE);
                        setJoinedText(thirdGuardianName, nomineeDetailsThird.guardFirstName, nomineeDetailsThird.guardMiddleName, nomineeDetailsThird.guardLastName);
                        setTextIfPresent(thirdGuardianRelation, nomineeDetailsThird.guardRelation);

                    }else{
                        thirdGuardianLayout.setVisibility(View.GONE);
                    }
                }else{
                    thirdNomineeLayout.setVisibility(View.GONE);
                }
            }else{
                secondNomineeLayout.setVisibility(View.GONE);
                thirdNomineeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when the parsed expiry, in seconds, is before the server time. Empty, "NA"
     * and "N/A" (in any case) and parse failures all count as not expired, so the expired banner
     * stays hidden.
     */
    private boolean isDateExpired(String expiryDateStr) {
        try {
            if (TextUtils.isEmpty(expiryDateStr) || expiryDateStr.equalsIgnoreCase("NA")
                    || TextUtils.isEmpty(expiryDateStr) || expiryDateStr.equalsIgnoreCase("N/A")) {
                return false;
            }
            long expiryDate = AppConfig.getInstance().parseDateToSeconds(expiryDateStr, "yyyy-MM-dd HH:mm:ss");
            // serverTime is divided by 1000 to put it in the same seconds unit as
            // parseDateToSeconds. Example: serverTime 5,000,000 gives 5,000, so an expiry of 4,999
            // seconds counts as expired.
            long currentDate = AppConfig.getInstance().serverTime / 1000L;
            return expiryDate < currentDate;
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return false;
    }


    /**
     * If the profile already holds mandates, the dropdown is built at once; otherwise it is built
     * in the callback passed to runBiometricCheck, which runs after this method returns.
     */
    private void loadBankMandates(){
        if(MFProfile.getInstance().bankMandates.size() != 0){
            setBankMandateSpinnerData();
        }else {
            OrderNomineeHelper orderNomineeHelper = new OrderNomineeHelper();
            orderNomineeHelper.runBiometricCheck(getActivity(), () -> {
                setBankMandateSpinnerData();
            });
        }
    }

    /**
     * Formats the risk expiry as "Valid till dd-MM-yyyy". Placeholders and conversion errors both
     * produce "Valid till NA", so the label is never empty.
     */
    private String getValidTillText(String expiryDateStr){

        try {
            if (TextUtils.isEmpty(expiryDateStr) || expiryDateStr.equalsIgnoreCase("NA")
                    || TextUtils.isEmpty(expiryDateStr) || expiryDateStr.equalsIgnoreCase("N/A")) {
                return "Valid till NA";
            }
            String expiryDate = AppConfig.getInstance().convertDateFormat(expiryDateStr, "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy");
            return "Valid till " + expiryDate;
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return "Valid till NA";
    }

    /**
     * Copies MFProfile into the bound views and finishes by stopping the refresh spinner. It is
     * public, so it can be called again to redraw the profile; bindViews must have run first.
     */
    public void setProfileData() {
        try {
            MFProfile profile = MFProfile.getInstance();
            clientName.setText(profile.clientName);
            customerId.setText(profile.clientCode);
            dateOfBirth.setText(AppConfig.getInstance().formatDob(MFProfile.getInstance().dob));
            // Three address cases: with no address3 the result is "address1,address2"; with
            // address3 but no address2 only address1 is shown and address3 is dropped; otherwise
            // all three are joined with commas. Example: ("12 Lane", "", "Pune") shows "12 Lane".
            if (TextUtils.isEmpty(profile.address3)) {
                address.setText(profile.address1 + "," + profile.address2);
            } else if (TextUtils.isEmpty(profile.address2)) {
                address.setText(profile.address1);
            } else {
                address.setText(profile.address1 + "," + profile.address2 + "," + profile.address3);
            }

            state.setText(profile.state);
            // Phone, mobile, account and PAN values go through AppConfig.maskValue with per-field
            // arguments; email uses maskEmail.
            phone.setText(AppConfig.getInstance().maskValue(profile.phoneResidence, 3, 3));

            mobile.setText(AppConfig.getInstance().maskValue(profile.mobile, 0, 4));
            email.setText(AppConfig.getInstance().maskEmail(profile.email));
            panNo.setText(AppConfig.getInstance().maskValue(profile.clientPan, 0, 4));
            kid.setText(profile.s2kCustomerId);

            setNomineeDetails(profile.nominees);

            // Joins every demat beneficiary account number with commas and no trailing separator.
            // Example: ["A1", "B2"] becomes "A1,B2"; an empty list gives "", and clientId is then
            // cleared.
            StringBuilder mDemateAnswer = new StringBuilder();
            for (int i = 0; i < profile.dematAccounts.size(); i++) {
                mDemateAnswer.append(profile.dematAccounts.get(i).beneficiaryAccountNo);
                if (i < profile.dematAccounts.size() - 1) {
                    mDemateAnswer.append(",");
                }
            }
            // Only shrinks the builder's spare capacity; the text is unchanged.
            mDemateAnswer.trimToSize();
            if (TextUtils.isEmpty(mDemateAnswer.toString())) {
                clientId.setText("");
            } else {
                clientId.setText(mDemateAnswer.toString());
            }

            String taxStatusCode = profile.taxStatusCode;
            // A null tax status code is switched on as an empty string, so it falls to the default
            // and the rest of the views are still set. Codes not listed here are shown as the raw
            // code.
            switch (taxStatusCode == null ? "" : taxStatusCode) {
                case "01":
                    taxStatus.setText("Individual");
                    break;
                case "02":
                    taxStatus.setText("OnBehalfOfMinor");
                    break;
                case "03":
                    taxStatus.setText("HUF");
                    break;
                case "04":
                    taxStatus.setText("Company");
                    break;
                case "05":
                    taxStatus.setText("AOP/BOI");
                    break;
                case "06":
                    taxStatus.setText("PatnershipFirm");
                    break;
                case "07":
                    taxStatus.setText("BodyCorporate");
                    break;
                case "08":
                    taxStatus.setText("Trust");
                    break;
                case "09":
                    taxStatus.setText("Society");
                    break;
                case "10":
                    taxStatus.setText("Others");
                    break;
                case "11":
                    taxStatus.setText("NRI-Others");
                    break;
                case "12":
                    taxStatus.setText("Banks/FinancialInstitutions");
                    break;
                case "13":
                    taxStatus.setText("SoleProprietorship");
                    break;
                case "14":
                    taxStatus.setText("Banks");
                    break;
                case "15":
                    taxStatus.setText("AssociationofPersons");
                    break;
                case "21":
                    taxStatus.setText("NRI-NRE(Repatriation)");
                    break;
                case "22":
                    taxStatus.setText("OverseasCorporateBody");
                    break;
                case "23":
                    taxStatus.setText("ForeignInstitutionalInvestor");
                    break;
                case "24":
                    taxStatus.setText("NRI-NRO[NonRepatriation]");
                    break;
                case "25":
                    taxStatus.setText("OverseasCorporateBody-Others");
                    break;
                case "26":
                    taxStatus.setText("NRI-Minor(NRE)");
                    break;
                case "27":
                    taxStatus.setText("NRI-HUF(NRO)");
                    break;
                case "28":
                    taxStatus.setText("NRI-Minor(NRO)");
                    break;
                case "29":
                    taxStatus.setText("NRI-HUF(NRE)");
                    break;
                case "31":
                    taxStatus.setText("ProvidendFund/EPF/PFTrust");
                    break;
                case "32":
                    taxStatus.setText("Superannuation");
                    break;
                case "33":
                    taxStatus.setText("GratuityFund");
                    break;
                case "34":
                    taxStatus.setText("PensionandRetirementFund");
                    break;
                case "36":
                    taxStatus.setText("MutualFundsFOFSchemes");
                    break;
                case "37":
                    taxStatus.setText("NPSTrust");
                    break;
                case "38":
                    taxStatus.setText("GlobalDevelopmentNetwork");
                    break;
                case "39":
                    taxStatus.setText("FCRA");
                    break;
                case "41":
                    taxStatus.setText("QualifiedForeignInvestor-Individual");
                    break;
                case "42":
                    taxStatus.setText("QualifiedForeignInvestor-Minors");
                    break;
                case "43":
                    taxStatus.setText("QualifiedForeignInvestor-Corporate");
                    break;
                case "44":
                    taxStatus.setText("QualifiedForeignInvestor-PensionFund");
                    break;
                case "45":
                    taxStatus.setText("QualifiedForeignInvestor-HedgeFunds");
                    break;
                case "46":
                    taxStatus.setText("QualifiedForeignInvestor-MutualFunds");
                    break;
                case "47":
                    taxStatus.setText("LimitedLiabilityPartnership");
                    break;
                case "48":
                    taxStatus.setText("Non-Profitorganization[NPO]");
                    break;
                case "51":
                    taxStatus.setText("PublicLimitedCompany");
                    break;
                case "52":
                    taxStatus.setText("PrivateLimitedCompany");
                    break;
                case "53":
                    taxStatus.setText("UnlistedCompany");
                    break;
                case "54":
                    taxStatus.setText("MutualFunds");
                    break;
                case "55":
                    taxStatus.setText("FPI-CategoryI");
                    break;
                case "56":
                    taxStatus.setText("FPI-CategoryII");
                    break;
                case "57":
                    taxStatus.setText("FPI-CategoryIII");
                    break;
                case "58":
                    taxStatus.setText("FinancialInstitutions");
                    break;
                case "59":
                    taxStatus.setText("BodyofIndividuals");
                    break;
                case "60":
                    taxStatus.setText("InsuranceCompany");
                    break;
                case "61":
                    taxStatus.setText("OCI-Repatriation");
                    break;
                case "62":
                    taxStatus.setText("OCI-NonRepatriation");
                    break;
                case "70":
                    taxStatus.setText("PersonofIndianOrigin[PIO]");
                    break;
                case "72":
                    taxStatus.setText("GovernmentBody");
                    break;
                case "73":
                    taxStatus.setText("DefenceEstablishment");
                    break;
                case "74":
                    taxStatus.setText("Non-GovernmentOrganisation[NGO]");
                    break;
                case "75":
                    taxStatus.setText("ArtificialJuridicalPerson");
                    break;
                case "76":
                    taxStatus.setText("Trust-Liquidator");
                    break;
                case "77":
                    taxStatus.setText("Seafarer NRE");
                    break;
                case "78":
                    taxStatus.setText("Seafarer NRO");
                    break;
                default:
                    taxStatus.setText(profile.taxStatusCode);
                    break;
            }

            // The RTA label follows hasDematActive and shows "Yes" or "No".
            if (profile.hasDematActive) {
                rtaAvailable.setText("Yes");
            } else if (!profile.hasDematActive) {
                rtaAvailable.setText("No");
            } else {
                rtaAvailable.setText("");
            }

            // The demat label follows hasUccActive and shows "Yes" or "No".
            if (!profile.hasUccActive) {
                dematAvailable.setText("No");
            } else if (profile.hasUccActive) {
                dematAvailable.setText("Yes");
            } else {
                dematAvailable.setText("");
            }

            // isEmpty and trim are called directly on the three contact fields, so a null value
            // throws here, and the catch then skips every later view, including stopRefreshing.
            if (!profile.customerDetails.iamfsName.isEmpty() && !profile.customerDetails.iamfsMobile.isEmpty() && !profile.customerDetails.iamfsEmail.isEmpty()) {
                contactCard.setVisibility(View.VISIBLE);
                contactName.setText(profile.customerDetails.iamfsName.trim());
                contactPhone.setText(profile.customerDetails.iamfsMobile.trim());
                contactEmail.setText(profile.customerDetails.iamfsEmail.trim());
            }

            bankName.setText(profile.bankName);
            bankAccountNo.setText(AppConfig.getInstance().maskValue(profile.accountNo, 0, 4));
            accountType.setText(profile.accountType);
            branchName.setText(profile.bankBranch);
            branchCity.setText(profile.bankCity);
            riskProfileValue.setText(profile.riskProfile);
            // The same expiry string sets both the "Valid till" text and the visibility of the
            // expired banner.
            String expiryDate = profile.riskExpiryDate;
            riskValidDate.setText(getValidTillText(expiryDate));
            if(isDateExpired(expiryDate)){
                expiredRiskLayout.setVisibility(View.VISIBLE);
            }else{
                expiredRiskLayout.setVisibility(View.GONE);
            }
            // Stopping the spinner last means it stops only after every view has been set; any
            // earlier exception goes to the catch and leaves it running.
            stopRefreshing();
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getAndSetData", "Error", e, "MFProfileFragment");
        }
    }

    /**
     * Looks up every view once and wires the click and refresh listeners. It must run before
     * setProfileData, loadBankMandates and any handler, since they all use these fields.
     */
    public void bindViews(View view) {
        clientName = (TextView) view.findViewById(ResourceIds.txt_PDclientNameValue);
        customerId = (TextView) view.findViewById(ResourceIds.txt_PDcustomerIDValue);
        dateOfBirth = (TextView) view.findViewById(ResourceIds.txt_PDdobValue);
        address = (TextView) view.findViewById(ResourceIds.txt_PDaddress1Value);
        state = (TextView) view.findViewById(ResourceIds.txt_PDstateValue);
        phone = (TextView) view.findViewById(ResourceIds.txt_PDphoneValue);
        mobile = (TextView) view.findViewById(ResourceIds.txt_PDmobileValue);
        email = (TextView) view.findViewById(ResourceIds.txt_PDemailValue);
        panNo = (TextView) view.findViewById(ResourceIds.txt_PDPANnoValue);
        nomineeName = (TextView) view.findViewById(ResourceIds.txt_PDnomineeNameValue);
        nomineeRelation = (TextView) view.findViewById(ResourceIds.txt_PDnomineeRelationshipValue);
        secondNomineeName = (TextView) view.findViewById(ResourceIds.txt_nomineeNameValueSec);
        secondNomineeRelation = (TextView) view.findViewById(ResourceIds.txt_nomineeRelationshipValueSec);
        thirdNomineeName = (TextView) view.findViewById(ResourceIds.txt_nomineeNameValueThird);
        thirdNomineeRelation = (TextView) view.findViewById(ResourceIds.txt_nomineeRelationshipValueThird);

        // From here on the found views are assigned without casts; the field types fix the generic
        // return type of findViewById.
        guardianName = view.findViewById(ResourceIds.txt_nomineeGuardNameValue);
        guardianRelation = view.findViewById(ResourceIds.txt_nomineeGuardRelationshipValue);

        secondGuardianName = view.findViewById(ResourceIds.txt_nomineeGuardNameValueSec);
        secondGuardianRelation = view.findViewById(ResourceIds.txt_nomineeGuardRelationshipValueSec);

        thirdGuardianName = view.findViewById(ResourceIds.txt_nomineeGuardNameValueThird);
        thirdGuardianRelation = view.findViewById(ResourceIds.txt_nomineeGuardRelationshipValueThird);


        secondNomineeLayout = view.findViewById(ResourceIds.llNomineeDetailsSec);
        thirdNomineeLayout = view.findViewById(ResourceIds.llNomineeDetailsThird);

        guardianLayout = view.findViewById(ResourceIds.llNomineeGuardianDetails);
        secondGuardianLayout = view.findViewById(ResourceIds.llNomineeGuardianDetailsSec);
        thirdGuardianLayout = view.findViewById(ResourceIds.llNomineeGuardianDetailsThird);

        nomineeDetailLink = view.findViewById(ResourceIds.tv_nomineeDetail);

        kid = (TextView) view.findViewById(ResourceIds.txt_MADS2KIDValue);
        clientId = (TextView) view.findViewById(ResourceIds.txt_MADDP_ClientIDValue);
        taxStatus = (TextView) view.findViewById(ResourceIds.txt_MADTaxStatusValue);
        rtaAvailable = (TextView) view.findViewById(ResourceIds.txt_MADRTA_AvailableValue);
        dematAvailable = (TextView) view.findViewById(ResourceIds.txt_MADMFSS_dmatAvailableValue);
        contactCard = (CardView) view.findViewById(ResourceIds.cardView_ContactDetails);
        contactName = (TextView) view.findViewById(ResourceIds.txt_ContactDetailsNameValue);
        contactPhone = (TextView) view.findViewById(ResourceIds.txt_ContactDetailsPhnNoValue);
        contactEmail = (TextView) view.findViewById(ResourceIds.txt_ContactDetailsEmlValue);
        bankName = (TextView) view.findViewById(ResourceIds.txt_BDbankNameValue);
        bankAccountNo = (TextView) view.findViewById(ResourceIds.txt_BDbankACnoValue);
        accountType = (TextView) view.findViewById(ResourceIds.txt_BDaccountTypeValue);
        branchName = (TextView) view.findViewById(ResourceIds.txt_BDbranchNameValue);
        branchCity = (TextView) view.findViewById(ResourceIds.txt_BDbankBranchCityValue);
        scoreLink = (TextView) view.findViewById(ResourceIds.txt_score_link);
        // Click listeners are attached as each view is found; scoreLink, newMandateButton,
        // existingMandatesView, nomineeDetailLink and riskUpdateView each route to a private
        // handler.
        scoreLink.setOnClickListener(view1 -> openScoreLink(view1));
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(ResourceIds.swipe_refresh_layout);
        // Registering the fragment here is what makes pull-to-refresh call onRefresh.
        swipeRefresh.setOnRefreshListener(this);
        bankMandateContainer = view.findViewById(ResourceIds.bankMandateLL);
        bankMandateLayout = view.findViewById(ResourceIds.bankMandateLayout);
        bankMandateSpinner = view.findViewById(ResourceIds.bankMandateSP);
        existingMandatesView = view.findViewById(ResourceIds.exisitingBankListTV);
        newMandateButton = view.findViewById(ResourceIds.newMandateTV);
        newMandateButton.setOnClickListener(view1 -> onNewMandateClicked(view1));
        existingMandatesView.setOnClickListener(view1 -> openExistingMandates(view1));
        // Builds the nominee link text with an underline and an orange foreground colour spanning
        // the whole string, so it looks like a link.
        String text = "Folio-Wise Nominee Details";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        // ContextCompat.getColor needs a non-null context, so this works only while the fragment
        // is attached, as it is during onCreateView.
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), ColorResources.orange)),
                0, spannableString.length(), 0);
        nomineeDetailLink.setText(spannableString);
        nomineeDetailLink.setOnClickListener(view1 -> openNomineeDetails(view1));
        riskProfileValue = view.findViewById(ResourceIds.txt_riskProfileValue);
        riskValidDate = view.findViewById(ResourceIds.txt_riskProfileValidDate);
        riskUpdateView = view.findViewById(ResourceIds.tvRiskProfileUpdate);
        expiredRiskLayout = view.findViewById(ResourceIds.llExpiredRiskProfile);

        // Gives the risk update view a rounded orange3 fill built in code rather than a drawable
        // from the layout.
        new ShapeBuilder(getActivity())
                .setFillColorRes(app.resources2.ColorResources.orange3)
                .setCornerRadii(new float[]{10f, 10f, 10f, 10f})
                .apply(riskUpdateView);

        riskUpdateView.setOnClickListener(view1 -> onRiskUpdateClicked(view1));

    }

    /**
     * Opens the scores_link string resource with ACTION_VIEW, only while the fragment is attached.
     * ActivityNotFoundException, thrown when no installed app handles the link, is caught and
     * logged so the tap does nothing instead of crashing.
     */
    private void openScoreLink(View view) {
        try {
            if (getActivity() != null && isAdded()) {
                String link = getString(ResourceIds2.scores_link);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                getActivity().startActivity(intent);
            }
        } catch (ActivityNotFoundException e){
            ExceptionLogger.logException(e);
        }
    }
}
