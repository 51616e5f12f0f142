/*
 * Reacts to a refreshed connection during navigation. When sections exist, it resets the section
 * states, sets the section index just below the one findNextSection returns and advances. On
 * success it reports the update and starts navigation if it has not started; otherwise navigation
 * stops. The controller is cast to SimpleNavigationManager, so any other implementation with
 * sections throws ClassCastException.
 */
package app.core;

import android.util.Log;

public final class NavigationUpdateListener implements NavigationController.NavigationListener {

    public final NavigationController navigation;

    public NavigationUpdateListener(NavigationController navigation) {
        this.navigation = navigation;
    }

    @Override
    public final void onReady() {
        boolean success = false;
        if (navigation.sections != null) {
            SimpleNavigationManager implManager = (SimpleNavigationManager) navigation;

            // Reinitialise the section states and advance to the next section
            implManager.activeState.reset();
            implManager.currentSectionIndex = 0;
            implManager.initSectionStates();
            implManager.currentSectionIndex = implManager.findNextSection() - 1;
            success = implManager.advanceToNextSection();
        }
        // A false result, including the case of missing sections, ends navigation.
        if (success) {
            navigation.notifyEvent(NavigationEvent.CONNECTION_UPDATED);
            if (!navigation.started) {
                navigation.startNavigation();
            }
        } else {
            Log.i("NavigationManager", "Navigation ended after update");
            navigation.stopNavigation(true);
        }
    }

    @Override
    public final void onError(CharSequence error) {
        // Errors are only logged, and navigation is left as it was.
        Log.e("NavigationManager", "Error in init from update: " + error);
    }
}
