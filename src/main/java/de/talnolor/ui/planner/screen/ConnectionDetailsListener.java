/*
 * Confirmation callback that holds a connection, a navigation controller and the screen that shows
 * them; confirming asks the screen to start navigation for that connection, and cancelling does
 * nothing.
 */
package de.talnolor.ui.planner.screen;

import app.core.Connection;
import app.core.NavigationController;
import app.core.NavigationDialogs;

public final class ConnectionDetailsListener implements NavigationDialogs.ConfirmCallback {
    public final Connection connection;
    public final NavigationController navigationController;
    public final ConnectionDetailsScreen screen;

    public ConnectionDetailsListener(Connection connection, NavigationController navigationController, ConnectionDetailsScreen screen) {
        this.screen = screen;
        this.connection = connection;
        this.navigationController = navigationController;
    }

    @Override // app.core.NavigationDialogs.ConfirmCallback
    public final void onCancel() {
    }

    @Override // app.core.NavigationDialogs.ConfirmCallback
    public final void onConfirm() {
        // Passes both stored values through unchanged, so the screen gets exactly the connection
        // and controller captured at construction.
        this.screen.showNavigation(this.connection, this.navigationController);
    }
}
