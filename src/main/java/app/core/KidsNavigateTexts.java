/*
 * Supplies navigation strings from the context's resources: the walk-to text as stored, and the
 * additional-duration text filled with a stop's duration and parsed as HTML.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import androidx.annotation.NonNull;

import de.talnolor.android.R;

public final class KidsNavigateTexts {
    public Context context;

    public KidsNavigateTexts(Context context) {
        this.context = context;
    }

    @NonNull
    public CharSequence getWalkToText() {
        return context.getText(R.string.haf_kids_navigate_walk_to);
    }

    public Spanned getDurationHtml(@NonNull JourneyStopItem journeyStopItem) {
        // A duration of -1 is shown as 0.
        return Html.fromHtml(context.getString(R.string.haf_kids_navigate_additional_duration,
                journeyStopItem.getDuration() == -1 ? 0 : journeyStopItem.getDuration()
        ));
    }
}
