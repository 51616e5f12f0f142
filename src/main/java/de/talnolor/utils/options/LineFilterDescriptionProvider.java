/*
 * Builds the text for the line filter option from the request's filter lines, falling back to a
 * default string when there are none.
 */
package de.talnolor.utils.options;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.utils.OptionDescriptionProvider;

import app.core.ConnectionRequestParams;

/**
 * Describes the line filter of a connection request: the filtered lines, or the default text.
 */
public class LineFilterDescriptionProvider implements OptionDescriptionProvider {
    public final Context context;
    public final ConnectionRequestParams request;

    public LineFilterDescriptionProvider(Context context, ConnectionRequestParams request) {
        this.context = context;
        this.request = request;
    }

    @Override
    public String getOptionsDescription() {
        String[] lines = request.getJourneyFilterLines();
        // A null array and an empty array both mean no filter.
        if (lines == null || lines.length == 0) {
            return context.getString(R.string.haf_option_line_filter_default);
        }
        // The lines keep their order; for example, "S1" and "U2" become "S1", then the divider,
        // then "U2".
        return android.text.TextUtils.join(context.getString(R.string.haf_options_divider), lines);
    }
}
