/*
 * Chooses the search time to use after a reset, from three configuration flags checked in order.
 */
package de.talnolor.utils;

import app.core.AppConfig;
import app.core.CalendarTime;

public class ResetTimeUtils {

    public static CalendarTime newResetTime(CalendarTime currentSearchTime) {
        CalendarTime newSearchTime = currentSearchTime;
        // When this flag is on, which is the default, the given time is kept and the other flags
        // are ignored.
        if (AppConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            return newSearchTime;
        } else if (AppConfig.getInstance().getBoolean("ACTION_RESET_SEARCHTIME", false)) {
            newSearchTime = new CalendarTime();
        } else if (AppConfig.getInstance().getBoolean("ACTION_RESET_SEARCHTIME_IF_PAST", false)) {
            // Only a time before now is replaced by the current time; a future time is kept.
            if (CalendarTime.isBeforeNow(newSearchTime)) {
                newSearchTime = new CalendarTime();
            }
        }
        return newSearchTime;
    }
}
