/*
 * Checks WidgetUpdater's background alpha, both loaded from the opacity level in SharedPrefs and
 * computed from a level set directly, and its formatting of the rows' change text.
 */
package app.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Home-screen widget: the rows' change text and the background alpha from the chosen level. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpdaterTest {

    @Test
    public void storedLevelBecomesTheBackgroundAlpha() {
        Context context = RuntimeEnvironment.getApplication();
        // The level is stored first, because loadOpacity reads it back from the preferences; a
        // stored level of 5 gives 134.
        SharedPrefs.getInstance(context).setWidgetOpacity(5);
        WidgetUpdater updater = new WidgetUpdater();
        updater.loadOpacity(context);
        assertEquals(134, updater.opacity);

        // Setting the field directly skips the preferences; level 10 makes computeOpacity return
        // 191.
        updater.opacity = 10;
        assertEquals(191, updater.computeOpacity());
    }

    @Test
    public void changeTextIsSignedOrZeroWhenUnknown() {
        WidgetUpdater updater = new WidgetUpdater();
        // A positive number gains a '+', a negative one keeps its '-', and text that is not a
        // number, such as "n/a" or "abc", becomes "(0.00)".
        assertEquals("+1.5", updater.formatChange("1.5"));
        assertEquals("-0.25", updater.formatChange("-0.25"));
        assertEquals("(0.00)", updater.formatChange("n/a"));
        assertEquals("(0.00)", updater.formatChange("abc"));
    }
}
