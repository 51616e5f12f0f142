/*
 * Activity task that first calls enqueue and then, if push is enabled, brings push state up to
 * date. It renews the server registration when needed, syncs stored subscriptions and refreshes
 * connection reminders that are past their age limit. It also adds a PushUpdateListener on the UI
 * thread and writes the user and registration ids to a debug preferences file. Each step after the
 * enabled check needs an activity.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.ui.notification.viewmodel.PushUpdateListener;

import java.util.Iterator;

public final class PushRegistrationTask extends ActivityTask {
    public final boolean forceUpdateOnStart;
    public final boolean skipIfRegistered;

    public PushRegistrationTask(boolean skipIfRegistered) {
        super(JobType.NORMAL, null);
        // Read from config once, when the task is built.
        this.forceUpdateOnStart = AppConfig.getInstance().getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false);
        this.skipIfRegistered = skipIfRegistered;
    }

    @Override
    public final void run() {
        // Called before the early return, so it happens even when push is disabled or there is no
        // activity.
        enqueue(new ActivityTask[0]);
        if (!AppConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            return;
        }
        AppCompatActivity activity = getActivity();
        if (activity != null) {
            // Stays true unless the app is already registered and both flags are false. So if
            // either skipIfRegistered or forceUpdateOnStart is set, or there is no registration
            // yet, updateServerRegistration runs.
            boolean updateNeeded = true;
            if (PushRegistrationHandler.getInstance().isRegisteredOnServer(activity) && !this.skipIfRegistered && !this.forceUpdateOnStart) {
                Context currentActivity = getActivity();
                SubscriptionJson loadPushChannel;
                // an existing registration is only renewed when its language differs from the app's
                if (currentActivity == null
                        || (loadPushChannel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(currentActivity))) == null
                        || loadPushChannel.getLanguage() == null
                        || loadPushChannel.getLanguage().equals(currentActivity.getString(R.string.haf_config_language_key2))) {
                    updateNeeded = false;
                }
            }
            if (updateNeeded) {
                PushRegistrationHandler.getInstance().updateServerRegistration(activity, false);
            }
        }
        if (activity != null && AppConfig.getInstance().isPushUpdateSubscriptionsOnStart()) {
            Context applicationContext = activity.getApplicationContext();
            // A sync runs only when subscriptions are stored.
            if (PushAboRepository2.getInstance().getDao().hasAnyAbo()) {
                new PushAboSync(applicationContext, new HttpRequestTask(applicationContext)).sync(false, new NotificationUiUpdater(this));
            }
        }
        if (activity != null && AppConfig.getInstance().isDetailsRemindersEnabled()) {
            Iterator it = ConnectionAlertManager.getInstance(activity.getApplicationContext()).getConnectionReminders().iterator();
            while (it.hasNext()) {
                PushReminderSettings storedAlert = (PushReminderSettings) it.next();
                // Takes the reminder's arrival time at its destination stop and applies it to the
                // CalendarTime from getFares.
                CalendarTime timeAt = storedAlert.source.getFares().withTimeOfDay(storedAlert.source.getToStop().getArrivalTime());
                int i = AppConfig.getInstance().getInt(120, "REMINDER_REMOVE_MAX_TIME");
                // Converts minutes to milliseconds: with 120 the limit is 7,200,000 ms, so a
                // reminder whose arrival was three hours ago (10,800,000 ms) gets
                // refreshNotifications.
                if (new CalendarTime().getMillis() - timeAt.getMillis() > i * 1000 * 60L) {
                    ConnectionAlertManager.getInstance(activity.getApplicationContext()).refreshNotifications(storedAlert);
                }
            }
        }
        if (activity != null) {
            // Lifecycle observers must be added on the main thread, so this step is posted there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    activity.getLifecycle().addObserver(new PushUpdateListener(activity.getApplicationContext()));
                }
            });
            // Mode 0 is MODE_PRIVATE. apply writes asynchronously, so the ids may reach disk after
            // run returns.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("haf_debug_runtime_info_PUSH", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("UserId", PushRegistrationHandler.getInstance().getUserId(activity)).putString("RegistrationId", PushRegistrationHandler.getInstance().getRegistrationId(activity)).apply();
        }
    }
}
