/*
 * Image view listener for journey details that keeps a reference to its owning details screen.
 */
package app.core;

import de.talnolor.ui.view.JourneyDetailsImageView;

public final class ImageViewListenerWrapper implements JourneyDetailsImageView.Listener {
    public final JourneyDetailsScreen parent;

    public ImageViewListenerWrapper(JourneyDetailsScreen journeyDetailsScreen) {
        this.parent = journeyDetailsScreen;
    }
}
