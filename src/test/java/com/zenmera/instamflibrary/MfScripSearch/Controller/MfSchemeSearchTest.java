package com.zenmera.instamflibrary.MfScripSearch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import lumpsum.LumpsumOrderFragment;

import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;
import app.mf.sip.MFSipOrderFragment;
import app.util.UserSession;
import cydelix.ViewType;

/** MF scheme search over the shipped master; a suggestion lists its schemes, a row opens the scheme sheet, whose Lumpsum and SIP lead to the order forms. */
@RunWith(RobolectricTestRunner.class)
public class MfSchemeSearchTest {

    private final UserSession.LoginType loginBefore = UserSession.getInstance().loginType;

    @After
    public void reset() {
        MFProfile profile = MFProfile.getInstance();
        profile.customerDetails.termsAccepted = "";
        profile.customerDetails.mfStatus = "";
        profile.hasDematActive = false;
        UserSession.getInstance().loginType = loginBefore;
        UserSession.getInstance().kraStatus = "N/A";
        SharedPrefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).saveCardViewType(ViewType.CARDVIEW, "LIST_CARD_VIEWTYPE");
    }

    private static AutoCompleteTextView search(CydeLixActivity screen, String text) throws InterruptedException {
        AutoCompleteTextView edit = screen.findViewById(R.id.edt_search);
        edit.setText(text);
        for (int i = 0; i < 50 && (edit.getAdapter().getCount() == 0 || edit.isPerformingCompletion()); i++) {
            Thread.sleep(100);   // suggestions are looked up on the filter's own thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        return edit;
    }

    /** Searches "Alder Bluechip" on a new MF search screen and picks its first suggestion; returns the result rows. */
    private static RecyclerView searchAndPick(CydeLixActivity screen) throws InterruptedException {
        // the splash prepares the shipped master so before any MF screen
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(Robolectric.setupActivity(android.app.Activity.class)));
        MasterDatabaseManager.getInstance().prepare().open();
        AutoCompleteTextView edit = search(screen, "Alder Bluechip");
        assertEquals(2, edit.getAdapter().getCount());
        assertEquals("Alder Bluechip Fund - Dividend", ((SchemeInfo) edit.getAdapter().getItem(1)).getSchemeName());

        android.widget.ListView list = new android.widget.ListView(screen);   // the dropdown's list
        list.setAdapter(edit.getAdapter());
        edit.getOnItemClickListener().onItemClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Alder Bluechip Fund - Growth", edit.getText().toString());
        RecyclerView rows = screen.findViewById(R.id.rv_cardView);
        assertTrue(rows.getHeight() > 0);   // the result list has room under the search field
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        return rows;
    }

    @Test
    public void aSuggestionListsItsSchemesAndARowOpensTheSchemeSheet() throws InterruptedException {
        CydeLixActivity screen = Robolectric.buildActivity(CydeLixActivity.class).setup().get();
        searchAndPick(screen).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) sheet.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("Lumpsum", ((TextView) sheet.findViewById(R.id.lumpsumTextView)).getText().toString());
        assertEquals("SIP", ((TextView) sheet.findViewById(R.id.sipTextView)).getText().toString());

        // The search emptied again: the screen stays, nothing is opened.
        sheet.dismiss();
        search(screen, "");
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** For a logged-in customer eligible for MF (terms accepted, non-demat mode, KYC done), the sheet's Lumpsum and SIP open their order forms. */
    @Test
    public void theSchemeSheetsLumpsumAndSipOpenTheirOrderForms() throws InterruptedException {
        MFProfile profile = MFProfile.getInstance();
        profile.customerDetails.termsAccepted = "Y";
        profile.customerDetails.mfStatus = "1";
        profile.hasDematActive = true;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().kraStatus = "Y";
        Robolectric.buildActivity(MainActivity.class).setup();   // the shell the MF search is opened over
        CydeLixActivity screen = Robolectric.buildActivity(CydeLixActivity.class).setup().get();
        RecyclerView rows = searchAndPick(screen);
        Map<Integer, Class<?>> forms = Map.of(R.id.lumpsumTextView, LumpsumOrderFragment.class, R.id.sipTextView, MFSipOrderFragment.class);
        for (Map.Entry<Integer, Class<?>> button : forms.entrySet()) {
            rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_main).performClick();
            ShadowDialog.getLatestDialog().findViewById(button.getKey()).performClick();
            Intent order = shadowOf(screen).getNextStartedActivity();
            MFOrderActivity form = Robolectric.buildActivity(MFOrderActivity.class, order).setup().get();
            assertEquals(button.getValue(), form.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        }
    }

    /** After "Grid View" the search shows its rows in columns, also in the next search screen, which opens in the saved Grid View. */
    @Test
    public void gridViewStillShowsRowsInTheNextSearch() throws InterruptedException {
        searchAndPick(Robolectric.buildActivity(CydeLixActivity.class).setup().get()).getRootView().findViewById(R.id.ll_change_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CydeLixActivity screen = Robolectric.buildActivity(CydeLixActivity.class).setup().get();
        AutoCompleteTextView edit = search(screen, "Alder Bluechip");
        android.widget.ListView list = new android.widget.ListView(screen);
        list.setAdapter(edit.getAdapter());
        edit.getOnItemClickListener().onItemClick(list, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView names = screen.findViewById(R.id.scriptNameRV), columns = screen.findViewById(R.id.scriptDetailRV);
        assertTrue(columns.isShown());
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) names.getChildAt(0).findViewById(R.id.scriptName)).getText().toString());
        assertEquals(6, ((ViewGroup) columns.getChildAt(0).findViewById(R.id.llMain)).getChildCount());   // min amounts, rating, category, 1 and 3 years, NAV
    }
}
