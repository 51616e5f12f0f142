package app.core;

import android.content.Context;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

/**
 * Decides for a station table request whether its options are offered and whether it can be sent.
 */
public final class StationTableOptions {

    public final Context context;

    public StationTableOptions(Context context) {
        this.context = context;
    }

    /** Options are offered for a station start unless the config disables them. */
    public boolean shouldShowOptions(PossibleDestinationsRequest request) {
        return request != null && request.getStart() != null && request.getStart().getType() == Location.TYP_STATION
                && !MainConfig.getInstance().isStationTableRequestOptionsDisabled();
    }

    /** A request can be sent once it has a start. */
    public boolean hasOptions(PossibleDestinationsRequest request) {
        return request.getStart() != null;
    }
}
