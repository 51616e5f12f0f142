/*
 * Shows one stored connection as a history row. Once the layout is inflated, findViews binds five
 * text views. setHistoryItem fills each view that exists and, in the same order, builds the spoken
 * content description, ending with duration and transfer count. Deleting removes the connection
 * from History and records a tracking event, while a favorite click does nothing for this row
 * type.
 */
package de.talnolor.ui.history.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import app.core.Connection;

import kotlin.jvm.functions.Function1;

public class ConnectionHistoryItemView extends HistoryItemView<Connection> {

    /**
     * Any of these views stays null if the layout lacks its id, so each use in setHistoryItem is
     * guarded by a null check.
     */
    public TextView timeView;
    public TextView fromView;
    public TextView toView;
    public TextView fromTimeView;
    public TextView toTimeView;

    public ConnectionHistoryItemView(Context context) {
        super(context);
        // inflateLayout also calls findViews, so the text views are bound by the time the
        // constructor returns.
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    public ConnectionHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    public ConnectionHistoryItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout(R.layout.haf_view_connection_history_item);
    }

    @Override
    public final void findViews() {
        // Binds the base favoriteView first, then this row's own views.
        super.findViews();

        fromTimeView = findViewById(R.id.text_history_item_from_time);
        fromView = findViewById(R.id.text_history_item_from);
        toTimeView = findViewById(R.id.text_history_item_to_time);
        toView = findViewById(R.id.text_history_item_to);
        timeView = findViewById(R.id.text_history_item_time);
    }

    @Override
    public final void onDelete() {
        // The event is recorded before the delete call.
        Webbug.trackEvent("mytrips-deleted");

        // Passes false as a second argument, unlike the one-argument delete used by the request
        // rows.
        History.delete(historyItem.getData(), false);
    }

    @Override
    public final void toggleFavorite() {
    }

    @Override
    public void setHistoryItem(HistoryItem<Connection> historyItem) {
        super.setHistoryItem(historyItem);

        Connection connection = this.historyItem.getData();

        final StringBuilder descBuilder = new StringBuilder();

        // One Function1 variable is reassigned for each view. Its lambda runs only when that view
        // exists, so a missing view drops both its text and its part of the description.
        Function1<TextView, String> textViewStringFunction = view -> StringUtils.getNiceDate(view.getContext(), connection.getFares());
        if (timeView != null) {
            String s = textViewStringFunction.invoke(timeView);
            ViewUtils.setTextAndVisibility(timeView, s);
            // Every value gets a trailing space, so the description reads the values in view
            // order, separated by single spaces.
            descBuilder.append(s).append(" ");
        }
        textViewStringFunction = view -> StringUtils.getStopTime(getContext(), connection.getToStop().getDepartureTime(), true);
        if (fromTimeView != null) {
            String s = textViewStringFunction.invoke(fromTimeView);
            ViewUtils.setTextAndVisibility(fromTimeView, s);
            descBuilder.append(s).append(" ");
        }
        textViewStringFunction = view -> SmartLocationKt.asSmart(connection.getToStop().getLocation()).getTitle();
        if (fromView != null) {
            String s = textViewStringFunction.invoke(fromView);
            ViewUtils.setTextAndVisibility(fromView, s);
            descBuilder.append(s).append(" ");
        }
        textViewStringFunction = view -> StringUtils.getStopTime(getContext(), connection.getFromStop().getArrivalTime(), true);
        if (toTimeView != null) {
            String s = textViewStringFunction.invoke(toTimeView);
            ViewUtils.setTextAndVisibility(toTimeView, s);
            descBuilder.append(s).append(" ");
        }
        textViewStringFunction = view -> SmartLocationKt.asSmart(connection.getFromStop().getLocation()).getTitle();
        if (toView != null) {
            String s = textViewStringFunction.invoke(toView);
            ViewUtils.setTextAndVisibility(toView, s);
            descBuilder.append(s).append(" ");
        }

        final String prefix_duration = getContext().getString(R.string.haf_descr_connection_duration);
        // The LONG format type is used so the spoken duration is the long form.
        final String dauer = StringUtils.formatDurationPdb(getContext(), connection.getDuration(), StringUtils.DurationFormatType.LONG);

        final String prefix_transfers = getContext().getString(R.string.haf_descr_connection_number_transfer);
        // Example: two changes end the description with the duration label, the duration text, the
        // transfer label and then "2".
        descBuilder.append(prefix_duration).append(" ").append(dauer).append(" ").append(prefix_transfers).append(" ").append(connection.getChangeCount());
        // Replaces any earlier description, because the whole string is rebuilt on every call.
        setContentDescription(descBuilder.toString());
    }
}
