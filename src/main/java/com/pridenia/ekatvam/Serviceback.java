package com.pridenia.ekatvam;

import android.app.job.JobParameters;
import android.app.job.JobService;

/** The periodic background job that Videoexplorer schedules; it has no work and ends at once. */
public class Serviceback extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // Returning false means no work is left running, so the job counts as done on return.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
