/*
 * Models a transfer row between legs, either a walk or another kind of change as chosen by the
 * walk flag, which also selects the view type. It never shows a marker and draws both perl
 * segments dotted, taking its colours and icon from the style passed in.
 */
package de.talnolor.planner.details;

import androidx.annotation.NonNull;

import de.talnolor.ui.view.perl.MarkerStyle;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.utils.JourneyStyle;

public class TransferViewModel extends ResourceProvidingViewModel {
    private final boolean walk;

    public TransferViewModel(boolean walk, @NonNull JourneyStyle resources) {
        super(resources);
        this.walk = walk;
    }

    @Override public int getViewType() {
        return walk ? 4 : 5;
    }

    public boolean isWalk() {
        return walk;
    }

    @Override public MarkerStyle getMarkerStyle() {
        return MarkerStyle.NONE;
    }

    @Override public LineStyle getUpperPerlStyle() {
        return LineStyle.DOTTED;
    }

    @Override public LineStyle getLowerPerlStyle() {
        return LineStyle.DOTTED;
    }

}
