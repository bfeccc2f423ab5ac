package com.zenmera.instamflibrary.MfResearch.Controller.researchfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.master.MasterDatabaseManager;
import app.master.MasterDbHelper;
import app.research.ResearchFragment;
import common.BundleKeys;

/** A research tile of the MF page opens its grid, which lists the picks of the tile's kind in each subcategory. */
@RunWith(RobolectricTestRunner.class)
public class ResearchGridTest {

    private static void idle() {
        for (int i = 0; i < 4; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void theSipPicksTileListsItsSchemesByName() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(shell));
        MasterDatabaseManager.getInstance().prepare().open();   // as the splash does
        ResearchFragment research = new ResearchFragment();
        shell.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, research).commitNow();
        idle();
        RecyclerView tiles = research.requireView().findViewById(R.id.recycler_researchSIPCategory);
        View tile = tiles.getChildAt(0).findViewById(R.id.ll_fundwelikecard);
        assertTrue(tile.getHeight() > 0);   // the tapped card is the tile itself, on screen
        tile.performClick();   // "SIPs we like": Equity
        MFResearchCategoryDetailActivity grid = Robolectric.buildActivity(MFResearchCategoryDetailActivity.class, shadowOf(shell).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(grid.findViewById(R.id.pager_fundswelike_detail).getHeight() > 0);   // the grid's pager has room under the tabs
        RecyclerView cards = grid.findViewById(R.id.recycler_largecap);
        assertTrue(cards.getHeight() > 0);   // the cards fill the page under its bar
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_scheme_name)).getText().toString());
        ((TabLayout) grid.findViewById(R.id.tab_fundswelike_detail)).getTabAt(1).select();   // Mid Cap, a SIP pick only
        idle();
        assertEquals(1, cards.getAdapter().getItemCount());
    }

    /** From the MF dashboard: "Funds we like" hands no list, the page builds it from the master. */
    @Test
    public void theDashboardsFundsWeLikeShowsTheMastersPicks() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(shell));
        MasterDatabaseManager.getInstance().prepare().open();
        Intent intent = new Intent(shell, MFResearchCategoryDetailActivity.class);   // as MfDashboardFragment's llFundsWeLike does
        intent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
        intent.putExtra(BundleKeys.WE_LIKE_TYPE, 0);
        intent.putExtra("pageName", "dashboard");
        MFResearchCategoryDetailActivity grid = Robolectric.buildActivity(MFResearchCategoryDetailActivity.class, intent).setup().get();
        idle();
        assertTrue(((TabLayout) grid.findViewById(R.id.tab_fundswelike_detail)).getTabCount() > 0);
        assertTrue(((RecyclerView) grid.findViewById(R.id.recycler_largecap)).getAdapter().getItemCount() > 0);
    }

    /** The "SIPs we like" detail, opened with its extras: its pager shows a page per scheme group of the first category, listing its picks. */
    @Test
    public void theWeLikeDetailShowsItsPages() {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        MasterDatabaseManager.initializeInstance3(MasterDbHelper.getInstance(shell));
        MasterDatabaseManager.getInstance().prepare().open();
        Intent intent = new Intent(shell, MfFundWeLikeDetailMainFragment.class);
        intent.putExtra(research.common.BundleKeys.FROM_WELIKE, true);
        intent.putExtra(research.common.BundleKeys.DETAIL_TYPE, 1);
        MfFundWeLikeDetailMainFragment detail = Robolectric.buildActivity(MfFundWeLikeDetailMainFragment.class, intent).setup().get();
        idle();
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.pager_fundswelike_detail);
        assertTrue(pager.getAdapter().getCount() > 1 && pager.getHeight() > 0);
        RecyclerView cards = detail.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler_largecap);
        assertTrue(cards.getHeight() > 0);
        assertEquals("Alder Bluechip Fund - Growth", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_scheme_name)).getText().toString());   // Large Cap's SIP pick
    }
}
