/*
 * Fills a list item model from a map location item: the resource provider's icon, the walk-to
 * detail text, the destination stop name as both label and summary, and an HTML duration title.
 */
package app.core;

import de.talnolor.utils.LocationResourceProvider;

public final class DrawableLocationItem extends ListItemModel {

    public DrawableLocationItem(MapLocationItem2 locationItem, LocationResourceProvider resourceProvider, KidsNavigateTexts texts) {
        icon = resourceProvider.getDrawable();
        detailText = texts.getWalkToText();
        label = locationItem.getToStop().getLocation().getName();
        summary = locationItem.getToStop().getLocation().getName();
        title = texts.getDurationHtml(locationItem);
    }
}
