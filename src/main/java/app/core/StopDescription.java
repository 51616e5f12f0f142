/*
 * Describes one stop of a route for a list row. It holds the stop, the line visibility flags and
 * the message sources, and builds on demand the description text, the title, platform strings and
 * formatted times. Results are cached after the first call: the description and platform texts in
 * fields, and the times in a SparseArray keyed by which time was asked for. The cached description
 * does not follow later calls to hideUpperLine or hideLowerLine, while styleLine and isCompact
 * read the current flags. The time getters need the formatter given to a constructor;
 * getDescription makes its own.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes.LineStyle;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.data.history.SmartLocationKt;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.CollectionsUtilsKt;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;

public final class StopDescription {

    public final Context context;

    public final Stop stop;

    public StyledLineResourceProvider lineResourceProvider;

    public boolean upperLineVisible;
    public boolean lowerLineVisible;

    public boolean isEndpoint;

    public boolean showTimes;

    /**
     * Optional; its getDescription ends the text built by getDescription, and getSectionSupplier
     * hands it out.
     */
    public AbstractMessageHolder<? extends MessageList> extraSource;

    public CustomListView.OnItemClickListener listener;

    /**
     * Optional; when set it must be a MessageListAdapter, because getDescription and
     * getFooterItems cast it.
     */
    public FilteredListHolder<? extends MessageList> footerSource;

    public RealtimeFormatter formatter;

    public SpannableStringBuilder description;

    /**
     * Per-instance cache for getFormattedTime (keys 1 to 4) and getTimeDescriptionText (keys 5 to
     * 8); the two ranges are disjoint, so neither method overwrites the other's entries.
     */
    public final SparseArray<CharSequence> cache = new SparseArray<>();

    public String arrivalPlatformText;

    public String departurePlatformText;

    public boolean smartTitle;

    /**
     * Chains to the short constructor, which sets the final fields and the formatter, then stores
     * the display options.
     */
    public StopDescription(Context context, Stop stop, StyledLineResourceProvider lineResourceProvider,
                           boolean upperLineVisible, boolean lowerLineVisible, boolean isEndpoint, boolean showTimes,
                           AbstractMessageHolder extraSource, CustomListView.OnItemClickListener listener,
                           FilteredListHolder footerSource,
                           RealtimeFormatter formatter) {
        this(context, stop, formatter);
        this.lineResourceProvider = lineResourceProvider;
        this.upperLineVisible = upperLineVisible;
        this.lowerLineVisible = lowerLineVisible;
        this.isEndpoint = isEndpoint;
        this.showTimes = showTimes;
        this.extraSource = extraSource;
        this.listener = listener;
        this.footerSource = footerSource;
    }

    /**
     * Line flags, isEndpoint and showTimes stay false, and the provider, sources and listener stay
     * null; until they are assigned, getDescription adds no times and styleLine draws no line
     * segments.
     */
    public StopDescription(Context context, Stop stop, RealtimeFormatter formatter) {
        this.context = context;
        this.stop = stop;
        this.formatter = formatter;
    }

    public void setSmartTitle(boolean smartTitle) {
        this.smartTitle = smartTitle;
    }

    public String getArrivalPlatformText() {
        // Computed once; a null result from formatPlatform leaves the field null, so it is
        // recomputed on the next call.
        if (arrivalPlatformText == null) {
            arrivalPlatformText =
                    StringUtils.formatPlatform(context, stop.getArrivalPlatform(), R.string.haf_descr_platform);
        }
        return arrivalPlatformText;
    }

    public String getDeparturePlatformText() {
        if (departurePlatformText == null) {
            departurePlatformText =
                    StringUtils.formatPlatform(context, stop.getDeparturePlatform(), R.string.haf_descr_platform);
        }
        return departurePlatformText;
    }

    public AbstractMessageHolder<? extends MessageList> getSectionSupplier() {
        return extraSource;
    }

    public CustomListView.OnItemClickListener getListener() {
        return listener;
    }

    public SpannableStringBuilder getDescription() {
        // Built once and kept, so later changes to the flags or sources do not alter a description
        // that has already been built.
        if (description == null) {
            Context context = this.context;
            Stop stop = this.stop;
            boolean upperLine = this.upperLineVisible;
            boolean lowerLine = this.lowerLineVisible;
            boolean showTimes = this.showTimes;
            String text = "";
            Resources resources = context.getResources();
            // A fresh formatter from the context shadows the field, so this method works even when
            // no formatter was passed in, unlike the time getters below.
            RealtimeFormatter formatter = new RealtimeFormatter(context);
            // Only location type TYP_STATION gets the block prefix; the four station/showTimes
            // combinations below pick which header is written.
            boolean isStopBlocked = stop.getLocation().getType() == Location.TYP_STATION;
            boolean departureCanceled = false;
            boolean arrivalCanceled = false;

            if (isStopBlocked && !showTimes) {
                text = StringBuilderFactory.createBuilder(text).append(resources.
                        getString(R.string.haf_descr_stop_prefix_block, stop.getLocation().getName() + " ")).toString();
            }
            // With times shown, upperLine chooses the arrival label and times, otherwise the start
            // label and departure times; departure cancellation is checked before arrival, so at
            // most one canceled note is added.
            if (isStopBlocked && showTimes) {
                text = StringBuilderFactory.createBuilder(text).append(resources.
                        getString(R.string.haf_descr_stop_prefix_block, stop.getLocation().getName() + " ")).toString();
                text = new StringBuilder(text).append(resources.getString(upperLine ?
                    R.string.haf_arrival : R.string.haf_descr_conn_walk_start)).toString();
                text = new StringBuilder(text).append(" ").toString();
                text =
                    new StringBuilder(text).append(formatter.getTimeDescription(upperLine ?
                        stop.getArrivalTime() :
                            stop.getDepartureTime(),
                                upperLine ? stop.getRtArrivalTime()
                                        : stop.getRtDepartureTime())).toString();
                if (stop.isDepartureCanceled()) {
                    departureCanceled = true;
                    text = StringBuilderFactory.createBuilder(text).append(" ")
                            .append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                } else if (stop.isArrivalCanceled()) {
                    arrivalCanceled = true;
                    text = StringBuilderFactory.createBuilder(text).append(" ")
                            .append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                }
            }
            // Example: a non-station stop with showTimes and upperLine gives "<name>, <arrival
            // label> <arrival time description>", plus the canceled note if the stop is canceled.
            // The canceled flags are still false here, because this branch and the one above
            // cannot both run.
            if (!isStopBlocked && showTimes) {
                text = StringBuilderFactory.createBuilder(text).append(stop.getLocation().getName()).append(", ")
                        .append(resources.getString(upperLine ?
                                R.string.haf_arrival : R.string.haf_descr_conn_walk_start)).append(" ")
                        .append(formatter.getTimeDescription(upperLine ?
                                        stop.getArrivalTime()
                                        :
                                        stop.getDepartureTime(),
                                upperLine ? stop.getRtArrivalTime()
                                        : stop.getRtDepartureTime())).toString();

                if (stop.isDepartureCanceled() && !departureCanceled) {
                    departureCanceled = true;
                    text = StringBuilderFactory.createBuilder(text).append(" ")
                            .append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                } else if (stop.isArrivalCanceled() && !arrivalCanceled) {
                    arrivalCanceled = true;
                    text = StringBuilderFactory.createBuilder(text).append(" ")
                            .append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                }
            }


            // The two blocks below run only without showTimes, so the canceled flags are still
            // false and their checks reduce to the stop's own cancel state; the arrival block
            // passes false to getPlatformDescription and the departure block passes true.
            if (upperLine && !showTimes) {
                text = new StringBuilder(text).append(" ").toString();
                text = new StringBuilder(text).append(resources.getString(R.string.haf_descr_stop_arrival_time_block,
                        formatter.getTimeDescription(stop.getArrivalTime(), stop.getRtArrivalTime()))).toString();
                text = new StringBuilder(text).append(" ").toString();
                if (stop.isArrivalCanceled() && !arrivalCanceled) {
                    text = new StringBuilder(text).append(" ").toString();
                    text = StringBuilderFactory.createBuilder(text).append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                }
                String platform = StringUtils.getPlatformDescription(context, stop, false);
                if (!TextUtils.isEmpty(platform)) {
                    text += " " + platform + " ";
                    // A platform change on either the arrival or the departure side triggers this
                    // note, here and in the departure block below.
                    if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                        text = StringBuilderFactory.createBuilder(text).append(resources.getString(R.string.haf_descr_conn_connection_platform_changed)).toString();
                    }
                }
            }

            if (lowerLine && !showTimes) {
                text = new StringBuilder(text).append(" ").toString();
                text = new StringBuilder(text).append(resources.getString(R.string.haf_descr_conn_start_time_block,
                        formatter.getTimeDescription(stop.getDepartureTime(), stop.getRtDepartureTime()))).toString();
                text = new StringBuilder(text).append(" ").toString();
                if (stop.isDepartureCanceled() && !departureCanceled) {
                    text = new StringBuilder(text).append(" ").toString();
                    text = StringBuilderFactory.createBuilder(text).append(resources.getString(R.string.haf_descr_conn_connection_canceled)).toString();
                }
                String platform = StringUtils.getPlatformDescription(context, stop, true);
                if (!TextUtils.isEmpty(platform)) {
                    text += " " + platform + " ";
                    if (stop.hasArrivalPlatformChange() || stop.hasDeparturePlatformChange()) {
                        text = StringBuilderFactory.createBuilder(text).append(resources.getString(R.string.haf_descr_conn_connection_platform_changed)).toString();
                    }
                }
            }
            // The built text always ends with a newline. The footer adapter's contentDescription
            // plus a newline follows, then the extra source's description, each only when that
            // source is set.
            description = new SpannableStringBuilder(text).append("\n");
            if (footerSource != null) {
                // footerSource must be a MessageListAdapter, or this cast throws
                // ClassCastException.
                description.append(((MessageListAdapter) footerSource).contentDescription).append("\n");
            }
            if (extraSource != null) {
                description.append(extraSource.getDescription());
            }
        }
        return description;
    }

    public SpannableStringBuilder getTitle() {
        // Not cached: each call returns a new builder, holding the smart title when enabled or
        // else the location name.
        if (smartTitle) {
            return new SpannableStringBuilder(SmartLocationKt.asSmart(stop.getLocation()).getTitle());
        }
        return new SpannableStringBuilder(stop.getLocation().getName());
    }

    public Stop getStop() {
        return stop;
    }

    public boolean isCompact() {
        // Compact only when scheduled times, realtime times and cancel state all match across
        // arrival and departure, and both lines are visible. For example, arrival and departure
        // both 600, realtime both 600, and neither side canceled.
        return stop.getArrivalTime() == stop.getDepartureTime() && stop.getRtArrivalTime() == stop.getRtDepartureTime()
                && stop.isArrivalCanceled() == stop.isDepartureCanceled() && upperLineVisible && lowerLineVisible;
    }

    //================================================================================
    // Properties
    //================================================================================

    public ArrayList getFooterItems() {
        // Like getDescription, this needs a MessageListAdapter. With no footer, a new empty
        // list is returned.
        if (footerSource != null) {
            return ((MessageListAdapter) footerSource).getItems();
        }
        return new ArrayList<>();
    }


    public boolean isUpperLineVisible() {
        return upperLineVisible;
    }

    public boolean isLowerLineVisible() {
        return lowerLineVisible;
    }

    public void hideUpperLine() {
        upperLineVisible = false;
    }

    public void hideLowerLine() {
        lowerLineVisible = false;
    }

    public CharSequence getFormattedTime(boolean isDeparture, boolean asCountdown) {
        if (formatter == null)
            throw new IllegalStateException("RealtimeFromatter is null");
        // The key comes from the two flags: arrival countdown 1, departure countdown 2, departure
        // time 3, arrival time 4. For example, isDeparture true with asCountdown false gives 3.
        int uniqueID = (isDeparture ? (asCountdown ? 2 : 3) : (asCountdown ? 1 : 4));
        return CollectionsUtilsKt.getOrPutCatching(cache, uniqueID, "",
                () -> {
                    // The lambda picks the stop's departure or arrival values and passes them to
                    // the countdown formatter or the clock-time formatter.
                    int scheduledTime = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
                    int realtimeTime = isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
                    boolean showsApprox = isDeparture ? stop.hasDepartureApproxDelay() : stop.hasArrivalApproxDelay();
                    boolean isCanceled = isDeparture ? stop.isDepartureCanceled() : stop.isArrivalCanceled();
                    int delayColor = isDeparture ? stop.getDepartureDelayColor() : stop.getArrivalDelayColor();
                    return asCountdown ? formatter.getFormattedCountdown(scheduledTime, realtimeTime, showsApprox,
                            isCanceled, delayColor) : formatter.getFormattedTime(scheduledTime,
                            realtimeTime, showsApprox, isCanceled, delayColor);
                });
    }

    public CharSequence getTimeDescriptionText(boolean isDeparture, boolean asCountdown) {
        if (formatter == null)
            throw new IllegalStateException("RealtimeFromatter is null");
        // Keys 5 to 8 follow the same scheme as getFormattedTime: arrival countdown 5, departure
        // countdown 6, departure time 7, arrival time 8.
        int uniqueID = (isDeparture ? (asCountdown ? 6 : 7) : (asCountdown ? 5 : 8));
        return CollectionsUtilsKt.getOrPutCatching(cache, uniqueID, "",
                () -> {
                    int scheduledTime = isDeparture ? stop.getDepartureTime() : stop.getArrivalTime();
                    int realtimeTime = isDeparture ? stop.getRtDepartureTime() : stop.getRtArrivalTime();
                    return asCountdown ? formatter.getCountdownDescription(scheduledTime, realtimeTime) :
                            formatter.getTimeDescription(scheduledTime, realtimeTime);
                });
    }

    public void styleLine(PerlView lineView) {
        // Colour and line pattern come from the provider only when one was given; otherwise the
        // view keeps its own.
        if (lineResourceProvider != null) {
            lineView.setColor(lineResourceProvider.getLineBackgroundColor());
            lineView.setLineStyle(lineResourceProvider.getLineStyle());
        }
        // An endpoint draws both segments solid whatever the visibility flags say; otherwise each
        // segment follows its own flag.
        lineView.setUpperLineStyle(isEndpoint || upperLineVisible ? TalnolorDataTypes.LineStyle.SOLID
                : TalnolorDataTypes.LineStyle.NONE);

        lineView.setLowerLineStyle(isEndpoint || lowerLineVisible ? TalnolorDataTypes.LineStyle.SOLID
                : TalnolorDataTypes.LineStyle.NONE);
    }
}
