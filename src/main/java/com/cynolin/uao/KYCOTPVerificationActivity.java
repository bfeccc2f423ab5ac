/*
 * Verifies a six-digit OTP for either a customer or an officer, chosen by the OTP_FOR_CUSTOMER
 * extra. onCreate builds the masked title and declaration, configures KYCOTPViewModel and sends
 * the OTP, then wires the LiveData observers and six one-character fields. Focus moves forward on
 * input and back on delete. When otpVerified turns true, the customer flow reports the
 * CustomerVerification stage and closes. The officer flow first opens CaptureDocumentActivity for
 * a profile image and reports OfficerVerification only when that screen returns RESULT_OK.
 */
package com.cynolin.uao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;

import com.cynolin.uao.databinding.ActivityKycOtpverificationBinding;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.viewmodel.KYCOTPViewModel;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

public class KYCOTPVerificationActivity extends CommonActivity implements View.OnKeyListener {
    /**
     * Request code for the officer profile capture, matched in onActivityResult.
     */
    public static final int REQ_ATTACH_PROFILE_IMAGE = 1051;
    public static String EXTRA_USERNAME = "extra_username";
    public static String OTP_FOR_CUSTOMER = "extra_otp_for_customer";
    ActivityKycOtpverificationBinding binding;
    KYCOTPViewModel viewModel;
    /**
     * Stays false when the extra is absent, so a missing extra means the officer flow.
     */
    boolean isCustomerOTP = false;
    private String UserName = "";
    private String customerName = "";

