package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import com.cynolin.uao.adapter.FilterCityAdapter;
import com.cynolin.uao.databinding.ActivityUaoAddressBinding;
import com.cynolin.uao.fragment.ChooseImageDialog;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.Geography;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import okhttp3.Call;
import org.json.JSONObject;

/**
 * The address proof of the applicant, opened from the upload step: get_address_source is where the
 * address on file came from ("" when typed in, e.g. "Okyc"), get_address_uploaded says one is on
 * file (it is then loaded), get_okyc that the address comes by offline KYC. The proof of the chosen
 * document is captured, previewed and deleted here; the submitted address closes the screen.
 */
public class UAOAddressActivity extends CommonActivity {
    private static final int REQUEST_CAPTURE = 1;
    private ActivityUaoAddressBinding binding;
    private UAOAddressViewModel viewModel;

    /** The address documents on file (fetchDocuments asks for those types only). */
    private final IConnectionListenerEx documentsListener = new IConnectionListenerEx() {
        @Override
        public void onResponse(Call call, NetworkResponse response) {
            dismissProgressDialog();
            viewModel.attachedDocuments.clear();
            try {
                List<CustBankStatementActivity.ApplicationDocumentExpand> documents = NetworkRepository.getInstance(UAOAddressActivity.this).getGson()
                        .fromJson(new JSONObject(response.getResponse().toString()).getString("value"), withType());
                for (CustBankStatementActivity.ApplicationDocumentExpand document : documents) {
                    if (!document.getDocument().getIsDeleted()) {
                        viewModel.attachedDocuments.add(document);
                        viewModel.imgtitleFront.setValue(document.getDocument().getName());
                    }
                }
            } catch (Exception e) {
                showMsg(getString(R.string.uao_alert_server_error));
            }
            boolean uploaded = !viewModel.attachedDocuments.isEmpty();
            viewModel.isPermanentAddressUpload.setValue(uploaded);
            viewModel.isPermanentPreviewAvailable.setValue(uploaded);
            viewModel.isAddressImageFront.setValue(uploaded);
        }

        @Override
        public void onFailure(Call call, NetworkResponse response) {
            dismissProgressDialog();
            showMsg(response.getErrorMsg());
        }

        @Override
        public Type withType() {
            return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
            }.getType();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_address);
        showBack();
        showTitle(getString(R.string.lang_address_details));
        viewModel = ViewModelProviders.of(this).get(UAOAddressViewModel.class);
        // The document chooser's entries: the view model maps the picked one back to its document
        // type by these same strings; Aadhaar is offered only where the setting enables it. A
        // recreated screen keeps the view model and its entries.
        if (viewModel.documentTagDataList.isEmpty()) {
            viewModel.documentTagDataList.add(viewModel.chooseDoc);
            if (viewModel.isAadhaarEnabled) {
                viewModel.documentTagDataList.add(viewModel.aadhaarListString);
            }
            viewModel.documentTagDataList.add(viewModel.drivingListString);
            viewModel.documentTagDataList.add(viewModel.passportListString);
            viewModel.documentTagDataList.add(viewModel.voterIDListString);
        }
        String source = getIntent().getStringExtra("get_address_source");
        if (source != null) {
            viewModel.addressSource = source;
        }
        viewModel.isAddressSourceOKYC.setValue(getIntent().getBooleanExtra("get_okyc", false) || "Okyc".equals(source));
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        observeCommon(viewModel);
        viewModel.cancel.observe(this, cancel -> {
            if (Boolean.TRUE.equals(cancel)) finish();
        });
        viewModel.uploadPermanentAddress.observe(this, upload -> {
            if (upload) {
                viewModel.uploadPermanentAddress.setValue(false);
                TagDataEnum document = chosenDocument();
                if (document == null) {
                    showMsg(getString(R.string.uao_select_doc_error));
                } else {
                    ChooseImageDialog.newInstance(REQUEST_CAPTURE, TagDataEnum.getEIdentificationType(document.name()), 0)
                            .show(getSupportFragmentManager(), "ChooseImageDialog");
                }
            }
        });
        viewModel.isPermanentAddressPreview.observe(this, preview -> {
            if (preview) {
                viewModel.isPermanentAddressPreview.setValue(false);
                List<Document> documents = new ArrayList<>();
                for (CustBankStatementActivity.ApplicationDocumentExpand document : viewModel.attachedDocuments) {
                    documents.add(document.getDocument());
                }
                startActivity(new Intent(this, AttachmentPreviewActivity.class)
                        .putExtra(AttachmentPreviewActivity.KEY_DOCUMENT_DATA, new Gson().toJson(documents)));
            }
        });
        viewModel.deletePermanentAddressProof.observe(this, delete -> {
            if (delete) {
                viewModel.deletePermanentAddressProof.setValue(false);
                confirmDelete();
            }
        });
        // validate looks for the chosen entry's first word in the proof on file: the capture step
        // names the proofs aadhaar_front_top, driving_licence, passport_front and voter_id.
        // The number field is labelled with the document chosen ("Passport number"), as "Document number" until one is.
        viewModel.selectedDocumentString.observe(this, chosen -> {
            viewModel.selectedString.setValue(chosen == null ? null : chosen.split(" ")[0]);
            viewModel.documentNumberHint.setValue(chosenDocument() == null ? getString(R.string.uao_hint_document_number)
                    : getString(R.string.uao_hint_document_number_of, chosen.split(" \\(")[0]));
        });
        // As on registration, the city is picked from the server's cities; validate accepts the typed city only as picked.
        AutoCompleteTextView city = binding.layoutPermanentAddress.getRoot().findViewById(R.id.address_city);
        FilterCityAdapter cities = new FilterCityAdapter(this, android.R.layout.simple_dropdown_item_1line);
        city.setAdapter(cities);
        city.setOnItemClickListener((parent, view, position, id) -> {
            viewModel.selectedCity = new Geography();
            viewModel.selectedCity.setID(cities.getItem(position).getCode());
            viewModel.selectedCity.setName(cities.getItem(position).getName());
            viewModel.cityError.setValue(null);
        });
        if (getIntent().getBooleanExtra("get_address_uploaded", false)) {
            viewModel.fetchAddress();
        } else if (viewModel.permanentAddress.getValue() == null) {
            ResidentModel blank = new ResidentModel();
            blank.setEnabled(true);
            viewModel.setPermanentAddressDetail(blank);
        }
        fetchDocuments();
    }

    private void fetchDocuments() {
        showProgressDialog();
        viewModel.fetchDocuments(documentsListener);
    }

    /** The document picked in the chooser, as its document type; null while none is picked. */
    private TagDataEnum chosenDocument() {
        String chosen = viewModel.selectedDocumentString.getValue();
        if (viewModel.aadhaarListString.equals(chosen)) return TagDataEnum.AadharCard;
        if (viewModel.drivingListString.equals(chosen)) return TagDataEnum.DrivingLicense;
        if (viewModel.passportListString.equals(chosen)) return TagDataEnum.Passport;
        if (viewModel.voterIDListString.equals(chosen)) return TagDataEnum.VoterID;
        return null;
    }

    /** As on the upload step, a confirmed delete removes the proof of the chosen type on the server, then the documents are read again. */
    private void confirmDelete() {
        TagDataEnum document = chosenDocument();
        if (document == null) {
            showMsg(getString(R.string.uao_select_doc_error));
            return;
        }
        ask("", getString(R.string.lang_delete_confirm), getString(R.string.lang_confirm), getString(android.R.string.cancel), new UIDialogListener() {
            @Override
            public void onSuccess(DialogInterface dialog) {
                dialog.dismiss();
                try {
                    showProgressDialog();
                    AppNetworkManager.getInstance(UAOAddressActivity.this).deleteDocument(document.name(), new IConnectionListener() {
                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            fetchDocuments();
                        }

                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            dismissProgressDialog();
                            showMsg(response.getErrorMsg());
                        }
                    });
                } catch (Exception e) {
                    dismissProgressDialog();
                    showMsg(getString(R.string.uao_alert_server_error));
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A captured proof shows once the documents are read again.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            fetchDocuments();
        }
    }
}
