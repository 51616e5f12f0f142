/*
 * Loads every RouteLoader that lacks a usable route and blocks the thread running run until each
 * item has finished or failed, then calls the callback once. The finished counter is shared with
 * the loading callbacks and changes only under lock.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.callbacks.LoadDataCallback;

import java.util.List;

public final class SectionPreloader implements LoadDataCallback, Runnable {

    public final Object lock;
    public Context context;
    public int total;
    public int finished;
    public List<RouteLoader> items;
    public LoadDataCallback callback;

    public SectionPreloader(Context context, List<RouteLoader> items, LoadDataCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
        this.lock = new Object();
    }

    @Override
    public void onLoadingComplete() {
        synchronized (this.lock) {
            this.finished++;
            // Wakes the waiting run thread once the last item reports; errors count as completion
            // through onLoadingError.
            if (this.finished == this.total) {
                this.lock.notify();
            }
        }
    }

    @Override
    public void onLoadingError(RequestError res) {
        onLoadingComplete();
    }

    @Override
    public void run() {
        if (this.items != null && this.items.size() != 0) {
            this.total = this.items.size();
            for (RouteLoader item : this.items) {
                RouteGeometry geometry = item.getRoute();
                // An item is reloaded when it is not yet loaded or when its route is an empty
                // result. Other items count as finished at once, so 3 items with 1 ready start at
                // finished 1.
                if (!item.isLoaded() || (geometry != null && geometry.isEmptyResult())) {
                    item.loadData(ApplicationContextHolder.getInstance(this.context), this);
                } else {
                    synchronized (this.lock) {
                        this.finished++;
                    }
                }
            }
            synchronized (this.lock) {
                try {
                    // The count is checked under the lock before waiting, so callbacks that arrive
                    // before wait are not missed. An interrupt ends the wait early, and the
                    // callback still fires.
                    while (this.finished < this.total) {
                        this.lock.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }
            if (this.callback != null) {
                this.callback.onLoadingComplete();
            }
        } else if (this.callback != null) {
            this.callback.onLoadingComplete();
        }
    }
}
