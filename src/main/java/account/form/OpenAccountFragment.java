/*
 * Shows an account-opening lead form with name, mobile, email, city, an optional branch and a pin
 * code, checks it, and sends it through OpenAccountTask, whose onResult and onError callbacks
 * report back to this fragment. Typing in the city field reloads cityList from ScripRepository,
 * and that list feeds the suggestion dropdown. Picking a suggestion, or matchCity finding an exact
 * match, sets cityValid and branchCode. For cities of kind "1" it also shows a branch picker
 * filled from the repository. When contacts permission is granted, the mobile field is prefilled
 * from the device owner's profile. If the view is destroyed without a submission and a mobile
 * number is present, the entered name, mobile and city are sent as a partial lead.
 */
package account.form;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Activities.PreLoginActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;

import app.util.ErrorCode;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.ViewUtils2;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.NetworkUtils;
import app.util.MobileAppType;

import app.model2.QuoteData;

import app.codec.AppConfig;
import app.codec.Validator;

import app.master2.ScripRepository;

import app.dialog.TradeDialogs;

import app.service.AppHelper2;
import app.service.AdjustManager;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import analytics.FirebaseTracker;

import market.ContractRecord;
import market.SymbolRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Serves as its own click listener for the submit and clear buttons, as the TextWatcher for the
 * city field only, and as the OpenAccountTask listener that gets the submit outcome.
 */
