/*
 * Builds share text for the Connection held by a LocationAction: a compact one-line summary for
 * SMS, and a titled multi-line itinerary for mail and calendar. fillShareContent chooses the
 * format from the action's content type and writes title and description back into the action.
 * buildShareMessage produces the itinerary that both long formats use, walking every section of
 * the connection. A null request leaves the action untouched.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.Platform;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

/**
 * Contains utility methods for creating the content for sharing connections.
 */
public final class ShareUtils {

    //region connection share
    public static void fillShareContent(Context context, LocationAction action) {
        // Without a request nothing is written, so any earlier title and description stay as they
        // were.
        if (action.request == null) {
            return;
        }
        switch (action.getContent()) {
            case SMS:
                Connection connection = action.request;
                StringBuilder buffer = new StringBuilder();

                // Limits the departure and arrival parts of the SMS summary to the span from the
                // first to the last train section; sections before or after that span are not
                // named.
                int[] trainSectionIndices = getFirstAndLast(
                        ListIndexFinder.firstTrainSectionIndex(connection),
                        ListIndexFinder.lastTrainSectionIndex(connection)
                );
                // Fall back to the first section if no train section was found
                if (trainSectionIndices == null) {
                    // With {0, 0}, departure and arrival both come from section 0, and the via
                    // loop below does not run because it starts at index 1.
                    trainSectionIndices = new int[]{0, 0};
                }
                // Departure details are read from getToStop of the first train section; the
                // arrival details below are read from getFromStop of the last one.
                JourneyStopItem section = connection.getSection(trainSectionIndices[0]);
                buffer.append(context.getString(R.string.haf_share_departure_prefix_short,
                        StringUtils.getNiceDate(context, connection.getFares(), true, DateFormatType.SHORT_NODAY),
                        section.getToStop().getLocation().getName()
                ));
                buffer.append(" (");
                // Each optional part, here the section name and below each platform, is added with
                // its separator only when it has text, so no empty commas appear.
                if (!TextUtils.isEmpty(section.getName())) {
                    buffer.append(section.getName());
                    buffer.append(", ");
                }
                buffer.append(context.getString(R.string.haf_share_departure_short,
                        StringUtils.getStopTime(context, section.getToStop().getDepartureTime(), false)
                ));
                Platform platform = section.getToStop().getDeparturePlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                    buffer.append(", ");
                    buffer.append(StringUtils.formatPlatform(context, platform, R.string.haf_share_platform_short));
                }
                buffer.append(") ");
                // Example: sections 0 and 3 are not trains and 1 and 2 are: the indices are {1,
                // 2}, departure uses section 1, arrival uses section 2, and the via loop visits
                // only section 2.
                section = connection.getSection(trainSectionIndices[1]);
                buffer.append(context.getString(R.string.haf_share_arrival_prefix_short,
                        section.getFromStop().getLocation().getName()
                ));
                buffer.append(" (");
                buffer.append(context.getString(R.string.haf_share_arrival_short,
                        StringUtils.getStopTime(context, section.getFromStop().getArrivalTime(), false)
                ));
                platform = section.getFromStop().getArrivalPlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                    buffer.append(", ");
                    buffer.append(StringUtils.formatPlatform(context, platform, R.string.haf_share_platform_short));
                }
                buffer.append(")");
                // c records whether a via entry has been written: the first is preceded by a comma
                // and uses the via_1 string, later ones use via_n. Non-train sections are skipped
                // without changing c.
                for (int i = trainSectionIndices[0] + 1, c = 0; i <= trainSectionIndices[1]; i++) {
                    section = connection.getSection(i);
                    if (!(section instanceof JourneyWithLegs)) {
                        continue;
                    }
                    if (c == 0) {
                        c = 1;
                        buffer.append(", ");
                        buffer.append(context.getString(R.string.haf_share_via_1, section.getToStop().getLocation().getName()));
                        buffer.append(" ");
                    } else {
                        buffer.append(context.getString(R.string.haf_share_via_n, section.getToStop().getLocation().getName()));
                        buffer.append(" ");
                    }
                    buffer.append("(");
                    buffer.append(section.getName());
                    buffer.append(", ");
                    buffer.append(context.getString(R.string.haf_share_departure_short,
                            StringUtils.getStopTime(context, section.getToStop().getDepartureTime(), false)
                    ));
                    platform = section.getToStop().getDeparturePlatform();
                    if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                        buffer.append(", ");
                        buffer.append(StringUtils.formatPlatform(context, platform, R.string.haf_share_platform_short));
                    }
                    // Each via entry ends with a space, so the SMS description can end with one.
                    buffer.append(") ");
                }

                action.description = buffer.toString();
                break;
            // Unlike SMS, which sets only the description, this case also sets a title built from
            // the connection's overall stops, date and times.
            case MAIL:
                Connection con = action.request;
                action.title = context.getString(R.string.haf_share_title_long,
                        con.getToStop().getLocation().getName(),
                        con.getFromStop().getLocation().getName(),
                        StringUtils.getNiceDate(context, con.getFares(), true, DateFormatType.SHORT_NODAY),
                        StringUtils.getNiceTime(context, new CalendarTime(0, con.getToStop().getDepartureTime())),
                        StringUtils.getStopTime(context, con.getToStop().getDepartureTime(), false),
                        StringUtils.getStopTime(context, con.getFromStop().getArrivalTime(), false));
                action.description = buildShareMessage(context, action.request);
                break;
            case CALENDAR:
                // Assigns the connection variable declared under SMS: all switch cases share one
                // scope, so it is assigned here rather than declared again.
                connection = action.request;
                // CALENDAR differs from MAIL only in the title; both use the same multi-line
                // description.
                action.title = context.getString(R.string.haf_share_title_long_calendar,
                        connection.getToStop().getLocation().getName(),
                        connection.getFromStop().getLocation().getName(),
                        StringUtils.getNiceTime(context, new CalendarTime(0, connection.getToStop().getDepartureTime())));
                action.description = buildShareMessage(context, action.request);
                break;
        }
    }

    /**
     * Pairs the first and last train-section indices, returning null when either finder gave -1.
     */
    private static int[] getFirstAndLast(int first, int last) {
        if (first == -1 || last == -1) {
            return null;
        }
        return new int[]{first, last};
    }

    public static String buildShareMessage(Context context, Connection connection) {

        StringBuilder buffer = new StringBuilder();
        buffer.append(context.getString(R.string.haf_share_message_header,
                StringUtils.getNiceDate(context, connection.getFares(), true, DateFormatType.SHORT_NODAY),
                connection.getPriority(),
                StringUtils.formatDurationPdb(context, connection.getDuration(), StringUtils.DurationFormatType.NORMAL)));

        for (int i = 0; i < connection.getSectionCount(); i++) {
            JourneyStopItem section = connection.getSection(i);
            // Sections are numbered, as "1)" followed by two tabs, only when the connection has
            // more than one section.
            if (connection.getSectionCount() > 1) {
                buffer.append(i + 1).append(")\t\t");
            }
            buffer.append(StringUtils.getConSectionHeaderText(context, section));
            buffer.append("\n");
            boolean isTrainSection = section instanceof JourneyWithLegs;
            if (isTrainSection) {
                String destination = ((JourneyWithLegs) section).getDestination();
                // A destination of "---" is treated like a missing one and left out.
                if (destination != null && !destination.equals("---")) {
                    buffer.append("-> ").append(destination).append("\n");
                }
            }
            // Departure and arrival lines appear for every train section and for the first and
            // last section whatever their type; other middle sections show only their header line.
            if (isTrainSection || i == 0 || i == connection.getSectionCount() - 1) {
                buffer.append(context.getString(R.string.haf_share_departure_long,
                        StringUtils.getStopTime(context, section.getToStop().getDepartureTime(), false),
                        section.getToStop().getLocation().getName()
                ));
                Platform platform = section.getToStop().getDeparturePlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                    buffer.append(", ");
                    buffer.append(StringUtils.formatPlatformLong(context, platform, R.string.haf_share_platform_long));
                }
                buffer.append("\n");
                buffer.append(context.getString(R.string.haf_share_arrival_long,
                        StringUtils.getStopTime(context, section.getFromStop().getArrivalTime(), false),
                        section.getFromStop().getLocation().getName()
                ));
                platform = section.getFromStop().getArrivalPlatform();
                if (platform != null && !TextUtils.isEmpty(platform.getText())) {
                    buffer.append(", ");
                    buffer.append(StringUtils.formatPlatformLong(context, platform, R.string.haf_share_platform_long));
                }
                buffer.append("\n");
            }
            // A blank line separates sections; none follows the last one.
            if (i != connection.getSectionCount() - 1) {
                buffer.append("\n");
            }
        }
        // Removes the single trailing newline left by the last section's arrival line; only one
        // character is removed. For two sections, the text ends with the second arrival line, with
        // no newline after it.
        if (buffer.lastIndexOf("\n") == buffer.length() - 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }
    //endregion
}
