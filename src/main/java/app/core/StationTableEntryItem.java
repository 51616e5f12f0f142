/*
 * List item for one station table entry, keeping a base layout and switching the active layout
 * between normal and selected with the departure mode. The constructor sets the mode from
 * withIcons, so items with icons start on the selected layout.
 */
package app.core;

import de.talnolor.android.R;

public final class StationTableEntryItem extends StopTimeItem {

    public final int baseLayout;
    public final int normalLayout;
    public final int selectedLayout;

    public int activeLayout;

    public StationTableEntryItem(JourneyDescriptionFormatter stringFormatter, ExtendedJourney departure, boolean withWarnings, boolean withIcons, boolean clickable, int baseLayout, int normalLayout, int selectedLayout) {
        super(stringFormatter, departure, withWarnings, withIcons, clickable);
        this.baseLayout = baseLayout;
        this.normalLayout = normalLayout;
        this.selectedLayout = selectedLayout;

        // withIcons also sets the departure mode, so true starts the item on the selected layout.
        this.setDepartureMode(withIcons);
    }

    @Override
    public final void setDepartureMode(boolean departureMode) {
        this.departureMode = departureMode;
        // The layout follows every mode change, e.g. false switches it to normalLayout.
        this.activeLayout = departureMode ? selectedLayout : normalLayout;
    }

    public final int getBaseLayout() {
        return baseLayout;
    }

    public final int getActiveLayout() {
        return activeLayout;
    }

    @Override
    public final void bind() {
        // nothing to bind
    }

    @Override
    public final int getCount() {
        // Returns the fixed ungrouped entry layout resource, not a count, whatever the mode.
        return R.layout.haf_view_stationtable_entry_ungrouped;
    }
}
