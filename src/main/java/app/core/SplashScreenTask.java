/*
 * Holds the splash screen until a configured minimum time has passed since the task was created,
 * then enqueues with an empty task list. The wait is skipped when the activity was started for a
 * get-stop action and splash display is enabled.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import de.talnolor.utils.DateTimeUtils;

public final class SplashScreenTask extends ActivityTask {
    /**
     * Captured at construction, so time spent before `run` counts toward the minimum.
     */
    public final long startTimeMillis;

    public SplashScreenTask() {
        super(JobType.HIGH, null);
        startTimeMillis = DateTimeUtils.getCurrentTimeMillis();
    }

    @Override
    public final void run() {
        PreferenceStore setting = (PreferenceStore) AppConfig.getInstance().settings;
        long splashScreenMinWaitingMillis = 0;
        try {
            // A missing setting makes `parseLong(null)` throw, and a non-numeric value throws as
            // well; both leave the minimum at 0, so there is no wait.
            splashScreenMinWaitingMillis = Long.parseLong(setting.getStringOrDefault("SHOW_SPLASH_MIN_MILLISEC", null));
        }
        catch (Exception ignored) {
        }
        // For a 2000 ms minimum with the task created 500 ms earlier, 1500 ms remain; a negative
        // value means no wait.
        long splashScreenRemainingMillis = splashScreenMinWaitingMillis - (DateTimeUtils.getCurrentTimeMillis() - startTimeMillis);

        Activity activity = getActivity();
        if (AppConfig.getInstance().getBoolean("SHOW_SPLASH", false) && activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null && "de.talnolor.android.ACTION_GET_STOP".equals(intent.getAction())) {
                // Get-stop requests skip the remaining splash time
                splashScreenRemainingMillis = 0;
            }
        }

        if (splashScreenRemainingMillis > 0) {
            try {
                final int steps = 10;
                // The wait is split into 10 equal sleeps, and integer division drops the
                // remainder: 1505 ms gives 10 sleeps of 150 ms. An interrupt ends the whole wait,
                // because the catch sits outside the loop.
                final long time = splashScreenRemainingMillis / steps;

                for (int i = 0; i < steps; i++) {
                    Thread.sleep(time);
                }
            }
            catch (Exception ignored) {
            }
        }

        enqueue(new ActivityTask[0]);
    }
}
