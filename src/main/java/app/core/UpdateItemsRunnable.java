/*
 * Runnable that points the adapter at a new list and notifies it of the change, for posting to the
 * thread that owns the adapter.
 */
package app.core;

import java.util.List;

/**
 * Updates the items of an adapter.
 */

public final class UpdateItemsRunnable implements Runnable {
    public final LocationListAdapter2 adapter;
    public final List locations;
    public UpdateItemsRunnable(LocationListAdapter2 adapter, List locations) {
        this.adapter = adapter;
        this.locations = locations;
    }

    @Override
    public final void run() {
        // Assigns the reference as is, so later changes to the list show up in the adapter.
        adapter.locations = this.locations;
        adapter.notifyDataSetChanged();
    }
}
