/*
 * Opens the shipped master data, builds the index list screen, and checks that its first fragment,
 * taken as the NSE tab, has an adapter with at least one row.
 */
package com.zenmera.androidsharemobile.Dashboard.Controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.master2.MasterDataLoaderTest;

/** "All Indian Indices" (the quote's Indices page opens it): the NSE tab lists the master's index groups. */
@RunWith(RobolectricTestRunner.class)
public class IndianIndicesActivityTest {

    @Test
    public void theNseTabListsTheMastersIndices() throws Exception {
        // The master is opened before the activity is built, so the screen has master rows to read
        // when it fills its list.
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        IndianIndicesActivity activity = Robolectric.buildActivity(IndianIndicesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Index 0 is the first fragment the manager holds, so this depends on the NSE tab being
        // added first.
        Fragment nse = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = nse.getView().findViewById(R.id.rvListView);
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
