/*
 * Checks the history adapter through two views of the same state: the `shown` list handed to it,
 * read as the order on screen, and the history saved in SharedPrefs under "RECENT_SEARCH". Each
 * test adds items only through addRecentSearch and compares the ids it then finds.
 */
package com.zenmera.instamflibrary.MfScripSearch.Controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import recentsearch.RecentSearchItem;

/** The mutual-fund search history: at most five entries, newest first, no repeats. */
@RunWith(RobolectricTestRunner.class)
public class RecentSearchAdapterTest {

    private Context context;
    /**
     * Passed to the adapter in setUp; the assertions read this list after the adds, so the adapter
     * is expected to update it in place.
     */
    private final ArrayList<RecentSearchItem> shown = new ArrayList<>();
    private RecentSearchAdapter adapter;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Saves an empty list under the key the adapter reads, so each test starts with no earlier
        // entries.
        HashMap<String, ArrayList<RecentSearchItem>> history = new HashMap<>();
        history.put("RECENT_SEARCH", new ArrayList<>());
        SharedPrefs.getInstance(context).saveRecentSearch(history);
        adapter = new RecentSearchAdapter(context, shown);
    }

    private static RecentSearchItem scheme(String id) {
        RecentSearchItem item = new RecentSearchItem();
        item.type = 100;
        item.setSchemeId(id);
        item.setPlanName("Fund " + id);
        return item;
    }

    private static RecentSearchItem category(String name) {
        RecentSearchItem item = new RecentSearchItem();
        item.type = 2;
        item.code = "0";
        item.category = name;
        item.subCategory = "0";
        return item;
    }

    private ArrayList<String> shownIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (RecentSearchItem item : shown) {
            // Type 100 is read as a scheme and reported by scheme id; any other type is reported
            // by its category name.
            ids.add(item.type == 100 ? item.getSchemeId() : item.category);
        }
        return ids;
    }

    @Test
    public void keepsTheFiveLatestSearchesNewestFirst() {
        for (int i = 1; i <= 6; i++) {
            adapter.addRecentSearch(scheme("S" + i));
        }
        // Six adds against a cap of five: S1, the oldest, is dropped and the rest read newest
        // first.
        assertEquals("[S6, S5, S4, S3, S2]", shownIds().toString());
        assertEquals(5, SharedPrefs.getInstance(context).getRecentSearch().get("RECENT_SEARCH").size());
    }

    @Test
    public void repeatedSearchMovesToTheFrontOnce() {
        adapter.addRecentSearch(scheme("S1"));
        adapter.addRecentSearch(category("Equity"));
        adapter.addRecentSearch(scheme("S2"));
        // Lower-case "s1" still replaces "S1". After S1, Equity, S2 the list is [S2, Equity, S1];
        // adding s1 gives [s1, S2, Equity], and adding Equity again moves it to the front, giving
        // [Equity, s1, S2].
        adapter.addRecentSearch(scheme("s1"));
        adapter.addRecentSearch(category("Equity"));
        assertEquals("[Equity, s1, S2]", shownIds().toString());
    }
}
