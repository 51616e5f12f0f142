/*
 * Shows the shared persisted connection history as a view of only those entries that carry this
 * instance's role bits, and sends every change back to that shared repository. The anonymous
 * filter accepts an item only if it is a ConnectionHistoryItem and hasRoles(roleMask) is true, and
 * ConnectionHistoryComparator orders the result. Both delete paths call removeRoles with this
 * view's mask. put merges the mask into the stored item while holding the shared repository's
 * lock, so several role views can share one entry.
 */
package de.talnolor.data.history;

import app.core.CalendarTime;
import app.core.Connection;

class RoleAwareConnectionHistoryRepository extends FilteredHistoryRepository<Connection> {

    /**
     * Bits that put ORs into stored items and that both delete paths pass to removeRoles.
     */
    public final int roleMask;

    public RoleAwareConnectionHistoryRepository(final int roleMask) {
        super(History.getConnectionHistoryRepository(), new Filter<Connection>() {
            @Override
            public boolean isAccepted(HistoryItem<Connection> item) {
                return item instanceof ConnectionHistoryItem && ((ConnectionHistoryItem) item).hasRoles(roleMask);
            }
        }, new ConnectionHistoryComparator());
        this.roleMask = roleMask;

    }

    @Override
    public void deleteAll() {
        for (HistoryItem<Connection> item : getItems()) {
            History.getConnectionHistoryRepository().removeRoles(item.getData(), roleMask);
        }
    }

    @Override
    public void delete(Connection item) {
        History.getConnectionHistoryRepository().removeRoles(item, roleMask);
    }

    @Override
    public boolean put(Connection item) {
        if (item != null) {
            // With a null request and the current time, this call always takes the new-request
            // branch unless the stored request is newer than now.
            return put(new ConnectionHistoryRepository.ConnectionData(null, item, new CalendarTime()));
        }
        return false;
    }

    public boolean put(ConnectionHistoryRepository.ConnectionData connectionData) {
        boolean result;
        PersistedHistoryRepository repository = History.getConnectionHistoryRepository();
        final int roleMask1 = roleMask;
        // The read, rebuild and write of one item must not interleave with other code that also
        // locks the shared repository.
        synchronized (repository) {
            MutableConnectionHistoryItem item = (MutableConnectionHistoryItem) repository.getItem(connectionData.getConnection());

            MutableConnectionHistoryItem newItem;
            // If the stored request is at 2000 ms and this one at 1000 ms, the stored data and
            // request are kept and only the role bits change; equal times take the else branch.
            if (item != null && item.getRequestTimestamp() != null
                    && connectionData.getTime() != null && connectionData.getTime().getMillis() < item.getRequestTimestamp().getMillis()) {
                //old request, so keep it anyway
                newItem = ConnectionHistoryRepository.toMutableItem(item.getData(), item);
            } else {
                // new connection or new request
                newItem = ConnectionHistoryRepository.toMutableItem(connectionData.getConnection(), item);
                newItem.requestTimestamp = connectionData.getTime();
                newItem.request = connectionData.getRequest();
            }
            // OR keeps role bits that other views set earlier.
            newItem.roles |= roleMask1;
            result = repository.putItem(newItem);
        }
        return result;
    }

}
