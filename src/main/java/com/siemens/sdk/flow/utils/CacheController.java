/*
 * Tracks when each cached data category was last refreshed and turns those times into refresh
 * events posted on the default EventBus. updateCacheTimer records a refresh time for a type in the
 * static JourneyEntry map (time to type) and in shared preferences. initTimer reloads those times
 * and posts MyTimerTask on the menu handler, timed for the earliest alarm. Each run handles that
 * one type, moves its stored time forward and reposts itself, which forms a loop. initMenuTimer
 * runs a separate daily weekday loop posting NOTIF_MENU. All state is static, so initTimer must
 * run before any alarm can fire.
 */
package com.siemens.sdk.flow.utils;

import android.os.Handler;
import android.util.Log;

import com.siemens.sdk.flow.trm.data.event.MessageEvent;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jonathanfinerty.once.Once;

import org.greenrobot.eventbus.EventBus;

public class CacheController {


    /**
     * Log tag for every message written by this class.
     */
    public static final String TAG = CacheController.class.getSimpleName();

    // 1 hour
    public static final String CACHE_CON = "CONTENT_CACHE";
    // 1 day
    public static final String CACHE_FNB = "FNB_CACHE";
    // 3 hours
    public static final String CACHE_MENU = "MENU_CACHE";
    public static final String NOTIF_MENU = "MENU_NOTIF";
    // 7 days
    public static final String CACHE_STOP = "STOP_CACHE";
    public static final String CACHE_LOY = "LOYALTY_UPDATE";
    public static final String CACHE_FEA = "FEATURES_CACHE";
    public static final String CACHE_SEG = "SEGMENT_UPDATE";
    public static final String CACHE_BEACONS = "BEACONS_CACHE";
    public static final String CACHE_USR = "USER_CACHE";
    public static final String CAMPUS_SLO = "CAMPUS_UPDATE";

    public static final String CACHE_UPDATE_PREFIX = "CACHE_UPDATE_";

    /**
     * Created eagerly when the class loads; getInstance hands back this same object.
     */
    private static CacheController instance = new CacheController();
    private static Handler timer;
    private static final MyTimerTask timerTask;
    private static Handler menuTimer;

    /**
     * Milliseconds a type's data counts as fresh after its recorded time; only CACHE_CON,
     * CACHE_FNB, CACHE_MENU and CACHE_STOP have entries, and isUpdate reads them.
     */
    private static final Map<String, Long> cacheDurations;
    /**
     * Milliseconds after a type's recorded time at which MyTimerTask fires for it, e.g. CACHE_CON
     * recorded at T fires at T + 86,400,000.
     */
    private static final Map<String, Long> cacheAlarmLengths;
    /**
     * Keyed by timestamp, so a type is found by scanning values; two types recorded in the same
     * millisecond collide and the later put replaces the earlier.
     */
    private static final Map<Long, String> JourneyEntry;

    public static final long TIMER_BUFFER = 100;
    /**
     * 86,400,000 ms; the long literal makes the product long, so multiples such as 4 * 7 * DAY
     * (2,419,200,000) do not overflow int.
     */
    public static final long DAY = 1000 * 60 * 60 * 24l;

    static{
        // The no-argument Handler binds to the looper of the thread that first loads this class,
        // so that thread must have one.
        timer = new Handler();
        timerTask = new MyTimerTask();
        menuTimer = new Handler();
        cacheDurations = new HashMap<>();
        cacheAlarmLengths = new HashMap<>();
        JourneyEntry = new HashMap<>();

        // 3,600,000 ms, i.e. one hour of freshness for content.
        cacheDurations.put(CACHE_CON, 1 * 60 * 60 * 1000l);
        cacheDurations.put(CACHE_FNB, DAY);
        cacheDurations.put(CACHE_MENU, 3 * 60 * 60 * 1000l);
        cacheDurations.put(CACHE_STOP, 7 * DAY);

        cacheAlarmLengths.put(CACHE_CON, DAY);
        cacheAlarmLengths.put(CACHE_FNB, 7 * DAY);
        cacheAlarmLengths.put(CACHE_MENU, DAY);
        cacheAlarmLengths.put(CACHE_STOP, 4 * 7 * DAY);
    }

    /**
     * Returns the shared instance, checked and read under the class lock.
     */
    public static CacheController getInstance() {
        synchronized (CacheController.class) {
            if (instance == null) {
                synchronized (CacheController.class) {
                    instance = new CacheController();
                }
            }
            return instance;
        }
    }


    /**
     * Call after a type's data has been refreshed; it resets that type's freshness and alarm clock
     * to now.
     */
    public static void updateCacheTimer(String type){
        // overwritten with shared preference
        // and JourneyEntry

        Once.markDone(type);
        // Drops the type's earlier entry first, so the map keeps one time per type and the lookups
        // below find only the latest.
        JourneyEntry.values().removeAll(Collections.singleton(type));
        JourneyEntry.put(new Date().getTime(),type);
        // The stored time is 100 ms later than the map key; after a restart initTimer reads this
        // buffered value back.
        Utils.getInstance().getPrefs().edit().putLong(type, new Date().getTime()+TIMER_BUFFER).apply();

    }

