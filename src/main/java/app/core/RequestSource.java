/*
 * Source of connection searches and trip loads. The asynchronous methods take a Continuation and
 * return Object, following the Kotlin suspend-function calling convention, and deliver a kotlin
 * Result holding a Connection or ResultItem. createTask returns a RequestError for the given
 * parameters directly. Defaults provides searchConnections with no time or floor.
 */
package app.core;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface RequestSource extends ListenerBroadcaster.StatusCallback {

    RequestError createTask(ConnectionRequestParams params);

    Object searchConnections(Connection connection, CalendarTime time, Floor floor, Continuation<? super Result<? extends Connection>> continuation);

    Object searchConnectionsPage(ConnectionRequestParams params, Connection connection, int flag, int count, Continuation<? super Result<? extends Connection>> continuation);

    Object loadMoreConnections(ConnectionRequestParams params, Connection connection, int flag, int count, Continuation<? super Result<? extends Connection>> continuation);

    Object loadTrip(ConnectionRequestParams params, Continuation<? super Result<? extends ResultItem>> continuation);

    Object refreshTrip(ResultItem session, Continuation<? super Result<? extends ResultItem>> continuation);

    Object reloadTrip(ResultItem session, Continuation<? super Result<? extends ResultItem>> continuation);

    public static final class Defaults {

        /**
         * Calls searchConnections with null time and floor and passes the continuation through
         * unchanged.
         */
        public static Object searchDefault(RequestSource $this, Connection connection, Continuation continuation) {
            return $this.searchConnections(connection, null, null, continuation);
        }
    }

}
