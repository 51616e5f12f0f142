/*
 * Builds a list item model for one ride segment of a journey. The constructor fills the inherited
 * display fields: the destination stop's name as the label, and the detail, summary, stop-count,
 * duration and delay texts from KidsNavigationText. The journey also serves as the product.
 */
package app.core;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.utils.StyledLineResourceProvider;

public final class StyledLineItem extends ListItemModel {
    public final JourneyWithLegs lineData;
    public final StyledLineResourceProvider resourceProvider;

    public StyledLineItem(JourneyWithLegs journeyWithLegs, StyledLineResourceProvider styledLineResourceProvider, KidsNavigationText kidsNavigationText) {
        this.resourceProvider = styledLineResourceProvider;
        this.lineData = journeyWithLegs;
        this.detailText = kidsNavigationText.getRideUntilStationText();
        this.label = journeyWithLegs.getToStop().getLocation().getName();
        this.summary = kidsNavigationText.getRideAfterStationText(journeyWithLegs);
        this.icon = styledLineResourceProvider.getDrawable();
        this.product = journeyWithLegs;
        this.accessibilityText = kidsNavigationText.getStopCountText(journeyWithLegs);
        this.contentDescription = kidsNavigationText.getDurationText(journeyWithLegs);
        this.title = kidsNavigationText.getDelayText(journeyWithLegs.getFromStop());
    }

    @Override
    public final RecyclerView.Adapter createAdapter(Context context) {
        // Created on the first call and reused afterwards; later calls ignore the context they are
        // given.
        if (this.adapter == null) {
            this.adapter = new StopLineListAdapter(context, this.lineData, this.resourceProvider);
        }
        return this.adapter;
    }
}
