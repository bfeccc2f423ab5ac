/*
 * Lists the co-applicants of the current application and lets the screen open the co-applicant
 * document screen or close itself. fetchCoapplicants queries the OData Applicant table for rows of
 * this application that have the co-applicant type, leaving out the signed-in user's own party.
 * Every outcome reaches the screen through the INetworkListener: data, server error, exception and
 * offline. setNetworkListener must therefore be called before fetchCoapplicants. showProgress is
 * raised before the request and lowered on each path that raised it.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;

import com.cynolin.uao.CustCoApplicantDocumentActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.Applicant;
import com.cynolin.uao.model.TableEnum;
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

import okhttp3.Call;

public class BusinessCoapplicantViewModel extends CommonViewModel {

    private INetworkListener networkListener;

    public void addCoapplicant() {
        // The Navigator gets a null bundle, so the document screen opens with no extras.
        navigationUtils.setValue(new Navigator(CustCoApplicantDocumentActivity.class, null, 128));
    }

    public void done() {
        finishActivity.setValue(true);
    }

    public void fetchCoapplicants() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                // If this lookup returns null, the getID call below throws, and the catch block
                // reports a server error.
                TagData tagData = TagDataType.ApplicantType.getTagDataID(TagSchemaType.Person, TagDataEnum.CoApplicant);
                // $select trims each Applicant to its ID and $expand pulls in the Party's ID, Name
                // and Addresses. The "PartyID ne" clause drops the signed-in person, so only the
                // other applicants are returned. The IDs are concatenated into the query as they
                // are.
                String url = DIYConfig.ODATA_END_POINT + TableEnum.Applicant.name() + "?$select=ID " +
                        "&$filter=ApplicationID eq " + DIYGlobals.getApplication().getID() + " and ApplicantTypeID eq " + tagData.getID() + " and PartyID ne " + DIYGlobals.user.getPartyPersonID() +
                        " &$expand=Party($select=ID,Name;$expand=Addresses)";
                NetworkRepository.getInstance(getContext()).getAll(Applicant.class, url,new IConnectionListener(){
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        showProgress.setValue(false);
                        // A successful response is passed to the listener as data, any other as an error.
                        if (networkResponse.isSuccess()) {
                            networkListener.onNetworkSuccess(networkResponse);
                        } else {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                        }
                    }
                });
            } catch (Exception e) {
                // Progress is lowered here as well, so a failure while building the request does
                // not leave the spinner showing.
                showProgress.setValue(false);
                Log.e("Error", e.getMessage());
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
            }
        } else {
            // No request is made and progress is never raised, so only the offline message is
            // sent.
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }

    }

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }
}
