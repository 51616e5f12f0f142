/*
 * Shows a session's connections as rows of a RecyclerView. setConnections copies the session's
 * filtered connections into items and reports the change, and bindItem fills each row from one
 * Connection: departure and arrival times, real-time delay text, departure place and products. On
 * each bind, the factory supplies a delay-text helper that also provides the context, and
 * SectionStops supplies the departure and arrival stops. A cancelled connection has its times and
 * departure place coloured and struck through. Row clicks are forwarded to itemClickListener with
 * the row's current adapter position.
 */
package app.core;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.SimpleProductsView;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the connections of a session as {@link #items} and presents them inside of a Recyclerview.
 */
public final class ConnectionSimpleAdapter extends LifecycleBindingAdapter {

    /**
     * Factory asked for a new delay-text helper on every bind; that helper also supplies the
     * context used for strings and colours.
     */
    public final SearchTaskFactory connectionSource;

    /**
     * Raw list of Connection objects; null until the first setConnections call, and getItemCount
     * reports 0 until then.
     */
    public ArrayList items;
    public OnItemClickListener itemClickListener;

    public ConnectionSimpleAdapter(SearchTaskFactory connectionSource) {
        super(R.layout.haf_view_connection_simple);
        this.connectionSource = connectionSource;
    }

    @Override
    public void bindItem(View view, int position) {
        KidsDelayText connectionSource = this.connectionSource.newSearchTask();
        Connection connection = (Connection) items.get(position);
        SectionStops sectionStops = new SectionStops(connectionSource, connection);

        // The listener field is read at click time, so a listener set after binding still applies.
        // The position is looked up at click time, so moves without a rebind are reflected.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                int current = currentPosition(v, position);
                if (current != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(current);
                }
            }
        });

        TextView departureTime = view.findViewById(R.id.stoptime_departure);
        {
            Stop stop = sectionStops.departureStop;
            // Cancellation is the only problem state that restyles text; any other state leaves
            // the time plain.
            boolean isCancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;

            Spannable departureTimeText = new SpannableString(StringUtils.getStopTime(connectionSource.context, stop.getDepartureTime(), true));
            if (isCancelled) {
                TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(departureTimeText, connectionSource.context, R.color.haf_connection_cancel));
            }
            ViewUtils.setText(departureTime, departureTimeText);
        }

        TextView departureTimeRt = view.findViewById(R.id.text_departure_rt);
        {
            boolean isCancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
            CharSequence delayMessage = connectionSource.buildText(sectionStops.departureStop, true, isCancelled, true);
            ViewUtils.setText(departureTimeRt, delayMessage);
            // Shown whenever the connection is cancelled, otherwise only when both the planned and
            // the real-time departure times are zero or more; e.g. a planned time of 600 with a
            // real-time value of -1 hides the line.
            ViewUtils.setVisible(departureTimeRt, isCancelled || (sectionStops.departureStop.getDepartureTime() >= 0 && sectionStops.departureStop.getRtDepartureTime() >= 0));
        }

        TextView departureLocationName = view.findViewById(R.id.text_departure);
        {
            boolean isCancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
            Spannable message = new SpannableString(connectionSource.context.getString(R.string.haf_kids_departure_from, sectionStops.departureStop.getLocation().getName()));
            if (isCancelled) {
                TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(message, connectionSource.context, R.color.haf_connection_cancel));
            }
            ViewUtils.setText(departureLocationName, message);
        }

        SimpleProductsView connectionView = view.findViewById(R.id.products);
        // Set only when the row layout contains a products view.
        if (connectionView != null) {
            connectionView.setConnection(connection);
        }

        TextView arrivalTime = view.findViewById(R.id.stoptime_arrival);
        {
            Stop stop = sectionStops.arrivalStop;
            boolean isCancelled = connection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
            Spannable arrivalTimeText = new SpannableString(StringUtils.getStopTime(connectionSource.context, stop.getArrivalTime(), true));
            if (isCancelled) {
                TalnolorTextUtils.strikeThrough(TalnolorTextUtils.color(arrivalTimeText, connectionSource.context, R.color.haf_connection_cancel));
            }
            ViewUtils.setText(arrivalTime, arrivalTimeText);
        }

        TextView arrivalRt = view.findViewById(R.id.text_arrival_rt);
        {
            // Unlike the departure side, cancellation is passed as false here, and visibility
            // depends only on both arrival times being zero or more.
            CharSequence delayMessage = connectionSource.buildText(sectionStops.arrivalStop, false, false, false);
            ViewUtils.setText(arrivalRt, delayMessage);
            ViewUtils.setVisible(arrivalRt, sectionStops.arrivalStop.getArrivalTime() >= 0 && sectionStops.arrivalStop.getRtArrivalTime() >= 0);
        }
    }

    /**
     * Walks up from the clicked view to the nearest RecyclerView and asks it for the holder's
     * adapter position, which can be NO_POSITION while the adapter is updating; the position
     * captured at bind time is returned when no RecyclerView or holder is found.
     */
    private static int currentPosition(View v, int fallback) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p instanceof RecyclerView) {
                RecyclerView.ViewHolder holder = ((RecyclerView) p).findContainingViewHolder(v);
                return holder != null ? holder.getAdapterPosition() : fallback;
            }
        }
        return fallback;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Set the given {@param session} connections as {@link #items}.
     * This {@link #items} are then updated to the {@link androidx.recyclerview.widget.RecyclerView}.
     */
    public void setConnections(ResultItem session) {
        // The previous list is kept only to diff against it.
        ArrayList oldList = items;
        ArrayList newList = new ArrayList<>();
        if (session != null) {
            // Only the session's filtered connections are taken, in filter order; a null session
            // gives an empty list.
            for (int i = 0; i < session.getFilterCount(); i++) {
                newList.add(session.getFilterAt(i));
            }
        }
        // items is replaced before dispatching, so any rebinds triggered by the update read the
        // new list.
        items = newList;
        // With no previous list there is nothing to diff, so the whole data set is refreshed.
        if (oldList == null) {
            notifyDataSetChanged();
        } else {
            // Move detection is on, so a reordered connection is reported as a move rather than a
            // removal plus an insertion.
            DiffUtil.calculateDiff(new ConnectionDiffCallback(oldList, newList), true).dispatchUpdatesTo(this);
        }
    }

    public static final class ConnectionDiffCallback extends DiffUtil.Callback {

        public final List<Connection> oldItems;
        public final List<Connection> newItems;

        public ConnectionDiffCallback(List<Connection> oldItems, ArrayList<Connection> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }


        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Two rows are the same connection when Connection.equals holds.
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Contents count as unchanged only for the very same instance, so an equal but newly
            // created connection is rebound.
            return oldItems.get(oldItemPosition) == newItems.get(newItemPosition);
        }
    }

    /**
     * Receives the adapter position of a clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
