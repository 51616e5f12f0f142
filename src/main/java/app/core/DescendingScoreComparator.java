/*
 * Passes the second entry's timestamp first to compareValues, which reverses the natural order;
 * arguments that are not LogFileEntry objects fail the cast.
 */
package app.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Sorts log file entries by timestamp, newest first
public final class DescendingScoreComparator<T> implements Comparator {
    @Override
    public final int compare(Object t, Object t2) {
        return ComparisonsKt.compareValues(Long.valueOf(((RequestLogAdapter.LogFileEntry) t2).getTimestamp()), Long.valueOf(((RequestLogAdapter.LogFileEntry) t).getTimestamp()));
    }
}
