/*
 * Base for the bottom bar and the side drawer, holding the active tag, the navigation handler and
 * a queue of pending entry changes. addEntry and removeEntry only queue changes, which take effect
 * in a subclass's applyPendingChanges. Selection changes travel as local broadcasts from
 * onItemSelected to the receiver of every attached menu, which then calls updateSelectedItem.
 */
package de.talnolor.app.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.app.menu.entries.NavigationMenuEntry;
import de.talnolor.app.menu.entries.PendingEntryChange;

import app.core.MenuEntryChanges;

public abstract class TalnolorMenuProvider implements NavigationMenuProvider {

    public static final String ACTION_TAG_CHANGED = "BROADCAST_DRAWER_ENTRY_CHANGED";
    public static final String EXTRA_CHANGED_TAG = "BROADCAST_DRAWER_ENTRY_NEW_TAG";

    /**
     * Set by subclasses in getNavigationMenu, and null until then.
     */
    public MainNavigationHandler navigationDelegate;

    public String activeTag;
    public final MenuEntryChanges navigationMenuUpdater;

    /**
     * this class notifies the current drawer (bottom navigation or side drawer) about changes of the active tag.
     */
    public class NavigationMenuBroadcastReceiver extends BroadcastReceiver implements View.OnAttachStateChangeListener {

        @Override
        public void onReceive(Context context, Intent intent) {
            String activeTag = intent.getStringExtra(EXTRA_CHANGED_TAG);
            // Ignored when the subclass has no content view or the broadcast carries no tag. The
            // local variable shadows the field, which changes only through updateSelectedItem.
            if (getContentView() != null && activeTag != null) {
                updateSelectedItem(activeTag);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_TAG_CHANGED);
            // Receives only while the view is attached; detaching unregisters, so a detached menu
            // misses changes sent meanwhile.
            LocalBroadcastManager.getInstance(v.getContext()).registerReceiver(this, filter);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            LocalBroadcastManager.getInstance(v.getContext()).unregisterReceiver(this);
        }
    }

    public TalnolorMenuProvider() {
        activeTag = null;
        navigationMenuUpdater = new MenuEntryChanges();
    }

    @Override
    public void removeEntry(NavigationMenuEntry entry) {
        // Removals are queued with code 2 and additions with code 1, in call order.
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 2));
    }

    @Override
    public void addEntry(NavigationMenuEntry entry) {
        navigationMenuUpdater.pendingChanges.add(new PendingEntryChange(entry, 1));
    }

    public abstract void updateSelectedItem(String newTag);

    public abstract void prepareMenu(Context context);

    public abstract View getContentView();

    @Override
    public final void onItemSelected(Context context, String newActivetag) {
        Intent broadcast = new Intent(ACTION_TAG_CHANGED);
        broadcast.putExtra(EXTRA_CHANGED_TAG, newActivetag);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }
}
