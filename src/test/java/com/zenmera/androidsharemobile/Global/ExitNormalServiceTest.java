/*
 * Calls onTaskRemoved three times on one service and checks the pending job with id 101 after each
 * call. With default preferences the job is queued for ExitJobIntentService. After a login id
 * "CLIENT1" is set, nothing is queued. With login "N/A" and the user data map flag set, nothing is
 * queued either.
 */
package com.zenmera.androidsharemobile.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Removing the app's task queues the splash-data upload (ExitJobIntentService) until it is stored. */
@RunWith(RobolectricTestRunner.class)
public class ExitNormalServiceTest {

    @Test
    public void taskRemovalQueuesTheUploadOnlyForAnUnsentGuestDevice() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        ExitNormalService service = Robolectric.buildService(ExitNormalService.class).create().get();

        service.onTaskRemoved(new Intent());
        assertEquals(ExitJobIntentService.class.getName(), scheduler.getPendingJob(101).getService().getClassName());

        // cancelAll drops the first job, so the later null checks reflect only the later calls.
        scheduler.cancelAll();
        SharedPrefs.getInstance(app).setLoginId("CLIENT1");
        service.onTaskRemoved(new Intent());
        assertNull(scheduler.getPendingJob(101));

        SharedPrefs.getInstance(app).setLoginId("N/A");
        SharedPrefs.getInstance(app).setUserDataMapFlag(true);
        service.onTaskRemoved(new Intent());
        assertNull(scheduler.getPendingJob(101));
    }
}
