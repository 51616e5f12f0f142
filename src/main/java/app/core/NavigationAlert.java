package app.core;

import android.util.Log;

/**
 * Accepts every navigation event and only logs errors and index changes.
 */
public final class NavigationAlert implements NavigationObserver, NavigationStartListener
{
    @Override
    public boolean onNavigationEvent(final NavigationEvent event)
    {
        return true;
    }

    @Override
    public void onNavigationError(final NavigationStartListener.StartStatus errorType)
    {
        // Always null, so the log shows "message null".
        final String errorMessage = null;

        Log.e("NavigationListener", "onNavigationError: errorType " + errorType + ", message " + errorMessage);

    }

    @Override
    public void onConnectionIndexChanged(final int sectionIndex, final int stopIndex)
    {
        Log.i("NavigationListener", "onConnectionIndexChanged: sectionIndex " + sectionIndex + ", stopIndex " + stopIndex);
    }
}
