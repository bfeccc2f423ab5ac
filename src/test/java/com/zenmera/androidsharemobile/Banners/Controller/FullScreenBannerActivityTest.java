/*
 * Runs the full-screen banner screen under Robolectric with a session timer started, and hands it
 * two banners: one linked ('Y') and one not ('N'). It checks that each banner gets an indicator
 * and that clicking every page starts exactly one screen, the web view, which loads the linked
 * banner's address under the banner title. Pressing submit must then start the main screen and
 * finish the banner screen.
 */
package com.zenmera.androidsharemobile.Banners.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import app.enums.MoverEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Banners: after login the banner screen pages the banners; a linked one opens its page, submit the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenBannerActivityTest {

    /**
     * The side code is the only field the test varies ('Y' marks the banner whose click opens a
     * page), and the remarks carry the address that page must load.
     */
    private static MoverEntry banner(char clickable, String url) {
        MoverEntry entry = new MoverEntry();
        entry.setSymbol("");
        entry.setSideCode(clickable);
        entry.setConditionCode('N');
        entry.setFlag('Y');
        entry.setRemarks(url);
        return entry;
    }

    @Test
    public void aLinkedBannerOpensItsPageAndSubmitOpensTheMainScreen() {
        // The login's two-factor check starts the session count; without it the screen goes straight on.
        MyApplication.getInstance().startSessionTimer();
        // setup() runs create, start and resume, so the banners are handed in to a screen that is
        // already showing.
        FullScreenBannerActivity banners = Robolectric.buildActivity(FullScreenBannerActivity.class).setup().get();
        banners.onBannersLoaded(new ArrayList<>(List.of(banner('Y', "https://offers.broker.example/ipo"),
                banner('N', "https://offers.broker.example/mf"))));
        // Idling the main looper lets work posted by onBannersLoaded run before the views are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, ((ViewGroup) banners.findViewById(R.id.image_count)).getChildCount());

        ViewGroup pager = banners.findViewById(R.id.LoginBannerViewPager);
        // Every page is clicked, not only the first, so the check below also proves the unlinked
        // banner starts nothing.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent page = shadowOf(banners).getNextStartedActivity();
        assertEquals(BannerWebViewActivity.class.getName(), page.getComponent().getClassName());
        // getNextStartedActivity consumes intents in order, so null here means the second click
        // launched no screen.
        assertNull(shadowOf(banners).getNextStartedActivity());

        // The web screen is built from the captured intent, so the address it loads must come from
        // that intent alone.
        BannerWebViewActivity web = Robolectric.buildActivity(BannerWebViewActivity.class, page).setup().get();
        assertEquals("https://offers.broker.example/ipo", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // Non-breaking spaces in the shown title are stripped before comparing it with the
        // resource string.
        assertEquals(web.getString(R.string.title_banner_webview),
                ((TextView) web.findViewById(R.id.titleText)).getText().toString().replace("\u00a0", ""));

        banners.findViewById(R.id.FullScreenBtnSubmit).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(banners).getNextStartedActivity().getComponent().getClassName());
        assertTrue(banners.isFinishing());
    }
}
