/*
 * Runs the upload step of an account application. It fetches the application's documents, sorts
 * each non-deleted one by document type ID into view-model flags and remembered TagData, and lets
 * the user capture, preview, delete or replace each proof. User actions reach the fragment as
 * Boolean LiveData triggers in the view model; each observer does its work and then sets its
 * trigger back to false. onResume starts the document fetch, whose listener calls getIMPSStatus,
 * which ends with viewModel.getIsAddressUploaded. Objection handling turns on per-section editable
 * flags from the stepper's observation details, and submitting posts a stage update and reports it
 * through DIYGlobals.updateListener.
 */
package com.cynolin.uao.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.AttachmentPreviewActivity;
import com.cynolin.uao.CaptureDocumentActivity;
import com.cynolin.uao.CommonFragment;
import com.cynolin.uao.CustBankStatementActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.UAOAddressActivity;
import com.cynolin.uao.UAOPDFViewerActivity;
import com.cynolin.uao.UAOWebViewActivity;
import com.cynolin.uao.adapter.AdditionalDocPreviewAdapter;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.controls.TooltipWindow;
import com.cynolin.uao.databinding.FragmentIncomeproofDialogBinding;
import com.cynolin.uao.databinding.FragmentUploadDocumentBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.digilocker.DigilockerWebView;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.UploadDocumentViewModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FragmentDataUpdateListener so an outside caller can reset the income-proof and
 * additional-document pickers through refreshData.
 */
public class UploadDocumentFragment extends CommonFragment implements FragmentDataUpdateListener {
    /**
     * Created in onCreateView with this fragment as the ViewModelProvider owner. Every observer,
     * network callback and helper reads and writes it, so none of them may run before
     * onCreateView.
     */
    private UploadDocumentViewModel viewModel;
    FragmentUploadDocumentBinding binding;
    /**
     * Stays null until the fetch listener meets a Bank Statement, Form 16, Networth, Salary Slip
     * or ITR document. incomeProofPreview and incomeProofDelete pass whatever value it holds at
     * that moment.
     */
    private TagData incomeProofDocTagdata;
    /**
     * Set by the fetch listener to the type of the address document (Aadhaar, electricity bill,
     * voter ID, passport or driving licence). It stays null until one is seen and is used for
     * address preview and deletion.
     */
    private TagData addressDocTagdata;
    /**
     * Starts as an empty TagData, not null, and becomes the cheque-leaf type once a cheque
     * document is fetched. Bank proof preview and delete use it.
     */
    private TagData bankProofDocdata = new TagData();
    private TooltipWindow tooltipWindow;
    /**
     * Request code used by captureIPV and by the one-argument captureImage chooser dialog.
     */
    private static final int REQ_ATTACH_PAN = 221;


