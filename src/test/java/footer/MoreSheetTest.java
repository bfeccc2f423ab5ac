package footer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.reports.ReportLandingFragment;
import app.service.AppHelper2;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 58: the More sheet's mutual-fund Reports opens the reports tab on the mutual-fund segment. */
@RunWith(RobolectricTestRunner.class)
public class MoreSheetTest {

    private static void idle() {
        for (int i = 0; i < 3; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Job 54: the mutual-fund Invest/NAV goes to the MF scheme search (the search screen's MF tab hands over to it). */
    @Test
    public void mfInvestNavOpensTheMfSchemeSearch() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shell.findViewById(R.id.footer_more).performClick();
        idle();
        FooterDialogFragment sheet = (FooterDialogFragment) shell.getSupportFragmentManager()
                .findFragmentById(R.id.footer_container).getChildFragmentManager().findFragmentByTag("abc");
        ((RecyclerView) sheet.getView().findViewById(R.id.rvList2)).getChildAt(2).performClick();
        Intent search = shadowOf(shell).getNextStartedActivity();
        ScripSearchActivity searchScreen = Robolectric.buildActivity(ScripSearchActivity.class, search).setup().get();
        assertEquals(CydeLixActivity.class.getName(), shadowOf(searchScreen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(searchScreen.isFinishing());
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
}
