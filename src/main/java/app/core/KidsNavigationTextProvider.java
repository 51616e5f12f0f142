/*
 * Builds the texts of a navigation screen from string resources: a fixed walk-to-station text, a
 * section label followed by its departure time, and an HTML-rendered extra-duration line.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;

public final class KidsNavigationTextProvider {
    public Context context;

    public KidsNavigationTextProvider(Context context) {
        this.context = context;
    }

    public final CharSequence getWalkToStationText() {
        return context.getText(R.string.haf_kids_navigate_walk_to_station);
    }

    public final SpannableStringBuilder buildAfterStationText(JourneyStopItem section) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        new HistoryEntryAdapter(context, section).appendLabel(spannableStringBuilder);
        // The time shown is the departure time of the section's destination stop, as returned by
        // getToStop.
        spannableStringBuilder.append(context.getString(R.string.haf_kids_navigate_afterstation_product_text, StringUtils.getStopTime(context, section.getToStop().getDepartureTime(), true)));
        return spannableStringBuilder;
    }

    public final Spanned getAdditionalDurationText(JourneyStopItem section) {
        // A duration of -1 is shown as 0, so -1 reads as 0 and 7 reads as 7.
        return Html.fromHtml(this.context.getString(R.string.haf_kids_navigate_additional_duration, (section.getDuration() == -1 ? 0 : section.getDuration())));
    }
}