    /**
     * Listener for viewModel.fetchDocuments, passed from onResume and from the manual-address
     * observer. It rebuilds viewModel.attachedDocuments and all upload flags from the server list,
     * and then always chains into getIMPSStatus.
     */
    private IConnectionListenerEx connectionListenerEx = new IConnectionListenerEx() {
        @Override
        public void onResponse(Call call, NetworkResponse response) {
            // Declared outside the try so it is still empty, and the recycler step below is
            // skipped, when the response fails or parsing throws.
            List<TagData> additionalDoc = new ArrayList<>();
            if (response.isSuccess()) {

                // Any exception in the parsing or flag logic below is caught and ignored. Control
                // still reaches the additional-document step and getIMPSStatus.
                try {
                    // The body is a JSON object whose "value" field holds the document list as a
                    // string. That string is parsed a second time with the repository's Gson into
                    // ApplicationDocumentExpand items.
                    JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                    String resultString = jsonObject.getString("value");
                    NetworkRepository networkRepository = NetworkRepository.getInstance(getActivity());
                    List<CustBankStatementActivity.ApplicationDocumentExpand> updatedDocAttributes = networkRepository.getGson().fromJson(resultString, new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
                    }.getType());
                    // Each document type is looked up once in the Person schema as a TagData. The
                    // loop compares document type IDs against these IDs.
                    TagData panDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                    TagData poaDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
                    TagData chequeDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ChequeLeaf);
                    TagData otherBankId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocBank);
                    TagData otherIdntyId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocIdentity);
                    TagData otherAddrId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocAddress);
                    TagData profilePicDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
                    TagData ipvDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV);
                    TagData drivingLicenseDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.DrivingLicense);
                    TagData electricityBillDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ElectricityBill);
                    TagData voterIdDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.VoterID);
                    TagData passportDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.Passport);
                    TagData aadhaarDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.AadharCard);
                    TagData signatureDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);
                    // Clearing first makes attachedDocuments mirror only this response, so a
                    // document deleted on the server disappears from later previews and counts.
                    if (viewModel.attachedDocuments != null) {
                        viewModel.attachedDocuments.clear();
                    }
                    // An empty list leaves every upload flag at its earlier value and also skips
                    // the objection, PAN and DigiLocker checks after the loop.
                    if (updatedDocAttributes.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (CustBankStatementActivity.ApplicationDocumentExpand applicationDocumentExpand : updatedDocAttributes) {
                            // The download path is rebuilt from DIYConfig.DOCUMENT_DOWNLOAD_URL,
                            // the application ID, "&docId=" and the document ID. This happens
                            // before the deleted check, so it applies to every item.
                            applicationDocumentExpand.getDocument().setPath(DIYConfig.DOCUMENT_DOWNLOAD_URL + DIYGlobals.getApplication().getID() + "&docId=" + applicationDocumentExpand.getDocument().getID());
                            // Deleted documents set no flags and are left out of
                            // attachedDocuments.
                            if (!applicationDocumentExpand.getDocument().getIsDeleted()) {
                                viewModel.attachedDocuments.add(applicationDocumentExpand.getDocument());
                                // A single else-if chain, so each document sets at most one
                                // branch. When several documents fall in the income or address
                                // groups, the last one in response order decides which TagData
                                // preview and delete use. For example, Form 16 followed by ITR
                                // leaves incomeProofDocTagdata as the ITR type.
                                if (applicationDocumentExpand.getDocument().getDocumentTypeID() == panDocId.getID()) {
                                    // The PAN source comes from the first document attribute only
                                    // when there is one. The created-on date and the visible and
                                    // uploaded flags are set either way.
                                    if (applicationDocumentExpand.getDocument().getDocumentAttributes().size() > 0)
                                    viewModel.panSource.setValue(applicationDocumentExpand.getDocument().getDocumentAttributes().get(0).getValue());
                                    viewModel.panUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                    viewModel.isPanVisible.setValue(true);
                                    viewModel.isPanUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == signatureDocId.getID()) {
                                    viewModel.isSignUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == chequeDocId.getID()) {
                                    // Replaces the empty TagData so bank proof preview and delete
                                    // target cheque-leaf documents.
                                    bankProofDocdata = chequeDocId;
                                    viewModel.isBankProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == viewModel.bankStatementTagData.getID()) {
                                    viewModel.incomeProofImgName.setValue("Bank Statement");
                                    incomeProofDocTagdata = viewModel.bankStatementTagData;
                                    viewModel.isIncomeProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == viewModel.form16TagData.getID()) {
                                    viewModel.incomeProofImgName.setValue("Form 16");
                                    incomeProofDocTagdata = viewModel.form16TagData;
                                    viewModel.isIncomeProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == viewModel.netWorthTagData.getID()) {
                                    viewModel.incomeProofImgName.setValue("Networth Certificate");
                                    incomeProofDocTagdata = viewModel.netWorthTagData;
                                    viewModel.isIncomeProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == viewModel.salarySlipTagData.getID()) {
                                    viewModel.incomeProofImgName.setValue("Salary Slip");
                                    incomeProofDocTagdata = viewModel.salarySlipTagData;
                                    viewModel.isIncomeProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == viewModel.itReturnTagData.getID()) {
                                    viewModel.incomeProofImgName.setValue("ITR");
                                    incomeProofDocTagdata = viewModel.itReturnTagData;
                                    viewModel.isIncomeProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == profilePicDocId.getID()) {
                                    viewModel.isProfilePicUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == otherAddrId.getID()) {
                                    // The other-address, other-bank and other-identity types are
                                    // collected for the additional-document recycler instead of
                                    // setting a flag. There is one entry per matching document.
                                    additionalDoc.add(otherAddrId);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == otherBankId.getID()) {
                                    additionalDoc.add(otherBankId);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == otherIdntyId.getID()) {
                                    additionalDoc.add(otherIdntyId);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == poaDocId.getID()) {
                                    viewModel.isPOAProofUploaded.setValue(true);
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == aadhaarDocId.getID()) {
                                    // An Aadhaar document marks the address as uploaded and
                                    // records its created-on date, which
                                    // setObjectionEditableForDigilocker later compares with
                                    // objection dates.
                                    builder.append(applicationDocumentExpand.getDocument().getName()).append("\n");
                                    viewModel.isAddressDocUploaded.setValue(true);
                                    addressDocTagdata = aadhaarDocId;
                                    viewModel.addressUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                } else if (!DIY.getInstance().isDSA() && applicationDocumentExpand.getDocument().getDocumentTypeID() == ipvDocId.getID()) {
                                    viewModel.isIPVLayoutUploaded.setValue(true);
                                    viewModel.ipvUploadedCreatedOnDate = applicationDocumentExpand.getDocument().getCreatedOn().toString();
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == electricityBillDocId.getID()) {
                                    viewModel.isAddressDocUploaded.setValue(true);
                                    addressDocTagdata = electricityBillDocId;
                                    viewModel.addressUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == voterIdDocId.getID()) {
                                    viewModel.isAddressDocUploaded.setValue(true);
                                    addressDocTagdata = voterIdDocId;
                                    viewModel.addressUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == passportDocId.getID()) {
                                    viewModel.isAddressDocUploaded.setValue(true);
                                    addressDocTagdata = passportDocId;
                                    viewModel.addressUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                } else if (applicationDocumentExpand.getDocument().getDocumentTypeID() == drivingLicenseDocId.getID()) {
                                    viewModel.isAddressDocUploaded.setValue(true);
                                    addressDocTagdata = drivingLicenseDocId;
                                    viewModel.addressUploadedCreatedOnDate.setValue(applicationDocumentExpand.getDocument().getCreatedOn().toString());
                                }
                            }
                        }
                        // Applies only when an address objection is open. IPV is locked when an
                        // IPV is uploaded, a birth date is known and the computed age is under 70.
                        // For example, age 45 with an IPV uploaded gives false, while age 72 or no
                        // IPV gives true.
                        if (viewModel.isObjectiononAddress.getValue()) {
                            if (viewModel.isIPVLayoutUploaded.getValue() && viewModel.dobDate.getValue() != null && Utils.getAgeFromDob(viewModel.dobDate.getValue(), "yyyy-MM-dd") < 70) {
                                viewModel.isIPVEditable.setValue(false);
                            } else {
                                viewModel.isIPVEditable.setValue(true);
                            }

                        }
                        // Clears a PAN flag that an earlier fetch may have left true when no PAN
                        // document is attached any more.
                        if(viewModel.getAttachedDocuments(panDocId).size() ==0){
                            viewModel.isPanUploaded.setValue(false);
                        }
                        // Boolean.FALSE.equals means a null upload flag does not mark the section
                        // as empty. An objected income proof never does.
                        if(viewModel.stepper.isShowObservation()){
                            if(!viewModel.isIncomeProofObjected.get() && Boolean.FALSE.equals(viewModel.isIncomeProofUploaded.getValue()))
                            viewModel.isNothingAttached.setValue(true);
                        }
                        // Runs after the loop because it reads the PAN and address uploaded flags
                        // and created-on dates that the loop has just set.
                        if (viewModel.stepper.showMessageView()) {
                            setObjectionEditableForDigilocker();
                        }
                    }
                } catch (Exception ignored) {
                }

            }
            // The additional-document list is rebuilt only when this response held such documents.
            // The selector is set back to its default entry first.
            if (additionalDoc.size() > 0) {
                viewModel.additionalDoc.set(TagData.getDefaultSelect());
                // The adapter shares viewModel.attachedDocuments and the isAditinalDocEditable
                // LiveData, so it reads the same list this listener refilled.
                AdditionalDocPreviewAdapter additionalDocPreviewAdapter = new AdditionalDocPreviewAdapter(getContext(), additionalDoc, viewModel.attachedDocuments, viewModel.isAditinalDocEditable);
                binding.additionalDocRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                additionalDocPreviewAdapter.setOnItemsClickListener(new AdditionalDocPreviewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemDelete(boolean value) {

                    }

                });

                binding.additionalDocRecycler.setAdapter(additionalDocPreviewAdapter);
            }
            // Called on success, on an unsuccessful response and after a swallowed exception, so
            // the IMPS check and the address flag refresh follow every fetch.
            getIMPSStatus();
        }

        @Override
        public void onFailure(Call call, NetworkResponse response) {
            // A failed fetch still runs the IMPS check, which also dismisses the progress dialog
            // that onResume showed.
            getIMPSStatus();
        }

        @Override
        public Type withType() {
            // Matches the list type used by the manual Gson parse in onResponse.
            return new TypeToken<List<CustBankStatementActivity.ApplicationDocumentExpand>>() {
            }.getType();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets onCreateOptionsMenu add the help menu for this fragment.
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_upload_document, container, false);
        viewModel = new ViewModelProvider(this).get(UploadDocumentViewModel.class);
        // Stepper for the Upload stage. The observation, message-view and objection logic
        // throughout the fragment reads it.
        viewModel.stepper = DIYGlobals.getStepper(ApplicationStageEnum.Upload);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        // The birth date's Date.toString text is reformatted to yyyy-MM-dd, the pattern that
        // Utils.getAgeFromDob is given in the fetch listener. It is set only when user, person and
        // date are all present.
        if (DIYGlobals.user != null && DIYGlobals.user.getPartyPerson() != null && DIYGlobals.user.getPartyPerson().getDateOfBirth() != null) {
            viewModel.dobDate.setValue(Utils.changeDateFormat(DIYGlobals.user.getPartyPerson().getDateOfBirth().toString(), "EEE MMM dd HH:mm:ss zzzz yyyy", "yyyy-MM-dd"));
        }
        // In observation or message view every section is first made read-only, then reopened per
        // objection, and the additional-document area is shown as editable.
        if (viewModel.stepper.showMessageView() || viewModel.stepper.isShowObservation()) {
            setObjectionEditable();
            viewModel.isAdditionalDocVisible.setValue(true);
            viewModel.isAditinalDocEditable.setValue(true);

        }
        // In DSA mode the IPV video is hidden and the name-as-per-PAN field is shown, filled from
        // the display user name.
        if (DIY.getInstance().isDSA()) {
            viewModel.isIPVVideoVisible.setValue(false);
            binding.nameAsPerPancard.setVisibility(View.VISIBLE);
            viewModel.nameAsPerPan = DIYGlobals.getDisplayUserName();
        }

        // With DigiLocker enabled the PAN section starts hidden. The manual-address observer shows
        // it again.
        if (viewModel.isDigiLockerEnabled) {
            viewModel.isPanVisible.setValue(false);
        }
        if (DIY.getInstance().isDSA()) {
            viewModel.profileText = getResources().getString(R.string.lang_help_profile_pic);
        } else {
            viewModel.profileText = getResources().getString(R.string.lang_upload_ipv);
        }
        // Observers are registered here, while the tooltip is built afterwards. whatsThisMutable
        // only reads it on a later true value.
        setupLiveDataComponents();
