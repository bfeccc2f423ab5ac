/*
 * Sets two demat accounts on UserSession and opens the IPO form for an issue with one individual
 * category. The test checks the demat field shows the first account, picks the second from the
 * popup, fills UPI and terms, submits, and reads the request map from the started intent. A second
 * test adds the IPO report fragment to the main screen, switches it to list view, pauses and
 * resumes, and expects the list still shown.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.util.HashMap;

import app.ipo.CategoryInfo;
import app.ipo.IpoDetails;
import app.service.AppHelper2;
import app.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The IPO application form offers each demat account as "<DP id> <client id>" and sends the one picked;
 * the order book keeps the view chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class IpoApplicationFormActivityTest {

    /**
     * UserSession is a singleton shared across tests, so the DP fields are put back to "N/A" to
     * keep these accounts from leaking into later tests.
     */
    @After
    public void reset() {
        UserSession.getInstance().dpId1 = UserSession.getInstance().dpId2 = "N/A";
        UserSession.getInstance().dpClientId1 = UserSession.getInstance().dpClientId2 = "N/A";
    }

    @Test
    public void theFormShowsAndSendsTheDpIdOfTheAccountPicked() throws Exception {
        UserSession.getInstance().dpId1 = "1";   // NSDL
        UserSession.getInstance().dpClientId1 = "10000001";
        UserSession.getInstance().dpId2 = "2";   // CDSL
        UserSession.getInstance().dpClientId2 = "1203600000000002";
        IpoDetails ipo = new IpoDetails(new JSONObject("{\"Issue\":\"Alpha\",\"Open Date\":\"\",\"Close Date\":\"\","
                + "\"Offer Price\":\"90-100\",\"issuesize\":\"1\",\"lotsize\":\"10\"}"), 1);
        ipo.categories.add(new CategoryInfo("1000", "IND", "Y", "0", "Individual", "10", "200000"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IpoApplicationFormActivity.class).putExtra("ipoData", ipo);
        IpoApplicationFormActivity form = Robolectric.buildActivity(IpoApplicationFormActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView demat = form.findViewById(R.id.tvSpDematAccountNo);
        // The first account is shown before any pick, as a DP id and the client id joined by a
        // space.
        assertEquals("IN300000 10000001", demat.getText().toString());
        demat.performClick();
        // The popup is read by reflection from the field "dematPopup"; the click above shows it,
        // so its list view is in place.
        ListView accounts = ReflectionHelpers.<ListPopupWindow>getField(form, "dematPopup").getListView();
        // Position 1 is the second entry, the account set as dpId2 and dpClientId2.
        accounts.performItemClick(null, 1, 1);
        assertEquals("12036000 1203600000000002", demat.getText().toString());

        ((EditText) form.findViewById(R.id.edtUpiId)).setText("alpha");
        ((EditText) form.findViewById(R.id.edtUpiHandler)).setText("@upi");
        ((CheckBox) form.findViewById(R.id.cbTermAndCondition)).setChecked(true);
        form.findViewById(R.id.btnSubmit).performClick();
        // The request goes out as the serializable extra "map" of the next started activity.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> sent = (HashMap<String, Object>) shadowOf(form).getNextStartedActivity().getSerializableExtra("map");
        assertEquals("12036000 1203600000000002", sent.get("dmatAccNo"));
        // The expected value is a short because a boxed Short never equals an Integer 0.
        assertEquals((short) 0, sent.get("depository"));   // CDSL
    }

    @Test
    public void theOrderBookKeepsTheListViewChosenWhenItResumes() {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        AppHelper2.getInstance().resetSessionFlag();
        IpoReportFragment book = new IpoReportFragment();
        // commitNow attaches the fragment at once, so its view can be searched on the next line.
        shell.get().getSupportFragmentManager().beginTransaction().add(R.id.frame_container, book).commitNow();
        book.getView().findViewById(R.id.ll_change_view).performClick();   // cards -> list
        // Pausing and resuming the activity drives the fragment's own pause and resume, so the
        // chosen view must survive resuming.
        shell.pause().resume();
        assertEquals(View.GONE, book.getView().findViewById(R.id.rvCardView).getVisibility());
        assertEquals(View.VISIBLE, book.getView().findViewById(R.id.listViewIpos).getVisibility());
    }
}
