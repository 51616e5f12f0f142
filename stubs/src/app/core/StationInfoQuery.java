package app.core;

import de.talnolor.jni.HLibTalnolorKernel;

/**
 * Stand-in: a station info query of the offline timetable kernel (native library, not in this
 * build). Creating one fails as the kernel does.
 */
public final class StationInfoQuery {

    private StationInfoQuery() {
    }

    public static StationInfoQuery create() {
        HLibTalnolorKernel.throwNotAvailable();
        return null;
    }
}
