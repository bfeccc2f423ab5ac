package mf.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import app.cheque.MfDashboardFragment;
import app.cheque.MfDashboardFragment2;
import app.codec.AppConfig;
import app.resources2.ResourceIds;
import footer.FooterDialogFragment;
import mutualfund.MfDashboardState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 53: the mutual-fund home (dashboard, research, NEO, NFO) as the footer's MF items open it. */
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
    }

    @Test
    public void theFooterNfoAndNeoItemsOpenTheMfHomeOnThoseTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("NFO", shownTab(tapMoreItem(main, "NFO")));
        assertEquals("NEO", shownTab(tapMoreItem(main, "NEO")));
    }

    @Test
    public void theMfHomeDashboardTabShowsTheMfDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment mfHome = (HomeFragment) tapMoreItem(main, "NFO");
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
}
