/*
 * Fetches the bank account and then the stage validation results for the current application, and
 * exposes both to the view through LiveData and observable flags. getBankDetails asks the custom
 * bank endpoint for the application's accounts. On a successful response it formats the first
 * account into bankDetailsInfo and then calls getStageValidations, so the validation request runs
 * only after a successful bank fetch. getStageValidations calls the Validate endpoint, stores the
 * parsed list and reveals the validation view. On failure it reads the error body to decide
 * whether to prompt the user to link their PAN with Aadhaar. Both methods show an offline toast
 * and issue no request when there is no connection.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.model.ApplicationBankAccount;
import com.cynolin.uao.model.StageValidation;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.ViewUtils;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class StageValidationViewModel extends CommonViewModel {

    /**
     * Filled only by a successful Validate response in getStageValidations and null until then;
     * each later success replaces the whole list.
     */
    public List<StageValidation> stageValidationList;
    public final MutableLiveData<String> bankDetailsInfo = new MutableLiveData<>();
    public final MutableLiveData<Boolean> isBankDetailsVisibile = new MutableLiveData<>();
    /**
     * Starts false and only ever moves to true, when a non-empty validation list arrives.
     */
    public final MutableLiveData<Boolean> showStageValidationView = new MutableLiveData<>(false);
    /**
     * Set true only when a failure body carries IsAadhaarSeeded as false; nothing in this class
     * resets it.
     */
    public final ObservableBoolean showPanLinkAadhaar = new ObservableBoolean(false);
    public void getBankDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {

                // The current application's ID is passed as the applicationId query parameter to
                // the custom bank URL.
                String csApi = DIYConfig.CUSTOM_GET_BANK_URL + "?applicationId=" + DIYGlobals.getApplication().getID();

                // The progress flag is cleared in onFailure, in onResponse and in the catch block.
                showProgress.setValue(true);
                NetworkRepository.getInstance(getContext()).getAll(ApplicationBankAccount.class, csApi, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        if (networkResponse.isSuccess()) {
                            List<ApplicationBankAccount> bankAccountList = (List<ApplicationBankAccount>) networkResponse.getResponse();
                            // Only the first account is shown. An empty list leaves both bank
                            // fields untouched, but the validations fetch below still runs.
                            if (bankAccountList.size() > 0) {
                                ApplicationBankAccount contactDetailList = bankAccountList.get(0);
                                // With no branch, no text is built and bankDetailsInfo keeps
                                // whatever value it already had.
                                if (contactDetailList.getBankAccount().getBankBranch() != null) {
                                    // For account number 123 and branch name X this builds "A/C
                                    // No:123, X. X".
                                    String bankDetails = "A/C No:" + contactDetailList.getBankAccount().getAccountNumber() +
                                            ", " + contactDetailList.getBankAccount().getBankBranch().getName() + ". " + contactDetailList.getBankAccount().getBankBranch().getName();
                                    if (bankDetails != null) {
                                        isBankDetailsVisibile.setValue(true);
                                        bankDetailsInfo.setValue(bankDetails);
                                    } else {
                                        isBankDetailsVisibile.setValue(false);
                                    }
                                }
                            }
                            // Reached on every successful response, with or without accounts,
                            // which chains the validations fetch after the bank fetch; failed or
                            // unsuccessful responses stop here.
                            getStageValidations();
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building the URL or issuing the request ends up here,
                // and only the spinner is reset.
                showProgress.setValue(false);
            }
        } else {
            ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }


    public void getStageValidations() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {

                // The Validate endpoint under the API root, keyed by the application ID as id.
                String csApi = DIYConfig.API_END_POINT + "api/AccountApplication/Validate?id=" + DIYGlobals.getApplication().getID();

                showProgress.setValue(true);
                NetworkRepository.getInstance(getContext()).get(csApi, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        try {
                            // The error body tells whether the PAN is seeded with Aadhaar
                            JSONObject errorObj = new JSONObject(networkResponse.getErrorMsg());
                            // A missing key or a true value leaves the flag unchanged. A body that
                            // is not JSON falls into the catch below and is only logged.
                            if (errorObj.has("IsAadhaarSeeded") && !errorObj.getBoolean("IsAadhaarSeeded")) {
                                showPanLinkAadhaar.set(true);
                            }
                        } catch (JSONException e) {
                            Log.e("error", e.getMessage() + "");
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        if (networkResponse.isSuccess()) {
                            // The call gives no model class, so the body is turned back into a
                            // string and parsed into List<StageValidation> with the repository's
                            // Gson. A TypeToken supplies the generic list type.
                            stageValidationList = (List<StageValidation>) NetworkRepository.getInstance(getContext()).getGson()
                                    .fromJson(networkResponse.getResponse().toString(),
                                            new TypeToken<List<StageValidation>>() {
                                            }.getType());
                            // An empty list leaves the view hidden.
                            if (stageValidationList.size() != 0)
                                showStageValidationView.setValue(true);
                        }
                    }
                });
            } catch (Exception e) {
                showProgress.setValue(false);
            }
        } else {
            ViewUtils.showToast(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }
}
