/*
 * Runs as a scheduled job that hands one network check to NetworkStrengthService and then
 * schedules its own next run, forming a repeating two-minute cycle.
 */
package com.zenmera.androidsharemobile.Services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import app.util.ExceptionLogger;

public class NetworkJobservice extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {

        try {
            Intent ns = new Intent(getApplicationContext(), NetworkStrengthService.class);
            NetworkStrengthService.enqueueNetworkWork(getApplicationContext(), ns);

            // Each run books the next one, which is what keeps the cycle going.
            NetworkStrengthService.scheduleNetworkJob(getApplicationContext());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
