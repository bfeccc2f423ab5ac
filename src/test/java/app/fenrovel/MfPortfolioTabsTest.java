/*
 * Launches MainActivity as a trading user, opens the More sheet from the footer and taps the
 * mutual-fund Portfolio row. It then checks that the portfolio pager shows page 2 and that its tab
 * strip marks the first tab selected. The login type lives on a shared singleton, so it is
 * captured when the test object is made and restored after the test.
 */
package app.fenrovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import app.resources2.ResourceIds;
import app.service.AppHelper2;
import app.util.UserSession;
import footer.FooterDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The More sheet's mutual-fund Portfolio opens the portfolio on its mutual-fund page, whose tab strip marks the page shown. */
@RunWith(RobolectricTestRunner.class)
public class MfPortfolioTabsTest {

    /**
     * Captured at construction, before the test changes it.
     */
    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
    }

    private static void idle() {
        // Three one-second steps of the paused main looper, so posted and delayed work such as
        // fragment transactions gets to run.
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theTabStripMarksTheSummaryPage() {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup and before idling, so the idled work sees the reset flag.
        AppHelper2.getInstance().resetSessionFlag();
        idle();
        shell.findViewById(R.id.footer_more).performClick();
        idle();
        // The sheet is a child fragment of whatever fragment sits in footer_container, looked up
        // by the tag "abc".
        FooterDialogFragment sheet = (FooterDialogFragment) shell.getSupportFragmentManager()
                .findFragmentById(R.id.footer_container).getChildFragmentManager().findFragmentByTag("abc");
        RecyclerView mfRow = sheet.getView().findViewById(R.id.rvList2);
        // Index 4 is the fifth row; getChildAt only reaches rows that have been laid out.
        mfRow.getChildAt(4).performClick();   // mutual funds: Home, Watchlist, Invest/NAV, Reports, Portfolio
        idle();

        app.portfolio.PortfolioFragment portfolio = (app.portfolio.PortfolioFragment) shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(2, ((ViewPager) portfolio.getView().findViewById(R.id.pagerFolio)).getCurrentItem());   // its mutual-fund page
        PagerSlidingTabStrip strip = shell.findViewById(ResourceIds.portfolio_tabs);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        // The tab views are children of the strip's first child.
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }
}
