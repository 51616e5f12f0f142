/*
 * Tracks, in two process-wide sets, which ticketing connector classes are registered and which
 * have finished backend selection. Entries are keyed by class name, so all instances of one
 * connector class share one state. The methods synchronize on the class, and the sets live only in
 * memory.
 */
package app.core;

import android.content.Context;

import de.talnolor.ticketing.TicketEosConnector;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the ticketing connectors the application has registered and those whose backend
 * selection is done.
 */
public final class ConnectorRegistry {

    private static final Set<String> registered = new HashSet<>();
    private static final Set<String> backendSelected = new HashSet<>();

    private ConnectorRegistry() {
    }

    public static synchronized boolean isRegistered(Context context, TicketEosConnector connector) {
        return registered.contains(connector.getClass().getName());
    }

    public static synchronized void register(Context context, TicketEosConnector connector) {
        registered.add(connector.getClass().getName());
    }

    public static synchronized boolean isBackendSelectionNeeded(Context context, TicketEosConnector connector) {
        // Asks the connector first. A connector that requires selection reports true until
        // onBackendSelectionDone is called for its class, then false.
        return connector.isBackendSelectionRequired(context) && !backendSelected.contains(connector.getClass().getName());
    }

    public static synchronized void onBackendSelectionDone(Context context, TicketEosConnector connector) {
        backendSelected.add(connector.getClass().getName());
    }
}
