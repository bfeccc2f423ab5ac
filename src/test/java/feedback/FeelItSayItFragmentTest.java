/*
 * Drives MainActivity with a shadowed accelerometer: a registered sensor lets the activity's
 * listener receive a synthetic reading, and idling the main looper lets the resulting fragment
 * transaction run. The first test checks the empty-comment guard and the "feedbackGiven" flag in
 * "commonSharedPreference"; the second shakes twice, backing out between, and checks the page
 * opens each time.
 */
package feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Feedback: a shake on the main screen opens "Feel it say it", which sends nothing without a comment. */
@RunWith(RobolectricTestRunner.class)
public class FeelItSayItFragmentTest {

    @Test
    public void aShakeOpensFeedbackWhichIsSentOnlyWithAComment() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Added before MainActivity is set up, so the accelerometer is already present when the
        // activity starts.
        shadowOf(sensors).addSensor(accelerometer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // One reading of 30 on x and 9.8 on z goes to each registered listener; the test expects
        // this single event to count as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(shown instanceof FeelItSayItFragment);

        View page = shown.getView();
        assertNotNull(page.getBackground());   // Home doesn't show through
        EditText comment = page.findViewById(R.id.edtComment);
        SharedPreferences flags = main.getSharedPreferences("commonSharedPreference", Context.MODE_PRIVATE);
        // Only spaces count as no comment: submit sets the field's error and leaves feedbackGiven
        // false.
        comment.setText("   ");
        page.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please add comment", String.valueOf(comment.getError()));
        assertFalse(flags.getBoolean("feedbackGiven", false));

        comment.setText("Charts load slowly");
        page.findViewById(R.id.btnSubmit).performClick();
        // With text in the field, submit sets feedbackGiven to true in the same preferences file.
        assertTrue(flags.getBoolean("feedbackGiven", false));
    }

    /** Once the page is dismissed, the next shake opens it again. */
    @Test
    public void aSecondShakeAfterTheFeedbackIsDismissedOpensItAgain() throws InterruptedException {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        SensorHelper.listening = false;   // as in a new process (an earlier test may have left a page open)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each round shakes, expects the feedback page in frame_container, then backs out and
        // expects it gone; the second round proves the dismissal left shake detection ready to
        // fire again.
        for (int shake = 0; shake < 2; shake++) {
            Thread.sleep(1100);   // shakes within a second (wall clock) count once
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FeelItSayItFragment);
            // The back press goes through the dispatcher to dismiss the page; the idle after it
            // lets the pop finish before the check.
            main.getOnBackPressedDispatcher().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof FeelItSayItFragment);
        }
    }
}
