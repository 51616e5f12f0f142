/*
 * Kernel entry point: load and throwNotAvailable both always throw IllegalStateException.
 */
package de.talnolor.jni;

public class HLibTalnolorKernel {

    public static void load() {
        throwNotAvailable();
        throw null;
    }

    public static void throwNotAvailable() {
        throw new IllegalStateException("TALNOLOR kernel not available");
    }
}