    /**
     * Delete clears the current field and moves to the previous one. Any other key moves to the
     * next field, but only once the current field holds non-blank text. The first field passes
     * itself as previous and the last passes itself as next, so focus stays put at either end.
     */
    private void focusChange(int keyCode, TextInputEditText currentEditText, TextInputEditText previousEditText, TextInputEditText nextEditText) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            currentEditText.clearFocus();
            // Clearing the text fires the field's OTPTextWatcher, which calls this method with
            // code 0. The text is then empty, so that nested call does nothing.
            currentEditText.setText("");
            previousEditText.requestFocus();
            previousEditText.setFocusable(true);
        } else if (Objects.requireNonNull(currentEditText.getText()).toString().trim().length() > 0) {
            nextEditText.requestFocus();
            nextEditText.setFocusable(true);
        }
    }

    private void setupLiveDataComponents() {
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String o) {
                showMsg(o);
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                if (o) showProgressDialog();
                else dismissProgressDialog();
            }
        });

        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator o) {
                startActivity(o);
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                if (o) allowFinish();
            }
        });

        viewModel.otpVerified.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                if (o) {
                    // The flag read from the extras picks the flow once OTP verification succeeds.
                    if (isCustomerOTP) {
                        DIYGlobals.updateListener.updateUI(ApplicationStageEnum.CustomerVerification.getStage());
                        allowFinish();
                    } else {
                        Intent profileIntent = new Intent(KYCOTPVerificationActivity.this, CaptureDocumentActivity.class);
                        profileIntent.putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.OfficerProfile.toString());
                        // The result of the profile capture is handled in onActivityResult under
                        // REQ_ATTACH_PROFILE_IMAGE.
                        startActivityForResult(profileIntent, REQ_ATTACH_PROFILE_IMAGE);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK advances the stage. Any other result leaves this screen open.
        if (requestCode == REQ_ATTACH_PROFILE_IMAGE && resultCode == RESULT_OK) {
            DIYGlobals.updateListener.updateUI(ApplicationStageEnum.OfficerVerification.getStage());
            allowFinish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(KYCOTPVerificationActivity.this, R.layout.activity_kyc_otpverification);

        showBack();
        showTitle("Verify OTP");

        Bundle extras = getIntent().getExtras();
        // With no extras, the defaults hold: the officer flow and an empty user name.
        if (extras != null) {
            if (extras.containsKey(OTP_FOR_CUSTOMER)) {
                isCustomerOTP = extras.getBoolean(OTP_FOR_CUSTOMER);
            }
            if (extras.containsKey(EXTRA_USERNAME)) {
                UserName = extras.getString(EXTRA_USERNAME, "");
            }
        }
        // last three digits of the number shown in the masked title
        String username = UserName.length() >= 10 ? UserName.substring(7, 10) : "";
        String nameToDisplay = "your ";
        if (customerName != null && customerName.length() > 0)
            nameToDisplay = customerName + "'s ";


        // Every setter runs before sendOTP, so the request sees the customer flag and user name.
        viewModel = new KYCOTPViewModel(this);

        String declaration = isCustomerOTP ? getString(R.string.lang_customer_kyc_verification_message) : getString(R.string.lang_officer_kyc_verification_message);
        viewModel.setDeclaration(declaration);

        viewModel.setTitle(getString(R.string.lang_enter_otp_title1) + " " + nameToDisplay + getResources().getString(R.string.lang_enter_otp_title2) + " " + "XXXXXXX" + username);

        viewModel.setCustomerOTP(isCustomerOTP);
        viewModel.setUserName(UserName);
        binding.setItem(viewModel);
        viewModel.sendOTP();

        // The observers attach after sendOTP. LiveData hands an active observer its latest value,
        // so a value set before this point is still delivered.
        setupLiveDataComponents();

        // Each watcher knows its own field, so typing in any box runs the forward branch of
        // focusChange for that box.
        binding.editTextOtpOne.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpOne));
        binding.editTextOtpTwo.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpTwo));
        binding.editTextOtpThree.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpThree));
        binding.editTextOtpFour.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpFour));
        binding.editTextOtpFive.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpFive));
        binding.editTextOtpSix.addTextChangedListener(new OTPTextWatcher(binding.editTextOtpSix));

        binding.editTextOtpOne.setOnKeyListener(this);
        binding.editTextOtpTwo.setOnKeyListener(this);
        binding.editTextOtpThree.setOnKeyListener(this);
        binding.editTextOtpFour.setOnKeyListener(this);
        binding.editTextOtpFive.setOnKeyListener(this);
        binding.editTextOtpSix.setOnKeyListener(this);
        // Returning false lets the default Done handling go on after the keypad is hidden.
        binding.editTextOtpSix.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeypad();
                }
                return false;
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Key-up and other non-down events are consumed here. Down events are handled once and
        // return false, so the field still receives the key.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return true;

        if (v.getId() == R.id.editTextOtpOne) {
            focusChange(keyCode, binding.editTextOtpOne, binding.editTextOtpOne, binding.editTextOtpTwo);
        } else if (v.getId() == R.id.editTextOtpTwo) {
            focusChange(keyCode, binding.editTextOtpTwo, binding.editTextOtpOne, binding.editTextOtpThree);
        } else if (v.getId() == R.id.editTextOtpThree) {
            focusChange(keyCode, binding.editTextOtpThree, binding.editTextOtpTwo, binding.editTextOtpFour);
        } else if (v.getId() == R.id.editTextOtpFour) {
            focusChange(keyCode, binding.editTextOtpFour, binding.editTextOtpThree, binding.editTextOtpFive);
        } else if (v.getId() == R.id.editTextOtpFive) {
            focusChange(keyCode, binding.editTextOtpFive, binding.editTextOtpFour, binding.editTextOtpSix);
        } else if (v.getId() == R.id.editTextOtpSix) {
            // The sixth field passes itself as next, so entering the last digit keeps focus there.
            focusChange(keyCode, binding.editTextOtpSix, binding.editTextOtpFive, binding.editTextOtpSix);
        }


        return false;
    }

    /**
     * The keyCode passed is 0, which is not KEYCODE_DEL, so any text change only moves focus
     * forward, and only when the field has non-blank text.
     */
    class OTPTextWatcher implements TextWatcher {
        View view;

        OTPTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (view.getId() == R.id.editTextOtpOne) {
                focusChange(0, binding.editTextOtpOne, binding.editTextOtpOne, binding.editTextOtpTwo);
            } else if (view.getId() == R.id.editTextOtpTwo) {
                focusChange(0, binding.editTextOtpTwo, binding.editTextOtpOne, binding.editTextOtpThree);
            } else if (view.getId() == R.id.editTextOtpThree) {
                focusChange(0, binding.editTextOtpThree, binding.editTextOtpTwo, binding.editTextOtpFour);
            } else if (view.getId() == R.id.editTextOtpFour) {
                focusChange(0, binding.editTextOtpFour, binding.editTextOtpThree, binding.editTextOtpFive);
            } else if (view.getId() == R.id.editTextOtpFive) {
                focusChange(0, binding.editTextOtpFive, binding.editTextOtpFour, binding.editTextOtpSix);
            } else if (view.getId() == R.id.editTextOtpSix) {
                focusChange(0, binding.editTextOtpSix, binding.editTextOtpFive, binding.editTextOtpSix);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
