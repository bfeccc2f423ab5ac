/*
 * Checks the active network and reports its signal strength to receivers in this process through a
 * local broadcast. Checks arrive as enqueued work in onHandleWork and from a main-thread Handler
 * loop started in onStartCommand. On mobile data, readings come from a SignalStrengthListener that
 * calls back into onPair. Readings go through broadcastSignalStrength, which uses the static
 * lastBroadcastMillis to send at most one broadcast per two minutes and adds a weak-signal message
 * for low levels.
 */
package com.zenmera.androidsharemobile.Services;

import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenmera.androidsharemobile.R;

import callbacks.PairCallback;
import app.service.SignalStrengthListener;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import java.util.List;

public class NetworkStrengthService extends JobIntentService implements PairCallback {

    private final String tag = NetworkStrengthService.class.getSimpleName();
    private boolean wifiConnected;   // Whether there is a Wi-Fi connection.
    private boolean mobileConnected; // Whether there is a mobile connection.
    /**
     * Static, so every instance in the process shares the throttle; starting at 0 makes the first
     * difference huge, so the first call always broadcasts.
     */
    private static long lastBroadcastMillis = 0;
    /**
     * Two minutes, used both as the broadcast throttle window and as the Handler's repeat delay.
     */
    private final long checkIntervalMillis = 120000;
    private Handler handler;
    private Runnable periodicCheckTask;
    /**
     * Compared against Wi-Fi levels: 1 and 2 count as weak, and 0 is treated as no signal.
     */
    byte weakSignalThreshold = 2; // 2 ~ weak
    SignalStrengthListener phoneStateListener;
    int lastReportedValue = 0;


    private void updateNetworkState() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // With no active network nothing is broadcast, not even the zero used for a disconnected
        // network.
        if (networkInfo == null)
            return;
        if (networkInfo.isConnected()) {

            wifiConnected = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            if (wifiConnected) {
                WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                NetworkUtils.updateSignalLevel(wm);
                broadcastSignalStrength(NetworkUtils.signalLevel);
            } else {
                // Only set on the non-Wi-Fi path, so it keeps its earlier value while Wi-Fi is
                // active.
                mobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
                if (mobileConnected) {
                    // Added only once; mobile readings then reach broadcastSignalStrength through
                    // onPair, so this branch sends nothing itself.
                    if (phoneStateListener == null) {
                        phoneStateListener = new SignalStrengthListener(this);
                        TelephonyManager mTelephonyManager = (TelephonyManager)
                                getSystemService(Context.TELEPHONY_SERVICE);
                        mTelephonyManager.listen(phoneStateListener,
                                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                    }
                }
            }
        } else {
            //broadcast connection status //you are not connected
            LogHelper.logInfo(tag, " Connection Status - Not Connected ");
            // Zero never produces the weak-signal text, so receivers get strength 0 with an empty
            // message.
            broadcastSignalStrength(0);
        }
    }

    /**
     * Looks only at the top running task and compares its package with this app's; a null or empty
     * task list counts as this app and returns false.
     */
    public static boolean isOtherAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);

        if (taskList != null && !taskList.isEmpty()) {
            ActivityManager.RunningTaskInfo task = taskList.get(0);
            String foregroundAppPackageName = task.topActivity.getPackageName();
            String currentPackageName = context.getPackageName();
            return !foregroundAppPackageName.equals(currentPackageName);
        }

        return false;
    }

    /**
     * The fixed job id 0 means scheduling again replaces any pending run rather than adding one;
     * equal latency and deadline of 120000 ms pin the run at about two minutes.
     */
    public static void scheduleNetworkJob(Context context) {
        ComponentName componentName = new ComponentName(context, NetworkJobservice.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
        builder.setMinimumLatency(120000); // Wait at least for 2 minute
        builder.setOverrideDeadline(120000);
        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);

        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }
    }

    private void broadcastSignalStrength(int strength) {

        long mNow = System.currentTimeMillis();
        try {

            long diff = mNow - lastBroadcastMillis;
            LogHelper.logInfo(tag, "Date -diff" + diff);

            // Calls inside the window are dropped rather than queued, and they don't move it:
            // after a send at 1000, a call at 61000 gives diff 60000 and returns, while one at
            // 121000 sends.
            if (diff < checkIntervalMillis)
                return;

            lastBroadcastMillis = mNow;

            LogHelper.logInfo(tag, "strength " + strength);

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setAction("NetworkBroadcastSignalStrengthAction");
            intent.putExtra("SignalStrength", strength);
            String strMsg = "";
            // On Wi-Fi, strength 2 gives the weak message, while 3 or 0 gives an empty one; on
            // mobile only 1 and 2 count as weak.
            if (wifiConnected && strength <= weakSignalThreshold && strength > 0) {
                strMsg = getResources().getString(R.string.str_nw_weak);
            } else if (mobileConnected && (strength == 1 || strength == 2)) {
                strMsg = getResources().getString(R.string.str_nw_weak);
            }
            if (strMsg.equals(""))
                strMsg = "";

            intent.putExtra("NetworkMsg", strMsg);

            LocalBroadcastManager.getInstance(NetworkStrengthService.this).sendBroadcast(intent);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Every enqueue for this class must use the same job id; each call leads to one onHandleWork.
     */
    public static void enqueueNetworkWork(Context context, Intent intent) {
        //this will call onHandleWork method -1234 job id
        JobIntentService.enqueueWork(context, NetworkStrengthService.class, 1234, intent);
    }

    /**
     * Called by the SignalStrengthListener built with this as its callback; the current value
     * passes through the same two-minute throttle.
     */
    @Override
    public void onPair(int currentStrength, int previousStrength) {
        broadcastSignalStrength(currentStrength);
        lastReportedValue = previousStrength;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(handler!=null)
        handler.removeCallbacks(periodicCheckTask);
        // Stops telephony callbacks into the destroyed service, and clearing the field lets a
        // later check register again.
        if (phoneStateListener != null) {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
    }

    @Override
    protected void onHandleWork( Intent intent) {
        updateNetworkState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Cancelling the old task first keeps repeated starts from running several loops at once.
        if (handler != null)
            handler.removeCallbacks(periodicCheckTask);
        handler = new Handler(getMainLooper());

        periodicCheckTask = new Runnable() {
            @Override
            public void run() {
                if (isOtherAppInForeground(getApplicationContext())) {
                    stopSelf(); // Stop the service when an activity of another application comes to the foreground
                } else {
                    // Perform the periodic check here
                    updateNetworkState();
                }
                // Schedule the next execution after 2 minutes
                handler.postDelayed(this, checkIntervalMillis);
            }
        };

        // The first check runs after one second, and the task then reposts itself every
        // checkIntervalMillis on the main thread.
        handler.postDelayed(periodicCheckTask, 1000);
        return START_NOT_STICKY;
    }

}
