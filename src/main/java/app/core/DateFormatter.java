/*
 * Wraps a Context and formats CalendarTime values through StringUtils.getNiceDate, using either
 * the description or the normal format type and always passing false for the flag argument.
 */
package app.core;

import android.content.Context;

import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public final class DateFormatter {

    public final Context context;

    public DateFormatter(Context context) {
        this.context = context;
    }

    public final String formatDescription(CalendarTime time) {
        return StringUtils.getNiceDate(context, time, false, DateFormatType.DESCRIPTION);
    }

    public final String formatNormal(CalendarTime time) {
        return StringUtils.getNiceDate(context, time, false, DateFormatType.NORMAL);
    }
}
