/*
 * List item model for a journey in the kids navigation view; a StopFormatter builds its texts
 * once, in the constructor. The KIDS_NAVIGATION_PLATFORM_AT_TOP flag decides whether the platform
 * text goes into summary, and the flag is passed, negated, to buildAlternatives. reset rebuilds
 * only the title, using the same stored flag. getJourneys lists the frequency's other journeys,
 * one per name and destination.
 */
package app.core;

import de.talnolor.data.Journey;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.List;

public final class KidsNavigationItem extends ListItemModel {
    public final JourneyWithLegs journey;
    public final Marker4 resourceSource;
    public final boolean platformAtTop;

    public KidsNavigationItem(JourneyWithLegs journeyWithLegs, ProductResourceProvider productResourceProvider, StopFormatter stopFormatter) {
        this.journey = journeyWithLegs;
        // Typed as Marker4 but always the StopFormatter passed in, which is why reset can cast it
        // back.
        this.resourceSource = stopFormatter;
        // Read only once here, so a later config change doesn't affect this item.
        boolean z = AppConfig.getInstance().getBoolean("KIDS_NAVIGATION_PLATFORM_AT_TOP", false);
        this.platformAtTop = z;
        this.icon = productResourceProvider.getDrawable();
        this.product = journeyWithLegs;
        this.detailText = stopFormatter.buildInstruction(journeyWithLegs);
        this.label = journeyWithLegs.getDestination();
        this.title = stopFormatter.buildAlternatives(journeyWithLegs, !z);
        this.richText = stopFormatter.buildProductIcons(journeyWithLegs);
        if (z) {
            this.summary = stopFormatter.buildPlatformText(journeyWithLegs);
        }
    }

    @Override
    public final List<Journey> getJourneys() {
        ArrayList<Journey> result;
        JourneySource frequency = this.journey.getFrequency();
        // Example: this item runs S1 to Airport, and the frequency holds S1 Airport, S2 Zoo and S2
        // Zoo; only the first S2 Zoo is returned. With no frequency or no journeys the result is
        // null, and if every journey repeats, the list is empty.
        if (frequency != null && frequency.getJourneys() != null) {
            // keep one journey per name and destination, skipping this item's own
            ArrayList<String> seenKeys = new ArrayList<>();
            seenKeys.add(this.journey.getName() + this.journey.getDestination());
            ArrayList<Journey> distinctJourneys = new ArrayList<>();
            for (Journey journey : frequency.getJourneys()) {
                String key = journey.getName() + journey.getDestination();
                if (!seenKeys.contains(key)) {
                    distinctJourneys.add(journey);
                    seenKeys.add(key);
                }
            }
            result = distinctJourneys;
        } else {
            result = null;
        }
        return result;
    }

    @Override
    public final void reset() {
        this.title = ((StopFormatter) this.resourceSource).buildAlternatives(this.journey, !this.platformAtTop);
    }
}
