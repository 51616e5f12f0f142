/*
 * Builds the delay text for one stop's arrival or departure: a cancelled connection gets a colored
 * cancellation string, and any other stop gets the realtime formatter's kids-delay text.
 */
package app.core;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.talnolor.android.R;
import de.talnolor.data.Stop;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.RealtimeFormatter;

public final class KidsDelayText implements ViewMarker {
    public final Context context;
    public final RealtimeFormatter formatter;

    public KidsDelayText(Context context) {
        this.context = context;
        this.formatter = new RealtimeFormatter(context);
    }

    public final SpannableStringBuilder buildText(Stop stop, boolean isDeparture, boolean isCancelled, boolean appendDeviationToCoPassengerText) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Cancellation wins over all timing data, and the stop is not read in that case.
        if (isCancelled) {
            return spannableStringBuilder.append(TalnolorTextUtils.color(this.context.getString(R.string.haf_kids_connection_cancelled), this.context, R.color.haf_connection_cancel));
        }
        // isDeparture picks departure or arrival fields for every argument: the planned time, the
        // realtime time, the approximate-delay flag and the delay color.
        return spannableStringBuilder.append(this.formatter.getFormattedKidsDelay(isDeparture ? stop.getDepartureTime() : stop.getArrivalTime(), isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime(), isDeparture ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay(), appendDeviationToCoPassengerText, isDeparture ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor()));
    }
}
