package footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import news.NewsTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More sheet's mutual-fund Reports opens the reports tab on the mutual-fund segment. */
@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {

    private static void idle() {
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the More sheet, taps the item at that place of one of its lists, and returns the page shown. */
    private static Fragment pickFromMoreSheet(MainActivity shell, int list, int item) {
        idle();
        shell.findViewById(R.id.footer_more).performClick();
        idle();
        FooterDialogFragment sheet = (FooterDialogFragment) shell.getSupportFragmentManager()
                .findFragmentById(R.id.footer_container).getChildFragmentManager().findFragmentByTag("abc");
        ((RecyclerView) sheet.getView().findViewById(list)).getChildAt(item).performClick();
        idle();
        return shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void mfReportsOpensTheReportsTab() {
        UserSession.LoginType before = UserSession.getInstance().loginType;
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        Fragment shown = pickFromMoreSheet(shell, R.id.rvList2, 3);   // mutual funds: Home, Watchlist, Invest/NAV, Reports, ...
        UserSession.getInstance().loginType = before;

        assertEquals(ReportLandingFragment.class, shown.getClass());
        assertEquals(2, shown.requireArguments().getInt("currentSegment"));
    }

    /** The mutual-fund Invest/NAV goes to the MF scheme search (the search screen's MF tab hands over to it). */
    @Test
    public void mfInvestNavOpensTheMfSchemeSearch() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickFromMoreSheet(shell, R.id.rvList2, 2);   // mutual funds: Home, Watchlist, Invest/NAV, ...
        Intent search = shadowOf(shell).getNextStartedActivity();
        ScripSearchActivity searchScreen = Robolectric.buildActivity(ScripSearchActivity.class, search).setup().get();
        assertEquals(CydeLixActivity.class.getName(), shadowOf(searchScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(searchScreen.isFinishing());
    }

    /** The More sheet's News shows a tab for each news category of the shipped master. */
    @Test
    public void newsShowsItsCategories() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        Fragment shown = pickFromMoreSheet(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rvList1, 6);   // equity: ..., IPO, News, ...
        assertEquals(NewsTabFragment.class, shown.getClass());
        ViewGroup strip = (ViewGroup) ((ViewGroup) shown.requireView().findViewById(R.id.news_tab_layout)).getChildAt(0);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) tabs.add(((TextView) strip.getChildAt(i)).getText().toString());
        assertEquals(List.of("Equity", "Derivatives", "Commodity", "Currency"), tabs);
    }
}
