package app.core;

import de.talnolor.jni.HLibTalnolorKernel;

/**
 * A station info query of the offline timetable kernel. Creating one fails, because the kernel is
 * not available.
 */
public final class StationInfoQuery {

    private StationInfoQuery() {
    }

    public static StationInfoQuery create() {
        HLibTalnolorKernel.throwNotAvailable();
        return null;
    }
}
