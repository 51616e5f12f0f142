/*
 * Holds a save-click listener from the connection details screen together with a connection, both
 * fixed at construction; note the field names are swapped relative to their types.
 */
package de.talnolor.ui.planner.screen;

import app.core.Connection;
import app.core.NavigateOptionsDialog;

public final class DetailsListener implements NavigateOptionsDialog.Listener {
    public final Connection listener;
    public final ConnectionDetailsScreen.SaveClickListener detailsScreen;

    public DetailsListener(ConnectionDetailsScreen.SaveClickListener saveClickListener, Connection connection) {
        detailsScreen = saveClickListener;
        listener = connection;
    }

}
