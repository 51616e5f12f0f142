package de.talnolor.planner.details;

import android.support.annotation.NonNull;

import de.talnolor.ui.view.perl.MarkerStyle;
import de.talnolor.ui.view.perl.PerlStyle;
import de.talnolor.utils.JourneyStyle;

/**
 * Transfer row between legs. The walk flag selects view type 4, otherwise 5.
 */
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

    /**
     * Both halves use the walking line style whether or not walk is set.
     */
    @Override public PerlStyle getUpperPerlStyle() {
        return PerlStyle.WALK_DEFAULT;
    }

    @Override public PerlStyle getLowerPerlStyle() {
        return PerlStyle.WALK_DEFAULT;
    }

}
