/*
 * Logs navigation state changes and item moves without acting on them. canDropItem accepts every
 * drop.
 */
package app.core;

import android.util.Log;

public final class NavigationAlert implements ItemDragListener, NavigationStartListener
{
    @Override
    public boolean canDropItem(final NavigationEvent event)
    {
        // Every drop is allowed, whatever the event.
        return true;
    }

    @Override
    public void onStateChanged(final NavigationStartListener.StartStatus errorType)
    {
        final String errorMessage = null;

        Log.e("NavigationListener", "onNavigationError: errorType " + errorType + ", message " + errorMessage);

    }

    @Override
    public void onItemMoved(final int sectionIndex, final int stopIndex)
    {
        Log.i("NavigationListener", "onConnectionIndexChanged: sectionIndex " + sectionIndex + ", stopIndex " + stopIndex);
    }
}
