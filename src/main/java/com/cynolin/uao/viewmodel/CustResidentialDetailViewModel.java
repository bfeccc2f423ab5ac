/*
 * Keeps the customer's present and permanent addresses and fills city, state and postal-code ID
 * from a pincode lookup whenever an address reports a pincode. addAddresses then posts both
 * addresses for the current application. On success it navigates to the identification screen for
 * the Profile type. Each setter must get a non-null ResidentModel, because the setter registers
 * the pincode listener on it right away. submitResidentialData only raises the submit signal and
 * does no validation.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.Constants;
import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AddAddress;
import com.cynolin.uao.model.AddAddressModel;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.GeographyFlat;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;

import okhttp3.Call;

public class CustResidentialDetailViewModel extends CommonViewModel {
    public final MutableLiveData<ResidentModel> presentAddress = new MutableLiveData<>();
    public final MutableLiveData<ResidentModel> permanentAddress = new MutableLiveData<>();

    /**
     * Runs only when Constants.validPincode accepts the value; otherwise nothing changes and the
     * previous city, state and postal-code ID stay. A failed lookup clears only the postal-code ID
     * and leaves city and state text as it was. isPermanent picks which address is updated, and
     * the address is read from LiveData when the callback runs, not when the lookup starts.
     */
    private void fetchCityAndState(String value, boolean isPermanent) {
        try {
            if (Constants.validPincode(value)) {
                AppNetworkManager.getInstance(getContext()).getCityStateByPinCode(value, new GeographyFlat.IGeographyListener() {
                    @Override
                    public void onGeographyFailed() {
                        if (isPermanent)
                            getPermanentAddress().setPostalCodeID(null);
                        else
                            getPresentAddress().setPostalCodeID(null);
                    }

                    @Override
                    public void onGeographySuccess(GeographyFlat geographyFlat) {
                        if (isPermanent) {
                            getPermanentAddress().setCity(geographyFlat.getCity());
                            getPermanentAddress().setState(geographyFlat.getState());
                            getPermanentAddress().setPostalCodeID(geographyFlat.getId());
                        } else {
                            getPresentAddress().setCity(geographyFlat.getCity());
                            getPresentAddress().setState(geographyFlat.getState());
                            getPresentAddress().setPostalCodeID(geographyFlat.getId());
                        }
                    }
                });

            }


        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
        }
    }

    private AddAddressModel generateModel(ResidentModel residentData) {
        try {
            AddAddressModel model = new AddAddressModel();
            model.setPartyID(DIYGlobals.user.getPartyPersonID());
            model.setAddressTypeID(residentData.getAddressTypeID());
            model.setOwnershipTypeID(residentData.getOwnershipTypeID());
            model.setAddressLine1(residentData.getFlatNumber());
            model.setAddressLine2(residentData.getBuildingName());
            model.setAddressLine3(residentData.getAreaName());
            model.setPostalCode(residentData.getPincode());
            model.setCityID(residentData.getPostalCodeID());
            model.setLatitude(residentData.getLatitude());
            model.setLongitude(residentData.getLongitude());
            model.setCityIfOther(residentData.getCity());
            model.setStateIfOther(residentData.getState());
            return model;
        } catch (Exception ex) {
            Log.e("Error", ex.getMessage());
            return null;
        }
    }

    /**
     * Builds the list with the present address first and the permanent address second, and posts
     * it under the current application ID. When offline, only the offline text is shown.
     */
    public void addAddresses() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                ArrayList<AddAddressModel> addresses = new ArrayList<>();
                addresses.add(generateModel(getPresentAddress()));
                addresses.add(generateModel(getPermanentAddress()));

                AddAddress model = new AddAddress();
                model.setApplicationID(DIYGlobals.getApplication().getID());
                model.setAddresses(addresses);

                String data = NetworkRepository.getInstance(getContext()).getGson().toJson(model);
                String url = DIYConfig.API_END_POINT + "api/Application/AddAddress";
                NetworkRepository.getInstance(getContext()).post(url, data, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse errorResponse) {
                        showProgress.setValue(false);
                        // A transport failure shows the generic try-again text, not the status
                        // code.
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        if (response.isSuccess()) {
                            showProgress.setValue(false);
                            Bundle mBundle = new Bundle();
                            // The next screen receives the Profile identification type as a string
                            // under the extra key it defines.
                            mBundle.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Profile.toString());
                            // Opens the identification screen with 129 as the request code.
                            navigationUtils.setValue(new Navigator(CustIdentificationActivity.class, mBundle, 129));

                        } else {
                            showProgress.setValue(false);
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }
                });


            } catch (Exception ex) {
                showProgress.setValue(false);
                // Exceptions raised while building or posting show the server-error text; the
                // exception itself is not logged here.
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    public ResidentModel getPermanentAddress() {
        return permanentAddress.getValue();
    }

    public ResidentModel getPresentAddress() {
        return presentAddress.getValue();
    }

    /**
     * Stores the model first and then registers the listener on that same object. Each call
     * replaces the listener on the new model, so its pincode changes always trigger lookups for
     * the permanent address.
     */
    public void setPermanentAddress(ResidentModel permanentAddress) {
        this.permanentAddress.setValue(permanentAddress);
        this.permanentAddress.getValue().setPincodeListener(new ResidentModel.IPincodeListener() {
            @Override
            public void onSuccess(String value) {
                fetchCityAndState(value, true);
            }
        });
    }

    /**
     * Does the same as setPermanentAddress for the present address, with isPermanent passed as
     * false.
     */
    public void setPresentAddress(ResidentModel presentAddress) {
        this.presentAddress.setValue(presentAddress);
        this.presentAddress.getValue().setPincodeListener(new ResidentModel.IPincodeListener() {
            @Override
            public void onSuccess(String value) {
                fetchCityAndState(value, false);
            }
        });
    }

    public void submitResidentialData(View view) {
        submit.setValue(true);
    }
}
