package app.core;

import de.talnolor.data.Journey;

/**
 * Holds the journey the user took as "my train".
 */
public final class MyTrainsUtils {
    public static Journey myTrain;

    private MyTrainsUtils() {
    }
}
