/*
 * Converts lists of GeoPoints to and from the compact encoded polyline text format, where each
 * point is stored as its latitude and longitude difference to the previous point at five decimal
 * places.
 */
package de.talnolor.utils;

import de.talnolor.data.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public final class GooglePolylineUtils {

    public static void appendEncodedValue(long value, StringBuffer buffer) {
        // Shifting left and inverting negatives puts the sign in the lowest bit; then 5-bit groups
        // are written low first, each plus 63, with 0x20 marking that more follow, e.g. -3 becomes
        // 5 and then the single character D.
        long v = value << 1;

        if (value < 0) {
            v = ~v;
        }

        while (v >= 0x20) {
            buffer.append(Character.toChars((int) ((0x20 | (v & 0x1f)) + 63)));
            v >>= 5;
        }
        buffer.append(Character.toChars((int) (v + 63)));
    }

    public static List<GeoPoint> decode(String line) {
        if (line == null || line.equals("")) {
            return null;
        }

        List<GeoPoint> decoded = new ArrayList<>();

        int lat = 0;
        int lng = 0;

        int i = 0;
        while (i < line.length()) {

            int result = 0;
            int shift = 0;
            int b;
            do {
                b = line.charAt(i++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            // An odd result is a negative delta: 5 gives ~(5 >> 1) = -3.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            result = 0;
            shift = 0;
            do {
                b = line.charAt(i++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);

            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Multiplying by 10 restores the E6 scale that encode divided away, so each
            // coordinate's last digit is lost in a round trip.
            decoded.add(new GeoPoint(lat * 10, lng * 10));
        }

        return decoded;
    }

    public static String encode(List<GeoPoint> points) {
        StringBuffer encodedPolyline = new StringBuffer();

        long prevLat = 0;
        long prevLng = 0;

        for (GeoPoint p : points) {
            long lat = p.getLatitudeE6() / 10;
            long lng = p.getLongitudeE6() / 10;

            appendEncodedValue(lat - prevLat, encodedPolyline);
            appendEncodedValue(lng - prevLng, encodedPolyline);

            prevLat = lat;
            prevLng = lng;
        }

        return encodedPolyline.toString();
    }

}
