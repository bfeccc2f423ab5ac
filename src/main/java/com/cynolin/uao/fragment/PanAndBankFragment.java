/*
 * Drives one onboarding screen where the user enters PAN, date of birth, names, an optional alias,
 * bank account, IFSC and an account-authorisation period, then submits them to the server.
 * onCreateView binds the layout to a PanAndBankDetailsViewModel, wires text watchers that write
 * per-field error LiveData, and observes one-shot LiveData flags that open dialogs or start
 * requests. Each such flag is set back to false by its observer once handled, so it can fire
 * again. onResume asks the view model to reload saved details, which arrive in onNetworkSuccess
 * and refill the fields. A valid submit goes through addPanAndBankDetails, then success or
 * failure, and finally moves the app's stage on through DIYGlobals.updateListener, sometimes after
 * an Aadhaar-link prompt.
 */
package com.cynolin.uao.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.CommonFragment;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.adapter.IFSCAdapter;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.databinding.FragmentPanAndBankDetailsBinding;
import com.cynolin.uao.databinding.LayoutPanAadhaarLinkSkipBinding;
import com.cynolin.uao.databinding.LayoutTermsConditionBinding;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.model.ApplicationBankAccount;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.BankBranch;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.PanAndBankDetailsModel;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the IFSC dialog's branch callback, the view model's network listener and the
 * data-refresh hook, so all three feed the same view model.
 */
public class PanAndBankFragment extends CommonFragment implements SelectIFSCDialog.IBankBranchSelect, INetworkListener, FragmentDataUpdateListener {
    /**
     * Holds every field value, error message and one-shot UI flag for the screen; created in
     * onCreateView and read by every callback afterwards.
     */
    private PanAndBankDetailsViewModel viewModel;
    /**
     * Suggestion list for the IFSC field; it is only attached to the field by setIFSCAdapter.
     */
    private IFSCAdapter adapter;
    /**
     * Inflated in onCreateView; the touch, click and text listeners all reach the widgets through
     * it.
     */
    private FragmentPanAndBankDetailsBinding binding;