    /**
     * A type with no stored time defaults to now + TIMER_BUFFER, which treats it as freshly
     * refreshed. Calling this again adds entries without clearing the map.
     */
    public static void initTimer(){
        // get all values from shared preference
        // and init JourneyEntry
        // last one alarm creation

        JourneyEntry.put(Utils.getInstance().getPrefs().getLong(CACHE_CON, new Date().getTime()+TIMER_BUFFER), CACHE_CON);
        JourneyEntry.put(Utils.getInstance().getPrefs().getLong(CACHE_FNB, new Date().getTime()+TIMER_BUFFER), CACHE_FNB);
        JourneyEntry.put(Utils.getInstance().getPrefs().getLong(CACHE_STOP, new Date().getTime()+TIMER_BUFFER), CACHE_STOP);

        // setHours only changes the hour, so the menu default is 9 o'clock today with the current
        // minutes and seconds kept.
        Date today = new Date();
        today.setHours(9);
        JourneyEntry.put(Utils.getInstance().getPrefs().getLong(CACHE_MENU, today.getTime()), CACHE_MENU);
        // Removing the pending task first keeps a repeated initTimer call from starting a second
        // loop.
        Utils.getInstance().getMenuHandler().removeCallbacks(timerTask);
        // An alarm already in the past gives a negative delay, which the handler treats as due at
        // once.
        Utils.getInstance().getMenuHandler().postDelayed(timerTask,
                getNextAlarmDelay() + TIMER_BUFFER);
        initMenuTimer();
    }

    /**
     * Schedules NOTIF_MENU for 10:44:59 on the next weekday. Example: on a Saturday at 11:00 the
     * time has passed, so the target moves to Sunday 10:44:59; Sunday adds one day and the event
     * fires on Monday. On a Friday at 11:00 it moves to Saturday and two days are added.
     */
    private static void initMenuTimer() {
        menuTimer = new Handler();
        Date current = new Date();
        Date today = new Date();
        today.setHours(10);
        today.setMinutes(44);
        today.setSeconds(59);
        // Dividing by 1000 and multiplying back drops the milliseconds, so the target is exactly
        // on the second.
        today = new Date((today.getTime() / 1000) * 1000);
        long delay = today.getTime() - current.getTime();
        if(delay < 0){
            // time already gone
            today = new Date(today.getTime()+DAY);
            long t1 = today.getTime();
            long t2 = current.getTime();

        }
        long delayPlus = 0;
        // getDay is 0 for Sunday and 6 for Saturday; the added days push a weekend target to
        // Monday.
        if(today.getDay() == 0){
            // sunday -> day + 86400000
            delayPlus = 86400000;
        }else if(today.getDay() == 6){
            // saturday -> day + 172800000
            delayPlus = 172800000;

        }

        Log.i(TAG, "initMenuTimer runs in: "+getStringFromMillis( (today.getTime()+delayPlus) - new Date().getTime() ));
        Log.i(TAG, "initMenuTimer runs at: "+new Date( (today.getTime()+delayPlus)).toString());
        Log.i(TAG, "initMenuTimer current date: "+new Date().toString());

        menuTimer.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "initMenuTimer runs NOW");
                        EventBus.getDefault().post(new MessageEvent(NOTIF_MENU));

