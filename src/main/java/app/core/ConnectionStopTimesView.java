/*
 * Binds the departure and arrival stop views of a connection row. When walk info is enabled, it
 * also shows labels for walking before the first train section and after the last one. It first
 * finds the first and last train section indices. Those indices decide whether each walk label is
 * shown and which section supplies its text.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.utils.StringUtils;

/**
 * Implementation of {@link WalkInfoHolder} that handles the times on
 * the first and the last stop of a connection.
 */
public final class ConnectionStopTimesView extends WalkInfoHolder {

    public final boolean showAmPm;

    public ConnectionStopTimesView(@NonNull final Context context,
                            @NonNull final ViewGroup container,
                            @NonNull final Connection connection,
                            @NonNull final ConnectionRequestParams connectionStopData,
                            final boolean showAmPm) {
        super(context, container, connection, connectionStopData);
        this.showAmPm = showAmPm;
    }

    @Override
    public final void bind() {
        final int[] trainSectionRange;
        final int firstTrainSectionIndex = ListIndexFinder.firstTrainSectionIndex(connection);
        final int lastTrainSectionIndex = ListIndexFinder.lastTrainSectionIndex(connection);
        // The range stays null when either index is -1. Both walk labels are then hidden below.
        if (firstTrainSectionIndex != -1 && lastTrainSectionIndex != -1) {
            trainSectionRange = new int[]{firstTrainSectionIndex, lastTrainSectionIndex};
        } else {
            trainSectionRange = null;
        }
        Stop endStopData = connection.getToStop();
        Stop startStopData = connection.getFromStop();

        // With a journey in the request, the view becomes INVISIBLE, so it keeps its space, unlike
        // GONE.
        if (requestParams != null && requestParams.getJourney() != null) {
            departureView.setVisibility(View.INVISIBLE);
        } else {
            departureView.setVisibility(View.VISIBLE);
            if (!AppConfig.getInstance().checkUnsupported()) {
                // getDimension returns pixels, and the cast drops the fraction.
                final int timeHorizontalContainerMinWidthDp = (int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width);
                departureView.setMinWidth(timeHorizontalContainerMinWidthDp);
            }

            departureView.setStop(endStopData, true);
        }
        // This runs in both branches above, so the arrival view always gets the minimum width
        // unless the check fails.
        if (!AppConfig.getInstance().checkUnsupported()) {
            final int timeHorizontalContainerMinWidthDp = (int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width);
            arrivalView.setMinWidth(timeHorizontalContainerMinWidthDp);
        }
        arrivalView.setStop(startStopData, false);

        /* Shown only if enabled, not disabled by the flag and the first transport section is not the first section. */
        if (showWalkInfo && !AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && startInfoView != null && trainSectionRange != null && trainSectionRange[0] != 0) {
            // For example, with sections walk, train, train, the first train index is 1, so the
            // label is built from section 1.
            startInfoView.setText(DepartureLabelFormatter.buildDepartureLabel(context, connection, trainSectionRange[0], showAmPm));
            startInfoView.setVisibility(View.VISIBLE);
        } else {
            if (startInfoView != null) {
                startInfoView.setVisibility(View.GONE);
            }
        }

        /* Shown only if enabled, not disabled by the flag and the last transport section is not the last section. */
        if (showWalkInfo && !AppConfig.getInstance().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && endInfoView != null && trainSectionRange != null && trainSectionRange[1] != connection.getSectionCount() - 1) {
            //show the arrival time of the last transport section
            int arrivalTime = connection.getSection(trainSectionRange[1]).getFromStop().getArrivalTime();
            // For example, with four sections whose last train is index 2, 2 differs from 3, so
            // the label shows the arrival time of section 2's from-stop.
            endInfoView.setText(StringUtils.getStopTime(context, arrivalTime, false));
            endInfoView.setVisibility(View.VISIBLE);
        } else {
            if (endInfoView != null) {
                endInfoView.setVisibility(View.GONE);
            }
        }
    }
}
