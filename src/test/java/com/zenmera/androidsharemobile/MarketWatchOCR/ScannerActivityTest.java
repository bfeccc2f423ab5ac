package com.zenmera.androidsharemobile.MarketWatchOCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zenmera.androidsharemobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Adding scrips from a screenshot: the scanner hands the picked image on to the scrip list screen. */
@RunWith(RobolectricTestRunner.class)
public class ScannerActivityTest {

    @Test
    public void aPickedScreenshotGoesToTheScripListScreen() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), ScannerActivity.class).putExtra("LOADMARKETWATCH", false);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, start).setup().get();
        scanner.findViewById(R.id.btn_gallery).performClick();

        ShadowActivity shadow = shadowOf(scanner);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.intent.getIntExtra("image_picker_option", 0));

        Uri shot = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("path", shot));
        Intent next = shadow.getNextStartedActivity();
        assertEquals(AddMWActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(shot.toString(), next.getStringExtra("scanned_data"));
        assertTrue(scanner.isFinishing());
    }
}