                        // Scheduling again from inside the callback makes this a daily loop; each
                        // pass works out the next weekday target from the current time.
                        initMenuTimer();
                    }
                },
                (today.getTime()+delayPlus) - new Date().getTime());


    }

    /**
     * Splits a duration into whole hours, then the minutes and seconds left over, e.g. 3,725,000
     * ms gives "1 h, 2 min, 5 sec".
     */
    private static String getStringFromMillis(long millis){

        return  String.format("%d h, %d min, %d sec" ,
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * True once the recorded time plus the type's cache duration has passed; a type with no entry
     * gives 0 and so always reports true.
     */
    public static boolean isUpdate(String type) {
        return getNextOwnUpdate(type) < new Date().getTime() ;
    }


    /**
     * Negative when the earliest alarm is already overdue.
     */
    private static long getNextAlarmDelay(){
        return getNextAlarm() - new Date().getTime();
    }

    /**
     * Earliest recorded time plus alarm length over all entries. Example: CACHE_CON at T1 (T1 + 1
     * day) and CACHE_FNB at T2 (T2 + 7 days) give T1 + 1 day unless T2 is more than six days
     * earlier. With an empty map it returns Long.MAX_VALUE.
     */
    private static long getNextAlarm(){
        // find next alarm of all possible cache values

        Long returnValue = Long.MAX_VALUE;
        String alarmType = "";

        // go through all values from JourneyEntry
        for (Long entry: JourneyEntry.keySet()) {
            // get cache type
            String type = JourneyEntry.get(entry);
            // calculate alarm time
            Long alarm = entry + cacheAlarmLengths.get(type);
            // set next alarm according time value
            if(returnValue > alarm){
                returnValue = alarm;
                alarmType = type;
            }
        }

        Log.i(TAG, "getNextAlarm: "+alarmType + "  @ "+ new Date(returnValue).toLocaleString());
        return returnValue;
    }

    /**
     * Same scan as getNextAlarm, but returns the type; with an empty map it returns "", which
     * matches no case in MyTimerTask.
     */
    private static String getNextAlarmType(){
        // find next alarm of all possible cache values

        Long returnValue = Long.MAX_VALUE;
        String alarmType = "";

        // go through all values from JourneyEntry
        for (Long entry: JourneyEntry.keySet()) {
            // get cache type
            String type = JourneyEntry.get(entry);
            // calculate alarm time
            Long alarm = entry + cacheAlarmLengths.get(type);
            // set next alarm according time value
            if(returnValue > alarm){
                returnValue = alarm;
                alarmType = type;
            }
        }

        return alarmType;
    }

    /**
     * Recorded time plus cache duration for the type, or 0 if it has no entry; with one entry per
     * type the scan finds a single match.
     */
    private static long getNextOwnUpdate(String type){
        long alarm = 0;
        // loop through JourneyEntry
        for (Long entry: JourneyEntry.keySet()) {
            // if its for searched type ...
            if (JourneyEntry.get(entry).equals(type)) {
                // calculate update time
                alarm = entry + cacheDurations.get(type);
            }
        }

        Log.i(TAG, "getNextOwnUpdate: "+type + "  @ "+ new Date(alarm).toLocaleString());
        return alarm;
    }

    /**
     * The type's raw recorded time, or 0 if it has no entry.
     */
    private static long getOwnUpdate(String type){
        long alarm = 0;
        // loop through JourneyEntry
        for (Long entry: JourneyEntry.keySet()) {
            // if its for searched type ...
            if (JourneyEntry.get(entry).equals(type)) {
                // last update time
                alarm = entry;
            }
        }

        Log.i(TAG, "getOwnUpdate: "+type + "  @ "+ new Date(alarm).toLocaleString());
        return alarm;
    }


    /**
     * Moves the type's clock forward by one alarm length, but only when that alarm is already
     * past. Example: CACHE_CON recorded at T and run at T + 1 day + 100 ms moves to T + 1 day, so
     * its next alarm is T + 2 days. An early run leaves the clock unchanged.
     */
    private static long updateNextOwnAlarm(String type){

        Long lastAlarm = getOwnUpdate(type);
        // recalculate alarm time
        long nextAlarm = lastAlarm + cacheAlarmLengths.get(type);

        if(nextAlarm < new Date().getTime()) {
            // overwrite value
            JourneyEntry.remove(lastAlarm);
            JourneyEntry.put(nextAlarm, type);

            // overwite shared preference
            Utils.getInstance().getPrefs().edit().putLong(type, nextAlarm).apply();
        }
        return nextAlarm;
    }

    /**
     * The loop body: each run handles only the type with the earliest alarm, then reposts itself
     * timed for the next earliest one. Types due together are handled one per run, because each
     * repost for an overdue alarm comes at once.
     */
    private static class MyTimerTask implements Runnable {
        String type;
        public void setType(String type){
            this.type = type;
        }

        @Override
        public void run() {

            Log.i(TAG, "CacheController.MyTimerTask.run");
            // notify the system that its time
            Log.i(TAG, "CacheController.MyTimerTask.run: " + getNextAlarm());
            Log.i(TAG, "CacheController.MyTimerTask.run2: " + getNextAlarmType());

            // The type is computed again here, and this value chooses which event to post.
            String type = getNextAlarmType();
            Log.i(TAG, "CacheController.MyTimerTask.run: " + type);

            switch (type) {
                case CACHE_CON:
                    Log.i(TAG, "CACHE_CON fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_CON));
                    updateNextOwnAlarm(CACHE_CON);
                    break;
                case CACHE_FNB:
                    Log.i(TAG, "CACHE_FNB fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_FNB));
                    updateNextOwnAlarm(CACHE_FNB);
                    break;
                case CACHE_MENU:
                    Log.i(TAG, "CACHE_MENU fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_MENU));
                    updateNextOwnAlarm(CACHE_MENU);
                    break;
                case CACHE_STOP:
                    Log.i(TAG, "CACHE_STOP fired");
                    EventBus.getDefault().post(new MessageEvent(CACHE_STOP));
                    updateNextOwnAlarm(CACHE_STOP);
                    break;

                case NOTIF_MENU:
                    Log.i(TAG, "NOTIF_MENU fired");
                    EventBus.getDefault().post(new MessageEvent(NOTIF_MENU));
                    updateNextOwnAlarm(NOTIF_MENU);
                    break;
            }

            // restart the loop
            Utils.getInstance().getMenuHandler().postDelayed(timerTask,
                    getNextAlarmDelay() + TIMER_BUFFER);
        }
    };


}
