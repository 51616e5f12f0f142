/*
 * Feeds a RecyclerView that shows one journey as a header, the first stop, the stops between, the
 * last stop and a footer, in the order of VIEW_TYPES. setJourney turns the journey's stops into
 * StopDescription objects in stops, and getSectionCount, getItemOffset and getItemViewType derive
 * every row position from that list's size. The header and footer holders read the adapter's
 * public flags, texts and list adapters each time they bind, so a change to those fields shows
 * only after a rebind. Stop rows share one PerlUpdater, which gets the journey in setJourney and
 * each bound row's perl view with its index.
 */
package app.core;

import android.content.Context;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;

public final class JourneyDetailsAdapter extends RecyclerView.Adapter {
  static final int TYPE_FOOTER = 11;
    private static final int TYPE_INTERMEDIARY = 7;
  static final int TYPE_HEADER = 1;
    private static final int TYPE_LAST = 8;
    private static final int TYPE_FIRST = 6;
    /**
     * Section order of the list; getItemViewType treats the fifth entry as the catch-all, so the
     * footer must stay last.
     */
    public static final int[] VIEW_TYPES = {TYPE_HEADER, TYPE_FIRST, TYPE_INTERMEDIARY, TYPE_LAST, TYPE_FOOTER};
    public final JourneyAttributeListAdapter attributeAdapter;
    public final Context context;
    public final ArrayList stops;
    public CustomListAdapter lowerListAdapter;
    public StopClickTarget clickTarget;
    public View.OnClickListener mapListener;
    /**
     * Fixed at construction from two AppConfig checks and copied into every stop row's
     * showLocationButton.
     */
    public final boolean compactLines;
    public QuickactionView.QuickActionState quickActionListener;
    public OnStopActionListener stopClickListener;
    public Spanned noteText;
    public CustomListAdapter upperListAdapter;
    public View.OnClickListener pushListener;
    public boolean mapButtonEnabled;
    /**
     * Shared by all stop rows; it receives the journey's stop sequence in setJourney and each
     * row's perl view in StopViewHolder.bind.
     */
    public final PerlUpdater perlUpdater = new PerlUpdater();
    public LayoutInflater inflater;
    public StyledLineResourceProvider lineProvider;
    /**
     * showNote and showStops decide whether the lower and upper message lists get an adapter and
     * are visible; they start false, so both lists stay hidden until a caller sets them.
     */
    public boolean showNote;
    public boolean showStops;
    public boolean showProgress;
    public boolean showError;
    public CharSequence errorText;

