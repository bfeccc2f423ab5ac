/*
 * Keeps two customer references as LiveData, checks them, and posts them together to the
 * application's AddRelations endpoint. It also loads the application's saved party relations
 * through an OData query and hands them to a listener. The screen must set both references before
 * submitReference or addRelations runs, because the getters return the raw LiveData value and the
 * code dereferences it with no null check. submitReference only raises the submit signal when
 * validation passes; it does not send anything itself. fetchRelationDetails reports through
 * networkListener, so setNetworkListener must come first, while addRelations reports through
 * snackBarMessage and finishActivity.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.AddReference;
import com.cynolin.uao.model.ApplicationPartyRelation;
import com.cynolin.uao.model.CustReferenceModel;
import com.cynolin.uao.model.Relation;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;

import okhttp3.Call;

public class CustReferenceViewModel extends CommonViewModel {
    /**
     * Holds the first reference. It stays null until setReferenceOne is called, and isValidate,
     * addRelations and generateModel all read it without a null check.
     */
    private final MutableLiveData<CustReferenceModel> referenceOne = new MutableLiveData<>();
    private final MutableLiveData<CustReferenceModel> referenceTwo = new MutableLiveData<>();
    /**
     * Only fetchRelationDetails uses this listener; each of its outcomes, including offline, goes
     * here instead of to the snackbar.
     */
    private INetworkListener networkListener;

    /**
     * Builds the request row for one reference. The loan application ID and party ID come from the
     * global application and user, not from the reference. The reference's contact goes into the
     * mobile field, and the address is always sent as null.
     */
    private Relation generateModel(CustReferenceModel reference) {
        Relation model = new Relation();
        model.setID(reference.getID());
        model.setName(reference.getName());
        model.setLoanApplicationID(DIYGlobals.getApplication().getID());
        model.setPartyID(DIYGlobals.user.getPartyPersonID());
        model.setRelationID(reference.getRelationID());
        model.setEmail(reference.getEmail());
        model.setMobile(reference.getContact());
        model.setAddress(null);
        model.setOtherRelation(reference.getOtherRelation());
        return model;
    }

    public CustReferenceModel getReferenceOne() {
        return referenceOne.getValue();
    }

    public CustReferenceModel getReferenceTwo() {
        return referenceTwo.getValue();
    }

    /**
     * Checks reference 1 and then reference 2. For each it checks relation, name, email and mobile
     * in that order, and stops at the first failure, so only one message shows at a time. For
     * example, if reference 1 is fully valid and reference 2 has relation ID 0, the result is
     * false and the message is "Please choose relation for reference 2". Any relation ID of zero
     * or less counts as not chosen.
     */
    private boolean isValidate() {
        if (getReferenceOne().getRelationID() <= 0) {
            snackBarMessage.setValue("Please choose relation for reference 1");
            return false;
        } else if (!Utils.isValidName(getReferenceOne().getName())) {
            snackBarMessage.setValue("Please enter valid name for reference 1");
            return false;
        } else if (!Utils.isValidEmail(getReferenceOne().getEmail())) {
            snackBarMessage.setValue("Please enter valid email id for reference 1");
            return false;
        } else if (!Utils.isValid10DigitMobile(getReferenceOne().getContact())) {
            snackBarMessage.setValue("Please enter valid contact number for reference 1");
            return false;
        } else if (getReferenceTwo().getRelationID() <= 0) {
            snackBarMessage.setValue("Please choose relation for reference 2");
            return false;
        } else if (!Utils.isValidName(getReferenceTwo().getName())) {
            snackBarMessage.setValue("Please enter valid name for reference 2");
            return false;
        } else if (!Utils.isValidEmail(getReferenceTwo().getEmail())) {
            snackBarMessage.setValue("Please enter valid email id for reference 2");
            return false;
        } else if (!Utils.isValid10DigitMobile(getReferenceTwo().getContact())) {
            snackBarMessage.setValue("Please enter valid contact number for reference 2");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Sends both references without running isValidate again, so callers are expected to go
     * through submitReference first. When offline, only the offline text is shown and the progress
     * indicator is never turned on.
     */
    public void addRelations() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                ArrayList<Relation> reference = new ArrayList<>();
                // The list order is fixed: reference one first, then reference two.
                reference.add(generateModel(getReferenceOne()));
                reference.add(generateModel(getReferenceTwo()));

                AddReference model = new AddReference();
                model.setApplicationID(DIYGlobals.getApplication().getID());
                model.setRelations(reference);


                // Serializes with the repository's own Gson instance, so field naming follows that
                // instance's settings.
                String data = NetworkRepository.getInstance(getContext()).getGson().toJson(model);
                String url = DIYConfig.API_END_POINT + "api/Application/AddRelations";
                NetworkRepository.getInstance(getContext()).post(url, data, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse errorResponse) {
                        showProgress.setValue(false);
                        // The status code and error text are joined with no separator, so a 500
                        // with message "X" shows as "Error code 500X".
                        snackBarMessage.setValue("Error code " + errorResponse.getStatusCode() + errorResponse.getErrorMsg());
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        // Progress is hidden. A successful response refreshes the UI through
                        // the global update listener and closes the screen; any other response
                        // shows the error.
                        showProgress.setValue(false);
                        if (response.isSuccess()) {
                            // The global UI listener is notified before the screen is asked to
                            // close, so other screens refresh with the new relations.
                            DIYGlobals.updateListener.updateUI();
                            finishActivity.setValue(true);
                        } else {
                            snackBarMessage.setValue("Error code " + response.getStatusCode() + response.getErrorMsg());
                        }
                    }
                });
            } catch (Exception ex) {
                // Any exception thrown while building or posting the request hides the progress
                // indicator and shows the exception's toString text directly.
                showProgress.setValue(false);
                snackBarMessage.setValue(ex.toString());
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));

        }
    }

    /**
     * Asks the OData endpoint for ApplicationPartyRelation rows filtered by the current
     * application ID, with PartyRelation expanded. Rows are parsed as ApplicationPartyRelation,
     * and the raw response goes to the listener on success.
     */
    public void fetchRelationDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                String url = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationPartyRelation.name() + "?$filter=ApplicationID eq " + DIYGlobals.getApplication().getID() + " &$expand=PartyRelation";
                NetworkRepository.getInstance(getContext()).getAll(ApplicationPartyRelation.class, url, new IConnectionListener() {

                    @Override
                    public void onFailure(Call call, NetworkResponse errorResponse) {
                        showProgress.setValue(false);
                        // This failure path shows the status code and message joined without a
                        // separator, the same way addRelations does.
                        networkListener.onNetworkError("Error code " + errorResponse.getStatusCode() + errorResponse.getErrorMsg(), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        if (response.isSuccess()) {
                            networkListener.onNetworkSuccess(response);
                        } else {
                            networkListener.onNetworkError("Error code " + response.getStatusCode() + response.getErrorMsg(), null);
                        }

                    }
                });
            } catch (Exception ex) {
                // On an exception the listener gets the generic server-error text; the exception
                // message only goes to the log.
                showProgress.setValue(false);
                Log.e("Error", ex.getMessage());
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
            }

        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setReferenceOne(CustReferenceModel referenceOne) {
        this.referenceOne.setValue(referenceOne);
    }

    public void setReferenceTwo(CustReferenceModel referenceTwo) {
        this.referenceTwo.setValue(referenceTwo);
    }

    /**
     * Runs validation only. On success it sets submit to true so the observing screen can go on;
     * on failure isValidate has already posted the message.
     */
    public void submitReference(View view) {
        if (isValidate())
            submit.setValue(true);
    }
}
