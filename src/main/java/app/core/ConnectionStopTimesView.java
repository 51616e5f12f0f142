package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.utils.StringUtils;

/**
 * Implementation of {@link ConnectionViewBinder} that handles the times on
 * the first and the last stop of a connection.
 */
public final class ConnectionStopTimesView extends ConnectionViewBinder {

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
        // Holds the indexes of the first and last train section. It is null if either is missing
        // (-1).
        final int[] trainSectionRange;
        final int firstTrainSectionIndex = ListIndexFinder.firstTrainSectionIndex(connection);
        final int lastTrainSectionIndex = ListIndexFinder.lastTrainSectionIndex(connection);
        if (firstTrainSectionIndex != -1 && lastTrainSectionIndex != -1) {
            trainSectionRange = new int[]{firstTrainSectionIndex, lastTrainSectionIndex};
        } else {
            trainSectionRange = null;
        }
        Stop endStopData = connection.getToStop();
        Stop startStopData = connection.getFromStop();

        // INVISIBLE keeps the view's space, so the layout does not shift when a journey is
        // present.
        if (connectionData != null && connectionData.getJourney() != null) {
            firstTimeView.setVisibility(View.INVISIBLE);
        } else {
            firstTimeView.setVisibility(View.VISIBLE);
            if (!AppConfig.getInstance3().checkUnsupported()) {
                // getDimension yields pixels. The cast drops the fraction.
                final int timeHorizontalContainerMinWidthDp = (int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width);
                firstTimeView.setMinWidth(timeHorizontalContainerMinWidthDp);
            }

            firstTimeView.setStop(endStopData, true);
        }
        // The minimum width is applied to both time views only when checkUnsupported is false.
        if (!AppConfig.getInstance3().checkUnsupported()) {
            final int timeHorizontalContainerMinWidthDp = (int) context.getResources().getDimension(R.dimen.haf_time_am_pm_width);
            lastTimeView.setMinWidth(timeHorizontalContainerMinWidthDp);
        }
        lastTimeView.setStop(startStopData, false);

        /* Shown only if enabled, not disabled by the flag and the first transport section is not the first section. */
        if (showWalkInfo && !AppConfig.getInstance3().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && departureInfoView != null && trainSectionRange != null && trainSectionRange[0] != 0) {
            // Example: first train section index 1 means section 0 comes before the first vehicle.
            departureInfoView.setText(DepartureLabelFormatter.buildDepartureLabel(context, connection, trainSectionRange[0], showAmPm));
            departureInfoView.setVisibility(View.VISIBLE);
        } else {
            if (departureInfoView != null) {
                departureInfoView.setVisibility(View.GONE);
            }
        }

        /* Shown only if enabled, not disabled by the flag and the last transport section is not the last section. */
        if (showWalkInfo && !AppConfig.getInstance3().getBoolean("DISABLE_CONNECTION_WALK_INFOS", false) && arrivalInfoView != null && trainSectionRange != null && trainSectionRange[1] != connection.getSectionCount() - 1) {
            //show the arrival time of the last transport section
            int arrivalTime = connection.getSection(trainSectionRange[1]).getArrivalStop().getArrivalTime();
            // Example: with 5 sections and the last train section at index 3, section 4 follows,
            // so that arrival time is shown.
            arrivalInfoView.setText(StringUtils.getStopTime(context, arrivalTime, false));
            arrivalInfoView.setVisibility(View.VISIBLE);
        } else {
            if (arrivalInfoView != null) {
                arrivalInfoView.setVisibility(View.GONE);
            }
        }
    }
}