public class OpenAccountFragment extends Fragment implements View.OnClickListener,
        TextWatcher, OpenAccountTask.OpenAccountListener {

    private EditText nameField, mobileField, emailField, pinCodeField;
    private DelayAutoCompleteTextView cityField;
    private com.zenmera.genericmodule.Global.widget.CustomEdittext branchField;
    private ImageView clearNameButton, clearMobileButton, clearEmailButton, clearCityButton, clearPinCodeButton;
    private ProgressDialog progressDialog;
    private ListPopupWindow branchPopup;
    private TradeDialogs alertHelper;
    /**
     * branchCode comes from the matched city entry and is the value placed in the request;
     * branchCodeValue comes from the chosen branch, starts at "0", and resetData sets it back to
     * "0".
     */
    private String accountName, mobileNumber, emailAddress, cityName, pinCode, branchCode,
            selectedCityName, selectedBranchName,branchCodeValue = "0";

    private TextInputLayout branchInputLayout;
    /**
     * cityValid becomes true only when a suggestion is picked or matchCity finds an exact match.
     * It is cleared at the start of matchCity, in onResult and in resetData, and submitForm
     * refuses to send while it is false.
     */
    private boolean cityValid,cityLookupInProgress;

    private List<String> branchNames;
    private DropdownAdapter branchAdapter;
    /**
     * filteredBranchList is rebuilt by matchCity with the branches whose exchange text equals the
     * uppercased city; the suggestion click handler only resets it to an empty list.
     */
    private List<SymbolRecord> branchList, filteredBranchList;
    /**
     * Holds the repository city entries for the current city text; it is rebuilt on each typed
     * change and searched by both the suggestion click handler and matchCity.
     */
    private List<ContractRecord> cityList;

    private View rootView;
    private AppCompatActivity hostActivity;
    private FragmentManager.OnBackStackChangedListener backStackListener;

    /**
     * Set true once a request has been started; onDestroyView checks it so a submitted form is not
     * also sent as a partial lead.
     */
    boolean formSubmitted = false;
    private final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS};
    /**
     * Request code passed with the contacts permission request and checked again in
     * onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    /**
     * Request code used when the denial snackbar opens the app settings screen.
     */
    private final int settingsRequestCode = 100;

    public OpenAccountFragment() {
        // Required empty public constructor
    }

    /**
     * Sends whatever the user typed as a lead when the form is left without a submission; the
     * outcome is only logged, so the user never sees whether it worked.
     */
    private void dropLead(List<QuoteData> quoteList){
        ReferAFriendTask.ReferAFriendListener referAFriendListener = new ReferAFriendTask.ReferAFriendListener() {
            @Override
            public void onFailure(boolean retry) {
                LogHelper.logError("DropLead : ", "onConnectionRefusedError");
            }
            @Override
            public void onComplete(String stringJSON) {
                LogHelper.logError("DropLead onComplete : " , "" + stringJSON);
            }
        };

        // Only the task is constructed here, with the lead list and ReferAFriendTask.typeOne as
        // its type.
        new ReferAFriendTask(getActivity(), "https://mobile.broker.example/service/customer/openAccount/dropLeadapp",
                quoteList,ReferAFriendTask.typeOne, referAFriendListener);
    }

    /**
     * Reports a successful lead to the analytics tracker with no parameters; any exception is
     * logged and swallowed so a tracking failure cannot break the success flow.
     */
    private void logLeadSuccess(){
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("lead_success", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Uses the trimmed text, so a field holding only spaces counts as empty and its clear icon
     * stays hidden.
     */
    private void updateClearButton(EditText editField, ImageView clearButton ) {
        if (editField.getText().toString().trim().length() <= 0) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs field validation first, then copies the raw field texts into the fields that
     * submitAccountRequest and onResult read, and only then applies the name, pin and city rules.
     */
    private void submitForm() {
        if (!validateForm()) {
            return;
        }
        accountName = nameField.getText().toString();
        mobileNumber = mobileField.getText().toString();
        emailAddress = emailField.getText().toString();
        cityName = cityField.getText().toString();
        pinCode = pinCodeField.getText().toString();
        // Matches again on the text just captured, so cityValid reflects what is in the field now
        // and not an earlier suggestion pick.
        matchCity();
        // Name length counts untrimmed characters: "Al" has length 2 and gets the short-name
        // alert, while "Ravi" has length 4 and passes.
        if (accountName.length() >=3 && accountName.length() <=50) {
            // A six-digit pin of all zeros can pass the format check in validateForm, but it is
            // refused here with an error on the pin field.
            if (pinCode.length() == 6 && pinCode.equals("000000")) {
                pinCodeField.requestFocus();
                pinCodeField.setError(getString(R.string.alert_invalid_pincode));
            } else {
                if (cityValid) {
                    submitAccountRequest();
                } else {
                    cityField.requestFocus();
                    cityField.setError("Enter Valid City");
                }
            }
        } else {
            alertHelper.showAlertDialog(hostActivity,
                    getString(R.string.title_alert), getString(R.string.alert_small_name), getString(R.string.btn_ok),
                    false);
        }
    }

    /**
     * Checks name, mobile, email, city and pin in that order and stops at the first failure, so
     * only one field shows an error and takes focus at a time.
     */
    private boolean validateForm() {
        if (!Validator.isRequired(nameField)) {
            return false;
        }

        // Trimmed before the prefix test, so leading spaces do not hide the first digit.
        String mobile = mobileField.getText().toString().trim();
        if(mobile.isEmpty())
        {
            mobileField.setError("Required");
            mobileField.requestFocus();
            return false;
        }
        else if (Validator.isValidPhone(mobileField, true)) {
            // After the phone format check passes, the number must also start with 6, 7, 8 or 9;
            // for example "5123456789" gets "Invalid Mobile Number".
            if(!(mobile.startsWith("9") || mobile.startsWith("8") || mobile.startsWith("7") || mobile.startsWith("6"))){
                mobileField.setError("Invalid Mobile Number");
                mobileField.requestFocus();
                return false;
            }
        } else {
            return false;
        }

        if (!Validator.isValidEmail(emailField, true)) {
            return false;
        }

        if (!Validator.isRequired(cityField)) {
            return false;
        }

        if (!Validator.isValidPincode(pinCodeField, true)) {
            return false;
        }

        return true;
    }

    /**
     * Runs on every back-stack change, so error markers and focus do not linger when the user
     * returns to or leaves this screen; failures on any field are logged and the rest are skipped.
     */
    private void clearFieldErrors() {
        try {
            nameField.setError(null);
            emailField.setError(null);
            mobileField.setError(null);
            cityField.setError(null);
            branchField.setError(null);
            pinCodeField.setError(null);

            nameField.clearFocus();
            emailField.clearFocus();
            mobileField.clearFocus();
            cityField.clearFocus();
            branchField.clearFocus();
            pinCodeField.clearFocus();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast makes attaching to a host that is not an AppCompatActivity throw; hostActivity
        // is later used for dialogs, error reports and fragment transactions.
        hostActivity = (AppCompatActivity) activity;
    }


    /**
     * Dispatches by view id. A clear button empties its field, and the field's watcher then hides
     * that button again.
     */
    @Override
    public void onClick(View v) {
        try {
            int vID = v.getId();
            switch (vID) {
                case R.id.OpenAccntBtnSubmit:
                    submitForm();
                    break;
                case R.id.clearName:
                    nameField.setText("");
                    break;
                case R.id.clearEmail:
                    emailField.setText("");
                    break;
                case R.id.clearMobile:
                    mobileField.setText("");
                    break;
                case R.id.clearCity:
                    cityField.setText("");
                    break;
                case R.id.clearPin:
                    pinCodeField.setText("");
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(hostActivity)
                    .logException("onClick", "Error", e, "OpenAccountFragment");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on each view creation, so a recreated form can again send a partial lead when it
        // is left.
        formSubmitted= false;
        try {
            rootView = inflater.inflate(R.layout.fragment_open_account,
                    container, false);
            cityList = new ArrayList<ContractRecord>();
            branchList = new ArrayList<SymbolRecord>();

            alertHelper = new TradeDialogs(hostActivity);
            LinearLayout form = (LinearLayout) rootView
                    .findViewById(R.id.AccountFormLayout);
            // This local layout shadows the boolean field of the same name inside this block; the
            // field was already reset above.
            LinearLayout formSubmitted = (LinearLayout) rootView
                    .findViewById(R.id.PopupLayout);
            nameField = (EditText) rootView
                    .findViewById(R.id.OpenAccntEdName);
            mobileField = (EditText) rootView
                    .findViewById(R.id.OpenAccntEdMobile);
            emailField = (EditText) rootView
                    .findViewById(R.id.OpenAccntEdEmail);
            // Caps email input at 99 characters.
            AppHelper2.getInstance().setMaxLength(emailField, 99);
            pinCodeField = (EditText) rootView
                    .findViewById(R.id.OpenAccntEdPinCode);
            cityField = (DelayAutoCompleteTextView) rootView
                    .findViewById(R.id.OpenAccntEdCity);
            branchField = (CustomEdittext) rootView
                    .findViewById(R.id.OpenAccntEdBranch);
            branchInputLayout = rootView
                    .findViewById(R.id.input_layout_OpenAccntEdBranch);
            // The key listener is kept in the tag and removed, so the branch field cannot be typed
            // into and only changes through the popup or code.
            branchField.setTag(branchField.getKeyListener());
            branchField.setKeyListener(null);

            clearCityButton = rootView.findViewById(R.id.clearCity);
            clearEmailButton = rootView.findViewById(R.id.clearEmail);
            clearMobileButton = rootView.findViewById(R.id.clearMobile);
            clearNameButton = rootView.findViewById(R.id.clearName);
            clearPinCodeButton = rootView.findViewById(R.id.clearPin);

            clearNameButton.setOnClickListener(this);
            clearMobileButton.setOnClickListener(this);
            clearEmailButton.setOnClickListener(this);
            clearCityButton.setOnClickListener(this);
            clearPinCodeButton.setOnClickListener(this);

            // The branch popup is anchored to the branch field and sized from dimension resources,
            // with half the dialog height, and gets its adapter only in populateBranches.
            branchPopup = new ListPopupWindow(getActivity());
            branchPopup.setAnchorView(branchField);
            branchPopup.setWidth(getResources().getDimensionPixelSize(R.dimen.popup_dialog_width));
            branchPopup.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_dialog_height)/2);

            branchField.setOnClickListener(this);

            // Supplies suggestion rows to the city field; the filtering lives in CityListAdapter.
            CityListAdapter cityAdapter = new CityListAdapter(getActivity().getApplicationContext());
            cityField.setAdapter(cityAdapter);

            TextView titleText = (TextView)rootView.findViewById(R.id.openAccTitle);
            // Inside MainActivity the in-layout title is hidden and the footer tab is selected;
            // inside LoginActivity the spaced title is shown instead.
            if(getActivity() instanceof com.zenmera.androidsharemobile.Activities.MainActivity) {
                titleText.setVisibility(View.GONE);
                AppHelper2.getInstance().selectFooterTab(getActivity(), 0, false, true);
            }else if(getActivity() instanceof LoginActivity){
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(ViewUtils2.setTitleSpaced("Open Account",null));
            }

            TextView btnCal = (TextView) rootView
                    .findViewById(R.id.OpenAccntBtnSubmit);
            form.setVisibility(View.VISIBLE);
            formSubmitted.setVisibility(View.GONE);
            btnCal.setOnClickListener(this);

            // Suggestions start only after two typed characters.
            cityField.setThreshold(2);

            cityField.addTextChangedListener(this);

            // This listener replaces the fragment-level one set on the branch field earlier,
            // because a view keeps a single click listener; a tap only opens the popup.
            branchField.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //Show branches for the selected City
                    try {
                        branchPopup.show();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }

                }
            });

            // Picking a city suggestion marks the city valid without calling matchCity. It takes
            // branchCode from the matching entry and decides from that entry's kind whether a
            // branch must be chosen.
            cityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    cityLookupInProgress = true;
                    if(cityLookupInProgress){
                        try {
                            // Blocks edits while the list is scanned; each path through the loop
                            // enables the field again.
                            cityField.setEnabled(false);
                            filteredBranchList = new ArrayList<>();
                            selectedCityName = (String) parent
                                    .getItemAtPosition(position);
                            cityValid = true;
                            // The loop runs in list order. Each entry that does not match the
                            // selection hides the branch row and clears its text, and the first
                            // matching entry of kind "1" shows the row again and ends the loop.
                            for (int i = 0; i < cityList.size(); i++) {

                                if (cityList.get(i).getExpiryText()
                                        .equals(selectedCityName)) {
                                    branchCode = cityList.get(i)
                                            .getStrikeCode();
                                }

                                if (cityList.get(i).getExpiryText()
                                        .equals(selectedCityName)
                                        && cityList.get(i).getKind()
                                        .equals("1")) {
                                    branchInputLayout.setVisibility(View.VISIBLE);
                                    branchList.clear();
                                    // Reloads branches for the chosen city using the entry's lot
                                    // count as the lookup key, and populateBranches then
                                    // preselects the first one.
                                    branchList.addAll(ScripRepository
                                            .getInstance().getBranches(getActivity(),cityList.get(i).getLotCount()));
                                    populateBranches();
                                    cityLookupInProgress = false;
                                    cityField.setEnabled(true);
                                    break;
                                } else {
                                    cityLookupInProgress = false;
                                    cityField.setEnabled(true);
                                    branchInputLayout.setVisibility(View.GONE);
                                    branchField.setText("");
                                }
                            }
                            // Hides the keyboard after the pick, so the branch row or pin field is
                            // not covered.
                            ViewUtils2.hideKeyboard(getActivity());
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(hostActivity)
                                    .logException("onItemClick-City", "Error", e, "OpenAccountFragment");
                        }
                    }
                }

            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(hostActivity)
                    .logException("onCreateView", "Error", e, "OpenAccountFragment");
        }

        // Leaving the city field validates the typed text through matchCity. Gaining focus clears
        // and re-appends the same text, which moves the cursor to the end and fires onTextChanged
        // twice. The empty pass hides the branch row and clears its text, and the second pass
        // reloads cityList for the restored text.
        cityField.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    matchCity();
                } else {
                    String value = cityField
                            .getText().toString();
                    cityField.getText().clear();
                    cityField.append(value);
                }
            }
        });

        // On the keyboard Next action, the city is matched and the next focus target is chosen by
        // whether the branch row is showing.
        cityField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        matchCity();

                            if (branchInputLayout.getVisibility() == View.VISIBLE) {
                                cityField.setNextFocusForwardId(R.id.OpenAccntEdBranch);
                            } else {
                                cityField.setNextFocusForwardId(R.id.OpenAccntEdPinCode);
                            }

                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
                // Returning false lets the default Next handling still move focus to the target
                // set above.
                return false;
            }
        });

        // Stores the chosen branch name and takes branchCodeValue from the last branch whose
        // exchange text equals it. It also marks the row as selected in the adapter so the popup
        // highlights it when it opens again.
        branchPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectedBranchName = (String) parent.getItemAtPosition(position);
                for (int i = 0; i < branchList.size(); i++) {
                    if (branchList.get(i).getExchange()
                            .equals(selectedBranchName))
                        branchCodeValue = branchList.get(i).getSymbol();
                }
                branchAdapter.setSelectedPosition(position);
                branchField.setText(selectedBranchName+" ");
                branchPopup.dismiss();
            }

        });


        // The listener is kept in a field so onDestroyView can remove the same instance from the
        // fragment manager.
        backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                clearFieldErrors();
            }
        };
        getActivity().getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        // The name, mobile, email and pin fields each get a small watcher that only toggles their
        // clear icon; the city field's icon is handled in the fragment's own onTextChanged.
        nameField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(nameField,clearNameButton);
            }
            public void afterTextChanged(Editable s) {

            }
        });

        mobileField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(mobileField,clearMobileButton);
            }
            public void afterTextChanged(Editable s) {

            }
        });

        emailField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(emailField,clearEmailButton);
            }
            public void afterTextChanged(Editable s) {

            }
        });
        pinCodeField.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton(pinCodeField,clearPinCodeButton);
            }
            public void afterTextChanged(Editable s) {

            }
        });

        // With contacts permission the mobile is prefilled at once; without it a permission
        // request is made, and a later grant prefills through onRequestPermissionsResult.
        try {
            if (hasContactsPermission()) {
                prefillMobileFromProfile();
            } else {
                requestContactsPermission();
            }
            // The email field always starts empty on each view creation.
            emailField.setText("");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        // Sets the host title. A page-view name is recorded only for hosts that are neither
        // LoginActivity nor PreLoginActivity, and the cast requires those hosts to extend
        // BaseActivity.
        getActivity().setTitle("Open Account");
        //Pageview Data
        if (!(getActivity() instanceof LoginActivity) && !(getActivity() instanceof PreLoginActivity))
            ((BaseActivity) getActivity()).pageProperties.put(OpenAccountFragment.class.getName(), "Open Account");
        return rootView;
    }


    /**
     * Cleans up host-level registrations first in a guarded block, then sends a partial lead. The
     * mobile field must have text, and formSubmitted must still be false.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try{
            if(branchPopup != null) {
                branchPopup.dismiss();
            }
            // Removes the listener added in onCreateView, so a destroyed view's fields are no
            // longer touched on back-stack changes.
            if(backStackListener != null && getActivity() != null)
                getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            // Tells MainActivity to resume the fragments it shows once this form goes away.
            if(getActivity() instanceof com.zenmera.androidsharemobile.Activities.MainActivity)
                ((com.zenmera.androidsharemobile.Activities.MainActivity)getActivity()).resumeVisibleFragments();
        }
        catch(Exception e){
            ExceptionLogger.logException(e);
        }
        // A blank name is replaced by a fixed placeholder string and a blank city by an empty
        // string, so the lead always carries three values.
        if (!formSubmitted) {
            if (!mobileField.getText().toString().equalsIgnoreCase("")) {
                String accountName = nameField.getText().toString().trim();
                String mobileNumber = mobileField.getText().toString().trim();
                if (TextUtils.isEmpty(accountName))
                    accountName = "dummy";
                String cityName = cityField.getText().toString().trim();
                if (TextUtils.isEmpty(cityName))
                    cityName = "";
                List<QuoteData> leadData = new ArrayList<>();
                leadData.add(new QuoteData(accountName, mobileNumber, cityName));
                this.dropLead(leadData);
            }
        }
    }

    /**
     * Handles only the contacts request code and ignores empty results, which come from an
     * interrupted request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == permissionRequestCode && grantResults.length > 0) {
            boolean contactsGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if(contactsGranted) {
                prefillMobileFromProfile();
            } else {
                // The action opens this app's details page in system settings; a duration of -2 is
                // Snackbar.LENGTH_INDEFINITE, so the message stays until it is acted on or
                // dismissed.
                Snackbar snackbar = Snackbar.make((LinearLayout) rootView.findViewById(R.id.llMain), "Go to settings, enable permissions.",
                        -2).setAction("SETTINGS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, settingsRequestCode);
                    }
                });
                snackbar.show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Registered only on the city field; it drives the suggestion source by refilling cityList
     * from the repository for the current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // branchNames is allocated only here, and populateBranches clears and fills it, so branch
        // loading relies on the city text having changed at least once.
        branchNames = new ArrayList<>();
        updateClearButton(cityField,clearCityButton);
        // A suggestion pick rewrites the text through completion; returning here keeps cityList as
        // it was, so the click handler can still find the picked entry.
        if (cityField.isPerformingCompletion()) {
            // Ignore changes made by auto completion.
            return;
        }
        // Compared by identity with the field's own Editable, so only changes to that buffer
        // rebuild the list.
        if (s == cityField.getEditableText()) {
            try {
                cityList.clear();
                // Empty text hides the branch row and clears any chosen branch text, and cityList
                // stays empty until the next characters are typed.
                if (s.toString().equals("")) {
                    branchInputLayout.setVisibility(View.GONE);
                    branchField.setText("");
                } else {
                    cityList.addAll(ScripRepository.getInstance()
                            .getCities(getActivity().getApplicationContext(), s.toString()));
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(hostActivity)
                        .logException("onTextChangedCity", "Error", e, "OpenAccountFragment");
            }
        }
    }

    /**
     * With an empty branchList nothing changes, so the branch field keeps its earlier text and the
     * popup keeps its old adapter.
     */
    private void populateBranches()  {
        try {
            if (branchList.size() >0) {
                // The first branch becomes the default choice, so branchCodeValue is set even if
                // the user never opens the popup.
                branchField.setText(branchList.get(0).getExchange());
                branchCodeValue = branchList.get(0).getSymbol();
                branchNames.clear();
                for (int j = 0; j < branchList.size(); j++) {
                    branchNames.add(branchList.get(j)
                            .getExchange());
                }
                // A new adapter is built on each call, with row 0 marked selected to match the
                // default set above.
                branchAdapter = new DropdownAdapter(getActivity(), branchNames);
                branchAdapter.setSelectedPosition(0);
                branchPopup.setAdapter(branchAdapter);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(hostActivity)
                    .logException("PopupBranch()", "Error", e, "OpenAccountFragment");
        }
    }

    /**
     * Left empty, so this fragment writes no form state into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dismisses only a dialog that exists and is showing; errors from a window that is already
     * gone are logged.
     */
    private void dismissProgressDialog() {
        try{
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        catch(Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handles the submit outcome. The progress dialog is closed and cityValid is cleared first, so
     * a later submit has to match the city again.
     */
    @Override
    public void onResult(int requestID, String responseData, String statusCode,
                         String message) {
        dismissProgressDialog();
        cityValid=false;
        // 3 is the request id that submitAccountRequest gives OpenAccountTask; other ids are
        // ignored.
        if (requestID == 3) {

            // responseData must be numeric text; the parse sits outside the try blocks, so a
            // non-number is thrown to the caller.
            if (Integer.parseInt(responseData.trim()) == 204) {
                try{
                    // Records the success with both analytics trackers using the values captured
                    // in submitForm plus the current branch text, before the form is reset.
                    AdjustManager.getInstance().trackEvent("nktgeg");
                    InhouseAnalytics.getInstance().trackIfEnabled(hostActivity, AnalyticsEvents.getInstance()
                            .getOpenAccountData(accountName, mobileNumber, emailAddress, cityName,branchField.getText().toString(), pinCode));
                    logLeadSuccess();
                    // UI work runs only while the fragment is still attached, since getString and
                    // dialogs need a live host.
                    if(getActivity()!= null && isAdded()) {
                        resetData();
                        TradeDialogs tradeDialogs = new TradeDialogs(hostActivity);
                        tradeDialogs.showAlertDialog(hostActivity, getString(R.string.title_alert), getString(R.string.alert_account_created), getString(R.string.btn_ok), false);
                        // After OK, this form is popped and ReferFriendFragment is added in its
                        // place through openFragment.
                        tradeDialogs.setOkListener(new TradeDialogs.OkListener() {
                            @Override
                            public void onOk(Dialog dialog) {
                                try {
                                    if (hostActivity != null && hostActivity.getSupportFragmentManager() != null && isAdded())
                                        hostActivity.getSupportFragmentManager().popBackStackImmediate();

                                    openFragment(new ReferFriendFragment());
                                } catch (Exception ex) {
                                    ExceptionLogger.logException(ex);
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(hostActivity)
                            .logException("asyncComplete-Success", "Error", ex, "OpenAccountFragment");
                }

            } else if (Integer.parseInt(responseData.trim()) == 205) {
                // The statusCode text is shown as the alert message, then the form is cleared as
                // it is on success.
                if(getActivity()!= null && isAdded()) {
                    alertHelper.showAlertDialog(hostActivity,
                            getString(R.string.title_alert), statusCode, getString(R.string.btn_ok),
                            false);
                    resetData();
                }
            } else {
                // Any other code shows the statusCode text but leaves the form filled, so the user
                // can correct it and send it again.
                try {
                    if(getActivity()!= null && isAdded())
                        alertHelper.showAlertDialog(hostActivity,
                            getString(R.string.title_alert), statusCode, getString(R.string.btn_ok),
                            false);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }
    /**
     * The two expiry codes show the session-expired dialog, and any other code shows the generic
     * unknown-error toast. The progress dialog is closed only while attached.
     */
    @Override
    public void onError(String errorcode) {
        if(getActivity()!= null && isAdded()){
            dismissProgressDialog();
        }
        if(errorcode.equals("session_expired") && isAdded()){
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if(errorcode.equals("aes_expired") && isAdded()){
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        }else{
            if(getActivity()!= null && isAdded()){
                AppHelper2.getInstance().showToast(getActivity(), ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), 0);
            }
        }
    }


    /**
     * Makes a new non-cancelable indeterminate dialog on each call and keeps it in progressDialog,
     * which dismissProgressDialog later closes.
     */
    private void showProgressDialog() {
        try{
            if(getActivity() != null) {
                progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.progressbar_background));
                Window progressWindow = progressDialog.getWindow();
                if (progressWindow != null) {
                    // Wrap-content sizing keeps the dialog no larger than its spinner and message.
                    progressWindow.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                progressDialog.show();
            }
        }catch(Exception e){
            ExceptionLogger.logException(e);
        }

    }

    /**
     * Needs the fields filled by submitForm. Without a network it only shows an alert and leaves
     * formSubmitted false.
     */
    private void submitAccountRequest() {
        try {
            if (NetworkUtils.isNetworkConnected(hostActivity)) {
                // LinkedHashMap keeps the keys in the order they are put.
                LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
                values.put("AccName", accountName);
                // Mobile and pin are sent as numbers; a parse failure is caught below and logged,
                // and no request is made.
                values.put("AccMobile", Long.parseLong(mobileNumber));
                values.put("AccEmail", emailAddress);
                values.put("AccCity", cityName);
                values.put("AccPincode", Integer.parseInt(pinCode));
                // The value sent under this key is branchCode from city matching; branchCodeValue
                // from the branch popup is not in the map.
                values.put("NearSheruOff", String.valueOf(branchCode));
                values.put("UserType", (short) 0);
                values.put("areacode", 0);
                values.put("channel", (short) MobileAppType.MOBILE_AND.toValue());
                values.put("ipaddres", AppConfig.getInstance().getIpAddress());
                values.put("gaid", AppHelper2.getInstance().getAdvertisingId(getActivity()));
                // The request id 3 given here is the value onResult checks for.
                OpenAccountTask tr = new OpenAccountTask(3, hostActivity,
                        "https://mobile.broker.example/service/customer/openAccount/LeadGenerationApp", values);
                tr.setListener(this);
                tr.start("https://mobile.broker.example/service/customer/openAccount/LeadGenerationApp");
                // The progress dialog appears after the request starts and is closed by onResult
                // or onError. formSubmitted is set so leaving the screen does not also send a
                // partial lead.
                showProgressDialog();
                formSubmitted = true;
            } else {
                alertHelper.showAlertDialog(getActivity(), "Alert", getContext().getString(R.string.noNetworkMessage), "Ok", false);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(hostActivity)
                    .logException("submitFormURL", "Error", e, "OpenAccountFragment");
        }
    }

    /**
     * Checks the typed city against cityList. cityValid is first reset to false, then set true by
     * an exact match, and branchCode is taken from the matching entry.
     */
    private void matchCity() {
        try {
            // Uppercased with Locale.US, so typing "pune" compares as "PUNE" and matches only
            // entries whose text is exactly that.
            String city = cityField.getText().toString().toUpperCase(Locale.US);
            cityValid = false;
            // An empty field or empty cityList leaves cityValid false, which makes submitForm show
            // the city error.
            if (!city.isEmpty() && cityList.size() >0) {
                filteredBranchList = new ArrayList<>();
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).getExpiryText().equals(city)) {
                        cityValid = true;
                        branchCode = cityList.get(i).getStrikeCode();
                    }
                    // Only an entry of kind "1" shows the branch row, collects branches whose
                    // exchange text equals the city into filteredBranchList, and ends the loop.
                    if (cityList.get(i).getExpiryText().equals(city)
                            && cityList.get(i).getKind().equals("1")) {
                        branchInputLayout.setVisibility(View.VISIBLE);
                        if (branchList.size() >0) {
                            for(int k = 0; k< branchList.size(); k++){
                                if(branchList.get(k).getExchange().equals(city)){
                                    filteredBranchList.add(branchList.get(k));
                                }
                            }
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(hostActivity)
                    .logException("MatchCity()", "Error", e,
                            "OpenAccountFragment");
        }
    }

    /**
     * Checks the single contacts permission against the host activity.
     */
    private boolean hasContactsPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), contactsPermissions[0]) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Clears the stored codes and empties each text field. Emptying the city field fires
     * onTextChanged, which also hides the branch row.
     */
    private void resetData(){
        cityValid =false;
        branchCode ="";
        branchCodeValue ="0";
        pinCodeField.setText("");
        cityField.setText("");
        emailField.setText("");
        mobileField.setText("");
        nameField.setText("");
    }

    // Prefill phone number from the user's profile
    private void prefillMobileFromProfile() {
        String phoneNumber = "";

        Cursor c = null;
        try {
            // NUMBER and IS_PRIMARY are listed twice, so index 4 is the second NUMBER column.
            String[] projection = {
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.LABEL,
                    ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.IS_PRIMARY,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                    ContactsContract.CommonDataKinds.Phone.MIMETYPE
            };
            // Reads the phone rows of the device owner's profile, not of other contacts, with
            // primary numbers sorted first.
            c = getActivity().getContentResolver().query(
                    android.net.Uri.withAppendedPath(android.provider.ContactsContract.Profile.CONTENT_URI,
                            android.provider.ContactsContract.Contacts.Data.CONTENT_DIRECTORY), projection,
                    android.provider.ContactsContract.Contacts.Data.MIMETYPE + "=?",
                    new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                    android.provider.ContactsContract.Contacts.Data.IS_PRIMARY + " DESC");

            // A null cursor or no rows leaves phoneNumber empty, so the mobile field is set to
            // empty text.
            if (c != null && c.moveToFirst()) {
                do {
                    // Index 4 is the second NUMBER column of the projection and holds the same
                    // value as index 0. The loop stops at the first row with a number, so the
                    // most primary number is kept. With no rows it stays empty.
                    phoneNumber = c.getString(4 /* index of the default number field */);
                } while (TextUtils.isEmpty(phoneNumber) && c.moveToNext());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            if (c != null) {
                // Closed in finally so the cursor is released even when reading throws.
                c.close();
            }
        }

        // keep digits only and drop a two-digit country code
        phoneNumber = phoneNumber.replaceAll("[^\\d.]", "");

        // Any result longer than ten characters loses its first two: "+91 90000 00000" becomes
        // "919000000000" and then "9000000000". A ten-digit number is left as is.
        if (phoneNumber.length() > 10) {
            phoneNumber = phoneNumber.substring(2);
        }

        // Runs on whatever thread calls it; both callers in this fragment run on the UI thread.
        mobileField.setText(phoneNumber);

    }

    /**
     * Requests the permission only when it is missing; the result comes back under
     * permissionRequestCode.
     */
    public void requestContactsPermission(){
        if(!hasPermissions(getActivity(), contactsPermissions)) {
            ActivityCompat.requestPermissions(getActivity(), contactsPermissions, permissionRequestCode);
        }
    }

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array all return true.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Picks the container from the host and login type: frameOpenAcc for PreLoginActivity,
     * frame_container for registered or trading users, and loginFrame otherwise.
     */
    private void openFragment(Fragment fragment) {
        try {
            FragmentTransaction ft = hostActivity.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slideright, R.anim.slideright1);
            if (hostActivity instanceof PreLoginActivity) {
                // add keeps the views already in the container underneath the new fragment instead
                // of replacing them.
                ft.add(R.id.frameOpenAcc, fragment);
            } else if(UserSession.getInstance().loginType==UserSession.LoginType.REGUSER||UserSession.getInstance().loginType==UserSession.LoginType.TRADINGUSER){
                ft.add(R.id.frame_container, fragment);
            }else {
                ft.add(R.id.loginFrame, fragment);
            }
            // The back-stack entry is named after the fragment's class, so back navigation removes
            // the added fragment.
            ft.addToBackStack(fragment.getClass().getName());
            // Allowing state loss lets the commit go through even after the host has saved its
            // state, as it can when the OK dialog is tapped late.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
