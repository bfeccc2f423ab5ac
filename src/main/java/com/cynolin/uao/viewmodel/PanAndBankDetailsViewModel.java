/*
 * Holds the PAN-and-bank form as LiveData fields for binding, with an error field beside most
 * inputs and Boolean flags for editing, checkboxes and screen requests. isValid checks every field
 * in one pass, setting or clearing each error instead of stopping at the first, and uses
 * snackBarMessage when the terms are not accepted. fetchPanAndBankDetails loads the saved details
 * of the current application and passes the response to the INetworkListener from
 * setNetworkListener, which must be set before fetching. Of the Boolean fields, only
 * ifscTextMutableLiveData is set by this class; the rest are set and read by the screen.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.BankBranch;
import com.cynolin.uao.model.PanAndBankDetailsModel;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.Calendar;

import okhttp3.Call;

/**
 * The PAN and bank step: PAN, names and date of birth as on the PAN, the bank account and its
 * IFSC, the running-account authorisation, with their errors and the screen's requests.
 */
public class PanAndBankDetailsViewModel extends CommonViewModel {
    public final MutableLiveData<String> pan = new MutableLiveData<>("");
    public final MutableLiveData<String> panError = new MutableLiveData<>();
    public final MutableLiveData<String> firstName = new MutableLiveData<>("");
    public final MutableLiveData<String> firstNameError = new MutableLiveData<>();
    public final MutableLiveData<String> middleName = new MutableLiveData<>("");
    public final MutableLiveData<String> lastName = new MutableLiveData<>("");
    public final MutableLiveData<String> lastNameError = new MutableLiveData<>();
    public final MutableLiveData<String> otherName = new MutableLiveData<>("");
    public final MutableLiveData<String> otherNameError = new MutableLiveData<>();
    public final MutableLiveData<String> textDob = new MutableLiveData<>("");
    public final MutableLiveData<String> dobError = new MutableLiveData<>();
    public final MutableLiveData<String> bankAcNumb = new MutableLiveData<>("");
    public final MutableLiveData<String> bankAcNumbError = new MutableLiveData<>();
    public final MutableLiveData<String> reEnterBankAcNumb = new MutableLiveData<>("");
    public final MutableLiveData<String> reEnterBankAcNumbError = new MutableLiveData<>();
    public final MutableLiveData<String> ifsc = new MutableLiveData<>("");
    public final MutableLiveData<String> ifscError = new MutableLiveData<>();
    public final MutableLiveData<String> bank = new MutableLiveData<>("");
    public final MutableLiveData<String> branch = new MutableLiveData<>("");
    /**
     * Has no initial value, unlike the text fields, so it reads null until chosen.
     */
    public final MutableLiveData<String> runningAccountAuthPeriod = new MutableLiveData<>();

    /**
     * The edit flags start true and nothing here turns them off, so the screen decides when fields
     * lock.
     */
    public final MutableLiveData<Boolean> isPanEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isNameEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isClientNameEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isDobEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isBankEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isValidPan = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> validBankAccountNumber = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> termsCheck = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isMonthlyChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isQuarterlyChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> runningAuthChecked = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> anyOtherName = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showTerms = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> datePickerMutable = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> ifscSetAdapterMutableLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> ifscTextMutableLiveData = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> panVerifyClick = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showRunningAuthInfoMsg = new MutableLiveData<>(false);

    /** The date of birth picked, field by field. */
    public final Calendar dob = Calendar.getInstance();
    /**
     * selectedBankBranch and stepper are public state for the screen; neither is read here.
     */
    public BankBranch selectedBankBranch;
    public ApplicationStepper stepper;
    /**
     * Must be set before fetchPanAndBankDetails, which calls it on every outcome, offline
     * included.
     */
    private INetworkListener networkListener;

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    /** Asks the screen for the IFSC finder. */
    public void ifscOptionText() {
        ifscTextMutableLiveData.setValue(true);
    }

    private static String text(MutableLiveData<String> field) {
        // Null reads as empty and text is trimmed, so ' abc ' is checked as 'abc' and an unset
        // field as ''.
        return field.getValue() == null ? "" : field.getValue().trim();
    }

