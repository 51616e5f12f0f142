/*
 * Holds the shared state of an in-trip navigation and turns start, pause, resume, stop and finish
 * calls into state changes and events for the registered listeners. Subclasses supply setup, the
 * start check in onStart and the resume work. The base decides from started and paused which
 * transitions apply, so repeated pause or resume calls send nothing. Listeners live in a
 * synchronized list without duplicates and are notified from a copy.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the in-trip navigation: holds the navigated connection, its state and the listeners that
 * are told about navigation events and section changes.
 */
public abstract class NavigationController {
    public final Context context;
    public Connection sections;
    public ConnectionRequestParams params;
    /**
     * Set once a navigation listener has been told the connection is ready.
     */
    public boolean loaded;
    public boolean loading;
    public boolean started;
    public boolean paused;
    public boolean superResumeCalled;
    public boolean superStartCalled;
    public final List<ItemDragListener> listeners = new ArrayList<>();
    public NavigationListener navigationListener;

    public NavigationController(Context context, Connection connection, ConnectionRequestParams params) {
        this.context = context;
        this.sections = connection;
        this.params = params;
    }

    public abstract void setup(Connection connection, ConnectionRequestParams params);

    public abstract boolean canNavigate();

    public abstract void onResume();

    public abstract boolean onStart();

    /**
     * Tells the listeners the current section and stop.
     */
    public abstract void notifyListeners();

    public Connection getConnection() {
        return sections;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isRunning() {
        return started && !paused;
    }

    /**
     * A listener set while a connection is present hears onReady at once; with no connection it
     * hears nothing here.
     */
    public void setNavigationListener(NavigationListener listener) {
        navigationListener = listener;
        if (listener != null && sections != null) {
            loaded = true;
            listener.onReady();
        }
    }

    public void addListener(ItemDragListener listener) {
        synchronized (listeners) {
            // Adding the same listener twice keeps one entry, so it is notified once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public List<ItemDragListener> getListeners() {
        synchronized (listeners) {
            // A copy taken under the lock lets callers iterate without holding it, and adds during
            // a pass don't affect that pass.
            return new ArrayList<>(listeners);
        }
    }

    public void notifyEvent(NavigationEvent event) {
        for (ItemDragListener listener : getListeners()) {
            listener.canDropItem(event);
        }
    }

    public void startNavigation() {
        // Without a connection nothing happens, not even a failure notice.
        if (sections == null) {
            return;
        }
        // A false result from onStart reports CONNECTION_EXPIRED only to listeners that also
        // implement NavigationStartListener.
        started = onStart();
        paused = false;
        if (started) {
            notifyEvent(NavigationEvent.NAVIGATION_STARTED);
        } else {
            for (ItemDragListener listener : getListeners()) {
                if (listener instanceof NavigationStartListener) {
                    ((NavigationStartListener) listener).onStateChanged(NavigationStartListener.StartStatus.CONNECTION_EXPIRED);
                }
            }
        }
    }

    public void pauseNavigation() {
        // Only a running navigation pauses, so a second call sends no event.
        if (started && !paused) {
            paused = true;
            notifyEvent(NavigationEvent.NAVIGATION_PAUSED);
        }
    }

    public void resumeNavigation() {
        if (paused) {
            paused = false;
            // onResume runs before the event, so listeners see the subclass already resumed.
            onResume();
            notifyEvent(NavigationEvent.NAVIGATION_RESUMED);
        }
    }

    /**
     * Resets the state even when navigation never started; passing false stops it silently.
     */
    public void stopNavigation(boolean notify) {
        started = false;
        paused = false;
        if (notify) {
            notifyEvent(NavigationEvent.NAVIGATION_STOPPED);
        }
    }

    public void onNavigationFinished() {
        // Ends like a stop but always announces DESTINATION_REACHED instead.
        started = false;
        paused = false;
        notifyEvent(NavigationEvent.DESTINATION_REACHED);
    }

    /**
     * Told when the navigated connection is ready, or could not be made ready.
     */
    public interface NavigationListener {
        void onReady();

        void onError(CharSequence message);
    }
}
