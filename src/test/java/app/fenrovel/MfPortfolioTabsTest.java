package app.fenrovel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.zenmera.androidsharemobile.Activities.MainActivity;

import java.time.Duration;

import app.resources2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The MF portfolio's tab strip marks the page shown. */
@RunWith(RobolectricTestRunner.class)
public class MfPortfolioTabsTest {

    @Test
    public void theTabStripMarksTheSummaryPage() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        shell.showFragment(new PortfolioFragment(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        PagerSlidingTabStrip strip = shell.findViewById(ResourceIds.portfolio_tabs);
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertFalse(tabs.getChildAt(1).isSelected());
    }
}
