/*
 * Bundles the switches the location search screen reads as a serializable profile with public
 * fields and setters. Most switches start enabled. applyDefaults turns four of them back on but
 * leaves the rest, including showCurrentPosition, as they are. Several getters return fixed
 * values, so callers get no default term, no external id and no location notice.
 */
package app.core;

/**
 * What the location search screen offers: texts, the entries above the results and whether free
 * text is accepted. A plain {@link SearchProfile} from other screens maps onto it: its title is the
 * initial text, its subtitle the hint, and "available" shows the current position.
 */
public class LocationSearchOptions extends SearchProfile {
    /**
     * Changing it makes previously serialized options fail to deserialize.
     */
    public static final long serialVersionUID = 4097L;

    public String initialText;
    public String hint;
    public boolean suggestionsEnabled = true;
    /**
     * Set through setAllowUnresolvedInput.
     */
    public boolean acceptFreeText;
    public boolean includeContacts;
    public boolean detailedLocationItems;
    public boolean showCurrentPosition = true;
    public boolean showNearbyStations = true;
    /**
     * Set through setShowCurrentTrip.
     */
    public boolean showNearbyJourney;
    public boolean showMapSelection = true;
    public boolean showPoiNearby = true;
    public boolean autoAdvance;
    /**
     * True for the start field; isTargetLocation returns its negation.
     */
    public boolean startField = true;
    public boolean hasJourney;

    public LocationSearchOptions() {
    }

    /**
     * Only three fields come from the profile. Every other switch keeps its field default, for
     * example suggestions and map selection on and free text off.
     */
    public LocationSearchOptions(SearchProfile profile) {
        initialText = profile.title;
        hint = profile.subtitle;
        showCurrentPosition = profile.available;
    }

    /**
     * Does not touch showCurrentPosition, acceptFreeText or the remaining flags.
     */
    public void applyDefaults() {
        suggestionsEnabled = true;
        showNearbyStations = true;
        showMapSelection = true;
        showPoiNearby = true;
    }

    public void setShowCurrentPosition(boolean show) {
        showCurrentPosition = show;
    }

    public void setShowCurrentTrip(boolean show) {
        showNearbyJourney = show;
    }

    public void setInitialText(String text) {
        initialText = text;
    }

    public void setHint(String text) {
        hint = text;
    }

    public void setAutoAdvance(boolean autoAdvance) {
        this.autoAdvance = autoAdvance;
    }

    public void setStartField(boolean startField) {
        this.startField = startField;
    }

    public void setAllowUnresolvedInput(boolean allow) {
        acceptFreeText = allow;
    }

    public void setHasJourney(boolean hasJourney) {
        this.hasJourney = hasJourney;
    }

    public boolean isMapSelectionEnabled() {
        return showMapSelection;
    }

    public String getDefaultSearchTerm() {
        return null;
    }

    public String getExternalLocationId() {
        return null;
    }

    public boolean isReturnResultOnBack() {
        return false;
    }

    public String getPresetText() {
        return initialText;
    }

    public boolean hasLocationNotice() {
        return false;
    }

    public boolean isTargetLocation() {
        return !startField;
    }
}
