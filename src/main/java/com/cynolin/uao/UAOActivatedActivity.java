/*
 * Success screen shown after an account is activated. It displays a form number, customer ID and
 * client code taken from the global application and user. An analytics event is sent on every
 * onCreate, and a screen-view event on resume while the view model's flag is set. A true submit
 * signal from the view model runs fetchPOA, which asks the server for the application's POA
 * documents. If the first entry returned holds a Document, it downloads that document through
 * Utils.downloadFile. Other view-model signals start navigation, show messages or call
 * allowFinish.
 */
package com.cynolin.uao;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.databinding.ActivityUaoActivatedBinding;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.UAOActivatedViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UAOActivatedActivity extends CommonActivity {
    private UAOActivatedViewModel viewModel;
    AccountApplication application;

    private void openAccountLogger(){
        // Sends the open_demat_account_successful event through the view model's base logger;
        // since onCreate calls it, a recreated activity sends it again.
        GA4Logger logger = viewModel.getBaseLogger();
        logger.setLogEventName("open_demat_account_successful");
        logger.send();
    }

    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                // Only a true submit fetches the POA.
                if (was_success) {
                    fetchPOA();
                }
            }
        });

        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                showMsg(message);
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean was_success) {
                // allowFinish is called whatever value arrives.
                allowFinish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setAppTheme();
        ActivityUaoActivatedBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_activated);
        viewModel = ViewModelProviders.of(this).get(UAOActivatedViewModel.class);

        // Both labels are filled in before binding, so the layout reads finished strings: a
        // resource prefix, the application's UIN or the user's ID, then a closing parenthesis.
        viewModel.formNo = getResources().getString(R.string.lang_form_ino_summary) + " " + DIYGlobals.getApplication().getUIN() + ")";
        viewModel.customerId = getResources().getString(R.string.lang_cust_id_summary) + " " + DIYGlobals.user.getID() + ")";

        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        setupLiveDataComponents();

        initData();
        openAccountLogger();
    }

    private void initData(){
        application = ((AccountApplication) DIYGlobals.getApplication());
        // The client code is set only when a demat account number ID exists; otherwise clientCode
        // keeps whatever value it had.
        if(application.getDematAccountNumberID() != null){
            viewModel.clientCode.setValue("Client Code: " +application.getDematAccountNumberID());
        }
    }

    private void fetchPOA(){

        // When offline, the uao_alert_offline message is shown and no request is made.
        if (InternetUtils.getInstance(this).available()) {

            List<TagData> tagData = new ArrayList<>();
            // A single tag, the POA document type under the Person schema, limits which documents
            // are fetched.
            TagData tag = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
            tagData.add(tag);
            // The dialog is dismissed in both onFailure and onResponse, so it closes however the
            // request ends.
            showProgressDialog();
            AppNetworkManager.getInstance(this).fetchDocuments(new IConnectionListenerEx() {
                @Override
                public void onFailure(okhttp3.Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    showMsg(getString(R.string.uao_alert_server_error));
                }

                @Override
                public void onResponse(okhttp3.Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    // A response that is not a success only closes the dialog, with no message.
                    if (response.isSuccess()) {
                        try {
                            // The body is parsed as JSON, and its "value" field is read as a
                            // string and deserialized with the network repository's Gson into a
                            // list of ApplicationDocumentExpand.
                            JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                            String value = jsonObject.getString("value");
                            Gson gson = NetworkRepository.getInstance(UAOActivatedActivity.this).getGson();
                            Type listType = new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                            }.getType();
                            List<CustBankStatementActivity.ApplicationDocumentExpand> documentExpandList = gson.fromJson(value, listType);
                            // Only the first entry is used, even when the server returns several.
                            if (documentExpandList.size() > 0) {
                                Document document = documentExpandList.get(0).getDocument();
                                if (document != null) {
                                    shortMsg("Started Downloading...");
                                    // The URL is the configured base plus the application ID, then
                                    // "&docId=" and the document ID; the document's name is used
                                    // as the download's file name.
                                    Utils.downloadFile(DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + document.getID(), document.getName());
                                } else {
                                    shortMsg("Document unavailable");
                                }
                            } else {
                                showMsg("POA not found!");
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing "value" key shows the generic
                            // server-error message.
                            showMsg(getString(R.string.uao_alert_server_error));
                        }
                    }
                }

                @Override
                public Type withType() {
                    // The same list type that onResponse decodes by hand.
                    return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                    }.getType();
                }
            }, tagData);
        } else {
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag makes the screen-view event fire once; resetting it skips later resumes unless
        // the view model sets it again.
        if(viewModel.screenViewEvent.get()){
            screenEventLogger(viewModel.getBaseLogger());
            viewModel.screenViewEvent.set(false);
        }
    }
}
