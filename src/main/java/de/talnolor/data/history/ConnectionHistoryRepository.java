/*
 * Persisted history of connections that marks each item as expired some minutes after its
 * real-time departure and discards expired items after a configured age. Each read through
 * getItems first runs getNextExpiryTime, which rewrites items whose expiry has passed. The live
 * list is an ExpireUpdateLiveData, which reruns that check at the next expiry while it has
 * observers. Items are MutableConnectionHistoryItem copies built by toMutableItem, and each
 * carries role bits that removeRoles clears.
 */
package de.talnolor.data.history;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.DateTimeUtils;

import app.core.CalendarTime;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.ListIndexFinder;

import java.util.List;

public class ConnectionHistoryRepository extends PersistedHistoryRepository<Connection> {

    /**
     * Value holder for a connection, the request that produced it and a timestamp; History.add
     * passes a null request.
     */
    public static class ConnectionData {
        public final ConnectionRequestParams request;
        public final Connection connection;
        public final CalendarTime time;

        public ConnectionData(ConnectionRequestParams request, Connection connection, CalendarTime time) {
            this.request = request;
            this.connection = connection;
            this.time = time;
        }

        public Connection getConnection() {
            return connection;
        }

        public ConnectionRequestParams getRequest() {
            return request;
        }

        public CalendarTime getTime() {
            return time;
        }
    }

    public ConnectionHistoryRepository() {
        super(new ConnectionHistoryStore());
    }

    @Override
    public final MutableHistoryItem<Connection> createItem(Connection data, HistoryItem<Connection> origin) {
        return toMutableItem(data, origin);
    }

    @Override
    public final boolean shouldDiscard(HistoryItem<Connection> item) {
        // Only expired connection items can be discarded; all others are kept no matter their age.
        if (item instanceof ConnectionHistoryItem && ((ConnectionHistoryItem) item).isExpired()) {
            // The minute threshold comes from configuration, with 43200 as the default.
            int minutes = MainConfig.instance.getInt(43200, "STORED_CONNECTIONS_DELETE_AFTER");
            Connection connection = item.getData();
            CalendarTime now = new CalendarTime();
            // The age is measured from the real-time departure at the from-stop, set on the
            // connection's fare day.
            int departure = ListIndexFinder.getRealtimeTime(connection.getFromStop(), false);
            // Example: with the default threshold, an item whose departure was 43200 or more
            // minutes ago is discarded.
            return (int) now.diffMinutes(connection.getFares().withTimeOfDay(departure)) >= minutes;
        }
        return false;
    }

    @Override
    public final String getKey(Connection data) {
        // A connection without a fare key gets the empty key, so all such connections share one
        // history entry.
        return data.getFareKey() != null ? data.getFareKey() : "";
    }

    /**
     * Returns the earliest expiry time still in the future, in epoch milliseconds, or -1 if no
     * live items remain. As a side effect, it stores an expired copy of each item whose time has
     * passed.
     */
    public final long getNextExpiryTime() {
        long now = DateTimeUtils.getCurrentTimeMillis();
        long nextExpiryTime = -1L;
        // It iterates super.getItems(), because the overridden getItems calls this method and
        // would recurse.
        for (HistoryItem<Connection> item : super.getItems()) {
            // Every item is assumed to be a MutableConnectionHistoryItem, which is what createItem
            // and the store return; any other type would throw here.
            MutableConnectionHistoryItem connectionItem = (MutableConnectionHistoryItem) item;
            if (connectionItem.isExpired()) {
                continue;
            }
            Connection connection = connectionItem.getData();
            int departure = ListIndexFinder.getRealtimeTime(connection.getFromStop(), false);
            long departureTime = connection.getFares().withTimeOfDay(departure).getMillis();
            // The expiry is the departure plus connectionExpirationTime minutes; for example, a
            // value of 15 gives an expiry 900000 ms after departure.
            long expiryTime = departureTime + 60L * 1000 * MutableConnectionHistoryItem.connectionExpirationTime;
            // Past items are replaced by a copy with expired set rather than changed in place, so
            // roles, timestamps and favorite state carry over.
            if (expiryTime <= now) {
                MutableConnectionHistoryItem newItem = toMutableItem(connectionItem.getData(), connectionItem);
                newItem.expired = true;
                putItem(newItem);
            } else if (nextExpiryTime == -1 || expiryTime <= nextExpiryTime) {
                nextExpiryTime = expiryTime;
            }
        }
        return nextExpiryTime;
    }

