/*
 * Route shape made of sections of points. It keeps the Builder's section list by reference, so
 * later additions to the builder are visible here. getSections returns a new Vector copy, and
 * getPoints joins every section's points in order. No method here sets loading or failed.
 */
package app.core;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.Vector;

public final class RouteGeometry
{
    public final ArrayList<RoutePoints> sections;
    public boolean loading;
    public boolean failed;

    public RouteGeometry(final Builder builder) {
        this.sections = Builder.sectionsOf(builder);
    }

    public final Vector<GeoPoint> getPoints() {
        final Vector<GeoPoint> vector = new Vector<GeoPoint>();
        for (final RoutePoints segment : this.getSections()) {
            vector.addAll(segment.points);
        }
        return vector;
    }

    public final Vector<RoutePoints> getSections() {
        return new Vector<RoutePoints>(this.sections);
    }

    public final boolean isEmptyResult() {
        // True only with no sections while loading or failed. An empty route that is neither
        // loading nor failed is not an empty result.
        return (this.failed || this.loading) && this.getSections().size() == 0;
    }

    public static final class Builder
    {
        public final ArrayList<RoutePoints> sections;

        public Builder() {
            this.sections = new ArrayList<RoutePoints>();
            new Vector();
        }

        public static final ArrayList sectionsOf(final Builder builder) {
            return builder.sections;
        }
    }
}
