/*
 * Holds the state behind a product and brokerage selection screen: click-driven LiveData flags,
 * location, DP tariff choice and fee amounts. Click handlers ignore repeated taps through
 * isMultiClick before setting their flag. fetchProducts loads the available products from the API
 * and passes the response to the network listener, with withType giving ProductBrokerageExpand as
 * the response type. postProducts sends the chosen products for the current application and hands
 * the answer to the caller's listener.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationPayment;
import com.cynolin.uao.model.ApplicationProduct;
import com.cynolin.uao.model.ProductBrokerageExpand;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

public class BrokerageViewModel extends CommonViewModel {

    public final MutableLiveData<Boolean> isEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isAOFVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isProductFree = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> skipStage = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> termsCond = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> brokerageDetail = new MutableLiveData<>(false);
    public final MutableLiveData<Double> latitude = new MutableLiveData<>(0.0);
    public final MutableLiveData<Double> longitude = new MutableLiveData<>(0.0);
    public final MutableLiveData<TagData> dpTariff = new MutableLiveData<>();

    public int accountOpeningValue;
    /**
     * Read once at construction from DIY.isDSA and fixed afterwards.
     */
    public final boolean isTab = DIY.getInstance().isDSA();

    /**
     * Stored as given by setDpTariffList and returned unchanged by getDpTariffList.
     */
    private List<TagData> dpTariffList;

    private INetworkListener networkListener;

    public MutableLiveData<ApplicationPayment> payment = new MutableLiveData<>();
    public MutableLiveData<String> productFee = new MutableLiveData<>();
    public MutableLiveData<String> accountOpeningAmount = new MutableLiveData<>();
    public MutableLiveData<String> selectedProductName = new MutableLiveData<>();



    public List<TagData> getDpTariffList() {
        return dpTariffList;
    }

    /**
     * Raises skipStage unless the tap counts as a repeat within the multi-click guard.
     */
    public void onSkipStage() {
        if (isMultiClick()) return;
        skipStage.setValue(true);
    }

    public void onSubmit() {
        if (isMultiClick()) return;
        submit.setValue(true);
    }


    public void productDetail() {
        if (isMultiClick()) return;
        brokerageDetail.setValue(true);
    }

    /** Saves the chosen products on the application; the listener gets the answer. */
    public void postProducts(List<ApplicationProduct> mappings, IConnectionListener listener) {
        // The current application's ID is appended to the AddProducts path, and the body is the
        // product list serialized to JSON with the repository's Gson.
        String URL = DIYConfig.API_END_POINT + "api/Application/AddProducts/" + DIYGlobals.getApplication().getID();
        String params = NetworkRepository.getInstance(getContext()).getGson().toJson(mappings);
        NetworkRepository.getInstance(DIY.getInstance().getContext()).post(URL, params, 110, listener);
    }

    public void setNetworkListener(INetworkListener iNetworkListener) {
        networkListener = iNetworkListener;
    }

    public void setDpTariffList(List<TagData> listData) {
        dpTariffList = listData;
    }


    public void termsNCond() {
        if (isMultiClick()) return;
        termsCond.setValue(true);
    }

    /**
     * Loads the product list when online; otherwise the listener gets the offline message and
     * showProgress is left as it is.
     */
    public void fetchProducts() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                String fetchMyApplicationsURI = DIYConfig.API_END_POINT + "api/AccountApplication/Products";
                NetworkRepository.getInstance(getContext()).getRaw(fetchMyApplicationsURI, 111, new IConnectionListenerEx() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {

                        // Progress is hidden on failure, on any response, and when starting the
                        // request throws, so the spinner does not stay up.
                        showProgress.setValue(false);
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        if (response.isSuccess()) {
                            // The whole response object goes to the listener on success; a
                            // non-success response becomes a server-error message.
                            networkListener.onNetworkSuccess(response);
                        } else {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
                        }
                    }

                    @Override
                    public Type withType() {
                        // The anonymous TypeToken subclass captures ProductBrokerageExpand as a
                        // runtime Type for the response.
                        Type collectionType = new TypeToken<ProductBrokerageExpand>() {
                        }.getType();
                        return collectionType;
                    }
                });

            } catch (Exception e) {
                // If building or sending the request throws, the error is logged and reported to
                // the listener as a server error.
                Log.e("Error", e.getMessage());
                showProgress.setValue(false);
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error), null);
            }

        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }

    }
}
