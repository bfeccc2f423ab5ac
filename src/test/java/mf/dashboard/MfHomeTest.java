package mf.dashboard;

import static org.junit.Assert.assertTrue;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.MfOrders.Controller.MfAddMoneyTest;

import java.time.Duration;

import app.cheque.MfDashboardFragment;
import app.cheque.MfDashboardFragment2;
import app.cheque.UploadChequeFragment;
import app.codec.AppConfig;
import app.resources2.FragmentHost;
import app.resources2.ResourceIds;
import app.util.UserSession;
import broadcast.LocalBroadcastHelper;
import footer.FooterDialogFragment;
import mutualfund.MfDashboardState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The mutual-fund home (dashboard, research, NEO, NFO) as the footer's MF items open it. */
@RunWith(RobolectricTestRunner.class)
public class MfHomeTest {

    @After
    public void pagerMode() {
        AppConfig.getInstance().useTabLayout = false;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the MF item with this label in the footer's More sheet; returns the screen shown. */
    private static Fragment tapMoreItem(MainActivity main, String label) {
        try {
            Thread.sleep(250);   // the More button ignores a tap within 200 ms (wall clock) of the last one
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        AppConfig.getInstance().setSegment("MUTUAL FUNDS", main);
        main.findViewById(R.id.footer_more).performClick();
        settle();
        FragmentManager footer = main.getSupportFragmentManager().findFragmentById(R.id.footer_container).getChildFragmentManager();
        RecyclerView items = ((FooterDialogFragment) footer.findFragmentByTag("abc")).getDialog().findViewById(R.id.rvList1);
        for (int i = 0; i < items.getChildCount(); i++) {
            View cell = items.getChildAt(i);
            if (label.equals(((TextView) cell.findViewById(R.id.footerItemLabel)).getText().toString()))
                cell.performClick();
        }
        settle();
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static CharSequence shownTab(Fragment home) {
        HomeFragment mfHome = (HomeFragment) home;
        return mfHome.pagerAdapter.getPageTitle(mfHome.viewPager.getCurrentItem());
    }

    @Test
    public void theFooterMfHomeItemShowsHomesMutualFundDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.dashboard.HomeFragment home = (app.dashboard.HomeFragment) tapMoreItem(main, "Home");
        assertTrue(home.adapter.isMutualFundPage(home.viewPager.getCurrentItem()));
        // With no nominee on file the MF page prompts for one; its link closes the prompt for the nominee form.
        Dialog nominee = ShadowDialog.getLatestDialog();
        TextView update = nominee.findViewById(R.id.tvUpdate);
        assertEquals("Update nominee", update.getText().toString());
        update.performClick();
        assertFalse(nominee.isShowing());
    }

    /** The footer's NFO and NEO items open the MF home on those tabs; its dashboard tab shows the MF dashboard. */
    @Test
    public void theFooterNfoAndNeoItemsOpenTheMfHomeOnThoseTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("NFO", shownTab(tapMoreItem(main, "NFO")));
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NEO");
        assertEquals("NEO", shownTab(mfHome));
        mfHome.viewPager.setCurrentItem(0);
        settle();
        Fragment dashboard = mfHome.pagerAdapter.getFragment(0);
        assertTrue(dashboard instanceof MfDashboardFragment2);
        assertTrue(dashboard.isResumed());
    }

    /** Tab-layout mode: the dashboard tab is MfDashboardFragment, which takes the refresh home's MF page asked for. */
    @Test
    public void inTabLayoutModeTheDashboardTabLoadsTheRefreshHomeAskedFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MfDashboardState.refreshPending);
        AppConfig.getInstance().useTabLayout = true;
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NFO");
        assertTrue(mfHome.getChildFragmentManager().findFragmentById(ResourceIds.mf_child_frame) instanceof MfDashboardFragment);
        assertFalse(MfDashboardState.refreshPending);
    }

    /** Pager mode: NAVIGATETO brings the MF home back to the front (closing a screen over it) on the section asked for. */
    @Test
    public void navigateToBringsTheMfHomeBackOnTheSectionAskedFor() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NFO");
        FragmentHost.getInstance().showFragment(main, new Fragment(), R.id.frame_container, true);
        settle();
        LocalBroadcastHelper.getInstance(main).sendBroadcast(new Intent("homeBroadcastReceiverActions").putExtra("NAVIGATETO", (byte) 2));
        settle();
        assertSame(mfHome, main.getSupportFragmentManager().findFragmentById(R.id.frame_container));
        assertEquals("NEO", shownTab(mfHome));
    }

    /** A guide over the MF home's pager locks swiping while it shows; its dismissal unlocks it. */
    @Test
    public void aGuideLocksThePagerSwipeUntilItIsDismissed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NFO");
        MotionEvent drag = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        mfHome.onGuideShown();
        assertFalse(mfHome.viewPager.onTouchEvent(drag));
        mfHome.onGuideDismissed();
        assertTrue(mfHome.viewPager.onTouchEvent(drag));
    }

    /** The MF footer item 7 is Transfer Funds and opens the fund transfer screen. */
    @Test
    public void theMfTransferFundsItemOpensFundTransfer() {
        UserSession.LoginType before = UserSession.getInstance().loginType;
        String key = UserSession.getInstance().sessionKey;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        UserSession.getInstance().sessionKey = "k1";
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tapMoreItem(main, "Transfer Funds");
            assertTrue(MfAddMoneyTest.fundTransferOffered());
        } finally {
            UserSession.getInstance().loginType = before;
            UserSession.getInstance().sessionKey = key;
        }
    }

    /** The dashboard's cheque upload, as its link opens it. */
    private static Fragment openChequeUpload(MainActivity main) {
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NEO");
        mfHome.viewPager.setCurrentItem(0);
        settle();
        mfHome.pagerAdapter.getFragment(0).getView().findViewById(ResourceIds.ll_dashboard_fundswelike).performClick();
        settle();
        Fragment cheque = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(cheque instanceof UploadChequeFragment);
        return cheque;
    }

    /** The dashboard's cheque upload refuses a gallery pick that resolves to no file (a cloud image), and stays up. */
    @Test
    public void aChequePickThatResolvesToNoFileIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment cheque = openChequeUpload(main);

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cheque.getView().findViewById(ResourceIds.llGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.example/photos/7")));
        settle();

        cheque.getView().findViewById(ResourceIds.btnSubmit).performClick();
        assertEquals("Please upload your Cheque Leaf.", ShadowToast.getTextOfLatestToast());
    }

    /** The cheque upload hands the camera a content Uri of the app's FileProvider to write to: Android 7+ refuses a file Uri. */
    @Test
    public void theChequeCameraGetsAContentUri() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());   // as on a device
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment cheque = openChequeUpload(main);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        cheque.getView().findViewById(ResourceIds.llCam).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://" + main.getPackageName() + ".provider", photo.getScheme() + "://" + photo.getAuthority());
    }
}
