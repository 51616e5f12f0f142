package app.core;

import de.talnolor.data.Location;

/**
 * Receives a location the user chose, with the code of what it was chosen for (start, target,
 * via, ...).
 */
@FunctionalInterface
public interface LocationSelectionListener2 {
    void onLocationSelected(Location location, int type);
}
