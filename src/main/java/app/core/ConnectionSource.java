/*
 * Declares a source of connection results that can be loaded, refreshed, reset and cleared,
 * exposes results and error states as flows, and accepts a focused connection, sort type and
 * filter.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;

import kotlinx.coroutines.flow.Flow;

public interface ConnectionSource {
    RequestFilter<ConnectionRequestParams> getConnections();

    void load();

    void refresh();

    Flow<LoadState2> getErrors();

    void reset();

    void clear();

    Flow<ConnectionRequestParams> getConnectionsFlow();

    void setConnection(ConnectionRequestParams focusedConnection);

    void setSortType(TalnolorDataTypes.ConnectionSortType sortType);

    void setFilter(Connection selectedConnection);


}
