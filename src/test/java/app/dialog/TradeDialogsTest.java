/*
 * Reaches the app's shared dialogs through the screens that open them and checks what each button
 * leads to. The screens are a report's session-expired alert, the limit statement's sell rule, the
 * logout prompt, the frozen-account notice, the BigTrade conversion menu and the guest's login or
 * open-account offer. UserSession is a shared singleton whose login type, login id and NSE status
 * the tests overwrite. Those three values are captured when the test object is built and written
 * back after each test. Most tests build MainActivity, click a dialog's okBtn or cancelBtn, and
 * then check the dialog's text or the next started intent.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import account.form.OpenAccountFragment;

import app.codec.AppConfig;
import app.codec.ByteReader;
import app.model.EquityNetPositionReportModel;
import app.reports.EquityNetPositionReportFragment;
import app.service.AppHelper2;
import app.trading.OrderTicket;
import app.util.ErrorCode;
import app.util.UserSession;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.androidsharemobile.NavigationDrawer.Controller.NavigationDrawerFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.WebViewActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.ScripMaster.Model.CashScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The trading screens' shared dialogs, each reached from a screen that uses it. */
@RunWith(RobolectricTestRunner.class)
public class TradeDialogsTest {

    /**
     * JUnit builds a new test object for each test method, so these fields hold the values found
     * just before that test.
     */
    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;
    private final String loginId = UserSession.getInstance().loginId;
    private final String nseStatus = UserSession.getInstance().nseStatus;

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
        UserSession.getInstance().loginId = loginId;
        UserSession.getInstance().nseStatus = nseStatus;
    }

    private static void idle() {
        // Advances the main looper by one second, enough for posted work, broadcasts and fragment
        // transactions to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shell with an equity report open (event 20), for a signed-in NSE user. */
    private static MainActivity openReport(String report) {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHelper2.getInstance().resetSessionFlag();
        UserSession.getInstance().nseStatus = "1";
        // The ticket's exchange field carries the report's name, which the order event uses to
        // choose the report.
        OrderTicket ticket = new OrderTicket();
        ticket.exchange = report;
        shell.onOrderEvent((short) 20, ticket);
        idle();
        return shell;
    }

    /** A report answering "session_expired": the alert can't be dismissed, and OK restarts the app in a fresh task. */
    @Test
    public void sessionExpiredOkReturnsToTheStart() {
        MainActivity shell = openReport("Net Position / Turnover");
        // The report sits three fragment levels deep. The tab host is in frame_container, the
        // report page in reportFrame, and the equity report in innerReportFragment, each found in
        // its parent's child manager.
        Fragment tabs = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Fragment main = tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        EquityNetPositionReportFragment report = (EquityNetPositionReportFragment) main.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);

        // The answer is handed straight to onResult, as if the report's request had replied with
        // it.
        report.onResult("session_expired");
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        // The alert can't be cancelled, so back or a tap outside leaves it up and OK is the only
        // way out.
        assertFalse(shadowOf(alert).isCancelable());
        alert.findViewById(R.id.okBtn).performClick();
        idle();

        // The shell may have started other activities first, so started intents are drained until
        // the splash screen's appears. If none is found, started ends as null.
        Intent started;
        do {
            started = shadowOf(shell).getNextStartedActivity();
        } while (started != null && !SplashScreenActivity.class.getName().equals(started.getComponent().getClassName()));
        // FLAG_ACTIVITY_CLEAR_TASK means the splash starts in an emptied task, with no session
        // screen left under it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** The limit statement's sell-credit rule: its two buttons carry the labels it gives, and "Dp to Pledge" opens the pledge page. */
    @Test
    public void earlyPayinDpToPledgeOpensThePledgePage() {
        MainActivity shell = openReport("Limit Statement");

        shell.findViewById(R.id.sellOrderRuleTV).performClick();
        android.app.Dialog rule = ShadowDialog.getLatestDialog();
        assertEquals("Close", ((TextView) rule.findViewById(R.id.okBtn)).getText().toString());
        assertEquals("Dp to Pledge", ((TextView) rule.findViewById(R.id.cancelBtn)).getText().toString());
        // The shared dialog shows whatever labels its caller passes. Here cancelBtn is "Dp to
        // Pledge", and it opens the pledge web page.
        rule.findViewById(R.id.cancelBtn).performClick();
        idle();

        Intent started = shadowOf(shell).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The page title extra is "Dp To Pledge", with capitals that differ from the button label.
        assertEquals("Dp To Pledge", started.getStringExtra("title"));
    }

    /** Logoff, and every two-button prompt: the drawer's logout asks first; No keeps the user in, Yes sends the logoff and opens the login screen. */
    @Test
    public void yesLogsOutToTheLoginScreenAndNoStays() throws InterruptedException {
        UserSession.getInstance().loginType = UserSession.LoginType.REGUSER;
        UserSession.getInstance().loginId = "demo";
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();

        // layoutLogin is the drawer's login or logout row, and for a signed-in user it opens the
        // prompt.
        shell.findViewById(R.id.layoutLogin).performClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("No", ((TextView) prompt.findViewById(R.id.cancelBtn)).getText().toString());
        prompt.findViewById(R.id.cancelBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(shell).getNextStartedActivity());
        // After No, nothing is started and the login type is still REGUSER.
        assertEquals(UserSession.LoginType.REGUSER, UserSession.getInstance().loginType);

        shell.findViewById(R.id.layoutLogin).performClick();
        prompt = ShadowDialog.getLatestDialog();
        assertEquals("Yes", ((TextView) prompt.findViewById(R.id.okBtn)).getText().toString());
        prompt.findViewById(R.id.okBtn).performClick();
        Intent next = null;
        // Polls up to 200 times, each a 50 ms sleep plus a 100 ms looper advance, about ten
        // seconds of wall time, because the logoff request finishes off the main thread.
        for (int i = 0; i < 200 && next == null; i++) {   // the logoff runs in the background
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(shell).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);   // with clear-task: no screen of the session stays
        // After Yes, the session falls back to the guest type and the shell is finishing, so no
        // signed-in screen stays open.
        assertEquals(UserSession.LoginType.SKIPLOGIN, UserSession.getInstance().loginType);
        assertTrue(shell.isFinishing());
    }

    /**
     * A frozen account (ERR_CODE_FREEZE), as the splash hands it to the login screen and as the login's own answer gives it:
     * the freeze notice, and the session is left as it is (other codes clear it); OK closes the notice.
     */
    @Test
    public void aFrozenAccountGetsTheFreezeNoticeOnTheLoginScreen() {
        // TRADINGUSER is set first so that an unchanged login type afterwards shows the freeze
        // left the session alone.
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        String freeze = String.valueOf(ErrorCode.ERR_CODE_FREEZE.getValue());
        // These extras copy what the splash passes: the freeze code as a string and its
        // description.
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("errorCode", freeze).putExtra("errorMessage", ErrorCode.ERR_CODE_FREEZE.getErrDescription());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
        idle();
        android.app.Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Account Frozen", ((TextView) notice.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(UserSession.LoginType.TRADINGUSER, UserSession.getInstance().loginType);
        notice.findViewById(R.id.okBtn).performClick();
        idle();
        assertFalse(notice.isShowing());

        // onLoginResponse is called directly with the freeze code and empty or zero other
        // arguments, and it opens a new notice of its own.
        login.onLoginResponse(11, ErrorCode.ERR_CODE_FREEZE.getValue(), "", "", "", "", 0, 0, new HashMap<>(), 0, "");
        notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("Account Frozen", ((TextView) notice.findViewById(R.id.titleTextView)).getText().toString());
    }

    /**
     * A BigTrade position's menu offers "BigTrade to Invest": with intraday quantity it only says why not; else the
     * conversion prompt states quantity, scrip and side before Convert sends report request 1104. (Its answer, which
     * the report shows through onMessage, comes over a pinned POST that the stand-in can't answer.)
     */
    @Test
    public void bigTradeToInvestStatesTheConversionFirst() throws Exception {
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity shell = openReport("Net Position / Turnover");
        Fragment tabs = shell.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        Fragment main = tabs.getChildFragmentManager().findFragmentById(R.id.reportFrame);
        EquityNetPositionReportFragment report = (EquityNetPositionReportFragment) main.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
        CashScripInfo scrip = new CashScripInfo();
        scrip.exchange = Exchanges.NC;
        scrip.symbol = "INFY";
        // A position read from an empty buffer is then given an NC scrip and a sell quantity of 10
        // by hand.
        EquityNetPositionReportModel position = new EquityNetPositionReportModel(new ByteReader(new byte[0]), shell);
        position.instrument = scrip;
        position.sellQty = 10;   // a BigTrade row's net quantity
        // showPositionMenu is private, so it is opened by reflection and called with a "BIGTRADE"
        // copy of the position.
        Method menu = EquityNetPositionReportFragment.class.getDeclaredMethod("showPositionMenu", EquityNetPositionReportModel.class);
        menu.setAccessible(true);

        position.dayQty = 5;
        // With a day quantity of 5, the menu item only shows the string resource explaining why
        // the conversion isn't offered.
        menu.invoke(report, new EquityNetPositionReportModel(position, "BIGTRADE"));
        chooseBigTradeToInvest();
        assertEquals(shell.getString(R.string.bigtrade_to_invest_for_bracket_bigtrade),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgTextView)).getText().toString());

        position.dayQty = 0;
        // With no day quantity, the same item opens a prompt instead. A new copy is made, so it
        // picks up the changed dayQty.
        menu.invoke(report, new EquityNetPositionReportModel(position, "BIGTRADE"));
        chooseBigTradeToInvest();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message is built from the sell quantity 10, the symbol INFY and the side BUY.
        assertEquals("10 INFY (BUY) will be converted from BigTrade to Invest.", shadowOf(prompt).getMessage().toString());
        assertEquals("Convert", prompt.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    /** A guest at a trading entry (the drawer's Portfolio) is offered Login / Open Account, and Login opens the login screen. */
    @Test
    public void aGuestsTradingEntryOffersLoginThatOpensTheLoginScreen() throws Exception {
        // SKIPLOGIN is the guest login type, which makes the drawer's trading entries offer login
        // first.
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationDrawerFragment drawer = null;
        for (Fragment f : shell.getSupportFragmentManager().getFragments())
            if (f instanceof NavigationDrawerFragment) drawer = (NavigationDrawerFragment) f;
        Method entry = NavigationDrawerFragment.class.getDeclaredMethod("handleGuestEssentialsClick", int.class, int.class);
        entry.setAccessible(true);
        // handleGuestEssentialsClick is private, so it is called by reflection with the two int
        // arguments this test uses for the Portfolio entry.
        entry.invoke(drawer, 0, 1);
        idle();

        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("Open Account", ((TextView) offer.findViewById(R.id.cancelBtn)).getText().toString());
        // okBtn is the offer's Login button, and cancelBtn is its Open Account button.
        offer.findViewById(R.id.okBtn).performClick();
        idle();
        Intent started;
        do {
            started = shadowOf(shell).getNextStartedActivity();
        } while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The same offer's Open Account button opens the account form in the shell. */
    @Test
    public void aGuestsOpenAccountChoiceOpensTheAccountForm() {
        UserSession.getInstance().loginType = UserSession.LoginType.SKIPLOGIN;
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The offer is opened directly through AppConfig, not through a drawer entry.
        AppConfig.getInstance().showOpenAccountDialog(shell);
        idle();

        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        for (int i = 0; i < 3; i++) idle();   // the broadcast, the drawer's 200 ms delay, its transaction
        // The account form replaces the shell's content in frame_container, not opening a separate
        // activity.
        assertEquals(OpenAccountFragment.class, shell.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
    }

    private static void chooseBigTradeToInvest() {
        AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Scans the items of the latest list dialog and clicks each one whose text is "BigTrade to
        // Invest". The scan doesn't stop at the first match. The idle then lets the chosen item's
        // dialog appear.
        for (int i = 0; i < sheet.getListView().getAdapter().getCount(); i++)
            if ("BigTrade to Invest".equals(String.valueOf(sheet.getListView().getAdapter().getItem(i))))
                shadowOf(sheet).clickOnItem(i);
        idle();
    }
}
