/*
 * Single-method callback that accepts a Location.
 */
package app.core;

import de.talnolor.data.Location;

public interface LocationReceiver {
    void setLocation(Location location);
}
