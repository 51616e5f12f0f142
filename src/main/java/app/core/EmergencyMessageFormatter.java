package app.core;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import de.talnolor.android.R;

public final class EmergencyMessageFormatter {
    public final Context context;

    public EmergencyMessageFormatter(Context context) {
        this.context = context;
    }

    public final Spanned formatMessage(int accuracy, int batteryPercentage, String locationName) {
        // Template arguments in order: the location name, the accuracy, the battery level. HTML in the template becomes
        // styled spans.
        return Html.fromHtml(this.context.getString(R.string.haf_emergency_message_template, locationName, Integer.valueOf(accuracy), Integer.valueOf(batteryPercentage)));
    }

    public final String getNoLocationText() {
        return this.context.getString(R.string.haf_emergency_no_location_available);
    }

    public final String getUpdateInProgressText() {
        return this.context.getString(R.string.haf_emergency_location_update_in_progress);
    }
}
