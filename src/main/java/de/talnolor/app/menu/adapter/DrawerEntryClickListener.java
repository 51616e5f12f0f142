/*
 * Passes a click on a drawer row to the adapter's entry listener, along with the clicked view's
 * context.
 */
package de.talnolor.app.menu.adapter;

import android.view.View;

import de.talnolor.app.menu.entries.ClickableMenuEntry;

import java.lang.ref.WeakReference;

public final class DrawerEntryClickListener implements View.OnClickListener {
    /**
     * A weak reference, so a click listener held by a row view does not keep the adapter alive.
     */
    private final WeakReference<TalnolorDrawerAdapter> adapterRef;
    private final ClickableMenuEntry entry;

    public DrawerEntryClickListener(WeakReference<TalnolorDrawerAdapter> adapterRef, ClickableMenuEntry entry) {
        this.adapterRef = adapterRef;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        TalnolorDrawerAdapter adapter = adapterRef.get();
        // Once the adapter has been collected, the click is ignored.
        if (adapter != null) {
            // Reads the adapter's package-private listener field directly.
            adapter.listener.onEntryClicked(v.getContext(), entry);
        }
    }
}
