/*
 * Time helpers: parse ISO-8601 text to epoch milliseconds with Joda-Time, and test whether a
 * ticket status means usage has ended.
 */
package app.core;

public final class JourneyTimeUtils {

    /**
     * Returns null for null or unparseable input, because parse exceptions are swallowed.
     */
    public static final Long parseMillis(String str) {
        if (str != null) {
            try {
                return org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime(str).getMillis();
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * True only for the two ended statuses.
     */
    public static final boolean isUsageEnded(TicketUsageStatus status) {
        return status == TicketUsageStatus.USAGE_ENDED || status == TicketUsageStatus.USAGE_ENDED_AND_PRICE_AVAILABLE;
    }
}