    @Override
    public synchronized List<HistoryItem<Connection>> getItems() {
        // The expiry flags are refreshed before each read, so callers never see a stale live item
        // whose expiry time has passed.
        getNextExpiryTime();
        return super.getItems();
    }

    /**
     * Clears the given role bits; for example, roles 3 minus 1 leaves 2 and the item is stored
     * again. If no bits remain, the item is deleted entirely through the parent implementation.
     * Items that are missing or of another type are ignored.
     */
    public final synchronized void removeRoles(Connection data, int roles) {
        HistoryItem<Connection> item = getItem(data);
        if (!(item instanceof MutableConnectionHistoryItem)) {
            return;
        }
        MutableConnectionHistoryItem mutableItem = toMutableItem(item.getData(), item);
        mutableItem.roles &= ~roles;
        if (mutableItem.getRoles() == 0) {
            super.delete(data);
        } else {
            putItem(mutableItem);
        }
    }

    @Override
    public final MutableLiveData<List<HistoryItem<Connection>>> createLiveList() {
        // The live list reschedules itself at the next expiry instead of emitting only on store
        // changes.
        return new ExpireUpdateLiveData();
    }

    /**
     * The timer runs only while the list has active observers; the handler exists from onActive
     * until onInactive.
     */
    public class ExpireUpdateLiveData extends MutableLiveData<List<HistoryItem<Connection>>> {

        public Handler handler;
        /**
         * Each run refreshes expiry flags and posts itself again for the next expiry; once no live
         * items remain (-1), it stops rescheduling.
         */
        public final Runnable expiryUpdater = new Runnable() {
            @Override
            public void run() {
                long nextExpiryTime = getNextExpiryTime();
                if (nextExpiryTime > 0) {
                    // schedule another update, but only if there are actually connections to track
                    long delay = nextExpiryTime - DateTimeUtils.getCurrentTimeMillis();
                    // The delay is the time left until the earliest expiry, measured against the
                    // same clock as getNextExpiryTime.
                    handler.postDelayed(this, delay);
                }
            }
        };

        @Override
        public final void onActive() {
            // A no-arg Handler binds to the looper of the thread that activates the LiveData, and
            // the immediate run catches items that expired while it was inactive.
            handler = new Handler();
            expiryUpdater.run();
        }

        @Override
        public final void onInactive() {
            // Pending runs are removed before the handler is dropped, so none fires after
            // observers leave.
            handler.removeCallbacks(expiryUpdater);
            handler = null;
        }

        @Override
        public void setValue(List<HistoryItem<Connection>> value) {
            super.setValue(value);
            // The handler is only touched when observers are active, because it is null otherwise;
            // the pending run is cancelled so only one timer is scheduled.
            if (hasActiveObservers()) {
                // reschedule the expiry check for the new items
                handler.removeCallbacks(expiryUpdater);
                expiryUpdater.run();
            }
        }
    }

    /**
     * Builds a fresh item keyed like getKey, so a null fare key becomes the empty key. When the
     * origin is a connection item, it copies its request, timestamps, expired flag, roles and
     * favorite state; otherwise the new item starts with its defaults.
     */
    public static MutableConnectionHistoryItem toMutableItem(Connection connection, HistoryItem<Connection> origin) {
        MutableConnectionHistoryItem newItem =
                new MutableConnectionHistoryItem(connection,connection.getFareKey() != null ? connection.getFareKey() : "");
        // Roles are OR-ed into the new item, so default bits set by the constructor are kept.
        if (origin instanceof ConnectionHistoryItem) {
            ConnectionHistoryItem originItem = (ConnectionHistoryItem) origin;
            newItem.request = originItem.getRequest();
            newItem.requestTimestamp = originItem.getRequestTimestamp();
            newItem.expired = originItem.isExpired();
            newItem.roles |= originItem.getRoles();
            newItem.setMruTimestamp(origin.getMruTimestamp());
            newItem.setFavorite(origin.isFavorite());
        }
        return newItem;
    }

}
