/*
 * Produces the text, icons and message adapters that describe a station-board journey, all
 * resolved through the held Context. Most helpers return null for a null journey or stop;
 * getStationDescription instead needs a non-null stop. getStopDescription joins the pieces into
 * one plain string in a fixed order: heading, time, cancellation, product group, name and
 * direction, platform, platform change, station name, then the descriptions of the info and
 * operator adapters.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.Stop;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

public final class JourneyDescriptionFormatter {

    public final Context context;

    public JourneyDescriptionFormatter(Context context) {
        this.context = context;
    }

    /**
     * Picks the departure or arrival platform and formats it with the platform description string.
     */
    public final String getPlatformDescription(Stop stop, boolean departure) {
        return stop == null ? null
                : StringUtils.formatPlatform(context, departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform(), R.string.haf_descr_platform);
    }

    /**
     * The stop and its location must be non-null; the location name fills the departure or arrival
     * station pattern.
     */
    public final String getStationDescription(Stop stop, boolean departure) {
        return context.getResources().getString(departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station, stop.getLocation().getName());
    }

    public final Drawable getProductIcon(ExtendedJourney journey) {
        if (journey != null) {
            return new ProductResourceProvider(context, journey).getDrawable();
        }
        return null;
    }

    public final CharSequence getJourneyDirection(ExtendedJourney journey, boolean departure) {
        return journey == null ? null : StringUtils.getJourneyDirection(context, journey, departure);
    }

    public final ViewListAdapter createJourneyItem(ExtendedJourney journey) {
        if (journey != null) {
            return new ViewListAdapter<>(context, MessageMappingLoader.getInstance(context).getContainer("StationBoardJourney"), journey.getFirstStop(), false);
        }
        return null;
    }

    /**
     * Differs from createJourneyItem only in the message container key; both build an adapter over
     * the journey's first stop.
     */
    public final ViewListAdapter createJourneyInfoItem(ExtendedJourney journey) {
        if (journey != null) {
            return new ViewListAdapter<>(context, MessageMappingLoader.getInstance(context).getContainer("StationBoardJourneyInfo"), journey.getFirstStop(), false);
        }
        return null;
    }

    public final String getStopDescription(ExtendedJourney journey, boolean departure, boolean countDownTime, int countDetails, boolean platformChanged,
                                           boolean withStationName, ViewListAdapter operatorInfoItem, ViewListAdapter infoItem) {
        ViewListAdapter viewListAdapter;
        // Every part below is read from the first stop, so the journey must have one.
        Stop firstStop = journey.getFirstStop();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(context.getString(departure ? R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals));
        RealtimeFormatter realtimeFormatter = new RealtimeFormatter(context);
        realtimeFormatter.setCountdownReferenceDays(countDetails);
        spannableStringBuilder.append(" ");
        // With countDownTime the time is written as a countdown, otherwise as a clock time; either
        // way the planned and realtime values of the chosen direction are passed together.
        spannableStringBuilder.append(countDownTime ? realtimeFormatter.getCountdownDescription((departure ? firstStop.getDepartureTime() : firstStop.getArrivalTime()), departure ? firstStop.getRtDepartureTime() : firstStop.getRtArrivalTime()) : realtimeFormatter.getTimeDescription(departure ? firstStop.getDepartureTime() : firstStop.getArrivalTime(), departure ? firstStop.getRtDepartureTime() : firstStop.getRtArrivalTime()));
        spannableStringBuilder.append(" ");
        // SpannableStringBuilder.append returns the same builder, so later appends through append
        // land at whatever the builder's end is by then.
        SpannableStringBuilder append = spannableStringBuilder.append((firstStop.isArrivalCanceled() || firstStop.isDepartureCanceled()) ? this.context.getString(R.string.haf_descr_conn_connection_canceled) + " " : "");
        Location location = firstStop.getLocation();
        ProductGroupResourceProvider productGroupResourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, location);
        String str = "";
        // The last group whose mask covers every product class bit of the journey wins, and only
        // if the journey has a non-empty icon resource. Example: class 4 with mask 6 gives 4 & 6 =
        // 4, a match; mask 3 gives 0, no match. With no match, an empty name precedes the colon.
        for (int i = 0; i < productGroupResourceProvider.getGroupCount(); i++) {
            int productClass = journey.getProductClass();
            ProductGroupResourceProvider productGroupResourceProvider2 = productGroupResourceProvider;
            if ((productClass & productGroupResourceProvider2.getGroupMask(i)) == journey.getProductClass() && journey.getIcon().getIconResource() != null && journey.getIcon().getIconResource().length() > 0) {
                str = productGroupResourceProvider.getGroupName(i);
            }
            productGroupResourceProvider = productGroupResourceProvider2;
        }
        spannableStringBuilder.append(str).append(": ");
        // The name is split at camel-case boundaries; departures point right toward the
        // destination, arrivals point left toward the origin.
        spannableStringBuilder.append(PushTextUtils.splitCamelCase(journey.getName()) + " " + context.getString(departure ? R.string.haf_descr_arrow_right : R.string.haf_descr_arrow_left) + " " + (departure ? journey.getDestination() : journey.getOrigin())).append(" ");
        // Uses the StringUtils platform helper rather than getPlatformDescription above; an empty
        // result adds nothing.
        String platformDescription = StringUtils.getPlatformDescription(this.context, firstStop, departure);
        if (TextUtils.isEmpty(platformDescription)) {
            viewListAdapter = infoItem;
        } else {
            SpannableStringBuilder append2 = spannableStringBuilder.append(" ");
            viewListAdapter = infoItem;
            append2.append(platformDescription);
        }
        spannableStringBuilder.append(" ").append(platformChanged ? this.context.getString(R.string.haf_descr_conn_connection_platform_changed) : "").append(" ");
        // Through the alias, the station text, when requested, is added after the platform-changed
        // part and starts with "; ".
        append.append(withStationName ? StringBuilderFactory.createBuilder("; ").append(getStationDescription(firstStop, departure)).toString() : "");
        // Info and then operator descriptions follow, each after "; ", only for non-null adapters.
        if (viewListAdapter != null) {
            spannableStringBuilder.append("; ").append(viewListAdapter.getContentDescription());
        }
        if (operatorInfoItem != null) {
            spannableStringBuilder.append("; ").append(operatorInfoItem.getContentDescription());
        }
        return spannableStringBuilder.toString();
    }
}
