package com.zenmera.androidsharemobile.SetAlert.CreateAlert.Controller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Saving a price alert: the prices are checked against the last traded price before any request. */
@RunWith(RobolectricTestRunner.class)
public class CreateAlertValidationTest {

    private static CreateAlertActivity open(float ltp) {
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = "RELIANCE";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAlertActivity.class);
        intent.putExtra("ISCRIP_OBJECT", scrip);
        CreateAlertActivity activity = Robolectric.buildActivity(CreateAlertActivity.class, intent).setup().get();
        activity.ltpValue = ltp; // as the LTP fragment's quote sets it
        return activity;
    }

    /** Enters the prices, taps Save and returns the message of the dialog it shows. */
    private static String save(CreateAlertActivity activity, String above, String below) {
        ((TextView) activity.findViewById(R.id.ed_price_greater_then)).setText(above);
        ((TextView) activity.findViewById(R.id.ed_price_less_then)).setText(below);
        activity.findViewById(R.id.btnSaveAlert).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView)).getText().toString();
    }

    @Test
    public void theToolbarShowsTheScreenTitle() {
        TextView title = open(100f).findViewById(R.id.titleText);
        assertEquals("Set Alert", title.getText().toString().replace("\u00a0", ""));
    }

    @Test
    public void abovePriceUnderTheLastPriceIsRefused() {
        assertEquals("Above Price must be greater than or equal to 100.00", save(open(100f), "99.50", ""));
    }

    @Test
    public void belowPriceOverTheLastPriceIsRefused() {
        assertEquals("Below Price must be less than or equal to 100.00", save(open(100f), "", "101"));
    }

    @Test
    public void anAnswerWithoutAResultLetsTheNextSaveThrough() {
        CreateAlertActivity activity = open(100f);
        activity.submitting = true; // a save is on its way
        activity.onAlertCreated("{\"message\":\"Saved\"}");
        assertEquals("Above Price must be greater than or equal to 100.00", save(activity, "99.50", ""));
    }

    @Test
    public void noDeliveryOptionAndZeroPriceAreRefused() {
        CreateAlertActivity activity = open(100f);
        activity.findViewById(R.id.chk_email).performClick(); // e-mail was preselected
        assertEquals("Select at least one Notification and one Delivery option", save(activity, "120", ""));
        // before the first quote the last price is 0, so only the zero check stops a 0 price
        assertEquals("Price must be Greater than 0", save(open(0f), "0", ""));
    }
}
