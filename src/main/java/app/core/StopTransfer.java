/*
 * Read access to one transfer: its distance, its duration and the stops it connects.
 */
package app.core;

import de.talnolor.data.Stop;

public interface StopTransfer {
    int getDistance();

    int getDuration();

    Stop getFromStop();

    Stop getToStop();
}