tooltipWindow = new TooltipWindow(getActivity());

tooltipWindow.setTitle(R.string.lang_personlised_cheque);
tooltipWindow.setMessage(R.string.lang_tool_tip_personalised_cheque);
tooltipWindow.setGravity(TooltipWindow.GRAVITY_BELOW);


        return binding.getRoot();
    }

    /**
     * Registers one observer per view-model trigger. Each acts only on true and sets its trigger
     * back to false, so the same action can fire again. Most observers use the fragment as owner;
     * showIncomeProofAlert uses the view lifecycle owner.
     */
    private void setupLiveDataComponents() {
        // Each flow gets its own GA4Logger from getBaseLogger, so event names and interaction
        // types are not shared across flows.
        GA4Logger ga4Logger = getBaseLogger();
        ga4Logger.setLogEventName("save_and_continue_uploads");
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The analytics event is sent on every true value, even offline. Offline, submit
                // is not reset and only a message is shown.
                if (value) {
                    if (InternetUtils.getInstance(getActivity()).available()) {
                        // The snack-bar message is cleared before the stage update so its observer
                        // ignores the null and a repeated message can show again.
                        if (viewModel.stepper != null) {
                            ((CommonViewModel) viewModel).submit.setValue(false);
                            viewModel.snackBarMessage.setValue(null);
                            updateStage();
                        }
                    } else {
                        showMsg("Please connect to internet");
                    }
                    ga4Logger.send();
                }
            }
        });
        viewModel.whatsThisMutable.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    // A tooltip that is already showing is not shown a second time. The trigger is
                    // still reset.
                    if (!tooltipWindow.isTooltipShown())
                    tooltipWindow.showToolTip(binding.chargeWhat);
                    viewModel.whatsThisMutable.setValue(false);
                }
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // A null message is ignored, which is how the submit observer clears the message
                // without showing a toast.
                if (message != null) {
                    showMsg(message);
                }
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                // Maps the showProgress flag to the shared progress dialog. updateStage and
                // submitAcknowledge drive it through this flag.
                if (showProgress)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });

        // One logger serves both PAN flows. The interaction type is set before each send, so the
        // last call decides the value sent.
        GA4Logger panLogger = getBaseLogger();
        panLogger.setLogEventName("pan_card_upload");
        viewModel.panCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    // Sends the "upload" interaction on the shared PAN logger before the gallery
                    // picker opens.
                    panLogger.setInteractionType("upload");
                    panLogger.send();
                    // PICK_GALLERY is the picker code this fragment pairs with the "upload" event.
                    // PICK_CAMERA goes with "camera_icon" and PICKER_DRAW_SIGNATURE with "draw_icon".
                    captureImage(ChooseImageDialog.PICK_GALLERY, EIdentification.Pan);
                    viewModel.panCapture.setValue(false);
                }
            }
        });

        // The PAN camera path sends "camera_icon" and opens CaptureDocumentActivity straight in
        // camera mode.
        viewModel.panImageCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    panLogger.setInteractionType("camera_icon");
                    panLogger.send();
                    captureImage(ChooseImageDialog.PICK_CAMERA, EIdentification.Pan);
                    viewModel.panImageCapture.setValue(false);
                }
            }
        });

        // POA uses the one-argument captureImage, which opens the chooser dialog with
        // REQ_ATTACH_PAN rather than starting capture directly.
        viewModel.poaCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    captureImage(EIdentification.POA);
                    viewModel.poaCapture.setValue(false);
                }
            }
        });


        viewModel.startIPV.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    // The dialog is shown only when a fragment manager is available. The trigger
                    // is reset either way.
                    DialogFragment videoInstructionDialog = VideoInstructionDialog.newInstance();
                    if (getFragmentManager() != null)
                        videoInstructionDialog.show(getFragmentManager(), "VideoInstructionDialog");
                    viewModel.startIPV.setValue(false);
                }
            }
        });
        GA4Logger addressLogger = getBaseLogger();
        // The address logger is shared by the OKYC start and the choose-document flows.
        addressLogger.setLogEventName("adhar_card_upload");
        viewModel.startOKYC.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    addressLogger.setInteractionType("start");
                    addressLogger.send();
                    // With DigiLocker the user must accept the redirect alert before
                    // openDigilocker runs. The alert text differs in Espresso mode. Without
                    // DigiLocker the address activity opens in OKYC mode.
                    if (viewModel.isDigiLockerEnabled) {
                        showAskAlert(getResources().getString(R.string.redirected), getResources().getString(DIY.getInstance().isEspresso() ? R.string.lang_third_party_redirect_msg_espressp : R.string.lang_third_party_redirect_msg), getResources().getString(R.string.lang_agree), new UIDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(DialogInterface dialog) {
                                dialog.dismiss();
                                openDigilocker();
                            }
                        });
                    } else {
                        Intent intent = new Intent(getActivity(), UAOAddressActivity.class);
                        intent.putExtra("get_okyc", true);
                        startActivity(intent);
                        viewModel.startOKYC.setValue(false);
                    }
                    viewModel.startOKYC.setValue(false);
                }
            }
        });

        // Opens the address screen with the current address type and uploaded flag.
        // onActivityResult also sets this trigger after a DigiLocker step-5 failure.
        viewModel.updateAddress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    addressLogger.setInteractionType("choose_document");
                    addressLogger.send();

                    Intent intent = new Intent(getActivity(), UAOAddressActivity.class);
                    intent.putExtra("get_address_source", viewModel.addressType.getValue());
                    intent.putExtra("get_address_uploaded", viewModel.isAddressUploaded.getValue());
                    startActivity(intent);
                    viewModel.updateAddress.setValue(false);
                }
            }
        });

        viewModel.incomeProofCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    // When the income proof info setting is on, the acknowledgement dialog comes
                    // before capture. -1 leads to the chooser dialog and PICK_CAMERA to the camera, as in
                    // captureIncomeProof.
                    if (viewModel.isIncomeProofInfoSetting)
                        incomeProofAcknowledgeDialog(-1);
                    else captureIncomeProof(-1);
                    viewModel.incomeProofCapture.setValue(false);
                }
            }
        });

        viewModel.incomeProofCameraCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    if (viewModel.isIncomeProofInfoSetting)
                        incomeProofAcknowledgeDialog(ChooseImageDialog.PICK_CAMERA);
                    else captureIncomeProof(ChooseImageDialog.PICK_CAMERA);
                    viewModel.incomeProofCameraCapture.setValue(false);
                }
            }
        });

        // Shows the income-proof explanation alert. Both of its buttons only dismiss it.
        viewModel.showIncomeProofAlert.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    openAskAlert(getResources().getString(R.string.uao_incprf), getResources().getString(R.string.bank_statement_content));
                    viewModel.showIncomeProofAlert.setValue(false);
                }
            }
        });
        // One logger serves the signature upload, camera and draw flows, each setting its own
        // interaction type.
        GA4Logger signatureLog = getBaseLogger();
        signatureLog.setLogEventName("signature_upload");
        viewModel.signatureCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    signatureLog.setInteractionType("upload");
                    signatureLog.send();

                    captureImage(ChooseImageDialog.PICK_GALLERY, EIdentification.PersonalSignature);
                    viewModel.signatureCapture.setValue(false);
                }
            }
        });


        viewModel.signatureCameraCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    signatureLog.setInteractionType("camera_icon");
                    signatureLog.send();
                    captureImage(ChooseImageDialog.PICK_CAMERA, EIdentification.PersonalSignature);
                    viewModel.signatureCameraCapture.setValue(false);
                }
            }
        });
        GA4Logger bankLogger = getBaseLogger();
        bankLogger.setLogEventName("bank_proof_upload");
        viewModel.bankProofCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    bankLogger.setInteractionType("upload");
                    bankLogger.send();
                    // The bank proof upload opens the chooser dialog for cheque leaf with request
                    // code -1 and section 0.
                    DialogFragment chooseImageDialog = ChooseImageDialog.newInstance(-1,EIdentification.ChequeLeaf,0);
                    if (getFragmentManager() != null)
                        chooseImageDialog.show(getFragmentManager(), "ChooseImageDialog");
                    viewModel.bankProofCapture.setValue(false);
                }
            }
        });
        // The bank proof camera path skips the chooser and opens capture in camera mode for cheque
        // leaf.
        viewModel.bankProofCameraCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    bankLogger.setInteractionType("camera_icon");
                    bankLogger.send();
                    captureImage(ChooseImageDialog.PICK_CAMERA, EIdentification.ChequeLeaf);
                    viewModel.bankProofCameraCapture.setValue(false);
                }
            }
        });
        GA4Logger selfieLogger = getBaseLogger();
        selfieLogger.setLogEventName("selfie_upload");
        // In DSA mode the profile picture goes through the chooser dialog. Otherwise
        // ProfilePictureDialog is shown. Both paths log the "camera_icon" interaction.
        viewModel.profileCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    selfieLogger.setInteractionType("camera_icon");
                    selfieLogger.send();
                    if (DIY.getInstance().isDSA()) {
                        captureImage(EIdentification.Profile);
                    } else {
                        DialogFragment profilePictureDialog = ProfilePictureDialog.newInstance();
                        if (getFragmentManager() != null)
                            profilePictureDialog.show(getFragmentManager(), "ProfilePictureDialog");
                    }
                    viewModel.profileCapture.setValue(false);
                }
            }
        });
        // Picks a profile picture from the gallery, with no analytics event.
        viewModel.profileSelect.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    captureImage(ChooseImageDialog.PICK_GALLERY, EIdentification.Profile);
                    viewModel.profileSelect.setValue(false);
                }
            }
        });


        // The selected additional document's name is mapped to an EIdentification. requireNonNull
        // throws if nothing is stored, and a name without a mapping opens nothing but still resets
        // the trigger.
        viewModel.additionalCapture.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData additionalDoc = viewModel.additionalDoc.get();
                    EIdentification identification = TagDataEnum.getEIdentificationType(Objects.requireNonNull(additionalDoc).getName());
                    if (identification != null) {
                        DialogFragment chooseImageDialog = ChooseImageDialog.newInstance(-1, identification,0);
                        if (getFragmentManager() != null) {
                            chooseImageDialog.show(getFragmentManager(), "ChooseImageDialog");
                        }
                    }
                    viewModel.additionalCapture.setValue(false);
                }
            }
        });
        // Same mapping as additionalCapture, but it opens capture directly in camera mode.
        viewModel.additionalCaptureCamera.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData additionalDoc = viewModel.additionalDoc.get();
                    EIdentification identification = TagDataEnum.getEIdentificationType(Objects.requireNonNull(additionalDoc).getName());
                    if (identification != null) {
                        captureImage(ChooseImageDialog.PICK_CAMERA, identification);
                    }
                    viewModel.additionalCaptureCamera.setValue(false);
                }
            }
        });

        // PAN, signature, POA and profile previews look up their fixed type here. Bank, income and
        // address previews use the TagData remembered by the fetch listener.
        viewModel.panPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData panDocID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                    previewDocuments(panDocID);
                    viewModel.panPreview.setValue(false);
                }
            }
        });
        viewModel.signPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData panDocID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);
                    previewDocuments(panDocID);
                    viewModel.signPreview.setValue(false);
                }
            }
        });
        viewModel.poaPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData poaDocID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
                    previewDocuments(poaDocID);
                    viewModel.poaPreview.setValue(false);
                }
            }
        });

        // Until a cheque document has been fetched, this previews with the empty TagData set at
        // declaration.
        viewModel.bankProofPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    previewDocuments(bankProofDocdata);
                    viewModel.bankProofPreview.setValue(false);
                }
            }
        });

        // Passes incomeProofDocTagdata, which is null until the fetch listener has seen an
        // income-proof document.
        viewModel.incomeProofPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    previewDocuments(incomeProofDocTagdata);
                    viewModel.incomeProofPreview.setValue(false);
                }
            }
        });

        viewModel.profilePicPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData profilePicDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
                    previewDocuments(profilePicDocId);
                    viewModel.profilePicPreview.setValue(false);
                }
            }
        });

        viewModel.addressPreview.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    previewDocuments(addressDocTagdata);
                    viewModel.addressPreview.setValue(false);
                }
            }
        });

        // Any non-empty address type counts as uploaded. deleteAddress sets it to "" so this
        // observer turns the flag off.
        viewModel.addressType.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                viewModel.isAddressUploaded.setValue(!value.isEmpty());
            }
        });

        // Each single-document delete passes its type and the uploaded flag for deleteDocuments to
        // update after confirmation.
        viewModel.poaProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData poaDocID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.POA);
                    confirmDelete(false, poaDocID, viewModel.isPOAProofUploaded);
                    viewModel.poaProofDelete.setValue(false);
                }
            }
        });

        viewModel.profilePicDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData profilePicDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture);
                    confirmDelete(false, profilePicDocId, viewModel.isProfilePicUploaded);
                    viewModel.profilePicDelete.setValue(false);
                }
            }
        });

        viewModel.ipvDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData ipvProofDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV);
                    confirmDelete(false, ipvProofDocId, viewModel.isIPVLayoutUploaded);
                    viewModel.ipvDelete.setValue(false);
                }
            }
        });


        // Choosing OKYC hides the manual address controls, and the PAN section too when DigiLocker
        // is enabled.
        viewModel.okycAddressSelected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    if (viewModel.isDigiLockerEnabled)
                        viewModel.isPanVisible.setValue(false);
                    viewModel.isAddressedit_visible.setValue(false);
                    viewModel.isOkycAddressEnable.setValue(true);
                    viewModel.isManualAddressEnable.setValue(false);
                    viewModel.okycAddressSelected.setValue(false);
                }
            }
        });
        // Choosing manual entry refetches the documents, shows the PAN section again and hides the
        // DigiLocker label.
        viewModel.manualAddressSelected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    viewModel.fetchDocuments(connectionListenerEx);
                    viewModel.isPanVisible.setValue(true);
                    viewModel.isAddressedit_visible.setValue(true);
                    viewModel.isOkycAddressEnable.setValue(false);
                    viewModel.isManualAddressEnable.setValue(true);
                    viewModel.manualAddressSelected.setValue(false);
                    viewModel.isDigiLockerlabelVisible.setValue(false);
                }
            }
        });
        // The upload and draw options act as a pair: selecting one unchecks the other.
        viewModel.signatureUploadSelected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                        viewModel.isSignatureUploadChecked.setValue(true);
                        viewModel.isSignaureDrawChecked.setValue(false);
                        viewModel.signatureUploadSelected.setValue(false);
                }
            }
        });
        viewModel.signatureDrawSelected.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                        viewModel.isSignatureUploadChecked.setValue(false);
                        viewModel.isSignaureDrawChecked.setValue(true);
                        viewModel.signatureDrawSelected.setValue(false);
                }
            }
        });

        viewModel.signProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isDelete) {
                if (isDelete) {
                    TagData signatureProofDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature);
                    confirmDelete(false, signatureProofDocId, viewModel.isSignUploaded);
                    viewModel.signProofDelete.setValue(false);
                }
            }
        });
        // The draw option passes CaptureDocumentActivity.PICKER_DRAW_SIGNATURE as the picker type.
        viewModel.drawSignature.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    signatureLog.setInteractionType("draw_icon");
                    signatureLog.send();
                    captureImage(CaptureDocumentActivity.PICKER_DRAW_SIGNATURE, EIdentification.PersonalSignature);
                    viewModel.drawSignature.setValue(false);
                }
            }
        });

        viewModel.panProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    TagData panProofDocId = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard);
                    confirmDelete(false, panProofDocId, viewModel.isPanUploaded);
                    viewModel.panProofDelete.setValue(false);
                }
            }
        });

        // The address is removed through deleteAddress's server call rather than deleteDocuments,
        // which is why confirmDelete gets true here.
        viewModel.addressProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    confirmDelete(true, addressDocTagdata, viewModel.isAddressUploaded);
                    viewModel.addressProofDelete.setValue(false);
                }
            }
        });

        viewModel.bankProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    confirmDelete(false, bankProofDocdata, viewModel.isBankProofUploaded);
                    viewModel.bankProofDelete.setValue(false);
                }
            }
        });

        viewModel.incomeProofDelete.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    confirmDelete(false, incomeProofDocTagdata, viewModel.isIncomeProofUploaded);
                    viewModel.incomeProofDelete.setValue(false);
                }
            }
        });

        // The last known location is kept and sent as Latitude and Longitude by updateStage.
        viewModel.getLocationData().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location location) {
                if (location != null) {
                    viewModel.latitude.setValue(location.getLatitude());
                    viewModel.longitude.setValue(location.getLongitude());
                }
            }
        });
        viewModel.isPanMatchDigilocker.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // The mismatch alert shows only on false while the DigiLocker result status is
                // "1". The status is then cleared to "", so later false values stay silent until a
                // new DigiLocker result arrives.
                if (!value) {
                    if (viewModel.digilockerResultStatus.getValue() != null && viewModel.digilockerResultStatus.getValue().equals("1")) {
                        showFailureAlert(getString(R.string.pan_mismatch), new UIDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(DialogInterface dialog) {
                                dialog.dismiss();

                            }
                        });
                        viewModel.digilockerResultStatus.setValue("");
                    }

                }
            }
        });

        // Rebuilds the custom checkbox group from the view model's segment list on request.
        viewModel.resetGroupCheckBoxItem.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    binding.groupCustomCheckbox.resetItem(viewModel.getSegmentList());
                    viewModel.resetGroupCheckBoxItem.setValue(false);
                }
            }
        });

    }

    /**
     * Shows the income-proof acknowledgement dialog. pickerType is carried through
     * submitAcknowledge into captureIncomeProof, so the picker chosen before the dialog is kept.
     */
    private void incomeProofAcknowledgeDialog(final int pickerType) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.Style_Dialog_Rounded_Corner);
        FragmentIncomeproofDialogBinding binding= DataBindingUtil.inflate(getLayoutInflater(), R.layout.fragment_incomeproof_dialog, null, false);
        alertDialog.setView(binding.getRoot());
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        binding.cancelIcon.setOnClickListener(view -> dialog.dismiss());
        // The link row is shown only when the EnableIncomeProofLink_Android setting has a
        // non-empty value. Otherwise it is hidden.
        String linkText = SettingType.Others.getValueByName("EnableIncomeProofLink_Android");
        if(linkText != null && !linkText.isEmpty()) {
            binding.sourceLayout.setVisibility(View.VISIBLE);
            binding.txtLink.setText(linkText);
            binding.txtLink.setPaintFlags(binding.txtLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }else{
            binding.sourceLayout.setVisibility(View.GONE);
        }
        binding.txtLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openAcknowledgeLink(linkText);
            }
        });
        // Acknowledging dismisses the dialog first, then records the acknowledgement on the server
        // before capture can start.
        binding.acknowledgeButton.setOnClickListener(view -> {
            dialog.dismiss();
            submitAcknowledge(pickerType);
        });
    }

    /**
     * Opens the given URL in UAOWebViewActivity with accept disabled. It uses request code 106,
     * which onActivityResult does not handle beyond calling super.
     */
    private void openAcknowledgeLink(String url) {
        Intent webViewIntent = new Intent(DIY.getInstance().getContext(), UAOWebViewActivity.class);
        Bundle extra = new Bundle();
        extra.putString("url_key", url);
        extra.putBoolean("allow_accept_key", false);
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webViewIntent.putExtras(extra);
        startActivityForResult(webViewIntent, 106);
    }



    /**
     * Shows a delete confirmation with a single confirm button. Address deletion goes to
     * deleteAddress; every other type goes to viewModel.deleteDocuments with the flag to update.
     * The close icon only dismisses.
     */
    private void confirmDelete(boolean isDeleteAddress, TagData tagData, MutableLiveData<Boolean> mutableLiveData) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutAlertDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        mBuilder.setView(binding.getRoot());
        AlertDialog alertDialog = mBuilder.create();
        alertDialog.show();
        binding.imageStatus.setVisibility(View.VISIBLE);
        binding.imageStatus.setImageDrawable(getResources().getDrawable(R.drawable.pic_cancel));
        binding.textDescription.setText(getResources().getString(R.string.lang_delete_confirm));
        binding.textDescriptionOne.setVisibility(View.GONE);
        binding.textDescriptionTwo.setVisibility(View.GONE);
        binding.buttonCancel.setVisibility(View.GONE);
        binding.buttonFirst.setText(getResources().getString(R.string.lang_confirm));
        binding.cancel.setOnClickListener(view -> alertDialog.dismiss());
        if (isDeleteAddress) {
            binding.buttonFirst.setOnClickListener(view -> {
                deleteAddress();
                alertDialog.dismiss();
            });
        } else {
            binding.textDescription.setText(getResources().getString(R.string.lang_delete_confirm));
            binding.buttonFirst.setOnClickListener(view -> {
                // The TagData and flag are captured when the dialog is built, so later changes to
                // the remembered TagData fields do not affect this dialog.
                viewModel.deleteDocuments(tagData, mutableLiveData);
                alertDialog.dismiss();

            });
        }
    }

    /**
     * Asks the server to delete the application's address, then resets the address state and the
     * IPV state that depends on it. Offline it only shows a message.
     */
    private void deleteAddress() {
        if (InternetUtils.getInstance(getActivity()).available()) {
            showProgressDialog();
            try {
                String jsonUrl = DIYConfig.API_END_POINT + "api/AccountApplication/DeleteAddress/" + DIYGlobals.getApplication().getID();
                // The delete is a POST to the application's DeleteAddress endpoint with an empty
                // body.
                NetworkRepository.getInstance(getActivity()).post(jsonUrl, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        String message = response.getErrorMsg();
                        showMsg(message);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            // Setting "" fires the addressType observer, which sets
                            // isAddressUploaded to false.
                            viewModel.addressType.setValue("");
                            TagData ipvDocID = TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV);
                            List<Document> documents = viewModel.getAttachedDocuments(ipvDocID);
                            // When the KRA age check holds, the IPV video stays hidden. Otherwise
                            // it is shown, and the IPV uploaded flag is cleared only when no IPV
                            // document is attached.
                            if (viewModel.isKRAagevalid.getValue()) {
                                viewModel.isIPVVideoVisible.setValue(false);
                            } else {
                                viewModel.isIPVVideoVisible.setValue(true);
                                if (documents.size() == 0) {
                                    viewModel.isIPVLayoutUploaded.setValue(false);
                                }
                            }
                            viewModel.addressButtonText.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_action_update_address));
                        }
                        // A PAN whose source is "DigiLocker" goes with the address: its source and
                        // uploaded flag are cleared and deleting is allowed again. The
                        // constant-first equals also handles a null source.
                        if (response.isSuccess() && viewModel.isDigiLockerEnabled && "DigiLocker".equals(viewModel.panSource.getValue())) {
                            viewModel.panSource.setValue("");
                            viewModel.isPanUploaded.setValue(false);
                            viewModel.isPanDeleteAllowed.setValue(true);
                        }
                        // Runs even after a failed response, so with DigiLocker the PAN section is
                        // hidden after every delete attempt.
                        if (viewModel.isDigiLockerEnabled) {
                            viewModel.isPanVisible.setValue(false);
                        }
                    }
                });
            } catch (Exception e) {
                // Catches exceptions thrown while the request is built or sent, and shows the
                // server error message.
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            showMsg(getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * An income proof whose ID is TagData.DEFAULT_ID counts as no selection and only shows an
     * error. PICK_CAMERA goes straight to the camera. Any other code opens the chooser dialog with the stored
     * attributes.
     */
    private void captureIncomeProof(final int pickerType) {
        if (viewModel.incomeProof.getValue() != null && viewModel.incomeProof.getValue().getID() != TagData.DEFAULT_ID) {
            EIdentification identification = TagDataEnum.getEIdentificationType(viewModel.incomeProof.getValue().getName());
            if (identification != null) {
                if(pickerType == ChooseImageDialog.PICK_CAMERA)
                   captureImage(ChooseImageDialog.PICK_CAMERA,identification);
                else
               new ChooseImageDialog(-1, identification, 0, viewModel.getHasMapResult(identification)).show(getChildFragmentManager(), "ChooseImageDialog");
            }
        } else {
            // Goes through snackBarMessage, whose observer shows the toast.
            viewModel.snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_select_doc_error));
        }
    }

    /**
     * Opens CaptureDocumentActivity for the given identification, with section 0, the picker type
     * and, when present, the stored document attributes. The request code is -1.
     */
    private void captureImage(final int pickerType, EIdentification identification){
        Intent capture = new Intent(getActivity(), CaptureDocumentActivity.class);
        capture.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, identification.toString());
        capture.putExtra(CaptureDocumentActivity.EXTRA_SECTION_ID, 0);
        capture.putExtra("picker_type",pickerType);
        // Attributes are sent only when the view model has a non-empty map for this
        // identification.
        if(viewModel.getHasMapResult(identification)!=null && viewModel.getHasMapResult(identification).size() > 0){
            capture.putExtra("document_attributes", viewModel.getHasMapResult(identification));
        }
        startActivityForResult(capture, -1);
    }

    private void chooseDocumentType(ChooseDocumentTypeDialog.DocumentType documentType) {
        ChooseDocumentTypeDialog chooseDocumentTypeDialog = ChooseDocumentTypeDialog.newInstance(0, documentType);
        chooseDocumentTypeDialog.show(getChildFragmentManager(), "ChooseDocDialog");
    }

    private void captureIPV() {
        Intent intent = new Intent(getActivity(), CaptureDocumentActivity.class);
        intent.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Profile.toString());
        startActivityForResult(intent, REQ_ATTACH_PAN);
    }

    /**
     * Shows the chooser dialog with REQ_ATTACH_PAN and section 0. The POA and DSA profile flows
     * use it.
     */
    private void captureImage(EIdentification type) {
        DialogFragment chooseImageDialog = ChooseImageDialog.newInstance(REQ_ATTACH_PAN, type, 0);
        if (getFragmentManager() != null)
            chooseImageDialog.show(getFragmentManager(), "ChooseImageDialog");
    }

    /**
     * Previews the documents of one type. Only the last attached document decides the viewer: if
     * its name contains "pdf", that one file opens in the PDF viewer; otherwise the whole list
     * goes as JSON to AttachmentPreviewActivity.
     */
    private void previewDocuments(TagData tagData) {
        String imagePath = null;
        String extension = "";
        int pos = 0;
        List<Document> documentList = viewModel.getAttachedDocuments(tagData);
        // For a null or empty list, imagePath stays null, so the attachment preview opens with the
        // serialized list, which Gson writes as "null" for a null list.
        if (documentList != null && documentList.size() != 0) {
            pos = documentList.size() - 1;
            Document document = documentList.get(pos);
            extension = document.getName();
            imagePath = document.getPath();
        }
        // Only the name is checked, and the check is case-sensitive. For example, with "pan.jpg"
        // then "pan.pdf", the PDF viewer opens and shows only "pan.pdf".
        if (imagePath != null && extension.contains("pdf")) {
            Intent intent = new Intent(getActivity(), UAOPDFViewerActivity.class);
            intent.putExtra("pdf_url", imagePath);
            intent.putExtra("show_submit", false);
            startActivity(intent);
        }
        else {
            String attchedDoc = new Gson().toJson(documentList);
            Intent intent = new Intent(getActivity(), AttachmentPreviewActivity.class);
            intent.putExtra(AttachmentPreviewActivity.KEY_DOCUMENT_DATA, attchedDoc);
            startActivity(intent);
        }
    }

    /**
     * Handles only a successful result for request 1195, the DigiLocker flow started by
     * openDigilocker. Every other result just goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String digilockerStatus = "";
        String digilockerStep = null;
        if (resultCode == Activity.RESULT_OK && requestCode == 1195) {
            if (data != null) {
                // The status read here is the extra named "status", the result key that
                // openDigilocker passes to DigilockerWebView.
                digilockerStatus = data.getExtras().getString("status");
                if (data.getExtras().containsKey("step")) {
                    digilockerStep = data.getExtras().getString("step");
                }
                // Storing the status lets the isPanMatchDigilocker observer show its mismatch
                // alert only after a status of "1".
                viewModel.digilockerResultStatus.setValue(digilockerStatus);
                // Any status other than "1" shows an error. Step "5" shows an address-specific
                // alert whose confirm button opens the address update screen; any other step shows
                // the generic DigiLocker error.
                if (!digilockerStatus.equals("1")) {
                    if (digilockerStep != null && digilockerStep.equals("5")) {
                        showFailureAlert(getResources().getString(R.string.digilocker_address_error), new UIDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(DialogInterface dialog) {
                                viewModel.updateAddress.setValue(true);
                                dialog.dismiss();
                            }
                        });
                    }
                    else showFailureAlert(getResources().getString(R.string.digilocker_errorMsg), new UIDialogListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items before inflating the help menu, so only the help action remains.
        menu.clear();
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            // The help subtitle depends on whether the Espresso flag is set. The dialog shows only
            // when a fragment manager is available.
            DialogFragment helpdialog = HelpDialog.newInstance(getResources().getString(R.string.lang_upload_help_title), getResources().getString(DIY.getInstance().isEspresso() ? R.string.lang_upload_help_sub_title_espresso : R.string.lang_upload_help_sub_title), getResources().getStringArray(R.array.lang_help_upload_list), null, false);
            if (getFragmentManager() != null)
                helpdialog.show(getFragmentManager(), "HelpUploadDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends an Adjust event after a successful stage update. The token string is chosen by the
     * Espresso flag.
     */
    private void adjustEvent() {
        String adjusteventToken;
        if (DIY.getInstance().isEspresso())
            adjusteventToken = "ADJUST_EVENT_TOKEN_ESPRESSO";
        else adjusteventToken = "ADJUST_EVENT_TOKEN";
        AdjustEvent adjustEvent = new AdjustEvent(adjusteventToken);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Each resume refetches documents when online, so flags reflect uploads made in other
     * activities. The progress dialog shown here is dismissed in getIMPSStatus, which the fetch
     * listener always calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgressDialog();
            viewModel.fetchDocuments(connectionListenerEx);
        }
    }

    /**
     * Reports the Upload stage as done, with the last known location. Success fires the Adjust
     * event and moves the UI on through DIYGlobals.updateListener. Offline it only shows a
     * message.
     */
    private void updateStage() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                viewModel.showProgress.setValue(true);
                String jsonUrl = DIYConfig.API_END_POINT + "api/AccountApplication/UpdateStage/" + DIYGlobals.getApplication().getID();
                JSONObject json = new JSONObject();
                json.put("StageID", ApplicationStageEnum.Upload.getStage().getID());
                // StageKey is sent as the literal string "null", not as a JSON null.
                json.put("StageKey", "null");
                // JSONObject.put with a null value removes the key, so Latitude and Longitude are
                // left out when no location has arrived.
                json.put("Latitude", viewModel.latitude.getValue());
                json.put("Longitude", viewModel.longitude.getValue());
                json.put("UpdateLead", true);
                NetworkRepository.getInstance(getContext()).post(jsonUrl, json.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(final Call call, final NetworkResponse response) {
                        viewModel.showProgress.setValue(false);
                        try {
                            // The error body is read as JSON. Its ExceptionMessage is shown when
                            // present. A missing field, or a body that is not JSON, shows the
                            // generic retry text.
                            JSONObject json = new JSONObject(response.getErrorMsg());
                            if (json.has("ExceptionMessage")) {
                                shortMsg(json.getString("ExceptionMessage"));
                            } else {
                                shortMsg(getResources().getString(R.string.lang_try_again));
                            }
                        } catch (JSONException ignored) {
                            shortMsg(getResources().getString(R.string.lang_try_again));
                        }
                    }

                    @Override
                    public void onResponse(final Call call, final NetworkResponse response) {
                        viewModel.showProgress.setValue(false);
                        if (response.isSuccess()) {
                            adjustEvent();
                            // Hands control to the shared update listener with the Upload stage
                            // once the server accepts the update.
                            DIYGlobals.updateListener.updateUI(ApplicationStageEnum.Upload.getStage());
                        } else {
                            shortMsg(getResources().getString(R.string.lang_try_again));
                        }
                    }
                });
            } catch (Exception e) {
                // Dismisses the progress dialog if building or sending the request throws, and
                // shows a server error.
                dismissProgressDialog();
                showMsg(Objects.requireNonNull(getActivity()).getResources().getString(R.string.lang_alert_server_error));
            }
        } else {
            shortMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Outside callers use this to reset the document pickers.
     */
    @Override
    public void refreshData() {
        resetOtherDocData();
    }

    /**
     * Rebuilds the checkbox group and returns the income-proof and additional-document selectors
     * to their default entries.
     */
    private void resetOtherDocData() {
        binding.groupCustomCheckbox.resetItem(viewModel.getSegmentList());
        viewModel.incomeProof.setValue(TagData.getDefaultSelect());
        viewModel.additionalDoc.set(TagData.getDefaultSelect());
    }


    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        // The screen event is logged each time the menu becomes visible, which is how this
        // fragment detects that it is the page being shown.
        if (menuVisibility) {
            screenEventLogger(getBaseLogger());
        }
    }

    /**
     * Returns a new logger tagged with the "uploads" screen. Callers then set their own event name
     * and interaction type.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger baseLogger = new GA4Logger();
        baseLogger.setScreeName("uploads");
        return baseLogger;
    }

    private void openAskAlert(String title, String message) {
        showAskAlert(title, message, getResources().getString(R.string.lang_continue), new UIDialogListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the DigiLocker web view with base and redirect URLs built for the current application
     * ID. "status" names the result extra that onActivityResult reads, and 1195 is the request
     * code it checks.
     */
    private void openDigilocker() {

        Intent intent = new Intent(getActivity(), DigilockerWebView.class);
        intent.putExtra("base_url_key", DIYConfig.getDigiLockerUrl(DIYGlobals.getApplication().getID()));
        intent.putExtra("redirect_url_key", DIYConfig.getDigiLockerRedirectUrl(DIYGlobals.getApplication().getID()));
        intent.putExtra("result_receiver_key", "status");
        startActivityForResult(intent, 1195);

    }

    /**
     * Records the income-proof acknowledgement as an extended property whose value is the current
     * date. A successful response goes on to captureIncomeProof with the same picker type.
     */
    public void submitAcknowledge(final int pickerType) {
        viewModel.showProgress.setValue(true);
        String jsonUrl = DIYConfig.CUSTOM_ADD_APPLICATION_EXTENDED_PROPERTIES;
        ExtendedPropertySchema schema = ApplicationExtendedEnum.IncomeProofAcknowledge.getExtendedPropertySchema(TagSchemaType.Person);
        JSONObject json = new JSONObject();
        // The request body is a JSON array holding one object with the application ID, the
        // IncomeProofAcknowledge schema ID and the date.
        JSONArray jsonArray = new JSONArray();
        try {
            json.put("ApplicationID", DIYGlobals.getApplication().getID());
            json.put("ExtendedPropertySchemaID", schema.getID());
            json.put("Value", Utils.getCurrentDate());
            jsonArray.put(json);
        } catch (JSONException ex) {
            Log.e("Error", ex.getMessage());
        }
        NetworkRepository.getInstance(getContext()).post(jsonUrl, jsonArray.toString(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                viewModel.showProgress.setValue(false);
                // Failure shows the server's error text as a toast, using the app context.
                Toast.makeText(DIY.getInstance().getContext(), response.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                viewModel.showProgress.setValue(false);
                if (response.isSuccess()) {
                    captureIncomeProof(pickerType);
                } else {
                    shortMsg(getResources().getString(R.string.lang_try_again));
                }

            }
        });
    }

    /**
     * Checks whether IMPS verification succeeded for the application, to decide whether bank proof
     * is needed. Both response paths end with viewModel.getIsAddressUploaded. Offline it shows a
     * message and dismisses the progress dialog.
     */
    public void getIMPSStatus() {
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgressDialog();
            try {
                String jsonUrl = DIYConfig.CHECK_IMPS + DIYGlobals.getApplication().getID();
                NetworkRepository.getInstance(getContext()).get(jsonUrl, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        viewModel.getIsAddressUploaded();
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            // Boolean.parseBoolean returns true only for "true" in any letter
                            // case. Any other text, including "null", counts as not verified.
                            viewModel.isIMPSSuccess = Boolean.parseBoolean(String.valueOf(response.getResponse()));
                            // An open client-name mismatch objection always shows bank proof.
                            // Otherwise bank proof is shown only when IMPS did not succeed. For
                            // example, a response of "false" with no mismatch shows it, and "true"
                            // hides it.
                            if(viewModel.isclientnameMismatch.getValue())
                                viewModel.isBankProofVisible.setValue(true);
                            else
                                viewModel.isBankProofVisible.setValue(!viewModel.isIMPSSuccess);
                        } else {
                            showMsg(getResources().getString(R.string.lang_alert_server_error));
                        }
                        viewModel.getIsAddressUploaded();
                    }
                });
            } catch (Exception e) {
                // Only an exception thrown while building or sending the request is logged here.
                // The progress dialog shown above is not dismissed on this path.
                Log.e("Error", Objects.requireNonNull(e.getMessage()));
            }
        } else {
            showMsg(getResources().getString(R.string.lang_alert_offline));
            dismissProgressDialog();
        }
    }

    /**
     * Baseline before objections are applied: every section becomes read-only and the address
     * objection flag is cleared.
     */
    private void setEditableFalse(){
        viewModel.isPanEditable.setValue(false);
        viewModel.isIPVEditable.setValue(false);
        viewModel.isProfilePicEditable.setValue(false);
        viewModel.isIncomeEditable.setValue(false);
        viewModel.isBankEditable.setValue(false);
        viewModel.isAddressEditable.setValue(false);
        viewModel.isPOAEditable.setValue(false);
        viewModel.isSignEditable.setValue(false);
        viewModel.isObjectiononAddress.setValue(false);
    }

    /**
     * Makes every section read-only, then reopens the sections named by the stepper's objections.
     * It loops over the objection messages count but indexes observation details, so the two lists
     * must line up by index.
     */
    private void setObjectionEditable() {
        setEditableFalse();
        if (viewModel.stepper.getObjectionMessages().size() > 0) {
            for (int i = 0; i < viewModel.stepper.getObjectionMessages().size(); i++) {
                // Observations with no field ID are skipped. Each remaining field ID matches at
                // most one branch below.
                if (viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID() != null) {
                    int fieldId = viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID();
                    if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCardObservation).getID()) {
                        viewModel.isPanEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, (TagDataEnum.IncomeProof)).getID()) {
                        viewModel.isIncomeProofObjected.set(true);
                        viewModel.isNothingAttached.setValue(false);
                        viewModel.isIncomeEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.BankProof).getID()) {
                        viewModel.isBankEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.ImpsFailed).getID()) {
                        viewModel.isclientnameMismatch.setValue(true);
                        viewModel.isBankEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Address).getID()) {
                        // When the address observation is already Submitted, the stored address is
                        // deleted on the server before the section is reopened.
                        if (viewModel.stepper.getObservationDetails().get(i).getStatus().toString().equals(ApplicationObservationStatus.Submitted.toString())) {
                            deleteAddress();
                        }
                        viewModel.isAddressEditable.setValue(true);
                        viewModel.isObjectiononAddress.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV).getID()) {
                        // An IPV objection and a profile picture objection each open both the IPV
                        // and profile sections.
                        viewModel.isIPVEditable.setValue(true);
                        viewModel.isProfilePicEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture).getID()) {
                        viewModel.isProfilePicEditable.setValue(true);
                        viewModel.isIPVEditable.setValue(true);
                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.PersonalSignature).getID()) {
                        viewModel.isSignEditable.setValue(true);
                    }
                }
            }

        }
    }

    /**
     * Used in message view after a fetch. A PAN objection or an address objection can open the
     * DigiLocker PAN-and-address editing. If that flag is then true, address, PAN and IPV all
     * become editable together.
     */
    private void setObjectionEditableForDigilocker(){
        DateValidator dateValidator = new DateValidator();
        if ( viewModel.stepper.getObjectionMessages().size() > 0) {
            for (int i = 0; i < viewModel.stepper.getObjectionMessages().size(); i++) {
                if (viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID() != null) {
                    int fieldId = viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID();
                    if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCardObservation).getID()) {
                        viewModel.isPanEditable.setValue(true);
                        // The address document's created-on date is compared with the objection's
                        // date through DateValidator.isDateGreater.
                        boolean isDateGreater = dateValidator.isDateGreater(viewModel.addressUploadedCreatedOnDate.getValue(), viewModel.stepper.getObservationDetails().get(i).getCreatedOn().toString());
                        // Java precedence makes this (flag known and false) or isDateGreater, so
                        // the date test alone can enable editing even while the flag is null.
                        if(viewModel.isAddressDocUploaded.getValue()!=null &&  !viewModel.isAddressDocUploaded.getValue() || isDateGreater){
                            viewModel.isDigilockerPanAddressEditable.setValue(true);
                        }

                    } else if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Address).getID()) {
                        // For an address objection the test uses the PAN document's created-on
                        // date and uploaded flag, the reverse of the PAN branch.
                        boolean isDateGreater = dateValidator.isDateGreater(viewModel.panUploadedCreatedOnDate.getValue(), viewModel.stepper.getObservationDetails().get(i).getCreatedOn().toString());
                        if(viewModel.isPanUploaded.getValue()!=null && !viewModel.isPanUploaded.getValue() || isDateGreater ){
                            viewModel.isDigilockerPanAddressEditable.setValue(true);
                        }
                        viewModel.isAddressEditable.setValue(true);
                        viewModel.isObjectiononAddress.setValue(true);
                    }
                }
            }
            if(viewModel.isDigilockerPanAddressEditable.getValue()){
                viewModel.isAddressEditable.setValue(true);
                viewModel.isPanEditable.setValue(true);
                viewModel.isIPVEditable.setValue(true);
            }
        }
    }

    /**
     * Marks the first address observation as Submitted, locally and then on the server by a PATCH
     * of its Status. If no observation refers to the address, obsID stays 0 and nothing is sent.
     */
    public void clearResolveAddressObjection() {
        if (viewModel.stepper != null && viewModel.stepper.getObservationDetails().size() > 0) {
            if (InternetUtils.getInstance(getContext()).available()) {
                try {
                int obsID = 0;
                for (int i = 0; i < viewModel.stepper.getObjectionMessages().size(); i++) {
                    if (viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID() == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Address).getID()) {
                        obsID = viewModel.stepper.getObservationDetails().get(i).getID();
                        // The local status changes before the request, so later
                        // setObjectionEditable passes see Submitted even if the PATCH fails.
                        viewModel.stepper.getObservationDetails().get(i).setStatus(ApplicationObservationStatus.Submitted);
                        break;
                    }
                }
                if (obsID > 0) {
                    showProgressDialog();
                    String requestUrl = DIYConfig.ODATA_END_POINT + "ApplicationObservationDetail(" + obsID + ")";
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("Status", ApplicationObservationStatus.Submitted.toString());
                    NetworkRepository.getInstance(getContext()).update(NetworkRepository.NetworkHttpMethod.PATCH, requestUrl, jsonBody.toString(), 126, new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            dismissProgressDialog();
                            shortMsg(response.getErrorMsg());
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            dismissProgressDialog();

                        }
                    });
                }
                } catch (Exception e) {
                    // Any exception while building or sending the PATCH only dismisses the
                    // progress dialog, with no message shown.
                    dismissProgressDialog();
                }
            } else {
                shortMsg(getResources().getString(R.string.lang_alert_offline));
            }
        }
    }
}
