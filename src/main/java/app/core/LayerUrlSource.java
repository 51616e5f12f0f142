/*
 * Builds a map-layer request URL from a template and a journey request, then fetches locations
 * from it. The template's zoom and bounding-box placeholders are filled from the request, the
 * result goes through UrlBuilder, and an optional layer placeholder is filled from the request's
 * tags before LocationFetcher loads the list.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.LinkedList;

public final class LayerUrlSource implements ListFactory {
    public String urlTemplate;

    public LayerUrlSource(String urlTemplate) {
        this.urlTemplate = urlTemplate;
    }

    @Override
    public final AbstractList createList(Context context, JourneyRequest request) {
        // Both corner points and a non-empty template are required; otherwise an empty LinkedList
        // is returned and no request is made.
        if (request.fromPoint != null && request.toPoint != null && !TextUtils.isEmpty(urlTemplate)) {
            // fromPoint gives the minimum corner and toPoint the maximum, both as E6 integers, and
            // $(z) takes selectedIndex; for example a longitude of 8.5 degrees is written as
            // 8500000.
            String finalUrl = UrlBuilder.resolveUrl(
                    context,
                    urlTemplate
                            .replace("$(z)", "" + request.selectedIndex)
                            .replace("$(bbox_minx)", "" + request.fromPoint.getLongitudeE6())
                            .replace("$(bbox_miny)", "" + request.fromPoint.getLatitudeE6())
                            .replace("$(bbox_maxx)", "" + request.toPoint.getLongitudeE6())
                            .replace("$(bbox_maxy)", "" + request.toPoint.getLatitudeE6())

            );

            // Tags are joined with '+', so [a, b, c] becomes "a+b+c". Null or empty tags give an
            // empty string, which still replaces the placeholder.
            if (UrlTemplateUtils.containsPlaceholder(finalUrl, "layer")) {
                StringBuilder tagBuilder = new StringBuilder();
                String prefix = "";
                Iterator tagIterator = (request.tags != null ? request.tags.iterator() : null);
                while (tagIterator != null && tagIterator.hasNext()) {
                    tagBuilder.append(prefix);
                    tagBuilder.append((String) tagIterator.next());
                    prefix = "+";
                }
                finalUrl = UrlTemplateUtils.replacePlaceholder(finalUrl, "layer", tagBuilder.toString());
            }

            return LocationFetcher.fetchLocations(context, finalUrl);
        }
        return new LinkedList();
    }
}
