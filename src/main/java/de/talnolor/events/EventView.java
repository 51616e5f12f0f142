/*
 * Shows one event as a vertical row. A title line holds the event's name with an icon. A details
 * line is built from the date and time of its stops and its location's name. setEvent fills both
 * lines and keeps the event for getEvent.
 */
package de.talnolor.events;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.EventResourceProvider;
import de.talnolor.utils.StringUtils;

import app.core.GroupedLocation;

/**
 * One row of the event list: the event's name with its icon, then its time and place.
 */
public class EventView extends LinearLayout {
    private final TextView title;
    private final TextView details;
    /**
     * null until setEvent is first called.
     */
    private GroupedLocation event;

    public EventView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.haf_padding_content);
        setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        details = new TextView(context);
        addView(title);
        addView(details);
    }

    public GroupedLocation getEvent() {
        return event;
    }

    public void setEvent(GroupedLocation event) {
        this.event = event;
        title.setText(event.getName());
        title.setCompoundDrawablesWithIntrinsicBounds(new EventResourceProvider(getContext()).getIcon(event), null, null, null);
        StringBuilder text = new StringBuilder();
        // Date and time are added only when stops exist, joined as "date, time".
        if (event.getStops() != null) {
            text.append(StringUtils.getNiceDate(getContext(), event.getStops())).append(", ")
                    .append(StringUtils.getNiceTime(getContext(), event.getStops()));
        }
        if (event.getLocation() != null) {
            // The line break is added only after a date part. With stops and location the text is
            // "date, time" then the place on a new line. With only a location it is the place
            // alone. With neither it is empty.
            text.append(text.length() > 0 ? "\n" : "").append(event.getLocation().getName());
        }
        details.setText(text);
    }
}
