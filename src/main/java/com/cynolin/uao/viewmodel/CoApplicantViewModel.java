/*
 * Holds a co-applicant form as LiveData, checks it on submission, and posts the applicant together
 * with one residential address as a single JSON body; success sets finishActivity. It also loads
 * the party's PAN and Aadhaar identification records through one OData batch request and passes
 * the parsed responses to an INetworkListener. That listener must be set with setNetworkListener
 * before fetchCoapplicantDetails runs. ID, PartyID and gender are plain fields the caller sets;
 * they go into the submitted request and the fetch filters. Setting the address model attaches a
 * pincode listener that looks up city and state and writes them back into that same ResidentModel.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.Constants;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AddAddress;
import com.cynolin.uao.model.AddAddressModel;
import com.cynolin.uao.model.ApplicantModel;
import com.cynolin.uao.model.CoApplicantDetailModel;
import com.cynolin.uao.model.GeographyFlat;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.networkrepo.ODataBatchRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CoApplicantViewModel extends CommonViewModel {
    /**
     * pan and aadhar are only stored here for binding; neither is placed in the request built by
     * addCoApplicantDetails.
     */
    public final MutableLiveData<String> pan = new MutableLiveData<>();
    public final MutableLiveData<String> aadhar = new MutableLiveData<>();
    public final MutableLiveData<String> fullName = new MutableLiveData<>();
    public final MutableLiveData<String> emailId = new MutableLiveData<>();
    public final MutableLiveData<String> mobile = new MutableLiveData<>();
    /**
     * The pincode lookup changes the ResidentModel held here in place without calling setValue, so
     * observers of this LiveData are not notified of those city, state or postal code changes.
     */
    public final MutableLiveData<ResidentModel> addressModel = new MutableLiveData<>();
    public final MutableLiveData<TagData> itemRelation = new MutableLiveData<>();
    /**
     * Placeholder "Select" entry; validate blocks submission while the chosen relation equals it.
     */
    public TagData selectionData;
    private List<TagData> relationList;
    /**
     * ID, PartyID and gender are copied into the ApplicantModel on submission; PartyID is also
     * used for the address and the identification filters.
     */
    private Integer ID;
    private Integer PartyID;
    private Integer gender;
    /**
     * Used only by fetchCoapplicantDetails, and dereferenced there without a null check on every
     * path, so it must be set first.
     */
    private INetworkListener networkListener;

    public CoApplicantViewModel() {
        selectionData = new TagData();
        selectionData.setDescription("Select");
    }

    /**
     * Nothing is sent unless every check in validate passes.
     */
    public void onSubmission() {
        if (validate())
            addCoApplicantDetails();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, posting exactly one message to
     * snackBarMessage, so the order decides which message the user sees. The null address check
     * has to come before the address field checks, which call getters on that value.
     */
    private boolean validate() {
        if (!Utils.isValidName(getFullName())) {
            snackBarMessage.setValue("Please enter valid name");
            return false;
        }
        if(getItemRelation().equals(selectionData)) {
            snackBarMessage.setValue("Please enter valid relation");
            return false;
        }
        if (!Utils.isValidEmail(getEmailId())) {
            snackBarMessage.setValue("Please enter valid email");
            return false;
        }
        if (addressModel.getValue() == null) {
            snackBarMessage.setValue("Please set Address");
            return false;
        }
        if (!Utils.isEmpty(addressModel.getValue().getFlatNumber())) {
            snackBarMessage.setValue("Please enter address line 1");
            return false;
        }

        if (!Utils.isEmpty(addressModel.getValue().getBuildingName())) {
            snackBarMessage.setValue("Please enter building name");
            return false;
        }

        if (!Utils.isEmpty(addressModel.getValue().getAreaName())) {
            snackBarMessage.setValue("Please enter area name");
            return false;
        }

        if (!Utils.isValidPinCode(addressModel.getValue().getPincode())) {
            snackBarMessage.setValue("Please enter valid pin code");
            return false;
        }

        // An ownership type ID of 0 or below counts as not selected.
        if (addressModel.getValue().getOwnershipTypeID() <= 0) {
            snackBarMessage.setValue("Please select ownership type");
            return false;
        }

        return true;
    }

    private void addCoApplicantDetails() {
        // When offline, nothing is built and the offline string is shown instead.
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                // Progress is turned on before the request is built; each later path, in the
                // callback or in the catch block, turns it off again.
                showProgress.setValue(true);
                CoApplicantDetailModel coApplicantDetailModel = new CoApplicantDetailModel();
                // The applicant type ID comes from the Person schema's CoApplicant tag rather than
                // from user input.
                TagData tagData = TagDataType.ApplicantType.getTagDataID(TagSchemaType.Person, TagDataEnum.CoApplicant);
                ApplicantModel applicantDetail = new ApplicantModel();
                applicantDetail.setiD(getID());
                applicantDetail.setGender(getGender());
                applicantDetail.setPartyID(getPartyID());
                // The relation's ID comes from the TagData the user picked, which validate has
                // already compared with the placeholder.
                applicantDetail.setRelationID(getItemRelation().getID());
                applicantDetail.setApplicationID(DIYGlobals.getApplication().getID());
                applicantDetail.setApplicantTypeID(tagData.getID());
                applicantDetail.setName(getFullName());
                applicantDetail.setEmail(getEmailId());
                applicantDetail.setMobile(getMobile());
                // The list always holds exactly one entry built from addressModel; if
                // generateModel fails, that entry is null.
                ArrayList<AddAddressModel> addAddressModels = new ArrayList<>();
                addAddressModels.add(generateModel(getAddressModel()));
                AddAddress addAddress = new AddAddress();
                addAddress.setApplicationID(DIYGlobals.getApplication().getID());
                addAddress.setAddresses(addAddressModels);
                coApplicantDetailModel.setApplicant(applicantDetail);
                coApplicantDetailModel.setAddresses(addAddress);
                // The request is serialized with the repository's own Gson instance, the same
                // repository that sends it.
                String data = NetworkRepository.getInstance(getContext()).getGson().toJson(coApplicantDetailModel);
                String url = DIYConfig.API_END_POINT + "api/Application/AddApplicantAddresses";
                // A successful response closes the screen through finishActivity. A response that
                // is not a success shows a fixed failure text, and a transport failure shows the
                // server error string.
                NetworkRepository.getInstance(getContext()).post(url, data, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        if (networkResponse.isSuccess()) {
                            showProgress.setValue(false);
                            finishActivity.setValue(true);
                        } else {
                            showProgress.setValue(false);
                            snackBarMessage.setValue("Failed to add co-applicant details.");
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
            }
        } else {
            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Sends two GET queries on PartyIdentification as one OData $batch POST: one filtered to the
     * PAN identification type, and one to the Aadhaar type that also expands the identification's
     * Attributes.
     */
    public void fetchCoapplicantDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                TagData panTagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
                TagData aadharTagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
                // Values are concatenated straight into the filter. For example, PartyID 42 with a
                // PAN type ID of 7 gives "?$filter=PartyID eq 42 and
                // Identification/IdentificationTypeID eq 7 &$expand=Identification". A null
                // PartyID becomes the text "null".
                String url = DIYConfig.ODATA_END_POINT + TableEnum.PartyIdentification.name() + "?$filter=PartyID eq " + getPartyID() + " and Identification/IdentificationTypeID eq " + panTagData.getID() + " &$expand=Identification";
                String aadharUrl = DIYConfig.ODATA_END_POINT + TableEnum.PartyIdentification.name() + "?$filter=PartyID eq " + getPartyID() + " and Identification/IdentificationTypeID eq " + aadharTagData.getID() + " &$expand=Identification($expand=Attributes)";
                final ODataBatchRequest batchRequest = new ODataBatchRequest.Builder()
                        .addRequest(NetworkRepository.NetworkHttpMethod.GET, url)
                        .addRequest(NetworkRepository.NetworkHttpMethod.GET, aadharUrl)
                        .build();
                // The same batchRequest object is kept final so the callback can use it to split
                // the combined response body.
                NetworkRepository.getInstance(getContext()).post(DIYConfig.ODATA_END_POINT + "$batch", batchRequest, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        // A response that is not a success is reported to the listener as a
                        // server error, and showProgress is cleared.
                        if (networkResponse.isSuccess()) {
                            // The batch body is read as a String and split into one
                            // NetworkResponse per part before being handed to the listener.
                            List<NetworkResponse> responses = batchRequest.parseBatchResponse((String) networkResponse.getResponse());
                            networkListener.onNetworkSuccess(responses);
                        } else {
                            showProgress.setValue(false);
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                        }
                    }
                });
            } catch (Exception ex) {
                Log.e("Error", ex.getMessage());
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
            }
        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }
    }

    private AddAddressModel generateModel(ResidentModel residentAddressModel) {
        try {
            AddAddressModel model = new AddAddressModel();
            model.setPartyID(getPartyID());
            model.setAddressTypeID(TagDataType.AddressType.getTagDataID(TagSchemaType.Person, TagDataEnum.ResidentialAddress).getID());
            model.setOwnershipTypeID(residentAddressModel.getOwnershipTypeID());
            model.setAddressLine1(residentAddressModel.getFlatNumber());
            model.setAddressLine2(residentAddressModel.getBuildingName());
            model.setAddressLine3(residentAddressModel.getAreaName());
            model.setPostalCode(residentAddressModel.getPincode());
            model.setLatitude(residentAddressModel.getLatitude());
            model.setLongitude(residentAddressModel.getLongitude());
            return model;
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            return null;
        }
    }

    public void openMap() {
    }

    public String getPan() {
        return pan.getValue();
    }

    public void setPan(String value) {
        this.pan.setValue(value);
    }

    public String getAadhar() {
        return aadhar.getValue();
    }

    public void setAadhar(String value) {
        this.aadhar.setValue(value);
    }

    public String getFullName() {
        return fullName.getValue();
    }

    public void setFullName(String value) {
        this.fullName.setValue(value);
    }

    public String getEmailId() {
        return emailId.getValue();
    }

    public void setEmailId(String value) {
        this.emailId.setValue(value);
    }

    public String getMobile() {
        return mobile.getValue();
    }

    public void setMobile(String value) {
        this.mobile.setValue(value);
    }

    public ResidentModel getAddressModel() {
        return addressModel.getValue();
    }

    /**
     * The listener is attached to the new value right after it is stored, so the argument must not
     * be null; each pincode the model reports triggers a city and state lookup.
     */
    public void setAddressModel(ResidentModel value) {
        addressModel.setValue(value);
        addressModel.getValue().setPincodeListener(new ResidentModel.IPincodeListener() {
            @Override
            public void onSuccess(String code) {
                fetchCityAndState(code);
            }
        });
    }

    /**
     * The lookup is started only when Constants.validPincode accepts the code. Results go into
     * whatever ResidentModel is current when the callback runs, checked for null first. On failure
     * the postal code ID is cleared so an earlier match does not remain.
     */
    private void fetchCityAndState(final String pincode) {
        try {
            if (Constants.validPincode(pincode))
                AppNetworkManager.getInstance(getContext()).getCityStateByPinCode(pincode, new GeographyFlat.IGeographyListener() {
                    @Override
                    public void onGeographySuccess(GeographyFlat geographyFlat) {
                        if (addressModel.getValue() != null) {
                            addressModel.getValue().setCity(geographyFlat.getCity());
                            addressModel.getValue().setState(geographyFlat.getState());
                            addressModel.getValue().setPostalCodeID(geographyFlat.getId());
                        }
                    }

                    @Override
                    public void onGeographyFailed() {
                        if (addressModel.getValue() != null)
                            addressModel.getValue().setPostalCodeID(null);
                    }
                });
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer value) {
        this.gender = value;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer value) {
        this.ID = value;
    }

    public Integer getPartyID() {
        return PartyID;
    }

    public void setPartyID(Integer value) {
        this.PartyID = value;
    }

    public TagData getItemRelation() {
        return itemRelation.getValue();
    }

    public void setItemRelation(TagData value) {
        this.itemRelation.setValue(value);
    }

    /**
     * Stored for the view to read; no code here uses it.
     */
    public List<TagData> getRelationList() {
        return relationList;
    }

    public void setRelationList(List<TagData> value) {
        this.relationList = value;
    }

    public void setNetworkListener(INetworkListener listener) {
        this.networkListener = listener;
    }
}
