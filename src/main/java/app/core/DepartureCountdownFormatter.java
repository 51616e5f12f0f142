/*
 * Turns the time until a journey's first section into countdown text. The day offset from
 * getSectionDelay picks the form. With 0 days the text is the minutes between the given time and
 * the section's real-time stop time: short format from 60 minutes, normal below. With 1 day it
 * reads "tomorrow", and up to 7 days "in N days". Past that it shows the section's date. For
 * example, an offset of 3 gives the in-days string with 3.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.utils.CalendarUtils;
import de.talnolor.utils.StringUtils;

public final class DepartureCountdownFormatter {
    public Context context;
    public Connection journey;

    public DepartureCountdownFormatter(Context context, Connection connection) {
        this.context = context;
        this.journey = connection;
    }

    public final String formatCountdown(CalendarTime calendarTime) {
        String text;
        // The section may be null; the minute count then becomes -1 instead of failing.
        JourneyStopItem section = this.journey.getSection(0);
        // Computed on every call but only read in the date branch for offsets above 7.
        CalendarTime sectionCalendar = CalendarUtils.getSectionCalendar(this.journey, section, true);
        int sectionDelay = NavigationDialogs.getSectionDelay(this.journey, calendarTime);
        if (sectionDelay == 0) {
            int minutes;
            if (section == null) {
                minutes = -1;
            } else {
                minutes = CalendarUtils.getTimeDiff(ListIndexFinder.getRealtimeTime(section.getToStop(), true), calendarTime.getTimeOfDayHHmm());
            }
            if (minutes >= 60) {
                text = StringUtils.formatDurationMinutes(this.context, minutes, StringUtils.DurationFormatType.SHORT);
            } else {
                text = StringUtils.formatDurationMinutes(this.context, minutes, StringUtils.DurationFormatType.NORMAL);
            }
        } else if (sectionDelay == 1) {
            text = this.context.getString(R.string.haf_navigation_countdown_tomorrow);
        } else if (sectionDelay <= 7) {
            text = this.context.getString(R.string.haf_navigation_countdown_in_days, Integer.valueOf(sectionDelay));
        } else {
            text = StringUtils.getNiceDate(this.context, sectionCalendar);
        }
        return text;
    }
}
