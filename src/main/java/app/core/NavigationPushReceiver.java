/*
 * On each broadcast, reads the active connection from the navigation store. When it differs from
 * the navigated one, it sets the navigation up again with that connection and the current request
 * parameters.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the periodic navigation update and hands a changed active connection to the navigation.
 */
public final class NavigationPushReceiver extends BroadcastReceiver {
    public final Context context;
    public final NavigationController navigation;

    public NavigationPushReceiver(Context context, NavigationController navigation) {
        this.context = context;
        this.navigation = navigation;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Connection active = new NavigationDataStore(this.context).getActiveConnection();
        // equals decides what counts as a change; no stored connection leaves the navigation as it
        // is.
        if (active != null && !active.equals(navigation.sections)) {
            navigation.setup(active, navigation.params);
        }
    }
}