    /** Checks every field, sets each one's error, and tells whether all are valid. */
    public boolean isValid() {
        // valid only ever goes from true to false, so every check runs and each error is refreshed
        // in the same pass.
        boolean valid = true;
        android.content.Context context = getContext();
        if (!Utils.isPanNumberIndividual(text(pan))) {
            panError.setValue(context.getString(R.string.lang_invalid_pan));
            valid = false;
        } else {
            panError.setValue(null);
        }
        if (!Utils.isValidName(text(firstName))) {
            firstNameError.setValue(context.getString(R.string.lang_invalid_name));
            valid = false;
        } else {
            firstNameError.setValue(null);
        }
        // Last name is optional: empty passes and clears its error, and only non-empty text must
        // be a valid name.
        if (!text(lastName).isEmpty() && !Utils.isValidName(text(lastName))) {
            lastNameError.setValue(context.getString(R.string.lang_invalid_name));
            valid = false;
        } else {
            lastNameError.setValue(null);
        }
        // The other name is checked only while anyOtherName is true; a null flag counts as false.
        if (Boolean.TRUE.equals(anyOtherName.getValue()) && !Utils.isValidName(text(otherName))) {
            otherNameError.setValue(context.getString(R.string.lang_invalid_name));
            valid = false;
        } else {
            otherNameError.setValue(null);
        }
        // Only textDob in dd/MM/yyyy is tested; a null result from Utils.getDob marks the date
        // invalid.
        if (Utils.getDob(text(textDob), "dd/MM/yyyy") == null) {
            dobError.setValue(context.getString(R.string.uao_validdate_error));
            valid = false;
        } else {
            dobError.setValue(null);
        }
        if (!Utils.isAccountNumber(text(bankAcNumb))) {
            bankAcNumbError.setValue(context.getString(R.string.lang_invalid_account_number));
            valid = false;
        } else {
            bankAcNumbError.setValue(null);
        }
        // Compared after trimming, so '1234 ' and '1234' match; two empty values also match,
        // leaving the account-number check above to flag them.
        if (!text(bankAcNumb).equals(text(reEnterBankAcNumb))) {
            reEnterBankAcNumbError.setValue(context.getString(R.string.lang_account_number_mismatch));
            valid = false;
        } else {
            reEnterBankAcNumbError.setValue(null);
        }
        if (!Utils.isValidIfscCode(text(ifsc))) {
            ifscError.setValue(context.getString(R.string.lang_select_ifsc));
            valid = false;
        } else {
            ifscError.setValue(null);
        }
        // Unaccepted terms have no error field, so a snackbar message shows instead; null counts
        // as not accepted.
        if (!Boolean.TRUE.equals(termsCheck.getValue())) {
            snackBarMessage.setValue(context.getString(R.string.lang_accept_terms));
            valid = false;
        }
        return valid;
    }

    /** Reads the PAN and bank details saved on the application; the listener gets the answer. */
    public void fetchPanAndBankDetails() {
        if (!InternetUtils.getInstance(getContext()).available()) {
            // Offline, the listener gets the offline message with a null response, and no request
            // is sent.
            networkListener.onNetworkError(getContext().getString(R.string.lang_alert_offline), null);
            return;
        }
        showProgress.setValue(true);
        // The application ID goes as a query parameter, so DIYGlobals.getApplication() must
        // already hold the current application.
        String url = DIYConfig.CUSTOM_GET_APPLICATION_PAN_DETAILS_URL + "?applicationId=" + DIYGlobals.getApplication().getID();
        // PanAndBankDetailsModel.class is passed to the get call, and the response is forwarded as
        // received for the listener to read the details from it.
        NetworkRepository.getInstance(getContext()).get(PanAndBankDetailsModel.class, url, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // Failure passes both the message and the response, so the listener can inspect
                // what came back.
                networkListener.onNetworkError(getContext().getString(R.string.lang_alert_server_error), response);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                networkListener.onNetworkSuccess(response);
            }
        });
    }
}
