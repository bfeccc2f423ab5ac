/*
 * Starts each order host activity with the extras the scheme sheet sends, and checks which
 * fragment lands in the host's container. For the flexi forms it also checks which frequency the
 * spinner shows. scheme builds a minimal scheme, and formOf runs the host through its lifecycle
 * and hands back the contained fragment. The modify test first opens the master database and edits
 * one SchemeMaster row, so the screen reads the frequencies set there.
 */
package com.zenmera.instamflibrary.MfOrders.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.instamflibrary.MfOrders.Controller.modifyOrder.MFModifyOrderActivity;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.codec.ByteReader;
import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;
import app.mf.flexi.MFFlexiInvestmentOrderFragment;
import app.mf.form.TransactionType;
import app.mf.redeem.MFRedeemOrderFragment;
import app.resources2.ResourceIds;
import app.torraro.TorraRoOrderFragment;
import lumpsum.LumpsumOrderFragment;

/** The order screens the scheme sheet opens: each order type gets its form, as the sheet's extras name it. */
@RunWith(RobolectricTestRunner.class)
public class MfOrderHostsTest {

    /**
     * Only the plan name and option are set. Each call returns a new object, so a test can add
     * fields without affecting the others.
     */
    private static SchemeDetailInfo scheme() {
        SchemeInfo info = new SchemeInfo();
        info.setPlanName("Alpha Fund");
        info.setSchemeOption("Growth");
        SchemeDetailInfo scheme = new SchemeDetailInfo();
        scheme.setScheme(info);
        return scheme;
    }

    /**
     * Re-targets the intent at host, runs setup, then returns whatever fragment sits in container,
     * or null when there is none. Callers check its type.
     */
    private static Object formOf(Class<? extends FragmentActivity> host, Intent intent, int container) {
        FragmentActivity activity = Robolectric.buildActivity(host, intent.setClass(RuntimeEnvironment.getApplication(), host)).setup().get();
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void purchaseOrdersOpenTheirForms() {
        // orderType 1 with the char extra isHolding 'N' yields the lumpsum form, while orderType 9
        // yields the flexi form.
        Intent lumpsum = new Intent().putExtra("iSchemeObject", scheme()).putExtra("isHolding", 'N').putExtra("orderType", 1);
        assertTrue(formOf(MFOrderActivity.class, lumpsum, ResourceIds.frame_container) instanceof LumpsumOrderFragment);
        Intent flexi = new Intent().putExtra("iSchemeObject", scheme()).putExtra("orderType", 9);
        assertTrue(formOf(MFOrderActivity.class, flexi, ResourceIds.frame_container) instanceof MFFlexiInvestmentOrderFragment);
    }

    /** The flexi form offers the frequencies the scheme takes for flexi orders, in their order, whatever its ISIN. */
    @Test
    public void theFlexiFormOffersTheSchemesFlexiFrequencies() {
        SchemeDetailInfo scheme = scheme();
        // An ISIN is set only to show that it has no effect. With a flexi frequency list of
        // "7,30", the assertion expects "Weekly" as the shown choice.
        scheme.setIsin("INF200K01RO2");
        scheme.setFlexiSipFrequency("7,30");
        Intent flexi = new Intent().putExtra("iSchemeObject", scheme).putExtra("orderType", 9);
        Fragment form = (Fragment) formOf(MFOrderActivity.class, flexi, ResourceIds.frame_container);
        assertEquals("Weekly", ((TextView) form.getView().findViewById(ResourceIds.frequencySP)).getText().toString());
    }

    /** The flexi modify screen, opened for a flexi report, offers the flexi frequencies its scheme takes in the master. */
    @Test
    public void theFlexiModifyFormOffersTheSchemesFlexiFrequencies() {
        // Binds the master database manager to its helper and opens it, so the modify screen can
        // read SchemeMaster.
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        MasterDatabaseManager.getInstance().prepare().open();   // as the splash does
        // Gives scheme 101 the flexi frequencies "7,30" in the master table. The report below
        // points at that scheme id.
        MasterDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("UPDATE SchemeMaster SET FLEXI_SIP_FREQUENCY = '7,30' WHERE SCHEMEID = 101");
        // The report is decoded from an empty reader as a non-SIP row, then given the two fields
        // the modify screen reads.
        MFSIPorFlexiSummeryReportModel report = new MFSIPorFlexiSummeryReportModel(new ByteReader(new byte[0]), false);
        report.schemeId = "101";
        // A tenure of 30 is the order's current frequency, shown as "Monthly" before anything is
        // picked.
        report.tenure = 30;
        Intent modify = new Intent().putExtra("modifyOrderData", report).putExtra("transactionType", TransactionType.SOP.getValue());
        Fragment form = (Fragment) formOf(MFModifyOrderActivity.class, modify, ResourceIds.fragmentContainer);
        TextView frequency = form.getView().findViewById(ResourceIds.frequencySP);
        assertEquals("Monthly", frequency.getText().toString());
        // Opens the drop-down. Item 0 is then clicked through the form's private frequencyPopup
        // field, read by reflection, and must switch the label to "Weekly", the first of "7,30".
        frequency.performClick();
        ((ListPopupWindow) ReflectionHelpers.getField(form, "frequencyPopup")).performItemClick(0);
        assertEquals("Weekly", frequency.getText().toString());
    }

    @Test
    public void redeemAndSwitchOpenTheHoldingsOfTheScheme() {
        // Redeem (orderType 2) and switch (orderType 3) go through MFAdditionalOrderActivity under
        // the extra "Scheme Details", and the fragment lands in orderFragmentContainer instead of
        // frame_container.
        Intent redeem = new Intent().putExtra("Scheme Details", scheme()).putExtra("orderType", 2);
        Object redeemList = formOf(MFAdditionalOrderActivity.class, redeem, ResourceIds.orderFragmentContainer);
        assertTrue(redeemList instanceof MFRedeemOrderFragment);
        // The redeem fragment gets the scheme under a different key, "Selected Scheme". Its scheme
        // name reads back as the plan name set in scheme.
        assertEquals("Alpha Fund", ((SchemeDetailInfo) ((MFRedeemOrderFragment) redeemList).getArguments()
                .getParcelable("Selected Scheme")).getScheme().getSchemeName());
        Intent switchOut = new Intent().putExtra("Scheme Details", scheme()).putExtra("orderType", 3);
        assertTrue(formOf(MFAdditionalOrderActivity.class, switchOut, ResourceIds.orderFragmentContainer) instanceof TorraRoOrderFragment);
    }
}
