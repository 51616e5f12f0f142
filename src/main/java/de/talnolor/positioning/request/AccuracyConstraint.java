/*
 * Request constraint that accepts a position by its reported accuracy.
 */
package de.talnolor.positioning.request;

import de.talnolor.positioning.GeoPositioning;

public final class AccuracyConstraint implements LocationServiceRequest.Constraint {
    public int maxAccuracy;

    public AccuracyConstraint(int maxAccuracy) {
        this.maxAccuracy = maxAccuracy;
    }

    @Override
    public final boolean matches(GeoPositioning pos) {
        // Meter-based fixes pass when accuracy is at most maxAccuracy, so 30 passes a limit of 50;
        // other types need accuracy exactly 1.
        return pos.getAccuracyType() == GeoPositioning.AccuracyType.METERS ? pos.getAccuracy() <= maxAccuracy :
                pos.getAccuracy() == 1;
    }
}
