/*
 * Drives the in-app web page activity under Robolectric through two of its hooks: the web view's
 * download listener followed by a download-complete broadcast, and the JavaScript interface
 * registered as FPInterface. Each test then lets the main looper run the work posted by those
 * hooks. It then checks the latest toast and, for TOTP, the session flag and whether the page
 * finishes.
 */
package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import app.util.UserSession;
import app.util.WebBridge;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page: a file it downloads is announced by name once the download completes; the TOTP page closes once TOTP is generated. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {


    @Test
    public void aCompletedDownloadIsAnnouncedByItsName() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The title view's text is compared with any non-breaking spaces removed.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "Reports").putExtra("url", "https://trade.example/reports")).setup().get();
        assertEquals("Reports", ((TextView) page.findViewById(R.id.titleText)).getText().toString().replace("\u00a0", ""));
        WebView web = page.findViewById(R.id.webview);

        // The file name, ledger.pdf, appears in both the URL and the content-disposition header.
        shadowOf(web).getDownloadListener().onDownloadStart("https://trade.example/files/ledger.pdf", "agent",
                "attachment; filename=ledger.pdf", "application/pdf", 10);
        shell.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        // One second of looper time lets work posted to the main thread by the receiver run before
        // the toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("ledger.pdf download completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTotpPageClosesOnceTotpIsGenerated() {
        // The postData extra is passed alongside the URL and the title.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("title", "TOTP")
                .putExtra("url", "https://newtrade.broker.example/ecs.sk?").putExtra("postData", "e=409")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ((WebBridge) shadowOf(web).getJavascriptInterface("FPInterface")).iAgree("You have successfully generated TOTP");
        // idle() runs any work that iAgree queued on the main thread before the toast, the
        // session's totp value and finishing are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("TOTP enabled successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1", UserSession.getInstance().totp);
        assertTrue(page.isFinishing());
    }
}
