package footer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.master2.MasterDataLoaderTest;
import app.reports.ReportLandingFragment;
import app.service.AppHelper2;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import news.NewsTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 58: the More sheet's mutual-fund Reports opens the reports tab on the mutual-fund segment. */
@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {

    private static void idle() {
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mfReportsOpensTheReportsTab() {
        UserSession.LoginType before = UserSession.getInstance().loginType;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        idle();
        shell.findViewById(R.id.footer_more).performClick();
        idle();
        FooterDialogFragment sheet = (FooterDialogFragment) shell.getSupportFragmentManager()
                .findFragmentById(R.id.footer_container).getChildFragmentManager().findFragmentByTag("abc");
        RecyclerView mfRow = sheet.getView().findViewById(R.id.rvList2);
        mfRow.getChildAt(3).performClick();   // mutual funds: Home, Watchlist, Invest/NAV, Reports, ...
        idle();
        UserSession.getInstance().loginType = before;

        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(ReportLandingFragment.class, shown.getClass());
        assertEquals(2, shown.requireArguments().getInt("currentSegment"));
    }

    /** Job 39: the More sheet's News shows a tab for each news category of the shipped master. */
    @Test
    public void newsShowsItsCategories() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shell.findViewById(R.id.footer_more).performClick();
        idle();
        FooterDialogFragment sheet = (FooterDialogFragment) shell.getSupportFragmentManager()
                .findFragmentById(R.id.footer_container).getChildFragmentManager().findFragmentByTag("abc");
        RecyclerView equityRow = sheet.getView().findViewById(R.id.rvList1);
        equityRow.getChildAt(6).performClick();   // equity: ..., IPO, News, ...
        idle();

        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals(NewsTabFragment.class, shown.getClass());
        ViewGroup strip = (ViewGroup) ((ViewGroup) shown.requireView().findViewById(R.id.news_tab_layout)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        assertEquals(List.of("Equity", "Derivatives", "Commodity", "Currency"), tabs);
    }
}
