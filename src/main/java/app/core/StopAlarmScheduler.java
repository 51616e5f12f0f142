/*
 * Drives stop-by-stop navigation with exact wake-up alarms. handle stores the journey part and its
 * listener, registers a private receiver for two alarm actions, and sets one alarm. For a
 * JourneyWithLegs the alarm is at the next upcoming stop; for any other part it is at the
 * from-stop time, which is treated as the end of a walk. When an alarm fires, the receiver
 * reschedules for the next stop, or, once no stop lies ahead, moves the listener (cast to
 * SimpleNavigationManager) on to its next section. canGoBack and reset unregister the receiver,
 * and isActive re-arms the alarm for the stored request.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import de.talnolor.utils.AndroidCompat;

public final class StopAlarmScheduler implements ActionHandler {
    /**
     * Both actions are used as switch cases in the receiver, so they must stay compile-time
     * constants.
     */
    private static final String INTENT_ACTION_NEXT_STOP = "de.talnolor.android.action.NEXT_STOP";
    private static final String INTENT_ACTION_WALK_FINISHED = "de.talnolor.android.action.WALK_END";
    /**
     * Separate request codes keep the stop alarm and the walk alarm as distinct pending intents,
     * so setting one never replaces the other.
     */
    private static final int REQUEST_CODE_NEXT_STOP = 0;
    private static final int REQUEST_CODE_WALK_FINISHED = 1;

    public final Context context;
    public final AlarmManager alarmManager;
    /**
     * At most one receiver is registered at a time, and every path that clears this field
     * unregisters it first.
     */
    public StopBroadcastReceiver receiver;
    /**
     * The tracked part and the progress listener are set only in handle, and are read by isActive
     * and the receiver.
     */
    public JourneyStopItem request;
    public MarkerTag listener;
    public final Connection profile;

    public StopAlarmScheduler(Context context, Connection profile) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.profile = profile;
    }

    // Index of the first stop whose time still lies ahead, -1 if there is none, 0 when not on a journey
    private static int determineNextSectionIndex(JourneyStopItem request, Connection profile) {
        if (!(request instanceof JourneyWithLegs)) {
            return 0;
        }
        JourneyWithLegs journey = (JourneyWithLegs) request;
        new CalendarTime();
        // Example: if stop 0's time has passed and stop 1's time is still ahead, the loop returns
        // 1; the loop bound is the journey's change count.
        for (int index = 0; index < journey.getChangeCount(); index++) {
            if (CalendarTime.isAfterNow(profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(journey.getStop(index), false)))) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public final boolean handle(JourneyStopItem object, MarkerTag listener) {
        // Unregistering any earlier receiver first means repeated calls never leave two receivers
        // that would each handle the same alarm.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (receiver == null) {
            receiver = new StopBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(INTENT_ACTION_NEXT_STOP);
            filter.addAction(INTENT_ACTION_WALK_FINISHED);
            registerStopReceiver(filter);
        }
        request = object;
        this.listener = listener;
        if (request instanceof JourneyWithLegs) {
            if (receiver == null) {
                receiver = new StopBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(INTENT_ACTION_NEXT_STOP);
                filter.addAction(INTENT_ACTION_WALK_FINISHED);
                registerStopReceiver(filter);
            }
            int nextIndex = determineNextSectionIndex(request, profile);
            // When every stop is already past, no alarm is set and false is returned, but the
            // receiver stays registered and the request stays stored.
            if (nextIndex == -1) {
                return false;
            } else {
                if (listener != null) {
                    SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                    // Listeners are notified only when the upcoming index actually changes.
                    if (nextIndex != manager.sectionAttempts) {
                        manager.sectionAttempts = nextIndex;
                        manager.notifyListeners();
                    }
                }
                CalendarTime time = profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(((JourneyWithLegs) request).getStop(nextIndex), true));
                Intent intent = new Intent(INTENT_ACTION_NEXT_STOP);
                // Setting an alarm with an equal PendingIntent replaces the earlier one, so only
                // one next-stop alarm is pending at a time; newer Android versions require
                // FLAG_IMMUTABLE or the mutable flag when a PendingIntent is created.
                AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), PendingIntent.getBroadcast(context, REQUEST_CODE_NEXT_STOP, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } else {
            if (receiver == null) {
                receiver = new StopBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(INTENT_ACTION_NEXT_STOP);
                filter.addAction(INTENT_ACTION_WALK_FINISHED);
                registerStopReceiver(filter);
            }
            // walk to next destination
            CalendarTime time = profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(request.getFromStop(), false));
            // A part that is not a journey is treated as a walk, and its alarm fires at the
            // from-stop time.
            Intent intent = new Intent(INTENT_ACTION_WALK_FINISHED);
            AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), PendingIntent.getBroadcast(context, REQUEST_CODE_WALK_FINISHED, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return true;
    }

    @Override
    public final boolean isActive() {
        // Re-arms the alarm for the request stored by handle, which must have run first. Unlike
        // handle, it keeps an existing receiver and returns true even when no stop lies ahead.
        if (request instanceof JourneyWithLegs) {
            if (receiver == null) {
                receiver = new StopBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(INTENT_ACTION_NEXT_STOP);
                filter.addAction(INTENT_ACTION_WALK_FINISHED);
                registerStopReceiver(filter);
            }
            int nextIndex = determineNextSectionIndex(request, profile);
            if (nextIndex != -1) {
                if (listener != null) {
                    SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                    if (nextIndex != manager.sectionAttempts) {
                        manager.sectionAttempts = nextIndex;
                        manager.notifyListeners();
                    }
                }
                CalendarTime time = profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(((JourneyWithLegs) request).getStop(nextIndex), true));
                Intent intent = new Intent(INTENT_ACTION_NEXT_STOP);
                AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), PendingIntent.getBroadcast(context, REQUEST_CODE_NEXT_STOP, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } else {
            if (receiver == null) {
                receiver = new StopBroadcastReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(INTENT_ACTION_NEXT_STOP);
                filter.addAction(INTENT_ACTION_WALK_FINISHED);
                registerStopReceiver(filter);
            }
            // walk to next destination
            CalendarTime time = profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(request.getFromStop(), false));
            Intent intent = new Intent(INTENT_ACTION_WALK_FINISHED);
            AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), PendingIntent.getBroadcast(context, REQUEST_CODE_WALK_FINISHED, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return true;
    }

    /**
     * Registers whatever the receiver field holds, so callers assign it just before calling.
     */
    private void registerStopReceiver(IntentFilter filter) {
        // From Android 13 on, the receiver is registered as not exported, so only this app's
        // broadcasts can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public final boolean canGoBack() {
        // Stops listening when the user goes back; alarms that are already set are not canceled
        // here.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        return true;
    }

    @Override
    public final void reset() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public final class StopBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) {
                return;
            }

            intent.getAction();
            switch (intent.getAction()) {
                // A finished walk records the current section as notified and advances; if
                // advanceToNextSection returns false, navigation ends.
                case INTENT_ACTION_WALK_FINISHED:
                    if (listener != null) {
                        SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                        manager.lastNotifiedIndex = manager.currentSectionIndex;
                        if (!manager.advanceToNextSection()) {
                            manager.onNavigationFinished();
                        }
                    }
                    break;
                case INTENT_ACTION_NEXT_STOP:
                    // Example: with stops 0 and 1 past and stop 2 ahead, the index is 2, the
                    // listener is updated and the next alarm is set for stop 2. A result of -1
                    // means the part is over, and the listener advances as it does after a walk.
                    int nextIndex = determineNextSectionIndex(request, profile);
                    if (nextIndex == -1 && listener != null) {
                        SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                        manager.lastNotifiedIndex = manager.currentSectionIndex;
                        if (!manager.advanceToNextSection()) {
                            manager.onNavigationFinished();
                        }
                    } else if (nextIndex != -1) {
                        SimpleNavigationManager manager = (SimpleNavigationManager) listener;
                        if (manager != null && nextIndex != manager.sectionAttempts) {
                            manager.sectionAttempts = nextIndex;
                            manager.notifyListeners();
                        }
                        // Only journeys are rescheduled; other request types get no new alarm.
                        if (request instanceof JourneyWithLegs) {
                            CalendarTime time = profile.getFares().withTimeOfDay(ListIndexFinder.getRealtimeTime(((JourneyWithLegs) request).getStop(nextIndex), true));
                            Intent intentRes = new Intent(INTENT_ACTION_NEXT_STOP);
                            AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, time.getMillis(), PendingIntent.getBroadcast(StopAlarmScheduler.this.context, REQUEST_CODE_NEXT_STOP, intentRes, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                        }
                    }
                    break;
            }
        }
    }
}
