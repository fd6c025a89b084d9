package com.obveria.smuu.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obveria.smuu.activity.MainActivity;

/**
 * Keep-alive job scheduled by SmuuApplication: starts SmuuService again when it is not running.
 */
public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        boolean isRunning = MainActivity.isServiceRunning(this, SmuuService.class.getName());
        Log.d("gy", "JobSchedulerService onStartJob SmuuService running: " + isRunning);
        if (!isRunning) {
            // Same start as SmuuApplication: from O on the service has to go to the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(this, SmuuService.class));
            } else {
                startService(new Intent(this, SmuuService.class));
            }
        }
        // The work is done here, nothing keeps running for this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