    /**
     * Constructs a new instance.
     */
    public JourneyDetailsAdapter(FragmentActivity activity, AbstractMessageHolder upperListAdapter, AbstractMessageHolder lowerListAdapter) {
        inflater = LayoutInflater.from(activity);
        compactLines = AppConfig.getInstance().isPushEnabledFor(4) && AppConfig.getInstance().isJourneyPushEnabled(2);
        attributeAdapter = new JourneyAttributeListAdapter(activity, null);
        context = activity;
        stops = new ArrayList();
        this.upperListAdapter = upperListAdapter;
        this.lowerListAdapter = lowerListAdapter;
        perlUpdater.setDummyPerl(new PerlView(activity));
    }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
        case TYPE_HEADER ->
                { return new HeaderViewHolder(inflater.inflate(R.layout.haf_view_journey_details_header, parent, false));}
        // First and last rows share one layout and intermediary rows use another, but all three
        // are wrapped in StopViewHolder.
        case TYPE_FIRST,
             TYPE_LAST -> {
            StopLineView view = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stop, parent, false);
            view.showLocationButton = compactLines;
            return new StopViewHolder(view);
        }
        case TYPE_INTERMEDIARY -> {
            StopLineView view = (StopLineView) inflater.inflate(R.layout.haf_view_journey_stopover, parent, false);
            view. showLocationButton = compactLines;
            return new StopViewHolder(view);
        }
        // Any type other than the header and the three stop types, which in practice is
        // TYPE_FOOTER, gets the footer layout.
        default -> {
            return new FooterViewHolder(inflater.inflate(R.layout.haf_view_journey_details_footer, parent, false));
        }
    }
}

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The unchecked cast lets bind take a StopDescription or null, depending on the holder's
        // concrete type.
        BaseViewHolder holder1=(BaseViewHolder)holder;
        final int type = getItemViewType(position);
        // Header and footer ignore the bound item and read adapter fields instead.
        if (type == TYPE_HEADER || type== TYPE_FOOTER) {
            holder1.bind(null);
            return;
        }

        switch (type) {
            case TYPE_FIRST -> holder1.bind(stops.get(0));
            case TYPE_INTERMEDIARY -> {
                // Converts the adapter position into an index into stops: with four stops the
                // intermediary section starts at offset 2, so position 2 maps to 2 - (2 - 1) = 1,
                // the second stop, because stops[0] is shown by the first row.
                int cutPosition = position - (getItemOffset(type) - 1);
                holder1.bind(stops.get(cutPosition));
            }
            // The last row shows the final element of stops, which is the last stop setJourney
            // kept.
            case TYPE_LAST -> holder1.bind(stops.get(stops.size() -1));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int i = 0;
        int cutPosition = 0;

        // The footer is returned once the first four sections don't contain the position
        while (true) {
            // Walks header, first, intermediary and last in turn and returns the first type whose
            // range from offset to offset + count holds the position. With four stops those ranges
            // are 0, 1, 2-3 and 4, so position 5 falls through all four and i reaches 4, giving
            // TYPE_FOOTER. A section with count 0 is always skipped.
            if (i < 4) {
                final int viewType = VIEW_TYPES[i];

                final int sectionCount = getSectionCount(viewType);
                final int offset = getItemOffset(viewType);
                cutPosition = position - offset;

                if (position < offset || cutPosition >= sectionCount) {
                    i++;
                } else {
                    return viewType;
                }
            } else
                return VIEW_TYPES[i];
        }
    }

    @Override
    public int getItemCount() {
        // Sums all five sections: with n stops that is n + 2 for n of 2 or more, but only 2
        // (header and footer) for zero or one stop, because a lone stop fills none of the stop
        // sections.
        int count = 0;
        // iterate over all viewtypes, then return the count.
        for (final int type: VIEW_TYPES) {
            count += getSectionCount(type);
        }

        return count;
    }


    /**
     * indexOf matches by equals; a stop missing from the list gives -1, which counts as last only
     * when the list is empty.
     */
    public static boolean isLastStop(JourneyDetailsAdapter adapter, StopDescription stop) {
        final int index = adapter.stops.indexOf(stop);
        return (index == adapter.stops.size() - 1);
    }

    /**
     * Number of rows before the given type's section, summing the sections ahead of it in
     * VIEW_TYPES; with four stops TYPE_LAST gets 1 + 1 + 2 = 4. A type not in VIEW_TYPES gets the
     * total item count.
     */
    public final int getItemOffset(final int viewType) {
        int elementCount = 0;
        for (int viewTp : VIEW_TYPES) {
            if (viewType == viewTp)
                break;
            elementCount += getSectionCount(viewTp);
        }

        return elementCount;
    }

    public final int getSectionCount(final int viewType) {
        switch (viewType) {
            case TYPE_HEADER, TYPE_FOOTER -> {
                return 1;
            }
            case TYPE_FIRST, TYPE_LAST -> {
                // First and last rows appear only together, and only when there are at least two
                // stops.
                return stops.size() < 2 ? 0 : 1;
            }
            case TYPE_INTERMEDIARY -> {
                // Rows between the first and last stop: 5 stops give 3 rows, and fewer than 2
                // stops give 0 instead of a negative count.
                return Math.max(0, stops.size() - 2);
            }
            default -> {
                return 0;
            }
        }
    }

    /**
     * Rebuilds stops from the journey and hands the same journey to the attribute adapter and the
     * PerlUpdater. It does not notify RecyclerView observers, so existing rows change only after a
     * notify call.
     */
    public final void setJourney(StopList journey) {
        attributeAdapter.setJourney(journey);
        stops.clear();

        final int stopCount = journey.getChangeCount();
        for (int index = 0; index < stopCount; index++) {
            // isFirst and isLast refer to the journey's index, not to the filtered list, so if the
            // real first stop is skipped, the next kept stop is still built as not first.
            final boolean isFirst = index == 0;
            final boolean isLast = (index == stopCount - 1);

            Stop stop = journey.getStop(index);

            // A null stop gets no row.
            if (stop == null) {
                continue;
            }

            // When the config hides stops without times, a stop whose departure and arrival times
            // are both below zero is left out.
            final boolean deviation = MainConfig.getInstance().isHideStopsWithNoTimes() &&
                    (stop.getDepartureTime() < 0) &&
                    (stop.getArrivalTime() < 0);
            if (!deviation) {
                MessageMappingLoader store = MessageMappingLoader.getInstance(context);
                // Each description gets its own location and location-info message adapters, built
                // from the JourneyDetailsLocation and JourneyDetailsLocationInfo containers of the
                // shared MessageMappingLoader, together with the current lineProvider; set the
                // provider before calling setJourney for it to take effect.
                StopDescription stopDesc = new StopDescription(context, stop, lineProvider,
                        !isFirst, !isLast, !isFirst && !isLast, false,
                        new ViewListAdapter<Stop>(context, store.getContainer("JourneyDetailsLocation"), stop, false), null,
                        new MessageListAdapter<Stop>(context, store.getContainer("JourneyDetailsLocationInfo"), stop), null);
                stops.add(stopDesc);
            }
        }

        perlUpdater.setStopSequence(journey);
    }

    public final void setUpperListAdapter(final AbstractMessageHolder adapter) {
        upperListAdapter = adapter;
    }

    public final void setLowerListAdapter(final AbstractMessageHolder adapter) {
        lowerListAdapter = adapter;
    }

    public final void setQuickActionListener(final QuickactionView.QuickActionState listener) {
        quickActionListener = listener;
    }

    public final void setMapButtonEnabled(boolean enabled) {
        mapButtonEnabled = enabled;
    }

    public final void setProgressVisible(final boolean visible) {
        showProgress = visible;
    }

    public final void setErrorVisible(final boolean visible) {
        showError = visible;
    }

    public final void setErrorText(final CharSequence text) {
        errorText = text;
    }

    public final void setLineProvider(final StyledLineResourceProvider provider) {
        lineProvider = provider;
    }

    /**
     * Counts the kept stops, which can be fewer than the journey's change count after filtering.
     */
    public final int getStopCount() {
        return stops.size();
    }

    public interface OnStopActionListener {
        void onAction(View view, int stopIndex);
    }

    /**
     * An interface which can be implemented to be notified of clicks on
     * stops in the journey details adapter.
     */
    public interface StopClickTarget {

    }

    /**
     * bind fills a holder for one row; header and footer take null, and stop rows take their
     * StopDescription.
     */
    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public BaseViewHolder(final View itemView) {
            super(itemView);
        }

        public abstract void bind(final T t);
    }

    public final class HeaderViewHolder extends BaseViewHolder<Void> {
        public final CustomListView rtUpperList;
        public final CustomListView attributesList;
        public final QuickactionView quickActions;
        public final TextView errorTextView;
        public final View progressView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            rtUpperList = itemView.findViewById(R.id.rt_upper_lv);
            attributesList = itemView.findViewById(R.id.attributes_lv);
            quickActions = itemView.findViewById(R.id.journey_detail_navigation_quickactions);
            errorTextView = itemView.findViewById(R.id.text_error_message);
            progressView = itemView.findViewById(R.id.progress_load);
            // Item clicks on the upper message list go to a MessageDialogClickListener built on
            // this view's context.
            rtUpperList.setOnItemClickListener(new MessageDialogClickListener(itemView.getContext()));
        }

        @Override
        public final void bind(Void t) {
            // The upper list gets an adapter only while showStops is true, and is hidden
            // otherwise.
            rtUpperList.setAdapter(showStops ? upperListAdapter : null);
            attributesList.setAdapter(attributeAdapter);
            quickActions.updateVisibility(quickActionListener);
            quickActions.setMapButtonEnabled(mapButtonEnabled);

            errorTextView.setText(errorText);

            ViewUtils.setVisible(rtUpperList, showStops);
            ViewUtils.setVisible(errorTextView, showError);
            // The attributes list is hidden when the attribute adapter has no items.
            ViewUtils.setVisible(attributesList, attributeAdapter.items.size() > 0);
            ViewUtils.setVisible(progressView, showProgress);

            quickActions.setPushListener(pushListener);
            quickActions.setMapListener(mapListener);
        }
    }

    public final class FooterViewHolder extends BaseViewHolder<Void> {
        public final TextView noteTextView;
        public final CustomListView rtLowerList;

        public FooterViewHolder(View itemView) {
            super(itemView);
            rtLowerList = itemView.findViewById(R.id.rt_lower_lv);
            noteTextView = itemView.findViewById(R.id.text_note);
            rtLowerList.setOnItemClickListener(new MessageDialogClickListener(itemView.getContext()));
        }

        @Override
        public final void bind(Void t) {
            // The lower list gets the lower adapter and is shown only while showNote is true; the
            // note text is set in either case.
            rtLowerList.setAdapter(showNote ? lowerListAdapter : null);
            noteTextView.setText(noteText);
            ViewUtils.setVisible(rtLowerList, showNote);
        }
    }

    public final class StopViewHolder extends BaseViewHolder<StopDescription> implements View.OnClickListener {
        public StopDescription stop;
        public StopLineView stopLine;

        public StopViewHolder(StopLineView itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            stopLine = itemView;
        }

        /**
         * Requires clickTarget to be a JourneyDetailsFragment and bind to have run; the click
         * reports the bound description's stop and the clicked view.
         */
        @Override
        public final void onClick(View v) {
            ((JourneyDetailsFragment) clickTarget).stopClickListener.onStopClicked(stop.stop, v);
        }

        @Override
        public final void bind(StopDescription stop) {
            this.stop = stop;

            final boolean isLastStop = isLastStop(JourneyDetailsAdapter.this, stop);
            // The bottom divider is drawn on every stop except the last, and only if the dividers
            // resource flag is on.
            boolean isDrawDivider = !isLastStop && context.getResources().getBoolean(R.bool.haf_dividers_enabled);
            stopLine.setShowBottomDivider(isDrawDivider);

            stopLine.setStop(stop);

            // The position in stops drives both the perl segment and the index the location button
            // reports.
            final int index = stops.indexOf(stop);

            perlUpdater.addOrUpdatePerl(stopLine.perlView, index);
            // Each bind registers this row's perl view under its index and then refreshes the
            // PerlUpdater.
            perlUpdater.update();

            final View button = stopLine.locationButton;
            if (button != null) {
                // stopClickListener is read when the button is tapped, not when the row binds, so
                // a listener set later is still used; the index is fixed at bind time.
                button.setOnClickListener(v -> {
                    OnStopActionListener listener = stopClickListener;
                    if (listener != null) {
                        listener.onAction(v, index);
                    }
                });
            }
        }
    }
}
