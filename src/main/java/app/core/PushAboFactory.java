/*
 * Builds push monitor subscriptions of three kinds: a recurring interval one and a one-off
 * connection one from a connection and its request parameters, and a journey one from a journey
 * and two stop indices. Every builder marks the subscription ACTIVE, subscribes it to the user's
 * stored push channel when one exists, and applies lead time and initial delay from resources plus
 * kind-specific default monitor flags. Both connection-based builders fill a new
 * ConnectionRequestParams built from the given ones, set to depart mode at a date taken from the
 * connection.
 */
package app.core;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Stop;
import de.talnolor.data.history.ConnectionHistoryItem;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.notification.registration.PushRegistrationHandler;

import java.util.ArrayList;

/**
 * Simple factory to create different monitor subscriptions
 */
public final class PushAboFactory {

    /**
     * Returns null when params is null; the search window is read from the app config under
     * PUSH_DEFAULT_INTERVALL_MINUTES.
     */
    public static IntervalPushAbo createIntervalAbo(Context context, Connection connection, ConnectionRequestParams params, String pushRequestVariant) {
        if (params == null) {
            return null;
        }
        ConnectionRequestParams requestParams = new ConnectionRequestParams(params);
        requestParams.setDepart(true);
        // Combines the CalendarTime from getFares() with, as time of day, the departure time of
        // the stop returned by getToStop().
        requestParams.setDate(connection.getFares()
                .withTimeOfDay(connection.getToStop().getDepartureTime()));
        requestParams.setPeriod(AppConfig.getInstance().getInt(60, "PUSH_DEFAULT_INTERVALL_MINUTES"));
        if (pushRequestVariant != null) {
            requestParams.setRequestVariant(pushRequestVariant);
        }
        IntervalPushAbo subscription = new IntervalPushAbo(requestParams);
        subscription.setStatus(AbstractMonitorSubscription.MonitorStatus.ACTIVE);
        ArrayList<String> channels = new ArrayList<>();
        // With no stored channel for this user the list stays empty and the subscription gets no
        // channel ids.
        SubscriptionJson defaultChannel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(context));
        //check if registration was done previously and the default channel already exists
        if (defaultChannel != null) {
            channels.add(defaultChannel.getId());
        }
        subscription.setSubscribedChannelIds(channels);

        subscription.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        subscription.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        // Five true then two false: only the first five of the seven weekday slots are selected by
        // default.
        boolean weekdays[] = {true, true, true, true, true, false, false};
        subscription.setSelectedWeekdays(weekdays);
        subscription.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_interval_default));
        return subscription;
    }

    /**
     * departure and arrival are indices into journey.getAllStops(); both times are built from the
     * stop list's getPlatformInfo() with each stop's time as time of day.
     */
    public static JourneyPushAbo createJourneyAbo(FragmentActivity context, Journey journey, int departure, int arrival) {
        StopList fullList = journey.getAllStops();
        Stop depStop = fullList.getStop(departure);
        Stop arrStop = fullList.getStop(arrival);
        CalendarTime calendarDepartureTime = fullList.getPlatformInfo().withTimeOfDay(depStop.getDepartureTime());
        JourneyPushAbo subscription = new JourneyPushAbo(journey);
        subscription.setJourneyDepartureLocation(depStop.getLocation());
        subscription.setJourneyDepartureTime(calendarDepartureTime);
        // A negative arrival time counts as missing, in which case the arrival stop's departure
        // time is used.
        if (arrStop.getArrivalTime() >= 0) {
            subscription.setJourneyArrivalTime(fullList.getPlatformInfo().withTimeOfDay(arrStop.getArrivalTime()));
        }
        else {
            //fallback if no arrival time is given
            subscription.setJourneyArrivalTime(fullList.getPlatformInfo().withTimeOfDay(arrStop.getDepartureTime()));
        }
        subscription.setJourneyArrivalLocation(arrStop.getLocation());
        subscription.setStatus(AbstractMonitorSubscription.MonitorStatus.ACTIVE);
        ArrayList<String> channels = new ArrayList<>();
        SubscriptionJson defaultChannel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(context));
        //check if registration was done previously and the default channel already exists
        if (defaultChannel != null) {
            channels.add(defaultChannel.getId());
        }
        subscription.setSubscribedChannelIds(channels);

        subscription.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        subscription.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        subscription.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));
        return subscription;
    }

    /**
     * When params is null, the connection is looked up first in the connection history, then in
     * the active connection repository, and the request stored with a ConnectionHistoryItem is
     * used.
     */
    public static ConnectionPushAbo createConnectionAbo(Context context, Connection connection, ConnectionRequestParams params) {
        if (params == null) {
            HistoryItem<Connection> item = History.getConnectionHistory().getItem(connection);
            if (item == null) {
                item = History.getActiveConnectionRepository().getItem(connection);
            }
            if (item instanceof ConnectionHistoryItem) {
                params = ((ConnectionHistoryItem) item).getRequest();
            }
        }

        // Still null when neither store holds the connection or the item found is not a
        // ConnectionHistoryItem.
        if (params == null) {
            return null;
        }
        ConnectionRequestParams requestParams = new ConnectionRequestParams(params);
        requestParams.setDepart(true);
        requestParams.setDate(connection.getFares()
                .withTimeOfDay(connection.getToStop().getDepartureTime()));
        // Period 0, unlike the configured window used by createIntervalAbo.
        requestParams.setPeriod(0);
        ConnectionPushAbo subscription = new ConnectionPushAbo(connection, requestParams);
        subscription.setStatus(AbstractMonitorSubscription.MonitorStatus.ACTIVE);
        ArrayList<String> channels = new ArrayList<>();
        SubscriptionJson defaultChannel = ChannelDatabase.loadPushChannel(PushRegistrationHandler.getInstance().getUserId(context));
        //check if registration was done previously and the default channel already exists
        if (defaultChannel != null) {
            channels.add(defaultChannel.getId());
        }
        subscription.setSubscribedChannelIds(channels);

        subscription.setNotifyLeadTime(context.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        subscription.setNotifyInitialDelay(context.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        subscription.addMonitorFlags(context.getResources().getString(R.string.haf_push_monitorflags_flags_connection_default));
        return subscription;
    }
}
