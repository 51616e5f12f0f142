/*
 * Fills a list item's fields from a connection section. The label is the name of the section's
 * to-stop, and the icon comes from the product resource provider. The detail text, summary and
 * title come from the text provider.
 */
package app.core;

import de.talnolor.utils.ProductResourceProvider;

public final class ProductListItem extends ListItemModel {

    public ProductListItem(MapLocationItem2 connectionSection, JourneyWithLegs section, ProductResourceProvider productResourceProvider, KidsNavigationTextProvider textProvider) {
        label = connectionSection.getToStop().getLocation().getName();
        detailText = textProvider.getWalkToStationText();
        icon = productResourceProvider.getDrawable();
        summary = textProvider.buildAfterStationText(section);
        title = textProvider.getAdditionalDurationText(connectionSection);
    }

}
