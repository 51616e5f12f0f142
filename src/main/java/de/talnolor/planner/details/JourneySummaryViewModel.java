/*
 * Presents one journey leg as a row in a details list. It exposes the leg itself as the product,
 * its direction and whether it is cancelled, while colours and icon come from the inherited style.
 * A cancelled leg switches the marker to a gap, and both perl line segments stay solid either way.
 */
package de.talnolor.planner.details;

import androidx.annotation.NonNull;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyLeg;
import de.talnolor.data.Product;
import de.talnolor.ui.view.perl.MarkerStyle;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.utils.JourneyStyle;

public class JourneySummaryViewModel extends ResourceProvidingViewModel {
    @NonNull
    private final JourneyLeg leg;

    public JourneySummaryViewModel(@NonNull JourneyLeg leg, @NonNull JourneyStyle resources) {
        super(resources);
        this.leg = leg;
    }

    public boolean isCancelled() {
        return leg.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
    }

    @Override public int getViewType() {
        return 3;
    }

    public Product getProduct() {
        return leg;
    }

    public String getDirection() {
        return leg.getDirection();
    }

    @Override public MarkerStyle getMarkerStyle() {
        // Cancellation is read from the leg on each call, so the marker follows the leg's current
        // problem state.
        return isCancelled() ? MarkerStyle.GAP : MarkerStyle.NONE;
    }

    @Override public LineStyle getUpperPerlStyle() {
        return LineStyle.SOLID;
    }

    @Override public LineStyle getLowerPerlStyle() {
        return LineStyle.SOLID;
    }
}
