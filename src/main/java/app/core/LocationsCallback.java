/*
 * Callback that receives a list of locations, extending ResultCallback3.
 */
package app.core;

import de.talnolor.data.Location;

import java.util.List;

public interface LocationsCallback extends ResultCallback3 {

    void onLocations(List<Location> result);
}
