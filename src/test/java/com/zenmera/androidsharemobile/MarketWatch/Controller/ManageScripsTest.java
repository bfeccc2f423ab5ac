/*
 * Opens the shipped scrip master, builds three watch rows from it and starts ManageScrips with
 * them and a list name in its intent. It then clicks the first row's move-to-bottom arrow and
 * checks that this row's scrip now sits in the last position. The fixed screen size in the config
 * gives the rows real bounds, so the on-screen check can succeed.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import host.Screen;

/** Manage Scrips: a row's move-to-bottom arrow, on screen, sends its scrip to the end of the watch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ManageScripsTest {

    @Test
    public void aRowsMoveToBottomSendsItsScripLast() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        ArrayList<ScripInfoModified> watch = new ArrayList<>();
        for (int token : new int[]{1000, 1007, 1014}) {   // NSE RELIANCE, TCS, HDFCBANK
            ScripInfoModified row = new ScripInfoModified();
            // Each row's scrip is looked up by exchange 11 and a token from the opened master.
            row.scrip = ScripRepository.getInstance().getScripInfo2(RuntimeEnvironment.getApplication(), 11, token);
            watch.add(row);
        }
        // ManageScrips reads the list name and the rows from these two extras.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ManageScrips.class).putExtra("mwName", "MINE").putParcelableArrayListExtra("scripInfos", watch);
        ManageScrips manage = Robolectric.buildActivity(ManageScrips.class, open).setup().get();
        // Lets the RecyclerView lay out its rows before any row is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView rows = manage.findViewById(R.id.rvScrips);
        View toBottom = rows.getChildAt(0).findViewById(R.id.ivBottom);   // a picture and room
        // performClick returns true only when a click listener ran, so the assertion also fails if
        // the arrow has no listener.
        assertTrue(Screen.onScreen(toBottom) && toBottom.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Position 2 is the last of the three rows. The label starts with the symbol, so only its
        // first word is compared.
        assertEquals("RELIANCE", ((TextView) rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvLabel)).getText().toString().split(" ")[0]);
    }
}
