/*
 * Holds the state and click handling for a registration screen with two flows: a classic form
 * (name, email, mobile, city, relationships), and an alternate flow used when DIY reports espresso
 * or the SK new-UI flag is on. The view binds to the LiveData and ObservableBoolean fields;
 * handlers validate, post JSON through NetworkRepository, and report outcomes through LiveData
 * signals (register, login, alreadRegister, showDashboard, espSocialMedia) plus the inherited
 * showProgress, snackBarMessage and hideKeyPad. In the alternate flow, onRegisterClick sends the
 * mobile number and receives an OTP-stage user; afterwards onUpdateUserDetailsClick posts name,
 * email and city, fills DIYGlobals.user and raises showDashboard. getRelationships loads the
 * relationship list with a first entry whose text isValidInput treats as "nothing chosen". isValid
 * is set false while a register or update request is pending.
 */
package com.cynolin.uao.viewmodel;

import android.util.Log;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.model.FilterCityModel;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.User;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.IConnectionListenerEx;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterViewModel extends CommonViewModel {
    public MutableLiveData<String> register;
    public MutableLiveData<Boolean> alreadRegister;
    public MutableLiveData<Boolean> showDashboard;
    public MutableLiveData<String> name;
    public MutableLiveData<String> email;
    public MutableLiveData<String> mobile, referralCode;
    /**
     * When true, onUpdateUserDetails posts espGmailEmail instead of espEmail and sends true as
     * IsEmailVerified; a failed update resets it to false.
     */
    public MutableLiveData<Boolean> isSocialMediaLink = new MutableLiveData<>(false);
    /**
     * Inputs of the alternate flow; espMobile is also the username for callResend in that flow.
     */
    public MutableLiveData<String> espMobile = new MutableLiveData<>(), espName = new MutableLiveData<>(), espEmail = new MutableLiveData<>(), espGmailEmail = new MutableLiveData<>();
    /**
     * Read by isValidInput through getValue() and unboxed, so it needs a non-null value; it starts
     * true and a failed update sets it back to true.
     */
    public MutableLiveData<Boolean> isEmailFieldVisble = new MutableLiveData<>(true);
    public MutableLiveData<String> espOtp = new MutableLiveData<>();
    /**
     * espMobLayVisible is switched off once the alternate-flow register call succeeds.
     */
    public MutableLiveData<Boolean> espMobLayVisible = new MutableLiveData<>(true), espRegistrationVisible = new MutableLiveData<>(false);
    public MutableLiveData<String> nameError;
    public MutableLiveData<String> espMobileError;
    public MutableLiveData<String> espEmailError;
    public MutableLiveData<String> espNameError;
    public MutableLiveData<String> espOtpError;
    public MutableLiveData<String> mobileNoError;
    public MutableLiveData<Boolean> mobileNoErrorAlert;
    public MutableLiveData<String> emailError;
    public MutableLiveData<String> city;
    /**
     * Validation passes only while city's value equals this model's id, so both must be updated
     * together when a city is picked.
     */
    public FilterCityModel selectedCity;
    public MutableLiveData<Boolean> emailErrorAlert;
    public MutableLiveData<String> cityError;
    /**
     * Locked to false after the alternate-flow register call succeeds, so the number sent for the
     * OTP stays fixed.
     */
    public final MutableLiveData<Boolean> isMobileEditable = new MutableLiveData<>(true);
    public MutableLiveData<String> mobileNumberRelationError,emailRelationError;
    public boolean isDsa = DIY.getInstance().isDSA();
    /**
     * Cleared before a register or update post. Failure paths, the classic success path and the
     * exception path set it true again; the alternate-flow register success path leaves it false.
     */
    public final ObservableBoolean isValid;
    /**
     * Gates the espEmail check in isValidInput: onEspGoogleSignIn turns it off and
     * onUpdateUserDetailsClick turns it back on.
     */
    public final ObservableBoolean isEmailValidate;
    public final ObservableBoolean isNameVisible;
    public boolean isRegister = false;
    public MutableLiveData<List<TagData>> relationList;
    /**
     * Filled from the "Result" member of the alternate-flow register reply.
     */
    private User user;
    public MutableLiveData<Boolean> login;
    public MutableLiveData<Boolean> resendOtp;
    public MutableLiveData<Boolean> onVerify;
    public MutableLiveData<Boolean> espLogin;
    public MutableLiveData<Boolean> espSocialMedia;
    public MutableLiveData<Boolean> showGeoLocationAlert;
    /**
     * Set by the classic register reply: false when the status is 200, true for any other status
     * the response reports as a success.
     */
    public boolean isValidUser = false;
    public ObservableBoolean isGmailVerificationEnable =new ObservableBoolean(false);
    public final ObservableBoolean screenViewEvent;
    public final ObservableBoolean enableSkNewUi;

    /**
     * Both relations are sent as EmailRelation and MobileRelation. isValidInput rejects either one
     * while it equals the lang_select_relationship text.
     */
    public String selectedEmailRelation = "Self";
    public String selectedMobileRelation = "Self";


    public RegisterViewModel() {
        register = new MutableLiveData<>();
        alreadRegister = new MutableLiveData<>();
        showDashboard = new MutableLiveData<>();
        name = new MutableLiveData<>();
        email = new MutableLiveData<>();
        mobile = new MutableLiveData<>();
        referralCode = new MutableLiveData<>();
        nameError = new MutableLiveData<>();
        espMobileError = new MutableLiveData<>();
        espEmailError = new MutableLiveData<>();
        espNameError = new MutableLiveData<>();
        espOtpError = new MutableLiveData<>();
        mobileNoError = new MutableLiveData<>();
        mobileNoErrorAlert = new MutableLiveData<>();
        emailError = new MutableLiveData<>();
        emailErrorAlert = new MutableLiveData<>();
        city = new MutableLiveData<>();
        cityError = new MutableLiveData<>();

        mobileNumberRelationError=new MutableLiveData<>();
        emailRelationError =new MutableLiveData<>();
        isValid = new ObservableBoolean();
        isEmailValidate = new ObservableBoolean(true);
        isNameVisible= new ObservableBoolean(false);
        relationList = new MutableLiveData<>();
        login = new MutableLiveData<>();
        resendOtp = new MutableLiveData<>();
        onVerify = new MutableLiveData<>();
        espLogin=new MutableLiveData<>();
        espSocialMedia= new MutableLiveData<>();
        showGeoLocationAlert = new MutableLiveData<>(false);
        screenViewEvent= new ObservableBoolean(true);
        enableSkNewUi= new ObservableBoolean(false);

        // The flag is copied once here. Every choice between the classic and alternate flow in
        // this class reads this copy.
        enableSkNewUi.set(DIY.getInstance().enableSkNewUi());
    }

    /**
     * The classic flow validates every field before registering. The alternate flow checks only
     * espMobile here, because its name, email and city are validated later in
     * onUpdateUserDetailsClick.
     */
    private boolean isFormValid() {
        if (!DIY.getInstance().isEspresso() && !enableSkNewUi.get()) {
            return isValidInput();
        } else {
            return isValidMobile();
        }
    }

    /**
     * Returns a fresh logger tagged with the "register" screen on each call; callers add an event
     * name and send it.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("register");
        return logger;
    }

    /**
     * Validates, then posts to a register URL chosen by flow. The JSON body carries the flow's
     * fields plus relations and referral code, and the callbacks turn the reply into LiveData
     * signals.
     */
    public void onRegisterClick() {
        hideKeyPad.setValue(true);
        if (isFormValid()) {
            if (InternetUtils.getInstance(getContext()).available()) {
                showProgress.setValue(true);
                try {
                    String mURL = "";
                    JSONObject jsonObj = new JSONObject();
                    if (!DIY.getInstance().isEspresso() && !enableSkNewUi.get()) {
                        mURL = DIYConfig.getRegisterUrl();
                        jsonObj.put("Name", name.getValue());
                        jsonObj.put("Email", email.getValue());
                        jsonObj.put("Mobile", mobile.getValue());
                        jsonObj.put("City", city.getValue());
                    } else {
                        mURL = DIYConfig.getEspressoRegisterUrl();
                        jsonObj.put("Name", "NA");
                        jsonObj.put("Email", "NA" + "@sample.com");
                        jsonObj.put("Mobile", espMobile.getValue());
                    }

                    jsonObj.put("EmailRelation",selectedEmailRelation);
                    jsonObj.put("MobileRelation",selectedMobileRelation);
                    jsonObj.put("ReferralCode", referralCode.getValue());
                    // Cleared before the async post; the callbacks set it back as described on the
                    // field.
                    isValid.set(false);
                    NetworkRepository.getInstance(getContext()).post(mURL, jsonObj.toString(), new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            showProgress.setValue(false);
                            try {
                                isValid.set(true);
                                JSONObject mJson = new JSONObject(response.getErrorMsg());
                                if (mJson.has("Result")) {
                                    if (mJson.getInt("StatusCode") == 5001) {
                                        login.setValue(true);
                                    } else if (mJson.getInt("StatusCode") == 5002) {
                                        emailError.setValue(mJson.optString("Result"));
                                        emailErrorAlert.setValue(true);
                                    } else {
                                        snackBarMessage.setValue(mJson.optString("Result"));
                                    }
                                } else {
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            } catch (Exception e) {
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            showProgress.setValue(false);
                            // For a success status with an empty body, the classic branch shows
                            // nothing and raises no event when the status is 200.
                            if (response.isSuccess()) {
                                if (!DIY.getInstance().isEspresso() && !enableSkNewUi.get()) {
                                    isValid.set(true);
                                    registerLogger();
                                    try {
                                        if (response.getStatusCode() == 200) {
                                            String mResponse = (String) response.getResponse();
                                            // Example: status 200 with a body gives isValidUser
                                            // false, and status 201 with a body gives true. In
                                            // both cases the raw body is passed to register
                                            // observers.
                                            if (mResponse != null && mResponse.length() > 0) {
                                                isValidUser = false;
                                                register.setValue(mResponse);
                                            }
                                        } else {
                                            String mResponse = (String) response.getResponse();
                                            if (mResponse != null && mResponse.length() > 0) {
                                                isValidUser = true;
                                                register.setValue(mResponse);
                                            } else {
                                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                            }
                                        }
                                    } catch (Exception exp) {
                                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                    }
                                } else {
                                    // The alternate flow counts a success as "OTP sent". It logs
                                    // analytics, fires the Adjust OTP event, hides the mobile
                                    // layout, locks the number and shows the toast before the body
                                    // is parsed.
                                    registerLogger();
                                    adjustOtpEvent();
                                    espMobLayVisible.setValue(false);
                                    isMobileEditable.setValue(false);
                                    isRegister = true;
                                    Toast.makeText(DIY.getInstance().getContext(), DIY.getInstance().getContext().getResources().getString(R.string.lang_otp_sent), Toast.LENGTH_SHORT).show();
                                    String mResponse = (String) response.getResponse();
                                    if (mResponse != null && mResponse.length() > 0) {
                                        try {
                                            // getString returns the Result value as text, even
                                            // when it is a nested object, and Gson then maps it
                                            // onto User. A malformed body is only logged and
                                            // leaves user unchanged.
                                            JSONObject jo = new JSONObject(mResponse);
                                            String resultField = jo.getString("Result");
                                            user = new Gson().fromJson(resultField, User.class);
                                        } catch (JSONException e) {
                                            Log.e("Error", e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                // For a non-success reply, Result is shown only if present. If the
                                // body is JSON without Result, no message appears.
                                isValid.set(true);
                                try {
                                    JSONObject mJson = new JSONObject(response.getErrorMsg());

                                    if (mJson.has("Result")) {
                                        snackBarMessage.setValue(mJson.getString("Result"));
                                    }
                                } catch (Exception e) {
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    showProgress.setValue(false);
                    isValid.set(true);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            } else {
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
            }
        }
    }

    /**
     * Sent after every successful register reply, in both flows.
     */
    public void registerLogger() {
        GA4Logger logger = getBaseLogger();
        logger.setLogEventName("open_account_start_click");
        logger.send();
    }

    /**
     * Runs every check instead of stopping at the first failure, so all field errors are shown
     * together. The result is the AND of them. Errors are only set here, never cleared.
     */
    public boolean isValidInput() {
        boolean isValid = true;
        if (!DIY.getInstance().isEspresso() && !enableSkNewUi.get()) {
            if (name.getValue() == null || !Utils.isValidName(name.getValue().trim())) {
                nameError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_name));
                isValid = false;
            }

            if (mobile.getValue() == null || !Utils.isValid10DigitMobile(mobile.getValue())) {
                mobileNoError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_mobile));
                isValid = false;
            }
            if (email.getValue() == null || !Utils.isValidEmail(email.getValue())) {
                emailError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_email_message));
                isValid = false;
            }

            // Both relation checks write to the same snackBarMessage. When neither relation is
            // chosen, the mobile-relation text set second is the value observers end up with.
            if(selectedEmailRelation.equals(DIY.getInstance().getContext().getResources().getString(R.string.lang_select_relationship))){
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_email_relation));
                isValid = false;
            }
            if(selectedMobileRelation.equals(DIY.getInstance().getContext().getResources().getString(R.string.lang_select_relationship))){
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_mobile_relation));
                isValid = false;
            }

            // Fails when no city was picked, or when city's value no longer equals the picked
            // city's id.
            if (selectedCity == null || !(city.getValue().equals(selectedCity.getId()))) {
                cityError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_valid_city));
                isValid = false;
            }
        } else {
            if (espMobile.getValue() == null || !Utils.isValid10DigitMobile(espMobile.getValue())) {
                espMobileError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_mobile));
                isValid = false;
            }

            // When onEspGoogleSignIn has turned isEmailValidate off, an empty or invalid espEmail
            // does not block validation.
            if (isEmailFieldVisble.getValue() && isEmailValidate.get()) {
                if (espEmail.getValue() == null || !Utils.isValidEmail(espEmail.getValue())) {
                    espEmailError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_email_message));
                    isValid = false;
                }
            }
            if (selectedCity == null || !(city.getValue().equals(selectedCity.getId()))) {
                cityError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_valid_city));
                isValid = false;
            }

        }
        return isValid;
    }

    /**
     * Only espMobile is checked; this is the whole pre-check for the alternate-flow register call.
     */
    public boolean isValidMobile() {
        boolean isValid = true;
        if (!Utils.isValid10DigitMobile(espMobile.getValue())) {
            espMobileError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_valid_mobile));
            isValid = false;
        }
        return isValid;
    }

    /**
     * Fetches relationship options, puts a "select relationship" entry at index 0 and publishes
     * the list. Failures show lang_try_again, and a non-success reply shows the server error.
     */
    public void getRelationships() {
        if (InternetUtils.getInstance(getContext()).available()) {
            String mUrl = DIYConfig.API_END_POINT + "api/Customer/GetRelations";
            try {
                showProgress.setValue(true);
                NetworkRepository.getInstance(getContext()).getRaw(mUrl, 112, new IConnectionListenerEx() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_try_again));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        if (response.isSuccess()) {
                            List<TagData> mResponse = (List<TagData>) response.getResponse();
                            // placeholder entry shown first in the relationship picker
                            TagData placeholder = new TagData();
                            placeholder.setID(TagData.DEFAULT_ID);
                            placeholder.setName(DIY.getInstance().getContext().getResources().getString(R.string.lang_select_relationship));
                            placeholder.setDescription(DIY.getInstance().getContext().getResources().getString(R.string.lang_select_relationship));
                            mResponse.add(0, placeholder);
                            relationList.setValue(mResponse);
                        } else {
                            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                        }
                    }

                    @Override
                    public Type withType() {
                        // An anonymous TypeToken subclass keeps the generic List<TagData> type, so
                        // the repository can deserialize the body into the list cast above.
                        return new TypeToken<List<TagData>>() {
                        }.getType();
                    }
                });
            } catch (Exception e) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Guarded by isMultiClick so rapid taps raise login only once. It also logs the
     * "resume_application" event.
     */
    public void onLoginClick() {
        if (isMultiClick()) {
            return;
        }
        hideKeyPad.setValue(true);
        login.setValue(true);

        GA4Logger logger = getBaseLogger();
        logger.setLogEventName("resume_application");
        logger.send();
    }

    /**
     * Only signals resendOtp; the OTP request itself is made in callResend.
     */
    public void onResendClick() {
        if (isMultiClick()) {
            return;
        }
        hideKeyPad.setValue(true);
        resendOtp.setValue(true);
    }

    /**
     * Requests a new SMS OTP by posting an empty body. The username is mobile in the classic flow
     * and espMobile otherwise; for example, espMobile "9999999999" gives
     * "…User/GenerateOTP?username=9999999999&channel=Sms".
     */
    public void callResend(){
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            try {
                String mUrl = DIYConfig.STS_END_POINT_API + "User/GenerateOTP?";
                String otpQuery ="username="+ (!DIY.getInstance().isEspresso() && !enableSkNewUi.get() ? mobile.getValue() : espMobile.getValue());
                mUrl = mUrl+otpQuery+"&channel=Sms";

                NetworkRepository.getInstance(getContext()).post(mUrl, "", new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        // A 400 reply is shown as "mobile exists" on the mobile field with its
                        // alert. Any other failure shows the status and the body's "error" text,
                        // for example "500 x" for {"error":"x"}; without that key, no message is
                        // shown.
                        if (response.getStatusCode() == 400) {
                            mobileNoError.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_mobile_exists));
                            mobileNoErrorAlert.setValue(true);
                        } else {
                            try {
                                JSONObject mJson = new JSONObject(response.getErrorMsg());
                                if (mJson.has("error")) {
                                    snackBarMessage.setValue(response.getStatusCode() + " " + mJson.getString("error"));
                                }
                            } catch (Exception e) {
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        showProgress.setValue(false);
                        // A success raises alreadRegister. This is also the result when
                        // onUpdateUserDetails gets StatusCode 5001 and calls back into this
                        // method.
                        if (response.isSuccess()) {
                            alreadRegister.setValue(true);
                        } else {
                            try {
                                JSONObject mJson = new JSONObject(response.getErrorMsg());
                                if (mJson.has("Result")) {
                                    snackBarMessage.setValue(mJson.getString("Result"));
                                } else {
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            } catch (Exception e) {
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }
                    }
                });
            } catch (Exception e) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
        }
    }

    /**
     * Guarded against repeated taps; it only raises onVerify for an observer.
     */
    public void onVerify() {
        if (isMultiClick()) {
            return;
        }
        hideKeyPad.setValue(true);
        onVerify.setValue(true);
    }

    /**
     * Guarded against repeated taps; it only raises espLogin for an observer.
     */
    public void onEspResumeAppClick() {
        if (isMultiClick()) {
            return;
        }
        hideKeyPad.setValue(true);
        espLogin.setValue(true);
    }

    /**
     * Clears the email error and switches email checking off before validating, so only mobile and
     * city can block espSocialMedia. isEmailValidate stays off until onUpdateUserDetailsClick
     * turns it back on.
     */
    public void onEspGoogleSignIn() {
        if (isMultiClick()) {
            return;
        }
        this.hideKeyPad.setValue(true);
        this.espEmailError.setValue(null);
        this.isEmailValidate.set(false);
        if (isValidInput()) {
            espSocialMedia.setValue(true);
        }
    }

    /**
     * Acts only in the alternate flow; in the classic flow it just hides the keypad. It posts the
     * user's name, email, mobile, city and whether the email came from the social link.
     */
    public void onUpdateUserDetails() {
        hideKeyPad.setValue(true);
        if (DIY.getInstance().isEspresso() || enableSkNewUi.get()) {
            if (InternetUtils.getInstance(getContext()).available()) {
                showProgress.setValue(true);
                try {
                    String mURL = DIYConfig.API_END_POINT + "api/Customer/UpdateUser";
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put("Name", espName.getValue());
                    // A null isSocialMediaLink counts as false here, but IsEmailVerified below
                    // sends its raw value.
                    jsonObj.put("Email", isSocialMediaLink.getValue() != null && isSocialMediaLink.getValue() ? espGmailEmail.getValue() : espEmail.getValue());
                    jsonObj.put("Mobile", espMobile.getValue());
                    jsonObj.put("IsEmailVerified", isSocialMediaLink.getValue());
                    jsonObj.put("City", city.getValue());

                    isValid.set(false);
                    NetworkRepository.getInstance(getContext()).post(mURL, jsonObj.toString(), new IConnectionListener() {
                        @Override
                        public void onFailure(Call call, NetworkResponse response) {
                            isSocialMediaLink.setValue(false);
                            isEmailFieldVisble.setValue(true);
                            showProgress.setValue(false);
                            try {
                                isValid.set(true);
                                JSONObject mJson = new JSONObject(response.getErrorMsg());
                                if (mJson.has("Result")) {
                                    if (mJson.getInt("StatusCode") == 5001) {
                                        callResend();
                                    } else if (mJson.getInt("StatusCode") == 5002) {
                                        emailError.setValue(mJson.getString("Result"));
                                        emailErrorAlert.setValue(true);
                                    } else {
                                        snackBarMessage.setValue(mJson.getString("Result"));
                                    }
                                } else {
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            } catch (Exception e) {
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                            }
                        }

                        @Override
                        public void onResponse(Call call, NetworkResponse response) {
                            showProgress.setValue(false);
                            if (response.isSuccess()) {
                                // Analytics and the Adjust event are sent for every success reply,
                                // before the body is examined.
                                GA4Logger logger = getBaseLogger();
                                logger.setUserType("na");
                                logger.setLogEventName("personal_details_continue_click");
                                logger.send();

                                adjustRegisterOtherDetailsEvent();

                                if (!DIY.getInstance().isEspresso() && !enableSkNewUi.get()) {
                                    isValid.set(true);
                                    try {
                                        if (response.getStatusCode() == 200) {
                                            String mResponse = (String) response.getResponse();
                                            if (mResponse != null && mResponse.length() > 0) {
                                                isValidUser = false;
                                                register.setValue(mResponse);
                                            }
                                        } else {
                                            String mResponse = (String) response.getResponse();
                                            if (mResponse != null && mResponse.length() > 0) {
                                                isValidUser = true;
                                                register.setValue(mResponse);
                                            } else {
                                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));

                                            }
                                        }
                                    } catch (Exception exp) {
                                        snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                    }
                                } else {
                                    // A success fills the shared DIYGlobals.user from Result. It
                                    // then sets its id from the UserID member (optInt gives 0 when
                                    // that member is missing), and raises showDashboard only if
                                    // parsing succeeded.
                                    String mResponse = (String) response.getResponse();
                                    if (mResponse != null && mResponse.length() > 0) {
                                        try {
                                            JSONObject jo = new JSONObject(mResponse);
                                            String resultField = jo.getString("Result");
                                            DIYGlobals.user = new Gson().fromJson(resultField, User.class);

                                            JSONObject js = new JSONObject(resultField);
                                            DIYGlobals.user.setID(js.optInt("UserID"));
                                            showDashboard.setValue(true);
                                        } catch (JSONException e) {
                                            Log.e("Error", e.getMessage());
                                        }
                                    }
                                }

                            } else {
                                // For a non-success reply, Result is shown only if present;
                                // otherwise the user sees no message.
                                isValid.set(true);
                                try {
                                    JSONObject mJson = new JSONObject(response.getErrorMsg());
                                    if (mJson.has("Result")) {
                                        snackBarMessage.setValue(mJson.getString("Result"));
                                    }
                                } catch (Exception e) {
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    showProgress.setValue(false);
                    isValid.set(true);
                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                }
            } else {
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_offline));
            }
        }
    }

    /**
     * isEmailValidate is switched on before the multi-click guard, so it is reset even when the
     * tap is dropped. A typed email is then checked again after an earlier Google sign-in.
     */
    public void onUpdateUserDetailsClick() {
        isEmailValidate.set(true);
        if (isMultiClick()) {
            return;
        }
        if(isValidInput()){
            onUpdateUserDetails();
        }
    }

    /**
     * Fires an Adjust event whose token depends only on isEspresso, not on the SK new-UI flag. It
     * is called after a successful alternate-flow register reply.
     */
    public void adjustOtpEvent() {
        String event_token = "bs9gzs";
        if (DIY.getInstance().isEspresso()) {
            event_token = "2b6w7t";
        }
        AdjustEvent adjustEvent = new AdjustEvent(event_token);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Same token choice as adjustOtpEvent, fired on each successful update-details reply.
     */
    public void adjustRegisterOtherDetailsEvent() {
        String event_token = "d2vh03";
        if (DIY.getInstance().isEspresso()) {
            event_token = "ohi81h";
        }
        AdjustEvent adjustEvent = new AdjustEvent(event_token);
        Adjust.trackEvent(adjustEvent);
    }
}
