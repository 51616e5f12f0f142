/*
 * Keeps the push subscriptions stored on the device in step with the push server, and also offers
 * a single-subscription refresh, unsubscribe and unregister. Each of these runs on a background
 * thread and reports through TaskCallbacks. sync runs syncIfDue, which holds LOCK, throttles
 * automatic runs by a stored timestamp, then calls syncAbos to prune, update and enrich
 * subscriptions and saveSyncTimestamp to record success. Interval subscriptions gathered on the
 * way collect in intervalAbos and are subscribed again when their end date is near. Most
 * operations end with a local UPDATE_UI broadcast so that screens can reload.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.PushEvent;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.data.rss.RssChannel;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.notification.messaging.PushMessageHandler;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.PushUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PushAboSync {
    /**
     * Serialises full syncs and guards the additions syncAbo makes to intervalAbos, so two threads
     * never change the list at once.
     */
    public static final Object LOCK = new Object();

    public final Context context;
    public final Configurable callbacks;
    /**
     * Interval subscriptions whose end date is checked at the end of syncAbos; both syncAbos and
     * syncAbo add to it.
     */
    public final ArrayList intervalAbos = new ArrayList();

    public PushAboSync(Context context, Configurable callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /**
     * When isPushEnabledFor(Integer.MAX_VALUE) is false, no sync runs and showProgress is called
     * straight away on the caller's thread; otherwise the work runs on a new thread.
     */
    public final void sync(boolean force, TaskCallbacks listener) {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            listener.showProgress();
        } else {
            new Thread(() -> syncIfDue(force, listener)).start();
        }
    }

    /**
     * The first parameter is sync's force flag; when it is true the time throttle is skipped.
     */
    private void syncIfDue(boolean internal, TaskCallbacks callbacks2) {
        synchronized (LOCK) {
            if (!internal) {
                // Skip automatic syncs that follow the last one within the configured minimum interval
                String lastSync = ((ContextResourceProvider) ServiceLocator.services).createBadge("pushSyncMap").get("pushSyncLastTimestamp");
                // The config value is in seconds. For example, 60 gives 60000 ms, so an automatic
                // sync 30000 ms after the last one returns early while one 61000 ms after goes
                // ahead.
                int minInterval = AppConfig.getInstance().getInt(60, "PUSH_AUTO_SYNC_MIN_TIME") * 1000;
                boolean due;
                try {
                    long lastTimestamp = Long.parseLong(lastSync);
                    due = new CalendarTime().getMillis() - lastTimestamp > minInterval;
                } catch (NumberFormatException e) {
                    // A missing or non-numeric stored timestamp makes Long.parseLong throw, and
                    // the sync is treated as due.
                    due = true;
                }
                if (!due) {
                    return;
                }
            }
            // The constructor's callbacks object is cast to HttpRequestTask here; if that task is
            // cancelled, the sync stops before any network work.
            if (((HttpRequestTask) this.callbacks).isCancelled()) {
                return;
            }
            try {
                callbacks2.onStart();
                syncAbos();
                // The timestamp is written only after syncAbos returns normally, so a failed sync
                // leaves the previous timestamp in place.
                saveSyncTimestamp();
                callbacks2.showProgress();
            } catch (Exception e) {
                // Any failure, including the wrapped journey error from syncAbos, is reported as
                // its message text; the broadcast below is still sent.
                callbacks2.showMessage(e.getMessage());
            }
            LocalBroadcastManager.getInstance(this.context)
                    .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }
    }

    /**
     * Refreshes a single subscription on its own thread. It takes LOCK only to queue an interval
     * abo and does not touch the sync timestamp.
     */
    public final void syncPushMessage(TaskCallbacks listener, final String id) {
        final TaskCallbacks callbacks2 = listener;
        new Thread(() -> {
            if (((HttpRequestTask) PushAboSync.this.callbacks).isCancelled()) {
                return;
            }
            try {
                callbacks2.onStart();
                syncAbo(id);
                callbacks2.showProgress();
            } catch (Exception e) {
                callbacks2.showMessage(e.getMessage());
            }
            LocalBroadcastManager.getInstance(PushAboSync.this.context)
                    .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        }).start();
    }

    /**
     * Works in stages: fetch and store channels, fetch the server's subscription ids and
     * subscriptions, then reconcile them with the local repository. Subscriptions that are already
     * stored are updated in place and taken out of monitorSubs, so the later per-type stages only
     * enrich new ones. A new subscription that cannot be enriched is dropped and never saved.
     */
    public final void syncAbos() throws Exception {
        List<ChannelModels> channels = PushManager.getChannels(this.context);
        ChannelDatabase.insertChannels(this.context, channels);
        List<String> ids = PushManager.getSubscriptionIds(this.context, new HttpRequestTask(this.context));
        ResultLists lists = PushManager.getSubscriptions(this.context, PushRegistrationHandler.getInstance().getUserId(this.context), ids);
        List<AbstractMonitorSubscription> monitorSubs = lists.entries;
        // Reconciliation runs only when the server returned subscriptions or some are stored
        // locally; with both empty, nothing is removed or saved.
        if (monitorSubs.size() > 0 || PushAboRepository2.getInstance().getDao().hasAnyAbo()) {
            PushAboRepository2 repo = PushAboRepository2.getInstance();
            Iterator<String> it = repo.getDao().getStoredIds().iterator();
            while (it.hasNext()) {
                String id = it.next();
                // Every locally stored id that is missing from the server's id list is deleted.
                if (!ids.contains(id)) {
                    repo.removeAbo(id);
                }
            }
            Iterator<AbstractMonitorSubscription> subIt = monitorSubs.iterator();
            while (subIt.hasNext()) {
                AbstractMonitorSubscription sub = subIt.next();
                // Subscriptions whose mode from PushUtils.getModeForAbo is not enabled are dropped
                // before any update or save.
                if (!MainConfig.getInstance().isPushEnabledFor(PushUtils.getModeForAbo(sub))) {
                    subIt.remove();
                }
            }
            Iterator<AbstractMonitorSubscription> subIt2 = monitorSubs.iterator();
            while (subIt2.hasNext()) {
                AbstractMonitorSubscription sub = subIt2.next();
                PushAboRepository2 repo2 = PushAboRepository2.getInstance();
                AbstractMonitorSubscription storedSub = repo2.getAbo(sub.getId());
                // Only status, subscribed channels and pause limit are copied from the server
                // copy; the rest of the stored subscription is kept.
                if (storedSub != null) {
                    storedSub.setStatus(sub.getStatus());
                    storedSub.setSubscribedChannelIds(sub.getSubscribedChannelIds());
                    storedSub.setPauseLimit(sub.getPauseLimit());
                    repo2.saveAbo(storedSub);
                    if (sub instanceof IntervalPushAbo) {
                        this.intervalAbos.add(sub);
                    }
                    // Taking it out of the list keeps the stages below from reloading data for a
                    // subscription that already has it.
                    subIt2.remove();
                }
            }
            if (MainConfig.getInstance().isPushEnabledFor(1)) {
                Iterator<AbstractMonitorSubscription> subIt3 = monitorSubs.iterator();
                while (subIt3.hasNext()) {
                    AbstractMonitorSubscription sub = subIt3.next();
                    if (sub instanceof ConnectionPushAbo) {
                        ConnectionPushAbo connAbo = (ConnectionPushAbo) sub;
                        try {
                            // Reloads the connection from its stored request parameters; any
                            // failure drops this subscription.
                            Connection c = ConnectionLoader.requestConnection(this.context, connAbo.getReqParams());
                            connAbo.setConnection(c);
                            ConnectionRequestParams rp = new ConnectionRequestParams(c.getToStop().getLocation(), c.getFromStop().getLocation(), c.getFares().withTimeOfDay(c.getToStop().getDepartureTime()));
                            // rp is built only from the connection's stops and time, so the baim
                            // option is copied over from the previous parameters when it is set.
                            Object obj = connAbo.getReqParams().getOption("baim");
                            if (obj != null) {
                                rp.setOption("baim", obj);
                            }
                            connAbo.setReqParams(rp);
                        } catch (Exception e) {
                            subIt3.remove();
                        }
                    }
                }
            }
            if (MainConfig.getInstance().isPushEnabledFor(2)) {
                Iterator<AbstractMonitorSubscription> subIt4 = monitorSubs.iterator();
                while (subIt4.hasNext()) {
                    AbstractMonitorSubscription sub = subIt4.next();
                    if (sub instanceof IntervalPushAbo) {
                        IntervalPushAbo intervalAbo = (IntervalPushAbo) sub;
                        try {
                            ConnectionRequestParams requestParams = intervalAbo.getReqParams();
                            // Start, target and each non-null via slot up to getMaxViaCount are
                            // replaced by fully loaded locations. A RequestException3 or
                            // InterruptedException drops the subscription, while any other
                            // exception aborts the whole sync.
                            requestParams.setStart(LocationLoader.loadLocation(this.context, requestParams.getStart()));
                            requestParams.setTarget(LocationLoader.loadLocation(this.context, requestParams.getTarget()));
                            for (int i = 0; i < requestParams.getMaxViaCount(); i++) {
                                Location via = requestParams.getVia(i);
                                if (via != null) {
                                    requestParams.setVia(i, LocationLoader.loadLocation(this.context, via));
                                }
                            }
                            this.intervalAbos.add(sub);
                        } catch (RequestException3 | InterruptedException e2) {
                            subIt4.remove();
                        }
                    }
                }
            }
            if (MainConfig.getInstance().isPushEnabledFor(4)) {
                // All journey ids are fetched in one batch request. With no journey subscriptions
                // the request is skipped and the list stays empty.
                ArrayList handles = new ArrayList();
                for (AbstractMonitorSubscription sub : monitorSubs) {
                    if (sub instanceof JourneyPushAbo) {
                        handles.add(new HciJourneyHandle(((JourneyPushAbo) sub).getJourneyId()));
                    }
                }
                List<Journey> journeys;
                if (handles.size() == 0) {
                    journeys = Collections.emptyList();
                } else {
                    try {
                        HciJourneyRequestBuilder requestBuilder = HciConfigFactory.createVmAccess(this.context);
                        HCIRequest request = requestBuilder.buildJourneyDetailsBatchRequest(handles);
                        HCIResult result = new HciClient(this.context).sendRequest(new HttpRequestTask(this.context), request);
                        journeys = JourneyResultParser.parseJourneys(result);
                    } catch (Exception e) {
                        // Unlike the other stages, a failure here aborts the whole sync instead of
                        // dropping single subscriptions, and the new subscriptions are not saved.
                        throw new Exception("Could not get journeys from server", e);
                    }
                }
                Iterator<AbstractMonitorSubscription> subIt5 = monitorSubs.iterator();
                while (subIt5.hasNext()) {
                    AbstractMonitorSubscription sub = subIt5.next();
                    if (sub instanceof JourneyPushAbo) {
                        JourneyPushAbo jrnAbo = (JourneyPushAbo) sub;
                        String jrnId = jrnAbo.getJourneyId();
                        // Linear search for the journey whose handle data equals the
                        // subscription's journey id; no match drops the subscription.
                        Iterator<Journey> journeyIt = journeys.iterator();
                        Journey journey = null;
                        while (true) {
                            if (!journeyIt.hasNext()) {
                                break;
                            }
                            Journey j = journeyIt.next();
                            if (j.getHandle().getData().equals(jrnId)) {
                                journey = j;
                                break;
                            }
                        }
                        if (journey != null) {
                            try {
                                // Departure and arrival locations are reloaded before the journey
                                // is attached; a load failure drops the subscription.
                                jrnAbo.setJourneyDepartureLocation(LocationLoader.loadLocation(this.context, jrnAbo.getJourneyDepartureLocation()));
                                jrnAbo.setJourneyArrivalLocation(LocationLoader.loadLocation(this.context, jrnAbo.getJourneyArrivalLocation()));
                                jrnAbo.setJourney(journey);
                            } catch (RequestException3 | InterruptedException e3) {
                                subIt5.remove();
                            }
                        } else {
                            subIt5.remove();
                        }
                    }
                }
            }
            if (MainConfig.getInstance().isPushEnabledFor(8)) {
                PushChangeFlags flags = new PushChangeFlags();
                flags.flagB = true;
                // This blocking send runs before the region names are read; region abos with no name
                // there are dropped.
                RequestSender.sendBlocking(this.context, flags);
                Iterator<AbstractMonitorSubscription> subIt6 = monitorSubs.iterator();
                while (subIt6.hasNext()) {
                    AbstractMonitorSubscription sub = subIt6.next();
                    if (sub instanceof RegionPushAbo) {
                        RegionPushAbo regionAbo = (RegionPushAbo) sub;
                        String name = ConfigRepository.INSTANCE.getStringValuesById().get(regionAbo.getRegionId());
                        if (name != null) {
                            regionAbo.setRegionName(name);
                        } else {
                            subIt6.remove();
                        }
                    }
                }
            }
            // Saves the new subscriptions that remain, including those of types that no stage
            // above handled.
            PushAboRepository2.getInstance().saveAbos(monitorSubs);
            Iterator intervalIt = this.intervalAbos.iterator();
            while (intervalIt.hasNext()) {
                AbstractMonitorSubscription sub = (AbstractMonitorSubscription) intervalIt.next();
                // A subscription is renewed when it has an end date, has repetition set, and has
                // fewer than 100 days left. For example, an end date 40 days away gives 40 < 100
                // and triggers subscribe, while one 150 days away is left alone. An end date
                // already past gives a negative difference and also passes.
                if (sub.getEndDate() != null && sub.isRepetitionSet() && sub.getEndDate().getDaysSince1979() - new CalendarTime().getDaysSince1979() < 100) {
                    try {
                        PushManager.subscribe(this.context, new HttpRequestTask(this.context), sub);
                    } catch (Exception e4) {
                        // A failed renewal is only printed, so it stops neither the other renewals
                        // nor the sync.
                        e4.printStackTrace();
                    }
                }
            }
        }
        // RSS pushes are reconciled only when isPushEnabledFor(16) holds and either the server
        // returned secondary entries or the local RSS store is not empty.
        if (lists.secondaryEntries.size() > 0 || !RssRepository.getDao(RssRepository.getInstance()).isEmpty()) {
            List<StringPair3> rssList = lists.secondaryEntries;
            if (MainConfig.getInstance().isPushEnabledFor(16)) {
                RssRepository repo3 = RssRepository.Companion.getInstance();
                List<RssChannel> channels2 = RssRepository.getDao(repo3).getChannels();
                Iterator<RssChannel> channelIt = channels2.iterator();
                while (channelIt.hasNext()) {
                    RssChannel ch = channelIt.next();
                    // An RSS channel whose push id is not among the server's subscription ids has
                    // its push removed.
                    if (!TextUtils.isEmpty(ch.getPushId()) && !ids.contains(ch.getPushId())) {
                        repo3.removePush(ch.getId(), "");
                    }
                }
                // Each server pair is matched to a local channel by the URL in first. A matching
                // channel gets removePush with the pair's second value; pairs with no matching
                // channel are ignored.
                Iterator pairIt = rssList.iterator();
                while (pairIt.hasNext()) {
                    StringPair3 p = (StringPair3) pairIt.next();
                    String url = p.first;
                    Iterator<RssChannel> matchIt = channels2.iterator();
                    RssChannel match;
                    while (true) {
                        if (!matchIt.hasNext()) {
                            match = null;
                            break;
                        }
                        match = matchIt.next();
                        if (url.equals(match.getUrl())) {
                            break;
                        }
                    }
                    if (match != null) {
                        repo3.removePush(match.getId(), p.second);
                    }
                }
            }
        }
        // Push events are stored only when the server sent an event source. At this point
        // monitorSubs holds only the new subscriptions that survived the stages above.
        ResourceLookup source = lists.source;
        if (source != null) {
            storePushEvents(monitorSubs, source);
        }
    }

    /**
     * Refreshes one subscription by id. Only a copy already stored locally is updated, with the
     * same three fields as in syncAbos; a server subscription with no local copy is not saved
     * here.
     */
    public final void syncAbo(String id) throws StatusException {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(id);
        ResultLists lists = PushManager.getSubscriptions(this.context, PushRegistrationHandler.getInstance().getUserId(this.context), ids);
        Iterator<AbstractMonitorSubscription> subIt = lists.entries.iterator();
        while (subIt.hasNext()) {
            AbstractMonitorSubscription sub = subIt.next();
            PushAboRepository2 repo = PushAboRepository2.getInstance();
            AbstractMonitorSubscription storedSub = repo.getAbo(sub.getId());
            if (storedSub != null) {
                storedSub.setStatus(sub.getStatus());
                storedSub.setSubscribedChannelIds(sub.getSubscribedChannelIds());
                storedSub.setPauseLimit(sub.getPauseLimit());
                repo.saveAbo(storedSub);
                if (sub instanceof IntervalPushAbo) {
                    // LOCK is needed because this runs outside syncIfDue, which may be adding to
                    // intervalAbos at the same moment.
                    synchronized (LOCK) {
                        this.intervalAbos.add(sub);
                    }
                }
                subIt.remove();
            }
        }
        if (lists.source != null) {
            // An empty list is passed, so storePushEvents never calls setTimestamp on the events.
            storePushEvents(Collections.emptyList(), lists.source);
        }
        // When the id belongs to an RSS push, the RSS repository is refreshed as well.
        if (RssRepository.getInstance().isPushKnown(id)) {
            RssRepository.getInstance().refresh(this.context);
        }
    }

    /**
     * Cancels on the server first and removes the local copy only if that call succeeds; the
     * UPDATE_UI broadcast is likewise sent only on success.
     */
    public final void unsubscribe(TaskCallbacks listener, String id) {
        new Thread(() -> {
            if (((HttpRequestTask) this.callbacks).isCancelled()) {
                return;
            }
            try {
                listener.onStart();
                PushManager.cancelSubscription(this.context, this.callbacks, PushRegistrationHandler.getInstance().getUserId(this.context), id);
                PushAboRepository2.getInstance().removeAbo(id);
                LocalBroadcastManager.getInstance(this.context)
                        .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
                listener.showProgress();
            } catch (Exception e) {
                listener.showMessage(e.getMessage());
            }
        }).start();
    }

    public final void unregister(TaskCallbacks listener) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            listener.onStart();
            try {
                PushRegistrationHandler instance = PushRegistrationHandler.getInstance();
                // Server calls are made only when a user id exists and the device is registered on
                // the server; otherwise only local data is cleared.
                if (!TextUtils.isEmpty(instance.getUserId(this.context)) && instance.isRegisteredOnServer(this.context)) {
                    PushManager.unsubscribeAll(this.context, this.callbacks);
                    PushManager.deleteUserSubscriptions(this.context, this.callbacks);
                }
                // Local subscriptions, RSS data and the user id are cleared in this order, after
                // the server calls. A RequestException2 or StatusException from the server skips
                // all of this local clearing.
                PushAboRepository2.getInstance().deleteAllAbos();
                RssRepository.getInstance().clearAll();
                instance.clearUserId(this.context);
                listener.showProgress();
            } catch (RequestException2 | StatusException e) {
                listener.showMessage(ErrorMessageFormatter.formatErrorForOutput(this.context, e));
            }
            // Sent whether or not unregistering succeeded.
            LocalBroadcastManager.getInstance(this.context)
                    .sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
        });
    }

    /**
     * Stores the current time in milliseconds as a string, the form syncIfDue reads back with
     * Long.parseLong.
     */
    public static void saveSyncTimestamp() {
        ((ContextResourceProvider) ServiceLocator.services).createBadge("pushSyncMap").put("pushSyncLastTimestamp", String.valueOf(new CalendarTime().getMillis()));
    }

    /**
     * Builds one PushEvent per entry for every id in lookup whose subscription is stored locally,
     * then saves them all in one call. The lookup is also passed on to the RSS repository. Ids
     * without a local subscription produce no events.
     */
    public static void storePushEvents(List items, ResourceLookup lookup) {
        ArrayList<PushEvent> events = new ArrayList<>();
        for (String id : lookup.getNames()) {
            if (PushAboRepository2.getInstance().hasAbo(id)) {
                // getIndex(id) bounds the entries read for an id; for example, 3 reads entries 0,
                // 1 and 2.
                for (int i = 0; i < lookup.getIndex(id); i++) {
                    CalendarTime t = lookup.getEntry(i, id);
                    PushEvent evt = new PushEvent(id, t, lookup.getText(i, id));
                    // When items holds a subscription with the same id, setTimestamp is called
                    // with the entry's time t.
                    Iterator it = items.iterator();
                    while (it.hasNext()) {
                        AbstractMonitorSubscription push = (AbstractMonitorSubscription) it.next();
                        if (push.getId().equals(id)) {
                            evt.setTimestamp(t);
                        }
                    }
                    events.add(evt);
                }
            }
        }
        PushAboRepository2.getInstance().saveEvents(events);
        RssRepository.Companion.getInstance().storePushEvents(lookup);
    }
}
