/*
 * Static helpers for GeoPoint arithmetic on integer microdegree (E6) coordinates.
 */
package app.core;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;

/**
 * Utilities for geography data points
 */
public final class GeoUtils2 {

	/**
	 * Averages latitudes and longitudes separately, summing as long so that many points cannot
	 * overflow int; an empty list throws ArithmeticException at the division.
	 */
	public static GeoPoint centroid(ArrayList<GeoPoint> points) {
		return new GeoPoint(
				(int) (points.stream().mapToLong(v -> v.getLatitudeE6()).sum() / points.size()),
				(int) (points.stream().mapToLong(v -> v.getLongitudeE6()).sum() / points.size())
		);
	}

	public static int square(int value) {
		return value * value;
	}
}
