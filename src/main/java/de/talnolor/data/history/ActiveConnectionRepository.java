/*
 * Role-aware connection repository that holds at most one connection at a time. Storing a
 * different connection first clears the current one, and deleting that connection clears
 * everything. Favoriting, bulk adding and restoring deleted items do nothing here.
 */
package de.talnolor.data.history;

import app.core.Connection;

import java.util.List;

public class ActiveConnectionRepository extends RoleAwareConnectionHistoryRepository {

    public ActiveConnectionRepository() {
        super(1);
    }

    @Override
    public boolean markAsFavorite(Connection data, boolean isFavorite) {
        return false;
    }

    @Override
    public void addItems(List<Connection> items) {
        // do nothing
    }

    @Override
    public void deleteAll() {
        super.deleteAll();
        // Finalizing right after deleteAll leaves no pending deleted item, which fits
        // restoreDeletedItem doing nothing.
        finallyRemoveDeletedItem();
    }

    @Override
    public void restoreDeletedItem() {
        // do nothing
    }

    public HistoryItem<Connection> getItem() {
        List<HistoryItem<Connection>> items = getItems();
        // Only the first item is returned, which is the single item that put allows; with no items
        // the result is null.
        return items.size() > 0 ? items.get(0) : null;
    }

    @Override
    public void delete(Connection data) {
        // Deleting only acts when this connection is the stored one; deleting any other connection
        // does nothing.
        if(getItem(data) != null) {
            deleteAll();
        }
    }

    @Override
    public boolean put(ConnectionHistoryRepository.ConnectionData connectionData) {
        // Example: while A is stored, putting B removes A and then stores B; putting A again keeps
        // A and skips the deletion.
        if(getItems().size() > 0 && getItem(connectionData.getConnection()) == null) {
            deleteAll();
        }

        return super.put(connectionData);
    }

}
