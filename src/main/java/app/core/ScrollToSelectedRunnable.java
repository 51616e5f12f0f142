/*
 * Scrolls the journey-details list to a stop once the list can scroll. If the adapter has entries
 * but the recycler has no child views yet, it waits for the next layout, finds the target stop and
 * posts a new instance with that index. Otherwise it scrolls straight to the stop's position.
 */
package app.core;

import android.view.ViewTreeObserver;

import de.talnolor.utils.AppUtils;

public final class ScrollToSelectedRunnable implements Runnable {
    public final JourneyDetailsFragment owner;
    /**
     * Index inside the stop section of the adapter; it is added to that section's start offset.
     */
    public final int targetIndex;

    public ScrollToSelectedRunnable(JourneyDetailsFragment owner, int targetIndex) {
        this.owner = owner;
        this.targetIndex = targetIndex;
    }

    @Override
    public final void run() {
        // wait for the first layout before scrolling to the selected stop
        if (JourneyDetailsFragment.adapterOf(this.owner).getEntryCount() > 0 && JourneyDetailsFragment.recyclerOf(this.owner).getChildCount() == 0) {
            // The listener is used once: it removes itself first, so later layout passes do not
            // start new searches.
            JourneyDetailsFragment.containerOf(this.owner).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    ScrollToSelectedRunnable.this.owner.containerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lastDivider = -1;
                    JourneyDetailsFragment fragment = ScrollToSelectedRunnable.this.owner;
                    if (fragment.targetStop != null) {
                        // The first entry whose stop location equals the target stop's location
                        // wins; every entry is cast to StopDescription. The index given to this
                        // instance is not used on this path.
                        for (int i = 0; i < fragment.adapter.entries.size(); i++) {
                            if (((StopDescription) fragment.adapter.entries.get(i)).stop.getLocation().equals(fragment.targetStop.getLocation())) {
                                lastDivider = i;
                                break;
                            }
                        }
                    }
                    if (lastDivider >= 0)
                        AppUtils.runOnUiThread(new ScrollToSelectedRunnable(fragment, lastDivider));
                }
            });
            return;
        }
        // Position = the adapter's offset for section 6 plus the stop index.
        JourneyDetailsFragment.recyclerOf(this.owner).getLayoutManager().scrollToPosition(JourneyDetailsFragment.adapterOf(this.owner).getSectionOffset(6) + this.targetIndex);
    }

}
