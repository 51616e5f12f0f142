/*
 * Opens or closes an ExpandView through setExpanded. On each toggle, it puts the matching
 * accessibility text on the expand button: the "show" text while collapsed, the "hide" text while
 * expanded.
 */
package app.core;

import android.view.View;

import de.talnolor.ui.view.ExpandView;

/**
 * Toggles the details of a section in its ExpandView and describes the expand button for
 * accessibility: "show" while collapsed, "hide" while expanded.
 */
public class ExpandDetailsListener extends ExpandView.ExpandToggleListener {

    public final JourneyStopItem detailsAdapter;
    /**
     * Both ids stay 0 until setDescriptionResIds is called, and onToggled leaves the content
     * description alone for a 0 id.
     */
    public int showDescriptionResId;
    public int hideDescriptionResId;

    public ExpandDetailsListener(ExpandView expandView, JourneyStopItem detailsAdapter) {
        super(expandView);
        this.detailsAdapter = detailsAdapter;
    }

    public final void setExpanded(boolean expanded) {
        expandView.setExpanded(expanded);
    }

    public final void setDescriptionResIds(int showDescriptionResId, int hideDescriptionResId) {
        this.showDescriptionResId = showDescriptionResId;
        this.hideDescriptionResId = hideDescriptionResId;
    }

    @Override
    public void onToggled(View expandButton, ExpandView expandView, boolean expanded) {
        // The description names the next action: once expanded, the button describes hiding.
        int description = expanded ? hideDescriptionResId : showDescriptionResId;
        if (expandButton != null && description != 0) {
            expandButton.setContentDescription(expandButton.getContext().getString(description));
        }
    }
}
