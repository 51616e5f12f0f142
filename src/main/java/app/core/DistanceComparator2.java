package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.GeoUtils;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * comparator to sort locations by distance from origin
 *
 * @param <T> type of the location elements
 */
public final class DistanceComparator2<T> implements Comparator {
    
    public final GeoPoint origin;
    
    /**
     * initialize comparator with origin
     *
     * @param origin geo point to measure distance from
     */
    public DistanceComparator2(GeoPoint origin) {
        this.origin = origin;
    }
    
    /**
     * Throws ClassCastException for elements that are not Location. Distances are recomputed on
     * every comparison.
     */
    @Override
    public final int compare(Object o1, Object o2) {
        final GeoPoint g1 = ((Location) o1).getGeoPoint();
        Integer dist1 = (g1 != null ? Integer.valueOf(GeoUtils.distance(g1, origin)) : null);
        
        final GeoPoint g2 = ((Location) o2).getGeoPoint();
        Integer dist2 = (g2 != null ? Integer.valueOf(GeoUtils.distance(g2, origin)) : null);
        
        // compareValues ranks null as smaller, so locations without a geo point sort first.
        return ComparisonsKt.compareValues(dist1, dist2);
    }
    
}
