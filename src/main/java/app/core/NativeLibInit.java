package app.core;

import de.talnolor.jni.HLibString;

public final class NativeLibInit {

    /**
     * Creates a native string and then always fails with a NullPointerException.
     */
    public static void initNative() {
        // The instance is created only for its construction and then discarded.
        new HLibString(0);
        throw null;
    }
}
