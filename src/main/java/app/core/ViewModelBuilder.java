/*
 * Turns the items of a connection into list view models: for each index it looks at that item and
 * the next, and appends one or two models to items.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.utils.LocationResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StyledLineResourceProvider;

public final class ViewModelBuilder extends ListItemBuilder<ListItemModel> {

    public ViewModelBuilder(Context context, Connection connection) {
        super(context, connection);
    }

    @Override
    public void addItems(int index) {
        // A location item followed by a journey becomes one product row, and a location item with
        // no next item becomes a location row. A journey becomes a navigation row and a line row.
        // Any other pair adds nothing.
        JourneyStopItem current = getItem(index);
        JourneyStopItem next = getItem(index + 1);

        JourneyWithLegs journey = null;
        if (current instanceof MapLocationItem2 && next instanceof JourneyWithLegs) {
            journey = (JourneyWithLegs) next;
            items.add(new ProductListItem(
                    (MapLocationItem2) current,
                    journey,
                    new ProductResourceProvider(context, next),
                    new KidsNavigationTextProvider(context)));
        } else if (current instanceof MapLocationItem2 && next == null) {
            // only location item
            items.add(new DrawableLocationItem(
                    (MapLocationItem2) current,
                    new LocationResourceProvider(context, current.getFromStop().getLocation()),
                    new KidsNavigateTexts(context)));
        } else if (current instanceof JourneyWithLegs) {
            journey = (JourneyWithLegs) current;
            KidsNavigationItem navigationItem = new KidsNavigationItem(
                    journey,
                    new ProductResourceProvider(context, current),
                    new StopFormatter(context));

            // A key of the form "<tooltip key>@<index>" is set only when the item has rich text,
            // so each index gets its own tooltip key.
            if (navigationItem.hasRichText()) {
                navigationItem.key = this.context.getString(R.string.haf_tooltip_navigate_alternatives_key) + "@" +
                        index;
            }

            items.add(navigationItem);

            StyledLineItem lineItem = new StyledLineItem(
                    journey,
                    StyledLineResourceProvider.forDetails(context, current),
                    new KidsNavigationText(context));

            // Same pattern for the stops tooltip, gated on accessibility text instead.
            if (lineItem.hasAccessibilityText()) {
                lineItem.key = this.context.getString(R.string.haf_tooltip_navigate_stops_key) + "@" + index;
            }
            items.add(lineItem);
        }
    }
}
