/*
 * Collects a country code and mobile number, checks them, and asks OtpRequestTask to send an OTP.
 * On success it opens OtpVerificationActivity with both values. The Generate OTP button runs the
 * flow in order: network check, validateInputs, a progress indicator, then the task. The task
 * reports back through this activity's two listener callbacks, each of which hides the indicator.
 * Validation errors on either field are cleared when a field is clicked or loses focus. Font-scale
 * configuration is reapplied on create, resume and configuration change, and analytics lifecycle
 * collection is started and paused with the activity.
 */
package com.zenmera.androidsharemobile.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import app.dialog.TradeDialogs;
import com.zenmera.androidsharemobile.Login.Controller.OtpRequestTask;
import com.zenmera.androidsharemobile.R;
import app.codec.AppConfig;
import app.util.ErrorCode;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.FeatureSetting;
import feature.FeatureRegistry;
import com.zenmera.instamflibrary.analytics.AnalyticsTracker;

public class GuestLoginActivity extends AppCompatActivity implements View.OnClickListener,OtpRequestTask.OtpRequestListener {
    EditText mobileNoField,countryCodeField;
    Button loginButton;
    ImageView clearButton;
    private final int permissionRequestCode = 200;
    private final int permissionDeniedCode = 1;
    private String[] requiredPermissions = { android.Manifest.permission.READ_SMS,
            android.Manifest.permission.RECEIVE_SMS,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.READ_PHONE_STATE
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A copy of the current configuration is reapplied only when the user's font scale
            // differs from 1.0. Any exception is logged, so the layout is still inflated.
            if (getResources().getConfiguration().fontScale!=1.0f)
                AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        // The theme is applied before setContentView so that the inflated views pick it up.
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_guest_login);
        try {
            mobileNoField = (EditText) findViewById(R.id.editTextMobileNo);
            countryCodeField = (EditText) findViewById(R.id.editTextCountryCode);
            TextView versionName = (TextView) findViewById(R.id.sharemobile_version);
            versionName.setText("v"+AppConfig.getInstance().getVersionName());
            loginButton = (Button) findViewById(R.id.buttonGenerateOtp);
            clearButton = (ImageView) findViewById(R.id.clear);
            countryCodeField.setOnClickListener(this);
            mobileNoField.setOnClickListener(this);
            // Leaving either field clears the errors on both, so a stale error from validateInputs
            // does not stay after the user moves on.
            mobileNoField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) clearFieldErrors();
                }
            });
            countryCodeField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) clearFieldErrors();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus and then requesting it again fires the focus listener with
                // hasFocus false, which clears the field errors, and leaves the cursor in the
                // empty field.
                mobileNoField.setText("");
                mobileNoField.clearFocus();
                mobileNoField.requestFocus();
            }
        });
        mobileNoField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the mobile field has text.
                if (s.length() == 0)
                    clearButton.setVisibility(View.GONE);
                else
                    clearButton.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable editableText) {
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs only when a network is present. The task gets the mobile number
                // at index 0 and the country code at index 1. The progress indicator shown here is
                // hidden in onOtpRequestResult or onOtpGenerateFail.
                if (NetworkUtils.isNetworkConnected(GuestLoginActivity.this)) {
                    if (validateInputs()) {
                        AppConfig.getInstance().showProgress(GuestLoginActivity.this, true);
                        new OtpRequestTask(GuestLoginActivity.this, GuestLoginActivity.this).execute(
                                new String[]{mobileNoField.getText().toString(), countryCodeField.getText().toString()});
                    }
                } else
                    TradeDialogs.showNoNetworkAlert(GuestLoginActivity.this);
            }
        });
    }

    /**
     * The fields are checked in a fixed order, country code first, and only the first failure is
     * reported, with focus moved to that field. For example, a country code of "9" fails with
     * invalid_ISD even if the mobile field is empty. A mobile number "98765" fails with
     * invalid_mobile. Only emptiness and minimum length are checked.
     */
    private boolean validateInputs() {
        if (countryCodeField.getText().toString().isEmpty()) {
            countryCodeField.requestFocus();
            countryCodeField.setError(getString(R.string.required));
            return false;
        } else if (countryCodeField.getText().toString().length()<2) {
            countryCodeField.requestFocus();
            countryCodeField.setError(getString(R.string.invalid_ISD));
            return false;
        } else if (mobileNoField.getText().toString().isEmpty()) {
            mobileNoField.requestFocus();
            mobileNoField.setError(getString(R.string.required));
            return false;
        } else if (mobileNoField.getText().toString().length()<10) {
            mobileNoField.requestFocus();
            mobileNoField.setError(getString(R.string.invalid_mobile));
            return false;
        }
        return true;
    }

    private void clearFieldErrors() {
        countryCodeField.setError(null);
        mobileNoField.setError(null);
    }

    @Override
    public void onOtpRequestResult(String result) {
        AppConfig.getInstance().hideProgress();
        // Any result other than "success", in any letter case, is shown as a toast. The extras are
        // read from the fields at callback time, not when the request was sent.
        if (result.equalsIgnoreCase("success")) {
            Intent otpIntent = new Intent(getApplicationContext(), OtpVerificationActivity.class);
            otpIntent.putExtra("MobileNo", mobileNoField.getText().toString());
            otpIntent.putExtra("CountryCode", countryCodeField.getText().toString());
            startActivity(otpIntent);
        } else Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onOtpGenerateFail(boolean fail) {
        AppConfig.getInstance().hideProgress();
        LogHelper.logInfo("abc", "in otpGenerateFail methode");
        // When fail is false, only the progress indicator is hidden and nothing is shown to the
        // user.
        if (fail) new TradeDialogs(this).showAlertDialog(this, "Error", ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), "OK", false);
    }

    @Override
    public void onClick(View v) {
        // Clicking either input clears the errors on both fields.
        switch (v.getId()) {
            case R.id.editTextCountryCode:
                clearFieldErrors();
                break;
            case R.id.editTextMobileNo:
                clearFieldErrors();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Lifecycle collection is paused only when the AdobeAnalytics flag equals 1. This matches
        // the condition that starts it in onResume.
        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.AdobeAnalytics) == 1)
            Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.AdobeAnalytics)==1)
            Config.collectLifecycleData(this, AnalyticsTracker.getInstance().getTrackingId());
        try {
            // The font-scale check is repeated here so a scale changed while the activity was in
            // the background is applied on return.
            if (getResources().getConfiguration().fontScale!=1.0f)
                AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
