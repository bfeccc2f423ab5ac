/*
 * Keeps one process-wide countdown that holds back timed promotion banners. restart reads the
 * countdown length from the stored promotion list and runs a timer that ticks once a second. When
 * the timer expires it sets the finished flag and sends a local broadcast. showBanner checks
 * isFinished before showing a timed banner, and PromoFetchTask calls stop and then restart after
 * each new list is merged. The static context is replaced on every getInstance call and is what
 * restart and onFinish use.
 */
package app.promotion;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import app.util.ExceptionLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketingTimer {

    private static Context context;
    private static MarketingTimer instance;
    private CountDownTimer timer;
    private boolean finished = false;
    private long durationMs = 60000;
    /**
     * Counts onTick calls since the last restart; -1 means nothing is counting, and stop resets it
     * to -1 only when it is positive.
     */
    private long elapsedTicks = -1;

    public static MarketingTimer getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new MarketingTimer();
        }
        return instance;
    }
    public boolean isFinished()
    {
        return finished;
    }
    public void reset()
    {
        finished = false;
    }
    public void restart()
    {
        // Stays at one minute when nothing is stored, the first entry has no bTimer, or parsing
        // fails.
        durationMs = 60000;
        String data = SharedPrefsGeneric.getInstance(context).getInvestPromo();
        if(!data.isEmpty())
        {
            try
            {
                JSONArray jsonArray = new JSONArray(data);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                if(jsonObject.has("bTimer"))
                {
                    // bTimer is in seconds and is read from the first list entry only, so 30 gives
                    // 30000 ms. A value of 0 or less cancels any running countdown and returns
                    // without starting one, leaving finished as it was.
                    durationMs = jsonObject.getInt("bTimer")*1000;
                    if(durationMs<=0)
                    {
                        stop();
                        return;
                    }
                }
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }

        }
        if(elapsedTicks>durationMs)
            return;
        elapsedTicks = 0;
        finished = false;
        stop();
        timer = new CountDownTimer(durationMs,1000) {
            @Override
            public void onTick(long l) {
                elapsedTicks++;
            }
            @Override
            public void onFinish() {
                elapsedTicks = durationMs;
                finished = true;
                stop();
                Intent intent = new Intent();
                intent.setAction("INVESTIGER_MARKETING");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }.start();
    }

    public void stop() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if(elapsedTicks > 0)
            elapsedTicks = -1;
    }
}
