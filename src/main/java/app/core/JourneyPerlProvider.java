/*
 * Line style for a journey that reports a count of 3 and chooses its marker renderer from the
 * journey's problem state: a cancelled journey is drawn with a gap marker, every other state with
 * no marker.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.StyledLineResourceProvider;

public final class JourneyPerlProvider extends LineStyleBase {

    public final Journey journey;

    public JourneyPerlProvider(Journey journey, StyledLineResourceProvider resourceProvider) {
        super(resourceProvider);
        this.journey = journey;
    }

    @Override
    public final int count() {
        return 3;
    }

    @Override
    public final PerlView.MarkerStyle getRenderer() {
        return journey.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL ? PerlView.MarkerStyle.GAP
                : PerlView.MarkerStyle.NONE;
    }
}
