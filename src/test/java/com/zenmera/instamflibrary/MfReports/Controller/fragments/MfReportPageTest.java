/*
 * Shows MFReportFragment in MainActivity's frame container through FragmentHost, then lays it out
 * at 1080 x 1920. It checks the SIP Summary row's label and that its height is at least 48, then
 * clicks the row. Afterwards the container must hold an MFReportListFragment.
 */
package com.zenmera.instamflibrary.MfReports.Controller.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.resources2.FragmentHost;

/** The MF reports page lists its reports by name, each row a tap area that opens its report. */
@RunWith(RobolectricTestRunner.class)
public class MfReportPageTest {

    @Test
    public void theReportRowsShowTheirNamesAndOpenTheirReport() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MFReportFragment reports = new MFReportFragment();
        FragmentHost.getInstance().showFragment(main, reports, R.id.frame_container, true);
        // Robolectric's main looper is paused, so this runs the queued fragment transaction and
        // posted work for up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View page = reports.getView();
        // The view is measured and laid out at a fixed size, so getHeight below returns a laid-out
        // value rather than 0.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1920);
        ViewGroup sip = page.findViewById(R.id.rl_sip_summery);
        assertEquals("SIP Summary", ((TextView) sip.getChildAt(0)).getText().toString());
        // The row's own height in pixels at this layout must reach 48, so that the whole row
        // serves as the tap area.
        assertTrue(sip.getHeight() >= 48);

        sip.performClick();
        // Runs the transaction the click queued before the container is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MFReportListFragment);
    }
}
