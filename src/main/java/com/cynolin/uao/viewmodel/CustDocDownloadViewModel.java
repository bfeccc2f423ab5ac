/*
 * Looks up the current application's CKYC document on the server and exposes it to a download
 * screen. fetchAttachments builds an OData query on ApplicationDocument and stores the first
 * match's Document in the public document field. onDownloadClick and onBackClick only raise
 * LiveData flags for the view to act on.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.OtherAttachmentModel;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

public class CustDocDownloadViewModel extends CommonViewModel {



    /**
     * Has no initial value; onDownloadClick sets it to true so an observer can download the
     * fetched document.
     */
    public MutableLiveData<Boolean> download=new MutableLiveData<>();


    /**
     * Null until a fetch returns at least one row; an empty result leaves the previous value in
     * place.
     */
    public Document document;

    public void onBackClick() {

        submit.setValue(true);

    }

    public void onDownloadClick() {

        download.setValue(true);

    }

    /**
     * Needs connectivity and the CKYC DocumentType tag; without the tag it shows the retry message
     * and returns before any progress is shown.
     */
    public void fetchAttachments() {

        if (InternetUtils.getInstance(getContext()).available()) {

            TagData ckyc = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.CKYC);
            if (ckyc == null) {
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                        getString(R.string.lang_try_again));
                return;
            }

            showProgress.setValue(true);

            String requestURL = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationDocument.name();

            // For application ID 42 and tag ID 7 the full query is
            // "?$expand=Document&$filter=ApplicationID eq 42 and (Document/DocumentTypeID eq 7)";
            // expanding Document makes each row carry its document record.
            String query = "?$expand=Document&$filter=ApplicationID eq " + DIYGlobals.getApplication().getID();

            query += getAttachmentData(ckyc);

            NetworkRepository

                    .getInstance(getContext())
                    .getAll(OtherAttachmentModel.class, requestURL + query, new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {

                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                    getString(R.string.lang_try_again));
                            showProgress.setValue(false);


                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {


                            if (response.isSuccess()) {

                                List resultCaseInfoModel
                                        = (List) response.getResponse();


                                if (resultCaseInfoModel != null && resultCaseInfoModel.size() > 0) {

                                    // Only the first matching row is used.
                                    document = ((OtherAttachmentModel) resultCaseInfoModel.get(0)).getDocument();

                                }


                            } else {

                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                                        getString(R.string.lang_alert_server_error));

                            }
                            // Progress is hidden after both a successful reply and a server error.
                            showProgress.setValue(false);

                        }
                    });
        } else {

            showProgress.setValue(false);
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().
                    getString(R.string.lang_alert_offline));

        }
    }


    private String getAttachmentData(TagData ckyc){
        String query = " and (Document/DocumentTypeID eq "+ ckyc.getID() +")";

        return query;
    }

}
