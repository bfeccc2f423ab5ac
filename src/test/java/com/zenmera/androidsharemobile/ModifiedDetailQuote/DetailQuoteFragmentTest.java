package com.zenmera.androidsharemobile.ModifiedDetailQuote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenmera.androidsharemobile.R;

import app.dalridex.DalriDexFragment;
import app.movers.MoversDataTaskTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detailed quote (event 5): its tabs and the pages they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class DetailQuoteFragmentTest {

    /** Issue 38.15: an index's quote offers its Indices tab, and a tap on it opens the page. */
    @Test
    public void anIndexQuoteOpensItsIndicesPage() throws Exception {
        Fragment quote = MoversDataTaskTest.openNiftyQuote();
        ViewPager pages = quote.getView().findViewById(R.id.pager);
        View indicesTab = null;
        ViewGroup strip = (ViewGroup) ((ViewGroup) quote.getView().findViewById(R.id.tab_layout)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("Indices".contentEquals(((TextView) strip.getChildAt(i)).getText()))
                indicesTab = strip.getChildAt(i);
        }
        assertTrue(indicesTab != null && indicesTab.getWidth() > 0 && indicesTab.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("Indices".contentEquals(pages.getAdapter().getPageTitle(pages.getCurrentItem())));
        assertTrue(pages.getAdapter().instantiateItem(pages, pages.getCurrentItem()) instanceof DalriDexFragment);
    }
}
