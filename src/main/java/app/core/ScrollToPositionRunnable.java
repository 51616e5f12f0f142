/*
 * Holds a fragment and a list position so that the scroll can be posted as a Runnable and applied
 * later to the fragment's recycler.
 */
package app.core;

/**
 * Scrolls the journey details list to the given position.
 */
public final class ScrollToPositionRunnable implements Runnable {
    public final JourneyDetailsFragment fragment;
    public final int position;

    public ScrollToPositionRunnable(JourneyDetailsFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        JourneyDetailsFragment.recyclerOf(fragment).scrollToPosition(position);
    }
}
