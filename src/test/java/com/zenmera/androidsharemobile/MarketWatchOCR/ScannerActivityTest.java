/*
 * Drives the screenshot-to-watch-list flow under Robolectric, with no camera or text recogniser
 * involved. The first test clicks the scanner's gallery button, reads the picker intent that click
 * started, hands a result back by hand and checks that the image's URI travels on to the scrip
 * list screen. The second test sets recognised text directly and runs that screen's private parse
 * and lookup steps. It then checks the rows, Select All and the Add To dialog's list of saved
 * watch lists.
 */
package com.zenmera.androidsharemobile.MarketWatchOCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.master2.MasterDataLoaderTest;
import quote2.ScripLimit;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Adding scrips from a screenshot: the scanner hands the picked image on to the scrip list screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void aPickedScreenshotGoesToTheScripListScreen() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("LOADMARKETWATCH", false);
        // setup() runs create, start and resume, so the gallery button exists and has its listener
        // before the click.
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, start).setup().get();
        scanner.findViewById(R.id.btn_gallery).performClick();

        ShadowActivity shadow = shadowOf(scanner);
        // The click must have started the picker for a result; the extra is read with a default of
        // 0, so a missing extra fails the check.
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.intent.getIntExtra("image_picker_option", 0));

        Uri shot = Uri.parse("content://media/external/images/media/7");
        // Delivers the result to the scanner as if the picker had returned, with the chosen image
        // as a Uri under "path".
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", shot));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(AddMWActivity.class.getName(), next.getComponent().getClassName());
        // The Uri goes on as its string form, so it is compared as text.
        assertEquals(shot.toString(), next.getStringExtra("scanned_data"));
        assertTrue(scanner.isFinishing());
    }

    /** The scrips found for the recognised names list with their exchange, and Select All checks them all. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void recognisedNamesListTheirScripsAndSelectAllChecksThem() throws Exception {
        // The lookup step resolves names against the master data, so the master is opened before
        // it runs.
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), AddMWActivity.class)
                .putExtra("scanned_data", "content://media/external/images/media/7").putExtra("LOADMARKETWATCH", false);
        AddMWActivity add = Robolectric.buildActivity(AddMWActivity.class, start).setup().get();
        // the recogniser is the device's; the screen's own steps run on the text it would hand over
        add.scannedText = "RELIANCE 2,450.50\nTCS\nXQZW";
        // Order matters: parseScannedText splits the text first, then lookupScrips resolves what
        // it found. Both are private, hence the reflective calls made accessible.
        for (String step : new String[]{"parseScannedText", "lookupScrips"}) {
            Method method = AddMWActivity.class.getDeclaredMethod(step);
            method.setAccessible(true);
            method.invoke(add);
        }
        // The adapter is told its data changed, and the looper idles so the list lays out its new
        // rows.
        add.scripAdapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        ListView rows = add.findViewById(R.id.list_view_scrips_scan);
        // The three scanned lines must give exactly two rows.
        assertEquals(2, rows.getChildCount());
        assertEquals("RELIANCE", ((TextView) rows.getChildAt(0).findViewById(R.id.symbol)).getText().toString());
        assertEquals("NSE", ((TextView) rows.getChildAt(1).findViewById(R.id.txtExchange)).getText().toString());
        TextView selectAll = add.findViewById(R.id.tv_selectAll);
        // A zero height would mean Select All is not laid out; the && skips the click then, and
        // performClick is true only when a listener handled it.
        assertTrue(selectAll.getHeight() > 0 && selectAll.performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.checkbx_scrip)).isChecked());
        assertEquals("2", ((TextView) add.findViewById(R.id.tv_selected_counter)).getText().toString());

        // With a custom watch list kept, Add Scrips offers it in its Add To list
        ScripLimit mine = new ScripLimit();
        mine.setSymbol("MINE");
        // The saved list must exist before Add is clicked, since the dialog is built then.
        SharedPrefs.getInstance(add).saveMarketWatchList(new ArrayList<>(List.of(mine)));
        add.findViewById(R.id.btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Cleared once the dialog is up, so later tests start with no kept list.
        SharedPrefs.getInstance(add).saveMarketWatchList(new ArrayList<>());
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertEquals("MINE", ((TextView) choices.getChildAt(0)).getText().toString());
    }
}
