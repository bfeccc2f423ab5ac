package com.zenmera.androidsharemobile.Footer.Controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.IPO.Controller.IpoMainFragment;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import app.codec.AppConfig;
import footer.FooterDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 22 item 2: the footer lights the tab of the page shown, however the page was reached. */
@RunWith(RobolectricTestRunner.class)
public class FooterHighlightTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The footer labels drawn in the selected colour. */
    private static String lit(MainActivity main) {
        int orange = ContextCompat.getColor(main, R.color.orange);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tvOverview, R.id.tvWatchlist, R.id.tvInvestNav, R.id.tvReport, R.id.tvPortfolio, R.id.tvMore}) {
            TextView label = main.findViewById(id);
            if (label.getCurrentTextColor() == orange)
                sb.append(label.getText()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void theFooterMarksTheTabAfterNavigatingFromHomeTheDrawerAndTheMoreSheet() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppConfig.getInstance().setSegment("EQUITY", main);
        settle();
        assertEquals("Home", lit(main));

        main.findViewById(R.id.footer_watchlist).performClick();   // home switches to the watch list
        settle();
        assertEquals("Watchlist", lit(main));

        main.findViewById(R.id.iv_settings).performClick();   // the drawer's settings: a More page
        settle();
        assertEquals("More", lit(main));

        main.findViewById(R.id.footer_overview).performClick();
        settle();
        assertEquals("Home", lit(main));

        Thread.sleep(250);   // the More button ignores a tap within 200 ms (wall clock) of the last one
        main.findViewById(R.id.footer_more).performClick();
        settle();
        MainFooterFragment footer = (MainFooterFragment) main.getSupportFragmentManager().findFragmentById(R.id.footer_container);
        RecyclerView items = ((FooterDialogFragment) footer.getChildFragmentManager().findFragmentByTag("abc")).getDialog().findViewById(R.id.rvList1);
        for (int i = 0; i < items.getChildCount(); i++) {
            View cell = items.getChildAt(i);
            if ("IPO".contentEquals(((TextView) cell.findViewById(R.id.footerItemLabel)).getText()))
                cell.performClick();
        }
        settle();
        assertEquals(IpoMainFragment.class, main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass());
        assertEquals("More", lit(main));
        assertEquals("eq5", footer.footerDialogItem);   // the sheet marks IPO when it opens again
    }
}
