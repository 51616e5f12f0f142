package app.core;

import de.talnolor.ui.view.ConnectionHeaderView;

/**
 * Runs after the header texts are set: brings the favorite button up to date and lays the header out again.
 */
public final class ConnectionHeaderLayoutUpdater implements Runnable {
    public final ConnectionHeaderView header;

    public ConnectionHeaderLayoutUpdater(ConnectionHeaderView header) {
        this.header = header;
    }

    @Override
    public void run() {
        new FavoriteButtonUpdater(header).run();
        header.requestLayout();
    }
}
