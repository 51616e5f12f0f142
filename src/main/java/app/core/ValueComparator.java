/*
 * Orders map marker style configs by minimum zoom level, ascending.
 */
package app.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ValueComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // Kotlin's compareValues puts null before any value. Both arguments must be
        // MapMarkerStyleConfig, or the cast throws.
        return ComparisonsKt.compareValues(((MapMarkerStyleConfig) a).getMinZoomLevel(), ((MapMarkerStyleConfig) b).getMinZoomLevel());
    }
}
