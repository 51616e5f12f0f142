/*
 * Read access to a trip's name, description, SotMode and direction.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.SotMode;

public interface TripInfoSource {
    String getName();

    String getDescription();

    TalnolorDataTypes.SotMode getSotMode();

    String getDirection();
}
