/*
 * Builds OtpVerificationActivity for a mobile number and country code, then calls its SMS-result
 * and timeout callbacks directly. It checks the OTP field, the resend button, the timerActive flag
 * and the title3 message.
 */
package com.zenmera.androidsharemobile.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** OTP step: an OTP read from the SMS is filled in; resend and auto-fetch stop. */
@RunWith(RobolectricTestRunner.class)
public class OtpVerificationActivityTest {

    private OtpVerificationActivity open() {
        // MobileNo and CountryCode are the extras the screen is opened with here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpVerificationActivity.class)
                .putExtra("MobileNo", "9876543210").putExtra("CountryCode", "91");
        return Robolectric.buildActivity(OtpVerificationActivity.class, intent).setup().get();
    }

    @Test
    public void anOtpOfOtherLengthIsFilledInButNotSent() {
        OtpVerificationActivity activity = open();
        TextView title = activity.findViewById(R.id.title3);
        assertEquals(activity.getString(R.string.autofetch_otp_reg_user_msg_1), title.getText().toString());

        // Five digits, given straight to the callback as if read from an SMS.
        activity.onOtpReceived("12345");

        assertEquals("12345", ((EditText) activity.findViewById(R.id.editTextOtp)).getText().toString());
        assertFalse(activity.findViewById(R.id.btnResnedOtp).isEnabled());
        assertFalse(activity.timerActive);
        // The auto-filled stop keeps the title it had.
        assertEquals(activity.getString(R.string.autofetch_otp_reg_user_msg_1), title.getText().toString());
    }

    @Test
    public void aTimeoutAsksForTheOtpToBeTyped() {
        OtpVerificationActivity activity = open();
        // Called directly, as when auto-fetch runs out of time; the title must then switch from
        // the first message to the second.
        activity.onTimeout();
        assertEquals(activity.getString(R.string.autofetch_otp_reg_user_msg_2),
                ((TextView) activity.findViewById(R.id.title3)).getText().toString());
    }
}
