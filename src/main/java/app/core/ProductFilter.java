/*
 * Picks the journeys of a departure list whose product class shares at least one bit with the
 * filter mask. A filter of 0 keeps every journey, and a null list gives an empty result.
 */
package app.core;

import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class ProductFilter {
    public static ArrayList<ExtendedJourney> filterProducts(DepartureList departureList, int filter) {
        final ArrayList<ExtendedJourney> products = new ArrayList<>();
        if (departureList != null) {
            if (filter == 0) {
                products.addAll(HafaslibUtils.entries(departureList).asList());
            } else {
                Iterator<ExtendedJourney> iterator = HafaslibUtils.entries(departureList).iterator();
                while (iterator.hasNext()) {
                    ExtendedJourney product = iterator.next();
                    // Bitwise match: filter 6 (binary 110) keeps product classes 2 and 4 but drops
                    // 1 and 8.
                    if ((product.getProductClass() & filter) != 0) {
                        products.add(product);
                    }
                }
            }
        }
        return products;
    }
}
