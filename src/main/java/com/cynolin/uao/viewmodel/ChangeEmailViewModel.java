/*
 * Submits a new email address for the current application and reports the result through LiveData
 * that the screen observes. changeEmail hides the keypad and raises progress. It then posts the
 * application ID and the email value as JSON. On success it stores the email in
 * DIYGlobals.userEmail and sets emailUpdated to true. A server message from a failure goes to
 * emailError for display at the field. Other failures become a snackbar message.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailViewModel extends CommonViewModel {

    /**
     * Set only from the failure callback, with the first "message" in the server's error array.
     */
    public final MutableLiveData<String> emailError = new MutableLiveData<>();
    public final MutableLiveData<String> email = new MutableLiveData<>();
    /**
     * Only ever set to true, and only after a successful response.
     */
    public final MutableLiveData<Boolean> emailUpdated = new MutableLiveData<>();

    public void changeEmail() {
        // Offline, the keypad stays up and no progress is shown.
        if (InternetUtils.getInstance(getContext()).available()) {
            hideKeyPad.setValue(true);
            try {
                showProgress.setValue(true);
                String url = DIYConfig.API_END_POINT + "api/AccountApplication/ChangeEmail";
                JSONObject json = new JSONObject();
                json.put("ApplicationID", DIYGlobals.getApplication().getID());
                // org.json's put drops the key when the value is null, so an unset email is sent
                // with no Email field at all.
                json.put("Email", email.getValue());
                NetworkRepository.getInstance(getContext()).post(url, json.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        try {
                            // The error body is expected to be a JSON array whose first object has
                            // a "message" field. If it has another shape, the error is logged
                            // and a generic server error is shown to the user.
                            JSONArray jsonArray = new JSONArray(networkResponse.getErrorMsg());
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            emailError.setValue(jsonObject.getString("message"));
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        if (networkResponse.isSuccess()) {
                            // The global is updated before emailUpdated fires, so observers
                            // reacting to it already see the new address.
                            DIYGlobals.userEmail = email.getValue();
                            emailUpdated.setValue(true);
                        } else {
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }
                });
            } catch (Exception e) {
                // Catches JSONException from the put calls as well as other failures while
                // starting the request. Progress is lowered here so the spinner does not stay on.
                Log.e("Error", e.getMessage());
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {

            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }

    }

}
