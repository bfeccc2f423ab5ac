/*
 * Tests the user-profile screen, reached from the main drawer, with its profile, bank and DP tabs.
 * One test opens it from MainActivity's profile header, another fills the MFProfile singleton
 * first and checks the client fields, the hidden relationship-manager section, the history toggle
 * and the account-closure page, and the last drives the closure page's WebViewClient with a mailto
 * link. The login type, the SessionValidator timer and the MFProfile singleton are shared static
 * state, so restore() puts each back after every test. open() sets up an activity and idles the
 * main looper for a second, so work it posts during setup has run before the checks.
 */
package com.zenmera.androidsharemobile.UserProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.accountclosure.AccountClosureLauncher;
import app.almerio.AlmeRioFragment;
import app.almerio.BankDetailsFragment;
import app.almerio.DpDetailsFragment;
import app.dialogs.SessionValidator;
import app.trading.CustomWebViewFragment;
import app.util.UserSession;

import host.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer's profile header opens the profile, bank and DP tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class UserProfileActivityTest {

    /**
     * Read when the test instance is made, before any test body changes the login type, so restore
     * can put the earlier value back.
     */
    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;

    @After
    public void restore() {
        UserSession.getInstance().loginType = loginType;
        SessionValidator.getInstance().stopTimer();
        // Clearing the singleton stops a profile loaded in one test from showing up in the next.
        MFProfile.instance = null;
    }

    private static UserProfileActivity open(Intent intent) {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return profile;
    }

    @Test
    public void theDrawerProfileHeaderOpensTheProfileTabs() {
        // A trading login is set before MainActivity is built so the drawer opens the profile
        // screen for it.
        UserSession.getInstance().loginType = UserSession.LoginType.TRADINGUSER;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The timer started here is stopped again in restore.
        SessionValidator.getInstance().startTimer();
        main.findViewById(R.id.layoutProfile).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), opened.getComponent().getClassName());

        UserProfileActivity profile = open(opened);
        List<Class<?>> tabs = new ArrayList<>();
        // The classes are collected in the fragment manager's order, so the check also fixes the
        // tab order.
        for (Fragment fragment : profile.getSupportFragmentManager().getFragments()) {
            tabs.add(fragment.getClass());
        }
        assertEquals(List.of(AlmeRioFragment.class, BankDetailsFragment.class, DpDetailsFragment.class), tabs);
        // No customer id in the session: nothing loads, and the profile tab's spinner stops.
        SwipeRefreshLayout spinner = profile.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_refresh_layout);
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void aLoadedProfileShowsTheClientAndHidesAnUnreachableRelationshipManager() {
        // The singleton is filled before the screen opens, so the profile tab reads these values
        // as it builds.
        MFProfile loaded = MFProfile.getInstance();
        loaded.loginId = "AR1001";
        loaded.firstName = "Asha";
        loaded.lastName = "Rao";
        loaded.rmName = "Ravi";
        loaded.rmEmailId = "ravi@broker.example";
        // A mobile number of "0" is the case in which the relationship-manager section is expected
        // to be hidden.
        loaded.rmMobileNo = "0";

        UserProfileActivity activity = open(new Intent());
        View tab = activity.getSupportFragmentManager().getFragments().get(0).getView();
        // First and last names come out with two spaces between them.
        assertEquals("Asha  Rao", ((TextView) tab.findViewById(R.id.tv_TPclientNameValue)).getText().toString());
        assertEquals("AR1001", ((TextView) tab.findViewById(R.id.tv_TPLoginIDValue)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.rmDetailsSection).getVisibility());

        // The page scrolls to its Show History row, and a finger on it opens the request history.
        View history = tab.findViewById(R.id.rl_show_history);
        // Passing true for the immediate flag asks the scrolling parents to bring the row into
        // view at once instead of animating.
        history.requestRectangleOnScreen(new Rect(0, 0, history.getWidth(), history.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(Screen.onScreen(history));
        Screen.tap(history);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the tap the label switches to hide_history and the history list becomes visible.
        assertEquals(activity.getString(R.string.hide_history), ((TextView) tab.findViewById(R.id.tv_TPshowHistory)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.recyclerViewTP).getVisibility());

        // Close account, at the page's foot: its web page opens over the tabs' pages, posting the closure request.
        View close = tab.findViewById(R.id.tv_DPclientStatAccCloseBtn);
        close.requestRectangleOnScreen(new Rect(0, 0, close.getWidth(), close.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screen.tap(close);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The closing tap is given a further second of main-looper time before the fragment in
        // frame_container is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment closure = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(closure instanceof CustomWebViewFragment);
        // The closure page receives its request body as the postData argument.
        assertTrue(closure.getArguments().getString("postData").startsWith("e=407&"));
        assertTrue(Screen.onScreen(closure.getView()));
    }

    /** A mail link with a subject on the account-closure page writes to its address alone. */
    @Test
    public void aMailLinkOnTheClosurePageWritesToItsAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher puts the closure page into MainActivity's frame_container directly, without
        // the profile screen in between.
        new AccountClosureLauncher().showAccountClosure(main.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WebView web = main.getSupportFragmentManager().findFragmentById(R.id.frame_container).requireView().findViewById(R.id.webView);
        // The client is called straight away with a hand-built request for a mailto link carrying
        // a subject, as if the page had followed that link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("mailto:help@broker.example?subject=Closure"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
        // The started intent wraps the mail intent in EXTRA_INTENT; its first EXTRA_EMAIL entry
        // must be the address with no query part.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@broker.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
