/*
 * Shows the stops that bound a connection's train sections, plus optional start and end walk
 * times, in the views inherited from WalkInfoHolder. bind() finds the first and last train section
 * indexes, falling back to the full section range when either is missing. It then fills the
 * departure and arrival views and toggles the two walk-info views from those indexes.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.utils.StringUtils;

/**
 * Shows the departure stop of the first and the arrival stop of the last train section of a connection.
 */
public final class ConnectionSectionStopsView extends WalkInfoHolder {

    public ConnectionSectionStopsView(@NonNull Context context, @NonNull ViewGroup parent, @NonNull Connection connection, @Nullable ConnectionRequestParams requestParams) {
        super(context, parent, connection, requestParams);
    }

    /**
     * Must run after the constructor; it reads connection, requestParams, showWalkInfo and the
     * child views from the superclass, and may be called again to refresh them.
     */
    @Override
    public final void bind() {
        Connection connection = this.connection;

        int idxStart = ListIndexFinder.firstTrainSectionIndex(connection);
        int idxEnd   = ListIndexFinder.lastTrainSectionIndex(connection);
        // Both indexes must be found to use the train range; if either lookup returns -1, no
        // partial range is kept.
        final int[] trainSection = (idxStart == -1 || idxEnd == -1) ? null : new int[]{idxStart, idxEnd};

        final int[] trainStops;
        if (trainSection == null) {
            // The fallback spans every section, so the connection needs at least one section. With
            // this range neither walk-info view is shown, because the checks below compare against
            // 0 and the last index.
            trainStops = new int[]{0, connection.getSectionCount() - 1};
        } else {
            trainStops = trainSection;
        }

        // The to-stop of the first chosen section and the from-stop of the last one feed the two
        // stop views.
        final Stop firstStop = connection.getSection(trainStops[0]).getToStop();
        final Stop lastStop = connection.getSection(trainStops[1]).getFromStop();

        if (requestParams != null && requestParams.getJourney() != null) {
            // INVISIBLE rather than GONE keeps the departure view's layout space, so the arrival
            // view stays in place when a journey is set.
            departureView.setVisibility(View.INVISIBLE);
        } else {
            departureView.setVisibility(View.VISIBLE);

            if (!AppConfig.getInstance().isTwentyFourHourClock()) {
                departureView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
            }

            departureView.setStop(firstStop, true);
        }

        // With a 12-hour clock, times need room for the AM/PM marker, so both views get the same
        // minimum width from the dimension resource.
        if (!AppConfig.getInstance().isTwentyFourHourClock()) {
            arrivalView.setMinWidth((int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width));
        }

        arrivalView.setStop(lastStop, false);

        // The start time is shown only when sections come before the first train section. For
        // example, with sections [walk, train, walk] the range is [1, 1], so start info shows.
        if (showWalkInfo && !AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && startInfoView != null && trainStops[0] != 0) {
            startInfoView.setText(StringUtils.getStopTime(context, connection.getToStop().getDepartureTime(), false));
            startInfoView.setVisibility(View.VISIBLE);
        } else if (startInfoView != null) startInfoView.setVisibility(View.GONE);
        // The same example gives an end index of 1, not 2, so end info shows; a connection ending
        // with its train section hides it.
        if (showWalkInfo && !AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && endInfoView != null && trainStops[1] != connection.getSectionCount() - 1) {
            endInfoView.setText(StringUtils.getStopTime(context, connection.getFromStop().getArrivalTime(), false));
            endInfoView.setVisibility(View.VISIBLE);
        } else if (endInfoView != null) endInfoView.setVisibility(View.GONE);

    }

}
