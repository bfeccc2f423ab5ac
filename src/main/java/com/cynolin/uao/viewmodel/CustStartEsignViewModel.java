/*
 * Loads the application's identification records, each with its nested identification attributes,
 * through OData and passes the result to networkListener. It also exposes a title and two click
 * signals, proceed and send-OTP, as LiveData for the screen to observe. setNetworkListener must be
 * called before fetchPersonalDetails, because every outcome is reported through it. Unlike the
 * other loaders, this one never shows a progress indicator.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationIdentification;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import okhttp3.Call;

public class CustStartEsignViewModel extends CommonViewModel {
    public final MutableLiveData<String> title = new MutableLiveData<>();
    /**
     * Set to true by onSendOTP. The screen decides what sending an OTP means.
     */
    public MutableLiveData<Boolean> sendOTP = new MutableLiveData<>();
    private INetworkListener networkListener;


    /**
     * Builds a filter on the current application ID with a two-level expand, Identification and
     * then its Attributes. The listener receives the raw response; every failure except being
     * offline is reported with the same server-error text.
     */
    public void fetchPersonalDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                String url = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationIdentification.name() +
                        "?$filter=ApplicationID eq " + DIYGlobals.getApplication().getID() +
                        "&$expand=Identification($expand=Attributes)";
                NetworkRepository.getInstance(getContext()).getAll(ApplicationIdentification.class, url, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse errorResponse) {
                        // Status code and error message are dropped here; only the generic text
                        // reaches the listener.
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        // A response that is not a success reports the server-error text.
                        if (response.isSuccess()) {
                            networkListener.onNetworkSuccess(response);
                        } else {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                        }

                    }
                });
            } catch (Exception ex) {
                // An exception while building or starting the request is reported the same way as
                // a server failure.
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
            }
        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }
    }

    public String getTitle() {
        return title.getValue();
    }

    public void onProceedClick() {
        submit.setValue(true);
    }

    public void onSendOTP() {
        sendOTP.setValue(true);
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setTitle(String value) {
        title.setValue(value);
    }

}
