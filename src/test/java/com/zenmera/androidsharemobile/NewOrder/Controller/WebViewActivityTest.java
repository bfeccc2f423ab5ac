package com.zenmera.androidsharemobile.NewOrder.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A file the in-app web page downloads is announced by name once the download completes. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {


    @Test
    public void aCompletedDownloadIsAnnouncedByItsName() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("title", "Reports").putExtra("url", "https://trade.example/reports")).setup().get();
        assertEquals("Reports", ((TextView) page.findViewById(R.id.titleText)).getText().toString().replace("\u00a0", ""));
        WebView web = page.findViewById(R.id.webview);

        shadowOf(web).getDownloadListener().onDownloadStart("https://trade.example/files/ledger.pdf", "agent",
                "attachment; filename=ledger.pdf", "application/pdf", 10);
        shell.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("ledger.pdf download completed", ShadowToast.getTextOfLatestToast());
    }
}
