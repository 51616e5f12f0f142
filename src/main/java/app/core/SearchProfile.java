/*
 * Serializable holder for a profile's display texts and state flags, with plain setters and
 * getters plus two rules that tie flags together: isInactive and setOverridden.
 */
package app.core;

import java.io.Serializable;

public class SearchProfile implements Serializable {

    /**
     * Fixed, so stored instances can still be read as long as the fields stay compatible.
     */
    public static final long serialVersionUID = 4096L;

    public String title;
    public String subtitle;
    public String summary;
    public String description;
    public boolean expanded;
    public boolean selected;
    /**
     * available, enabled, active, hintVisible, notify, showMap, showFavorites and showHistory
     * start true; the other flags start false.
     */
    public boolean available = true;
    public boolean enabled = true;
    public boolean active = true;
    public boolean dismissed;
    public boolean flagged;
    public boolean hintVisible = true;
    public boolean pinned;
    public boolean locked;
    public boolean notify = true;
    public boolean dummy;
    public boolean showMap = true;
    public boolean showFavorites = true;
    public boolean showHistory = true;
    public String descHint;

    public final void setTitle(String aTitle) {
        this.title = aTitle;
    }

    public final void setSubtitle(String aSubtitle) {
        this.subtitle = aSubtitle;
    }

    public final void setSummary(String aSummary) {
        this.summary = aSummary;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final String getDescription() {
        return this.description;
    }

    /**
     * True only when available, active and dismissed are all false. Example: a new instance has
     * available and active true, so it is not inactive.
     */
    public final boolean isInactive() {
        return !this.available && !this.active && !this.dismissed;
    }

    /**
     * Passing true clears available, active and dismissed, which makes isInactive true; passing
     * false changes nothing.
     */
    public final void setOverridden(boolean aIsOverridden) {
        if (aIsOverridden) {
            this.available = false;
            this.active = false;
            this.dismissed = false;
        }
    }

    public final void setExpanded(boolean aExpanded) {
        this.expanded = aExpanded;
    }

    public final void setPinned(boolean aPinned) {
        this.pinned = aPinned;
    }

    public final void setLocked(boolean aLocked) {
        this.locked = aLocked;
    }

    public final void setNotify(boolean aNotify) {
        this.notify = aNotify;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setAvailable(boolean aAvailable) {
        this.available = aAvailable;
    }

    public final void setFlagged(boolean aFlagged) {
        this.flagged = aFlagged;
    }

    /**
     * dismiss and hideHint set their flags one way only; nothing in this class reverses them.
     */
    public final void dismiss() {
        this.dismissed = true;
    }

    public final void hideHint() {
        this.hintVisible = false;
    }

    public final boolean isSelected() {
        return this.selected;
    }
}
