package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;

import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.utils.StyledLineResourceProvider;

/**
 * Turns each section into display items that are linked in the order they are added.
 */
public final class SectionListAdapter extends ListItemBuilder<LinkedNode> {

    public final Context context;
    public final KidsDelayText styleProvider;
    public final boolean cancelled;

    public SectionListAdapter(Context context, Connection  con) {
        super(context, con);
        this.context = context;

        // A cancelled connection marks only the first departure and the last arrival, not the
        // stops in between.
        cancelled = con.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;

        styleProvider = new SearchTaskFactory(context).newSearchTask();
    }

    @Override
    public final void addItems(int pos) {

        if (getItem(pos) instanceof JourneyWithLegs) {
            // this is a ride-section
            final JourneyStopItem selected = getItem(pos);
            if (selected == null) {
                throw new IllegalStateException("section must not be null");
            }

            final StyledLineResourceProvider resProv = StyledLineResourceProvider.forDetails(this.context, selected);

            boolean lineCancelled = cancelled && (pos == 0);
            // journey element 1, departure with time and time-line
            addItem(new LineStyleInfo(selected, true, lineCancelled, this.styleProvider));

            // journey section item
            addItem(new JourneyPerlProvider((Journey) selected, resProv));

            // journey element 2, arrival with time and time-line
            lineCancelled = cancelled && (pos == connection.getSectionCount() - 1);
            addItem(new LineStyleInfo(selected, false, lineCancelled, this.styleProvider));

            // Two ride sections in a row get a change line between them.
            if (getItem(pos + 1) instanceof JourneyWithLegs) {
                // next item is again a ride-section
                final StyledLineResourceProvider changeProv = StyledLineResourceProvider.forChange(this.context);
                addItem(new CompactLineStyle(false, changeProv));
            }

        } else {
            // this is a transfer section
            final JourneyStopItem selected = getItem(pos);
            final StyledLineResourceProvider resProv = StyledLineResourceProvider.forDetails(this.context, selected);

            // A transfer that opens the connection also gets the departure item.
            if (pos == 0) {
                addItem(new DefaultAlternativeRequest(selected, cancelled, this.styleProvider));
            }

            // add change line between two journey elements
            addItem(new CompactLineStyle(true, resProv));

            // the last section also gets an arrival item
            if (pos == connection.getSectionCount() - 1) {
                boolean lineCancelled = cancelled && (pos == connection.getSectionCount() - 1);
                addItem(new LineStyleInfo(selected, false, lineCancelled, this.styleProvider));
            }

        }


    }

    // add the given item and link it with any previous available item in the list
    public final void addItem(LinkedNode node) {
        // Each node is linked to the node added just before it, so the order of addItem calls is
        // also the link order.
        if (this.items.size() > 0) {
            node.link((LinkedNode) this.items.get(this.items.size() - 1));
        }
        this.items.add(node);
    }

}
