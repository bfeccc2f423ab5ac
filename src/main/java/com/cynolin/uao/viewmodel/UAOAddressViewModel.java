/*
 * Backs the address step of an application form: it holds the permanent and present addresses, the
 * document fields (names, document number, issue and expiry dates) and many UI flags as LiveData
 * for a screen to observe and set. fetchAddress loads saved data from the server, and
 * successAddress copies it into these fields. submitResidentialData calls validate on the
 * permanent address and, when it passes, posts it with the document data through addAddresses.
 * When an objection is raised, a successful post is followed by resolveAddressObjection. Each
 * ResidentModel pushed through setPermanentAddressDetail or setPresentAddressDetail gets a pincode
 * listener, which looks up state and postal code ID through fetchCityAndState.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.Constants;
import com.cynolin.uao.CustBankStatementActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AddAddress;
import com.cynolin.uao.model.AddAddressModel;
import com.cynolin.uao.model.Address;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.CustDocumentModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.Geography;
import com.cynolin.uao.model.GeographyFlat;
import com.cynolin.uao.model.OvdDataModel;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class UAOAddressViewModel extends CommonViewModel {

    /**
     * Looked up once when the class loads. selectedDocument starts from this value, and
     * selectTagData and getTagDataWithID compare against it along with the three other static
     * document tags further down.
     */
    static public TagData aadharData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
    /**
     * Both address holders keep the same ResidentModel object across edits: the callbacks below
     * mutate the current value and then post it again with setValue so that observers refresh.
     */
    public final MutableLiveData<ResidentModel> presentAddress = new MutableLiveData<>();
    public final MutableLiveData<ResidentModel> permanentAddress = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isCorrespondanceSameEnabled = new MutableLiveData<>(true);
    /**
     * Starts true. setPermanentAddress sets it to false whenever a saved permanent address is
     * loaded from the server.
     */
    public final MutableLiveData<Boolean> isCorrespondanceAddressSame = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isPermanentPreviewAvailable = new MutableLiveData<>(false);
    public final MutableLiveData<String> imagetitile_front = new MutableLiveData<>();
    public final MutableLiveData<String> imagetitile_back = new MutableLiveData<>();
    public Geography selectedCity;
    public ApplicationStepper stepper;
    public final MutableLiveData<Boolean> isPresentAddressAvailable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isPresentPreviewAvailable = new MutableLiveData<>(false);
    /**
     * The capture, preview and delete flags below are one-shot signals: each public handler only
     * sets one of them to true, and the observing screen does the actual work.
     */
    public final MutableLiveData<Boolean> uploadPermanentAddress = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> cancel = new MutableLiveData<>();
    public final MutableLiveData<Boolean> uploadPresentAddress = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPresentAddressUpload = new MutableLiveData<>(false);
    /**
     * validate and valdidateOVdData both require this to be true unless isAddressSourceOKYC is
     * true, and fail straight away with a snackbar otherwise.
     */
    public final MutableLiveData<Boolean> isPermanentAddressUpload = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPresentAddressPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isPermanentAddressPreview = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> deleteAddressProof = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> deletePermanentAddressProof = new MutableLiveData<>(false);

    /**
     * When true, the document number and name checks in both validators are skipped, and so is the
     * requirement that a permanent address proof was uploaded.
     */
    public final MutableLiveData<Boolean> isAddressSourceOKYC = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAddressTwoVisible = new MutableLiveData<Boolean>(false);


    public final MutableLiveData<Boolean> isDocDetailsVisible = new MutableLiveData<Boolean>(false);
    public final MutableLiveData<String> nameTitle = new MutableLiveData<>();

    public final MutableLiveData<String> Document_error = new MutableLiveData<>();


    public final MutableLiveData<String> firstNameError = new MutableLiveData<>();
    public final MutableLiveData<String> firstName = new MutableLiveData<>(null);

    public final MutableLiveData<String> middleNameError = new MutableLiveData<>();
    public final MutableLiveData<String> middleName = new MutableLiveData<>(null);

    public final MutableLiveData<String> lastNameError = new MutableLiveData<>();
    public final MutableLiveData<String> lastName = new MutableLiveData<>(null);

    public final MutableLiveData<String> documentNumberError = new MutableLiveData<>();
    public final MutableLiveData<String> documentNumber = new MutableLiveData<>(null);
    public final MutableLiveData<String> documentNumberHint = new MutableLiveData<>();

    public final MutableLiveData<String> issueDateError = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isIssueDateVisible = new MutableLiveData<Boolean>(false);
    public final MutableLiveData<Boolean> isDocSelected = new MutableLiveData<Boolean>(false);
    public final MutableLiveData<String> issueDate = new MutableLiveData<String>(null);


    public final MutableLiveData<String> expDate = new MutableLiveData<String>(null);
    public final MutableLiveData<Boolean> isExpDateVisible = new MutableLiveData<Boolean>(false);
    public final MutableLiveData<String> expDateError = new MutableLiveData<>();

    public final MutableLiveData<String> addressLine1Error = new MutableLiveData<>();
    public final MutableLiveData<String> addressLine2Error = new MutableLiveData<>();
    public final MutableLiveData<String> pincodeError= new MutableLiveData<>();
    public final MutableLiveData<String> state_error= new MutableLiveData<>();
    public final MutableLiveData<String> cityError= new MutableLiveData<>();


    public List<String> documentTagDataList = new ArrayList<>();
    /**
     * The four list labels must match selectedDocumentString exactly, because selectTagData maps a
     * label to a tag by equals and getTagDataWithID writes these same strings back.
     */
    public String chooseDoc = "Choose document";

    public String aadhaarListString = "Aadhaar Card (Recommended)";
    public String drivingListString = "Driving Licence";
    public String passportListString = "Passport";
    public String voterIDListString = "Voter ID";

    public final MutableLiveData<String> uploadedDocuments = new MutableLiveData<>();
    /**
     * Defaults to the Aadhaar tag. selectTagData leaves it unchanged when the chosen label matches
     * none of the four labels.
     */
    public final MutableLiveData<TagData> selectedDocument = new MutableLiveData<>(aadharData);
    public final MutableLiveData<String> selectedDocumentString = new MutableLiveData<>();

    /**
     * An empty string makes loaded addresses editable (setEnabled(true)). Any other value,
     * including null, makes them disabled.
     */
    public String addressSource = "";
    public boolean isPresentAddressFetched = false;


    /**
     * presentId becomes the address type of the copy made by setSameAddressAsPermanent.
     */
    public int permanentID = 0;
    public int presentId = 0;


    public final MutableLiveData<String> imgtitleFront = new MutableLiveData<>();
    public final MutableLiveData<String> imgtitleBack = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isAddressImageFront = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isAddressImageBack = new MutableLiveData<>(false);
    public final MutableLiveData<String> selectedString = new MutableLiveData<>();


    static public TagData voterIdData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.VoterID);
    static public TagData passportData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
    static public TagData drivingData = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.DrivingLicense);

    /**
     * Filled from outside this class. getAttachedDocuments filters it by section ID.
     */
    public List<CustBankStatementActivity.ApplicationDocumentExpand> attachedDocuments = new ArrayList<>();

    /**
     * Boolean.valueOf returns true only for the text "true" in any letter case; a null or any
     * other setting value gives false.
     */
    public boolean isAadhaarEnabled= Boolean.valueOf(SettingType.Others.getValueByName("IsAadhaarEnabled"));

    /**
     * Called only through submitResidentialData. It sends just the permanent address, because the
     * list built below holds one model, together with the document data. Validation errors are
     * posted to the error LiveData and nothing is sent.
     */
    private void addAddresses() {
        // The offline branch shows a snackbar and skips validation entirely.
        if (InternetUtils.getInstance(getContext()).available()) {

            if (validate(permanentAddress.getValue())) {

                try {

                    showProgress.setValue(true);

                    // generateModel returns null when mapping throws, and that null is still added
                    // to the list.
                    ArrayList<AddAddressModel> addressesList = new ArrayList<>();
                    addressesList.add(generateModel(permanentAddress.getValue()));

                    OvdDataModel ovdDataModel = new OvdDataModel();

                    ovdDataModel.setFristName(firstName.getValue());
                    ovdDataModel.setMiddleName(middleName.getValue());
                    ovdDataModel.setLastName(lastName.getValue());

                    ovdDataModel.setDocumentNumber(documentNumber.getValue());

                    // Must run before the ID is read on the next line, so that the tag sent
                    // matches the label currently chosen on screen. If selectedDocumentString is
                    // null, equals throws there, and the catch below shows the server-error
                    // snackbar.
                    selectTagData();

                    ovdDataModel.setDocumentTagdataID(selectedDocument.getValue().getID());


                    // Both dates go into the request only when both date fields are visible; with
                    // just one visible, neither is sent. Each dd/MM/yyyy value from the screen is
                    // passed to DateValidator.parseDate along with the yyyy/MM/dd pattern.
                    if (isIssueDateVisible.getValue() && isExpDateVisible.getValue()) {

                        ovdDataModel.setExpiryDate(DateValidator.parseDate(expDate.getValue(), "dd/MM/yyyy", "yyyy/MM/dd"));
                        ovdDataModel.setIssueDate(DateValidator.parseDate(issueDate.getValue(), "dd/MM/yyyy", "yyyy/MM/dd"));

                    }

                    AddAddress addAddress = new AddAddress();
                    addAddress.setApplicationID(DIYGlobals.getApplication().getID());
                    addAddress.setOvdDataModel(ovdDataModel);
                    addAddress.setAddresses(addressesList);


                    // Serialised with the repository's own Gson, so the field names follow its
                    // configuration for AddAddress.
                    String body = NetworkRepository.getInstance(getContext()).getGson().toJson(addAddress);
                    String urlString = DIYConfig.API_END_POINT + "api/Application/AddAddress";

                    NetworkRepository.getInstance(getContext()).post(urlString, body, new IConnectionListener() {
                        @Override
                        public void onResponse(Call call, NetworkResponse response) {

                            // On success the progress indicator is hidden first, because
                            // resolveAddressObjection shows it again for its own call.
                            if (response.isSuccess()) {
                                showProgress.setValue(false);
                                getBaseLogger().send();


                                // While an objection is raised, the screen is finished only after
                                // resolveAddressObjection succeeds; otherwise it finishes right
                                // after the save.
                                if (DIYGlobals.isObjectionRaised())
                                    resolveAddressObjection();
                                else
                                    finishActivity.setValue(true);

                            } else {
                                showProgress.setValue(false);
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }

                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            // A transport failure shows the repository's own error message rather
                            // than the generic server error.
                            showProgress.setValue(false);
                            snackBarMessage.setValue(response.getErrorMsg());
                        }

                    });


                } catch (Exception e) {
                    // Catches anything thrown while building the request, for example a null
                    // LiveData value unboxed in the visibility test, and reports it as a server
                    // error.
                    showProgress.setValue(false);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }


            }


        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Runs only for codes that Constants.validPincode accepts; other codes are ignored without any
     * error. isPermanent chooses which address holder the result updates. state_error is shared by
     * both addresses.
     */
    private void fetchCityAndState(String pincode, final boolean isPermanent) {
        try {

            if (Constants.validPincode(pincode)) {

                AppNetworkManager.getInstance(getContext()).getCityStateByPinCode(pincode, new GeographyFlat.IGeographyListener() {
                    @Override
                    public void onGeographySuccess(GeographyFlat geography) {
                        // The success path copies the state and the geography ID into the chosen
                        // model's state and postal code ID and then posts it again. The state
                        // error is cleared only when a non-empty state came back.
                        if (isPermanent) {
                            ResidentModel residentModel = permanentAddress.getValue();

                            if(geography.getState()!=null&&!geography.getState().equals(""))
                                state_error.setValue(null);

                            residentModel.setState(geography.getState());
                            residentModel.setPostalCodeID(geography.getId());
                            permanentAddress.setValue(residentModel);

                        } else {
                            ResidentModel residentModel = presentAddress.getValue();
                            if(geography.getState()!=null&&!geography.getState().equals(""))
                                state_error.setValue(null);
                            residentModel.setState(geography.getState());
                            residentModel.setPostalCodeID(geography.getId());
                            presentAddress.setValue(residentModel);
                        }

                    }

                    @Override
                    public void onGeographyFailed() {

                        // On failure the state and postal code ID are cleared on the current model
                        // object without posting it again, so validate then reports the state as
                        // required.
                        if (isPermanent) {

                            permanentAddress.getValue().setPostalCodeID(null);
                            permanentAddress.getValue().setState(null);

                        } else {
                            presentAddress.getValue().setPostalCodeID(null);
                            presentAddress.getValue().setState(null);

                        }
                    }

                });
            }
        } catch (Exception e) {
            // Any exception, including a null model in the callbacks, is only logged.
            Log.e("Error", e.getMessage());
        }
    }

    private AddAddressModel generateModel(ResidentModel residentModel) {
        try {


            AddAddressModel addressModel = new AddAddressModel();
            addressModel.setPartyID(DIYGlobals.user.getPartyPersonID());
            addressModel.setAddressTypeID(residentModel.getAddressTypeID());
            addressModel.setOwnershipTypeID(null);
            addressModel.setAddressLine1(residentModel.getFlatNumber());
            addressModel.setAddressLine2(residentModel.getBuildingName());
            addressModel.setPostalCode(residentModel.getPincode());
            addressModel.setCityID(residentModel.getPostalCodeID());
            addressModel.setLatitude(residentModel.getLatitude());
            addressModel.setLongitude(residentModel.getLongitude());
            addressModel.setCityIfOther(residentModel.getCity());
            addressModel.setStateIfOther(residentModel.getState());

            return addressModel;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return null;
        }
    }

    /**
     * Turns the chosen list label back into a tag, in the order Aadhaar, passport, voter ID,
     * driving licence. A label matching none of them leaves selectedDocument as it was.
     */
    private void selectTagData() {

        if (selectedDocumentString.getValue().equals(aadhaarListString)) {
            selectedDocument.setValue(aadharData);
        } else if (selectedDocumentString.getValue().equals(passportListString)) {
            selectedDocument.setValue(passportData);
        } else if (selectedDocumentString.getValue().equals(voterIDListString)) {
            selectedDocument.setValue(voterIdData);
        } else if (selectedDocumentString.getValue().equals(drivingListString)) {
            selectedDocument.setValue(drivingData);
        }
    }

    /**
     * Reverses the mapping in generateModel for an address loaded from the server. It creates the
     * model when none exists yet and forces the country to "India". selectedCity is given the
     * loaded city name so that validate's exact city comparison passes for unchanged data.
     */
    private void setPermanentAddress(AddAddressModel addressModel) {

        if (permanentAddress.getValue() == null) {
            permanentAddress.setValue(new ResidentModel());
        }

        ResidentModel residentModel = permanentAddress.getValue();
        residentModel.setPincode(addressModel.getPostalCode());
        residentModel.setCity(addressModel.getCityIfOther());

        if(selectedCity==null){
            selectedCity=new Geography();
        }

        selectedCity.setName(addressModel.getCityIfOther());
        residentModel.setBuildingName(addressModel.getAddressLine2());
        residentModel.setFlatNumber(addressModel.getAddressLine1());
        residentModel.setCountry("India");
        residentModel.setOwnershipTypeID(null);

        // For example, addressSource "" gives an enabled (editable) address, while "X" or null
        // gives a disabled one.
        if (addressSource != null && addressSource.equals("")){
            residentModel.setEnabled(true);

        }else
            residentModel.setEnabled(false);


        // Loading a saved permanent address turns off "same as correspondence" before
        // setPermanentAddressDetail posts the model and attaches its pincode listener.
        isCorrespondanceAddressSame.setValue(false);
        setPermanentAddressDetail(residentModel);
    }

    /**
     * Requires presentAddress to hold a model already, since it is read without a null check. The
     * pincode here comes from getPostalCodeIfOther, unlike the permanent path.
     */
    private void setPresentAddress(Address address) {

        ResidentModel residentModel = presentAddress.getValue();


        residentModel.setPincode(address.getPostalCodeIfOther());
        residentModel.setCity(address.getCityIfOther());
        residentModel.setBuildingName(address.getAddressLine2());
        residentModel.setFlatNumber(address.getAddressLine1());
        residentModel.setCountry("India");
        residentModel.setOwnershipTypeID(null);

        if (addressSource != null && addressSource.equals("")){
            residentModel.setEnabled(true);

        }else
            residentModel.setEnabled(false);

        // Records that the present address came from the server; the flag is only set here and is
        // never reset in this class.
        isPresentAddressFetched = true;


        setPresentAddressDetail(residentModel);
    }

    /**
     * Success handler for fetchAddress. The cast works because withType there asks for an
     * AddAddress. It fills the document fields and then the permanent address.
     */
    private void successAddress(Object object) {

        NetworkResponse response = (NetworkResponse) object;
        if (response.getResponse() != null) {


            AddAddress addAddress = (AddAddress) response.getResponse();
            List<AddAddressModel> addresses = addAddress.getAddresses();

            // getTagDataWithID also updates selectedDocumentString. An unknown ID makes
            // selectedDocument null.
            selectedDocument.setValue(getTagDataWithID(addAddress.getOvdDataModel().getDocumentTagdataID()));

            firstName.setValue(addAddress.getOvdDataModel().getFristName());
            middleName.setValue(addAddress.getOvdDataModel().getMiddleName());
            lastName.setValue(addAddress.getOvdDataModel().getLastName());

            documentNumber.setValue(addAddress.getOvdDataModel().getDocumentNumber());

            // Dates are filled only when the server sent both. Each is passed to parseDate along
            // with the server pattern yyyy-MM-dd'T'HH:mm:ssZ and the on-screen dd/MM/yyyy pattern.
            if(addAddress.getOvdDataModel().getIssueDate()!=null && addAddress.getOvdDataModel().getExpiryDate()!=null) {
                issueDate.setValue(DateValidator.parseDate(addAddress.getOvdDataModel().getIssueDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy"));
                expDate.setValue(DateValidator.parseDate(addAddress.getOvdDataModel().getExpiryDate(), "yyyy-MM-dd'T'HH:mm:ssZ", "dd/MM/yyyy"));
            }


            // Only the first address returned is used, and it is always treated as the permanent
            // address; any further entries are ignored.
            if (addresses != null && addresses.size() > 0) {

                if (addresses.size() >= 1) {
                    setPermanentAddress(addresses.get(0));
                }
            }


        }
    }

    /**
     * Keeps checking after the first failure so that every invalid field gets its message in one
     * pass. The last two checks return false at once and skip the rest. Error LiveData is only set
     * here, never cleared, so a field keeps an old message until something else resets it.
     */
    private boolean validate(ResidentModel residentModel) {

        boolean valid = true;

        if(!isAddressSourceOKYC.getValue()) {

            // A document number shorter than 4 characters fails: "AB1" is rejected, while "AB12"
            // passes this check.
            if (documentNumber.getValue() == null || documentNumber.getValue().equals("") || documentNumber.getValue().length() < 4) {
                documentNumberError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_plz_enter_error));
                valid = false;
            }
        }

        if(!isAddressSourceOKYC.getValue()) {
            if (firstName.getValue() == null || firstName.getValue().equals("")) {
                firstNameError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_first_name_error));
                valid = false;
            }
        }

        if(!isAddressSourceOKYC.getValue()) {
            if (lastName.getValue() == null || lastName.getValue().equals("")) {
                lastNameError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_last_name_error));
                valid = false;
            }
        }


        // The issue date checks are chained: a null value, then a value the validator rejects,
        // then one for which dateAfterday returns false. Only the first failing check sets the
        // message.
        DateValidator validator=new DateValidator();
        if (isIssueDateVisible.getValue()) {
            if (issueDate.getValue() == null) {
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_issue_date_error));
                valid = false;
            }
            else  if (!validator.validate(issueDate.getValue())) {
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_valid_invalid_date));
                valid = false;
            }
            else if(issueDate.getValue()!=null && !DateValidator.dateAfterday(issueDate.getValue().toString(), "dd/MM/yyyy")){
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_error));
                valid=false;
            }

        }

        // Only presence is checked here. The format and ordering checks below run whenever both
        // dates are set, whether or not the fields are visible.
        if (isExpDateVisible.getValue()) {
            if (expDate.getValue() == null) {
                expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_expiry_date_error));
                valid = false;
            }
        }



        if(issueDate.getValue()!=null && expDate.getValue()!=null){
            if (!validator.validate(expDate.getValue())) {
                expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_valid_invalid_date));
                valid = false;
            }

            else{
                // The pair is rejected when isExpiryDateGreater returns true for issue date then
                // expiry date, in that argument order.
                if (validator.isExpiryDateGreater(issueDate.getValue(), expDate.getValue())) {
                    expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_issue_expiry_date_error));
                    valid = false;
                }
            }

        }

        // Each address line must have at least 5 characters after trimming and must not be
        // accepted by Utils.isDigit. For example, "A-12" (4 characters) fails, and so does a line
        // made only of what Utils.isDigit accepts.
        if(residentModel.getFlatNumber()==null  || residentModel.getFlatNumber().trim().length()<5||Utils.isDigit(residentModel.getFlatNumber().trim())){
            addressLine1Error.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_flatnumber_error));
            valid=false;
        }

        if(residentModel.getBuildingName()==null  || residentModel.getBuildingName().trim().length()<5||Utils.isDigit(residentModel.getBuildingName().trim())){
            addressLine2Error.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_flatnumber_error2));
            valid=false;
        }

        // The typed city must equal selectedCity's name exactly, so "Pune " against "Pune" fails
        // because of the trailing space.
        if(selectedCity==null || residentModel.getCity()==null || !residentModel.getCity().equals(selectedCity.getName())){
            cityError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_valid_city));
            valid=false;
        }

        if(residentModel.getPincode()==null  || residentModel.getPincode().equals("")){
            pincodeError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_pincode_error));
            valid=false;
        }
        if(residentModel.getState()==null  || residentModel.getState().equals("")){
            state_error.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_required));
            valid=false;
        }
        // This runs for any non-null pincode, so when Utils.isValidPinCode also rejects an empty
        // code, this message replaces the one set just above.
        if(residentModel.getPincode()!=null  && !Utils.isValidPinCode(residentModel.getPincode())){
            pincodeError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_pincode_valide));
            valid=false;
        }

        // A missing proof upload overrides everything else and returns false with a snackbar, even
        // when all fields are valid.
        if(!isAddressSourceOKYC.getValue() && !isPermanentAddressUpload.getValue()){
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_permanent_error));
            return false;
        }
        // Compares the selected label with the front-image title through Utils.checkWordExistence;
        // a mismatch blocks submission with its own snackbar.
        if(!Utils.checkWordExistence(selectedString.getValue(),imgtitleFront.getValue())){
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_permanent_error_update));
            return false;
        }

        return valid;
    }

    /**
     * These handlers are bound to UI actions; each only raises its flag for the observing screen.
     */
    public void cancel() {
        cancel.setValue(true);
    }

    public void capturePermanentAddressProof() {
        uploadPermanentAddress.setValue(true);
    }

    public void capturePresentAddressProof() {
        uploadPresentAddress.setValue(true);
    }

    public void onPreviewPermanentAddress() {
        isPermanentAddressPreview.setValue(true);
    }

    public void onPreviewPresentAddress() {
        isPresentAddressPreview.setValue(true);
    }


    public void onDeleteAddressProof() {
        deleteAddressProof.setValue(true);
    }

    public void onDeletePermanentAddressProof() {
        deletePermanentAddressProof.setValue(true);
    }

    /**
     * Builds the URL before checking connectivity, so DIYGlobals.getApplication() must be set even
     * when the device is offline. Progress is hidden in every callback path.
     */
    public void fetchAddress() {

        String urlString = DIYConfig.API_END_POINT + "api/Application/GetApplicationsAddress?applicationId=" + DIYGlobals.getApplication().getID();
        if (InternetUtils.getInstance(getContext()).available()) {

            try {

                showProgress.setValue(true);
                // getRaw is passed 120 along with the URL. Unlike addAddresses, this uses the
                // extended listener so that the repository can deserialise the body.
                NetworkRepository.getInstance(getContext()).getRaw(urlString, 120, new IConnectionListenerEx() {

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        if (response.isSuccess())
                            successAddress(response);
                        else
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                    }

                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(response.getErrorMsg());
                    }

                    // Tells the repository to deserialise the body into AddAddress, which
                    // successAddress then casts.
                    @Override
                    public Type withType() {
                        return new TypeToken<AddAddress>() {
                        }.getType();
                    }
                });


            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }

        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Requests the documents of the listed types for the current application and user; the
     * caller's listener gets the response directly, with no progress or error handling here.
     */
    public void fetchDocuments(IConnectionListenerEx listenerEx) {

        Integer partyPersonID = DIYGlobals.user.getPartyPersonID();
        TagData tagDrivingLicense = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.DrivingLicense);
        TagData tagElectricityBill = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ElectricityBill);
        TagData tagVoterId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.VoterID);
        TagData tagPassport = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
        TagData tagAadhar = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);

        CustDocumentModel custDocumentModel = new CustDocumentModel();
        custDocumentModel.setApplicationID(DIYGlobals.getApplication().getID());
        custDocumentModel.setPartyID(partyPersonID);

        // Tags that fail to resolve are skipped, so the list holds up to five IDs in the order
        // driving licence, electricity bill, voter ID, passport, Aadhaar. If the electricity bill
        // tag is null, four are sent.
        ArrayList<Integer> documentIDsList = new ArrayList<>();

        if (tagDrivingLicense != null) {
            documentIDsList.add(tagDrivingLicense.getID());
        }
        if (tagElectricityBill != null) {
            documentIDsList.add(tagElectricityBill.getID());
        }
        if (tagVoterId != null) {
            documentIDsList.add(tagVoterId.getID());
        }
        if (tagPassport != null) {
            documentIDsList.add(tagPassport.getID());
        }
        if (tagAadhar != null) {
            documentIDsList.add(tagAadhar.getID());
        }

        custDocumentModel.setDocumentTypeIDs(documentIDsList);

        String stringData = NetworkRepository.getInstance(getContext()).getGson().toJson(custDocumentModel, new TypeToken<CustDocumentModel>() {
        }.getType());

        String urlString = DIYConfig.API_END_POINT + "api/Application/GetDocuments";

        NetworkRepository.getInstance(getContext()).post(urlString, stringData, listenerEx);
    }


    /**
     * Returns a new list of the documents in attachedDocuments whose section ID matches the tag.
     * The list is empty when none match or nothing is attached.
     */
    public List<Document> getAttachedDocuments(TagData tagData) {

        List<Document> documents = new ArrayList<>();
        for (CustBankStatementActivity.ApplicationDocumentExpand applicationDocumentExpand : attachedDocuments) {
            if (applicationDocumentExpand.getDocumentSectionID() == tagData.getID()) {
                documents.add(applicationDocumentExpand.getDocument());
            }
        }

        return documents;
    }


    /**
     * Clears only the name, document number and date errors; address line, city, pincode and state
     * errors are left as they are.
     */
    public void resetError() {

        firstNameError.setValue(null);
        lastNameError.setValue(null);


        documentNumberError.setValue(null);
        expDateError.setValue(null);
        issueDateError.setValue(null);


    }

    /**
     * Clears the document and name fields and their errors, for example when the user picks
     * another document. The selected document and the address fields are kept.
     */
    public void resetOvdData() {

        firstName.setValue(null);
        middleName.setValue(null);
        lastName.setValue(null);

        documentNumber.setValue(null);

        issueDate.setValue(null);
        expDate.setValue(null);


        resetError();
    }


    /**
     * Runs the same document, name and date checks as validate, plus the upload gate, but without
     * any address checks or the image-title check.
     */
    public boolean valdidateOVdData() {

        boolean valid = true;

        if(!isAddressSourceOKYC.getValue()) {

            if (documentNumber.getValue() == null || documentNumber.getValue().equals("") || documentNumber.getValue().length() < 4) {
                documentNumberError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_plz_enter_error));
                valid = false;
            }
        }

        if(!isAddressSourceOKYC.getValue()) {
            if (firstName.getValue() == null || firstName.getValue().equals("")) {
                firstNameError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_first_name_error));
                valid = false;
            }
        }

        if(!isAddressSourceOKYC.getValue()) {
            if (lastName.getValue() == null || lastName.getValue().equals("")) {
                lastNameError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_last_name_error));
                valid = false;
            }
        }


        DateValidator validator=new DateValidator();
        if (isIssueDateVisible.getValue()) {
            if (issueDate.getValue() == null) {
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_issue_date_error));
                valid = false;
            }
            else  if (!validator.validate(issueDate.getValue())) {
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_valid_invalid_date));
                valid = false;
            }
            else if(issueDate.getValue()!=null && !DateValidator.dateAfterday(issueDate.getValue().toString(), "dd/MM/yyyy")){
                issueDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_error));
                valid=false;
            }

        }

        if (isExpDateVisible.getValue()) {
            if (expDate.getValue() == null) {
                expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_expiry_date_error));
                valid = false;
            }
        }



        if(issueDate.getValue()!=null && expDate.getValue()!=null){
            if (!validator.validate(expDate.getValue())) {
                expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_valid_invalid_date));
                valid = false;
            }

            else{
                if (validator.isExpiryDateGreater(issueDate.getValue(), expDate.getValue())) {
                    expDateError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_issue_expiry_date_error));
                    valid = false;
                }
            }

        }

        // As in validate, a missing proof upload returns false at once regardless of the checks
        // above.
        if(!isAddressSourceOKYC.getValue() && !isPermanentAddressUpload.getValue()){
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_permanent_error));
            return false;
        }

        return valid;
    }

    /**
     * Builds a new logger on every call with fixed screen and event names; addAddresses sends it
     * after a successful save.
     */
    public GA4Logger getBaseLogger() {

        GA4Logger logger = new GA4Logger();
        logger.setScreeName("uploads");
        logger.setLogEventName("adhar_upload_successful");
        return logger;
    }

    /**
     * Maps a server tag ID back to one of the four static tags and, as a side effect, sets the
     * matching list label. IDs are compared in the order Aadhaar, passport, voter ID, driving
     * licence, so the first match wins.
     */
    public TagData getTagDataWithID(int tagDataID){

        if(tagDataID==aadharData.getID()){

            selectedDocumentString.setValue(aadhaarListString);
            return aadharData;

        } else if (tagDataID==passportData.getID()) {

            selectedDocumentString.setValue(passportListString);

            return passportData;
        } else if (tagDataID==voterIdData.getID()) {

            selectedDocumentString.setValue(voterIDListString);

            return voterIdData;

        } else if (tagDataID==drivingData.getID()) {

            selectedDocumentString.setValue(drivingListString);

            return drivingData;

        }

        // For an unknown ID, selectedDocumentString keeps its previous value and the caller gets
        // null.
        return null;
    }

    /**
     * Posts the model and then attaches a listener to it, so a pincode change on this model
     * triggers a lookup that updates presentAddress.
     */
    public void setPresentAddressDetail(ResidentModel residentModel) {

        this.presentAddress.setValue(residentModel);

        // The listener is attached to the object just posted, so replacing the model without going
        // through this method leaves the new model without a lookup.
        presentAddress.getValue().setPincodeListener(new ResidentModel.IPincodeListener() {

            @Override
            public void onSuccess(String pinCode) {
                fetchCityAndState(pinCode, false);
            }


        });
    }
    /**
     * Same as the present-address version, but the lookup result updates permanentAddress.
     */
    public void setPermanentAddressDetail(ResidentModel residentModel) {

        this.permanentAddress.setValue(residentModel);

        permanentAddress.getValue().setPincodeListener(new ResidentModel.IPincodeListener() {

            @Override
            public void onSuccess(String pinCode) {
                fetchCityAndState(pinCode, true);
            }


        });
    }

    /**
     * Public entry point for the submit action; validation and the upload happen in addAddresses.
     */
    public void submitResidentialData() {

        addAddresses();
    }

    /**
     * Copies the permanent address field by field into a new model, so later edits to the present
     * address don't change the permanent one. Does nothing when no permanent address exists.
     * Latitude and longitude are not copied.
     */
    public void setSameAddressAsPermanent(){

        if(permanentAddress.getValue()!=null){
            ResidentModel model=new ResidentModel();
            model.setFlatNumber(permanentAddress.getValue().getFlatNumber());
            model.setState(permanentAddress.getValue().getState());
            model.setPincode(permanentAddress.getValue().getPincode());
            model.setPostalCodeID(permanentAddress.getValue().getPostalCodeID());
            // The copy takes the present address type instead of the permanent one, so it is
            // stored as a separate address.
            model.setAddressTypeID(presentId);
            model.setRentedId(permanentAddress.getValue().getRentedId());
            model.setOwnedId(permanentAddress.getValue().getOwnedId());
            model.setBuildingName(permanentAddress.getValue().getBuildingName());
            model.setAreaName(permanentAddress.getValue().getAreaName());
            model.setCity(permanentAddress.getValue().getCity());
            model.setOwnershipTypeID(permanentAddress.getValue().getOwnershipTypeID());

            model.setCountry(permanentAddress.getValue().getCountry());
            model.setOwnershipTypeID(permanentAddress.getValue().getOwnershipTypeID());

            setPresentAddressDetail(model);


        }
    }

    /**
     * Offline, it shows a toast and returns without touching progress. On success it finishes the
     * screen; on failure it shows a snackbar.
     */
    public void resolveAddressObjection() {

        if (!InternetUtils.getInstance(getContext()).available()) {
            ViewUtils.showToast("Please connect to internet");
            return;
        }

        try{
            showProgress.setValue(true);

        // The call may throw JSONException before any request is made; the catch below then hides
        // progress and only logs the error.
        AppNetworkManager.getInstance(getContext()).resolveAddressObjection(new IConnectionListener() {
            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                if (response.isSuccess()) {
                    // finish activity
                    finishActivity.setValue(true);
                } else {
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            }

            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                snackBarMessage.setValue(response.getErrorMsg());
            }
        });

        }catch(JSONException e){
            // No message is shown to the user here; the error is only logged after progress is
            // hidden.
            showProgress.setValue(false);
            Log.e("error",""+e.getMessage());
        }
    }


}