    /**
     * Submits the form as JSON; isShowObservation marks a resubmission after an objection and is
     * sent as IsObjected and later decides which branch success takes.
     */
    private void addPanAndBankDetails(boolean isShowObservation) {
        // Offline, no request is made and only a short message is shown.
        if (InternetUtils.getInstance(getActivity()).available()) {
            try {
                showProgressDialog(getResources().getString(R.string.lang_pan_bank_process_loader));
                JSONObject userJSON = new JSONObject();
                userJSON.put("ApplicationID", DIYGlobals.getApplication().getID());
                userJSON.put("PartyPersonID", DIYGlobals.user.getPartyPersonID());
                // PAN, account number and IFSC go through Utils.encryptValue, while the names and
                // the alias are sent as typed.
                userJSON.put("PAN", Utils.encryptValue(viewModel.pan.getValue()));
                // The screen keeps dates as dd/MM/yyyy and the server takes yyyy-MM-dd, so
                // 05/11/1990 is sent as 1990-11-05.
                userJSON.put("DateOfBirth", Utils.changeDateFormat(viewModel.textDob.getValue(), "dd/MM/yyyy", "yyyy-MM-dd"));
                userJSON.put("FName", viewModel.firstName.getValue());
                userJSON.put("MName", viewModel.middleName.getValue());
                userJSON.put("LName", viewModel.lastName.getValue());
                userJSON.put("AccountNumber", Utils.encryptValue(viewModel.bankAcNumb.getValue()));
                userJSON.put("IFSCCode", Utils.encryptValue(viewModel.ifsc.getValue()));
                userJSON.put("AliasName", viewModel.otherName.getValue());
                userJSON.put("IsObjected", isShowObservation);
                userJSON.put("AccountAuthPeriod", viewModel.runningAccountAuthPeriod.getValue());

                String url = DIYConfig.API_END_POINT + "api/AccountApplication/SubmitPanBankDetails";
                NetworkRepository.getInstance(getContext()).post(url, userJSON.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        dismissProgressDialog();
                        // A 400 response carries field errors, which failure spreads onto the
                        // matching inputs; any other failure body is read as a JSON object, and
                        // its ExceptionMessage is shown when present.
                        if (networkResponse.getStatusCode() == 400) {
                            failure(networkResponse.getErrorMsg());
                        } else {
                            try {
                                JSONObject error = new JSONObject(networkResponse.getErrorMsg());
                                if (error.has("ExceptionMessage")) {
                                    shortMsg(error.getString("ExceptionMessage"));
                                } else {
                                    shortMsg(networkResponse.getErrorMsg());
                                }
                            } catch (JSONException exc) {
                                // The body was not JSON at all, so a generic retry message
                                // replaces it.
                                shortMsg(getResources().getString(R.string.lang_try_again));
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        dismissProgressDialog();
                        if (networkResponse.isSuccess()) {
                            GA4Logger logger = getBaseLogger();
                            logger.setLogEventName("save_and_continue_pan_and_bank");
                            logger.send();
                            adjustEvent();
                            // Clears any PAN error left over from an earlier rejected submit
                            // before moving on.
                            viewModel.panError.setValue(null);
                            success(networkResponse.getResponse().toString(), isShowObservation);
                        } else {
                            try {
                                // A non-success response may wrap its field errors under Result; a
                                // body without Result shows nothing, and a body that does not
                                // parse is shown raw.
                                JSONObject object = new JSONObject(networkResponse.getErrorMsg());
                                if (object.has("Result")) {
                                    failure(object.getString("Result"));
                                }
                            } catch (Exception exception) {
                                showMsg(networkResponse.getErrorMsg());
                            }
                        }
                    }
                });
            } catch (Exception exception) {
                Log.e("error", " " + exception.getMessage());
                showMsg(Objects.requireNonNull(getActivity()).getResources().getString(R.string.lang_alert_server_error));
                dismissProgressDialog();
            }
        } else {
            shortMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Reports a completed submission to the Adjust SDK, with the event token picked by whether the
     * app runs as the Espresso variant.
     */
    private void adjustEvent() {
        String token = DIY.getInstance().isEspresso() ? "<ADJUST_EVENT_TOKEN_ESPRESSO>" : "<ADJUST_EVENT_TOKEN>";
        AdjustEvent event = new AdjustEvent(token);
        Adjust.trackEvent(event);
    }

    /**
     * Expects error as a JSON array of objects with field and message and shows each message under
     * its input; input that is not such an array is only logged.
     */
    private void failure(String error) {
        try {
            JSONArray errors = new JSONArray(error);
            for (int i = 0; i < errors.length(); ++i) {
                JSONObject errorObj = errors.getJSONObject(i);
                // Matching is by substring and the first matching branch wins, so a field named
                // for example BankAccountNumber still lands on the account number error; fields
                // matching none of these names show nothing unless they carry ExceptionMessage.
                if (errorObj.getString("field").contains("AccountNumber")) {
                    viewModel.bankAcNumbError.setValue(errorObj.getString("message"));
                } else if (errorObj.getString("field").contains("IFSCCode")) {
                    viewModel.ifscError.setValue(errorObj.getString("message"));
                } else if (errorObj.getString("field").contains("PAN")) {
                    viewModel.panError.setValue(errorObj.getString("message"));
                } else if (errorObj.getString("field").contains("DateOfBirth")) {
                    viewModel.dobError.setValue(errorObj.getString("message"));
                } else if (errorObj.getString("field").contains("FName")) {
                    viewModel.firstNameError.setValue(errorObj.getString("message"));
                } else if (errorObj.getString("field").contains("LName")) {
                    viewModel.lastNameError.setValue(errorObj.getString("message"));
                } else if (errorObj.has("ExceptionMessage")) {
                    showMsg(errorObj.getString("ExceptionMessage"));
                }
            }
        } catch (JSONException jx) {
            Log.e("error", jx.getMessage());
        }
    }

    /**
     * Locks every editable section at once; setObjectionEditable relies on this to start from a
     * fully locked form.
     */
    private void setEditableFalse() {
        viewModel.isBankEditable.setValue(false);
        viewModel.isDobEditable.setValue(false);
        viewModel.isPanEditable.setValue(false);
        viewModel.isNameEditable.setValue(false);
        viewModel.isClientNameEditable.setValue(false);
    }

    /**
     * The suggestion list is attached only while autocomplete is asked for and no branch is chosen
     * yet, so a picked branch does not bring the dropdown back.
     */
    private void setIFSCAdapter(boolean autoComplete) {
        if (autoComplete && viewModel.selectedBankBranch == null) {
            binding.ifscTI.setAdapter(adapter);
        } else {
            binding.ifscTI.setAdapter(null);
        }
    }

    /**
     * Under an objection, only the sections named by the objection fields are unlocked again.
     */
    private void setObjectionEditable() {
        setEditableFalse();
        if (viewModel.stepper.getObjectionMessages().size() > 0) {
            for (int i = 0; i < viewModel.stepper.getObjectionMessages().size(); i++) {
                // Objection entries without a field ID are skipped and unlock nothing.
                if (viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID() != null) {
                    int fieldId = viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID();
                    if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Bank).getID()) {
                        viewModel.isBankEditable.setValue(true);
                    }
                    // A PAN objection unlocks the date-of-birth section; isPanEditable stays false
                    // here.
                    if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Pan).getID()) {
                        viewModel.isDobEditable.setValue(true);
                    }
                    if (fieldId == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.PanName).getID()) {
                        viewModel.isClientNameEditable.setValue(true);
                    }
                }
            }
        }
    }

    /**
     * Observers use the fragment as lifecycle owner, so they run only while the fragment is at
     * least started.
     */
    private void setupLiveDataComponents() {
        viewModel.submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isClick) {
                // Nothing happens while isValid fails; on a valid form the request starts and the
                // flag and any pending snackbar text are cleared.
                if (isClick && viewModel.isValid()) {
                    hideKeypad();
                    // When the stepper shows its message view the submit counts as an objection
                    // response.
                    addPanAndBankDetails(viewModel.stepper.showMessageView());
                    viewModel.submit.setValue(false);
                    viewModel.snackBarMessage.setValue(null);
                }
            }
        });

        viewModel.showTerms.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showTerms) {
                if (showTerms) {
                    showTermsAndCondition();
                    viewModel.showTerms.setValue(false);
                }
            }
        });

        viewModel.datePickerMutable.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOpen) {
                if (isOpen) {
                    showDatePicker();
                    viewModel.datePickerMutable.setValue(false);
                }
            }
        });

        viewModel.ifscSetAdapterMutableLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean includeAdapter) {
                // A false value is ignored, so this observer only ever attaches the adapter;
                // removing it is left to other calls of setIFSCAdapter.
                if (includeAdapter) {
                    setIFSCAdapter(includeAdapter);
                }
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Null is how the message is cleared, so it must not reach showMsg.
                if (message != null) {
                    showMsg(message);
                }
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                if (showProgress) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * Opens the picker at the date already held in viewModel.dob, so a reopened picker shows the
     * last choice.
     */
    private void showDatePicker() {
        final Calendar calendar = viewModel.dob;
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                String dob = Utils.getFormattedDate("|", year, month, day);
                // DatePicker months are zero-based, like Calendar.MONTH, so the values are stored
                // without adjustment.
                viewModel.dob.set(Calendar.YEAR, year);
                viewModel.dob.set(Calendar.MONTH, month);
                viewModel.dob.set(Calendar.DAY_OF_MONTH, day);
                viewModel.textDob.setValue(dob);
            }
        };
        DatePickerDialog dialog = new DatePickerDialog(Objects.requireNonNull(getContext()), dateSetListener, year, month, day);
        // No birth date after today can be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    /**
     * Shown when the server says PAN and Aadhaar are not linked; it cannot be dismissed by tapping
     * outside, only by its three buttons.
     */
    private void showPanAadhaarLinkDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        LayoutPanAadhaarLinkSkipBinding skipBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_pan_aadhaar_link_skip, null, false);
        builder.setView(skipBinding.getRoot());
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.show();

        // Each button is hidden when its feature is turned off in DIYConfig, so either or both may
        // be missing.
        if (!DIYConfig.isAadhaarLinkEnabled()) {
            skipBinding.btnLink.setVisibility(View.GONE);
        }

        if (!DIYConfig.isAadhaarLinkSkipEnabled()) {
            skipBinding.btnSkip.setVisibility(View.GONE);
        }

        skipBinding.btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Linking moves the stage on only when skipping is allowed as well; otherwise the
                // user stays on this stage after the link request.
                if (DIYConfig.isAadhaarLinkSkipEnabled())
                    DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PanAndBank.getStage());
                submitPanAadhaarLink("LinkNow");
                dialog.dismiss();
            }
        });

        skipBinding.btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping always moves to the next stage and records the choice as Skip.
                DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PanAndBank.getStage());
                submitPanAadhaarLink("Skip");
                dialog.dismiss();
            }
        });

        skipBinding.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cross only closes the dialog, leaving the user on this stage with nothing
                // recorded.
                dialog.dismiss();
            }
        });
    }

    /**
     * Only the agree button ticks the terms checkbox and logs it; cancel and tapping outside leave
     * the checkbox as it was.
     */
    private void showTermsAndCondition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        final LayoutTermsConditionBinding recentlyAddedDialog = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_terms_condition, null, false);
        builder.setView(recentlyAddedDialog.getRoot());
        final AlertDialog chartDialog = builder.create();

        recentlyAddedDialog.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.termsCheck.setValue(true);
                GA4Logger logger = getTermsCheckBoxLogger();
                logger.send();
                chartDialog.dismiss();
            }
        });

        recentlyAddedDialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chartDialog.dismiss();
            }
        });
        chartDialog.show();
    }

    /**
     * For an objection resubmission the stage is simply moved on; for a first submission the PAN
     * and date of birth are stored in DIYGlobals and the Aadhaar link state decides the next step.
     */
    private void success(String response, final boolean showMessageView) {
        try {
            if (showMessageView) {
                if (viewModel.stepper != null)
                    DIYGlobals.updateListener.updateUI(viewModel.stepper.getStage());
            } else {
                viewModel.validBankAccountNumber.setValue(true);
                if (DIYGlobals.user != null && DIYGlobals.user.getPartyPerson() != null)
                    DIYGlobals.user.getPartyPerson().setDateOfBirth(Utils.getDob(viewModel.textDob.getValue(), "dd/MM/yyyy"));
                DIYGlobals.userPan = viewModel.pan.getValue();
                viewModel.isPanEditable.setValue(false);
                JSONObject object = new JSONObject(response);
                if (DIYConfig.isAadhaarLinkEnabled()) {
                    // A response without IsAadhaarPanLinked counts as linked, so only an explicit
                    // false opens the link dialog.
                    if (object.has("IsAadhaarPanLinked") && !object.optBoolean("IsAadhaarPanLinked")) {
                        showPanAadhaarLinkDialog();
                    } else {
                        DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PanAndBank.getStage());
                    }
                } else {
                    DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PanAndBank.getStage());
                }
            }
        } catch (JSONException jx) {
            // If the response body is not JSON the stage is not moved on and the error is only
            // logged.
            Log.e("Error", "" + jx.getMessage());
        }
    }

    /**
     * Looks up the bank and branch names for the application's saved account and fills them in;
     * offline use, failures and exceptions are only logged or ignored.
     */
    public void getBankDetails(String acno) {
        if (InternetUtils.getInstance(getActivity()).available()) {
            try {
                String url = DIYConfig.CUSTOM_GET_BANK_URL + "?applicationId=" + DIYGlobals.getApplication().getID();
                NetworkRepository.getInstance(getContext()).getAll(ApplicationBankAccount.class, url, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        Log.i(this.getClass().getSimpleName(), networkResponse.getErrorMsg());
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        if (networkResponse.isSuccess()) {
                            // Only the first account in the list is used, and an empty list
                            // changes nothing.
                            List<ApplicationBankAccount> list = (List<ApplicationBankAccount>) networkResponse.getResponse();
                            if (list.size() > 0) {
                                ApplicationBankAccount applicationBankAccount = list.get(0);
                                if (applicationBankAccount.getBankAccount().getBankBranch() != null) {
                                    viewModel.branch.setValue(applicationBankAccount.getBankAccount().getBankBranch().getName());
                                    viewModel.bank.setValue(applicationBankAccount.getBankAccount().getBankBranch().getBank().getName());
                                    // Builds the summary text from acno as passed in, for example
                                    // A/C No:X, Bank. Branch, replacing the one set in
                                    // onNetworkSuccess.
                                    DIYGlobals.userBankDetail = "A/C No:" + acno + ", " + applicationBankAccount.getBankAccount().getBankBranch().getBank().getName() + ". " + applicationBankAccount.getBankAccount().getBankBranch().getName();
                                }
                            }
                        }
                    }
                });

            } catch (Exception e) {
            }
        }
    }

    /**
     * Every event from this screen starts from this logger so all of them carry the same screen
     * name.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("panbank");
        return logger;
    }

    public GA4Logger getTermsCheckBoxLogger() {
        GA4Logger logger = getBaseLogger();
        logger.setLogEventName("term_n_condition_checkbox");
        return logger;
    }

    /**
     * Receives the branch picked in SelectIFSCDialog and fills IFSC, bank and branch from it;
     * keeping it in selectedBankBranch stops setIFSCAdapter from reattaching the suggestions.
     */
    @Override
    public void onBranchSelected(BankBranch bankBranch) {
        viewModel.ifsc.setValue(bankBranch.getIFSCCode());
        viewModel.bank.setValue(bankBranch.getBank().getName());
        viewModel.branch.setValue(bankBranch.getName());
        viewModel.selectedBankBranch = bankBranch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removing the host's items first leaves only the help item while this screen is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Observers are registered before the lifecycle owner is set and before the stepper is
        // read; none of them fires until a flag is set, so this order holds.
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_pan_and_bank_details, container, false);
        viewModel = ViewModelProviders.of(this).get(PanAndBankDetailsViewModel.class);
        binding.setItem(viewModel);
        setupLiveDataComponents();
        binding.setLifecycleOwner(this);
        viewModel.stepper = DIYGlobals.getStepper(ApplicationStageEnum.PanAndBank);
        viewModel.setNetworkListener(this);
        // PAN stays editable only while this stage is still pending.
        viewModel.isPanEditable.setValue(DIYGlobals.isStagePending(ApplicationStageEnum.PanAndBank.getStage()));
        // An objection replaces the pending-based state with the per-field rules of
        // setObjectionEditable.
        if (DIYGlobals.isObjectionRaised()) {
            setObjectionEditable();
        }
        Utils.setCapfilter(binding.panTextinput, 10);

        binding.datepickerEdittext.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }

            // Inserts the slashes of dd/MM/yyyy while typing; the insert and delete below call
            // this watcher again, which is harmless because the new length is no longer a multiple
            // of three.
            public void afterTextChanged(Editable s) {

                // Keeps the "/" separators of dd/MM/yyyy in place while typing
                int len = s.length();
                // Acts at lengths 3, 6 and 9: typing 1, 2, 3 gives 123, which becomes 12/3, and a
                // further 4, 5 gives 12/345, which becomes 12/34/5.
                if (len > 0 && (len % 3) == 0) {
                    final char c = s.charAt(s.length() - 1);
                    // A slash typed by hand at those lengths is dropped, so 12/ becomes 12 and the
                    // next digit gets the automatic slash.
                    if ('/' == c) {
                        s.delete(s.length() - 1, s.length());
                    }
                    // Two parts at most means fewer than two slashes yet, so at length 9 with both
                    // slashes present nothing is inserted.
                    if (Character.isDigit(c) && TextUtils.split(s.toString(), "/").length <= 2) {
                        s.insert(s.length() - 1, "/");
                    }
                }
                // Lengths 1 to 5 leave the current error untouched; 6 to 9 check the partial date;
                // only 10 checks the full date and the age range of 18 to 100 years.
                if (s.length() == 0) {
                    viewModel.dobError.setValue(getResources().getString(R.string.lang_alert_valid_invalid_dob));
                } else if (s.length() > 5 && s.length() < 10) {
                    if (!new DateValidator().validate(s.toString())) {
                        viewModel.dobError.setValue(getResources().getString(R.string.uao_valid_dob));
                    }
                } else if (s.length() == 10) {
                    DateValidator dateValidator = new DateValidator();
                    int years = Utils.getAgeFromDob(s.toString(), "dd/MM/yyyy");
                    if (!dateValidator.validate(s.toString())) {
                        viewModel.dobError.setValue(getResources().getString(R.string.uao_valid_dob));
                    } else if (years < 18) {
                        viewModel.dobError.setValue(getResources().getString(R.string.lang_valid_below_age));
                    } else if (years > 100) {
                        viewModel.dobError.setValue(getResources().getString(R.string.lang_age_limit));
                    } else {
                        viewModel.dobError.setValue(null);
                    }
                }

            }
        });

        // Created here but attached to the IFSC field only through setIFSCAdapter.
        adapter = new IFSCAdapter(getActivity(), R.layout.layout_ifsc_code_list);

        binding.ifscTI.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking a suggestion copies its IFSC, bank and branch into the view model and
                // closes the keyboard; a null item changes only selectedBankBranch.
                viewModel.selectedBankBranch = adapter.getItem(position);
                if (viewModel.selectedBankBranch != null) {
                    viewModel.ifsc.setValue(viewModel.selectedBankBranch.getIFSCCode());
                    viewModel.bank.setValue(viewModel.selectedBankBranch.getBank().getName());
                    viewModel.branch.setValue(viewModel.selectedBankBranch.getName());
                    hideKeypad();
                }
            }
        });

        binding.panTextinput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke rechecks the whole PAN and keeps isValidPan and the PAN error in
                // step.
                if (Utils.isPanNumberIndividual(s.toString())) {
                    viewModel.isValidPan.setValue(true);
                    viewModel.panError.setValue(null);
                } else {
                    viewModel.isValidPan.setValue(false);
                    viewModel.panError.setValue(getResources().getString(R.string.lang_alert_valid_pan));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.ifscTI.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An IFSC is 11 characters; any other length drops the chosen branch and clears
                // bank and branch names, so a stale branch never stays attached to an edited code.
                if (s.toString().length() == 11) {
                    viewModel.ifscSetAdapterMutableLiveData.setValue(true);

                } else {
                    viewModel.ifscSetAdapterMutableLiveData.setValue(false);
                    viewModel.selectedBankBranch = null;
                    viewModel.bank.setValue(null);
                    viewModel.branch.setValue(null);
                }
                if (!Utils.isValidIfscCode(s.toString())) {
                    // The format check runs on every change, separate from the length rule above.
                    viewModel.ifscError.setValue("Please enter valid IFSC Code");
                } else {
                    viewModel.ifscError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A tap on the end drawable opens the IFSC search
        binding.ifscTI.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (binding.ifscTI.getRight() - binding.ifscTI.getCompoundDrawables()[2].getBounds().width())) {
                        // Returning true consumes the tap so it does not also move the cursor or
                        // open suggestions.
                        viewModel.ifscOptionText();
                        return true;
                    }
                }
                return false;
            }
        });

        // Opens the IFSC search dialog when the view model raises the flag; the flag is reset even
        // when no fragment manager is available and the dialog is skipped.
        viewModel.ifscTextMutableLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isOpen) {
                if (isOpen) {
                    SelectIFSCDialog d = SelectIFSCDialog.newInstance();
                    if (getFragmentManager() != null) {
                        // This fragment implements the dialog's branch-select callback and is set
                        // as its target with request code 100.
                        d.setTargetFragment(PanAndBankFragment.this, 100);
                        d.show(getFragmentManager(), "SelectIFSC");
                    }
                    viewModel.ifscTextMutableLiveData.setValue(false);
                }
            }
        });

        // Second watcher on the date field; it runs in the onTextChanged phase, before the
        // afterTextChanged watcher added earlier, so for the same edit that watcher may replace
        // this message.
        binding.datepickerEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 10) {
                    viewModel.dobError.setValue("Please enter valid Dob");
                } else {
                    viewModel.dobError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.bankacnoEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The account number is rechecked on every change; the re-entry check below
                // compares against the stored value, not against this field's text.
                if (!Utils.isAccountNumber(s.toString())) {
                    viewModel.bankAcNumbError.setValue("Please enter valid Account number");
                } else {
                    viewModel.bankAcNumbError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.rebankacnoEditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both account values must exist; the field's current text is then compared with
                // the first account number, and the match also has to pass the account format
                // check.
                if (viewModel.bankAcNumb.getValue() != null && viewModel.reEnterBankAcNumb.getValue() != null) {
                    if (viewModel.bankAcNumb.getValue().equals(s.toString()) && Utils.isAccountNumber(s.toString())) {
                        // validBankAccountNumber records that the two entries agree; success also
                        // sets it to true after a submit.
                        viewModel.validBankAccountNumber.setValue(true);
                        viewModel.reEnterBankAcNumbError.setValue(null);
                    } else {
                        viewModel.reEnterBankAcNumbError.setValue(getResources().getString(R.string.lang_valid_re_account));
                        viewModel.validBankAccountNumber.setValue(false);
                    }
                } else {
                    viewModel.reEnterBankAcNumbError.setValue(getResources().getString(R.string.lang_valid_re_account));
                    viewModel.validBankAccountNumber.setValue(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.edtOthername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Names are trimmed before the check, so leading or trailing spaces alone do not
                // raise an error.
                if (!Utils.isValidName(s.toString().trim())) {
                    viewModel.otherNameError.setValue(getResources().getString(R.string.uao_valid_othername));
                } else {
                    viewModel.otherNameError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        viewModel.anyOtherName.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean anyOtherName) {
                // Unticking the alias checkbox clears the alias so it is not sent; in both cases
                // any alias error is dropped.
                if (!anyOtherName) {
                    viewModel.otherName.setValue(null);
                }
                viewModel.otherNameError.setValue(null);
            }
        });

        binding.termCheckbox.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        binding.termCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only ticking logs an event; unticking is not reported.
                if (((CheckBox) view).isChecked()) {
                    GA4Logger logger = getTermsCheckBoxLogger();
                    logger.send();
                }
            }
        });

        binding.othernameCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (((CheckBox) view).isChecked()) {
                    GA4Logger logger = getBaseLogger();
                    logger.setLogEventName("alternate_name_checkbox");
                    logger.send();
                }
            }
        });

        viewModel.panVerifyClick.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean panVerify) {
                if (panVerify) {
                    // The verification link comes from the Others settings under VerifyYourPANUrl.
                    String link = SettingType.Others.getValueByName("VerifyYourPANUrl");
                    openPanLink(link);
                    viewModel.panVerifyClick.setValue(false);
                }
            }
        });

        binding.radioGrAuth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // Picking the monthly option shows an information alert whose text depends on the
                // app variant; both buttons only close it.
                if (radioButton.getText().toString().contentEquals(binding.radioMonthly.getText())) {
                    showAskAlert(getResources().getString(R.string.alert), DIY.getInstance().isEspresso() ? getResources().getString(R.string.es_account_auth_alert_message) :
                            getResources().getString(R.string.sk_account_auth_alert_message), getResources().getString(R.string.lang_ok), new UIDialogListener() {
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
                // The button's label itself is stored and later sent as AccountAuthPeriod, and
                // onNetworkSuccess matches it against the quarterly and monthly strings ignoring
                // case.
                viewModel.runningAccountAuthPeriod.setValue(radioButton.getText().toString());
            }
        });

        // Unlike the other observers this one follows the view's lifecycle.
        viewModel.showRunningAuthInfoMsg.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isAuthInfoClick) {
                if (isAuthInfoClick) {
                    showToolTipDialog();
                    viewModel.showRunningAuthInfoMsg.setValue(false);
                }
            }
        });

        binding.edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isValidName(s.toString().trim())) {
                    viewModel.firstNameError.setValue(getResources().getString(R.string.uao_valid_othername));
                } else {
                    viewModel.firstNameError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        binding.edtLastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!Utils.isValidName(s.toString().trim())) {
                    viewModel.lastNameError.setValue(getResources().getString(R.string.uao_valid_othername));
                } else {
                    viewModel.lastNameError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // All listeners above are attached before the view is returned, so the first reload in
        // onResume already passes through them.
        return binding.getRoot();
    }

    @Override
    public void onNetworkError(String errorMessage, Object data) {
        dismissProgressDialog();
        showMsg(errorMessage);
    }

    /**
     * Fills the form from saved details; the data is a NetworkResponse holding a
     * PanAndBankDetailsModel, and nothing changes unless PAN and bank details are both present.
     */
    @Override
    public void onNetworkSuccess(Object data) {
        dismissProgressDialog();
        NetworkResponse networkResponse = (NetworkResponse) data;
        PanAndBankDetailsModel detailsModel = (PanAndBankDetailsModel) networkResponse.getResponse();
        if (detailsModel != null && detailsModel.getPanDetails() != null && detailsModel.getBankDetail() != null) {
            // Starts the async bank and branch lookup first; it passes the account number as
            // received, before the Base64 decoding applied below.
            getBankDetails(detailsModel.getBankDetail().getAccountNumber());
            // Saved PAN, account number and IFSC arrive Base64 encoded and are decoded before
            // being shown or stored.
            viewModel.pan.setValue(Utils.fromBase64(detailsModel.getPanDetails().getPan()));
            DIYGlobals.userPan = Utils.fromBase64(detailsModel.getPanDetails().getPan());
            // The saved date comes as yyyy-MM-dd and is shown as dd/MM/yyyy, so 1990-11-05 becomes
            // 05/11/1990.
            viewModel.textDob.setValue(Utils.changeDateFormat(detailsModel.getPanDetails().getDateOfBirth(), "yyyy-MM-dd", "dd/MM/yyyy"));
            if (DIYGlobals.user != null && DIYGlobals.user.getPartyPerson() != null)
                DIYGlobals.user.getPartyPerson().setDateOfBirth(Utils.getDob(viewModel.textDob.getValue(), "dd/MM/yyyy"));
            viewModel.firstName.setValue(detailsModel.getfName());
            viewModel.middleName.setValue(detailsModel.getmName());
            viewModel.lastName.setValue(detailsModel.getlName());
            viewModel.bankAcNumb.setValue(Utils.fromBase64(detailsModel.getBankDetail().getAccountNumber()));
            viewModel.ifsc.setValue(Utils.fromBase64(detailsModel.getBankDetail().getiFSCCode()));
            // The alias checkbox is ticked only for a non-empty alias; otherwise both stay as they
            // were.
            if (detailsModel.getAliasName() != null && !detailsModel.getAliasName().isEmpty()) {
                viewModel.anyOtherName.setValue(true);
                viewModel.otherName.setValue(detailsModel.getAliasName());
            }
            // Filling the re-entry field too lets a reloaded form count as already matching.
            viewModel.reEnterBankAcNumb.setValue(Utils.fromBase64(detailsModel.getBankDetail().getAccountNumber()));
            // A saved record implies the terms were accepted earlier, so the checkbox is ticked
            // again.
            viewModel.termsCheck.setValue(true);
            // Uses whatever bank and branch names are set at this moment; getBankDetails replaces
            // this text once its lookup returns a branch.
            DIYGlobals.userBankDetail = "A/C No:" + detailsModel.getBankDetail().getAccountNumber() + ", " + viewModel.bank.getValue() + ". " + viewModel.branch.getValue();
            // A period matching neither label ticks the running-authorisation option without
            // picking a radio button.
            if (detailsModel.getAccountAuthPeriod() != null && !detailsModel.getAccountAuthPeriod().isEmpty()) {
                viewModel.runningAuthChecked.setValue(true);
                if (detailsModel.getAccountAuthPeriod().equalsIgnoreCase(getString(R.string.quarterly))) {
                    viewModel.isQuarterlyChecked.setValue(true);
                } else if (detailsModel.getAccountAuthPeriod().equalsIgnoreCase(getString(R.string.monthly))) {
                    viewModel.isMonthlyChecked.setValue(true);
                }
            }
            // With online PAN verification on, a verified PAN locks the name and date of birth;
            // with it off, only the name lock follows whether the stage is pending.
            if (DIYConfig.enableOnlinePanVerification()) {
                viewModel.isClientNameEditable.setValue(!ApplicationExtendedEnum.isOnlinePanVerify());
                viewModel.isDobEditable.setValue(!ApplicationExtendedEnum.isOnlinePanVerify());
            } else {
                viewModel.isClientNameEditable.setValue(DIYGlobals.isStagePending(ApplicationStageEnum.PanAndBank.getStage()));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_help) {
            // The last argument is true only when no objection is raised.
            DialogFragment dialog = HelpDialog.newInstance(getResources().getString(R.string.lang_pan_help_title),
                    getResources().getString(R.string.lang_help_subtitle), getResources().getStringArray(R.array.lang_help_pan_list),
                    getResources().getStringArray(DIY.getInstance().isEspresso() ? R.array.lang_help_pan_list_subtitle_espresso : R.array.lang_help_pan_list_subtitle), !DIYGlobals.isObjectionRaised());
            if (getFragmentManager() != null) {
                dialog.show(getFragmentManager(), "HelpPanBankDetail");
            }
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the fields show the server's values again after returning to
        // this screen.
        viewModel.fetchPanAndBankDetails();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Logs a screen view each time the menu becomes visible, which is how this screen's
        // visibility is reported.
        if (menuVisible) {
            screenEventLogger(getBaseLogger());
        }
    }

    @Override
    public void refreshData() {

    }

    /**
     * Shows the account-authorisation help text for the current app variant in a dialog that can
     * be cancelled.
     */
    public void showToolTipDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.black_tooltip_layout, null);
        TextView message = view.findViewById(R.id.message_text);
        message.setText(DIY.getInstance().isEspresso() ?
                DIY.getInstance().getContext().getResources().getString(R.string.ac_authorization_info_espresso) :
                DIY.getInstance().getContext().getResources().getString(R.string.ac_authorization_info_sk)
        );

        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The transparent window background leaves only the tooltip layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Records the user's Aadhaar-link choice as an extended property of the application, sent as a
     * JSON array with one object; value is LinkNow or Skip.
     */
    public void submitPanAadhaarLink(String value) {
        // Progress is shown through the view model flag, whose observer opens and closes the
        // dialog.
        viewModel.showProgress.setValue(true);
        String url = DIYConfig.CUSTOM_ADD_APPLICATION_EXTENDED_PROPERTIES;

        ExtendedPropertySchema extendedPropertySchema = ApplicationExtendedEnum.UserActionPanAadhaarLink.getExtendedPropertySchema(TagSchemaType.Application);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("ApplicationID", DIYGlobals.getApplication().getID());
            jsonObject.put("ExtendedPropertySchemaID", extendedPropertySchema.getID());
            jsonObject.put("Value", value);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            Log.e("Error", e.getMessage());
        }
        NetworkRepository.getInstance(getContext()).post(url, jsonArray.toString(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse networkResponse) {
                viewModel.showProgress.setValue(false);
                Toast.makeText(DIY.getInstance().getContext(), networkResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, NetworkResponse networkResponse) {
                viewModel.showProgress.setValue(false);
                if (networkResponse.isSuccess()) {
                    // Only a successful LinkNow request opens the government's Aadhaar linking
                    // page; a Skip request just closes the progress.
                    if (!value.equals("Skip")) {
                        openPanLink("https://eportal.incometax.gov.in/iec/foservices/#/pre-login/bl-link-aadhaar");
                    }
                }
            }
        });
    }
}
