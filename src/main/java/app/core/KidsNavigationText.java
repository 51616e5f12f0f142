/*
 * Builds the localized strings for a simplified navigation screen from a journey: ride-until text,
 * a pluralized count, a duration, the station after which to ride, and an emphasized delay text
 * for a stop.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public final class KidsNavigationText {

	public final Context context;
	public final RealtimeFormatter realtimeFormatter;

	public KidsNavigationText(Context context) {
		this.context = context;
		this.realtimeFormatter = new RealtimeFormatter(context);
	}

	public final String getRideUntilStationText() {
		return context.getString(R.string.haf_kids_navigate_ride_until_station);
	}

	public final String getStopCountText(JourneyWithLegs jny) {
		// The count is getChangeCount minus one and serves both to pick the plural form and as its
		// format argument; e.g. 4 gives 3.
		int count = jny.getChangeCount() - 1;
		return context.getResources().getQuantityString(R.plurals.haf_kids_navigate_stop_details, count, count);
	}

	public final String getDurationText(JourneyWithLegs jny) {
		int duration = jny.getDuration();
		// An unknown duration of -1 is shown as zero.
		if (duration == -1)
			duration = 0;
		String durationString = StringUtils.formatDurationPdb(context, duration, StringUtils.DurationFormatType.LONG);
		return context.getString(R.string.haf_kids_navigate_stop_duration, durationString);
	}

	public final String getRideAfterStationText(JourneyWithLegs jny) {
		// Index is getChangeCount minus two; e.g. 5 picks stop 3.
		int secLastStopIndex = jny.getChangeCount() - 2;
		return context.getString(R.string.haf_kids_navigate_ride_after_station, jny.getStop(secLastStopIndex).getLocation().getName());
	}

	public final CharSequence getDelayText(Stop stop) {
		int pubTime = stop.getDepartureTime();
		int rtTime = stop.getRtDepartureTime();
		boolean isApprox = stop.hasDepartureApproxDelay();
		// Compares planned and realtime departure, passing the approximation flag and delay colour
		// along.
		return TalnolorTextUtils.emphasize(realtimeFormatter.getFormattedKidsDelay(pubTime, rtTime, isApprox, true,
				stop.getDepartureDelayColor()));
	}

}
