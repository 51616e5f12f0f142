/*
 * Describes one push reminder for a stop on a connection: a short and a detailed text, the time,
 * flags, indices and the connection's reconstruction and fare keys. One constructor fills it from
 * a connection, picking the time and building both texts through the static helpers. The other
 * rebuilds it from a line written by serialize, which joins twelve fields with "#=#". Both sides
 * rely on the same field order, so the order of the elements in serialize and the indices in the
 * parsing switch must change together.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public final class StopNotificationAlert
{
    public String name;
    public String detailedName;
    public CalendarTime time;
    public boolean alarm;
    public boolean endsTrip;
    public String reconstructionKey;
    public String fareKey;
    public int sectionIndex;
    public int stopIndex;
    public boolean departure;
    public boolean realtime;
    public PushReminderSettings.ReminderType reminderType;

    /**
     * If sectionIndex is past the last section, the constructor returns early and every field
     * keeps its default, so name stays null and serialize throws for this object.
     */
    public StopNotificationAlert(Context context, Connection conn, int sectionIndex, boolean isStartStop, int stopIndex, boolean realtime, boolean isAlarm, boolean useRealtimeTimes, boolean isFirstDeparture, boolean isLastArrival, PushReminderSettings.ReminderType reminderType)
    {
        if (conn.getSectionCount() <= sectionIndex)
        {
            return;
        }

        JourneyStopItem section = conn.getSection(sectionIndex);
        this.departure = isStartStop;
        this.stopIndex = stopIndex;
        endsTrip = section instanceof JourneyWithLegs;
        this.sectionIndex = sectionIndex;
        this.realtime = realtime;
        reconstructionKey = conn.getReconstructionKey();
        fareKey = conn.getFareKey();
        alarm = isAlarm;
        this.reminderType = reminderType;

        // The direction chooses the text: a start stop uses the departure text with
        // isFirstDeparture, any other stop the arrival text with isLastArrival. Each text is built
        // twice, short and detailed.
        time = timeFor(conn, section, isStartStop, useRealtimeTimes);
        if (isStartStop)
        {
            name = buildDepartureText(context, false, isFirstDeparture, conn, sectionIndex, stopIndex);
            detailedName = buildDepartureText(context, true, isFirstDeparture, conn, sectionIndex, stopIndex);
        } else
        {
            name = buildArrivalText(context, false, isLastArrival, conn, sectionIndex, stopIndex);
            detailedName = buildArrivalText(context, true, isLastArrival, conn, sectionIndex, stopIndex);
        }
    }

    /**
     * A departure reminder uses the departure at the section's to-stop, and an arrival reminder
     * uses the arrival at its from-stop. A realtime time is used only when realtime is requested
     * and the value is not negative, so a realtime value of -1 falls back to the scheduled time.
     * The minutes are placed on the day held by conn.getFares().
     */
    public static CalendarTime timeFor(Connection conn, JourneyStopItem currentSection, boolean isDepartureNotification, boolean realtime)
    {
        if (isDepartureNotification)
        {
            Stop exitStop = currentSection.getToStop();
            if (exitStop.getRtDepartureTime() >= 0 && realtime)
            {
                return conn.getFares().withTimeOfDay(exitStop.getRtDepartureTime());
            } else
            {
                return conn.getFares().withTimeOfDay(exitStop.getDepartureTime());
            }
        } else
        {
            Stop entryStop = currentSection.getFromStop();
            if (entryStop.getRtArrivalTime() >= 0 && realtime)
            {
                return conn.getFares().withTimeOfDay(entryStop.getRtArrivalTime());
            } else
            {
                return conn.getFares().withTimeOfDay(entryStop.getArrivalTime());
            }
        }
    }

    /**
     * For the first departure, a MapLocationItem2 section gets its own string, and other sections
     * get the long first-departure string or the plain departure string. Later departures get the
     * long or the plain departure string. Every string receives the same five arguments: section
     * name, exit stop name, time text, num and the connection's start stop name.
     */
    public static String buildDepartureText(Context context, boolean detailed, boolean first, Connection conn, int curSectionIndex, int num)
    {
        JourneyStopItem currentSection = conn.getSection(curSectionIndex);
        Stop exitStop = currentSection.getToStop();
        Resources res = context.getResources();
        String stopText = formatStopDescription(context, conn.getFares().getDaysSince1979(), exitStop.getRtDepartureTime(), exitStop.getDepartureTime(), exitStop.hasDepartureApproxDelay(), exitStop.getDeparturePlatform(), detailed);
        String sectionText;
        int stringRes;
        String conSectionName = StringUtils.getConSectionName(context, currentSection);
        String exitStopName = exitStop.getLocation().getName();
        String startStopName = conn.getFromStop().getLocation().getName();

        if (first)
        {
            if (currentSection instanceof MapLocationItem2)
            {
                stringRes = R.string.haf_notification_first_departure_iv;
            } else
            {
                stringRes = detailed ? R.string.haf_notification_first_departure_long : R.string.haf_notification_departure;
            }
        } else
        {
            stringRes = detailed ? R.string.haf_notification_departure_long : R.string.haf_notification_departure;
        }

        sectionText = res.getString(stringRes, conSectionName, exitStopName, stopText, num, startStopName);
        return sectionText;
    }

    /**
     * The first JourneyWithLegs after the current section, if there is one, supplies a name, a
     * time text for the departure at its to-stop, its destination and, when its stop name differs
     * from the arrival stop, a different-stop note. Without one, those parts stay empty strings.
     * The seven arguments go to the last-arrival or arrival string, long or short.
     */
    public static String buildArrivalText(Context context, boolean detailed, boolean last, Connection conn, int curSectionIndex, int num)
    {
        JourneyStopItem currentSection = conn.getSection(curSectionIndex);
        Stop entryStop = currentSection.getFromStop();
        Resources res = context.getResources();
        String stopText = formatStopDescription(context, conn.getFares().getDaysSince1979(), entryStop.getRtArrivalTime(), entryStop.getArrivalTime(), entryStop.hasArrivalApproxDelay(), entryStop.getArrivalPlatform(), detailed);
        String name1 = entryStop.getLocation().getName();

        JourneyWithLegs currentJourney = null;
        String name2 = "";
        String concatStopText = "";
        String stopText2 = "";
        String endStopName = "";

        // Only later sections are searched, and the loop stops at the first match.
        for (int i = curSectionIndex + 1; i < conn.getSectionCount(); i++)
        {
            JourneyStopItem section2 = conn.getSection(i);
            if (section2 instanceof JourneyWithLegs)
            {
                currentJourney = (JourneyWithLegs) section2;
                break;
            }
        }

        if (currentJourney != null)
        {
            name2 = currentJourney.getName();
            Stop nextStop = currentJourney.getToStop();
            stopText2 = formatStopDescription(context, conn.getFares().getDaysSince1979(), nextStop.getRtDepartureTime(), nextStop.getDepartureTime(), nextStop.hasDepartureApproxDelay(), nextStop.getDeparturePlatform(), detailed);
            endStopName = currentJourney.getDestination();
            String name3 = currentJourney.getToStop().getLocation().getName();
            // compareTo is exact and case-sensitive, so names that differ only in case also add
            // the note.
            if (name1.compareTo(name3) != 0) // check if the name is equal
            {
                concatStopText = StringBuilderFactory.createBuilder(" ").append(res.getString(R.string.haf_notification_different_stop, name3)).toString(); // Output message when arrival and departure stop do not match
            }
        }

        int stringRes;
        if (last)
        {
            stringRes = detailed ? R.string.haf_notification_last_arrival_long : R.string.haf_notification_last_arrival;
        } else
        {
            stringRes = detailed ? R.string.haf_notification_arrival_long : R.string.haf_notification_arrival;
        }

        return res.getString(stringRes, name1, stopText, name2, concatStopText, stopText2, endStopName, num);
    }

    /**
     * Fields are read by position. A shorter line leaves the later fields at their defaults, and
     * any extra parts are ignored. A flag is true only for "1". A non-number in the stop or
     * section index part, or an unknown reminder type, throws.
     */
    public StopNotificationAlert(String dataLine)
    {
        String[] data = dataLine.split("#=#");
        for (int i = 0; i < data.length; i++)
        {
            switch (i)
            {
                case 0:
                    name = data[0];
                    break;
                case 1:
                    detailedName = data[1];
                    break;
                case 2:
                    time = CalendarTime.parse(data[2]);
                    break;
                case 3:
                    departure = "1".equals(data[3]);
                    break;
                case 4:
                    stopIndex = Integer.parseInt(data[4]);
                    break;
                case 5:
                    endsTrip = "1".equals(data[5]);
                    break;
                case 6:
                    sectionIndex = Integer.parseInt(data[6]);
                    break;
                case 7:
                    realtime = "1".equals(data[7]);
                    break;
                case 8:
                    alarm = "1".equals(data[8]);
                    break;
                case 9:
                    reconstructionKey = data[9];
                    break;
                case 10:
                    reminderType = PushReminderSettings.ReminderType.valueOf(data[10]);
                    break;
                case 11:
                    fareKey = data[11];
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts from the scheduled time as hour and minute on the reference day. The delay text is
     * added after a space only when it is not empty. With outputWithPlatforms, the formatted
     * platform is added after a comma, again only when it is not empty.
     */
    @NonNull
    public static String formatStopDescription(Context context, int referenceDay, int realtimeTime, int scheduledTime, boolean isApproximatedDelay, Platform platform, boolean outputWithPlatforms)
    {
        String descr = new CalendarTime(referenceDay, scheduledTime).formatHourMinute();

        RealtimeFormatter rtFormatter = new RealtimeFormatter(context);
        String delay = rtFormatter.getDelayAsString(realtimeTime, scheduledTime, isApproximatedDelay);
        if (delay.length() > 0)
        {
            descr = descr + " " + delay;
        }

        if (outputWithPlatforms)
        {
            String platformText = StringUtils.formatPlatform(context, platform, R.string.haf_descr_platform);
            if (platformText.length() > 0)
            {
                descr = descr + ", " + platformText;
            }
        }
        return descr;
    }

    /**
     * Writes the elements in the order the parsing constructor reads them, with "#=#" between
     * neighbours and none after the last.
     */
    public String serialize()
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name was null! StopNotificationManager cannot store alert without name!");
        }
        String[] elements = new String[]{
                name,
                detailedName,
                time.formatDateTime(false),
                departure ? "1" : "0",
                String.valueOf(stopIndex),
                endsTrip ? "1" : "0",
                String.valueOf(sectionIndex),
                realtime ? "1" : "0",
                alarm ? "1" : "0",
                reconstructionKey,
                reminderType.toString(),
                fareKey
        };

        StringBuilder tmp = new StringBuilder();
        for (String element : elements)
        {
            // The separator goes before each element after the first, judged by the builder
            // already holding text.
            if (tmp.length() > 0)
            {
                tmp = new StringBuilder(StringUtils3.concat(tmp.toString(), "#=#"));
            }
            tmp.append(element);
        }
        return tmp.toString();
    }
}
