package feedback;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.R;

import broadcast.LocalBroadcastHelper;

/**
 * "Feel it, say it": while a screen is in front, a shake of the phone opens the feedback screen
 * (FeelItSayItFragment) over it. Screens register in onResume and unregister sensorListener from
 * sensorManager in onPause.
 */
public class SensorHelper {

    /** A shake is an acceleration above this many g. */
    static final float SHAKE_THRESHOLD_G = 2.7f;
    /** Shakes closer together than this count once. */
    private static final long SHAKE_GAP_MS = 1000;

    private static SensorHelper instance;
    public static SensorManager sensorManager;
    public static SensorEventListener sensorListener;
    /** True while a feedback screen opened by a shake is shown; further shakes are ignored. */
    public static boolean listening;

    private Activity activity;
    private FragmentManager fragmentManager;
    private long lastShakeTime;
    /** Clears {@link #listening} when the feedback page says it is dismissed, so the next shake opens it again. */
    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            listening = false;
        }
    };

    public static SensorHelper getInstance() {
        if (instance == null) {
            instance = new SensorHelper();
        }
        return instance;
    }

    /** True when the acceleration (m/s² on three axes) is a shake. */
    static boolean isShake(float x, float y, float z) {
        float gX = x / SensorManager.GRAVITY_EARTH;
        float gY = y / SensorManager.GRAVITY_EARTH;
        float gZ = z / SensorManager.GRAVITY_EARTH;
        return Math.sqrt(gX * gX + gY * gY + gZ * gZ) > SHAKE_THRESHOLD_G;
    }

    /**
     * Listens for shakes on behalf of the given screen. rotate and title describe the screen;
     * they are kept for the feedback it opens.
     */
    public void register(Activity activity, FragmentManager fragmentManager, boolean rotate, String title) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(dismissReceiver);
        LocalBroadcastHelper.getInstance(activity).registerReceiver(dismissReceiver, new IntentFilter("ACTION_FEEL_IT_SAY_IT_PAGE_DISMISSED"));
        if (sensorListener == null) {
            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    long now = System.currentTimeMillis();
                    if (isShake(event.values[0], event.values[1], event.values[2]) && now - lastShakeTime > SHAKE_GAP_MS) {
                        lastShakeTime = now;
                        showFeedback();
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }
            };
        }
        if (sensorManager != null) {
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    /** Stops listening and lets the next shake open feedback again. */
    public void stop() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        listening = false;
    }

    private void showFeedback() {
        if (listening || activity == null || activity.isFinishing() || fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        listening = true;
        int container = activity.findViewById(R.id.frame_container) != null ? R.id.frame_container : android.R.id.content;
        fragmentManager.beginTransaction()
                .add(container, new FeelItSayItFragment(), FeelItSayItFragment.class.getName())
                .addToBackStack(FeelItSayItFragment.class.getName())
                .commit();
    }
}
