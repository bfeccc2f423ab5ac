/*
 * Drives the customer Aadhaar step. scanAadhar raises the shared scanAadhar flag, and uploadAadhar
 * navigates to CustIdentificationActivity for the Aadhaar type. addIdentificationCall turns a
 * parsed AadharModel into an IdentificationExpand, posts it as JSON and reports the outcome to the
 * INetworkListener, which must be set beforehand.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.view.View;

import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdentificationAttribute;
import com.cynolin.uao.model.IdentificationExpand;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import okhttp3.Call;

public class CustAadharViewModel extends CommonViewModel {

    private INetworkListener networkListener;

    public CustAadharViewModel() {
    }

    public void scanAadhar(View mView) {
        scanAadhar.setValue(true);
    }

    /**
     * The identification type goes in the bundle as the enum's string form, and 116 is passed to
     * Navigator as the request code.
     */
    public void uploadAadhar(View mView) {
        Bundle bundle = new Bundle();
        bundle.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Aadhaar.toString());
        navigationUtils.setValue(new Navigator(CustIdentificationActivity.class, bundle, 116));
    }

    /**
     * Progress state is not touched here. Success forwards the raw NetworkResponse; a failure or
     * non-success response reports the try-again string. With no try block, an exception from
     * building the model reaches the caller.
     */
    public void addIdentificationCall(AadharModel model) {
        if (InternetUtils.getInstance(getContext()).available()) {
            IdentificationExpand detailModels = this.generateIdentificationModel(model);
            String url = DIYConfig.API_END_POINT + "api/Application/AddIdentification";
            String data = NetworkRepository.getInstance(getContext()).getGson().toJson(detailModels);
            NetworkRepository.getInstance(getContext()).post(url, data, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    if (networkResponse.isSuccess()) {
                        networkListener.onNetworkSuccess(networkResponse);
                    } else {
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again), null);
                    }
                }
            });
        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline), null);
        }
    }

    /**
     * Adds one attribute per map entry, in the map's insertion order; a map {a→1, b→2} yields
     * attributes a=1 then b=2. The party ID comes from the logged-in user's person party, not from
     * the model, and the number comes from the scanned Aadhaar details.
     */
    private IdentificationExpand generateIdentificationModel(AadharModel model) {
        TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
        ArrayList<IdentificationAttribute> list = new ArrayList<>();
        LinkedHashMap<String, String> attributeHashMap = model.getAttributes();
        for (String key : attributeHashMap.keySet()) {
            IdentificationAttribute attr = new IdentificationAttribute();
            attr.setName(key);
            attr.setValue(attributeHashMap.get(key));
            list.add(attr);
        }
        IdentificationExpand expand = new IdentificationExpand();
        expand.setPartyID(DIYGlobals.user.getPartyPersonID());
        expand.setIdentificationTypeID(tagData.getID());
        expand.setNumber(model.getDetails().getAadhaarNo());
        expand.setApplicationID(DIYGlobals.getApplication().getID());
        expand.setAttributes(list);
        return expand;
    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }
}
