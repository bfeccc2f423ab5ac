/*
 * Robolectric tests of GuestLoginActivity's mobile-number step. The open helper builds the
 * activity and types a country code and a mobile number into it. A test then either clicks the
 * generate-OTP button to exercise the input checks, or calls onOtpRequestResult directly with a
 * server reply so that no network call is made. Started activities, field errors and toasts are
 * all read from Robolectric's shadows.
 */
package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zenmera.androidsharemobile.R;

import host.Screen;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Guest login by mobile OTP: the mobile screen checks its inputs and hands on to the OTP screen. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginActivityTest {

    private GuestLoginActivity open(String countryCode, String mobile) {
        GuestLoginActivity activity = Robolectric.buildActivity(GuestLoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editTextCountryCode)).setText(countryCode);
        ((EditText) activity.findViewById(R.id.editTextMobileNo)).setText(mobile);
        return activity;
    }

    @Test
    public void otpSentOpensTheOtpScreenWithNumberAndCountryCode() {
        GuestLoginActivity activity = open("91", "9876543210");
        // SUCCESS is the reply that moves on; the typed values travel on as the MobileNo and
        // CountryCode extras.
        activity.onOtpRequestResult("SUCCESS");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OtpVerificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("9876543210", started.getStringExtra("MobileNo"));
        assertEquals("91", started.getStringExtra("CountryCode"));
    }

    @Test
    public void shortInputsAreRejectedBeforeAnyRequest() {
        // A one-digit code, 9, is refused with invalid_ISD set as the error on the code field.
        GuestLoginActivity activity = open("9", "9876543210");
        activity.findViewById(R.id.buttonGenerateOtp).performClick();
        EditText code = activity.findViewById(R.id.editTextCountryCode);
        assertEquals(activity.getString(R.string.invalid_ISD), String.valueOf(code.getError()));

        ((EditText) activity.findViewById(R.id.editTextCountryCode)).setText("91");
        ((EditText) activity.findViewById(R.id.editTextMobileNo)).setText("987654321");
        // A nine-digit mobile number is refused with invalid_mobile, whereas the ten digits used
        // elsewhere pass.
        activity.findViewById(R.id.buttonGenerateOtp).performClick();
        EditText mobile = activity.findViewById(R.id.editTextMobileNo);
        assertEquals(activity.getString(R.string.invalid_mobile), String.valueOf(mobile.getError()));
        // No recorded intent means the checks stopped the flow before any OTP screen opened.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The clear button beside the typed number is there for a finger and empties the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the next frame lays the row out
        View clear = activity.findViewById(R.id.clear);
        // Screen.onScreen is expected to report the clear view as on screen once the looper has
        // laid the row out.
        assertTrue(Screen.onScreen(clear));
        clear.performClick();
        // Clearing leaves an empty string in the field, not null text.
        assertEquals("", mobile.getText().toString());
    }

    @Test
    public void aFailedRequestShowsTheServerMessageAndStays() {
        GuestLoginActivity activity = open("91", "9876543210");
        // A reply other than SUCCESS is shown unchanged as a toast, and no screen starts.
        activity.onOtpRequestResult("Mobile number not allowed");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Mobile number not allowed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
